package com.selratia.yjs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lzy.okhttputils.OkHttpUtils;
import com.selratia.yjs.R;
import com.selratia.yjs.manager.AppLauncherManager;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.service.DownloadFileService;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.MainActivity;
import com.selratia.yjs.ui.activity.WelcomeActivity;
import com.selratia.yjs.ui.fragment.mall.MallFragment;
import com.selratia.yjs.ui.fragment.moviedate.MovieDateFragment;
import com.selratia.yjs.ui.fragment.stockmarket.StockMarketRootFragment;
import com.selratia.yjs.ui.fragment.television.TelevisionFragment;
import com.selratia.yjs.ui.fragment.userfragment.UserMeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The launcher: splash, the video, the main screen with its five tabs and back to exit, and the silent update check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void locate() {
        System.setProperty("amap.city", "北京市");
    }

    @After
    public void forgetLocationAndUser() {
        System.clearProperty("amap.city");
        UserManager.clear();
    }

    @Test
    public void welcomeShowsTheBuiltInSplashThenThePictureTheLastLauncherCallSaved() throws Exception {
        AppLauncherManager.setLauncherPic("");
        ImageView first = (ImageView) Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.imgScale);
        assertEquals(R.mipmap.default_launcher, shadowOf(first.getDrawable()).getCreatedFromResId());
        Backend.waitFor(() -> AppLauncherManager.getLauncherPic().equals("http://images.example/launcher/winter.jpg"));

        ImageView next = (ImageView) Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.imgScale);
        Backend.waitFor(() -> next.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) next.getDrawable()).getBitmap().getWidth() == 120);
    }

    @Test
    public void afterFourSecondsTheBundledVideoPlaysWithMuteAndSkipOpensMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        VideoView video = (VideoView) welcome.findViewById(R.id.launcherVideo);
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.imgScale).getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, welcome.findViewById(R.id.imgScale).getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("android.resource://com.selratia.yjs/raw/2131230721", shadowOf(video).getVideoURIString());
        assertEquals("com.selratia.yjs:raw/launcher_video", welcome.getResources().getResourceName(2131230721));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("clip");
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        ImageView voice = (ImageView) welcome.findViewById(R.id.videoVoice);
        voice.performClick();
        assertEquals(R.mipmap.icon_voice_off, shadowOf(voice.getDrawable()).getCreatedFromResId());

        welcome.findViewById(R.id.videoText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void tappingTheVoiceToggleBeforeTheVideoIsPreparedDoesNotCrash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ImageView voice = (ImageView) welcome.findViewById(R.id.videoVoice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void theVideosEndOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        shadowOf((VideoView) welcome.findViewById(R.id.launcherVideo)).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsHomeAndEachTabOpensItsFragmentWithItsFirstData() throws Exception {
        Session.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MovieDateFragment.class, shownFragment(main).getClass());
        Backend.waitFor(() -> shows(shownFragment(main).getView(), "《长风破浪》IMAX点映会"));
        int[] tabs = {R.id.radioButton_stock_market_nav, R.id.radioButton_home_television, R.id.radioButton_home_mall_nav,
                R.id.radioButton_home_user_nav, R.id.radioButton_home_nav};
        Class<?>[] fragments = {StockMarketRootFragment.class, TelevisionFragment.class, MallFragment.class,
                UserMeFragment.class, MovieDateFragment.class};
        String[] firstData = {"城市微光", "城市微光(M001)", "万达影城2D通兑券", "星币:10万", "《长风破浪》IMAX点映会"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            String text = firstData[i];
            Backend.waitFor(() -> shows(shownFragment(main).getView(), text));
            assertEquals(fragments[i], shownFragment(main).getClass());
        }
    }

    @Test
    public void backOnceAsksAgainAndTwiceCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsAndAsksToInstall() throws Exception {
        BackendServer.offerVersion("1.1");
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString().startsWith("发现新版本 1.1"));

        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.selratia.yjs.installapk/download/com.selratia.yjs_1.1.apk", install.getData().toString());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "com.selratia.yjs_1.1.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aFailedUpdateDownloadAsksNothingToBeInstalled() throws Exception {
        BackendServer.offerVersion("1.2");
        java.lang.reflect.Field current = BackendServer.class.getDeclaredField("current");
        current.setAccessible(true);
        java.lang.reflect.Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        // the download host answers 404 for this file
        ((com.alibaba.fastjson.JSONObject) db.get(current.get(null))).getJSONObject("version")
                .put("url", "http://www.update.example/download/missing.json");
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DownloadFileService service = Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1).get();
        // the download runs on the service's own thread: let it finish, then deliver what it broadcast
        shadowOf((Looper) org.robolectric.util.ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "com.selratia.yjs_1.2.apk").exists());
    }

    @Test
    public void theCurrentVersionShowsNothing() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Backend.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Fragment shownFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
