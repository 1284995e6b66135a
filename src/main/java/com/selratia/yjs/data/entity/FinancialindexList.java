package com.selratia.yjs.data.entity;

//理财首页轮播
public class FinancialindexList {
    public String img;
    public String url;
}
