package com.selratia.yjs.data.entity;

//理财列表项
public class Financial {
    public String id;
    public String titlePic;
    public String name;
    public String finalEconomicRights;
    public String director;
    public String actor;
    public String limitMoney;
    public String finalPropertyRights;
    public String time;
}
