/*
 * Draws a bar chart of lots per user for either one day or a seven-day range, depending on the
 * "days" extra the screen is started with: "1" selects the single-day view and any other non-null
 * value selects the range view. Date pickers update the shown dates and fetch the report again.
 * Every fetch goes through getUserReportData, which shows a blocking progress dialog, sends the
 * saved token and company id, and on success hands the rows to setDataInGraph. Chart entries and
 * labels live in shared lists that are cleared before each redraw. An unauthenticated reply sends
 * the user back to the login screen, and onDestroy cancels the latest pending request.
 */
package com.belvilor.equipbid.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.LotsVsUsersStats;
import com.belvilor.equipbid.models.LotsVsUsersStatsResponse;
import com.belvilor.equipbid.models.Report;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.Constants;
import com.belvilor.equipbid.utils.MyValueFormatter;
import com.belvilor.equipbid.utils.VerticalTextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserLotReportActivity extends AppCompatActivity {
    private TextView selectDateBtn, startDateBtn, endDateBtn;
    private LinearLayout dateContainer;
    private RelativeLayout weekContainer;
    private BarChart barChart;
    /**
     * Entries and labels are reused across fetches; labels holds one extra leading item so that it
     * lines up with entry x values, which start at 1.
     */
    private ArrayList<BarEntry> barEntries;
    private BarDataSet barDataSet;
    private BarData barData;
    private ArrayList<String> labels;
    /**
     * startDate and endDate hold the default week range; days holds the report mode read from the
     * intent extras.
     */
    private String startDate, endDate, days;
    private VerticalTextView tvLots;
    /**
     * Last date chosen in the day picker; it is also the fallback minimum date when the start date
     * text cannot be parsed.
     */
    Calendar newDate = Calendar.getInstance();
    /**
     * Remembered picker positions; a year of zero means nothing has been picked yet, so the picker
     * opens at today.
     */
    private int mYearDay, mMonthDay, mDay, mYearWeek, mMonthWeek, mDay2;
    Calendar newDateWeek = Calendar.getInstance();
    /**
     * Set by a picker's Cancel button so that a date delivered afterwards is ignored; each flag is
     * cleared before its dialog is shown and again after it has been honoured.
     */
    Boolean isCancelledDay = false, isCancelledWeek = false;
    private String access_token, companyID;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    /**
     * Kept so that onDestroy can cancel the latest request; each fetch overwrites it.
     */
    private Call<LotsVsUsersStatsResponse> reportCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lot_report);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initViews();
        initListeners();

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                days = getIntent().getExtras().getString("days");
            }
            if (days != null) {
                // Day mode requests today's data by a single date, while week mode requests the
                // range from six days ago to today.
                if (days.equals("1")) {
                    setTitle("Per Day Report");
                    String currentDate = getDateText("yyyy-MM-dd");
                    selectDateBtn.setText(currentDate);
                    dateContainer.setVisibility(View.VISIBLE);
                    getUserReportData(null, null, null, currentDate);

                } else {
                    setTitle("Per Week Report");
                    getWeekText();
                    weekContainer.setVisibility(View.VISIBLE);
                    getUserReportData(null, startDate, endDate, null);

                }
            }
        }

    }

    /**
     * Formats the current moment with the given pattern, in the default locale and time zone.
     */
    private static String getDateText(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date());
    }

    private void getWeekText() {
        // Going back six days makes a seven-day window that includes today; for example, an end on
        // the 10th gives a start on the 4th.
        startDate = getCalculatedDate("yyyy-MM-dd", -6);
        startDateBtn.setText(startDate);
        endDate = getDateText("yyyy-MM-dd");
        endDateBtn.setText(endDate);
    }

    /**
     * Shifts today by the given number of days, negative for the past, and formats the result;
     * adding to DAY_OF_YEAR rolls over month and year boundaries.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    private void initListeners() {

        // The start date uses the day picker, which only updates its text; only a new end date
        // triggers a new range fetch.
        selectDateBtn.setOnClickListener(view -> {
            showDatePickerDialogForDay("singleDate");
        });
        startDateBtn.setOnClickListener(view -> {
            showDatePickerDialogForDay("startleDate");
        });
        endDateBtn.setOnClickListener(view -> {
            showDatePickerDialogForWeek("endDate");
        });
    }

    private void showDatePickerDialogForDay(final String selectDate) {
        // The picker opens at the last chosen day, or at today on first use.
        if (mYearDay == 0) {
            Calendar calendar = Calendar.getInstance();
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mMonthDay = calendar.get(Calendar.MONTH);
            mYearDay = calendar.get(Calendar.YEAR);
        }

        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // The chosen date is stored in newDate even when the pick is then ignored because
                // Cancel was pressed.
                newDate.set(year, month, day);
                String sdate = new SimpleDateFormat("yyyy-MM-dd").format(newDate.getTime());
                if (isCancelledDay) {
                    isCancelledDay = false;
                } else {
                    mMonthDay = month;
                    mDay = day;
                    mYearDay = year;
                    // Only the single-date button fetches a report here; a start-date choice waits
                    // until an end date is picked.
                    if (selectDate.equals("singleDate")) {
                        selectDateBtn.setText(sdate);
                        getUserReportData(null, null, null, sdate);
                    } else if (selectDate.equals("startleDate")) {
                        startDateBtn.setText(sdate);
                    }
                }
            }
        };
        isCancelledDay = false;
        DatePickerDialog dp = new DatePickerDialog(this, dateListener, mYearDay, mMonthDay, mDay);
        dp.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    isCancelledDay = true;
                    dialog.dismiss();
                }
            }
        });
        if (!startDateBtn.getText().toString().isEmpty()) {
            if (selectDate.equals("endDate")) {
                dp.getDatePicker().setMinDate(newDate.getTimeInMillis());
            }
        }
        // Back presses and outside touches do not close the dialog, so it closes only through its
        // buttons.
        dp.setCancelable(false);
        dp.show();
    }

    private void showDatePickerDialogForWeek(final String selectDate) {
        if (mYearWeek == 0) {
            Calendar calendar = Calendar.getInstance();
            mDay2 = calendar.get(Calendar.DAY_OF_MONTH);
            mMonthWeek = calendar.get(Calendar.MONTH);
            mYearWeek = calendar.get(Calendar.YEAR);
        }

        // A picked end date updates its button and requests the range from the start button's text
        // to the new end.
        DatePickerDialog.OnDateSetListener dateListener = (datePicker, year, month, day) -> {
            newDateWeek.set(year, month, day);
            String sdate = new SimpleDateFormat("yyyy-MM-dd").format(newDateWeek.getTime());
            if (isCancelledWeek) {
                isCancelledWeek = false;
            } else {
                mMonthWeek = month;
                mDay2 = day;
                mYearWeek = year;
                endDateBtn.setText(sdate);
                getUserReportData(null, startDateBtn.getText().toString(), endDateBtn.getText().toString(), null);
            }
        };
        isCancelledWeek = false;
        DatePickerDialog dp = new DatePickerDialog(this, dateListener, mYearWeek, mMonthWeek, mDay2);
        dp.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    isCancelledWeek = true;
                    dialog.dismiss();
                }
            }
        });
        if (!startDateBtn.getText().toString().isEmpty()) {
            if (selectDate.equals("endDate")) {
                // Stops the end date from being set earlier than the start date shown on screen.
                dp.getDatePicker().setMinDate(getStartDateMillis());
            }
        }
        dp.setCancelable(false);
        dp.show();
    }

    /**
     * Parses the start date text as yyyy-MM-dd; if parsing fails, the last day-picker date is used
     * instead.
     */
    private long getStartDateMillis() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(startDateBtn.getText().toString()).getTime();
        } catch (ParseException e) {
            return newDate.getTimeInMillis();
        }
    }

    private void initViews() {
        barChart = findViewById(R.id.bar_chart);
        tvLots = findViewById(R.id.tv_lots);
        selectDateBtn = findViewById(R.id.select_date_btn);
        startDateBtn = findViewById(R.id.start_date_btn);
        endDateBtn = findViewById(R.id.end_date_btn);
        dateContainer = findViewById(R.id.day_container);
        weekContainer = findViewById(R.id.week_container);


        barEntries = new ArrayList<>();
        labels = new ArrayList<>();
        barChart.setPinchZoom(false);

        sharedPreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Missing preferences fall back to Constants.NULL.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);
        // A single non-cancelable, indeterminate dialog is reused by every fetch.
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * type is passed through as given. Day requests fill date and week requests fill startDate and
     * endDate, leaving the other fields null.
     */
    private void getUserReportData(String type, String startDate, String endDate, String date) {
        progressDialog.show();
        apiInterface = ApiClient.getApiClient();
        reportCall = apiInterface.getUserReport("Bearer " + access_token, companyID, type, startDate, endDate, date);
        reportCall.enqueue(new Callback<LotsVsUsersStatsResponse>() {
            @Override
            public void onResponse(Call<LotsVsUsersStatsResponse> call, Response<LotsVsUsersStatsResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    LotsVsUsersStatsResponse response1 = response.body();
                    if (response1 != null) {
                        // A success status with a non-empty list redraws the chart; an empty or
                        // missing list hides the chart, clears the shared lists and shows a toast.
                        if (response1.getStatus().equalsIgnoreCase("success")) {
                            if (response1.getData() != null) {
                                if (response1.getData().size() > 0) {
                                    barChart.setVisibility(View.VISIBLE);
                                    tvLots.setVisibility(View.VISIBLE);
                                    barEntries.clear();
                                    labels.clear();
                                    // Only day requests pass the report along, so the base and
                                    // goal lines and the fixed axis top are drawn for a single day
                                    // only.
                                    if (date != null) {
                                        if (!date.isEmpty()) {
                                            setDataInGraph(response1.getData(), response1.getReport());
                                        }
                                    } else {
                                        setDataInGraph(response1.getData(), null);
                                    }
                                } else {
                                    tvLots.setVisibility(View.GONE);
                                    barChart.setVisibility(View.GONE);
                                    barEntries.clear();
                                    labels.clear();
                                    Toast.makeText(UserLotReportActivity.this, "Not Data Found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                tvLots.setVisibility(View.GONE);
                                barChart.setVisibility(View.GONE);
                                barEntries.clear();
                                labels.clear();
                                Toast.makeText(UserLotReportActivity.this, "Not Data Found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A failure status with the message Unauthenticated. opens the login
                            // screen with FLAG_ACTIVITY_CLEAR_TOP and closes this screen; any
                            // other failure shows a generic message.
                            if (response1.getMessage() != null) {
                                if (response1.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(UserLotReportActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(UserLotReportActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    tvLots.setVisibility(View.GONE);
                                    Toast.makeText(UserLotReportActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                tvLots.setVisibility(View.GONE);
                                Toast.makeText(UserLotReportActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        tvLots.setVisibility(View.GONE);
                        Toast.makeText(UserLotReportActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    tvLots.setVisibility(View.GONE);
                    Toast.makeText(UserLotReportActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LotsVsUsersStatsResponse> call, Throwable t) {
                // A cancelled call, such as one cancelled by onDestroy, returns without touching
                // the views; onDestroy dismisses the dialog itself.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                tvLots.setVisibility(View.GONE);
                Log.d("onFailure: ", String.valueOf(t.getMessage()));
                Toast.makeText(UserLotReportActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setDataInGraph(ArrayList<LotsVsUsersStats> data, Report report) {
        // Placeholder at index 0, so that entry x = i + 1 maps to labels[i + 1], the name for row
        // i.
        labels.add("User Name");
        for (int i = 0; i < data.size(); i++) {
            // Lot counts arrive as strings and are parsed to floats; a non-numeric value throws
            // NumberFormatException.
            barEntries.add(new BarEntry(i + 1, Float.parseFloat(data.get(i).getNum_of_lots())));
            // Only the first word of the name is shown. A word longer than seven characters is cut
            // to five plus an ellipsis; for example, Maximilian becomes Maxim....
            String[] names = data.get(i).getName().split("\\s+");
            if (names[0].length() > 7) {

                labels.add(names[0].substring(0, 5).concat("..."));
            } else {
                labels.add(names[0]);
            }
        }
        Log.d("setDataInGraph: ", String.valueOf(labels.size()));

        // set color of bar
        barDataSet = new BarDataSet(barEntries, "Users");
        barDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(8f);
        barDataSet.setValueFormatter(new MyValueFormatter());

        //pass the data of bar chart
        barData = new BarData(barDataSet);
        barData.setValueFormatter(new MyValueFormatter());


        //set grid values
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setGranularityEnabled(true);
        // One label is drawn per user, and granularity keeps the labels on whole x steps.
        xAxis.setLabelCount(data.size());

        YAxis leftTextAxis = barChart.getAxisLeft();
        leftTextAxis.setValueFormatter(new MyValueFormatter());

        if (report != null) {
            // The axis top is the daily goal plus five; for example, a goal of 20 caps both axes
            // at 25, which keeps the goal line inside the chart.
            leftTextAxis.setAxisMaxValue(report.getDailyGoal() + 5);
        }
        leftTextAxis.setAxisMinValue(0);
        YAxis rightTextAxis = barChart.getAxisRight();
        rightTextAxis.setValueFormatter(new MyValueFormatter());
        if (report != null) {
            rightTextAxis.setAxisMaxValue(report.getDailyGoal() + 5);
        }
        rightTextAxis.setAxisMinValue(0);
        if (report != null) {
            int base = report.getDailyBase();
            int goal = report.getDailyGoal();
            Log.d("base", String.valueOf(base));
            Log.d("goal", String.valueOf(goal));
            LimitLine baseLine = new LimitLine(base, "Base");
            baseLine.setLineWidth(2f);
            baseLine.setLineColor(getResources().getColor(R.color.black50));
            baseLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            baseLine.setTextSize(10f);

            LimitLine targetGoal = new LimitLine(goal, "Goal");
            targetGoal.setLineWidth(2f);
            targetGoal.setLineColor(getResources().getColor(R.color.black50));
            targetGoal.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            targetGoal.setTextSize(10f);

            // Old limit lines are removed so that a new day's lines replace earlier ones instead
            // of stacking on them.
            leftTextAxis.removeAllLimitLines();

            leftTextAxis.addLimitLine(baseLine);
            leftTextAxis.addLimitLine(targetGoal);
        }

        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        barChart.setData(barData);
        // At most five x units are visible at once, and further users are reached by scrolling
        // horizontally.
        barChart.setVisibleXRangeMaximum(5);
        barChart.getDescription().setEnabled(false);
        barChart.invalidate();
        barChart.refreshDrawableState();
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Undoes the +1 x offset to find the row; for example, the bar at x 3 shows
                // data[2].
                int position = (int) e.getX() - 1;
                Toast.makeText(UserLotReportActivity.this, "User Name: " + data.get(position).getName() + "\nTotal Lots: " + data.get(position).getNum_of_lots(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending call makes its failure callback return early, so no view is
        // touched after the screen is gone.
        if (reportCall != null) {
            reportCall.cancel();
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

}
