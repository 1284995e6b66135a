package com.selratia.yjs.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.futures.view.KChartsView;
import com.android.futures.view.MyCustomTimeLine;
import com.selratia.yjs.R;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.stockmarket.CategoryStockActivity;
import com.selratia.yjs.ui.activity.stockmarket.StockMarketActivity;
import com.selratia.yjs.ui.activity.stockmarket.StockMarketDetailActivity;
import com.selratia.yjs.ui.activity.stockmarket.StockSearchActivity;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.ui.fragment.stockmarket.StockMarketListFragment;
import com.selratia.yjs.ui.fragment.stockmarket.StockMarketRootFragment;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The Market tab (综合 / 自选), categories, search, the quote detail and trading from it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StockMarketTest {

    @Rule
    public Backend backend = new Backend();

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signedOut() {
        UserManager.clear();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void marketTabShowsQuotesPerCategoryWithRiseAndFallAndRefreshes() throws Exception {
        StockMarketRootFragment root = openMarketTab();
        StockMarketListFragment micro = page(root, "multiple", "MICRO");
        Backend.waitFor(() -> count(micro) == 5);
        View up = list(micro).getChildAt(0), down = list(micro).getChildAt(1);
        assertEquals("城市微光", text(up, R.id.stock_market_name));
        assertTrue(text(up, R.id.stock_market_money).endsWith("星币"));
        assertEquals("+6.82%", text(up, R.id.stock_market_rose));
        assertEquals(R.drawable.red_bg_shap, background(up, R.id.stock_market_rose));
        assertEquals("-4.62%", text(down, R.id.stock_market_rose));
        assertEquals(R.drawable.green_bg_shap, background(down, R.id.stock_market_rose));
        StockMarketListFragment star = page(root, "multiple", "STAR");
        Backend.waitFor(() -> count(star) == 5);
        assertEquals("刘远", text(list(star).getChildAt(0), R.id.stock_market_name));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) micro.getView().findViewById(R.id.swipeRefreshLayout);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        Backend.waitFor(() -> !refresh.isRefreshing());
        assertEquals(5, count(micro));
    }

    @Test
    public void watchListShowsTheUsersQuotesAndReloadsAfterLoginAndLogout() throws Exception {
        StockMarketRootFragment root = openMarketTab();
        root.getView().findViewById(R.id.stock__user).performClick();
        Backend.waitFor(() -> page(root, "userstock", "FILM") != null);
        StockMarketListFragment film = page(root, "userstock", "FILM");
        Backend.waitFor(() -> shows(film, "暂无数据"));

        Session.login();
        EventBus.getDefault().post("com.selratia.yjs.action.login");
        Backend.waitFor(() -> count(film) == 2);
        assertEquals("长风破浪", text(list(film).getChildAt(0), R.id.stock_market_name));

        UserManager.clear();
        EventBus.getDefault().post("com.selratia.yjs.action.signout");
        Backend.waitFor(() -> shows(film, "暂无数据"));
    }

    @Test
    public void categoryGridShowsRiseAndFallCountsAndOpensOneCategorysQuotes() throws Exception {
        StockMarketRootFragment root = openMarketTab();
        root.getView().findViewById(R.id.topbar_right_btn).performClick();
        CategoryStockActivity grid = start(CategoryStockActivity.class, next(root.getActivity()));
        Backend.waitFor(() -> count((RecyclerView) grid.findViewById(R.id.recyclerView)) == 7); // the grid is made when the answer comes
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.recyclerView);
        View first = cells.getChildAt(0);
        assertEquals("剧情", text(first, R.id.category));
        assertEquals("2", text(first, R.id.count_up));
        assertEquals("0", text(first, R.id.count_down));

        first.performClick();
        Intent open = next(grid);
        assertEquals("剧情", open.getStringExtra("CATEGORY"));
        StockMarketActivity quotes = start(StockMarketActivity.class, open);
        assertEquals("剧情", ((TextView) quotes.findViewById(R.id.center_title)).getText().toString());
        StockMarketListFragment micro = listOf(quotes.getSupportFragmentManager().getFragments(), "MICRO");
        Backend.waitFor(() -> count(micro) == 2);
        assertEquals("城市微光", text(list(micro).getChildAt(0), R.id.stock_market_name));
    }

    @Test
    public void aCategoryWithNoQuotesOfAKindShowsNoData() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StockMarketActivity.class).putExtra("CATEGORY", "剧情");
        StockMarketActivity quotes = start(StockMarketActivity.class, open);
        Backend.waitFor(() -> listOf(quotes.getSupportFragmentManager().getFragments(), "FILM") != null);
        StockMarketListFragment film = listOf(quotes.getSupportFragmentManager().getFragments(), "FILM"); // no film is a 剧情
        Backend.waitFor(() -> shows(film, "暂无数据"));
    }

    @Test
    public void searchByKeywordListsMatchesThatOpenTheDetail() throws Exception {
        StockMarketRootFragment root = openMarketTab();
        root.getView().findViewById(R.id.topbar_search_btn).performClick();
        StockSearchActivity search = start(StockSearchActivity.class, next(root.getActivity()));
        ((EditText) search.findViewById(R.id.search_edt)).setText("城市");
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> count(rows) == 1);
        assertEquals("M001", text(rows.getChildAt(0), R.id.stock_market_code));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the search's loading dialog closes with the answer

        rows.getChildAt(0).performClick();
        Intent detail = next(search);
        assertEquals(StockMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M001", detail.getStringExtra("CODE"));
        assertEquals("MICRO", detail.getStringExtra("TYPE"));
    }

    @Test
    public void quoteDetailShowsPriceKLineTimeLineVideoAndGoesFullScreenOnRotation() throws Exception {
        ActivityController<StockMarketDetailActivity> c = detail("城市微光", "M001", "MICRO");
        StockMarketDetailActivity a = c.get();
        assertEquals("城市微光", ((TextView) a.findViewById(R.id.center_title)).getText().toString());
        assertEquals("2.35星币", text(a.getWindow().getDecorView(), R.id.detail_money));
        assertEquals("+6.82%", text(a.getWindow().getDecorView(), R.id.detail_rate_percent));
        assertTrue(chart(a, "kline").findViewById(R.id.my_charts_view) instanceof KChartsView);

        a.findViewById(R.id.charts_time_line_nav).performClick();
        Backend.waitFor(() -> chart(a, "timeline") != null);
        assertTrue(chart(a, "timeline").findViewById(R.id.myCustomTimeLine) instanceof MyCustomTimeLine);
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("kline").isVisible());

        a.findViewById(R.id.video).performClick();
        Backend.waitFor(() -> chart(a, "video") != null);
        assertTrue(chart(a, "video").findViewById(R.id.btn_play).isShown());

        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals(View.GONE, a.findViewById(R.id.abs_toolbar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.stock_market_footerView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id._layout_01).getVisibility());
    }

    @Test
    public void buyFromTheDetailShowsTheServersMessageMenuOpensTheFilmAndMicroShares() throws Exception {
        Session.login();
        StockMarketDetailActivity a = detail("城市微光", "M001", "MICRO").get();
        a.findViewById(R.id.stock_market_buy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("100", ((EditText) dialog.findViewById(R.id.dialog_count_input)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        Backend.waitFor(() -> "买入成功".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(a).clickMenuItem(R.id.menu_detail);
        Intent film = next(a);
        assertEquals(TelevisionDetailsActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("M001", film.getStringExtra("CODE"));

        a.findViewById(R.id.stock_market_share).performClick();
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("城市微光(M001)"));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void ipoQuoteOffersOnlyApplyWithTheLockedPriceInLotsOf1000() throws Exception {
        Session.login();
        StockMarketDetailActivity a = detail("追光少年", "M005", "MICRO").get();
        TextView apply = (TextView) a.findViewById(R.id.stock_market_buy);
        assertEquals("申购", apply.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.stock_market_sell).getVisibility());
        apply.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.dialog_price_input).isEnabled());
        assertEquals("1000", ((EditText) dialog.findViewById(R.id.dialog_count_input)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        Backend.waitFor(() -> "申购成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buyDialogRefusesAZeroPriceAndNonMicroHasNoVideoOrShare() throws Exception {
        StockMarketDetailActivity a = detail("长风破浪", "F001", "FILM").get();
        assertNull(a.findViewById(R.id.video));
        assertEquals(View.GONE, a.findViewById(R.id.stock_market_share).getVisibility());
        a.findViewById(R.id.stock_market_buy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_price_input)).setText("0");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("价格大于0", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sellingMoreThanHeldShowsTheServersRefusal() throws Exception {
        Session.login();
        StockMarketDetailActivity a = detail("月光下的你", "F002", "FILM").get();
        a.findViewById(R.id.stock_market_sell).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Backend.waitFor(() -> "可卖数量不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    private StockMarketRootFragment openMarketTab() {
        FragmentActivity host = start(FragmentActivity.class, null);
        StockMarketRootFragment root = new StockMarketRootFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, root, "StockMarketRootFragment").commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return root;
    }

    private ActivityController<StockMarketDetailActivity> detail(String name, String code, String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockMarketDetailActivity.class)
                .putExtra("NAME", name).putExtra("CODE", code).putExtra("TYPE", type);
        ActivityController<StockMarketDetailActivity> c = Robolectric.buildActivity(StockMarketDetailActivity.class, intent).setup();
        started.add(c);
        Backend.waitFor(() -> c.get().findViewById(R.id.detail_money) != null && chart(c.get(), "kline") != null);
        return c;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private static Intent next(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static View chart(StockMarketDetailActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    private static StockMarketListFragment page(StockMarketRootFragment root, String tab, String type) {
        Fragment f = root.getChildFragmentManager().findFragmentByTag(tab);
        return f == null ? null : listOf(f.getChildFragmentManager().getFragments(), type);
    }

    private static StockMarketListFragment listOf(List<Fragment> fragments, String type) {
        for (Fragment f : fragments) {
            if (f instanceof StockMarketListFragment && type.equals(((StockMarketListFragment) f).type)) return (StockMarketListFragment) f;
        }
        return null;
    }

    private static RecyclerView list(Fragment f) {
        return f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    private static int count(Fragment f) {
        return count(list(f));
    }

    private static int count(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static boolean shows(Fragment f, String text) {
        TextView empty = f.getView() == null ? null : (TextView) f.getView().findViewById(R.id.net_empty_text);
        return empty != null && empty.isShown() && text.equals(empty.getText().toString());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int background(View parent, int id) {
        return shadowOf(parent.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
