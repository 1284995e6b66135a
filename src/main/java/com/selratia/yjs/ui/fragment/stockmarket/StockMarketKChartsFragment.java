/*
 * Turns a JSON string into a candlestick chart. newInstance stores the raw JSON in the arguments,
 * and onCreate parses it into a KChart with Gson. createView finds the KChartsView and calls
 * updateChart. updateChart combines three parallel lists into OHLCEntity candles: yList gives
 * open, high, low and close at indexes 0 to 3, zList gives a numeric string, and xList gives a
 * label. It then sets colours, grid lines and the candle-count limits.
 */
package com.selratia.yjs.ui.fragment.stockmarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.futures.entity.OHLCEntity;
import com.android.futures.view.KChartsView;
import com.app.base.fragment.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.KChart;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 股市 k线图
 */
public class StockMarketKChartsFragment extends BaseFragment{

    /**
     * Only assigned in createView, so updateChart can draw only after the view is created.
     */
    private KChartsView chartView;
    //k线图组装数据
    private KChart chart;

    public static StockMarketKChartsFragment newInstance(String data) {
        StockMarketKChartsFragment fragment = new StockMarketKChartsFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // If the argument is missing, Gson returns null for a null string. chart then stays null
        // and updateChart draws nothing.
        String data = arguments.getString("data");
        //将json转换为k线图数据
        Type type = new TypeToken<KChart>() {
        }.getType();
        Gson gson = new Gson();
        chart = gson.fromJson(data, type);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.stock_market_charts_kline_fragment, container, false);
        chartView = (KChartsView) v.findViewById(R.id.my_charts_view);
        updateChart();
        return v;
    }

    private void updateChart() {
        if (chart != null) {
            List<OHLCEntity> ohlc = new ArrayList<>();
            // 取三组数据中最短的长度
            int x = chart.xList.size();
            if (x >= chart.yList.size()) {
                x = chart.yList.size();
            }
            if (x >= chart.zList.size()) {
                x = chart.zList.size();
            }

            for (int i = 0; i < x; i++) {
                // Each inner yList entry must hold at least four numbers in the order open, high,
                // low, close.
                float o = chart.yList.get(i).get(0).floatValue();
                float h = chart.yList.get(i).get(1).floatValue();
                float l = chart.yList.get(i).get(2).floatValue();
                float c = chart.yList.get(i).get(3).floatValue();
                // The constructor takes high, close, low, open, which is a different order from
                // how the values are read. The zList string must parse as a float, or parseFloat
                // throws.
                ohlc.add(new OHLCEntity(h, c, l, o, Float.parseFloat(chart.zList.get(i)), chart.xList.get(i)));
            }

            //设置主题
            chartView.setColorNegative(getResources().getColor(R.color.common_green));
            chartView.setColorPositive(getResources().getColor(R.color.common_red));
            //网格线与边框颜色
            chartView.setLongiLatitudeColor(getResources().getColor(R.color.gray2));
            chartView.setBorderColor(getResources().getColor(R.color.gray2));
            //K线数据
            chartView.setOHLCData(ohlc);
            //虚线开关
            chartView.setLongiLatitude(new boolean[]{false, true});
            //画笔的边线宽度
            chartView.setBordersStrokeWidth(2);
            // Allows at least 50 candles on screen. For example, 20 candles give a maximum of 50,
            // while 80 candles raise it to 80.
            if (ohlc.size() < 50) {
                chartView.setMaxCandleNum(50);
            } else {
                chartView.setMaxCandleNum(ohlc.size());
            }
            chartView.setMinCandleNum(5);
            // postInvalidate requests a redraw with the new data and settings.
            chartView.postInvalidate();
        }
    }


}
