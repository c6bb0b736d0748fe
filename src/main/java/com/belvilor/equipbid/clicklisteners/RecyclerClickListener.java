/*
 * Callback for item clicks, with the position and whether the click was long.
 */
package com.belvilor.equipbid.clicklisteners;

import android.view.View;

public interface RecyclerClickListener {

    public void onItemClick(View v, int position,boolean longclick);

}
