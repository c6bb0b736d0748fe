/*
 * Resolves and copies image content. It can read a file-path column from a content row, give a
 * FileProvider URI for a new file in internal app storage, or copy any readable URI's bytes into
 * such a file. No state is shared between calls, so they can be made in any order.
 */
package com.belvilor.equipbid.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.core.content.FileProvider;

import com.belvilor.equipbid.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaPicker extends ComponentActivity {

    public final String imageMediaType = "image/*";

    public static String getRealPathFromURI(Uri contentURI, Context context) {
        String result;
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // no provider row, fall back to the URI path
            result = contentURI.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public Uri createImageUri(Context context) {
        Uri uri;
        // The millisecond timestamp keeps names distinct across calls. The file itself is not
        // created here.
        File file = new File(context.getFilesDir(), "camera_image_" + System.currentTimeMillis() + ".png");

        // The authority comes from the R.string.authorities resource and must match a FileProvider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        uri = FileProvider.getUriForFile(context, context.getString(R.string.authorities), file);

        return uri;
    }

    public File getImagePath(Context context, Uri uri) {
        File imageFromCamera = null;
        try {
            // The timestamp has second resolution, so two copies within the same second target one
            // file and the later one overwrites it.
            String fileName = "camera_image" + getTimeStamp() + ".png";
            File storageDir = context.getFilesDir();
            imageFromCamera = new File(storageDir, fileName);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(imageFromCamera)) {

                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            // Any failure is recorded and swallowed. The File object is still returned even if it
            // is empty, partial or was never written, so a non-null result does not prove the copy
            // worked.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("file", e.toString());
        }
        return imageFromCamera;
    }

    public Boolean isAndroid13orHigher() {
        // TIRAMISU is API level 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public String getTimeStamp() {
        // No time zone is set, so the device's default zone is used.
        return new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
    }


}
