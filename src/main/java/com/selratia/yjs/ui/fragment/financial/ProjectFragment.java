/*
 * Shows one row for each investment period of a financial product, opens a FinancialDialog when a
 * row's button is pressed, and posts the chosen order to the server. The host must call
 * setProductInfo before the view is created, because onViewCreated reads the stored detail to
 * build the rows. An order goes through submitOrder, which tags the request with REQUEST_ORDER.
 * The reply comes back through notifySuccess or notifyFailure; on success the signed fields in the
 * reply become a WeChat payment request. Touches on the scroll view are reported on the EventBus
 * so a surrounding drag layout can tell whether the list is scrolled to its top.
 */
package com.selratia.yjs.ui.fragment.financial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.entity.FinancialDetail;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.dialog.FinancialDialog;
import com.selratia.yjs.ui.fragment.BaseFragment;
import com.selratia.yjs.ui.view.ShapeTextView;
import com.selratia.yjs.utils.StringHelper;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

public class ProjectFragment extends BaseFragment {

    /**
     * Tag passed to AppHttp.request and matched in both callbacks, so replies to other requests
     * are ignored apart from hiding the loading view.
     */
    private static final byte REQUEST_ORDER = 1;

    private View rootView;

    /**
     * Product fields written only by setProductInfo; if financialDetail is still null when the
     * view is created, no period rows are built.
     */
    float unitPrice;

    String productId;
    FinancialDetail financialDetail;

