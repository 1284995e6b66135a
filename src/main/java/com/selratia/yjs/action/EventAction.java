package com.selratia.yjs.action;

/**
 * EventBus 事件
 */
public class EventAction {

    /** 影视评论点赞成功:评论所在位置和影视名称 */
    public static class Support {
        private int position;
        private String name;

        public Support(int position, String televisionName) {
            this.position = position;
            this.name = televisionName;
        }

        public int getPosition() {
            return position;
        }

        public String getName() {
            return name;
        }
    }

    /** 理财评论点赞成功:评论所在位置 */
    public static class FinancialSupport {
        private int position;

        public FinancialSupport(int position) {
            this.position = position;
        }
    }

    /** 注册成功后自动登录:账号和密码 */
    public static class Sign {
        public String signKey;
        public String signValue;

        public Sign(String signKey, String signValue) {
            this.signKey = signKey;
            this.signValue = signValue;
        }
    }
}
