package com.belvilor.equipbid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilor.equipbid.activities.AssignedCompaniesListingActivity;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.database.LotDAO;
import com.belvilor.equipbid.models.LotDB;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import equipbid.backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Each test gets the backend stand-in on a free port of this machine, with the app's settings
 * pointed at it, and the app created from the manifest by Robolectric. Below: the steps the tests
 * share (sign in as a user does, find rows and text, hand in results and photos, go off line).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A 1x1 PNG: what a camera or gallery file holds here. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    protected BackendServer server;
    private HttpServer relay;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        pointAppAt(server);
    }

    @After
    public void stopBackend() {
        // The app's calls still on their way are answered within this test, not into the next one.
        await(() -> appCallsInFlight() == 0);
        if (relay != null) {
            relay.stop(0);
        }
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    static void pointAppAt(BackendServer server) {
        System.setProperty("equipbid.base_url", server.baseUrl());
        System.setProperty("equipbid.upc_url", server.baseUrl() + "prod/v1/lookup");
        System.setProperty("equipbid.keepa_url", server.baseUrl() + "product");
        System.setProperty("equipbid.keepa_image_url", server.baseUrl() + "images/I/");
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

    /** The calls the app's Retrofit clients (retrofit.ApiClient) have running or waiting. */
    private static int appCallsInFlight() {
        int calls = 0;
        for (String name : new String[]{"retrofit", "retrofitRx"}) {
            try {
                Field field = ApiClient.class.getDeclaredField(name);
                field.setAccessible(true);
                Retrofit retrofit = (Retrofit) field.get(null);
                if (retrofit != null) {
                    Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
                    calls += dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return calls;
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

    /** How many requests whose "METHOD path" starts with this the backend has received. */
    protected long count(String methodAndPath) {
        return server.requests().stream().filter(r -> r.toString().startsWith(methodAndPath)).count();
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

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + view, view.performClick());
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("not clickable: " + view, view.performClick());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The error a text field's layout shows, or null. */
    protected static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** The sign-in screen as the launcher opens it. */
    protected LoginActivity launchLogin() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /** Starts the app from its launcher and signs in as a user does; returns the company list. */
    protected AssignedCompaniesListingActivity signIn(String email, String password) {
        LoginActivity login = launchLogin();
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        await(() -> loginPreference().getBoolean("is_login", false));
        return next(login, AssignedCompaniesListingActivity.class);
    }

    /** Signs in from the launcher and picks the company as a user does; returns the home screen. */
    protected HomeActivity signIn(String email, String password, String company) {
        return pickCompany(signIn(email, password), company);
    }

    /** Picks a company from the company list once the user's role is in; returns the home screen. */
    protected HomeActivity pickCompany(AssignedCompaniesListingActivity companies, String company) {
        await(() -> loginPreference().contains("user_role"));
        click(row(companies.findViewById(R.id.recyclerview), company), R.id.selectCompany);
        return next(companies, HomeActivity.class);
    }

    /** Taps a drawer entry of the home screen. */
    protected static void drawer(HomeActivity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(itemId).isVisible());
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
    }

    /** Fills the auction form (number, title, first lot number) and taps create. */
    protected static void fillAuction(Activity create, String number, String title, String firstLot) {
        type(create, R.id.et_auctionNo, number);
        type(create, R.id.et_auctionTitle, title);
        type(create, R.id.et_lotNo, firstLot);
        click(create, R.id.createLots);
    }

    /** Lays the list out and waits for the row showing this text. */
    protected View row(RecyclerView list, String text) {
        View[] found = new View[1];
        await(() -> (found[0] = findRow(list, text)) != null);
        return found[0];
    }

    /** Lays the list out and returns the row showing this text, or null. */
    protected static View findRow(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lays a view out on a phone's width, tall enough for a page of list rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The first view under root (itself included) that passes the test, or null. */
    protected static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static boolean hasText(View root, String text) {
        return find(root, v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) != null;
    }

    /** Opens the row's menu and picks this entry. */
    protected static void chooseFromRowMenu(View row, int item) {
        click(row, R.id.menu_icon);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Taps an entry of the list dialog shown last. */
    protected static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** The code button, a type from its list, then the code typed into that type's dialog. */
    protected static void enterCode(View root, int type, int field, String code) {
        click(root, R.id.btnCode);
        choose(type);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(field)).setText(code);
        assertTrue(dialog.findViewById(R.id.conti).performClick());
    }

    /** A finger's tap at this point of the view. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** "label=value" of each bar the chart shows, left to right. */
    protected static List<String> bars(BarChart chart) {
        List<String> bars = new ArrayList<>();
        for (BarEntry e : chart.getData().getDataSets().get(0).getEntries()) {
            bars.add(chart.getXAxis().getValueFormatter().getFormattedValue(e.getX()) + "=" + (int) e.getY());
        }
        return bars;
    }

    /** What pulling the list down does. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The device's network: connected, or none at all. */
    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Writes a photo file as the camera or the gallery leaves it. */
    protected File photo(String name) {
        File file = new File(context().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Picks a gallery photo on a form, handed back as the system picker does. */
    protected static void pickFromGallery(Activity activity, View form, File photo) {
        click(form, R.id.btn_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    protected static void deliver(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The lots kept on the device (offline, or while uploading). */
    protected List<LotDB> storedLots() {
        LotDAO dao = new LotDAO(context());
        List<LotDB> rows = dao.getAllRecords();
        dao.close();
        return rows;
    }

    /**
     * From now on the app reaches the backend through a relay that holds the first "METHOD path"
     * request for two seconds, so that requests sent after it are answered first.
     */
    protected void holdFirst(String methodAndPath) throws IOException {
        AtomicBoolean held = new AtomicBoolean();
        relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.createContext("/", exchange -> {
            if ((exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()).equals(methodAndPath) && held.compareAndSet(false, true)) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + exchange.getRequestURI().toString().substring(1)).openConnection();
            connection.setRequestMethod(exchange.getRequestMethod());
            exchange.getRequestHeaders().forEach((name, values) -> values.forEach(value -> connection.addRequestProperty(name, value)));
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 0) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body);
            }
            int status = connection.getResponseCode();
            byte[] reply = (status < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        relay.start();
        System.setProperty("equipbid.base_url", "http://localhost:" + relay.getAddress().getPort() + "/");
    }

    /**
     * Asks the backend directly, as the signed-in user in the chosen company (form fields as name,
     * value pairs); returns the reply body.
     */
    protected String api(String method, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + loginPreference().getString("access_token", null))
                .header("company-id", loginPreference().getString("companyID", null))
                .method(method, method.equals("GET") ? null : body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
