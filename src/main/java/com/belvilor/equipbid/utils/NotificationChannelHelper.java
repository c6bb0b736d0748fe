package com.belvilor.equipbid.utils;

import android.app.NotificationChannel;

/**
 * NotificationChannel exists only from API 26, so callers need an SDK check. This only builds the
 * channel and does not register it.
 */
public final class NotificationChannelHelper {

    /**
     * Creates a new notification channel.
     *
     * @param channelId          the id of the channel
     * @param channelName        the name of the channel
     * @param importance         the importance of the channel
     */
    public static NotificationChannel createChannel (String channelId,
                                                     CharSequence channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }

}
