/*
 * Runs the add-lot screen. It reads auction details from the launching intent and builds a tabbed
 * pager that starts with an options page. It fetches the user's lot-creation stats from the server
 * and shows a per-lot countdown as a coloured progress bar. onCreate reads the extras, then
 * initViews builds the pager and calls AddLotsUserStats. Only the first successful response starts
 * the timer, through startTimer. Fragments then drive the shared timer state (time, handler,
 * myRunnable, mCountDownTimer, allowedMinsFromApi) through notifyTimer, notifyNewLotFragmentLoad
 * and statVisibility, and resetTimer stops it.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvilor.equipbid.LotValidationListener;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.ViewPagerAdapter;
import com.belvilor.equipbid.adapters.ViewPagerFixed;
import com.belvilor.equipbid.fragments.AddLotFragment;
import com.belvilor.equipbid.fragments.OptionsFragment;
import com.belvilor.equipbid.listeners.StatsViewVisibility;
import com.belvilor.equipbid.models.AddLotsUserStatsResponse;
import com.belvilor.equipbid.models.AdditionalDetail;
import com.belvilor.equipbid.models.Category;
import com.belvilor.equipbid.models.Tag;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the fragment callback interfaces so that pages can reset or restart the lot timer and
 * hide or show the stats strip.
 */
