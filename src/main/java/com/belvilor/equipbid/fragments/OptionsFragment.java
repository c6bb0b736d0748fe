/*
 * Lets the user pick which item fields (UPC, brand, model, color, dimension, location, additional
 * details) an auction's lots will record, or switch to picture-only or pallet-lot mode, and then
 * opens the first lot-entry tab in the host AddLotsActivity. On first resume it loads tags,
 * categories and additional details, from the API (which also refreshes the local DAO tables) or
 * from those tables when offline. For an existing auction it also loads the saved options and goes
 * straight to the first lot. Done turns the choices into 0/1 flags, uploads them or saves them
 * locally, and then calls createFirstLot. The choices travel on as fieldsArray, a Boolean list
 * whose last entry is the picture-only flag, bundled with the loaded lists into a new
 * AddLotFragment or PalletLotFragment.
 */
package com.belvilor.equipbid.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.database.AdditionalDetailsDAO;
import com.belvilor.equipbid.database.AuctionOptionsDAO;
import com.belvilor.equipbid.database.CategoriesDAO;
import com.belvilor.equipbid.database.TagsDAO;
import com.belvilor.equipbid.listeners.StatsViewVisibility;
import com.belvilor.equipbid.models.AdditionalDetail;
import com.belvilor.equipbid.models.AdditionalDetailsResponse;
import com.belvilor.equipbid.models.AuctionOptions;
import com.belvilor.equipbid.models.AuctionOptionsResponse;
import com.belvilor.equipbid.models.Category;
import com.belvilor.equipbid.models.CategoryResponse;
import com.belvilor.equipbid.models.Tag;
import com.belvilor.equipbid.models.TagsResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields are shared by the lifecycle methods, the switch and button listeners, and the
 * Retrofit callbacks. All of these touch them on the main thread, so no locking is used.
 */
public class OptionsFragment extends Fragment {

    private static final String TAG = "OptionsFragment";
    View view;
    /**
     * Read from the "lotNo" argument and passed unchanged to the first lot fragment under the same
     * key.
     */
    int lotNumber;
    /**
     * The i_ fields are the 0/1 flags sent by uploadAuctionOptionFields or saved offline. The Done
     * handler sets each one from its checkbox or switch just before the upload, and until then
     * they stay 0.
     */
    int i_picMode = 0;
    int i_upc = 0;
    int i_brand = 0;
    int i_model = 0;
    int i_color = 0;
    int i_dimension = 0;
    int i_condition = 0;
    int i_location = 0;
    int i_additionalDetails = 0;
    int i_pallet = 0;

    /**
     * Overlay made visible once the options are settled. Its empty click listener makes it consume
     * taps that land on it, so they don't reach views behind it.
     */
    LinearLayout disableLayout;
    ImageView picModeInfo;
    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;
    /**
     * Separate dialog used only while the Done upload is in flight, so the data-loading dialog's
     * show and dismiss calls don't interfere with it.
     */
    ProgressDialog progressDialog4;
    ApiInterface apiInterface;
    /**
     * Set only by uploadAuctionOptionFields; getAuctionOptionsFields uses a local variable of the
     * same name instead.
     */
    Call<AuctionOptionsResponse> optionCall;
    private String access_token;
    String companyID;
    String companyPermissions;
    String userRole;

    CheckBox upc;
    CheckBox brand;
    CheckBox model;
    CheckBox color;
    CheckBox dimension;
    CheckBox location;
    CheckBox additionalDetails;
    SwitchCompat btn_picMode;
    SwitchCompat btn_palletLot;
    LinearLayout palletContainer;

    Button btn_done;

    /**
     * Boolean layout handed to the lot fragments. Entries 0-6 are the seven field checkboxes in
     * setFieldsArray order. The last entry is the picture-only flag. Done adds a pallet flag at
     * index 7, which makes nine entries; the load paths build eight.
     */
    List<Boolean> fieldsArray = new ArrayList<>();
    List<Tag> tagList = new ArrayList<>();
    List<Category> categoryList = new ArrayList<>();
    List<AdditionalDetail> additionalDetailList = new ArrayList<>();

    /**
     * "1" when the server reports pallet-lot mode for the auction. It can become null from a
     * response, which createFirstLot maps back to "0".
     */
    private String palletOptions = "0";
    String auctionID = null;
    String auctionNo = null;
    String auctionTitle = null;
    /**
     * True when the auction already exists, so its saved options are fetched (or read offline)
     * instead of waiting for Done.
     */
    boolean auctionCreated = false;
    /**
     * True when the arguments already carry fieldsArray and the lists, so nothing is fetched and
     * the next lot opens on first resume.
     */
    boolean uploading_continue = false;
    /**
     * Once set, onResume keeps the overlay visible when the user comes back to this tab.
     */
    boolean isUploaded = false;
    /**
     * Each of the three list callbacks sets its own flag. Whichever callback finds the other two
     * flags already set is the last one and decides what happens next.
     */
    boolean tagsCompleted = false;
    boolean categoriesCompleted = false;
    boolean detailsCompleted = false;
    /**
     * Counts onResume calls over the life of this retained instance. The loading and navigation
     * work runs only when it reaches 1.
     */
    int count = 0;

