package com.belvilor.equipbid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.activities.AssignedCompaniesListingActivity;
import com.belvilor.equipbid.activities.EditPalletLotActivity;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.activities.LotsListingActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared steps of the pallet-lot and scanning tests: sign in and reach a screen as a user would,
 * find list rows, hand results and picked images to the screen that asked, read what was stored.
 */
public abstract class PalletTestBase extends AppTestBase {

    /** Signs staff@ in from the launcher and picks company 1; returns the home screen. */
    protected HomeActivity signInToHome() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        type(login, R.id.et_email, "staff@equipbid.test");
        type(login, R.id.et_password, "Staff#2024");
        click(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity companies = next(login, AssignedCompaniesListingActivity.class);
        View row = row(companies.findViewById(R.id.recyclerview), "Belvilor Auctions");
        assertTrue(row.findViewById(R.id.selectCompany).performClick());
        await(() -> loginPreference().getString("user_role", null) != null);
        return next(companies, HomeActivity.class);
    }

    /** Taps an entry of the list dialog shown last. */
    protected static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    /** How many requests whose "METHOD path" starts with this the backend has received. */
    protected long count(String methodAndPath) {
        return server.requests().stream().filter(r -> r.toString().startsWith(methodAndPath)).count();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A small PNG in the app's cache, as a picker or camera would hand over. */
    protected File image(String name) throws IOException {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    protected static void deliver(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Answers the picker that the screen opened last with this image. */
    protected static void pick(Activity activity, File image) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
    }

    /** The backend's reply to a GET of the signed-in user, for checking what was stored. */
    protected String get(String path) {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + loginPreference().getString("access_token", null))
                .header("company-id", loginPreference().getString("companyID", null)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** From the home screen: the lot list, then the pallet lot 5 of the seed in its editor. */
    protected EditPalletLotActivity openPalletLot(HomeActivity home) {
        click(home, R.id.existingLot);
        Activity lots = next(home, LotsListingActivity.class);
        assertTrue(row(lots.findViewById(R.id.recyclerview), "Pallet of Kitchen Returns").performClick());
        return next(lots, EditPalletLotActivity.class);
    }

    /** Waits for the list row showing this text and returns it. */
    protected View row(RecyclerView list, String text) {
        View[] found = new View[1];
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static boolean hasText(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
