package com.selratia.yjs.data.entity;

public class MovieComment {
    public String date;
    public String platform;
    public String name;
    public String comment;
    public String id;
    public String code;
    public String link;

    public int commentType;
    public String nickName;
    // 1 评论
    // 2 回复

}
