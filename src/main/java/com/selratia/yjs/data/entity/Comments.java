package com.selratia.yjs.data.entity;

//评论
public class Comments {
    public String id;
    public String comment;
    public int support;// 点赞数
    public int replyCount;// 回复数
    public long date;
    public User commentUser;
}
