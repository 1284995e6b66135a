package com.selratia.yjs.moviedate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.City;
import com.selratia.yjs.manager.CityManager;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.CityActivity;
import com.selratia.yjs.ui.activity.MainActivity;
import com.selratia.yjs.ui.activity.ZxingActivity;
import com.selratia.yjs.ui.activity.moviedate.MovieDateCommentActivity;
import com.selratia.yjs.ui.activity.moviedate.MovieDateDetailActivity;
import com.selratia.yjs.ui.activity.moviedate.MovieDatePayActivity;
import com.selratia.yjs.ui.activity.user.UserActiveManagerActivity;
import com.selratia.yjs.ui.activity.user.UserAdminIssueManagerActivity;
import com.selratia.yjs.ui.activity.user.UserMovieDateActivity;
import com.selratia.yjs.ui.activity.user.UserMovieDateManagerActivity;
import com.selratia.yjs.ui.activity.user.UserMovieDateOrderActivity;
import com.selratia.yjs.ui.activity.user.UserMovieDateOrderDetailActivity;
import com.selratia.yjs.ui.activity.user.UserSponsorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

/** The movie-date area: the Home tab, city choice, activity detail, comment, join and pay, sponsor, user page, manage, orders. */
@RunWith(RobolectricTestRunner.class)
public class MovieDateTest {

