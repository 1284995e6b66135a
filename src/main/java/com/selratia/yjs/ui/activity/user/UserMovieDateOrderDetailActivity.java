package com.selratia.yjs.ui.activity.user;

import android.view.View;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.DecimalFormatHelp;
import com.google.gson.Gson;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.OrderDetail;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETProdOrderDetail;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.utils.TimeUtil;

import org.json.JSONObject;

/**
 * Description: 约影订单详情 (started by UserMovieDateOrderActivity with extra "ORDERID")
 */
public class UserMovieDateOrderDetailActivity extends BaseTopBarNetActivity {
    private String orderId;

    @Override
    protected void readIntentExtras() {
        orderId = getIntent().getStringExtra("ORDERID");
    }

    @Override
    protected void loadData() {
        OkHTTP.get(new HttpParams("orderId", orderId), new HttpHeaders("token", UserManager.getToken()),
                new JSGETProdOrderDetail(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject object) {
                        showContentView();
                        bindOrder(new Gson().fromJson(object.toString(), OrderDetail.class));
                    }
                }));
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.activity_user_order_detail, null);
    }

    private void bindOrder(OrderDetail order) {
        View view = getContentView();
        ((TextView) view.findViewById(R.id.txtTitle)).setText(order.title);
        ((TextView) view.findViewById(R.id.txt_order_id)).setText("订单号 " + order.orderId);
        ((TextView) view.findViewById(R.id.txt_order_time)).setText(TimeUtil.formatDateTime(order.createDate));
        ((TextView) view.findViewById(R.id.txtNum)).setText("数量 " + order.num);
        ((TextView) view.findViewById(R.id.txtCost)).setText("单价 " + DecimalFormatHelp.format(order.unitMoney / 100d) + "元");
        ((TextView) view.findViewById(R.id.txtPayCost)).setText("合计 " + DecimalFormatHelp.format(order.payMoney / 100d) + "元");
        ((TextView) view.findViewById(R.id.txtStatus)).setText(statusText(order.status));
    }

    // the same texts as the order list (UserMovieDateOrderActivity)
    private static String statusText(String status) {
        if ("POINT_PAY_SUCCESS".equals(status)) return "积分支付成功";
        if ("TIMEOUT".equals(status)) return "订单过期";
        if ("WAIT".equals(status)) return "等待支付";
        if ("MONEY_PAY_SUCCESS".equals(status)) return "已付款";
        if ("FINISHED".equals(status)) return "订单已完成";
        if ("FAILD".equals(status)) return "订单失败";
        if ("ERROR".equals(status)) return "订单错误";
        if ("CANCEL".equals(status)) return "订单已取消";
        return status;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("订单详情");
    }
}
