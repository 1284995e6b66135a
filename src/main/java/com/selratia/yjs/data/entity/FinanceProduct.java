package com.selratia.yjs.data.entity;

//我的理财产品
public class FinanceProduct {
    public String titlePic;
    public String name;
    public int count;// 份数
    public int period;// 周期(月)
    public double originalRate;// 收益率
    public double dayRate;// 进度
    public String becomeDate;// 到期
}
