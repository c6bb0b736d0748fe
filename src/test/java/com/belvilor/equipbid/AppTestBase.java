package com.belvilor.equipbid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import equipbid.backend.BackendServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Each test gets the backend stand-in on a free port of this machine, with the app's settings
 * pointed at it, and the app created from the manifest by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        pointAppAt(server);
    }

    @After
    public void stopBackend() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    static void pointAppAt(BackendServer server) {
        System.setProperty("equipbid.base_url", server.baseUrl());
        System.setProperty("equipbid.upc_url", server.baseUrl() + "prod/v1/lookup");
        System.setProperty("equipbid.keepa_url", server.baseUrl() + "product");
        // Retrofit hands replies to the main thread only on a VM that calls itself Dalvik, as a
        // device's does; the host's JVM does not, so Retrofit is told once, as on a device.
        // OkHttp is set up first, so that it keeps the JVM's own TLS.
        new OkHttpClient();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences loginPreference() {
        return context().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (replies from the backend come in between). */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the backend has received a request whose "METHOD path" starts with this. */
    protected BackendServer.Recorded awaitRequest(String methodAndPath) {
        await(() -> findRequest(methodAndPath) != null);
        return findRequest(methodAndPath);
    }

    protected BackendServer.Recorded findRequest(String methodAndPath) {
        List<BackendServer.Recorded> found = server.requests().stream()
                .filter(r -> r.toString().startsWith(methodAndPath)).collect(Collectors.toList());
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    protected void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that the given one started last, created and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + view, view.performClick());
    }
}
