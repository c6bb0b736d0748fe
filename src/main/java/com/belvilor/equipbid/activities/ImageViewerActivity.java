package com.belvilor.equipbid.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.utils.Constants;
import com.bumptech.glide.Glide;

/**
 * Shows one lot image full screen. image_type "uri" is a local content or file URI picked or
 * taken on the device; "existing" is an image already stored with the lot (a full URL, or a path
 * on the backend); "link" is a full URL (lookup images, uploaded lot images).
 */
public class ImageViewerActivity extends AppCompatActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = findViewById(R.id.imageView);

        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.getString(Constants.IMAGE_LINK) == null) {
            return;
        }
        String type = extras.getString(Constants.IMAGE_TYPE);
        String link = extras.getString(Constants.IMAGE_LINK);

        if ("uri".equalsIgnoreCase(type)) {
            imageView.setImageURI(Uri.parse(link));
        } else {
            if ("existing".equalsIgnoreCase(type) && !link.startsWith("http")) {
                // A stored path is relative to the backend that holds the lot images.
                String base = ApiClient.getBaseUrl();
                link = base + (link.startsWith("/") ? link.substring(1) : link);
            }
            Glide.with(this).load(link).error(R.drawable.ic_error_image).into(imageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
