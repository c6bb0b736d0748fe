/*
 * Lets the user edit one pallet lot item. It fills a form with title, description, price and
 * quantity from the item passed in the intent, and shows the item's images in a three-column grid
 * where they can be added, cropped, reordered and deleted. The form can also be refilled from code
 * lookups: UPC, LPN, ODC, ASIN through Keepa, and SKN. Every path writes to allImagesArray, the
 * grid's list, whose entries are typed "existing" (already stored), "uri" (a local file) or "upc"
 * (a remote URL); new entries are numbered from getImageNum. On Done, an unsaved item (id 0) goes
 * back to the caller as intent extras. A stored item goes through CallAddLotsAPI, which saves the
 * text, then sends renumbering and deletions, then uploads new images one at a time before
 * finishing.
 */
package com.belvilor.equipbid.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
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
import com.belvilor.equipbid.models.CreateLotItemData;
import com.belvilor.equipbid.models.CreateLotItemResponse;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.PalletLotImagesItem;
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

import id.zelory.compressor.Compressor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as BSImagePicker's multi-select result and thumbnail-loader callback, and as the
 * adapter's delete and edit listener, so grid changes made in the picker or on a tile come back to
 * this activity.
 */
public class EditPalletLotItemActivity extends AppCompatActivity implements BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, DeleteImageClickListner {

    private static final String TAG = "EditPalletLotItem";
    private ImagesAdapter imagesAdapter;
    /**
     * The item being edited, read from the intent. Its id decides whether Done returns the data
     * locally (id 0) or calls the server. After a save, its images list is used to match existing
     * grid entries by URL.
     */
    private LotItemsItem lotItemsItem;
    private RecyclerView imagesRecyclerview;
    //Keys
    private final int GET_DATA_FROM_BARCODE_SCAN = 300, CAPTURE_IMAGES_FROM_CAMERA = 100, GET_IMAGES_FROM_GALLERY = 200,
            GET_DATA_FROM_ODCCODE_SCAN = 400, GET_DATA_FROM_ASINCODE_SCAN = 500, GET_DATA_FROM_SKNCODE_SCAN = 600, GET_IMAGES_FROM_CAMERAX = 600;
    /**
     * title, des and qunatity are captured when Done is pressed and read later by
     * returnResultForAdd and CallAddLotsAPI. token and companyId come from the login preferences
     * in initViews and go into every authorized request.
     */
    private String title = "", lotId = "", companyId = "", token = "", des = "", qunatity = "";
    //UI
    private FloatingActionButton btn_camera, btn_gallery, btn_scan, btnCode;
    private FloatingActionMenu menu_add;
    private Button btnDone;
    private GridLayoutManager imageLayoutManager;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ItemTouchHelper mItemTouchHelper;
    private EditText etTitle, etMSRP, etQty, etDes;
    private ProgressDialog progressDialog;
    private TextInputLayout tiTitle, tiDes;
    private Boolean isPalletItemUploading = false;
    /**
     * imagePalletItemImageNumber is the running serial number for uploads after a save.
     * editPalletItemImagePosition is the grid index whose crop result is awaited.
     * imagePalletItemCountBefore is the media-store row count taken before the camera opens and
     * handed to AppClass.getImagePaths afterwards.
     */
    private int imagePalletItemImageNumber = 0, palletItemfail = 0, editPalletItemImagePosition = -1, imagePalletItemCountBefore = 0;
    private static boolean returnFromCamera = false;

    /**
     * Backs the grid adapter, and every change to it is followed by notifyDataSetChanged. Its
     * order is the display order and, after a save, the order in which new images are uploaded and
     * matched to server replies.
     */
    private ArrayList<AllImages> allImagesArray = new ArrayList<>();
    /**
     * imagesFile, imagesUri and imagesPaths record picked local images as they arrive.
     * deleteImage, settingUpcImages and the crop result change only allImagesArray, so these three
     * lists are not kept in step with the grid.
     */
    private ArrayList<File> imagesFile = new ArrayList<>();
    private ArrayList<Uri> imagesUri = new ArrayList<>();
    private ArrayList<String> imagesPaths = new ArrayList<>();
    /**
     * Stored images removed from the grid, each queued as an object with image_id, image and
     * serial_no. The queue is sent with the image-edit request after a save and is replaced with
     * an empty array only when the upload chain succeeds.
     */
    private JsonArray deleteImages = new JsonArray();
    private List<MultipartBody.Part> multiPartImages;
    private List<RequestBody> UPCimagesRB = new ArrayList<>();
    private List<RequestBody> existingImages = new ArrayList<>();
    private List<RequestBody> imagesOrder = new ArrayList<>();
    private ImageView copyIcon;
    /**
     * Size of AppClass.masterAllImages just before this screen appends its grid. It is zero only
     * when no images were collected there before.
     */
    private int masterListSizeBefore = 0;
    private ArrayList<String> UPCimages = new ArrayList<>();
    private Uri cameraImageUri;
    /**
     * Assigned in initViews, which runs inside onCreate, so the registration happens before the
     * activity reaches the started state, as registerForActivityResult requires.
     */
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    private final MediaPicker mediaPicker = new MediaPicker();
    /**
     * Registered while the activity is constructed. When the capture returns, MediaPipeline-free
     * lookup through MediaPicker turns cameraImageUri into a file. If a file is found, it is
     * recorded in the three local lists and appended to the grid as a "uri" entry with the next
     * number from getImageNum.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(new ActivityResultContracts.TakePicture(), isSaved -> {
        try {
            File imagePath = mediaPicker.getImagePath(this, cameraImageUri);
            if (imagePath != null) {
                int imageNum = getImageNum();
                Uri uri = Uri.fromFile(imagePath);
                imagesUri.add(uri);
                imagesFile.add(imagePath);
                imagesPaths.add(imagePath.getPath());
                AllImages allImages = new AllImages(uri.toString(), "uri", "" + imageNum);
                allImagesArray.add(allImages);
                imagesAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // A failure is reported to Crashlytics and logged, and the grid is left without the
            // new entry.
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.d("exception", ex.toString());
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pallet_lot_item);
        getData();
        initViews();
        setData();
        clickListener();
    }

    /**
     * Reads the serialized item from the "lotItemObject" extra. Done dereferences lotItemsItem, so
     * callers are expected to supply it.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            lotItemsItem = (LotItemsItem) intent.getSerializableExtra("lotItemObject");
        }
    }

    /**
     * Turns on the up arrow and reads the session token and company id from the private
     * "loginPreference" file, using Constants.NULL when a key is absent. It then binds the form
     * views, builds the shared progress dialog, and sets up the grid with drag support and the
     * photo-picker launcher.
     */
    private void initViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        token = sharedPreferences.getString("access_token", Constants.NULL);
        companyId = sharedPreferences.getString("companyID", Constants.NULL);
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

