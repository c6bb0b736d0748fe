/*
 * Collects one pallet lot inside one tab of AddLotsActivity: the lot's text fields, category,
 * additional details and image grid, plus a list of pallet items that each carry their own images,
 * filled by hand, by barcode or text scans, or by lookups on UPC, LPN, ASIN, ODC and SKN codes.
 * Lot images and item images share allImagesArray, which backs the grid; imagesOfLotItem marks the
 * entries that belong to items, and itemsMap, keyed by item title, keeps each item's own image
 * list. On submit the done handler validates the form and rewrites the title, then addLot posts
 * the lot. Once the lot ID comes back, the lot's own images upload one at a time, then each item
 * is posted in list order followed by its images. Tabs, their lot numbers and their status icons
 * live in static lists on AppClass indexed by fragmentNumber, which this class reads and updates
 * as uploads start, succeed or fail.
 */
package com.belvilor.equipbid.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View;
import android.view.ViewGroup;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.LotValidationFragment;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.activities.AddPalletLotItemActivity;
import com.belvilor.equipbid.activities.BarCodeScannerActivity;
import com.belvilor.equipbid.activities.EditPalletLotItemActivity;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.activities.OdcScannerActivity;
import com.belvilor.equipbid.adapters.AdditionalDetailsAdapter;
import com.belvilor.equipbid.adapters.ImagesAdapter;
import com.belvilor.equipbid.adapters.PalletLotItemAdapter;
import com.belvilor.equipbid.clicklisteners.DeleteImageClickListner;
import com.belvilor.equipbid.clicklisteners.RecyclerClickListener;
import com.belvilor.equipbid.databinding.FragmentPalletLotBinding;
import com.belvilor.equipbid.listeners.ImagesItemTouchHelperCallback;
import com.belvilor.equipbid.listeners.OnStartDragListener;
import com.belvilor.equipbid.listeners.StatsViewVisibility;
import com.belvilor.equipbid.models.AdditionalDetail;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.Category;
import com.belvilor.equipbid.models.CreateImageResponse;
import com.belvilor.equipbid.models.CreateLotItemResponse;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.LotPalletData;
import com.belvilor.equipbid.models.LotPalletResponse;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.Tag;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Besides extending the lot validation base class, the fragment is BSImagePicker's multi-select
 * listener and thumbnail loader, receives delete and edit callbacks from ImagesAdapter for grid
 * images, and receives edit and delete callbacks from PalletLotItemAdapter for the item list.
 */
public class PalletLotFragment extends LotValidationFragment implements BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, DeleteImageClickListner, PalletLotItemAdapter.PalletItemClickListener {

    /**
     * Request codes handed to startActivityForResult. onActivityResult tests each one in its own
     * if, so a result only runs the branch for its code; crop results come back under CropImage's
     * own request code instead.
     */
    private final int CAPTURE_IMAGES_FROM_CAMERA = 100, GET_IMAGES_FROM_GALLERY = 200, GET_DATA_FROM_BARCODE_SCAN = 300, GET_DATA_FROM_ODCCODE_SCAN = 400, GET_DATA_FROM_ASINCODE_SCAN = 500,
            GET_DATA_FROM_SKNCODE_SCAN = 600, GET_DATA_FROM_LOT_ITEM = 700, GET_DATA_FROM_EDIT_LOT_ITEM = 800, GET_IMAGES_FROM_CAMERAX = 900;
    /**
     * Form values frozen just before upload: settingStringValues turns empty UPC, brand, model,
     * color, dimension and location inputs into null, and settingNumberedValues does the same for
     * sellerId. lotId stays empty until the server confirms the lot; after that it keys every item
     * and item image request, and it is what the add-item screen receives.
     */
    private String upc = null, title = "", des = "", location, brand = null, model = null, color = null, dimension = null, tax, sellerId = null, auctionID = null, auctionNo = null, auctionTitle = null, access_token, companyID, userID, lotId = "";
    /**
     * image_count_before is the media store row count taken just before the camera opens, so
     * getImagesFromCamera can pick out newer photos. lotNoCurrently is the lot number parsed from
     * the tab title, editImagePosition the grid index being cropped (-1 until an edit starts), and
     * imageImageNumber counts lot image requests within one upload.
     */
    private int image_count_before = 0, lotNumber, lotNoCurrently, imageImageNumber = 0, editImagePosition = -1;
    /**
     * Set to 1 when tax reads Yes in any letter case and to 0 otherwise, by settingNumberedValues.
     */
    private Integer taxable;
    private float startPrice, reservePrice;
    /**
     * Boxed so it can stay unset: settingNumberedValues stores 0 for an empty field, and when
     * parsing overflows it only shows a toast and keeps whatever value was there before, which is
     * null on a first attempt.
     */
    private Integer quantity;
    /**
     * Field switches from the arguments. Indices 0 to 5 show or hide the UPC, brand, model, color,
     * dimension and location inputs and index 6 the additional details section; the lookup fill
     * methods also read the last element and, when it is true, leave the text fields empty and add
     * only images.
     */
    private ArrayList<Boolean> fieldsArray = new ArrayList<>();
    /**
     * Passed on unchanged to the next tab's bundle or to the restarted activity in addLot.
     */
    List<Tag> tagList = new ArrayList<>();
    private List<Category> categoryList = new ArrayList<>();
    /**
     * Backs AdditionalDetailsAdapter; the checkboxes the user ticks there are recorded by position
     * in additionalDetailsID.
     */
    private List<AdditionalDetail> additionalDetailList = new ArrayList<>();
    /**
     * Holds adapter positions of ticked additional details rather than detail IDs, and is sent as
     * it is to lotToJson.
     */
    private List<Integer> additionalDetailsID = new ArrayList<>();
    /**
     * Spinner labels; initViews puts a Select Category placeholder at index 0 in front of the
     * category names.
     */
    private List<String> categoriesIName = new ArrayList<>();
    /**
     * Holds at most one ID, the selected category, and is emptied when the placeholder is chosen.
     */
    private List<Integer> categoriesID = new ArrayList<>();
    /**
     * loginPreference supplies the token and the company and user IDs, and remembers the last
     * location and seller ID; fieldsPreference supplies the default taxable choice and category
     * ID.
     */
    private SharedPreferences sharedPreferences, fieldsSP;
    private SharedPreferences.Editor editor, fieldsEditor;
    private EditText et_title, et_description, et_upc, et_brand, et_model, et_color, et_dimension, et_location,
            et_startPrice, et_reservePrice, et_quantity, et_seller_id;
    private Button btn_done, btnAddItem;
    private RadioButton rb_yes, rb_no;
    private LinearLayout textDataLayout, additonalDetailsLayout, item_total_container;
    private TextInputLayout til_title, til_description, til_brand, til_model, til_color, til_dimension, til_location,
            til_upc;
    private RadioGroup rg_taxable;
    private CustomSearchableSpinner sp_category;
    private RecyclerView recyclerview, imagesRecyclerview, lotItemRecyclerview;
    private LinearLayoutManager layoutManager;
    private GridLayoutManager imageLayoutManager;
    private AdditionalDetailsAdapter adapter;
    private ImagesAdapter imagesAdapter;
    private PalletLotItemAdapter palletLotItemAdapter;
    /**
     * Backs the image grid and holds both the lot's own images and images that arrived with items.
     * Each entry has a type (uri for a local file, upc for a remote URL, or existing, which
     * carries an image_id) and an image number kept as a string; getImageNum numbers new entries
     * from the last one here.
     */
    private ArrayList<AllImages> allImagesArray = new ArrayList<>();
    /**
     * Images that belong to items. The lot image upload skips any grid entry whose image string
     * matches one of these, and the ODC and SKN fills drop every grid entry that is not in this
     * list.
     */
    private List<AllImages> imagesOfLotItem = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Host callback set in onAttach; initViews uses it to show the stats view.
     */
    private StatsViewVisibility statsViewVisibility;
    /**
     * Kept from onAttach and used for toasts, dialogs, drawables and intents, including inside
     * network callbacks.
     */
    private Context context;
    private FloatingActionButton btn_scan, btn_camera, btn_gallery, btnCode;
    private FloatingActionMenu menu_add;
    private View view;
    private Uri cameraImageUri;
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    /**
     * Local image records kept next to the grid; the Android 13 gallery launcher uses the size of
     * imagesUri to find where a newly picked batch starts.
     */
    private ArrayList<File> imagesFile = new ArrayList<>();
    private ArrayList<Uri> imagesUri = new ArrayList<>();
    private ArrayList<String> imagesPaths = new ArrayList<>();
    private ArrayList<String> UPCimages = new ArrayList<>();
    /**
     * Static, so every instance of this fragment shares it. It is set before the scanners and the
     * crop screen open, which makes the next onResume skip the overlay refresh once and set it
     * back to false.
     */
    private static boolean returnFromCamera = false;
    /**
     * Collects JSON records with image_id, image and serial_no for existing-type grid entries,
     * added when such an image is deleted and whenever settingUpcImages adds lookup images.
     */
    private JsonArray deleteImages = new JsonArray();
    /**
     * txt_uploading and disableLayout form the overlay that locks the form while the lot is
     * uploading and after it succeeds.
     */
    private TextView txt_uploading, total_item_count, total_price, total_item_qty;
    private RelativeLayout disableLayout;
    /**
     * isUploading and isUploaded make onResume put the overlay back on a form that is uploading or
     * done. uploadingAfterError is set once an upload attempt fails; from then on addLot neither
     * adds a tab nor restarts the activity when the user submits again.
     */
    private boolean isUploaded = false, isUploading = false, alreadyExist = false, uploadingAfterError = false;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * fragmentNumber is this tab's index in the tab layout and in the AppClass lists.
     * totalCurrentTabCount is sampled in addLot; once it exceeds MAX_TAB_COUNT (10), addLot
     * replaces the activity and several upload callbacks skip their view updates.
     */
    private int fragmentNumber, totalCurrentTabCount, MAX_TAB_COUNT = 10;
    private ImageView descriptionInfo, copyIcon;
    private FragmentPalletLotBinding binding;
    /**
     * Pallet items in display order; AppClass.getSortedItems reorders it in place after each
     * change, and the item upload walks it by index.
     */
    private List<LotItemsItem> lotItemList = new ArrayList<>();
    /**
     * Set when item upload starts in AddPalletLotItem.onPreExecute.
     */
    private Boolean isPalletItemUploading = false;
    /**
     * Tracks the image number of the lot image last sent, and is then stepped once for each item
     * image request.
     */
    private int imagePalletItemImageNumber = 0, palletItemfail = 0;
    /**
     * lotItemTitle, lotItemPrice and lotItemQuantity record the last item added by setItemList.
     * previousLotItemTitle is the title of the item opened for editing, which the edit result uses
     * to find that item in itemsMap and lotItemList.
     */
    private String lotItemTitle = "", lotItemDes = "", lotItemQuantity = "", lotItemPrice = "", previousLotItemTitle = "";
    /**
     * One entry per item title, holding a separate LotItemsItem whose image list is a copy; a
     * second item with the same title replaces the first entry. Item images are uploaded from
     * these entries, not from lotItemList.
     */
    private HashMap<String, LotItemsItem> itemsMap = new HashMap<>();
    /**
     * Sent to the server in lotToJson; initViews sets it to 0 when field switches were passed.
     */
    private int picture_only = 0;
    /**
     * Formats the total price with grouping and two decimals, e.g. 1234.5 becomes 1,234.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    /**
     * Supplies the platform version check, the media type for the picker intent and the path
     * lookup for camera and picker results.
     */
    private final MediaPicker mediaPicker = new MediaPicker();

    // Lifecycle Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment in the static tab list and inserts a null icon at the same
        // index, keeping AddLotsFragmentsDrawables aligned with AddLotsFragments; the upload code
        // later replaces the icon at fragmentNumber.
        AppClass.AddLotsFragments.add(PalletLotFragment.this);
        AppClass.AddLotsFragmentsDrawables.add(AppClass.AddLotsFragments.size() - 1, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments are read before the views are set up because initViews depends on
        // fieldsArray, categoryList and additionalDetailList, and listeners are attached last
        // because clickListener uses views that initViews assigned, including the category
        // spinner.
        binding = FragmentPalletLotBinding.inflate(inflater, container, false);
        view = binding.getRoot();
        getData();
        initViews();
        clickListener();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // register and addWatcher come from LotValidationFragment, and register is paired with
        // unRegister at the end of addLot. The watched fields are the ones listed here, so UPC,
        // dimension, quantity and seller ID edits are not among them.
        register();
        EditText[] listOfET = {et_title, et_description, et_brand, et_color, et_model, et_location, et_startPrice, et_reservePrice};
        addWatcher(listOfET);

    }

