/*
 * Runs one tab of AddLotsActivity for a single auction lot. The lot's text comes from typing or
 * from UPC, LPN, ODC, ASIN or SKN lookups, and its images come from the camera, the gallery or
 * those lookups. Done validates the form, copies it into fields via settingNumberedValues and
 * settingStringValues, and addLot saves it to the local LotDAO table. When online, CallAddLotsAPI
 * posts the lot and uploads its images one at a time, deleting the local row once every image is
 * answered. Tabs share static AppClass lists indexed by fragmentNumber, and SharedPreferences
 * carry start price, category, taxable, location and seller id into the next tab that addLot
 * opens.
 */
package com.belvilor.equipbid.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.LotValidationFragment;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.activities.BarCodeScannerActivity;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.activities.OdcScannerActivity;
import com.belvilor.equipbid.adapters.AdditionalDetailsAdapter;
import com.belvilor.equipbid.adapters.ImagesAdapter;
import com.belvilor.equipbid.clicklisteners.DeleteImageClickListner;
import com.belvilor.equipbid.clicklisteners.RecyclerClickListener;
import com.belvilor.equipbid.database.LotDAO;
import com.belvilor.equipbid.listeners.ImagesItemTouchHelperCallback;
import com.belvilor.equipbid.listeners.OnStartDragListener;
import com.belvilor.equipbid.models.AdditionalDetail;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.Category;
import com.belvilor.equipbid.models.CreateImageResponse;
import com.belvilor.equipbid.models.EditImageResponse;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.Lot;
import com.belvilor.equipbid.models.LotDB;
import com.belvilor.equipbid.models.LotImages;
import com.belvilor.equipbid.models.LotResponse;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.Tag;
import com.belvilor.equipbid.models.UPCResponse;
import com.belvilor.equipbid.models.UPCdata;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.belvilor.equipbid.utils.CustomSearchableSpinner;
import com.belvilor.equipbid.utils.MediaPicker;
import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tooltip.Tooltip;

import id.zelory.compressor.Compressor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;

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

/**
 * Besides the form, it answers BSImagePicker's multi-select and thumbnail callbacks and the
 * ImagesAdapter's delete and edit taps through DeleteImageClickListner. isFromFinish, register,
 * unRegister and addWatcher are not declared here and come from LotValidationFragment, whose
 * performAction hook is overridden below.
 */
public class AddLotFragment extends LotValidationFragment implements BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, DeleteImageClickListner {

    Context context;
    Button btn_done, btn_duplicate;
    TextView btn_editLot;
    FloatingActionMenu menu_add;
    FloatingActionButton btn_scan, btn_camera, btn_gallery,btn_ASIN,btnCode;
    RecyclerView recyclerview, imagesRecyclerview;
    GridLayoutManager imageLayoutManager;
    LinearLayoutManager layoutManager;
    AdditionalDetailsAdapter adapter;
    ImagesAdapter imagesAdapter;
    ItemTouchHelper mItemTouchHelper;
    TextInputLayout til_title, til_description, til_upc, til_brand, til_model, til_color, til_dimension, til_location;
    EditText et_title, et_description, et_upc, et_brand, et_model, et_color, et_dimension, et_quantity, et_location, et_seller_id,
            et_startPrice, et_reservePrice;
    CustomSearchableSpinner sp_category;
    RadioGroup rg_taxable;
    RadioButton rb_yes, rb_no;
    LinearLayout additonalDetailsLayout;
    /**
     * Request codes that onActivityResult compares, each in its own if, to decide which launch a
     * result belongs to; a crop result is recognised by CropImage's own request code instead.
     */
    final private int CAPTURE_IMAGES_FROM_CAMERA = 100;
    final private int GET_IMAGES_FROM_GALLERY = 200;
    final private int GET_DATA_FROM_BARCODE_SCAN = 300;
    final private int GET_DATA_FROM_ODCCODE_SCAN = 400;
    final private int GET_DATA_FROM_ASINCODE_SCAN = 500;
    final private int GET_DATA_FROM_SKNCODE_SCAN = 600;
    final private int GET_IMAGES_FROM_CAMERAX = 700;
    /**
     * MediaStore image count taken just before the camera app opens; getImagesFromCamera treats
     * every row past this count as a newly taken photo.
     */
    private int image_count_before = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;
    /**
     * The host activity seen as a NotifyTimerUpdate, bound in onAttach; it is told after local
     * saves and after lot post responses.
     */
    NotifyTimerUpdate notifyTimerUpdate;
    /**
     * lotNumber is the "lotNo" argument and is stored as the start lot number of every local row;
     * fragmentNumber is this tab's index both in the TabLayout and in the static AppClass lists.
     */
    int lotNumber, fragmentNumber;
    /**
     * imageImageNumber counts the image requests built during an upload; fail counts upload
     * responses that confirmed no pending image, and the upload counts as finished once the images
     * left equal fail.
     */
    int imageImageNumber = 0, fail = 0;

