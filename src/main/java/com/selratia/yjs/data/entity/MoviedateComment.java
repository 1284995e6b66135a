package com.selratia.yjs.data.entity;

public class MoviedateComment {
    public String id;
    public String activityId;
    public String userId;
    public String nickName;
    public String headImg;
    public long date;
    public double score;
    public String tags;
    public String comment;
}
