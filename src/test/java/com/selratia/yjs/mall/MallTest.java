package com.selratia.yjs.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selratia.yjs.R;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.mall.MallDetailActivity;
import com.selratia.yjs.ui.activity.mall.MallSearchActivity;
import com.selratia.yjs.ui.activity.user.UserBindPhoneActivity;
import com.selratia.yjs.ui.activity.user.UserExchangeActivity;
import com.selratia.yjs.ui.activity.user.UserModifyAddressActivity;
import com.selratia.yjs.ui.fragment.mall.MallFragment;

import org.json.JSONObject;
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

import java.util.ArrayList;
import java.util.List;

/** The Mall tab: types, 星币 balance, products per type, search, detail and exchanging through MallBottomDialog. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Rule
    public final Backend backend = new Backend();

    private final List<ActivityController<?>> started = new ArrayList<>();
    private ActivityController<FragmentActivity> host;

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
    public void mallTabShowsTypesBalanceAndATypesProductsWithLoadMore() throws Exception {
        Session.login();
        MallFragment mall = openMallTab();
        GridView grid = (GridView) mall.getView().findViewById(R.id.mall_gridview);
        Backend.waitFor(() -> grid.getAdapter().getCount() == 4 && text(mall.getView(), R.id.user_money).length() > 0);
        assertEquals("我的星币: 10万星币", text(mall.getView(), R.id.user_money));
        assertEquals("电影票", text(grid.getAdapter().getView(0, null, grid), R.id.mall_type_text));
        Backend.waitFor(() -> products(mall, "") == 5);

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Backend.waitFor(() -> products(mall, "DYP") == 5);
        assertEquals("万达影城2D通兑券", text(row(mall, "DYP", 0), R.id.mall_title));
        assertEquals("剩余52份", text(row(mall, "DYP", 0), R.id.mall_surplus));
        ((BaseQuickAdapter.RequestLoadMoreListener) typeFragment(mall, "DYP")).onLoadMoreRequested();
        Backend.waitFor(() -> products(mall, "DYP") == 6);
    }

    @Test
    public void theUnfilteredListLoadsPageAfterPageUpToTheEleventhProduct() throws Exception {
        MallFragment mall = openMallTab();
        Backend.waitFor(() -> products(mall, "") == 5);
        RecyclerView list = (RecyclerView) typeFragment(mall, "").getView().findViewById(R.id.recyclerView);
        Backend.waitFor(() -> { // a tall screen shows the footer, which asks for the next page
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return products(mall, "") == 11;
        });
    }

    @Test
    public void searchFindsProductsByNameAndShowsNothingForNoMatch() throws Exception {
        MallFragment mall = openMallTab();
        Toolbar toolbar = (Toolbar) mall.getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        Intent intent = next(mall.getActivity());
        assertEquals(MallSearchActivity.class.getName(), intent.getComponent().getClassName());
        MallSearchActivity search = start(MallSearchActivity.class, intent);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);

        ((EditText) search.findViewById(R.id.search_edt)).setText("通兑");
        Backend.waitFor(() -> count(list) == 4);
        assertEquals("万达影城2D通兑券", text(list.getChildAt(0), R.id.mall_title));
        ((EditText) search.findViewById(R.id.search_edt)).setText("不存在的商品");
        Backend.waitFor(() -> count(list) == 0);
    }

    @Test
    public void detailShowsHtmlDescriptionPriceAndStockLeft() throws Exception {
        MallFragment mall = openMallTab();
        Backend.waitFor(() -> products(mall, "") == 5);
        row(mall, "", 0).performClick();
        Intent intent = next(mall.getActivity());
        assertEquals("p1", intent.getStringExtra("id"));
        MallDetailActivity detail = start(MallDetailActivity.class, intent);
        Backend.waitFor(() -> detail.findViewById(R.id.mall_content) != null && text(detail, R.id.mall_content).length() > 0);
        assertEquals("万达影城2D通兑券", text(detail, R.id.mall_content));
        assertEquals("3,500 星币", text(detail, R.id.mall_money));
        assertEquals("剩余 52 份", text(detail, R.id.mall_surplus));
        assertEquals("<p>万达影城2D通兑券</p>", shadowOf((WebView) detail.findViewById(R.id.mall_desc)).getLastLoadData().data);
        assertTrue(detail.findViewById(R.id.mall_exchange_button).isEnabled());
    }

    @Test
    public void exchangeFromTheListLowersTheBalanceAndShowsInTheExchangeRecords() throws Exception {
        JSONObject login = Session.login();
        JSONObject detail = login.getJSONObject("userDetail");
        UserManager.setProvince(detail.getString("province"));
        UserManager.setCity(detail.getString("city"));
        UserManager.setAddress(detail.getString("address"));
        MallFragment mall = openMallTab();
        Backend.waitFor(() -> products(mall, "") == 5);
        row(mall, "", 0).findViewById(R.id.exchange_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13800000001", text(dialog.findViewById(R.id.pop_mall_user_phone)));
        assertEquals("北京市北京市朝阳区建国路88号", text(dialog.findViewById(R.id.pop_mall_user_address)));

        dialog.findViewById(R.id.pop_mall_goods_plus).performClick();
        dialog.findViewById(R.id.pop_mall_goods_plus).performClick();
        assertEquals("3份", text(dialog.findViewById(R.id.pop_mall_goods_num)));
        assertEquals("1.05万星币", text(dialog.findViewById(R.id.pop_mall_money)));
        dialog.findViewById(R.id.pop_mall_goods_minus).performClick();
        assertEquals("2份", text(dialog.findViewById(R.id.pop_mall_goods_num)));
        dialog.findViewById(R.id.button_confirm).performClick();
        Backend.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        host.pause().resume();
        Backend.waitFor(() -> "我的星币: 9.3万星币".equals(text(mall.getView(), R.id.user_money)));
        mall.getView().findViewById(R.id.mall_exchange).performClick();
        Intent intent = next(mall.getActivity());
        assertEquals(UserExchangeActivity.class.getName(), intent.getComponent().getClassName());
        UserExchangeActivity records = start(UserExchangeActivity.class, intent);
        Backend.waitFor(() -> count((RecyclerView) records.findViewById(R.id.recyclerView)) > 0); // built when the answer comes
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        assertEquals(5, count(list));
        assertEquals("万达影城2D通兑券", text(list.getChildAt(0), R.id.exchange_name));
    }

    @Test
    public void withoutPhoneTheDialogLinksToBindingAndTheServerAsksForIt() throws Exception {
        Session.login("guest01", "123456");
        Dialog dialog = dialogFromDetail();
        assertEquals("无", text(dialog.findViewById(R.id.pop_mall_user_phone)));
        assertTrue(dialog.findViewById(R.id.pop_binding_phone).isShown());
        dialog.findViewById(R.id.pop_mall_phone).performClick();
        assertEquals(UserBindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        dialog.findViewById(R.id.button_confirm).performClick();
        Backend.waitFor(() -> "请先绑定手机".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutAddressTheDialogLinksToTheAddressAndTheServerAsksForIt() throws Exception {
        Session.login("13800000002", "123456");
        Dialog dialog = dialogFromDetail();
        assertEquals("无", text(dialog.findViewById(R.id.pop_mall_user_address)));
        dialog.findViewById(R.id.pop_mall_address).performClick();
        assertEquals(UserModifyAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
        dialog.findViewById(R.id.button_confirm).performClick();
        Backend.waitFor(() -> "请先填写收货地址".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void quantityDoesNotGoBelowOne() throws Exception {
        Dialog dialog = dialogFromDetail();
        dialog.findViewById(R.id.pop_mall_goods_minus).performClick();
        assertEquals("1份", text(dialog.findViewById(R.id.pop_mall_goods_num)));
        assertEquals("3,500星币", text(dialog.findViewById(R.id.pop_mall_money)));
    }

    @Test
    public void signedOutTheTabHidesTheBalanceAndThePhoneLinkDoesNothing() throws Exception {
        MallFragment mall = openMallTab();
        Backend.waitFor(() -> products(mall, "") == 5);
        assertFalse(mall.getView().findViewById(R.id.mall_user_title).isShown());
        row(mall, "", 0).findViewById(R.id.exchange_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_mall_phone).performClick();
        assertEquals(null, nextStarted());
    }

    // ---------------------------------------------------------------- helpers

    private MallFragment openMallTab() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        started.add(host);
        MallFragment mall = new MallFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall, "mall").commitNow();
        Backend.waitFor(() -> mall.getView().findViewById(R.id.mall_gridview) != null);
        return mall;
    }

    private Dialog dialogFromDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallDetailActivity.class).putExtra("id", "p1");
        MallDetailActivity detail = start(MallDetailActivity.class, intent);
        Backend.waitFor(() -> detail.findViewById(R.id.mall_exchange_button) != null && text(detail, R.id.mall_content).length() > 0);
        detail.findViewById(R.id.mall_exchange_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Fragment typeFragment(MallFragment mall, String type) {
        return mall.getChildFragmentManager().findFragmentByTag(type);
    }

    private static int products(MallFragment mall, String type) {
        Fragment f = typeFragment(mall, type);
        return f == null || f.getView() == null ? -1 : count((RecyclerView) f.getView().findViewById(R.id.recyclerView));
    }

    private static View row(MallFragment mall, String type, int i) {
        return ((RecyclerView) typeFragment(mall, type).getView().findViewById(R.id.recyclerView)).getChildAt(i);
    }

    private static int count(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? -1 : ((BaseQuickAdapter) rv.getAdapter()).getData().size();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
