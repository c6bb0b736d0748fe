/*
 * Fetches per-auction lot counts for the stored company and draws them as a bar chart, one bar per
 * auction. onCreate builds the views and reads the token and company ID from the login
 * preferences, then starts one asynchronous request. Its callback does one of three things: it
 * passes the returned list to setDataInGraph, it sends the user to LoginActivity when the server
 * reports the session as unauthenticated, or it hides the lots caption and shows a toast. The
 * pending call is kept in a field so onDestroy can cancel it and close the dialog that the
 * cancelled callback leaves open.
 */
package com.belvilor.equipbid.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.AuctionVsLotsStats;
import com.belvilor.equipbid.models.AuctionVsLotsStatsResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.Constants;
import com.belvilor.equipbid.utils.MyValueFormatter;
import com.belvilor.equipbid.utils.VerticalTextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LotsVsAuctionsStatsActivity extends AppCompatActivity {

    BarChart barChart;
    ArrayList<BarEntry> barEntries;
    BarDataSet barDataSet;
    BarData barData;
    ApiInterface apiInterface;
    ArrayList<String> labels;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String access_token, companyID;
    ProgressDialog progressDialog;
    /**
     * Reassigned each time getAuctionVsLotsData runs, and held only so onDestroy can cancel the
     * request still in flight.
     */
    Call<AuctionVsLotsStatsResponse> statsCall;
    /**
     * Hidden whenever the request ends without chart data. The exceptions are session expiry,
     * where the activity finishes instead, and a cancelled call, which returns early.
     */
    VerticalTextView tv_lots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lots_vs_auctions_stats);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Top 6 Auctions");
        // initViews must run first, because it creates progressDialog and reads access_token and
        // companyID, and the request below uses all three immediately.
        initViews();
        getAuctionVsLotsData();
    }

    /**
     * The dialog is shown before the request and dismissed first in both callbacks, or in onDestroy
     * when the call is cancelled. Retrofit delivers these callbacks on the main thread, so views and toasts
     * can be touched directly.
     */
    private void getAuctionVsLotsData() {
        progressDialog.show();
        apiInterface = ApiClient.getApiClient();
        // If the preference was missing, the Constants.NULL fallback that initViews read is sent
        // after the "Bearer " prefix in place of a real token.
        statsCall = apiInterface.getAuctionVsLotsStats("Bearer "+ access_token, companyID);
        statsCall.enqueue(new Callback<AuctionVsLotsStatsResponse>() {
            @Override
            public void onResponse(Call<AuctionVsLotsStatsResponse> call, Response<AuctionVsLotsStatsResponse> response) {
                // Dismissed before any branch, so every delivered response, including the redirect
                // to login, leaves no dialog on screen.
                progressDialog.dismiss();
                if(response.isSuccessful()){
                    AuctionVsLotsStatsResponse statsResponse = response.body();
                    if(statsResponse!=null){
                        // Status is matched ignoring case. Any other status falls through to the
                        // message checks in the else branch.
                        if(statsResponse.getStatus().equalsIgnoreCase("success")){
                            if(statsResponse.getData()!=null){
                                // An empty list and a null list both end in the same "Not Data
                                // Found" toast, and the chart is left untouched.
                                if(statsResponse.getData().size()>0){
                                    setDataInGraph(statsResponse.getData());
                                }else {
                                    tv_lots.setVisibility(View.GONE);
                                    Toast.makeText(LotsVsAuctionsStatsActivity.this, "Not Data Found", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                tv_lots.setVisibility(View.GONE);
                                Toast.makeText(LotsVsAuctionsStatsActivity.this, "Not Data Found", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            if(statsResponse.getMessage()!=null){
                                // Only this exact message, ignoring case, counts as an expired
                                // session. Any other non-success message gets the generic error
                                // toast.
                                if(statsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")){
                                    /*Logging out and finishing activity*/
                                    Toast.makeText(LotsVsAuctionsStatsActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(LotsVsAuctionsStatsActivity.this, LoginActivity.class);
                                    // If a LoginActivity is already in the task, CLEAR_TOP closes
                                    // the activities above it; finish() removes this screen either
                                    // way.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    tv_lots.setVisibility(View.GONE);
                                    Toast.makeText(LotsVsAuctionsStatsActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                tv_lots.setVisibility(View.GONE);
                                Toast.makeText(LotsVsAuctionsStatsActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        tv_lots.setVisibility(View.GONE);
                        Toast.makeText(LotsVsAuctionsStatsActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    tv_lots.setVisibility(View.GONE);
                    Toast.makeText(LotsVsAuctionsStatsActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AuctionVsLotsStatsResponse> call, Throwable t) {
                // A cancel issued from onDestroy also arrives here. Returning early skips the
                // toast on a screen being torn down, and onDestroy dismisses the dialog itself.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                tv_lots.setVisibility(View.GONE);
                Log.d("LotsVsAuctionsStatsActivity", "onFailure: "+t.getMessage());
                Toast.makeText(LotsVsAuctionsStatsActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns each AuctionVsLotsStats into one bar whose height is its lot count parsed as a float,
     * and labels the x axis with auction numbers. For three auctions A, B and C, the bars sit at x
     * = 1, 2, 3 and labels becomes ["Auctions History", A, B, C], so B appears under x = 2. The
     * same list is captured by the click listener to map a tapped bar back to its auction.
     */
    private void setDataInGraph(final ArrayList<AuctionVsLotsStats> data) {
        barEntries = new ArrayList<>();
        labels = new ArrayList<>();
        labels.add("Auctions History");

        int i = 0;

        // Bars start at x = 1; label index 0 holds the axis title
        while (i < data.size()) {

            int j = i+1;
            // getNum_of_lots returns a string, and Float.parseFloat throws on a value that is not
            // a number or is null.
            barEntries.add(new BarEntry(j, Float.parseFloat(data.get(i).getNum_of_lots())));
            labels.add(data.get(i).getAuction_no());

            i = j;
        }

        barDataSet = new BarDataSet(barEntries, "Auctions Numbers");
        barDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(8f);
        // MyValueFormatter is set on the data set, the bar data and both y axes, so bar labels and
        // axis ticks share one number format.
        barDataSet.setValueFormatter(new MyValueFormatter());

        barData = new BarData(barDataSet);
        barData.setValueFormatter(new MyValueFormatter());
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // Requests one x-axis label per bar.
        xAxis.setLabelCount(data.size());
        barChart.getAxisLeft().setValueFormatter(new MyValueFormatter());
        barChart.getAxisRight().setValueFormatter(new MyValueFormatter());
        // IndexAxisValueFormatter looks up labels by the rounded x value. That is why real
        // auctions start at index 1, matching the bar positions.
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        barChart.setData(barData);
        barChart.getDescription().setEnabled(false);
        // invalidate after setData is what makes the chart redraw with the new bars.
        barChart.invalidate();
        barChart.refreshDrawableState();
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Bars sit at x = 1..n, so subtracting one recovers the list index: tapping the
                // bar at x = 3 shows data.get(2).
                int i = (int) e.getX()-1;
                Toast.makeText(LotsVsAuctionsStatsActivity.this, "Auction Number: "+data.get(i).getAuction_no()+"\nAuction Title: "+data.get(i).getName()+"\n"+"Total Lots: "+data.get(i).getNum_of_lots(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Must run before any request. It binds the chart with pinch zoom off, loads the token and
     * company ID from "loginPreference" with Constants.NULL as the fallback, and builds a dialog
     * the user cannot cancel by back press or outside touch.
     */
    private void initViews() {
        barChart = findViewById(R.id.bar_chart);
        barChart.setPinchZoom(false);
        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        tv_lots = findViewById(R.id.tv_lots);
    }


    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit deliver onFailure with isCanceled() true. That callback
        // returns before dismissing, so the dialog is closed here instead.
        if (statsCall != null) {
            statsCall.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action-bar up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
