package com.selratia.yjs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selratia.yjs.R;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.user.UserAssetActivity;
import com.selratia.yjs.ui.activity.user.UserEntrustOrderActivity;
import com.selratia.yjs.ui.activity.user.UserInvestActivity;
import com.selratia.yjs.ui.activity.user.UserTransactionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Job 5: 我的投资 -> holdings with totals and a buy, trade records with load-more, entrusted orders with a cancel. */
@RunWith(RobolectricTestRunner.class)
public class AccountInvestTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        Session.login();
    }

    /** Opens the screen a 我的投资 row starts, from the intent UserInvestActivity builds. */
    static Activity open(int row, Class<? extends Activity> screen) {
        UserInvestActivity invest = Robolectric.setupActivity(UserInvestActivity.class);
        invest.findViewById(row).performClick();
        Intent next = shadowOf(invest).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static BaseQuickAdapter adapter(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        return list == null ? null : (BaseQuickAdapter) list.getAdapter();
    }

    static View row(Activity a, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void holdingsShowTotalsAndABuyAddsToTheHolding() throws Exception {
        Activity asset = open(R.id.shared_rela, UserAssetActivity.class);
        Backend.waitFor(() -> adapter(asset) != null && adapter(asset).getData().size() == 4);
        assertTrue(text(asset.getWindow().getDecorView(), R.id.zchze_val).length() > 0);
        View first = row(asset, 0);
        assertEquals("长风破浪", text(first, R.id.shared_movie_name));
        assertEquals("1000", text(first, R.id.hold_count));

        first.findViewById(R.id.shared_buy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        Backend.waitFor(() -> "1100".equals(text(row(asset, 0), R.id.hold_count)));
    }

    @Test
    public void sellingMoreThanHeldShowsTheServersMessage() throws Exception {
        Activity asset = open(R.id.shared_rela, UserAssetActivity.class);
        Backend.waitFor(() -> adapter(asset) != null && adapter(asset).getData().size() == 4);
        row(asset, 0).findViewById(R.id.shared_sell).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_count_input)).setText("5000");
        dialog.findViewById(R.id.positiveButton).performClick();
        Backend.waitFor(() -> "可卖数量不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1000", text(row(asset, 0), R.id.hold_count));
    }

    @Test
    public void anIpoHoldingTakesAnotherApplication() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example/i/trade/apply.json").openConnection();
        c.setRequestProperty("token", UserManager.getToken()); // an earlier subscription to 星际归途 (IPO)
        c.setDoOutput(true);
        c.getOutputStream().write("num=1000&code=F005".getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());

        Activity asset = open(R.id.shared_rela, UserAssetActivity.class);
        Backend.waitFor(() -> adapter(asset) != null && adapter(asset).getData().size() == 5);
        int ipo = 0;
        while (!"星际归途".equals(text(row(asset, ipo), R.id.shared_movie_name))) ipo++;
        View held = row(asset, ipo);
        assertEquals(View.GONE, held.findViewById(R.id.trd_layout).getVisibility());
        held.findViewById(R.id.shared_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // IPO: 1000 at the locked price
        int at = ipo;
        Backend.waitFor(() -> "2000".equals(text(row(asset, at), R.id.hold_count)));
    }

    @Test
    public void tradeRecordsLoadTheSecondPage() throws Exception {
        Activity records = open(R.id.transaction_rela, UserTransactionActivity.class);
        Backend.waitFor(() -> adapter(records) != null && adapter(records).getData().size() == 5);
        row(records, 5); // scrolling to the footer asks for the next page
        Backend.waitFor(() -> adapter(records).getData().size() == 7);
        assertEquals("买入", text(row(records, 0), R.id.action));
    }

    @Test
    public void anOpenOrderCanBeCancelled() throws Exception {
        Activity orders = open(R.id.order_rela, UserEntrustOrderActivity.class);
        Backend.waitFor(() -> adapter(orders) != null && adapter(orders).getData().size() == 3);
        View open = row(orders, 0);
        assertEquals("委托中", text(open, R.id.entrust_order_ing));
        open.findViewById(R.id.entrust_order_cancel).performClick();
        Backend.waitFor(() -> "未成交".equals(text(row(orders, 0), R.id.entrust_order_ing)));
        assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
    }
}
