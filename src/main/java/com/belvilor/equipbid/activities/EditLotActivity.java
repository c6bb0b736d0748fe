/*
 * Edits a lot passed in through the intent: fills a form from it, lets the user change fields,
 * category, additional details and an ordered image grid, and saves to the server. Scanned or
 * typed code lookups (UPC, LPN, ODC, ASIN, SKN) overwrite form fields and add or replace grid
 * images. allImagesArray backs the grid; its entries are tagged "existing" (on the server), "uri"
 * (local file) or "upc" (remote URL), and saving uses those tags to choose what to reorder, delete
 * and upload. A save sends the lot fields, then a reorder and delete request when needed, then
 * each new image in turn, and finishes on success.
 */
package com.belvilor.equipbid.activities;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.adapters.AdditionalDetailsAdapter;
import com.belvilor.equipbid.adapters.ImagesAdapter;
import com.belvilor.equipbid.clicklisteners.DeleteImageClickListner;
import com.belvilor.equipbid.clicklisteners.RecyclerClickListener;
import com.belvilor.equipbid.database.AdditionalDetailsDAO;
import com.belvilor.equipbid.database.CategoriesDAO;
import com.belvilor.equipbid.database.TagsDAO;
import com.belvilor.equipbid.listeners.ImagesItemTouchHelperCallback;
import com.belvilor.equipbid.models.AdditionalDetail;
import com.belvilor.equipbid.models.AdditionalDetailsResponse;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.AuctionOptions;
import com.belvilor.equipbid.models.AuctionOptionsResponse;
import com.belvilor.equipbid.models.Category;
import com.belvilor.equipbid.models.CategoryResponse;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.Lot;
import com.belvilor.equipbid.models.LotImages;
import com.belvilor.equipbid.models.LotResponse;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.Tag;
import com.belvilor.equipbid.models.TagsResponse;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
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
 * Serves as its own callback target in three roles: BSImagePicker hands multi-selected images to
 * onMultiImageSelected and asks loadImage to draw thumbnails, and the image grid adapter calls
 * deleteImage and editImage when the user removes or crops an image.
 */
public class EditLotActivity extends AppCompatActivity implements BSImagePicker.OnMultiImageSelectedListener, DeleteImageClickListner, BSImagePicker.ImageLoaderDelegate {
    private static final String TAG = "EditLotActivity";

