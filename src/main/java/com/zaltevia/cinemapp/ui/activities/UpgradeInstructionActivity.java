/*
 * Shows a static upgrade instruction screen with a toolbar whose Up arrow acts like Back, and a
 * single button that hands the user to Utils.goToAppStore.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.Objects;

public class UpgradeInstructionActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upgrade_instruction);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull fails fast if setSupportActionBar did not install an action bar; the two
        // calls after it reuse getSupportActionBar without their own check.
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(R.string.nav_item_upgrade);

        Button upgradeButton = findViewById(R.id.upgrade_button);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.goToAppStore(UpgradeInstructionActivity.this);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed, so it closes this screen the same way Back does, and
        // returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
