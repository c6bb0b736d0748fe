/*
 * Holds the daily_base and daily_goal integers sent with LotsVsUsersStatsResponse. Each stays 0
 * when its key is missing.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class Report {

    @SerializedName("daily_base")
    private int dailyBase;

    @SerializedName("daily_goal")
    private int dailyGoal;

    public int getDailyBase() {
        return dailyBase;
    }

    public int getDailyGoal() {
        return dailyGoal;
    }

    public void setDailyBase(int dailyBase) {
        this.dailyBase = dailyBase;
    }

    public void setDailyGoal(int dailyGoal) {
        this.dailyGoal = dailyGoal;
    }
}
