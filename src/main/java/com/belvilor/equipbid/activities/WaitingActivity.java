/*
 * Shows the waiting screen layout and, when its add-more button is tapped, opens
 * AllCompaniesListingActivity without finishing itself, so going back returns here.
 */
package com.belvilor.equipbid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.equipbid.R;

public class WaitingActivity extends AppCompatActivity {
    Button btn_addMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        btn_addMore = findViewById(R.id.btn_addMore);
        btn_addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain explicit intent with no extras or flags, so the listing screen starts
                // with no preselected state.
                Intent i = new Intent(WaitingActivity.this, AllCompaniesListingActivity.class);
                startActivity(i);
            }
        });
    }
}
