package com.selratia.yjs.data.entity;

//首页行情
public class IndexList {
    public String code;
    public String name;
    public String nowPrice;
    public String rate;
}