    @Rule
    public final Backend backend = new Backend();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signedInInBeijing() throws Exception {
        UserManager.clear();
        Session.login();
        UserManager.setCertificate(1);
        forgetCity();
        System.setProperty("amap.city", "北京市");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void close() throws Exception {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        forgetCity();
        UserManager.clear();
        System.clearProperty("amap.city");
        System.clearProperty("imagepicker.dir");
    }

    /** CityManager keeps the city in a static field: each test starts without one, as a fresh install. */
    private static void forgetCity() throws Exception {
        Field city = CityManager.class.getDeclaredField("cityName");
        city.setAccessible(true);
        city.set(null, null);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The screen the last action started, opened the way the app asked for it. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static void answered() throws Exception {
        Backend.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The list's adapter once it holds n rows (header rows included). */
    private static BaseQuickAdapter<?, ?> rows(View root, int n) throws Exception {
        Backend.waitFor(() -> {
            RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
            return list != null && list.isShown() && list.getAdapter().getItemCount() == n;
        });
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** Row n of the list, laid out on a tall screen. */
    private static View row(View root, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 5000);
    }

    private View home() {
        MainActivity main = start(MainActivity.class, new Intent());
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("indexFragment");
        return tab.getView();
    }

    private MovieDateDetailActivity detail(String activityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDateDetailActivity.class).putExtra("activityId", activityId);
        return start(MovieDateDetailActivity.class, intent);
    }

    /** Page n of a pager screen (fragments are kept, offscreen limit = page count). */
    private static View page(FragmentActivity a, int n) throws Exception {
        Backend.waitFor(() -> a.getSupportFragmentManager().getFragments() != null && a.getSupportFragmentManager().getFragments().size() > n);
        return a.getSupportFragmentManager().getFragments().get(n).getView();
    }

    @Test
    public void job1_homeListsTheLocatedCitysActivities() throws Exception {
        View home = home();
        BaseQuickAdapter<?, ?> list = rows(home, 1 + 4);
        assertEquals("北京", text(home, R.id.txt_city));
        View first = row(home, 1);
        assertEquals("《长风破浪》IMAX点映会", text(first, R.id.txtTitle));
        assertEquals("45元", text(first, R.id.txtprice));
        assertEquals("电影达人", text(first, R.id.txtNickName));
        assertEquals(View.GONE, first.findViewById(R.id.imagAuthor).getVisibility());
        assertEquals("免费", text(row(home, 2), R.id.txtprice));
        assertEquals(View.VISIBLE, row(home, 2).findViewById(R.id.imagAuthor).getVisibility());
        assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
        list.getData().clear();
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(home.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        rows(home, 1 + 4);
    }

    @Test
    public void job1_aCityWithoutActivitiesShowsTheErrorViewWithRetry() throws Exception {
        System.setProperty("amap.city", "拉萨市");
        View home = home();
        Backend.waitFor(() -> home.findViewById(R.id.net_btn_error) != null && home.findViewById(R.id.net_btn_error).isShown());
        CityManager.setCityName("上海");
        home.findViewById(R.id.net_btn_error).performClick();
        rows(home, 1 + 3);
    }

    @Test
    public void job2_aCityPickedFromTheHotGridIsListed() throws Exception {
        View home = home();
        rows(home, 1 + 4);
        home.findViewById(R.id.txt_city).performClick();
        CityActivity cities = next((Activity) home.getContext(), CityActivity.class);
        RecyclerView index = (RecyclerView) ((ViewGroup) cities.findViewById(R.id.indexableLayout)).getChildAt(0);
        layout(index);
        assertTrue(index.getAdapter().getItemCount() > 37);
        GridView hot = (GridView) index.findViewById(R.id.gridCity);
        hot.performItemClick(null, 1, 0);
        assertTrue(cities.isFinishing());
        Backend.waitFor(() -> "上海".equals(text(home, R.id.txt_city)));
        rows(home, 1 + 3);
        assertEquals("《江湖再见》探班", text(row(home, 1), R.id.txtTitle));
        home.findViewById(R.id.txt_city).performClick();
        RecyclerView again = (RecyclerView) ((ViewGroup) next((Activity) home.getContext(), CityActivity.class).findViewById(R.id.indexableLayout)).getChildAt(0);
        layout(again);
        assertEquals("上海", ((City) ((GridView) again.findViewById(R.id.gridCity)).getAdapter().getItem(0)).cityName);
    }

    @Test
    public void job2_aDeniedLocationStillListsEveryCity() throws Exception {
        View home = home();
        rows(home, 1 + 4);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        home.findViewById(R.id.txt_city).performClick();
        CityActivity cities = next((Activity) home.getContext(), CityActivity.class);
        cities.onRequestPermissionsResult(2, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        RecyclerView index = (RecyclerView) ((ViewGroup) cities.findViewById(R.id.indexableLayout)).getChildAt(0);
        layout(index);
        assertTrue(index.getAdapter().getItemCount() > 37);
    }

    @Test
    public void job3_anActivityShowsItsInfoCommentsWithLoadMoreAndJoinedPeople() throws Exception {
        View home = home();
        rows(home, 1 + 4);
        row(home, 1).findViewById(R.id.image).performClick();
        MovieDateDetailActivity detail = next((Activity) home.getContext(), MovieDateDetailActivity.class);
        Backend.waitFor(() -> detail.findViewById(R.id.txtTitle) != null);
        assertEquals("《长风破浪》IMAX点映会", text(detail.findViewById(android.R.id.content), R.id.txtTitle));
        assertEquals("45元", text(detail.findViewById(android.R.id.content), R.id.txt_price));
        BaseQuickAdapter<?, ?> comments = rows(page(detail, 1), 5 + 1);
        ((BaseQuickAdapter.RequestLoadMoreListener) detail.getSupportFragmentManager().getFragments().get(1)).onLoadMoreRequested();
        Backend.waitFor(() -> comments.getData().size() == 7);
        assertEquals(2, rows(page(detail, 2), 2).getData().size());
        shadowOf(detail).clickMenuItem(R.id.menuShare);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("《长风破浪》IMAX点映会"));
    }

    @Test
    public void job4_aNewCommentWithStarsAndTagsComesFirst() throws Exception {
        MovieDateDetailActivity detail = detail("A1");
        BaseQuickAdapter<?, ?> comments = rows(page(detail, 1), 5 + 1);
        detail.findViewById(R.id.btnComent).performClick();
        MovieDateCommentActivity write = next(detail, MovieDateCommentActivity.class);
        shadowOf(write).clickMenuItem(R.id.txtMenu);
        assertEquals(write.getString(R.string.error_not_empty_comment), ((EditText) write.findViewById(R.id.editComment)).getError().toString());
        type(write, R.id.editComment, "口碑不错");
        shadowOf(write).clickMenuItem(R.id.txtMenu);
        answered();
        assertEquals("请为活动打分", ShadowToast.getTextOfLatestToast());
        write.findViewById(R.id.image_4).performClick();
        ((ViewGroup) write.findViewById(R.id.layout_tag)).getChildAt(3).performClick();
        shadowOf(write).clickMenuItem(R.id.txtMenu);
        Backend.waitFor(write::isFinishing);
        Backend.waitFor(() -> "口碑不错".equals(((com.selratia.yjs.data.entity.MoviedateComment) comments.getData().get(0)).comment));
        View first = row(page(detail, 1), 0);
        assertEquals("口碑不错", text(first, R.id.commentContent));
        assertEquals("适合18岁以上", text(first, R.id.comment_tag));
    }

    @Test
    public void job4_aPostedCommentTurnsTheDetailToItsComments() throws Exception {
        MovieDateDetailActivity detail = detail("A1");
        rows(page(detail, 1), 5 + 1);
        detail.findViewById(R.id.btnComent).performClick();
        MovieDateCommentActivity write = next(detail, MovieDateCommentActivity.class);
        type(write, R.id.editComment, "口碑不错");
        write.findViewById(R.id.image_4).performClick();
        shadowOf(write).clickMenuItem(R.id.txtMenu);
        Backend.waitFor(write::isFinishing);
        assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void job5_joinWithinTheLimitAndPassphraseThenTheOrderShows() throws Exception {
        MovieDateDetailActivity detail = detail("A4");
        Backend.waitFor(() -> detail.findViewById(R.id.btnJoin) != null);
        detail.findViewById(R.id.btnJoin).performClick();
        MovieDatePayActivity pay = next(detail, MovieDatePayActivity.class);
        for (int i = 0; i < 3; i++) pay.findViewById(R.id.btnAdd).performClick();
        assertEquals(pay.getString(R.string.moviedate_buy_limit, 3), ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(pay.findViewById(android.R.id.content), R.id.editTextNum));
        pay.findViewById(R.id.btnBuy).performClick();
        passphrase("1234");
        assertEquals("口令不正确", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.btnBuy).performClick();
        passphrase("8888");
        answered();
        assertEquals("支付成功,报名完成", ShadowToast.getTextOfLatestToast());

        UserMovieDateOrderActivity orders = start(UserMovieDateOrderActivity.class, new Intent());
        View list = orders.findViewById(android.R.id.content);
        rows(list, 5 + 1);
        assertEquals("《迷雾之城》悬疑夜场（口令）", text(row(list, 0), R.id.txtTitle));
        assertEquals("数量 3", text(row(list, 0), R.id.txtNum));
    }

    @Test
    public void aClearedQuantityTakesMinusAndPlusAsFromOne() throws Exception {
        MovieDateDetailActivity detail = detail("A4");
        Backend.waitFor(() -> detail.findViewById(R.id.btnJoin) != null);
        detail.findViewById(R.id.btnJoin).performClick();
        MovieDatePayActivity pay = next(detail, MovieDatePayActivity.class);
        type(pay, R.id.editTextNum, "");
        pay.findViewById(R.id.btnMinus).performClick();
        assertEquals("1", text(pay.findViewById(android.R.id.content), R.id.editTextNum));
        type(pay, R.id.editTextNum, "");
        pay.findViewById(R.id.btnAdd).performClick();
        assertEquals("1", text(pay.findViewById(android.R.id.content), R.id.editTextNum));
    }

    private static void passphrase(String word) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        edit.setText(word);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void job6_sponsorPreviewsThenPublishesAndItShowsInMyPublished() throws Exception {
        View home = home();
        rows(home, 1 + 4);
        home.findViewById(R.id.txtTopRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tab_01).performClick();
        UserSponsorActivity form = next((Activity) home.getContext(), UserSponsorActivity.class);
        shadowOf(form).clickMenuItem(R.id.menu_post);
        assertEquals("请填写活动标题!", ((EditText) form.findViewById(R.id.edtTheme)).getError().toString());
        type(form, R.id.edtTheme, "新年点映会");
        shadowOf(form).clickMenuItem(R.id.menu_post);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        File dir = folder.newFolder("Pictures");
        Files.write(new File(dir, "cover.png").toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        System.setProperty("imagepicker.dir", dir.getPath());
        form.findViewById(R.id.btnImagCover).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        ImageGridActivity grid = start(ImageGridActivity.class, pick);
        shadowOf((ListView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        shadowOf(form).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        answered();
        assertEquals(View.VISIBLE, form.findViewById(R.id.imagCover).getVisibility());

        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickTime(form, R.id.txtTimeStart, year, 19);
        pickTime(form, R.id.txtTimeEnd, year, 21);
        assertEquals(year + "-03-05 19:30", text(form.findViewById(android.R.id.content), R.id.txtTimeStart));
        assertEquals("北京", text(form.findViewById(android.R.id.content), R.id.txtCity).split(" ")[0]);
        form.findViewById(R.id.txtCity).performClick();
        ListView districts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView3);
        districts.getAdapter().getView(0, null, districts).performClick();
        assertEquals("北京市 东城区", text(form.findViewById(android.R.id.content), R.id.txtCity));
        type(form, R.id.edtAddres, "朝阳区1号");
        type(form, R.id.edtDetail, "一起看");
        type(form, R.id.edtNum, "20");
        type(form, R.id.edtPrice, "12.5");
        shadowOf(form).clickMenuItem(R.id.menu_preview);
        answered();
        MovieDateDetailActivity preview = next(form, MovieDateDetailActivity.class);
        Backend.waitFor(() -> preview.findViewById(R.id.txtTitle) != null);
        assertEquals("新年点映会", text(preview.findViewById(android.R.id.content), R.id.txtTitle));
        assertEquals(View.GONE, preview.findViewById(R.id.BottonBar).getVisibility());

        shadowOf(form).clickMenuItem(R.id.menu_post);
        Backend.waitFor(form::isFinishing);
        UserMovieDateManagerActivity mine = next(form, UserMovieDateManagerActivity.class);
        View published = page(mine, 0);
        rows(published, 5);
        assertEquals("新年点映会", text(row(published, 0), R.id.txtTitle));
        assertEquals("已发布", text(row(published, 0), R.id.txtStatus));
        assertEquals("12.5元", text(row(published, 0), R.id.txtPrice));
        View draft = row(published, 1);
        assertEquals("未发布", text(draft, R.id.txtStatus));
        draft.performClick();
        UserSponsorActivity edit = next(mine, UserSponsorActivity.class);
        assertEquals("草稿：跨年夜观影", text(edit.findViewById(android.R.id.content), R.id.edtTheme));
    }

    @Test
    public void job6_editingADraftKeepsItsCityWhenTheLocationArrives() throws Exception {
        System.setProperty("amap.city", "上海市"); // the phone is elsewhere than the draft's city
        UserMovieDateManagerActivity mine = start(UserMovieDateManagerActivity.class, new Intent());
        View published = page(mine, 0);
        rows(published, 4);
        View draft = row(published, 0);
        assertEquals("草稿：跨年夜观影", text(draft, R.id.txtTitle));
        draft.performClick();
        UserSponsorActivity edit = next(mine, UserSponsorActivity.class);
        shadowOf(Looper.getMainLooper()).idle(); // the location fix arrives
        assertEquals("北京", text(edit.findViewById(android.R.id.content), R.id.txtCity));
    }

    /** Start or end: the rey date dialog (5 March next year), then its time dialog (hour:30). */
    private static void pickTime(UserSponsorActivity form, int id, int year, int hour) {
        form.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment date = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DATE");
        ((DatePickerDialog) date.getDialog()).date(5, 2, year);
        date.getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment time = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("TIME");
        ((TimePickerDialog) time.getDialog()).hour(hour).minute(30);
        time.getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job7_anAvatarOpensTheUsersPage() throws Exception {
        View home = home();
        rows(home, 1 + 4);
        row(home, 1).findViewById(R.id.userHead).performClick();
        UserMovieDateActivity user = next((Activity) home.getContext(), UserMovieDateActivity.class);
        Backend.waitFor(() -> user.findViewById(R.id.txtUserName) != null && user.findViewById(R.id.txtUserName).isShown());
        View page = user.findViewById(android.R.id.content);
        assertEquals("电影达人", text(page, R.id.txtUserName));
        assertEquals("4 发布活动", text(page, R.id.txtPublish));
        assertEquals("5 购票观影", text(page, R.id.txtTicket));
        View card = row(page, 0).findViewById(R.id.activity_expandablelistitem_card_content);
        assertEquals(View.GONE, card.getVisibility()); // a short list starts folded, as a long one does
        row(page, 0).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void job8_organizerSeesStatsParticipantsCommentsAndChecksTickets() throws Exception {
        UserActiveManagerActivity manage = start(UserActiveManagerActivity.class, new Intent());
        View published = page(manage, 0);
        rows(published, 4);
        assertEquals(4, rows(page(manage, 1), 4).getData().size());
        row(published, 3).performClick();
        UserAdminIssueManagerActivity admin = next(manage, UserAdminIssueManagerActivity.class);
        Backend.waitFor(() -> page(admin, 0).findViewById(R.id.txt_count_join).isShown());
        assertEquals("报名  2", text(page(admin, 0), R.id.txt_count_join));
        rows(page(admin, 1), 1);
        row(page(admin, 1), 0).findViewById(R.id.btn_call_phone).performClick();
        Intent dial = shadowOf(admin).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        assertEquals(View.VISIBLE, page(admin, 2).getVisibility());

        shadowOf(admin).clickMenuItem(R.id.txtMenu);
        ZxingActivity scan = next(admin, ZxingActivity.class);
        scan.onScanQRCodeSuccess("J007");
        answered();
        assertEquals("验票成功:电影达人 2张", ShadowToast.getTextOfLatestToast());
        scan.onScanQRCodeSuccess("J007");
        answered();
        assertEquals("该票已验过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job9_myOrdersLoadMoreAndOpenTheDetail() throws Exception {
        UserMovieDateOrderActivity orders = start(UserMovieDateOrderActivity.class, new Intent());
        View list = orders.findViewById(android.R.id.content);
        BaseQuickAdapter<?, ?> adapter = rows(list, 5 + 1);
        ((BaseQuickAdapter.RequestLoadMoreListener) orders).onLoadMoreRequested();
        Backend.waitFor(() -> adapter.getData().size() == 6);
        row(list, 0).performClick();
        UserMovieDateOrderDetailActivity detail = next(orders, UserMovieDateOrderDetailActivity.class);
        Backend.waitFor(() -> detail.findViewById(R.id.txt_order_id) != null);
        View page = detail.findViewById(android.R.id.content);
        assertEquals("《长风破浪》IMAX点映会", text(page, R.id.txtTitle));
        assertEquals("订单号 J001", text(page, R.id.txt_order_id));
        assertEquals("合计 90元", text(page, R.id.txtPayCost));
    }
}
