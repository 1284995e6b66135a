package com.selratia.yjs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.WebViewActivity;
import com.selratia.yjs.ui.activity.user.AboutUsActivity;
import com.selratia.yjs.ui.activity.user.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import server.BackendServer;

/** Jobs 8 and 9: settings (cache, update check, share, log out) and about (version, service agreement). */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        Session.login();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void settingsClearTheCacheOfferTheNewVersionAndShare() throws Exception {
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        s.findViewById(R.id.setting_clear_cache_layout).performClick();
        assertEquals(s.getString(R.string.setting_cache), text(s.findViewById(R.id.setting_clear_cache_text)));

        BackendServer.offerVersion("1.1");
        s.findViewById(R.id.setting_check_updata_layout).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).startsWith("发现新版本 1.1"));

        s.findViewById(R.id.setting_push_layout).performClick();
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void anUpToDateAppSaysSo() throws Exception {
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        s.findViewById(R.id.setting_check_updata_layout).performClick();
        Backend.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the 自选 lists see when the sign-out action reaches them. */
    public static class SignOutListener {
        public Boolean signedIn;

        public void onEvent(String event) {
            if ("com.selratia.yjs.action.signout".equals(event)) signedIn = UserManager.isLogin();
        }
    }

    @Test
    public void logOutClearsTheUserBeforeTellingTheLists() {
        SignOutListener lists = new SignOutListener();
        EventBus.getDefault().register(lists);
        try {
            SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
            s.findViewById(R.id.commit).performClick();
            assertTrue(s.isFinishing());
            assertEquals(Boolean.FALSE, lists.signedIn);
        } finally {
            EventBus.getDefault().unregister(lists);
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        AboutUsActivity a = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("v1.0", text(a.findViewById(R.id.about_us_content)));
        a.findViewById(R.id.about_us_server).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.vendor.example/app/serviceProtocol", page.getStringExtra("WEBURL"));
    }
}
