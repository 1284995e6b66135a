package com.selratia.yjs.data.entity;

public class Record {
    public String id;
    public String userId;
    public String orderID;
    public String type;
    public String status;
    public String action;
    public String code;
    public String desc;
    public long createTime;
    public int nowBalance;
    public int freeze;
    public int preBalance;
    public int reward;
    public int price;
    public int quantity;

    @Override
    public String toString() {
        return "Record [id=" + id + ", userId=" + userId + ", orderID=" + orderID + ", type=" + type + ", status="
                + status + ", action=" + action + ", code=" + code + ", desc=" + desc + ", createTime=" + createTime
                + ", nowBalance=" + nowBalance + ", freeze=" + freeze + ", preBalance=" + preBalance + ", reward="
                + reward + ", price=" + price + ", quantity=" + quantity + "]";
    }

}
