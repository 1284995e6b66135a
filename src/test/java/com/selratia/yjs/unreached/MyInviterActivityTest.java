package com.selratia.yjs.unreached;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.user.MyInviterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding an inviter: the server's answer, and the screen's own check of the typed number. */
@RunWith(RobolectricTestRunner.class)
public class MyInviterActivityTest {

    @Rule
    public Backend backend = new Backend();

    /** The old screens show their messages in a custom toast view. */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_textview)).getText().toString();
    }

    private MyInviterActivity bind(String code) {
        MyInviterActivity a = Robolectric.setupActivity(MyInviterActivity.class);
        ((EditText) a.findViewById(R.id.inviter_name)).setText(code);
        shadowOf(a).clickMenuItem(R.id.keep);
        return a;
    }

    @Test
    public void bindsTheInviterAndShowsTheServersAnswer() throws Exception {
        Session.login();
        bind("13800000002");
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("绑定成功", toastText());
        // a second bind is refused by the server with its own message
        bind("13800000002");
        Backend.waitFor(() -> toastText().equals("已绑定邀请人"));
    }

    @Test
    public void emptyCodeGivesTheScreensMessage() {
        bind("");
        assertEquals("请输入正确手机号!", toastText());
    }
}
