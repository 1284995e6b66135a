/*
 * Shows a user's stock holdings for one category in a list, and lets each row open a bottom dialog
 * to place a buy or sell order. Holdings are fetched by POST: for FILM when the view is created,
 * for other categories the first time the fragment becomes visible, and again on a matching
 * activity result. Orders are sent by GET from the dialog's confirm button. Both kinds of reply
 * arrive in notifySuccess and notifyFailure, told apart by the request type constant passed with
 * each call.
 */
package com.selratia.yjs.ui.fragment.userfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.entity.Stocks;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.adapter.UserAssetAdapter;
import com.selratia.yjs.ui.fragment.BaseFragment;
import com.selratia.yjs.ui.view.MovieBuyDialog;

import java.util.ArrayList;
import java.util.List;

public class UserAssetFragment extends BaseFragment {
	@InjectView(R.id.refreshlistview)
	PullToRefreshListView mListView;
	private UserAssetAdapter adapter;
	MovieBuyDialog buyDialog;
	public static final String CATEGORY_FILM = "FILM";
	public static final String CATEGORY_TELEPLAY = "TELEPLAY";
	public static final String CATEGORY_STAR = "STAR";
	private String category;
	private View rootView;
	@InjectView(R.id.error_view)
	TextView error_view;

	@Override
	public void onAttach(Activity activity) {		
		// Appends the category to the request tag before the base class attaches, so setCategory
		// must be called first; a null category appends the text "null".
		tag += category;
		super.onAttach(activity);
	}

	/**
	 * 根据不同区域设置不同的Category
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.common_nohead_refreshlist, null);
		ButterKnife.inject(this, rootView);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new UserAssetAdapter(getActivity());
		// Both row callbacks read buyDialog only when a button is tapped, after it is created
		// below, and differ only in tradeType (0 buy, 1 sell).
		adapter.setBuyCallback(new UserAssetAdapter.BuyButtonCallBack() {

			@Override
			public void onBuy(String quantity, String price, String code) {
				// 0 = buy, 1 = sell
				buyDialog.tradeType = 0;
				buyDialog.setQuantity(quantity);
				buyDialog.setCode(code);
				buyDialog.setPrice(price);
				buyDialog.setInputPrice(price);
				buyDialog.show();
			}
		});
		adapter.setSellCallback(new UserAssetAdapter.SellButtonCallBack() {

			@Override
			public void onSell(String quantity, String price, String code) {
				buyDialog.tradeType = 1;
				buyDialog.setQuantity(quantity);
				buyDialog.setCode(code);
				buyDialog.setPrice(price);
				buyDialog.setInputPrice(price);
				buyDialog.show();
			}
		});
		mListView.setAdapter(adapter);
		buyDialog = new MovieBuyDialog(getActivity(), inflater);
		// 设置底部交易弹窗的各回调事件
		buyDialog.setOnNegativeButtonOnClickListener(new MovieBuyDialog.OnNegativeButtonOnClickListener() {

			@Override
			public void onNegativeClick() {
				buyDialog.dismiss();
			}
		});
		buyDialog.setOnPositiveButtonOnClickListener(new MovieBuyDialog.OnPositiveButtonOnClickListener() {

			@Override
			public void onPositiveClick() {
				// Sends the order with the dialog's current values; RESULT_SUCCESS marks the reply
				// as a trade result in the notify callbacks.
				placeTrade(
						buyDialog.tradeType,
						RESULT_SUCCESS,
						buyDialog.getQuantity(), 
						buyDialog.getPrice(),
						buyDialog.getCode(),
						buyDialog.isLimit());
				buyDialog.dismiss();
			}
		});	
		// Starts the holdings load at view creation, which happens here only for the FILM
		// category.
		initToast();
		return rootView;
	}

	private List<Stocks> stocks = new ArrayList<Stocks>();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Other categories load lazily, once, the first time the fragment is shown; pendingLoad is
		// also cleared for FILM, which already loaded in onCreateView.
		if (isVisibleToUser
				&& pendingLoad) {
			if (!CATEGORY_FILM.equals(category)) {
				showLoading(rootView);
				RequestParams params = new RequestParams();
				params.put("category", category);
				// RESULT_FAILURE is the request type used for every holdings load, which routes
				// the reply to the list-parsing branch of notifySuccess.
				AppHttp.postWithKey(UsxApplication.context, RESULT_FAILURE, tag, params,
						"https://api.trading.example/i/stockHold.json");
			}
			pendingLoad = false;
		}
	}

	private boolean pendingLoad = true;

	/*
	 * 下单
	 */
	final void placeTrade(int type, int requestCode, String quantity,
			String price, String code, boolean isLimit) {
		// A tap is ignored while any request is still loading, so a second confirm during a
		// request sends nothing.
		if (!isLoading()) {
			showLoading(rootView);
			RequestParams params = new RequestParams();
			params.put("quntity", quantity);
			params.put("price", price);
			params.put("code", code);
			if (isLimit) {
				params.put("type", "LIMIT");
			} else {
				params.put("type", "MARKET");
			}
			// tradeType 0 uses the buy endpoint; any other value uses the sell endpoint.
			String url = type == 0 ? "https://api.trading.example/i/trade/buy.json"
					: "https://api.trading.example/i/trade/sell.json";
			AppHttp.getWithKey(UsxApplication.context, requestCode, tag, params, url);
		}
	}

