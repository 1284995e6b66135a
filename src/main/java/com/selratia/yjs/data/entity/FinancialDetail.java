package com.selratia.yjs.data.entity;

import java.util.List;

//理财详情
public class FinancialDetail {
    public String titlePic;
    public String initiatingUnit;// 发起单位
    public String status;// pre 预热 / subscribe 认购
    public String name;
    public String desc;
    public String finanlRate;// 最高收益率
    public float limitMoney;// 每份金额
    public double completionRate;// 完成度
    public String holdCount;// 参与人数
    public String endDate;// 截止时间
    public float attachMoney;// 兑换年化率所需星币
    public float attachRate;// 兑换的年化率
    public List<Period> periodList;

    //投资周期
    public static class Period {
        public short period;// 月
        public float rate;// 年化率
        public int count;// 投资人数
    }
}
