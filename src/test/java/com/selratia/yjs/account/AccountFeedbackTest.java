package com.selratia.yjs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.selratia.yjs.R;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.user.FeedbackActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Job 10: feedback with a picture and a voice recording, then the list shows it beside the replies. */
@RunWith(RobolectricTestRunner.class)
public class AccountFeedbackTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        Session.login();
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return f;
    }

    @Test
    public void feedbackWithPictureAndVoiceShowsInTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.feedback_edit)).setText("希望支持夜间播放");

        a.findViewById(R.id.feedback_Image).performClick(); // the picker stand-in answers with one picture
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ImageItem picture = new ImageItem();
        picture.path = file("shot.png").getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picture);
        shadowOf(a).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));

        a.findViewById(R.id.feedback_record).performClick(); // hold to record for three seconds
        View hold = a.findViewById(R.id.voice_record_btn);
        touch(hold, MotionEvent.ACTION_DOWN);
        long end = System.currentTimeMillis() + 3000;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, a.findViewById(R.id.voice_display_voice_layout).getVisibility());
        Object form = a.getSupportFragmentManager().getFragments().get(0);
        try (FileOutputStream mic = new FileOutputStream((String) ReflectionHelpers.getField(form, "recordFilePath"))) {
            mic.write("#!AMR\n".getBytes()); // what the microphone would have written
        }

        shadowOf(a).clickMenuItem(R.id.menu_commit);
        Backend.waitFor(() -> "提交成功,感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> a.findViewById(R.id.recyclerView) != null && AccountInvestTest.adapter(a).getData().size() == 5
                && "希望支持夜间播放".equals(text(AccountInvestTest.row(a, 0), R.id.advice_content)));
        View mine = AccountInvestTest.row(a, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.advice_image).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.advice_voice_display_voice_layout).getVisibility());
        assertEquals("客服:已记录，后续版本考虑。", text(AccountInvestTest.row(a, 1), R.id.reply_content));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTooShortRecordingIsDropped() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        a.findViewById(R.id.feedback_record).performClick();
        touch(a.findViewById(R.id.voice_record_btn), MotionEvent.ACTION_DOWN);
        touch(a.findViewById(R.id.voice_record_btn), MotionEvent.ACTION_UP);
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.voice_display_voice_layout).getVisibility());
    }

    @Test
    public void aTooShortRecordingIsNotSentWithTheFeedback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.feedback_edit)).setText("录音太短就不发");
        a.findViewById(R.id.feedback_record).performClick();
        View hold = a.findViewById(R.id.voice_record_btn);
        touch(hold, MotionEvent.ACTION_DOWN);
        Object form = a.getSupportFragmentManager().getFragments().get(0);
        try (FileOutputStream mic = new FileOutputStream((String) ReflectionHelpers.getField(form, "recordFilePath"))) {
            mic.write("#!AMR\n".getBytes()); // what the microphone would have written
        }
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());

        shadowOf(a).clickMenuItem(R.id.menu_commit);
        Backend.waitFor(() -> "提交成功,感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> a.findViewById(R.id.recyclerView) != null && AccountInvestTest.adapter(a).getData().size() == 5
                && "录音太短就不发".equals(text(AccountInvestTest.row(a, 0), R.id.advice_content)));
        assertEquals(View.GONE, AccountInvestTest.row(a, 0).findViewById(R.id.advice_voice_display_voice_layout).getVisibility());
    }

    @Test
    public void anEmptyFeedbackIsRefused() {
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        shadowOf(a).clickMenuItem(R.id.menu_commit);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
