package com.selratia.yjs.data.entity;

public class OrderDetail {

    public String id;
    public String userId;
    public String tradeNo;
    public String orderId;
    public String title;
    public String summary;
    public String type;
    public String activityId;
    public String productId;
    public String productName;
    public String productType;
    public String url;
    public String status;// FINISHED/ERROR/CANCEL/EXCHANGE/FAILD/TIMEOUT
    public long createDate;
    public String payChannel;
    public double originalMoney;
    public double payMoney;
    public double productMoney;
    public double unitMoney;
    public double productPoint;

    public int productNum;
    public String cinemaName;
    public String cinemaAddress;
    public String productAddress;
    public double point;

    public String phone;

    public static final String TYPE_MALL = "MALL";
    public static final String TYPE_ACTIVITY = "ACTIVITY";

    public static final String STATUS_FINISHED = "FINISHED";
    public static final String STATUS_ERROR = "ERROR";
    public static final String STATUS_CANCEL = "CANCEL";
    public static final String STATUS_EXCHANGE = "EXCHANGE";
    public static final String STATUS_FAILD = "FAILD";
    public static final String STATUS_TIMEOUT = "TIMEOUT";
    public String logisticsCompany;
    public String logisticsNum;
    public int num;
    public String notifyDate;
    public int payType;

    public String productDesc;
    public String productSendType;
}
