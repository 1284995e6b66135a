package com.selratia.yjs.data.entity;

public abstract class AbsMovieDate {
    public String id;
    public String userId;
    public String title;
    public String pics;
    public String headImg;
    public String nickName;
    public int certificate;
    public long beginDate;
    public String str_beginDate;
}
