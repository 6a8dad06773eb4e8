/*
 * Runs one timed round of quiz questions for a chosen level, with one question per page, and hands
 * the result to the result screen. onCreate reads the level and the carried-over score, starts an
 * asynchronous best-score lookup, and loads questions either from the cache in Utils or from a
 * single Firebase read; updateViewPager then builds the pages. Each QuestionAnsweredEvent from
 * EventBus plays a tick, records the answer for the current page, and then advances or, on the
 * last page, submits. Submitting adds a time-weighted score to the running total, saves it when it
 * beats the known best score, and starts QuizResultActivity.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltevia.cinemapp.CinemAppActivity;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.Question;
import com.zaltevia.cinemapp.model.QuestionLevel;
import com.zaltevia.cinemapp.model.events.QuestionAnsweredEvent;
import com.zaltevia.cinemapp.ui.fragments.QuizFragment;
import com.zaltevia.cinemapp.ui.views.QuizViewPager;
import com.zaltevia.cinemapp.utils.GamingScoreTask;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuizActivity extends BaseActivity {

    /**
     * Extra keys read in onCreate. The pre-score is the total carried over from earlier rounds,
     * and 0 for a fresh start.
     */
    public static final String BUNDLE_QUIZ_LEVEL = "quiz_level";
    public static final String BUNDLE_QUIZ_PRE_SCORE = "pre_score";

    private QuizViewPager viewPager;
    private TextView toolbarQuestionIndicator;
    /**
     * Wall-clock milliseconds, set at the end of onCreate. The elapsed seconds derived from it
     * drive the time factor.
     */
    private long quizStartTime;
    /**
     * Seconds from start to submit. calculateFinalScore writes it and the result intent reads it,
     * so it is only meaningful after that call.
     */
    private long timeElapsed;

    private List<Question> questionCollection;
    private QuestionLevel questionLevel;
    /**
     * Keyed by page position. A second answer on the same page overwrites the first, so the map
     * holds at most one result per page.
     */
    private final Map<Integer, Boolean> answers = new HashMap<>();

    private RewardedVideoAd mAd;

    /**
     * Index of the page currently shown, updated by onPageSelected. It starts at 0, which matches
     * the first page before any page change.
     */
    private int selectedPagePos;

    /**
     * Running total across chained rounds. It starts at the pre-score extra and gains this round's
     * score on submit.
     */
    private int totalScore = 0;

    private int bestScore;

    /**
     * bestScoreKnown and quizSubmitted together decide where the comparison happens. Whichever
     * comes second, the lookup callback or onSubmitEvent, sees the other's flag set and compares
     * the scores.
     */
    private boolean bestScoreKnown;

    private boolean quizSubmitted;

    private GamingScoreTask scoreTask;

    /**
     * Tick player, created in onStart and released in onStop.
     */
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        viewPager = findViewById(R.id.quiz_pager);
        viewPager.setSwipeable(false);

        toolbarQuestionIndicator = toolbar.findViewById(R.id.quiz_indicator);
        TextView toolbarTitle = toolbar.findViewById(R.id.quiz_title);
        TextView toolbarSubTitle = toolbar.findViewById(R.id.quiz_sub_title);

        //first, get the level and set up the page ui
        questionLevel = (QuestionLevel) getIntent().getSerializableExtra(BUNDLE_QUIZ_LEVEL);

        toolbarTitle.setText(R.string.title_filming_game_page);
        // sub title shows "<level>.<quiz group within the level>"
        toolbarSubTitle.setText(getString(R.string.quiz_level_label) + " " + String.valueOf(questionLevel.getLevelFactor()) + "."
                + String.valueOf(Utils.getPaginationOfQuiz() % 4 + 1));

        totalScore = getIntent().getIntExtra(BUNDLE_QUIZ_PRE_SCORE, 0);

        scoreTask = new GamingScoreTask();
        scoreTask.setListener(new GamingScoreTask.ScoreCheckingListener() {
            @Override
            public void onBestScoreFound(int bestScore) {
                Log.i("quiz", "best score = " + bestScore);
                QuizActivity.this.bestScore = bestScore;
                bestScoreKnown = true;
                if (quizSubmitted && totalScore > bestScore) {
                    scoreTask.saveUserBestScoreToDB(Utils.getUserUniqueId(), totalScore);
                }
            }
        });
        // The lookup is asynchronous. If it returns after submit, the comparison and save happen
        // in the listener.
        scoreTask.getBestScoreByUserId(Utils.getUserUniqueId());

        // The rewarded ad is created and loaded only in the free version, so mAd stays null in the
        // full version.
        if (!Utils.isFullVersion(this)) {
            mAd = MobileAds.getRewardedVideoAdInstance(this);
            loadRewardedVideoAd();
        }

        // The pager gets its adapter only inside updateViewPager. That may run later, once the
        // Firebase read returns.
        loadQuiz();

        //record the quiz start time
        quizStartTime = System.currentTimeMillis();

        Button promButton = findViewById(R.id.prom_button);

        if (Utils.isFullVersion(this))
            promButton.setVisibility(View.GONE);
        else
            promButton.setVisibility(View.VISIBLE);

        promButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
                QuizActivity.this.startActivity(facebookIntent);

            }
        });

        // Clears the flag that QuizResultActivity checks in onResume, so the result screen plays
        // its sound once for this round.
        PrefUtils.setSoundPlayed(this, false);

    }


    private void loadRewardedVideoAd() {
        mAd.loadAd(getString(R.string.rewarded_ads_id),
                new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so this activity is not finished here; CinemAppActivity is brought
        // up with SINGLE_TOP.
        Intent intent = new Intent(QuizActivity.this, CinemAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new player is created on each start because onStop releases the previous one.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.tick);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mp != null) {
            try {
                mp.stop();
                mp.release();
            } catch (Exception e) {
                Log.i("QuizActivity", "mp exception = " + e.getMessage());
            }
        }
        // Registration is paired with the one in onStart, so answer events arrive only between
        // start and stop.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onQuestionSelectedEvent(final QuestionAnsweredEvent event) {
        mp.start();

        // The answer is recorded only when the tick finishes. The completion listener is replaced
        // on every event, so it always uses the latest event's result.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp) {
                answers.put(selectedPagePos, event.isAnswerCorrect());
                // After a 400 ms pause the pager moves to the next page, or the round is submitted
                // if this was the last page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager.getCurrentItem() < questionCollection.size() - 1)
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        else
                            onSubmitEvent();
                    }
                }, 400);
            }
        });


    }

    private void onSubmitEvent() {
        // Counts the true entries, so seven correct pages give a correctCount of 7.
        int correctCount = 0;

        for (Map.Entry<Integer, Boolean> entry : answers.entrySet()) {
            if (entry.getValue())
                correctCount++;
        }

        // calculateFinalScore also sets timeElapsed, so it must run before the extras below are
        // filled.
        totalScore += calculateFinalScore(correctCount);

        // Compared only once the best score is known; otherwise the listener compares on return.
        quizSubmitted = true;
        if (bestScoreKnown && totalScore > bestScore) {
            scoreTask.saveUserBestScoreToDB(Utils.getUserUniqueId(), totalScore);
        }

        Intent intent = new Intent(this, QuizResultActivity.class);
        intent.putExtra(QuizResultActivity.BUNDLE_QUIZ_LEVEL, questionLevel);
        intent.putExtra(QuizResultActivity.BUNDLE_FINAL_SCORE, totalScore);
        intent.putExtra(QuizResultActivity.BUNDLE_NUM_CORRECT_ANSWER, correctCount);
        intent.putExtra(QuizResultActivity.BUNDLE_TIME_USED, timeElapsed);

        startActivity(intent);
        // The round screen is closed, so it does not stay on the back stack behind the results.
        finish();
    }

    /**
     * The score is correct count × level factor × time factor, rounded. For example, 7 correct
     * answers, a level factor of 2 and 45 s elapsed give a time factor of 13 and a score of 7 × 2
     * × 13 = 182.
     */
    private int calculateFinalScore(int correctCount) {
        long timeNow = System.currentTimeMillis();
        timeElapsed = (timeNow - quizStartTime) / 1000;
        Log.i("quiz", "time elapsed score = " + getTimeFactor(timeElapsed));
        return Math.round(correctCount * questionLevel.getLevelFactor() * getTimeFactor(timeElapsed));
    }

    /**
     * Faster rounds weigh more. Under 10 s gives 60 and over 600 s gives 1. In between, 600 /
     * seconds is an integer division, so 10 s gives 60, 45 s gives 13 and 600 s gives 1.
     */
    private float getTimeFactor(long timeElapsed) {
        if (timeElapsed < 10) {
            return 60;
        } else if (timeElapsed > 600) {
            return 1;
        } else {
            return 600 / timeElapsed;
        }
    }

    /**
     * Cached questions are reused unless a new group is needed or nothing is cached; otherwise the
     * level's node is read once from Firebase. Both paths set questionCollection before calling
     * updateViewPager, because the adapter reads that list.
     */
    private void loadQuiz() {

        if (!Utils.isNeedNewQuizGroup() && Utils.getFullQuestions() != null) {
            questionCollection = Utils.getRandomQuestions();
            updateViewPager();
        } else {
            FirebaseDatabase.getInstance()
                    .getReference()
                    .child("freeQuiz")
                    .child(questionLevel.getLevel())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            List<Question> tempQuestCollection = new ArrayList<>();

                            // Each child under "array" becomes one Question with its image URL,
                            // its correct answer number and the option list for the current app
                            // language. The keys are read exactly as they are stored.
                            for (DataSnapshot each : dataSnapshot.child("array").getChildren()) {

                                String imgUrl = each.child("imageUrl").getValue(String.class);
                                int correctAnswer = each.child("correctAnsewer").getValue(Integer.class).intValue();
                                List options = (List) each.child("questions").child(PrefUtils.getAppLanguage()).getValue();
                                tempQuestCollection.add(new Question(correctAnswer, imgUrl, options));
                            }

                            // The full set is cached in Utils, and getRandomQuestions then picks
                            // this round's list from it. Later rounds can use the cache and skip
                            // the download.
                            Utils.setFullQuestions(tempQuestCollection);
                            questionCollection = Utils.getRandomQuestions();

                            updateViewPager();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A failed read is logged and shown, and the screen closes so the
                            // quiz can be started again.
                            Utils.print(databaseError.getMessage());
                            Toast.makeText(QuizActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
        }
    }

    private void updateViewPager() {
        final QuizPagerAdapter adapter = new QuizPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // The indicator is one-based, so the first page shows "1/10". onPageSelected updates it as
        // pages change.
        toolbarQuestionIndicator.setText(String.valueOf(1) + "/" + String.valueOf(10));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                //empty
            }

            @Override
            public void onPageSelected(int pageCount) {
                // This stored position is what ties a later answer event to its page.
                selectedPagePos = pageCount;

                toolbarQuestionIndicator.setText(String.valueOf(pageCount + 1) + "/" + String.valueOf(10));

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                //empty
            }
        });
    }

    /**
     * Builds one QuizFragment per question and tells only the final one that it is the last page.
     */
    private class QuizPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;

        QuizPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int pos) {
            // With ten questions, only position 9 gets the last-page flag.
            return QuizFragment.newInstance(questionCollection.get(pos), pos == questionCollection.size() - 1);
        }

        @Override
        public int getCount() {
            return questionCollection.size();
        }
    }

}
