package com.selratia.yjs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.selratia.yjs.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start command's host (README, "Start"): launches the app from the manifest's launcher with the stand-in backend,
 * follows every activity it starts, prints each screen and saves a PNG of it under target/host/, and runs the actions of
 * the file in -Dhost.actions. Not a test of the default run (its name matches no surefire include).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Rule
    public Backend backend = new Backend();

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<View, Long> videoStarts = new HashMap<>();
    private int screens;
    private int toasts;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("host.actions");
        List<String> actions = file == null ? Collections.<String>emptyList() : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        show("start");
        for (String line : actions) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] a = line.trim().split("\\s+", 3);
            act(a);
            settle();
            follow();
            show(line.trim());
            if (stack.size() == 1 && stack.peek().get().isFinishing()) {
                System.out.println("\n== the app closed");
                return;
            }
        }
    }

    private void act(String[] a) throws Exception {
        Activity top = stack.peek().get();
        switch (a[0]) {
            case "click":
                find(a[1]).performClick();
                break;
            case "type":
                ((TextView) find(a[1])).setText(a.length > 2 ? a[2] : "");
                break;
            case "back":
                if (shownDialog() != null) {
                    shownDialog().onBackPressed();
                    break;
                }
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                for (long left = Long.parseLong(a[1]); left > 0; left -= 100) {
                    ShadowLooper.idleMainLooper(Math.min(left, 100), TimeUnit.MILLISECONDS);
                    playVideos();
                    follow();
                }
                break;
            case "menu":
                int id = id(a[1]);
                for (View v : views(top.getWindow().getDecorView())) {
                    Menu m = v instanceof android.support.v7.widget.Toolbar ? ((android.support.v7.widget.Toolbar) v).getMenu() : null;
                    if (m != null && m.findItem(id) != null) {
                        m.performIdentifierAction(id, 0);
                        return;
                    }
                }
                shadowOf(top).clickMenuItem(id);
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + a[0]);
        }
    }

    /** Starts the activities the app asked for and drops the finished ones (handing their results back). */
    private void follow() throws Exception {
        while (true) {
            Activity top = stack.peek().get();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("\n== started outside the app: " + next);
                continue;
            }
            if (next != null) {
                if (top.isFinishing()) {
                    stack.pop().pause().stop().destroy();
                } else {
                    stack.peek().pause().stop();
                }
                start(next);
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                try {
                    shadowOf(stack.peek().get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // started with startActivity: no result to hand back
                }
                stack.peek().restart().resume();
                settle();
            } else {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        settle();
    }

    /** Lets the app's requests answer (they post back to the main looper). */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        playVideos();
    }

    /** Plays a shown video: prepared when it is seen, ended after the bundled clip's 2 s of app time. */
    private void playVideos() throws Exception {
        for (View v : stack.isEmpty() ? Collections.<View>emptyList() : views(stack.peek().get().getWindow().getDecorView())) {
            ShadowVideoView video = v instanceof VideoView && v.isShown() ? shadowOf((VideoView) v) : null;
            if (video == null || video.getVideoURIString() == null) {
                continue;
            }
            if (!videoStarts.containsKey(v)) {
                videoStarts.put(v, SystemClock.uptimeMillis());
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoURIString()), new ShadowMediaPlayer.MediaInfo(2000, 0));
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(video.getVideoURIString());
                player.prepare();
                video.getOnPreparedListener().onPrepared(player);
            } else if (video.getCurrentVideoState() == ShadowVideoView.START && SystemClock.uptimeMillis() - videoStarts.get(v) >= 2000) {
                video.getOnCompletionListener().onCompletion(null);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private View find(String name) {
        int id = id(name);
        View v = shownDialog() != null ? shownDialog().findViewById(id) : null;
        if (v == null) {
            v = stack.peek().get().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return v;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static int id(String name) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name.replace("android:", ""), "id", name.startsWith("android:") ? "android" : pkg);
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Prints the screen (activity, shown fragments, texts with their view ids) and saves its PNG. */
    private void show(String step) throws Exception {
        Activity top = stack.peek().get();
        StringBuilder out = new StringBuilder("\n== [" + step + "] " + top.getClass().getName());
        List<Fragment> fragments = top instanceof FragmentActivity ? ((FragmentActivity) top).getSupportFragmentManager().getFragments() : null;
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isVisible()) {
                    out.append(" / ").append(f.getClass().getName());
                }
            }
        }
        View root = shownDialog() != null ? shownDialog().getWindow().getDecorView() : top.getWindow().getDecorView();
        out.append(root == top.getWindow().getDecorView() ? "" : " + dialog");
        for (View v : views(root)) {
            String name = v.getId() != View.NO_ID && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.isClickable() && !name.equals("-") ? "(clickable)" : null;
            if (v.isShown() && v.getGlobalVisibleRect(new Rect()) && text != null && text.length() > 0) {
                out.append("\n  ").append(name).append(": ").append(text.toString().replace('\n', ' '));
            }
        }
        File png = new File("target/host", String.format("%02d-%s.png", ++screens, top.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        if (root != screen) {
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            canvas.drawColor(0x80000000);
            root.draw(canvas);
        }
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        System.out.println(out.append("\n  png: ").append(png.getPath()));
    }
}
