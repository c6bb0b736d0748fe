/*
 * Receives a Boolean flag for a stats view; being boxed, the flag can be null.
 */
package com.belvilor.equipbid.listeners;

public interface StatsViewVisibility {
    void statVisibility(Boolean flag);
}
