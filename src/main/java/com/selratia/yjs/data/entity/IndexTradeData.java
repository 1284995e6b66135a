package com.selratia.yjs.data.entity;

//首页交易统计
public class IndexTradeData {
    public int filmCount;
    public int tvCount;
    public int starCount;
    public int filmIncreCount;
    public int tvIncreCount;
    public int starIncreCount;
    public int filmDecreCount;
    public int tvDecreCount;
    public int starDecreCount;
}
