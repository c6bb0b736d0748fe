/*
 * Lets the user build one lot item (title, description, price, quantity and images) and either
 * hand it back to the calling screen or create it on the server and upload its images. The fields
 * can be typed in or filled from a code lookup: a UPC, LPN, ODC, ASIN or SKN code is scanned by a
 * scanner activity or typed into a small dialog, and the matching lookup method fills the form.
 * Images come from the camera, the system photo picker or BSImagePicker, and from image URLs
 * returned by the lookups. Every image source appends to allImagesArray, which is the list behind
 * the grid's ImagesAdapter, and numbers each new entry with getImageNum. On Done, the fields are
 * validated; if a Lot came in with the intent, the item is created first and then its images are
 * uploaded one at a time in grid order, otherwise the values are returned in a result intent.
 */
package com.belvilor.equipbid.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.ImagesAdapter;
import com.belvilor.equipbid.clicklisteners.DeleteImageClickListner;
import com.belvilor.equipbid.listeners.ImagesItemTouchHelperCallback;
import com.belvilor.equipbid.listeners.OnStartDragListener;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.CreateImageResponse;
import com.belvilor.equipbid.models.CreateLotItemResponse;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.Lot;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.UPCResponse;
import com.belvilor.equipbid.models.UPCdata;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.belvilor.equipbid.utils.MediaPicker;
import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddPalletLotItemActivity extends AppCompatActivity implements BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, DeleteImageClickListner {
    /**
     * Form inputs, read when Done is pressed and overwritten by every lookup that fills the form.
     */
    private EditText etTitle, etMSRP, etQty, etDes;
    private TextInputLayout tiTitle, tiDes;

    /**
     * The grid shows allImagesArray in three columns, and mItemTouchHelper lets the user drag
     * entries to reorder them.
     */
    private ImagesAdapter imagesAdapter;
    private GridLayoutManager imageLayoutManager;
    private RecyclerView imagesRecyclerview;
    private ItemTouchHelper mItemTouchHelper;

    private FloatingActionMenu menu_add;
    private FloatingActionButton btn_scan, btn_camera, btn_gallery, btnCode;
    private Button btnDone;
    private String lotId = "";
    /**
     * When this extra is present, Done creates the item on the server under this lot's id. When it
     * is absent, the values are only returned to the caller.
     */
    private Lot lotResponseObject;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Sent as a "Bearer " header on the server calls; it falls back to Constants.NULL when no
     * login value is stored.
     */
    private String token = "";
    /**
     * Captured from the fields when Done passes validation, then used by both returnResult and the
     * create call.
     */
    private String title = "";
    private String companyId = "";
    private String des = "";
    /**
     * One dialog is shared by every network call. Each lookup sets its own message before showing
     * it, and getDataFromUPCapi shows whichever message was set last.
     */
    private ProgressDialog progressDialog;
    private Boolean isPalletItemUploading = false;
    /**
     * Serial-number counter for the upload. It is seeded from AppClass.largestImageNumber after
     * the item is created and is incremented once per uploaded image.
     */
    private int imagePalletItemImageNumber = 0;
    /**
     * Counts upload responses whose status is not "success", including the placeholder failures
     * emitted for unsupported image types.
     */
    private int palletItemfail = 0;
    /**
     * Grid index of the image sent to the cropper. It stays at -1 until editImage stores a real
     * position, and the crop result uses it to know which entry to replace.
     */
    private int editPalletItemImagePosition = -1;
    /**
     * Number of media-store rows counted just before the camera opens. getImagesFromCamera uses it
     * to pick out only the images that were added after that point.
     */
    private int imagePalletItemCountBefore = 0;
    /**
     * Static, so the value is shared by every instance of this activity. It is set to true before
     * each scanner or crop launch.
     */
    private static boolean returnFromCamera;

    /**
     * Backing list of the grid, shared with ImagesAdapter. Each entry carries an image string, a
     * type ("uri" for local files, "upc" for remote URLs, and "existing" is also checked) and its
     * image number as text. The upload walks this list in order.
     */
    private ArrayList<AllImages> allImagesArray = new ArrayList<>();
    /**
     * These three lists are appended to alongside allImagesArray, but the upload reads
     * allImagesArray. imagesUri's size also marks where the newest photo-picker selection begins.
     */
    private ArrayList<File> imagesFile = new ArrayList<>();
    private ArrayList<Uri> imagesUri = new ArrayList<>();
    private ArrayList<String> imagesPaths = new ArrayList();
    /**
     * Read by the TakePicture callback to locate the captured file.
     */
    private Uri cameraImageUri;
    private ImageView copyIcon;
    /**
     * JSON records (image_id, image, serial_no) for "existing" images taken off the grid by
     * deleteImage or replaced by settingUpcImages.
     */
    private JsonArray deleteImages = new JsonArray();
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    /**
     * Request codes that tell onActivityResult which launch a result belongs to. They must stay
     * distinct from each other and from CropImage's code.
     */
    private final int GET_DATA_FROM_BARCODE_SCAN = 300;
    private final int CAPTURE_IMAGES_FROM_CAMERA = 100;
    private final int GET_IMAGES_FROM_GALLERY = 200;
    private final int GET_DATA_FROM_ODCCODE_SCAN = 400;
    private final int GET_DATA_FROM_ASINCODE_SCAN = 500;
    private final int GET_DATA_FROM_SKNCODE_SCAN = 600;
    private final int GET_IMAGES_FROM_CAMERAX = 700;
    /**
     * Size of the shared master image list before it is replaced by its reordered copy on Done.
     */
    private int masterListSizeBefore;
    /**
     * Cleared by the ODC form fillers.
     */
    private ArrayList<String> UPCimages = new ArrayList<>();

    private static final String TAG = "AddPalletLotItem";
    private final MediaPicker mediaPicker = new MediaPicker();

    /**
     * Registered as a field initializer, so the launcher exists before the activity is started, as
     * registerForActivityResult requires. The callback does not check the success flag: it
     * resolves cameraImageUri to a file, adds nothing when that file is null, and numbers the new
     * entry from the current last entry.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(new ActivityResultContracts.TakePicture(), success -> {
        try {
            File file = mediaPicker.getImagePath(this, cameraImageUri);
            if (file != null) {
                int imageNumber = getImageNum();
                Uri uri = Uri.fromFile(file);
                imagesUri.add(uri);
                imagesFile.add(file);
                imagesPaths.add(file.getPath());
                AllImages allImages = new AllImages(uri.toString(), "uri", imageNumber + "");
                allImagesArray.add(allImages);
                imagesAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("exception", e.toString());
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pallet_lot_item);
        // getData runs first so the Lot extra is known. initViews must run before clickListener
        // because the listeners are attached to the views that initViews looks up.
        getData();
        initViews();
        clickListener();
    }

    /**
     * Reads the optional extras. A missing extra leaves lotId as "" and lotResponseObject as null,
     * and a null lot makes Done return the values instead of uploading.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("lotID")) {
                lotId = intent.getStringExtra("lotID");
            }
            if (intent.hasExtra("lot_object")) {
                lotResponseObject = (Lot) intent.getSerializableExtra("lot_object");
            }
        }
    }

    private void initViews() {
        // Mode 0 is Context.MODE_PRIVATE. The token and company id stored at login are read once
        // here, for the life of this screen.
        sharedPreferences = getSharedPreferences("loginPreference", 0);
        editor = sharedPreferences.edit();
        token = sharedPreferences.getString("access_token", Constants.NULL);
        companyId = sharedPreferences.getString("companyID", Constants.NULL);
        // requireNonNull throws if the theme gives this activity no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        tiTitle = findViewById(R.id.tiTitle);
        etTitle = findViewById(R.id.etTitle);
        etMSRP = findViewById(R.id.etMSRP);
        etQty = findViewById(R.id.etQty);
        etDes = findViewById(R.id.etDes);
        tiDes = findViewById(R.id.tiDes);

        btnDone = findViewById(R.id.btn_done);

        menu_add = findViewById(R.id.menu_add);
        btn_scan = findViewById(R.id.btn_scan);
        btn_camera = findViewById(R.id.btn_camera);
        btn_gallery = findViewById(R.id.btn_gallery);
        btnCode = findViewById(R.id.btnCode);
        copyIcon = findViewById(R.id.copyIcon);

        // The dialog cannot be cancelled by the user, so it stays up until a network callback
        // dismisses it.
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        imagesRecyclerview = findViewById(R.id.imagesRecyclerview);
        imageLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        imagesRecyclerview.setLayoutManager(imageLayoutManager);
        // The drag callback refers to mItemTouchHelper, which is assigned a few lines later. That
        // works because the callback only runs when a drag starts, long after setup.
        imagesAdapter = new ImagesAdapter(this, allImagesArray, this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });

        // The callback receives the adapter so that drag moves are applied to the adapter's list,
        // which is allImagesArray.
        ItemTouchHelper.Callback callback = new ImagesItemTouchHelperCallback(imagesAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(imagesRecyclerview);

        imagesRecyclerview.setAdapter(imagesAdapter);
        // Registered while onCreate is still running, before the activity starts, as
        // ActivityResult launchers require.
        galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
    }

    /**
     * Handles the Android 13+ photo picker. Picked content URIs are resolved to file paths, stored
     * as file URIs, and then turned into grid entries numbered after the current last entry.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                try {
                    if (result.getData() != null) {
                        Intent data = result.getData();
                        // Only the images picked now are added to the grid
                        int newUriStart = imagesUri.size();
                        // A selection of several images arrives as ClipData, and a single image
                        // arrives as getData. Only one of the two branches runs.
                        if (data.getClipData() != null) {
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                // MediaPicker.getRealPathFromURI turns the picker's content URI
                                // into a file path, so that the grid and the upload can work with
                                // a plain file URI.
                                String imagePath = MediaPicker.getRealPathFromURI(data.getClipData().getItemAt(i).getUri(), this);
                                File galleryFile = new File(imagePath);
                                imagesFile.add(galleryFile);
                                Uri fileUri = Uri.fromFile(galleryFile);
                                imagesUri.add(fileUri);
                            }
                        } else if (data.getData() != null) {
                            String imagePath = MediaPicker.getRealPathFromURI(data.getData(), this);
                            File galleryFile = new File(imagePath);
                            imagesFile.add(galleryFile);
                            Uri fileUri = Uri.fromFile(galleryFile);
                            imagesUri.add(fileUri);
                        }

                        // Numbering starts after the current last grid entry. For example, if the
                        // last entry is numbered 4 and two images were picked, they become 5 and
                        // 6.
                        int imageNumber = getImageNum();
                        // A view over only the URIs added in this pick. For example, with 3 URIs
                        // stored before and 2 picked now, newUriStart is 3 and the loop visits
                        // indices 3 and 4.
                        for (Uri uri : imagesUri.subList(newUriStart, imagesUri.size())) {
                            File file = new File(uri.getPath());
                            imagesPaths.add(file.getPath());
                            AllImages allImages = new AllImages(uri.toString(), "uri", imageNumber + "");
                            allImagesArray.add(allImages);
                            imageNumber++;
                        }

                        imagesAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("Error", e.toString());
                }
            }
        });
    }

    private void clickListener() {
        // Validation runs in order: title, then description, then price. The first empty or
        // invalid field shows its error and stops the chain, so later fields keep their previous
        // error state.
        btnDone.setOnClickListener(v -> {
            title = etTitle.getText().toString();
            des = etDes.getText().toString();
            String MSRP = etMSRP.getText().toString();

            if (etTitle.getText().toString().isEmpty()) {
                tiTitle.setErrorEnabled(true);
                tiTitle.setError("Title is required field");
            } else {
                tiTitle.setErrorEnabled(false);
                if (etDes.getText().toString().isEmpty()) {
                    tiDes.setErrorEnabled(true);
                    tiDes.setError("Description is required field");
                } else {
                    tiDes.setErrorEnabled(false);

                    if (etMSRP.getText().toString().isEmpty()) {
                        etMSRP.setError("Price is required field");

                    } else {
                        etMSRP.setError(null);

                        // The price is rounded before the zero check. For example, "0.4" rounds to
                        // 0 and is rejected, while "0.5" rounds to 1 and is accepted.
                        if (Math.round(Double.parseDouble(MSRP)) == 0) {
                            etMSRP.setError("Enter a valid Price");
                        } else {
                            etMSRP.setError(null);

                            tiTitle.setErrorEnabled(false);
                            tiDes.setErrorEnabled(false);
                            etMSRP.setError(null);

                            if (lotResponseObject != null) {
                                // The shared master list is replaced with its reordered copy, and
                                // then this item's new images are appended after the existing
                                // ones.
                                List<AllImages> updatedArrayList = AppClass.getReorderedImages(AppClass.masterAllImages);
                                // This size is taken before the list is cleared.
                                masterListSizeBefore = AppClass.masterAllImages.size();
                                AppClass.masterAllImages.clear();
                                AppClass.masterAllImages.addAll(updatedArrayList);
                                // Called with the reordered existing images only, before this
                                // screen's images are appended to the master list.
                                AppClass.getLargestImageNumber(updatedArrayList);

                                AppClass.masterAllImages.addAll(allImagesArray);
                                // doInBackground of this task is empty. The real work is queued
                                // from onPostExecute on the main thread.
                                new AddPalletLotItem().execute();
                            } else {
                                returnResult();
                            }
                        }
                    }
                }
            }
        });

        // The media-store row count is taken just before the camera opens. After the camera
        // returns, getImagesFromCamera passes it to AppClass.getImagePaths so that only newer
        // images are added.
        btn_camera.setOnClickListener(v -> {
            menu_add.close(true);
            if (AppClass.checkCameraAndGalleryPermissionV2(AddPalletLotItemActivity.this, v)) {
                try {
                    Cursor cursor = AppClass.loadCursor(this);
                    imagePalletItemCountBefore = cursor.getCount();
                    cursor.close();
                    AppClass.launchCameraIntent(AddPalletLotItemActivity.this, null, CAPTURE_IMAGES_FROM_CAMERA);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("exception", e.toString());
                }
            }
        });

        // On Android 13 and later, the system photo picker is used, with up to 30 images per pick,
        // and its result goes to galleryLauncherForAndroid13. Older versions first pass the
        // permission check and then open BSImagePicker, whose selection arrives in
        // onMultiImageSelected.
        btn_gallery.setOnClickListener(v -> {
            menu_add.close(true);
            if (mediaPicker.isAndroid13orHigher()) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intent.setType("image/*");
                    intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 30);
                    galleryLauncherForAndroid13.launch(intent);
                } catch (Exception e) {
                    Log.d("launchGallery:", e.toString());
                }
            } else if (AppClass.checkCameraAndGalleryPermission(v, AddPalletLotItemActivity.this)) {
                BSImagePicker multiImagePicker = new BSImagePicker.Builder("com.ashlar.equipbid.fileprovider")
                        .isMultiSelect()
                        .build();
                multiImagePicker.show(getSupportFragmentManager(), "picker");
            }
        });

        // Each option opens a scanner with a marker extra and its own request code, and
        // onActivityResult uses the code to choose the lookup. Android 13+ checks only the camera
        // permission, while older versions use the combined camera and gallery check. ASIN and SKN
        // use OdcScannerActivity and are told apart only by the extra key.
        btn_scan.setOnClickListener(v -> {
            menu_add.close(true);
            // Options are matched by comparing their label text, so a label edited here must be
            // edited in the matching check below as well.
            String[] codes = new String[]{"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddPalletLotItemActivity.this);
            alertDialog.setTitle("Select type of code you want to scan");
            alertDialog.setItems(codes, (dialog, which) -> {
                if ("UPC or LPN Code".equals(codes[which])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()) {
                        if (AppClass.checkCameraPermission(v, AddPalletLotItemActivity.this)) {
                            Intent intent = new Intent(AddPalletLotItemActivity.this, BarCodeScannerActivity.class);
                            intent.putExtra("upcNumber", "upcNumber");
                            startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                        }
                    } else if (AppClass.checkCameraAndGalleryPermission(v, AddPalletLotItemActivity.this)) {
                        Intent intent = new Intent(AddPalletLotItemActivity.this, BarCodeScannerActivity.class);
                        intent.putExtra("upcNumber", "upcNumber");
                        startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                    }
                } else if ("ODC Code".equals(codes[which])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()) {
                        if (AppClass.checkCameraPermission(v, AddPalletLotItemActivity.this)) {
                            Intent intent = new Intent(AddPalletLotItemActivity.this, OdcScannerActivity.class);
                            intent.putExtra("odcNumber", "odcNumber");
                            startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                        }
                    } else if (AppClass.checkCameraAndGalleryPermission(v, AddPalletLotItemActivity.this)) {
                        Intent intent = new Intent(AddPalletLotItemActivity.this, OdcScannerActivity.class);
                        intent.putExtra("odcNumber", "odcNumber");
                        startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                    }
                } else if ("ASIN Code".equals(codes[which])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()) {
                        if (AppClass.checkCameraPermission(v, AddPalletLotItemActivity.this)) {
                            Intent intent = new Intent(AddPalletLotItemActivity.this, OdcScannerActivity.class);
                            intent.putExtra("asinNumber", "asinNumber");
                            startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                        }
                    } else if (AppClass.checkCameraAndGalleryPermission(v, AddPalletLotItemActivity.this)) {
                        Intent intent = new Intent(AddPalletLotItemActivity.this, OdcScannerActivity.class);
                        intent.putExtra("asinNumber", "asinNumber");
                        startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                    }
                } else if ("SKN Code".equals(codes[which])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()) {
                        if (AppClass.checkCameraPermission(v, AddPalletLotItemActivity.this)) {
                            Intent intent = new Intent(AddPalletLotItemActivity.this, OdcScannerActivity.class);
                            intent.putExtra("sknNumber", "sknNumber");
                            startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                        }
                    } else if (AppClass.checkCameraAndGalleryPermission(v, AddPalletLotItemActivity.this)) {
                        Intent intent = new Intent(AddPalletLotItemActivity.this, OdcScannerActivity.class);
                        intent.putExtra("sknNumber", "sknNumber");
                        startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                    }
                }
            });

            alertDialog.show();
        });

        // Same four code types as the scan menu, but each one opens a dialog for typing the code
        // by hand.
        btnCode.setOnClickListener(v -> {
            menu_add.close(true);
            String[] codes = new String[]{"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddPalletLotItemActivity.this);
            alertDialog.setTitle("Select type of code you want to enter");
            alertDialog.setItems(codes, (dialog, which) -> {
                if ("UPC or LPN Code".equals(codes[which])) {
                    showUpcDialog();
                } else if ("ODC Code".equals(codes[which])) {
                    showOdcDialog();
                } else if ("ASIN Code".equals(codes[which])) {
                    showAsinDialog();
                } else if ("SKN Code".equals(codes[which])) {
                    showSknDialog();
                }
            });

            alertDialog.show();
        });

        // Copies the title text into the description field, replacing whatever was there.
        copyIcon.setOnClickListener(v -> etDes.setText(etTitle.getText().toString()));
    }

    /**
     * Used when no Lot was passed in. The caller receives the validated title and description, the
     * raw quantity text (which may be empty), the price text and the whole image list.
     */
    private void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("lotItemTitle", title);
        returnIntent.putExtra("lotItemDes", des);
        returnIntent.putExtra("lotItemQTY", etQty.getText().toString());
        returnIntent.putExtra("lotItemPrice", etMSRP.getText().toString());
        returnIntent.putExtra("lotItemImage", allImagesArray);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Exists only for its main-thread hooks. onPreExecute shows the dialog, and onPostExecute
     * builds the clients, creates the item and then uploads the images.
     */
    private class AddPalletLotItem extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            isPalletItemUploading = true;
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Lenient Gson accepts loosely formed JSON. Retrofit asks converter factories in the
            // order they were added, so this lenient converter is used before the default one
            // added after it.
            Gson gson = new GsonBuilder().setLenient().create();
            // Two-minute timeouts on connect, write and read, so that large image uploads are not
            // cut short.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .build();

            // Two instances are built. The plain one returns Call objects for creating the item,
            // and the RxJava3 one returns Observables so the image uploads can be chained one
            // after another.
            ApiInterface retrofit = new Retrofit.Builder()
                    .baseUrl(ApiClient.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build().create(ApiInterface.class);

            Retrofit rxRetrofit = new Retrofit.Builder()
                    .baseUrl(ApiClient.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .client(okClient)
                    .build();

            ApiInterface apiInterface = rxRetrofit.create(ApiInterface.class);

            // Calls the API without images
            int quantity = 1;
            // An empty quantity field is sent as 1. Text that Integer.parseInt cannot read throws
            // before the request is built.
            if (!etQty.getText().toString().isEmpty()) {
                quantity = Integer.parseInt(etQty.getText().toString());
            }
            // Creates the item with the text fields only. The images are sent afterwards, once the
            // response supplies the new item's id.
            Call<CreateLotItemResponse> call = retrofit.addPalletLotItemAPI("Bearer " + token, companyId, lotResponseObject.getId(), title,
                    etMSRP.getText().toString(), String.valueOf(quantity), des);

            call.enqueue(new Callback<CreateLotItemResponse>() {
                @Override
                public void onResponse(@NonNull Call<CreateLotItemResponse> call, @NonNull Response<CreateLotItemResponse> response) {
                    // The dialog is closed as soon as any response arrives, before the body is
                    // inspected.
                    if (AddPalletLotItemActivity.this.progressDialog != null && AddPalletLotItemActivity.this.progressDialog.isShowing()) {
                        AddPalletLotItemActivity.this.progressDialog.dismiss();
                    }
                    try {
                        if (response.isSuccessful()) {
                            final CreateLotItemResponse createLotItemResponse = response.body();
                            if (createLotItemResponse != null) {
                                Toast.makeText(AddPalletLotItemActivity.this, "Lot Item uploaded successfully", Toast.LENGTH_SHORT).show();
                                // Uploaded serial numbers continue from the largest number already
                                // in the lot, so new images are numbered after the existing ones.
                                imagePalletItemImageNumber = AppClass.largestImageNumber;
                                // A working copy of the images. Each image the server confirms is
                                // removed from it by image number.
                                ArrayList<AllImages> palletItemImages = new ArrayList<>(allImagesArray);
                                palletItemfail = 0;
                                // This finishes the activity before any image is sent. The upload
                                // subscription below is not disposed in this class, so it keeps
                                // running after finish().
                                returnResultForEditLotItem();

                                // concatMap subscribes to one upload at a time, in grid order, and
                                // each request is followed by a one-second delay before the next
                                // image starts.
                                Observable.fromIterable(allImagesArray)

                                        .concatMap(images -> {
                                            // Local files ("uri") are sent as multipart files, and
                                            // remote URLs ("upc") are sent as links. Any other
                                            // type, such as "existing", emits a placeholder "fail"
                                            // response that is counted as a failure.
                                            if (images.getType().equals("uri")) {
                                                Uri uri = Uri.parse(images.getImage());
                                                File file = new File(uri.getPath());
                                                // The file is sent with a wildcard media type, under
                                                // the form field "image", using the file's own name.
                                                RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                                                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
                                                RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "file");
                                                // The serial number advances before every image.
                                                // For example, with a largest existing number of 4,
                                                // three new images are sent as 5, 6 and 7.
                                                imagePalletItemImageNumber++;
                                                RequestBody serialNo = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(imagePalletItemImageNumber));

                                                // The target item id is taken from the last entry of
                                                // the returned item list, and stays 0 when that list
                                                // is null or empty.
                                                int lotItemId = 0;
                                                if (createLotItemResponse.getData().getLotItems() != null && createLotItemResponse.getData().getLotItems().size() > 0) {
                                                    int lastIndex = createLotItemResponse.getData().getLotItems().size() - 1;
                                                    lotItemId = createLotItemResponse.getData().getLotItems().get(lastIndex).getId();
                                                }

                                                Log.d("lotId", String.valueOf(createLotItemResponse.getData().getLotItems().get(0).getId()));
                                                return apiInterface.addPalletLotItemImage(lotResponseObject.getId(), String.valueOf(lotItemId), "Bearer " + token, companyId, fileToUpload, type, serialNo)
                                                        .delay(1, TimeUnit.SECONDS);

                                            } else if (images.getType().equals("upc")) {
                                                RequestBody link = RequestBody.create(MediaType.parse("text/plain"), images.getImage());
                                                RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                                List<MultipartBody.Part> duplicate_lots_ids = new ArrayList<>();
                                                MultipartBody.Part duplicateId = MultipartBody.Part.createFormData("duplicate_lots_ids", images.getDuplicate_lots_ids().toString());
                                                duplicate_lots_ids.add(duplicateId);
                                                imagePalletItemImageNumber++;
                                                RequestBody serialNo = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(imagePalletItemImageNumber));
                                                Log.d(TAG, "onResponse: link " + link.toString());

                                                int lotItemId = 0;
                                                if (createLotItemResponse.getData().getLotItems() != null && createLotItemResponse.getData().getLotItems().size() > 0) {
                                                    int lastIndex = createLotItemResponse.getData().getLotItems().size() - 1;
                                                    lotItemId = createLotItemResponse.getData().getLotItems().get(lastIndex).getId();
                                                }

                                                // Link uploads go through ApiClient.getApiClientRx
                                                // rather than the RxJava client built above, so that
                                                // client's timeouts do not apply to them.
                                                return ApiClient.getApiClientRx().addPalletLotItemUpcImage(lotResponseObject.getId(),
                                                        String.valueOf(lotItemId), "Bearer " + token, companyId, link,
                                                        type, serialNo).delay(1, TimeUnit.SECONDS);
                                            } else {
                                                return Observable.create(emitter -> {
                                                    emitter.onNext(new CreateImageResponse("fail"));
                                                    emitter.onComplete();
                                                });
                                            }
                                        })
                                        .doOnError(throwable -> Log.d(TAG, "onResponse: error " + throwable.getMessage()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(res -> {
                                            // The server echoes the image number it stored, and
                                            // that number is used to remove the matching entry
                                            // from the working copy.
                                            if (res.getStatus().equals("success")) {
                                                for (Iterator<AllImages> iterator = palletItemImages.iterator(); iterator.hasNext(); ) {
                                                    AllImages images = iterator.next();
                                                    if (images.getImageNumber().equals(String.valueOf(res.getData().getImage_number()))) {
                                                        iterator.remove();
                                                    }
                                                }
                                            } else {
                                                palletItemfail++;
                                                Toast.makeText(AddPalletLotItemActivity.this, "Something went wrong " + res.getMessage(), Toast.LENGTH_SHORT).show();
                                                Log.d(TAG, "onResponse: " + res);
                                            }
                                        }, e -> {
                                            Log.d(TAG, "Throwable " + e);
                                            Toast.makeText(AddPalletLotItemActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                        });
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response is reported to Crashlytics,
                        // and the dialog is closed if it is still showing.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (AddPalletLotItemActivity.this.progressDialog != null && AddPalletLotItemActivity.this.progressDialog.isShowing()) {
                            AddPalletLotItemActivity.this.progressDialog.dismiss();
                        }
                        Log.e("exception", e.toString());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CreateLotItemResponse> call, @NonNull Throwable t) {
                    if (AddPalletLotItemActivity.this.progressDialog != null && AddPalletLotItemActivity.this.progressDialog.isShowing()) {
                        AddPalletLotItemActivity.this.progressDialog.dismiss();
                    }
                    // A network-level failure of the create call shows a toast, and no images are
                    // uploaded.
                    Toast.makeText(AddPalletLotItemActivity.this, "Something went wrong while uploading Lot Item!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are checked in separate if statements rather than an else-if chain. Each
        // block guards its own code, and most also require RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop replaces the edited entry with the cropped URI and keeps that entry's
        // image number, so its position and upload order stay the same.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    AllImages allImages = new AllImages(resultUri.toString(), "uri", allImagesArray.get(editPalletItemImagePosition).getImageNumber() + "");
                    allImagesArray.set(editPalletItemImagePosition, allImages);
                    imagesAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("exception", e.toString());
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

        // Runs for every result code, including a cancelled capture. New images are found by
        // comparing against the media-store count taken before the launch.
        if (requestCode == CAPTURE_IMAGES_FROM_CAMERA) {
            getImagesFromCamera();
        }

        // Images from this request go into imagesUri and imagesFile only. No grid entry is added,
        // so they do not appear on screen or in the upload.
        if (requestCode == GET_IMAGES_FROM_GALLERY) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri imageUri = clipData.getItemAt(i).getUri();
                    imagesUri.add(imageUri);
                    String path = AppClass.getRealPathFromURI(imageUri, this);
                    File file = new File(Objects.requireNonNull(path));
                    imagesFile.add(file);
                }
            }
        }

        // An "lpnNumber" extra takes precedence and starts the LPN lookup. Otherwise a "lot_data"
        // UPC record, if present, fills the form directly.
        if (requestCode == GET_DATA_FROM_BARCODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data.getStringExtra("lpnNumber") != null) {
                getDataFromLPN(data.getStringExtra("lpnNumber"));
            } else if (data.getSerializableExtra("lot_data") != null) {
                UPCdata item = (UPCdata) data.getSerializableExtra("lot_data");
                if (item != null) {
                    updateDataInForm(item);
                } else {
                    Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (requestCode == GET_DATA_FROM_ODCCODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data.getStringExtra("odcNumber") != null) {
                getOdcData(data.getStringExtra("odcNumber"));
            }
        }
        // The ASIN scan goes straight to the priority-1 ASIN lookup, with no LPN data, so the
        // price field is cleared.
        if (requestCode == GET_DATA_FROM_ASINCODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data.getStringExtra("asinNumber") != null) {
                getDataFromKeepa(1, data.getStringExtra("asinNumber"));
            }
        }
        if (requestCode == GET_DATA_FROM_SKNCODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data.getStringExtra("sknNumber") != null) {
                getSknData(data.getStringExtra("sknNumber"));
            }
        }

        // The CameraX screen returns parallel lists of URIs and file paths. Entry i of one list is
        // paired with entry i of the other, so both lists must be the same length.
        if (requestCode == GET_IMAGES_FROM_CAMERAX && resultCode == Activity.RESULT_OK) {
            // This local variable shadows the field; this.imagesUri below refers to the field.
            ArrayList<Uri> imagesUri = data.getParcelableArrayListExtra("imageURI");
            ArrayList<String> filePaths = data.getStringArrayListExtra("imagesPaths");

            // Adding old images
            if (imagesUri != null) {
                this.imagesUri.addAll(imagesUri);
            }
            if (filePaths != null) {
                imagesPaths.addAll(filePaths);
            }

            // Adding New Images
            int imageNumber = getImageNum();
            if (imagesUri != null && filePaths != null) {
                for (int i = 0; i < imagesUri.size(); i++) {
                    Uri uri = imagesUri.get(i);
                    String path = filePaths.get(i);
                    File file = new File(path);
                    imagesFile.add(file);
                    AllImages allImages = new AllImages(uri.toString(), "uri", imageNumber + "");
                    allImagesArray.add(allImages);
                    imageNumber++;
                }
                imagesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Used after the item has been created on the server. The caller only receives RESULT_OK with
     * no extras, and the image uploads continue after this finish().
     */
    private void returnResultForEditLotItem() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Typed codes with more than three characters are looked up: a case-insensitive "LPN" prefix
     * goes to the LPN lookup, and anything else goes to the UPC lookup. For example, "lpn123" uses
     * the LPN path. Codes of three characters or fewer just close the dialog.
     */
    private void showUpcDialog() {
        Dialog dialogCode = new Dialog(AddPalletLotItemActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.upc_dialog, null);
        dialogCode.setContentView(view);
        dialogCode.show();
        // The width is set after show(), once the dialog has a window to resize, so the dialog
        // fills the screen width.
        dialogCode.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextInputLayout tilupc = view.findViewById(R.id.tilupc);
        EditText etupc = view.findViewById(R.id.etupc);
        etupc.requestFocus();
        AppClass.showKeyboard(AddPalletLotItemActivity.this);
        Button conti = view.findViewById(R.id.conti);
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.closeKeyboard(AddPalletLotItemActivity.this);
                if (etupc.getText().toString().isEmpty()) {
                    dialogCode.dismiss();
                } else {
                    String code = etupc.getText().toString();
                    if (code.length() > 3) {
                        if (code.substring(0, 3).equalsIgnoreCase("LPN")) {
                            getDataFromLPN(code);
                        } else {
                            getDataFromUPCapi(code);
                        }
                    }
                    dialogCode.dismiss();
                }
            }
        });
    }

    /**
     * An empty field just closes the dialog. Any other text is sent to getOdcData as it was typed.
     */
    private void showOdcDialog() {
        Dialog dialogOdc = new Dialog(AddPalletLotItemActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.odc_dialog, null);
        dialogOdc.setContentView(view);
        dialogOdc.show();
        dialogOdc.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        EditText etodc = view.findViewById(R.id.etodc);
        etodc.requestFocus();
        AppClass.showKeyboard(AddPalletLotItemActivity.this);
        Button conti = view.findViewById(R.id.conti);
        conti.setOnClickListener(view1 -> {
            if (etodc.getText().toString().isEmpty()) {
                dialogOdc.dismiss();
            } else {
                AppClass.closeKeyboard(AddPalletLotItemActivity.this);
                getOdcData(etodc.getText().toString());
                dialogOdc.dismiss();
            }
        });
    }

    /**
     * Works like the ODC dialog, but sends the typed text to the SKN lookup instead.
     */
    private void showSknDialog() {
        Dialog dialogOdc = new Dialog(AddPalletLotItemActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.skn_dialog, null);
        dialogOdc.setContentView(view);
        dialogOdc.show();
        dialogOdc.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        EditText etSkn = view.findViewById(R.id.etskn);
        etSkn.requestFocus();
        AppClass.showKeyboard(AddPalletLotItemActivity.this);
        Button conti = view.findViewById(R.id.conti);
        conti.setOnClickListener(view1 -> {
            if (etSkn.getText().toString().isEmpty()) {
                dialogOdc.dismiss();
            } else {
                AppClass.closeKeyboard(AddPalletLotItemActivity.this);
                getSknData(etSkn.getText().toString());
                dialogOdc.dismiss();
            }
        });
    }

    /**
     * Works like the ODC dialog, but sends the typed text to the priority-1 ASIN lookup with no
     * LPN data.
     */
    private void showAsinDialog() {
        Dialog dialogAsin = new Dialog(AddPalletLotItemActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.asin_dialog, null);
        dialogAsin.setContentView(view);
        dialogAsin.show();
        dialogAsin.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText etasin = view.findViewById(R.id.etasin);
        etasin.requestFocus();
        AppClass.showKeyboard(AddPalletLotItemActivity.this);
        Button conti = view.findViewById(R.id.conti);
        conti.setOnClickListener(view1 -> {
            if (etasin.getText().toString().isEmpty()) {
                dialogAsin.dismiss();
            } else {
                AppClass.closeKeyboard(AddPalletLotItemActivity.this);
                getDataFromKeepa(1, etasin.getText().toString());
                dialogAsin.dismiss();
            }
        });
    }

    /**
     * When the returned record has no UPC, as judged by AppClass.isStringNull, the ODC record
     * alone fills the form. Otherwise getImagesFromUPC fetches images and fills any gaps from the
     * UPC record. An "Unauthenticated." message sends the user to login.
     */
    private void getOdcData(String odcCode) {
        progressDialog.setMessage("Fetching ODC record of " + odcCode);
        progressDialog.show();

        Call<OdcResponse> odcResponseCall = ApiClient.getApiClient().getOdcData("Bearer " + token, odcCode);
        odcResponseCall.enqueue(new Callback<OdcResponse>() {
            @Override
            public void onResponse(@NonNull Call<OdcResponse> call, @NonNull Response<OdcResponse> response) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                if (response.isSuccessful()) {
                    OdcResponse odcResponse = response.body();
                    if (odcResponse != null) {
                        if (odcResponse.getStatus().equalsIgnoreCase("success")) {
                            if (AppClass.isStringNull(odcResponse.getData().getUpc())) {
                                updateOdcDataInForm(odcResponse.getData());
                            } else {
                                getImagesFromUPC(odcResponse.getData(), odcResponse.getData().getUpc());
                            }
                        } else {
                            if (odcResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(AddPalletLotItemActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(AddPalletLotItemActivity.this, LoginActivity.class);
                                // CLEAR_TOP removes the activities above an existing
                                // LoginActivity, and finish() closes this screen as well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(AddPalletLotItemActivity.this, odcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(AddPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<OdcResponse> call, @NonNull Throwable t) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                Toast.makeText(AddPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success, the form is filled from the ODC record, falling back to the first UPC item for
     * empty fields, and up to three non-webp images are passed on. Every other outcome except a
     * transport failure still fills the form from the ODC record alone before showing its message.
     */
    private void getImagesFromUPC(OdcResponse.Data odcData, String upc) {
        progressDialog.setMessage("Fetching Images from UPC");
        progressDialog.show();
        Call<UPCResponse> responceCall = ApiClient.getApiClient().getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc);
        responceCall.enqueue(new Callback<UPCResponse>() {
            @Override
            public void onResponse(@NonNull Call<UPCResponse> call, @NonNull Response<UPCResponse> response) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                UPCResponse upcResponse = response.body();
                // Only a 200 status continues to the body checks. A 400 is reported as an invalid
                // code, and any other status gets a generic message.
                if (response.code() == 200) {
                    if (response.isSuccessful()) {
                        if (upcResponse.getCode() != null) {
                            if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                                if (upcResponse.getTotal() > 0) {
                                    if (odcData != null) {
                                        UPCdata item = upcResponse.getItems().get(0);
                                        updateMissingOdcData(odcData, item);
                                    }
                                    // Removed webp entries shift the list left, so i-- makes the
                                    // loop check the same index again. For example, [a.webp,
                                    // b.jpg, c.webp, d.jpg] leaves t as [b.jpg, d.jpg].
                                    List<String> t = new ArrayList<>();
                                    for (int i = 0; i < upcResponse.getItems().get(0).getImages().size(); i++) {
                                        if (upcResponse.getItems().get(0).getImages().get(i).contains("webp")) {
                                            upcResponse.getItems().get(0).getImages().remove(i);
                                            i--;
                                        } else {
                                            if (t.size() < 3) {
                                                t.add(upcResponse.getItems().get(0).getImages().get(i));
                                            }
                                        }
                                    }
                                    settingUpcImages(t);
                                } else {
                                    if (odcData != null) {
                                        updateOdcDataInForm(odcData);
                                    }
                                    Toast.makeText(AddPalletLotItemActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (odcData != null) {
                                    updateOdcDataInForm(odcData);
                                }
                                Toast.makeText(AddPalletLotItemActivity.this, "" + upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (odcData != null) {
                                updateOdcDataInForm(odcData);
                            }
                            Toast.makeText(AddPalletLotItemActivity.this, "" + upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (odcData != null) {
                            updateOdcDataInForm(odcData);
                        }
                        Toast.makeText(AddPalletLotItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 400) {
                    if (odcData != null) {
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(AddPalletLotItemActivity.this, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (odcData != null) {
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(AddPalletLotItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UPCResponse> call, @NonNull Throwable t) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                Toast.makeText(AddPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the text fields and sets the quantity to 1. Title and description then come from the
     * ODC record, or from the UPC item when the ODC value is null or empty, and each gets "-
     * Retail:" plus the ODC selling price appended. The price field gets the ODC MSRP.
     */
    private void updateMissingOdcData(OdcResponse.Data odcData, UPCdata item) {
        UPCimages.clear();
        etTitle.setText("");
        etDes.setText("");
        etMSRP.setText("");
        etQty.setText("1");
        try {
            // The parse drops the first character of the selling price. If it fails, the exception
            // is recorded to Crashlytics and the form is still filled.
            float sellingPrice = Float.parseFloat(odcData.getSelling_price().substring(1));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        etTitle.setText(setData(odcData.getTitle(), item.getTitle()) + "- Retail:" + odcData.getSelling_price());
        etDes.setText(Html.fromHtml(setData(odcData.getDescription(), item.getDescription())) + "- Retail:" + odcData.getSelling_price());
        etMSRP.setText(odcData.getMsrp_price());
    }

    /**
     * Returns the first argument that is neither null nor empty, and "" when both are. For
     * example, ("", "Drill") returns "Drill".
     */
    private String setData(String priority1, String proority2) {
        if (priority1 != null && !priority1.equals("")) {
            return priority1;
        } else if (proority2 != null && !proority2.equals("")) {
            return proority2;
        } else {
            return "";
        }
    }

    /**
     * Overwrites all four fields from the ODC record, including its quantity, and empties the
     * grid. Unlike settingUpcImages, the removed "existing" images are not added to deleteImages.
     */
    private void updateOdcDataInForm(OdcResponse.Data odcData) {
        // UPC base images array
        UPCimages.clear();
        try {
            float sellingPrice = Float.parseFloat(odcData.getSelling_price().substring(1));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        etTitle.setText(odcData.getTitle() + "- Retail:" + odcData.getSelling_price());
        // Html.fromHtml turns the description markup into styled text, and joining it with a
        // string keeps only the plain text.
        etDes.setText(Html.fromHtml(odcData.getDescription()) + "- Retail:" + odcData.getSelling_price());
        etMSRP.setText(odcData.getMsrp_price());
        etQty.setText(odcData.getQuantity());

        allImagesArray.clear();
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * A 400 status means the code is invalid. Otherwise a successful "OK" response with at least
     * one item fills the form from the first item through updateDataInForm.
     */
    private void getDataFromUPCapi(String upcCode) {
        progressDialog.show();
        Call<UPCResponse> responceCall = ApiClient.getApiClient().getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upcCode);
        responceCall.enqueue(new Callback<UPCResponse>() {
            @Override
            public void onResponse(@NonNull Call<UPCResponse> call, @NonNull Response<UPCResponse> response) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                if (response.code() == 400) {
                    Toast.makeText(AddPalletLotItemActivity.this, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                } else {
                    UPCResponse upcResponse = response.body();
                    if (response.isSuccessful()) {
                        if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                            if (upcResponse.getTotal() > 0) {
                                UPCdata item = upcResponse.getItems().get(0);

                                for (int i = 0; i < item.getImages().size(); i++) {
                                    if (item.getImages().get(i).contains("webp")) {
                                        item.getImages().remove(i);
                                    }
                                }
                                if (item != null) {
                                    updateDataInForm(item);
                                } else {
                                    Toast.makeText(AddPalletLotItemActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AddPalletLotItemActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddPalletLotItemActivity.this, upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddPalletLotItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UPCResponse> call, @NonNull Throwable t) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                Toast.makeText(AddPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The SKN lookup reports a missing data object and an "Unauthenticated." message separately.
     * In the second case the user is sent to login and this screen is closed.
     */
    private void getSknData(String skn) {
        progressDialog.setMessage("Fetching SKN record of " + skn);
        progressDialog.show();

        Call<SknResponse> call = ApiClient.getApiClient().getSknData("Bearer " + token, skn);
        call.enqueue(new Callback<SknResponse>() {
            @Override
            public void onResponse(@NonNull Call<SknResponse> call, @NonNull Response<SknResponse> response) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                if (response.isSuccessful()) {
                    SknResponse sknResponse = response.body();
                    if (sknResponse != null) {
                        if (sknResponse.getStatus().equalsIgnoreCase("success")) {
                            if (sknResponse.getData() != null)
                                updateSknDataInForm(sknResponse);
                            else
                                Toast.makeText(AddPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sknResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(AddPalletLotItemActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(AddPalletLotItemActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(AddPalletLotItemActivity.this, sknResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(AddPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<SknResponse> call, @NonNull Throwable t) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                Toast.makeText(AddPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Clears the price and sets the quantity to 1. Title and description are replaced only when
     * the response has non-empty values. A non-empty image URL replaces the whole grid with a
     * single "upc" entry, which is numbered 0 because the list was just cleared.
     */
    private void updateSknDataInForm(SknResponse sknResponse) {
        try {
            etMSRP.setText("");
            etQty.setText("1");

            if (sknResponse.getData().getTitle() != null && !sknResponse.getData().getTitle().isEmpty()) {
                etTitle.setText(sknResponse.getData().getTitle());
            }

            if (sknResponse.getData().getDescription() != null && !sknResponse.getData().getDescription().isEmpty()) {
                etDes.setText(sknResponse.getData().getDescription());
            }
            if (sknResponse.getData().getImageUrl() != null && !sknResponse.getData().getImageUrl().isEmpty()) {
                allImagesArray.clear();
                AllImages allImages = new AllImages(sknResponse.getData().getImageUrl(), "upc", getImageNum() + "");
                allImagesArray.add(allImages);

                if (allImagesArray.size() > 1) {
                    allImagesArray.subList(1, allImagesArray.size()).clear();
                }
                imagesAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.d("sknData", e.toString());
        }
    }

    /**
     * The UPC item's title is used for both the title and the description. The price becomes the
     * highest offer price from AppClass.getHighestUpcPrice, or 0 when there are no offers; 0 shows
     * as "0.0", which Done then rejects as an invalid price.
     */
    private void updateDataInForm(UPCdata item) {
        etTitle.setText("");
        etDes.setText("");
        etQty.setText("1");
        etTitle.setText(item.getTitle());
        etDes.setText(Html.fromHtml(item.getTitle()));

        double higherPrice = 0;
        if (item.getOffers() != null) {
            higherPrice = AppClass.getHighestUpcPrice(item.getOffers());
        }

        etMSRP.setText(String.valueOf(higherPrice));

        // Works like the webp filter in getImagesFromUPC, but keeps at most two images instead of
        // three.
        List<String> t = new ArrayList<>();
        for (int i = 0; i < item.getImages().size(); i++) {
            if (item.getImages().get(i).contains("webp")) {
                item.getImages().remove(i);
                i--;
            } else {
                if (t.size() < 2) {
                    t.add(item.getImages().get(i));
                }
            }
        }
        settingUpcImages(t);
    }

    /**
     * Replaces the grid with remote images. Any "existing" entries are first recorded in
     * deleteImages, and then the list is cleared, so numbering restarts at 0. Of the URLs given,
     * only the first is kept. For example, ["x", "y"] becomes a single entry x numbered 0.
     */
    private void settingUpcImages(List<String> UPCImages) {
        for (AllImages allImages : allImagesArray) {
            if (allImages.getType().equalsIgnoreCase("existing")) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("image_id", allImages.getImage_id());
                jsonObject.addProperty("image", allImages.getImage());
                jsonObject.addProperty("serial_no", allImages.getImageNumber());
                deleteImages.add(jsonObject);
            }
        }
        allImagesArray.clear();
        int imageNumber = getImageNum();
        if (UPCImages != null && UPCImages.size() > 0) {
            for (String images : UPCImages) {
                AllImages allImages = new AllImages(images, "upc", imageNumber + "");
                allImagesArray.add(allImages);
                imageNumber++;
            }
            if (allImagesArray.size() > 1) {
                allImagesArray.subList(1, allImagesArray.size()).clear();
            }
            imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The next number is the last entry's number plus one, not the largest number in the list. For
     * example, if the last entry is "4", the result is 5, and an empty grid gives 0. A number that
     * is not numeric makes parseInt throw.
     */
    private int getImageNum() {
        int number;
        if (allImagesArray.size() == 0) {
            number = 0;
        } else {
            number = Integer.parseInt(allImagesArray.get(allImagesArray.size() - 1).getImageNumber()) + 1;
        }
        return number;
    }

    /**
     * Called by the adapter when an image is deleted. An "existing" image is recorded for deletion
     * before it is taken off the grid. A position outside the list is caught and logged.
     */
    @Override
    public void deleteImage(View view, int pos) {
        try {
            if (allImagesArray.get(pos).getType().equalsIgnoreCase("existing")) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("image_id", allImagesArray.get(pos).getImage_id());
                jsonObject.addProperty("image", allImagesArray.get(pos).getImage());
                jsonObject.addProperty("serial_no", allImagesArray.get(pos).getImageNumber());
                deleteImages.add(jsonObject);
            }
            allImagesArray.remove(pos);
            imagesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Stores the position before starting the cropper, so that the
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE result can replace the right entry.
     */
    @Override
    public void editImage(View view, int pos) {
        try {
            editPalletItemImagePosition = pos;
            CropImage.activity(Uri.parse(allImagesArray.get(pos).getImage()))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(AddPalletLotItemActivity.this);
            returnFromCamera = true;
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }
    }

    /**
     * Thumbnail loader for BSImagePicker, which delegates image loading to this activity.
     */
    @Override
    public void loadImage(File imageFile, ImageView ivImage) {
        Glide.with(this).load(imageFile).into(ivImage);
    }

    /**
     * BSImagePicker's selection on pre-13 devices. Every URI is added to imagesUri, but only URIs
     * with a path become files and numbered grid entries.
     */
    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {
        imagesUri.addAll(uriList);
        int imageNumber = getImageNum();
        for (Uri uri : uriList) {
            if (uri.getPath() != null) {

                File file = new File(uri.getPath());
                imagesPaths.add(file.getPath());
                imagesFile.add(file);
                AllImages allImages = new AllImages(uri.toString(), "uri", imageNumber + "");
                allImagesArray.add(allImages);
                imageNumber++;
            }
        }
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Queries the media store again and keeps the paths after the count taken before the camera
     * opened. Each new path becomes a file URI and a grid entry, numbered after the current last
     * entry.
     */
    public void getImagesFromCamera() {
        Cursor imagecursor = AppClass.loadCursor(this);
        String[] cameraImagesPath = AppClass.getImagePaths(imagecursor, imagePalletItemCountBefore);
        imagecursor.close();

        try {
            int imageNumber = getImageNum();
            for (String images : cameraImagesPath) {
                File file = new File(images);
                Uri uri = Uri.fromFile(file);
                imagesUri.add(uri);
                imagesFile.add(file);
                imagesPaths.add(file.getPath());
                AllImages allImages = new AllImages(uri.toString(), "uri", imageNumber + "");
                allImagesArray.add(allImages);
                imageNumber++;
            }
            imagesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("exception", e.getMessage());
        }
    }

    /**
     * When the LPN record has an ASIN, the ASIN lookup fills the title and images while the price
     * comes from the LPN customer cost. Without an ASIN, the LPN record alone fills the form.
     */
    private void getDataFromLPN(String LPN) {
        progressDialog.setMessage("Fetching LPN record");
        progressDialog.show();

        Call<LpnResponse> call = ApiClient.getApiClient().getLpnData("Bearer " + token, companyId, LPN);

        call.enqueue(new Callback<LpnResponse>() {
            @Override
            public void onResponse(@NonNull Call<LpnResponse> call, @NonNull Response<LpnResponse> response) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                if (response.isSuccessful()) {
                    LpnResponse lpnResponse = response.body();
                    if (lpnResponse != null) {
                        if (lpnResponse.getStatus().equalsIgnoreCase("success")) {
                            if (lpnResponse.getData().getAsin() != null) {
                                getDataFromKeepa(1, lpnResponse.getData().getAsin(), lpnResponse.getData());
                            } else {
                                updateLpnDataInForm(lpnResponse.getData());
                            }
                        } else {
                            if (lpnResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(AddPalletLotItemActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(AddPalletLotItemActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(AddPalletLotItemActivity.this, lpnResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(AddPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LpnResponse> call, @NonNull Throwable t) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                Toast.makeText(AddPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Priority 1 and priority 2 build the same request, and every caller here passes 1. A 200
     * response whose product list is non-null fills the form from its first product. An empty list
     * throws in get(0), and the exception is caught and logged.
     */
    private void getDataFromKeepa(int priority, String asinCode) {
        progressDialog.setMessage("Fetching Images from Keepa");
        progressDialog.show();
        ApiInterface apiClient = ApiClient.getApiClient();
        Call<Keepa> call = null;
        if (priority == 1)
            call = apiClient.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asinCode, "30");
        else if (priority == 2)
            call = apiClient.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asinCode, "30");

        assert call != null;
        call.enqueue(new Callback<Keepa>() {
            @Override
            public void onResponse(@NonNull Call<Keepa> call, @NonNull Response<Keepa> response) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                Keepa keepaResponce = response.body();
                Log.d(TAG, "onResponse: " + response.raw());
                if (response.code() == 200) {
                    try {
                        if (keepaResponce.getProducts() != null) {
                            if (keepaResponce.getProducts().get(0) != null) {
                                updateKeepaDataInForm(keepaResponce);
                            }
                        } else {
                            Toast.makeText(AddPalletLotItemActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d("keepaResponse", e.toString());
                    }
                } else if (response.code() == 400) {
                    Log.d(TAG, "onResponse: " + response.raw());
                    Toast.makeText(AddPalletLotItemActivity.this, "Not a valid code.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(AddPalletLotItemActivity.this, getString(R.string.txt_keepa_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Keepa> call, @NonNull Throwable t) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                Log.d(TAG, "onFailure: " + t);
                Toast.makeText(AddPalletLotItemActivity.this, "Server not responding" + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same request and response handling as the two-argument version, but the LPN record is passed
     * through so the price comes from its customer cost.
     */
    private void getDataFromKeepa(int priority, String asinCode, LPN lpnData) {
        progressDialog.setMessage("Fetching Images from Keepa");
        progressDialog.show();
        ApiInterface apiClient = ApiClient.getApiClient();
        Call<Keepa> call = null;
        if (priority == 1)
            call = apiClient.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asinCode, "30");
        else if (priority == 2)
            call = apiClient.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asinCode, "30");

        assert call != null;
        call.enqueue(new Callback<Keepa>() {
            @Override
            public void onResponse(@NonNull Call<Keepa> call, @NonNull Response<Keepa> response) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                Keepa keepaResponce = response.body();
                Log.d(TAG, "onResponse: " + response.raw());
                if (response.code() == 200) {
                    try {
                        if (keepaResponce.getProducts() != null) {
                            if (keepaResponce.getProducts().get(0) != null) {
                                updateKeepaDataInForm(keepaResponce, lpnData);
                            }
                        } else {
                            Toast.makeText(AddPalletLotItemActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d("keepaResponse", e.toString());
                    }
                } else if (response.code() == 400) {
                    Log.d(TAG, "onResponse: " + response.raw());
                    Toast.makeText(AddPalletLotItemActivity.this, "Not a valid code.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(AddPalletLotItemActivity.this, getString(R.string.txt_keepa_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Keepa> call, @NonNull Throwable t) {
                AddPalletLotItemActivity.this.progressDialog.dismiss();
                Log.d(TAG, "onFailure: " + t);
                Toast.makeText(AddPalletLotItemActivity.this, "Server not responding" + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The product title fills both the title and the description, and the price comes from the LPN
     * customer cost. The comma-separated image names are turned into full URLs with the image base
     * URL, at most two of them. For example, "a.jpg,b.jpg,c.jpg" gives two URLs, and
     * settingUpcImages keeps only the first.
     */
    private void updateKeepaDataInForm(Keepa keepaData, LPN lpn) {
        etTitle.setText("");
        etDes.setText("");
        etMSRP.setText(lpn.getCustomer_cost());
        etQty.setText("1");
        etTitle.setText(keepaData.getProducts().get(0).getTitle());
        etDes.setText(keepaData.getProducts().get(0).getTitle());
        if (keepaData.getProducts().get(0).getImagesCSV() != null) {
            ArrayList<String> images = new ArrayList<>(Arrays.asList(keepaData.getProducts().get(0).getImagesCSV().split(",")));
            List<String> keepaImages = new ArrayList<>();

            int imagesSize = images.size();
            if (images.size() > 2) {
                imagesSize = 2;
            }
            for (int i = 0; i < imagesSize; i++) {
                keepaImages.add(ApiClient.getKeepaImageUrl() + images.get(i));
            }
            settingUpcImages(keepaImages);
        }
    }

    /**
     * Same as the LPN variant, except that the price field is cleared because no LPN cost is
     * available.
     */
    private void updateKeepaDataInForm(Keepa keepaData) {
        etTitle.setText("");
        etDes.setText("");
        etMSRP.setText("");
        etQty.setText("1");
        etTitle.setText(keepaData.getProducts().get(0).getTitle());
        etDes.setText(keepaData.getProducts().get(0).getTitle());
        if (keepaData.getProducts().get(0).getImagesCSV() != null) {
            ArrayList<String> images = new ArrayList<>(Arrays.asList(keepaData.getProducts().get(0).getImagesCSV().split(",")));
            List<String> keepaImages = new ArrayList<>();

            int imagesSize = images.size();
            if (images.size() > 2) {
                imagesSize = 2;
            }
            for (int i = 0; i < imagesSize; i++) {
                keepaImages.add(ApiClient.getKeepaImageUrl() + images.get(i));
            }
            settingUpcImages(keepaImages);
        }
    }

    /**
     * The LPN item description is used for both the title and the description, the customer cost
     * fills the price, and the quantity is set to 1. The grid images are left unchanged.
     */
    private void updateLpnDataInForm(LPN lpnData) {
        etTitle.setText("");
        etDes.setText("");
        etMSRP.setText(lpnData.getCustomer_cost());
        etQty.setText("1");
        etTitle.setText(lpnData.getItem_desc());
        etDes.setText(lpnData.getItem_desc());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen without calling setResult, so the caller receives
        // Android's default RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
