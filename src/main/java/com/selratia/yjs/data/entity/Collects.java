package com.selratia.yjs.data.entity;

//收藏
public class Collects {
    public String code;
    public String name;
}
