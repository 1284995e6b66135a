package com.selratia.yjs.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Stocks;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.PhotoActivity;
import com.selratia.yjs.ui.activity.WebViewActivity;
import com.selratia.yjs.ui.activity.news.NewsListActivity;
import com.selratia.yjs.ui.activity.television.TelevisionCommentActivity;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.ui.activity.television.TelevisionImgActivity;
import com.selratia.yjs.ui.activity.television.TelevisionReplyCommentActivity;
import com.selratia.yjs.ui.activity.television.TelevisionStarDetailsActivity;
import com.selratia.yjs.ui.activity.television.TelevisitonSearchActivity;
import com.selratia.yjs.ui.activity.user.UserAssetActivity;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;
import com.selratia.yjs.ui.fragment.television.TelevisionFlowCellFragment;
import com.selratia.yjs.ui.fragment.television.TelevisionFragment;
import com.selratia.yjs.ui.fragment.television.TelevisionListCellFragment;
import com.selratia.yjs.ui.guess.GuessDetailActivity;

import net.simonvt.numberpicker.NumberPicker;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The TV tab: catalogue lists and cards, search, film and star details, trading, the box-office guess. */
@RunWith(RobolectricTestRunner.class)
public class TelevisionTest {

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
    public void tvTabListsByCategoryFiltersByStatusRefreshesLoadsMoreAndSwitchesToCards() throws Exception {
        TelevisionFragment tab = openTvTab();
        TelevisionListCellFragment micro = listCell(tab, "MICRO");
        Backend.waitFor(() -> size(list(micro)) == 5);
        assertEquals("城市微光(M001)", text(list(micro).getChildAt(0), R.id.television_list_item_moview_name_with_code));
        micro.onLoadMoreRequested();
        Backend.waitFor(() -> size(list(micro)) == 6);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) micro.getView().findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        Backend.waitFor(() -> size(list(micro)) == 5);

        tab.getView().findViewById(R.id.center_layout).performClick();
        PopupWindow pop = ReflectionHelpers.getField(tab, "popupWindow");
        ListView statuses = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
        statuses.performItemClick(null, 1, 1);
        Backend.waitFor(() -> size(list(micro)) == 4);
        assertEquals("交易中", text(tab.getView(), R.id.center_title));
        TelevisionListCellFragment star = listCell(tab, "STAR");
        Backend.waitFor(() -> size(list(star)) == 4);