    TextInputLayout til_title, til_description, til_brand, til_model, til_color, til_dimension,
            til_condition, til_location, til_upc;
    EditText et_upc, et_title, et_description, et_brand, et_model, et_color, et_dimension, et_condition, et_location,
            et_startPrice, et_reservePrice, et_quantity, et_seller_id;
    CustomSearchableSpinner sp_category;
    RadioGroup rg_taxable;
    RadioButton rb_yes, rb_no;
    FloatingActionButton btn_scan, btnCode;
    FloatingActionButton btn_camera, btn_gallery;
    RecyclerView recyclerview, imagesRecyclerview;
    AdditionalDetailsAdapter adapter;
    LinearLayoutManager layoutManager;
    GridLayoutManager imageLayoutManager;
    Lot lot;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * access_token is sent as a Bearer header on every server call and is read from the
     * "loginPreference" store in onCreate. tax holds the text of the checked taxable radio button
     * and stays null until a button is checked; the done button refuses to save while it is null.
     */
    String access_token, tax = null, sellerId = null;
    String companyID;
    ProgressDialog progressDialog;
    LinearLayout textDataLayout, additonalDetailsLayout;
    /**
     * Index in allImagesArray of the image sent to the cropper. editImage sets it and the crop
     * branch of onActivityResult reads it, so it stays -1 until the first edit starts.
     */
    int editImagePosition = -1;
    /**
     * Set to 1 when the auction options report picture-only, otherwise 0. It is passed into
     * lotToJson on save.
     */
    int picture_only = 0;
    FloatingActionMenu menu_add;
    /**
     * Stays null until getAuctionOptionsFields succeeds. The fill methods check it before writing
     * optional fields, so a lookup that finishes first leaves those fields unfilled.
     */
    AuctionOptions auctionOptions = null;
    Button btn_done;
    ImageView copyIcon, detailIcon;
    List<Tag> tagList = new ArrayList<>();
    List<Category> categoryList = new ArrayList<>();
    List<AdditionalDetail> additionalDetailList = new ArrayList<>();
    List<String> categoriesName = new ArrayList<>();
    List<Integer> categoriesID = new ArrayList<>();
    List<Integer> additionalDetailsID = new ArrayList<>();
    /**
     * Server images the user removed or replaced by a crop, each stored as an object with
     * image_id, image and image_number. The save path sends this array with the reorder request
     * and replaces it with an empty array once the uploads succeed.
     */
    JsonArray deleteImages = new JsonArray();
    /**
     * Backing list of the image grid and the only list the save path reads. The order of entries
     * is the grid order, and each entry carries an image number stored as text that getImageNum
     * continues from.
     */
    private ArrayList<AllImages> allImagesArray = new ArrayList<>();
    /**
     * Rebuilt from scratch at the start of each save in CallAddLotsAPI.doInBackground.
     */
    private List<MultipartBody.Part> multiPartImages;
    /**
     * Image URLs from the latest UPC or product lookup. Each lookup clears it before adding, so it
     * never mixes results from two lookups.
     */
    List<String> UPCimages = new ArrayList<>();
    List<RequestBody> UPCimagesRB = new ArrayList<>();
    /**
     * imagesFile, imagesUri and imagesPaths grow together as pictures come back from the camera or
     * the photo picker. The photo picker callback uses the size of imagesUri before adding to find
     * which entries are new.
     */
    private ArrayList<File> imagesFile = new ArrayList<>();
    private ArrayList<Uri> imagesUri = new ArrayList<>();
    private ArrayList<String> imagesPaths = new ArrayList<>();
    /**
     * existingImages and imagesOrder are filled by CallAddLotsAPI.doInBackground. imagesOrder
     * receives one marker per handled entry: "file", "upc" or "existing_image".
     */
    List<RequestBody> existingImages = new ArrayList<>();
    List<RequestBody> imagesOrder = new ArrayList<>();
    private String current = "";
    /**
     * Number of MediaStore images counted just before the camera opens. getImagesFromCamera treats
     * only rows beyond this count as new photos.
     */
    private int image_count_before = 0;
    /**
     * The request codes are distinct so onActivityResult can tell which launched screen returned.
     * Each branch there tests one of them.
     */
    private final int CAPTURE_IMAGES_FROM_CAMERA = 100;
    private final int GET_IMAGES_FROM_GALLERY = 200;
    private final int GET_DATA_FROM_BARCODE_SCAN = 300;
    private final int GET_DATA_FROM_ODCCODE_SCAN = 400;
    private final int GET_DATA_FROM_ASINCODE_SCAN = 500;
    private final int GET_DATA_FROM_SKNCODE_SCAN = 600;
    private final int GET_IMAGES_FROM_CAMERAX = 700;
    /**
     * Becomes true when the spinner shows the "Select Category" placeholder. On save it makes the
     * category list go out empty, and it is reset afterwards.
     */
    private Boolean noCategorySelectFlag = false;
    /**
     * startPrice, reservePrice, quantity and taxable are copied from the form by
     * settingNumberedValues just before a save.
     */
    float startPrice, reservePrice;
    Integer quantity, taxable;
    /**
     * The text values are copied from the form by settingStringValues, and an empty field becomes
     * null.
     */
    String title, description, upc, model, brand, color, dimension, condition, location;
    float msrp;
    private Uri cameraImageUri;
    ImagesAdapter imagesAdapter;
    /**
     * Shared helper for the Android 13 check and for turning a picked or captured Uri into a file
     * path.
     */
    private final MediaPicker mediaPicker = new MediaPicker();
    /**
     * Registered in initViews, during onCreate, because result launchers must be registered before
     * the activity is started.
     */
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    /**
     * Registered as a field initializer, so the registration happens before onCreate and meets the
     * rule that launchers exist before the activity starts.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), result -> {
        try {
            // Resolves the captured picture from cameraImageUri. Whether anything is added depends
            // only on getImagePath returning a file.
            File imagePath = mediaPicker.getImagePath(this, cameraImageUri);
            if (imagePath != null) {
                // The number is taken before the new entry is appended, so it continues from the
                // current last entry. Example: if the last grid image is numbered 4, this photo
                // becomes 5.
                int imageNum = getImageNum();
                Uri uri = Uri.fromFile(imagePath);
                imagesUri.add(uri);
                imagesFile.add(imagePath);
                imagesPaths.add(imagePath.getPath());
                // The "uri" type makes the save path compress this file and upload it as a new
                // image.
                AllImages allImages = new AllImages(uri.toString(), "uri", "" + imageNum);
                allImagesArray.add(allImages);
                imagesAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A failure is recorded to Crashlytics and logged, and the user sees nothing.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("exception", e.toString());
        }
    });
    /**
     * Assigned in initViews after the adapter is built. The adapter's drag-start lambda reads it
     * only when a drag begins, by which time it is set.
     */
    ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_lot);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //Setting for back button
        Fresco.initialize(this);

        // The lot is required; almost every method below dereferences it, starting with initViews.
        lot = (Lot) getIntent().getSerializableExtra("lot_object");
        // initViews must come first: it opens the preferences that the token reads below rely on,
        // and it builds the progress dialog that later calls show.
        initViews();
        // Listeners are attached before updateUIFields, so checking a taxable radio button there
        // fires the group listener and fills tax from the button text.
        initListeners();

        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);

        // All three lists are still empty at this point in onCreate, so this block runs on each
        // creation and picks either server or local data.
        if (tagList.size() == 0 || categoryList.size() == 0 || additionalDetailList.size() == 0) {
            if (AppClass.isOnline(EditLotActivity.this)) {
                // Each task only enqueues its request. The lists, spinner and details layout are
                // filled later in the Retrofit callbacks.
                new GetTagsFromAPI().execute();
                new GetCategoriesFromAPI().execute();
                new GetAdditionalDetailsFromAPI().execute();
            } else {
                // Offline, the copies that earlier online loads wrote to the local database are
                // used instead. Each DAO is closed right after reading.
                TagsDAO tagsDAO = new TagsDAO(EditLotActivity.this);
                List<Tag> allRecords = tagsDAO.getAllRecords();
                tagList.addAll(allRecords);
                tagsDAO.close();

                CategoriesDAO categoriesDAO = new CategoriesDAO(EditLotActivity.this);
                List<Category> allCategoriesRecords = categoriesDAO.getAllRecords();
                categoryList.addAll(allCategoriesRecords);
                categoriesDAO.close();
                // setCategorySpinner selects the lot's category, so categoryList must be filled
                // first.
                setCategorySpinner();

                AdditionalDetailsDAO additionalDetailsDAO = new AdditionalDetailsDAO(EditLotActivity.this);
                List<AdditionalDetail> allAdditionalDetailsRecords = additionalDetailsDAO.getAllRecords();
                additionalDetailList.addAll(allAdditionalDetailsRecords);
                additionalDetailsDAO.close();
                setAdditionalDetailsLayout();
            }
        }

        // The auction id is sent to fetch field options, which decide the fields that are shown
        // and filled.
        getAuctionOptionsFields();
        // Fills the form from the lot. updateUIFields runs after the option request is sent but
        // usually before its answer arrives.
        updateUIFields();
    }

    /**
     * Loads the auction's field options. Until the call succeeds, auctionOptions stays null.
     * updateMissingOdcData and updateOdcDataInForm then leave the optional fields unfilled.
     */
    private void getAuctionOptionsFields() {
        // Shows the shared progress dialog. Each callback branch dismisses it first, and the
        // success path then applies the options.
        progressDialog.show();

        // The auction id is stored as text on the lot and is parsed to an Integer here; text that
        // is not a number throws NumberFormatException.
        ApiClient.getApiClient().
                getAuctionOptions("Bearer " + access_token, Integer.valueOf(lot.getAuction_id())).
                enqueue(new Callback<AuctionOptionsResponse>() {
                    @Override
                    public void onResponse(Call<AuctionOptionsResponse> call, Response<AuctionOptionsResponse> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.isSuccessful()) {
                            AuctionOptionsResponse auctionOptionsResponse = response.body();
                            if (auctionOptionsResponse != null) {
                                if (auctionOptionsResponse.getStatus().equalsIgnoreCase("success")) {
                                    if (auctionOptionsResponse.getData() != null) {
                                        auctionOptions = auctionOptionsResponse.getData();
                                        showSelectedfields(auctionOptions);
                                    } else {
                                        Toast.makeText(EditLotActivity.this, auctionOptionsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (auctionOptionsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(EditLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(EditLotActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(EditLotActivity.this, auctionOptionsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(EditLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(EditLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<AuctionOptionsResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(EditLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each option flag equal to "1", compared ignoring case, shows its field, any other non-null
     * value hides it, and null leaves it as the layout set it. A picture_only of "1" hides the
     * whole text block and skips the per-field flags. Any other non-null value sets picture_only
     * to 0 and applies the flags, and a null picture_only applies the flags but leaves the field's
     * current value.
     */
    private void showSelectedfields(AuctionOptions auctionOptions) {
        if (auctionOptions.getPicture_only() != null) {
            if (auctionOptions.getPicture_only().equalsIgnoreCase("1")) {
                // Hiding textDataLayout hides every text field at once, so the individual fields
                // need no change.
                textDataLayout.setVisibility(View.GONE);
                picture_only = 1;
            } else {
                picture_only = 0;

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
        } else {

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
    }

    /**
     * Copies the lot into the form. Null values leave the field as the layout set it, and nothing
     * here clears a field.
     */
    private void updateUIFields() {
        if (lot.getUpc() != null)
            et_upc.setText(lot.getUpc());
        if (lot.getTitle() != null)
            et_title.setText(lot.getTitle());
        if (lot.getDescription() != null)
            et_description.setText(lot.getDescription());
        if (lot.getStart_price() != null)
            et_startPrice.setText(lot.getStart_price());
        if (lot.getReserve_price() != null)
            et_reservePrice.setText(lot.getReserve_price());
        if (lot.getProduct_specification() != null) {

            if (lot.getProduct_specification().getBrand() != null)
                et_brand.setText(lot.getProduct_specification().getBrand());
            if (lot.getProduct_specification().getModel() != null)
                et_model.setText(lot.getProduct_specification().getModel());
            if (lot.getProduct_specification().getColor() != null)
                et_color.setText(lot.getProduct_specification().getColor());
            if (lot.getProduct_specification().getDimension() != null)
                et_dimension.setText(lot.getProduct_specification().getDimension());
            if (lot.getProduct_specification().getCondition() != null)
                et_condition.setText(lot.getProduct_specification().getCondition());
            if (lot.getProduct_specification().getLocation() != null)
                et_location.setText(lot.getProduct_specification().getLocation());
        }
        if (lot.getQuantity() != null) {
            // Quantity and prices are kept as text on the lot and are set straight into the
            // fields.
            et_quantity.setText(lot.getQuantity());
        }
        if (lot.getSellerId() != null) {
            et_seller_id.setText(lot.getSellerId());
        } else {
            // Without a seller id on the lot, the seller id saved in preferences is used, or
            // Constants.NULL when that key is absent.
            et_seller_id.setText(sharedPreferences.getString("seller_id", Constants.NULL));
        }
        // A tax of "0" checks No and any other value checks Yes. Checking a button fires the group
        // listener, so tax ends up holding that button's text. getTax must be non-null here.
        if (lot.getTax().equalsIgnoreCase("0")) {
            rb_no.setChecked(true);
            rb_yes.setChecked(false);
        } else {
            rb_no.setChecked(false);
            rb_yes.setChecked(true);
        }
        // Seeds the selected detail ids from the lot, so details the lot already has stay selected
        // if the user changes nothing.
        for (int i = 0; i < lot.getAdditional_details().size(); i++)
            additionalDetailsID.add(Integer.valueOf(lot.getAdditional_details().get(i).getId()));
    }

    private void initViews() {
        // Preferences are opened here rather than in onCreate because onCreate reads the token
        // right after this call.
        sharedPreferences = getSharedPreferences("loginPreference", 0);
        editor = sharedPreferences.edit();

        // One dialog is shared by every request in this activity. It cannot be cancelled by the
        // user, so each request path must dismiss it itself.
        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        //View mapping
        copyIcon = findViewById(R.id.copyIcon);
        detailIcon = findViewById(R.id.detailIcon);
        textDataLayout = findViewById(R.id.textDataLayout);

        til_upc = findViewById(R.id.til_upc);
        til_title = findViewById(R.id.til_title);
        til_description = findViewById(R.id.til_description);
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

        sp_category = findViewById(R.id.sp_category);

        btn_done = findViewById(R.id.btn_done);

        menu_add = findViewById(R.id.menu_add);
        btn_scan = findViewById(R.id.btn_scan);
        btnCode = findViewById(R.id.btnCode);

        btn_camera = findViewById(R.id.btn_camera);
        btn_gallery = findViewById(R.id.btn_gallery);

        additonalDetailsLayout = findViewById(R.id.additonalDetailsLayout);

        //Set layout manager of RecyclerView
        layoutManager = new LinearLayoutManager(this);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(layoutManager);

        imagesRecyclerview = findViewById(R.id.imagesRecyclerview);
        // The images show in a vertical grid of three columns.
        imageLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        imagesRecyclerview.setLayoutManager(imageLayoutManager);
        // The activity is passed as the delete and edit listener. The lambda starts a drag through
        // mItemTouchHelper, which is created two lines later and exists before any drag can begin.
        imagesAdapter = new ImagesAdapter(this, allImagesArray, this, holder -> mItemTouchHelper.startDrag(holder));
        // The touch helper callback wraps the adapter and drives drag reordering of grid items.
        ImagesItemTouchHelperCallback callback = new ImagesItemTouchHelperCallback(imagesAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(imagesRecyclerview);
        imagesRecyclerview.setAdapter(imagesAdapter);
        imagesRecyclerview.setAdapter(imagesAdapter);

        // Images already stored with the lot enter the grid as "existing", with their server id
        // and image number, so the save path can tell them apart from new ones.
        if (lot.getImages() != null) {
            for (int i = 0; i < lot.getImages().size(); i++) {
                AllImages allImages = new AllImages(lot.getImages().get(i).getUrl(),
                        "existing", lot.getImages().get(i).getImage_number(), lot.getImages().get(i).getId());
                allImagesArray.add(allImages);
                Log.d(TAG, "initViews: " + lot.getImages().get(i).getUrl());
            }
            imagesAdapter.notifyDataSetChanged();
        }
        // Registering here, inside onCreate, is still early enough for a result launcher.
        galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
    }

    /**
     * Builds the launcher for the system photo picker on Android 13 and later. Picked images get
     * real file paths and are appended to the grid as "uri" entries with consecutive numbers.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            try {
                                String currentPhotoPath;
                                // Records where this pick starts in imagesUri, so only the files
                                // added by this result are turned into grid entries.
                                int startIndex = imagesUri.size();
                                // A multi-image pick arrives as ClipData and a single pick as
                                // getData, and both paths add to the same three lists.
                                if (data.getClipData() != null) {
                                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                        currentPhotoPath = MediaPicker.getRealPathFromURI(data.getClipData().getItemAt(i).getUri(), EditLotActivity.this);
                                        File tempFile = new File(currentPhotoPath);
                                        imagesFile.add(tempFile);
                                        imagesUri.add(Uri.fromFile(tempFile));
                                    }
                                } else if (data.getData() != null) {
                                    currentPhotoPath = MediaPicker.getRealPathFromURI(data.getData(), EditLotActivity.this);
                                    File tempFile = new File(currentPhotoPath);
                                    imagesFile.add(tempFile);
                                    imagesUri.add(Uri.fromFile(tempFile));
                                }
                                // Numbers continue from the grid's last entry. Example: last
                                // number 3 and two picked images give 4 and 5.
                                int imageNum = getImageNum();
                                // subList views only the URIs this pick appended. Each gets its
                                // path recorded and a "uri" grid entry.
                                for (Uri uri : imagesUri.subList(startIndex, imagesUri.size())) {
                                    File file = new File(uri.getPath());
                                    imagesPaths.add(file.getPath());

                                    AllImages allImages = new AllImages(uri.toString(), "uri", "" + imageNum);

                                    allImagesArray.add(allImages);
                                    imageNum++;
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

    /**
     * Wires every button, the spinner and the radio group. onCreate calls this before
     * updateUIFields so the radio listener is in place when the lot's tax value is applied.
     */
    private void initListeners() {
        copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the title text into the description field, replacing what was there.
                et_description.setText(et_title.getText().toString());
            }
        });

        detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a larger dialog editing a copy of the description. The form field changes
                // only when the dialog's done button is pressed.
                Dialog dialog = new Dialog(EditLotActivity.this);
                LayoutInflater inflater = (LayoutInflater) EditLotActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.description_dialog, null);
                dialog.setContentView(view);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextInputLayout til_description2 = view.findViewById(R.id.til_description2);
                EditText et_description2 = view.findViewById(R.id.et_description2);
                et_description2.setText(et_description.getText().toString());
                Button btn_done = view.findViewById(R.id.btn_done2);
                btn_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_description.setText(et_description2.getText().toString());
                        dialog.dismiss();
                    }
                });
            }
        });

        // Maps the selected spinner label back to a category id by comparing names with
        // categoryList.
        sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("sp_category", sp_category.getItemAtPosition(position).toString());
                // Checks every category. A name match replaces categoriesID with that single id
                // and clears the flag, while the placeholder sets the flag. With an empty
                // categoryList the loop body never runs and nothing changes.
                for (int i = 0; i < categoryList.size(); i++) {
                    if (categoryList.get(i).getName().equals(sp_category.getItemAtPosition(position).toString())) {
                        // A new list holds exactly one id, so earlier selections never accumulate.
                        categoriesID = new ArrayList<>();
                        categoriesID.add(0, Integer.valueOf(categoryList.get(i).getId()));
                        noCategorySelectFlag = false;
                    } else if (sp_category.getItemAtPosition(position).toString().equals("Select Category")) {
                        noCategorySelectFlag = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the checked button's text, so tax holds "Yes" or "No" as the buttons show them,
        // and settingNumberedValues compares against "Yes".
        rg_taxable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn_checked = findViewById(checkedId);
                tax = (String) btn_checked.getText();
            }
        });

        // Lets the user pick which code to scan and opens the matching scanner screen. Its result
        // returns to onActivityResult under that code's request code.
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_add.close(true);
                // The choice is dispatched by comparing label strings, so a changed label must
                // also be changed in each comparison below.
                String[] codeType = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
                AlertDialog.Builder builder = new AlertDialog.Builder(EditLotActivity.this);
                builder.setTitle("Select type of code you want to scan");
                builder.setItems(codeType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the user clicked on codeType[which]
                        if ("UPC or LPN Code".equals(codeType[which])) {
                            // On Android 13 and later only camera permission is checked, through
                            // AppClass.
                            if (mediaPicker.isAndroid13orHigher()) {
                                if (AppClass.checkCameraPermission(v, EditLotActivity.this)) {
                                    Intent intent = new Intent(EditLotActivity.this, BarCodeScannerActivity.class);
                                    intent.putExtra("upcNumber", "upcNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                                }
                            } else {
                                //If permission is already granted
                                if (ContextCompat.checkSelfPermission(EditLotActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(EditLotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    Intent intent = new Intent(EditLotActivity.this, BarCodeScannerActivity.class);
                                    intent.putExtra("upcNumber", "upcNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_BARCODE_SCAN);
                                }
                                //If permission is not granted
                                else if (ActivityCompat.shouldShowRequestPermissionRationale(EditLotActivity.this, Manifest.permission.CAMERA)) {
                                    //Permission has been denied before
                                    //Asking for permission
                                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                                } else if (ActivityCompat.shouldShowRequestPermissionRationale(EditLotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);

                                } else {
                                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                                    //Showing a snackbar with grant access button to open settings
                                    Snackbar snackbar = Snackbar.make(v, "Please grant access to your Camera & Gallery", Snackbar.LENGTH_INDEFINITE).setAction("Grant Access", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //Opening settings
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", EditLotActivity.this.getPackageName(), null);
                                            intent.setData(uri);
                                            EditLotActivity.this.startActivity(intent);
                                        }
                                    });
                                    snackbar.show();
                                }
                            }
                        } else if ("ODC Code".equals(codeType[which])) {

                            if (mediaPicker.isAndroid13orHigher()) {
                                if (AppClass.checkCameraPermission(v, EditLotActivity.this)) {
                                    // ODC, ASIN and SKN scans all use OdcScannerActivity. The
                                    // extra put on the intent marks the code type, and the request
                                    // code decides how the result is handled.
                                    Intent intent = new Intent(EditLotActivity.this, OdcScannerActivity.class);
                                    intent.putExtra("odcNumber", "odcNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                                }
                            } else {
                                //If permission is already granted
                                if (ContextCompat.checkSelfPermission(EditLotActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(EditLotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    Intent intent = new Intent(EditLotActivity.this, OdcScannerActivity.class);
                                    intent.putExtra("odcNumber", "odcNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_ODCCODE_SCAN);
                                }
                                //If permission is not granted
                                else if (ActivityCompat.shouldShowRequestPermissionRationale(EditLotActivity.this, Manifest.permission.CAMERA)) {
                                    //Permission has been denied before
                                    //Asking for permission
                                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                                } else if (ActivityCompat.shouldShowRequestPermissionRationale(EditLotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);

                                } else {
                                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                                    //Showing a snackbar with grant access button to open settings
                                    Snackbar snackbar = Snackbar.make(v, "Please grant access to your Camera & Gallery", Snackbar.LENGTH_INDEFINITE).setAction("Grant Access", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //Opening settings
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", EditLotActivity.this.getPackageName(), null);
                                            intent.setData(uri);
                                            EditLotActivity.this.startActivity(intent);
                                        }
                                    });
                                    snackbar.show();
                                }
                            }

                        } else if ("ASIN Code".equals(codeType[which])) {

                            if (mediaPicker.isAndroid13orHigher()) {
                                if (AppClass.checkCameraPermission(v, EditLotActivity.this)) {
                                    // The ASIN scanner is started from the application context.
                                    // Its result still returns here through
                                    // startActivityForResult.
                                    Intent intent = new Intent(getApplicationContext(), OdcScannerActivity.class);
                                    intent.putExtra("asinNumber", "asinNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                                }
                            } else {
                                //If permission is already granted
                                if (ContextCompat.checkSelfPermission(EditLotActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(EditLotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    Intent intent = new Intent(getApplicationContext(), OdcScannerActivity.class);
                                    intent.putExtra("asinNumber", "asinNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_ASINCODE_SCAN);
                                }
                                //If permission is not granted
                                else if (ActivityCompat.shouldShowRequestPermissionRationale(EditLotActivity.this, Manifest.permission.CAMERA)) {
                                    //Permission has been denied before
                                    //Asking for permission
                                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                                } else if (ActivityCompat.shouldShowRequestPermissionRationale(EditLotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);

                                } else {
                                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                                    //Showing a snackbar with grant access button to open settings
                                    Snackbar snackbar = Snackbar.make(v, "Please grant access to your Camera & Gallery", Snackbar.LENGTH_INDEFINITE).setAction("Grant Access", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //Opening settings
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", EditLotActivity.this.getPackageName(), null);
                                            intent.setData(uri);
                                            EditLotActivity.this.startActivity(intent);
                                        }
                                    });
                                    snackbar.show();
                                }
                            }
                        } else if ("SKN Code".equals(codeType[which])) {

                            if (mediaPicker.isAndroid13orHigher()) {
                                if (AppClass.checkCameraPermission(v, EditLotActivity.this)) {

                                    Intent intent = new Intent(EditLotActivity.this, OdcScannerActivity.class);
                                    intent.putExtra("sknNumber", "sknNumber");
                                    startActivityForResult(intent, GET_DATA_FROM_SKNCODE_SCAN);
                                }
                            } else {
                                //If permission is already granted
                                if (AppClass.checkCameraAndGalleryPermission(v, EditLotActivity.this)) {
                                    Intent intent = new Intent(EditLotActivity.this, OdcScannerActivity.class);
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

        // Same four choices as the scan button, but each opens a dialog for typing the code by
        // hand.
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_add.close(true);
                String[] codeType = {"UPC or LPN Code", "ODC Code", "ASIN Code", "SKN Code"};
                AlertDialog.Builder builder = new AlertDialog.Builder(EditLotActivity.this);
                builder.setTitle("Select type of code you want to enter");
                builder.setItems(codeType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the user clicked on codeType[which]
                        if ("UPC or LPN Code".equals(codeType[which])) {
                            showUpcDialog();
                        } else if ("ODC Code".equals(codeType[which])) {
                            showOdcDialog();
                        } else if ("ASIN Code".equals(codeType[which])) {
                            showAsinDialog();
                        } else if ("SKN Code".equals(codeType[which])) {
                            showSknDialog();
                        }
                    }
                });
                builder.show();
            }
        });

        // Opens the camera only when AppClass confirms both camera and gallery access. Otherwise
        // it asks for permissions the same way the scan button does.
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_add.close(true);
                //If permission is already granted
                if (AppClass.checkCameraAndGalleryPermissionV2(EditLotActivity.this, v)) {
                    // Counts MediaStore images before the camera opens. getImagesFromCamera
                    // compares against this count to find the photos taken.
                    Cursor cursor = loadCursor();
                    image_count_before = cursor.getCount();
                    cursor.close();
                    // The result returns to onActivityResult under CAPTURE_IMAGES_FROM_CAMERA.
                    AppClass.launchCameraIntent(EditLotActivity.this, null, CAPTURE_IMAGES_FROM_CAMERA);
                }
                //If permission is not granted
                else if (ActivityCompat.shouldShowRequestPermissionRationale(EditLotActivity.this, Manifest.permission.CAMERA)) {
                    //Permission has been denied before
                    //Asking for permission
                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(EditLotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);

                } else {
                    ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                    //Showing a snackbar with grant access button to open settings
                    Snackbar snackbar = Snackbar.make(v, "Please grant access to your Camera and Gallery", Snackbar.LENGTH_INDEFINITE).setAction("Grant Access", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Opening settings
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", EditLotActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            EditLotActivity.this.startActivity(intent);
                        }
                    });
                    snackbar.show();
                }
            }
        });

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_add.close(true);
                // Android 13 and later use the system photo picker, capped at 30 images per pick,
                // with results handled by galleryLauncherForAndroid13.
                if (mediaPicker.isAndroid13orHigher()) {

                    try {
                        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                        intent.setType("image/*");
                        intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 30);
                        galleryLauncherForAndroid13.launch(intent);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.d("launchGallery:", e.toString());
                    }

                } else {

                    //If permission is already granted
                    if (ContextCompat.checkSelfPermission(EditLotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Older versions use the BSImagePicker multi-select sheet, which needs
                        // storage read permission and returns through onMultiImageSelected.
                        BSImagePicker multiSelectionPicker = new BSImagePicker.Builder("com.ashlar.equipbid.fileprovider")
                                .isMultiSelect()
                                .build();
                        multiSelectionPicker.show(getSupportFragmentManager(), "picker");
                    }
                    //If permission is not granted
                    else if (ActivityCompat.shouldShowRequestPermissionRationale(EditLotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        //Permission has been denied before
                        //Asking for permission
                        ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                    } else {
                        ActivityCompat.requestPermissions(EditLotActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                        //Showing a snackbar with grant access button to open settings
                        Snackbar snackbar = Snackbar.make(v, "Please grant access to your Gallery", Snackbar.LENGTH_INDEFINITE).setAction("Grant Access", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Opening settings
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", EditLotActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                EditLotActivity.this.startActivity(intent);
                            }
                        });
                        snackbar.show();

                    }
                }
            }
        });

        // Validates the form and starts the save. Title, description and a taxable choice are
        // required.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.hideKeyboard(EditLotActivity.this, v);
                if (!et_title.getText().toString().isEmpty() && !et_description.getText().toString().isEmpty()
                        && tax != null) {
                    // Numeric values are parsed before the online check, so an offline attempt
                    // still parses them but sends nothing.
                    settingNumberedValues();
                    if (AppClass.isOnline(EditLotActivity.this)) {
                        // Text values are copied only when the save will actually run.
                        settingStringValues();
                        // CallAddLotsAPI prepares the images in the background and then sends the
                        // lot and image requests.
                        new CallAddLotsAPI().execute();
                    } else {
                        AppClass.offline(EditLotActivity.this);
                    }
                } else {
                    // Each missing requirement is flagged on its own, so the user sees every error
                    // at once.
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

                    if (tax == null) {
                        Toast.makeText(EditLotActivity.this, "Please select taxable", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Reads a typed UPC or LPN and starts the matching lookup. Empty input just closes the dialog.
     */
    private void showUpcDialog() {
        menu_add.close(true);

        Dialog dialog2 = new Dialog(EditLotActivity.this);
        LayoutInflater inflater2 = (LayoutInflater) EditLotActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater2.inflate(R.layout.upc_dialog, null);
        dialog2.setContentView(view);
        dialog2.show();
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextInputLayout tilupc = view.findViewById(R.id.tilupc);
        EditText etupc = view.findViewById(R.id.etupc);
        Button conti = view.findViewById(R.id.conti);

        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.closeKeyboard(EditLotActivity.this);
                if (etupc.getText().toString().isEmpty()) {
                    dialog2.dismiss();
                } else {
                    String barcode = etupc.getText().toString();
                    // Codes longer than three characters whose first three letters are "LPN",
                    // ignoring case, go to the LPN lookup and the rest to the UPC lookup. Example:
                    // "lpn12" goes to LPN, "0123456" goes to UPC, and "LPN" alone starts no lookup
                    // but the dialog still closes.
                    if (barcode.length() > 3) {
                        if (barcode.substring(0, 3).equalsIgnoreCase("LPN")) {
                            getDataFromLPN(barcode);
                        } else {
                            getDataFromUPCapi(barcode);
                        }
                    }

                    dialog2.dismiss();
                }
            }
        });
    }

    /**
     * Reads a typed ODC code and passes it to getOdcData. Empty input just closes the dialog.
     */
    private void showOdcDialog() {
        menu_add.close(true);

        Dialog dialog2 = new Dialog(EditLotActivity.this);
        LayoutInflater inflater2 = (LayoutInflater) EditLotActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater2.inflate(R.layout.odc_dialog, null);
        dialog2.setContentView(view);
        dialog2.show();
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextInputLayout tilodc = view.findViewById(R.id.tilodc);
        EditText etodc = view.findViewById(R.id.etodc);
        Button conti = view.findViewById(R.id.conti);

        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etodc.getText().toString().isEmpty()) {
                    dialog2.dismiss();
                } else {
                    getOdcData(etodc.getText().toString());
                    dialog2.dismiss();
                }
            }
        });
    }

    /**
     * Reads a typed SKN code and passes it to getSknData. The field takes focus and the keyboard
     * opens as the dialog appears.
     */
    private void showSknDialog() {
        Dialog dialog2 = new Dialog(EditLotActivity.this);
        LayoutInflater inflater2 = (LayoutInflater) EditLotActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater2.inflate(R.layout.skn_dialog, null);
        dialog2.setContentView(view);
        dialog2.show();
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextInputLayout tilskn = view.findViewById(R.id.tilskn);
        EditText etskn = view.findViewById(R.id.etskn);
        etskn.requestFocus();
        AppClass.showKeyboard(this);
        Button conti = view.findViewById(R.id.conti);

        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etskn.getText().toString().isEmpty()) {
                    dialog2.dismiss();
                } else {
                    AppClass.hideKeyboard(EditLotActivity.this, v);
                    getSknData(etskn.getText().toString());
                    dialog2.dismiss();
                }
            }
        });
    }

    /**
     * Reads a typed ASIN and looks it up directly, with no LPN record attached.
     */
    private void showAsinDialog() {
        Dialog dialog2 = new Dialog(EditLotActivity.this);
        LayoutInflater inflater2 = (LayoutInflater) EditLotActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater2.inflate(R.layout.asin_dialog, null);
        dialog2.setContentView(view);
        dialog2.show();
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextInputLayout tilasin = view.findViewById(R.id.tilasin);
        EditText etasin = view.findViewById(R.id.etasin);
        etasin.requestFocus();
        AppClass.showKeyboard(this);
        Button conti = view.findViewById(R.id.conti);

        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etasin.getText().toString().isEmpty()) {
                    dialog2.dismiss();
                } else {
                    AppClass.hideKeyboard(EditLotActivity.this, v);
                    // Mode 1 selects the ASIN request, and a null LPN makes the lookup take its
                    // price from the product's MSRP.
                    getDataFromKeepa(1, etasin.getText().toString(), null);
                    dialog2.dismiss();
                }
            }
        });
    }

    /**
     * Converts the optional numeric fields for the save, so an empty price or quantity becomes 0.
     * Example: an empty reserve price field sends 0.0. Non-empty text is parsed as typed.
     */
    private void settingNumberedValues() {
        if (et_startPrice.getText().toString().equalsIgnoreCase("")) {
            startPrice = 0.0f;
        } else {
            startPrice = Float.parseFloat(et_startPrice.getText().toString());
        }

        if (et_reservePrice.getText().toString().equalsIgnoreCase("")) {
            reservePrice = 0.0f;
        } else {
            reservePrice = Float.parseFloat(et_reservePrice.getText().toString());
        }

        if (et_quantity.getText().toString().equalsIgnoreCase("")) {
            quantity = 0;
        } else {
            quantity = Integer.valueOf(et_quantity.getText().toString());
        }

        // Only "Yes", ignoring case, counts as taxable. tax is non-null here because the done
        // button checks it before calling.
        if (tax.equalsIgnoreCase("Yes")) {
            taxable = 1;
        } else {
            taxable = 0;
        }

        // An empty seller id becomes null rather than an empty string.
        if (et_seller_id.getText().toString().equalsIgnoreCase("")) {
            sellerId = null;
        } else {
            sellerId = et_seller_id.getText().toString();
        }
    }

    /**
     * Copies title and description as typed, and turns each empty optional field into null for
     * lotToJson.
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

        if (et_condition.getText().toString().equalsIgnoreCase("")) {
            condition = null;
        } else {
            condition = et_condition.getText().toString();
        }

        if (et_location.getText().toString().equalsIgnoreCase("")) {
            location = null;
        } else {
            location = et_location.getText().toString();
        }
    }

    /**
     * Each branch checks its own request code, so exactly one block handles a given result, and
     * most of them look at the result code before reading data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Crop result. The cropped file replaces the edited entry in place and keeps its image
        // number. It becomes type "uri" with no image id, so on save it is uploaded as a new
        // image, and a replaced server image is queued in deleteImages.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if(resultCode == RESULT_OK){
                    Uri resultUri = result.getUri();
                    if (allImagesArray.get(editImagePosition).getType().equalsIgnoreCase("existing")) {
                        JsonObject deleteObject = new JsonObject();
                        deleteObject.addProperty("image_id", allImagesArray.get(editImagePosition).getImage_id());
                        deleteObject.addProperty("image", allImagesArray.get(editImagePosition).getImage());
                        deleteObject.addProperty("image_number", allImagesArray.get(editImagePosition).getImageNumber());
                        deleteImages.add(deleteObject);
                    }
                    AllImages allImageCropped = new AllImages();
                    allImageCropped.setImage(resultUri.toString());
                    allImageCropped.setType("uri");
                    allImageCropped.setImageNumber(allImagesArray.get(editImagePosition).getImageNumber());
                    allImagesArray.set(editImagePosition,allImageCropped);
                    imagesAdapter.notifyDataSetChanged();
            }else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){

                Exception error = result.getError();
            }

        }
        // For the camera, the result code is not checked; getImagesFromCamera decides from the
        // MediaStore row count whether new photos exist.
        if (requestCode == CAPTURE_IMAGES_FROM_CAMERA) {
            getImagesFromCamera();
        }
        if (requestCode == GET_IMAGES_FROM_GALLERY) {
            if (data.getClipData() != null) {
                ClipData mClipData = data.getClipData();
                for (int i = 0; i < mClipData.getItemCount(); i++) {
                    Uri imageUriTemp = mClipData.getItemAt(i).getUri();
                    String currentPathTemp;
                    currentPathTemp = EditLotActivity.this.getRealPathFromURI(imageUriTemp, EditLotActivity.this);
                    File tempFile1 = new File(currentPathTemp);
                }
            }
        }

        // The barcode scanner returns either an "lpnNumber" string, which starts an LPN lookup, or
        // a serialized UPCdata under "lot_data", which fills the form directly.
        if (requestCode == GET_DATA_FROM_BARCODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("lpnNumber") != null) {
                    getDataFromLPN(data.getStringExtra("lpnNumber"));
                } else if (data.getSerializableExtra("lot_data") != null) {
                    UPCdata bigLot = (UPCdata) data.getSerializableExtra("lot_data");
                    if (bigLot != null) {
                        updateDataInForm(bigLot);
                    } else {
                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // A scanned ODC code goes through the same lookup as a typed one.
        if (requestCode == GET_DATA_FROM_ODCCODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("odcNumber") != null) {
                    getOdcData(data.getStringExtra("odcNumber"));
                }
            }
        }

        // A scanned ASIN goes straight to the ASIN lookup with no LPN record.
        if (requestCode == GET_DATA_FROM_ASINCODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("asinNumber") != null) {
                    getDataFromKeepa(1, data.getStringExtra("asinNumber"), null);
                }
            }
        }

        // A scanned SKN code goes through the same lookup as a typed one.
        if (requestCode == GET_DATA_FROM_SKNCODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("sknNumber") != null) {
                    getSknData(data.getStringExtra("sknNumber"));
                }
            }
        }

        // The CameraX screen returns parallel lists of URIs and file paths. The two lists are
        // paired by index, and grid entries are added only when both are present.
        if (requestCode == GET_IMAGES_FROM_CAMERAX) {
            if (resultCode == RESULT_OK) {
                ArrayList<Uri> newimagesUri = data.getParcelableArrayListExtra("imageURI");
                ArrayList<String> newimagesPaths = data.getStringArrayListExtra("imagesPaths");

                if (newimagesUri != null) {
                    imagesUri.addAll(newimagesUri);
                }
                if (newimagesPaths != null) {
                    imagesPaths.addAll(newimagesPaths);
                }

                // getImageNum reads allImagesArray, not imagesUri, so adding to imagesUri just
                // above does not shift the numbering.
                int imageNum = getImageNum();

                if (newimagesUri != null && newimagesPaths != null) {
                    for (int i = 0; i < newimagesUri.size(); i++) {
                        Uri uri = newimagesUri.get(i);
                        String path = newimagesPaths.get(i);

                        File file = new File(path);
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
     * Fetches the SKN record and passes a successful record with data to updateSknDataInForm.
     * Failures show a toast, and a rejected token returns the user to login.
     */
    private void getSknData(String skn) {
        // The shared dialog's message is changed here and is not restored when this request ends.
        progressDialog.setMessage("Fetching SKN record of " + skn);
        progressDialog.show();
        ApiClient.getApiClient().
                getSknData("Bearer " + access_token, skn).
                enqueue(new Callback<SknResponse>() {
                    @Override
                    public void onResponse(Call<SknResponse> call, Response<SknResponse> response) {
                        progressDialog.dismiss();
                        if (response.isSuccessful()) {
                            SknResponse skuResponse = response.body();
                            if (skuResponse != null) {
                                if (skuResponse.getStatus().equalsIgnoreCase("success")) {
                                    if (skuResponse.getData() != null) {
                                        updateSknDataInForm(skuResponse);
                                    } else {
                                        Toast.makeText(EditLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (skuResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(EditLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(EditLotActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(EditLotActivity.this, skuResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(EditLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(EditLotActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SknResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(EditLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Overwrites a field only when the record has a non-empty value for it; all other fields keep
     * their current text. Any exception is recorded and logged.
     */
    private void updateSknDataInForm(SknResponse skuResponse) {
        try {
            if (skuResponse.getData().getTitle() != null && !skuResponse.getData().getTitle().isEmpty()) {
                et_title.setText(skuResponse.getData().getTitle());
            }

            if (skuResponse.getData().getDescription() != null && !skuResponse.getData().getDescription().isEmpty()) {
                et_description.setText(skuResponse.getData().getDescription());
            }

            if (skuResponse.getData().getBrand() != null && !skuResponse.getData().getBrand().isEmpty()) {
                et_brand.setText(skuResponse.getData().getBrand());
            }

            if (skuResponse.getData().getLocation() != null && !skuResponse.getData().getLocation().isEmpty()) {
                et_location.setText(skuResponse.getData().getLocation());
            }

            if (skuResponse.getData().getColorName() != null && !skuResponse.getData().getColorName().isEmpty()) {
                et_color.setText(skuResponse.getData().getColorName());
            }

            // A record image replaces every image in the grid, and server images are queued for
            // deletion first. Because the list is empty after clear, the image gets number 0.
            if (skuResponse.getData().getImageUrl() != null && !skuResponse.getData().getImageUrl().isEmpty()) {
                // Walking from the last index down keeps the remaining indexes valid while
                // deleteImage removes entries one by one.
                for (int i = allImagesArray.size() - 1; i >= 0; i--) {
                    deleteImage(null, i);
                }
                allImagesArray.clear();
                AllImages allImages = new AllImages(skuResponse.getData().getImageUrl(), "upc", "" + getImageNum());
                allImagesArray.add(allImages);
                imagesAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("sknData", e.toString());
        }
    }

    /**
     * Looks up an LPN record for the current company and then chains into the ASIN lookup, passing
     * the record along for pricing and fallback.
     */
    private void getDataFromLPN(String lpnNumber) {
        progressDialog.setMessage("Fetching LPN record");
        progressDialog.show();
        ApiClient.getApiClient().getLpnData("Bearer " + access_token, companyID, lpnNumber).enqueue(new Callback<LpnResponse>() {
            @Override
            public void onResponse(Call<LpnResponse> call, Response<LpnResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    LpnResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        if (baseResponse.getStatus().equalsIgnoreCase("success")) {
                            LPN lpn = null;
                            if (response.body() != null) {
                                lpn = response.body().getData();
                            }
                            // The LPN's ASIN drives the product lookup. The LPN record goes along
                            // so getDataFromKeepa can fill fields from it when the product lookup
                            // finds nothing.
                            getDataFromKeepa(1, baseResponse.getData().getAsin(), lpn);
                        } else if (baseResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                            Toast.makeText(getApplicationContext(), "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LpnResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server not responding", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Requests product data for an ASIN and fills the form from the first product. Modes 1 and 2
     * build the same request, and both fill from the product or fall back to the LPN record passed
     * in.
     */
    private void getDataFromKeepa(int barcodeOrAsin, String barcode, LPN lpn) {
        progressDialog.setMessage("Fetching Images from Keepa");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<Keepa> getKeepaData;
        if (barcodeOrAsin == 1) {
            getKeepaData = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", barcode, "30");
        } else if (barcodeOrAsin == 2) {
            getKeepaData = apiInterface.getKeepadataByAsinV2(ApiClient.getKeepaUrl(), ApiClient.KEEPA_TOKEN, "1", barcode, "30");
        } else {
            getKeepaData = null;
        }

        // The shared dialog is dismissed in both callbacks before anything else runs.
        getKeepaData.enqueue(new Callback<Keepa>() {
            @Override
            public void onResponse(Call<Keepa> call, Response<Keepa> response) {
                progressDialog.dismiss();
                Keepa keepaData = response.body();
                // A 200 with at least one non-null first product fills the form. An empty product
                // list, a 400 and any other code each fill title, description and quantity from
                // the LPN through AppClass.updateLpnInForm and show a toast.
                if (response.code() == 200) {
                    if (keepaData.getProducts() != null && !keepaData.getProducts().isEmpty()) {
                        if (keepaData.getProducts().get(0) != null) {
                            updateKeepaDataInForm(keepaData, lpn);
                        } else {
                            AppClass.updateLpnInForm(lpn, et_title, et_description, null, et_quantity);
                            Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AppClass.updateLpnInForm(lpn, et_title, et_description, null, et_quantity);
                        Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 400) {
                    AppClass.updateLpnInForm(lpn, et_title, et_description, null, et_quantity);
                    // Only the status code is logged; the request URL carries the API key
                    Log.d(TAG, "onResponse: " + response.code());
                    Toast.makeText(getApplicationContext(), "Not a valid code.", Toast.LENGTH_SHORT).show();
                } else {
                    AppClass.updateLpnInForm(lpn, et_title, et_description, null, et_quantity);
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_keepa_error), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Call<Keepa> call, Throwable t) {
                progressDialog.dismiss();
                // The failure text is logged and included in the toast.
                Log.d(TAG, "onFailure: " + t);
                Toast.makeText(getApplicationContext(), "Server not responding" + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the form from the first product, setting quantity to 1 and adding up to two product
     * images as "upc" grid entries.
     */
    private void updateKeepaDataInForm(Keepa keepaData, LPN lpn) {
        et_quantity.setText("1");
        if (keepaData.getProducts().get(0).getTitle() != null) {
            et_title.setText(keepaData.getProducts().get(0).getTitle());
        }
        if (keepaData.getProducts().get(0).getDescription() != null) {
            et_description.setText(keepaData.getProducts().get(0).getDescription());
        }
        if (keepaData.getProducts().get(0).getBrand() != null) {
            et_brand.setText(keepaData.getProducts().get(0).getBrand());
        }
        if (keepaData.getProducts().get(0).getModel() != null) {
            et_model.setText(keepaData.getProducts().get(0).getModel());
        }
        if (keepaData.getProducts().get(0).getModel() != null) {
            et_model.setText(keepaData.getProducts().get(0).getModel());
        }

        if (keepaData.getProducts().get(0).getColor() != null) {
            et_color.setText(keepaData.getProducts().get(0).getColor());
        }

        // With an LPN, AppClass.getKeepaPrice derives the price from the products and the LPN.
        // Without one, a non-empty MSRP is used. In both cases the price is added to the title by
        // AppClass.updateTitleWithPrice.
        if (lpn != null) {
            String price = AppClass.getKeepaPrice(keepaData.getProducts(), lpn);
            AppClass.updateTitleWithPrice(et_title, price);
        } else {
            String price = keepaData.getProducts().get(0).getMsrp();
            if (price != null && !price.isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, price);
            }
        }
        // Dimension is always overwritten with height and width joined by " x ", even when those
        // values are null.
        et_dimension.setText(keepaData.getProducts().get(0).getItemHeight() + " x " + keepaData.getProducts().get(0).getItemWidth());
        if (keepaData.getProducts().get(0).getImagesCSV() != null) {
            // The image field is a comma-separated list of image names. Each kept name is prefixed
            // with the image base URL from ApiClient.
            String[] imagesArray = keepaData.getProducts().get(0).getImagesCSV().split(",");
            List<String> imageList = new ArrayList<String>(Arrays.asList(imagesArray));

            List<String> image = new ArrayList<>();
            int limit = imageList.size();
            // At most the first two images are kept. Example: three names give two URLs, one name
            // gives one.
            if (imageList.size() > 2) {
                limit = 2;
            }

            for (int i = 0; i < limit; i++) {
                image.add(ApiClient.getKeepaImageUrl() + imageList.get(i));
            }

            UPCimages.clear();
            UPCimages.addAll(image);

            // New images are appended after the current grid, with numbers continuing from the
            // last entry.
            int imageNum = getImageNum();
            for (int i = 0; i < UPCimages.size(); i++) {
                AllImages allImages = new AllImages(UPCimages.get(i), "upc", "" + imageNum);
                allImagesArray.add(allImages);
                imageNum++;
            }
            imagesAdapter.notifyDataSetChanged();
        }
        // Restores the default dialog message, because getDataFromKeepa replaced it while
        // fetching.
        progressDialog.setMessage("Please wait...");
    }

    /**
     * Returns true for null or an empty string. Whitespace counts as a value.
     */
    private boolean isStringNull(String value) {
        if (value == null) {
            return true;
        } else if (value.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches an ODC record. Without a UPC it fills the form from the ODC record alone; with a UPC
     * it also queries the UPC service and merges the two.
     */
    private void getOdcData(String odc) {
        progressDialog.setMessage("Fetching ODC record of " + odc);
        progressDialog.show();

        ApiClient.getApiClient().
                getOdcData("Bearer " + access_token, odc).
                enqueue(new Callback<OdcResponse>() {
                    @Override
                    public void onResponse(Call<OdcResponse> call, Response<OdcResponse> response) {
                        progressDialog.dismiss();
                        if (response.isSuccessful()) {
                            OdcResponse odcResponse = response.body();
                            Log.d(TAG, "onResponse: " + (odcResponse != null ? odcResponse.getMessage() : null));
                            if (odcResponse != null) {
                                if (odcResponse.getStatus().equalsIgnoreCase("success")) {
                                    // getData is assumed non-null on success, and its UPC decides
                                    // which fill path runs.
                                    if (isStringNull(odcResponse.getData().getUpc())) {
                                        updateOdcDataInForm(odcResponse.getData());
                                    } else {
                                        getDataFromUPC(odcResponse.getData(), odcResponse.getData().getUpc());
                                    }
                                } else if (odcResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(getApplication(), "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getApplication(), LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(getApplication(), odcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplication(), "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplication(), "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<OdcResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplication(), "Server not responding", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Queries the UPC service for the ODC record's UPC and merges the first item into the form.
     * Every other outcome except a network failure falls back to filling from the ODC record alone
     * when one is present.
     */
    private void getDataFromUPC(OdcResponse.Data data, String upc) {
        progressDialog.setMessage("Fetching Data from UPC");
        progressDialog.show();
        ApiClient.getApiClient().
                getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, upc).
                enqueue(new Callback<UPCResponse>() {
                    @Override
                    public void onResponse(Call<UPCResponse> call, Response<UPCResponse> response) {
                        progressDialog.dismiss();
                        UPCResponse upcResponse = response.body();
                        if (response.code() == 200) {
                            if (response.isSuccessful()) {
                                // Only a code of "OK", ignoring case, with a positive total counts
                                // as a match.
                                if (upcResponse.getCode() != null) {
                                    if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                                        if (upcResponse.getTotal() > 0) {
                                            if (data != null) {
                                                // Only the first returned item is used.
                                                UPCdata upcData = upcResponse.getItems().get(0);
                                                updateMissingOdcData(data, upcData);
                                            }
                                        } else {
                                            if (data != null) {
                                                updateOdcDataInForm(data);
                                            }
                                            Toast.makeText(getApplication(), "No data found", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (data != null) {
                                            updateOdcDataInForm(data);
                                        }
                                        Toast.makeText(getApplication(), "" + upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (data != null) {
                                        updateOdcDataInForm(data);
                                    }
                                    Toast.makeText(getApplication(), "" + upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (data != null) {
                                    updateOdcDataInForm(data);
                                }
                                Toast.makeText(getApplication(), "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.code() == 400) {
                            if (data != null) {
                                updateOdcDataInForm(data);
                            }
                            Toast.makeText(getApplication(), "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                        } else {
                            if (data != null) {
                                updateOdcDataInForm(data);
                            }
                            Toast.makeText(getApplication(), "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UPCResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplication(), "Server not responding", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns the first of the three values that is neither null nor empty, or "" when none is.
     * Example: (null, "Drill", "x") returns "Drill".
     */
    private String setData(String data1, String data2, String data3) {
        String return_data = "";
        if (data1 != null && !data1.equals("")) {
            return_data = data1;
        } else if (data2 != null && !data2.equals("")) {
            return_data = data2;
        } else if (data3 != null && !data3.equals("")) {
            return_data = data3;
        }
        return return_data;
    }

    /**
     * Merges an ODC record with a UPC item, with ODC values taking priority. The fields are
     * cleared first, so the third setData argument, the current field text, reads back as an empty
     * string. If auctionOptions has not loaded, the optional fields stay blank.
     */
    private void updateMissingOdcData(OdcResponse.Data data, UPCdata upcData) {
        // UPCimages is emptied but the grid is left as it is, since this method adds no images.
        // Quantity is reset to 1.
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

        Float amount = 0.0f;
        try {
            // The first character of the selling price is dropped before parsing, so "$89.99"
            // parses to 89.99. A price that fails to parse is recorded and leaves the amount at 0,
            // so no retail suffix is added.
            amount = Float.parseFloat(data.getSelling_price().substring(1));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Above 75 the original selling price text is appended. Example: "$89.99" adds "-
        // Retail:$89.99" to both title and description.
        if (amount > 75.0) {
            et_title.setText(setData(data.getTitle(), upcData.getTitle(), et_title.getText().toString()) + "- Retail:" + data.getSelling_price());
            et_description.setText(Html.fromHtml(setData(data.getDescription(), upcData.getDescription(), et_description.getText().toString())) + "- Retail:" + data.getSelling_price());
        } else {
            et_title.setText(setData(data.getTitle(), upcData.getTitle(), et_title.getText().toString()));
            et_description.setText(Html.fromHtml(setData(data.getDescription(), upcData.getDescription(), et_description.getText().toString())));
        }

        if (auctionOptions == null) {
            return;
        }
        if ("1".equalsIgnoreCase(auctionOptions.getUpc())) {
            et_upc.setText(setData(data.getUpc(), upcData.getUpc(), et_upc.getText().toString()));
        }
        if ("1".equalsIgnoreCase(auctionOptions.getBrand())) {
            et_brand.setText(setData(data.getBrand(), upcData.getBrand(), et_brand.getText().toString()));
        }
        if ("1".equalsIgnoreCase(auctionOptions.getModel())) {
            // Model, color and dimension come from the UPC item only; the ODC record has no values
            // for them here.
            et_model.setText(upcData.getModel());
        }
        if ("1".equalsIgnoreCase(auctionOptions.getItem_color())) {
            et_color.setText(upcData.getColor());
        }
        if ("1".equalsIgnoreCase(auctionOptions.getItem_dimension())) {
            et_dimension.setText(upcData.getDimension());
        }
        // Condition comes from the first UPC offer, and only when offers exist.
        if ("1".equalsIgnoreCase(auctionOptions.getCondition()) && upcData.getOffers() != null && upcData.getOffers().size() > 0) {
            et_condition.setText(upcData.getOffers().get(0).getCondition());
        }
        if ("1".equalsIgnoreCase(auctionOptions.getLocation())) {
            // Location comes from the ODC record only.
            et_location.setText(data.getLocation());
        }
    }

    //Function to Get images from camera
    public void getImagesFromCamera() {
        //Getting cursor to get images
        Cursor imagecursor = loadCursor();

        //Getting the paths of the image captured
        String[] FilePathStrings = getImagePaths(imagecursor, image_count_before);

        //Closing the cursor
        imagecursor.close();

        // The new photos are the MediaStore rows beyond image_count_before. Each one is moved or
        // copied into an EquipBid folder in the external cache and added as a "uri" entry with
        // consecutive numbers.
        int imageNum = getImageNum();

        try {
            File file;
            int num = 0;
            for (String filePathString : FilePathStrings) {
                num++;
                file = new File(filePathString);
                // mkdirs runs on every iteration and does nothing once the folder exists.
                File folder = new File(EditLotActivity.this.getExternalCacheDir() + "/EquipBid");
                folder.mkdirs();

                @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");

                // The counter num keeps file names distinct when several photos are handled within
                // the same second.
                String fileName = "_" + df.format(new Date()) + "_" + num;
                File destinationFile = new File(folder, fileName + ".jpg");
                // An empty destination file is created first. renameTo then moves the photo onto
                // it where the platform allows, and copyFile copies from the original path.
                // Whichever of the two succeeds leaves the picture at the destination.
                boolean fil = destinationFile.createNewFile();
                Log.d(TAG, "getImagefromCamera 27" + FilePathStrings[0].toString());

                //Rename and Move File to New Folder
                boolean success = file.renameTo(destinationFile);

                //Copy File to destinationFile
                copyFile(filePathString, destinationFile.getPath());

                // The grid points at the cached copy, not at the MediaStore path.
                Uri capturedImageUri = Uri.fromFile(destinationFile);
                AllImages allImages = new AllImages(capturedImageUri.toString(), "uri", "" + imageNum);

                allImagesArray.add(allImages);
                imageNum++;
            }
            imagesAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "getImagefromCamera " + e.getMessage());
        }
    }

    //Function to copy images
    public static void copyFile(String inputPath, String outputPath) {

        // Copies a file in 1024-byte chunks. When the source is missing, for example after a
        // successful renameTo, opening it throws FileNotFoundException, which is only logged.
        InputStream in;
        OutputStream out;
        try {
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();

        } catch (FileNotFoundException fnfe1) {
            Log.d(TAG, "copyFile: " + fnfe1);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "copyFile: " + e);
        }

    }

    /**
     * Returns the file paths of the cursor rows after countBefore, or null when there are none.
     * Example: 105 rows and countBefore 103 give the paths of rows 103 and 104.
     */
    public String[] getImagePaths(Cursor cursor, int countBefore) {
        int columnIndex;
        int count = cursor.getCount() - countBefore;
        String[] listOfAllImages = null;
        if (count <= 0) {
            return listOfAllImages;
        }
        listOfAllImages = new String[count];
        // Reads the DATA column, which holds the file path of each image row.
        columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        for (int i = countBefore; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            listOfAllImages[i - countBefore] = cursor.getString(columnIndex);
        }
        return listOfAllImages;
    }

    /**
     * Resolves a content Uri to a file path through the DATA column. It returns null when the
     * query returns no cursor or no row, and the cursor is closed in every case.
     */
    private String getRealPathFromURI(Uri contentUri, Context context) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                return cursor.getString(column_index);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queries the UPC service for a typed barcode and fills the form from the first item, with
     * WebP images dropped and the highest offer price attached.
     */
    private void getDataFromUPCapi(String barcode) {
        progressDialog.show();
        ApiClient.getApiClient().
                getUPCdataV2(ApiClient.getUpcUrl(), ApiClient.UPC_USER_KEY, ApiClient.UPC_KEY_TYPE, barcode).
                enqueue(new Callback<UPCResponse>() {
                    @Override
                    public void onResponse(Call<UPCResponse> call, Response<UPCResponse> response) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A 400 is reported as an invalid code before the body is read.
                        if (response.code() == 400) {
                            Toast.makeText(EditLotActivity.this, "Not a valid UPC code.", Toast.LENGTH_SHORT).show();
                        } else {
                            UPCResponse upcResponse = response.body();
                            if (response.isSuccessful()) {
                                if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                                    if (upcResponse.getTotal() > 0) {
                                        UPCdata upcData = upcResponse.getItems().get(0);

                                        // Removing an element shifts the rest left, so i is
                                        // stepped back to re-check the same index. Example:
                                        // ["a.webp","b.webp","c.jpg"] ends as ["c.jpg"].
                                        for (int i = 0; i < upcData.getImages().size(); i++) {
                                            if (upcData.getImages().get(i).contains("webp")) {
                                                upcData.getImages().remove(i);
                                                i--;
                                            }
                                        }

                                        if (upcData != null) {
                                            // The price stays 0.0 when there are no offers, and
                                            // otherwise comes from AppClass.getHighestUpcPrice. It
                                            // is stored as text in localPrice, for example "0.0".
                                            Double price = 0.0;
                                            if (upcResponse.getItems() != null
                                                    && upcResponse.getItems().size() > 0
                                                    && upcResponse.getItems().get(0).getOffers() != null) {
                                                price = AppClass.getHighestUpcPrice(upcResponse.getItems().get(0).getOffers());
                                            }
                                            upcData.setLocalPrice(String.valueOf(price));

                                            updateDataInForm(upcData);
                                        } else {
                                            Toast.makeText(EditLotActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(EditLotActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(EditLotActivity.this, upcResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(EditLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UPCResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(EditLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Clears the form, then fills title and description and, once auctionOptions has loaded, the
     * enabled optional fields. Item images are appended as "upc" entries, and existing grid images
     * are kept.
     */
    private void updateDataInForm(UPCdata upcData) {
        et_upc.setText("");
        et_title.setText("");
        et_description.setText("");
        et_brand.setText("");
        et_model.setText("");
        et_color.setText("");
        et_dimension.setText("");
        et_condition.setText("");
        et_location.setText("");
        et_startPrice.setText("");
        // Start price is cleared, reserve price set to "0" and quantity to "1", replacing any
        // values from the lot.
        et_reservePrice.setText("0");
        et_quantity.setText("1");

        if (upcData.getTitle() != null) {
            et_title.setText(upcData.getTitle());

            // The title gets the local price through AppClass.updateTitleWithPrice only when a
            // price string was set, as getDataFromUPCapi does.
            if (upcData.getLocalPrice() != null && !upcData.getLocalPrice().isEmpty()) {
                AppClass.updateTitleWithPrice(et_title, upcData.getLocalPrice());
            }
        }
        if (upcData.getDescription() != null) {
            // The description may contain HTML, which is rendered to styled text.
            et_description.setText(Html.fromHtml(upcData.getDescription()));
        }
        if (auctionOptions != null) {
            if (auctionOptions.getUpc() != null
                    && auctionOptions.getUpc().equalsIgnoreCase("1")) {
                et_upc.setText(upcData.getUpc());
            }
            if (auctionOptions.getBrand() != null
                    && auctionOptions.getBrand().equalsIgnoreCase("1")) {
                et_brand.setText(upcData.getBrand());
            }
            if (auctionOptions.getModel() != null
                    && auctionOptions.getModel().equalsIgnoreCase("1")) {
                et_model.setText(upcData.getModel());
            }
            if (auctionOptions.getItem_color() != null
                    && auctionOptions.getItem_color().equalsIgnoreCase("1")) {
                et_color.setText(upcData.getColor());
            }
            if (auctionOptions.getItem_dimension() != null
                    && auctionOptions.getItem_dimension().equalsIgnoreCase("1")) {
                et_dimension.setText(upcData.getDimension());
            }
            if (auctionOptions.getCondition() != null
                    && auctionOptions.getCondition().equalsIgnoreCase("1")
                    && upcData.getOffers() != null &&
                    upcData.getOffers().size() > 0) {
                et_condition.setText(upcData.getOffers().get(0).getCondition());
            }

        }

        // New images continue the numbering after the last grid entry.
        int imageNum = getImageNum();
        if (upcData.getImages() != null && upcData.getImages().size() > 0) {
            UPCimages.clear();
            UPCimages.addAll(upcData.getImages());
            for (int i = 0; i < UPCimages.size(); i++) {
                AllImages allImages = new AllImages(UPCimages.get(i), "upc", "" + imageNum);
                allImagesArray.add(allImages);
                imageNum++;
            }
            imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the form from an ODC record alone, using the same over-75 retail suffix as
     * updateMissingOdcData. If auctionOptions has not loaded, the optional fields are not set.
     */
    private void updateOdcDataInForm(OdcResponse.Data data) {
        Float amount = 0.0f;
        try {
            amount = Float.parseFloat(data.getSelling_price().substring(1));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (amount > 75.0) {
            et_title.setText(data.getTitle() + "- Retail:" + data.getSelling_price());
            et_description.setText(Html.fromHtml(data.getDescription()) + "- Retail:" + data.getSelling_price());
        } else {
            et_title.setText(data.getTitle());
            et_description.setText(Html.fromHtml(data.getDescription()));
        }
        // Quantity is taken from the ODC record as text. Fields this method does not set keep
        // their current text.
        et_quantity.setText(data.getQuantity());

        if (auctionOptions == null)
            return;
        if ("1".equalsIgnoreCase(auctionOptions.getUpc()))
            et_upc.setText(data.getUpc());
        if ("1".equalsIgnoreCase(auctionOptions.getBrand()))
            et_brand.setText(data.getBrand());
        if ("1".equalsIgnoreCase(auctionOptions.getLocation()))
            et_location.setText(data.getLocation());

    }

    /**
     * Fills the category spinner with a placeholder followed by each category name, then selects
     * the lot's first category when it matches a name.
     */
    private void setCategorySpinner() {
        // The placeholder sits at index 0, so category i appears at spinner position i + 1.
        categoriesName.add(0, "Select Category");
        for (int i = 0; i < categoryList.size(); i++) {
            categoriesName.add(categoryList.get(i).getName());
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(EditLotActivity.this, android.R.layout.simple_dropdown_item_1line, categoriesName);
        sp_category.setAdapter(arrayAdapter);

        for (int i = 0; i < categoryList.size(); i++) {
            if ((lot.getCategories() != null && lot.getCategories().size() > 0) &&
                    categoryList.get(i).getName().equalsIgnoreCase(lot.getCategories().get(0).getName())) {
                // Selecting programmatically also fires the spinner listener, which sets
                // categoriesID again. The id is also set here directly.
                sp_category.setSelection(i + 1, true);
                categoriesID = new ArrayList<>();
                categoriesID.add(0, Integer.valueOf(categoryList.get(i).getId()));
            }
        }
    }

    /**
     * Builds the details list from all available details and the lot's current ones. Toggling an
     * item adds or removes the value the adapter reports in additionalDetailsID.
     */
    private void setAdditionalDetailsLayout() {
        adapter = new AdditionalDetailsAdapter(EditLotActivity.this, additionalDetailList, lot.getAdditional_details(), new RecyclerClickListener() {
            @Override
            public void onItemClick(View v, int position, boolean flag) {
                if (flag) {
                    additionalDetailsID.add(position);
                } else {
                    for (int i = 0; i < additionalDetailsID.size(); i++) {
                        // The Integer from the list unboxes for this comparison, so values are
                        // compared, not object identity.
                        if (additionalDetailsID.get(i) == position) {
                            additionalDetailsID.remove(i);
                        }
                    }
                }
            }
        });

        recyclerview.setAdapter(adapter);
    }

    /**
     * Removes a grid image. A server-stored image is also queued in deleteImages with its id, URL
     * and number; new images are just dropped. Remaining numbers are not changed, so removing the
     * last entry lets the next new image reuse its number.
     */
    @Override
    public void deleteImage(View v, int position) {
        if (allImagesArray.get(position).getType().equalsIgnoreCase("existing")) {
            JsonObject deleteObject = new JsonObject();
            deleteObject.addProperty("image_id", allImagesArray.get(position).getImage_id());
            deleteObject.addProperty("image", allImagesArray.get(position).getImage());
            deleteObject.addProperty("image_number", allImagesArray.get(position).getImageNumber());
            deleteImages.add(deleteObject);
        }
        allImagesArray.remove(position);
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Remembers which grid entry is being cropped and opens the cropper on its image. The result
     * returns to onActivityResult under the cropper's request code.
     */
    @Override
    public void editImage(View v, int position) {
        editImagePosition = position;
        CropImage.activity(Uri.parse(allImagesArray.get(position).getImage())).start(this);
    }

    /**
     * Returns all external images with path and id columns, ordered by date_added ascending, so
     * the newest rows come last. Callers must close the cursor.
     */
    public Cursor loadCursor() {
        final String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};
        final String orderBy = "date_added";

        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, orderBy);
    }

    /**
     * Appends images picked in BSImagePicker as "uri" entries with consecutive numbers after the
     * last grid entry.
     */
    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {
        int imageNum = getImageNum();
        for (Uri uri : uriList) {
            AllImages allImages = new AllImages(uri.toString(), "uri", "" + imageNum);
            allImagesArray.add(allImages);
            imageNum++;
        }
        imagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadImage(File imageFile, ImageView ivImage) {
        Glide.with(this)
                .load(imageFile)
                .into(ivImage);
    }

    /**
     * The toolbar up arrow simply closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();    //Go back
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends a successful save: the dialog is dismissed unless the activity is already finishing, a
     * toast is shown and the screen closes.
     */
    private void lotEditedSuccessfully() {
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        Toast.makeText(EditLotActivity.this, "Lot Edited Successfully!", Toast.LENGTH_SHORT).show();
        finish();
    }

    //get last image number
    public int getImageNum() {
        // An empty grid starts numbering at 0.
        if (allImagesArray.size() == 0) {
            return 0;
        }
        // The next number is the last entry's number plus one, whatever the numbers before it are.
        // Example: numbers "0", "1", "4" give 5.
        return Integer.parseInt(allImagesArray.get(allImagesArray.size() - 1).getImageNumber()) + 1;
    }

    /**
     * Loads all tags and replaces the local cache. Its own dialog is separate from the activity's
     * shared one.
     */
    private class GetTagsFromAPI extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EditLotActivity.this, R.style.exitDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // enqueue returns at once, so doInBackground ends before the response arrives and
            // onPostExecute runs without waiting for it.
            ApiClient.getApiClient().
                    getAllTags("Bearer " + access_token).
                    enqueue(new Callback<TagsResponse>() {
                        @Override
                        public void onResponse(Call<TagsResponse> call, Response<TagsResponse> response) {
                            if (response.isSuccessful()) {
                                TagsResponse tagsResponse = response.body();
                                if (tagsResponse != null) {
                                    if (tagsResponse.getStatus().equalsIgnoreCase("success")) {
                                        if (tagsResponse.getData() != null) {
                                            if (tagsResponse.getData().size() > 0) {
                                                // The list is replaced only by a non-empty result,
                                                // so an empty reply keeps whatever was loaded
                                                // before.
                                                tagList = tagsResponse.getData();
                                                TagsDAO tagsDAO = new TagsDAO(EditLotActivity.this);
                                                // The cache is emptied before inserting, so it holds
                                                // exactly the latest server list.
                                                tagsDAO.deleteAllRecords();
                                                tagsDAO.insertAll(tagsResponse.getData());
                                                tagsDAO.close();
                                            }
                                        }
                                    } else if (tagsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                        // A rejected token goes to login without a toast. A
                                        // network failure is ignored.
                                        Intent intent = new Intent(EditLotActivity.this, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else Toast.makeText(EditLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<TagsResponse> call, Throwable t) {

                        }
                    });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Loads the company's categories, rebuilds the spinner and replaces the local category cache.
     */
    private class GetCategoriesFromAPI extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EditLotActivity.this, R.style.exitDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            progressDialog.show();
            ApiClient.getApiClient().
                    getAllCategories("Bearer " + access_token, companyID).
                    enqueue(new Callback<CategoryResponse>() {
                        @Override
                        public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (response.isSuccessful()) {
                                CategoryResponse categoryResponse = response.body();
                                if (categoryResponse != null) {
                                    if (categoryResponse.getStatus().equalsIgnoreCase("success")) {
                                        if (categoryResponse.getData() != null) {
                                            if (categoryResponse.getData().size() > 0) {
                                                categoryList = categoryResponse.getData();

                                                // The spinner is built from the new list before the
                                                // cache is written, so the user sees the categories
                                                // even if the cache write fails.
                                                setCategorySpinner();

                                                CategoriesDAO categoriesDAO = new CategoriesDAO(EditLotActivity.this);
                                                categoriesDAO.deleteAllRecords();
                                                categoriesDAO.insertAll(categoryResponse.getData());
                                                categoriesDAO.close();

                                            } else Toast.makeText(EditLotActivity.this, "No categories found", Toast.LENGTH_SHORT).show();

                                        } else Toast.makeText(EditLotActivity.this, "No categories found", Toast.LENGTH_SHORT).show();
                                    } else if (categoryResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                        Toast.makeText(EditLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(EditLotActivity.this, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(EditLotActivity.this, categoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(EditLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(EditLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CategoryResponse> call, Throwable t) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            Toast.makeText(EditLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
                        }
                    });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Loads the company's additional details, rebuilds their list view and replaces the local
     * cache.
     */
    private class GetAdditionalDetailsFromAPI extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EditLotActivity.this, R.style.exitDialogTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            progressDialog.show();
            ApiClient.getApiClient().
                    getAllAdditionalDetails("Bearer " + access_token, companyID).
                    enqueue(new Callback<AdditionalDetailsResponse>() {
                        @Override
                        public void onResponse(Call<AdditionalDetailsResponse> call, Response<AdditionalDetailsResponse> response) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (response.isSuccessful()) {
                                AdditionalDetailsResponse additionalDetailsResponse = response.body();
                                if (additionalDetailsResponse != null) {
                                    if (additionalDetailsResponse.getStatus().equalsIgnoreCase("success")) {
                                        if (additionalDetailsResponse.getData() != null) {
                                            if (additionalDetailsResponse.getData().size() > 0) {
                                                additionalDetailList = additionalDetailsResponse.getData();

                                                // The adapter is rebuilt from the freshly assigned
                                                // list.
                                                setAdditionalDetailsLayout();

                                                AdditionalDetailsDAO additionalDetailsDAO = new AdditionalDetailsDAO(EditLotActivity.this);
                                                additionalDetailsDAO.deleteAllRecords();
                                                additionalDetailsDAO.insertAll(additionalDetailsResponse.getData());
                                                additionalDetailsDAO.close();

                                            } else Toast.makeText(EditLotActivity.this, "No additional details found", Toast.LENGTH_SHORT).show();
                                        } else Toast.makeText(EditLotActivity.this, "No additional details found", Toast.LENGTH_SHORT).show();
                                    } else if (additionalDetailsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                        Toast.makeText(EditLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(EditLotActivity.this, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(EditLotActivity.this, additionalDetailsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(EditLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(EditLotActivity.this, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<AdditionalDetailsResponse> call, Throwable t) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            Toast.makeText(EditLotActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();

                        }
                    });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Saves the edited lot. Images are prepared off the main thread, and the requests are sent
     * once the background step ends.
     */
    private class CallAddLotsAPI extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The shared dialog stays up through the whole save and is dismissed on failure or by
            // lotEditedSuccessfully.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Part and URL lists are rebuilt for each save, so parts from an earlier attempt are
            // not resent.
            multiPartImages = new ArrayList<>();
            UPCimagesRB = new ArrayList<>();

            for (int i = 0; i < allImagesArray.size(); i++) {

                try {
                    if (allImagesArray.get(i).getType().equals("uri")) {
                        // The extension is everything from the last dot, so ".../photo.jpg" gives
                        // ".jpg". A path with no dot throws, which the catch records, and that
                        // entry is skipped.
                        String imageExtention = allImagesArray.get(i).getImage().substring(allImagesArray.get(i).getImage().lastIndexOf("."));

                        // WebP files are skipped here, and only other formats are compressed into
                        // upload parts.
                        if (!imageExtention.equalsIgnoreCase(".webp")) {
                            File compressedFile = new Compressor(EditLotActivity.this).compressToFile(new File(Uri.parse(allImagesArray.get(i).getImage()).getPath()));

                            RequestBody reqFileTmp = RequestBody.create(MediaType.parse("*/*"), compressedFile);
                            MultipartBody.Part multi = MultipartBody.Part.createFormData("lot_images" + "[]", compressedFile.getName(), reqFileTmp);
                            multiPartImages.add(multi);

                            RequestBody reqFileTmp1 = RequestBody.create(MediaType.parse("text/plain"), "file");
                            imagesOrder.add(reqFileTmp1);
                        }
                    } else if (allImagesArray.get(i).getType().equals("upc")) {
                        RequestBody image = RequestBody.create(MediaType.parse("text/plain"), allImagesArray.get(i).getImage());
                        UPCimagesRB.add(image);
                        RequestBody reqFileTmp1 = RequestBody.create(MediaType.parse("text/plain"), "upc");
                        imagesOrder.add(reqFileTmp1);
                    } else if (allImagesArray.get(i).getType().equals("existing")) {
                        RequestBody image = RequestBody.create(MediaType.parse("text/plain"), allImagesArray.get(i).getImage());
                        existingImages.add(image);
                        RequestBody reqFileTmp1 = RequestBody.create(MediaType.parse("text/plain"), "existing_image");
                        imagesOrder.add(reqFileTmp1);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A separate client with lenient JSON parsing and three-minute connect, write and read
            // timeouts is used for the lot edit request.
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
            // newLot is used only to build the request JSON from the form values.
            Lot newLot = new Lot();
            Call<LotResponse> call;
            // With the placeholder selected, categoriesID is emptied before building the JSON and
            // the flag is reset afterwards.
            if (noCategorySelectFlag) {
                categoriesID.clear();
                call = apiInterface.editLotAPI(lot.getAuction_id(), lot.getId(), "Bearer " + access_token, companyID, newLot.lotToJson(Integer.parseInt(lot.getLot_no()), title, description, startPrice, reservePrice, quantity, sellerId, taxable, upc, 1, picture_only, 0, condition, location, model, brand, color, 1, dimension, categoriesID, additionalDetailsID));
                noCategorySelectFlag = false;
            } else {
                call = apiInterface.editLotAPI(lot.getAuction_id(), lot.getId(), "Bearer " + access_token, companyID, newLot.lotToJson(Integer.parseInt(lot.getLot_no()), title, description, startPrice, reservePrice, quantity, sellerId, taxable, upc, 1, picture_only, 0, condition, location, model, brand, color, 1, dimension, categoriesID, additionalDetailsID));
            }

            // Once the lot edit succeeds, the image steps run on the server id from the response.
            call.enqueue(new Callback<LotResponse>() {
                @Override
                public void onResponse(Call<LotResponse> call, Response<LotResponse> response) {
                    if (response.isSuccessful()) {

                        LotResponse lotResponse = response.body();
                        if (lotResponse.getStatus().equalsIgnoreCase("success")) {

                            // iterator is the position in allImagesArray. It is recorded for each
                            // image to upload so the upload replies can be written back to the
                            // right grid slot.
                            int iterator = 0;

                            List<AllImages> toUpload = new ArrayList<>();
                            List<Integer> uploadIndex = new ArrayList<>();

                            JsonArray updateOrder = new JsonArray();

                            for (AllImages allImages : allImagesArray) {

                                // New local files and lookup URLs both need uploading. Their grid
                                // positions are recorded in the same order as toUpload.
                                if (allImages.getType().equals("uri")) {
                                    toUpload.add(allImages);
                                    uploadIndex.add(iterator);
                                } else if (allImages.getType().equals("upc")) {
                                    toUpload.add(allImages);
                                    uploadIndex.add(iterator);
                                } else if (allImages.getType().equals("existing")) {
                                    for (LotImages lotImages : lot.getImages()) {
                                        if (lotImages.getUrl() != null) {
                                            if (lotImages.getUrl().equals(allImages.getImage())) {
                                                // continue skips to the next lot image, so an
                                                // unchanged image adds nothing to updateOrder.
                                                if (allImages.getImageNumber().equals(lotImages.getImage_number()))
                                                    continue;

                                                JsonObject imageObject = new JsonObject();
                                                imageObject.addProperty("image_id", lotImages.getId());
                                                imageObject.addProperty("image", allImages.getImage());
                                                imageObject.addProperty("image_number", allImages.getImageNumber());
                                                updateOrder.add(imageObject);

                                                // The grid entry is rebuilt with the lot image's
                                                // server id.
                                                allImagesArray.set(iterator, new AllImages(allImages.getImage(), "existing", allImages.getImageNumber(), lotImages.getId()));
                                            }
                                        }
                                    }
                                }
                                iterator++;
                            }

                            // With nothing to reorder or delete and nothing to upload, the save is
                            // complete.
                            if (updateOrder.size() == 0 && deleteImages.size() == 0) {
                                if (toUpload.size() == 0) {
                                    lotEditedSuccessfully();
                                    return;
                                }

                                Log.d(TAG, "onResponse: null not called");
                            } else {
                                // The reorder and delete arrays are combined into one request body
                                // by lot.editLotImage.
                                JsonObject updateObject = lot.editLotImage(updateOrder, deleteImages);

                                Log.d(TAG, "onResponse: " + updateOrder.toString());

                                // This request runs on its own, and the uploads below start
                                // without waiting for it. Its result only shows a toast on "fail"
                                // or is logged.
                                ApiClient.getApiClientRx()
                                        .editLotImage(lotResponse.getData().getId(), "Bearer " + access_token, companyID, updateObject)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(baseResponse -> {
                                            if (baseResponse.getStatus().equals("fail")) {
                                                Toast.makeText(EditLotActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Log.d(TAG, "onResponse: " + baseResponse.getMessage());
                                            }
                                        }, throwable -> {
                                            Toast.makeText(EditLotActivity.this, "" + throwable, Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, "onResponse: " + throwable);
                                        });

                            }

                            // With only reorder or delete work, the screen closes without waiting
                            // for that request to finish.
                            if (toUpload.size() == 0){
                                lotEditedSuccessfully();
                                return;
                            }

                            // Each new image is sent on its own. "uri" entries go as a compressed
                            // file part named "image", "upc" entries as their URL, each with its
                            // type marker and image number. concatMap sends them one at a time in
                            // list order, so the m-th response that toList collects belongs to the
                            // m-th queued image and is paired with uploadIndex by position.
                            Observable.fromIterable(toUpload)
                                    .concatMap(image -> {
                                        if (image.getType().equals("uri")) {
                                            // Each local file is compressed again on the IO thread
                                            // and sent as a part named "image", along with the
                                            // "file" marker and its image number.
                                            File compressedFile = new Compressor(getApplicationContext()).compressToFile(new File(Uri.parse(image.getImage()).getPath()));
                                            RequestBody requestImageFile = RequestBody.create(MediaType.parse("*/*"), compressedFile);

                                            MultipartBody.Part multi = MultipartBody.Part.createFormData("image", compressedFile.getName(), requestImageFile);
                                            RequestBody reqFileTmp1 = RequestBody.create(MediaType.parse("text/plain"), "file");
                                            RequestBody reqFileTmp2 = RequestBody.create(MediaType.parse("text/plain"), image.getImageNumber());

                                            Log.d(TAG, image.getImageNumber() + "onResponse: newimage" + image.getImage());

                                            return ApiClient.getApiClientRx().addLotImage(lotResponse.getData().getId(), "Bearer " + access_token, companyID, multi, reqFileTmp1, reqFileTmp2, null);
                                        } else if (image.getType().equals("upc")) {
                                            // A lookup image is sent as its URL text with the
                                            // "upc" marker and its image number.
                                            RequestBody upc = RequestBody.create(MediaType.parse("text/plain"), image.getImage());
                                            RequestBody reqFileTmp1 = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                            RequestBody reqFileTmp2 = RequestBody.create(MediaType.parse("text/plain"), image.getImageNumber());

                                            Log.d(TAG, "onResponse: " + upc.toString());

                                            return ApiClient.getApiClientRx().addLotUpcImage(lotResponse.getData().getId(), "Bearer " + access_token, companyID, upc, reqFileTmp1, reqFileTmp2, null);
                                        }
                                        // No other type is in toUpload, so this returns an empty
                                        // stream that adds no reply.
                                        return Observable.empty();
                                    })
                                    .doOnError(throwable -> {
                                        Log.d(TAG, "onResponse: " + throwable.getMessage());
                                    })
                                    .toList()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(imagesRes -> {
                                        if (imagesRes.size() > 0) {
                                            for (int m = 0; m < imagesRes.size(); m++) {
                                                // A reply without data leaves its local entry as it
                                                // was.
                                                if (imagesRes.get(m).getData() != null) {
                                                    Log.d(TAG, uploadIndex.get(m) + "onResponse: " + imagesRes.get(m).getData().getId());
                                                    // The uploaded image becomes an "existing" entry
                                                    // with the server URL, number and id, at the grid
                                                    // position recorded for it.
                                                    allImagesArray.set(uploadIndex.get(m), new AllImages(imagesRes.get(m).getData().getUrl(), "existing", String.valueOf(imagesRes.get(m).getData().getImage_number()), String.valueOf(imagesRes.get(m).getData().getId())));
                                                }
                                            }
                                        }
                                        // The lot's image list is rebuilt from the grid, so it
                                        // matches what the server now holds.
                                        ArrayList<LotImages> finalImageList = new ArrayList<>();
                                        for (AllImages image : allImagesArray) {
                                            finalImageList.add(new LotImages(image.getImage(), image.getImageNumber(), image.getImage_id()));

                                            Log.d(TAG, "onResponse122: " + image.getImage() + "-" + image.getImageNumber() + "-" + image.getImage_id());
                                        }

                                        lot.setImages(finalImageList);
                                        imagesAdapter.notifyDataSetChanged();

                                        // Queued deletions have been sent, so the queue is reset.
                                        deleteImages = new JsonArray();

                                        lotEditedSuccessfully();

                                    }, throwable -> {
                                        Toast.makeText(EditLotActivity.this, "" + throwable, Toast.LENGTH_SHORT).show();
                                        Log.d(TAG, "Throwable " + throwable);
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    });
                        } else {
                            // A lot edit answered with a status other than success ends the save
                            // here, and no image request is sent.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            if (lotResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(EditLotActivity.this, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(EditLotActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(EditLotActivity.this, lotResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // An HTTP error shows the response message and leaves the form unchanged.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Log.d(TAG, "onFailure2: " + response.message());
                        Toast.makeText(EditLotActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LotResponse> call, Throwable t) {
                    // On network failure the dialog is dismissed and the error message is shown,
                    // and the form keeps its values.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.d(TAG, "onFailure3: " + t.getMessage());
                    Toast.makeText(EditLotActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
