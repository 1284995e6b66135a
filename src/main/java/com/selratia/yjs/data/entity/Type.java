package com.selratia.yjs.data.entity;

public class Type {
    public String id;
    public String name;//电视剧、电影、纪录片
    public String abbr;//dsj，dy，jlp
    public String titlePic;//列表图标
    public String contentPic;//首页图标
    public int index;
    public String desc;
}
