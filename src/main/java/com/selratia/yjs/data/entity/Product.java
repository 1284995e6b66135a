package com.selratia.yjs.data.entity;

import java.io.Serializable;

public class Product implements Serializable{//表示可将其序列化，可以通过序列化去保存对象的状态
    public String id;
    public String name;
    public long price;
    public long rmbPrice;
    public long num;
    public long campNum;
    public long campTime;
    public String type;
    public String category;
    public String pic;
    public String apppic;
    public String desc;
    public String content;
    public String status;
    public long updateTime;
    public long createTime;

    public static String TYPE_DJQ = "DJQ";
    public static String TYPE_SMCP = "SMCP";
    public static String TYPE_MXXG = "MXXG";
    public static String TYPE_DYP = "DYP";

    @Override
    public String toString() {
        return "Product [id=" + id + ", name=" + name + ", price=" + price + ", rmbPrice=" + rmbPrice + ", num=" + num
                + ", campNum=" + campNum + ", campTime=" + campTime + ", type=" + type + ", category=" + category
                + ", pic=" + pic + ", apppic=" + apppic + ", desc=" + desc + ", content=" + content + ", status="
                + status + ", updateTime=" + updateTime + ", createTime=" + createTime + "]";
    }

}