public class AddLotsActivity extends AppCompatActivity implements AddLotFragment.NotifyTimerUpdate, StatsViewVisibility {
    private static final String TAG = "AddLotsActivity";
    public ViewPagerAdapter adapter;
    public ViewPagerFixed viewPager;
    public TabLayout tabLayout;
    LinearLayout progressContainer;
    Call<AddLotsUserStatsResponse> userStatsCall;
    ProgressDialog progressDialog;
    ApiInterface apiInterface;
    SharedPreferences.Editor editor, fieldsEditor;
    SharedPreferences sharedPreferences, fieldsSP;
    TextView perHour, perDayGoal, rank;
    ImageView updateBtn, userImage, starImage;
    ProgressBar userProgressBar, userProgressBarWhite;
    LinearLayout statsContainer;
    RelativeLayout imageHolder;
    /**
     * Auction values copied from the intent extras in onCreate and forwarded unchanged to the
     * options page as arguments.
     */
    String auctionID = null;
    String auctionNo = null;
    String auctionTitle = null;
    int lotNumber;
    boolean auctionCreated = false;
    boolean uploadingContinue = false;
    List<Boolean> fieldsArray = new ArrayList<>();
    List<Tag> tagList = new ArrayList<>();
    List<Category> categoryList = new ArrayList<>();
    List<AdditionalDetail> additionalDetailList = new ArrayList<>();
    String access_token, companyID;
    /**
     * Percentage shown on the progress bar, raised by one on each handler step. Once it passes 100
     * the runnable switches from filling to blinking.
     */
    int time = 0;
    Runnable myRunnable;
    Handler handler;
    /**
     * Set to true by the update button, so later stat reloads refresh only the labels and do not
     * start a second timer.
     */
    Boolean lotUpdateFlag = false;
    /**
     * Minutes per lot from the first successful stats response. Zero means no timer has been
     * configured, and both restart paths skip restarting in that case.
     */
    float allowedMinsFromApi = 0;
    /**
     * Seconds between two one-percent steps, computed in startTimer.
     */
    float gap = 0f;
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lots);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Assumes the intent carries extras. A missing key gives the Bundle default: null for
        // strings, 0 for lotNo and false for the flags.
        auctionID = getIntent().getExtras().getString("auction_id");
        auctionNo = getIntent().getExtras().getString("auction_no");
        auctionTitle = getIntent().getExtras().getString("auction_title");
        lotNumber = getIntent().getExtras().getInt("lotNo");
        auctionCreated = getIntent().getExtras().getBoolean("auction_created");
        uploadingContinue = getIntent().getExtras().getBoolean("uploading_continue");
        // Must run before the listener below is attached, because updateBtn is only found inside
        // initViews.
        initViews();

        // Re-fetches the stats on demand. The flag keeps that response from restarting the
        // countdown.
        updateBtn.setOnClickListener(view -> {
            lotUpdateFlag = true;
            AddLotsUserStats();
        });
    }

    private void initViews() {
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The token and company id come from the login preferences, with Constants.NULL as the
        // fallback when absent.
        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);
        // Replaces the static AddLotsFragments list with a new empty one each time this screen is
        // created.
        AppClass.AddLotsFragments = new ArrayList<>();
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, tabLayout);

        Bundle bundle = new Bundle();
        bundle.putString("auction_id", auctionID);
        bundle.putString("auction_no", auctionNo);
        bundle.putString("auction_title", auctionTitle);
        bundle.putInt("lotNo", lotNumber);
        bundle.putBoolean("auction_created", auctionCreated);

        // When continuing an upload, the four serialized lists from the intent are passed through
        // to the options page as they are. Otherwise the fieldsPreference store is cleared of
        // every entry before a fresh session.
        if (uploadingContinue) {
            ArrayList fieldsArrayList = (ArrayList) getIntent().getExtras().getSerializable("fields_array");
            ArrayList tagsArrayList = (ArrayList) getIntent().getExtras().getSerializable("tagsArray");
            ArrayList categoryArrayList = (ArrayList) getIntent().getExtras().getSerializable("categoryArray");
            ArrayList additionalArrayList = (ArrayList) getIntent().getExtras().getSerializable("additionalDetailArray");

            bundle.putBoolean("uploading_continue", uploadingContinue);
            bundle.putSerializable("fields_array", fieldsArrayList);
            bundle.putSerializable("tagsArray", tagsArrayList);
            bundle.putSerializable("categoryArray", categoryArrayList);
            bundle.putSerializable("additionalDetailArray", additionalArrayList);
        } else {
            fieldsSP = getSharedPreferences("fieldsPreference", MODE_PRIVATE);
            fieldsEditor = fieldsSP.edit();
            fieldsEditor.clear();
            fieldsEditor.commit();
            fieldsEditor.apply();
        }

        OptionsFragment optionsFragment = new OptionsFragment();
        optionsFragment.setArguments(bundle);
        // The options page is the only page added here, under the tab title "Options".
        adapter.addFragment(optionsFragment, "Options");

        viewPager.setAdapter(adapter);
        // Called after setAdapter so that TabLayout builds its tabs from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        perHour = findViewById(R.id.per_hour);
        perDayGoal = findViewById(R.id.per_day_goal);
        rank = findViewById(R.id.rank);
        userImage = findViewById(R.id.profile_image);
        starImage = findViewById(R.id.star_image);
        userProgressBar = findViewById(R.id.progress_bar);

        statsContainer = findViewById(R.id.stats_container);
        updateBtn = findViewById(R.id.update_btn);
        imageHolder = findViewById(R.id.image_holder);

        userProgressBarWhite = findViewById(R.id.progress_bar_white);
        progressContainer = findViewById(R.id.progressContainer);
        // Called last because the response callback writes into the stat views found just above.
        AddLotsUserStats();
    }

    /**
     * Shows a non-cancelable progress dialog and enqueues the stats request asynchronously.
     * Retrofit on Android delivers the callbacks on the main thread, so they can touch views
     * directly.
     */
    private void AddLotsUserStats() {
        apiInterface = ApiClient.getApiClient();
        progressDialog.show();
        userStatsCall = apiInterface.getUserAddLotStats("Bearer " + access_token, companyID);

        userStatsCall.enqueue(new Callback<AddLotsUserStatsResponse>() {
            @Override
            public void onResponse(Call<AddLotsUserStatsResponse> call, Response<AddLotsUserStatsResponse> response) {
                // The success path dismisses only while the activity is not finishing. The failure
                // path dismisses unconditionally.
                if (!isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The body is null for non-2xx responses. In that case nothing is shown apart from
                // the dialog being dismissed.
                AddLotsUserStatsResponse addLotsUserStatsResponse = response.body();
                if (addLotsUserStatsResponse != null) {
                    if (addLotsUserStatsResponse.getStatus().equalsIgnoreCase("success")) {
                        if (addLotsUserStatsResponse.getAddLotsUserStats() != null) {
                            userProgressBar.setVisibility(View.VISIBLE);
                            statsContainer.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext()).load(addLotsUserStatsResponse.getAddLotsUserStats().getImageUrl()).into(userImage);
                            if (addLotsUserStatsResponse.getAddLotsUserStats().isBadge()) {
                                starImage.setVisibility(View.VISIBLE);
                            }
                            // Maps the border colour name to a tint on the image holder. Any value
                            // other than green, red or yellow leaves the tint unchanged.
                            switch (addLotsUserStatsResponse.getAddLotsUserStats().getBorderColor()) {
                                case "green":
                                    imageHolder.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_green_500)));
                                    break;
                                case "red":
                                    imageHolder.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_red_500)));
                                    break;
                                case "yellow":
                                    imageHolder.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_yellow_600)));
                                    break;
                            }
                            perDayGoal.setText(addLotsUserStatsResponse.getAddLotsUserStats().getPerDay());
                            perHour.setText(addLotsUserStatsResponse.getAddLotsUserStats().getPerHour());
                            rank.setText(addLotsUserStatsResponse.getAddLotsUserStats().getRank());
                            // Only the first load starts the timer. For example, a value of "2.5"
                            // stores 2.5 and starts a 2.5-minute countdown. parseFloat throws
                            // NumberFormatException if the value is not numeric.
                            if (!lotUpdateFlag) {
                                allowedMinsFromApi = Float.parseFloat(addLotsUserStatsResponse.getAddLotsUserStats().getAllowedMinutesPerLot());
                                startTimer(Float.parseFloat(addLotsUserStatsResponse.getAddLotsUserStats().getAllowedMinutesPerLot()));
                            }
                        } else {
                            Toast.makeText(AddLotsActivity.this, "Not Data Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddLotsActivity.this, addLotsUserStatsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<AddLotsUserStatsResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddLotsActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing when minutes is zero or negative. Otherwise it runs two clocks side by side: a
     * CountDownTimer that shows a warning toast at the end, and a handler loop that fills the
     * progress bar one percent at a time.
     */
    private void startTimer(float minutes) {
        if (minutes > 0) {
            // A one-element array is used so that the anonymous timer can write the remaining time
            // back. For example, 2.5 minutes gives 150000 ms.
            final float[] milliSec = {60000 * minutes};
            mCountDownTimer = new CountDownTimer((long) milliSec[0], 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    milliSec[0] = (int) millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    Toast.makeText(AddLotsActivity.this, "You are taking too long to create a Lot", Toast.LENGTH_LONG).show();
                }
            };
            mCountDownTimer.start();

            // delay in seconds between each 1% step of the progress bar
            gap = ((minutes * 60) / 100);
            handler = new Handler();
            myRunnable = () -> {
                // Colour bands by percentage: 0–24 light green, 25–49 yellow, 50–74 orange, 75–100
                // red.
                if (time <= 100) {

                    userProgressBar.setProgress(time);

                    if (time >= 75) {
                        userProgressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_red_600)));

                    } else if (time < 75 && time >= 50) {
                        userProgressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_orange_500)));

                    } else if (time < 50 && time >= 25) {
                        userProgressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_yellow_500)));

                    } else if (time < 25 && time >= 0) {
                        userProgressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_light_green_A700)));

                    } else {
                        userProgressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_light_green_A700)));
                    }
                    time++;

                    // The runnable reschedules itself, so the loop continues until resetTimer or
                    // onDestroy removes it.
                    handler.postDelayed(myRunnable, (long) (gap * 1000));
                    Log.d("gap", String.valueOf(gap * 1000));
                    Log.d("time", String.valueOf(time));
                } else {
                    // time is up: blink between the normal and the white progress bar
                    if (userProgressBar.getVisibility() == View.VISIBLE) {
                        userProgressBar.setVisibility(View.GONE);
                        userProgressBarWhite.setVisibility(View.VISIBLE);
                    } else if (userProgressBarWhite.getVisibility() == View.VISIBLE) {
                        userProgressBarWhite.setVisibility(View.GONE);
                        userProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        handler.removeCallbacks(myRunnable);
                    }
                    handler.postDelayed(myRunnable, 1000);
                }
            };
            // The first step runs only after one gap, so the bar reaches 0 percent after, for
            // example, 1.5 seconds rather than immediately.
            handler.postDelayed(myRunnable, (long) (gap * 1000));
        }
    }

    /**
     * Lets callers switch the pager to another page, with or without animation.
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_lots, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The done action in the toolbar goes through the same editing check as confirmation.
        if (id == R.id.action_done) {
            confirmation();
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * If the current page is a LotValidationListener that reports editing, the timer is reset and
     * a local "TRIGGER_DONE" broadcast is sent within this app's process. Otherwise, including
     * when the page does not implement the interface, the activity finishes.
     */
    public void confirmation() {
        Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
        LotValidationListener listener = currentFragment instanceof LotValidationListener
                ? (LotValidationListener) currentFragment
                : null;
        if (listener != null && listener.isEditing()) {
            resetTimer();
            Intent intent = new Intent();
            intent.setAction("TRIGGER_DONE");
            LocalBroadcastManager.getInstance(AddLotsActivity.this).sendBroadcast(intent);

        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
        // Logs the editing state, which Gson serializes as true or false.
        Log.v(getClass().getSimpleName(), new Gson().toJson(
                currentFragment instanceof LotValidationListener
                        && ((LotValidationListener) currentFragment).isEditing()));
        // Only a page that is editing triggers the confirmation dialog. Any other page leaves
        // through the normal back behaviour.
        if (currentFragment instanceof LotValidationListener && ((LotValidationListener) currentFragment).isEditing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // This empty message is replaced by the setMessage call in the chain below.
            builder.setMessage("");
            builder.setTitle("Discard Changes")
                    .setMessage("You have unsaved changes in this lot. Do you want to save these changes?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Yes" only closes the dialog, so the user stays on the screen.
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Discard Changes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Calls the superclass directly to skip this override's editing check,
                            // so the activity actually leaves.
                            AddLotsActivity.super.onBackPressed();

                        }
                    })
                    .show();

        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void notifyTimer(Boolean reset) {
        if (reset) {
            resetTimer();
        }
    }

    @Override
    public void notifyNewLotFragmentLoad(Boolean flag) {
        if (flag) {
            if (allowedMinsFromApi != 0) {
                time = 0;
                startTimer(allowedMinsFromApi);
            }
        }
    }

    /**
     * Requires all three timer objects, so it does nothing before the first startTimer. It also
     * does nothing on a second call, since mCountDownTimer is nulled, until startTimer runs again.
     * It resets the bar to 0 and visible and stops the handler loop.
     */
    public void resetTimer() {
        if (mCountDownTimer != null && handler != null && myRunnable != null) {

            mCountDownTimer.cancel();
            mCountDownTimer = null;

            userProgressBar.setProgress(0);
            time = 0;
            userProgressBarWhite.setVisibility(View.GONE);
            userProgressBar.setVisibility(View.VISIBLE);
            handler.removeCallbacks(myRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void statVisibility(Boolean flag) {
        if (flag) {
            progressContainer.setVisibility(View.GONE);
            statsContainer.setVisibility(View.GONE);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        } else {
            resetTimer();
            if (allowedMinsFromApi != 0) {
                time = 0;
                startTimer(allowedMinsFromApi);
            }
            progressContainer.setVisibility(View.VISIBLE);
            statsContainer.setVisibility(View.VISIBLE);
        }
    }
}
