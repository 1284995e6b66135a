package com.selratia.yjs.unreached;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.user.UserPurchase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** IPO subscription records, one page per category (FILM, TELEPLAY, STAR). */
@RunWith(RobolectricTestRunner.class)
public class UserPurchaseTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsTheRecordsOfEachCategory() throws Exception {
        Session.login();
        UserPurchase a = Robolectric.setupActivity(UserPurchase.class);
        View[] pages = new View[3];
        for (int i = 0; i < 3; i++) {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            pages[i] = f.getView();
        }
        Backend.waitFor(() -> pages[0].findViewById(R.id.recyclerView) != null
                && pages[1].findViewById(R.id.net_empty_text) != null && pages[2].findViewById(R.id.recyclerView) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView film = (RecyclerView) pages[0].findViewById(R.id.recyclerView);
        assertEquals(1, film.getAdapter().getItemCount());
        assertEquals("申购数量:1000", ((TextView) film.getChildAt(0).findViewById(R.id.hold_count)).getText().toString());
        assertEquals("暂无申购记录", ((TextView) pages[1].findViewById(R.id.net_empty_text)).getText().toString());
        assertEquals(1, ((RecyclerView) pages[2].findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
