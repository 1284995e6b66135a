package com.selratia.yjs.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

import server.BackendServer;

/** Starts the stand-in backend before a test and stops it after; waits for the app's answers on the main looper. */
public class Backend extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() {
        // the app's EventBus outlives a test: start each one with no subscribers left from the last
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        server = BackendServer.start();
    }

    @Override
    protected void after() {
        server.stop();
        // let this test's requests end now, so none answers into the next test's screens
        okhttp3.Dispatcher calls = com.lzy.okhttputils.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (long end = System.currentTimeMillis() + 5000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads, then post back). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
