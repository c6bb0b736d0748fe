/*
 * Lets a signed-in user send categorized feedback, with an optional name and at most one image, as
 * a multipart request. onCreate asks for storage read permission, initViews loads the stored token
 * and fills the category spinner, and the listeners handle copying a tag to the clipboard, opening
 * a single-image picker, and validating then sending. The picker reports back through
 * onMultiImageSelected, which stores the chosen file in a field and previews it; sendFeedback
 * later reads that field to attach the image. Server replies either close the screen, route to
 * login on an expired session, or clear the stored company keys and open the company list.
 */
package com.belvilor.equipbid.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.FeedbackResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the picker's result listener to receive the chosen image, and its loader delegate so
 * the picker's thumbnails are drawn with Glide.
 */
public class FeedbackActivity extends AppCompatActivity implements BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate {

    TextView copyText;
    Spinner sp_category;
    TextInputLayout til_feedback, til_name;
    EditText et_feedback, et_name;
    ImageView addImage;
    Button btn_send;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * The spinner shows these labels in this order, and the selected label text itself is what
     * gets sent as the category.
     */
    String[] categories = {"Feature Request", "Bug Report", "Feedback", "Other"};
    String access_token;
    ApiInterface apiInterface;
    /**
     * imageUri and imageFile are set by onMultiImageSelected and persist across sends. The three
     * text RequestBody fields are rebuilt on every send. imageMultipart stays null until a send
     * happens with an image chosen, and afterwards it holds the last image built.
     */
    Uri imageUri = null;
    File imageFile = null;
    MultipartBody.Part imageMultipart = null;
    RequestBody categoryRB = null;
    RequestBody nameRB = null;
    RequestBody feedbackRB = null;
    Call<FeedbackResponse> feedbackCall;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Asks for gallery access as soon as the screen opens; the same request code 1234 is
        // reused when the add-image button asks again.
        ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);

        initViews();
        initListeners();
    }

    private void initViews() {
        copyText = findViewById(R.id.copyText);
        sp_category = findViewById(R.id.sp_category);
        til_feedback = findViewById(R.id.til_feedback);
        til_name = findViewById(R.id.til_name);
        et_feedback = findViewById(R.id.et_feedback);
        et_name = findViewById(R.id.et_name);
        addImage = findViewById(R.id.addImage);
        btn_send = findViewById(R.id.btn_send);

        progressDialog = new ProgressDialog(this, R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The token is read once here, so a token stored while this screen is open is not picked
        // up until the activity is recreated.
        access_token = sharedPreferences.getString("access_token", Constants.NULL);

        // With a non-empty adapter the spinner starts on the first entry, so getSelectedItem in
        // sendFeedback has a value even if the user never touches it.
        ArrayAdapter arrayAdapter = new ArrayAdapter(FeedbackActivity.this, android.R.layout.simple_dropdown_item_1line, categories);
        sp_category.setAdapter(arrayAdapter);
    }

    private void initListeners() {
        // Shows the confirmation toast first, then places the fixed tag text on the clipboard with
        // an empty label.
        copyText.setOnClickListener(view -> {
            android.widget.Toast.makeText(FeedbackActivity.this, getString(R.string.txt_clipboard), android.widget.Toast.LENGTH_SHORT).show();
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("", "#app-only-tech-feedback");
            clipboardManager.setPrimaryClip(clipData);
        });

        addImage.setOnClickListener(view -> {
            // Permission is handled three ways. If it is granted, the picker opens. If the system
            // says a rationale should be shown, which happens after a plain earlier denial, the
            // permission is requested again. Otherwise an indefinite snackbar is shown whose
            // action opens this app's system settings page, where access can be granted by hand.
            if (ContextCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The minimum and maximum counts are both 1, so the result list carries exactly
                // one Uri, which onMultiImageSelected reads at index 0.
                BSImagePicker pickerDialog = new BSImagePicker.Builder("com.ashlar.equipbid.fileprovider")
                        .isMultiSelect() //Set this dialog to multi-select mode
                        .setMinimumMultiSelectCount(1) //Min count for multi-select mode
                        .setMaximumMultiSelectCount(1) //Max count for multi-select mode
                        .setTag("Equipbid")
                        .build();
                pickerDialog.show(getSupportFragmentManager(), "picker");

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(FeedbackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
            } else {
                Snackbar.make(view, "Please grant access to your Gallery", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Grant Access", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" scheme Uri carrying this app's package name makes
                                // the settings intent open this app's own details page.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }).show();
            }
        });

        btn_send.setOnClickListener(view -> {
            String feedback = et_feedback.getText().toString();

            // Only the feedback text is required. The name may be empty and is then sent as an
            // empty text part; neither field is trimmed.
            if (feedback.isEmpty()) {
                til_feedback.setErrorEnabled(true);
                til_feedback.setError("Please enter feedback");
            } else {
                til_feedback.setErrorEnabled(false);

                // Connectivity is checked before anything is built; when offline, AppClass.offline
                // handles the notice and no request is sent.
                if (AppClass.isOnline(FeedbackActivity.this))
                    sendFeedback(feedback);
                else
                    AppClass.offline(FeedbackActivity.this);
            }
        });
    }

    private void sendFeedback(String feedback) {
        // Each text value is wrapped as a text/plain part: the spinner label, the name field and
        // the feedback text.
        categoryRB = RequestBody.create(MediaType.parse("text/plain"), sp_category.getSelectedItem().toString());
        nameRB = RequestBody.create(MediaType.parse("text/plain"), et_name.getText().toString());
        feedbackRB = RequestBody.create(MediaType.parse("text/plain"), feedback);

        progressDialog.show();

        // The image goes in a form part named "image", with the file's own name and a wildcard
        // media type. When no image was ever chosen, imageMultipart is still null when it is
        // passed to the API.
        if (imageFile != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), imageFile);
            imageMultipart = MultipartBody.Part.createFormData("image", imageFile.getName(), requestBody);
        }

        apiInterface = ApiClient.getApiClient();
        feedbackCall = apiInterface.sendFeedback("Bearer " + access_token, categoryRB, nameRB, feedbackRB, imageMultipart);

        feedbackCall.enqueue(new Callback<FeedbackResponse>() {
            @Override
            public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    FeedbackResponse feedbackResponse = response.body();
                    if (feedbackResponse != null) {

                        // Uses the same scheme as the other screens: a status string compared
                        // ignoring case, with the message explaining any non-success.
                        if (feedbackResponse.getStatus().equalsIgnoreCase("success")) {
                            Toast.makeText(FeedbackActivity.this, feedbackResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            FeedbackActivity.this.finish();
                        } else {

                            if (feedbackResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {

                                android.widget.Toast.makeText(FeedbackActivity.this, "Session expired. Please login to proceed", android.widget.Toast.LENGTH_LONG).show();

                                Intent intent = new Intent(FeedbackActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                FeedbackActivity.this.finish();
                            } else if (feedbackResponse.getMessage().equalsIgnoreCase("no company assoicated with user")) {

                                Toast.makeText(FeedbackActivity.this, "You are no longer associated with " + sharedPreferences.getString("company_name", Constants.NULL) + " company", Toast.LENGTH_LONG).show();

                                // Putting null for a key in a SharedPreferences editor removes it,
                                // so these lines erase all six stored company keys. apply queues
                                // the write to disk and commit then writes synchronously.
                                editor.putString("companyID", null);
                                editor.putString("company_name", null);
                                editor.putString("company_location", null);
                                editor.putString("company_status", null);
                                editor.putString("company_created_at", null);
                                editor.putString("company_role", null);
                                editor.apply();
                                editor.commit();

                                editor.putString("companyID", null);
                                editor.putString("company_name", null);
                                editor.putString("company_location", null);
                                editor.putString("company_status", null);
                                editor.putString("company_created_at", null);
                                editor.putString("company_role", null);
                                editor.apply();
                                editor.commit();

                                // With the company data cleared, the company list is opened with
                                // CLEAR_TOP so the user can choose a company again, and this
                                // screen finishes.
                                Intent intent = new Intent(FeedbackActivity.this, AssignedCompaniesListingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                FeedbackActivity.this.finish();
                            } else
                                android.widget.Toast.makeText(FeedbackActivity.this, feedbackResponse.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                        }
                    } else
                        android.widget.Toast.makeText(FeedbackActivity.this, "Oops! something unexpected happen\nPlease try again later", android.widget.Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(FeedbackActivity.this, "Oops! something unexpected happen\nPlease try again later", Toast.LENGTH_SHORT).show();
            }

            // Retrofit reports network errors and unreadable responses here; the dialog is closed
            // and a generic toast is shown.
            @Override
            public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(FeedbackActivity.this, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {
        // The picker is limited to one image, so index 0 is the only entry. The File built from
        // the Uri path is what sendFeedback uploads, while the Uri itself is opened through the
        // content resolver for the preview.
        imageUri = uriList.get(0);
        imageFile = new File(uriList.get(0).getPath());

        // try-with-resources closes the stream after the whole bitmap is decoded for the preview.
        // A missing file shows a toast; any other exception is recorded to Crashlytics and its
        // message is shown. Because imageFile is assigned before this block, it stays set even
        // when the preview fails.
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            Glide.with(FeedbackActivity.this)
                    .load(bitmap)
                    .into(addImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            android.widget.Toast.makeText(FeedbackActivity.this, "File not found ", android.widget.Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            android.widget.Toast.makeText(FeedbackActivity.this, e.getMessage(), android.widget.Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void loadImage(File imageFile, ImageView ivImage) {
        // The picker calls this to draw each thumbnail in its own grid.
        Glide.with(FeedbackActivity.this).load(imageFile).into(ivImage);
    }
}
