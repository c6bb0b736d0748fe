package com.belvilor.equipbid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.activities.AssignedCompaniesListingActivity;
import com.belvilor.equipbid.activities.AuctionsListingActivity;
import com.belvilor.equipbid.activities.CreateAuctionActivity;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.activities.LotsListingActivity;
import com.belvilor.equipbid.models.LotDB;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the lot tests: sign in as a user would, go on or off line, find views, make photos. */
public abstract class LotsTestBase extends AppTestBase {
    /** A 1x1 PNG: what a camera or gallery file holds here. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** Signs staff@ in from the launcher and picks company 1; returns the home screen. */
    protected HomeActivity signInToHome() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        type(login, R.id.et_email, "staff@equipbid.test");
        type(login, R.id.et_password, "Staff#2024");
        click(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity companies = next(login, AssignedCompaniesListingActivity.class);
        assertTrue(row(companies.findViewById(R.id.recyclerview), "Belvilor Auctions").findViewById(R.id.selectCompany).performClick());
        await(() -> loginPreference().getString("user_role", null) != null);
        return next(companies, HomeActivity.class);
    }

    /** Home -> existing auctions -> the auction's lots -> add: returns the screen once its first lot tab is open. */
    protected AddLotsActivity addLotsTo(String auction) {
        HomeActivity home = signInToHome();
        click(home, R.id.existingAuction);
        Activity auctions = next(home, AuctionsListingActivity.class);
        assertTrue(row(auctions.findViewById(R.id.recyclerview), auction).performClick());
        LotsListingActivity lots = next(auctions, LotsListingActivity.class);
        await(() -> findRequest("GET /api/v1/auction/") != null);
        click(lots, R.id.btn_addLots);
        AddLotsActivity add = next(lots, AddLotsActivity.class);
        await(() -> add.adapter.getCount() == 2 && page(add, 1) != null);
        return add;
    }

    /** With no network: Home -> create auction -> "continue in offline mode" -> the auction form -> add lots. */
    protected AddLotsActivity offlineAuction(HomeActivity home, String number, String title, String firstLot) {
        setOnline(false);
        click(home, R.id.createAuction);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(offline.getWindow().getDecorView(), "No internet available. Do you want to continue in offline mode?"));
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity create = next(home, CreateAuctionActivity.class);
        type(create, R.id.et_auctionNo, number);
        type(create, R.id.et_auctionTitle, title);
        type(create, R.id.et_lotNo, firstLot);
        click(create, R.id.createLots);
        return next(create, AddLotsActivity.class);
    }

    /** Picks a gallery photo on a lot form, handed back as the system picker does. */
    protected void pickFromGallery(Activity activity, View form, File photo) {
        assertTrue(form.findViewById(R.id.btn_gallery).performClick());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The add-lots screen's tab at this index (0 is the options). */
    protected static View page(AddLotsActivity add, int index) {
        return add.adapter.getItem(index).getView();
    }

    /** The lot number in the tab's title. */
    protected static EditText tabTitle(AddLotsActivity add, int index) {
        return add.tabLayout.getTabAt(index).getCustomView().findViewById(R.id.tabTitle);
    }

    /** A lot as a tab keeps it on the device. */
    protected static LotDB storedLot(int lotNo, String auctionId, String auctionNo) {
        LotDB lot = new LotDB();
        lot.setLot_no(lotNo);
        lot.setAuction_id(auctionId);
        lot.setAuction_no(auctionNo);
        lot.setAuction_title("Barn Finds");
        lot.setCompany_id("1");
        lot.setTitle("Milk Can");
        lot.setDescription("Steel, dented");
        lot.setStart_price(12.5f);
        lot.setTax(1);
        lot.setQuantity(2);
        lot.setSellerId("S-9");
        lot.setStatus(1);
        lot.setCategory(4);
        lot.setCount(0);
        lot.setPicture_only(0);
        lot.setUpc("");
        lot.setLocation("Barn");
        lot.setModel("");
        lot.setBrand("Dairy Co");
        lot.setColor("");
        lot.setDimension("");
        lot.setAdditonal_details("1__,__4");
        lot.setLot_images("[{\"image\":\"file:///can.png\",\"type\":\"uri\",\"imageNumber\":\"0\"}]");
        return lot;
    }

    /** The device's network: connected, or none at all. */
    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lays the list out and waits for the row showing this text. */
    protected View row(RecyclerView list, String text) {
        View[] found = new View[1];
        await(() -> {
            layout(list);
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = hasText(list.getChildAt(i), text) ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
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

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The value of a text part of a multipart request body. */
    protected static String part(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(body);
        assertTrue(name + " not in " + body, m.find());
        return m.group(1);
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
}
