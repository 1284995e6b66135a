package com.selratia.yjs.data.entity;

public class SpecialActivityDetail {
    public String id;
    public String title;
    public String url;
    public String pics;
    public String type;
    public String typeStr;
    public int limitCount;
    public int count;
    public int totalCount;
    public long beginDate;
    public long endDate;
    public String dateRange;
    public long createDate;
    public String content;
    public double[] coordinate;
    public String address;
    public String city;
    public String cinemaInfoId;
    public String cinemaName;
    public String tags;
    public float price;
    public String isNeedPass;
    public String password;
    public String endStr;
}
