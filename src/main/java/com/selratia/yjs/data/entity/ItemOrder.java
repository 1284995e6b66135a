package com.selratia.yjs.data.entity;

//约影订单
public class ItemOrder {
    public String orderId;
    public String title;
    public String createDate;
    public int num;
    public long unitMoney;// 单价(分)
    public long point;// 积分
    public long productPoint;
    public String status;
}
