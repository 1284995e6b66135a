package com.selratia.yjs.data;

import com.selratia.yjs.data.entity.User;
import com.selratia.yjs.manager.UserManager;

/**
 * 当前登录用户
 */
public class UserProxy {

    private static UserProxy instance;

    private User user;

    private UserProxy() {
    }

    public static synchronized UserProxy getInstance() {
        if (instance == null) {
            instance = new UserProxy();
        }
        return instance;
    }

    public User getUser() {
        if (user == null) {
            // 未设置时取 UserManager 中保存的登录信息
            user = new User();
            user.headImg = UserManager.getHeaderImg();
            user.nickName = UserManager.getNickName();
            user.phone = UserManager.getPhone();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
