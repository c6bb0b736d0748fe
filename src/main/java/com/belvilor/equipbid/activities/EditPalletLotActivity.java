/*
 * Edits an existing pallet lot: it loads the lot passed in the intent, fills the form, shows an
 * image grid and a list of lot items, and saves all of it back to the server. Lot items and grid
 * images come from the server in getPalletLotItem. Scans, code lookups, the camera, the gallery
 * and the add-item screen add local entries to the same two lists, lotItemList and allImagesArray.
 * Pressing Done runs addPalletLotItem, which creates each local item and uploads its images on a
 * background thread. CallAddLotsAPI then saves the lot fields, sends image renumbering and
 * deletions, uploads new lot images in order and closes the screen. Image numbers come from
 * getImageNum, and images tagged with a local item's UUID travel with that item rather than with
 * the lot.
 */
package com.belvilor.equipbid.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.AdditionalDetailsAdapter;
import com.belvilor.equipbid.adapters.ImagesAdapter;
import com.belvilor.equipbid.adapters.PalletLotItemAdapter;
import com.belvilor.equipbid.clicklisteners.DeleteImageClickListner;
import com.belvilor.equipbid.clicklisteners.RecyclerClickListener;
import com.belvilor.equipbid.databinding.ActivityEditPalletLotBinding;
import com.belvilor.equipbid.listeners.ImagesItemTouchHelperCallback;
import com.belvilor.equipbid.listeners.OnStartDragListener;
import com.belvilor.equipbid.models.AdditionalDetail;
import com.belvilor.equipbid.models.AdditionalDetailsResponse;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.AuctionOptions;
import com.belvilor.equipbid.models.AuctionOptionsResponse;
import com.belvilor.equipbid.models.Category;
import com.belvilor.equipbid.models.CategoryResponse;
import com.belvilor.equipbid.models.CreateImageResponse;
import com.belvilor.equipbid.models.CreateLotItemResponse;
import com.belvilor.equipbid.models.DeleteResponse;
import com.belvilor.equipbid.models.GetPalletLotItemResponse;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.Lot;
import com.belvilor.equipbid.models.LotImages;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.LotPalletData;
import com.belvilor.equipbid.models.LotPalletResponse;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.UPCResponse;
import com.belvilor.equipbid.models.UPCdata;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.scan.TextScanActivity;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.belvilor.equipbid.utils.CustomSearchableSpinner;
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

import id.zelory.compressor.Compressor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own listener for four sources: the image picker (multi-select results and thumbnail
 * loading), image delete and edit taps from ImagesAdapter, and edit and delete taps from
 * PalletLotItemAdapter. Each adapter is handed this activity when it is built, so these callbacks
 * run against the same shared lists.
 */
