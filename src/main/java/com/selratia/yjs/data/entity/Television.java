package com.selratia.yjs.data.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Television implements MultiItemEntity {
    public String category;
    public float rate;
    public float price;
    public String releaseDate;
    public String status;
    public String name;
    public float openPrice;
    public String actor;
    public String code;
    public String director;
    public String type;
    public int releaseCount;
    public String signCompany;
    public static final String STATUS_IPO = "IPO";
    public static final String STATUS_TRD = "TRD";
    public static final String STATUS_OTHER = "";
    public static final String STAR = "STAR";
    public static final String FILM = "FILM";
    public static final String TELEPLAY = "TELEPLAY";
    public static final int MultipleItem_NORMAL = 1;
    public static final int MultipleItem_STAR = 2;

    @Override
    public String toString() {
        return "Television [category=" + category + ", rate=" + rate + ", price=" + price + ", releaseDate="
                + releaseDate + ", status=" + status + ", name=" + name + ", openPrice=" + openPrice + ", actor="
                + actor + ", code=" + code + ", director=" + director + ", type=" + type + ", releaseCount="
                + releaseCount + ", signCompany=" + signCompany + "]";
    }

    @Override
    public int getItemType() {
        if (STAR.equals(category)){
            return MultipleItem_STAR;
        }else {
            return MultipleItem_NORMAL;
        }

    }
}
