package com.selratia.yjs.data.entity;

public class User {
    public String nickName;
    public String headImg;
    public String openImg;// 第三方登录头像
    public String phone;
    public String inviteAcct;// 邀请人
}
