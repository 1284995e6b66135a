/*
 * Draws a time-line chart from a JSON string of points passed in the arguments, coloring it by
 * whether the current price is below the opening price. onCreate parses the JSON into a
 * SimpTimesEntity list with Gson. createView inflates the chart, and bindChartColors then applies
 * colors and hands over the list, so the parsing in onCreate must happen before the view is built.
 */
package com.selratia.yjs.ui.fragment.stockmarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.futures.entity.SimpTimesEntity;
import com.android.futures.view.MyCustomTimeLine;
import com.app.base.fragment.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratia.yjs.R;

import java.util.List;

public class StockMarketTimeLineFragment extends BaseFragment {
    private MyCustomTimeLine timeLineView;
    /**
     * Null when the data argument is null, since Gson returns null for null input; that null is
     * passed on to the chart unchanged.
     */
    private List<SimpTimesEntity> timesList;
    private float nowPrice;
    private float openPrice;

    public static StockMarketTimeLineFragment newInstance(String data, float nowPrice, float openPrice) {
        StockMarketTimeLineFragment instance = new StockMarketTimeLineFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putFloat("nowPrice", nowPrice);
        args.putFloat("openPrice", openPrice);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        String data = getArguments().getString("data");
        // Missing price arguments read as 0, which makes the difference 0 and picks the red line.
        nowPrice = getArguments().getFloat("nowPrice");
        openPrice = getArguments().getFloat("openPrice");
        timesList = new Gson().fromJson(data, new TypeToken<List<SimpTimesEntity>>() {
        }.getType());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.stock_market_charts_time_fragment, container, false);
        timeLineView = (MyCustomTimeLine) view.findViewById(R.id.myCustomTimeLine);
        bindChartColors();
        return view;
    }

    private void bindChartColors() {
        // For example, now 9.5 and open 10 give -0.5, so the line is green and the detail color
        // red. Equal prices or a rise give a red line and a green detail.
        if (nowPrice - openPrice < 0) {
            timeLineView.setColorTimeLine(getResources().getColor(R.color.common_green));
            timeLineView.setColorlineDetail(getResources().getColor(R.color.common_red));
        } else {
            timeLineView.setColorTimeLine(getResources().getColor(R.color.common_red));
            timeLineView.setColorlineDetail(getResources().getColor(R.color.common_green));
        }
        timeLineView.setLongiLatitudeColor(getResources().getColor(R.color.gray2));
        timeLineView.setSimpTimesEntity(timesList);

    }
}
