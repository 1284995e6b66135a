package com.selratia.yjs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Message;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.user.MessageCenterActivity;
import com.selratia.yjs.ui.activity.user.SettingActivity;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;
import com.selratia.yjs.ui.activity.user.UserReword;
import com.selratia.yjs.ui.fragment.userfragment.UserMeFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Me tab (name, balance, shares, unread badge), job 7 (messages: load-more, tap / menu mark read, the badge follows), job 8 (log out). */
@RunWith(RobolectricTestRunner.class)
public class AccountMeTabTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        Session.login();
    }

    /** The Me tab, added to a host activity under the tag MainActivity gives it. */
    static ActivityController<AppCompatActivity> meTab() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserMeFragment(), "UserMeFragment").commitNow();
        return host;
    }

    static TextView view(ActivityController<AppCompatActivity> host, int id) {
        return (TextView) host.get().findViewById(id);
    }

    @Test
    public void meTabShowsNameBalanceSharesAndUnreadCount() throws Exception {
        ActivityController<AppCompatActivity> me = meTab();
        Backend.waitFor(() -> view(me, R.id.count_msg).getVisibility() == View.VISIBLE && view(me, R.id.user_shares).length() > 0);
        assertEquals("影迷小王", view(me, R.id.user_name).getText().toString());
        assertEquals("3", view(me, R.id.count_msg).getText().toString());
        assertEquals(true, view(me, R.id.user_money).getText().toString().startsWith("星币:"));
        me.get().findViewById(R.id.menu_reword_rela).performClick(); // 我的回报 opens the rewards screen
        assertEquals(UserReword.class.getName(), shadowOf(me.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingMessagesClearsTheBadge() throws Exception {
        MessageCenterActivity center = Robolectric.setupActivity(MessageCenterActivity.class);
        Backend.waitFor(() -> center.findViewById(R.id.recyclerView) != null && AccountInvestTest.adapter(center).getData().size() == 5);
        AccountInvestTest.row(center, 5); // the footer asks for page 2
        Backend.waitFor(() -> AccountInvestTest.adapter(center).getData().size() == 7);

        View first = AccountInvestTest.row(center, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_read_img).getVisibility());
        first.performClick();
        assertEquals(View.GONE, AccountInvestTest.row(center, 0).findViewById(R.id.message_read_img).getVisibility());

        shadowOf(center).clickMenuItem(R.id.menu_mark_read);
        Backend.waitFor(() -> {
            for (Object m : AccountInvestTest.adapter(center).getData()) if (!"1".equals(((Message) m).status)) return false;
            return true;
        });
        ActivityController<AppCompatActivity> me = meTab();
        Backend.waitFor(() -> view(me, R.id.user_shares).length() > 0);
        Backend.waitFor(() -> view(me, R.id.count_msg).getVisibility() == View.GONE && "0".equals(view(me, R.id.count_msg).getText().toString()));
    }

    @Test
    public void logoutLeavesTheMeTabSignedOutAndGated() throws Exception {
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        s.findViewById(R.id.commit).performClick();
        assertTrue(s.isFinishing());
        assertFalse(UserManager.isLogin());

        ActivityController<AppCompatActivity> me = meTab();
        assertEquals(View.GONE, me.get().findViewById(R.id.user_name).getVisibility());
        assertEquals(View.GONE, me.get().findViewById(R.id.user_money).getVisibility());
        me.get().findViewById(R.id.menu_invest_rela).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(me.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
