package com.selratia.yjs.data.entity;

public class StockCategory {
    public String name;
    public int decreCount;
    public int increCount;
}
