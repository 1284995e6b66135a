package com.selratia.yjs.data.entity;

//持仓
public class Stocks {
    public int amount;
    public float profit;
    public long marketVal;
    public String category;
    public float avgPrice;
    public String name;
    public String code;
    public String profitMoney;
    public float nowPrice;
    public String status;
    public String type;

    @Override
    public String toString() {
        return "Stocks [amount=" + amount + ", profit=" + profit + ", marketVal=" + marketVal + ", category=" + category
                + ", avgPrice=" + avgPrice + ", name=" + name + ", code=" + code + ", type=" + type + ", nowPrice="
                + nowPrice + "]";
    }

}
