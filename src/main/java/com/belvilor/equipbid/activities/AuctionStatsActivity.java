/*
 * Menu screen that opens the lot report activity or the lots-versus-auctions chart activity. Its
 * only other job is closing itself when the action bar Up arrow is tapped.
 */
package com.belvilor.equipbid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;

/**
 * Entry point for per-day and per-week lot reports and the top auctions chart. The two report
 * buttons open UserLotReportActivity and differ only in the "days" extra.
 */
public class AuctionStatsActivity extends AppCompatActivity {

    Button btn_per_day_report, btn_per_week_report, btn_top_auctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_stats);
        // Assumes the theme provides an action bar; getSupportActionBar returns null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        initListeners();
    }

    private void initViews() {
        btn_per_day_report = findViewById(R.id.btn_per_day_report);
        btn_per_week_report = findViewById(R.id.btn_per_week_report);
        btn_top_auctions = findViewById(R.id.btn_top_auctions);
    }

    private void initListeners() {
        btn_per_day_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionStatsActivity.this, UserLotReportActivity.class);
                // The day count is a String extra, "1" here and "7" for the weekly button, so the
                // receiver must read it with getStringExtra, not as an int.
                intent.putExtra("days","1");
                startActivity(intent);
            }
        });
        btn_per_week_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuctionStatsActivity.this, UserLotReportActivity.class);
                intent.putExtra("days","7");
                startActivity(intent);
            }
        });
        btn_top_auctions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AuctionStatsActivity.this, LotsVsAuctionsStatsActivity.class));
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up is handled by finishing, so it behaves like Back and returns to the previous activity
        // instead of starting a parent activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
