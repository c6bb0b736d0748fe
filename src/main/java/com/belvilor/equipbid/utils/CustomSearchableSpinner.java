package com.belvilor.equipbid.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

/**
 * Swallows the repeat taps that reach the spinner while its search dialog opens or closes.
 */
public class CustomSearchableSpinner extends SearchableSpinner implements Parcelable {

    /**
     * Static, so the flag is shared by every instance. While it is set, taps on any of these
     * spinners are consumed.
     */
    public static boolean isSpinnerDialogOpen;

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            // Only the first ACTION_UP reaches the library and opens the dialog. The next one just
            // clears the flag.
            if (!isSpinnerDialogOpen) {
                // When user clicked

                isSpinnerDialogOpen = true;
                return super.onTouch(v, event);

            } else {

                // When user clicked again, meaning user is clicking
                // an item in the DialogSpinner
                isSpinnerDialogOpen = false;
            }
        }

        // This will block all the ghost clicks
        // those that happened while the spinner dialog is closing

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSpinnerDialogOpen = false;
            }
        }, 500);
        // Every other event is consumed. The delayed reset clears the flag after 500 ms even if no
        // second tap arrives.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
