/*
 * Confirms an order for a movie-date activity; the title, time, address, price, password settings
 * and quantity limit arrive as intent extras from the detail screen. The quantity field starts at
 * 1, and the plus and minus buttons rewrite it and the highlighted total together through
 * updateTotal. Buying first asks for the password when isNeedPass is "1". It then posts an order
 * with the field's quantity and a pay type of "alipay" for a positive price or "free" otherwise. A
 * successful order toasts the returned id and posts a join event string on EventBus.
 */
package com.selratia.yjs.ui.activity.moviedate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.ColorPhrase;
import com.app.utils.DecimalFormatHelp;
import com.app.utils.DipPxUtil;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTPlaceOrder;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.view.ShapeSimlpView;

import de.greenrobot.event.EventBus;

public class MovieDatePayActivity extends BaseTopBarDelayActivity implements
		View.OnClickListener {
	/**
	 * 标题
	 */
	private String title;

	/**
	 * 约会Id
	 */
	private String activityId;

	/**
	 * 地址
	 */
	private String address;
	/**
	 * 时间
	 */

	private String time;
	/**
	 * 价格
	 */
	private double payMoney;

	/**
	 * 约会限定人数
	 */
	private int limitCount;
	/**
	 * 总共多钱
	 */
	private TextView allCostText;
	/**
	 * 购买按钮
	 */
	private TextView buyButton;

	/**
	 * 输入框
	 */
	private EditText numberEditText;

    /**
     * 是否需要口令
     */
    private String isNeedPass;
    /**
     * 口令
     */
    private String password;

	/**
	 * 初始化
	 *
	 */
	@Override
	protected void readIntentExtras() {
		activityId = getIntent().getStringExtra("ID");
		title = getIntent().getStringExtra("TITLE");
		address = getIntent().getStringExtra("ADDRESS");
		time = getIntent().getStringExtra("TIME");
        isNeedPass=getIntent().getStringExtra("isNeedPass");
        password=getIntent().getStringExtra("password");
		// Missing PAYMONEY or LIMIT default to -1. A price of -1 counts as free (label "参与", pay
		// type "free"), and a limit of -1 disables the quantity cap.
		payMoney = getIntent().getDoubleExtra("PAYMONEY", -1);
		limitCount = getIntent().getIntExtra("LIMIT", -1);

	}

	@Override
	protected View createContentView() {
		View rootView = getLayoutInflater().inflate(
				R.layout.activity_moviedate_pay, null);
		TextView pagTitleTextView = (TextView) rootView
				.findViewById(R.id.txt_pay_title);
		TextView costTextView = (TextView) rootView.findViewById(R.id.txt_cost);
		allCostText = (TextView) rootView.findViewById(R.id.all_cost);
		TextView feeTextView = (TextView) rootView.findViewById(R.id.txt_price);
		ShapeSimlpView toMinusButton = (ShapeSimlpView) rootView
				.findViewById(R.id.btnMinus);
		ShapeSimlpView toAddButton = (ShapeSimlpView) rootView
				.findViewById(R.id.btnAdd);
		numberEditText = (EditText) rootView.findViewById(R.id.editTextNum);
		buyButton = (TextView) rootView.findViewById(R.id.btnBuy);
		buyButton.setOnClickListener(this);
		toAddButton.setSapeType(0);
		toMinusButton.setSapeType(1);
		toAddButton.setOnClickListener(this);
		toMinusButton.setOnClickListener(this);
		// Starts the quantity at 1, which also fills in the total text.
		updateTotal(1);
		// A positive price keeps the layout's button label; zero or less relabels it as joining.
		if (payMoney > 0) {

		} else {
			buyButton.setText("参与");
		}
		pagTitleTextView.setText(title);
		costTextView.setText("时间 :" + time + "\n地点:" + address);
		pagTitleTextView.setText(title);
		// The price is divided by 100 for display, as on the detail screen; e.g. 1250 shows as
		// 12.5 before formatting.
		feeTextView.setText("票价:"
				+ DecimalFormatHelp.format(payMoney / 100d) + "元");
		return rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle2("确认订单");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMinus:
			// Minus never goes below 1; an unreadable field counts as 0, so it also resets to 1.
			int value = readNumber() - 1;
			value = value < 1 ? 1 : value;
			updateTotal(value);
			break;
		case R.id.btnAdd:
			value = readNumber() + 1;
			// The cap applies only when the limit is positive; e.g. limit 2 with 2 in the field
			// gives 3, so a toast names the limit and the field stays at 2.
			if (limitCount > 0 && value > limitCount) {
				ToastHelp.showToast(
						MovieDatePayActivity.this,
						getResources().getString(R.string.moviedate_buy_limit,
								limitCount));
			} else {
				updateTotal(value);
			}
			break;
        case R.id.btnBuy:
            // Only exactly "1" requires the password; null or any other value orders directly.
            if ("1".equals(isNeedPass)) {
                showPasswordDialog();
            } else {
                if (payMoney > 0) {
                    placeOrder("alipay");
                } else {
                    placeOrder("free");
                }
            }

            break;
		default:
			break;
		}
	}

    private void showPasswordDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(MovieDatePayActivity.this);
        final EditText editText = new EditText(MovieDatePayActivity.this);

        // Input is capped at 50 characters of plain text in a 100 dp wide field with 5 dp padding,
        // and the dialog adds 20 dp spacing on each side.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setLayoutParams(new ViewGroup.LayoutParams(DipPxUtil.dip2px(MovieDatePayActivity.this, 100f), ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setBackgroundResource(R.drawable.selector_shadow_btn);
        editText.setPadding(DipPxUtil.dip2px(MovieDatePayActivity.this, 5f), DipPxUtil.dip2px(MovieDatePayActivity.this, 5f)
                , DipPxUtil.dip2px(MovieDatePayActivity.this, 5f), DipPxUtil.dip2px(MovieDatePayActivity.this, 5f));
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        normalDialog.setView(editText, DipPxUtil.dip2px(MovieDatePayActivity.this, 20f), DipPxUtil.dip2px(MovieDatePayActivity.this, 20f),
                DipPxUtil.dip2px(MovieDatePayActivity.this, 20f), DipPxUtil.dip2px(MovieDatePayActivity.this, 20f));

        normalDialog.setTitle("输入口令");
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.dismiss();
                    }
                });
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The match is exact and case-sensitive with no trimming, so a null
						// password matches nothing. A wrong entry only shows a toast, while the
						// dialog closes as positive buttons do by default.
						if (editText.getText().toString().equals(password)) {
                            if (payMoney > 0) {
                                placeOrder("alipay");
                            } else {
                                placeOrder("free");
                            }
						} else {
							ToastHelp.showToast(MovieDatePayActivity.this,"口令不正确");
						}
					}
				});
        normalDialog.show();
    }

    private int readNumber() {
        try {
            // Trimmed text is parsed as an int; empty, non-numeric or out-of-int-range text yields
            // 0.
            return Integer.parseInt(numberEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
	 * 更新总价和数量
	 *
	 * @param value 数量
	 */
	private void updateTotal(int value) {
		// The total is price/100 times quantity, and the braces mark the part ColorPhrase colors
		// red while the rest is gray; e.g. price 1250 and quantity 2 put 25 inside the braces.
		String text = "共计 {" + DecimalFormatHelp.format((payMoney / 100d) * value) + "元}";
		int highLightColor = getResources().getColor(R.color.red);
		int textColor = getResources().getColor(R.color.gray9);
		CharSequence cost = ColorPhrase.from(text).withSeparator("{}")
				.innerColor(highLightColor).outerColor(textColor).format();
		allCostText.setText(cost);
		numberEditText.setText(value + "");
	}

	/**
	 * 下单
	 *
     * @param payType 支付方式
	 */
    private void placeOrder(String payType) {
        HttpHeaders headers = new HttpHeaders();
        // The user's token travels in a "token" header.
        headers.put("token", UserManager.getXdyToken());
        HttpParams params = new HttpParams();
        // num is the field's text as it currently stands, whether written by updateTotal or typed.
        params.put("num", numberEditText.getText().toString());
        params.put("activityId", activityId);
        params.put("payType", payType);
        OkHTTP.post(params, headers, new JSPOSTPlaceOrder(this, null, this, NetErrorType.NETERROR_TOAST, new JsonCallback.OnParseJSCallBack<String>
                () {
            @Override
            public void onParsed(String payId) {
                // The returned payId is only shown in a toast. MovieDateDetailActivity.onEvent
                // receives the posted join string but acts only on the comment event.
                ToastHelp.showToast(MovieDatePayActivity.this, payId);
                EventBus.getDefault().post("com.selratia.yjs.event.join");
            }
        }));
    }
}
