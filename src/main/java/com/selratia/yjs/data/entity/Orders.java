package com.selratia.yjs.data.entity;

public class Orders {

    public long createTime;
    public String tranTime;
    public long id;
    public String code;
    public String name;
    public String userId;

    public String brokerId;
    public String type;
    public String status;

    public String side;// 方向：0买|1卖
    public int quantity;// 申报数量
    public int amount;// 申报金额
    public float price;
    public String origClOrderId;

    public int originalQuantity;
    public int cumQty;
    public double avgPx;
    public int lastQty;
    public double lastPx;

    public int saved;

    public static final String STATUS_NEW = "NEW";
    public static final String STATUS_FILLING = "FILLING";
    public static final String STATUS_CANCELLED = "CANCELLED";
    public static final String STATUS_OVERDUE = "OVERDUE ";

    @Override
    public String toString() {
        return "Orders [id=" + id + ", name=" + name + ", brokerId=" + brokerId + ", userId=" + userId + ", type="
                + type + ", status=" + status + ", side=" + side + ", code=" + code + ", quantity=" + quantity
                + ", price=" + price + ", amount=" + amount + ", createTime=" + createTime + ", tranTime=" + tranTime
                + ", origClOrderId=" + origClOrderId + ", originalQuantity=" + originalQuantity + ", cumQty=" + cumQty
                + ", avgPx=" + avgPx + ", lastQty=" + lastQty + ", lastPx=" + lastPx + ", saved=" + saved + "]";
    }
}
