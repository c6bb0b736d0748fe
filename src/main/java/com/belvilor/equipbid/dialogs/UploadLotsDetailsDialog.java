/*
 * Walks the user through a list of lots saved on the device, one at a time, showing each lot's
 * details and image preview and offering to upload it or discard it. Uploading a lot with no
 * auction id first creates the auction, stores the returned id, re-reads the lot list, sends that
 * auction's stored options and only then posts the lot. A lot is posted as JSON, and its images
 * follow as separate requests; when they settle, the local row is deleted and mainIndex moves to
 * the next lot, rebuilding the views. uploadLot must run before callAddLotAPI or updateLot,
 * because it fills the shared fields (title, upc, allImagesArray, category and detail id lists)
 * that those methods read. A "lot already exists" answer opens a choice to update the server lot,
 * renumber and post again, or skip.
 */
package com.belvilor.equipbid.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.adapters.OfflineImagesAdapter;
import com.belvilor.equipbid.database.AuctionOptionsDAO;
import com.belvilor.equipbid.database.LotDAO;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.AuctionOptions;
import com.belvilor.equipbid.models.AuctionOptionsResponse;
import com.belvilor.equipbid.models.AuctionResponse;
import com.belvilor.equipbid.models.CreateImageResponse;
import com.belvilor.equipbid.models.Lot;
import com.belvilor.equipbid.models.LotDB;
import com.belvilor.equipbid.models.LotImages;
import com.belvilor.equipbid.models.LotResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import id.zelory.compressor.Compressor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadLotsDetailsDialog extends Dialog {
    private static final String TAG = "UploadLotsDetailsDialog";
    /**
     * Read-only display fields, filled from the current row by setLotData and looked up again by
     * initViews each time the dialog moves to another lot.
     */
    private TextView tv_lotNo, tv_auctionNo, tv_auctionTitle, tv_itemTitle, tv_description, tv_upc,
            tv_brand, tv_model, tv_condition, tv_itemColor, tv_itemDimension, tv_location,
        tv_startPrice, tv_reservePrice, tv_quantiity, tv_duplicate;
    private RecyclerView imagesRecyclerview;
    private GridLayoutManager imageLayoutManager;
    private Button btn_upload, btn_delete;
    /**
     * Host activity, used as the context for preferences, the DAOs, toasts and dialogs, and
     * finished when the session has expired.
     */
    private Activity activity;
    /**
     * Queue of local lot rows that mainIndex points into. createAuction replaces it with a fresh
     * read from LotDAO after it stores an auction id.
     */
    List<LotDB> lotDBList;
    /**
     * Overlay shown while an upload runs. It is hidden again by unlockAfterFailure or when the
     * next lot is shown.
     */
    RelativeLayout disableLayout;
    /**
     * Read once in onCreate from "loginPreference". The token goes out as a Bearer header and the
     * company id as a request argument on the auction and image calls; a missing key yields
     * Constants.NULL.
     */
    String access_token, companyID;
    SharedPreferences sharedPreferences;
    ScrollView scrollView;
    /**
     * Detail ids, their raw strings and the category ids for the current lot. uploadLot rebuilds
     * all three from the row, and the id lists go into the lot JSON.
     */
    List<Integer> additionalDetailsID;
    List<String> additionalDetailsStr;
    List<Integer> categoriesIID;

    /**
     * Next image number for the new-lot and update paths. It is reset before each image run and
     * incremented inside the mapping lambdas, so numbers follow list order.
     */
    int imageSerialNum = 0;

    /**
     * Text values of the current row as sent to the server. uploadLot turns empty strings into
     * null; callAddLotAPI and updateLot read them.
     */
    private String description, title, upc, brand, model, color, dimension, location;

    private Call<LotResponse> addLotCall;
    OfflineImagesAdapter imagesAdapter;

    /**
     * Images of the current lot, parsed from the row's lot_images JSON. setLotData and uploadLot
     * each replace it, and the upload paths iterate it.
     */
    private ArrayList<AllImages> allImagesArray = new ArrayList<>();

    /**
     * Position in lotDBList of the lot on screen. It is advanced after an upload or skip, and
     * reset to 0 when createAuction re-reads the list.
     */
    private int mainIndex = 0;
    /**
     * Count of image responses for the current lot whose status was not "success". It is reset
     * before each image run and compared with the pending list size to decide when the lot is
     * finished.
     */
    int fail = 0;

    /**
     * Stores the rows and host only; views do not exist until onCreate. The list must hold at
     * least one row, because onCreate shows index 0.
     */
    public UploadLotsDetailsDialog(List<LotDB> lotDBList, Activity activity){
        super(activity);
        this.activity = activity;
        this.lotDBList = lotDBList;

    }

    /**
     * Order matters here: credentials are read first, initViews must find the buttons before
     * initListeners attaches to them, and setLotData writes into the text views found by
     * initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_lot_details);

        sharedPreferences = activity.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        access_token = sharedPreferences.getString("access_token", Constants.NULL);
        companyID = sharedPreferences.getString("companyID", Constants.NULL);

        initViews();
        initListeners();

        // Shows the first lot. An empty list makes get(0) throw.
        setLotData(lotDBList.get(mainIndex));

    }

    /**
     * Fills every text view from one row and builds a fresh image preview. It is called again for
     * each new lot, so the grid manager and adapter are replaced each time rather than updated.
     */
    private void setLotData(LotDB lotDB) {
        //GET IMAGES
        imagesRecyclerview = null;
        imagesRecyclerview = findViewById(R.id.imagesRecyclerview);

        // A new 3-column vertical grid each call, replacing the one set by initViews.
        imageLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        imagesRecyclerview.setLayoutManager(imageLayoutManager);

        // Lot, auction number and title are prefixed with labels; the other fields show the raw
        // value.
        tv_lotNo.setText("Lot "+lotDB.getLot_no());
        tv_auctionNo.setText("Auction Number: "+lotDB.getAuction_no());
        tv_auctionTitle.setText("Auction Title: "+lotDB.getAuction_title());
        tv_itemTitle.setText(lotDB.getTitle());
        tv_description.setText(lotDB.getDescription());
        tv_upc.setText(String.valueOf(lotDB.getUpc()));
        tv_brand.setText(lotDB.getBrand());
        tv_model.setText(lotDB.getModel());
        tv_itemColor.setText(lotDB.getColor());
        tv_itemDimension.setText(lotDB.getDimension());
        tv_location.setText(lotDB.getLocation());
        // Numbers are turned into text first, so setText gets a CharSequence. An int passed
        // directly would select the resource-id overload.
        tv_startPrice.setText(String.valueOf(lotDB.getStart_price()));
        tv_reservePrice.setText(String.valueOf(lotDB.getReserve_price()));
        tv_quantiity.setText(String.valueOf(lotDB.getQuantity()));
        tv_duplicate.setText(String.valueOf(lotDB.getCount()));




        // Replaces allImagesArray with this lot's images. The preview built here does not
        // decide what is uploaded, because uploadLot reloads the list from the row.
        allImagesArray = new ArrayList<>();
        if (lotDB.getLot_images() != null){
            allImagesArray.addAll(AppClass.convertStringToImageArray(lotDB.getLot_images()));
        }

        ArrayList<String> mUris = new ArrayList<>();
        for (AllImages images : allImagesArray){
            if (images.getType().equals("uri")){
                Uri u = Uri.parse(images.getImage());
                String path = u.getPath();
                mUris.add(path);
            }
        }

        // The adapter receives file paths, not AllImages objects.
        imagesAdapter = new OfflineImagesAdapter(activity, mUris);
        imagesRecyclerview.setAdapter(imagesAdapter);

        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up every view and resets the per-lot lists. It runs again whenever the dialog
     * advances, which also re-enables both buttons for the new lot.
     */
    private void initViews() {
        disableLayout = findViewById(R.id.disableLayout);
        scrollView = findViewById(R.id.scrollView);
        // Returns the scroll position to the top so each new lot starts at its header.
        scrollView.scrollTo(0,0);

        // Emptied here; uploadLot builds new lists anyway before they are sent.
        additionalDetailsID = new ArrayList<>();
        additionalDetailsStr = new ArrayList<>();
        categoriesIID = new ArrayList<>();

        tv_lotNo = findViewById(R.id.lotNo);
        tv_auctionNo = findViewById(R.id.auctionNo);
        tv_auctionTitle = findViewById(R.id.auctionTitle);
        tv_itemTitle = findViewById(R.id.itemTitle);
        tv_description = findViewById(R.id.description);
        tv_upc = findViewById(R.id.upc);
        tv_brand = findViewById(R.id.brand);
        tv_model = findViewById(R.id.model);
        tv_itemColor = findViewById(R.id.itemColor);
        tv_itemDimension = findViewById(R.id.itemDimension);
        tv_location = findViewById(R.id.location);
        tv_startPrice = findViewById(R.id.startPrice);
        tv_reservePrice = findViewById(R.id.reservePrice);
        tv_quantiity = findViewById(R.id.quantiity);
        tv_duplicate = findViewById(R.id.duplicate);
        imagesRecyclerview = findViewById(R.id.imagesRecyclerview);

        imageLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        imagesRecyclerview.setLayoutManager(imageLayoutManager);

        btn_upload = findViewById(R.id.btn_upload);
        btn_delete = findViewById(R.id.btn_delete);

        // Both buttons become usable again when a new lot is shown or an upload step fails. The
        // upload click disables them until then.
        btn_delete.setEnabled(true);
        btn_upload.setEnabled(true);
    }

    /**
     * Lifts the overlay and enables both buttons after a failed upload step, so the lot can be
     * uploaded again or deleted.
     */
    private void unlockAfterFailure() {
        disableLayout.setVisibility(View.GONE);
        btn_delete.setEnabled(true);
        btn_upload.setEnabled(true);
    }

    /**
     * Attaches both click handlers. It is safe to call again on each advance, because
     * setOnClickListener keeps only the latest listener per button.
     */
    private void initListeners(){

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay and disabled buttons block a second upload or delete while requests
                // for this lot are still running.
                ToastCompat.makeText(activity, "Uploading...", Toast.LENGTH_SHORT).show();
                disableLayout.setVisibility(View.VISIBLE);
                btn_delete.setEnabled(false);
                btn_upload.setEnabled(false);

                // A row with no auction id creates the auction first; createAuction then reaches
                // uploadLot through uploadAuctionOptions. uploadLot also sends an empty auction id
                // back to createAuction.
                if (lotDBList.get(mainIndex).getAuction_id() == null){
                    createAuction(lotDBList.get(mainIndex).getAuction_no(), lotDBList.get(mainIndex).getAuction_title(), lotDBList.get(mainIndex).getStart_lot_number());
                } else {
                    uploadLot(lotDBList.get(mainIndex), mainIndex);
                }
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting asks for confirmation first, because the row exists only on the device.
                confirmationDialog();
            }
        });

    }

    /**
     * Asks before discarding the current lot. On "Yes" it deletes the row, then either closes the
     * dialog after the last lot or shows the next one. Any exception from these steps is recorded
     * with Crashlytics and logged instead of propagating.
     */
    public void confirmationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.exitDialogTheme);
        builder.setTitle("Skip");
        builder.setMessage("Are you sure? This offline lot is not uploaded and skipping it will remove it from your mobile device.");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Read before the row is deleted so the toast can name the lot.
                            int lot_no = lotDBList.get(mainIndex).getLot_no();

                            LotDAO lotDAO = new LotDAO(activity);
                            lotDAO.deleteRow(lotDBList.get(mainIndex).getId());
                            lotDAO.close();

                            ToastCompat.makeText(activity, "Lot No. "+lot_no+" deleted successfully", Toast.LENGTH_SHORT).show();

                            mainIndex++;

                            // mainIndex equal to the size means no lot is left. Example: with 3
                            // lots, skipping index 2 makes mainIndex 3 and closes the dialog.
                            if (mainIndex == lotDBList.size()){
                                dismiss();
                                ToastCompat.makeText(activity, "All lots are uploaded", Toast.LENGTH_LONG).show();
                            } else {
                                // Rebuilding re-enables the buttons, re-attaches listeners and
                                // shows the next row, then the overlay is hidden.
                                initViews();
                                initListeners();

                                setLotData(lotDBList.get(mainIndex));
                                disableLayout.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.d("offlineLot", e.toString());
                        }

                    }
                });
        // Cancel only closes the prompt; the lot stays as it is.
        builder.setNegativeButton(activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Creates the server auction for a lot. auction_no must be decimal integer text, or
     * Integer.valueOf throws before any request is made. On success the returned id is stored
     * through LotDAO against auction_no, and the auction's options are sent next. A duplicate
     * number leads to a prompt for a new number and a retry.
     */
    private void createAuction(String auction_no, String auction_title, String start_lot_number) {
        Call<AuctionResponse> call = ApiClient.getApiClient().createAuction("Bearer " + access_token, companyID,
                Integer.valueOf(auction_no), auction_title, start_lot_number);
        call.enqueue(new Callback<AuctionResponse>() {
            @Override
            public void onResponse(Call<AuctionResponse> call, Response<AuctionResponse> response) {
                if (response.isSuccessful()){

                    AuctionResponse auctionResponse = response.body();
                    if (auctionResponse != null) {
                        // Status is compared case-insensitively; the message is checked only when
                        // the status is not "success".
                        if (auctionResponse.getStatus().equalsIgnoreCase("success")) {
                            if (auctionResponse.getData() != null) {
                                LotDAO lotDAO = new LotDAO(activity);
                                lotDAO.insertAuctionIDs(auctionResponse.getData().getId(), auction_no);
                                lotDBList = new ArrayList<>();
                                // The list is read fresh from the store, so positions restart at 0
                                // and the upload continues from its first row.
                                mainIndex = 0;
                                lotDBList = lotDAO.getAllRecords();
                                lotDAO.close();

                                // Options must be sent before the lot, because only their success
                                // callback calls uploadLot.
                                uploadAuctionOptions(auctionResponse.getData().getId(), auction_no);
                            }

                        } else if (auctionResponse.getMessage().equalsIgnoreCase("Unauthenticated.")){
                            ToastCompat.makeText(activity, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                            dismiss();
                        } else if (auctionResponse.getMessage().equalsIgnoreCase("auction no already exist")){
                            Dialog auctionNoDialog = new Dialog(activity);
                            LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                            View customView = inflater.inflate(R.layout.auction_no_dialog,null);
                            auctionNoDialog.setContentView(customView);
                            auctionNoDialog.show();

                            /*........Assigning Height And Width..........*/
                            Window window = auctionNoDialog.getWindow();
                            // Sizes the prompt to its content instead of the default dialog width.
                            window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            TextView tv_errorText = customView.findViewById(R.id.errorText);
                            tv_errorText.setText("Auction No. "+auction_no+" already exist");

                            TextInputLayout til_auctionNo = customView.findViewById(R.id.til_auctionNo);
                            EditText et_auctionNo = customView.findViewById(R.id.et_auctionNo);

                            Button btn_conti = customView.findViewById(R.id.conti);
                            btn_conti.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (et_auctionNo.getText().toString().isEmpty()){
                                        til_auctionNo.setErrorEnabled(true);
                                        til_auctionNo.setError("Please enter another auction no.");
                                    } else {
                                        til_auctionNo.setErrorEnabled(false);

                                        LotDAO lotDAO = new LotDAO(activity);
                                        // Both stores are rewritten under the new number, so
                                        // uploadAuctionOptions, which matches options by
                                        // auction_no, still finds the record after the retry.
                                        lotDAO.replaceAuctionNo(auction_no, et_auctionNo.getText().toString());
                                        lotDAO.close();

                                        AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(activity);
                                        optionsDAO.replaceAuctionNo(auction_no, et_auctionNo.getText().toString());
                                        optionsDAO.close();

                                        // Retries with the new number, keeping the original title
                                        // and start lot number; the prompt closes after the call
                                        // is queued.
                                        createAuction(et_auctionNo.getText().toString(), auction_title, start_lot_number);

                                        auctionNoDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            Log.d(TAG, "onResponse: auc start 2 "+auctionResponse.getMessage());
                        }
                    } else {
                        ToastCompat.makeText(activity, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    ToastCompat.makeText(activity, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                }

            }

            // Network or parsing failure: unlocking lets the user press upload again for the same
            // lot.
            @Override
            public void onFailure(Call<AuctionResponse> call, Throwable t) {
                ToastCompat.makeText(activity, "Server not responding", Toast.LENGTH_SHORT).show();
                unlockAfterFailure();
            }
        });
    }

    /**
     * Sends the stored options record for one auction, using the server id just created. On a
     * success response with data it uploads the lot at mainIndex, which createAuction has reset to
     * 0.
     */
    private void uploadAuctionOptions(String auctionId, String auctionNo) {
        AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(activity);
        List<AuctionOptions> allRecords = optionsDAO.getAllRecords();
        optionsDAO.close();
        AuctionOptions auctionOptions = null;
        // The loop does not stop at the first match, so if several records share the number,
        // ignoring case, the last one is used.
        for (int i = 0; i < allRecords.size(); i++){
            if (allRecords.get(i).getAuction_no().equalsIgnoreCase(auctionNo)){
                auctionOptions = allRecords.get(i);
            }
        }
        if (auctionOptions != null) {
            // Each stored option is text that must parse as an integer; a non-numeric value makes
            // Integer.valueOf throw before the request is built.
            Call<AuctionOptionsResponse> call = ApiClient.getApiClient().createAuctionOptions("Bearer " + access_token,
                    Integer.valueOf(auctionId), Integer.valueOf(auctionOptions.getUpc()), Integer.valueOf(auctionOptions.getBrand()),
                    Integer.valueOf(auctionOptions.getModel()), Integer.valueOf(auctionOptions.getItem_color()), Integer.valueOf(auctionOptions.getItem_dimension()),
                    Integer.valueOf(auctionOptions.getCondition()), Integer.valueOf(auctionOptions.getLocation()), Integer.valueOf(auctionOptions.getAdditional_detail()),
                    Integer.valueOf(auctionOptions.getPicture_only()), 0);
            call.enqueue(new Callback<AuctionOptionsResponse>() {
                @Override
                public void onResponse(Call<AuctionOptionsResponse> call, Response<AuctionOptionsResponse> response) {
                    if (response.isSuccessful()) {

                        AuctionOptionsResponse options = response.body();
                        // The body is used directly; success without data only shows the server
                        // message.
                        if (options.getStatus().equalsIgnoreCase("success")) {
                            if (options.getData() != null) {
                                uploadLot(lotDBList.get(mainIndex), mainIndex);
                            } else {
                                ToastCompat.makeText(activity, options.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (options.getMessage().equalsIgnoreCase("Unauthenticated.")){
                            ToastCompat.makeText(activity, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            ToastCompat.makeText(activity, options.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeText(activity, "Oops! Something unexpected happen", Toast.LENGTH_SHORT).show();
                    }
                }

                // Failure unlocks the buttons, so upload can be pressed again; the auction id is
                // already stored at this point.
                @Override
                public void onFailure(Call<AuctionOptionsResponse> call, Throwable t) {
                    ToastCompat.makeText(activity, "Server not responding", Toast.LENGTH_SHORT).show();
                    unlockAfterFailure();
                }
            });
        }
    }

    /**
     * Loads the per-lot state that the request builders read, from the row object passed in, then
     * either posts the lot or creates its auction first. The text getters must return non-null
     * strings, since each is compared with equalsIgnoreCase.
     */
    private void uploadLot(LotDB model, int index) {
        additionalDetailsID = new ArrayList<>();
        additionalDetailsStr = new ArrayList<>();
        categoriesIID = new ArrayList<>();
        // Images are parsed again from the row object, not taken from the preview built by
        // setLotData.
        allImagesArray = new ArrayList<>();
        additionalDetailsStr.addAll(AppClass.convertStringToArray(model.getAdditonal_details()));
        if (model.getLot_images() != null){
            allImagesArray.addAll(AppClass.convertStringToImageArray(model.getLot_images()));
        }


        // An empty detail string yields a single "" entry, which is treated as no details;
        // otherwise each entry is parsed to an integer, e.g. ["4","9"] becomes [4, 9]. The parsed
        // list must hold at least one element for get(0).
        if (!additionalDetailsStr.get(0).equals("")) {
            for (int i = 0; i < additionalDetailsStr.size(); i++) {
                additionalDetailsID.add(Integer.valueOf(additionalDetailsStr.get(i)));
            }
        }
        // The lot carries a single category, sent as a one-element list.
        categoriesIID.add(model.getCategory());

        title = model.getTitle();
        description = model.getDescription();
        // An empty upc becomes null so the field is sent as null rather than ""; brand, model,
        // color, dimension and location below follow the same rule.
        if (model.getUpc().equalsIgnoreCase(""))
            upc = null;
        else
            upc = model.getUpc();

        if (model.getBrand().equalsIgnoreCase(""))
            brand = null;
        else
            brand = model.getBrand();

        // "this." is needed because the parameter named model hides the field of the same name.
        if (model.getModel().equalsIgnoreCase(""))
            this.model = null;
        else
            this.model = model.getModel();

        if (model.getColor().equalsIgnoreCase(""))
            color = null;
        else
            color = model.getColor();

        if (model.getDimension().equalsIgnoreCase(""))
            dimension = null;
        else
            dimension = model.getDimension();

        if (model.getLocation().equalsIgnoreCase(""))
            location = null;
        else
            location = model.getLocation();

        // A null or empty auction id both lead to createAuction, which comes back to uploadLot
        // once the auction and its options exist.
        if (model.getAuction_id() != null) {
            if (!model.getAuction_id().equalsIgnoreCase("")) {
                Log.d(TAG, "onResponse: called");
                callAddLotAPI(model, index);
            } else {
                createAuction(model.getAuction_no(), model.getAuction_title(), model.getStart_lot_number());
            }
        } else {
            createAuction(model.getAuction_no(), model.getAuction_title(), model.getStart_lot_number());
        }
    }

    /**
     * Sends the current lot to the server. A lot id other than -1 means the server lot is already
     * known, so only its images are sent, using their stored image numbers. With -1 the lot JSON
     * is posted first and images follow, numbered from 0. Either way a finished lot's row is
     * deleted and the dialog advances or closes.
     */
    private void callAddLotAPI(LotDB lotDB, int index) {
        ApiInterface apiInterface = ApiClient.getApiClient();
        ApiInterface apiInterfaceRx = ApiClient.getApiClientRx();
        if (lotDB.getLot_id() != -1){
            List<LotImages> dbImages = new ArrayList<>();

            // Nothing to send, so the lot counts as uploaded straight away.
            if (allImagesArray.size() == 0) {
                ToastCompat.makeText(activity, "Number " + lotDB.getLot_no() + " uploaded", Toast.LENGTH_SHORT).show();
                LotDAO lotDAO = new LotDAO(activity);
                lotDAO.deleteRow(lotDB.getId());
                lotDAO.close();

                // index + 1 equal to the list size means this was the last lot: all auction option
                // records are cleared and the dialog closes.
                if ((index + 1) == lotDBList.size()) {
                    AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(activity);
                    optionsDAO.deleteAllRecords();
                    optionsDAO.close();

                    dismiss();
                    ToastCompat.makeText(activity, "All lots are uploaded", Toast.LENGTH_LONG).show();
                } else {
                    // Advances to the next row and rebuilds the views, which re-enables the
                    // buttons for it.
                    mainIndex++;
                    initViews();
                    initListeners();

                    setLotData(lotDBList.get(mainIndex));
                    disableLayout.setVisibility(View.GONE);
                }

            }else {
                // Pending copy of the images. Each success removes the matching entries and writes
                // what remains back to the row, so a later run can tell which images were not
                // sent.
                List<AllImages> tempImages = new ArrayList<>(allImagesArray);
                fail = 0;
                // concatMap runs one request at a time in list order; the next image is mapped
                // only after the previous request, delayed by one second, completes. Compression
                // happens inside the mapper, off the main thread.
                Observable<CreateImageResponse> analysisListObservable = Observable.fromIterable(allImagesArray)
                        .concatMap(allImages -> {

                            // A "uri" image is compressed from the file at the URI's path and sent
                            // as the multipart part "image", with type "file" and its stored image
                            // number.
                            if (allImages.getType().equals("uri")) {
                                Compressor mCompressor = new Compressor(getContext());
                                File compressFile = mCompressor.compressToFile(new File(Uri.parse(allImages.getImage()).getPath()));

                                RequestBody reqFile = RequestBody.create(MediaType.parse("*/*"), compressFile);
                                MultipartBody.Part body = MultipartBody.Part.createFormData("image", compressFile.getName(), reqFile);
                                RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "file");
                                RequestBody imageNumber = RequestBody.create(MediaType.parse("text/plain"), allImages.getImageNumber()+"");
                                List<MultipartBody.Part> duplicateLotsImage = new ArrayList<>();
                                duplicateLotsImage.add(MultipartBody.Part.createFormData("duplicate_lots_ids", allImages.getDuplicate_lots_ids().toString()));
                                return (apiInterfaceRx.addLotImage(lotDB.getLot_id().toString(), "Bearer " + access_token, companyID, body, type, imageNumber, allImages.getDuplicate_lots_ids())
                                        .delay(1, TimeUnit.SECONDS));
                            } else if (allImages.getType().equals("upc")) {
                                RequestBody image = RequestBody.create(MediaType.parse("text/plain"), allImages.getImage());
                                RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                RequestBody imageNumber = RequestBody.create(MediaType.parse("text/plain"), allImages.getImageNumber()+"");
                                List<MultipartBody.Part> duplicateLotsImage = new ArrayList<>();
                                duplicateLotsImage.add(MultipartBody.Part.createFormData("duplicate_lots_ids", allImages.getDuplicate_lots_ids().toString()));
                                Log.d(TAG, "onResponse: "+image.toString());
                                return (apiInterfaceRx.addLotUpcImage(lotDB.getLot_id().toString(), "Bearer " + access_token, companyID, image, type, imageNumber, allImages.getDuplicate_lots_ids())
                                        .delay(1, TimeUnit.SECONDS));
                            }

                            return null;
                        }).doOnError(throwable -> {
                            Log.d(TAG, "onResponse:throwable "+throwable);
                        });

                // Results are delivered on the main thread, so the handlers can touch views, show
                // toasts and open DAOs for the UI.
                analysisListObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {

                            // Only a "success" response removes entries from the pending list; any
                            // other status counts as a failure.
                            if(result.getStatus().equals("success")) {
                                Log.d(TAG, "onResponse: " + result.getData().getLot_id() + "<=+++++=>" + lotDB.getAuction_id() + "===" + result.getData().getUrl());

                                dbImages.add(new LotImages(result.getData().getUrl(), String.valueOf(result.getData().getImage_number()), String.valueOf((result.getData().getId()))));
                                Iterator<AllImages> iterator = tempImages.iterator();
                                while (iterator.hasNext()) {
                                    // Pending entries hold the number as text and the response
                                    // holds a number, so it is converted before comparing.
                                    // Example: a response with image_number 2 removes every entry
                                    // whose number is "2".
                                    if (iterator.next().getImageNumber().equals(String.valueOf(result.getData().getImage_number()))) {
                                        iterator.remove();
                                    }
                                }
                                LotDAO lotDAO = new LotDAO(getContext());
                                // Persists the remaining images as JSON on the row, keyed by the
                                // server lot id and the auction id.
                                lotDAO.updateImage(AppClass.convertImageArrayToGsonString(tempImages), String.valueOf(result.getData().getLot_id()), lotDB.getAuction_id());
                                lotDAO.close();
                            }else{
                                fail++;
                            }
                            // The lot is done when only failed images remain, checked after a
                            // success or a failure. Example: 3 images, the 2nd fails. After the
                            // 3rd succeeds, 1 image is pending and fail is 1, so the lot completes.
                            if (tempImages.size() == fail) {
                                // The lot is finished: its row is removed and the dialog moves on
                                // as in the no-image case.
                                ToastCompat.makeText(activity, "Number " + lotDB.getLot_no() + " uploaded", Toast.LENGTH_SHORT).show();
                                LotDAO lotDAO2 = new LotDAO(activity);
                                lotDAO2.deleteRow(lotDB.getId());
                                lotDAO2.close();

                                if ((index + 1) == lotDBList.size()) {
                                    AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(activity);
                                    optionsDAO.deleteAllRecords();
                                    optionsDAO.close();

                                    dismiss();
                                    ToastCompat.makeText(activity, "All lots are uploaded", Toast.LENGTH_LONG).show();
                                } else {
                                    mainIndex++;
                                    initViews();
                                    initListeners();

                                    setLotData(lotDBList.get(mainIndex));
                                    disableLayout.setVisibility(View.GONE);
                                }
                            }
                        }, throwable -> {

                            // A request error stops the remaining images. The row keeps whatever
                            // was last persisted, and the buttons unlock so the lot can be tried
                            // again.
                            Log.d(TAG, "Throwable "+throwable);
                            Toast.makeText(getContext(), ""+throwable, Toast.LENGTH_SHORT).show();
                            unlockAfterFailure();
                        });
            }
        } else {
            // Builds the lot JSON from the row and the fields set by uploadLot. The row's count is
            // sent in the duplicate position, and the category and detail id lists go last.
            Lot lot = new Lot();
            addLotCall = apiInterface.addLotAPI(lotDB.getAuction_id(), "Bearer " + access_token,
                    lotDB.getCompany_id(),
                    lot.lotToJson(lotDB.getLot_no(), title, description,
                        lotDB.getStart_price(), lotDB.getReserve_price(), lotDB.getQuantity(), lotDB.getSellerId(),
                        lotDB.getTax(), upc, 1,
                        lotDB.getPicture_only(), lotDB.getCount(), "", location,
                        model, brand, color, 1, dimension, categoriesIID, additionalDetailsID));
            addLotCall.enqueue(new Callback<LotResponse>() {
                @Override
                public void onResponse(Call<LotResponse> call, Response<LotResponse> response) {
                    // Read before the status check; Retrofit leaves the body null for non-2xx
                    // responses.
                    LotResponse lotResponse = response.body();

                    List<LotImages> dbImages = new ArrayList<>();

                    if (response.isSuccessful()) {
                        if (lotResponse != null) {
                            if (lotResponse.getStatus().equalsIgnoreCase("success")) {
                                LotDAO lotDAO = new LotDAO(getContext());
                                // Records the server's lot id, lot number and auction id in the
                                // local store.
                                lotDAO.updateLotId(lotResponse.getData().getId(), lotResponse.getData().getLot_no(), lotResponse.getData().getAuction_id());

                                Log.d(TAG, "onResponse: "+lotResponse.getData().getId()+"==="+lotResponse.getData().getLot_no()+"===="+lotResponse.getData().getAuction_id());

                                // When the server reports duplicate lot ids and there are images,
                                // each image is tagged with those ids and the tagged list is
                                // persisted, so each image request below carries them.
                                if (lotResponse.getDuplicate_lots_ids().size() != 0 && allImagesArray.size() != 0) {
                                        ArrayList<AllImages> arrayList = new ArrayList<>();
                                        for (AllImages images : allImagesArray) {
                                            Log.d(TAG, "onResponse: " + lotResponse.getDuplicate_lots_ids().toString());
                                            // The image objects are changed in place, so
                                            // allImagesArray and the new list hold the same tagged
                                            // objects.
                                            images.setDuplicate_lots_ids(lotResponse.getDuplicate_lots_ids());
                                            Log.d(TAG, "onResponse: " + images.getDuplicate_lots_ids().toString());
                                            arrayList.add(images);
                                        }
                                        allImagesArray = new ArrayList<>();
                                        allImagesArray = arrayList;

                                        Log.d(TAG, "onResponse: " + lotResponse.getData().getId() + "===" + lotResponse.getData().getAuction_id() +"==="+ AppClass.convertImageArrayToGsonString(arrayList));
                                        Log.d(TAG, "onResponse: " + lotResponse.getData().getId() + "===" + lotResponse.getData().getAuction_id() +"==="+ AppClass.convertImageArrayToGsonString(allImagesArray));
                                        lotDAO.updateImage(AppClass.convertImageArrayToGsonString(allImagesArray), lotResponse.getData().getId(), lotResponse.getData().getAuction_id());

                                }
                                lotDAO.close();

                                // A lot without images is finished once it is created.
                                if (allImagesArray.size() == 0) {
                                    ToastCompat.makeText(activity, "Number " + lotDB.getLot_no() + " " + lotResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    LotDAO lotDAO2 = new LotDAO(activity);
                                    lotDAO2.deleteRow(lotDB.getId());
                                    lotDAO2.close();

                                    if ((index + 1) == lotDBList.size()) {
                                        AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(activity);
                                        optionsDAO.deleteAllRecords();
                                        optionsDAO.close();

                                        dismiss();
                                        ToastCompat.makeText(activity, "All lots are uploaded", Toast.LENGTH_LONG).show();
                                    } else {
                                        mainIndex++;
                                        initViews();
                                        initListeners();

                                        setLotData(lotDBList.get(mainIndex));
                                        disableLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    // New lots number their images from 0 in list order,
                                    // regardless of stored numbers. Example: three images are sent
                                    // as 0, 1 and 2.
                                    imageSerialNum = 0;

                                    List<AllImages> tempImages = new ArrayList<>(allImagesArray);
                                    fail = 0;
                                    Observable<CreateImageResponse> analysisListObservable = Observable.fromIterable(allImagesArray)
                                            .concatMap(allImages -> {

                                                if (allImages.getType().equals("uri")) {
                                                    Compressor mCompressor = new Compressor(getContext());
                                                    File compressFile = mCompressor.compressToFile(new File(Uri.parse(allImages.getImage()).getPath()));

                                                    RequestBody reqFile = RequestBody.create(MediaType.parse("*/*"), compressFile);
                                                    MultipartBody.Part body = MultipartBody.Part.createFormData("image", compressFile.getName(), reqFile);
                                                    RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "file");
                                                    // The number is read, then incremented; because
                                                    // concatMap maps one item at a time, numbers follow
                                                    // list order without gaps.
                                                    RequestBody imageNumber = RequestBody.create(MediaType.parse("text/plain"), imageSerialNum + "");
                                                    List<MultipartBody.Part> duplicateLotsImage = new ArrayList<>();
                                                    duplicateLotsImage.add(MultipartBody.Part.createFormData("duplicate_lots_ids", allImages.getDuplicate_lots_ids().toString()));
                                                    imageSerialNum++;
                                                    return (apiInterfaceRx.addLotImage(lotResponse.getData().getId(), "Bearer " + access_token, companyID, body, type, imageNumber, allImages.getDuplicate_lots_ids())
                                                            .delay(1, TimeUnit.SECONDS));
                                                } else if (allImages.getType().equals("upc")) {
                                                    RequestBody image = RequestBody.create(MediaType.parse("text/plain"), allImages.getImage());
                                                    RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                                    RequestBody imageNumber = RequestBody.create(MediaType.parse("text/plain"), imageSerialNum + "");
                                                    List<MultipartBody.Part> duplicateLotsImage = new ArrayList<>();
                                                    duplicateLotsImage.add(MultipartBody.Part.createFormData("duplicate_lots_ids", allImages.getDuplicate_lots_ids().toString()));
                                                    imageSerialNum++;
                                                    Log.d(TAG, "onResponse: " + image.toString());
                                                    return (apiInterfaceRx.addLotUpcImage(lotResponse.getData().getId(), "Bearer " + access_token, companyID, image, type, imageNumber, allImages.getDuplicate_lots_ids())
                                                            .delay(1, TimeUnit.SECONDS));
                                                }

                                                // Any other type emits one "fail" response instead
                                                // of a request, so the failure count still advances
                                                // and the run can reach completion.
                                                return Observable.create(new ObservableOnSubscribe<CreateImageResponse>() {
                                                    @Override
                                                    public void subscribe(@NonNull ObservableEmitter<CreateImageResponse> emitter) throws Throwable {
                                                        emitter.onNext(new CreateImageResponse("fail"));
                                                        emitter.onComplete();
                                                    }
                                                });
                                            }).doOnError(throwable -> {
                                                Log.d(TAG, "onResponse: " + throwable.getMessage());
                                            });

                                    analysisListObservable.subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(result -> {

                                                // A success removes the pending entries that match
                                                // the returned number and persists the rest, then
                                                // checks whether the lot is finished.
                                                if (result.getStatus().equals("success")) {
                                                    Log.d(TAG, "onResponse: " + result.getData().getLot_id() + "<=+++++=>" + lotDB.getAuction_id() + "===" + result.getData().getUrl());

                                                    dbImages.add(new LotImages(result.getData().getUrl(), String.valueOf(result.getData().getImage_number()), String.valueOf((result.getData().getId()))));
                                                    Iterator<AllImages> iterator = tempImages.iterator();
                                                    while (iterator.hasNext()) {
                                                        if (iterator.next().getImageNumber().equals(String.valueOf(result.getData().getImage_number()))) {
                                                            iterator.remove();
                                                        }
                                                    }
                                                    LotDAO lotDAO2 = new LotDAO(getContext());
                                                    lotDAO2.updateImage(AppClass.convertImageArrayToGsonString(tempImages), String.valueOf(result.getData().getLot_id()), lotDB.getAuction_id());
                                                    lotDAO2.close();

                                                    // Same completion rule as on the images-only path:
                                                    // finished once the pending entries equal the
                                                    // failures.
                                                    if (tempImages.size() == fail) {
                                                        ToastCompat.makeText(activity, "Number " + lotDB.getLot_no() + " " + lotResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                                        LotDAO lotDAO3 = new LotDAO(activity);
                                                        lotDAO3.deleteRow(lotDB.getId());
                                                        lotDAO3.close();

                                                        if ((index + 1) == lotDBList.size()) {
                                                            AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(activity);
                                                            optionsDAO.deleteAllRecords();
                                                            optionsDAO.close();

                                                            dismiss();
                                                            ToastCompat.makeText(activity, "All lots are uploaded", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            mainIndex++;
                                                            initViews();
                                                            initListeners();

                                                            setLotData(lotDBList.get(mainIndex));
                                                            disableLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    Log.d(TAG, "onResponse: Fail");

                                                    // Example: 2 images both answered without success.
                                                    // fail goes to 1, then 2, which matches the 2
                                                    // pending entries, so the lot counts as finished and
                                                    // its row is removed.
                                                    fail++;
                                                    if (tempImages.size() == fail) {
                                                        ToastCompat.makeText(activity, "Number " + lotDB.getLot_no() + " " + lotResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                                        LotDAO lotDAO3 = new LotDAO(activity);
                                                        lotDAO3.deleteRow(lotDB.getId());
                                                        lotDAO3.close();

                                                        if ((index + 1) == lotDBList.size()) {
                                                            AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(activity);
                                                            optionsDAO.deleteAllRecords();
                                                            optionsDAO.close();

                                                            dismiss();
                                                            ToastCompat.makeText(activity, "All lots are uploaded", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            mainIndex++;
                                                            initViews();
                                                            initListeners();

                                                            setLotData(lotDBList.get(mainIndex));
                                                            disableLayout.setVisibility(View.GONE);
                                                        }
                                                    }

                                                }
                                            }, throwable -> {
                                                // A request error ends the run for this lot; the
                                                // buttons unlock so it can be retried.
                                                Log.d(TAG, "Throwable " + throwable);
                                                ToastCompat.makeText(activity, "" + throwable, Toast.LENGTH_SHORT).show();
                                                unlockAfterFailure();
                                            });
                                }

                            } else if (lotResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                ToastCompat.makeText(activity, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                activity.finish();
                            } else if (lotResponse.getMessage().equalsIgnoreCase("lot already exists") || lotResponse.getMessage().
                                    equalsIgnoreCase("The given data was invalid.")) {
                                for (int i = 0; i < lotResponse.getImages().size(); i++){
                                    Log.d(TAG, "onResponse images: "+lotResponse.getImages().get(i).getImage_number());
                                }
                                 if (lotResponse.getLot().getId() != null){
                                     if (lotResponse.getLot().getImages().size() != 0){
                                         // The last image number of the existing lot is passed so
                                         // updateLot continues numbering after it. Example:
                                         // existing images ending with number "4" pass 4, and new
                                         // images start at 5.
                                         showLotAlreadyExistDialog(lotDB, lotResponse.getLot().getId(), lotResponse.getLot().getLot_no(), Integer.parseInt(lotResponse.getLot().getImages().get(lotResponse.getLot().getImages().size()-1).getImage_number()), index);
                                     } else {
                                         // An existing lot without images passes 0, so numbering
                                         // in updateLot starts at 0.
                                         showLotAlreadyExistDialog(lotDB, lotResponse.getLot().getId(), lotResponse.getLot().getLot_no(), 0, index);
                                     }
                                 }
                            } else {
                                // Any other status shows the server message.
                                ToastCompat.makeText(activity, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A non-2xx reply shows the HTTP reason phrase.
                        ToastCompat.makeText(activity, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LotResponse> call, Throwable t) {
                    // Failure to reach the server unlocks the buttons for another try.
                    ToastCompat.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    unlockAfterFailure();
                }
            });
        }
    }

    /**
     * Overwrites an existing server lot with this row's values, then sends all of the current
     * images and deletes the row once every image request has completed. lotNo comes from the
     * server and must parse as an integer; the duplicate count is sent as 0 here.
     */
    private void updateLot(LotDB lotDB, String lotId, String lotNo, int imageNumber, int index) {
        Lot lot = new Lot();

        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<LotResponse> addLotCall = apiInterface.editLotAPI(lotDB.getAuction_id(), lotId, "Bearer " + access_token,
                lotDB.getCompany_id(),
                lot.lotToJson(Integer.parseInt(lotNo), title, description,
                        lotDB.getStart_price(), lotDB.getReserve_price(), lotDB.getQuantity(), lotDB.getSellerId(),
                        lotDB.getTax(), upc, 1,
                        lotDB.getPicture_only(), 0, "", location,
                        model, brand, color, 1, dimension, categoriesIID, additionalDetailsID));

        addLotCall.enqueue(new Callback<LotResponse>() {
            @Override
            public void onResponse(Call<LotResponse> call, Response<LotResponse> response) {
                if (response.isSuccessful()) {
                    LotResponse lotResponse = response.body();
                    if (lotResponse.getStatus().equalsIgnoreCase("success")) {
                        imageSerialNum = 0;
                        // Numbering continues after the existing lot's last image. Example:
                        // imageNumber 4 starts new images at 5; 0 starts them at 0.
                        if (imageNumber > 0){
                            imageSerialNum = imageNumber+1;
                        }
                        // flatMap maps items one after another as they are emitted, so
                        // imageSerialNum follows list order, but the requests may overlap; toList
                        // waits for all of them before emitting once.
                        Single<List<CreateImageResponse>> analysisListObservable = Observable.fromIterable(allImagesArray)
                                .flatMap(allImages -> {

                                    if (allImages.getType().equals("uri")) {
                                        Compressor mCompressor = new Compressor(getContext());
                                        File compressFile = mCompressor.compressToFile(new File(Uri.parse(allImages.getImage()).getPath()));

                                        RequestBody reqFile = RequestBody.create(MediaType.parse("*/*"), compressFile);
                                        MultipartBody.Part body = MultipartBody.Part.createFormData("image", compressFile.getName(), reqFile);
                                        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "file");
                                        RequestBody imageNumberBody = RequestBody.create(MediaType.parse("text/plain"), imageSerialNum + "");
                                        imageSerialNum++;
                                        Log.d(TAG, "onResponse: "+allImages.getImageNumber()+"======>"+compressFile.getName());

                                        // No duplicate lot ids are sent with images on this path.
                                        return (ApiClient.getApiClientRx().addLotImage(lotResponse.getData().getId(), "Bearer " + access_token, companyID, body, type, imageNumberBody, null)
                                                .delay(1, TimeUnit.SECONDS));
                                    } else if (allImages.getType().equals("upc")) {
                                        RequestBody image = RequestBody.create(MediaType.parse("text/plain"), allImages.getImage());
                                        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "upc");
                                        RequestBody imageNumberBody = RequestBody.create(MediaType.parse("text/plain"), imageSerialNum + "");
                                        imageSerialNum++;
                                        Log.d(TAG, "onResponse: "+image.toString());
                                        return (ApiClient.getApiClientRx().addLotUpcImage(lotResponse.getData().getId(), "Bearer " + access_token, companyID, image, type, imageNumberBody, null)
                                                .delay(1, TimeUnit.SECONDS));
                                    }

                                    return null;
                                }).doOnError(throwable -> {
                                    Log.d(TAG, "onResponse:  doOnError"+throwable.getMessage());

                                }).toList();

                        analysisListObservable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(results -> {
                                    ToastCompat.makeText(activity, "Number " + lotDB.getLot_no() + " " + lotResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    LotDAO lotDAO = new LotDAO(activity);
                                    lotDAO.deleteRow(lotDB.getId());
                                    lotDAO.close();

                                    if ((index + 1) == lotDBList.size()) {
                                        AuctionOptionsDAO optionsDAO = new AuctionOptionsDAO(activity);
                                        optionsDAO.deleteAllRecords();
                                        optionsDAO.close();

                                        dismiss();
                                        ToastCompat.makeText(activity, "All lots are uploaded", Toast.LENGTH_LONG).show();
                                    } else {
                                        mainIndex++;
                                        initViews();
                                        initListeners();

                                        setLotData(lotDBList.get(mainIndex));
                                        disableLayout.setVisibility(View.GONE);
                                    }
                                }, throwable -> {
                                    // Any single request error fails the whole list, so nothing is
                                    // deleted and the buttons unlock.
                                    Log.d(TAG, "Throwable " + throwable);
                                    ToastCompat.makeText(activity, "" + throwable, Toast.LENGTH_SHORT).show();
                                    unlockAfterFailure();
                                });
                            } else if (lotResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                ToastCompat.makeText(activity, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                ToastCompat.makeText(activity, response.message(), Toast.LENGTH_SHORT).show();
                            }
                    } else {
                        ToastCompat.makeText(activity, response.message(), Toast.LENGTH_SHORT).show();
                    }
                    }

            @Override
            public void onFailure(Call<LotResponse> call, Throwable t) {
                ToastCompat.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                unlockAfterFailure();
            }
        });
    }

    /**
     * Asks for a different lot number after a clash. A non-empty entry is parsed with
     * Integer.valueOf, so non-numeric text throws. It is written to the row object and the store,
     * then the lot is posted again through callAddLotAPI at the same index.
     */
    private void changeLotNumber(LotDB lotDB, int index){
        Dialog lotNoDialog = new Dialog(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View customView = inflater.inflate(R.layout.lot_no_dialog,null);
        lotNoDialog.setContentView(customView);
        lotNoDialog.show();

        /*........Assigning Height And Width..........*/
        Window window = lotNoDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv_errorText = customView.findViewById(R.id.errorText);
        tv_errorText.setText("Lot No. "+lotDB.getLot_no()+" already exist");

        TextInputLayout til_lotNo = customView.findViewById(R.id.til_lotNo);
        EditText et_lotNo = customView.findViewById(R.id.et_lotNo);

        Button btn_conti = customView.findViewById(R.id.conti);
        btn_conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_lotNo.getText().toString().isEmpty()){
                    til_lotNo.setErrorEnabled(true);
                    til_lotNo.setError("Please enter another lot no.");
                } else {
                    til_lotNo.setErrorEnabled(false);

                    // The in-memory row is updated too, because callAddLotAPI builds the JSON from
                    // this object.
                    lotDB.setLot_no(Integer.valueOf(et_lotNo.getText().toString()));
                    LotDAO lotDAO = new LotDAO(getContext());
                    lotDAO.updateLot(lotDB, lotDB.getId());
                    lotDAO.close();

                    // Posts the lot again with the new number; the prompt closes after the call is
                    // queued.
                    callAddLotAPI(lotDB, index);

                    lotNoDialog.dismiss();
                }
            }
        });
    }

    /**
     * Offers three ways out of a lot-number clash: update the server lot, renumber and post as
     * new, or skip with confirmation. lotID, lotNo and imageNumber come from the server's existing
     * lot and are passed on to updateLot.
     */
    private void showLotAlreadyExistDialog(LotDB lotDB, String lotID, String lotNo, int imageNumber, int index){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.exitDialogTheme);
        builder.setTitle("Error");
        builder.setMessage("Lot already exist");
        builder.setPositiveButton("Update Existing Lot",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        updateLot(lotDB, lotID, lotNo, imageNumber, index);
                    }
                });

        builder.setNegativeButton("Change Lot Number & Add as a new Lot",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changeLotNumber(lotDB, index);
                    }
                });

        // Skip repeats the confirmation flow of confirmationDialog for the row at mainIndex,
        // without its exception handling.
        builder.setNeutralButton("Skip",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.exitDialogTheme);
                        builder.setTitle("Skip");
                        builder.setMessage("Are you sure? This offline lot is not uploaded and skipping it will remove it from your mobile device.");
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The lot number is read before the row is removed, for
                                        // the toast.
                                        int lot_no = lotDBList.get(mainIndex).getLot_no();

                                        LotDAO lotDAO = new LotDAO(activity);
                                        lotDAO.deleteRow(lotDBList.get(mainIndex).getId());
                                        lotDAO.close();

                                        ToastCompat.makeText(activity, "Lot No. "+lot_no+" deleted successfully", Toast.LENGTH_SHORT).show();

                                        mainIndex++;

                                        // With no lot left the dialog closes; otherwise the views
                                        // are rebuilt for the next row.
                                        if (mainIndex == lotDBList.size()){
                                            dismiss();
                                            ToastCompat.makeText(activity, "All lots are uploaded", Toast.LENGTH_LONG).show();
                                        } else {
                                            initViews();
                                            initListeners();

                                            setLotData(lotDBList.get(mainIndex));
                                            disableLayout.setVisibility(View.GONE);
                                        }

                                    }
                                });
                        builder.setNegativeButton(activity.getString(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.create().show();
                    }
                });

        AlertDialog lotAlreadyExistDialog = builder.create();
        // Showing can throw BadTokenException when the host window is no longer valid, for example
        // after the activity has finished; it is caught so a late server callback does not crash.
        try {
            lotAlreadyExistDialog.show();
        } catch (WindowManager.BadTokenException e){

        }
    }
}