    @InjectView(R.id.financial_ScrollView)
    ScrollView scrollView;
    @InjectView(R.id.financial_project)
    LinearLayout financial_project;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes are not applied; the root view is kept
        // for showLoading.
        rootView = inflater.inflate(R.layout.financial_viewpage_project, null);
        // Fills scrollView and financial_project, which onViewCreated uses next, so this must run
        // first.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (financialDetail != null) {
            // One inflated row per entry in periodList; an empty list leaves the container empty.
            int size = financialDetail.periodList.size();
            for (int i = 0; i < size; i++) {
                View investView = getActivity().getLayoutInflater().inflate(R.layout.item_financil_invest, null);
                financial_project.addView(investView);
                final TextView timeView = (TextView) investView.findViewById(R.id.invest_time);
                final TextView rateView = (TextView) investView.findViewById(R.id.invest_rate);
                final TextView itemRateView = (TextView) investView.findViewById(R.id.item_rate);
                final TextView peopleView = (TextView) investView.findViewById(R.id.invest_peoples);
                ShapeTextView investbtn = (ShapeTextView) investView.findViewById(R.id.invest_btn);

                // Declared final so the click listener below can capture this row's period, for
                // example 6, which the row shows as "6个月".
                final short period = financialDetail.periodList.get(i).period;
                timeView.setText(period + "个月");
                rateView.setText(financialDetail.periodList.get(i).rate + "%");
                peopleView.setText(financialDetail.periodList.get(i).count + "人投资");
                // The bonus line combines attachMoney, formatted with a unit by StringHelper, and
                // attachRate, both shared by every row.
                itemRateView.setText(StringHelper.formatStringWithUnit(String.valueOf(financialDetail.attachMoney)) + "星币兑换" + financialDetail.attachRate
                                             + "%的年化率");

                investbtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        // Blocks repeated taps while the dialog is being built; the show listener
                        // makes the button clickable again once the dialog appears.
                        v.setClickable(false);
                        final FinancialDialog.Builder builder = new FinancialDialog.Builder(getActivity());
                        // Reuses the row's period text, so period 6 yields the title "周期6个月
                        // 年化率1%".
                        String ratestr = "周期" + timeView.getText().toString() + " " + "年化率1%";
                        builder.setTitle(ratestr);
                        // The dialog receives limitMoney, attachMoney and attachRate, but the
                        // order submitted below sends the fragment's unitPrice field.
                        builder.setUnitPrice(financialDetail.limitMoney);
                        builder.setCoinCost(financialDetail.attachMoney);
                        builder.setAnnualRate(financialDetail.attachRate);
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The builder still holds the checkbox and input values after
                                // dismissal, so they are read here to form the order.
                                boolean autoPurchase = builder.isCheckBoxChecked();

                                int count = builder.getInputValue();
                                submitOrder(productId, autoPurchase, period, count, unitPrice);
                            }
                        });
                        FinancialDialog dialog = builder.create();
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override public void onShow(DialogInterface dialog1) {
                                v.setClickable(true);
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }

        // Fires on every touch event and returns false, so the scroll view still receives and
        // handles the touch itself.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // tells the drag layout whether the scroll view is at its top
                EventBus.getDefault().post(AttachUtil.isScrollViewAttach(scrollView));
                return false;
            }
        });

    }


    /**
     * Does nothing while another request is running; otherwise it shows the loading view and posts
     * the order, and the reply arrives in notifySuccess or notifyFailure, both of which hide the
     * loading view.
     */
    private void submitOrder(String productId, boolean payStar, short period, int count, float unitPrice) {
        if (isRequesting()) {
            return;
        }

        showLoading(rootView);
        RequestParams params = new RequestParams();
        params.put("financeProductId", productId);
        // The boolean and the float are boxed before they are added to the request parameters.
        params.put("isPayStar", Boolean.valueOf(payStar));
        params.put("period", period);
        params.put("subscribeCount", count);
        params.put("unitPrice", Float.valueOf(unitPrice));
        AppHttp.request(UsxApplication.context, REQUEST_ORDER, httpCallback, params,
                "https://www.finance-shop.example/finance/generateOrder.json");

    }


    public void setProductInfo(float unitPrice, String productId, FinancialDetail financialDetail) {
        this.financialDetail = financialDetail;
        this.productId = productId;
        this.unitPrice = unitPrice;
    }

    /**
     * For an order request, code -1 shows a message from StatusCodeHelp, code 401 goes to
     * onUnauthorized, and any other code shows the error payload, which must then be a String.
     */
    @Override public <T> void notifyFailure(int requestTag, int httpCode, T reponeErroSring) {
        hideLoading();
        switch (requestTag) {
            case REQUEST_ORDER:
                switch (httpCode) {
                    case -1:
                        String temp = StatusCodeHelp.getErrorMessage(2, httpCode);
                        showToast(temp);
                        break;
                    case 401:
                        onUnauthorized();
                        break;
                    default:
                        showToast((String) reponeErroSring);
                        break;
                }
                break;
        }
    }

    /**
     * Each failed step (unparsable body, missing "sign" object, or no API instance) shows a toast
     * and stops; the order is paid only when all three succeed.
     */
    @Override public <T> void notifySuccess(int requestTag, int httpCode, T responseString) {
        hideLoading();
        switch (requestTag) {
            case REQUEST_ORDER:
                JSONObject data = JSONParse.parseJsonObject((String) responseString);
                if (data == null) {
                    showToast("数据解析异常,无法购买");
                    break;
                }
                JSONObject weixinData = data.getJSONObject("sign");
                if (weixinData == null) {
                    showToast("数据解析异常,无法购买");
                    break;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), null);
                if (api == null) {
                    showToast("无法启动微信,无法购买");
                    break;
                }

                // The app is registered with the API before the request is sent on the same
                // instance.
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                // partnerId is read from the top-level reply, while prepayId, nonceStr, timeStamp
                // and signStr come from the nested "sign" object.
                payReq.partnerId = data.getString("partnerId");
                payReq.prepayId = weixinData.getString("prepayId");
                // The package value is a fixed string, not a field from the server reply.
                payReq.packageValue = "Sign=WXPay";
                payReq.nonceStr = weixinData.getString("nonceStr");
                payReq.timeStamp = weixinData.getString("timeStamp");
                payReq.sign = weixinData.getString("signStr");
                api.sendReq(payReq);
                showToast("别离开,正在通知微信...");
                break;
        }
    }
}
