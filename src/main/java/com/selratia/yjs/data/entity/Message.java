package com.selratia.yjs.data.entity;

//消息
public class Message {
    public String id;
    public String title;
    public String content;
    public long sendTime;
    public String status;// 1 已读
}
