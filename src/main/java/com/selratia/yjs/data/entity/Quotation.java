package com.selratia.yjs.data.entity;

//行情
public class Quotation {
    public String category;
    public String name;
    public double nowPrice;
    public double openPrice;
    public double rate;
    public String code;

}
