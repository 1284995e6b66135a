package com.selratia.yjs.data.entity;

import java.io.Serializable;

public class UserPublishActivity implements Serializable{
    private static final long serialVersionUID = 1L;
    public String id;
    public String type;
    public String title;
    public String url;
    public String pics;
    public int totalCount;
    public int count;
    public long beginDate;
    public long endDate;
    public String beginDateStr;
    public String endDateStr;
    public String dateRange;// 电影放映时间 YYYYMMDD:HH:MM
    public String address;
    public String city;
    public String cinemaInfoId;
    public String cinemaName;
    public String tags;
    public double price;
    public String isNeedPass;
    public String password;
    public String content;

    public String status;
    public String auditing;//1.未发布，2.未通过，3.已通过
    public static final String AUDITING_NO_PUBLISH = "1";
    public static final String AUDITING_NO_PASS = "2";
    public static final String AUDITING_PUBLISHED = "3";
    public int commentCount;
    public int readCount;
    public String recommendPic;
    public int sort;
    public String interactionUrl;

}
