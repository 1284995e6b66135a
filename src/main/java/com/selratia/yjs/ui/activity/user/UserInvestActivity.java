/*
 * Investment menu screen whose three rows each open a separate screen: share assets, transaction
 * information and entrusted orders. It only inflates the layout, wires the click listeners and
 * sets the title.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.view.View;

import com.app.base.app.BaseTopBarDelayActivity;
import com.selratia.yjs.R;

public class UserInvestActivity extends BaseTopBarDelayActivity {

    @Override
    protected View createContentView() {
        // The layout must contain shared_rela, transaction_rela and order_rela, since each lookup
        // below is used without a null check.
        View view = getLayoutInflater().inflate(R.layout.activity_user_invest, null);
        view.findViewById(R.id.shared_rela).setOnClickListener(new View.OnClickListener() {//份额资产
            @Override
            public void onClick(View v) {
                openActivity(UserAssetActivity.class);
            }
        });
        view.findViewById(R.id.transaction_rela).setOnClickListener(new View.OnClickListener() {//投资信息
            @Override
            public void onClick(View v) {
                openActivity(UserTransactionActivity.class);
            }
        });
        view.findViewById(R.id.order_rela).setOnClickListener(new View.OnClickListener() {//委托单
            @Override
            public void onClick(View v) {
                openActivity(UserEntrustOrderActivity.class);
            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.user_invest);
    }
}