        Toolbar toolbar = (Toolbar) tab.getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.list, 0);
        idle();
        TelevisionFlowCellFragment cards = flowCell(tab, "MICRO");
        Backend.waitFor(() -> cards.getView() != null && cards.getView().findViewById(R.id.television_flow_item_name_code) != null);
        assertEquals("城市微光(M001)", text(cards.getView(), R.id.television_flow_item_name_code));
        assertEquals("购买股票", text(cards.getView(), R.id.television_flow_item_buy_stock));
        assertTrue(child(tab, "TelevisionListFragment").isHidden());
        toolbar.getMenu().performIdentifierAction(R.id.list, 0);
        idle();
        assertTrue(child(tab, "TelevisionFlowFragment").isHidden());
        assertFalse(child(tab, "TelevisionListFragment").isHidden());
    }

    @Test
    public void searchFindsByKeywordLoadsMoreAndNoMatchEmptiesTheList() throws Exception {
        TelevisitonSearchActivity a = start(TelevisitonSearchActivity.class, intent(TelevisitonSearchActivity.class));
        RecyclerView results = (RecyclerView) a.findViewById(R.id.recyclerView);
        ((EditText) a.findViewById(R.id.search_edt)).setText("0");
        Backend.waitFor(() -> size(results) == 5);
        a.onLoadMoreRequested();
        Backend.waitFor(() -> size(results) == 10);
        ((EditText) a.findViewById(R.id.search_edt)).setText("无此片");
        Backend.waitFor(() -> size(results) == 0);
    }

    @Test
    public void filmDetailScoresLikesOnceAndUncollectsAndCollects() throws Exception {
        Session.login();
        TelevisionDetailsActivity a = film();
        assertEquals("12.5", text(a, R.id.movie_details_current_count));
        assertEquals("导演:张北", text(a, R.id.movie_director));
        a.findViewById(R.id.btn_grade).performClick();
        ((ViewGroup) a.findViewById(R.id.movie_rating_big)).getChildAt(3).performClick();
        assertEquals("8.0", text(a, R.id.btn_grade));
        a.findViewById(R.id.movie_details_commit).performClick();
        Backend.waitFor(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.btn_zan).performClick();
        Backend.waitFor(() -> shows(a, R.id.btn_zan, "（3）"));
        a.findViewById(R.id.btn_zan).performClick();
        Backend.waitFor(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("（3）", text(a, R.id.btn_zan));

        MenuItem collect = ReflectionHelpers.getField(a, "collectItem");
        assertEquals("取消收藏", collect.getTitle().toString());
        shadowOf(a).clickMenuItem(R.id.collection);
        Backend.waitFor(() -> "收藏".equals(collect.getTitle().toString()));
        shadowOf(a).clickMenuItem(R.id.collection);
        Backend.waitFor(() -> "取消收藏".equals(collect.getTitle().toString()));
    }

    @Test
    public void filmStillsOpenTheGridAndThePhotoAtTheTappedPicture() throws Exception {
        TelevisionDetailsActivity a = film();
        a.findViewById(R.id.btn_photos).performClick();
        TelevisionImgActivity grid = start(TelevisionImgActivity.class, next(a, TelevisionImgActivity.class));
        assertEquals("长风破浪", text(grid, R.id.center_title));
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.recyclerView);
        assertEquals(3, size(cells));
        row(cells, 1).findViewById(R.id.img).performClick();
        Intent photo = next(grid, PhotoActivity.class);
        assertEquals(1, photo.getIntExtra("position", -1));
        PhotoActivity viewer = start(PhotoActivity.class, photo);
        assertEquals("2/3", text(viewer, R.id.photo_index));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_viewpager)).getCurrentItem());
    }

    @Test
    public void theNewsListOpensOnlyWhenTheUserTapsMore() throws Exception {
        TelevisionDetailsActivity a = film();
        Backend.waitFor(() -> a.findViewById(R.id.news_switcher) != null);
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertNotEquals(NewsListActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void newsTickerOpensTheArticleAndTheNewsListOpensOne() throws Exception {
        TelevisionDetailsActivity a = film();
        Backend.waitFor(() -> a.findViewById(R.id.news_switcher) != null);
        a.findViewById(R.id.news_more).performClick();
        NewsListActivity news = start(NewsListActivity.class, next(a, NewsListActivity.class));
        RecyclerView items = (RecyclerView) news.findViewById(R.id.recyclerView);
        assertEquals(6, size(items));
        row(items, 0).performClick();
        Intent article = next(news, WebViewActivity.class);
        WebViewActivity web = start(WebViewActivity.class, article);
        assertEquals(article.getStringExtra("TITLE"), text(web, R.id.center_title));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadData().data.contains("<p>"));
        assertTrue(article.getStringExtra("DATA").matches(".*<img style = \"width:[0-9.]+px\" src=.*")); // the image's width is closed

        a.findViewById(R.id.news_switcher).performClick();
        assertEquals("《长风破浪》首周票房破三亿", next(a, WebViewActivity.class).getStringExtra("TITLE"));
    }

    @Test
    public void filmCommentsLoadMoreUpvoteAndOpenTheirReplies() throws Exception {
        Session.login();
        TelevisionDetailsActivity a = film();
        RecyclerView comments = (RecyclerView) a.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> size(comments) == 7); // the list's end is on screen, so the second page loads at once
        assertEquals("评论(7)", text(a, R.id.movie_details_comment));
        View top = row(comments, 0);
        assertEquals("12", text(top, R.id.movie_details_icon_zan));
        top.findViewById(R.id.layout_zan).performClick();
        Backend.waitFor(() -> "13".equals(text(row(comments, 0), R.id.movie_details_icon_zan)));

        row(comments, 0).performClick();
        TelevisionReplyCommentActivity replies = start(TelevisionReplyCommentActivity.class, next(a, TelevisionReplyCommentActivity.class));
        Backend.waitFor(() -> size((RecyclerView) replies.findViewById(R.id.recyclerView)) >= 5);
        RecyclerView list = (RecyclerView) replies.findViewById(R.id.recyclerView);
        row(list, 6); // the footer shows: the second page loads
        Backend.waitFor(() -> size(list) == 7);
        assertEquals("7", text(row(list, 0), R.id.movie_details_comments));
    }

    @Test
    public void writingACommentAndAReplyShowsThem() throws Exception {
        Session.login();
        TelevisionDetailsActivity a = film();
        RecyclerView comments = (RecyclerView) a.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> size(comments) == 7);
        a.findViewById(R.id.bottom_comment).performClick();
        post(next(a, TelevisionCommentActivity.class), "好看");
        Backend.waitFor(() -> shows(a, R.id.movie_details_comment, "评论(8)"));
        assertEquals("好看", text(row(comments, 0), R.id.movie_details_humen_comment_context));

        row(comments, 1).performClick();
        TelevisionReplyCommentActivity replies = start(TelevisionReplyCommentActivity.class, next(a, TelevisionReplyCommentActivity.class));
        Backend.waitFor(() -> size((RecyclerView) replies.findViewById(R.id.recyclerView)) >= 5);
        RecyclerView list = (RecyclerView) replies.findViewById(R.id.recyclerView);
        row(list, 6); // the footer shows: the second page loads
        Backend.waitFor(() -> size(list) == 7);
        replies.findViewById(R.id.btn_comment).performClick();
        Intent reply = next(replies, TelevisionCommentActivity.class);
        assertEquals("c1", reply.getStringExtra("commentId"));
        post(reply, "同意");
        Backend.waitFor(() -> "8".equals(text(row(list, 0), R.id.movie_details_comments)));
    }

    @Test
    public void buySellAndApplyFromDetailListAndCardsChangeTheHoldings() throws Exception {
        Session.login();
        TelevisionDetailsActivity a = film();
        a.findViewById(R.id.bottom_btn_buy).performClick();
        confirm("100");
        Backend.waitFor(() -> "买入成功".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.bottom_btn_sell).performClick();
        confirm("100");
        Backend.waitFor(() -> "卖出成功".equals(ShadowToast.getTextOfLatestToast()));

        TelevisionFragment tab = openTvTab();
        TelevisionListCellFragment micro = listCell(tab, "MICRO");
        Backend.waitFor(() -> size(list(micro)) == 5);
        View ipo = row(list(micro), 4);
        assertEquals("申购", text(ipo, R.id.television_list_item_buy));
        ipo.findViewById(R.id.television_list_item_buy).performClick();
        confirm("1000");
        Backend.waitFor(() -> "申购成功".equals(ShadowToast.getTextOfLatestToast()));

        ((Toolbar) tab.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.list, 0);
        idle();
        TelevisionFlowCellFragment cards = flowCell(tab, "MICRO");
        Backend.waitFor(() -> cards.getView() != null && cards.getView().findViewById(R.id.television_flow_item_buy_stock) != null);
        cards.getView().findViewById(R.id.television_flow_item_buy_stock).performClick();
        confirm("100");
        Backend.waitFor(() -> "买入成功".equals(ShadowToast.getTextOfLatestToast()));

        UserAssetActivity asset = start(UserAssetActivity.class, intent(UserAssetActivity.class));
        Backend.waitFor(() -> held(asset, "M005") == 1000);
        assertEquals(1000, held(asset, "F001"));
        assertEquals(400, held(asset, "M001"));
    }

    @Test
    public void starDetailShowsIntroZodiacCompanyPhotosAndTradesAndCollects() throws Exception {
        Session.login();
        TelevisionStarDetailsActivity a = start(TelevisionStarDetailsActivity.class, intent(TelevisionStarDetailsActivity.class).putExtra("CODE", "S001").putExtra("NAME", "刘远"));
        Backend.waitFor(() -> shows(a, R.id.movie_details_current_count, "20.8"));
        assertEquals("刘远", text(a, R.id.center_title));
        assertEquals("牡羊座", text(a, R.id.star_born_data));
        assertEquals("星河影业", text(a, R.id.sign_company));
        a.findViewById(R.id.star_introduction).performClick();
        assertTrue(((PopupWindow) ReflectionHelpers.getField(a, "introPopup")).isShowing());
        assertEquals("3", text(a, R.id.placard_right_img));
        row((RecyclerView) a.findViewById(R.id.recyclerview_horizontal), 2).findViewById(R.id._img).performClick();
        assertEquals(2, next(a, PhotoActivity.class).getIntExtra("position", -1));

        RecyclerView comments = (RecyclerView) a.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> size(comments) == 2);
        assertEquals("评论(2)", text(a, R.id.movie_details_comment));
        a.findViewById(R.id.icon_collect_btn).performClick();
        Backend.waitFor(() -> shadowOf(((ImageView) a.findViewById(R.id.icon_collect_btn)).getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect);
        a.findViewById(R.id.bottom_btn_buy).performClick();
        confirm("100");
        Backend.waitFor(() -> "买入成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guessShowsTheFilmAndChartAndTakesOneGuess() throws Exception {
        Session.login();
        GuessDetailActivity a = start(GuessDetailActivity.class, intent(GuessDetailActivity.class).putExtra("CODE", "F001").putExtra("NAME", "长风破浪"));
        Backend.waitFor(() -> charts(a) == 1);
        LinearLayout chart = (LinearLayout) a.findViewById(R.id.piechart_container);
        assertTrue(text(a, R.id.movie_type).startsWith("类型:动作"));
        assertEquals(View.GONE, a.findViewById(R.id.bottom_textview).getVisibility());
        View firstChart = chart.getChildAt(0);
        guess(a, 3, 5, 2);
        Backend.waitFor(() -> chart.getChildAt(0) != firstChart && a.findViewById(R.id.bottom_textview).isShown());
        assertEquals("您已参与总票房竞猜: 3.52亿", text(a, R.id.bottom_textview));
        guess(a, 1, 0, 0);
        Backend.waitFor(() -> "您已经竞猜过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutCommentingGradingAndCollectingOpenLogin() throws Exception {
        TelevisionDetailsActivity a = film();
        a.findViewById(R.id.bottom_comment).performClick();
        assertEquals(UserLoginActivity.class.getName(), next(a, UserLoginActivity.class).getComponent().getClassName());
        a.findViewById(R.id.btn_grade).performClick();
        assertEquals(UserLoginActivity.class.getName(), next(a, UserLoginActivity.class).getComponent().getClassName());
        TelevisionStarDetailsActivity star = start(TelevisionStarDetailsActivity.class, intent(TelevisionStarDetailsActivity.class).putExtra("CODE", "S001").putExtra("NAME", "刘远"));
        Backend.waitFor(() -> shows(star, R.id.movie_details_current_count, "20.8"));
        star.findViewById(R.id.icon_collect_btn).performClick();
        assertEquals(UserLoginActivity.class.getName(), next(star, UserLoginActivity.class).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void anEmptyCommentIsRefusedAndALongOneIsCutAt300() throws Exception {
        TelevisionCommentActivity c = start(TelevisionCommentActivity.class, intent(TelevisionCommentActivity.class).putExtra("CODE", "F001").putExtra("NAME", "长风破浪"));
        shadowOf(c).clickMenuItem(R.id.menu_commit);
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        EditText edit = (EditText) c.findViewById(R.id.television_activity_comment_content);
        edit.setText(new String(new char[299]).replace('\0', '好'));
        assertEquals("1", text(c, R.id.count));
        edit.setSelection(299);
        edit.getText().insert(299, "好好");
        assertEquals(300, edit.getText().length());
        assertEquals("0", text(c, R.id.count));
    }

    @Test
    public void aZeroGuessIsRefused() throws Exception {
        Session.login();
        GuessDetailActivity a = start(GuessDetailActivity.class, intent(GuessDetailActivity.class).putExtra("CODE", "F005").putExtra("NAME", "星际归途"));
        Backend.waitFor(() -> charts(a) == 1);
        guess(a, 0, 0, 0);
        assertEquals("请输入票房值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyingGoesInLotsOf1000AtTheFixedPrice() throws Exception {
        TelevisionStarDetailsActivity a = start(TelevisionStarDetailsActivity.class, intent(TelevisionStarDetailsActivity.class).putExtra("CODE", "S005").putExtra("NAME", "米乐"));
        Backend.waitFor(() -> shows(a, R.id.bottom_btn_buy, "申购"));
        assertEquals(View.GONE, a.findViewById(R.id.bottom_btn_sell).getVisibility());
        a.findViewById(R.id.bottom_btn_buy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.dialog_price_input).isEnabled());
        dialog.findViewById(R.id.dialog_count_add).performClick();
        assertEquals("2000", text(dialog.findViewById(android.R.id.content), R.id.dialog_count_input));
        dialog.findViewById(R.id.dialog_count_minus).performClick();
        dialog.findViewById(R.id.dialog_count_minus).performClick();
        assertEquals("1000", text(dialog.findViewById(android.R.id.content), R.id.dialog_count_input));
    }

    // ---------------------------------------------------------------- helpers

    private TelevisionDetailsActivity film() throws Exception {
        TelevisionDetailsActivity a;
        synchronized (ReflectionHelpers.getField(backend, "server")) { // as on a device, the menu is up before the detail answers
            a = start(TelevisionDetailsActivity.class, intent(TelevisionDetailsActivity.class).putExtra("CODE", "F001").putExtra("NAME", "长风破浪"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Backend.waitFor(() -> shows(a, R.id.movie_details_current_count, "12.5"));
        return a;
    }

    private void post(Intent toComment, String words) throws Exception {
        TelevisionCommentActivity c = start(TelevisionCommentActivity.class, toComment);
        ((EditText) c.findViewById(R.id.television_activity_comment_content)).setText(words);
        shadowOf(c).clickMenuItem(R.id.menu_commit);
        Backend.waitFor(c::isFinishing);
    }

    private static void confirm(String count) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(count, ((EditText) dialog.findViewById(R.id.dialog_count_input)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    private static void guess(GuessDetailActivity a, int hundredMillions, int tenMillions, int millions) {
        a.findViewById(R.id.bottom_btn).performClick();
        View pop = ((PopupWindow) ReflectionHelpers.getField(a, "pickerPopup")).getContentView();
        ((NumberPicker) pop.findViewById(R.id.number_billion)).setValue(hundredMillions);
        ((NumberPicker) pop.findViewById(R.id.number_million)).setValue(tenMillions);
        ((NumberPicker) pop.findViewById(R.id.number_mega)).setValue(millions);
        pop.findViewById(R.id.common_ok).performClick();
    }

    private static int held(UserAssetActivity asset, String code) {
        BaseQuickAdapter holdings = ReflectionHelpers.getField(asset, "adapter");
        for (Object s : holdings == null ? new ArrayList<>() : holdings.getData()) {
            if (code.equals(((Stocks) s).code)) return ((Stocks) s).amount;
        }
        return 0;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The next screen of that class the activity started (skips others). */
    private static Intent next(Activity from, Class<?> screen) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int charts(Activity a) {
        LinearLayout chart = (LinearLayout) a.findViewById(R.id.piechart_container);
        return chart == null ? -1 : chart.getChildCount();
    }

    private static boolean shows(Activity a, int id, String text) {
        TextView v = (TextView) a.findViewById(id);
        return v != null && text.equals(v.getText().toString());
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private TelevisionFragment openTvTab() {
        FragmentActivity host = start(FragmentActivity.class, null);
        TelevisionFragment tab = new TelevisionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "TelevisionFragment").commitNow();
        idle();
        return tab;
    }

    private static Fragment child(Fragment parent, String tag) {
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static TelevisionListCellFragment listCell(TelevisionFragment tab, String category) {
        for (Fragment f : child(tab, "TelevisionListFragment").getChildFragmentManager().getFragments()) {
            if (f instanceof TelevisionListCellFragment && category.equals(((TelevisionListCellFragment) f).category)) return (TelevisionListCellFragment) f;
        }
        return null;
    }

    private static TelevisionFlowCellFragment flowCell(TelevisionFragment tab, String category) {
        for (Fragment f : child(tab, "TelevisionFlowFragment").getChildFragmentManager().getFragments()) {
            if (f instanceof TelevisionFlowCellFragment && category.equals(((TelevisionFlowCellFragment) f).category)) return (TelevisionFlowCellFragment) f;
        }
        return null;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Fragment f) {
        return f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    private static int size(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? -1 : ((BaseQuickAdapter) rv.getAdapter()).getData().size();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
