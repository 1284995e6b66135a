package com.selratia.yjs;

public class ConstantValue {

    /** 分享影视股票页面,后接股票代码 */
    public static String shareStockUrl = "http://www.app-server.example/share/stock.html?code=";

    /** 分享明星股票页面,后接股票代码 */
    public static String SHARE_URL = "http://www.app-server.example/share/stock.html?code=";

    /** 应用主页(分享应用) */
    public static String appHomeUrl = "http://www.app-server.example/app/index.html";
}