public class EditPalletLotActivity extends AppCompatActivity implements BSImagePicker.OnMultiImageSelectedListener,
        DeleteImageClickListner, BSImagePicker.ImageLoaderDelegate, PalletLotItemAdapter.PalletItemClickListener {

    /**
     * Main-thread handler. List and view changes computed in network callbacks or on the
     * background executor are posted through it so that they run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private SharedPreferences fieldsSP;
    private SharedPreferences.Editor fieldsEditor;
    private ProgressDialog progressDialog;
    private String access_token, companyID, userID;
    private AdditionalDetailsAdapter adapter;
    private FloatingActionMenu menu_add;
    private FloatingActionButton btn_scan, btn_camera, btn_gallery, btnCode;
    private LinearLayoutManager layoutManager, itemLayoutManager;
    private ImageView descriptionInfo;
    private Button btn_done;
    private Button btnAddItem;
    private ActivityEditPalletLotBinding binding;
    private RelativeLayout update_btn;
    private EditText et_title, et_description, et_upc, et_brand, et_model, et_color, et_dimension,
            et_condition, et_location, et_startPrice, et_reservePrice,
            et_quantity, et_seller_id;
    private RadioGroup rg_taxable;
    private RadioButton rb_yes, rb_no;
    private LinearLayout additonalDetailsLayout, item_total_container;
    private TextView total_item_count, total_price, total_item_qty;
    private CustomSearchableSpinner sp_category;
    private RecyclerView recyclerview, lotItemRecyclerview;
    private GridLayoutManager imageLayoutManager;
    private RecyclerView imagesRecyclerview;
    private ImagesAdapter imagesAdapter;
    private PalletLotItemAdapter palletLotItemAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private TextInputLayout til_title, til_description, til_upc, til_brand, til_model, til_color,
            til_dimension, til_condition, til_location;
    /**
     * Request codes for startActivityForResult; onActivityResult picks its branch by these values.
     * The text-scan and camera-scan screens share the four code-scan values, so both kinds of scan
     * feed the same handling.
     */
    private final int CAPTURE_IMAGES_FROM_CAMERA = 100;
    private final int GET_IMAGES_FROM_GALLERY = 200;
    private final int GET_DATA_FROM_BARCODE_SCAN = 300;
    private final int GET_DATA_FROM_ODCCODE_SCAN = 400;
    private final int GET_DATA_FROM_ASINCODE_SCAN = 500;
    private final int GET_DATA_FROM_SKNCODE_SCAN = 600;
    private final int GET_DATA_FROM_LOT_ITEM = 700;
    private final int GET_DATA_FROM_EDIT_LOT_ITEM = 800;
    private final int GET_IMAGES_FROM_CAMERAX = 900;
    /**
     * Number of images in the device gallery just before the camera opens. getImagesFromCamera
     * passes it on so that only entries past this count are taken as newly captured photos.
     */
    private int image_count_before = 0;
    private final int imageImageNumber = 0;
    private List<MultipartBody.Part> multiPartImages;
    /**
     * Grid position being cropped. It is set by editImage and read when the crop result arrives,
     * to replace that one entry.
     */
    private int editImagePosition = -1;
    /**
     * Values read from the form just before saving and passed into the lot JSON.
     * settingStringValues turns empty text fields into null, and formatTitle sets title.
     */
    private String title = "", upc, brand, model, color, dimension,
            location, sellerId, tax;
    private float reservePrice, startPrice;
    private String des = "";
    private int fragmentNumber, MAX_TAB_COUNT, totalCurrentTabCount, lotNoCurrently, lotNumber;
    private Integer quantity;
    private static boolean returnFromCamera;
    private Lot lot;
    private Integer taxable;
    private final ArrayList<Boolean> fieldsArray = new ArrayList<>();
    private List<Category> categoryList = new ArrayList<>();
    private List<AdditionalDetail> additionalDetailList = new ArrayList<>();
    /**
     * Selected additional-detail ids sent with the lot. They are seeded from the lot in
     * updateUIFields and toggled by the checkbox callback in setAdditionalDetailsLayout.
     */
    private final List<Integer> additionalDetailsID = new ArrayList<>();
    private final List<String> categoriesIName = new ArrayList<>();
    /**
     * Holds at most one category id: the one chosen in the spinner or the one matched from the
     * lot. It is cleared before saving when Select Category is shown.
     */
    private List<Integer> categoriesID = new ArrayList<>();
    /**
     * Model of the image grid, used by the adapter, the upload code and the item screens. Entries
     * are typed "existing" (already on the server, with an id), "uri" (a local file still to
     * upload) or "upc" (a remote URL to register). Their image numbers give the order sent to the
     * server.
     */
    private final ArrayList<AllImages> allImagesArray = new ArrayList<>();
    private final ArrayList<File> imagesFile = new ArrayList<>();
    private final ArrayList<Uri> imagesUri = new ArrayList<>();
    private final ArrayList<String> imagesPaths = new ArrayList<>();
    private final ArrayList<String> UPCimages = new ArrayList<>();
    /**
     * Last lot response from the server. Its id is used when creating items, and its title
     * supplies the middle part of the generated lot title.
     */
    private GetPalletLotItemResponse lotItemResponse;
    /**
     * JSON objects describing server images removed from the grid. They are sent with the image
     * update after the lot is saved, and the array is reset once the uploads finish.
     */
    private JsonArray deleteImages = new JsonArray();
    private final String auctionID = null;
    private final String lotId = "";
    private final String auctionNo = null;
    private final String auctionTitle = null;
    private Uri cameraImageUri;
    private final boolean isUploaded = false;
    private final boolean isUploading = false;
    private final boolean inEditMode = false;
    private final boolean alreadyExist = false;
    private final boolean uploadingAfterError = false;
    private static final String TAG = "EditPalletLot";
    /**
     * Items shown in the list: server items plus local ones not yet created, told apart by
     * isLocal. Local items survive reloads and are created on the server when Done is pressed.
     */
    private final List<LotItemsItem> lotItemList = new ArrayList<>();
    /**
     * Per-auction field switches loaded by getAuctionOptionsFields, null until that call succeeds.
     * A value of "1" for a field means the field is shown and filled from lookups.
     */
    private AuctionOptions auctionOptions = null;
    private final List<String> categoriesName = new ArrayList<>();
    /**
     * Set when the spinner shows the Select Category entry. CallAddLotsAPI then clears
     * categoriesID, so the lot is saved with no category, and it resets the flag afterwards.
     */
    private Boolean noCategorySelectFlag = false;
    private final List<RequestBody>existingImages = new ArrayList<>();
    private final List<RequestBody>imagesOrder = new ArrayList<>();
    private List<RequestBody> UPCimagesRB = new ArrayList<>();
    private final int largestImageNumber = 0;
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    /**
     * True until the first successful item load. Only that first load publishes the server images
     * through AppClass.setEditLotAllImages.
     */
    private boolean isFirstTime = true;
    /**
     * Two decimals with thousands grouping, so 1234.5 formats as 1,234.50 and 35 as 35.00.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    private final MediaPicker mediaPicker = new MediaPicker();
    /**
     * List position of the item opened for editing; -1 when no edit is pending.
     */
    private int lastPosition = -1;
    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as the activity result API requires. On return it resolves cameraImageUri to a file through
     * mediaPicker. It then records the file in the file, URI and path lists and appends a "uri"
     * grid entry with the next image number.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13=  registerForActivityResult(new ActivityResultContracts.TakePicture(),result -> {
        try {
            File file = mediaPicker.getImagePath(this,cameraImageUri);
            if (file != null) {
                int  imageNumber = getImageNum();
                Uri uri = Uri.fromFile(file);
                imagesUri.add(uri);
                imagesFile.add(file);
                imagesPaths.add(file.getPath());
                AllImages allImages = new AllImages(uri.toString(), "uri",String.valueOf(imageNumber));
                allImagesArray.add(allImages);
                imagesAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("exception",e.toString());
        }
    });

    /**
     * The order of steps matters. getData must set lot before initViews reads its images, and
     * clickListener attaches the tax radio listener before updateUIFields checks a button, so tax
     * gets its first value. Categories and additional details are fetched only when online.
     * Auction options and lot items are always requested, and both show the shared progress
     * dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding  = DataBindingUtil.setContentView(this,R.layout.activity_edit_pallet_lot);
        getData();
        initViews();
        clickListener();
        if (AppClass.isOnline(this)) {
            // Categories fill the spinner, which then selects the lot's first category by name.
            new GetCategoriesFromAPI().execute();
            new GetAdditionalDetailsFromAPI().execute();
        }
        getAuctionOptionsFields();
        updateUIFields();
        // Initial load. Besides the items, it replaces the grid that initViews filled from the
        // intent with the server's image list.
        getPalletLotItem(false);
        // Refresh reloads items and images from the server while keeping local items that have not
        // been created yet.
        binding.btnRefresh.setOnClickListener(view -> {
            getPalletLotItem(true);
        });
    }

    /**
     * The lot arrives as a Serializable extra and every later step reads it, so a missing extra
     * fails at the first use.
     */
    private void getData() {
        lot = (Lot) getIntent().getSerializableExtra("lot_object");
    }

    private void initViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Login preferences supply the token, the company and user ids, the default seller id and
        // the saved location.
        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        fieldsSP = getSharedPreferences("fieldsPreference", MODE_PRIVATE);
        fieldsEditor = fieldsSP.edit();
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);
        userID = sharedPreferences.getString("userID", Constants.NULL);
        descriptionInfo = findViewById(R.id.descriptionInfo);
        til_title = findViewById(R.id.til_title);
        til_description = findViewById(R.id.til_description);
        til_upc = findViewById(R.id.til_upc);
        til_brand = findViewById(R.id.til_brand);
        til_model = findViewById(R.id.til_model);
        til_color = findViewById(R.id.til_color);
        til_dimension = findViewById(R.id.til_dimension);
        til_condition = findViewById(R.id.til_condition);
        til_location = findViewById(R.id.til_location);
        et_upc = findViewById(R.id.et_upc);
        et_title = findViewById(R.id.et_title);
        et_description = findViewById(R.id.et_description);
        et_brand = findViewById(R.id.et_brand);
        et_model = findViewById(R.id.et_model);
        et_color = findViewById(R.id.et_color);
        et_dimension = findViewById(R.id.et_dimension);
        et_condition = findViewById(R.id.et_condition);
        et_location = findViewById(R.id.et_location);
        et_startPrice = findViewById(R.id.et_startPrice);
        et_reservePrice = findViewById(R.id.et_reservePrice);
        et_quantity = findViewById(R.id.et_quantity);
        et_seller_id = findViewById(R.id.et_seller_id);
        rg_taxable = findViewById(R.id.rg_taxable);
        rb_yes = findViewById(R.id.rb_yes);
        rb_no = findViewById(R.id.rb_no);
        btnAddItem = findViewById(R.id.btnAddItem);
        lotItemRecyclerview = findViewById(R.id.lotItemRecyclerview);
        sp_category = findViewById(R.id.sp_category);
        menu_add = findViewById(R.id.menu_add);
        btn_scan = findViewById(R.id.btn_scan);
        btn_camera = findViewById(R.id.btn_camera);
        btn_gallery = findViewById(R.id.btn_gallery);
        btnCode = findViewById(R.id.btnCode);
        layoutManager = new LinearLayoutManager(this);
        recyclerview = findViewById(R.id.recyclerview);
        additonalDetailsLayout = findViewById(R.id.additonalDetailsLayout);
        recyclerview.setLayoutManager(layoutManager);
        total_item_count = findViewById(R.id.total_item_count);
        total_price = findViewById(R.id.total_price);
        total_item_qty = findViewById(R.id.total_item_qty);
        item_total_container = findViewById(R.id.itemTotalContainer);
        update_btn = findViewById(R.id.update_btn);
        imagesRecyclerview = findViewById(R.id.imagesRecyclerview);
        // Three-column grid. Drag handles in ImagesAdapter start drags through mItemTouchHelper,
        // which is assigned a few steps later but before any drag can begin.
        imageLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        imagesRecyclerview.setLayoutManager(imageLayoutManager);
        imagesAdapter = new ImagesAdapter(this, allImagesArray, this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });
        // An ItemTouchHelper built on the adapter's callback lets images be reordered by dragging;
        // that order is what the image numbers later follow.
        ImagesItemTouchHelperCallback callback = new ImagesItemTouchHelperCallback(imagesAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(imagesRecyclerview);
        imagesRecyclerview.setAdapter(imagesAdapter);
        btn_done = findViewById(R.id.btn_done);
        // One shared progress dialog serves most calls. The user cannot dismiss it, so every
        // callback path has to dismiss it.
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Shows the lot's images from the intent first, as "existing" entries with their number
        // and id. getPalletLotItem later replaces them with the server list.
        if (lot.getImages() != null) {
            for (int i = 0; i < lot.getImages().size(); i++) {
                AllImages allImages = new AllImages(lot.getImages().get(i).getUrl(), "existing", lot.getImages().get(i).getImage_number(), lot.getImages().get(i).getId());
                allImagesArray.add(allImages);
                Log.d(TAG, "initViews: " + lot.getImages().get(i).getUrl());
            }
            imagesAdapter.notifyDataSetChanged();
        }
        // Registered during onCreate, before the activity starts, as the activity result API
        // requires.
        galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
    }
    /**
     * Handles the Android 13 photo picker result. Several picks arrive as ClipData and a single
     * pick as getData, and each is resolved to a file path. New entries are numbered on from the
     * last grid image: with last number 4 and two picks they become 5 and 6. Any failure is
     * recorded and the grid keeps whatever was added before it.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13(){
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                if (result.getData() != null){
                    try {
                        Intent data = result.getData();
                        // only the images picked this time are added to the grid
                        int startIndex = imagesUri.size();
                        if (data.getClipData() != null) {
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                String path = MediaPicker.getRealPathFromURI(data.getClipData().getItemAt(i).getUri(), this);
                                File file = new File(path);
                                imagesFile.add(file);
                                imagesUri.add(Uri.fromFile(file));
                            }
                        }else if (data.getData() != null) {
                            String path = MediaPicker.getRealPathFromURI(data.getData(), this);
                            File file = new File(path);
                            imagesFile.add(file);
                            imagesUri.add(Uri.fromFile(file));
                        }
                        int imageNumber = getImageNum();
                        for (Uri uri : imagesUri.subList(startIndex, imagesUri.size())) {
                            File file = new File(uri.getPath());
                            imagesPaths.add(file.getPath());
                            AllImages allImages = new AllImages(uri.toString(), "uri",String.valueOf(imageNumber));
                            allImagesArray.add(allImages);
                            imageNumber += 1;
                        }
                        imagesAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("Error", e.toString());
                    }
                }
            }
        });
    }

    /**
     * Copies the lot's stored values into the form and leaves a field empty where the lot value is
     * null. The seller id falls back to the one kept in login preferences. The lot's
     * additional-detail ids seed additionalDetailsID, so unchanged selections are kept on save.
     */
    private void updateUIFields() {
        if (lot.getUpc() != null) {
            et_upc.setText(lot.getUpc());
        }
        if (lot.getTitle() != null) {
            et_title.setText(lot.getTitle());
        }
        if (lot.getDescription() != null) {
            et_description.setText(lot.getDescription());
        }
        if (lot.getStart_price() != null) {
            et_startPrice.setText(lot.getStart_price());
        }
        if (lot.getReserve_price() != null) {
            et_reservePrice.setText(lot.getReserve_price());
        }
        if (lot.getProduct_specification() != null) {
            if (lot.getProduct_specification().getBrand() != null) {
                et_brand.setText(lot.getProduct_specification().getBrand());
            }
            if (lot.getProduct_specification().getModel() != null) {
                et_model.setText(lot.getProduct_specification().getModel());
            }
            if (lot.getProduct_specification().getColor() != null) {
                et_color.setText(lot.getProduct_specification().getColor());
            }
            if (lot.getProduct_specification().getDimension() != null) {
                et_dimension.setText(lot.getProduct_specification().getDimension());
            }
            if (lot.getProduct_specification().getCondition() != null) {
                et_condition.setText(lot.getProduct_specification().getCondition());
            }
            if (lot.getProduct_specification().getLocation() != null) {
                et_location.setText(lot.getProduct_specification().getLocation());
            }
        }
        if (lot.getQuantity() != null) {
            et_quantity.setText(lot.getQuantity());
        }
        if (lot.getSellerId() != null) {
            et_seller_id.setText(lot.getSellerId());
        } else {
            et_seller_id.setText(sharedPreferences.getString("seller_id", Constants.NULL));
        }
        // getTax must not be null here. "0" checks No and every other value checks Yes. Either way
        // the group listener fires and sets tax to that button's label.
        if (lot.getTax().equalsIgnoreCase("0")) {
            rb_no.setChecked(true);
            rb_yes.setChecked(false);
        } else {
            rb_no.setChecked(false);
            rb_yes.setChecked(true);
        }
        for (int i = 0; i < lot.getAdditional_details().size(); i++) {
            additionalDetailsID.add(Integer.valueOf(lot.getAdditional_details().get(i).getId()));
        }
    }

    /**
     * Opens TextScanActivity for the chosen code type, tagging the intent with an extra named
     * after the type. It reuses the camera-scan request codes, so results come back through the
     * same onActivityResult branches. isMultiple asks for a list of items instead of a single
     * code.
     */
    private void showTextScanDialog(View v, boolean isMultiple) {
        String[] fonts = new String[]{"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
        AlertDialog.Builder builder = new AlertDialog.Builder(EditPalletLotActivity.this);
        builder.setTitle("Select type of code you want to scan");
        builder.setItems(fonts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(EditPalletLotActivity.this, TextScanActivity.class);
                if ("UPC or LPN Code".equals(fonts[which])) {
                    intent.putExtra("upcNumber", "upcNumber");
                    intent.putExtra("isMultipleScan",isMultiple);
                    startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                } else if ("ODC Code".equals(fonts[which])) {
                    intent.putExtra("odcNumber", "odcNumber");
                    intent.putExtra("isMultipleScan",isMultiple);
                    startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                } else if ("ASIN Code".equals(fonts[which])) {
                    intent.putExtra("asinNumber", "asinNumber");
                    intent.putExtra("isMultipleScan",isMultiple);
                    startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                } else if ("SKN Code".equals(fonts[which])) {
                    intent.putExtra("sknNumber", "sknNumber");
                    intent.putExtra("isMultipleScan",isMultiple);
                    startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                }
            }
        });
        builder.show();
    }

    /**
     * Returns a new list of the items still marked local, in list order. These are the items
     * addPalletLotItem must create, and the ones kept when the list is reloaded.
     */
    private List<LotItemsItem> localItems(){
        if (lotItemList == null){
            return new ArrayList<>();
        }
        List<LotItemsItem> localList = new ArrayList<>();
        for (LotItemsItem item : lotItemList){
            if (item.isLocal()){
                localList.add(item);
            }
        }
        return localList;
    }

    /**
     * Wires every button and selector on the screen. Each add-menu button closes the floating menu
     * before acting.
     */
    private void clickListener() {
        // Opens a dialog that explains pallet lot mode; its close icon dismisses it.
        descriptionInfo.setOnClickListener(view -> {
            final Dialog dialog = new Dialog(EditPalletLotActivity.this);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams")
            View v1 = layoutInflater.inflate(R.layout.pallet_lot_mode_info_dialog, null);
            dialog.setContentView(v1);
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            ImageView btn_close = v1.findViewById(R.id.btn_close);
            btn_close.setOnClickListener(view1 -> dialog.dismiss());
        });

        // The update button reloads items and images from the server and keeps local items.
        update_btn.setOnClickListener(v -> {
            getPalletLotItem(true);
        });

        // Done requires a title, a description and at least one item. It then creates the local
        // items and saves the lot through addPalletLotItem; offline, it only shows the offline
        // notice. The title read here is later replaced by formatTitle, but the description is
        // sent as typed.
        btn_done.setOnClickListener(v -> {
                    try {
                        AppClass.hideKeyboard(EditPalletLotActivity.this, v);
                        title = et_title.getText().toString();
                        des = et_description.getText().toString();
                        if ((!title.isEmpty() && !des.isEmpty())) {

                            til_title.setErrorEnabled(false);
                            til_description.setErrorEnabled(false);
                            if (lotItemList == null || lotItemList.isEmpty()){
                                Toast.makeText(EditPalletLotActivity.this, "Please add atleast one Item", Toast.LENGTH_SHORT).show();
                            }else {
                                if (AppClass.isOnline(EditPalletLotActivity.this)) {
                                    addPalletLotItem(localItems());
                                } else
                                    AppClass.offline(EditPalletLotActivity.this);
                            }
                        } else {
                            if (et_title.getText().toString().isEmpty()) {
                                til_title.setErrorEnabled(true);
                                til_title.setError("Title is required field");
                            } else {
                                til_title.setErrorEnabled(false);
                            }
                            if (et_description.getText().toString().isEmpty()) {
                                til_description.setErrorEnabled(true);
                                til_description.setError("Description is required field");
                            } else {
                                til_description.setErrorEnabled(false);
                            }
                        }
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("exception",e.toString());
                    }
                }
        );

        // Adds an item on AddPalletLotItemActivity. The result is handled under
        // GET_DATA_FROM_LOT_ITEM: a reload when no fields come back, a new local item when they
        // do.
        btnAddItem.setOnClickListener(view -> {
            menu_add.close(true);
            Intent intent = new Intent(this, AddPalletLotItemActivity.class);
            intent.putExtra("lotID",lot.getId());
            intent.putExtra("lot_object",lot);
            startActivityForResult(intent, GET_DATA_FROM_LOT_ITEM);
        });

        // On Android 13 and higher the system photo picker is used with a limit of 30 images and
        // no storage permission check. Older versions check permissions and use BSImagePicker,
        // which reports to onMultiImageSelected.
        btn_gallery.setOnClickListener(v -> {
                    menu_add.close(true);
                    if (mediaPicker.isAndroid13orHigher()) {
                        try {
                            Intent intent;
                            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                            intent.setType(Objects.requireNonNull(mediaPicker).imageMediaType);
                            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 30);
                            galleryLauncherForAndroid13.launch(intent);
                        }catch (Exception e){
                            Log.d("launchGallery:",e.toString());
                        }
                    } else {
                        if (AppClass.checkCameraAndGalleryPermission(v, EditPalletLotActivity.this))
                        {
                            new BSImagePicker.Builder("com.ashlar.equipbid.fileprovider").isMultiSelect()
                                    .build()
                                    .show(getSupportFragmentManager(), "picker");
                        }
                    }
                }
        );

        // Counts gallery images before launching the camera, so that getImagesFromCamera can tell
        // new photos from old ones once the camera returns under CAPTURE_IMAGES_FROM_CAMERA.
        btn_camera.setOnClickListener(view -> {
                    menu_add.close(true);
                    if (AppClass.checkCameraAndGalleryPermissionV2(EditPalletLotActivity.this, view)) {
                        try {
                            Cursor cursor = AppClass.loadCursor(this);
                            image_count_before = cursor.getCount();
                            cursor.close();
                            AppClass.launchCameraIntent(this,null, CAPTURE_IMAGES_FROM_CAMERA);
                        }catch (Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.d("exception",e.toString());
                        }
                    }
                }
        );

        // Single camera scan; its result fills the form rather than adding items.
        btn_scan.setOnClickListener(view -> {
            menu_add.close(true);
            showScanDialog(view, false);
        });

        // Manual entry: each code type opens its own input dialog, which calls the matching
        // lookup.
        btnCode.setOnClickListener(view -> {
                    menu_add.close(true);
                    String[] scanData = new String[]{"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditPalletLotActivity.this);
                    builder.setTitle("Select type of code you want to enter");
                    builder.setItems(scanData, (dialog, which) -> {
                        if ("UPC or LPN Code".equals(scanData[which])) {
                            showUpcDialog();
                        } else if ("ODC Code".equals(scanData[which])) {
                            showOdcDialog();
                        } else if ("ASIN Code".equals(scanData[which])) {
                            showAsinDialog();
                        } else if ("SKN Code".equals(scanData[which])) {
                            showSknDialog();
                        }
                    });

                    builder.show();
                }
        );

        // Multiple scan, by camera or by typed text. Both pass isMultiple, so the result is a list
        // of local items added through addLocalLots.
        binding.btnScanMultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] options = new String[]{ "Scan","Enter Text"};
                AlertDialog.Builder builder = new AlertDialog.Builder(EditPalletLotActivity.this);
                builder.setTitle("Select type of scan");
                builder.setItems(options, (dialog, which) -> {
                    if (which == 0)
                        showScanDialog(view,true);
                    else
                        showTextScanDialog(view,true);
                });
                builder.show();
            }
        });

        // Compares the chosen spinner text with each category name. A match makes categoriesID
        // hold just that id and clears the flag. The placeholder Select Category raises
        // noCategorySelectFlag instead and leaves categoriesID alone until save.
        sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("sp_category", sp_category.getItemAtPosition(i).toString());
                for (int j = 0; j < categoryList.size(); j++) {
                    if (categoryList.get(j).getName().equals(sp_category.getItemAtPosition(i).toString())) {
                        categoriesID = new ArrayList<>();
                        categoriesID.add(0, Integer.valueOf(categoryList.get(j).getId()));
                        noCategorySelectFlag = false;
                    } else if (sp_category.getItemAtPosition(i).toString().equals("Select Category")){
                        noCategorySelectFlag=true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Stores the checked button's label in tax. settingNumberedValues maps "Yes" to 1 and any
        // other label to 0.
        rg_taxable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton btn_checked = findViewById(id);
                tax = (String) btn_checked.getText();
            }
        });
    }

    /**
     * Rebuilds the lot title from the totals on screen and the part of the current title between
     * its first two hyphens. If the title field reads "5 items - Spring - $10.00 retail", quantity
     * 3 and price "$35.00" give "3 items - Spring - $35.00 retail". The price text already carries
     * the dollar sign set by setCountTotalAndRetail.
     */
    private void formatTitle() {
        String items = total_item_qty.getText().toString();
        String price = total_price.getText().toString();
        String month = extractDataBetweenHyphens(et_title.getText().toString());
        title = items + " items - " + month + " - " + price + " retail";
        et_title.setText(title);
    }

    /**
     * Returns the trimmed text between the first and second '-', or the whole input unchanged when
     * it has fewer than two hyphens. For "12 items - March - $40.00 retail" it returns "March";
     * for "March" it returns "March".
     */
    private String extractDataBetweenHyphens(String input) {
        int firstIndex = input.indexOf('-');
        if (firstIndex != -1) {
            int secondIndex = input.indexOf('-', firstIndex + 1);
            if (secondIndex != -1) {
                input = input.substring(firstIndex + 1, secondIndex).trim();
            }
        }
        return input;
    }


    /**
     * Opens a camera scanner for the chosen code type. UPC or LPN uses BarCodeScannerActivity;
     * ODC, ASIN and SKN all use OdcScannerActivity and differ only in the extra and the request
     * code. Android 13 and higher checks only camera permission, older versions check camera and
     * storage, and a failed check launches nothing.
     */
    private void showScanDialog(View v, boolean isMultiple) {
        final String[] fonts = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
        AlertDialog.Builder builder = new AlertDialog.Builder(EditPalletLotActivity.this);
        builder.setTitle("Select type of code you want to scan");

        builder.setItems(fonts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("UPC or LPN Code".equals(fonts[which])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()){
                        if (AppClass.checkCameraPermission(v,EditPalletLotActivity.this)){
                            Intent intent = new Intent(EditPalletLotActivity.this, BarCodeScannerActivity.class);
                            intent.putExtra("upcNumber", "upcNumber");
                            intent.putExtra("isMultipleScan",isMultiple);
                            startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                        }
                    }else {
                        if (AppClass.checkCameraAndGalleryPermission(v, EditPalletLotActivity.this)) {
                            Intent intent = new Intent(EditPalletLotActivity.this, BarCodeScannerActivity.class);
                            intent.putExtra("upcNumber", "upcNumber");
                            intent.putExtra("isMultipleScan",isMultiple);
                            startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                        }
                    }
                } else if ("ODC Code".equals(fonts[which])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()){
                        if (AppClass.checkCameraPermission(v,EditPalletLotActivity.this)) {
                            Intent intent = new Intent(EditPalletLotActivity.this, OdcScannerActivity.class);
                            intent.putExtra("odcNumber", "odcNumber");
                            intent.putExtra("isMultipleScan",isMultiple);
                            startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                        }

                    }else {
                        if (AppClass.checkCameraAndGalleryPermission(v, EditPalletLotActivity.this)) {
                            Intent intent = new Intent(EditPalletLotActivity.this, OdcScannerActivity.class);
                            intent.putExtra("odcNumber", "odcNumber");
                            intent.putExtra("isMultipleScan",isMultiple);
                            startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                        }
                    }
                } else if ("ASIN Code".equals(fonts[which])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()){
                        if (AppClass.checkCameraPermission(v,EditPalletLotActivity.this)){

                            Intent intent = new Intent(EditPalletLotActivity.this, OdcScannerActivity.class);
                            intent.putExtra("asinNumber", "asinNumber");
                            intent.putExtra("isMultipleScan",isMultiple);
                            startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                        }

                    } else{
                        if (AppClass.checkCameraAndGalleryPermission(v, EditPalletLotActivity.this)) {
                            Intent intent = new Intent(EditPalletLotActivity.this, OdcScannerActivity.class);
                            intent.putExtra("asinNumber", "asinNumber");
                            intent.putExtra("isMultipleScan",isMultiple);
                            startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                        }
                    }
                } else if ("SKN Code".equals(fonts[which])) {
                    returnFromCamera = true;
                    if (mediaPicker.isAndroid13orHigher()){
                        if (AppClass.checkCameraPermission(v,EditPalletLotActivity.this)){

                            Intent intent = new Intent(EditPalletLotActivity.this, OdcScannerActivity.class);
                            intent.putExtra("sknNumber", "sknNumber");
                            intent.putExtra("isMultipleScan",isMultiple);
                            startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                        }
                    }else {
                        if (AppClass.checkCameraAndGalleryPermission(v, EditPalletLotActivity.this)){
                            Intent intent = new Intent(EditPalletLotActivity.this, OdcScannerActivity.class);
                            intent.putExtra("sknNumber", "sknNumber");
                            intent.putExtra("isMultipleScan",isMultiple);
                            startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                        }
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Loads which optional fields this auction uses, stores them in auctionOptions and applies
     * them with showSelectedfields. An "Unauthenticated." message sends the user to the login
     * screen and closes this one. Every other failure only shows a toast.
     */
    private void getAuctionOptionsFields() {
        progressDialog.show();
        String token = "Bearer " + access_token;
        ApiClient.getApiClient().getAuctionOptions(token, Integer.valueOf(lot.getAuction_id())).enqueue(new Callback<AuctionOptionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<AuctionOptionsResponse> call, @NonNull Response<AuctionOptionsResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    AuctionOptionsResponse auctionOptionsResponse = response.body();
                    if (auctionOptionsResponse != null) {
                        if (auctionOptionsResponse.getStatus().equalsIgnoreCase("success")) {
                            if (auctionOptionsResponse.getData() != null) {
                                auctionOptions = auctionOptionsResponse.getData();
                                showSelectedfields(auctionOptions);
                            } else {
                                Toast.makeText(EditPalletLotActivity.this, auctionOptionsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (auctionOptionsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(EditPalletLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditPalletLotActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditPalletLotActivity.this, auctionOptionsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AuctionOptionsResponse> call, @NonNull Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the lot's items and images. The merge puts local items after the server items,
     * recomputes count and retail, sorts, and builds a fresh adapter. The grid is then replaced by
     * the server's images, so grid entries added since the last load are dropped from it.
     */
    private void getPalletLotItem(Boolean isRefresh) {

        progressDialog.show();
        String token = "Bearer " + access_token;
        ApiClient.getApiClient().getPalletLotItem(token, companyID, lot.getId()).enqueue(new Callback<GetPalletLotItemResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetPalletLotItemResponse> call, @NonNull Response<GetPalletLotItemResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    GetPalletLotItemResponse model = response.body();
                    if (model != null) {

                        lotItemResponse = model;
                        if (model.getLotItems() != null) {
                            handler.post(() -> {
                                // keep items added locally that are not yet on the server
                                List<LotItemsItem> localList = localItems();
                                lotItemList.clear();
                                lotItemList.addAll(model.getLotItems());
                                if (localList.size() > 0){
                                    lotItemList.addAll(localList);
                                }
                                // The totals panel shows when the server reports a positive price
                                // or count. The count written here is then overwritten by
                                // setCountTotalAndRetail, which also counts local items.
                                if (model.getTotalItemPrice() > 0 || model.getTotalLotItems()>0) {
                                    item_total_container.setVisibility(View.VISIBLE);
                                    total_item_qty.setText(String.valueOf(model.getTotalLotItems()));
                                } else {
                                    item_total_container.setVisibility(View.GONE);
                                }
                                setCountTotalAndRetail(lotItemList);

                                itemLayoutManager = new LinearLayoutManager(EditPalletLotActivity.this);
                                lotItemRecyclerview.setLayoutManager(itemLayoutManager);

                                // Sorting happens before the adapter is built, so positions passed
                                // to the item click callbacks index the sorted list.
                                AppClass.getSortedItems(lotItemList);
                                palletLotItemAdapter = new PalletLotItemAdapter(EditPalletLotActivity.this, lotItemList, false, EditPalletLotActivity.this);
                                lotItemRecyclerview.setAdapter(palletLotItemAdapter);
                                if (isFirstTime){
                                    if (lotItemResponse.getImages() != null) {
                                        AppClass.setEditLotAllImages(lotItemResponse.getImages());
                                    }
                                }
                                isFirstTime = false;
                                // Grid entries are rebuilt from the server as "existing", each
                                // keeping its image number and id.
                                if (lotItemResponse.getImages() != null){
                                    allImagesArray.clear();
                                    for (int i = 0; i < lotItemResponse.getImages().size(); i++) {
                                        AllImages allImages = new AllImages(lotItemResponse.getImages().get(i).getUrl(), "existing", String.valueOf(lotItemResponse.getImages().get(i).getImageNumber()), String.valueOf(lotItemResponse.getImages().get(i).getId()));
                                        allImagesArray.add(allImages);
                                    }
                                    imagesAdapter.notifyDataSetChanged();
                                }

                            });
                        }
                    } else {
                        Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetPalletLotItemResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkImageCount() {
        String prefLotKey = String.valueOf(lotItemResponse.getAuctionId()) + lotItemResponse.getLotNo();
        int userImageCount = sharedPreferences.getInt(prefLotKey, 0);
        int remoteImageCount = lotItemResponse.getImages() == null ? 0 : lotItemResponse.getImages().size();
        Log.v(getClass().getSimpleName(), "local image count " + userImageCount + " remote count " + remoteImageCount);

        if (remoteImageCount < userImageCount) {
            binding.setIsLoading(true);
            Toast.makeText(this, getString(R.string.images_are_being_processed_for_this_lot), Toast.LENGTH_LONG).show();
        } else {
            sharedPreferences.edit().remove(prefLotKey).apply();
            binding.setIsLoading(false);
        }
    }

    /**
     * Sums count and retail over every item, then writes the totals and a generated title. Items
     * priced "10.00" with quantity 3 and "5" with quantity 0 give count 3 and retail 35.00, shown
     * as "Items (3)" and "$35.00". A price that is not numeric throws from parseDouble.
     */
    private void setCountTotalAndRetail(List<LotItemsItem> lotItems) {
        int totalItemCount = 0;
        double totalRetailPrice = 0.0;

        for (LotItemsItem item : lotItems) {
            double price = 0.0;
            if (item.getPrice() != null && !item.getPrice().isEmpty()) {
                price = Double.parseDouble(item.getPrice());
            }

            // an item without quantity is priced once but not counted
            int quantity = 1;
            if (item.getQuantity() != 0) {
                quantity = item.getQuantity();
                totalItemCount += quantity;
            }
            totalRetailPrice += price * quantity;
        }

        total_item_count.setText("");
        total_price.setText("");
        et_title.setText("");
        total_item_count.setText("Items " + "(" + totalItemCount + ")");
        total_price.setText("$"+decimalFormat.format(totalRetailPrice));
        total_item_qty.setText(String.valueOf(totalItemCount));

        // Reuses the server title's text between its first and second hyphen: "12 items - March -
        // $40.00 retail" gives "3 items - March - $35.00 retail". A title without a hyphen makes
        // parts[1] throw, and the catch then embeds the whole server title.
        try {
            String[] parts = lotItemResponse.getTitle().split("-");
            String subString = parts[1].trim();
            et_title.setText(totalItemCount + " items - " +subString  + " - $" + decimalFormat.format(totalRetailPrice) + " retail");
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            et_title.setText(totalItemCount + " items - " + lotItemResponse.getTitle() + " - $" + decimalFormat.format(totalRetailPrice) + " retail");

        }
    }

    /**
     * Shows each optional field whose option is "1" and hides it for any other value. A null
     * option leaves the layout's default visibility.
     */
    private void showSelectedfields(AuctionOptions auctionOptions) {
        if (auctionOptions.getUpc() != null) {
            if (auctionOptions.getUpc().equalsIgnoreCase("1")) {
                til_upc.setVisibility(View.VISIBLE);
            } else {
                til_upc.setVisibility(View.GONE);
            }
        }
        if (auctionOptions.getBrand() != null) {
            if (auctionOptions.getBrand().equalsIgnoreCase("1")) {
                til_brand.setVisibility(View.VISIBLE);
            } else {
                til_brand.setVisibility(View.GONE);
            }
        }
        if (auctionOptions.getModel() != null) {
            if (auctionOptions.getModel().equalsIgnoreCase("1")) {
                til_model.setVisibility(View.VISIBLE);
            } else {
                til_model.setVisibility(View.GONE);
            }
        }
        if (auctionOptions.getItem_color() != null) {
            if (auctionOptions.getItem_color().equalsIgnoreCase("1")) {
                til_color.setVisibility(View.VISIBLE);
            } else {
                til_color.setVisibility(View.GONE);
            }
        }
        if (auctionOptions.getItem_dimension() != null) {
            if (auctionOptions.getItem_dimension().equalsIgnoreCase("1")) {
                til_dimension.setVisibility(View.VISIBLE);
            } else {
                til_dimension.setVisibility(View.GONE);
            }
        }
        if (auctionOptions.getCondition() != null) {
            if (auctionOptions.getCondition().equalsIgnoreCase("1")) {
                til_condition.setVisibility(View.VISIBLE);
            } else {
                til_condition.setVisibility(View.GONE);
            }
        }
        if (auctionOptions.getLocation() != null) {
            if (auctionOptions.getLocation().equalsIgnoreCase("1")) {
                til_location.setVisibility(View.VISIBLE);
            } else {
                til_location.setVisibility(View.GONE);
            }
        }
        if (auctionOptions.getAdditional_detail() != null) {
            if (auctionOptions.getAdditional_detail().equalsIgnoreCase("1")) {
                additonalDetailsLayout.setVisibility(View.VISIBLE);
            } else {
                additonalDetailsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the company's categories. doInBackground only enqueues the call, which returns at
     * once; the callback stores the list and builds the spinner. The task's own progress dialog is
     * separate from the activity's shared one.
     */
    private class GetCategoriesFromAPI extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditPalletLotActivity.this, R.style.exitDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            progressDialog.show();
            String token = "Bearer " + access_token;
            ApiClient.getApiClient().getAllCategories(token, companyID).enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(@NonNull Call<CategoryResponse> call, @NonNull Response<CategoryResponse> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful()) {
                        CategoryResponse categoryResponse = response.body();
                        if (categoryResponse != null) {
                            if (categoryResponse.getStatus().equalsIgnoreCase("success")) {

                                if (categoryResponse.getData() != null) {
                                    if (categoryResponse.getData().size() > 0) {
                                        categoryList = categoryResponse.getData();
                                        setCategorySpinner();

                                    } else {
                                        Toast.makeText(EditPalletLotActivity.this, "No categories found", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(EditPalletLotActivity.this, "No categories found", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                if (categoryResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(EditPalletLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(EditPalletLotActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(EditPalletLotActivity.this, categoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CategoryResponse> call, @NonNull Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Puts Select Category at index 0, so category i sits at spinner position i + 1, which is why
     * a match selects i + 1. The lot's first category is matched by name, ignoring case, and its
     * id becomes the only entry in categoriesID. Each call appends to categoriesName, so it is
     * meant to run once.
     */
    private void setCategorySpinner() {
        categoriesName.add(0, "Select Category");
        for (int i = 0; i < categoryList.size(); i++) {
            categoriesName.add(categoryList.get(i).getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(EditPalletLotActivity.this, android.R.layout.simple_dropdown_item_1line, categoriesName);
        sp_category.setAdapter(adapter);

        for (int i = 0; i < categoryList.size(); i++) {
            if (lot.getCategories() != null) {
                if (lot.getCategories().size() > 0) {
                    if (categoryList.get(i).getName().equalsIgnoreCase(lot.getCategories().get(0).getName())) {
                        sp_category.setSelection(i + 1, true);
                        categoriesID = new ArrayList<>();
                        categoriesID.add(0, Integer.valueOf(categoryList.get(i).getId()));
                    }
                }
            }
        }
    }

    /**
     * Same pattern as the category task: enqueues the request for the company's additional details
     * and builds the checkbox list on success.
     */
    private class GetAdditionalDetailsFromAPI extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditPalletLotActivity.this, R.style.exitDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            progressDialog.show();
            String token = "Bearer " + access_token;
            ApiClient.getApiClient().getAllAdditionalDetails(token, companyID).enqueue(new Callback<AdditionalDetailsResponse>() {
                @Override
                public void onResponse(@NonNull Call<AdditionalDetailsResponse> call, @NonNull Response<AdditionalDetailsResponse> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (response.isSuccessful()) {
                        AdditionalDetailsResponse additionalDetailsResponse = response.body();
                        if (additionalDetailsResponse != null) {
                            if (additionalDetailsResponse.getStatus().equalsIgnoreCase("success")) {

                                if (additionalDetailsResponse.getData() != null) {

                                    if (additionalDetailsResponse.getData().size() > 0) {
                                        additionalDetailList = additionalDetailsResponse.getData();
                                        setAdditionalDetailsLayout();

                                    } else {
                                        Toast.makeText(EditPalletLotActivity.this, "No additional details found", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(EditPalletLotActivity.this, "No additional details found", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                if (additionalDetailsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(EditPalletLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(EditPalletLotActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(EditPalletLotActivity.this, additionalDetailsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AdditionalDetailsResponse> call, @NonNull Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            });


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds the checkbox list from the full detail list and the lot's current details. Checking a
     * box adds its id to additionalDetailsID and unchecking removes it.
     */
    private void setAdditionalDetailsLayout() {
        adapter = new AdditionalDetailsAdapter(this, additionalDetailList, lot.getAdditional_details(), new RecyclerClickListener() {
            @Override
            public void onItemClick(final View view, final int id, final boolean isChecked) {
                if (isChecked) {
                    additionalDetailsID.add(id);
                } else {
                    {
                        for (int i = 0; i < additionalDetailsID.size(); i++) {
                            if (additionalDetailsID.get(i) == id) {
                                additionalDetailsID.remove(i);
                            }
                        }
                    }
                }
            }
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * Manual SKN entry. An empty value just closes the dialog; otherwise the keyboard is closed
     * and the record is fetched with getSknData.
     */
    private void showSknDialog() {
        final Dialog dialog = new Dialog(EditPalletLotActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View v1 = layoutInflater.inflate(R.layout.skn_dialog, null);
        dialog.setContentView(v1);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final EditText etupc = v1.findViewById(R.id.etskn);
        etupc.requestFocus();
        AppClass.showKeyboard(EditPalletLotActivity.this);

        Button btn_conti = v1.findViewById(R.id.conti);
        btn_conti.setOnClickListener(view -> {
            if (etupc.getText().toString().isEmpty()) {
                dialog.dismiss();
            } else {
                AppClass.closeKeyboard(EditPalletLotActivity.this);
                getSknData(etupc.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Manual ODC entry, with the same flow as the SKN dialog; it fetches with getOdcData.
     */
    private void showOdcDialog() {
        final Dialog dialog = new Dialog(EditPalletLotActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View v1 = layoutInflater.inflate(R.layout.odc_dialog, null);
        dialog.setContentView(v1);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final EditText etupc = v1.findViewById(R.id.etodc);
        etupc.requestFocus();
        AppClass.showKeyboard(EditPalletLotActivity.this);

        Button btn_conti = v1.findViewById(R.id.conti);
        btn_conti.setOnClickListener(view -> {
            if (etupc.getText().toString().isEmpty()) {
                dialog.dismiss();
            } else {
                AppClass.closeKeyboard(EditPalletLotActivity.this);
                getOdcData(etupc.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Manual ASIN entry, sent to getDataFromKeepa without an LPN record, so any title price comes
     * from the product's MSRP.
     */
    private void showAsinDialog() {
        final Dialog dialog = new Dialog(EditPalletLotActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View v1 = layoutInflater.inflate(R.layout.asin_dialog, null);
        dialog.setContentView(v1);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final EditText etupc = v1.findViewById(R.id.etasin);
        etupc.requestFocus();
        AppClass.showKeyboard(EditPalletLotActivity.this);

        Button btn_conti = v1.findViewById(R.id.conti);
        btn_conti.setOnClickListener(view -> {
            if (etupc.getText().toString().isEmpty()) {
                dialog.dismiss();
            } else {
                AppClass.closeKeyboard(EditPalletLotActivity.this);
                getDataFromKeepa(1, etupc.getText().toString(), null);

                dialog.dismiss();

            }
        });
    }

    /**
     * Each request code has its own branch. A multiple-scan result carries an ArrayList of
     * LotItemsItem under a key: lot_data for barcodes, the code name otherwise. A single scan
     * carries a string under that same code key, or for barcodes an LPN string or a UPCdata
     * object.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the image at editImagePosition with the cropped file as a "uri" entry. It keeps
        // the old image number, so the image's slot in the order does not change.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    AllImages allImages = new AllImages(resultUri.toString(), "uri", allImagesArray.get(editImagePosition).getImageNumber());
                    allImagesArray.set(editImagePosition, allImages);
                    imagesAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("exception",e.toString());
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

        // Camera results are read from the gallery whatever the result code, using the count taken
        // before launch.
        if (requestCode == CAPTURE_IMAGES_FROM_CAMERA) {
            getImagesFromCamera();
        }

        if (requestCode == GET_IMAGES_FROM_GALLERY) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri imageUri = clipData.getItemAt(i).getUri();
                    imagesUri.add(imageUri);
                    File file = new File(Objects.requireNonNull(AppClass.getRealPathFromURI(imageUri, EditPalletLotActivity.this)));
                    imagesFile.add(file);
                }
            }
        }
        // Barcode scan: a list becomes local items, an LPN string is looked up, and a UPCdata
        // object fills the form directly.
        if (requestCode == GET_DATA_FROM_BARCODE_SCAN && resultCode == RESULT_OK) {
            Boolean isMultipleScan = data.getBooleanExtra("isMultipleScan",false);
            if (isMultipleScan){
                ArrayList<LotItemsItem>lotsList = (ArrayList<LotItemsItem>) data.getSerializableExtra("lot_data");
                if (lotsList  != null && lotsList.size()>0)
                    addLocalLots(lotsList);
            } else if (data.getStringExtra("lpnNumber") != null) {
                getDataFromLPN(data.getStringExtra("lpnNumber"));
            } else if (data.getSerializableExtra("lot_data")!= null){
                UPCdata model = (UPCdata) data.getSerializableExtra("lot_data");
                if (model != null) {
                    updateDataInForm(model);
                } else {
                    Toast.makeText(EditPalletLotActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // ODC scan: a list becomes local items and a single code is looked up with getOdcData.
        if (requestCode == GET_DATA_FROM_ODCCODE_SCAN && resultCode == RESULT_OK) {
            Boolean isMultipleScan = data.getBooleanExtra("isMultipleScan",false);
            if (isMultipleScan){
                ArrayList<LotItemsItem>lotsList = (ArrayList<LotItemsItem>) data.getSerializableExtra("odcNumber");
                if (lotsList  != null && lotsList.size()>0)
                    addLocalLots(lotsList);
            }else  if (data.getStringExtra("odcNumber") != null) {
                getOdcData(data.getStringExtra("odcNumber"));
            }
        }

        if (requestCode == GET_DATA_FROM_ASINCODE_SCAN && resultCode == RESULT_OK) {
            Boolean isMultipleScan = data.getBooleanExtra("isMultipleScan",false);
            if (isMultipleScan){
                ArrayList<LotItemsItem>lotsList = (ArrayList<LotItemsItem>) data.getSerializableExtra("asinNumber");
                if (lotsList  != null && lotsList.size()>0)
                    addLocalLots(lotsList);
            }else if (data.getStringExtra("asinNumber") != null) {
                getDataFromKeepa(1, data.getStringExtra("asinNumber"), null);
            }
        }
        if (requestCode == GET_DATA_FROM_SKNCODE_SCAN && resultCode == RESULT_OK) {
            Boolean isMultipleScan = data.getBooleanExtra("isMultipleScan",false);
            if (isMultipleScan){
                ArrayList<LotItemsItem>lotsList = (ArrayList<LotItemsItem>) data.getSerializableExtra("sknNumber");
                if (lotsList  != null && lotsList.size()>0)
                    addLocalLots(lotsList);
            }else if (data.getStringExtra("sknNumber") != null) {
                getSknData(data.getStringExtra("sknNumber"));
            }
        }
        if (requestCode == GET_DATA_FROM_LOT_ITEM && resultCode == RESULT_OK && !data.hasExtra("lotItemTitle")) {
            // Given lot_object, AddPalletLotItemActivity saved the item on the server and returns
            // no fields, so the list is reloaded.
            getPalletLotItem(true);
        } else if (requestCode == GET_DATA_FROM_LOT_ITEM && resultCode == RESULT_OK) {
            // AddPalletLotItemActivity returned field values instead of saving them, so a local
            // item is made here. Any images it returned are appended to the grid.
            String lotItemTitle = data.getStringExtra("lotItemTitle");
            String lotItemDes = data.getStringExtra("lotItemDes");
            String lotItemQTY = data.getStringExtra("lotItemQTY");
            String lotItemPrice = data.getStringExtra("lotItemPrice");
            List<AllImages> lotItemImage = (List<AllImages>) data.getSerializableExtra("lotItemImage");
            if (lotItemImage != null) {
                allImagesArray.addAll(lotItemImage);
                imagesAdapter.notifyDataSetChanged();
            }
            setItemList(lotItemTitle, lotItemPrice, lotItemQTY, lotItemDes);
        }
        if (requestCode == GET_DATA_FROM_EDIT_LOT_ITEM && resultCode == RESULT_OK){
            // lastPosition is set only by onItemEditClicked. At -1 the result does nothing except
            // reset the marker.
            if (lastPosition != -1){
                // A local item is updated in place from the returned fields; lotItemQTY must be a
                // valid integer. Its new images are tagged with the item's localUUID, so they are
                // uploaded with that item and removed with it. A server item is simply reloaded
                // from the server.
                LotItemsItem lotItemsItem = lotItemList.get(lastPosition);
                if (lotItemsItem.isLocal()){
                    String lotItemTitle = data.getStringExtra("lotItemTitle");
                    String lotItemDes = data.getStringExtra("lotItemDes");
                    String lotItemQTY = data.getStringExtra("lotItemQTY");
                    String lotItemPrice = data.getStringExtra("lotItemPrice");
                    lotItemsItem.setTitle(lotItemTitle);
                    lotItemsItem.setDescription(lotItemDes);
                    lotItemsItem.setQuantity(Integer.parseInt(lotItemQTY));
                    lotItemsItem.setPrice(lotItemPrice);
                    List<AllImages> lotItemImage = (List<AllImages>) data.getSerializableExtra("lotItemImage");
                    for (AllImages image : lotItemImage){
                        image.setLocalUUID(lotItemsItem.getLocalUUID());
                    }
                    allImagesArray.addAll(lotItemImage);
                    imagesAdapter.notifyDataSetChanged();
                    setCountTotalAndRetail(lotItemList);
                    AppClass.getSortedItems(lotItemList);
                    palletLotItemAdapter.notifyDataSetChanged();

                }else {
                    getPalletLotItem(true);
                }
            }
            lastPosition = -1;
        }
        // CameraX result: parallel lists of URIs and file paths, matched by index. New grid
        // entries are numbered on from getImageNum, taken after the URIs were stored but before
        // any grid entry was added.
        if (requestCode == GET_IMAGES_FROM_CAMERAX && resultCode == RESULT_OK){
            ArrayList<Uri>imageFromCamera = data.getParcelableArrayListExtra("imageURI");
            ArrayList<String>imagePaths = data.getStringArrayListExtra("imagesPaths");
            if (imageFromCamera != null){
                imagesUri.addAll(imageFromCamera);
            }
            if (imagePaths != null){
                imagesPaths.addAll(imagePaths);
            }
            int imageNumber = getImageNum();
            if (imageFromCamera != null && imagePaths != null){
                for (int i = 0; i < imageFromCamera.size(); i++) {
                    Uri imageURI = imageFromCamera.get(i);
                    String imagePath = imagePaths.get(i);
                    File imageFile = new File(imagePath);
                    imagesFile.add(imageFile);
                    AllImages allImages = new AllImages(imageURI.toString(), "uri", String.valueOf(imageNumber));
                    allImagesArray.add(allImages);

                    imageNumber += 1;

                }
               imagesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates an item from the returned fields, with quantity 1 when none is given, then appends
     * it and sorts. The adapter is rebuilt with its third argument true, where the reload path
     * passes false.
     */
    private void setItemList(String lotItemTitle, String lotItemPrice, String lotItemQTY, String lotItemDes) {
        int qty = 1;
        if (lotItemQTY != null && !lotItemQTY.isEmpty()) {
            qty = Integer.parseInt(lotItemQTY);
        }
        LotItemsItem lotItemsItem = new LotItemsItem(lotItemTitle, lotItemPrice, qty, lotItemDes);

        lotItemList.add(lotItemsItem);
        AppClass.getSortedItems(lotItemList);
        layoutManager = new LinearLayoutManager(this);
        lotItemRecyclerview.setLayoutManager(layoutManager);
        palletLotItemAdapter = new PalletLotItemAdapter(this, lotItemList, true, this);
        lotItemRecyclerview.setAdapter(palletLotItemAdapter);
    }

    /**
     * Reads the text fields for the save; empty text becomes null. Location is also stored under
     * "location" in the login preferences, as null when empty.
     */
    private void settingStringValues() {
        if (et_upc.getText().toString().equalsIgnoreCase("")) {
            upc = null;
        } else {
            upc = et_upc.getText().toString();
        }

        if (et_brand.getText().toString().equalsIgnoreCase("")) {
            brand = null;
        } else {
            brand = et_brand.getText().toString();
        }

        if (et_model.getText().toString().equalsIgnoreCase("")) {
            model = null;
        } else {
            model = et_model.getText().toString();
        }

        if (et_color.getText().toString().equalsIgnoreCase("")) {
            color = null;
        } else {
            color = et_color.getText().toString();
        }

        if (et_dimension.getText().toString().equalsIgnoreCase("")) {
            dimension = null;
        } else {
            dimension = et_dimension.getText().toString();
        }

        if (et_location.getText().toString().equalsIgnoreCase("")) {
            location = null;
            editor.putString("location", null);
            editor.commit();
            editor.apply();
        } else {
            editor.putString("location", et_location.getText().toString());
            editor.commit();
            editor.apply();
            location = et_location.getText().toString();
        }

    }

    /**
     * Parses the prices as float and the quantity as integer, with empty text giving 0; text that
     * is not a number throws. tax must already be set, which the radio check in updateUIFields
     * ensures. "Yes" in any case maps to taxable 1 and anything else to 0.
     */
    private void settingNumberedValues() {
        if (et_startPrice.getText().toString().equalsIgnoreCase("")) {
            startPrice = 0;
        } else {
            startPrice = Float.parseFloat(et_startPrice.getText().toString());
        }

        if (et_reservePrice.getText().toString().equalsIgnoreCase("")) {
            reservePrice = 0;
        } else {
            reservePrice = Float.parseFloat(et_reservePrice.getText().toString());
        }

        if (et_quantity.getText().toString().equalsIgnoreCase("")) {
            quantity = 0;
        } else {
            quantity = Integer.valueOf(et_quantity.getText().toString());
        }

        if (tax.equalsIgnoreCase("Yes")) {
            taxable = 1;
        } else {
            taxable = 0;
        }

        if (et_seller_id.getText().toString().equalsIgnoreCase("")) {
            sellerId = null;
        } else {
            sellerId = et_seller_id.getText().toString();
        }

    }

    /**
     * Dismisses the shared dialog unless the activity is already finishing, then closes the
     * screen.
     */
    private void lotEditedSuccessfully() {
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        finish();
    }

    /**
     * Saves the lot fields and then its images. onPostExecute runs on the main thread and builds a
     * separate Retrofit client with three-minute timeouts for the edit call and the follow-up
     * work.
     */
    private class CallAddLotsAPI extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            multiPartImages = new ArrayList<>();
            UPCimagesRB = new ArrayList<>();
            for (int i = 0; i < allImagesArray.size(); i++) {
                try {
                    if (allImagesArray.get(i).getType().equals("uri")) {
                        String imageType = allImagesArray.get(i).getImage().substring(allImagesArray.get(i).getImage().lastIndexOf("."));
                        if (!imageType.equalsIgnoreCase(".webp")) {
                            File file = new Compressor(EditPalletLotActivity.this).compressToFile(new File(Uri.parse(allImagesArray.get(i).getImage()).getPath()));
                            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
                            MultipartBody.Part files = MultipartBody.Part.createFormData("lot_images[]", file.getName(), requestFile);
                            multiPartImages.add(files);
                            RequestBody imageType2 = RequestBody.create(MediaType.parse("text/plain"), "file");
                            imagesOrder.add(imageType2);
                        }

                    } else
                    if (allImagesArray.get(i).getType().equals("upc")) {
                        RequestBody imagePath = RequestBody.create(MediaType.parse("text/plain"), allImagesArray.get(i).getImage());
                        UPCimagesRB.add(imagePath);
                        RequestBody imageType = RequestBody.create(MediaType.parse("text/plain"), "upc");
                        imagesOrder.add(imageType);

                    }else
                    if (allImagesArray.get(i).getType().equals("existing")) {
                        RequestBody existing = RequestBody.create(MediaType.parse("text/plain"), allImagesArray.get(i).getImage());
                        existingImages.add(existing);
                        RequestBody imageType = RequestBody.create(MediaType.parse("text/plain"), "existing_image");
                        imagesOrder.add(imageType);

                    } }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
            return null;
        }

        /**
         * Builds the lot JSON from fields set by settingNumberedValues, settingStringValues and
         * formatTitle, so those must run first, as addPalletLotItem arranges.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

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

            ApiInterface api = retrofit.create(ApiInterface.class);

            LotPalletData lotPalletData = new LotPalletData();
            Call<LotPalletResponse> editLotData;
            // The placeholder category clears categoriesID before the JSON is built, so the lot is
            // saved with an empty category list. Apart from that, both branches send the same
            // request.
            if (noCategorySelectFlag) {
                categoriesID.clear();
                editLotData = api.editPalletLotAPI(lot.getAuction_id(), lot.getId(), "Bearer " + access_token, companyID,
                        lotPalletData.lotToJson(Integer.parseInt(lot.getLot_no()), "1", title, des, startPrice, reservePrice, quantity, sellerId, taxable, upc, 1, 0, 0, null, location, model, brand, color, 1, dimension, categoriesID, additionalDetailsID));

                noCategorySelectFlag=false;
            } else {
                editLotData = api.editPalletLotAPI(lot.getAuction_id(), lot.getId(), "Bearer " + access_token, companyID,
                        lotPalletData.lotToJson(Integer.parseInt(lot.getLot_no()), "1", title, des, startPrice, reservePrice, quantity, sellerId, taxable, upc, 1, 0, 0, null, location, model, brand, color, 1, dimension, categoriesID, additionalDetailsID));
            }

            editLotData.enqueue(new Callback<LotPalletResponse>() {
                @Override
                public void onResponse(@NonNull Call<LotPalletResponse> call1, @NonNull Response<LotPalletResponse> response1) {
                    if (response1.isSuccessful()) {
                        LotPalletResponse lotResponse1 = response1.body();
                        if (lotResponse1.getStatus().equalsIgnoreCase("success")) {
                            // index is the grid position of each image. multipleLotIndex keeps
                            // that position for each "uri" or "upc" image so the upload results
                            // below can be written back to a grid position.
                            int index = 0;
                            ArrayList<AllImages> multipleLotImgs = new ArrayList<>();
                            ArrayList<Integer>multipleLotIndex = new ArrayList<>();

                            JsonArray jsonArray = new JsonArray();

                            Toast.makeText(EditPalletLotActivity.this, "Lot Edited Successfully!", Toast.LENGTH_SHORT).show();
                            // images of local items are uploaded with their item, not with the lot
                            for(AllImages item : allImagesArray){
                                // Existing images are matched to the lot's original images by URL.
                                // When the number differs, an update with the image id, URL and
                                // new number is queued, and the grid entry is rewritten with the
                                // original id.
                                if(item.getLocalUUID()== null || item.getLocalUUID().isEmpty()){

                                    if (item.getType().equals("uri")) {
                                        multipleLotImgs.add(item);
                                        multipleLotIndex.add(index);
                                    }
                                    else
                                    if (item.getType().equals("upc")) {
                                        multipleLotImgs.add(item);
                                        multipleLotIndex.add(index);
                                    }
                                    else
                                    if (item.getType().equals("existing")) {
                                        if (lot.getImages() != null){
                                            for(LotImages lotImages : lot.getImages()){
                                                if(lotImages.getUrl() != null){
                                                    if (lotImages.getUrl().equals(item.getImage())){
                                                        if (!item.getImageNumber().equals(lotImages.getImage_number())){
                                                            JsonObject imageUpdate = new JsonObject();
                                                            imageUpdate.addProperty("image_id", lotImages.getId());
                                                            imageUpdate.addProperty("image", item.getImage());
                                                            imageUpdate.addProperty("image_number",item.getImageNumber());
                                                            jsonArray.add(imageUpdate);
                                                            allImagesArray.set(index,new AllImages(item.getImage(),"existing",item.getImageNumber(),lotImages.getId()));
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                                index += 1;
                            }
                            // Renumbering and deletions go in one request built by
                            // lot.editLotImage. It runs on the io scheduler and is handled on the
                            // main thread, and a "fail" status shows its message.
                            if (jsonArray.size() != 0 || deleteImages.size() != 0) {

                                JsonObject jsonObject = lot.editLotImage(jsonArray, deleteImages);
                                Log.d(TAG, "onResponse: "+jsonArray);

                                ApiClient.getApiClientRx().editLotImage(String.valueOf(lotResponse1.getData().getId()), "Bearer " + access_token, companyID, jsonObject)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(editImageResponse -> {
                                            if (editImageResponse.getStatus().equals("fail")) {
                                                Toast.makeText(EditPalletLotActivity.this, editImageResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Log.d(TAG, "onResponse: " + editImageResponse.getMessage());
                                            }
                                        },throwable -> {
                                            Toast.makeText(EditPalletLotActivity.this, String.valueOf(throwable), Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, "onResponse: " + throwable);
                                        });

                            }
                            // With no new images the screen closes right away; otherwise it closes
                            // when the uploads below finish.
                            if (multipleLotImgs.size() == 0 ){
                                lotEditedSuccessfully();
                            }

                            List<AllImages> imageList = multipleLotImgs;
                            // concatMap uploads one image at a time in list order, and toList
                            // gathers one response per image, so response x belongs to grid
                            // position multipleLotIndex x. A "upc" entry sends its URL instead of
                            // a file, and its response is held one second before the next upload
                            // starts. An error in any upload stops the rest and goes to the error
                            // handler.
                            Observable.fromIterable(imageList)
                                    .concatMap(imagesItem ->{
                                        if (imagesItem.getType().equals("uri")){
                                            File file = new Compressor(getApplicationContext()).compressToFile(new File(Uri.parse(imagesItem.getImage()).getPath()));

                                            RequestBody reqFile = RequestBody.create(MediaType.parse("*/*"), file);
                                            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), reqFile);

                                            RequestBody placeType = RequestBody.create(MediaType.parse("text/plain"), "file");

                                            RequestBody placeNumber = RequestBody.create(MediaType.parse("text/plain"), imagesItem.getImageNumber());

                                            Log.d(TAG, imagesItem.getImageNumber() + "onResponse: newimage" + imagesItem.getImage());
                                            return ApiClient.getApiClientRx().addPalletLotImage(String.valueOf(lotResponse1.getData().getId()),"Bearer " + access_token, companyID, body, placeType, placeNumber);
                                        }                                       else
                                        if (imagesItem.getType().equals("upc")){

                                            RequestBody imagePath = RequestBody.create(MediaType.parse("text/plain"), imagesItem.getImage());

                                            RequestBody placeType = RequestBody.create(MediaType.parse("text/plain"), "upc");

                                            RequestBody placeNumber = RequestBody.create(MediaType.parse("text/plain"), imagesItem.getImageNumber());

                                            Log.d(TAG, "onResponse: "+imagePath);

                                            return ApiClient.getApiClientRx().addPalletLotUpcImage(String.valueOf(lotResponse1.getData().getId()),"Bearer " + access_token, companyID, imagePath, placeType, placeNumber).delay(1, TimeUnit.SECONDS);
                                        }
                                        else return Observable.empty();

                                     }).doOnError(throwable -> {
                                         Log.d(TAG, "onResponse: " + throwable.getMessage() );
                                     })
                                    .toList()
                                   .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(response -> {
                                                // Each uploaded entry becomes "existing" with the
                                                // server's URL, number and id. The whole grid is
                                                // then copied into lot.setImages before the screen
                                                // closes.
                                                if (response.size() > 0){
                                                    for (int x = 0 ; x < response.size() ; x++){
                                                        CreateImageResponse responseImg = response.get(x);
                                                        if (responseImg.getData() != null){
                                                            Log.d(TAG, multipleLotIndex.get(x) + "onResponse: " + responseImg.getData().getId());
                                                            allImagesArray.set(multipleLotIndex.get(x), new AllImages(responseImg.getData().getUrl(), "existing", String.valueOf(responseImg.getData().getImage_number()), String.valueOf(responseImg.getData().getId())));

                                                        }
                                                    }
                                                }
                                                ArrayList<LotImages> imagesList = new ArrayList<>();
                                                for (AllImages allImages : allImagesArray ){
                                                        LotImages lotImages = new LotImages(allImages.getImage(), allImages.getImageNumber(), allImages.getImage_id());
                                                        imagesList.add(lotImages);
                                                        Log.d(TAG, "onResponse122: " + allImages.getImage() + "-" + allImages.getImageNumber() + "-" + allImages.getImage_id());

                                                }
                                                lot.setImages(imagesList);
                                                imagesAdapter.notifyDataSetChanged();
                                                deleteImages = new JsonArray();
                                                lotEditedSuccessfully();
                            },throwable -> {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(EditPalletLotActivity.this, String.valueOf(throwable), Toast.LENGTH_SHORT).show();
                                        Log.d(TAG, "Throwable " + throwable);
                            });

                        }else {
                            // The server rejected the edit: an expired session goes to login, and
                            // any other message is shown as is.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (lotResponse1.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(EditPalletLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditPalletLotActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditPalletLotActivity.this, lotResponse1.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(EditPalletLotActivity.this, response1.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<LotPalletResponse> call1, @NonNull Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.d(TAG, "onFailure3: " + t.getMessage());
                    Toast.makeText(EditPalletLotActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Asks AppClass.getImagePaths for the gallery paths past the count saved before the camera
     * opened. Each path is appended as a "uri" entry numbered on from the grid and recorded in the
     * URI, file and path lists.
     */
    private void getImagesFromCamera() {
        Cursor cursor = AppClass.loadCursor(this);
        String[] results = AppClass.getImagePaths(cursor, image_count_before);
        cursor.close();
        try {
            int imageNumber = getImageNum();
            for (String value : results) {
                File file = new File(value);
                Uri uri = Uri.fromFile(file);
                imagesUri.add(uri);
                imagesFile.add(file);
                imagesPaths.add(file.getPath());
                AllImages allImages = new AllImages(uri.toString(), "uri",String.valueOf(imageNumber));
                allImagesArray.add(allImages);
                imageNumber += 1;

            }
            imagesAdapter.notifyDataSetChanged();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("exception",e.getMessage());
        }
    }

    /**
     * Input longer than three characters that starts with "LPN", in any case, goes to the LPN
     * lookup, and other longer input goes to the UPC lookup. "LPN123" is treated as an LPN and
     * "012345678905" as a UPC. Input of three characters or fewer closes the dialog without any
     * lookup.
     */
    private void showUpcDialog() {
        final Dialog dialog = new Dialog(EditPalletLotActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View v1 = layoutInflater.inflate(R.layout.upc_dialog, null);
        dialog.setContentView(v1);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextInputLayout tilupc = v1.findViewById(R.id.tilupc);
        final EditText etupc = v1.findViewById(R.id.etupc);
        etupc.requestFocus();
        AppClass.showKeyboard(EditPalletLotActivity.this);

        Button btn_conti = v1.findViewById(R.id.conti);
        btn_conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.closeKeyboard(EditPalletLotActivity.this);
                if (etupc.getText().toString().isEmpty()) {
                    dialog.dismiss();
                } else {
                    String upc = etupc.getText().toString();
                    if (upc.length() > 3) {
                        if (upc.substring(0, 3).equalsIgnoreCase("LPN")) {
                            getDataFromLPN(upc);
                        } else {
                            getDataFromUPCapi(upc);
                        }
                    }
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Looks up a UPC; HTTP 400 means the code is not valid. On an OK code with results, the first
     * item is used and webp image URLs are dropped. The highest offer price from
     * AppClass.getHighestUpcPrice becomes its local price (0 without offers), and updateDataInForm
     * fills the form.
     */
    private void getDataFromUPCapi(String upc) {
        progressDialog.show();
        String url = ApiClient.getUpcUrl();
        ApiClient.getApiClient().getUPCdataV2(url, ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc).enqueue(new Callback<UPCResponse>() {
            @Override
            public void onResponse(@NonNull Call<UPCResponse> call, @NonNull Response<UPCResponse> response) {

                progressDialog.dismiss();
                if (response.code() == 400) {
                    Toast.makeText(EditPalletLotActivity.this, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                } else {
                    UPCResponse model = response.body();
                    if (response.isSuccessful()) {
                        if (model.getCode().equalsIgnoreCase("OK")) {
                            if (model.getTotal() > 0) {

                                UPCdata model2 = model.getItems().get(0);
                                for (int i = 0; i < model2.getImages().size(); i++) {
                                    if (model2.getImages().get(i).contains("webp")) {
                                        model2.getImages().remove(i);
                                    }
                                }
                                if (model2 != null) {
                                    double highestUpcPrice = 0;
                                    if (model.getItems() != null) {
                                        if (model.getItems().size() > 0 && model.getItems().get(0).getOffers() != null) {
                                            highestUpcPrice = AppClass.getHighestUpcPrice(model.getItems().get(0).getOffers());
                                        }
                                    }
                                    model2.setLocalPrice(String.valueOf(highestUpcPrice));
                                    updateDataInForm(model2);
                                } else {
                                    Toast.makeText(EditPalletLotActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(EditPalletLotActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(EditPalletLotActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UPCResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the company's LPN record. When it has an ASIN, product data is fetched through
     * getDataFromKeepa, with the LPN record kept for price and fallback; without one, only the LPN
     * fields fill the form.
     */
    private void getDataFromLPN(String lpn) {
        progressDialog.setMessage("Fetching LPN record");
        progressDialog.show();
        String token = "Bearer " + access_token;
        ApiClient.getApiClient().getLpnData(token, companyID, lpn).enqueue(new Callback<LpnResponse>() {
            @Override
            public void onResponse(@NonNull Call<LpnResponse> call, @NonNull Response<LpnResponse> response) {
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
                                Toast.makeText(EditPalletLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditPalletLotActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditPalletLotActivity.this, lpnResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(EditPalletLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditPalletLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LpnResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches product data for an ASIN; apiType 1 and 2 build the same request. A first product
     * fills the form through updateKeepaDataInForm. No product, an exception, HTTP 400 or any
     * other code falls back to AppClass.updateLpnInForm with the given LPN record, which is null
     * for a plain ASIN entry.
     */
    private void getDataFromKeepa(int apiType, String asin, LPN data) {
        progressDialog.setMessage("Fetching Images from Keepa");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<Keepa> keepaCall = null;
        if (apiType == 1) {
            keepaCall = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asin, "30");
        } else if (apiType == 2) {
            keepaCall = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asin, "30");
        }

        keepaCall.enqueue(new Callback<Keepa>() {
            @Override
            public void onResponse(Call<Keepa> call, Response<Keepa> response) {
                progressDialog.dismiss();
                Keepa model = response.body();
                Log.d(TAG, "onResponse: " + response.raw());
                if (response.code() == 200) {
                    try {
                        if (model.getProducts() != null) {
                            if (model.getProducts().get(0) != null) {
                                updateKeepaDataInForm(model, data);
                            } else {
                                AppClass.updateLpnInForm(data, et_title, et_description, null, et_quantity);
                            }
                        } else {
                            AppClass.updateLpnInForm(data, et_title, et_description, null, et_quantity);
                            Toast.makeText(EditPalletLotActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AppClass.updateLpnInForm(data, et_title, et_description, null, et_quantity);
                        Log.d("keepaResponse", e.toString());
                    }
                } else if (response.code() == 400) {
                    AppClass.updateLpnInForm(data, et_title, et_description, null, et_quantity);
                    Log.d(TAG, "onResponse: " + response.raw());
                    Toast.makeText(EditPalletLotActivity.this, "Not a valid code.", Toast.LENGTH_SHORT).show();
                } else {
                    AppClass.updateLpnInForm(data, et_title, et_description, null, et_quantity);
                    Toast.makeText(EditPalletLotActivity.this, getString(R.string.txt_keepa_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Keepa> call, Throwable t) {
                progressDialog.dismiss();
                Log.d(TAG, "onFailure: " + t);
                Toast.makeText(EditPalletLotActivity.this, "Server not responding" + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up an ODC record. When it carries a UPC, getImagesFromUPC merges UPC data and images
     * into the form; otherwise the ODC record alone fills it.
     */
    private void getOdcData(String odc) {
        progressDialog.setMessage("Fetching ODC record of " + odc);
        progressDialog.show();
        String token = "Bearer " + access_token;
        ApiClient.getApiClient().getOdcData(token, odc).enqueue(new Callback<OdcResponse>() {
            @Override
            public void onResponse(@NonNull Call<OdcResponse> call, @NonNull Response<OdcResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    OdcResponse odcResponse = response.body();
                    if (odcResponse != null) {
                        if (odcResponse.getStatus().equalsIgnoreCase("success")) {

                            if (!AppClass.isStringNull(odcResponse.getData().getUpc())) {
                                getImagesFromUPC(odcResponse.getData(), odcResponse.getData().getUpc());
                            } else {
                                updateOdcDataInForm(odcResponse.getData());
                            }
                        } else {
                            if (odcResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(EditPalletLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditPalletLotActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditPalletLotActivity.this, odcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(EditPalletLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditPalletLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<OdcResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Merges UPC data into an ODC record and adds UPC images. Every failure path, including no
     * results, a non-OK code and HTTP 400, falls back to the ODC-only fill.
     */
    private void getImagesFromUPC(OdcResponse.Data odcData, String upc) {
        progressDialog.setMessage("Fetching Images from UPC");
        progressDialog.show();
        String url = ApiClient.getUpcUrl();
        ApiClient.getApiClient().getUPCdataV2(url, ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc).enqueue(new Callback<UPCResponse>() {
            @Override
            public void onResponse(@NonNull Call<UPCResponse> call, @NonNull Response<UPCResponse> response) {
                progressDialog.dismiss();
                UPCResponse upcResponse = response.body();
                if (response.code() == 200) {
                    if (response.isSuccessful()) {
                        if (upcResponse.getCode() != null) {
                            if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                                if (upcResponse.getTotal() > 0) {
                                    if (odcData != null) {
                                        UPCdata upcData = upcResponse.getItems().get(0);
                                        updateMissingOdcData(odcData, upcData);
                                    }

                                    // Removes webp URLs from the list, stepping i back after each
                                    // removal so the next URL is not skipped, and keeps the first
                                    // two others. From [a.webp, b.jpg, c.png, d.jpg] it keeps
                                    // b.jpg and c.png.
                                    List<String> imagesList = new ArrayList<>();
                                    for (int i = 0; i < upcResponse.getItems().get(0).getImages().size(); i++) {
                                        if (upcResponse.getItems().get(0).getImages().get(i).contains("webp")) {
                                            upcResponse.getItems().get(0).getImages().remove(i);
                                            i--;
                                        } else {
                                            if (imagesList.size() < 2) {
                                                imagesList.add(upcResponse.getItems().get(0).getImages().get(i));
                                            }
                                        }
                                    }
                                    settingUpcImages(imagesList);
                                } else {
                                    if (odcData != null) {
                                        updateOdcDataInForm(odcData);
                                    }
                                    Toast.makeText(EditPalletLotActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                if (odcData != null) {
                                    updateOdcDataInForm(odcData);
                                }
                                Toast.makeText(EditPalletLotActivity.this, upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (odcData != null) {
                                updateOdcDataInForm(odcData);
                            }
                            Toast.makeText(EditPalletLotActivity.this, upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (odcData != null) {
                            updateOdcDataInForm(odcData);
                        }
                        Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 400) {
                    if (odcData != null) {
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(EditPalletLotActivity.this, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                } else {
                    if (odcData != null) {
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UPCResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up an SKN record and passes a non-null record to updateSknDataInForm; session expiry
     * goes to login as in the other lookups.
     */
    private void getSknData(String skn) {
        progressDialog.setMessage("Fetching SKN record of " + skn);
        progressDialog.show();
        String token = "Bearer " + access_token;
        ApiClient.getApiClient().getSknData(token, skn).enqueue(new Callback<SknResponse>() {
            @Override
            public void onResponse(@NonNull Call<SknResponse> call, @NonNull Response<SknResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    SknResponse sknResponse = response.body();
                    if (sknResponse != null) {
                        if (sknResponse.getStatus().equalsIgnoreCase("success")) {

                            if (sknResponse.getData() != null) {
                                updateSknDataInForm(sknResponse);
                            } else {
                                Toast.makeText(EditPalletLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (sknResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(EditPalletLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditPalletLotActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditPalletLotActivity.this, sknResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(EditPalletLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditPalletLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<SknResponse> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the product fields, sets quantity to 1 and uses the item description as both title
     * and description. Customer cost is preferred over unit cost for the price appended to the
     * title, and a null or empty value is skipped.
     */
    private void updateLpnDataInForm(LPN data) {
        et_title.setText("");
        et_description.setText("");
        et_upc.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText("1");

        et_title.setText(data.getItem_desc());
        et_description.setText(data.getItem_desc());
        if (data != null) {
            if (data.getCustomer_cost() != null && !data.getCustomer_cost().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, data.getCustomer_cost());
            } else if (data.getUnit_cost() != null && !data.getUnit_cost().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, data.getUnit_cost());
            }
        }
    }

    /**
     * Resets the form with quantity 1 and reserve price 0, then fills the title, with the local
     * price appended when set, and the HTML description. UPC, brand, model, color and dimension
     * are filled only for fields the auction enables. Up to two non-webp images are then added as
     * "upc" entries through settingUpcImages.
     */
    private void updateDataInForm(UPCdata model2) {

        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText("1");
        et_location.setText("");
        et_startPrice.setText("");
        et_reservePrice.setText("0");

        if (model2.getTitle() != null) {
            et_title.setText(model2.getTitle());

            if (model2.getLocalPrice() != null && !model2.getLocalPrice().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, model2.getLocalPrice());
            }
        }

        if (model2.getDescription() != null) {
            et_description.setText(Html.fromHtml(model2.getDescription()));
        }
        if (auctionOptions != null) {
            if (auctionOptions.getUpc() != null) {
                if (auctionOptions.getUpc().equalsIgnoreCase("1")) {
                    et_upc.setText(model2.getUpc());
                }
            }
            if (auctionOptions.getBrand() != null) {
                if (auctionOptions.getBrand().equalsIgnoreCase("1")) {
                    et_brand.setText(model2.getBrand());
                }
            }
            if (auctionOptions.getModel() != null) {
                if (auctionOptions.getModel().equalsIgnoreCase("1")) {
                    et_model.setText(model2.getModel());
                }
            }
            if (auctionOptions.getItem_color() != null) {
                if (auctionOptions.getItem_color().equalsIgnoreCase("1")) {
                    et_color.setText(model2.getColor());
                }
            }
            if (auctionOptions.getItem_dimension() != null) {
                if (auctionOptions.getItem_dimension().equalsIgnoreCase("1")) {
                    et_dimension.setText(model2.getDimension());
                }
            }

        }
        List<String> imagesList = new ArrayList<>();
        for (int i = 0; i < model2.getImages().size(); i++) {
            if (model2.getImages().get(i).contains("webp")) {
                model2.getImages().remove(i);
                i--;
            } else {
                if (imagesList.size() < 2) {
                    imagesList.add(model2.getImages().get(i));
                }
            }
        }
        settingUpcImages(imagesList);
    }

    /**
     * Fills the form from an ODC record. The selling price is read after its first character, so
     * "$89.99" gives 89.99, and above 75 the title and description get "- Retail:$89.99" appended.
     * A missing or unparsable price counts as 0 and adds no suffix. UPC, brand and location are
     * set only for fields the auction enables.
     */
    private void updateOdcDataInForm(OdcResponse.Data data) {

        float sellingPrice = 0.0f;
        try {
            sellingPrice = Float.parseFloat(data.getSelling_price().substring(1));
        } catch (Exception e) {
        }

        if (sellingPrice > 75.0f) {
            et_title.setText(data.getTitle() + "- Retail:" + data.getSelling_price());
            et_description.setText(Html.fromHtml(data.getDescription()) + "- Retail:" + data.getSelling_price());
        } else {
            et_title.setText(data.getTitle());
            et_description.setText(Html.fromHtml(data.getDescription()));
        }

        et_quantity.setText(data.getQuantity());

        if (auctionOptions.getUpc().equalsIgnoreCase("1")) {
            et_upc.setText(data.getUpc());
        }

        if (auctionOptions.getBrand().equalsIgnoreCase("1")) {
            et_brand.setText(data.getBrand());
        }
        if (auctionOptions.getLocation().equalsIgnoreCase("1")) {
            et_location.setText(data.getLocation());
        }
    }

    /**
     * Overwrites only the fields for which the SKN record has non-empty text and leaves the rest
     * as they are. An image URL replaces the whole grid with that one "upc" image; the grid is
     * cleared first, so getImageNum gives it number 0.
     */
    @SuppressLint("SetTextI18n")
    private void updateSknDataInForm(SknResponse sknResponse) {
        try {
            if (sknResponse.getData().getTitle() != null && !sknResponse.getData().getTitle().isEmpty()) {
                et_title.setText(sknResponse.getData().getTitle());
            }
            if (sknResponse.getData().getDescription() != null && !sknResponse.getData().getDescription().isEmpty()) {
                et_description.setText(sknResponse.getData().getDescription());
            }
            if (sknResponse.getData().getBrand() != null && !sknResponse.getData().getBrand().isEmpty()) {
                et_brand.setText(sknResponse.getData().getBrand());
            }
            if (sknResponse.getData().getLocation() != null && !sknResponse.getData().getLocation().isEmpty()) {
                et_location.setText(sknResponse.getData().getLocation());
            }
            if (sknResponse.getData().getColorName() != null && !sknResponse.getData().getColorName().isEmpty()) {
                et_color.setText(sknResponse.getData().getColorName());
            }

            if (sknResponse.getData().getImageUrl() != null && !sknResponse.getData().getImageUrl().isEmpty()) {
                allImagesArray.clear();
                AllImages allImages = new AllImages(sknResponse.getData().getImageUrl(), "upc", String.valueOf(getImageNum()));
                allImagesArray.add(allImages);
                imagesAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            Log.d("sknData", e.toString());
        }
    }

    /**
     * Clears the form and rebuilds it from an ODC record, with the UPC record filling gaps through
     * setData. The retail suffix follows the same rule as updateOdcDataInForm. Model, color and
     * dimension come only from the UPC record, and location only from the ODC record.
     */
    private void updateMissingOdcData(OdcResponse.Data odcData, UPCdata upcData) {
        UPCimages.clear();
        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_condition.setText("");
        et_location.setText("");
        et_quantity.setText("1");

        float sellingPrice = 0.0f;
        try {
            sellingPrice = Float.parseFloat(odcData.getSelling_price().substring(1));
        } catch (Exception e) {
        }

        if (sellingPrice > 75.0f) {
            et_title.setText(setData(odcData.getTitle(), upcData.getTitle(), et_title.getText().toString()) + "- Retail:" + odcData.getSelling_price());
            et_description.setText(Html.fromHtml(setData(odcData.getDescription(), upcData.getDescription(), et_description.getText().toString())) + "- Retail:" + odcData.getSelling_price());
        } else {
            et_title.setText(setData(odcData.getTitle(), upcData.getTitle(), et_title.getText().toString()));
            et_description.setText(Html.fromHtml(setData(odcData.getDescription(), upcData.getDescription(), et_description.getText().toString())));
        }

        if (auctionOptions.getUpc().equalsIgnoreCase("1")) {
            et_upc.setText(setData(odcData.getUpc(), upcData.getUpc(), et_upc.getText().toString()));
        }

        if (auctionOptions.getBrand().equalsIgnoreCase("1")) {
            et_brand.setText(setData(odcData.getBrand(), upcData.getBrand(), et_brand.getText().toString()));
        }
        if (auctionOptions.getModel().equalsIgnoreCase("1")) {
            et_model.setText(upcData.getModel());
        }

        if (auctionOptions.getItem_color().equalsIgnoreCase("1")) {
            et_color.setText(upcData.getColor());
        }

        if (auctionOptions.getItem_dimension().equalsIgnoreCase("1")) {
            et_dimension.setText(upcData.getDimension());
        }
        if ("1".equalsIgnoreCase(auctionOptions.getLocation())) {
            et_location.setText(odcData.getLocation());
        }

    }

    /**
     * Returns the first non-empty value among the ODC, UPC and user texts, or an empty string. For
     * ODC "" and UPC "Cordless Drill" it returns "Cordless Drill".
     */
    private String setData(String odcText, String upcText, String userText) {
        if (odcText != null && !odcText.equals("")) {
            return odcText;
        } else if (upcText != null && !upcText.equals("")) {
            return upcText;
        } else if (userText != null && !userText.equals("")) {
            return userText;
        } else return "";
    }

    /**
     * Queues every "existing" image for server deletion with its id, URL and number. It then
     * appends the given URLs as "upc" entries numbered on from the last grid image. The existing
     * entries stay in the grid list.
     */
    private void settingUpcImages(List<String> imagesList) {
        for (AllImages allImages : allImagesArray) {
            if (allImages.getType().equalsIgnoreCase("existing")) {
                JsonObject deleteImg = new JsonObject();
                deleteImg.addProperty("image_id", allImages.getImage_id());
                deleteImg.addProperty("image", allImages.getImage());
                deleteImg.addProperty("serial_no", allImages.getImageNumber());
                deleteImages.add(deleteImg);
            }
        }
        int imageNumber = getImageNum();
        if (imagesList != null && imagesList.size() > 0) {
            for (String value : imagesList) {
                AllImages allImages = new AllImages(value, "upc", String.valueOf(imageNumber));
                allImagesArray.add(allImages);
                imageNumber += 1;
            }
            imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the form from the first product and sets quantity to 1. The title price comes from
     * AppClass.getKeepaPrice when an LPN record is given, otherwise from the MSRP when present.
     * Dimension is written as height x width. At most two image names from the comma-separated
     * list are prefixed with the image base URL, kept in UPCimages and appended as "upc" grid
     * entries.
     */
    private void updateKeepaDataInForm(Keepa data, LPN lpnData) {
        String constant = "";
        et_quantity.setText("1");
        if (data.getProducts().get(0).getTitle() != null) {
            et_title.setText(data.getProducts().get(0).getTitle());
        }
        if (data.getProducts().get(0).getDescription() != null) {
            et_description.setText(data.getProducts().get(0).getDescription());
        }
        if (data.getProducts().get(0).getBrand() != null) {
            et_brand.setText(data.getProducts().get(0).getBrand());
        }
        if (data.getProducts().get(0).getModel() != null) {
            et_model.setText(data.getProducts().get(0).getModel());
        }
        if (data.getProducts().get(0).getModel() != null) {
            et_model.setText(data.getProducts().get(0).getModel());
        }
        if (data.getProducts().get(0).getColor() != null) {
            et_color.setText(data.getProducts().get(0).getColor());
        }
        if (lpnData != null) {
            constant = AppClass.getKeepaPrice(data.getProducts(), lpnData);
            AppClass.updateTitleWithPrice(et_title, constant);
        }else {
            constant = data.getProducts().get(0).getMsrp();
            if (constant != null && !constant.isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, constant);
            }
        }



        et_dimension.setText(data.getProducts().get(0).getItemHeight() + " x " + data.getProducts().get(0).getItemWidth());
        if (data.getProducts().get(0).getImagesCSV() != null) {
            List<String> myList = new ArrayList<>(Arrays.asList(data.getProducts().get(0).getImagesCSV().split(",")));
            List<String> imageList = new ArrayList<>();
            int listSize = myList.size();
            if (myList.size() > 2){
                listSize = 2;
            }
            for (int i = 0; i < listSize; i++) {
                imageList.add(ApiClient.getKeepaImageUrl() + myList.get(i));
            }
            UPCimages.clear();
            UPCimages.addAll(imageList);
            int imageNumber = getImageNum();
            for (int i = 0; i < UPCimages.size(); i++) {
                AllImages allImages = new AllImages(UPCimages.get(i), "upc", String.valueOf(imageNumber));
                allImagesArray.add(allImages);
                imageNumber += 1;
            }
            imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The toolbar up arrow closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removing a server image queues its id, URL and number for deletion, which is sent after the
     * next save. A "uri" or "upc" entry is simply dropped from the grid.
     */
    @Override
    public void deleteImage(View view, int position) {
        if (allImagesArray.get(position).getType().equalsIgnoreCase("existing")) {
            JsonObject deleteImg = new JsonObject();
            deleteImg.addProperty("image_id", allImagesArray.get(position).getImage_id());
            deleteImg.addProperty("image", allImagesArray.get(position).getImage());
            deleteImg.addProperty("image_number", allImagesArray.get(position).getImageNumber());
            deleteImages.add(deleteImg);
        }

        allImagesArray.remove(position);
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the grid contents with the result of AppClass.getReorderedImages. It clears and
     * refills the final list rather than replacing it.
     */
    private void setOrderOfImages() {
        if (allImagesArray != null) {
            List<AllImages> arrayList = AppClass.getReorderedImages(allImagesArray);
            allImagesArray.clear();
            allImagesArray.addAll(arrayList);
        }
    }

    /**
     * Remembers the position and opens the cropper on that image; the crop result arrives in
     * onActivityResult.
     */
    @Override
    public void editImage(View view, int position) {
        editImagePosition = position;
        CropImage.activity(Uri.parse(allImagesArray.get(position).getImage())).start(this);
    }

    /**
     * Thumbnail loader for BSImagePicker, backed by Glide.
     */
    @Override
    public void loadImage(File imageFile, ImageView ivImage) {
        Glide.with(this).load(imageFile).into(ivImage);
    }

    /**
     * Picker results on versions before Android 13: each URI is appended as a "uri" entry numbered
     * on from getImageNum.
     */
    @Override
    public void onMultiImageSelected(List<Uri> uriList, String s) {
        int imageNumber = getImageNum();
        for (Uri uri : uriList) {
            AllImages allImages = new AllImages(uri.toString(), "uri", String.valueOf(imageNumber));
            allImagesArray.add(allImages);
            imageNumber += 1;
        }
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Records the position for the result, reorders the grid and copies it into
     * AppClass.masterAllImages, then opens EditPalletLotItemActivity with the item.
     */
    @Override
    public void onItemEditClicked(int position, LotItemsItem item) {
        lastPosition = position;
        updateMasterList();
        Intent intent = new Intent(EditPalletLotActivity.this, EditPalletLotItemActivity.class);
        intent.putExtra("lotItemObject",item);
        startActivityForResult(intent,GET_DATA_FROM_EDIT_LOT_ITEM);
    }

    @Override
    public void onItemDeleteClicked(int position, LotItemsItem item) {
        showItemDeleteDialog(item);
    }

    /**
     * Reorders the grid and copies it into the shared AppClass.masterAllImages list, replacing its
     * previous contents.
     */
    public void updateMasterList(){
        setOrderOfImages();
        if (allImagesArray != null){
            AppClass.masterAllImages.clear();
            AppClass.masterAllImages.addAll(allImagesArray);
        }
    }

    /**
     * After confirmation, a local item is removed along with every grid image that carries its
     * localUUID. The loop walks a copy of the grid, so removing entries does not disturb it. A
     * server item is deleted through the API instead.
     */
    private void showItemDeleteDialog(LotItemsItem item) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.exitDialogTheme);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Are you sure you want to delete this item?");
        alertDialog.setPositiveButton("Yes", (dialogInterface, which) -> {
            handler.post(() -> {
                if (item.isLocal()){
                    lotItemList.remove(item);
                    for (AllImages allImages : new ArrayList<>(allImagesArray)){
                        if (item.getLocalUUID().equalsIgnoreCase(allImages.getLocalUUID())){
                            allImagesArray.remove(allImages);
                        }
                    }
                    imagesAdapter.notifyDataSetChanged();
                    AppClass.getSortedItems(lotItemList);
                    palletLotItemAdapter.notifyDataSetChanged();
                    setCountTotalAndRetail(lotItemList);
                }else {
                    deletePalletItem(item);
                }
            });


        });

        alertDialog.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> {

        });


        alertDialog.create().show();
    }

    /**
     * Deletes one server item and reloads on success. A response without a success status shows
     * nothing.
     */
    private void deletePalletItem(LotItemsItem item) {
        ApiClient.getApiClient().deletePalletItem("Bearer " + access_token, companyID, String.valueOf(item.getLotId()), String.valueOf(item.getId())).enqueue(new Callback<DeleteResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeleteResponse> call, @NonNull Response<DeleteResponse> response) {
                if (response.isSuccessful()) {
                    DeleteResponse deleteResponse = response.body();
                    if (deleteResponse != null) {
                        if (deleteResponse.getStatus().equals("success")) {
                            Toast.makeText(EditPalletLotActivity.this, "Item deleted successfully!", Toast.LENGTH_SHORT).show();
                            getPalletLotItem(true);
                        }
                    } else {
                        Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditPalletLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeleteResponse> call, @NonNull Throwable t) {
                Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Next image number: one more than the last grid entry's number, or 0 for an empty grid. It
     * reads the last entry rather than the largest, so numbers 2, 7, 3 give 4. Image numbers must
     * parse as integers.
     */
    private int getImageNum() {
        if (allImagesArray.size() == 0) {
            return 0;
        } else {
            return Integer.parseInt(allImagesArray.get(allImagesArray.size() - 1).getImageNumber()) + 1;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Appends multi-scan items and their images, then sorts and refreshes both lists and the
     * totals. palletLotItemAdapter must already exist, which it does after the first item load.
     */
    private void addLocalLots(List<LotItemsItem> lotsList){
        if (lotsList == null){
            return;
        }
        for (LotItemsItem item : lotsList){
            if (item.getAllImages() != null){
                allImagesArray.addAll(item.getAllImages());
            }
            lotItemList.add(item);
        }
        AppClass.getSortedItems(lotItemList);
        imagesAdapter.notifyDataSetChanged();
        palletLotItemAdapter.notifyDataSetChanged();
        setCountTotalAndRetail(lotItemList);



    }
    /**
     * Creates local items on the server one at a time, with blocking calls on a single background
     * thread. It then returns to the main thread to gather the form values and run CallAddLotsAPI.
     * It builds its own client with two-minute timeouts and body logging that hides the
     * Authorization header.
     */
    private void addPalletLotItem(List<LotItemsItem> localList) {
        progressDialog.show();
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.redactHeader("Authorization");
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ApiInterface api = retrofit.create(ApiInterface.class);

        // local items are created one by one in the background, then the lot itself is saved
        executor.execute(() -> {
            // If an item request throws, the error is shown and the loop stops, so the lot is not
            // saved and Done can be tapped again. Items already created are no longer local, so a
            // retry does not send them again.
            for (LotItemsItem item : localList){
                // Each item is created under the lot id from the last item load.
                Call<CreateLotItemResponse> itemCall = api.addPalletLotItemAPI("Bearer " + access_token,companyID, String.valueOf(lotItemResponse.getId()), item.getTitle(), item.getPrice(), String.valueOf(item.getQuantity()), item.getDescription());
                try {
                    Response<CreateLotItemResponse> itemResponse = itemCall.execute();
                    if (itemResponse.isSuccessful()){
                        CreateLotItemResponse itemResponse1 = itemResponse.body();
                        if (itemResponse1 != null){
                            // Clearing localUUID marks the item as created.
                            item.setLocalUUID("");
                            List<AllImages> allImages = new ArrayList<>(item.getAllImages());
                            for (int x = 0 ; x < item.getAllImages().size() ; x++){
                                AllImages allImages1 = item.getAllImages().get(x);
                                if (allImages1.getType().equals("upc")){
                                    RequestBody imagePath = RequestBody.create(MediaType.parse("text/plain"),allImages1.getImage());
                                    RequestBody placeType = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                    List<MultipartBody.Part> upcLots = new ArrayList<>();
                                    MultipartBody.Part  index = MultipartBody.Part.createFormData("duplicate_lots_ids", allImages1.getDuplicate_lots_ids().toString());
                                    upcLots.add(index);
                                    RequestBody placeNumber = RequestBody.create(MediaType.parse("text/plain"), allImages1.getImageNumber());

                                    // Images are attached to the last item in the returned list,
                                    // taken as the one just created; the id stays 0 when that list
                                    // is empty.
                                    int imageId = 0;
                                    if (itemResponse1.getData().getLotItems() != null){
                                        if (itemResponse1.getData().getLotItems().size() > 0){
                                            imageId = itemResponse1.getData().getLotItems().get(itemResponse1.getData().getLotItems().size()-1).getId();
                                        }

                                    }

                                    api.addPalletLotItemUpcImageNoRx(String.valueOf(lotItemResponse.getId()),String.valueOf(imageId),"Bearer " + access_token,companyID,imagePath,placeType,placeNumber).execute();

                                }
                                else
                                if (allImages1.getType().equals("uri")){
                                    File file = new File(Uri.parse(allImages1.getImage()).getPath());
                                    RequestBody  reqFile  = RequestBody.create(MediaType.parse("*/*"), file);
                                    MultipartBody.Part files   = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
                                    RequestBody placeType  = RequestBody.create(MediaType.parse("text/plain"), "file");
                                    RequestBody placeNumber  = RequestBody.create(MediaType.parse("text/plain"), allImages1.getImageNumber());
                                    int imageId = 0;
                                    if (itemResponse1.getData().getLotItems() != null){
                                        if (itemResponse1.getData().getLotItems().size() > 0){
                                            imageId = itemResponse1.getData().getLotItems().get(itemResponse1.getData().getLotItems().size()-1).getId();
                                        }

                                    }
                                    api.addPalletLotItemImageNoRx(String.valueOf(lotItemResponse.getId()), String.valueOf(imageId),"Bearer " + access_token,companyID,files,placeType,placeNumber).execute();
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    handler.post(() -> {
                        Log.e("exception",e.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(EditPalletLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                    });
                    return;
                }
            }

            // Runs only after every local item was created. It reads numbers, then strings,
            // reorders the images and regenerates the title before the lot save starts.
            handler.post(() -> {
                settingNumberedValues();
                settingStringValues();
                setOrderOfImages();
                formatTitle();
                new CallAddLotsAPI().execute();
            });

        });
        // shutdown lets the queued task finish and then releases the thread.
        executor.shutdown();

    }

}
