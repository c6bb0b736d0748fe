/*
 * Holds the avg180 list of integers, filled by Gson or set by hand through its setter.
 */
package com.belvilor.equipbid.models;

import java.util.List;

public class Stats {
    private List<Integer> avg180;
    public List<Integer> getAvg180() {
        return avg180;
    }

    public void setAvg180(List<Integer> avg180) {
        this.avg180 = avg180;
    }
}
