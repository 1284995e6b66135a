package com.selratia.yjs.data.entity;

import java.io.Serializable;

public class Stock implements Serializable{

    private static final long serialVersionUID = 1L;

    public String code;
    public String name;
    public String type;
    public String category;
    public String price;
    public int count;
    public String releaseDate;
    public double releasePrice;
    public double finalPrice;
    public String destroyDate;
    public String status;// ipo未上映/trd已上映/""已下架

    public String ipoStartDate;
    public String ipoEndDate;

    public String preStartDate;
    public String preEndDate;

    public String relativeCode;
    public String director;
    public String actor;
    public double applyAmount;



    @Override
    public String toString() {
        return "Stock [code=" + code + ", name=" + name + ", type=" + type + ", category=" + category + ", price="
                + price + ", count=" + count + ", releaseDate=" + releaseDate + ", releasePrice=" + releasePrice
                + ", finalPrice=" + finalPrice + ", destroyDate=" + destroyDate + ", status=" + status
                + ", ipoStartDate=" + ipoStartDate + ", ipoEndDate=" + ipoEndDate + ", preStartDate=" + preStartDate
                + ", preEndDate=" + preEndDate + ", relativeCode=" + relativeCode + ", director=" + director + ", actor="
                + actor + ", applyAmount=" + applyAmount + "]";
    }

}
