/*
 * Lets the user pick a quiz level and starts the first round of that level with a score of zero.
 * Four radio buttons each set selectedLevel when checked. The start button then opens QuizActivity
 * or, for levels 3 and 4 in the free version, shows an upgrade dialog instead. In the free version
 * an interstitial ad is requested on create and shown as soon as it loads.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.QuestionLevel;
import com.zaltevia.cinemapp.ui.views.UpdateFullVersionDialog;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Objects;

public class QuizLevelSelectionActivity extends BaseActivity {

    /**
     * Stays at level 1 until a different radio button is checked.
     */
    private QuestionLevel selectedLevel = QuestionLevel.LEVEL_1;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (!Utils.isFullVersion(this))
            setUpInterstitial();

        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setTitle(R.string.level_selection_page);

        RadioButton levelOne = findViewById(R.id.level_one);
        levelOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Acting only when b is true ignores the uncheck event from the previously
                // selected button, so the most recently checked button sets the level.
                if (b)
                    selectedLevel = QuestionLevel.LEVEL_1;
            }
        });

        RadioButton levelTwo = findViewById(R.id.level_two);
        levelTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    selectedLevel = QuestionLevel.LEVEL_2;
            }
        });


        RadioButton levelThree = findViewById(R.id.level_three);
        levelThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    selectedLevel = QuestionLevel.LEVEL_3;
            }
        });

        RadioButton levelFour = findViewById(R.id.level_four);
        levelFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    selectedLevel = QuestionLevel.LEVEL_4;
            }
        });


        Button viewResults = findViewById(R.id.quiz_start_button);
        viewResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pagination is set to the level's first group before the gate, even when the
                // dialog is shown. For example, a level factor of 3 gives (3 − 1) × 4 = 8, which
                // QuizActivity shows as group 8 % 4 + 1 = 1.
                Utils.setPaginationOfQuiz((selectedLevel.getLevelFactor() - 1) * 4);

                // levels 3 and 4 are only available in the full version
                if ((selectedLevel == QuestionLevel.LEVEL_4 || selectedLevel == QuestionLevel.LEVEL_3) && !Utils.isFullVersion(QuizLevelSelectionActivity.this)) {
                    final UpdateFullVersionDialog dialog = UpdateFullVersionDialog.newInstance();
                    dialog.show(getSupportFragmentManager(), "update_dialog");
                    dialog.setCallback(new UpdateFullVersionDialog.UpdateFullVersionDialogCallback() {
                        @Override
                        public void onPositiveButtonClicked() {
                            Utils.goToAppStore(QuizLevelSelectionActivity.this);
                        }
                    });
                } else {
                    final Intent intent = new Intent(QuizLevelSelectionActivity.this, QuizActivity.class);
                    intent.putExtra(QuizActivity.BUNDLE_QUIZ_LEVEL, selectedLevel);
                    // A pre-score of 0 starts a new running total, which QuizResultActivity later
                    // carries from round to round.
                    intent.putExtra(QuizActivity.BUNDLE_QUIZ_PRE_SCORE, 0);

                    startActivity(intent);
                    // Finishing takes this screen off the back stack once a round starts.
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Called only in the free version. The listener is attached right after loadAd, and onAdLoaded
     * shows the ad at once.
     */
    private void setUpInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstistial_home_page_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

    }

    private void showInterstitial() {
        // The isLoaded check keeps show from being called on an ad that is not ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