    /**
     * Keeps the host context. This tab's icon is inserted at index 0 of the shared drawable list
     * in onCreate, so it lines up with this fragment's slot in AppClass.AddLotsFragments.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Only an AddLotsActivity host becomes the stats listener. Any other host leaves
        // statsViewVisibility null, and the pallet listener checks for null before using it.
        if (context instanceof AddLotsActivity) {
            AddLotsActivity parent = (AddLotsActivity) context;
            try {
                //This creates the implementation by the parent activity of the interface
                statsViewVisibility = parent;

            } catch (ClassCastException e) {
                throw new ClassCastException(parent.toString() + " must implement MyInterface ");
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, which a retained instance (see setRetainInstance
        // below) does not repeat on configuration changes, so each instance is added once.
        // createFirstLot later reads this list's size as the next tab index.
        AppClass.AddLotsFragments.add(this);
        // Safe to use context here because onAttach, which stores it, always runs before onCreate.
        AppClass.AddLotsFragmentsDrawables.add(0, ContextCompat.getDrawable(context, R.drawable.ic_action_upload));
        // The tab-refresh loop in createFirstLot starts at index 1, so it never reads this key-0
        // entry.
        AppClass.AddLotFragmentTitles.put(0, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_options, container, false);
        AppClass.hideKeyboard(context, view);
        // A retained fragment keeps this object across configuration changes, so count, isUploaded
        // and the loaded lists survive and the first-resume work is not repeated.
        setRetainInstance(true);

        // Arguments must be set. The auction keys and "lotNo" are the same ones createFirstLot
        // writes for the next lot fragment.
        auctionID = getArguments().getString("auction_id");
        auctionNo = getArguments().getString("auction_no");
        auctionTitle = getArguments().getString("auction_title");
        lotNumber = getArguments().getInt("lotNo");
        // Both flags default to false when the caller leaves them out.
        auctionCreated = getArguments().getBoolean("auction_created", false);
        uploading_continue = getArguments().getBoolean("uploading_continue", false);

        // The views and listeners are set up before the restore below, so the setChecked calls
        // there trigger the mode listeners and their enable and colour changes.
        initViews();
        initListeners();

        if (uploading_continue) {
            // Replaces the empty default lists with the ones another options or lot screen bundled
            // under the same keys createFirstLot uses.
            fieldsArray = (ArrayList<Boolean>) getArguments().getSerializable("fields_array");
            tagList = (ArrayList<Tag>) getArguments().getSerializable("tagsArray");
            categoryList = (ArrayList<Category>) getArguments().getSerializable("categoryArray");
            additionalDetailList = (ArrayList<AdditionalDetail>) getArguments().getSerializable("additionalDetailArray");

            // The last entry is the picture-only flag in both the eight- and nine-entry layouts;
            // for example [F,F,F,F,F,F,F,T] restores picture mode.
            if (fieldsArray.get(fieldsArray.size() - 1)) {

                // Greys out and clears the checkboxes. Checking the switch then fires its
                // listener, which unchecks pallet mode and applies the grey state again.
                changeMode(false, getResources().getColor(R.color.md_grey_300), ContextCompat.getColorStateList(context, R.color.md_grey_600));
                btn_picMode.setChecked(true);

            } else {

                // The listener runs only if this actually changes the switch state.
                btn_picMode.setChecked(false);

                // Pallet mode is restored first, because its listener clears the checkboxes.
                if (fieldsArray.size() > 8 && fieldsArray.get(7)) {
                    // Only the nine-entry array built by Done has the pallet flag at index 7. In
                    // the eight-entry arrays, index 7 holds the picture flag, which is why the
                    // size is checked first.
                    btn_palletLot.setChecked(true);
                }

                // Indexes 0-6 are the field checkboxes.
                upc.setChecked(fieldsArray.get(0));
                brand.setChecked(fieldsArray.get(1));
                model.setChecked(fieldsArray.get(2));
                color.setChecked(fieldsArray.get(3));
                dimension.setChecked(fieldsArray.get(4));
                location.setChecked(fieldsArray.get(5));
                additionalDetails.setChecked(fieldsArray.get(6));

            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        count++;
        Log.d("dev_trace", "onResume: " + count);

        // After a lot tab has been opened, returning here keeps the options locked behind the
        // overlay.
        if (isUploaded) {
            disableLayout.setVisibility(View.VISIBLE);
        }

        if (uploading_continue) {

            // The overlay goes up at once so nothing can be changed during the delay.
            if (count == 1) {
                disableLayout.setVisibility(View.VISIBLE);

                // A no-argument Handler binds to the current looper, which is the main one in
                // onResume, so createFirstLot runs on the main thread 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createFirstLot();
                    }
                }, 500);
            }

        } else {

            // A fresh form loads its lists only on the first resume; later resumes leave the
            // screen as it is.
            if (count == 1) {
                getBackgroundData();
            }

        }

    }

    private void getBackgroundData() {

        // All three lists are fetched again if any one of them is empty. For example, cached tags
        // with no categories still triggers three requests online.
        if (tagList.size() == 0 || categoryList.size() == 0 || additionalDetailList.size() == 0) {

            if (AppClass.isOnline(context)) {
                // The three tasks run side by side. Their callbacks share the completion flags,
                // and the last one to finish either fetches the auction options or closes the
                // dialog.
                new GetTagsFromAPI().execute();
                new GetCategoriesFromAPI().execute();
                new GetAdditionalDetailsFromAPI().execute();
            } else {

                // The reads below run on the main thread between show and dismiss. The dismiss
                // also closes the dialog that initViews shows for an existing auction.
                progressDialog.show();

                TagsDAO tagsDAO = new TagsDAO(context);
                // These tables hold what the online callbacks last stored. addAll appends the rows
                // to whatever the list already holds.
                tagList.addAll(tagsDAO.getAllRecords());
                tagsDAO.close();

                CategoriesDAO categoriesDAO = new CategoriesDAO(context);
                categoryList.addAll(categoriesDAO.getAllRecords());
                categoriesDAO.close();

                AdditionalDetailsDAO additionalDetailsDAO = new AdditionalDetailsDAO(context);
                additionalDetailList.addAll(additionalDetailsDAO.getAllRecords());
                additionalDetailsDAO.close();

                progressDialog.dismiss();

                // Offline, an existing auction takes the options that Done last stored on this
                // device for it. Without them the form stays open for the options to be chosen.
                if (auctionCreated) {
                    AuctionOptions savedOptions = null;
                    AuctionOptionsDAO auctionOptionsDAO = new AuctionOptionsDAO(context);
                    // Each match overwrites savedOptions, so if several records share this
                    // auction_id, the last one returned is used.
                    for (AuctionOptions options : auctionOptionsDAO.getAllRecords()) {
                        if (TextUtils.equals(options.getAuction_id(), auctionID)) {
                            savedOptions = options;
                        }
                    }
                    auctionOptionsDAO.close();
                    if (savedOptions != null) {
                        // Appends eight entries (the seven fields plus a false picture flag) and
                        // ticks the matching checkboxes.
                        setFieldsArray(savedOptions);
                        // Picture-only: the switch's listener greys out the fields, and the
                        // trailing flag turns true.
                        if (TextUtils.equals(savedOptions.getPicture_only(), "1")) {
                            // The listener unchecks pallet mode and greys out and clears the
                            // checkboxes. The line after it then turns the appended trailing false
                            // into true.
                            btn_picMode.setChecked(true);
                            fieldsArray.set(fieldsArray.size() - 1, true);
                        }
                        // palletOptions is still "0" here and the offline record carries no pallet
                        // flag, so the lot type depends only on the pallet switch's current state.
                        createFirstLot();
                    }
                }

            }
        }
    }

    /**
     * Fetches the saved options of an existing auction. Whichever list callback finishes last with
     * a response calls it. On success it mirrors the options onto the form and fieldsArray and
     * goes straight to createFirstLot. Every other outcome only shows a toast, which leaves the
     * form open for Done.
     */
    private void getAuctionOptionsFields() {

        ApiInterface apiInterface = ApiClient.getApiClient();
        // Integer.valueOf throws NumberFormatException when auctionID is null or not a decimal
        // integer.
        Call<AuctionOptionsResponse> optionCall = apiInterface.getAuctionOptions("Bearer " + access_token, Integer.valueOf(auctionID));

        optionCall.enqueue(new Callback<AuctionOptionsResponse>() {
            @Override
            public void onResponse(Call<AuctionOptionsResponse> call, Response<AuctionOptionsResponse> response) {

                // The dialog is dismissed before any branch, so every outcome closes the dialog
                // shown in initViews and by the list tasks.
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    AuctionOptionsResponse optionsResponse = response.body();

                    if (optionsResponse != null) {

                        if (optionsResponse.getStatus().equalsIgnoreCase("success")) {

                            if (optionsResponse.getData() != null) {

                                if (optionsResponse.getData().getPicture_only() != null) {

                                    // The flag is compared ignoring case, so "1" is the only value
                                    // that selects picture mode.
                                    if (optionsResponse.getData().getPicture_only().equalsIgnoreCase("1")) {

                                        // changeMode clears and disables the checkboxes. Checking
                                        // the switch fires its listener, which unchecks pallet
                                        // mode and applies the same grey state.
                                        changeMode(false, getResources().getColor(R.color.md_grey_300), ContextCompat.getColorStateList(context, R.color.md_grey_600));
                                        btn_picMode.setChecked(true);

                                        // Seven false field flags plus a trailing true give an
                                        // eight-entry array. Index 7 here is the picture flag, not
                                        // a pallet flag.
                                        fieldsArray.add(false);
                                        fieldsArray.add(false);
                                        fieldsArray.add(false);
                                        fieldsArray.add(false);
                                        fieldsArray.add(false);
                                        fieldsArray.add(false);
                                        fieldsArray.add(false);
                                        fieldsArray.add(true);


                                    } else {

                                        // setFieldsArray is called when picture mode is off or the
                                        // server leaves it null; it builds the eight-entry array
                                        // from the individual flags.
                                        setFieldsArray(optionsResponse.getData());
                                    }

                                } else {


                                    setFieldsArray(optionsResponse.getData());
                                }

                                // May be null if the server omits the value; createFirstLot treats
                                // null as "0".
                                palletOptions = optionsResponse.getData().getPalletLotMode();

                                if (TextUtils.equals(palletOptions, "1")) {
                                    // Checking the switch fires its listener, which unchecks
                                    // picture mode and re-enables and clears the checkboxes.
                                    // fieldsArray is already built at this point, so its trailing
                                    // picture flag stays as set above.
                                    btn_palletLot.setChecked(true);
                                }

                                // Reached only on a success status with data, so the user goes on
                                // without pressing Done.
                                createFirstLot();

                            } else {
                                // A success status without data shows the server message and
                                // leaves the form usable.
                                Toast.makeText(context, optionsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // An expired token sends the user to LoginActivity and finishes the
                            // host, ending the whole lot-adding flow.
                            if (optionsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ((Activity) context).finish();
                            } else {
                                Toast.makeText(context, optionsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<AuctionOptionsResponse> call, Throwable t) {

                // Network failures close the dialog and leave the form open, so the user can pick
                // options and press Done.
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Appends to fieldsArray without clearing it, so callers must start from an empty list. Each
     * value counts as on only when it equals "1" ignoring case, which also ticks the checkbox. Any
     * other value records false and unticks it. A null value records false and leaves the checkbox
     * untouched. For example, upc "1", brand "0" and model null give [true,false,false,...]. The
     * eighth entry is always false.
     */
    private void setFieldsArray(AuctionOptions options) {
        if (options.getUpc() != null) {
            if (options.getUpc().equalsIgnoreCase("1")) {
                fieldsArray.add(true);
                upc.setChecked(true);
            } else {
                fieldsArray.add(false);
                upc.setChecked(false);
            }
        } else {
            fieldsArray.add(false);
        }

        if (options.getBrand() != null) {
            if (options.getBrand().equalsIgnoreCase("1")) {
                fieldsArray.add(true);
                brand.setChecked(true);
            } else {
                fieldsArray.add(false);
                brand.setChecked(false);
            }
        } else {
            fieldsArray.add(false);
        }

        if (options.getModel() != null) {
            if (options.getModel().equalsIgnoreCase("1")) {
                fieldsArray.add(true);
                model.setChecked(true);
            } else {
                fieldsArray.add(false);
                model.setChecked(false);
            }
        } else {
            fieldsArray.add(false);
        }

        if (options.getItem_color() != null) {
            if (options.getItem_color().equalsIgnoreCase("1")) {
                fieldsArray.add(true);
                color.setChecked(true);
            } else {
                fieldsArray.add(false);
                color.setChecked(false);
            }
        } else {
            fieldsArray.add(false);
        }

        if (options.getItem_dimension() != null) {
            if (options.getItem_dimension().equalsIgnoreCase("1")) {
                fieldsArray.add(true);
                dimension.setChecked(true);
            } else {
                fieldsArray.add(false);
                dimension.setChecked(false);
            }
        } else {
            fieldsArray.add(false);
        }

        if (options.getLocation() != null) {
            if (options.getLocation().equalsIgnoreCase("1")) {
                fieldsArray.add(true);
                location.setChecked(true);
            } else {
                fieldsArray.add(false);
                location.setChecked(false);
            }
        } else {
            fieldsArray.add(false);
        }

        if (options.getAdditional_detail() != null) {
            if (options.getAdditional_detail().equalsIgnoreCase("1")) {
                fieldsArray.add(true);
                additionalDetails.setChecked(true);
            } else {
                fieldsArray.add(false);
                additionalDetails.setChecked(false);
            }
        } else {
            fieldsArray.add(false);
        }

        // The trailing entry is the picture-only flag. Callers that mean picture mode set it to
        // true afterwards.
        fieldsArray.add(false);
    }

    /**
     * Sends the flags set by the Done handler. Online, the server's reply decides the pallet mode
     * and then the first lot opens. Offline, the flags are saved as a local AuctionOptions record
     * and the first lot opens at once.
     */
    private void uploadAuctionOptionFields() {


        if (AppClass.isOnline(context)) {

            progressDialog4.show();

            apiInterface = ApiClient.getApiClient();
            Log.d("OptionsFragment", "uploadAuctionOptionFields: " + auctionID);
            // The flags are passed in this fixed order to the API; auctionID must parse as an
            // integer, as in getAuctionOptionsFields.
            optionCall = apiInterface.createAuctionOptions("Bearer " + access_token,
                    Integer.valueOf(auctionID), i_upc, i_brand, i_model,
                    i_color, i_dimension, i_condition, i_location, i_additionalDetails, i_picMode, i_pallet);

            optionCall.enqueue(new Callback<AuctionOptionsResponse>() {
                @Override
                public void onResponse(Call<AuctionOptionsResponse> call, Response<AuctionOptionsResponse> response) {

                    progressDialog4.dismiss();
                    if (response.isSuccessful()) {
                        AuctionOptionsResponse optionsResponse = response.body();
                        Log.d("OptionsFragment", "onResponse: " + (optionsResponse != null ? optionsResponse.getStatus() : null));
                        if (optionsResponse != null) {

                            if (optionsResponse.getStatus().equalsIgnoreCase("success")) {

                                if (optionsResponse.getData() != null) {
                                    // The server's pallet value can only switch pallet mode on
                                    // here. With "0" the switch keeps the user's choice, and
                                    // createFirstLot accepts either the switch or the flag.
                                    palletOptions = optionsResponse.getData().getPalletLotMode();
                                    if (TextUtils.equals(palletOptions, "1")) {
                                        btn_palletLot.setChecked(true);
                                    }

                                    createFirstLot();

                                } else {
                                    // A success status without data shows the message and does not
                                    // open a lot.
                                    Toast.makeText(context, optionsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                if (optionsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    ((Activity) context).finish();
                                } else {
                                    Toast.makeText(context, optionsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }

                        } else {
                            Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AuctionOptionsResponse> call, Throwable t) {
                    progressDialog4.dismiss();
                    Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
                }
            });
        } else {


            // Offline, the form is locked right away. createFirstLot repeats these two steps
            // anyway.
            isUploaded = true;
            disableLayout.setVisibility(View.VISIBLE);

            // The record stores each flag as a "0"/"1" string. i_pallet is not among the fields
            // set on it.
            AuctionOptions auctionOptions = new AuctionOptions();
            auctionOptions.setAuction_id(auctionID);
            auctionOptions.setAuction_no(auctionNo);
            auctionOptions.setUpc(String.valueOf(i_upc));
            auctionOptions.setBrand(String.valueOf(i_brand));
            auctionOptions.setModel(String.valueOf(i_model));
            auctionOptions.setItem_color(String.valueOf(i_color));
            auctionOptions.setItem_dimension(String.valueOf(i_dimension));
            auctionOptions.setCondition(String.valueOf(i_condition));
            auctionOptions.setLocation(String.valueOf(i_location));
            auctionOptions.setAdditional_detail(String.valueOf(i_additionalDetails));
            auctionOptions.setPicture_only(String.valueOf(i_picMode));

            AuctionOptionsDAO auctionOptionsDAO = new AuctionOptionsDAO(context);
            // getBackgroundData reads these records back by auction_id when an existing auction is
            // opened offline.
            auctionOptionsDAO.insert(auctionOptions);
            auctionOptionsDAO.close();

            createFirstLot();
        }
    }

    /**
     * Locks this form and opens the first lot tab, a PalletLotFragment in pallet mode or an
     * AddLotFragment otherwise. It passes along the auction keys, fieldsArray and the three loaded
     * lists. Any exception while adding or laying out the tab is reported to Crashlytics and
     * logged instead of crashing.
     */
    private void createFirstLot() {
        isUploaded = true;
        disableLayout.setVisibility(View.VISIBLE);

        // Maps null to "0" so the equals call below cannot throw.
        if (palletOptions == null) {
            palletOptions = "0";
        }

        // Pallet mode is chosen if either the switch or the server flag says so.
        if (btn_palletLot.isChecked() || palletOptions.equals("1")) {

            PalletLotFragment palletLotFragment = new PalletLotFragment();

            Bundle bundle = new Bundle();
            bundle.putString("auction_id", auctionID);
            bundle.putString("auction_no", auctionNo);
            bundle.putString("auction_title", auctionTitle);
            bundle.putInt("lotNo", lotNumber);
            // The new fragment's number is the count of fragments registered so far.
            bundle.putInt("fragmentNumber", AppClass.AddLotsFragments.size());

            // putSerializable takes Serializable, so the lists are cast. The receiving fragment
            // casts them back to ArrayList, as onCreateView does here.
            bundle.putSerializable("fields_array", (Serializable) fieldsArray);
            bundle.putSerializable("tagsArray", (Serializable) tagList);
            bundle.putSerializable("categoryArray", (Serializable) categoryList);
            bundle.putSerializable("additionalDetailArray", (Serializable) additionalDetailList);

            palletLotFragment.setArguments(bundle);

            try {
                // Read before addFragment, so it is the index that the new tab is then looked up
                // at.
                int viewPagerID = AppClass.AddLotsFragments.size();
                // The running counter is both the new fragment's title string and the label passed
                // to getTabView.
                AppClass.userDefineFragmentNo++;
                ((AddLotsActivity) requireActivity()).adapter.addFragment(palletLotFragment, String.valueOf(AppClass.userDefineFragmentNo));

                ((AddLotsActivity) requireActivity()).tabLayout.getTabAt(viewPagerID).setCustomView(((AddLotsActivity) requireActivity()).adapter.getTabView(((AddLotsActivity) requireActivity()).viewPager, viewPagerID, AppClass.userDefineFragmentNo, null));
                ((AddLotsActivity) requireActivity()).setCurrentItem(viewPagerID, true);

                // Rebuilds the tab views between the first and the last index from the stored
                // titles and drawables. With four registered fragments, i takes 1 and 2.
                for (int i = 1; i < AppClass.AddLotsFragments.size() - 1; i++) {
                    ((AddLotsActivity) requireActivity()).tabLayout.getTabAt(i).setCustomView(((AddLotsActivity) requireActivity()).adapter.getTabView(((AddLotsActivity) requireActivity()).viewPager, i, AppClass.AddLotFragmentTitles.get(i), AppClass.AddLotsFragmentsDrawables.get(i)));
                }
            } catch (Exception e) {
                // Failures such as a missing tab or a host that is not AddLotsActivity end up
                // here, after whatever steps above have already run.
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.d("tabFragment", e.toString());
            }
        } else {


            // The AddLotFragment branch builds the same bundle and tab layout as the pallet
            // branch.
            AddLotFragment addLotFragment = new AddLotFragment();

            Bundle bundle = new Bundle();
            bundle.putString("auction_id", auctionID);
            bundle.putString("auction_no", auctionNo);
            bundle.putString("auction_title", auctionTitle);
            bundle.putInt("lotNo", lotNumber);
            bundle.putInt("fragmentNumber", AppClass.AddLotsFragments.size());

            bundle.putSerializable("fields_array", (Serializable) fieldsArray);
            bundle.putSerializable("tagsArray", (Serializable) tagList);
            bundle.putSerializable("categoryArray", (Serializable) categoryList);
            bundle.putSerializable("additionalDetailArray", (Serializable) additionalDetailList);

            addLotFragment.setArguments(bundle);

            try {
                int viewPagerID = AppClass.AddLotsFragments.size();
                AppClass.userDefineFragmentNo++;
                ((AddLotsActivity) getActivity()).adapter.addFragment(addLotFragment, String.valueOf(AppClass.userDefineFragmentNo));

                ((AddLotsActivity) getActivity()).tabLayout.getTabAt(viewPagerID).setCustomView(((AddLotsActivity) getActivity()).adapter.getTabView(((AddLotsActivity) requireActivity()).viewPager, viewPagerID, AppClass.userDefineFragmentNo, null));
                ((AddLotsActivity) getActivity()).setCurrentItem(viewPagerID, true);

                // Same refresh range as the pallet branch, skipping index 0 and the last index.
                for (int i = 1; i < AppClass.AddLotsFragments.size() - 1; i++) {
                    ((AddLotsActivity) getActivity()).tabLayout.getTabAt(i).setCustomView(((AddLotsActivity) getActivity()).adapter.getTabView(((AddLotsActivity) requireActivity()).viewPager, i, AppClass.AddLotFragmentTitles.get(i), AppClass.AddLotsFragmentsDrawables.get(i)));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.d("tabFragment", e.toString());
            }

        }
    }

    /**
     * Applies one enabled state, background colour and checkbox tint to all seven field
     * checkboxes, and always unchecks them. Any mode change therefore wipes the field selection,
     * which is why restore code sets the switches before the checkboxes.
     */
    private void changeMode(boolean isEnable, int backgroundColor, ColorStateList colorStateList) {
        upc.setEnabled(isEnable);
        brand.setEnabled(isEnable);
        model.setEnabled(isEnable);
        color.setEnabled(isEnable);
        dimension.setEnabled(isEnable);
        location.setEnabled(isEnable);
        additionalDetails.setEnabled(isEnable);

        upc.setBackgroundColor(backgroundColor);
        brand.setBackgroundColor(backgroundColor);
        model.setBackgroundColor(backgroundColor);
        color.setBackgroundColor(backgroundColor);
        dimension.setBackgroundColor(backgroundColor);
        location.setBackgroundColor(backgroundColor);
        additionalDetails.setBackgroundColor(backgroundColor);

        upc.setButtonTintList(colorStateList);
        brand.setButtonTintList(colorStateList);
        model.setButtonTintList(colorStateList);
        color.setButtonTintList(colorStateList);
        dimension.setButtonTintList(colorStateList);
        location.setButtonTintList(colorStateList);
        additionalDetails.setButtonTintList(colorStateList);

        // Unchecking happens whichever mode is applied, including when the checkboxes are
        // re-enabled.
        upc.setChecked(false);
        brand.setChecked(false);
        model.setChecked(false);
        color.setChecked(false);
        dimension.setChecked(false);
        location.setChecked(false);
        additionalDetails.setChecked(false);
    }

    private void initViews() {

        // One shared non-cancelable dialog covers the data loading and the options fetch, so the
        // user cannot leave mid-load by tapping outside it.
        progressDialog = new ProgressDialog(context, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The dialog is shown only when an existing auction opens fresh. count is 0 only before
        // the first resume, so a view rebuilt on a retained instance does not show it again.
        // getAuctionOptionsFields or the offline path dismisses it.
        if (!uploading_continue) {
            if (auctionCreated) {
                if (count == 0) {
                    progressDialog.show();
                }
            }
        }

        // Login details come from the "loginPreference" file. Missing keys fall back to
        // Constants.NULL.
        sharedPreferences = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);
        companyPermissions = sharedPreferences.getString("company_permissions", Constants.NULL);
        userRole = sharedPreferences.getString("user_role", Constants.NULL);

        progressDialog4 = new ProgressDialog(context, R.style.exitDialogTheme);
        progressDialog4.setIndeterminate(true);
        progressDialog4.setMessage("Loading...");
        progressDialog4.setCancelable(false);
        progressDialog4.setCanceledOnTouchOutside(false);

        disableLayout = view.findViewById(R.id.disableLayout);

        palletContainer = view.findViewById(R.id.palletContainer);
        btn_picMode = view.findViewById(R.id.btn_picMode);
        btn_palletLot = view.findViewById(R.id.btn_palletLot);
        picModeInfo = view.findViewById(R.id.picModeInfo);
        upc = view.findViewById(R.id.upc);
        brand = view.findViewById(R.id.brand);
        model = view.findViewById(R.id.model);
        color = view.findViewById(R.id.color);
        dimension = view.findViewById(R.id.dimension);
        location = view.findViewById(R.id.location);
        additionalDetails = view.findViewById(R.id.additionalDetails);

        btn_done = view.findViewById(R.id.btn_done);

        // Pallet lot option is shown to admins/managers, or when the company has the pallet lot permission
        if (userRole != null) {
            // Admin and manager roles always see the pallet option. Other roles see it only if the
            // company permissions include it. When userRole is null, the layout's own visibility
            // is kept.
            if (userRole.equals(getString(R.string.software_admin)) || userRole.equals(getString(R.string.software_manager))) {
                btn_palletLot.setVisibility(View.VISIBLE);
                palletContainer.setVisibility(View.VISIBLE);
            } else {
                if (companyPermissions != null) {
                    // The stored permissions look like a bracketed, comma-space separated list,
                    // for example "[alpha, beta]" gives ["alpha", "beta"].
                    List<String> permissionList = new ArrayList<>(Arrays.asList(companyPermissions.replace("[", "")
                            .replace("]", "")
                            .split(", ")));
                    if (permissionList.contains(getString(R.string.pallet_lot))) {
                        btn_palletLot.setVisibility(View.VISIBLE);
                        palletContainer.setVisibility(View.VISIBLE);
                    } else {
                        btn_palletLot.setVisibility(View.GONE);
                        palletContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Set in onAttach when the host is AddLotsActivity; told when pallet mode turns on or off.
     */
    private StatsViewVisibility statsViewVisibility;

    /**
     * Wires the overlay, both mode switches, the info icon and Done. Any exception during setup is
     * reported to Crashlytics instead of crashing.
     */
    private void initListeners() {
        try {
            // An empty listener still makes the overlay clickable, so it consumes taps instead of
            // passing them through.
            disableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            btn_picMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Unchecking pallet mode first matters. Its listener re-enables and
                        // whitens the checkboxes, and the grey, disabled state applied next has to
                        // win.
                        btn_palletLot.setChecked(false);
                        changeMode(!isChecked, getResources().getColor(R.color.md_grey_300), ContextCompat.getColorStateList(context, R.color.md_grey_600));
                    } else {
                        // Turning picture mode off re-enables the checkboxes, all left unchecked.
                        changeMode(!isChecked, getResources().getColor(R.color.md_white_1000), ContextCompat.getColorStateList(context, R.color.colorPrimary));
                    }
                }
            });

            btn_palletLot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                            // The host is told to show its stats view whenever pallet mode turns
                            // on, and to hide it when it turns off.
                            if (statsViewVisibility != null) {
                                statsViewVisibility.statVisibility(true);
                            }
                        // This fires the picture listener only if picture mode was on, and that
                        // listener then re-enables the checkboxes.
                        btn_picMode.setChecked(false);
                        // Both branches leave the checkboxes enabled and cleared; pallet mode only
                        // changes what the host shows.
                        changeMode(true, getResources().getColor(R.color.md_white_1000), ContextCompat.getColorStateList(context, R.color.colorPrimary));
                    } else {
                        if (statsViewVisibility != null) {
                            statsViewVisibility.statVisibility(false);
                        }
                        changeMode(true, getResources().getColor(R.color.md_white_1000), ContextCompat.getColorStateList(context, R.color.colorPrimary));
                    }

                }
            });

            picModeInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A throwaway dialog is built on each tap, and its close icon dismisses it.
                    final Dialog dialog = new Dialog(context);
                    LayoutInflater layoutInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View inflatedView = layoutInflater.inflate(R.layout.pic_mode_info_dialog, null, false);

                    dialog.setContentView(inflatedView);
                    dialog.show();

                    // The window is sized after show so the dialog wraps its content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    ImageView btn_close = (ImageView) inflatedView.findViewById(R.id.btn_close);

                    btn_close.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                }
            });

            // Rebuilds fieldsArray and the i_ flags from the current controls, then uploads. For
            // example, UPC and brand ticked, pallet on and picture off give [T,T,F,F,F,F,F,T,F],
            // i_pallet 1 and i_picMode 0.
            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new list makes the result nine entries every time, no matter what a load
                    // path left in the old one.
                    fieldsArray = new ArrayList<>();

                    if (upc.isChecked()) {
                        fieldsArray.add(true);
                        i_upc = 1;
                    } else {
                        fieldsArray.add(false);
                        i_upc = 0;
                    }

                    if (brand.isChecked()) {
                        fieldsArray.add(true);
                        i_brand = 1;
                    } else {
                        fieldsArray.add(false);
                        i_brand = 0;
                    }

                    if (model.isChecked()) {
                        fieldsArray.add(true);
                        i_model = 1;
                    } else {
                        fieldsArray.add(false);
                        i_model = 0;
                    }

                    if (color.isChecked()) {
                        fieldsArray.add(true);
                        i_color = 1;
                    } else {
                        fieldsArray.add(false);
                        i_color = 0;
                    }

                    if (dimension.isChecked()) {
                        fieldsArray.add(true);
                        i_dimension = 1;
                    } else {
                        fieldsArray.add(false);
                        i_dimension = 0;
                    }

                    if (location.isChecked()) {
                        fieldsArray.add(true);
                        i_location = 1;
                    } else {
                        fieldsArray.add(false);
                        i_location = 0;
                    }

                    if (additionalDetails.isChecked()) {
                        fieldsArray.add(true);
                        i_additionalDetails = 1;
                    } else {
                        fieldsArray.add(false);
                        i_additionalDetails = 0;
                    }

                    // Index 7 holds the pallet flag. Only this nine-entry layout has it, which
                    // onCreateView checks with its size guard.
                    if (btn_palletLot.isChecked()) {
                        fieldsArray.add(true);
                        i_pallet = 1;
                    } else {
                        fieldsArray.add(false);
                        i_pallet = 0;
                    }

                    // The picture flag is appended last, matching the eight-entry layouts where
                    // the last entry is also the picture flag.
                    if (btn_picMode.isChecked()) {
                        fieldsArray.add(true);
                        i_picMode = 1;
                    } else {
                        fieldsArray.add(false);
                        i_picMode = 0;
                    }


                    uploadAuctionOptionFields();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    /**
     * Fetches all tags. The task only starts the Retrofit call, whose callbacks arrive on the main
     * thread. A non-empty success replaces tagList and rewrites the local tags table used when
     * offline.
     */
    private class GetTagsFromAPI extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All three tasks show the same dialog; it closes only when the last callback
            // finishes.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ApiInterface apiInterface = ApiClient.getApiClient();
            Call<TagsResponse> listCall = apiInterface.getAllTags("Bearer " + access_token);

            // enqueue returns at once, so doInBackground and onPostExecute finish long before any
            // response.
            listCall.enqueue(new Callback<TagsResponse>() {
                @Override
                public void onResponse(Call<TagsResponse> call, Response<TagsResponse> response) {

                    // The flag is set before the body is handled. If this is the last of the three
                    // callbacks, the options request starts now, but its reply arrives in a later
                    // main-thread callback, after tagList below has been assigned.
                    tagsCompleted = true;
                    if (categoriesCompleted && detailsCompleted) {
                        if (auctionCreated) {
                            getAuctionOptionsFields();
                        } else {
                            // For a new auction there is nothing else to load, so the dialog just
                            // closes.
                            progressDialog.dismiss();
                        }
                    }

                    if (response.isSuccessful()) {

                        TagsResponse tagsResponse = response.body();

                        if (tagsResponse != null) {

                            if (tagsResponse.getStatus().equalsIgnoreCase("success")) {

                                if (tagsResponse.getData() != null && tagsResponse.getData().size() > 0) {

                                    // The list reference is replaced, not filled, so
                                    // createFirstLot bundles the server's list.
                                    tagList = tagsResponse.getData();

                                    TagsDAO tagsDAO = new TagsDAO(context);
                                    // The table is cleared before inserting, so it mirrors the
                                    // latest server list rather than adding to it.
                                    tagsDAO.deleteAllRecords();
                                    tagsDAO.insertAll(tagsResponse.getData());
                                    tagsDAO.close();

                                }

                            } else {
                                // An expired token goes to login without a toast. Other error
                                // messages, and empty tag data, are ignored silently.
                                if (tagsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    ((Activity) context).finish();
                                }
                            }

                        }

                    } else {
                        Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<TagsResponse> call, Throwable t) {

                    // When the last callback to finish is a failure, the dialog closes and the
                    // auction options are not requested from here.
                    tagsCompleted = true;
                    if (categoriesCompleted && detailsCompleted) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fetches the company's categories the same way the tags are fetched. It shows a toast when
     * there are none, and a non-empty success replaces categoryList and rewrites the local
     * categories table.
     */
    private class GetCategoriesFromAPI extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ApiInterface apiInterface = ApiClient.getApiClient();
            // Categories are requested per company, using the companyID from preferences.
            Call<CategoryResponse> listCall = apiInterface.getAllCategories("Bearer " + access_token, companyID);

            listCall.enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {

                    // Same last-finisher rule as the tags callback, using the other two flags.
                    categoriesCompleted = true;
                    if (tagsCompleted && detailsCompleted) {
                        if (auctionCreated) {
                            getAuctionOptionsFields();
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                    if (response.isSuccessful()) {

                        CategoryResponse categoryResponse = response.body();

                        if (categoryResponse != null) {

                            if (categoryResponse.getStatus().equalsIgnoreCase("success")) {

                                if (categoryResponse.getData() != null) {

                                    if (categoryResponse.getData().size() > 0) {

                                        categoryList = categoryResponse.getData();

                                        CategoriesDAO categoriesDAO = new CategoriesDAO(context);
                                        categoriesDAO.deleteAllRecords();
                                        categoriesDAO.insertAll(categoryResponse.getData());
                                        categoriesDAO.close();

                                    } else {
                                        // An empty category list shows a toast, and categoryList
                                        // keeps its previous contents.
                                        Toast.makeText(context, "No categories found", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(context, "No categories found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (categoryResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    ((Activity) context).finish();
                                } else {
                                    Toast.makeText(context, categoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {

                    // A failure counts as finished, so the other two callbacks can still complete
                    // the sequence.
                    categoriesCompleted = true;
                    if (tagsCompleted && detailsCompleted) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fetches the company's additional details with the same flag handshake. A non-empty success
     * replaces additionalDetailList and rewrites its local table.
     */
    private class GetAdditionalDetailsFromAPI extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ApiInterface apiInterface = ApiClient.getApiClient();
            Call<AdditionalDetailsResponse> listCall = apiInterface.getAllAdditionalDetails("Bearer " + access_token, companyID);

            listCall.enqueue(new Callback<AdditionalDetailsResponse>() {
                @Override
                public void onResponse(Call<AdditionalDetailsResponse> call, Response<AdditionalDetailsResponse> response) {

                    // Same last-finisher rule as the tags callback, using the tags and categories
                    // flags.
                    detailsCompleted = true;
                    if (tagsCompleted && categoriesCompleted) {
                        if (auctionCreated) {
                            getAuctionOptionsFields();
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                    if (response.isSuccessful()) {

                        AdditionalDetailsResponse detailsResponse = response.body();

                        if (detailsResponse != null) {

                            if (detailsResponse.getStatus().equalsIgnoreCase("success")) {

                                if (detailsResponse.getData() != null) {

                                    if (detailsResponse.getData().size() > 0) {

                                        // The list reference is replaced before this callback
                                        // returns, so the bundle built later by createFirstLot
                                        // carries it.
                                        additionalDetailList = detailsResponse.getData();

                                        AdditionalDetailsDAO additionalDetailsDAO = new AdditionalDetailsDAO(context);
                                        additionalDetailsDAO.deleteAllRecords();
                                        additionalDetailsDAO.insertAll(detailsResponse.getData());
                                        additionalDetailsDAO.close();

                                    } else {
                                        // An empty list shows a toast, and additionalDetailList
                                        // keeps its previous contents.
                                        Toast.makeText(context, "No additional details found", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(context, "No additional details found", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                if (detailsResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                    Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    ((Activity) context).finish();
                                } else {
                                    Toast.makeText(context, detailsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<AdditionalDetailsResponse> call, Throwable t) {

                    // A failure still marks this request as finished, so the dialog can close if
                    // the other two are done.
                    detailsCompleted = true;
                    if (tagsCompleted && categoriesCompleted) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


}
