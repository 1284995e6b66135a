package com.selratia.yjs.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.financial.FinancialDetailActivity;
import com.selratia.yjs.ui.activity.financial.UserFinancialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** A finance product's detail with its three tabs, subscribing through FinancialDialog, and the user's products. */
@RunWith(RobolectricTestRunner.class)
public class FinancialTest {

    @Rule
    public Backend backend = new Backend();

    private FinancialDetailActivity openDetail() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FinancialDetailActivity.class)
                .putExtra("ID", "f1").putExtra("NAME", "长风破浪票房宝").putExtra("DIRECTOR", "张北").putExtra("STAR", "刘远");
        FinancialDetailActivity a = Robolectric.buildActivity(FinancialDetailActivity.class, i).setup().get();
        Backend.waitFor(() -> a.findViewById(R.id.financial_project) != null && ((LinearLayout) a.findViewById(R.id.financial_project)).getChildCount() == 2);
        return a;
    }

    /**
     * Like Backend.waitFor, but steps the fake clock: the pull-to-refresh frame re-posts its scroll on every loop
     * until the scroll's time runs out, so plain idling would never end.
     */
    static void pump(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            for (int i = 0; i < 20 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            Thread.sleep(1);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheProductWithProjectCommentsAndSafetyTabs() throws Exception {
        FinancialDetailActivity a = openDetail();
        assertEquals("长风破浪票房宝", text(a.getWindow().getDecorView(), R.id.detail_name));
        assertEquals("认购中", text(a.getWindow().getDecorView(), R.id.collect_stutas));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals("评价", pager.getAdapter().getPageTitle(1));
        View project = ((LinearLayout) a.findViewById(R.id.financial_project)).getChildAt(0);
        assertEquals("3个月", text(project, R.id.invest_time));
        ListView comments = (ListView) a.findViewById(R.id.listview);
        Backend.waitFor(() -> comments.getAdapter().getCount() == 3);   // count header + 2 comments
        TextView safety = (TextView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView();
        Backend.waitFor(() -> safety.getText().toString().contains("第三方银行存管"));
    }

    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk") // the WeChat SDK's classes carry no stack map frames
    public void dialogSubscribesAQuantityAndTheProductJoinsTheUsersList() throws Exception {
        Session.login();
        FinancialDetailActivity a = openDetail();
        ((LinearLayout) a.findViewById(R.id.financial_project)).getChildAt(1).findViewById(R.id.invest_btn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("3");
        assertTrue(text(dialog, R.id.textDeclare).contains("300.0元"));
        dialog.findViewById(R.id.positiveButton).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null
                && "别离开,正在通知微信...".equals(MyInviterActivityTest.toastText()));

        UserFinancialActivity list = Robolectric.setupActivity(UserFinancialActivity.class);
        ListView products = (ListView) list.findViewById(R.id.listview);
        pump(() -> products.getAdapter().getCount() == 4);   // 3 products + footer
        View first = products.getAdapter().getView(0, null, products);
        assertEquals("3份", text(first, R.id.fNum));
        assertEquals("长风破浪票房宝", text(first, R.id.fname));
    }

    @Test
    public void dialogKeepsTheQuantityAtLeastOne() throws Exception {
        FinancialDetailActivity a = openDetail();
        ((LinearLayout) a.findViewById(R.id.financial_project)).getChildAt(0).findViewById(R.id.invest_btn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("1");
        dialog.findViewById(R.id.btnMinus).performClick();
        assertEquals("1", text(dialog, R.id.inputEdit));
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click debounce re-enables on the next loop
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("01");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("注意数字格式", ShadowToast.getTextOfLatestToast());
    }
}
