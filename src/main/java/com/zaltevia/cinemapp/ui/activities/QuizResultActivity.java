/*
 * Shows the outcome of a finished round and lets the user go on to the next level, replay from
 * level 1, share, or open the rankings. Of the extras written by QuizActivity, only the
 * correct-answer count is read here, to choose a sound; QuizResultFragment reports the next level
 * and total through its listener. In the free version a loaded interstitial is shown first, and
 * its onAdClosed callback starts the next QuizActivity; otherwise the next round starts directly.
 * The result sound plays once per round, guarded by a preference flag that QuizActivity clears.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.zaltevia.cinemapp.CinemAppActivity;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.QuestionLevel;
import com.zaltevia.cinemapp.ui.fragments.QuizResultFragment;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Objects;

public class QuizResultActivity extends BaseActivity {

    /**
     * Keys filled by QuizActivity.onSubmitEvent. Only the correct-answer count is read in this
     * class.
     */
    public static final String BUNDLE_QUIZ_LEVEL = "quiz_level";
    public static final String BUNDLE_FINAL_SCORE = "final score";
    public static final String BUNDLE_NUM_CORRECT_ANSWER = "num_correct_answer";
    public static final String BUNDLE_TIME_USED = "time_used";

    private QuizResultFragment quizResultFragment;

    /**
     * nextGameLevel and totalScore hold the fragment's choice until startQuestionActivity runs,
     * which may be later, after the ad closes.
     */
    private QuestionLevel nextGameLevel;
    private int totalScore;
    private int correctAnswerNum;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getIntent() != null) {
            // The count defaults to 0 when the extra is absent, which selects the zero-correct
            // sound.
            correctAnswerNum = getIntent().getIntExtra(BUNDLE_NUM_CORRECT_ANSWER, 0);
        }

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // A fragment already in contentFrame is reused. The listener is attached to a reused
        // fragment as well as to a newly created one.
        quizResultFragment = (QuizResultFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        boolean isNewFragment = quizResultFragment == null;
        if (isNewFragment) {
            quizResultFragment = QuizResultFragment.newInstance();
        }
        // The listener is set on every create, so the fragment reports to this activity instance.
        quizResultFragment.setListener(new QuizResultFragment.PlayNextGameListener() {
            @Override
            public void onNextLevelClicked(QuestionLevel level, int totalScore) {
                nextGameLevel = level;
                QuizResultActivity.this.totalScore = totalScore;

                // In the free version the next quiz is started from onAdClosed when the ad has
                // loaded, and at once when it has not.
                if (Utils.isFullVersion(QuizResultActivity.this) || !interstitialAd.isLoaded()) {
                    startQuestionActivity();
                } else {
                    interstitialAd.show();
                }

            }

            @Override
            public void onReplayClicked() {
                // Replay restarts at level 1 with a zero total and pagination 0, so the first quiz
                // group shows as "1.1".
                nextGameLevel = QuestionLevel.LEVEL_1;
                totalScore = 0;
                Utils.setPaginationOfQuiz(0);
                if (Utils.isFullVersion(QuizResultActivity.this) || !interstitialAd.isLoaded()) {
                    startQuestionActivity();
                } else {
                    interstitialAd.show();
                }

            }
        });
        // Only a new fragment is added, because a reused one is already in contentFrame.
        if (isNewFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, quizResultFragment);
            transaction.commit();
        }

        initAdInterstitialView();

    }

    private void initAdInterstitialView() {
        // The ad object is created in every version, but an ad request is made and the close
        // listener set only in the free version.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstistial_id));
        if (!Utils.isFullVersion(this)) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The next round starts when the ad closes, and a new ad is requested for the
                    // next continue or replay.
                    startQuestionActivity();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The flag is set before playing, so a later resume does not replay the sound.
        // QuizActivity clears the flag at the start of each round.
        if (!PrefUtils.isSoundDisplayed(this)) {
            PrefUtils.setSoundPlayed(this, true);
            MediaPlayer mp = MediaPlayer.create(this, getAudioResId());
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Each player releases itself when playback ends.
                    player.release();
                }
            });
            mp.start();
        }
    }

    private void startQuestionActivity() {
        final Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra(QuizActivity.BUNDLE_QUIZ_LEVEL, nextGameLevel);
        // Passing the total lets the next QuizActivity add its round score onto it.
        intent.putExtra(QuizActivity.BUNDLE_QUIZ_PRE_SCORE, totalScore);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quiz_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_share:
                shareIntent();
                return true;

            case R.id.menu_rank:
                startActivity(new Intent(getApplicationContext(),GameRankingActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Like QuizActivity, this brings the main screen up with SINGLE_TOP without calling super,
        // so this screen is not finished here.
        Intent intent = new Intent(this, CinemAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void shareIntent() {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // The level title is formatted into the share string, and the same text serves as subject,
        // body and chooser title.
        String shareBody = String.format(getString(R.string.gaming_sharing_string), getLevelTitle())
                + " - http://play.google.com/store/apps/details?id=com.zaltevia.cinemapp";

        Utils.print("SHARE:: " + shareBody);

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(sharingIntent, shareBody));

    }

    private String getLevelTitle() {
        // Drops the last character whenever the title contains "!" anywhere, so "Expert!" becomes
        // "Expert".
        String title = getString(quizResultFragment.getResultLevelResId());
        if (title.contains("!"))
            return title.substring(0, title.length() - 1);
        return title;
    }

    private int getAudioResId() {
        // Chooses a sound by correct count: 0, 1 to 3, 4 to 6 and exactly 10 have their own
        // sounds. Any other value, including 7 to 9, falls to the last branch.
        if (correctAnswerNum == 0)
            return R.raw.audio_cinelop;
        else if (correctAnswerNum == 10)
            return R.raw.audio_cinetop;
        else if (correctAnswerNum >= 1 && correctAnswerNum <= 3)
            return R.raw.audio_cinemah;
        else if (correctAnswerNum >= 4 && correctAnswerNum <= 6)
            return R.raw.audio_cinemiddle;
        else
            return R.raw.audio_cinelover;

    }

}
