/*
 * Callback for delete and edit actions on the image at a list position.
 */
package com.belvilor.equipbid.clicklisteners;

import android.view.View;

public interface DeleteImageClickListner {
    public void deleteImage(View v, int position);

    public void editImage(View v,int position);

}
