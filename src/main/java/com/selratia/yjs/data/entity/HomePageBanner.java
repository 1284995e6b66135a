package com.selratia.yjs.data.entity;

//首页轮播
public class HomePageBanner {
    public String pic;
    public String type;// 1 网页 / 2 活动
    public String url;
    public String activityId;
    public String relationContent;
}
