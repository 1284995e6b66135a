/*
 * Shows a bottom-anchored purchase sheet for one product with its name, a running total, the
 * user's phone and address from UserManager, and a quantity the plus and minus buttons change. The
 * quantity is kept only as the goodsNumView text, a number followed by "份". Every click handler
 * parses that text back out, so its format is the state they share. Confirm posts the product id
 * and quantity with the user's token, and any request tagged with this dialog is cancelled when
 * the dialog leaves its window.
 */
package com.selratia.yjs.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Product;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTMallBuyProduct;
import com.selratia.yjs.ui.activity.user.UserBindPhoneActivity;
import com.selratia.yjs.ui.activity.user.UserModifyAddressActivity;
import com.selratia.yjs.utils.StringHelper;

public class MallBottomDialog extends Dialog {

    private TextView goodsNameView;
    private TextView goodsNumView;
    private TextView userPhoneView;
    private TextView bindingPhoneView;
    private TextView userAddressView;
    private TextView bindingAddressView;
    private TextView moneyView;

    public MallBottomDialog(Context context, final Product product) {
        super(context);
        View view = getLayoutInflater()
                .inflate(R.layout.fragment_pop_mall_confirm_info, null);

        Window window = getWindow();
        // A fully transparent window background (colour 0), so only the inflated layout is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwin_anim_style);
        setContentView(view);
        // Full screen width and height wrapping the content, which together with bottom gravity
        // gives a sheet along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        goodsNameView = (TextView) view.findViewById(R.id.pop_mall_goods_name);
        goodsNumView = (TextView) view.findViewById(R.id.pop_mall_goods_num);
        userPhoneView = (TextView) view.findViewById(R.id.pop_mall_user_phone);
        bindingPhoneView = (TextView) view.findViewById(R.id.pop_binding_phone);
        userAddressView = (TextView) view.findViewById(R.id.pop_mall_user_address);
        bindingAddressView = (TextView) view.findViewById(R.id.pop_binding_address);
        moneyView = (TextView) view.findViewById(R.id.pop_mall_money);
        TextView confirmView = (TextView) view.findViewById(R.id.button_confirm);

        view.findViewById(R.id.pop_mall_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens phone binding only for a logged-in user; otherwise the click does nothing.
                if (UserManager.isLogin()) {
                    Intent loginIntent = new Intent(getContext(), UserBindPhoneActivity.class);
                    getContext().startActivity(loginIntent);
                }
            }
        });

        view.findViewById(R.id.pop_mall_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address editor only while no address is saved; once one exists this
                // row ignores clicks.
                if (TextUtils.isEmpty(UserManager.getAddress())) {
                    Intent dashboardIntent = new Intent(getContext(), UserModifyAddressActivity.class);
                    getContext().startActivity(dashboardIntent);
                }
            }
        });

        view.findViewById(R.id.pop_mall_goods_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsNum = MallBottomDialog.this.goodsNumView.getText().toString();
                // Reads the digits in front of "份", e.g. "3份" gives 3; this needs the text to
                // contain "份".
                int num = Integer.parseInt((String) goodsNum.subSequence(0, goodsNum.indexOf("份")));
                num--;
                // Keeps the quantity at least 1: from "1份" the decrement gives 0, so the text and
                // total stay unchanged.
                if (num >= 1) {
                    MallBottomDialog.this.goodsNumView.setText(num + "份");
                    // The total is the unit price times the new quantity, formatted by
                    // StringHelper with the "星币" suffix added.
                    MallBottomDialog.this.moneyView.setText(StringHelper.formatStringWithUnit(String.valueOf(product.price * num)) + "星币");
                }

            }
        });

        view.findViewById(R.id.pop_mall_goods_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsNum = MallBottomDialog.this.goodsNumView.getText().toString();
                int num = Integer.parseInt((String) goodsNum.subSequence(0, goodsNum.indexOf("份")));
                num++;
                // There is no upper limit; each click raises the count by one and recomputes the
                // total the same way as minus.
                MallBottomDialog.this.goodsNumView.setText(num + "份");
                MallBottomDialog.this.moneyView.setText(StringHelper.formatStringWithUnit(String.valueOf(product.price * num)) + "星币");
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsNum = MallBottomDialog.this.goodsNumView.getText().toString();
                // The quantity goes to the server as the digit string itself, without parsing it
                // to a number.
                String num = (String) goodsNum.subSequence(0, goodsNum.indexOf("份"));
                submitPurchase(num, product.id);
            }
        });

        // Fills the views once at construction, so changes to the user's phone or address made
        // later in the opened activities are not reflected here.
        showProduct(product);
    }

    private void submitPurchase(String num, String productId) {
        HttpParams params = new HttpParams();
        params.put("productId", productId);
        params.put("num", num);
        // The token goes in a request header. The callback receives this dialog, which ties the
        // request to the cancelTag call on detach.
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTMallBuyProduct(getContext(), null, this, null));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels outstanding requests tagged with this dialog so no response arrives for a dialog
        // that is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    private void showProduct(Product product) {
        goodsNameView.setText(product.name);
        // The starting total is the price of a single unit.
        moneyView.setText(StringHelper.formatStringWithUnit(String.valueOf(product.price)) + "星币");

        // With no phone, "无" is shown and the binding hint stays visible; with a phone the hint is
        // hidden.
        if (!TextUtils.isEmpty(UserManager.getPhone())) {
            bindingPhoneView.setVisibility(View.GONE);
            userPhoneView.setText(UserManager.getPhone());
        } else {
            userPhoneView.setText("无");
        }

        if (!TextUtils.isEmpty(UserManager.getAddress())) {
            bindingAddressView.setVisibility(View.GONE);
            // Joins province, city and street address with no separator, e.g. "A", "B" and "C"
            // show as "ABC". These parts appear only when an address is saved.
            StringBuilder address = new StringBuilder();
            if (!TextUtils.isEmpty(UserManager.getProvince())) {
                address.append(UserManager.getProvince());
            }
            if (!TextUtils.isEmpty(UserManager.getCity())) {
                address.append(UserManager.getCity());
            }
            if (!TextUtils.isEmpty(UserManager.getAddress())) {
                address.append(UserManager.getAddress());
            }
            userAddressView.setText(address.toString());
        } else {
            userAddressView.setText("无");
        }
    }
}
