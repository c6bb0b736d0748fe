/*
 * Static helpers for an Android app, plus static state that lives for the whole process and is
 * shared by every caller. Lot-editing screens share a key set, fragment and title collections, and
 * a master image list: setEditLotAllImages refills that list in place and getEditLotAllImages
 * hands out the same list object. The stateless helpers cover connectivity, keyboard toggling,
 * date reformatting, list-to-string and JSON conversions, MediaStore queries, runtime permission
 * prompts, dialogs and price parsing. Every permission helper uses request code 1234, so the
 * result arrives later in the calling activity's onRequestPermissionsResult under that code.
 */
package com.belvilor.equipbid.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belvilor.equipbid.BaseApplication;
import com.belvilor.equipbid.databinding.DialogTextInputBinding;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.PalletLotImagesItem;
import com.belvilor.equipbid.models.Products;
import com.belvilor.equipbid.models.Stats;
import com.belvilor.equipbid.models.UPCoffers;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every member is static, so any change to the collections below is seen by every screen until the
 * process ends.
 */
public class AppClass {
    /**
     * Reached only through setKey, hasKey and deleteKey. As a set it collapses duplicates, so a
     * key added twice is gone after one deleteKey.
     */
    private static Set<String> lotKeySet = new HashSet<>();
    public static List<Fragment> AddLotsFragments = new ArrayList<>();
    public static List<Drawable> AddLotsFragmentsDrawables = new ArrayList<>();
    public static int userDefineFragmentNo;
    public static HashMap<Integer, Integer> AddLotFragmentTitles = new HashMap<>();
    /**
     * getLargestImageNumber resets this to 0 and overwrites it on each call, so it holds the
     * result of the most recent call only.
     */
    public static int largestImageNumber = 0;
    /**
     * setEditLotAllImages refills this with clear and addAll instead of assigning a new list, so
     * any reference already returned by getEditLotAllImages sees the new contents.
     */
    public static List<AllImages> masterAllImages = new ArrayList<>();

    public static void setKey(String key) {
        lotKeySet.add(key);
    }

    public static boolean hasKey(String key) {
        return lotKeySet.contains(key);
    }

    public static void deleteKey(String key) {
        lotKeySet.remove(key);
    }

