package com.selratia.yjs.data.entity;

//意见反馈
public class Advice {
    public String nickName;
    public String headImg;
    public String date;
    public String dateStr;
    public String content;
    public String image;
    public String sound;
    public ReplyAdvice replyAdvice;
}
