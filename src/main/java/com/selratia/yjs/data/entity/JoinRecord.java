package com.selratia.yjs.data.entity;

//约影报名记录
public class JoinRecord {
    public String userId;
    public String headImg;
    public String nickName;
    public String recordDate;
    public int num;
    public String phone;
    public String status;
}
