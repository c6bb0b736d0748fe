/*
 * RecyclerView holder that only wraps the given row view, adding no fields or binding.
 */
package com.belvilor.equipbid.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingVH extends RecyclerView.ViewHolder{
    public LoadingVH(View view) {
        super(view);
    }
}
