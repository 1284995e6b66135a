package com.selratia.yjs.data.entity;

//交易记录
public class TransRecord {

    public String id;
    public String userId;
    public String code;
    public String name;
    public String action;// 是买还是卖
    public long time;// 成交时间
    public int money;// 成交额
    public double price;// 成交价
    public int quantity;// 成交量

    @Override
    public String toString() {
        return "TransRecord [id=" + id + ", userId=" + userId + ", code=" + code + ", name=" + name + ", action="
                + action + ", time=" + time + ", money=" + money + ", price=" + price + ", quantity=" + quantity + "]";
    }

}