        // One non-cancelable dialog is shared by every lookup and by the save. Each callback
        // dismisses it. Most lookups set their own message first; getDataFromUPCapi shows whatever
        // message was set last.
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        imagesRecyclerview = findViewById(R.id.imagesRecyclerview);
        imageLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        imagesRecyclerview.setLayoutManager(imageLayoutManager);
        // The adapter's drag handle calls mItemTouchHelper.startDrag. That field is assigned a few
        // lines below, before any touch can trigger the listener.
        imagesAdapter = new ImagesAdapter(this, allImagesArray, this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });
        // Attaches drag handling to the grid through a callback built on the same adapter that
        // shows allImagesArray.
        ImagesItemTouchHelperCallback callback = new ImagesItemTouchHelperCallback(imagesAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(imagesRecyclerview);
        imagesRecyclerview.setAdapter(imagesAdapter);
        this.galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
    }

    /**
     * Handles the result of the system photo picker used on Android 13 and later. A multi-select
     * result arrives as ClipData and a single pick as getData; each Uri is resolved to a file path
     * through MediaPicker.getRealPathFromURI and stored as a file Uri. firstNewUri marks where
     * this pick starts, so earlier picks are not added twice. For example, with 2 earlier Uris and
     * 3 new ones, subList(2, 5) adds three grid entries numbered upward from getImageNum.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                if (result.getData() != null) {
                    try {
                        Intent data = result.getData();
                        int firstNewUri = imagesUri.size();
                        if (data.getClipData() != null) {
                            for (int index = 0; index < data.getClipData().getItemCount(); index++) {
                                Uri imageUri = data.getClipData().getItemAt(index).getUri();
                                String pathReturned = MediaPicker.getRealPathFromURI(imageUri, this);
                                File file = new File(pathReturned);
                                imagesFile.add(file);
                                imagesUri.add(Uri.fromFile(file));

                            }
                        } else if (data.getData() != null) {
                            String pathReturned = MediaPicker.getRealPathFromURI(data.getData(), this);
                            File file = new File(pathReturned);
                            imagesFile.add(file);
                            imagesUri.add(Uri.fromFile(file));
                        }
                        int imageNum = getImageNum();
                        // only the images picked this time are added to the grid
                        for (Uri uri : imagesUri.subList(firstNewUri, imagesUri.size())) {
                            File file = new File(uri.getPath());
                            imagesPaths.add(file.getPath());
                            AllImages allImages = new AllImages(uri.toString(), "uri", "" + imageNum);
                            allImagesArray.add(allImages);
                            imageNum++;
                        }
                        imagesAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        Log.e("Error", ex.toString());
                    }
                }
            }
        });
    }


    /**
     * Fills the form from the edited item. Null text fields and a quantity of 0 leave their inputs
     * empty. Stored images become "existing" entries that keep their server image number and id,
     * which the save step needs to detect renumbering and to queue deletions. When getImages is
     * null, the item's own AllImages list is appended unchanged.
     */
    private void setData() {
        if (lotItemsItem != null) {
            if (lotItemsItem.getTitle() != null) {
                etTitle.setText(lotItemsItem.getTitle());
            }
            if (lotItemsItem.getDescription() != null) {
                etDes.setText(lotItemsItem.getDescription());
            }
            if (lotItemsItem.getPrice() != null) {
                etMSRP.setText(lotItemsItem.getPrice());
            }
            if (lotItemsItem.getQuantity() != 0) {
                etQty.setText(String.valueOf(lotItemsItem.getQuantity()));
            }
            if (lotItemsItem.getImages() != null) {
                for (int i = 0; i < lotItemsItem.getImages().size(); i++) {
                    AllImages allImages = new AllImages(lotItemsItem.getImages().get(i).getUrl(), "existing", String.valueOf(lotItemsItem.getImages().get(i).getImageNumber()), String.valueOf(lotItemsItem.getImages().get(i).getId()));
                    allImagesArray.add(allImages);
                }
                imagesAdapter.notifyDataSetChanged();
            } else if (lotItemsItem.getAllImages() != null) {
                allImagesArray.addAll(lotItemsItem.getAllImages());
                imagesAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Wires the Done, camera, gallery, scan, manual-code and copy buttons. Every option in the
     * floating menu closes the menu first.
     */
    private void clickListener() {

        // Validates before saving. An empty price shows an error and returns at once; otherwise
        // the price must parse as a double. Title and description must not be empty, and the
        // rounded price must not be zero.
        btnDone.setOnClickListener(view -> {
            title = etTitle.getText().toString();
            des = etDes.getText().toString();
            String price = etMSRP.getText().toString();
            boolean isZero = false;
            if (price.isEmpty()) {
                etMSRP.setError("Price is required field");
                return;
            } else {
                // Rounding decides what counts as zero. "0.4" rounds to 0 and is rejected; "0.5"
                // rounds to 1 and passes.
                isZero = Math.round(Double.parseDouble(price)) == 0;
            }
            if (!title.isEmpty() && !des.isEmpty() && !isZero) {
                tiTitle.setErrorEnabled(false);
                tiDes.setErrorEnabled(false);
                qunatity = etQty.getText().toString();
                // An empty quantity becomes "1", so the later Integer.parseInt in the save call
                // receives a value.
                if (qunatity.isEmpty()) {
                    qunatity = "1";
                }
                // Records the shared list's size before this grid is appended.
                masterListSizeBefore = AppClass.masterAllImages.size();
                // Appends this grid to the app-wide image list and passes the de-duplicated list
                // to AppClass.getLargestImageNumber. The upload step later starts serial numbers
                // from AppClass.largestImageNumber, so this runs before the save begins.
                AppClass.masterAllImages.addAll(allImagesArray);
                AppClass.getLargestImageNumber(AppClass.removeDuplicatesImages(AppClass.masterAllImages));
                // An id of 0 marks an item not yet stored on the server. Its data goes back to the
                // caller instead of being sent.
                if (lotItemsItem.getId() == 0) {
                    returnResultForAdd();
                } else {
                    new CallAddLotsAPI().execute();

                }
            } else {
                // Each field's error is set on its own, so several can show at once. The success
                // branch above turns off the title and description errors.
                if (etTitle.getText().toString().isEmpty()) {
                    tiTitle.setErrorEnabled(true);
                    tiTitle.setError("Title is required field");
                } else {
                    tiTitle.setErrorEnabled(false);
                }
                if (etDes.getText().toString().isEmpty()) {
                    tiDes.setErrorEnabled(true);
                    tiDes.setError("Description is required field");
                }
                if (etMSRP.getText().toString().isEmpty()) {
                    etMSRP.setError("Price is required field");
                } else if (isZero) {
                    etMSRP.setError("Enter a valid Price");
                } else {
                    etMSRP.setError(null);
                }
            }
        });
        // After the permission check, the current media-store row count is saved and the cursor
        // closed. getImagesFromCamera can then pass that count to AppClass.getImagePaths when the
        // camera returns with CAPTURE_IMAGES_FROM_CAMERA.
        btn_camera.setOnClickListener(v -> {
            menu_add.close(true);
            if (AppClass.checkCameraAndGalleryPermissionV2(this, v)) {
                try {
                    Cursor cursor = AppClass.loadCursor(this);
                    imagePalletItemCountBefore = cursor.getCount();
                    cursor.close();
                    AppClass.launchCameraIntent(EditPalletLotItemActivity.this, null, CAPTURE_IMAGES_FROM_CAMERA);
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.d("exception", ex.toString());
                }
            }
        });

        // On Android 13 and later, the system photo picker opens, limited to 30 images, and its
        // result goes to galleryLauncherForAndroid13. Older versions check permissions and open
        // BSImagePicker in multi-select mode, whose picks arrive in onMultiImageSelected.
        btn_gallery.setOnClickListener(v -> {
            menu_add.close(true);
            if (mediaPicker.isAndroid13orHigher()) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intent.setType("image/*");
                    intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 30);
                    galleryLauncherForAndroid13.launch(intent);
                } catch (Exception ex) {
                    Log.d("launchGallery:", ex.toString());
                }
            } else {
                if (AppClass.checkCameraAndGalleryPermission(v, this)) {
                    new BSImagePicker.Builder("com.ashlar.equipbid.fileprovider")
                            .isMultiSelect()
                            .build().show(getSupportFragmentManager(), "picker");
                }
            }
        });

        // Each choice opens a scanner for a result, with its own request code and an extra naming
        // the code type. On Android 13 and later only camera permission is checked; older versions
        // check camera and gallery permission. ODC, ASIN and SKN all use OdcScannerActivity and
        // differ only by the extra key. Results arrive in onActivityResult.
        btn_scan.setOnClickListener(v -> {
            menu_add.close(true);
            final String[] items = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
            AlertDialog.Builder builder =

                    new AlertDialog.Builder(EditPalletLotItemActivity.this);
            builder.setTitle("Select type of code you want to scan");
            builder.setItems(items, (dialog, item) -> {
                if ("UPC or LPN Code".equals(items[item])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()) {
                        if (AppClass.checkCameraPermission(v, this)) {
                            Intent intent = new Intent(EditPalletLotItemActivity.this, BarCodeScannerActivity.class);
                            intent.putExtra("upcNumber", "upcNumber");
                            startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                        }
                    } else {
                        if (AppClass.checkCameraAndGalleryPermission(v, this)) {
                            Intent intent = new Intent(EditPalletLotItemActivity.this, BarCodeScannerActivity.class);
                            intent.putExtra("upcNumber", "upcNumber");

                            startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);

                        }
                    }
                } else if ("ODC Code".equals(items[item])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()) {
                        if (AppClass.checkCameraPermission(v, this)) {
                            Intent intent = new Intent(EditPalletLotItemActivity.this, OdcScannerActivity.class);
                            intent.putExtra("odcNumber", "odcNumber");

                            startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);

                        }
                    } else {
                        if (AppClass.checkCameraAndGalleryPermission(v, this)) {
                            Intent intent = new Intent(EditPalletLotItemActivity.this, OdcScannerActivity.class);
                            intent.putExtra("odcNumber", "odcNumber");

                            startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);

                        }
                    }
                } else if ("ASIN Code".equals(items[item])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()) {
                        if (AppClass.checkCameraPermission(v, this)) {
                            Intent intent = new Intent(EditPalletLotItemActivity.this, OdcScannerActivity.class);
                            intent.putExtra("asinNumber", "asinNumber");
                            startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                        }
                    } else {
                        if (AppClass.checkCameraAndGalleryPermission(v, this)) {
                            Intent intent = new Intent(EditPalletLotItemActivity.this, OdcScannerActivity.class);
                            intent.putExtra("asinNumber", "asinNumber");

                            startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);

                        }
                    }
                } else if ("SKN Code".equals(items[item])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()) {
                        if (AppClass.checkCameraPermission(v, this)) {
                            Intent intent = new Intent(EditPalletLotItemActivity.this, OdcScannerActivity.class);
                            intent.putExtra("sknNumber", "sknNumber");
                            startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);

                        }
                    } else {
                        if (AppClass.checkCameraAndGalleryPermission(v, this)) {
                            Intent intent = new Intent(EditPalletLotItemActivity.this, OdcScannerActivity.class);
                            intent.putExtra("sknNumber", "sknNumber");

                            startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);

                        }
                    }
                }
            });
            builder.show();

        });

        // Offers the same four choices, but each opens a manual-entry dialog that feeds the same
        // lookup methods the scanners lead to.
        btnCode.setOnClickListener(v -> {
            menu_add.close(true);
            final String[] items = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(EditPalletLotItemActivity.this);
            builder.setTitle("Select type of code you want to enter");
            builder.setItems(items, (dialog, item) -> {
                if ("UPC or LPN Code".equals(items[item])) {
                    showUpcDialog();
                } else if ("ODC Code".equals(items[item])) {
                    showOdcDialog();
                } else if ("ASIN Code".equals(items[item])) {

                    showAsinDialog();
                } else if ("SKN Code".equals(items[item])) {
                    showSknDialog();
                }
            });
            builder.show();
        });

        // Copies the current title into the description.
        copyIcon.setOnClickListener(view -> etDes.setText(etTitle.getText().toString()));
    }

    /**
     * Used after a server edit. It returns RESULT_OK with no extras and closes the screen.
     */
    private void returnResult() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Used for an unsaved item. It hands the form values and the grid list back as extras.
     * Quantity is read straight from the field, so it can be empty here even though Done set
     * qunatity to "1".
     */
    private void returnResultForAdd() {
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
     * Manual ODC entry. Empty input just closes the dialog. Otherwise the keyboard is hidden,
     * getOdcData is started, and the dialog is dismissed. Focus is requested before the keyboard
     * is shown so typing goes to the field.
     */
    private void showOdcDialog() {
        Dialog dialog = new Dialog(EditPalletLotItemActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.odc_dialog, null);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText etOdc = (EditText) view.findViewById(R.id.etodc);
        etOdc.requestFocus();
        AppClass.showKeyboard(this);
        Button conti = view.findViewById(R.id.conti);
        conti.setOnClickListener(view1 -> {
            if (etOdc.getText().toString().isEmpty()) {
                dialog.dismiss();
            } else {
                AppClass.closeKeyboard(this);
                getOdcData(etOdc.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Manual SKN entry with the same flow as the ODC dialog, feeding getSknData.
     */
    private void showSknDialog() {
        Dialog dialog = new Dialog(EditPalletLotItemActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.skn_dialog, null);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText etSKN = (EditText) view.findViewById(R.id.etskn);
        etSKN.requestFocus();
        AppClass.showKeyboard(this);
        Button conti = view.findViewById(R.id.conti);
        conti.setOnClickListener(view1 -> {
            if (etSKN.getText().toString().isEmpty()) {
                dialog.dismiss();
            } else {
                AppClass.closeKeyboard(this);
                getSknData(etSKN.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Manual ASIN entry with the same flow, feeding the Keepa lookup with type 1 and no LPN
     * record.
     */
    private void showAsinDialog() {
        Dialog dialog = new Dialog(EditPalletLotItemActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.asin_dialog, null);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText etAsin = view.findViewById(R.id.etasin);
        etAsin.requestFocus();
        AppClass.showKeyboard(this);
        Button conti = view.findViewById(R.id.conti);
        conti.setOnClickListener(view1 -> {
            if (etAsin.getText().toString().isEmpty()) {
                dialog.dismiss();
            } else {
                AppClass.closeKeyboard(this);
                getDataFromKeepa(1, etAsin.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Dispatches on the request code through separate if blocks rather than else-if. Each block
     * checks its own result code, except the camera block.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replaces the entry at editPalletItemImagePosition with the cropped file and keeps its
        // image number. For example, a tile numbered 2 stays 2. The entry's type becomes "uri", so
        // a cropped stored image is uploaded as a new file on the next save.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri resultUri;
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    resultUri = result.getUri();
                    AllImages allImages = new AllImages(resultUri.toString(), "uri", "" + allImagesArray.get(editPalletItemImagePosition).getImageNumber());
                    allImagesArray.set(editPalletItemImagePosition, allImages);
                    imagesAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.d("exception", ex.toString());
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
        // Runs whatever the result code, so a cancelled capture still rescans the media store for
        // photos newer than the saved count.
        if (requestCode == CAPTURE_IMAGES_FROM_CAMERA) {
            getImagesFromCamera();
        }

        // Records the picked Uris and files in the local lists only; no grid entries are added
        // here.
        if (requestCode == GET_IMAGES_FROM_GALLERY) {
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int index = 0; index < clipData.getItemCount(); index++) {
                    Uri imageUri = clipData.getItemAt(index).getUri();
                    imagesUri.add(imageUri);
                    String pathReturned = AppClass.getRealPathFromURI(imageUri,
                            this);
                    File file = new File(Objects.requireNonNull(pathReturned));
                    imagesFile.add(file);
                }
            }
        }

        // A scanner returns either an LPN number, which is looked up through getDataFromLPN, or a
        // UPCdata object under "lot_data", which fills the form directly.
        if (requestCode == GET_DATA_FROM_BARCODE_SCAN) {

            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("lpnNumber") != null) {
                    getDataFromLPN(data.getStringExtra("lpnNumber"));
                } else if (data.getSerializableExtra("lot_data") != null) {
                    UPCdata upCdata = (UPCdata) data.getSerializableExtra("lot_data");
                    if (upCdata != null) {
                        updateDataInForm(upCdata);
                    } else {
                        Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // A scanned ODC number goes to the same lookup as manual entry.
        if (requestCode == GET_DATA_FROM_ODCCODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("odcNumber") != null) {
                    getOdcData(data.getStringExtra("odcNumber"));
                }
            }
        }

        // A scanned ASIN goes to the Keepa lookup without an LPN record.
        if (requestCode == GET_DATA_FROM_ASINCODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("asinNumber") != null) {
                    getDataFromKeepa(1, data.getStringExtra("asinNumber"));
                }
            }
        }

        // A scanned SKN number goes to the same lookup as manual entry.
        if (requestCode == GET_DATA_FROM_SKNCODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("sknNumber") != null) {
                    getSknData(data.getStringExtra("sknNumber"));
                }
            }
        }

        // Expects two lists of equal length, "imageURI" and "imagesPaths", where index i in each
        // describes the same photo. Both are appended to the local lists. Grid entries are added,
        // numbered upward from getImageNum, only when both lists are present.
        if (requestCode == GET_IMAGES_FROM_CAMERAX) {
            if (resultCode == RESULT_OK) {
                ArrayList<Uri> uriList = data.getParcelableArrayListExtra("imageURI");
                // This local list hides the field of the same name, so the field is reached
                // through this.imagesPaths.
                ArrayList<String> imagesPaths = data.getStringArrayListExtra("imagesPaths");

                if (uriList != null) {
                    imagesUri.addAll(uriList);
                }
                if (imagesPaths != null) {
                    this.imagesPaths.addAll(imagesPaths);
                }
                int imageNum = getImageNum();
                if (uriList != null && imagesPaths != null) {
                    for (int i = 0; i < uriList.size(); i++) {
                        Uri uri = uriList.get(i);
                        String imagePaths = imagesPaths.get(i);
                        File file = new File(imagePaths);
                        imagesFile.add(file);
                        AllImages allImages = new AllImages(uri.toString(), "uri", "" + imageNum);
                        allImagesArray.add(allImages);
                        imageNum++;
                    }
                    imagesAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Looks up an ODC record using the session token. On success, a record whose UPC
     * AppClass.isStringNull reports as empty fills the form directly; otherwise getImagesFromUPC
     * also fetches images and merges the text. A failure status with the message
     * "Unauthenticated." sends the user to login with CLEAR_TOP and closes this screen. Other
     * messages appear as toasts.
     */
    private void getOdcData(String odcNumber) {
        progressDialog.setMessage("Fetching ODC record of " + odcNumber);
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<OdcResponse> call = apiInterface.getOdcData("Bearer " + token, odcNumber);
        call.enqueue(new Callback<OdcResponse>() {
            @Override
            public void onResponse(Call<OdcResponse> call, Response<OdcResponse> response) {
                progressDialog.dismiss();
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
                                Toast.makeText(EditPalletLotItemActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditPalletLotItemActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditPalletLotItemActivity.this, odcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(EditPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(EditPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OdcResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The price text loses its first character before parsing, so "$80.00" gives 80.0. A parse
     * failure is recorded and leaves the value at 0. Above 75, the retail price string is added to
     * both title and description; otherwise both fields get the title. The price field is cleared,
     * the quantity is copied from the record, and the grid is emptied without queueing stored
     * images for deletion.
     */
    private void updateOdcDataInForm(OdcResponse.Data data) {
        UPCimages.clear();
        double priceValue = 0;
        try {
            priceValue = Float.parseFloat(data.getSelling_price().substring(1));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        if (priceValue > 75) {
            etTitle.setText(data.getTitle() + "- Retail:" + data.getSelling_price());
            etDes.setText(Html.fromHtml(data.getDescription()) + "- Retail:" + data.getSelling_price());

        } else {
            etTitle.setText(data.getTitle());
            etDes.setText(Html.fromHtml(data.getTitle()));

        }
        etMSRP.setText("");
        etQty.setText(data.getQuantity());
        allImagesArray.clear();
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Queries the UPC service for the record's UPC. With at least one item, updateMissingOdcData
     * fills the text, preferring ODC values, and up to three non-webp image URLs from the first
     * item go to settingUpcImages. Every other reply falls back to updateOdcDataInForm and shows a
     * message; a network failure shows only a toast.
     */
    private void getImagesFromUPC(OdcResponse.Data odcData, String upc) {
        progressDialog.setMessage("Fetching Images from UPC");
        progressDialog.show();
        Call<UPCResponse> result =
                ApiClient.getApiClient().getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc);
        result.enqueue(new Callback<UPCResponse>() {
            @Override
            public void onResponse(Call<UPCResponse> call, Response<UPCResponse> response) {
                progressDialog.dismiss();
                UPCResponse upcResponse = response.body();
                //status code 200 // checking if upc code is valid or not
                if (response.code() == 200) {
                    if (response.isSuccessful()) {
                        if (upcResponse.getCode() != null) {
                            if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                                if (upcResponse.getTotal() > 0) {
                                    if (odcData != null) {
                                        UPCdata upCdata = upcResponse.getItems().get(0);
                                        updateMissingOdcData(odcData, upCdata);
                                    }

                                    List<String> imagesList = new ArrayList<>();
                                    // Removing a webp entry shifts the next one into index i, so i
                                    // is stepped back to check that entry. For example, [a.webp,
                                    // b.jpg] removes a.webp and then reads b.jpg at index 0.
                                    for (int i = 0; i < upcResponse.getItems().get(0).getImages().size(); i++) {
                                        if (upcResponse.getItems().get(0).getImages().get(i).contains("webp")) {
                                            upcResponse.getItems().get(0).getImages().remove(i);
                                            i--;
                                        } else {
                                            if (imagesList.size() < 3) {
                                                imagesList.add(upcResponse.getItems().get(0).getImages().get(i));
                                            }
                                        }
                                    }
                                    settingUpcImages(imagesList);
                                } else {
                                    if (odcData != null) {
                                        updateOdcDataInForm(odcData);
                                    }
                                    Toast.makeText(EditPalletLotItemActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (odcData != null) {
                                    updateOdcDataInForm(odcData);
                                }
                                Toast.makeText(EditPalletLotItemActivity.this, "" + upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (odcData != null) {
                                updateOdcDataInForm(odcData);
                            }
                            Toast.makeText(EditPalletLotItemActivity.this, "" + upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (odcData != null) {
                            updateOdcDataInForm(odcData);
                        }
                        Toast.makeText(EditPalletLotItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 400) {
                    if (odcData != null) {
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(EditPalletLotItemActivity.this, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                } else {
                    if (odcData != null) {
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(EditPalletLotItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UPCResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Looks up an SKN record using the session token. A success with data goes to
     * updateSknDataInForm. Failure and session-expiry handling match getOdcData.
     */
    private void getSknData(String sknNumber) {
        progressDialog.setMessage("Fetching SKN record of " + sknNumber);
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<SknResponse> call = apiInterface.getSknData("Bearer " + token, sknNumber);
        call.enqueue(new Callback<SknResponse>() {
            @Override
            public void onResponse(Call<SknResponse> call, Response<SknResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    SknResponse sknResponse = response.body();
                    if (sknResponse != null) {
                        if (sknResponse.getStatus().equalsIgnoreCase("success")) {
                            if (sknResponse.getData() != null) {
                                updateSknDataInForm(sknResponse);
                            } else {
                                Toast.makeText(EditPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            if (sknResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(EditPalletLotItemActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditPalletLotItemActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditPalletLotItemActivity.this, sknResponse.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    } else {
                        Toast.makeText(EditPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SknResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only non-empty title and description values overwrite the form. A non-empty image URL
     * replaces the whole grid with that one image through settingUpcImages, which queues the
     * cleared "existing" images in deleteImages and numbers the new one 0.
     */
    private void updateSknDataInForm(SknResponse sknResponse) {
        try {
            etMSRP.setText("");
            if (sknResponse.getData().getTitle() != null && !sknResponse.getData().getTitle().isEmpty()) {
                etTitle.setText(sknResponse.getData().getTitle());
            }
            if (sknResponse.getData().getDescription() != null && !sknResponse.getData().getDescription().isEmpty()) {
                etDes.setText(sknResponse.getData().getDescription());
            }
            if (sknResponse.getData().getImageUrl() != null && !sknResponse.getData().getImageUrl().isEmpty()) {
                settingUpcImages(Collections.singletonList(sknResponse.getData().getImageUrl()));
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.d("sknData", ex.toString());
        }
    }

    /**
     * Resets the form and sets quantity to 1. It then fills title and description from the ODC
     * record, falling back to the UPC item's value through setData where the ODC value is null or
     * empty. It uses the same first-character stripping and 75 threshold as updateOdcDataInForm.
     * The price field is left empty and the grid is not touched here.
     */
    private void updateMissingOdcData(OdcResponse.Data data, UPCdata upCdata) {
        UPCimages.clear();
        etTitle.setText("");
        etDes.setText("");
        etMSRP.setText("");
        etQty.setText("1");
        double priceValue = 0;
        try {
            priceValue = Float.parseFloat(data.getSelling_price().substring(1));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        if (priceValue > 75) {
            etTitle.setText(setData(data.getTitle(), upCdata.getTitle()) + "- Retail:" + data.getSelling_price());
            etDes.setText(Html.fromHtml(setData(data.getDescription(), upCdata.getDescription())) + "- Retail:" + data.getSelling_price());

        } else {
            etTitle.setText(setData(data.getTitle(), upCdata.getTitle()));
            etDes.setText(Html.fromHtml(setData(data.getDescription(), upCdata.getDescription())));

        }

    }

    /**
     * Returns the first argument if it is non-null and non-empty, else the second under the same
     * test, else an empty string. For example, ("", "Drill") gives "Drill" and (null, null) gives
     * "".
     */
    private String setData(String text, String text1) {
        String finalText = "";
        if (text != null && !text.equals("")) {
            finalText = text;
        } else if (text1 != null && !text1.equals("")) {
            finalText = text1;
        }
        return finalText;
    }

    /**
     * Input longer than three characters is routed by its first three letters. "LPN" in any letter
     * case, as in "lpn12345", goes to getDataFromLPN; anything else, such as "012345678905", goes
     * to the UPC service. Input of one to three characters closes the dialog with no lookup and no
     * message.
     */
    private void showUpcDialog() {
        Dialog dialog = new Dialog(EditPalletLotItemActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.upc_dialog, null);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText etupc = (EditText) view.findViewById(R.id.etupc);
        etupc.requestFocus();
        AppClass.showKeyboard(this);
        Button conti = (Button) view.findViewById(R.id.conti);
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.closeKeyboard(EditPalletLotItemActivity.this);
                if (etupc.getText().toString().isEmpty()) {
                    dialog.dismiss();
                } else {
                    String upcCode = etupc.getText().toString();
                    if (upcCode.length() > 3) {
                        String upcFixedCode = upcCode.substring(0, 3);
                        if (upcFixedCode.equalsIgnoreCase("LPN")) {
                            getDataFromLPN(upcCode);//api call from here
                        } else {
                            getDataFromUPCapi(upcCode);//api call from here
                        }
                    }
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * A 400 reply means the service rejected the code. On an OK reply with results, the first
     * item's local price is set to the highest offer price from AppClass.getHighestUpcPrice, or
     * 0.0 when there are no offers. The item is then passed to updateDataInForm.
     */
    private void getDataFromUPCapi(String upc) {
        progressDialog.show();
        Call<UPCResponse> result =
                ApiClient.getApiClient().getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc);
        result.enqueue(new Callback<UPCResponse>() {
            @Override
            public void onResponse(Call<UPCResponse> call, Response<UPCResponse> response) {
                progressDialog.dismiss();
                if (response.code() == 400) {
                    Toast.makeText(EditPalletLotItemActivity.this, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                } else {
                    UPCResponse upcResponse = response.body();

                    if (response.isSuccessful()) {
                        if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                            if (upcResponse.getTotal() > 0) {
                                UPCdata upCdata = upcResponse.getItems().get(0);
                                for (int i = 0; i < upCdata.getImages().size(); i++) {
                                    if (upCdata.getImages().get(i).contains("webp")) {
                                        upCdata.getImages().remove(i);
                                    }
                                }
                                if (upCdata != null) {
                                    // String.valueOf on the double gives text such as "0.0" when
                                    // there are no offers. That text is not empty, so
                                    // updateDataInForm still calls updateTitleWithPrice with it.
                                    upCdata.setLocalPrice(String.valueOf((upcResponse.getItems() != null && upcResponse.getItems().size() > 0 &&
                                            upcResponse.getItems().get(0).getOffers() != null) ?
                                            AppClass.getHighestUpcPrice(upcResponse.getItems().get(0).getOffers())
                                            : 0.00));
                                    updateDataInForm(upCdata);
                                } else {
                                    Toast.makeText(EditPalletLotItemActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(EditPalletLotItemActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(EditPalletLotItemActivity.this, upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EditPalletLotItemActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UPCResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Overwrites the form from a UPC item. Quantity becomes 1 and the title fills both fields,
     * with the description rendered through Html.fromHtml. A non-empty local price goes to the
     * title through AppClass, and the price field gets the highest offer price or 0.0. Up to two
     * non-webp image URLs are kept, with index stepping as in getImagesFromUPC, and passed to
     * settingUpcImages.
     */
    private void updateDataInForm(UPCdata upCdata) {
        etTitle.setText("");
        etDes.setText("");
        etMSRP.setText("");
        etQty.setText("1");
        etTitle.setText(upCdata.getTitle());
        etDes.setText(Html.fromHtml(upCdata.getTitle()));
        if (upCdata.getLocalPrice() != null && !upCdata.getLocalPrice().isEmpty()) {
            AppClass.updateTitleWithPrice(etTitle, upCdata.getLocalPrice());
        }
        double price = 0;
        if (upCdata.getOffers() != null) {
            price = AppClass.getHighestUpcPrice(upCdata.getOffers());
        }
        etMSRP.setText(String.valueOf(price));
        List<String> imagesList = new ArrayList<>();
        for (int i = 0; i < upCdata.getImages().size(); i++) {
            if (upCdata.getImages().get(i).contains("webp")) {
                upCdata.getImages().remove(i);
                i--;
            } else {
                if (imagesList.size() < 2) {
                    imagesList.add(upCdata.getImages().get(i));
                }
            }
        }
        settingUpcImages(imagesList);
    }

    /**
     * Replaces the whole grid with looked-up images. Every "existing" image is first queued for
     * deletion on the server. Numbering restarts from getImageNum on the emptied list, which is 0,
     * and only the first image is kept. With an empty list the grid is simply cleared.
     */
    private void settingUpcImages(List<String> imagesList) {
        for (AllImages allImage : allImagesArray) {
            if (allImage.getType().equalsIgnoreCase("existing")) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("image_id", allImage.getImage_id());
                jsonObject.addProperty("image", allImage.getImage());
                jsonObject.addProperty("serial_no", allImage.getImageNumber());
                deleteImages.add(jsonObject);
            }
        }
        allImagesArray.clear();
        imagesAdapter.notifyDataSetChanged();
        int imageNum = getImageNum();
        //Images from UPC
        if (imagesList != null && imagesList.size() > 0) {
            for (String images : imagesList) {
                AllImages allImages = new AllImages(images, "upc", "" + imageNum);
                allImagesArray.add(allImages);
                imageNum++;
            }
            if (allImagesArray.size() > 1) {
                allImagesArray.subList(1, allImagesArray.size()).clear();
            }
            imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gives the number for a new grid entry: one more than the last entry's number, not the
     * largest. For example, numbers 0, 5, 2 give 3. An empty grid gives 0. A non-numeric last
     * number makes Integer.parseInt throw to the caller.
     */
    private int getImageNum() {
        if (allImagesArray.size() == 0) {
            return 0;
        }
        String imageNum = allImagesArray.get(allImagesArray.size() - 1).getImageNumber();
        int image = Integer.parseInt(imageNum);
        return image + 1;
    }

    /**
     * Called by the adapter. A stored image is queued in deleteImages with its id, URL and number
     * before removal, so the save step can delete it on the server. Local and looked-up images are
     * simply dropped. An invalid position is caught and recorded.
     */
    @Override
    public void deleteImage(View view, int position) {
        try {
            if (allImagesArray.get(position).getType().equalsIgnoreCase("existing")) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("image_id", allImagesArray.get(position).getImage_id());
                jsonObject.addProperty("image", allImagesArray.get(position).getImage());
                jsonObject.addProperty("serial_no", allImagesArray.get(position).getImageNumber());
                deleteImages.add(jsonObject);
            }
            allImagesArray.remove(position);
            imagesAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e("exception", ex.toString());
        }
    }

    /**
     * Remembers the position so the crop result in onActivityResult knows which entry to replace,
     * then opens the cropper on the entry's image with guidelines shown.
     */
    @Override
    public void editImage(View view, int position) {
        try {
            editPalletItemImagePosition = position;
            CropImage.activity(Uri.parse(allImagesArray.get(position).getImage())).setGuidelines(CropImageView.Guidelines.ON).start(EditPalletLotItemActivity.this);
            returnFromCamera = true;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.d("exception", ex.toString());
        }
    }

    /**
     * Thumbnail loader used by BSImagePicker. Glide loads the file into the given view.
     */
    @Override
    public void loadImage(File imageFile, ImageView ivImage) {
        Glide.with(EditPalletLotItemActivity.this).load(imageFile).into(ivImage);
    }

    /**
     * BSImagePicker result on Android versions before 13. Every Uri is stored in imagesUri, but
     * only those with a path get a file record and a grid entry, numbered upward from getImageNum.
     */
    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {
        imagesUri.addAll(uriList);
        int imageNum = getImageNum();
        for (Uri uri : uriList) {
            if (uri.getPath() != null) {
                File file = new File(uri.getPath());
                imagesPaths.add(file.getPath());
                imagesFile.add(file);
                AllImages allImages = new AllImages(uri.toString(), "uri", "" + imageNum);
                allImagesArray.add(allImages);
                imageNum++;
            }
        }
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a new media-store cursor and passes it to AppClass.getImagePaths with the count saved
     * before the camera launched. Each returned path becomes a file Uri, a file record and a
     * numbered "uri" grid entry. The cursor is closed before the paths are processed.
     */
    public void getImagesFromCamera() {
        ArrayList<String> imagePathList = new ArrayList<>();
        Cursor cursor = AppClass.loadCursor(this);
        String[] urls = AppClass.getImagePaths(cursor, imagePalletItemCountBefore);
        cursor.close();
        for (String u : urls) {
            imagePathList.add(u);
        }
        try {
            int imageNum = getImageNum();
            for (String f : imagePathList) {
                File file = new File(f);
                Uri ur = Uri.fromFile(file);
                imagesUri.add(ur);
                imagesFile.add(file);
                imagesPaths.add(file.getPath());
                AllImages allImages = new AllImages(ur.toString(), "uri", "" + imageNum);
                allImagesArray.add(allImages);
                imageNum++;

            }
            imagesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("exception", e.getMessage());

        }

    }

    /**
     * Looks up an LPN using the token and company id. When the record has an ASIN, the
     * three-argument getDataFromKeepa fetches product data and falls back to the LPN fields if
     * that fails; otherwise updateLpnDataInForm fills the form from the LPN alone. Session-expiry
     * handling matches getOdcData.
     */
    private void getDataFromLPN(String LPNCode) {
        progressDialog.setMessage("Fetching LPN record");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<LpnResponse> call = apiInterface.getLpnData("Bearer " + token, companyId, LPNCode);
        call.enqueue(new Callback<LpnResponse>() {
            @Override
            public void onResponse(Call<LpnResponse> call, Response<LpnResponse> response) {
                progressDialog.dismiss();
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
                                Toast.makeText(EditPalletLotItemActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditPalletLotItemActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditPalletLotItemActivity.this, lpnResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        Toast.makeText(EditPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditPalletLotItemActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LpnResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotItemActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * keepaType must be 1 or 2, the only values for which a request is built; both build the same
     * request. On a 200 reply with a product list, a non-null first product fills the form. A
     * missing body or an empty list throws inside the try and is recorded.
     */
    private void getDataFromKeepa(int keepaType, String asin) {
        progressDialog.setMessage("Fetching Images from Keepa");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<Keepa> call = null;
        switch (keepaType) {
            case 1:
                call = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asin, "30");
                break;
            case 2:
                call = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asin, "30");
                break;

        }
        call.enqueue(new Callback<Keepa>() {
            @Override
            public void onResponse(Call<Keepa> call, Response<Keepa> response) {
                progressDialog.dismiss();
                Keepa keepaResponse = response.body();
                Log.d(TAG, "onResponse: " + response.raw());
                if (response.code() == 200) {
                    try {
                        if (keepaResponse.getProducts() != null) {
                            if (keepaResponse.getProducts().get(0) != null) {
                                updateKeepaDataInForm(keepaResponse);
                            }
                        } else {
                            Toast.makeText(EditPalletLotItemActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        Log.d("keepaResponse", ex.toString());
                    }
                } else if (response.code() == 400) {
                    Log.d(TAG, "onResponse: " + response.raw());
                    Toast.makeText(EditPalletLotItemActivity.this, "Not a valid code.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditPalletLotItemActivity.this, getString(R.string.txt_keepa_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Keepa> call, Throwable t) {
                progressDialog.dismiss();
                Log.d(TAG, "onFailure: " + t);
                Toast.makeText(EditPalletLotItemActivity.this, "Server not responding" + t, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the same request as the two-argument version. Every reply that cannot fill the form,
     * including 400, other codes, a missing product list and exceptions, falls back to
     * AppClass.updateLpnInForm with the LPN record. A network failure shows only a toast.
     */
    private void getDataFromKeepa(int keepaType, String asin, LPN lpnData) {
        progressDialog.setMessage("Fetching Images from Keepa");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<Keepa> call = null;
        switch (keepaType) {
            case 1:
                call = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asin, "30");
                break;
            case 2:
                call = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asin, "30");
                break;

        }
        call.enqueue(new Callback<Keepa>() {
            @Override
            public void onResponse(Call<Keepa> call, Response<Keepa> response) {
                progressDialog.dismiss();
                Keepa keepaResponse = response.body();
                Log.d(TAG, "onResponse: " + response.raw());
                if (response.code() == 200) {
                    try {
                        if (keepaResponse.getProducts() != null) {
                            if (keepaResponse.getProducts().get(0) != null) {
                                updateKeepaDataInForm(keepaResponse, lpnData);
                            } else {
                                AppClass.updateLpnInForm(lpnData, etTitle, etDes, etMSRP, etQty);
                            }
                        } else {
                            AppClass.updateLpnInForm(lpnData, etTitle, etDes, etMSRP, etQty);
                            Toast.makeText(EditPalletLotItemActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        AppClass.updateLpnInForm(lpnData, etTitle, etDes, etMSRP, etQty);
                        Log.d("keepaResponse", ex.toString());
                    }
                } else if (response.code() == 400) {
                    AppClass.updateLpnInForm(lpnData, etTitle, etDes, etMSRP, etQty);
                    Log.d(TAG, "onResponse: " + response.raw());
                    Toast.makeText(EditPalletLotItemActivity.this, "Not a valid code.", Toast.LENGTH_SHORT).show();
                } else {
                    AppClass.updateLpnInForm(lpnData, etTitle, etDes, etMSRP, etQty);
                    Toast.makeText(EditPalletLotItemActivity.this, getString(R.string.txt_keepa_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Keepa> call, Throwable t) {
                progressDialog.dismiss();
                Log.d(TAG, "onFailure: " + t);
                Toast.makeText(EditPalletLotItemActivity.this, "Server not responding" + t, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fills the form from the first product. The title goes into both fields, quantity becomes 1,
     * and a non-empty MSRP becomes the price and a title suffix. imagesCSV is split on commas, and
     * the first two names, prefixed with the Keepa image base URL, go to settingUpcImages. For
     * example, "a.jpg,b.jpg,c.jpg" gives two URLs.
     */
    private void updateKeepaDataInForm(Keepa keepaResponse) {
        etTitle.setText("");
        etDes.setText("");
        etMSRP.setText("");
        etQty.setText("1");
        etTitle.setText(keepaResponse.getProducts().get(0).getTitle());
        etDes.setText(keepaResponse.getProducts().get(0).getTitle());
        String msrpPrice = keepaResponse.getProducts().get(0).getMsrp();
        if (msrpPrice != null && !msrpPrice.isEmpty()) {
            AppClass.updateTitleWithPrice(etTitle, msrpPrice);
            etMSRP.setText(msrpPrice);
        }

        if (keepaResponse.getProducts().get(0).getImagesCSV() != null) {
            ArrayList<String> listWithoutSlice = new ArrayList<String>(Arrays.asList(keepaResponse.getProducts().get(0).getImagesCSV().split(",")));
            List<String> listWithSlice = new ArrayList<>();
            int sizeToBeWorked = listWithoutSlice.size();
            if (listWithoutSlice.size() > 2) {
                sizeToBeWorked = 2;
            }
            for (int i = 0; i < sizeToBeWorked; i++) {
                listWithSlice.add(ApiClient.getKeepaImageUrl() + listWithoutSlice.get(i));
            }
            settingUpcImages(listWithSlice);
        }

    }

    /**
     * LPN variant. The title fills both fields, and the price comes from AppClass.getKeepaPrice
     * using the product list and the LPN record. That price also becomes the title suffix. Images
     * are handled as in the variant without an LPN record.
     */
    private void updateKeepaDataInForm(Keepa keepaResponse, LPN lpnData) {
        etTitle.setText("");
        etDes.setText("");
        etMSRP.setText(lpnData.getCustomer_cost());
        etQty.setText("1");
        etTitle.setText(keepaResponse.getProducts().get(0).getTitle());
        etDes.setText(keepaResponse.getProducts().get(0).getTitle());
        if (lpnData != null) {
            String lpnPrice = AppClass.getKeepaPrice(keepaResponse.getProducts(), lpnData);
            AppClass.updateTitleWithPrice(etTitle, lpnPrice);
            etMSRP.setText(lpnPrice);
        } else {
            String msrpPrice = keepaResponse.getProducts().get(0).getMsrp();
            if (msrpPrice != null && !msrpPrice.isEmpty()) {
                AppClass.updateTitleWithPrice(etTitle, msrpPrice);
                etMSRP.setText(msrpPrice);
            }
        }

        if (keepaResponse.getProducts().get(0).getImagesCSV() != null) {
            ArrayList<String> listWithoutSlice = new ArrayList<String>(Arrays.asList(keepaResponse.getProducts().get(0).getImagesCSV().split(",")));
            List<String> listWithSlice = new ArrayList<>();
            int sizeToBeWorked = listWithoutSlice.size();
            if (listWithoutSlice.size() > 2) {
                sizeToBeWorked = 2;
            }
            for (int i = 0; i < sizeToBeWorked; i++) {
                listWithSlice.add(ApiClient.getKeepaImageUrl() + listWithoutSlice.get(i));
            }
            settingUpcImages(listWithSlice);
        }


    }

    /**
     * Uses the LPN item description for both title and description, and quantity 1. The price is
     * the customer cost, or the unit cost when the customer cost is null. The grid is left as it
     * is.
     */
    private void updateLpnDataInForm(LPN lpnData) {
        etTitle.setText("");
        etDes.setText("");
        etQty.setText("1");
        etTitle.setText(lpnData.getItem_desc());
        etDes.setText(lpnData.getItem_desc());
        if (lpnData.getCustomer_cost() == null) {
            etMSRP.setText(lpnData.getUnit_cost());
        } else {
            etMSRP.setText(lpnData.getCustomer_cost());
        }
    }

    /**
     * The home arrow finishes without setting a result, so the caller receives RESULT_CANCELED and
     * the form's changes are not returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves an item already stored on the server. onPreExecute shows the dialog, doInBackground
     * runs off the main thread over the grid, and onPostExecute, back on the main thread, sends
     * the text edit and chains the image requests from its reply.
     */
    private class CallAddLotsAPI extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Compresses each local non-webp image into a multipart part and builds text parts for
            // looked-up and stored image URLs, adding an order marker for each. A failure on one
            // entry is recorded and the loop moves on.
            multiPartImages = new ArrayList<>();
            UPCimagesRB = new ArrayList<>();
            for (int i = 0; i < allImagesArray.size(); i++) {
                try {
                    if (allImagesArray.get(i).getType().equals("uri")) { //Images coming from Camera or Gallery
                        String extension = allImagesArray.get(i).getImage().substring(allImagesArray.get(i).getImage().lastIndexOf("."));
                        if (!extension.equalsIgnoreCase(".webp")) {
                            File image = new Compressor(EditPalletLotItemActivity.this)
                                    .compressToFile(new File(Uri.parse(allImagesArray.get(i).getImage()).getPath()));
                            RequestBody reqImage = RequestBody.create(MediaType.parse("*/*"), image);
                            MultipartBody.Part imageRB = MultipartBody.Part.createFormData("lot_images[]", image.getName(), reqImage);
                            multiPartImages.add(imageRB);
                            RequestBody imageFile = RequestBody.create(MediaType.parse("text/plain"), "file");
                            imagesOrder.add(imageFile);
                        }

                    } else if (allImagesArray.get(i).getType().equals("upc")) {
                        //Upc or Existing Images link
                        @SuppressLint("RestrictedApi") RequestBody imageUpc = RequestBody.create(MediaType.parse("text/plain"), allImagesArray.get(i).getImage());
                        UPCimagesRB.add(imageUpc);
                        RequestBody imageFile = RequestBody.create(MediaType.parse("text/plain"), "upc");
                        imagesOrder.add(imageFile);
                    } else if (allImagesArray.get(i).getType().equals("existing")) {
                        RequestBody imageUrl = RequestBody.create(MediaType.parse("text/plain"), allImagesArray.get(i).getImage());
                        existingImages.add(imageUrl);
                        RequestBody imageOrderType = RequestBody.create(MediaType.parse("text/plain"), "existing_image");
                        imagesOrder.add(imageOrderType);
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Builds a separate client for this request with three-minute connect, write and read
            // timeouts. Retrofit tries converters in the order they are added, so the lenient Gson
            // converter handles the reply.
            Gson gson = new GsonBuilder().setLenient().create();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiClient.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            CreateLotItemData lotItemData = new CreateLotItemData();
            // Sends title, description, price and quantity for this lot id and item id. qunatity
            // was set to "1" on Done if it was empty.
            Call<CreateLotItemResponse> call = apiInterface.editPalletLotItemAPI("Bearer " + token, companyId,
                    String.valueOf(lotItemsItem.getLotId()), String.valueOf(lotItemsItem.getId()),
                    lotItemData.lotItemToJson(title, des, etMSRP.getText().toString(), Integer.parseInt(qunatity)));
            call.enqueue(new Callback<CreateLotItemResponse>() {
                @Override
                public void onResponse(Call<CreateLotItemResponse> call, Response<CreateLotItemResponse> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        CreateLotItemResponse createLotItemResponse = response.body();
                        if (createLotItemResponse.getStatus().equalsIgnoreCase("success")) {
                            Toast.makeText(EditPalletLotItemActivity.this, "Lot Item Edited Successfully!", Toast.LENGTH_SHORT).show();
                            // Upload serial numbers continue from the largest image number
                            // AppClass holds after Done.
                            imagePalletItemImageNumber = AppClass.largestImageNumber;
                            ArrayList<AllImages> imagesArray = new ArrayList<>();
                            ArrayList<Integer> imagesPosition = new ArrayList<>();
                            JsonArray existingIds = new JsonArray();
                            int i = 0;
                            // Splits the grid. New "uri" and "upc" entries are collected with
                            // their grid positions for upload. Stored entries whose number differs
                            // from the server's number for the same URL go into existingIds with
                            // their new number. For example, an image stored as 1 that is now
                            // numbered 3 is sent with image_number 3 and rewritten with its server
                            // id.
                            for (AllImages allImages : allImagesArray) {

                                if (allImages.getType().equals("uri")) {
                                    imagesArray.add(allImages);
                                    imagesPosition.add(i);
                                } else if (allImages.getType().equals("upc")) {
                                    imagesArray.add(allImages);
                                    imagesPosition.add(i);
                                } else if (allImages.getType().equals("existing")) {
                                    for (PalletLotImagesItem item : lotItemsItem.getImages()) {
                                        if (item.getUrl() != null && item.getUrl().equals(allImages.getImage()) && !allImages.getImageNumber().equals(String.valueOf(item.getImageNumber()))) {
                                            JsonObject jsonObject = new JsonObject();
                                            jsonObject.addProperty("image_id", item.getId());
                                            jsonObject.addProperty("image", allImages.getImage());
                                            jsonObject.addProperty("image_number", allImages.getImageNumber());
                                            existingIds.add(jsonObject);
                                            allImagesArray.set(i, new AllImages(allImages.getImage(), "existing", allImages.getImageNumber(), String.valueOf(item.getId())));
                                        }
                                    }
                                }
                                i++;
                            }
                            // Renumbering and deletions go in one request keyed by the id in the
                            // edit reply. It runs alongside the uploads below, and a failure shows
                            // only a toast.
                            if (existingIds.size() != 0 || deleteImages.size() != 0) {
                                JsonObject jsonObject = lotItemsItem.editLotImage(existingIds, deleteImages);
                                Log.d(TAG, "onResponse: " + existingIds.toString());
                                ApiClient.getApiClientRx().editLotImage(String.valueOf(createLotItemResponse.getData().getId()),
                                        "Bearer " + token, companyId, jsonObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(editImageResponse -> {
                                    if (editImageResponse.getStatus().equals("fail")) {
                                        Toast.makeText(EditPalletLotItemActivity.this, "" + editImageResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.d(TAG, "onResponse: " + editImageResponse.getMessage());
                                    }
                                }, throwable -> {
                                    Toast.makeText(EditPalletLotItemActivity.this, "" + throwable, Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, "onResponse: " + throwable);
                                });
                            } else {
                                if (imagesArray.size() == 0) {
                                    returnResult();
                                }

                                Log.d(TAG, "onResponse: null not called");
                            }
                            // With no new images to upload, the screen returns without waiting for
                            // the image-edit request.
                            if (imagesArray.size() == 0) {
                                returnResult();
                            }

                            // Each "uri" image is compressed and uploaded as a file, and each
                            // "upc" image is sent as a URL. Any other type emits nothing. Each
                            // response is held back one second. concatMap sends them one at a
                            // time in list order, so the responses come back in that order.
                            Observable.fromIterable(imagesArray).concatMap(images -> {
                                if (images.getType().equals("uri")) {
                                    File imgFile = new Compressor(getApplicationContext())
                                            .compressToFile(new File(Uri.parse(images.getImage()).getPath()));
                                    RequestBody reqImage = RequestBody.create(MediaType.parse("*/*"), imgFile);
                                    MultipartBody.Part image = MultipartBody.Part.createFormData("image", imgFile.getName(), reqImage);
                                    RequestBody imageFile = RequestBody.create(MediaType.parse("text/plain"), "file");
                                    // The counter advances before every upload, so each image is
                                    // sent with its own number above the starting one.
                                    imagePalletItemImageNumber++;
                                    RequestBody imageSn = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(imagePalletItemImageNumber));
                                    Log.d(TAG, images.getImageNumber() + "onResponse: " + "newimage" + images.getImage());

                                    return ApiClient.getApiClientRx().addPalletLotItemImage(String.valueOf(lotItemsItem.getLotId()), String.valueOf(lotItemsItem.getId()), "Bearer " + token, companyId, image, imageFile, imageSn)
                                            .delay(1, TimeUnit.SECONDS);
                                } else if (images.getType().equals("upc")) {
                                    @SuppressLint("RestrictedApi") RequestBody imageUpc = RequestBody.create(MediaType.parse("text/plain"), images.getImage());
                                    RequestBody imageFile = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                    imagePalletItemImageNumber++;
                                    RequestBody imageSn = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(imagePalletItemImageNumber));
                                    Log.d(TAG, "onResponse: " + imageUpc.toString());

                                    return ApiClient.getApiClientRx().addPalletLotItemUpcImage(String.valueOf(lotItemsItem.getLotId()), String.valueOf(lotItemsItem.getId()), "Bearer " + token, companyId, imageUpc, imageFile, imageSn)
                                            .delay(1, TimeUnit.SECONDS);
                                } else {
                                    return Observable.empty();
                                }

                            })
                                    .doOnError(throwable -> Log.d(TAG, "onResponse: " + throwable.getMessage()))
                                    .toList()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(createImageResponses -> {
                                        // Every entry in imagesArray is "uri" or "upc", so each
                                        // produces one reply, and reply j matches
                                        // imagesPosition.get(j). A reply with null data leaves
                                        // that grid position unchanged. Each uploaded entry
                                        // becomes "existing" with the server's URL, number and id.
                                        if (createImageResponses.size() > 0) {
                                            for (int j = 0; j < createImageResponses.size(); j++) {
                                                if (createImageResponses.get(j).getData() != null) {
                                                    Log.d(TAG, imagesPosition.get(j) + "onResponse: " + createImageResponses.get(j).getData().getId());
                                                    allImagesArray.set(imagesPosition.get(j), new AllImages(createImageResponses.get(j).getData().getUrl(), "existing", String.valueOf(createImageResponses.get(j).getData().getImage_number()), String.valueOf(createImageResponses.get(j).getData().getId())));
                                                }
                                            }
                                        }
                                        // The whole grid is written back to lotItemsItem as
                                        // PalletLotImagesItem objects. Integer.parseInt needs a
                                        // numeric number and id string on every entry.
                                        ArrayList<PalletLotImagesItem> palletLotImagesItems = new ArrayList<>();
                                        for (AllImages allImages : allImagesArray) {
                                                palletLotImagesItems.add(new PalletLotImagesItem(allImages.getImage(), Integer.parseInt(allImages.getImageNumber()), Integer.parseInt(allImages.getImage_id())));
                                                Log.d(TAG, "onResponse122: " + allImages.getImage() + "-" + allImages.getImageNumber() + "-" + allImages.getImage_id());
                                        }
                                        lotItemsItem.setImages(palletLotImagesItems);
                                        imagesAdapter.notifyDataSetChanged();
                                        // The deletion queue is reset only after the upload chain
                                        // succeeds. If the chain fails, the queued deletions
                                        // remain for another save.
                                        deleteImages = new JsonArray();
                                        returnResult();
                                    }, throwable -> {
                                        Toast.makeText(EditPalletLotItemActivity.this, "" + throwable, Toast.LENGTH_SHORT).show();
                                        Log.d(TAG, "Throwable " + throwable);
                                    });
                        } else {
                            // A reply that is not a success closes the dialog if it is still
                            // showing. "Unauthenticated." sends the user to login as in the
                            // lookups; any other message appears as a toast.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (createLotItemResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(EditPalletLotItemActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditPalletLotItemActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditPalletLotItemActivity.this, createLotItemResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // An HTTP error shows the response's status message.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(EditPalletLotItemActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CreateLotItemResponse> call, Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(EditPalletLotItemActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

}
