package com.selratia.yjs.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lzy.okhttputils.OkHttpUtils;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.TimePickerDialog;
import com.selratia.yjs.testing.Backend;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import net.simonvt.numberpicker.NumberPicker;
import okhttp3.OkHttpClient;
import server.BackendServer;

/**
 * The start command's host (README, "Start"): launches the app from the manifest's launcher with the stand-in backend,
 * follows every activity it starts, prints each screen and saves a PNG of it under target/host/, and runs the actions of
 * the file in -Dhost.actions. Not a test of the default run (its name matches no surefire include).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.tencent.mm.opensdk", shadows = AppHost.ShadowViewRenderNodeAnimator.class)
public class AppHost {

    @Rule
    public Backend backend = new Backend();

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<View, Long> videoStarts = new HashMap<>();
    private int screens;
    private int toasts;
    /** Holds the app's requests while an activity's first frame is drawn, as a phone's network is slower than that. */
    private volatile CountDownLatch network = new CountDownLatch(0);

    @Test
    public void run() throws Exception {
        String file = System.getProperty("host.actions");
        List<String> actions = file == null ? Collections.<String>emptyList() : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        ReflectionHelpers.setField(OkHttpUtils.getInstance(), "okHttpClient", client.newBuilder().addInterceptor(chain -> {
            try {
                network.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            return chain.proceed(chain.request());
        }).build());
        start(launchIntent());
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
                (a.length > 2 ? shown(a[1], Integer.parseInt(a[2])) : find(a[1])).performClick();
                break;
            case "child":
                ((ViewGroup) find(a[1])).getChildAt(Integer.parseInt(a[2])).performClick();
                break;
            case "tap":
                for (View v : shownViews()) {
                    if (v instanceof TextView && ((TextView) v).getText().toString().equals(a.length > 2 ? a[1] + " " + a[2] : a[1])) {
                        v.performClick();
                        return;
                    }
                }
                throw new IllegalArgumentException("no text " + a[1] + " on this screen");
            case "type":
                String text = a.length > 2 ? a[2] : "";
                TextView field = a[1].startsWith("#") ? editText(Integer.parseInt(a[1].substring(1))) : (TextView) find(a[1]);
                if (field instanceof EditText) {
                    // as a paste: the cursor stands after the new text while the watchers run
                    Editable editable = ((EditText) field).getText();
                    Selection.setSelection(editable, editable.length());
                    editable.replace(0, editable.length(), text);
                } else {
                    field.setText(text);
                }
                break;
            case "sms":
                ((EditText) find(a[1])).setText(BackendServer.lastSmsCode(a[2]));
                break;
            case "row": {
                View list = list(a[1]);
                int n = Integer.parseInt(a[2]);
                if (list instanceof AbsListView) {
                    AbsListView lv = (AbsListView) list;
                    int position = n + (lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0);
                    lv.setSelection(position);
                    frames(100);
                    lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getItemIdAtPosition(position));
                } else {
                    RecyclerView rv = (RecyclerView) list;
                    int position = n + (rv.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount() : 0);
                    rv.scrollToPosition(position);
                    frames(100);
                    rv.findViewHolderForAdapterPosition(position).itemView.performClick();
                }
                break;
            }
            case "scroll": {
                View list = list(a[1]);
                if (list instanceof AbsListView) {
                    AbsListView lv = (AbsListView) list;
                    lv.smoothScrollToPosition(a[2].equals("end") ? lv.getCount() - 1 : Integer.parseInt(a[2]));
                } else {
                    RecyclerView rv = (RecyclerView) list;
                    int position = a[2].equals("end") ? rv.getAdapter().getItemCount() - 1 : Integer.parseInt(a[2]);
                    rv.smoothScrollToPosition(position);
                    frames(1000);
                    // a list laid out whole inside a scroll view: the scroll view brings the row into view
                    View row = rv.findViewHolderForAdapterPosition(position) != null ? rv.findViewHolderForAdapterPosition(position).itemView : null;
                    if (row != null) {
                        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
                    }
                }
                frames(1000);
                View holder = a[1].equals("-") ? null : find(a[1]);
                if (a[2].equals("end") && holder instanceof PullToRefreshBase && ((PullToRefreshBase<?>) holder).getMode().showFooterLoadingLayout()) {
                    drag(holder, -600); // a list that loads its next page when pulled up at its end
                }
                break;
            }
            case "page": {
                String[] p = a[2].split("\\s+");
                ((ViewPager) (p.length > 1 ? shown(a[1], Integer.parseInt(p[1])) : find(a[1]))).setCurrentItem(Integer.parseInt(p[0]));
                frames(500);
                break;
            }
            case "refresh": {
                View v = find(a[1]);
                if (v instanceof SwipeRefreshLayout) {
                    ReflectionHelpers.callInstanceMethod(v, "setRefreshing", ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, true));
                } else if (v instanceof PtrFrameLayout) {
                    ((PtrFrameLayout) v).autoRefresh();
                } else {
                    drag(v, 600);
                }
                frames(1000);
                break;
            }
            case "select": {
                View v = find(a[1]);
                if (v instanceof NumberPicker) {
                    NumberPicker picker = (NumberPicker) v;
                    ReflectionHelpers.callInstanceMethod(picker, "setValueInternal", ClassParameter.from(int.class, picker.getMinValue() + Integer.parseInt(a[2])), ClassParameter.from(boolean.class, true));
                } else {
                    ((AdapterView<?>) v).setSelection(Integer.parseInt(a[2]));
                }
                frames(100);
                break;
            }
            case "date": {
                String[] d = a[1].split("-");
                ((DatePickerDialog) topDialog()).date(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
                break;
            }
            case "time": {
                String[] t = a[1].split(":");
                ((TimePickerDialog) topDialog()).hour(Integer.parseInt(t[0])).minute(Integer.parseInt(t[1]));
                break;
            }
            case "grant": {
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                if (request == null) {
                    throw new IllegalArgumentException("no permission request on this screen");
                }
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                break;
            }
            case "rotate":
                RuntimeEnvironment.setQualifiers("+" + a[1]);
                stack.peek().configurationChange();
                break;
            case "install": {
                PackageInfo info = new PackageInfo();
                info.packageName = a[1];
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = a[1];
                info.signatures = new Signature[0];
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
                break;
            }
            case "wxreply": {
                // the WeChat app's login reply, through its SDK channel (as LoginTest plays it)
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = a[1];
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
                MMessageActV2.Args args = new MMessageActV2.Args();
                args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
                args.content = "weixin://sendresp";
                args.token = "com.tencent.mm.openapi.token";
                args.bundle = bundle;
                MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
                break;
            }
            case "scan":
                for (View v : shownViews()) {
                    if (v instanceof QRCodeView) {
                        ((QRCodeView.Delegate) ReflectionHelpers.getField(v, "mDelegate")).onScanQRCodeSuccess(a.length > 2 ? a[1] + " " + a[2] : a[1]);
                        return;
                    }
                }
                throw new IllegalArgumentException("no QR view on this screen");
            case "launch":
                start(launchIntent());
                break;
            case "back": {
                View window = topWindow();
                View target = window != null ? window : top.getWindow().getDecorView();
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "wait":
                frames(Long.parseLong(a[1]));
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

    private static Intent launchIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activities and services the app asked for and drops the finished activities (handing their results back). */
    private void follow() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("\n== service started: " + service + " " + service.getExtras());
            if (service.getComponent() != null && service.getComponent().getPackageName().equals(pkg)) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
        }
        while (true) {
            Activity top = stack.peek().get();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(pkg))) {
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
        network = new CountDownLatch(1);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        frames(20);
        network.countDown();
        settle();
    }

    /** Drags a finger dy pixels over the view (down from its top part, or up from its bottom part), as a pull does. */
    private void drag(View v, int dy) throws Exception {
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = dy > 0 ? v.getHeight() * 0.2f : v.getHeight() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            frames(16);
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Lets the app's requests answer (they post back to the main looper) and the frames they ask for run. */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            ShadowSystemClock.advanceBy(5, TimeUnit.MILLISECONDS);
            runDue();
            Thread.sleep(25);
        }
        playVideos();
    }

    /** Runs the main looper's due tasks, a bounded number, so a view that keeps re-posting itself can't hold the run. */
    private static void runDue() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int n = 0; n < 1000 && !main.isIdle(); n++) {
            main.runOneTask();
        }
    }

    /** Lets that much app time pass, a frame at a time (delayed posts, animations and a shown video run). */
    private void frames(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 16) {
            ShadowSystemClock.advanceBy(Math.min(left, 16), TimeUnit.MILLISECONDS);
            runDue();
            if (left % 96 < 16) {
                playVideos();
                follow();
            }
        }
    }

    /** Plays a shown video: prepared when it is seen (or started), ended after the bundled clip's 2 s of app time. */
    private void playVideos() throws Exception {
        for (View v : stack.isEmpty() ? Collections.<View>emptyList() : views(stack.peek().get().getWindow().getDecorView())) {
            ShadowVideoView video = v instanceof VideoView && v.isShown() ? shadowOf((VideoView) v) : null;
            if (video == null || video.getVideoURIString() == null
                    || video.getOnPreparedListener() == null && video.getCurrentVideoState() != ShadowVideoView.START) {
                continue;
            }
            if (!videoStarts.containsKey(v)) {
                videoStarts.put(v, SystemClock.uptimeMillis());
                if (video.getOnPreparedListener() != null) {
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoURIString()), new ShadowMediaPlayer.MediaInfo(2000, 0));
                    MediaPlayer player = new MediaPlayer();
                    player.setDataSource(video.getVideoURIString());
                    player.prepare();
                    video.getOnPreparedListener().onPrepared(player);
                }
            } else if (video.getCurrentVideoState() == ShadowVideoView.START && SystemClock.uptimeMillis() - videoStarts.get(v) >= 2000
                    && video.getOnCompletionListener() != null) {
                video.getOnCompletionListener().onCompletion(null);
                runDue();
            }
        }
    }

    /** The first view with that id that is shown (on top first), else the first in the top window or the activity. */
    private View find(String name) {
        int id = id(name);
        for (View v : shownViews()) {
            if (v.getId() == id) {
                return v;
            }
        }
        View window = topWindow();
        View v = window != null ? window.findViewById(id) : null;
        if (v == null) {
            v = stack.peek().get().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return v;
    }

    /** The n-th view with that id that is shown on screen. */
    private View shown(String name, int n) {
        int id = id(name);
        List<View> found = new ArrayList<>();
        for (View v : shownViews()) {
            if (v.getId() == id) {
                found.add(v);
            }
        }
        if (found.size() <= n) {
            throw new IllegalArgumentException("no view " + name + " " + n + " on screen (" + found.size() + " shown)");
        }
        return found.get(n);
    }

    private EditText editText(int n) {
        List<EditText> found = new ArrayList<>();
        for (View v : shownViews()) {
            if (v instanceof EditText) {
                found.add((EditText) v);
            }
        }
        return found.get(n);
    }

    /** The list with that id (or within it, as in a pull-to-refresh view); "-" is the first list on screen. */
    private View list(String name) {
        for (View v : name.equals("-") ? shownViews() : views(find(name))) {
            if (v instanceof AbsListView || v instanceof RecyclerView) {
                return v;
            }
        }
        throw new IllegalArgumentException("no list " + name + " on this screen");
    }

    /** The views the user sees: those of the window on top first, then the activity's. */
    private List<View> shownViews() {
        List<View> out = new ArrayList<>();
        View window = topWindow();
        if (window != null) {
            out.addAll(views(window));
        }
        out.addAll(views(stack.peek().get().getWindow().getDecorView()));
        out.removeIf(v -> !v.isShown() || !v.getGlobalVisibleRect(new Rect()));
        return out;
    }

    /** The newest dialog or popup window still showing over the top activity, or null. */
    private View topWindow() {
        Activity top = stack.peek().get();
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(WindowManager.class.getClassLoader(), "android.view.WindowManagerGlobal", "getInstance"), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root != top.getWindow().getDecorView() && root.isShown() && activity(root.getContext()) == top) {
                return root;
            }
        }
        return null;
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The dialog whose window is on top. */
    private Dialog topDialog() {
        return (Dialog) ((android.view.Window) ReflectionHelpers.getField(topWindow(), "mWindow")).getCallback();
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
        View screen = top.getWindow().getDecorView();
        View window = topWindow();
        View root = window != null ? window : screen;
        out.append(window == null ? "" : window.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION ? " + dialog" : " + popup");
        // drawn first: drawing ends a view's pending scroll (a pager's page turn), as a phone's frames do
        File png = new File("target/host", String.format("%02d-%s.png", ++screens, top.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        if (window != null) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            Canvas canvas = new Canvas(bitmap);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(0x80000000);
            }
            canvas.translate(at.left, at.top);
            window.draw(canvas);
        }
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        for (View v : views(root)) {
            String name = v.getId() != View.NO_ID && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.isClickable() && !name.equals("-") ? "(clickable)" : null;
            if (v.isShown() && v.getGlobalVisibleRect(new Rect()) && text != null && text.length() > 0) {
                out.append("\n  ").append(name).append(": ").append(text.toString().replace('\n', ' '));
            }
            if (v.isShown() && v instanceof TextView && ((TextView) v).getError() != null) {
                out.append("\n  ").append(name).append(" error: ").append(((TextView) v).getError());
            }
            if (v.isShown() && v instanceof WebView) {
                ShadowWebView web = shadowOf((WebView) v);
                String page = web.getLastLoadedUrl() != null ? web.getLastLoadedUrl()
                        : web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                        : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
                out.append("\n  ").append(name).append(" web: ").append(page == null ? "" : page.replaceAll("\\s+", " "));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String toast = ShadowToast.getTextOfLatestToast();
            View toastView = ShadowToast.getLatestToast().getView();
            for (View v : toast == null && toastView != null ? views(toastView) : Collections.<View>emptyList()) {
                if (v instanceof TextView && ((TextView) v).length() > 0) {
                    toast = (toast == null ? "" : toast + " ") + ((TextView) v).getText();
                }
            }
            out.append("\n  toast: ").append(toast);
        }
        System.out.println(out.append("\n  png: ").append(png.getPath()));
    }

    /** Ends a started view animator (a circular reveal) after its duration of app time, as a phone's render thread does. */
    @Implements(value = android.view.RenderNodeAnimator.class, isInAndroidSdk = false)
    public static class ShadowViewRenderNodeAnimator {
        @RealObject
        private android.view.RenderNodeAnimator real;
        private boolean scheduled;

        @Implementation
        public void invalidateParent(boolean forceRedraw) {
            reflector(ViewRenderNodeAnimatorReflector.class, real).invalidateParent(forceRedraw);
            if (real.isRunning() && !scheduled) {
                scheduled = true;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (real.isRunning()) {
                        ReflectionHelpers.callInstanceMethod(real, "onFinished");
                    }
                }, real.getStartDelay() + real.getDuration());
            }
        }
    }

    @ForType(android.view.RenderNodeAnimator.class)
    interface ViewRenderNodeAnimatorReflector {
        @Direct
        void invalidateParent(boolean forceRedraw);
    }
}