    @Override
    protected void performAction() {
        // Lets the base class run the same validation and upload path as a tap on the done button.
        btn_done.performClick();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // statsViewVisibility is only assigned when the host is AddLotsActivity, and initViews
        // calls statVisibility on it unconditionally, so the fragment needs that host.
        if (context instanceof AddLotsActivity) {
            AddLotsActivity a = (AddLotsActivity) context;
            try {
                statsViewVisibility = a;
            } catch (ClassCastException e) {
                throw new ClassCastException(a.toString()
                        + " must implement MyInterface ");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard each time the tab comes back to the front.
        AppClass.hideKeyboard(context, view);
        // Coming back from a scanner or the crop screen only clears the flag. Otherwise, when an
        // upload is running or finished, the overlay, the disabled buttons and the status text are
        // restored, so a recreated view shows the same locked state.
        if (!returnFromCamera) {
            if (isUploaded || isUploading) {
                disableLayout.setVisibility(View.VISIBLE);
                btn_done.setEnabled(false);
                btnAddItem.setEnabled(false);
                if (isUploaded)
                    txt_uploading.setText("Lot Uploaded Successfully");
                else
                    txt_uploading.setText("Uploading...");
            }
        } else {
            returnFromCamera = false;
        }
    }

    /**
     * Keys must match the bundle that addLot builds for a new tab. That bundle carries no lotNo,
     * so getInt leaves lotNumber at 0 for tabs created there.
     */
    private void getData() {
        if (getArguments() != null) {
            auctionID = getArguments().getString("auction_id");
            auctionNo = getArguments().getString("auction_no");
            auctionTitle = getArguments().getString("auction_title");
            lotNumber = getArguments().getInt("lotNo");
            fragmentNumber = getArguments().getInt("fragmentNumber");
            fieldsArray = (ArrayList<Boolean>) getArguments().getSerializable("fields_array");
            tagList = (ArrayList<Tag>) getArguments().getSerializable("tagsArray");
            categoryList = (ArrayList<Category>) getArguments().getSerializable("categoryArray");
            additionalDetailList = (ArrayList<AdditionalDetail>) getArguments().getSerializable("additionalDetailArray");
        }
    }

    /**
     * Looks up the views, loads the stored credentials and defaults, applies the field switches
     * and categories, and builds the adapters for additional details, images and the multi-scan
     * chooser. It has to run after getData and before clickListener.
     */
    private void initViews() {
        statsViewVisibility.statVisibility(true);
        sharedPreferences = requireActivity().getSharedPreferences("loginPreference",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        fieldsSP = requireActivity().getSharedPreferences("fieldsPreference", Context.MODE_PRIVATE);
        fieldsEditor = fieldsSP.edit();
        // Constants.NULL is the fallback when a key was never saved.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);
        userID = sharedPreferences.getString("userID", Constants.NULL);
        disableLayout = view.findViewById(R.id.disableLayout);
        txt_uploading = view.findViewById(R.id.txt_uploading);
        til_title = (TextInputLayout) view.findViewById(R.id.til_title);
        et_title = (EditText) view.findViewById(R.id.et_title);
        til_description = (TextInputLayout) view.findViewById(R.id.til_description);
        et_description = (EditText) view.findViewById(R.id.et_description);
        descriptionInfo = view.findViewById(R.id.descriptionInfo);
        btnAddItem = view.findViewById(R.id.btnAddItem);
        lotItemRecyclerview = view.findViewById(R.id.lotItemRecyclerview);
        total_item_count = view.findViewById(R.id.total_item_count);
        total_price = view.findViewById(R.id.total_price);
        total_item_qty = view.findViewById(R.id.total_item_qty);
        item_total_container = view.findViewById(R.id.itemTotalContainer);
        et_upc = (EditText) view.findViewById(R.id.et_upc);
        et_brand = (EditText) view.findViewById(R.id.et_brand);
        et_model = (EditText) view.findViewById(R.id.et_model);
        et_color = (EditText) view.findViewById(R.id.et_color);
        et_dimension = (EditText) view.findViewById(R.id.et_dimension);
        et_location = (EditText) view.findViewById(R.id.et_location);
        // Prefilled with the location saved by settingStringValues on the previous upload.
        et_location.setText(sharedPreferences.getString("location", Constants.NULL));
        et_startPrice = (EditText) view.findViewById(R.id.et_startPrice);
        et_reservePrice = (EditText) view.findViewById(R.id.et_reservePrice);
        et_quantity = (EditText) view.findViewById(R.id.et_quantity);
        et_seller_id = (EditText) view.findViewById(R.id.et_seller_id);
        // Prefilled with the seller ID saved by settingNumberedValues on the previous upload.
        et_seller_id.setText(sharedPreferences.getString("seller_id", Constants.NULL));
        // A new lot starts at quantity 1; settingNumberedValues turns an emptied field into 0.
        et_quantity.setText("1");
        rg_taxable = (RadioGroup) view.findViewById(R.id.rg_taxable);
        rb_yes = (RadioButton) view.findViewById(R.id.rb_yes);
        rb_no = (RadioButton) view.findViewById(R.id.rb_no);
        additonalDetailsLayout = view.findViewById(R.id.additonalDetailsLayout);
        til_upc = view.findViewById(R.id.til_upc);
        til_title = view.findViewById(R.id.til_title);
        til_description = view.findViewById(R.id.til_description);
        til_brand = view.findViewById(R.id.til_brand);
        til_model = view.findViewById(R.id.til_model);
        til_color = view.findViewById(R.id.til_color);
        til_dimension = view.findViewById(R.id.til_dimension);
        til_location = view.findViewById(R.id.til_location);
        textDataLayout = view.findViewById(R.id.textDataLayout);
        copyIcon = view.findViewById(R.id.copyIcon);
        //set "Yes" for taxable as a default value and restore the last value selected by user
        rb_yes.setChecked(true);
        tax = "Yes";
        // Stored taxable choice: 0 selects No, 1 selects Yes, and a missing key (-1) keeps the Yes
        // default set just above.
        if (fieldsSP.getInt("taxable", -1) == 0) {
            rb_no.setChecked(true);
            tax = "No";
        } else if (fieldsSP.getInt("taxable", -1) == 1) {
            rb_yes.setChecked(true);
            tax = "Yes";
        }
        // Show only selected fields
        if (fieldsArray.size() > 0) {
            picture_only = 0;
            textDataLayout.setVisibility(View.VISIBLE);
            btnAddItem.setVisibility(View.VISIBLE);
            if (fieldsArray.get(0))
                til_upc.setVisibility(View.VISIBLE);
            else
                til_upc.setVisibility(View.GONE);

            if (fieldsArray.get(1))
                til_brand.setVisibility(View.VISIBLE);
            else
                til_brand.setVisibility(View.GONE);

            if (fieldsArray.get(2))
                til_model.setVisibility(View.VISIBLE);
            else
                til_model.setVisibility(View.GONE);

            if (fieldsArray.get(3))
                til_color.setVisibility(View.VISIBLE);
            else
                til_color.setVisibility(View.GONE);

            if (fieldsArray.get(4))
                til_dimension.setVisibility(View.VISIBLE);
            else
                til_dimension.setVisibility(View.GONE);

            if (fieldsArray.get(5))
                til_location.setVisibility(View.VISIBLE);
            else
                til_location.setVisibility(View.GONE);
            //set Visibility all additional details if they are checked
            if (fieldsArray.get(6))
                additonalDetailsLayout.setVisibility(View.VISIBLE);
            else
                additonalDetailsLayout.setVisibility(View.GONE);
        }
        if (categoryList.size() > 0) {
            // Initialize category spinner adapter and set data
            for (Category category : categoryList) {
                categoriesIName.add(category.getName());
            }
            sp_category = (CustomSearchableSpinner) view.findViewById(R.id.sp_category);
            // The placeholder at index 0 shifts every category down by one, so spinner position p
            // is categoryList index p - 1; the preselection below uses i + 1 for that reason.
            categoriesIName.add(0, "Select Category");
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_dropdown_item_1line, categoriesIName);
            sp_category.setAdapter(categoryAdapter);
        }
        menu_add = (FloatingActionMenu) view.findViewById(R.id.menu_add);
        btn_scan = (FloatingActionButton) view.findViewById(R.id.btn_scan);
        btn_camera = (FloatingActionButton) view.findViewById(R.id.btn_camera);
        btn_gallery = (FloatingActionButton) view.findViewById(R.id.btn_gallery);
        btnCode = view.findViewById(R.id.btnCode);
        //Set adapter and data for Additional Details
        layoutManager = new LinearLayoutManager(requireActivity());
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(layoutManager);
        // The adapter reports each checkbox change with its position: true appends the position,
        // false removes entries equal to it.
        adapter = new AdditionalDetailsAdapter(requireActivity(), additionalDetailList, null, new RecyclerClickListener() {
            @Override
            public void onItemClick(View viewHolder, int position, boolean action) {
                if (additionalDetailsID == null) {
                    additionalDetailsID = new ArrayList<>();
                }
                if (action) {
                    additionalDetailsID.add(position);
                } else {
                    for (int i = 0; i < additionalDetailsID.size(); i++) {
                        if (additionalDetailsID.get(i) == position) {
                            additionalDetailsID.remove(i);
                        }
                    }
                }
            }
        });
        recyclerview.setAdapter(adapter);

        //Set adapter and data for Images recyclerView
        imagesRecyclerview = view.findViewById(R.id.imagesRecyclerview);
        // Three columns, scrolling vertically.
        imageLayoutManager = new GridLayoutManager(requireActivity(), 3, LinearLayoutManager.VERTICAL, false);
        imagesRecyclerview.setLayoutManager(imageLayoutManager);
        // ImagesAdapter asks for drags through onStartDrag, which hands the holder to
        // mItemTouchHelper; the callback built below wraps the same adapter so drag moves are
        // reported back to it. mItemTouchHelper is assigned right after, before any drag can
        // start.
        imagesAdapter = new ImagesAdapter(requireActivity(), allImagesArray, PalletLotFragment.this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });
        ItemTouchHelper.Callback callback = new ImagesItemTouchHelperCallback(imagesAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(imagesRecyclerview);
        imagesRecyclerview.setAdapter(imagesAdapter);

        //Adding/Defining input field and button
        btn_done = (Button) view.findViewById(R.id.btn_done);

        // Preselect the saved category
        int value = fieldsSP.getInt("category_id", -1);
        // Restores the saved category: the saved numeric ID is compared with each category's ID
        // string, the spinner moves to i + 1 to skip the placeholder, and categoriesID is seeded
        // with that ID directly. The loop body only runs when categoryList is non-empty, which is
        // also when sp_category was assigned.
        for (int i = 0; i < categoryList.size(); i++) {
            if (value != -1 && categoryList.get(i).getId().equalsIgnoreCase(String.valueOf(value))) {
                sp_category.setSelection(i + 1, true);
                categoriesID = new ArrayList<>();
                categoriesID.add(0, Integer.valueOf(categoryList.get(i).getId()));
            }
        }
        // Set up progress dialog
        progressDialog = new ProgressDialog(requireActivity(),
                R.style.exitDialogTheme);
        // One shared dialog for every lookup; the message is changed per lookup and the user
        // cannot cancel it, so each lookup callback has to dismiss it.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Result launchers must be registered before the fragment is started; onCreateView runs
        // before that, and the camera launcher below is registered at construction as a field
        // initializer.
        galleryLauncherForAndroid13 = getActivityResultLauncherFor13();

        // Multi-item scan: the chosen scanner gets isMultipleScan true, and onActivityResult reads
        // its result back as a list of items instead of filling the lot form.
        binding.btnScanMultiple.setOnClickListener(v -> {
            String[] scanTypes = {"Scan", "Enter Text"};
            new androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                    .setTitle("Select type of scan")
                    .setItems(scanTypes, (dialog, which) -> {
                        if (which == 0) {
                            showScanDialog(v, true);
                        } else {
                            showTextScanDialog(v, true);
                        }
                    })
                    .show();
        });
    }

    /**
     * Receives the photo taken with the TakePicture contract into cameraImageUri, resolves it to a
     * file through MediaPicker, and appends one uri-type entry numbered after the last grid entry.
     * Errors are logged and reported to Crashlytics and leave the grid as it was.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            isSuccess -> {
                try {
                    var file = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                    if (file != null) {
                        // e.g. when the last grid entry is numbered 4 this photo becomes 5; in an
                        // empty grid it becomes 0.
                        var imageNumber = getImageNum();
                        var fileUri = Uri.fromFile(file);
                        imagesUri.add(fileUri);
                        imagesFile.add(file);
                        imagesPaths.add(file.getPath());
                        AllImages allImages = new AllImages(fileUri.toString(), "uri", "" + imageNumber);
                        allImagesArray.add(allImages);
                        imagesAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("exception", e.toString());
                }
            });

    /**
     * Handles the system photo picker: several picks arrive in ClipData, a single pick in getData.
     * Each content URI is turned into a real file path and kept as a file URI, then only the new
     * entries are numbered and added to the grid.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            try {
                                var data = result.getData();
                                // Remembers where this batch starts, so only URIs added below are
                                // numbered; e.g. with 2 URIs already held and 3 picked, subList(2,
                                // 5) yields the three new ones.
                                var startIndex = imagesUri.size();
                                if (data.getClipData() != null) {
                                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                        var realPath = MediaPicker.getRealPathFromURI(data.getClipData().getItemAt(i).getUri(), requireActivity());
                                        var file = new File(realPath);
                                        imagesFile.add(file);
                                        imagesUri.add(Uri.fromFile(file));
                                    }
                                } else if (data.getData() != null) {
                                    var realPath = MediaPicker.getRealPathFromURI(data.getData(), requireActivity());
                                    var file = new File(realPath);
                                    imagesFile.add(file);
                                    imagesUri.add(Uri.fromFile(file));
                                }
                                // Computed after the new URIs are collected but from the grid,
                                // which has not grown yet, so numbering continues after its last
                                // entry: a last entry of 6 gives the new images 7, 8 and 9.
                                var imageNumber = getImageNum();
                                for (Uri uri : imagesUri.subList(startIndex, imagesUri.size())) {
                                    File file = new File(uri.getPath());
                                    imagesPaths.add(file.getPath());
                                    AllImages allImages = new AllImages(uri.toString(), "uri", "" + imageNumber);
                                    allImagesArray.add(allImages);
                                    imageNumber++;
                                }
                                imagesAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                Log.e("Error", e.toString());
                            }
                        }
                    }
                });
    }

    private void clickListener() {
        // Shows a dialog that explains pallet mode, closed by its own button.
        descriptionInfo.setOnClickListener(v -> {
            Dialog dialog = new Dialog(requireActivity());
            LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.pallet_lot_mode_info_dialog, null);
            dialog.setContentView(dialogView);
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            ImageView ivClose = dialogView.findViewById(R.id.btn_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        });
        // Validate the form and upload the lot
        btn_done.setOnClickListener(v -> {
            // Checks run in order: title and description must be non-empty, then the lot number
            // typed into this tab's title must parse as an int, then at least one item must exist.
            // Each failed check clears isFromFinish, so a submit meant to close the screen leaves
            // it open. When the tab has no custom view, nothing happens.
            try {
                AppClass.hideKeyboard(requireActivity(), view);
                TabLayout.Tab tab = ((AddLotsActivity) requireActivity()).tabLayout.getTabAt(fragmentNumber);
                View v1 = tab.getCustomView();
                if (v1 != null) {
                    EditText et = v1.findViewById(R.id.tabTitle);
                    // title and des are fields that the lot request reads later; formatTitle
                    // rewrites title before addLot runs.
                    title = et_title.getText().toString();
                    des = et_description.getText().toString();
                    if ((title.isEmpty()) || (des.isEmpty())) {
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
                        isFromFinish = false;
                    } else {
                        til_title.setErrorEnabled(false);
                        til_description.setErrorEnabled(false);
                        if (et.getText().toString().equals("")) {
                            Toast.makeText(requireActivity(), "Please enter lot number", Toast.LENGTH_SHORT).show();
                            isFromFinish = false;
                        } else {
                            try {
                                lotNoCurrently = Integer.parseInt(et.getText().toString());
                            } catch (NumberFormatException exception) {
                                // parseInt also rejects text that is not digits; the message
                                // covers the overflow case, e.g. 3000000000.
                                Toast.makeText(requireActivity(), "Please enter lot number smaller than 2147483647", Toast.LENGTH_SHORT).show();
                                isFromFinish = false;
                                return;
                            }
                            if (lotItemList.isEmpty()) {
                                Toast.makeText(requireActivity(), "Please add atleast one item", Toast.LENGTH_SHORT).show();
                                isFromFinish = false;
                            } else {
                                // formatTitle has to run first, since it writes the final title
                                // into both et_title and the title field that CallAddLotsAPI
                                // sends.
                                formatTitle();
                                addLot();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions from validation and from the synchronous part of addLot end here,
                // including price text that Float.parseFloat rejects.
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("exception", e.toString());
            }
        });

        btnAddItem.setOnClickListener(v -> {
            menu_add.close(true);
            Intent intent = new Intent(requireActivity(), AddPalletLotItemActivity.class);
            // Empty until the server has created the lot.
            intent.putExtra("lotID", lotId);
            startActivityForResult(intent, GET_DATA_FROM_LOT_ITEM);
        });

        // Select Images from gallery
        btn_gallery.setOnClickListener(v -> {
            menu_add.close(true);
            // On Android 13 and later the system photo picker is used, with up to 30 images per
            // pick; older versions check permissions first and open BSImagePicker, whose selection
            // arrives in onMultiImageSelected.
            if (mediaPicker.isAndroid13orHigher()) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intent.setType(mediaPicker.imageMediaType);
                    intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 30);
                    galleryLauncherForAndroid13.launch(intent);
                } catch (Exception e) {
                    Log.d("launchGallery:", e.toString());
                }
            } else {
                if (AppClass.checkCameraAndGalleryPermission(v, requireActivity())) {
                    BSImagePicker pickerDialog = new BSImagePicker.Builder("com.ashlar.equipbid.fileprovider")
                            .isMultiSelect().build();
                    pickerDialog.show(getChildFragmentManager(), "picker");
                }
            }
        });

        // Get camera image
        btn_camera.setOnClickListener(v -> {
            menu_add.close(true);
            if (AppClass.checkCameraAndGalleryPermissionV2((AppCompatActivity) requireActivity(), v)) {
                try {
                    // The row count before launch is stored so getImagesFromCamera, run from
                    // onActivityResult, can take only the rows added after it.
                    Cursor cursor = AppClass.loadCursor(requireActivity());
                    image_count_before = cursor.getCount();
                    cursor.close();
                    AppClass.launchCameraIntent(null, PalletLotFragment.this, CAPTURE_IMAGES_FROM_CAMERA);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("exception", e.toString());
                }
            }
        });

        // show Scan Dialog
        btn_scan.setOnClickListener(v -> {
            menu_add.close(true);
            // Single scan: the scanner returns one code, which fills the lot form through a
            // lookup.
            showScanDialog(view, false);
        });


        btnCode.setOnClickListener(view -> {
            menu_add.close(true);
            // Manual entry: each choice opens a small dialog that sends the typed code to the
            // matching lookup.
            final String[] items = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

            builder.setTitle("Select type of code you want to enter");
            builder.setItems(items, (dialog, which) -> {
                if ("UPC or LPN Code".equals(items[which])) {
                    showUpcDialog();
                } else if ("ODC Code".equals(items[which])) {
                    showOdcDialog();
                } else if ("ASIN Code".equals(items[which])) {
                    showAsinDialog();
                } else if ("SKN Code".equals(items[which])) {
                    showSknDialog();
                }
            });
            builder.show();
        });
        // Track the selected category
        sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder and leaves categoriesID empty; other positions
                // match the spinner text against category names, and when names repeat the last
                // matching category wins.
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        rg_taxable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // tax keeps the button's label, so settingNumberedValues sets taxable to 1 only
                // when that label reads Yes.
                RadioButton checkedRadioButton = (RadioButton) view.findViewById(checkedId);
                tax = (String) checkedRadioButton.getText();
            }
        });
        copyIcon.setOnClickListener(view -> {
            // Copies the title into the description.
            et_description.setText(et_title.getText().toString());
        });
    }

    /**
     * Wraps the typed title with the totals from the item summary. e.g. quantity text 5, price
     * text $120.00 and title Tools give 5 items - Tools - $120.00 retail, which is also written
     * back into et_title.
     */
    private void formatTitle() {
        String quantity = total_item_qty.getText().toString();
        String price = total_price.getText().toString();
        title = quantity + " items - " + et_title.getText().toString() + " - " + price + " retail";
        et_title.setText(title);
    }

    /**
     * ASIN and SKN scans reuse OdcScannerActivity: the extra key tells it which code to read and
     * is also the key of its result, while the request code picks the branch in onActivityResult.
     * returnFromCamera is set before launch so the next onResume skips the overlay refresh. On
     * Android 13 and later only camera permission is checked, otherwise camera and gallery
     * permission.
     */
    private void showScanDialog(View v, boolean multipleScan) {
        final String[] items = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        builder.setTitle("Select type of code you want to scan");
        builder.setItems(items, (dialog, which) -> {
            if ("UPC or LPN Code".equals(items[which])) {
                returnFromCamera = true;
                if(mediaPicker.isAndroid13orHigher()){
                    if (AppClass.checkCameraPermission(v, requireActivity())) {
                        Intent intent = new Intent(context, BarCodeScannerActivity.class);
                        intent.putExtra("upcNumber", "upcNumber");
                        intent.putExtra("isMultipleScan", multipleScan);
                        startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                    }
                }else{
                    if (AppClass.checkCameraAndGalleryPermission(v, requireActivity())) {
                        Intent intent = new Intent(context, BarCodeScannerActivity.class);
                        intent.putExtra("upcNumber", "upcNumber");
                        intent.putExtra("isMultipleScan", multipleScan);
                        startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                    }
                }
            } else if ("ODC Code".equals(items[which])) {
                returnFromCamera = true;
                if(mediaPicker.isAndroid13orHigher()){
                    if (AppClass.checkCameraPermission(v, requireActivity())) {
                        Intent intent = new Intent(context, OdcScannerActivity.class);
                        intent.putExtra("odcNumber", "odcNumber");
                        intent.putExtra("isMultipleScan", multipleScan);
                        startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                    }
                }else{
                    if (AppClass.checkCameraAndGalleryPermission(v, requireActivity())) {
                        Intent intent = new Intent(context, OdcScannerActivity.class);
                        intent.putExtra("odcNumber", "odcNumber");
                        intent.putExtra("isMultipleScan", multipleScan);
                        startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                    }
                }
            } else if ("ASIN Code".equals(items[which])) {
                returnFromCamera = true;
                if(mediaPicker.isAndroid13orHigher()){
                    if (AppClass.checkCameraPermission(v, requireActivity())) {
                        Intent intent = new Intent(context, OdcScannerActivity.class);
                        intent.putExtra("asinNumber", "asinNumber");
                        intent.putExtra("isMultipleScan", multipleScan);
                        startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                    }
                }else{
                    if (AppClass.checkCameraAndGalleryPermission(v, requireActivity())) {
                        Intent intent = new Intent(context, OdcScannerActivity.class);
                        intent.putExtra("asinNumber", "asinNumber");
                        intent.putExtra("isMultipleScan", multipleScan);
                        startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                    }
                }
            } else if ("SKN Code".equals(items[which])) {
                returnFromCamera = true;
                if(mediaPicker.isAndroid13orHigher()){
                    if (AppClass.checkCameraPermission(v, requireActivity())) {
                        Intent intent = new Intent(context, OdcScannerActivity.class);
                        intent.putExtra("sknNumber", "sknNumber");
                        intent.putExtra("isMultipleScan", multipleScan);
                        startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                    }
                }else{
                    if (AppClass.checkCameraAndGalleryPermission(v, requireActivity())) {
                        Intent intent = new Intent(context, OdcScannerActivity.class);
                        intent.putExtra("sknNumber", "sknNumber");
                        intent.putExtra("isMultipleScan", multipleScan);
                        startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Same four choices as the camera scan, but each goes to TextScanActivity with the same keys
     * and request codes, so results land in the same onActivityResult branches. returnFromCamera
     * is not set on this path.
     */
    private void showTextScanDialog(View view, boolean multipleScan) {
        final String[] items = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Select type of code you want to scan");
        builder.setItems(items, (dialog, which) -> {
            Intent intent = new Intent(context, TextScanActivity.class);
            if ("UPC or LPN Code".equals(items[which])) {
                intent.putExtra("upcNumber", "upcNumber");
                intent.putExtra("isMultipleScan", multipleScan);
                startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
            } else if ("ODC Code".equals(items[which])) {
                intent.putExtra("odcNumber", "odcNumber");
                intent.putExtra("isMultipleScan", multipleScan);
                startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
            } else if ("ASIN Code".equals(items[which])) {
                intent.putExtra("asinNumber", "asinNumber");
                intent.putExtra("isMultipleScan", multipleScan);
                startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
            } else if ("SKN Code".equals(items[which])) {
                intent.putExtra("sknNumber", "sknNumber");
                intent.putExtra("isMultipleScan", multipleScan);
                startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
            }
        });
        builder.show();
    }

    /**
     * When this tab is hidden, the lot number typed in its title is stored in
     * AppClass.AddLotFragmentTitles under this tab's index; addLot reads those entries to rebuild
     * tab views. Text that does not parse as an int is only reported to Crashlytics.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            try {
                AddLotsActivity addLotsActivity = (AddLotsActivity) requireActivity();
                TabLayout tabLayout = addLotsActivity.tabLayout;
                View view = tabLayout.getTabAt(fragmentNumber).getCustomView();
                EditText et = view.findViewById(R.id.tabTitle);
                AppClass.AddLotFragmentTitles.put(fragmentNumber, Integer.valueOf(et.getText().toString()));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * An empty code just closes the dialog; otherwise the keyboard is closed before the SKN lookup
     * starts.
     */
    private void showSknDialog() {
        Dialog dialog = new Dialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.skn_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText skn = dialogView.findViewById(R.id.etskn);
        skn.requestFocus();
        AppClass.showKeyboard(requireActivity());
        Button buttonContinue = dialogView.findViewById(R.id.conti);
        buttonContinue.setOnClickListener(view -> {
            if (skn.getText().toString().isEmpty()) {
                dialog.dismiss();
            } else {
                AppClass.closeKeyboard(requireActivity());
                getSknData(skn.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * A typed ASIN goes to getDataFromKeepa with no LPN record attached; an empty entry closes the
     * dialog without a request.
     */
    private void showAsinDialog() {
        Dialog dialog = new Dialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.asin_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText asin = dialogView.findViewById(R.id.etasin);
        asin.requestFocus();
        AppClass.showKeyboard(requireActivity());
        Button buttonContinue = dialogView.findViewById(R.id.conti);
        buttonContinue.setOnClickListener(view -> {
            if (asin.getText().toString().isEmpty()) {
                dialog.dismiss();
            } else {
                AppClass.closeKeyboard(requireActivity());
                getDataFromKeepa(1, asin.getText().toString(), null);
                dialog.dismiss();
            }
        });
    }

    /**
     * A typed ODC code goes to getOdcData; an empty entry closes the dialog without a request.
     */
    private void showOdcDialog() {
        Dialog dialog = new Dialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.odc_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText odc = dialogView.findViewById(R.id.etodc);
        odc.requestFocus();
        AppClass.showKeyboard(requireActivity());
        Button buttonContinue = dialogView.findViewById(R.id.conti);
        buttonContinue.setOnClickListener(view -> {
            if (odc.getText().toString().isEmpty()) {
                dialog.dismiss();
            } else {
                AppClass.closeKeyboard(requireActivity());
                getOdcData(odc.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Each request code is checked in its own if. Single-code results fill the lot form through a
     * lookup, while multi-scan results and the add-item and edit-item screens change the item list
     * and put item images into both the grid and imagesOfLotItem.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // handle result of CropImageActivity
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // The cropped file replaces the entry at editImagePosition but keeps its image
                    // number, so the grid position and the serial number sent on upload stay the
                    // same.
                    AllImages allImages = new AllImages(resultUri.toString(), "uri", "" + allImagesArray.get(editImagePosition).getImageNumber());
                    allImagesArray.set(editImagePosition, allImages);
                    imagesAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("exception", e.toString());
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
        if (requestCode == CAPTURE_IMAGES_FROM_CAMERA) {
            getImagesFromCamera();

        }
        if (requestCode == GET_IMAGES_FROM_GALLERY) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri filepath = clipData.getItemAt(i).getUri();
                    imagesUri.add(filepath);
                    File file = new File(Objects.requireNonNull(AppClass.getRealPathFromURI(filepath, context)));
                    imagesFile.add(file);
                }
            }
        }
        //return value from BarCodeScannerActivity and getting LPN or UPC data
        if (requestCode == GET_DATA_FROM_BARCODE_SCAN && resultCode == Activity.RESULT_OK) {
            // A scanned LPN comes back as a plain string and is looked up; otherwise lot_data
            // holds either a list of items from a multi-scan or one UPCdata record that fills the
            // lot form.
            if (data.getStringExtra("lpnNumber") != null) {
                getDataFromLPN(data.getStringExtra("lpnNumber"));
            } else if (data.getSerializableExtra("lot_data") != null) {
                boolean isMultipleScan = data.getBooleanExtra("isMultipleScan", false);
                if (isMultipleScan) {
                    // For each scanned item, its images join the grid and imagesOfLotItem,
                    // itemsMap gets a fresh LotItemsItem holding a copy of the image list under
                    // the item's title, and setItemList adds the item to the list. The map entry
                    // keeps only the images; the item's text goes to lotItemList.
                    ArrayList<LotItemsItem> lotItems = (ArrayList<LotItemsItem>) data.getSerializableExtra("lot_data");
                    for (LotItemsItem item1 : lotItems) {
                        if (item1.getAllImages() != null) {
                            for (AllImages allImages : item1.getAllImages()) {
                                imagesOfLotItem.add(allImages);
                                allImagesArray.add(allImages);
                            }
                            imagesAdapter.notifyDataSetChanged();
                        }
                        LotItemsItem item = new LotItemsItem();
                        if (item1.getAllImages() != null) {
                            item.setAllImages(new ArrayList<>(item1.getAllImages()));
                        }
                        itemsMap.put(item1.getTitle(), item);
                        setItemList(item1.getTitle(), item1.getPrice(), String.valueOf(item1.getQuantity()), item1.getDescription(), item1.getAllImages());
                    }
                } else {
                    UPCdata upc = (UPCdata) data.getSerializableExtra("lot_data");
                    if (upc != null) {
                        updateDataInForm(upc);
                    } else {
                        Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        //return value from OdcScannerActivity and getting ODC data
        if (requestCode == GET_DATA_FROM_ODCCODE_SCAN && resultCode == Activity.RESULT_OK) {
            boolean isMultipleScan = data.getBooleanExtra("isMultipleScan", false);
            if (isMultipleScan) {
                ArrayList<LotItemsItem> lotItems = (ArrayList<LotItemsItem>) data.getSerializableExtra("odcNumber");
                // A missing list ends result handling here; the branches below test other request
                // codes.
                if (lotItems == null) return;
                for (LotItemsItem item1 : lotItems) {
                    if (item1.getAllImages() != null) {
                        for (AllImages allImages : item1.getAllImages()) {
                            imagesOfLotItem.add(allImages);
                            allImagesArray.add(allImages);
                        }
                        imagesAdapter.notifyDataSetChanged();
                    }
                    LotItemsItem item = new LotItemsItem();
                    if (item1.getAllImages() != null) {
                        item.setAllImages(new ArrayList<>(item1.getAllImages()));
                    }
                    itemsMap.put(item1.getTitle(), item);
                    setItemList(item1.getTitle(), item1.getPrice(), String.valueOf(item1.getQuantity()), item1.getDescription(), item1.getAllImages());
                }
            } else {
                // A single ODC scan returns the code itself under odcNumber, which is then looked
                // up.
                if (data.getStringExtra("odcNumber") != null) {
                    getOdcData(data.getStringExtra("odcNumber"));
                }
            }
        }
        //return value from OdcScannerActivity and getting ASIN data from Keepa
        if (requestCode == GET_DATA_FROM_ASINCODE_SCAN && resultCode == Activity.RESULT_OK) {
            boolean isMultipleScan = data.getBooleanExtra("isMultipleScan", false);
            // Same item handling as the ODC multi-scan branch, read from the asinNumber extra.
            if (isMultipleScan) {
                ArrayList<LotItemsItem> lotItems = (ArrayList<LotItemsItem>) data.getSerializableExtra("asinNumber");
                for (LotItemsItem item1 : lotItems) {
                    if (item1.getAllImages() != null) {
                        for (AllImages allImages : item1.getAllImages()) {
                            imagesOfLotItem.add(allImages);
                            allImagesArray.add(allImages);
                        }
                        imagesAdapter.notifyDataSetChanged();
                    }
                    LotItemsItem item = new LotItemsItem();
                    if (item1.getAllImages() != null) {
                        item.setAllImages(new ArrayList<>(item1.getAllImages()));
                    }
                    itemsMap.put(item1.getTitle(), item);
                    setItemList(item1.getTitle(), item1.getPrice(), String.valueOf(item1.getQuantity()), item1.getDescription(), item1.getAllImages());
                }
            } else {
                // Single ASIN scan: looked up with no LPN record attached.
                getDataFromKeepa(1, data.getStringExtra("asinNumber"), null);
            }
        }
        //return value from OdcScannerActivity and getting SKN data
        if (requestCode == GET_DATA_FROM_SKNCODE_SCAN && resultCode == Activity.RESULT_OK) {
            boolean isMultipleScan = data.getBooleanExtra("isMultipleScan", false);
            // Same item handling, read from the sknNumber extra; a single scan looks the SKN up
            // instead.
            if (isMultipleScan) {
                ArrayList<LotItemsItem> lotItems = (ArrayList<LotItemsItem>) data.getSerializableExtra("sknNumber");
                for (LotItemsItem item1 : lotItems) {
                    if (item1.getAllImages() != null) {
                        for (AllImages allImages : item1.getAllImages()) {
                            imagesOfLotItem.add(allImages);
                            allImagesArray.add(allImages);
                        }
                        imagesAdapter.notifyDataSetChanged();
                    }
                    LotItemsItem item = new LotItemsItem();
                    if (item1.getAllImages() != null) {
                        item.setAllImages(new ArrayList<>(item1.getAllImages()));
                    }
                    itemsMap.put(item1.getTitle(), item);
                    setItemList(item1.getTitle(), item1.getPrice(), String.valueOf(item1.getQuantity()), item1.getDescription(), item1.getAllImages());
                }
            } else {
                if (data.getStringExtra("sknNumber") != null) {
                    getSknData(data.getStringExtra("sknNumber"));
                }
            }
        }
        // Result of the add-item screen, handled like one scanned item: images go to the grid and
        // imagesOfLotItem, a copy of the list goes to itemsMap under the title, and setItemList
        // adds the item and refreshes the totals.
        if (requestCode == GET_DATA_FROM_LOT_ITEM && resultCode == Activity.RESULT_OK) {
            String lotTitle = data.getStringExtra("lotItemTitle");
            String lotDescription = data.getStringExtra("lotItemDes");
            String lotQuantity = data.getStringExtra("lotItemQTY");
            String lotPrice = data.getStringExtra("lotItemPrice");
            List<AllImages> lotItemImages = (List<AllImages>) data.getSerializableExtra("lotItemImage");
            if (lotItemImages != null) {
                for (AllImages image : lotItemImages) {
                    imagesOfLotItem.add(image);
                    allImagesArray.add(image);
                }
                imagesAdapter.notifyDataSetChanged();
            }
            LotItemsItem item = new LotItemsItem();
            if (lotItemImages != null) {
                item.setAllImages(new ArrayList<>(lotItemImages));
            }
            itemsMap.put(lotTitle, item);
            setItemList(lotTitle, lotPrice, lotQuantity, lotDescription, lotItemImages);
        }

        if (requestCode == GET_DATA_FROM_EDIT_LOT_ITEM && resultCode == Activity.RESULT_OK) {
            String lotTitle = data.getStringExtra("lotItemTitle");
            String lotDescription = data.getStringExtra("lotItemDes");
            String lotQuantity = data.getStringExtra("lotItemQTY");
            String lotPrice = data.getStringExtra("lotItemPrice");
            List<AllImages> lotItemImages = (List<AllImages>) data.getSerializableExtra("lotItemImage");
            // Finds the edited item by the title saved in onItemEditClicked. Its old images leave
            // the grid, its new images are appended at the grid's end, the map gets the item under
            // its new title, and the matching list entry is replaced by this same object before
            // totals and order are refreshed.
            if (itemsMap.containsKey(previousLotItemTitle)) {
                // Update Item Data
                LotItemsItem item = itemsMap.get(previousLotItemTitle);
                if (item != null) {
                    item.setTitle(lotTitle);
                    item.setDescription(lotDescription);
                    if (lotQuantity == null) {
                        // A missing quantity is stored as 1.
                        item.setQuantity(1);
                    } else {
                        item.setQuantity(Integer.parseInt(lotQuantity));
                    }
                    item.setPrice(lotPrice);

                    // Update old Images
                    if (item.getAllImages() != null) {
                        // A copy is passed so the item's own list is not changed while its images
                        // are removed from the grid.
                        removeOldLotItemImagesFromAllImagesList(new ArrayList<>(item.getAllImages()));
                    }
                    // Add New Images
                    if (lotItemImages != null) {
                        // The new images are attached as a fresh list and appended at the end of
                        // the grid, so an edited item's images move behind the lot's other images.
                        item.setAllImages(new ArrayList<>(lotItemImages));
                        allImagesArray.addAll(lotItemImages);
                        imagesAdapter.notifyDataSetChanged();
                        for (AllImages image : lotItemImages) {
                            // contains keeps an image that the edit kept from being listed twice
                            // in imagesOfLotItem.
                            if (!imagesOfLotItem.contains(image)) {
                                imagesOfLotItem.add(image);
                            }
                        }
                    }
                    // Update Hashmap
                    itemsMap.put(lotTitle, item);

                    // Update Lot Item List
                    for (int i = 0; i < lotItemList.size(); i++) {
                        if (lotItemList.get(i).getTitle().equals(previousLotItemTitle)) {
                            lotItemList.set(i, item);
                            break;
                        }
                    }
                    updateLotItemTotalCount();
                    // Sorting after the replacement keeps the adapter's positions in step with the
                    // list.
                    AppClass.getSortedItems(lotItemList);
                    palletLotItemAdapter.notifyDataSetChanged();
                }
            }
        }
        // Return images from the CameraX screen
        if (requestCode == GET_IMAGES_FROM_CAMERAX && resultCode == Activity.RESULT_OK) {
            // The two lists are paired by index: entry i of imageURI goes with entry i of
            // imagesPaths. The loop runs over the URI list, so the path list must be at least as
            // long.
            ArrayList<Uri> listOfUri = data.getParcelableArrayListExtra("imageURI");
            ArrayList<String> listOfImagesPaths = data.getStringArrayListExtra("imagesPaths");
            if (listOfUri != null)
                imagesUri.addAll(listOfUri);
            if (listOfImagesPaths != null)
                imagesPaths.addAll(listOfImagesPaths);
            // Numbering continues after the current last grid entry.
            int image_number = getImageNum();
            if (listOfUri != null && listOfImagesPaths != null) {
                for (int i = 0; i < listOfUri.size(); i++) {
                    Uri imageUri = listOfUri.get(i);
                    String imagePath = listOfImagesPaths.get(i);
                    File file = new File(imagePath);
                    imagesFile.add(file);
                    AllImages allImages = new AllImages(imageUri.toString(), "uri", "" + image_number);
                    allImagesArray.add(allImages);
                    image_number++;
                }
                imagesAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * For each old image, the first equal grid entry is removed and the search stops, so one copy
     * goes per old image even when the grid holds duplicates. Matching uses AllImages.equals.
     */
    private void removeOldLotItemImagesFromAllImagesList(List<AllImages> oldImages) {
        for (AllImages oldImage : oldImages) {
            Iterator<AllImages> iterator = allImagesArray.iterator();
            while (iterator.hasNext()) {
                AllImages allImage = iterator.next();
                if (oldImage.equals(allImage)) {
                    iterator.remove();
                    break; // Exit the loop after removal
                }
            }
        }
        imagesAdapter.notifyDataSetChanged();
    }


    /**
     * Parses the quantity (null or empty gives 1), appends a new item, sorts the list in place,
     * rebinds a fresh adapter and layout manager, then recomputes the totals. A quantity that is
     * not a number throws before the item is appended, so the catch leaves the list unchanged.
     */
    private void setItemList(String title, String price, String quantity, String description, List<AllImages> lotItemImagesList) {
        try {
            int quantityInt = 1;
            if (quantity != null && !quantity.isEmpty()) {
                quantityInt = Integer.parseInt(quantity);
            }
            this.lotItemTitle = title;
            this.lotItemPrice = price;
            this.lotItemQuantity = String.valueOf(quantityInt);
            LotItemsItem lotItem = new LotItemsItem(title, price, quantityInt, description);
            if (lotItemImagesList != null) {
                // The image list passed in is attached as it is, so deleteImage can remove an
                // image from an item through lotItemList, while itemsMap holds separate copies.
                lotItem.setAllImages(lotItemImagesList);
            }
            lotItemList.add(lotItem);
            // The layout manager and adapter are recreated on each add, so the list view is
            // rebuilt from the sorted list.
            layoutManager = new LinearLayoutManager(requireActivity());
            lotItemRecyclerview.setLayoutManager(layoutManager);
            AppClass.getSortedItems(lotItemList);
            palletLotItemAdapter = new PalletLotItemAdapter(requireActivity(), lotItemList, false, this);
            lotItemRecyclerview.setAdapter(palletLotItemAdapter);
            if (lotItemList != null && lotItemList.size() > 0) {
                item_total_container.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("#.##");
                // total sums raw quantities for the Items label, while totalItemQuantity counts a
                // quantity of 0 as 1 for the quantity text that formatTitle reads; e.g. quantities
                // 0 and 3 give Items (3) and a quantity text of 4.
                int total = 0;
                int totalItemQuantity = 0;
                for (int i = 0; i < lotItemList.size(); i++) {
                    total += lotItemList.get(i).getQuantity();
                    double item_price = 0.0;
                    if (lotItemList.get(i).getPrice() != null && !lotItemList.get(i).getPrice().isEmpty()) {
                        item_price = Double.parseDouble(lotItemList.get(i).getPrice());
                    }
                    if (lotItemList.get(i).getQuantity() == 0) {
                        totalItemQuantity += 1;
                    } else if (lotItemList.get(i).getQuantity() > 0) {
                        totalItemQuantity += lotItemList.get(i).getQuantity();
                    }
                }
                total_item_count.setText("Items (" + total + ")");
                // With no positive total, the quantity text keeps its previous content.
                if (totalItemQuantity > 0) {
                    total_item_qty.setText(String.valueOf(totalItemQuantity));
                }
                setTotalPriceSum(lotItemList);
            } else {
                item_total_container.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("exception", e.toString());
        }
    }

    /**
     * Multiplies each price by its quantity, counting quantity 0 as 1, and shows the sum with a
     * dollar sign; e.g. 10 x 2 and 5.5 x 0 give 20 + 5.5 = 25.5, shown as $25.50. A price that is
     * not a number throws to the caller, and both callers catch it.
     */
    private void setTotalPriceSum(List<LotItemsItem> lotItemList) {
        double sum = 0;
        for (LotItemsItem item : lotItemList) {
            double price = 0.0;
            if (item.getPrice() != null && !item.getPrice().isEmpty()) {
                price = Double.parseDouble(item.getPrice());
            }
            sum += price * (item.getQuantity() != 0 ? item.getQuantity() : 1);
        }
        total_price.setText("$" + decimalFormat.format(sum));
    }

    /**
     * Reads the media store again and asks AppClass.getImagePaths for the paths beyond the count
     * stored before the camera opened; each path becomes a uri-type grid entry numbered after the
     * last one.
     */
    public void getImagesFromCamera() {
        Cursor cursor = AppClass.loadCursor(requireActivity());
        String[] allPath = AppClass.getImagePaths(cursor, image_count_before);
        cursor.close();
        try {
            int image_number = getImageNum();
            for (String singleFilePath : allPath) {
                File file = new File(singleFilePath);
                Uri filepath = Uri.fromFile(file);
                imagesUri.add(filepath);
                imagesFile.add(file);
                imagesPaths.add(file.getPath());
                AllImages allImages = new AllImages(filepath.toString(), "uri", "" + image_number);
                allImagesArray.add(allImages);
                image_number++;
            }
            imagesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("exception", e.getMessage());
        }
    }

    //Upload text data and images to server for one lot
    private void addLot() {
        // Marks this tab as uploading, stores its number and icon in the AppClass lists, freezes
        // the field values, puts the grid into upload order and starts CallAddLotsAPI. On a first
        // attempt it also prepares the next lot, either as a new tab or, past MAX_TAB_COUNT, as a
        // fresh AddLotsActivity. It ends by removing the watchers and, when isFromFinish is still
        // set, closing the activity.
        AddLotsActivity addLotsActivity = (AddLotsActivity) requireActivity();
        TabLayout tabLayout = addLotsActivity.tabLayout;
        View view = tabLayout.getTabAt(fragmentNumber).getCustomView();
        final EditText et = view.findViewById(R.id.tabTitle);
        ImageView progressImage = view.findViewById(R.id.progressImage);
        progressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_upload));
        AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_upload));
        // The done handler has already parsed this text as an int, so it is stored as a number
        // keyed by this tab's index.
        AppClass.AddLotFragmentTitles.put(fragmentNumber, Integer.valueOf(et.getText().toString()));
        //check for setting empty data
        settingStringValues();
        // Float.parseFloat on the price fields can throw here, which stops addLot before any
        // request is made; the done handler catches it.
        settingNumberedValues();
        // Orders the grid with AppClass.getReorderedImages and writes the result back into the
        // same list object, so the adapter and the upload code see the same order.
        List<AllImages> allImages = AppClass.getReorderedImages(allImagesArray);
        allImagesArray.clear();
        allImagesArray.addAll(allImages);
        // execute runs onPreExecute right away, but onPostExecute is posted to the main thread and
        // cannot run before addLot returns, so the request it builds sees the totalCurrentTabCount
        // set just below.
        new CallAddLotsAPI().execute();
        totalCurrentTabCount = AppClass.AddLotsFragments.size();
        // A resubmit after a failed upload skips this block, so a failure does not create a second
        // tab for the next lot.
        if (!uploadingAfterError) {
            // Past the tab cap the static tab lists are reset and AddLotsActivity is started again
            // for the same auction from the last typed lot number. The toast names the range of
            // the last MAX_TAB_COUNT numbers, e.g. userDefineFragmentNo 25 gives 16-25.
            if (totalCurrentTabCount > MAX_TAB_COUNT) {
                Toast.makeText(context, AppClass.userDefineFragmentNo - (MAX_TAB_COUNT - 1) + "-" + AppClass.userDefineFragmentNo + " lots are uploaded successfully", Toast.LENGTH_LONG).show();
                AppClass.AddLotsFragments = new ArrayList<>();
                AppClass.AddLotsFragmentsDrawables = new ArrayList<>();
                AppClass.AddLotFragmentTitles = new HashMap<>();
                Intent uploadContinueIntent = new Intent(context, AddLotsActivity.class);
                uploadContinueIntent.putExtra("uploading_continue", true);
                uploadContinueIntent.putExtra("auction_id", auctionID);
                uploadContinueIntent.putExtra("auction_no", auctionNo);
                uploadContinueIntent.putExtra("auction_title", auctionTitle);
                uploadContinueIntent.putExtra("lotNo", AppClass.userDefineFragmentNo);
                uploadContinueIntent.putExtra("auction_created", true);
                uploadContinueIntent.putExtra("fields_array", fieldsArray);
                uploadContinueIntent.putExtra("tagsArray", (Serializable) tagList);
                uploadContinueIntent.putExtra("categoryArray", (Serializable) categoryList);
                uploadContinueIntent.putExtra("additionalDetailArray", (Serializable) additionalDetailList);
                startActivity(uploadContinueIntent);
                ((Activity) context).finish();
            } else {
                try {
                    PalletLotFragment palletLotFragment = new PalletLotFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("auction_id", auctionID);
                    bundle.putString("auction_no", auctionNo);
                    bundle.putString("auction_title", auctionTitle);
                    // The current size of AddLotsFragments becomes the new tab's fragmentNumber
                    // and is also its tab position below.
                    bundle.putInt("fragmentNumber", AppClass.AddLotsFragments.size());
                    bundle.putSerializable("fields_array", fieldsArray);
                    bundle.putSerializable("tagsArray", (Serializable) tagList);
                    bundle.putSerializable("categoryArray", (Serializable) categoryList);
                    bundle.putSerializable("additionalDetailArray", (Serializable) additionalDetailList);
                    palletLotFragment.setArguments(bundle);
                    int currentTabPosition = AppClass.AddLotsFragments.size();
                    // The next lot number is this tab's number plus one, e.g. 12 gives 13.
                    AppClass.userDefineFragmentNo = Integer.parseInt(et.getText().toString());
                    AppClass.userDefineFragmentNo = AppClass.userDefineFragmentNo + 1;
                    addLotsActivity.adapter.addFragment(palletLotFragment, String.valueOf(AppClass.userDefineFragmentNo));
                    // add a new tab to tabLayout
                    TabLayout.Tab tab = ((AddLotsActivity) requireActivity()).tabLayout.getTabAt(currentTabPosition);
                    assert tab != null;
                    tab.setCustomView(addLotsActivity.adapter.getTabView(currentTabPosition, AppClass.userDefineFragmentNo, null));
                    //setCurrentItem - current tab and animating scroll to selectedPosition on TabLayout
                    addLotsActivity.setCurrentItem(currentTabPosition, true);
                    // Custom views for tabs 1 through size - 2 are rebuilt from the stored lot
                    // numbers and icons, so those tabs keep showing their status.
                    for (int i = 1; i < AppClass.AddLotsFragments.size() - 1; i++) {
                        tab = ((AddLotsActivity) requireActivity()).tabLayout.getTabAt(i);
                        assert tab != null;
                        tab.setCustomView(addLotsActivity.adapter.getTabView(i, AppClass.AddLotFragmentTitles.get(i), AppClass.AddLotsFragmentsDrawables.get(i)));
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("newTab", e.toString());
                }
            }
        }
        // Ends the watching started in onViewCreated.
        unRegister();
        // When isFromFinish is still true, the activity closes right after the upload has been
        // started.
        if (isFromFinish) {
            requireActivity().finish();
        }
    }

    /**
     * Empty inputs become null so the request carries no value for them. The location is also
     * saved to, or cleared from, loginPreference, which initViews uses to prefill the next lot.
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
     * Empty price fields become 0, while text Float.parseFloat rejects throws out of addLot. The
     * seller ID follows the same empty-to-null rule as the string fields and is saved for the next
     * lot's prefill.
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
            try {
                quantity = Integer.valueOf(et_quantity.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(context, "Please enter quantity smaller than 2147483647", Toast.LENGTH_SHORT).show();
            }
        }
        if (tax.equalsIgnoreCase("Yes")) {
            taxable = 1;
        } else {
            taxable = 0;
        }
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
    }

    /**
     * onPreExecute shows the uploading overlay. doInBackground returns at once, so the requests
     * are built in onPostExecute on the main thread and run asynchronously through enqueue and
     * RxJava.
     */
    private class CallAddLotsAPI extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isUploading = true;
            disableLayout.setVisibility(View.VISIBLE);
            btn_done.setEnabled(false);
            btnAddItem.setEnabled(false);
            txt_uploading.setVisibility(View.VISIBLE);
            txt_uploading.setText("Uploading...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            EditText et = null;
            ImageView progressImage = null;
            // Reads the lot number from this tab again when the tab cap was not passed and the
            // fragment is attached; otherwise et and progressImage stay null and lotNoCurrently
            // keeps the value from the done handler.
            if (totalCurrentTabCount <= MAX_TAB_COUNT && getActivity() != null) {
                TabLayout.Tab tab2 = ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber);
                if (tab2 != null) {
                    View view2 = tab2.getCustomView();
                    assert view2 != null;
                    et = view2.findViewById(R.id.tabTitle);
                    progressImage = view2.findViewById(R.id.progressImage);
                    int currentLotNo = Integer.valueOf(et.getText().toString());
                    lotNoCurrently = currentLotNo;
                }
            }
            // Logs full bodies with the Authorization header redacted; the client allows two
            // minutes each for connect, read and write.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            logging.redactHeader("Authorization");
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .build();
            // Upload text data
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiClient.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();

            // Two Retrofit instances share the client: the plain one returns a Call for the lot
            // request, the RxJava one returns Observables for the image uploads.
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // Upload text data with RX JAVA
            Retrofit retrofitRxjava = new Retrofit.Builder()
                    .baseUrl(ApiClient.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .client(okClient)
                    .build();

            ApiInterface apiInterfaceRxjava = retrofitRxjava.create(ApiInterface.class);
            LotPalletData lotData = new LotPalletData();
            EditText finalEt = et;
            ImageView finalProgressImage = progressImage;
            // Sends the values frozen by settingStringValues, settingNumberedValues and
            // formatTitle, with categoriesID holding at most one category and additionalDetailsID
            // holding ticked positions.
            Call<LotPalletResponse> call = apiInterface.addPalletLotAPI(auctionID, "Bearer " + access_token, companyID, lotData.lotToJson(lotNoCurrently, "1", title, des, startPrice, reservePrice,
                    quantity, sellerId, taxable, upc, 1, picture_only, 0, null, location, model, brand, color, 1, dimension, categoriesID, additionalDetailsID));
            call.enqueue(new Callback<LotPalletResponse>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(@NotNull Call<LotPalletResponse> call, @NotNull Response<LotPalletResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            LotPalletResponse lotResponse = response.body();
                            if (lotResponse != null) {
                                // Success is decided by this exact message text; any other
                                // message, an unauthenticated one included, takes the error branch
                                // below.
                                if (lotResponse.getMessage().equals("lot has created")) {
                                    // lotId becomes the key for the item uploads; AppClass.setKey
                                    // is paired with AppClass.deleteKey after the last item
                                    // finishes.
                                    lotId = String.valueOf(lotResponse.getData().getId());
                                    AppClass.setKey(lotId);
                                    // With no images at all, the lot is marked done and the item
                                    // upload starts right away.
                                    if (allImagesArray.size() == 0) {
                                        if(totalCurrentTabCount <= MAX_TAB_COUNT) {
                                            isUploaded = true;
                                            disableLayout.setVisibility(View.VISIBLE);
                                            txt_uploading.setText("Lot Uploaded Successfully");
                                            btn_done.setEnabled(false);
                                            btnAddItem.setEnabled(false);
                                            // The index check keeps the set call inside the bounds
                                            // of AddLotsFragmentsDrawables.
                                            if (getActivity() != null && fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {
                                                finalEt.setEnabled(false);
                                                AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                TabLayout.Tab tab1 = ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber);
                                                assert tab1 != null;
                                                tab1.setIcon(R.drawable.ic_action_done);
                                            }
                                        }
                                        ToastCompat.makeText(context, "Number " + lotNoCurrently + " " + lotResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                        new AddPalletLotItem().execute();
                                    } else {
                                        ToastCompat.makeText(context, "Number " + lotNoCurrently + " " + lotResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                        // Upload images
                                        imageImageNumber = 0;

                                        // A copy from which confirmed images are removed by image
                                        // number as responses arrive.
                                        ArrayList<AllImages> tempImagelist = new ArrayList<>(allImagesArray);
                                        // Grid entries whose image string matches an item image
                                        // are left out here; uploadLotItemImages sends those with
                                        // their item.
                                        Observable<AllImages> galleryImages = Observable.fromIterable(allImagesArray)
                                                .filter(image -> {
                                                    // Skip images that belong to lot items
                                                    if (imagesOfLotItem.size() > 0) {
                                                        for (int i = 0; i < imagesOfLotItem.size(); i++) {
                                                            if (image.getImage().equals(imagesOfLotItem.get(i).getImage())) {
                                                                return false;
                                                            }
                                                        }
                                                    }
                                                    return true;
                                                });
                                        // concatMap sends one image at a time in grid order, each
                                        // response delayed by a second before the next request.
                                        // uri entries go as a multipart file, upc entries as their
                                        // URL, and any other type, such as existing, yields a
                                        // locally built CreateImageResponse with no request.
                                        galleryImages.concatMap(item -> {
                                                    if (item.getType().equals("uri")) {
                                                        File filePath = new File(Uri.parse(item.getImage()).getPath());
                                                        RequestBody imageFile = RequestBody.create(MediaType.parse("*/*"), filePath);
                                                        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", filePath.getName(), imageFile);
                                                        RequestBody imageType = RequestBody.create(MediaType.parse("text/plain"), "file");
                                                        RequestBody imageSerialNo = RequestBody.create(MediaType.parse("text/plain"), item.getImageNumber());
                                                        imageImageNumber = imageImageNumber + 1;
                                                        // Records the number of the image just sent;
                                                        // uploadLotItemImages steps this value for each item
                                                        // image.
                                                        imagePalletItemImageNumber = Integer.parseInt(item.getImageNumber());
                                                        Log.d("PalletLotFragment", "onResponse: " + item.getImageNumber()+"======>"+filePath.getName());
                                                        return apiInterfaceRxjava.addPalletLotImage(String.valueOf(lotResponse.getData().getId()), "Bearer " + access_token, companyID, imagePart, imageType, imageSerialNo).delay(1, TimeUnit.SECONDS);
                                                    } else if (item.getType().equals("upc")) {
                                                        RequestBody upcLink = RequestBody.create(MediaType.parse("text/plain"), item.getImage());
                                                        RequestBody imageType = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                                        RequestBody imageSerialNo = RequestBody.create(MediaType.parse("text/plain"), item.getImageNumber());
                                                        List<MultipartBody.Part> duplicateLotIds = new ArrayList<>();
                                                        duplicateLotIds.add(MultipartBody.Part.createFormData("duplicate_lots_ids", item.getDuplicate_lots_ids().toString()));
                                                        imageImageNumber = imageImageNumber + 1;
                                                        imagePalletItemImageNumber = Integer.parseInt(item.getImageNumber());
                                                        Log.d("PalletLotFragment", "onResponse: link " + upcLink.toString());
                                                        return apiInterfaceRxjava.addPalletLotUpcImage(String.valueOf(lotResponse.getData().getId()), "Bearer " + access_token, companyID, upcLink, imageType, imageSerialNo).delay(1, TimeUnit.SECONDS);
                                                    } else {
                                                        return Observable.create(emitter -> {
                                                            emitter.onNext(new CreateImageResponse("fail"));
                                                            emitter.onComplete();
                                                        });
                                                    }
                                                })
                                                .doOnError(error -> Log.e("PalletLotFragment", "onResponse: error" + error.getMessage()))
                                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .doOnComplete(() -> {
                                                    // doOnComplete sits after observeOn, so it runs on
                                                    // the main thread once the last image response is
                                                    // handled; it marks the lot done and starts the item
                                                    // upload. It does not run when the chain ends in an
                                                    // error.
                                                    isUploaded = true;
                                                    if (getActivity() != null && fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {
                                                        disableLayout.setVisibility(View.VISIBLE);
                                                        txt_uploading.setText("Lot Uploaded Successfully");
                                                        btn_done.setEnabled(false);
                                                        btnAddItem.setEnabled(false);
                                                        finalEt.setEnabled(false);
                                                        AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                        finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                        TabLayout.Tab tab1 = ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber);
                                                        assert tab1 != null;
                                                        tab1.setIcon(R.drawable.ic_action_done);
                                                    }
                                                    new AddPalletLotItem().execute();
                                                }) // Handle the success here
                                                .subscribe(res -> {
                                                    // For each confirmed image, its number is removed
                                                    // from tempImagelist and the form is locked as
                                                    // uploaded. A response without success status shows
                                                    // a toast, and the next image is still sent.
                                                    if (res.getStatus().equals("success")) {
                                                        Log.d("PalletLotFragment", "onResponse: " + res.getData().getId() + "<==>" + res.getData().getImage_number() + "===" + res.getData().getUrl());
                                                        Iterator<AllImages> iterator = tempImagelist.iterator();
                                                        while (iterator.hasNext()) {
                                                            AllImages allImages = iterator.next();
                                                            if (allImages.getImageNumber().equals(String.valueOf(res.getData().getImage_number()))) {
                                                                iterator.remove();
                                                            }
                                                        }
                                                        if (getActivity() != null) {
                                                            if(totalCurrentTabCount <= MAX_TAB_COUNT) {
                                                                isUploaded = true;
                                                                disableLayout.setVisibility(View.VISIBLE);
                                                                txt_uploading.setText("Lot Uploaded Successfully");
                                                                btn_done.setEnabled(false);
                                                                btnAddItem.setEnabled(false);
                                                                if (getActivity() != null && fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {
                                                                    finalEt.setEnabled(false);
                                                                    AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                                    finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_done));
                                                                    TabLayout.Tab tab1 = ((AddLotsActivity) getActivity()).tabLayout.getTabAt(fragmentNumber);
                                                                    assert tab1 != null;
                                                                    tab1.setIcon(R.drawable.ic_action_done);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                                        Log.d("PalletLotFragment", "onResponse: " + res);
                                                    }
                                                }, throwable -> {
                                                    // After an error the remaining lot images are not
                                                    // sent, but the items are still uploaded; this
                                                    // handler and doOnComplete are the two places that
                                                    // start AddPalletLotItem.
                                                    Log.d("PalletLotFragment", "Throwable " + throwable);
                                                    if (getActivity() != null)
                                                        Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                                    new AddPalletLotItem().execute();
                                                });
                                    }
                                } else {
                                    // Within the tab cap the form is unlocked for another try, and
                                    // uploadingAfterError keeps that try from adding a tab. An
                                    // unauthenticated reply sends the user to login; lot already
                                    // exists and other messages turn the tab icon into an error
                                    // icon whose tooltip explains why.
                                    if(totalCurrentTabCount <= MAX_TAB_COUNT) {
                                        uploadingAfterError = true;
                                        isUploading = false;
                                        disableLayout.setVisibility(View.GONE);
                                        btn_done.setEnabled(true);
                                        btnAddItem.setEnabled(true);
                                        if (lotResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                            Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                            Intent i = new Intent(context, LoginActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            ((Activity) context).finish();
                                        } else {
                                            Toast.makeText(context, lotResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                            // The tooltip names the number that was sent, taken
                                            // from lotNoCurrently.
                                            if (lotResponse.getMessage().equalsIgnoreCase("lot already exists")) {
                                                if (getActivity() != null && fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {
                                                    AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                                    finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                                    // The tooltip is built anew on each tap of the error
                                                    // icon.
                                                    finalProgressImage.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            new Tooltip.Builder(finalProgressImage)
                                                                    .setText("Lot No. " + lotNoCurrently + " already exist")
                                                                    .setCancelable(true)
                                                                    .setDismissOnClick(true)
                                                                    .setBackgroundColor(getResources().getColor(R.color.md_yellow_600))
                                                                    .setTextColor(getResources().getColor(R.color.md_white_1000))
                                                                    .show();
                                                        }
                                                    });
                                                }
                                            } else {
                                                if (getActivity() != null && fragmentNumber < AppClass.AddLotsFragmentsDrawables.size()) {
                                                    AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                                    finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                                    finalProgressImage.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            new Tooltip.Builder(finalProgressImage)
                                                                    .setText(lotResponse.getMessage())
                                                                    .setCancelable(true)
                                                                    .setDismissOnClick(true)
                                                                    .setBackgroundColor(getResources().getColor(R.color.md_yellow_600))
                                                                    .setTextColor(getResources().getColor(R.color.md_white_1000))
                                                                    .show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    } else {
                                        // Beyond the cap this fragment's activity has already been
                                        // replaced, so only a toast is shown.
                                        Toast.makeText(context, lotResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // A missing body and an unsuccessful HTTP status are thrown into
                                // the catch below so they share its error handling.
                                throw new IllegalStateException("Something went wrong please try again!");
                            }
                        } else {
                            throw new IllegalStateException("Something went wrong please try again!");
                        }
                    } catch (Exception e) {
                        // Unlocks the form and marks the tab with the error icon, as for a
                        // rejected lot, but without a tooltip.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if(totalCurrentTabCount <= MAX_TAB_COUNT) {
                            uploadingAfterError = true;
                            isUploading = false;
                            disableLayout.setVisibility(View.GONE);
                            btn_done.setEnabled(true);
                            btnAddItem.setEnabled(true);
                            if (getActivity() != null) {
                                AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                                finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                            }
                        }else{
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<LotPalletResponse> call, @NotNull Throwable t) {
                    // Network failure: the form is unlocked for another try and the tab shows an
                    // error icon with a generic tooltip.
                    disableLayout.setVisibility(View.GONE);
                    uploadingAfterError = true;
                    btn_done.setEnabled(true);
                    btnAddItem.setEnabled(true);
                    isUploading = false;
                    Toast.makeText(context, "Something went wrong please try again!", Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        AppClass.AddLotsFragmentsDrawables.set(fragmentNumber, ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                        finalProgressImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_error));
                        finalProgressImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new Tooltip.Builder(finalProgressImage)
                                        .setText("Oops! Something unexpected happen\nPlease try again")
                                        .setCancelable(true)
                                        .setDismissOnClick(true)
                                        .setBackgroundColor(getResources().getColor(R.color.md_yellow_600))
                                        .setTextColor(getResources().getColor(R.color.md_white_1000))
                                        .show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds the same two clients as CallAddLotsAPI and starts posting items from index 0 of
     * lotItemList; it runs after the lot images finish, or after their chain fails.
     */
    private class AddPalletLotItem extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isPalletItemUploading = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            logging.redactHeader("Authorization");
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .build();
            // Upload text data
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiClient.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();

            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // Upload text data with RX JAVA
            Retrofit retrofitRxjava = new Retrofit.Builder()
                    .baseUrl(ApiClient.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .client(okClient)
                    .build();

            ApiInterface apiInterfaceRxjava = retrofitRxjava.create(ApiInterface.class);
            uploadLotItemRecursive(apiInterface, apiInterfaceRxjava, lotItemList, 0);
        }
    }

    /**
     * Posts one item, then its images, then calls itself for the next index, so items and their
     * images go out strictly in list order: with three items, item 0 and its images, item 1 and
     * its images, item 2 and its images, then deleteKey. A failed item request or an unsuccessful
     * response stops the chain there and deleteKey is not called.
     */
    private void uploadLotItemRecursive(final ApiInterface apiInterface, final ApiInterface apiInterfaceRxjava, final List<LotItemsItem> lotItems, final int index) {
        // Past the last item, the key set when the lot was created is cleared.
        if (index >= lotItems.size()) {
            AppClass.deleteKey(lotId);
            return;
        }

        LotItemsItem lotItem = lotItems.get(index);
        Call<CreateLotItemResponse> call = apiInterface.addPalletLotItemAPI("Bearer " + access_token, companyID, lotId, lotItem.getTitle(), lotItem.getPrice(), String.valueOf(lotItem.getQuantity()), lotItem.getDescription());

        call.enqueue(new Callback<CreateLotItemResponse>() {
            @Override
            public void onResponse(@NotNull Call<CreateLotItemResponse> call, @NotNull Response<CreateLotItemResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        CreateLotItemResponse response1 = response.body();
                        if (response1 != null) {
                            // The new item's ID is read at position index of the lot's returned
                            // item list, so this relies on the server listing the lot's items in
                            // the order they were posted.
                            int item_number = response1.getData().getLotItems().get(index).getId();
                            int lot_id = response1.getData().getId();
                            List<AllImages> multipartBodyParts = new ArrayList<>();
                            // Drops map images that were deleted from the grid, so deleted
                            // pictures are not uploaded with the item.
                            checkForRemoveImagesInHashmap(lotItem.getTitle());
                            LotItemsItem lotItemsItem = itemsMap.get(lotItem.getTitle());
                            if (lotItemsItem != null && lotItemsItem.getAllImages() != null) {
                                multipartBodyParts = lotItemsItem.getAllImages();
                            }
                            // The next item is started from doOnComplete. An error in any image
                            // upload skips this item's remaining images, and the chain goes on to
                            // the next item.
                            uploadLotItemImages(apiInterfaceRxjava, multipartBodyParts, item_number, lot_id).onErrorComplete().doOnComplete(() -> uploadLotItemRecursive(apiInterface, apiInterfaceRxjava, lotItems, index + 1)).subscribe();
                        }
                    } else {
                        Toast.makeText(requireActivity(), "Something went wrong while uploading Lot Item!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("exception", e.toString());
                }
            }

            @Override
            public void onFailure(@NotNull Call<CreateLotItemResponse> call, @NotNull Throwable t) {
                Toast.makeText(requireActivity(), "Something went wrong while uploading Lot Item!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps only the item's map images that are still in allImagesArray, matched with
     * AllImages.equals, and stores the pruned list back under the same title; an item with no map
     * entry or no images is left alone.
     */
    private void checkForRemoveImagesInHashmap(String lotItemTitle) {
        LotItemsItem lotItemsItem = itemsMap.get(lotItemTitle);
        if (lotItemsItem == null || lotItemsItem.getAllImages() == null) return;

        List<AllImages> allImages = lotItemsItem.getAllImages();
        List<AllImages> updatedList = new ArrayList<>();

        for (AllImages image : allImages) {
            if (allImagesArray.contains(image)) {
                updatedList.add(image);
            }
        }

        lotItemsItem.setAllImages(updatedList);
        itemsMap.put(lotItemTitle, lotItemsItem);
    }

    /**
     * Sends an item's images one after another, each on an io thread and with a three-second delay
     * after each response. Entries whose type is neither uri nor upc produce a locally built
     * response instead of a request. Responses are discarded, since the caller only waits for
     * completion.
     */
    private Completable uploadLotItemImages(final ApiInterface apiInterfaceRxjava, List<AllImages> multipartBodyParts, int item_number, int lot_id) {
        return Observable.fromIterable(multipartBodyParts)
                .concatMap(item -> {
                    if (item.getType().equals("uri")) {
                        File filePath = new File(Uri.parse(item.getImage()).getPath());
                        RequestBody imageFile = RequestBody.create(MediaType.parse("*/*"), filePath);
                        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", filePath.getName(), imageFile);
                        RequestBody imageType = RequestBody.create(MediaType.parse("text/plain"), "file");
                        imagePalletItemImageNumber++;
                        RequestBody imageSerialNo = RequestBody.create(MediaType.parse("text/plain"), item.getImageNumber());
                        return apiInterfaceRxjava.addPalletLotItemImage(lotId, String.valueOf(item_number), "Bearer " + access_token, companyID, imagePart, imageType, imageSerialNo)
                                .delay(3, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io());
                    } else if (item.getType().equals("upc")) {
                        RequestBody upcLink = RequestBody.create(MediaType.parse("text/plain"), item.getImage());
                        RequestBody imageType = RequestBody.create(MediaType.parse("text/plain"), "upc");
                        imagePalletItemImageNumber++;
                        RequestBody imageSerialNo = RequestBody.create(MediaType.parse("text/plain"), item.getImageNumber());
                        return apiInterfaceRxjava.addPalletLotItemUpcImage(lotId, String.valueOf(item_number), "Bearer " + access_token, companyID, upcLink, imageType, imageSerialNo)
                                .delay(3, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io());
                    } else {
                        return Observable.create(emitter -> {
                            emitter.onNext(new CreateImageResponse("fail"));
                            emitter.onComplete();
                        });
                    }
                })
                .doOnError(error -> Log.d("PalletLotFragment", "onResponse: error " + error.getMessage()))
                .ignoreElements();
    }

    @Override
    public void loadImage(File imageFile, ImageView ivImage) {
        Glide.with(requireActivity()).load(imageFile).into(ivImage);
    }

    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {
        imagesUri.addAll(uriList);
        int imageNumber = getImageNum();
        for (Uri imageUri : uriList) {
            if (imageUri.getPath() != null) {
                File file = new File(imageUri.getPath());
                imagesPaths.add(file.getPath());
                imagesFile.add(file);
                AllImages allImages = new AllImages(imageUri.toString(), "uri", "" + imageNumber);
                allImagesArray.add(allImages);
                imageNumber++;
            }
        }
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Next image number: the last grid entry's number plus one, e.g. numbers 0, 1, 2 give 3, and
     * an empty grid gives 0. It reads the last entry, not the largest number.
     */
    private int getImageNum() {
        int image_num = 0;
        if (allImagesArray.size() == 0) {
            image_num = 0;
        } else {
            image_num = Integer.parseInt(allImagesArray.get(allImagesArray.size() - 1).getImageNumber()) + 1;
        }
        return image_num;
    }

    /**
     * Removes the image at position from the grid and from the items in lotItemList, where the
     * first entry with the same image string is dropped from each item. existing entries are also
     * recorded in deleteImages. The copies in itemsMap are pruned later by
     * checkForRemoveImagesInHashmap, before item upload.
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

            String image = allImagesArray.get(position).getImage();
            for (LotItemsItem item : lotItemList) {
                Iterator<AllImages> iterator = item.getAllImages().iterator();
                while (iterator.hasNext()) {
                    AllImages allImages = iterator.next();
                    if (allImages.getImage().equals(image)) {
                        iterator.remove();
                        break; // Exit the loop after removal
                    }
                }
            }

            allImagesArray.remove(position);
            imagesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("exception", e.toString());
        }
    }

    /**
     * Opens the crop screen for the tapped image; the result returns to onActivityResult under
     * CropImage's request code, where editImagePosition says which entry to replace.
     * returnFromCamera keeps the next onResume from reapplying the overlay.
     */
    @Override
    public void editImage(View v, int position) {
        try {
            editImagePosition = position;
            CropImage.activity(Uri.parse(allImagesArray.get(position).getImage()))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(requireActivity(), this);
            returnFromCamera = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("exception", e.toString());
        }
    }

    /**
     * A code longer than three characters starting with LPN in any case goes to the LPN lookup,
     * e.g. lpn12345; other codes longer than three characters go to the UPC lookup. Three
     * characters or fewer just close the dialog.
     */
    private void showUpcDialog() {
        Dialog dialog = new Dialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.upc_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText etupc = dialogView.findViewById(R.id.etupc);
        etupc.requestFocus();
        AppClass.showKeyboard(requireActivity());
        Button buttonContinue = dialogView.findViewById(R.id.conti);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.closeKeyboard(requireActivity());
                if (etupc.getText().toString().isEmpty()) {
                    dialog.dismiss();
                } else {
                    String upc = etupc.getText().toString();
                    if (upc.length() > 3) {
                        if (upc.substring(0, 3).equalsIgnoreCase("LPN")) {
                            getDataFromLPN(etupc.getText().toString());
                        } else {
                            getDataFromUPCapi(etupc.getText().toString());
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Looks the code up on the UPC service, where a 400 means an invalid code. With code OK and at
     * least one match, the first item is used: its highest offer price from
     * AppClass.getHighestUpcPrice becomes the local price, and updateDataInForm fills the form and
     * images.
     */
    private void getDataFromUPCapi(String upc) {
        progressDialog.show();
        ApiInterface service = ApiClient.getApiClient();
        Call<UPCResponse> call = service.getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc);
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NotNull Call<UPCResponse> call, @NotNull Response<UPCResponse> response) {
                progressDialog.dismiss();
                if (response.code() == (400)) {
                    Toast.makeText(context, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                } else {
                    UPCResponse upcResponse = response.body();
                    if (response.isSuccessful()) {
                        if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                            //if upc code Data is available
                            if (upcResponse.getTotal() > 0) {
                                UPCdata upcdata = upcResponse.getItems().get(0);
                                //remove the webp images
                                for (int i = 0; i < upcdata.getImages().size(); i++) {
                                    if (upcdata.getImages().get(i).contains("webp")) {
                                        upcdata.getImages().remove(i);
                                    }
                                }

                                if (upcdata != null) {
                                    double price = 0;
                                    if (upcResponse.getItems() != null && upcResponse.getItems().size() > 0 && upcResponse.getItems().get(0).getOffers() != null) {
                                        price = AppClass.getHighestUpcPrice(upcResponse.getItems().get(0).getOffers());
                                    }
                                    upcdata.setLocalPrice(String.valueOf(price));
                                    updateDataInForm(upcdata);
                                } else {
                                    Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<UPCResponse> call, @NotNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up an LPN record. When it carries an ASIN, the record is handed to getDataFromKeepa,
     * which uses it for pricing and as a fallback; otherwise the form is filled from the record
     * alone. An unauthenticated reply clears the stack down to the login screen.
     */
    private void getDataFromLPN(String lpn) {
        progressDialog.setMessage("Fetching LPN record");
        progressDialog.show();
        ApiInterface service = ApiClient.getApiClient();
        Call<LpnResponse> call = service.getLpnData("Bearer " + access_token, companyID, lpn);
        call.enqueue(new Callback<LpnResponse>() {
            @Override
            public void onResponse(@NotNull Call<LpnResponse> call, @NotNull Response<LpnResponse> response) {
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
                                Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(context, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                ((Activity) context).finish();
                            } else {
                                Toast.makeText(context, lpnResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<LpnResponse> call, @NotNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every caller in this class passes 1. A usable first product fills the form through
     * updateKeepaDataInForm, while an empty product list, an HTTP 400, another status or an
     * exception while reading the products falls back to AppClass.updateLpnInForm with lpnData,
     * which is null for typed or scanned ASINs.
     */
    private void getDataFromKeepa(int fromMethod, String asin, LPN lpnData) {
        progressDialog.setMessage("Fetching Images from Keepa");
        progressDialog.show();
        ApiInterface service = ApiClient.getApiClient();
        Call<Keepa> call1 = null;
        Call<Keepa> call;
        if (fromMethod == 1) {
            call = service.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asin, "30");
        } else if (fromMethod == 2) {
            call = service.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", asin, "30");
        } else {
            call = call1;
        }
        call.enqueue(new Callback<Keepa>() {
            @Override
            public void onResponse(@NotNull Call<Keepa> call, @NotNull Response<Keepa> response) {
                progressDialog.dismiss();
                Keepa keepaResponse = response.body();
                Log.d("PalletLotFragment", "onResponse: " + response.raw());
                if (response.code() == 200) {
                    try {
                        if (keepaResponse.getProducts() != null) {
                            if (keepaResponse.getProducts().get(0) != null) {
                                updateKeepaDataInForm(keepaResponse, lpnData);
                            } else {
                                AppClass.updateLpnInForm(lpnData, et_title, et_description, null, et_quantity);
                            }
                        } else {
                            AppClass.updateLpnInForm(lpnData, et_title, et_description, null, et_quantity);
                            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AppClass.updateLpnInForm(lpnData, et_title, et_description, null, et_quantity);
                        Log.d("keepaResponse", e.toString());
                    }
                } else if (response.code() == (400)) {
                    AppClass.updateLpnInForm(lpnData, et_title, et_description, null, et_quantity);
                    Log.d("PalletLotFragment", "onResponse: " + response.raw());
                    Toast.makeText(context, "Not a valid code.", Toast.LENGTH_SHORT).show();
                } else {
                    AppClass.updateLpnInForm(lpnData, et_title, et_description, null, et_quantity);
                    Toast.makeText(context, getString(R.string.txt_keepa_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<Keepa> call, @NotNull Throwable t) {
                progressDialog.dismiss();
                Log.d("PalletLotFragment", "onFailure: " + t);
                Toast.makeText(context, "Server not responding" + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up an ODC record. Without a UPC, as judged by AppClass.isStringNull, the form is
     * filled from the ODC data alone; with one, getImagesFromUPC fetches UPC data to fill gaps and
     * add images.
     */
    private void getOdcData(String odcNumber) {
        progressDialog.setMessage("Fetching ODC record of " + odcNumber);
        progressDialog.show();
        ApiInterface service = ApiClient.getApiClient();
        Call<OdcResponse> call = service.getOdcData("Bearer " + access_token, odcNumber);
        call.enqueue(new Callback<OdcResponse>() {
            @Override
            public void onResponse(@NotNull Call<OdcResponse> call, @NotNull Response<OdcResponse> response) {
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
                                Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(context, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                ((Activity) context).finish();
                            } else {
                                Toast.makeText(context, odcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<OdcResponse> call, @NotNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Merges the UPC result into the ODC data through updateMissingOdcData and adds up to two
     * non-webp images. When the UPC lookup returns nothing usable, the form falls back to the ODC
     * data alone and a toast says why.
     */
    private void getImagesFromUPC(OdcResponse.Data odcData, String upc) {
        progressDialog.setMessage("Fetching Images from UPC");
        progressDialog.show();
        ApiInterface service = ApiClient.getApiClient();
        Call<UPCResponse> call = service.getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc);
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NotNull Call<UPCResponse> call, @NotNull Response<UPCResponse> response) {
                progressDialog.dismiss();
                UPCResponse upcResponse = response.body();
                if (response.code() == (200)) {
                    if (response.isSuccessful()) {
                        if (upcResponse.getCode() != null) {
                            if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                                if (upcResponse.getTotal() > 0) {
                                    if (odcData != null) {
                                        UPCdata upcdata = upcResponse.getItems().get(0);
                                        updateMissingOdcData(odcData, upcdata);
                                    }
                                    List<String> images = new ArrayList<>();
                                    // webp entries are removed in place and i steps back, so the
                                    // element that slides into the gap is not skipped; the first
                                    // two other images are kept. e.g. a.webp, b.jpg, c.jpg, d.jpg
                                    // keep b.jpg and c.jpg.
                                    for (int i = 0; i < upcResponse.getItems().get(0).getImages().size(); i++) {
                                        if (upcResponse.getItems().get(0).getImages().get(i).contains("webp")) {
                                            upcResponse.getItems().get(0).getImages().remove(i);
                                            i--;
                                        } else {
                                            if (images.size() < 2)
                                                images.add(upcResponse.getItems().get(0).getImages().get(i));
                                        }
                                    }
                                    // Adds the kept URLs as upc-type grid entries numbered after
                                    // the current last entry.
                                    settingUpcImages(images);
                                } else {
                                    if (odcData != null) {
                                        updateOdcDataInForm(odcData);
                                    }
                                    Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (odcData != null) {
                                    updateOdcDataInForm(odcData);
                                }
                                Toast.makeText(context, "" + upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (odcData != null) {
                                updateOdcDataInForm(odcData);
                            }
                            Toast.makeText(context, "" + upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (odcData != null) {
                            updateOdcDataInForm(odcData);
                        }
                        Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == (400)) {
                    if (odcData != null) {
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(context, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                } else {
                    if (odcData != null) {
                        updateOdcDataInForm(odcData);
                    }
                    Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<UPCResponse> call, @NotNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up an SKN record and fills the form from it; success without data, an error status and
     * an unauthenticated reply are reported the same way as in the other lookups.
     */
    private void getSknData(String sknNumber) {
        progressDialog.setMessage("Fetching SKN record of " + sknNumber);
        progressDialog.show();
        ApiInterface service = ApiClient.getApiClient();
        Call<SknResponse> call = service.getSknData("Bearer " + access_token, sknNumber);
        call.enqueue(new Callback<SknResponse>() {
            @Override
            public void onResponse(@NotNull Call<SknResponse> call, @NotNull Response<SknResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    SknResponse sknResponse = response.body();
                    if (sknResponse != null) {
                        if (sknResponse.getStatus().equalsIgnoreCase("success")) {
                            if (sknResponse.getData() != null) {
                                updateSknDataInForm(sknResponse);
                            } else {
                                Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (sknResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(context, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                ((Activity) context).finish();
                            } else {
                                Toast.makeText(context, sknResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<SknResponse> call, @NotNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Implementing data to TextView
    private void updateLpnDataInForm(LPN lpn) {
        // Clears the form, then fills title and description from the record's item description and
        // appends a price to the title: customer cost when present, else unit cost. The optional
        // fields stay empty and the grid is not touched.
        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText("1");

        et_title.setText(lpn.getItem_desc());
        et_description.setText(lpn.getItem_desc());
        if (lpn != null) {
            if (lpn.getCustomer_cost() != null && !lpn.getCustomer_cost().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, lpn.getCustomer_cost());
            } else {
                if (lpn.getUnit_cost() != null && !lpn.getUnit_cost().isEmpty()) {
                    AppClass.updateTitleWithPrice(et_title, lpn.getUnit_cost());
                }
            }
        }
    }

    // Fill the form with UPC lookup data
    private void updateDataInForm(UPCdata upcdata) {
        // Clears the form and, when the last field switch is false, fills title, description,
        // price and the optional fields that are switched on. The first two non-webp images are
        // then added whichever way the text was handled.
        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText("1");
        if (fieldsArray.get(fieldsArray.size() - 1) == false) {
            et_title.setText(upcdata.getTitle());
            et_description.setText(Html.fromHtml(upcdata.getTitle()));
            if (upcdata.getLocalPrice() != null && !upcdata.getLocalPrice().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, upcdata.getLocalPrice());
            }

            if (fieldsArray.get(0)) {
                et_upc.setText(upcdata.getUpc());
            }
            if (fieldsArray.get(1)) {
                et_brand.setText(upcdata.getBrand());
            }
            if (fieldsArray.get(2)) {
                et_model.setText(upcdata.getModel());
            }
            if (fieldsArray.get(3)) {
                et_color.setText(upcdata.getColor());
            }
            if (fieldsArray.get(4)) {
                et_dimension.setText(upcdata.getDimension());
            }
        }
        List<String> images = new ArrayList<>();
        for (int i = 0; i < upcdata.getImages().size(); i++) {
            // Same in-place webp removal as in getImagesFromUPC; it also removes those entries
            // from the record's own image list.
            if (upcdata.getImages().get(i).contains("webp")) {
                upcdata.getImages().remove(i);
                i--;
            } else {
                if (images.size() < 2) {
                    images.add(upcdata.getImages().get(i));
                }
            }
        }
        settingUpcImages(images);
    }

    /**
     * The selling price is parsed after dropping its first character, e.g. $89.99 gives 89.99.
     * Above 75 the title and HTML description get a Retail suffix, e.g. Drill and $120.00 give
     * Drill- Retail:$120.00; otherwise both come from the title. A price that cannot be parsed
     * counts as 0 and takes the short form.
     */
    private void updateOdcDataInForm(OdcResponse.Data data) {
        UPCimages.clear();
        float price = 0;
        try {
            price = Float.parseFloat(data.getSelling_price().substring(1));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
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
        // The quantity comes straight from the record, unlike the other fills, which reset it to
        // 1.
        et_quantity.setText(data.getQuantity());

        if (fieldsArray.get(0)) {
            et_upc.setText(data.getUpc());
        }
        if (fieldsArray.get(1)) {
            et_brand.setText(data.getBrand());
        }
        if (fieldsArray.get(5)) {
            et_location.setText(data.getLocation());
        }
        // Filling from ODC data alone leaves the lot with no images of its own; the items' images
        // stay.
        allImagesArray.retainAll(imagesOfLotItem);
        imagesAdapter.notifyDataSetChanged();
    }

    private void updateSknDataInForm(SknResponse sknResponse) {
        // Only non-empty values overwrite fields, so anything the record lacks keeps what the user
        // typed; UPC, model, dimension and quantity are not touched.
        try {
            if (sknResponse.getData().getTitle() != null && !sknResponse.getData().getTitle().isEmpty())
                et_title.setText(sknResponse.getData().getTitle());
            if (sknResponse.getData().getDescription() != null && !sknResponse.getData().getDescription().isEmpty())
                et_description.setText(sknResponse.getData().getDescription());
            if (sknResponse.getData().getBrand() != null && !sknResponse.getData().getBrand().isEmpty())
                et_brand.setText(sknResponse.getData().getBrand());
            if (sknResponse.getData().getLocation() != null && !sknResponse.getData().getLocation().isEmpty())
                et_location.setText(sknResponse.getData().getLocation());
            if (sknResponse.getData().getColorName() != null && !sknResponse.getData().getColorName().isEmpty())
                et_color.setText(sknResponse.getData().getColorName());
            // The lot's own images are dropped before numbering, so the single image follows the
            // items' images, or gets number 0 when there are none.
            if (sknResponse.getData().getImageUrl() != null && !sknResponse.getData().getImageUrl().isEmpty()) {
                allImagesArray.retainAll(imagesOfLotItem);
                AllImages allImages = new AllImages(sknResponse.getData().getImageUrl(), "upc", "" + getImageNum());
                allImagesArray.add(allImages);
                imagesAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.d("sknData", e.toString());
        }
    }

    /**
     * Combines ODC and UPC data: title, description, UPC and brand prefer the ODC value and fall
     * back to UPC through setData, model, color and dimension come from UPC, and location from
     * ODC. The same rule as updateOdcDataInForm, a price above 75, adds the Retail suffix, and
     * text is only filled when the last switch is false.
     */
    private void updateMissingOdcData(OdcResponse.Data data, UPCdata upcdata) {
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
        } catch (Exception ignored) {
        }

        if (fieldsArray.get(fieldsArray.size() - 1) == false) {
            if (price > 75) {
                et_title.setText(setData(data.getTitle(), upcdata.getTitle()) + "- Retail:" + data.getSelling_price());
                et_description.setText(Html.fromHtml(setData(data.getDescription(), upcdata.getDescription())) + "- Retail:" + data.getSelling_price());
            } else {
                et_title.setText(setData(data.getTitle(), upcdata.getTitle()));
                et_description.setText(Html.fromHtml(setData(data.getDescription(), upcdata.getDescription())));
            }
            if (fieldsArray.get(0))
                et_upc.setText(setData(data.getUpc(), upcdata.getUpc()));
            if (fieldsArray.get(1))
                et_brand.setText(setData(data.getBrand(), upcdata.getBrand()));
            if (fieldsArray.get(2))
                et_model.setText(upcdata.getModel());
            if (fieldsArray.get(3))
                et_color.setText(upcdata.getColor());
            if (fieldsArray.get(4))
                et_dimension.setText(upcdata.getDimension());
            if (fieldsArray.get(5))
                et_location.setText(data.getLocation());
        }
    }

    /**
     * Returns primary when it is non-empty, else fallback when it is non-empty, else an empty
     * string; e.g. a null primary with fallback Hammer gives Hammer.
     */
    private String setData(String primary, String fallback) {
        String value = "";
        if (primary != null && !primary.equals("")) {
            value = primary;
        } else if (fallback != null && !fallback.equals("")) {
            value = fallback;
        }
        return value;
    }

    /**
     * Records each existing-type grid entry in deleteImages without removing it from the grid,
     * then appends the given URLs as upc-type entries numbered after the last entry; e.g. last
     * number 3 and two URLs give 4 and 5. Null or empty input adds nothing.
     */
    private void settingUpcImages(List<String> images) {
        for (AllImages allimageUrl : allImagesArray) {
            if (allimageUrl.getType().equalsIgnoreCase("existing")) {

                JsonObject obj = new JsonObject();
                obj.addProperty("image_id", allimageUrl.getImage_id());
                obj.addProperty("image", allimageUrl.getImage());
                obj.addProperty("serial_no", allimageUrl.getImageNumber());
                deleteImages.add(obj);
            }
        }
        int image_number = getImageNum();
        if (images != null && images.size() > 0) {
            for (String image : images) {
                AllImages allImages = new AllImages(image, "upc", "" + image_number);
                allImagesArray.add(allImages);
                image_number++;
            }
            imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the form and, when the last switch is false, fills it from the first product. The
     * price added to the title comes from AppClass.getKeepaPrice when an LPN record came along,
     * otherwise from the product's MSRP when present; dimension shows height x width.
     */
    private void updateKeepaDataInForm(Keepa keepaResponse, LPN lpnData) {
        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_quantity.setText("1");

        if (fieldsArray.get(fieldsArray.size() - 1) == false) {
            et_title.setText(keepaResponse.getProducts().get(0).getTitle());
            et_description.setText(keepaResponse.getProducts().get(0).getTitle());
            if (lpnData != null) {
                String price = AppClass.getKeepaPrice(keepaResponse.getProducts(), lpnData);
                AppClass.updateTitleWithPrice(et_title, price);
            } else {
                if (keepaResponse.getProducts().get(0).getMsrp() != null && !keepaResponse.getProducts().get(0).getMsrp().isEmpty()) {
                    AppClass.updateTitleWithPrice(et_title, keepaResponse.getProducts().get(0).getMsrp());
                }
            }

            if (fieldsArray.get(1)) {
                et_brand.setText(keepaResponse.getProducts().get(0).getBrand());
            }
            if (fieldsArray.get(2)) {
                et_model.setText(keepaResponse.getProducts().get(0).getModel());
            }
            if (fieldsArray.get(3)) {
                et_color.setText(keepaResponse.getProducts().get(0).getColor());
            }
            if (fieldsArray.get(4)) {
                et_dimension.setText(keepaResponse.getProducts().get(0).getItemHeight() + " x " + keepaResponse.getProducts().get(0).getItemWidth());
            }
        }
        //Adding Images in an array from keepa
        if (keepaResponse.getProducts().get(0).getImagesCSV() != null) {
            // Image names arrive as one comma-separated string, and at most the first two are
            // prefixed with the image base URL; e.g. a.jpg,b.jpg,c.jpg yields two URLs and a
            // single name yields one.
            ArrayList<String> images = new ArrayList<>(Arrays.asList(keepaResponse.getProducts().get(0).getImagesCSV().split(",")));
            List<String> extractedImages = new ArrayList<>();
            if (images.size() > 2) {
                for (int i = 0; i < 2; i++) {
                    extractedImages.add(ApiClient.getKeepaImageUrl() + images.get(i));
                }
            } else {
                for (int i = 0; i < images.size(); i++) {
                    extractedImages.add(ApiClient.getKeepaImageUrl() + images.get(i));
                }
            }
            settingUpcImages(extractedImages);
        }
    }

    @Override
    public void onItemEditClicked(int position, LotItemsItem item) {
        // Reorders the grid and copies it into AppClass.masterAllImages before the edit screen
        // opens. The title is remembered because the edit result looks the item up by its old
        // title.
        updateMasterList();
        previousLotItemTitle = item.getTitle();
        Intent intent = new Intent(requireActivity(), EditPalletLotItemActivity.class);
        intent.putExtra("lotItemObject", item);
        startActivityForResult(intent, GET_DATA_FROM_EDIT_LOT_ITEM);
    }

    @Override
    public void onItemDeleteClicked(int position, LotItemsItem item) {
        // Images are removed first because they are found in itemsMap by the item's title. The
        // position is the adapter's, which matches lotItemList since the adapter shows that same
        // list and it is sorted in place.
        removeItemImages(item.getTitle());
        lotItemList.remove(position);
        updateLotItemTotalCount();
        AppClass.getSortedItems(lotItemList);
        palletLotItemAdapter.notifyDataSetChanged();
    }

    public void updateMasterList() {
        // Puts the grid into upload order first, so the master copy matches what addLot would
        // send.
        setOrderOfImages();
        if (allImagesArray != null) {
            AppClass.masterAllImages.clear();
            AppClass.masterAllImages.addAll(allImagesArray);
        }
    }

    /**
     * Unlike setItemList, the Items label here counts list entries, not quantities, while the
     * quantity text again counts 0 as 1; e.g. quantities 0 and 3 give Items (2) and 4. An empty
     * list clears both texts and hides the summary.
     */
    private void updateLotItemTotalCount() {
        try {
            if (lotItemList != null && lotItemList.size() > 0) {
                item_total_container.setVisibility(View.VISIBLE);
                total_item_count.setText("Items (" + lotItemList.size() + ")");
                DecimalFormat df = new DecimalFormat("#.##");
                int totalItemQuantity = 0;
                for (int i = 0; i < lotItemList.size(); i++) {
                    double item_price = 0.0;
                    if (lotItemList.get(i).getPrice() != null && !lotItemList.get(i).getPrice().isEmpty()) {
                        item_price = Double.parseDouble(lotItemList.get(i).getPrice());
                    }
                    if (lotItemList.get(i).getQuantity() == 0) {
                        totalItemQuantity += 1;
                    } else if (lotItemList.get(i).getQuantity() > 0) {
                        totalItemQuantity += lotItemList.get(i).getQuantity();
                    }
                }
                if (totalItemQuantity > 0) {
                    total_item_qty.setText(String.valueOf(totalItemQuantity));
                }
                setTotalPriceSum(lotItemList);
            } else {
                total_item_count.setText("Items (0)");
                total_item_qty.setText("");
                item_total_container.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }
    }

    /**
     * Removes from the grid every entry contained in the item's map images, then stores in the map
     * only the images no longer in the grid. imagesOfLotItem keeps its entries.
     */
    private void removeItemImages(String title) {
        LotItemsItem lotItemsItemHashMap = itemsMap.get(title);
        if (lotItemsItemHashMap != null && lotItemsItemHashMap.getAllImages() != null) {
            List<AllImages> imagesFromHashMap = lotItemsItemHashMap.getAllImages();

            // Iterate through allImagesArray to identify images to be removed.
            Iterator<AllImages> iterator = allImagesArray.iterator();
            while (iterator.hasNext()) {
                if (imagesFromHashMap.contains(iterator.next())) {
                    iterator.remove();
                }
            }

            // Recreate the imagesFromHashMap list to contain images not in allImagesArray.
            List<AllImages> updatedHashMapImages = new ArrayList<>();
            for (AllImages image : imagesFromHashMap) {
                if (!allImagesArray.contains(image)) {
                    updatedHashMapImages.add(image);
                }
            }

            // Update the hashmap with the new image list.
            lotItemsItemHashMap.setAllImages(updatedHashMapImages);
            itemsMap.put(title, lotItemsItemHashMap);
        }

        AppClass.getSortedItems(lotItemList);
        palletLotItemAdapter.notifyDataSetChanged();
        imagesAdapter.notifyDataSetChanged();
    }


    /**
     * Reorders in place so the adapter keeps the same list object.
     */
    private void setOrderOfImages() {
        if (allImagesArray != null) {
            List<AllImages> images = AppClass.getReorderedImages(allImagesArray);
            allImagesArray.clear();
            allImagesArray.addAll(images);
        }
    }

    @Override
    public Boolean isEditing() {
        // Any added item counts as unsaved work, on top of what the base class detects.
        if (super.isEditing() || lotItemList.size() > 0) {
            return true;
        }
        return false;
    }
}
