package com.selratia.yjs.data.entity;

public class ReplyAdvice {
    public String id;
    public String userId;
    public String nickName;
    public String content;
    public String replyAdvice;
    public String file;
    public String dateStr;
}
