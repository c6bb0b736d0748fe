package com.belvilor.equipbid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.activities.AssignedCompaniesListingActivity;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.activities.LoginActivity;

import org.robolectric.Robolectric;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared steps of the auction, report and notification tests: sign in as a user would, find rows. */
public abstract class AuctionsTestBase extends AppTestBase {

    /** Signs admin@ (owner of company 1) in from the launcher and picks company 1; returns home. */
    protected HomeActivity signInToHome() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        type(login, R.id.et_email, "admin@equipbid.test");
        type(login, R.id.et_password, "Admin#2024");
        click(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity companies = next(login, AssignedCompaniesListingActivity.class);
        View row = row(companies.findViewById(R.id.recyclerview), "Belvilor Auctions");
        assertTrue(row.findViewById(R.id.selectCompany).performClick());
        await(() -> loginPreference().getString("user_role", null) != null);
        return next(companies, HomeActivity.class);
    }

    /** Lays the list out and returns the row showing this text, waiting for it to come. */
    protected View row(RecyclerView list, String text) {
        View[] found = new View[1];
        await(() -> (found[0] = findRow(list, text)) != null);
        return found[0];
    }

    /** Lays the list out (tall enough for a page of rows) and returns the row showing this text. */
    protected static View findRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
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

    /**
     * Sets the backend up directly, as the signed-in user in company 1 (form fields as name, value
     * pairs); returns the reply body.
     */
    protected String api(String method, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + loginPreference().getString("access_token", null))
                .header("company-id", "1")
                .method(method, method.equals("GET") ? null : body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
