package com.selratia.yjs.data.entity;

public class SpecialActivity extends AbsMovieDate{
    public String cinemaInfoId;
    public String cinemaName;
    public String city;
    public String content;
    public int count;
    public int totalCount;
    public float price;
    public String tags;
    public String status;
}
