package com.selratia.yjs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratia.yjs.R;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.ui.activity.user.UserCollectionActivity;
import com.selratia.yjs.ui.activity.user.UserExchangeActivity;
import com.selratia.yjs.ui.activity.user.UserReword;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: exchange records, collections per category (a film collected in the TV area shows up), rewards total and log. */
@RunWith(RobolectricTestRunner.class)
public class AccountRecordsTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        Session.login();
    }

    @Test
    public void exchangeRecordsListTheFirstPage() throws Exception {
        UserExchangeActivity a = Robolectric.setupActivity(UserExchangeActivity.class);
        Backend.waitFor(() -> a.findViewById(R.id.recyclerView) != null && AccountInvestTest.adapter(a).getData().size() == 5);
        assertEquals("万达影城2D通兑券", ((TextView) AccountInvestTest.row(a, 0).findViewById(R.id.exchange_name)).getText().toString());
    }

    @Test
    public void aFilmCollectedInTheTvAreaShowsUnderFilms() throws Exception {
        TelevisionDetailsActivity tv = Robolectric.buildActivity(TelevisionDetailsActivity.class,
                new Intent().putExtra("CODE", "F003").putExtra("NAME", "疯狂饭店")).setup().get();
        MenuItem collect = shadowOf(tv).getOptionsMenu().findItem(R.id.collection);
        shadowOf(tv).clickMenuItem(R.id.collection);
        String unlike = tv.getString(R.string.moviedetail_btn_unlike);
        Backend.waitFor(() -> unlike.equals(collect.getTitle().toString()));

        UserCollectionActivity c = Robolectric.setupActivity(UserCollectionActivity.class);
        Backend.waitFor(() -> films(c) != null && films(c).getCount() == 3);
        assertEquals("疯狂饭店", ((TextView) films(c).getAdapter().getView(2, null, films(c)).findViewById(R.id.movie_title)).getText().toString());
    }

    static GridView films(UserCollectionActivity c) {
        Fragment film = c.getSupportFragmentManager().getFragments().get(1); // tabs: MICRO, FILM, TELEPLAY, STAR
        return film.getView() == null ? null : (GridView) film.getView().findViewById(R.id.collect_gridview);
    }

    @Test
    public void rewardsShowTheTotalAndTheLog() throws Exception {
        UserReword r = Robolectric.setupActivity(UserReword.class); // what the Me tab's 我的回报 starts (AccountMeTabTest)
        ListView log = ((PullToRefreshListView) r.findViewById(R.id.my_reword_list)).getRefreshableView();
        Backend.waitFor(() -> "850".equals(((TextView) r.findViewById(R.id.my_reword_num)).getText().toString()));
        assertEquals(5, log.getAdapter().getCount() - log.getHeaderViewsCount() - log.getFooterViewsCount());
    }
}
