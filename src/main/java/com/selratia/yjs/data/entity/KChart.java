package com.selratia.yjs.data.entity;

import java.util.List;

//日K线
public class KChart {
    public List<String> xList;// 日期
    public List<List<Double>> yList;// 开 高 低 收
    public List<String> zList;// 成交量
}