    TextView txt_uploading;
    LinearLayout textDataLayout;
    RelativeLayout disableLayout;
    ImageView copyIcon, detailIcon;
    LinearLayout duplicateLayout;
    TextView txt_duplicateLots;
    /**
     * Server copy of the lot after a successful post; Edit rebuilds the grid from its images, and
     * the edit post uses its auction id, lot id and lot number.
     */
    Lot lot;
    String auctionID = null, auctionNo = null, auctionTitle = null;
    /**
     * Form snapshot read by the lot post in CallAddLotsAPI; settingStringValues (blank becomes
     * null) and settingNumberedValues fill it, so both must run before that post.
     */
    String title, description, upc, brand, model, color, dimension, location, sellerId, companyID,userID;
    int lotNoCurrently;
    float startPrice, reservePrice, msrp;
    /**
     * Integers set by settingNumberedValues: quantity is 0 when blank, taxable is 1 for Yes and 0
     * for anything else.
     */
    Integer quantity, taxable;
    String tax = null;
    /**
     * lotDuplicate is the requested number of copies, where 15 or more needs confirmation;
     * picture_only is 1 when the last field flag hides the text form; editImagePosition is the
     * grid index currently being cropped.
     */
    int lotDuplicate = 0, picture_only = 0, editImagePosition =-1;
    String access_token;
    /**
     * Field visibility flags from the arguments: indices 0 to 6 are the fields marked in
     * initViews, and the last element turns on picture-only mode.
     */
    ArrayList<Boolean> fieldsArray = new ArrayList<>();
    List<Tag> tagList = new ArrayList<>();
    List<Category> categoryList = new ArrayList<>();
    List<AdditionalDetail> additionalDetailList = new ArrayList<>();
    /**
     * Selected additional-detail rows, kept as adapter positions rather than detail ids.
     */
    List<Integer> additionalDetailsID = new ArrayList<>();
    List<String> categoriesIName = new ArrayList<>();
    /**
     * Holds at most one category id, at index 0; an empty list means no category was chosen.
     */
    List<Integer> categoriesID = new ArrayList<>();
    List<RequestBody> existingImages = new ArrayList<>();
    /**
     * The image grid and the source of every upload. Each entry has a type and an image number
     * kept as a string. The type is "uri" for a local file, "upc" for a remote link, or "existing"
     * for an image already on the server.
     */
    private ArrayList<AllImages> allImagesArray = new ArrayList<>();
    private ArrayList<File> imagesFile = new ArrayList<>();
    private ArrayList<Uri> imagesUri = new ArrayList<>();
    private ArrayList<String> imagesPaths = new ArrayList<>();
    private ArrayList<String> cameraImagePaths = new ArrayList<>();
    ArrayList<String> UPCimages = new ArrayList<>();
    /**
     * Server images removed from the grid, as image_id, image and serial_no objects; they are sent
     * with the next edit and emptied once the server accepts it.
     */
    JsonArray deleteImages = new JsonArray();
    /**
     * isUploaded and isUploading decide which overlay onResume restores.
     */
    boolean isUploaded = false;
    boolean isUploading = false;
    /**
     * Set by the Edit button; it sends CallAddLotsAPI to the edit API and skips both the new local
     * row and the new tab.
     */
    boolean inEditMode = false;
    /**
     * Set after a refused or failed post, so a retry from this tab opens no further tab.
     */
    boolean uploadingAfterError = false;
    boolean lotSavedInDatabase = false;
    boolean numbersValid = false;
    /**
     * Tab count taken in addLot; above MAX_TAB_COUNT the activity restarts instead of adding
     * another tab.
     */
    int totalCurrentTabCount;
    int MAX_TAB_COUNT = 10;
    /**
     * Id of this lot's local row, or -1 when there is none; a completed upload deletes that row
     * and resets the id to -1.
     */
    int savedlotDatabaseID = -1;
    /**
     * Set when the server refused the lot; the next addLot then updates the row at
     * savedlotDatabaseID instead of inserting another.
     */
    boolean alreadyExist = false;
    SharedPreferences fieldsSP;
    SharedPreferences.Editor fieldsEditor;
    View view;
    private static final String TAG = "AddLotFragment";
    private String current = "";
    /**
     * Static, so every tab shares it. It is set before a scanner or crop launch and cleared by the
     * next onResume, which skips its overlay refresh that one time.
     */
    public static boolean returnFromCamera=false;
    private final MediaPicker mediaPicker = new MediaPicker();
    /**
     * Launcher for the Android 13 photo picker, registered in initViews.
     */
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    private List<MultipartBody.Part> multiPartImages;
    private List<Uri> cameraImageUris = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Only an AddLotsActivity host is bound as NotifyTimerUpdate. If that activity doesn't
        // implement the interface, the cast fails and is rethrown with the activity's name. With
        // any other host the field stays null.
        if (context instanceof AddLotsActivity) {
            AddLotsActivity activity = (AddLotsActivity) context;
            try {
                notifyTimerUpdate = (NotifyTimerUpdate) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement MyInterface ");
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this tab in the static AppClass.AddLotsFragments list and reserves a null icon
        // slot at the same index. This keeps the two lists aligned so fragmentNumber can index
        // both; e.g. the third fragment created makes the list size 3 and takes drawable slot 2.
        AppClass.AddLotsFragments.add(this);
        AppClass.AddLotsFragmentsDrawables.add(AppClass.AddLotsFragments.size() - 1, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_lot, container, false);
        Fresco.initialize(context);
        // Asks for storage and camera access each time the view is built;
        // checkCameraAndGalleryPermission reuses the same request code when it asks again.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1234);

        // getArguments() must be non-null. The bundle, built by the activity or by addLot,
        // supplies the auction, the tab index and the serialized field flags, tags, categories and
        // additional details. These are read before initViews, which builds the spinner, the
        // adapters and the field visibility from them.
        auctionID = getArguments().getString("auction_id");
        auctionNo = getArguments().getString("auction_no");
        auctionTitle = getArguments().getString("auction_title");
        lotNumber = getArguments().getInt("lotNo");
        fragmentNumber = getArguments().getInt("fragmentNumber");
        fieldsArray = (ArrayList<Boolean>) getArguments().getSerializable("fields_array");
        tagList = (ArrayList<Tag>) getArguments().getSerializable("tagsArray");
        categoryList = (ArrayList<Category>) getArguments().getSerializable("categoryArray");
        additionalDetailList = (ArrayList<AdditionalDetail>) getArguments().getSerializable("additionalDetailArray");
        Log.d(TAG, "onCreateView: "+fragmentNumber);
        // initListeners attaches handlers to the views that initViews looks up, so the two must
        // run in this order.
        initViews();
        initListeners();
        // sharedPreferences is assigned inside initViews, so these reads must come after it; each
        // key falls back to Constants.NULL when it was never stored.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);
        userID = sharedPreferences.getString("userID", Constants.NULL);

        return view;
    }

    /**
     * Refreshes the image grid. Unless the return is from a scanner, the camera or the cropper, it
     * also re-applies the overlay that locks the form while a lot is uploading or done.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: addlotfragment");
        AppClass.hideKeyboard(context,view);
        imagesAdapter.notifyDataSetChanged();
        // returnFromCamera is set before those launches, so the first resume afterwards skips the
        // overlay refresh and clears the flag for the next one.
        if (returnFromCamera==false) {
            if (isUploaded || isUploading) {
                disableLayout.setVisibility(View.VISIBLE);
                btn_done.setEnabled(false);

                // For an uploaded lot the end text is "Lot Uploaded Successfully". The Edit button
                // is made visible only while a local row id is held. While the upload is still
                // running, the Edit button is hidden.
                if (isUploaded) {
                   if (savedlotDatabaseID != -1) {
                        txt_uploading.setText("Lot Saved Successfully1");
                        disableLayout.setVisibility(View.VISIBLE);
                        btn_editLot.setVisibility(View.GONE);
                        isUploaded = true;
                        disableLayout.setVisibility(View.VISIBLE);
                        btn_done.setEnabled(false);
                        btn_editLot.setVisibility(View.VISIBLE);
                        txt_uploading.setText("Lot Uploaded Successfully");
                    } else {
                        txt_uploading.setText("Lot Uploaded Successfully");
                    }
                } else {
                    txt_uploading.setText("Uploading...");
                    btn_editLot.setVisibility(View.GONE);
                }
            }
        }
        else {
            returnFromCamera = false;
        }
    }

    /**
     * When the tab leaves view, the lot number typed in the tab title is stored in
     * AppClass.AddLotFragmentTitles under fragmentNumber, which addLot reads when rebuilding
     * earlier tab views. An empty or non-numeric title throws and is only recorded in Crashlytics.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            try {
                EditText et = (EditText) ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber).getCustomView()
                        .findViewById(R.id.tabTitle);
                AppClass.AddLotFragmentTitles.put(fragmentNumber, Integer.valueOf(et.getText().toString()));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Runs the same validation and save as a tap on Done.
     */
    @Override
    protected void performAction() {
        btn_done.performClick();
    }

    /**
     * Stores the tab title's lot number the same way setUserVisibleHint does, so the saved title
     * is current even when the tab is paused without being hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            EditText et = (EditText) ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber).getCustomView()
                    .findViewById(R.id.tabTitle);
            AppClass.AddLotFragmentTitles.put(fragmentNumber, Integer.valueOf(et.getText().toString()));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void initViews() {
        // loginPreference holds the session values (token, company, user) plus the location and
        // seller id carried between lots. fieldsPreference holds the start price, category and
        // taxable that addLot writes for the next tab.
        sharedPreferences = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        fieldsSP = context.getSharedPreferences("fieldsPreference", Context.MODE_PRIVATE);
        fieldsEditor = fieldsSP.edit();

        disableLayout = view.findViewById(R.id.disableLayout);
        txt_uploading = view.findViewById(R.id.txt_uploading);
        copyIcon = view.findViewById(R.id.copyIcon);
        detailIcon = view.findViewById(R.id.detailIcon);
        btn_editLot = view.findViewById(R.id.btn_editLot);
        duplicateLayout = view.findViewById(R.id.duplicateLayout);
        txt_duplicateLots = view.findViewById(R.id.txt_duplicateLots);
        textDataLayout = view.findViewById(R.id.textDataLayout);

        til_upc = view.findViewById(R.id.til_upc);
        til_title = view.findViewById(R.id.til_title);
        til_description = view.findViewById(R.id.til_description);
        til_brand = view.findViewById(R.id.til_brand);
        til_model = view.findViewById(R.id.til_model);
        til_color = view.findViewById(R.id.til_color);
        til_dimension = view.findViewById(R.id.til_dimension);
        til_location = view.findViewById(R.id.til_location);

        et_upc = view.findViewById(R.id.et_upc);
        et_title = view.findViewById(R.id.et_title);
        et_description = view.findViewById(R.id.et_description);
        et_brand = view.findViewById(R.id.et_brand);
        et_model = view.findViewById(R.id.et_model);
        et_color = view.findViewById(R.id.et_color);
        et_dimension = view.findViewById(R.id.et_dimension);
        et_location = view.findViewById(R.id.et_location);
        // Location and seller id start from the values the previous lot saved. Quantity starts at
        // 1, and taxable starts at Yes until fieldsPreference says otherwise further down.
        et_location.setText(sharedPreferences.getString("location", Constants.NULL));
        et_startPrice = view.findViewById(R.id.et_startPrice);
        et_reservePrice = view.findViewById(R.id.et_reservePrice);
        et_quantity = view.findViewById(R.id.et_quantity);
        et_seller_id = view.findViewById(R.id.et_seller_id);
        et_seller_id.setText(sharedPreferences.getString("seller_id", Constants.NULL));
        et_quantity.setText("1");
        rg_taxable = view.findViewById(R.id.rg_taxable);
        rb_yes = view.findViewById(R.id.rb_yes);
        rb_no = view.findViewById(R.id.rb_no);
        rb_yes.setChecked(true);
        tax = "Yes";

        for (Category c : categoryList) {
            categoriesIName.add(c.getName());
        }
        sp_category = view.findViewById(R.id.sp_category);
        // The placeholder is inserted at index 0, so a spinner position equals the category's list
        // index plus one. For example, the category at list index 2 sits at spinner position 3,
        // and position 0 means no category.
        categoriesIName.add(0, "Select Category");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, categoriesIName);
        sp_category.setAdapter(dataAdapter);


        menu_add = view.findViewById(R.id.menu_add);
        btn_scan = view.findViewById(R.id.btn_scan);
        btn_ASIN = view.findViewById(R.id.btn_asin);
        btn_camera = view.findViewById(R.id.btn_camera);
        btn_gallery = view.findViewById(R.id.btn_gallery);
        btnCode = view.findViewById(R.id.btnCode);

        additonalDetailsLayout = view.findViewById(R.id.additonalDetailsLayout);
        layoutManager = new LinearLayoutManager(context);
        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(layoutManager);
        // The adapter reports a row position and whether that row is now selected. Selected
        // positions are collected in additionalDetailsID, which is posted with the lot and stored
        // as strings in the local row.
        adapter = new AdditionalDetailsAdapter(context, additionalDetailList, null, new RecyclerClickListener() {
            @Override
            public void onItemClick(View v, int clickPosition, boolean active) {
                if (additionalDetailsID == null) {
                    additionalDetailsID = new ArrayList<>();
                }
                if (active) {
                    additionalDetailsID.add(clickPosition);
                } else {
                    for (int i = 0; i < additionalDetailsID.size(); i++) {
                        if (additionalDetailsID.get(i) == clickPosition) {
                            additionalDetailsID.remove(i);
                        }
                    }
                }
            }
        });
        recyclerview.setAdapter(adapter);

        imagesRecyclerview = view.findViewById(R.id.imagesRecyclerview);
        imageLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        imagesRecyclerview.setLayoutManager(imageLayoutManager);
        // The adapter renders allImagesArray itself, so this fragment edits that list and then
        // calls notifyDataSetChanged. A drag started on an item is handed to mItemTouchHelper,
        // whose callback reorders the images through the same adapter.
        imagesAdapter = new ImagesAdapter(context, allImagesArray, this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });

        ItemTouchHelper.Callback callback = new ImagesItemTouchHelperCallback(imagesAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(imagesRecyclerview);
        imagesRecyclerview.setAdapter(imagesAdapter);
        btn_done = view.findViewById(R.id.btn_done);
        btn_duplicate = view.findViewById(R.id.btn_duplicate);

        // The start price defaults to the previous lot's value, or stays empty when none was
        // saved.
        et_startPrice.setText(fieldsSP.getString("start_price", ""));

        // Restores the previous lot's category. Ids are compared as strings; a match selects
        // spinner position i + 1 and puts the id in categoriesID. For example, a saved id 7 at
        // list index 0 selects position 1. The default -1, meaning never saved, matches nothing.
        int cat_id = fieldsSP.getInt("category_id", -1);
        for (int i = 0; i < categoryList.size(); i++) {
            if (cat_id != -1)
            {
                if (categoryList.get(i).getId().equalsIgnoreCase(String.valueOf(cat_id))) {
                    sp_category.setSelection(i + 1, true);
                    categoriesID = new ArrayList<>();
                    categoriesID.add(0, Integer.valueOf(categoryList.get(i).getId()));
                }
            }
        }


        // The stored taxable value is 0 or 1, as written by addLot; -1, meaning never saved,
        // leaves the Yes default in place.
        if (fieldsSP.getInt("taxable", -1) == 0) {
            rb_no.setChecked(true);
            tax = "No";
        } else if (fieldsSP.getInt("taxable", -1) == 1) {
            rb_yes.setChecked(true);
            tax = "Yes";
        }


        /*enable or disable fields according to fields array values*/

        if (fieldsArray.get(fieldsArray.size() - 1))//picture only checkbox
        {
            // Picture-only mode hides the whole text block. Done then requires at least one image
            // instead of a title and description, and the lookup fillers skip the text fields.
            textDataLayout.setVisibility(View.GONE);
            picture_only = 1;
        } else {//textual fields
            // Indices 0 to 6 stand for the fields marked inline; the same indices decide which
            // fields the lookup fill methods write.
            picture_only = 0;
            if (fieldsArray.get(0))//upc
                til_upc.setVisibility(View.VISIBLE);
            else
                til_upc.setVisibility(View.GONE);


            if (fieldsArray.get(1))//brand
                til_brand.setVisibility(View.VISIBLE);
            else
                til_brand.setVisibility(View.GONE);


            if (fieldsArray.get(2))//model number
                til_model.setVisibility(View.VISIBLE);
            else
                til_model.setVisibility(View.GONE);


            if (fieldsArray.get(3))//color
                til_color.setVisibility(View.VISIBLE);
            else
                til_color.setVisibility(View.GONE);


            if (fieldsArray.get(4))//size
                til_dimension.setVisibility(View.VISIBLE);
            else
                til_dimension.setVisibility(View.GONE);


            if (fieldsArray.get(5))//location
                til_location.setVisibility(View.VISIBLE);
            else
                til_location.setVisibility(View.GONE);


            if (fieldsArray.get(6))//additional details
                additonalDetailsLayout.setVisibility(View.VISIBLE);
            else
                additonalDetailsLayout.setVisibility(View.GONE);
        }

        // One progress dialog is shared by every lookup and by the edit post. Each lookup sets its
        // own message before showing it, and each response handler dismisses it.
        progressDialog = new ProgressDialog(context, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Registered while the view is built, before any gallery tap can launch it.
        galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
    }

    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
       // Handles the Android 13 photo picker result. A multi-pick arrives as ClipData and a single
       // pick through getData(). Each uri is resolved to a file path through MediaPicker and kept
       // both as a File and as a file uri.
       return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                try {
                    Intent intentData = result.getData();
                    // only the uris picked now are turned into images
                    int firstNewIndex = imagesUri.size();
                    if (intentData.getClipData() != null) {
                        for (int index = 0; index < intentData.getClipData().getItemCount(); index++) {
                            String path = MediaPicker.getRealPathFromURI(intentData.getClipData().getItemAt(index).getUri(), requireActivity());
                            File selectedImageFile = new File(path);
                            imagesFile.add(selectedImageFile);
                            imagesUri.add(Uri.fromFile(selectedImageFile));
                        }
                    } else if (intentData.getData() != null) {
                        String path = MediaPicker.getRealPathFromURI(intentData.getData(), requireActivity());
                        File file = new File(path);
                        imagesFile.add(file);
                        imagesUri.add(Uri.fromFile(file));

                    }
                    // Numbering continues from the last image; e.g. with images numbered 0 and 1
                    // already shown, two new picks become 2 and 3.
                    int currentImageNumber = getImageNum();
                    for (Uri uri2 : imagesUri.subList(firstNewIndex, imagesUri.size())) {
                        File add = new File(uri2.getPath());
                        imagesPaths.add(add.getPath());
                        AllImages imageObject = new AllImages(uri2.toString(), "uri", "" + currentImageNumber);
                        allImagesArray.add(imageObject);
                        currentImageNumber++;
                    }
                    imagesAdapter.notifyDataSetChanged();
                } catch (Exception error) {
                    // Any failure, such as a uri whose path can't be resolved, is recorded in
                    // Crashlytics and logged; the user sees no message.
                    FirebaseCrashlytics.getInstance().recordException(error);
                    Log.e("Error", error.toString());
                }
            }
        });
    }

    private void initListeners() {
        //this dialog is just empty so that user cannot interact with fragments behind
        disableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Copies the title into the description, the same starting text the UPC and Keepa fillers
        // use.
        copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_description.setText(et_title.getText().toString());
            }
        });

        // Opens a larger editor for the description.
        detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailDialog();
            }
        });

        btn_duplicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.hideKeyboard(context, view);
                showDuplicateDialog();
            }
        });


        // Maps the chosen name back to its category id by comparing names, so with two equal names
        // the later category in the list wins. Position 0, the placeholder, empties categoriesID.
        sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View selectedItemView, int position, long id) {
                for (Category category : categoryList) {
                    if (position != 0) {
                        if (category.getName().equals(sp_category.getItemAtPosition(position).toString())) {
                            categoriesID = new ArrayList<>();
                            categoriesID.add(0, Integer.valueOf(category.getId()));
                        }
                    } else {
                        categoriesID = new ArrayList<>();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // tax takes the checked button's label; settingNumberedValues turns "Yes" (in any case)
        // into 1 and every other label into 0.
        rg_taxable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = view.findViewById(checkedId);
                tax = (String) radioButton.getText();
            }
        });

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                menu_add.close(true);
                // The four labels double as the keys compared below, so renaming a label means
                // changing its comparison as well.
                final String fonts[] = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};


                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Select type of code you want to scan");


                builder.setItems(fonts, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if ("UPC or LPN Code".equals(fonts[which]))
                        {
                            // Set before the permission check so the resume after the scanner
                            // returns skips the overlay refresh once.
                            returnFromCamera=true;
                            // On Android 13 and later only camera permission is checked, through
                            // AppClass; older versions also need storage, checked by
                            // checkCameraAndGalleryPermission. A missing permission starts no
                            // scan, and the user must tap again after granting it.
                            if (mediaPicker.isAndroid13orHigher()) {
                               if (AppClass.checkCameraPermission(v,requireActivity())) {
                                    Intent intent = new Intent(context, BarCodeScannerActivity.class);
                                    intent.putExtra("upcNumber", "upcNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                                }
                            } else {
                               if (checkCameraAndGalleryPermission(v)) {
                               Intent intent = new Intent(context, BarCodeScannerActivity.class);
                                intent.putExtra("upcNumber", "upcNumber");
                                startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                            }
                         }
                        } else if ("ODC Code".equals(fonts[which])) {
                            returnFromCamera=true;
                            if (mediaPicker.isAndroid13orHigher()) {
                              if (AppClass.checkCameraPermission(v,requireActivity())) {
                                    // The ODC, ASIN and SKN scans all open OdcScannerActivity and
                                    // differ only in the extra key and the request code;
                                    // onActivityResult reads the code back under the same key.
                                    Intent intent = new Intent(context, OdcScannerActivity.class);
                                    intent.putExtra("odcNumber", "odcNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                                }
                            } else {
                               if (checkCameraAndGalleryPermission(v)) {
                                Intent intent = new Intent(context, OdcScannerActivity.class);
                                intent.putExtra("odcNumber", "odcNumber");
                                startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                            }
                           }
                        }
                        else if ("ASIN Code".equals(fonts[which])) {
                            returnFromCamera=true;
                            if (mediaPicker.isAndroid13orHigher()) {
                                if (AppClass.checkCameraPermission(v,requireActivity())) {
                                    Intent intent = new Intent(context, OdcScannerActivity.class);
                                    intent.putExtra("asinNumber", "asinNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                                }
                            } else {
                               if (checkCameraAndGalleryPermission(v)) {
                                Intent intent = new Intent(context, OdcScannerActivity.class);
                                intent.putExtra("asinNumber", "asinNumber");
                                startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                            }
                         }
                        }
                        else if ("SKN Code".equals(fonts[which])) {
                            returnFromCamera=true;
                            if (mediaPicker.isAndroid13orHigher()) {
                              if (AppClass.checkCameraPermission(v,requireActivity())) {
                                    Intent intent = new Intent(context, OdcScannerActivity.class);
                                    intent.putExtra("sknNumber", "sknNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                                }
                            } else {
                               if (checkCameraAndGalleryPermission(v)) {
                                Intent intent = new Intent(context, OdcScannerActivity.class);
                                intent.putExtra("sknNumber", "sknNumber");
                                startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                            }
                           }
                        }
                    }
                });
                builder.show();
            }
        });

        // Manual entry offers the same four code types; each opens its own input dialog instead of
        // a scanner.
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_add.close(true);
                final String fonts[] = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Select type of code you want to enter");
                builder.setItems(fonts, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if ("UPC or LPN Code".equals(fonts[which])) {
                            showUpcDialog();
                        } else if ("ODC Code".equals(fonts[which])) {
                            showOdcDialog();
                        } else if ("ASIN Code".equals(fonts[which])) {
                            showAsinDialog();
                        } else if ("SKN Code".equals(fonts[which])) {
                            showSknDialog();
                        }
                    }
                });
                builder.show();
            }
        });

        btn_ASIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_add.close(true);
                // Shortcut straight to manual ASIN entry.
                showAsinDialog();
            }
        });

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_add.close(true);
                // Before the camera app opens, the number of images in MediaStore is recorded.
                // getImagesFromCamera, run on the CAPTURE_IMAGES_FROM_CAMERA result, treats rows
                // past that count as the newly taken photos.
                if (AppClass.checkCameraAndGalleryPermissionV2((AppCompatActivity) requireActivity(),v)) {
                    try {
                        Cursor cursor2 = loadCursor();
                        image_count_before = cursor2.getCount();
                        cursor2.close();
                        AppClass.launchCameraIntent(null, AddLotFragment.this, CAPTURE_IMAGES_FROM_CAMERA);
                    } catch (Exception le) {
                        FirebaseCrashlytics.getInstance().recordException(le);
                        Log.d("permissionException", le.toString());
                    }
                }
            }
        });

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_add.close(true);
                // Android 13 and later use the system photo picker, capped at 30 images per pick,
                // with results going to galleryLauncherForAndroid13. Older versions show
                // BSImagePicker in multi-select mode after the permission check, with results
                // arriving in onMultiImageSelected.
                if (mediaPicker.isAndroid13orHigher()) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                        intent.setType("image/*");
                        intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 30);
                        galleryLauncherForAndroid13.launch(intent);
                    } catch (Exception exception) {
                        Log.d("launchGallery:", exception.toString());
                    }
                } else {
                    if (checkCameraAndGalleryPermission(v)){
                        BSImagePicker.Builder mBuilder = new BSImagePicker.Builder("com.ashlar.equipbid.fileprovider");
                        mBuilder.isMultiSelect();
                        BSImagePicker multiSelectionPicker = mBuilder.build();
                        multiSelectionPicker.show(getChildFragmentManager(), "picker");
                    }
                }
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppClass.hideKeyboard(context, view);
                // The lot number lives in the tab's custom view in the activity's TabLayout, so
                // the click does nothing when the fragment is detached or the tab or its view is
                // missing.
                if (getActivity() == null) {
                    return;
                }
                TabLayout.Tab currentTab = ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber);
                if (currentTab == null) return;

                View customView = currentTab.getCustomView();
                if (customView == null) return;

                EditText et = customView.findViewById(R.id.tabTitle);

                // Checks run in order and stop at the first problem. In text mode these are the
                // title, then the description, then taxable; in picture-only mode, at least one
                // image is required. Every failure clears isFromFinish, the flag addLot checks
                // before it finishes the activity.
                if (!fieldsArray.get(fieldsArray.size() - 1)) {//textual fields
                    if (et_title.getText().toString().isEmpty() || et_description.getText().toString().isEmpty() || tax == null) {
                        if (et_title.getText().toString().isEmpty()) {
                            til_title.setErrorEnabled(true);
                            til_title.setError("Title is required field");
                            isFromFinish = false;
                        } else {
                            til_title.setErrorEnabled(false);
                            if (et_description.getText().toString().isEmpty()) {
                                til_description.setErrorEnabled(true);
                                til_description.setError("Description is required field");
                                isFromFinish = false;
                            } else {
                                til_description.setErrorEnabled(false);
                                if (tax == null)
                                    Toast.makeText(context, "Please select taxable", Toast.LENGTH_SHORT).show();
                                isFromFinish = false;
                            }
                        }
                        return;
                    }
                } else { //picture only fields
                    if (allImagesArray.size() == 0) {
                        isFromFinish = false;
                        Toast.makeText(context, "Please add atleast one image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The lot number is the tab title and must be non-empty and fit in an int; e.g.
                // 2147483648 fails to parse and stops here.
                if (et.getText().toString().equals("")) {
                    isFromFinish = false;
                    Toast.makeText(context, "Please enter lot number", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        lotNoCurrently = Integer.valueOf(et.getText().toString());
                    } catch (NumberFormatException nfe) {
                        isFromFinish = false;
                        Toast.makeText(context, "Please enter lot number smaller than 2147483647", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Fifteen or more duplicates must first be confirmed in duplicateDialog, which
                // then runs the same two steps. Below that, settingNumberedValues parses prices
                // and quantity, and addLot runs only when numbersValid came back true.
                if (lotDuplicate >= 15) {
                    duplicateDialog(lotDuplicate);
                } else {
                    settingNumberedValues();
                    if (numbersValid) {
                        addLot();
                    }
                }
            }
        });

        btn_editLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens an uploaded lot for editing. Done becomes Update and duplication is
                // switched off, since an edit is posted with a duplicate count of 0. The adapter
                // and the local image lists are emptied.
                Toast.makeText(context, "EditOpen", Toast.LENGTH_SHORT).show();
                disableLayout.setVisibility(View.GONE);
                btn_done.setEnabled(true);
                btn_done.setText("Update");
                inEditMode = true;
                btn_duplicate.setVisibility(View.GONE);
                lotDuplicate = 0;
                imagesAdapter.clear();
                imagesFile = new ArrayList<>();
                imagesPaths = new ArrayList<>();
                imagesUri = new ArrayList<>();
                cameraImagePaths = new ArrayList<>();
                existingImages = new ArrayList<>();
                // Rebuilds the grid from the server copy in lot. Each image becomes an "existing"
                // entry carrying its server id and number, so the edit response can tell
                // renumbered and deleted server images apart from new ones.
                if (lot != null && lot.getImages() != null) {
                    for (LotImages li : lot.getImages()) {
                        AllImages images = new AllImages(li.getUrl(), "existing", li.getImage_number(), li.getId());
                        allImagesArray.add(images);
                    }
                    imagesAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // register runs once for each view created and is paired with the unRegister call at the
        // end of addLot.
        register();
        addWatcher(et_title, et_description, et_brand, et_color, et_model, et_location, et_startPrice, et_reservePrice);
    }

    /**
     * Saves the lot locally and, when online, uploads it. It first stores start price, category
     * and taxable in fieldsPreference and location in loginPreference, which initViews of the next
     * tab reads as defaults.
     * Afterwards it opens the next tab, or restarts the activity once the tab limit is passed.
     */
    private void addLot() {
        fieldsEditor.putString("start_price", et_startPrice.getText().toString());
        editor.putString("location", et_location.getText().toString()).apply();
        if (categoriesID.size()>0){
            fieldsEditor.putInt("category_id", categoriesID.get(0));
        }
        // taxable is an Integer set by settingNumberedValues, and putInt unboxes it, so addLot
        // must only run after that method succeeded.
        fieldsEditor.putInt("taxable", taxable);
        fieldsEditor.apply();
        fieldsEditor.commit();

        TabLayout.Tab currentTab = ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber);
        EditText et = (EditText) currentTab.getCustomView().findViewById(R.id.tabTitle); //etTitle
        // The upload icon is set on the tab and also stored in AppClass.AddLotsFragmentsDrawables,
        // because tab views are later rebuilt from that list.
        ImageView iv = (ImageView) currentTab.getCustomView().findViewById(R.id.progressImage); //ivProgress holding upload icon
        iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_upload)); //set the upload icon
        AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_upload));//set icon to upload image

        // In edit mode the tab title is not written to AppClass.AddLotFragmentTitles; a new lot
        // records its number there.
        if (!inEditMode) {
            AppClass.AddLotFragmentTitles.put(fragmentNumber, Integer.valueOf(et.getText().toString())); //tab lot no card title
        }

        // When online, the row is written first and then posted. CallAddLotsAPI deletes the row
        // once the lot and all its images are answered, so a row stays only for a lot whose upload
        // did not finish.
        if (AppClass.isOnline(context)) {

            Log.d(TAG, "addLot: alreadyExist "+alreadyExist);
            // After the server refused this lot, the row from the earlier attempt is rewritten in
            // place at savedlotDatabaseID instead of a second row being inserted. The flag is then
            // cleared.
            if (alreadyExist){
                // just update db
                alreadyExist = false;
                // settingStringValues fills the fields the post reads; the local row itself is
                // built directly from the EditTexts.
                settingStringValues();
                ArrayList<String> additionalDetails = new ArrayList<>();
                for (Integer detail : additionalDetailsID) {
                    additionalDetails.add(String.valueOf(detail));
                }
                LotDB lotDB = new LotDB();
                lotDB.setAuction_id(auctionID);
                lotDB.setAuction_no(auctionNo);
                lotDB.setAuction_title(auctionTitle);
                lotDB.setStart_lot_number(String.valueOf(lotNumber));
                lotDB.setCompany_id(companyID);
                lotDB.setUser_id(userID);
                lotDB.setLot_no(Integer.valueOf(et.getText().toString()));
                lotDB.setTitle(et_title.getText().toString());
                lotDB.setDescription(et_description.getText().toString());
                lotDB.setStart_price(startPrice);
                lotDB.setReserve_price(reservePrice);
                lotDB.setMsrp(msrp);
                lotDB.setTax(taxable);
                lotDB.setQuantity(quantity);
                lotDB.setSellerId(sellerId);
                lotDB.setStart_price(startPrice);
                lotDB.setUpc(et_upc.getText().toString());
                lotDB.setStatus(1);
                lotDB.setMsrp(msrp);
                lotDB.setLocation(et_location.getText().toString());
                lotDB.setModel(et_model.getText().toString());
                lotDB.setBrand(et_brand.getText().toString());
                lotDB.setColor(et_color.getText().toString());
                lotDB.setDimension(et_dimension.getText().toString());
                if (categoriesID.size()>0){
                    lotDB.setCategory(categoriesID.get(0));
                }
                // Additional-detail positions are stored as one string through
                // AppClass.convertArrayToString. The images are stored as a Gson string, or as
                // null when there are none.
                lotDB.setAdditonal_details(AppClass.convertArrayToString(additionalDetails));
                lotDB.setCount(lotDuplicate);
                lotDB.setPicture_only(picture_only);
                if (allImagesArray.size() == 0) {
                    lotDB.setLot_images(null);
                } else {
                    lotDB.setLot_images(AppClass.convertImageArrayToGsonString(allImagesArray));
                }

                LotDAO lotDAO = new LotDAO(context);
                lotDAO.updateLot(lotDB,savedlotDatabaseID);
                lotDAO.close();

                Log.d(TAG, "updatelot: "+savedlotDatabaseID);
            }else {
                settingStringValues();
                ArrayList<String> additionalDetails = new ArrayList<>();
                for (Integer detail : additionalDetailsID) {
                    additionalDetails.add(String.valueOf(detail));
                }
                LotDB lotDB = new LotDB();
                lotDB.setAuction_id(auctionID);
                lotDB.setAuction_no(auctionNo);
                lotDB.setAuction_title(auctionTitle);
                lotDB.setStart_lot_number(String.valueOf(lotNumber));
                lotDB.setCompany_id(companyID);
                lotDB.setUser_id(userID);
                lotDB.setLot_no(Integer.valueOf(et.getText().toString()));
                lotDB.setTitle(et_title.getText().toString());
                lotDB.setDescription(et_description.getText().toString());
                lotDB.setStart_price(startPrice);
                lotDB.setReserve_price(reservePrice);
                lotDB.setMsrp(msrp);
                lotDB.setTax(taxable);
                lotDB.setQuantity(quantity);
                lotDB.setSellerId(sellerId);
                lotDB.setStart_price(startPrice);
                lotDB.setUpc(et_upc.getText().toString());
                lotDB.setStatus(1);
                lotDB.setMsrp(msrp);
                lotDB.setLocation(et_location.getText().toString());
                lotDB.setModel(et_model.getText().toString());
                lotDB.setBrand(et_brand.getText().toString());
                lotDB.setColor(et_color.getText().toString());
                lotDB.setDimension(et_dimension.getText().toString());
                if (categoriesID.size()>0){
                    lotDB.setCategory(categoriesID.get(0));
                }
                lotDB.setAdditonal_details(AppClass.convertArrayToString(additionalDetails));
                lotDB.setCount(lotDuplicate);
                lotDB.setPicture_only(picture_only);
                if (allImagesArray.size() == 0) {
                    lotDB.setLot_images(null);
                } else {
                    lotDB.setLot_images(AppClass.convertImageArrayToGsonString(allImagesArray));
                }
                // An edit of a lot already on the server is not kept for the offline upload.
                if (!inEditMode) {
                    LotDAO lotDAO2 = new LotDAO(context);
                    savedlotDatabaseID = lotDAO2.insert(lotDB);
                    lotDAO2.close();
                }

                Log.d(TAG, "addLot: "+savedlotDatabaseID);
            }
            // Posted in both cases, including edit mode, where CallAddLotsAPI calls the edit API
            // instead of the add API.
            new CallAddLotsAPI().execute();


        }else if (!inEditMode) {

            // Offline, a new lot is only saved locally. The form is locked, the tab title is
            // disabled and the save icon is shown. The kept row id makes onResume offer the Edit
            // button.
            isUploaded = true;
            disableLayout.setVisibility(View.VISIBLE);
            btn_done.setEnabled(false);
            txt_uploading.setText("Lot Saved Successfully");
            btn_editLot.setVisibility(View.GONE);
            ArrayList<String> additionalDetails = new ArrayList<>();
            for (Integer detail : additionalDetailsID) {
                additionalDetails.add(String.valueOf(detail));
            }

            LotDB lotDB = new LotDB();
            lotDB.setAuction_id(auctionID);
            lotDB.setAuction_no(auctionNo);
            lotDB.setAuction_title(auctionTitle);
            lotDB.setStart_lot_number(String.valueOf(lotNumber));
            lotDB.setCompany_id(companyID);
            lotDB.setUser_id(userID);
            lotDB.setLot_no(Integer.valueOf(et.getText().toString()));
            lotDB.setTitle(et_title.getText().toString());
            lotDB.setDescription(et_description.getText().toString());
            lotDB.setStart_price(startPrice);
            lotDB.setReserve_price(reservePrice);
            lotDB.setMsrp(msrp);
            lotDB.setTax(taxable);
            lotDB.setQuantity(quantity);
            lotDB.setSellerId(sellerId);
            lotDB.setStart_price(startPrice);
            lotDB.setUpc(et_upc.getText().toString());
            lotDB.setStatus(1);
            lotDB.setMsrp(msrp);
            lotDB.setLocation(et_location.getText().toString());
            lotDB.setModel(et_model.getText().toString());
            lotDB.setBrand(et_brand.getText().toString());
            lotDB.setColor(et_color.getText().toString());
            lotDB.setDimension(et_dimension.getText().toString());
            if (categoriesID.size()>0){
                lotDB.setCategory(categoriesID.get(0));
            }
            lotDB.setAdditonal_details(AppClass.convertArrayToString(additionalDetails));
            lotDB.setCount(lotDuplicate);
            lotDB.setPicture_only(picture_only);
            if (allImagesArray.size() == 0) {
                lotDB.setLot_images(null);
            } else {
                lotDB.setLot_images(AppClass.convertImageArrayToGsonString(allImagesArray));
            }
            LotDAO lotDAO1 = new LotDAO(context);
            savedlotDatabaseID = lotDAO1.insert(lotDB);
            lotDAO1.close();
            // Disables the tab title so the saved lot's number can no longer be changed from the
            // tab.
            TabLayout.Tab currentTab2 = ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber);
            View cv2 = currentTab2.getCustomView();
            EditText et2 = (EditText) cv2.findViewById(R.id.tabTitle);
            et2.setEnabled(false);
            ImageView progressImage2 = (ImageView) cv2.findViewById(R.id.progressImage);
            int n = Integer.valueOf(et2.getText().toString());
            Toast.makeText(context, "Lot no. " + n + " inserted in db", Toast.LENGTH_SHORT).show();

            AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_save));//set icon to saved image
            progressImage2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_save));
            // Tells the host activity a lot was saved.
            notifyTimerUpdate.notifyTimer(true);
        } else {
            // Editing needs the network, so an offline edit only calls AppClass.offline and
            // changes nothing.
            AppClass.offline((Activity) context);
        }

        /// inflate 2nd fragment and disable previous 1st
        if (!inEditMode && !uploadingAfterError) {

            // New tabs are opened only for a first save; an edit, or a retry after a refused or
            // failed post, stays on this tab.
            totalCurrentTabCount = AppClass.AddLotsFragments.size();
            notifyTimerUpdate.notifyTimer(true);

            // Past MAX_TAB_COUNT the static tab lists are reset and the activity restarts with the
            // next lot number. For example, with userDefineFragmentNo 20 and a limit of 10, the
            // toast reads "11-20 lots are uploaded successfully".
            if (totalCurrentTabCount > MAX_TAB_COUNT) {
                Toast.makeText(context, (AppClass.userDefineFragmentNo - (MAX_TAB_COUNT - 1)) + "-" + AppClass.userDefineFragmentNo + " lots are uploaded successfully", Toast.LENGTH_LONG).show();
                AppClass.AddLotsFragments = new ArrayList<>();
                AppClass.AddLotsFragmentsDrawables = new ArrayList<>();
                AppClass.AddLotFragmentTitles = new HashMap<>();
                Intent intent = new Intent(context, AddLotsActivity.class);
                intent.putExtra("uploading_continue", true);
                intent.putExtra("auction_id", auctionID);
                intent.putExtra("auction_no", auctionNo);
                intent.putExtra("auction_title", auctionTitle);
                // The restart continues numbering after this lot's duplicates; e.g. 20 with 3
                // duplicates passes 23 as lotNo.
                AppClass.userDefineFragmentNo += lotDuplicate;
                intent.putExtra("lotNo", AppClass.userDefineFragmentNo);
                intent.putExtra("auction_created", true);
                intent.putExtra("fields_array", fieldsArray);
                intent.putExtra("tagsArray", (Serializable) tagList);
                intent.putExtra("categoryArray", (Serializable) categoryList);
                intent.putExtra("additionalDetailArray", (Serializable) additionalDetailList);
                startActivity(intent);
                ((Activity) context).finish();
            } else {
                try {
                    // The new tab receives the same auction, field flags, tags, categories and
                    // additional details, and its lot number is shown as its tab title.
                    AddLotFragment llf = new AddLotFragment();
                    Bundle args = new Bundle();
                    args.putString("auction_id", auctionID);
                    args.putString("auction_no", auctionNo);
                    args.putString("auction_title", auctionTitle);
                    // The new tab's index is the current list size, the slot its own onCreate
                    // fills when it appends itself.
                    args.putInt("fragmentNumber", AppClass.AddLotsFragments.size());
                    args.putSerializable("fields_array", fieldsArray);
                    args.putSerializable("tagsArray", (Serializable) tagList);
                    args.putSerializable("categoryArray", (Serializable) categoryList);
                    args.putSerializable("additionalDetailArray", (Serializable) additionalDetailList);
                    llf.setArguments(args);

                    int index = AppClass.AddLotsFragments.size();
                    // The next lot number skips this lot and its duplicates; e.g. lot 105 with
                    // lotDuplicate 3 gives 109.
                    AppClass.userDefineFragmentNo = Integer.parseInt(et.getText().toString());
                    AppClass.userDefineFragmentNo += (1 + lotDuplicate);

                    ((AddLotsActivity) getActivity()).adapter.addFragment(llf, String.valueOf(AppClass.userDefineFragmentNo));
                    ((AddLotsActivity) getActivity()).tabLayout.getTabAt(index).setCustomView(((AddLotsActivity) getActivity()).adapter.getTabView(index, AppClass.userDefineFragmentNo, null));
                    ((AddLotsActivity) getActivity()).setCurrentItem(index, true);

                    // Tabs 1 up to the one before last are rebuilt from the stored titles and
                    // icons so they keep their number and status; tab 0 and the new tab are not
                    // rebuilt here.
                    for (int i = 1; i < AppClass.AddLotsFragments.size() - 1; i++) {
                        ((AddLotsActivity) getActivity()).tabLayout.getTabAt(i).setCustomView(((AddLotsActivity) getActivity()).adapter.getTabView(i, AppClass.AddLotFragmentTitles.get(i), AppClass.AddLotsFragmentsDrawables.get(i)));
                    }
                    notifyTimerUpdate.notifyNewLotFragmentLoad(true);
                } catch (Exception le) {
                    FirebaseCrashlytics.getInstance().recordException(le);
                    Log.d("newTab", le.toString());
                }

            }
        }
        // unRegister pairs with register in onViewCreated. The activity closes after the save when
        // isFromFinish is still set.
        unRegister();
        if (isFromFinish)
            requireActivity().finish();
    }

    /**
     * Manual ASIN entry. Empty input only closes the dialog; otherwise the ASIN goes to
     * getDataFromKeepa with no LPN data.
     */
    private void showAsinDialog() {
        final Dialog dialog = new Dialog(context);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.asin_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextInputLayout til = (TextInputLayout) dialogView.findViewById(R.id.tilasin);
        final EditText etasin = (EditText) dialogView.findViewById(R.id.etasin);
        etasin.requestFocus();
        showKeyboard();
        Button btn_done = (Button) dialogView.findViewById(R.id.conti);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etasin.getText().toString().isEmpty()) {
                    dialog.dismiss();
                } else {
                    closeKeyboard();
                    getDataFromKeepa(1, etasin.getText().toString(), null);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Edits the description in its own dialog, starting from the current text; only the dialog's
     * button copies the result back.
     */
    private void showDetailDialog() {
        final Dialog dialog = new Dialog(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.description_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextInputLayout til = (TextInputLayout) dialogView.findViewById(R.id.til_description2);
        final EditText et_description2 = (EditText) dialogView.findViewById(R.id.et_description2);
        et_description2.setText(et_description.getText().toString());
        Button btn_done = (Button) dialogView.findViewById(R.id.btn_done2);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_description.setText(et_description2.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets how many copies of the lot to create. The count is posted with the lot, stored as the
     * row's count and added to the next lot number in addLot. An empty field closes the dialog and
     * keeps the old count.
     */
    private void showDuplicateDialog() {
        final Dialog dialog = new Dialog(context);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.seekbar_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextInputLayout til = (TextInputLayout) dialogView.findViewById(R.id.tilDuplicate);
        final EditText etDuplicate = (EditText) dialogView.findViewById(R.id.etDuplicate);
        if (lotDuplicate > 0) {
            etDuplicate.setText("" + lotDuplicate);
        }
        Button btn_set = (Button) dialogView.findViewById(R.id.btn_set);
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etDuplicate.getText().toString().isEmpty()) {
                    dialog.dismiss();
                } else {
                    lotDuplicate = Integer.parseInt(etDuplicate.getText().toString());
                    btn_duplicate.setText("Duplicate Lot: " + etDuplicate.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Manual UPC or LPN entry. Codes longer than three characters that begin with LPN (in any
     * case) go to getDataFromLPN, and the rest go to getDataFromUPCapi. For example, "lpn123" is
     * treated as an LPN and "012345" as a UPC. Three characters or fewer close the dialog without
     * a lookup.
     */
    private void showUpcDialog() {

        final Dialog dialog = new Dialog(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.upc_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextInputLayout til = (TextInputLayout) dialogView.findViewById(R.id.tilupc);
        final EditText etupc = (EditText) dialogView.findViewById(R.id.etupc);
        etupc.requestFocus();
        showKeyboard();
        Button btn_done = (Button) dialogView.findViewById(R.id.conti);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.closeKeyboard(requireActivity());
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
     * Manual ODC entry, looked up by getOdcData; empty input only closes the dialog.
     */
    private void showOdcDialog() {
        final Dialog dialog = new Dialog(context);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.odc_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextInputLayout til = (TextInputLayout) dialogView.findViewById(R.id.tilodc);
        final EditText etodc = (EditText) dialogView.findViewById(R.id.etodc);
        etodc.requestFocus();
        showKeyboard();
        Button btn_done = (Button) dialogView.findViewById(R.id.conti);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etodc.getText().toString().isEmpty()) {
                    dialog.dismiss();
                } else {
                    closeKeyboard();
                    getOdcData(etodc.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Manual SKN entry, looked up by getSknData; empty input only closes the dialog.
     */
    private void showSknDialog() {

        final Dialog dialog = new Dialog(context);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.skn_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextInputLayout til = (TextInputLayout) dialogView.findViewById(R.id.tilskn);
        final EditText etskn = (EditText) dialogView.findViewById(R.id.etskn);
        etskn.requestFocus();
        showKeyboard();
        Button btn_done = (Button) dialogView.findViewById(R.id.conti);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etskn.getText().toString().isEmpty()) {
                    dialog.dismiss();
                } else {
                    closeKeyboard();
                    getSknData(etskn.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Forces the keyboard open for the dialog field that was just focused; the dialogs call
     * closeKeyboard when they submit.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * Returns true only when camera and storage are both granted. Otherwise it asks again when the
     * system suggests a rationale for either one, or shows a Snackbar that opens the app's
     * settings. In both cases it returns false, so the caller starts nothing and the user must tap
     * again after granting.
     */
    public boolean checkCameraAndGalleryPermission(View v) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
            } else {
                //explain the user you have to enable permission from settings and that you don't have the functionality
                Snackbar.make(v, "Please grant access to your Camera & Gallery", Snackbar.LENGTH_INDEFINITE).setAction("Grant Access", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        startActivity(intent);
                    }
                }).show();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Confirmation for 15 or more duplicates. Yes runs the same settingNumberedValues and addLot
     * steps as Done; Cancel leaves the form as it is.
     */
    public void duplicateDialog(final int quantity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.exitDialogTheme);
        alert.setTitle("Duplication");
        alert.setMessage("Are you sure you want to duplicate this lot " + quantity + " times?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                settingNumberedValues();
                if (numbersValid) {
                    addLot();
                }
            }
        });

        alert.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });

        alert.create().show();
    }

    //fetches the numeric values from the fields and checks whether they are numbers
    private void settingNumberedValues() {
        // numbersValid stays false on every early return, so callers skip addLot when a price or
        // the quantity fails to parse.
        numbersValid = false;
        try {
            // Blank prices count as 0; e.g. "12.5" parses to 12.5f, while "12,5" fails and stops
            // here with a toast.
            if (et_startPrice.getText().toString().equalsIgnoreCase("")) {
                startPrice = 0.00f;
            } else {
                startPrice = Float.parseFloat(et_startPrice.getText().toString());
            }

            if (et_reservePrice.getText().toString().equalsIgnoreCase("")) {
                reservePrice = 0.00f;
            } else {
                reservePrice = Float.parseFloat(et_reservePrice.getText().toString());
            }
        } catch (NumberFormatException nfe) {
            isFromFinish = false;
            Toast.makeText(context, "Please enter a valid price", Toast.LENGTH_SHORT).show();
            return;
        }

        // A blank quantity counts as 0; a number outside the int range fails to parse and stops
        // here.
        if (et_quantity.getText().toString().equalsIgnoreCase("")) {
            quantity = 0;
        } else {
            try {
                quantity = Integer.valueOf(et_quantity.getText().toString());
            } catch (NumberFormatException nfe) {
                Toast.makeText(context, "Please enter quantity smaller than 2147483647", Toast.LENGTH_SHORT).show();
                isFromFinish = false;
                return;
            }
        }

        // tax is set to Yes in initViews and only replaced by the radio listener, so it holds a
        // label by the time this runs.
        if (tax.equalsIgnoreCase("Yes")) {
            taxable = 1;
        } else {
            taxable = 0;
        }

        // The seller id is saved for the next lot. putString with null removes the key, so the
        // next tab reads Constants.NULL.
        if (et_seller_id.getText().toString().equalsIgnoreCase("")) {
            sellerId = null;
            editor.putString("seller_id", null);
            editor.commit();
            editor.apply();
        } else {
            editor.putString("seller_id", et_seller_id.getText().toString());
            editor.commit();
            editor.apply();
            sellerId = et_seller_id.getText().toString();
        }
        numbersValid = true;
    }

    /**
     * Copies the text fields for the post. Blanks become null, so lotToJson receives null for any
     * field left empty. Location is also saved for the next lot, the same way as the seller id.
     */
    private void settingStringValues() {
        title = et_title.getText().toString();
        description = et_description.getText().toString();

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
     * UPC lookup. A 400 response means an invalid code. A successful body with code OK and at
     * least one item fills the form from the first item. Before that, entries containing webp are
     * removed and the highest offer price (0.00 with no offers) is stored as the item's local
     * price.
     */
    private void getDataFromUPCapi(String upc) {
        progressDialog.show();
        ApiClient.getApiClient().getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc).enqueue(new Callback<UPCResponse>() {

            @Override
            public void onResponse(Call<UPCResponse> call, Response<UPCResponse> response) {
                progressDialog.dismiss();
                if (response.code() == 400) {
                    Toast.makeText(context, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                } else {
                    UPCResponse ud = response.body();
                    if (response.isSuccessful()) {
                        if (ud.getCode().equalsIgnoreCase("OK")) {
                            if (ud.getTotal() > 0) {
                                UPCdata updatedUpdData = ud.getItems().get(0);
                                for (int i = 0; i < updatedUpdData.getImages().size(); i++) {
                                    if (updatedUpdData.getImages().get(i).contains("webp")) {
                                        updatedUpdData.getImages().remove(i);
                                    }
                                }
                                if (updatedUpdData != null) {
                                    updatedUpdData.setLocalPrice(String.valueOf(ud.getItems() != null && ud.getItems().size() > 0 && ud.getItems().get(0).getOffers() != null ?
                                    AppClass.getHighestUpcPrice(ud.getItems().get(0).getOffers()) : 0.00));
                                    updateDataInForm(updatedUpdData);

                                } else {
                                    Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                           Toast.makeText(context, ud.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UPCResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each request code is tested in its own if, so one result runs exactly the branch whose code
     * matches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop result: the cropped file replaces the image at editImagePosition as a "uri" entry
        // that keeps the image's number, so the upload paths treat it as a local file.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    AllImages newImages= new AllImages(resultUri.toString(),"uri",""+allImagesArray.get(editImagePosition).getImageNumber());
                    allImagesArray.set(editImagePosition,newImages);
                    imagesAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("", e.toString());
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
        // The camera result is handled whatever the result code: MediaStore rows added since the
        // launch are appended.
        if (requestCode == CAPTURE_IMAGES_FROM_CAMERA) {
            getImagesFromCamera();
        }
        // Gallery results with this code only fill imagesUri and imagesFile; nothing is added to
        // the grid here.
        if (requestCode == GET_IMAGES_FROM_GALLERY) {
            ClipData cd = data.getClipData();
            Uri imageUri;
            if (cd != null) {
                for (int i = 0; i < cd.getItemCount(); i++) {
                    imageUri = cd.getItemAt(i).getUri();
                    imagesUri.add(imageUri);
                    File file = new File(AppClass.getRealPathFromURI(imageUri, context));
                    imagesFile.add(file);
                }
            }
        }
        // A barcode scan returns either an LPN number, which is looked up through getDataFromLPN,
        // or UPC data the scanner already fetched, which fills the form directly.
        if (requestCode == GET_DATA_FROM_BARCODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getStringExtra("lpnNumber") != null) {
                    getDataFromLPN(data.getStringExtra("lpnNumber"));
                } else if (data.getSerializableExtra("lot_data") != null) {
                    UPCdata ud = (UPCdata) data.getSerializableExtra("lot_data");
                    if (ud != null) {
                        updateDataInForm(ud);
                    } else {
                        Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // ODC, ASIN and SKN scans return the code under the key that launched them and run the
        // same lookups as manual entry.
        if (requestCode == GET_DATA_FROM_ODCCODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getStringExtra("odcNumber") != null) {
                    getOdcData(data.getStringExtra("odcNumber"));
                }
            }
        }
        if (requestCode == GET_DATA_FROM_ASINCODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getStringExtra("asinNumber") != null) {
                    getDataFromKeepa(1, data.getStringExtra("asinNumber"), null);
                }
            }
        }
        if (requestCode == GET_DATA_FROM_SKNCODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getStringExtra("sknNumber") != null) {
                    getSknData(data.getStringExtra("sknNumber"));
                }
            }
        }
        // The CameraX screen returns two lists that pair by index, uri i with path i. Both are
        // appended to imagesUri and imagesPaths, and the images are then numbered onto the grid.
        if (requestCode == GET_IMAGES_FROM_CAMERAX) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Uri> receivedImageUri = data.getParcelableArrayListExtra("imageURI");
                ArrayList<String> receivedImagePath = data.getStringArrayListExtra("imagesPaths");
                if (receivedImageUri != null) {
                    // add new uriImages
                    imagesUri.addAll(receivedImageUri);
                }
                if (receivedImagePath != null) {
                    imagesPaths.addAll(receivedImagePath);
                }

                // Taken before the new entries are added, so numbering continues from the current
                // last image; e.g. last number 3 and two photos give 4 and 5.
                int currentImageNumber = getImageNum();

                if (receivedImageUri != null && receivedImagePath != null) {
                    for (int i = 0; i < receivedImageUri.size(); i++) {
                        Uri sImageUri = receivedImageUri.get(i);
                        String sImagePath = receivedImagePath.get(i);
                        File add = new File(sImagePath);
                        imagesFile.add(add);
                        AllImages imageObject = new AllImages(sImageUri.toString(), "uri", "" + currentImageNumber);
                        allImagesArray.add(imageObject);
                        currentImageNumber++;
                    }
                    imagesAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * ODC lookup. On success, a record without a UPC fills the form on its own, and a record with
     * one also fetches UPC images. An "Unauthenticated." message sends the user to LoginActivity
     * and closes this activity.
     */
    private void getOdcData(String code) {
        progressDialog.setMessage("Fetching ODC record of " + code);
        progressDialog.show();
        ApiClient.getApiClient().getOdcData("Bearer " + access_token, code).enqueue(new Callback<OdcResponse>() {
            @Override
            public void onResponse(Call<OdcResponse> call, Response<OdcResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {


                    @Nullable
                    OdcResponse odcResponse = response.body();
                    if (odcResponse != null) {
                        if (odcResponse.getStatus().equalsIgnoreCase("success")) {
                            if (isStringNull(odcResponse.getData().getUpc())) {
                                //api function to fill the edit texts fields without images
                                updateOdcDataInForm(odcResponse.getData());

                            } else {
                                //api function to get images from upc code and fill the edit texts fields
                                getImagesFromUPC(odcResponse.getData(), odcResponse.getData().getUpc());
                            }
                        } else if (odcResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                            Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            Toast.makeText(context, odcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OdcResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * LPN lookup for the stored company. A record with an ASIN is completed from Keepa, with the
     * LPN passed along for its price and as a fallback; a record without one goes straight to
     * updateLpnDataInForm.
     */
    private void getDataFromLPN(String code) {

        progressDialog.setMessage("Fetching LPN record");
        progressDialog.show();
        ApiClient.getApiClient().getLpnData("Bearer " + access_token, companyID, code).enqueue(new Callback<LpnResponse>() {
            @Override
            public void onResponse(Call<LpnResponse> call, Response<LpnResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    LpnResponse lpnResponse = response.body();
                    if (lpnResponse != null) {
                        if (lpnResponse.getStatus().equalsIgnoreCase("success")) {
                            if (lpnResponse.getData().getAsin() != null) {
                                //call keepa API
                                getDataFromKeepa(1, lpnResponse.getData().getAsin(), lpnResponse.getData());
                            } else {
                                //update without keepa
                                updateLpnDataInForm(lpnResponse.getData());
                            }

                        } else if (lpnResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                            Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            Toast.makeText(context, lpnResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LpnResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * SKN lookup. Success with data fills the form through updateSknDataInForm; session expiry and
     * errors are handled as in the ODC lookup.
     */
    private void getSknData(String code) {
        progressDialog.setMessage("Fetching SKN record of " + code);
        progressDialog.show();
        ApiClient.getApiClient().getSknData("Bearer " + access_token, code).enqueue(new Callback<SknResponse>() {
            @Override
            public void onResponse(Call<SknResponse> call, Response<SknResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    SknResponse snk = response.body();
                    if (snk != null) {
                        if (snk.getStatus().equalsIgnoreCase("success")) {
                            if (snk.getData() != null) {
                                updateSknDataInForm(snk);
                            } else {
                                Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                            }
                        } else if (snk.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                            Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            Toast.makeText(context, snk.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SknResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only non-empty SKN values overwrite fields, so anything already typed stays when the record
     * lacks that value.
     */
    private void updateSknDataInForm(SknResponse skn) {
        try {
            if (skn.getData().getTitle() != null && !skn.getData().getTitle().isEmpty()) {
                et_title.setText(skn.getData().getTitle());
            }
            if (skn.getData().getDescription() != null && !skn.getData().getDescription().isEmpty()) {
                et_description.setText(skn.getData().getDescription());
            }
            if (skn.getData().getBrand() != null && !skn.getData().getBrand().isEmpty()) {
                et_brand.setText(skn.getData().getBrand());
            }
            if (skn.getData().getLocation() != null && !skn.getData().getLocation().isEmpty()) {
                et_location.setText(skn.getData().getLocation());
            }
            if (skn.getData().getColorName() != null && !skn.getData().getColorName().isEmpty()) {
                et_color.setText(skn.getData().getColorName());
            }
            // An image URL replaces every current image with that single "upc" entry; the list is
            // cleared first, so getImageNum gives it number 0.
            if (skn.getData().getImageUrl() != null && !skn.getData().getImageUrl().isEmpty()) {
                allImagesArray.clear();
                AllImages images = new AllImages(skn.getData().getImageUrl(), "upc", "" + getImageNum());
                allImagesArray.add(images);
                imagesAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("sknData", e.toString());
        }
    }

    /**
     * Closes the shared progress dialog along with the view, so a lookup still running doesn't
     * leave it showing over a removed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Completes an ODC record from the UPC service. When the UPC is found, the ODC values are
     * merged with the first UPC item and up to two of its images are used. Every other response
     * fills the form from ODC alone and shows why. A network failure only shows a message and
     * fills nothing.
     */
    private void getImagesFromUPC(final OdcResponse.Data odcData, String upc) {
        progressDialog.setMessage("Fetching Images from UPC");
        progressDialog.show();
        ApiClient.getApiClient().getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc).enqueue(new Callback<UPCResponse>() {

            @Override
            public void onResponse(Call<UPCResponse> call, Response<UPCResponse> response) {
                progressDialog.dismiss();
                final UPCResponse ud = response.body();
                if (response.code() == 200) {
                    if (response.isSuccessful()) {
                        if (ud.getCode() != null) {
                            if (ud.getCode().equalsIgnoreCase("OK")) {
                                if ((ud.getTotal() > 0)) {
                                    if (odcData != null) {
                                        //fill form with ODC data and images of UPC
                                        updateMissingOdcData(odcData, ud.getItems().get(0));
                                    }
                                    List<String> upcImage=new ArrayList<>();
                                    // Webp entries are removed and the index is stepped back so
                                    // the next entry isn't skipped, and the first two other
                                    // entries are kept. For example, [a.webp, b.jpg, c.jpg, d.jpg]
                                    // yields b.jpg and c.jpg.
                                    for (int i = 0; i < ud.getItems().get(0).getImages().size(); i++) {
                                        if (ud.getItems().get(0).getImages().get(i).contains("webp")) {
                                            ud.getItems().get(0).getImages().remove(i);
                                            i--;
                                        }else{
                                            if (upcImage.size()<2){
                                                upcImage.add(ud.getItems().get(0).getImages().get(i));
                                            }
                                        }
                                    }
                                    settingUpcImages(upcImage);
                                } else {
                                    if (odcData != null) {
                                        //fill form with just ODC data
                                        updateOdcDataInForm(odcData);
                                    }
                                    Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (odcData != null) {
                                    //fill form with just ODC data
                                    updateOdcDataInForm(odcData);
                                }
                                Toast.makeText(context, ud.getMessage() + "", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (odcData != null) {
                                //fill form with just ODC data
                                updateOdcDataInForm(odcData);
                            }
                            Toast.makeText(context, ud.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (odcData != null) {
                            //fill form with just ODC data
                            updateOdcDataInForm(odcData);
                        }
                        Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 400) {
                    if (odcData != null) {
                        //fill form with just ODC data
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(context, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                } else {
                    if (odcData != null) {
                        //fill form with just ODC data
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UPCResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keepa lookup by ASIN. Every caller in this file passes asin_upc 1, and both branches build
     * the same request. Whenever Keepa gives no usable product, AppClass.updateLpnInForm is called
     * with the LPN data to fill the title, description and quantity.
     */
    private void getDataFromKeepa(int asin_upc, String code, final LPN lpn) {
        progressDialog.setMessage("Fetching Images from Keepa");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<Keepa> call = null;
        if (asin_upc == 1) {
            call = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", code, "30");
        } else if (asin_upc == 2) {

            call = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", code, "30");
        }
        call.enqueue(new Callback<Keepa>() {
            @Override
            public void onResponse(Call<Keepa> call, Response<Keepa> response) {
                progressDialog.dismiss();
                Keepa keepaResponse = response.body();
                Log.d(TAG, "onResponse: " + response.raw());
                if (response.code() == 200) {
                    try {
                        // When products exist and the first is non-null, the form is filled from
                        // Keepa. Otherwise, and on any exception such as an empty product list,
                        // the LPN fallback is used instead.
                        if (keepaResponse.getProducts() != null) {
                            if (keepaResponse.getProducts().get(0) != null) {
                                updateKeepaDataInForm(keepaResponse, lpn);
                            } else {
                                AppClass.updateLpnInForm(lpn, et_title, et_description, null, et_quantity);
                            }
                        } else {
                            AppClass.updateLpnInForm(lpn, et_title, et_description, null, et_quantity);
                            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AppClass.updateLpnInForm(lpn, et_title, et_description, null, et_quantity);
                        Log.d("keepaResponse", e.toString());
                    }

                } else if (response.code() == 400) {
                    AppClass.updateLpnInForm(lpn, et_title, et_description, null, et_quantity);
                    Log.d(TAG, "onResponse: " + response.raw());
                    Toast.makeText(context, "Not a valid code.", Toast.LENGTH_SHORT).show();
                } else {
                    AppClass.updateLpnInForm(lpn, et_title, et_description, null, et_quantity);
                    Toast.makeText(context, getString(R.string.txt_keepa_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Keepa> call, Throwable t) {
                progressDialog.dismiss();
                Log.d(TAG, "onFailure: " + t);
                Toast.makeText(context, "Server not responding" + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the form, then writes Keepa's first product. It sets the title (also used as
     * description), a price appended to the title, brand, model, color and size where enabled, and
     * up to two images.
     */
    private void updateKeepaDataInForm(Keepa keepaResponse, LPN lpn) {
        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText("1");

        if (!fieldsArray.get(fieldsArray.size() - 1)) {
            // update title description and other fields
            et_title.setText(keepaResponse.getProducts().get(0).getTitle());
            et_description.setText(keepaResponse.getProducts().get(0).getTitle());
            // With LPN data the price comes from AppClass.getKeepaPrice over the products and the
            // LPN; without it, the product's msrp is used when present.
            if (lpn != null){
                String price = AppClass.getKeepaPrice(keepaResponse.getProducts(),lpn);
                AppClass.updateTitleWithPrice(et_title, price);
            }
            // update data with keepa  retail price
            else if (keepaResponse.getProducts().get(0).getMsrp() != null && !keepaResponse.getProducts().get(0).getMsrp().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, keepaResponse.getProducts().get(0).getMsrp());
            }

            if (fieldsArray.get(1))//brand
                et_brand.setText(keepaResponse.getProducts().get(0).getBrand());

            if (fieldsArray.get(2))//model number
                et_model.setText(keepaResponse.getProducts().get(0).getModel());

            if (fieldsArray.get(3))//color
                et_color.setText(keepaResponse.getProducts().get(0).getColor());

            // Size is written as height x width from Keepa's item dimensions.
            if (fieldsArray.get(4))//size
                et_dimension.setText(keepaResponse.getProducts().get(0).getItemHeight() + " x " + keepaResponse.getProducts().get(0).getItemWidth());

        }
        if (keepaResponse.getProducts().get(0).getImagesCSV() != null) {
            // imagesCSV is a comma-separated list of image names. At most the first two are used,
            // so three names give two links, and these replace the current images through
            // settingUpcImages.
            ArrayList<String> keepaImages = new ArrayList<>(Arrays.asList(keepaResponse.getProducts().get(0).getImagesCSV().split(",")));
            // image link = the Keepa picture host setting + the name, e.g. 51mAQR-W6TL._SL120_.jpg
            List<String> imagestToUse = new ArrayList<>();
            int x =keepaImages.size();
            if (keepaImages.size()>2){
                x=2;
            }
            for (int i = 0; i < x; i++) {
                imagestToUse.add(ApiClient.getKeepaImageUrl() + keepaImages.get(i));
            }
            settingUpcImages(imagestToUse);
        }
    }

    /**
     * Fills the form from an LPN record without Keepa. The item description becomes both title and
     * description, and the customer cost, or else the unit cost, is appended to the title.
     */
    private void updateLpnDataInForm(LPN lpnResponse) {
        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText("1");

            // update title description and other fields
        et_title.setText(lpnResponse.getItem_desc());
            et_description.setText(lpnResponse.getItem_desc());

        if (lpnResponse != null) {
            if (lpnResponse.getCustomer_cost() != null && !lpnResponse.getCustomer_cost().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, lpnResponse.getCustomer_cost());
            } else if (lpnResponse.getUnit_cost() != null && !lpnResponse.getUnit_cost().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, lpnResponse.getUnit_cost());
            }
        }
    }

    /**
     * Returns the first non-empty of two values, or else an empty string; e.g. setData("", "Sony")
     * is "Sony" and setData(null, null) is "".
     */
    private String setData(String data1, String data2) {

        if (data1 != null && !data1.equals("")) {

            return data1;
        } else if (data2 != null && !data2.equals("")) {
            return data2;
        }
        return "";
    }

    /**
     * True for null or the empty string; a string of spaces counts as a value.
     */
    private boolean isStringNull(String value) {
        if (value == null) {
            return true;
        } else if (value.equals("")) return true;
        else
            return false;
    }

    /**
     * Fills the form from an ODC record alone and clears the images.
     */
    private void updateOdcDataInForm(final OdcResponse.Data data) {
        UPCimages.clear();
        float price = 0;
        try {
            // The selling price is parsed after dropping its first character, e.g. "$89.99" gives
            // 89.99; a missing or unparsable price leaves 0.
            price = Float.parseFloat(data.getSelling_price().substring(1));
        } catch (Exception le) {
            FirebaseCrashlytics.getInstance().recordException(le);

        }
        // Above 75, the retail price is appended to both title and description, e.g. "Drill-
        // Retail:$89.99"; otherwise the title is used as the description too.
        if (price > 75) {
            et_title.setText(data.getTitle() + "- Retail:" + data.getSelling_price());
            et_description.setText(Html.fromHtml(data.getDescription()) + "- Retail:" + data.getSelling_price());
        } else {
            et_title.setText(data.getTitle());
            et_description.setText(Html.fromHtml(data.getTitle()));
        }

        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText(data.getQuantity());
        if (fieldsArray.get(0))
            et_upc.setText(data.getUpc());

        if (fieldsArray.get(1))
            et_brand.setText(data.getBrand());

        if (fieldsArray.get(5))
            et_location.setText(data.getLocation());

        allImagesArray.clear();
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Merges an ODC record with the first UPC item. ODC values win, UPC fills the gaps through
     * setData, and model, color and size come only from UPC. The form is cleared first either way,
     * but text is written only outside picture-only mode.
     */
    private void updateMissingOdcData(OdcResponse.Data data, UPCdata upcData) {
        UPCimages.clear();
        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText("1");
        float price = 0;
        try {
            price = Float.parseFloat(data.getSelling_price().substring(1));
        } catch (Exception le) {
            FirebaseCrashlytics.getInstance().recordException(le);

        }

        if (!fieldsArray.get(fieldsArray.size() - 1)) {


            if (price > 75) {
                et_title.setText(setData(data.getTitle(), upcData.getTitle()) + "- Retail:" + data.getSelling_price());
                et_description.setText(Html.fromHtml(setData(data.getDescription(), upcData.getDescription())) + "- Retail:" + data.getSelling_price());
            } else {
                et_title.setText(setData(data.getTitle(), upcData.getTitle()));
                et_description.setText(Html.fromHtml(setData(data.getDescription(), upcData.getDescription())));
            }

            if (fieldsArray.get(0))
                et_upc.setText(setData(data.getUpc(), upcData.getUpc()));

            if (fieldsArray.get(1))
                et_brand.setText(setData(data.getBrand(), upcData.getBrand()));

            if (fieldsArray.get(2))
                et_model.setText(upcData.getModel());

            if (fieldsArray.get(3))
                et_color.setText(upcData.getColor());

            if (fieldsArray.get(4))
                et_dimension.setText(upcData.getDimension());

            if (fieldsArray.get(5))
                et_location.setText(data.getLocation());

        }
    }

    /**
     * Adds photos taken by the external camera app. MediaStore rows beyond image_count_before,
     * recorded when the camera was opened, are taken as the new photos and appended with
     * consecutive numbers.
     */
    public void getImagesFromCamera() {

        Cursor cursor = loadCursor();
        // For example, 120 images before and 122 after give the paths at rows 120 and 121 of the
        // date-ordered query.
        String[] path = getImagePaths(cursor, image_count_before);
        cursor.close();
        Log.d("paths2", String.valueOf(path));
        try {
            int currentImageNumber = getImageNum();
            for (String p : path) {
                File file = new File(p);
                Uri imageUri = Uri.fromFile(file);
                imagesUri.add(imageUri);
                imagesFile.add(file);
                imagesPaths.add(file.getPath());
                AllImages imageObject = new AllImages(imageUri.toString(), "uri", "" + currentImageNumber);
                allImagesArray.add(imageObject);
                currentImageNumber++;
            }

            imagesAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exc", e.getMessage());
        }
    }

    /**
     * Clears the form and fills it from UPC data. The title is also rendered as the description,
     * with the stored local price appended to the title. Enabled fields follow, then up to two
     * non-webp images replace the current ones.
     */
    private void updateDataInForm(UPCdata ud) {
        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText("1");

        if (!fieldsArray.get(fieldsArray.size() - 1)) {
            et_title.setText(ud.getTitle());
            et_description.setText(Html.fromHtml(ud.getTitle()));
            if (ud.getLocalPrice() != null && !ud.getLocalPrice().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, ud.getLocalPrice());
            }

            if (fieldsArray.get(0))
                et_upc.setText(ud.getUpc());

            if (fieldsArray.get(1))
                et_brand.setText(ud.getBrand());

            if (fieldsArray.get(2))
                et_model.setText(ud.getModel());

            if (fieldsArray.get(3))
                et_color.setText(ud.getColor());

            if (fieldsArray.get(4))
                et_dimension.setText(ud.getDimension());
        }
        List<String> upcImage=new ArrayList<>();
        // The same filtering as in getImagesFromUPC: webp entries are removed, and the first two
        // other entries are kept.
        for (int i = 0; i < ud.getImages().size(); i++) {
            if (ud.getImages().get(i).contains("webp")) {
                ud.getImages().remove(i);
                i--;
            }else{
                if (upcImage.size()<2){
                    upcImage.add(ud.getImages().get(i));
                }
            }
        }
        settingUpcImages(upcImage);
    }


    /**
     * Replaces every image with the given links. Server images being dropped are first queued in
     * deleteImages with their id, url and number, so the next edit removes them on the server. The
     * new entries are "upc" images numbered from 0, because the list is empty when getImageNum
     * runs.
     */
    private void settingUpcImages(List<String> images) {
        for (AllImages img : allImagesArray) {
            if (img.getType().equalsIgnoreCase("existing")) {
                JsonObject obj = new JsonObject();
                obj.addProperty("image_id", img.getImage_id());
                obj.addProperty("image", img.getImage());
                obj.addProperty("serial_no", img.getImageNumber());
                deleteImages.add(obj);
            }
        }
        allImagesArray.clear();

        int currentImageNumber = getImageNum();
        if (images != null && images.size() > 0) {
            for (String image : images) {
                AllImages imageObject = new AllImages(image, "upc", "" + currentImageNumber);
                allImagesArray.add(imageObject);
                currentImageNumber++;
            }
            imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * BSImagePicker result: each uri is added to the uri, path and file lists and shown with the
     * next free number.
     */
    @Override
    public void onMultiImageSelected(List<Uri> uris, String tag) {
        imagesUri.addAll(uris);

        int currentImageNumber = getImageNum();
        for (Uri uri2 : uris) {
            File add = new File(uri2.getPath());
            imagesPaths.add(add.getPath());
            imagesFile.add(add);
            AllImages imageObject = new AllImages(uri2.toString(), "uri", "" + currentImageNumber);
            allImagesArray.add(imageObject);
            currentImageNumber++;
        }

        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Thumbnail loader that BSImagePicker calls for its own grid.
     */
    @Override
    public void loadImage(File imageFile, ImageView ivImage) {
        Glide.with(context).load(imageFile).into(ivImage);
    }

    /**
     * Returns the DATA paths of the rows from lastNoOfImage to the end of the cursor, or null when
     * the count did not grow.
     */
    public String[] getImagePaths(Cursor cursor, int lastNoOfImage) {
        int noOfImage = cursor.getCount() - lastNoOfImage;
        String[] paths = null;
        if (noOfImage <= 0) {
            return paths;
        }
        paths = new String[noOfImage];
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        for (int i = lastNoOfImage; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            paths[i - lastNoOfImage] = cursor.getString(dataIndex);
        }
        Log.d("paths1", String.valueOf(paths));
        return paths;
    }

    /**
     * Queries the file path and id of every MediaStore image in ascending DATE_ADDED order, so new
     * photos sit at the end; the caller closes the cursor.
     */
    public Cursor loadCursor() {
        String orderBy = MediaStore.Images.Media.DATE_ADDED;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,};
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
    }


    /**
     * A removed server image is queued in deleteImages for the next edit; local and link images
     * are simply dropped. A stale position throws and is ignored.
     */
    @Override
    public void deleteImage(View v, int position) {
        try {
            if (allImagesArray.get(position).getType().equalsIgnoreCase("existing")) {
                JsonObject obj = new JsonObject();
                obj.addProperty("image_id", allImagesArray.get(position).getImage_id());
                obj.addProperty("image", allImagesArray.get(position).getImage());
                obj.addProperty("serial_no", allImagesArray.get(position).getImageNumber());
                deleteImages.add(obj);
            }
            allImagesArray.remove(position);
            imagesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Stores the position for the crop result in onActivityResult and sets returnFromCamera so the
     * resume after cropping skips the overlay refresh.
     */
    @Override
    public void editImage(View v, int position) {
        try {
            editImagePosition=position;
            CropImage.activity(Uri.parse(allImagesArray.get(position).getImage()))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(context,this);
            returnFromCamera=true;

        } catch (Exception e) {
            Log.d("editImageException", e.toString());
        }
    }

    /**
     * The next number is the last entry's number plus one, or 0 for an empty list. It follows list
     * order, not the highest number; e.g. numbers [0, 4, 2] give 3.
     */
    public int getImageNum() {
        int currentImageNumber;
        if (allImagesArray.size() == 0) {
            currentImageNumber = 0;
        } else {
            currentImageNumber = Integer.parseInt(allImagesArray.get(allImagesArray.size() - 1).getImageNumber()) + 1;
        }
        return currentImageNumber;
    }

    /**
     * doInBackground does nothing, so onPreExecute and onPostExecute run back to back on the main
     * thread. The network work runs asynchronously through Retrofit enqueue and RxJava on the io
     * scheduler, with results handled on the main thread.
     */
    private class CallAddLotsAPI extends AsyncTask<Void, Void, Void> {

        /**
         * Locks the form with the uploading overlay before any request is made; the failure
         * handlers unlock it again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isUploading = true;
            disableLayout.setVisibility(View.VISIBLE);
            btn_done.setEnabled(false);
            btn_editLot.setVisibility(View.GONE);
            txt_uploading.setText("Uploading...");
            duplicateLayout.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!inEditMode) {
                EditText et = null;
                ImageView progressImage = null;
                // Tab views are read only while within the tab limit; past it the activity is
                // restarting, and finalEt and finalProgressImage stay null.
                if (totalCurrentTabCount <= MAX_TAB_COUNT) {

                    if (getActivity() != null) {
                        TabLayout.Tab currentTab = ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber);
                        if (currentTab != null) {
                            View cv = currentTab.getCustomView();
                            et = (EditText) cv.findViewById(R.id.tabTitle);
                            lotNoCurrently = Integer.valueOf(et.getText().toString());
                            progressImage = (ImageView) cv.findViewById(R.id.progressImage); //ivProgress holding upload icon
                        }
                    }
                }

                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(2, TimeUnit.MINUTES)
                        .writeTimeout(2, TimeUnit.MINUTES)
                        .readTimeout(2, TimeUnit.MINUTES)
                        .build();
                // ai returns Retrofit Calls for the lot post, while apiInterfaceRxjava adds the
                // RxJava3 adapter so image uploads return Observables. Both allow two minutes each
                // for connect, read and write.
                ApiInterface ai = new Retrofit.Builder()
                        .baseUrl(ApiClient.getBaseUrl())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient).build().create(ApiInterface.class);
                ApiInterface apiInterfaceRxjava = new Retrofit.Builder()
                        .baseUrl(ApiClient.getBaseUrl())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .client(okHttpClient).build().create(ApiInterface.class);
                Lot lotJson = new Lot();

                EditText finalEt = et;
                ImageView finalProgressImage = progressImage;
                // The body comes from the fields filled by settingNumberedValues and
                // settingStringValues, plus categoriesID, additionalDetailsID and lotDuplicate.
                Call<LotResponse> call = ai.addLotAPI(auctionID, "Bearer " + access_token, companyID, lotJson.lotToJson(lotNoCurrently, title, description, startPrice, reservePrice, quantity,
                        sellerId, taxable, upc, 1, picture_only, lotDuplicate, null, location, model, brand, color, 1, dimension, categoriesID, additionalDetailsID));
                call.enqueue(new Callback<LotResponse>() {
                    @Override
                    public void onResponse(Call<LotResponse> call, Response<LotResponse> response) {
                        notifyTimerUpdate.notifyTimer(true);
                        if (response.isSuccessful()) {
                            LotResponse lr = response.body();
                            if (lr.getStatus().equalsIgnoreCase("success")) {
                                List<LotImages> lotImages2 = new ArrayList<>();
                                LotDAO lotDAOX = new LotDAO(context);
                                // Records the server's lot id, lot number and auction id for the
                                // local row through LotDAO.updateLotId before any image is sent.
                                lotDAOX.updateLotId(lr.getData().getId(), lr.getData().getLot_no(), lr.getData().getAuction_id());
                                // When the server created duplicate lots, every image is given
                                // their ids, which each upload then sends, and the row's image
                                // JSON is rewritten with them.
                                if (lr.getDuplicate_lots_ids().size()==0||allImagesArray.size() == 0){
                                    //do nothing
                                }else {
                                    ArrayList<AllImages> newallImagesArray=new ArrayList<>();
                                    for (AllImages ig : allImagesArray) {
                                        Log.d(TAG, "onResponse: "+lr.getDuplicate_lots_ids().toString());
                                        ig.setDuplicate_lots_ids(lr.getDuplicate_lots_ids());
                                        Log.d(TAG, "onResponse: "+ig.getDuplicate_lots_ids().toString());
                                        newallImagesArray.add(ig);
                                    }
                                    allImagesArray.clear();
                                    allImagesArray.addAll(newallImagesArray);
                                    lotDAOX.updateImage(AppClass.convertImageArrayToGsonString(allImagesArray), lr.getData().getId(), lr.getData().getAuction_id());
                                }
                                lotDAOX.close();

                                // Without images the upload is complete. The local row is deleted
                                // and savedlotDatabaseID reset to -1. Within the tab limit the
                                // form shows the uploaded state with the Edit button, and the tab
                                // shows the done icon.
                                if (allImagesArray.size() == 0) {
                                    LotDAO lotDAO4 = new LotDAO(context);
                                    lotDAO4.deleteRow(savedlotDatabaseID);
                                    lotDAO4.close();
                                    savedlotDatabaseID = -1;

                                    if (totalCurrentTabCount <= MAX_TAB_COUNT) {
                                        isUploaded = true;
                                        disableLayout.setVisibility(View.VISIBLE);
                                        btn_editLot.setVisibility(View.VISIBLE);
                                        txt_uploading.setText("Lot Uploaded Successfully");
                                        if (lotDuplicate > 0 && !inEditMode) {
                                            duplicateLayout.setVisibility(View.VISIBLE);
                                            txt_duplicateLots.setText("Your lot is duplicated " + lotDuplicate + " times");
                                        } else {
                                            duplicateLayout.setVisibility(View.GONE);
                                        }
                                        // lot keeps the server's copy for a later edit; its image
                                        // list is still empty here.
                                        lot = lr.getData();
                                        lot.setImages(lotImages2);
                                        if (getActivity() != null) {
                                            if (fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {

                                                finalEt.setEnabled(false);
                                                AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber).setIcon(R.drawable.ic_action_done);

                                            }
                                        }
                                    }
                                    ToastCompat.makeText(context, "Number " + lotNoCurrently + " " + lr.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    imageImageNumber = 0;

                                    // workingListArray holds the images still waiting for a
                                    // successful response; fail counts the responses that removed
                                    // none.
                                    ArrayList<AllImages> workingListArray = new ArrayList<>(allImagesArray);

                                    fail = 0;
                                    // concatMap sends one request at a time in list order, and
                                    // each response is delayed one second before the next request
                                    // starts.
                                    Observable<CreateImageResponse> observable = Observable.fromIterable(allImagesArray)
                                            .concatMap(new Function<AllImages, ObservableSource<CreateImageResponse>>() {
                                                @Override
                                                public ObservableSource<CreateImageResponse> apply(final AllImages allImages) throws Throwable {
                                                    Log.d(TAG, String.valueOf(Uri.parse(allImages.getImage())));
                                                    // Local files go up as multipart with type file and
                                                    // their image number. Link images send the URL with
                                                    // type upc. Any other type, such as an "existing"
                                                    // entry, yields a fail status without any request.
                                                    if (allImages.getType().equals("uri")) {

                                                        File file = new File(Uri.parse(allImages.getImage()).getPath());
                                                        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                                                        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
                                                        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "file");
                                                        RequestBody serialImage = RequestBody.create(MediaType.parse("text/plain"), allImages.getImageNumber());
                                                        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                                                        parts.add(MultipartBody.Part.createFormData("duplicate_lots_ids", allImages.getDuplicate_lots_ids().toString()));

                                                        imageImageNumber += 1;
                                                        Log.d(TAG, "onResponse: "+allImages.getImageNumber()+"======>"+file.getName());
                                                        Log.d(TAG, "onResponse: "+image);
                                                        return apiInterfaceRxjava.addLotImage(lr.getData().getId(), "Bearer " + access_token, companyID, image, type, serialImage, allImages.getDuplicate_lots_ids()).delay(1, TimeUnit.SECONDS);
                                                    } else if (allImages.getType().equals("upc")) {
                                                        RequestBody imgLink = RequestBody.create(MediaType.parse("text/plain"), allImages.getImage());
                                                        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                                        RequestBody serialImage = RequestBody.create(MediaType.parse("text/plain"), allImages.getImageNumber());
                                                        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                                                        parts.add(MultipartBody.Part.createFormData("duplicate_lots_ids", allImages.getDuplicate_lots_ids().toString()));

                                                        imageImageNumber += 1;
                                                        Log.d(TAG, "onResponse: link "+imgLink.toString());
                                                        return apiInterfaceRxjava.addLotUpcImage(lr.getData().getId(), "Bearer " + access_token, companyID, imgLink, type, serialImage, allImages.getDuplicate_lots_ids()).delay(1, TimeUnit.SECONDS);
                                                    } else
                                                        return Observable.create(new ObservableOnSubscribe<CreateImageResponse>() {
                                                            @Override
                                                            public void subscribe(ObservableEmitter<CreateImageResponse> emitter) throws Throwable {
                                                                emitter.onNext(new CreateImageResponse("fail"));
                                                                emitter.onComplete();
                                                            }
                                                        });
                                                }

                                            });
                                    // Responses arrive on the main thread. A success removes every
                                    // working entry whose number matches the returned
                                    // image_number; when none matches, the response adds to fail.
                                    observable.doOnError(new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Throwable {
                                                    Log.d(TAG, "onResponse: error "+throwable.getMessage());
                                                }
                                            })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<CreateImageResponse>() {
                                                @Override
                                                public void accept(CreateImageResponse createImageResponse) {
                                                    if (createImageResponse.getStatus().equals("success")) {
                                                        Log.d(TAG, "onResponse: "+createImageResponse.getData().getId() + "<==>" + createImageResponse.getData().getImage_number()+"==="+createImageResponse.getData().getUrl());
                                                        lotImages2.add(new LotImages(createImageResponse.getData().getUrl(), String.valueOf(createImageResponse.getData().getImage_number()), String.valueOf(createImageResponse.getData().getId())));
                                                        boolean found = false;
                                                        Iterator<AllImages> iter = workingListArray.iterator();

                                                        while (iter.hasNext()) {
                                                            AllImages images = iter.next();
                                                            if (images.getImageNumber().equals(String.valueOf(createImageResponse.getData().getImage_number()))) {
                                                                iter.remove();
                                                                found = true;
                                                            }
                                                        }

                                                        if (!found) {
                                                            fail++;
                                                        }
                                                        Log.d(TAG, "upload: " + fragmentNumber + "-image-" + createImageResponse.getData().getImage_number() + " uploaded" + workingListArray.size() + "-" + fail);
                                                        // The upload is finished once the images left equal
                                                        // fail. For example, with three images and one
                                                        // rejected, after three responses one image remains
                                                        // and fail is 1, so the row is deleted and the form
                                                        // shows uploaded. Until then, each success rewrites
                                                        // the row with the remaining images.
                                                        if (workingListArray.size() == fail) {

                                                            LotDAO lotDAO2 = new LotDAO(context);
                                                            lotDAO2.deleteRow(savedlotDatabaseID);
                                                            lotDAO2.close();

                                                            if (getActivity() != null) {
                                                                if (totalCurrentTabCount <= MAX_TAB_COUNT) {
                                                                    isUploaded = true;
                                                                    disableLayout.setVisibility(View.VISIBLE);
                                                                    btn_editLot.setVisibility(View.VISIBLE);
                                                                    txt_uploading.setText("Lot Uploaded Successfully");
                                                                    if (lotDuplicate > 0 && !inEditMode) {
                                                                        duplicateLayout.setVisibility(View.VISIBLE);
                                                                        txt_duplicateLots.setText("Your lot is duplicated " + lotDuplicate + " times");
                                                                    } else {
                                                                        duplicateLayout.setVisibility(View.GONE);
                                                                    }

                                                                    lot = lr.getData();
                                                                    lot.setImages(lotImages2);
                                                                    if (getActivity() != null) {
                                                                        if (fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {

                                                                            finalEt.setEnabled(false);
                                                                            AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                                            finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                                            ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber).setIcon(R.drawable.ic_action_done);

                                                                        }
                                                                    }
                                                                }
                                                                ToastCompat.makeText(context, "Number " + lotNoCurrently + " " + lr.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            LotDAO lotDAO2 = new LotDAO(context);
                                                            lotDAO2.updateImage(AppClass.convertImageArrayToGsonString(workingListArray), lr.getData().getId(), lr.getData().getAuction_id());
                                                            lotDAO2.close();
                                                        }
                                                    } else {
                                                        // A fail status adds to fail and can also finish the
                                                        // upload through the same size check, without
                                                        // rewriting the row.
                                                        Log.d(TAG, "onResponse: "+createImageResponse.toString());
                                                        fail++;
                                                        if (workingListArray.size() == fail) {
                                                            LotDAO lotDAO2 = new LotDAO(context);
                                                            lotDAO2.deleteRow(savedlotDatabaseID);
                                                            lotDAO2.close();

                                                            if (getActivity() != null) {
                                                                if (totalCurrentTabCount <= MAX_TAB_COUNT) {
                                                                    isUploaded = true;
                                                                    disableLayout.setVisibility(View.VISIBLE);
                                                                    btn_editLot.setVisibility(View.VISIBLE);
                                                                    txt_uploading.setText("Lot Uploaded Successfully");
                                                                    if (lotDuplicate > 0 && !inEditMode) {
                                                                        duplicateLayout.setVisibility(View.VISIBLE);
                                                                        txt_duplicateLots.setText("Your lot is duplicated " + lotDuplicate + " times");
                                                                    } else {
                                                                        duplicateLayout.setVisibility(View.GONE);
                                                                    }

                                                                    lot = lr.getData();
                                                                    lot.setImages(lotImages2);
                                                                    if (getActivity() != null) {
                                                                        if (fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {

                                                                            finalEt.setEnabled(false);
                                                                            AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                                            finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                                            ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber).setIcon(R.drawable.ic_action_done);

                                                                        }
                                                                    }
                                                                }
                                                                ToastCompat.makeText(context, "Number " + lotNoCurrently + " " + lr.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable e) {
                                                    // A request error ends the stream and every
                                                    // remaining upload. The tab shows the save icon, and
                                                    // the local row keeps the image list from its last
                                                    // rewrite.
                                                    try {
                                                        AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_save));//set icon to saved image
                                                        finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_save));
                                                    } catch (IndexOutOfBoundsException ioe) {
                                                    }
                                                    Log.d(TAG, "Throwable " + e);
                                                    Toast.makeText(context, "Lot no. " + lotNoCurrently + " inserted in db", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                }
                            } else {
                                // The server refused the lot. Within the tab limit the form
                                // unlocks for another Done, and uploadingAfterError stops that
                                // retry from opening a new tab. alreadyExist makes the retry
                                // update the saved row instead of inserting another.
                                notifyTimerUpdate.notifyTimer(true);
                                if (totalCurrentTabCount <= MAX_TAB_COUNT) {

                                    uploadingAfterError = true;
                                    isUploading = false;
                                    disableLayout.setVisibility(View.GONE);
                                    btn_done.setEnabled(true);
                                    // "Unauthenticated." leads to the login screen. Any other
                                    // message is shown, and the tab gets the error icon, whose tap
                                    // shows a tooltip with the reason.
                                    if (lr.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                        Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        ((Activity) context).finish();
                                    } else {
                                        Toast.makeText(context, lr.getMessage(), Toast.LENGTH_SHORT).show();
                                        alreadyExist=true;
                                        if (lr.getMessage().equalsIgnoreCase("this lot no is already exists")) {
                                            if (getActivity() != null) {
                                                if (fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {

                                                    AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                                    finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                                    finalProgressImage.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            new Tooltip.Builder(finalProgressImage).setText("Lot No. " + lotNoCurrently + " already exist").setCancelable(true).setDismissOnClick(true).setBackgroundColor(getResources().getColor(R.color.md_yellow_600)).setTextColor(getResources().getColor(R.color.md_white_1000)).show();
                                                        }
                                                    });
                                                }
                                            }
                                        } else {
                                            if (getActivity() != null) {
                                                if (fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {

                                                    AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                                    finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                                    finalProgressImage.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            new Tooltip.Builder(finalProgressImage).setText(lr.getMessage()).setCancelable(true).setDismissOnClick(true).setBackgroundColor(getResources().getColor(R.color.md_yellow_600)).setTextColor(getResources().getColor(R.color.md_white_1000)).show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Past the tab limit, only a duplicate lot number is reported,
                                    // with a longer toast.
                                    if (lr.getMessage().equalsIgnoreCase("this lot no is already exists")) {
                                        alreadyExist=true;
                                        ToastCompat.makeText(context, "Lot No. " + lotNoCurrently + " already exist", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else {
                            // An HTTP error also unlocks the form for a retry and marks the tab
                            // with the error icon; the local row stays.
                            if (totalCurrentTabCount <= MAX_TAB_COUNT) {
                                uploadingAfterError = true;
                                isUploading = false;
                                disableLayout.setVisibility(View.GONE);
                                btn_done.setEnabled(true);
                                Log.d(TAG, "onFailure2: " + response.message());
                                Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                                if (getActivity() != null) {
                                    AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                    finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                    finalProgressImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            new Tooltip.Builder(finalProgressImage).setText("Oops! Something unexpected happen\nPlease try again").setCancelable(true).setDismissOnClick(true).setBackgroundColor(getResources().getColor(R.color.md_yellow_600)).setTextColor(getResources().getColor(R.color.md_white_1000)).show();
                                        }
                                    });
                                }
                            }
                        }
                        notifyTimerUpdate.notifyNewLotFragmentLoad(true);
                    }

                    @Override
                    public void onFailure(Call<LotResponse> call, Throwable t) {
                        // A network failure unlocks the form and shows the save icon, since the
                        // lot is still in the local table.
                        notifyTimerUpdate.notifyNewLotFragmentLoad(true);
                        if (totalCurrentTabCount <= MAX_TAB_COUNT) {
                            uploadingAfterError = true;
                            isUploading = false;
                            disableLayout.setVisibility(View.GONE);
                            btn_done.setEnabled(true);
                            Log.d(TAG, "onFailure3: " + t.getMessage());
                            Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();

                            if (getActivity() != null) {
                                AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_save));//set icon to saved image
                                finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_save));
                            }
                        } else {
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                //UPDATE or Edit Lot API
                if (lot != null) {
                    // Edit path: it needs the server copy in lot and posts the form to editLotAPI
                    // with that lot's auction id, lot id and lot number, and a duplicate count of
                    // 0.
                    ImageView finalProgressImage = ((ImageView) ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber).getCustomView().findViewById(R.id.progressImage));
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(2, TimeUnit.MINUTES)
                            .writeTimeout(2, TimeUnit.MINUTES)
                            .readTimeout(2, TimeUnit.MINUTES)
                            .build();
                    ApiInterface ai = new Retrofit.Builder()
                            .baseUrl(ApiClient.getBaseUrl())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(okHttpClient)
                            .build()
                            .create(ApiInterface.class);

                    Lot lotJson = new Lot();
                    Call<LotResponse> call = ai.editLotAPI(lot.getAuction_id(), lot.getId(), "Bearer " + access_token, companyID,
                            lotJson.lotToJson(Integer.parseInt(lot.getLot_no()), title, description, startPrice, reservePrice, quantity, sellerId, taxable, upc, 1, picture_only, 0, null, location,
                                    model, brand, color, 1, dimension, categoriesID, additionalDetailsID));
                    call.enqueue(new Callback<LotResponse>() {
                        @Override
                        public void onResponse(Call<LotResponse> call, Response<LotResponse> response) {
                            progressDialog.dismiss();
                            if (response.isSuccessful()) {
                                LotResponse lr = response.body();
                                if (lr.getStatus().equalsIgnoreCase("success")) {

                                    ArrayList<AllImages> editingNewImages = new ArrayList<>();
                                    ArrayList<Integer> editPosition = new ArrayList<>();
                                    JsonArray updatedImages = new JsonArray();
                                    int i = 0;
                                    // Splits the grid. New files and links are queued for upload
                                    // with their grid positions. An existing image whose url
                                    // matches a server image but whose number differs is queued as
                                    // a number update and replaced by an entry carrying the server
                                    // id.
                                    for (AllImages images : allImagesArray) {
                                        if (images.getType().equals("uri")) {
                                            editingNewImages.add(images);
                                            editPosition.add(i);
                                        } else if (images.getType().equals("upc")) {
                                            editingNewImages.add(images);
                                            editPosition.add(i);
                                        } else if (images.getType().equals("existing")) {
                                            for (LotImages postedImages : lot.getImages()) {
                                                if (postedImages.getUrl() != null && postedImages.getUrl().equals(images.getImage()) && !images.getImageNumber().equals(postedImages.getImage_number())) {//only the number changed
                                                    JsonObject object = new JsonObject();
                                                    object.addProperty("image_id", postedImages.getId());
                                                    object.addProperty("image", images.getImage());
                                                    object.addProperty("image_number", images.getImageNumber());
                                                    updatedImages.add(object);

                                                    allImagesArray.set(i, new AllImages(images.getImage(), "existing", images.getImageNumber(), postedImages.getId()));
                                                }
                                            }
                                        }
                                        i++;
                                    }

                                    // Number updates and deletions go in one editLotImage request.
                                    // After a non-fail answer deleteImages is emptied, and when
                                    // there is nothing new to upload, this answer completes the
                                    // edit.
                                    if (updatedImages.size() == 0 && deleteImages.size() == 0) {
                                        Log.d(TAG, "onResponse: null not called");
                                    } else {
                                        JsonObject lotImage = lot.editLotImage(updatedImages, deleteImages);
                                        Log.d(TAG, "onResponse: " + updatedImages.toString());
                                        ApiClient.getApiClientRx().editLotImage(lr.getData().getId(), "Bearer " + access_token, companyID, lotImage).subscribeOn(Schedulers.io())
                                                .doOnError(new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable e) throws Throwable {
                                                        Log.d(TAG, "onResponse: error " + e.getMessage());
                                                    }
                                                })
                                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EditImageResponse>() {
                                                    @Override
                                                    public void accept(EditImageResponse updateImageResponse) {
                                                        if (updateImageResponse.getStatus().equals("fail")) {
                                                            Toast.makeText(getActivity(), updateImageResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Log.d(TAG, "onResponse: " + updateImageResponse.getMessage());
                                                            deleteImages = new JsonArray();

                                                            if (editingNewImages.size() == 0) {
                                                                isUploaded = true;
                                                                disableLayout.setVisibility(View.VISIBLE);
                                                                btn_done.setEnabled(false);
                                                                btn_editLot.setVisibility(View.VISIBLE);
                                                                txt_uploading.setText("Lot Uploaded Successfully");
                                                                lot = lr.getData();
                                                                if (getActivity() != null) {
                                                                    if (fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {
                                                                        AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                                        finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                                    }
                                                                }
                                                                Toast.makeText(context, "Number " + lot.getLot_no() + " " + lr.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable e) {
                                                        Log.d(TAG, "Throwable " + e);
                                                    }
                                                });
                                    }

                                    // Each new image becomes one upload. concatMap sends them one
                                    // at a time in list order, so toList gathers the responses in
                                    // that order, and they are written back over the positions
                                    // recorded in editPosition.
                                    Observable<CreateImageResponse> observable2 = Observable.fromIterable(editingNewImages)
                                            .concatMap(new Function<AllImages, ObservableSource<CreateImageResponse>>() {
                                                @Override
                                                public ObservableSource<CreateImageResponse> apply(AllImages allImages) throws Throwable {
                                                    // if image type = uri then upload the new image
                                                    if (allImages.getType().equals("uri")) {
                                                        // Local files are compressed with Compressor before
                                                        // upload; edits send no duplicate lot ids.
                                                        File file = new Compressor(getActivity()).compressToFile(new File(Uri.parse(allImages.getImage()).getPath()));

                                                        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                                                        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
                                                        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "file");
                                                        RequestBody serialImage = RequestBody.create(MediaType.parse("text/plain"), allImages.getImageNumber());
                                                        Log.d(TAG, allImages.getImageNumber() + "onResponse: newimage" + allImages.getImage());
                                                        return ApiClient.getApiClientRx().addLotImage(lr.getData().getId(), "Bearer " + access_token, companyID, image, type, serialImage, null).delay(1, TimeUnit.SECONDS);

                                                    } else if (allImages.getType().equals("upc")) {
                                                        RequestBody imgLink = RequestBody.create(MediaType.parse("text/plain"), allImages.getImage());
                                                        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                                        RequestBody serialImage = RequestBody.create(MediaType.parse("text/plain"), allImages.getImageNumber());
                                                        Log.d(TAG, "onResponse: " + imgLink.toString());
                                                        return ApiClient.getApiClientRx().addLotUpcImage(lr.getData().getId(), "Bearer " + access_token, companyID, imgLink, type, serialImage, null).delay(1, TimeUnit.SECONDS);
                                                    }
                                                    return Observable.empty();
                                                }
                                            });
                                    observable2.doOnError(new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable e) throws Throwable {
                                                    Log.d(TAG, "onResponse: error" + e.getMessage());
                                                }
                                            })
                                            .toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<List<CreateImageResponse>>() {
                                                @Override
                                                public void accept(List<CreateImageResponse> images) {
                                                    try {
                                                        // toList emits an empty list when there was nothing
                                                        // to upload, so this consumer also runs when only
                                                        // numbers or deletions changed. The final image list
                                                        // then becomes lot.images for the next edit.
                                                        if (images.size() > 0) {
                                                            for (int x = 0; x < images.size(); x++) {
                                                                Log.d(TAG, editPosition.get(x) + "onResponse: " + images.toString());
                                                                allImagesArray.set(editPosition.get(x), new AllImages(images.get(x).getData().getUrl(), "existing", String.valueOf(images.get(x).getData().getImage_number()), String.valueOf(images.get(x).getData().getId())));
                                                            }
                                                        }
                                                        ArrayList<LotImages> lotImageses = new ArrayList<>();
                                                        for (AllImages allImages : allImagesArray) {
                                                            lotImageses.add(new LotImages(allImages.getImage(), allImages.getImageNumber(), allImages.getImage_id()));
                                                            Log.d(TAG, "onResponse122: " + allImages.getImage() + "-" + allImages.getImageNumber() + "-" + allImages.getImage_id());
                                                        }

                                                        isUploaded = true;
                                                        disableLayout.setVisibility(View.VISIBLE);
                                                        btn_done.setEnabled(false);
                                                        btn_editLot.setVisibility(View.VISIBLE);
                                                        txt_uploading.setText("Lot Uploaded Successfully");
                                                        lot = lr.getData();
                                                        lot.setImages(lotImageses);
                                                        if (getActivity() != null) {
                                                            if (fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {
                                                                AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_done));//set icon to done image
                                                                finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                            }
                                                        }
                                                        Toast.makeText(context, "Number " + lot.getLot_no() + " " + lr.getMessage(), Toast.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        // A failure here, such as a response without data,
                                                        // unlocks the form for another try.
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                        isUploading = false;
                                                        disableLayout.setVisibility(View.GONE);
                                                        btn_done.setEnabled(true);
                                                        Toast.makeText(context, "Oops! Something unexpected happen\nPlease try again", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable e) {
                                                    Toast.makeText(context, "Lot no. " + lotNoCurrently + " inserted in db", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    // When no image changed at all, the edit is done as soon as
                                    // the lot response arrives.
                                    if (updatedImages.size() == 0 && deleteImages.size() == 0 && editingNewImages.size() == 0) {
                                        isUploaded = true;
                                        disableLayout.setVisibility(View.VISIBLE);
                                        btn_done.setEnabled(false);
                                        btn_editLot.setVisibility(View.VISIBLE);
                                        txt_uploading.setText("Lot Uploaded Successfully");
                                        lot = lr.getData();
                                        if (getActivity() != null) {
                                            if (fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {
                                                AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_done));//set icon to done image
                                                finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                            }
                                        }
                                        Toast.makeText(context, "Number " + lot.getLot_no() + " " + lr.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    // Edit refused: the form unlocks, and an expired session leads
                                    // to the login screen.
                                    isUploading = false;
                                    disableLayout.setVisibility(View.GONE);
                                    btn_done.setEnabled(true);
                                    if (lr.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                        Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        ((Activity) context).finish();
                                    } else {
                                        Toast.makeText(context, lr.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                isUploading = false;
                                disableLayout.setVisibility(View.GONE);
                                btn_done.setEnabled(true);
                                Log.d(TAG, "onFailure2: " + response.message());
                                Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<LotResponse> call, Throwable t) {
                            isUploading = false;
                            disableLayout.setVisibility(View.GONE);
                            btn_done.setEnabled(true);
                            progressDialog.dismiss();
                            Log.d(TAG, "onFailure3: " + t.getMessage());
                            Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

        /**
         * Builds the same row as the offline save in addLot for the given lot number, inserts it,
         * keeps its id in savedlotDatabaseID and sets lotSavedInDatabase.
         */
        private void saveLotInDatabse(int lotNo) {

            ArrayList<String> additionalDetails = new ArrayList<>();
            for (int i = 0; i < additionalDetailsID.size(); i++) {
                additionalDetails.add(String.valueOf(additionalDetailsID.get(i)));
            }

            LotDB lotDB = new LotDB();
            lotDB.setAuction_id(auctionID);
            lotDB.setAuction_no(auctionNo);
            lotDB.setAuction_title(auctionTitle);
            lotDB.setStart_lot_number(String.valueOf(lotNumber));
            lotDB.setCompany_id(companyID);
            lotDB.setUser_id(userID);
            lotDB.setLot_no(lotNo);
            lotDB.setTitle(et_title.getText().toString());
            lotDB.setDescription(et_description.getText().toString());
            lotDB.setStart_price(startPrice);
            lotDB.setReserve_price(reservePrice);
            lotDB.setMsrp(msrp);
            lotDB.setTax(taxable);
            lotDB.setQuantity(quantity);
            lotDB.setStart_price(startPrice);
            lotDB.setUpc(et_upc.getText().toString());
            lotDB.setStatus(1);
            lotDB.setMsrp(msrp);
            lotDB.setLocation(et_location.getText().toString());
            lotDB.setModel(et_model.getText().toString());
            lotDB.setBrand(et_brand.getText().toString());
            lotDB.setColor(et_color.getText().toString());
            lotDB.setDimension(et_dimension.getText().toString());
            if (categoriesID.size()>0){
                lotDB.setCategory(categoriesID.get(0));
            }
            lotDB.setAdditonal_details(AppClass.convertArrayToString(additionalDetails));
            lotDB.setCount(lotDuplicate);
            lotDB.setPicture_only(picture_only);
            if (allImagesArray.size() == 0) {
                lotDB.setLot_images(null);
            } else {
                lotDB.setLot_images(AppClass.convertImageArrayToGsonString(allImagesArray));
            }
            LotDAO lotDAO = new LotDAO(context);
            savedlotDatabaseID = lotDAO.insert(lotDB);
            lotDAO.close();
            lotSavedInDatabase = true;

            Toast.makeText(context, "Lot no. " + lotNo + " inserted in db", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The host activity implements this, and onAttach binds it. notifyTimer(true) follows each
     * local save and each new lot's post response; notifyNewLotFragmentLoad(true) follows a new
     * tab and the end of a new lot's post, on success or failure.
     */
    public interface NotifyTimerUpdate {
        void notifyTimer(Boolean isRunning);

        void notifyNewLotFragmentLoad(Boolean isloaded);
    }

}
