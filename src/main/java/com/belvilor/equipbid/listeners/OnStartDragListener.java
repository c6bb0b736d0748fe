/*
 * Callback through which a row asks for a drag of its view holder to begin.
 */
package com.belvilor.equipbid.listeners;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
