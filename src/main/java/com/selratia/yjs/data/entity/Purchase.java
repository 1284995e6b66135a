package com.selratia.yjs.data.entity;

public class Purchase {
    public String name;
    public String code;
    public int count;
    public float repleasePrice;//发行价格
    public float money;

}
