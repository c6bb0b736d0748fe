package com.belvilor.equipbid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;

/**
 * Settings opened from the drawer. Its one entry opens ChangePasswordActivity for a result; that
 * screen returns RESULT_OK with no extras once the password has changed.
 */
public class UserSettingsActivity extends AppCompatActivity {

    private static final int CHANGE_PASSWORD_REQUEST = 100;

    Button btn_change_password;
    TextView tv_settings_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btn_change_password = findViewById(R.id.btn_change_password);
        tv_settings_message = findViewById(R.id.tv_settings_message);

        btn_change_password.setOnClickListener(view -> {
            Intent intent = new Intent(UserSettingsActivity.this, ChangePasswordActivity.class);
            startActivityForResult(intent, CHANGE_PASSWORD_REQUEST);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChangePasswordActivity has already toasted; the line stays on this screen. Up from it
        // gives RESULT_CANCELED and leaves nothing to report.
        if (requestCode == CHANGE_PASSWORD_REQUEST && resultCode == RESULT_OK) {
            tv_settings_message.setText(R.string.settings_password_changed);
            tv_settings_message.setVisibility(View.VISIBLE);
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