    /**
     * Returns false when there is no active network at all, for example in airplane mode, and
     * otherwise reports whether that network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager
                cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The dialog cannot be dismissed by back or by tapping outside. The OK listener is empty
     * because an AlertDialog button dismisses its dialog by itself.
     */
    public static void offline(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Please connect to a working internet connection!")
                .setCancelable(false)
                .setPositiveButton("OK", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Moves the year to the end and drops the time, so input shaped yyyy-MM-dd hh:mm:ss comes out
     * as MM-dd-yyyy. Text that fails to parse returns null, so callers must check for it.
     */
    public static String ConvertApiIntoDateTimeFormat(String inputDateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy");
        try {
            Date date = inputFormat.parse(inputDateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return outputFormat.format(calendar.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The view supplies the window token, so it must be attached to the window that currently
     * holds the keyboard.
     */
    public static void hideKeyboard(Context Context, View view) {
        InputMethodManager imm = (InputMethodManager) Context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the current state, so calling this while the keyboard is already up
     * can hide it instead.
     */
    public static void showKeyboard(Context Context) {
        InputMethodManager imm = (InputMethodManager) Context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Joins with the separator "__,__" and adds none after the last element, so a, b, c becomes
     * "a__,__b__,__c" and an empty list becomes an empty string. convertStringToArray reverses
     * this.
     */
    public static String convertArrayToString(ArrayList<String> arrayList) {
        String temp = "";
        for (int i = 0; i < arrayList.size(); i++) {
            temp = temp + arrayList.get(i);
            if (i < arrayList.size() - 1) {
                temp = temp + "__,__";
            }
        }
        return temp;
    }

    /**
     * split drops trailing empty pieces, so "a__,__" gives [a]. An element that itself contains
     * the separator comes back as several elements. A null str throws.
     */
    public static ArrayList<String> convertStringToArray(String str) {
        String[] arr = str.split("__,__");
        return new ArrayList<>(Arrays.asList(arr));
    }

    /**
     * The TypeToken gives Gson the element type that erasure removes, so each item is written as
     * an AllImages object.
     */
    public static String convertImageArrayToGsonString(List<AllImages> arrayList) {
        Gson gson = new Gson();
        Type gsonType = new TypeToken<List<AllImages>>() {
        }.getType();
        return gson.toJson(arrayList, gsonType);
    }

    /**
     * Gson builds an ArrayList when the target type is List, which is what lets the result be
     * returned as ArrayList. Null input gives null.
     */
    public static ArrayList<AllImages> convertStringToImageArray(String str) {
        Type listType = new TypeToken<List<AllImages>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns true only when both camera and storage read are already granted. Every other path
     * asks for both with code 1234 and returns false, and the grant arrives later by callback. The
     * last branch runs when no rationale is due, which is the first request or after "don't ask
     * again". That branch also shows a persistent Snackbar that opens this app's system settings
     * page. Context must be an Activity, or the casts throw ClassCastException.
     */
    public static boolean checkCameraAndGalleryPermission(View view, Context Context) {
        if (ContextCompat.checkSelfPermission(Context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(Context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) Context, android.Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions((Activity) Context, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1234);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) Context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((Activity) Context, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1234);
        } else {
            ActivityCompat.requestPermissions((Activity) Context, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1234);
            Snackbar.make(view, "Please grant access to your Camera & Gallery",
                    Snackbar.LENGTH_INDEFINITE).setAction("Grant Access", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", Context.getPackageName(), null);
                    intent.setData(uri);
                    Context.startActivity(intent);
                }
            }).show();
        }
        return false;
    }

    /**
     * Queries every image on the primary external volume, returning its file path and _ID, ordered
     * by DATE_ADDED in ascending order by default. The caller owns the cursor, must close it, and
     * may receive null.
     */
    public static Cursor loadCursor(Context Context) {
        // which image properties are we querying
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID
        };

        // content: style URI for the "primary" external storage volume
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Make the query.
        Cursor cursor = Context.getContentResolver().query(images,
                projection, // Which columns to return
                null,       // Which rows to return (all rows)
                null,       // Selection arguments (none)
                MediaStore.Images.Media.DATE_ADDED // Ordering
        );
        return cursor;
    }

    /**
     * Copies the DATA column from row startIndex to the end. For example, 10 rows with startIndex
     * 4 gives count 6, and paths[0..5] hold rows 4 to 9. A count of zero or less returns null
     * rather than an empty array. The cursor is left on its last row.
     */
    public static String[] getImagePaths(Cursor cursor, int startIndex) {
        String[] paths;
        int count = cursor.getCount() - startIndex;

        if (count <= 0)
            return null;

        paths = new String[count];
        int dataColumn = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);

        for (int i = startIndex; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            paths[i - startIndex] = cursor.getString(dataColumn);
        }

        return paths;
    }

    /**
     * Reads the file path from the first row only, or returns null when there is no row. The
     * finally block closes the cursor even when getColumnIndexOrThrow throws because the column is
     * absent.
     */
    public static String getRealPathFromURI(Uri uri, Context Context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = Context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) return null;
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String s = null;
            if (cursor.moveToFirst()) {
                s = cursor.getString(column_index);
            }
            return s;
        } finally {
            cursor.close();
        }
    }

    /**
     * Only null and the empty string count as null here; " " returns false.
     */
    public static boolean isStringNull(String s) {
        if (s == null) {
            return true;
        } else {
            return s.equals("");
        }
    }

    /**
     * Returns the first argument that is neither null nor empty, for example (null, "x") gives
     * "x". When both are null or empty it returns an empty string, never null.
     */
    public static String setData(String value1, String value2) {
        if (value1 != null && !value1.equals("")) {
            return value1;
        } else {
            if (value2 != null && !value2.equals("")) {
                return value2;
            } else {
                return "";
            }
        }
    }

    /**
     * Toggles with HIDE_IMPLICIT_ONLY, so a keyboard opened by an explicit request can stay on
     * screen.
     */
    public static void closeKeyboard(Context Context) {
        InputMethodManager imu = (InputMethodManager) Context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imu.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * The copy is shallow, so the setImageNumber calls below change the same AllImages objects the
     * caller's list holds. Numbers "3", "7", "5" sort to 3, 5, 7 and are renumbered "0", "1", "2".
     * A null or non-numeric image number throws NumberFormatException.
     */
    public static List<AllImages> getReorderedImages(List<AllImages> originalList) {
        // Create a copy of the original list to avoid modifying it directly
        List<AllImages> sortedImages = new ArrayList<>(originalList);

        // List.sort and Comparator.comparingInt need API 24. Both branches sort the same way, and
        // both sorts are stable, so equal numbers keep their relative order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Sort the copied list based on image number in ascending order without changing the original list
            sortedImages.sort(Comparator.comparingInt(image -> Integer.parseInt(image.getImageNumber())));
        } else {
            Collections.sort(sortedImages, (image1, image2) -> {
                int num1 = Integer.parseInt(image1.getImageNumber());
                int num2 = Integer.parseInt(image2.getImageNumber());
                return Integer.compare(num1, num2);
            });
        }

        // renumber images in sorted order
        for (int i = 0; i < sortedImages.size(); i++) {
            AllImages image = sortedImages.get(i);
            image.setImageNumber(String.valueOf(i));
        }
        return sortedImages;
    }

    /**
     * Each server image becomes an AllImages tagged "existing", with its numeric fields turned
     * into strings. The master list is then replaced in place. A null list throws.
     */
    public static void setEditLotAllImages(List<PalletLotImagesItem> list) {
        List<AllImages> editLotAllImages = new ArrayList<>();
        for (PalletLotImagesItem item : list) {
            editLotAllImages.add(new AllImages(item.getUrl(), "existing",
                    String.valueOf(item.getImageNumber()), String.valueOf(item.getId()), item.getLotItemsId()));
        }
        masterAllImages.clear();
        masterAllImages.addAll(editLotAllImages);
    }

    /**
     * Starts from 0, so a null or empty list, or one with only negative numbers, returns 0. Each
     * entry is parsed with parseInt, which throws on non-numeric text.
     */
    public static int getLargestImageNumber(List<AllImages> list) {
        largestImageNumber = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                int imageNumber = Integer.parseInt(list.get(i).getImageNumber());
                if (imageNumber > largestImageNumber) {
                    largestImageNumber = imageNumber;
                }
            }
        }
        return largestImageNumber;
    }

    /**
     * An entry with a null image_id is always kept, and its image still goes into the seen set.
     * With A (id null, image x) followed by B (id 5, image x), B is dropped. In the reverse order
     * both are kept. Otherwise the first entry for each image wins.
     */
    public static List<AllImages> removeDuplicatesImages(List<AllImages> originalList) {
        Set<String> seenImages = new HashSet<>();
        List<AllImages> resultList = new ArrayList<>();

        for (AllImages allImages : originalList) {
            if (allImages.getImage_id() == null || !seenImages.contains(allImages.getImage())) {
                seenImages.add(allImages.getImage());
                resultList.add(allImages);
            }
        }
        return resultList;
    }

    /**
     * java.util.Base64 needs API 26, so below that the decoder is skipped and the string is built
     * from the initial zero-length array. The basic decoder rejects line breaks and URL-safe
     * characters, which lands in the catch and returns null.
     */
    public static String decodeBase64(String base64) {
        byte[] decodedBytes = new byte[]{};
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                decodedBytes = Base64.getDecoder().decode(base64);
            }
            return new String(decodedBytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the camera grant decides the true result, yet every request also asks for storage read
     * with code 1234. The final branch adds the settings Snackbar as in
     * checkCameraAndGalleryPermission.
     */
    public static boolean checkCameraPermission(View view, Context Context) {
        if (ContextCompat.checkSelfPermission(Context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) Context, android.Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions((Activity) Context, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1234);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) Context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((Activity) Context, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1234);
        } else {
            ActivityCompat.requestPermissions((Activity) Context, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1234);
            Snackbar.make(view, "Please grant access to your Camera",
                    Snackbar.LENGTH_INDEFINITE).setAction("Grant Access", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", Context.getPackageName(), null);
                    intent.setData(uri);
                    Context.startActivity(intent);
                }
            }).show();
        }
        return false;
    }

    /**
     * TIRAMISU is API 33, where READ_MEDIA_IMAGES replaces storage read for photos.
     */
    public static Boolean isAndroid13orHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Each request branch runs only when its permission is denied and no rationale is due, and on
     * API 33 and later the media permission replaces storage in the request. The final branch
     * requests nothing; it covers cases such as a permission refused once, where a rationale is
     * due, and sends the user to app settings through the Snackbar instead. A false result means a
     * request or the Snackbar is pending.
     */
    public static boolean checkCameraAndGalleryPermissionV2(AppCompatActivity Context, View view) {
        // True when the camera is granted together with either storage or
        // READ_MEDIA_IMAGES.
        if (ContextCompat.checkSelfPermission(Context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                (ContextCompat.checkSelfPermission(Context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(Context, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else if (ContextCompat.checkSelfPermission(Context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED &&
                !ActivityCompat.shouldShowRequestPermissionRationale((Activity) Context,
                        Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions((Activity) Context, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1234);
        } else if (!isAndroid13orHigher() && ContextCompat.checkSelfPermission(Context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED &&
                !ActivityCompat.shouldShowRequestPermissionRationale((Activity) Context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((Activity) Context, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1234);
        } else if (isAndroid13orHigher() && ContextCompat.checkSelfPermission(Context,
                android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED &&
                !ActivityCompat.shouldShowRequestPermissionRationale((Activity) Context,
                        Manifest.permission.READ_MEDIA_IMAGES)) {
            ActivityCompat.requestPermissions((Activity) Context, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES
            }, 1234);
        } else {
            Snackbar.make(view, "Please grant access to your Camera & Gallery/Photos And Videos",
                    Snackbar.LENGTH_INDEFINITE).setAction("Grant Access", view1 -> {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", Context.getPackageName(), null);
                intent.setData(uri);
                Context.startActivity(intent);
            }).show();
        }
        return false;
    }

    /**
     * Starts at 0.0, so an empty list or one with only negative prices returns 0.0. parseDouble
     * throws on a null or non-numeric price. The primitive result is boxed on return.
     */
    public static Double getHighestUpcPrice(List<UPCoffers> list) {
        double price = 0.0;
        for (UPCoffers offers : list) {
            double offerPrice = Double.parseDouble(offers.getPrice());
            if (price < offerPrice) {
                price = offerPrice;
            }
        }
        return price;
    }

    /**
     * If the dialog has no window, the method returns before showing anything, and the callback
     * never fires. Continue hides the keyboard, dismisses the dialog and passes the trimmed text,
     * which may be empty. Back cancels the dialog without calling the callback.
     */
    public static void showTextInputDialog(Context context, InputDialogCallBack callBack, String enterText) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        DialogTextInputBinding binding = DialogTextInputBinding.inflate(inflater);
        binding.setHint(enterText);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(binding.getRoot());
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.show();
        binding.etupc.requestFocus();
        // Runs after show and requestFocus so the keyboard opens with the input field already
        // focused.
        AppClass.showKeyboard(context);
        binding.conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.hideKeyboard(context, binding.etupc);
                dialog.dismiss();
                callBack.onTextInput(binding.etupc.getText().toString().trim());
            }
        });
    }

    /**
     * Both buttons finish the calling activity, so this should only be shown where leaving that
     * screen is acceptable. Update opens the store page for this package name through a market
     * URI, and startActivity throws ActivityNotFoundException when nothing handles that URI.
     */
    public static void showDialog(AppCompatActivity appCompatActivity) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(appCompatActivity);
        builder.setTitle("Update Available");
        builder.setMessage("A new version of the app is available. Please update to the latest version.");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Open the Google Play Store to update the app
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appCompatActivity.getPackageName()));
                appCompatActivity.startActivity(intent);
                dialog.dismiss();
                appCompatActivity.finish();
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                appCompatActivity.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Title and description both take item_desc. Price takes customer cost whenever it is
     * non-null, even if it is empty, and otherwise falls back to unit cost. Any null field is
     * skipped, and a null lpn changes nothing.
     */
    public static void updateLpnInForm(LPN lpn, EditText titleEdTxt, EditText descriptionEdTxt,
                                       EditText priceEdTxt, EditText quantityEdTxt) {
        if (lpn != null) {
            if (titleEdTxt != null)
                titleEdTxt.setText(lpn.getItem_desc());
            if (descriptionEdTxt != null) {
                descriptionEdTxt.setText(lpn.getItem_desc());
            }
            if (priceEdTxt != null) {
                if (lpn.getCustomer_cost() == null) {
                    priceEdTxt.setText(lpn.getUnit_cost());
                } else {
                    priceEdTxt.setText(lpn.getCustomer_cost());
                }
            }
            if (quantityEdTxt != null) {
                quantityEdTxt.setText(lpn.getUnits());
            }
        }
    }

    /**
     * Appends a retail suffix only when the price, with any '$' signs stripped, is above 75. Each
     * call appends again, so calling twice duplicates the suffix. "#.##" keeps at most two
     * decimals: "$120.456" appends " - Retail: $120.46", while "50" appends nothing. The raw value
     * is stored as a Crashlytics key before parsing, and parse failures are recorded as non-fatal.
     */
    public static void updateTitleWithPrice(EditText edtPrice, String price) {
        if (price != null && !price.isEmpty()) {
            FirebaseCrashlytics.getInstance().setCustomKey("updateTitleWithPrice", price);
            price = price.replace("$", "");
            if (price.isEmpty()) {
                return;
            }
            try {
                DecimalFormat df = new DecimalFormat("#.##");
                double xPrice = Double.parseDouble(price);
                double yPrice = 75;

                if (xPrice > yPrice) {
                    edtPrice.append(" - Retail: $" + df.format(xPrice));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public static void showToastForInterceptor(String str) {
    }

    /**
     * Uses the application context, so it needs no Activity, but it must still be called on a
     * thread with a Looper, such as the main thread.
     */
    private static void showScannedToast(String value) {
        Toast.makeText(BaseApplication.getContext(), "You Scanned " + value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Without a dot, a comma is the decimal mark; with one, commas group thousands. '.' is the
     * decimal mark whatever the device's locale, so "1,5" gives 1.5 and "1,234.56" gives 1234.56.
     * Parsing stops at the first unusable character, so "12abc" gives 12. A leading failure gives
     * NaN, and null input throws.
     */
    public static double sanitizeAndParseDouble(String input) {
        String sanitized = input.trim();
        // Only dot-free input is rewritten, so "1,234" becomes "1.234" and parses as 1.234, not
        // 1234.
        if (!sanitized.contains(".")) {
            sanitized = sanitized.replace(",", ".");
        }
        try {
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
            DecimalFormat df = new DecimalFormat();
            df.setDecimalFormatSymbols(symbols);
            Number number = df.parse(sanitized);
            return number.doubleValue();
        } catch (ParseException | IllegalArgumentException e) {
            System.err.println("Error parsing input: " + e.getMessage());
            return Double.NaN;
        }
    }

    /**
     * Sorts the caller's list in place, highest price first, then returns a new ArrayList with
     * that order. Prices "10", "25", "5" come out as 25, 10, 5. A price that fails to parse
     * compares as equal to anything.
     */
    public static ArrayList<LotItemsItem> getSortedItems(List<LotItemsItem> lotItems) {
        Collections.sort(lotItems, new Comparator<LotItemsItem>() {
            @Override
            public int compare(LotItemsItem o1, LotItemsItem o2) {
                try {
                    Double val1 = Double.valueOf(o1.getPrice());
                    Double val2 = Double.valueOf(o2.getPrice());
                    return val2.compareTo(val1);
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        ArrayList<LotItemsItem> sortedLotItem = new ArrayList<>(lotItems);
        return sortedLotItem;
    }

    /**
     * Expects 24-hour HH input and prints the day without padding and a short month name in the
     * device locale. Unparseable input returns an empty string, not null.
     */
    public static String getConvertedDate(String endDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        try {
            return outputFormat.format(inputFormat.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * When no activity is given, one is taken from the fragment, and requireActivity throws if the
     * fragment is detached. If neither argument is given, nothing happens. Launching through the
     * fragment sends the result to the fragment's onActivityResult with requestCode. When no app
     * handles still-image capture, a toast is shown instead.
     */
    public static void launchCameraIntent(Activity activity, Fragment fragment, int requestCode) {
        if (activity == null && fragment != null) {
            activity = fragment.requireActivity();
        }
        if (activity == null) {
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(cameraIntent, 0);
        if (!listCam.isEmpty()) {
            if (fragment == null) {
                activity.startActivityForResult(cameraIntent, requestCode);
            } else {
                fragment.startActivityForResult(cameraIntent, requestCode);
            }
        } else {
            Toast.makeText(activity, "No camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the first positive avg180 entry of the first product divided by 100, so 2599 gives
     * "25.99" and 2500 gives "25.0". "00.00" is the not-found marker, which Double formatting
     * never produces. The marker triggers a fallback to the LPN's customer cost, then unit cost,
     * each used only when non-empty. If every source fails, "00.00" itself is returned.
     */
    public static String getKeepaPrice(List<Products> products, LPN currentLpn) {
        String price = "00.00";
        if (products != null && products.size() > 0) {
            Stats stats1 = products.get(0).getStats();
            if (stats1 != null) {
                List<Integer> avg180List = stats1.getAvg180();
                if (avg180List != null && avg180List.size() > 0) {
                    for (Integer avg180 : avg180List) {
                        if (avg180 > 0) {
                            price = String.valueOf(Double.valueOf(avg180 / 100.0));
                            break;
                        }
                    }
                }
            }
        }

        if (price.equals("00.00") && currentLpn != null) {
            if (currentLpn.getCustomer_cost() != null && !currentLpn.getCustomer_cost().isEmpty()) {
                price = currentLpn.getCustomer_cost();
            } else if (currentLpn.getUnit_cost() != null && !currentLpn.getUnit_cost().isEmpty()) {
                price = currentLpn.getUnit_cost();
            }
        }
        return price;
    }

    /**
     * Returns the live master list, not a copy, so changes by the caller alter the shared state,
     * and the next setEditLotAllImages call overwrites them.
     */
    public static List<AllImages> getEditLotAllImages() {
        return masterAllImages;
    }
}
