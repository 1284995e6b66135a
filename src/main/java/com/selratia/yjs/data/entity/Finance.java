package com.selratia.yjs.data.entity;

//资产
public class Finance {
    public double total;// 总资产
    public double marketVal;// 市值
    public double balance;// 星币余额
    public double freeze;// 冻结
    public long quantity;// 持股数量
}