	private void initToast() {
		if (CATEGORY_FILM.equals(category)) {
			showLoading(rootView);
			RequestParams params = new RequestParams();
			params.put("category", category);
			AppHttp.postWithKey(UsxApplication.context, RESULT_FAILURE, tag, params,
					"https://api.trading.example/i/stockHold.json");
		}
	}

	private void showError() {
		error_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads holdings only when both the request code and the result code are 500; any other
		// codes are ignored.
		switch (requestCode) {
		case 500:
			if (resultCode == 500) {
				showLoading(rootView);
				RequestParams params = new RequestParams();
				params.put("category", category);
				AppHttp.postWithKey(UsxApplication.context, RESULT_FAILURE, tag, params,
						"https://api.trading.example/i/stockHold.json");
			}
			break;
		}
	}

	/**
	 * Used as request type tags: RESULT_SUCCESS for trade orders, RESULT_FAILURE for holdings
	 * loads.
	 */
	private static final byte RESULT_SUCCESS = 1, RESULT_FAILURE = -1;

	@Override
	public <T> void notifyFailure(int type, int statusCode, T data) {
		hideLoading();
		// Both request types are handled the same way: an unknown error shows a login-type
		// message, HTTP unauthorized opens the login-expired dialog, and anything else shows data
		// as the message, so data must be a String.
		switch (type) {
		case RESULT_SUCCESS:
		case RESULT_FAILURE:
			switch (statusCode) {
			case StatusCodeHelp.ERROR_UNKNOWN:
				showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_LOGIN, statusCode));
				return;
			case StatusCodeHelp.HTTP_UNAUTHORIZED:
				showLoginExpiredDialog();
				return;
			default:
				showToast((String) data);
				break;
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void notifySuccess(int type, int statusCode, T data) {
		hideLoading();
		// An empty stocks array clears the list and shows the error view, a non-empty one replaces
		// the list and hides that view, and a null object or array leaves everything unchanged.
		switch (type) {
		case RESULT_FAILURE:
			JSONObject jsObject = JSONParse
					.parseJsonObject((String) data);
			if (jsObject != null) {
				List<Stocks> list = JSONParse.parseArray(
						jsObject.getString("stocks"), Stocks.class);
				if (list != null) {
					if (list.size() == 0) {
						// The same stocks instance is cleared and refilled rather than replaced,
						// then handed to the adapter again.
						stocks.clear();
						adapter.setStocks(stocks);
						showError();
						return;
					}
					error_view.setVisibility(View.GONE);
					stocks.clear();
					stocks.addAll(list);
					adapter.setStocks(stocks);					
				}
			}
			break;
		case RESULT_SUCCESS:
			// Shows result.msg; a missing object or unparsable data throws, and a fixed fallback
			// toast is shown instead.
			try {
				showToast(JSONParse.parseJsonObject((String) data)
						.getJSONObject("result").getString("msg"));
			} catch (Exception e) {
				showToast("数据解析有NULL");
				e.printStackTrace();
			}
			break;
		}
	}

}
