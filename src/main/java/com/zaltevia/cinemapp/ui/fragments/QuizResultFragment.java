/*
 * Shows the end-of-quiz result screen from values the hosting activity passed in its launch
 * intent: a rating title, description and image chosen from the correct-answer count, plus the
 * level, score and time used. onCreate copies those extras into fields, and onCreateView renders
 * them and sets up the next, replay and external buttons according to Utils.isFullVersion and the
 * quiz pagination. Button clicks either open the app store or hand control back to the host
 * through PlayNextGameListener, passing the level from getNextLevel and this game's score. The
 * host must call setListener before any click that reaches the listener.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.QuestionLevel;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class QuizResultFragment extends Fragment {

    /**
     * Number of correct answers. The screen shows it out of a fixed 10, and the three rating
     * helpers group it as 0, 1 to 3, 4 to 6, exactly 10, and every other value.
     */
    private int correctAnswerNum;
    private int score;
    private QuestionLevel gameLevel;
    private PlayNextGameListener listener;
    /**
     * Time used, in seconds, as formatted by getTimeUsedString.
     */
    private long timeUsed;

    public static QuizResultFragment newInstance() {
        return new QuizResultFragment();
    }

    public void setListener(PlayNextGameListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the fragment is not attached to an activity. The results come
        // from the activity's own intent rather than fragment arguments, so every instance made by
        // newInstance reads the same values.
        Intent intent = Objects.requireNonNull(getActivity()).getIntent();
        if(intent != null){
            this.gameLevel = (QuestionLevel) intent.getSerializableExtra("quiz_level");
            // Missing int and long extras fall back to 0, and a count of 0 selects the lowest
            // rating.
            this.correctAnswerNum = intent.getIntExtra("num_correct_answer",0);
            this.score = intent.getIntExtra("final score",0);
            this.timeUsed = intent.getLongExtra("time_used",0);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_result, null);

        TextView title = v.findViewById(R.id.quiz_result_title);
        title.setText(getResultLevelResId());

        TextView description = v.findViewById(R.id.quiz_result_description);
        // The description resource is used as a format template with the count as its argument.
        // For example, 7 correct answers picks the level4 description and fills in "7".
        String description_text = String.format(getString(getResultDescriptionResId()), String.valueOf(correctAnswerNum));
        description.setText(description_text);

        ImageView resultImage = v.findViewById(R.id.quiz_result_image);
        resultImage.setImageResource(getResultLevelImageResId());

        TextView quizLevel = v.findViewById(R.id.quiz_current_level);
        quizLevel.setText(getString(R.string.quiz_level_label)+" "+String.valueOf(gameLevel.getLevelFactor()));

        TextView quizCorrectAnswer = v.findViewById(R.id.quiz_correct_answer);
        // The total shown is always 10, whatever the quiz data.
        quizCorrectAnswer.setText(String.valueOf(correctAnswerNum)+"/"+String.valueOf(10));

        TextView totalScore = v.findViewById(R.id.quiz_result_total_score);
        totalScore.setText(String.valueOf(score));

        TextView timeUsedTextView = v.findViewById(R.id.quiz_time_used);
        timeUsedTextView.setText(getTimeUsedString(timeUsed));

        TextView guild = v.findViewById(R.id.quiz_result_guild);
        // The full version hides the guild text here. The branches below set it again for both
        // versions.
        if(Utils.isFullVersion(Objects.requireNonNull(getActivity()))){
            guild.setVisibility(View.GONE);
        }

        Button nextButton = v.findViewById(R.id.quiz_next_button);

        View view_line = v.findViewById(R.id.view_in_between);

        Button replayButton = v.findViewById(R.id.quiz_restart_button);
        
        // In the last group, LEVEL_4 at pagination 16, the next button and the divider are hidden
        // and only the replay button stays, keeping its layout label.
        if(gameLevel == QuestionLevel.LEVEL_4 && Utils.getPaginationOfQuiz() == 16){
            nextButton.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            replayButton.setVisibility(View.VISIBLE);
        }else {
            // In the free version the guild text, divider and replay button are shown. The next
            // button is relabelled as an upgrade button, and its click opens the app store.
            if (!Utils.isFullVersion(getActivity())) {
                guild.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.update_btn_label);
                view_line.setVisibility(View.VISIBLE);
                replayButton.setVisibility(View.VISIBLE);
                // At LEVEL_2 with pagination 8 (the free version's last group) the replay button
                // gets the restart label, and its click restarts through onReplayClicked.
                if(gameLevel == QuestionLevel.LEVEL_2 && Utils.getPaginationOfQuiz() == 8){
                    replayButton.setText(R.string.quiz_result_restart_button);
                }else {
                    replayButton.setText(R.string.quiz_result_next_button);
                }

            } else {
                // In the full version only the next button remains, labelled as next.
                guild.setVisibility(View.GONE);
                nextButton.setText(R.string.quiz_result_next_button);
                replayButton.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
            nextButton.setVisibility(View.VISIBLE);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free version sends the player to the store instead of advancing, so only the
                // full version reaches the listener from this button.
                if(!Utils.isFullVersion(getActivity())){
                    Utils.goToAppStore(getActivity());
                }else{
                    listener.onNextLevelClicked(getNextLevel(), score);
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full version, and the free one after its last group, restart here. Otherwise
                // this button plays the next level.
                if(Utils.isFullVersion(getActivity()) || (gameLevel == QuestionLevel.LEVEL_2 && Utils.getPaginationOfQuiz() == 8))
                    listener.onReplayClicked();
                else
                    listener.onNextLevelClicked(getNextLevel(), score);
            }
        });

        Button externalBtn = v.findViewById(R.id.external_btn);
        // The external button appears only in the free version.
        if(Utils.isFullVersion(Objects.requireNonNull(getActivity()))){
            externalBtn.setVisibility(View.GONE);
        }else{
            externalBtn.setVisibility(View.VISIBLE);
        }
        externalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the page's URL to whichever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/"));
                startActivity(intent);
            }
        });
        return v;
    }


    /**
     * Picks the level for the next game. When Utils.isNeedNewQuizGroup() is true it steps up one
     * level, so LEVEL_2 becomes LEVEL_3, and any level not listed, such as LEVEL_4, leaves the
     * switch and gets LEVEL_1. Otherwise the current level is returned unchanged.
     */
    private QuestionLevel getNextLevel(){
        if(Utils.isNeedNewQuizGroup()) {
            switch (gameLevel) {
                case LEVEL_1:
                    return QuestionLevel.LEVEL_2;
                case LEVEL_2:
                    return QuestionLevel.LEVEL_3;
                case LEVEL_3:
                    return QuestionLevel.LEVEL_4;
            }
        }else {
            return gameLevel;
        }
        // Reached only when a new group is needed and no case matched.
        return QuestionLevel.LEVEL_1;
    }

    /**
     * Maps the count to a title. 0 and 10 are checked first, then 1 to 3 and 4 to 6, and every
     * other value, including 7 to 9, gets level4. The description and image helpers use the same
     * ranges, so title, description and image match only while all three keep them in step.
     */
    public int getResultLevelResId() {
        if(correctAnswerNum == 0){
            return R.string.quiz_result_level1;
        }else if(correctAnswerNum == 10) {
            return R.string.quiz_result_level5;
        }else if(correctAnswerNum >= 1 && correctAnswerNum <= 3){
            return R.string.quiz_result_level2;
        }else if(correctAnswerNum >= 4 && correctAnswerNum <= 6){
            return R.string.quiz_result_level3;
        }else {
            return R.string.quiz_result_level4;
        }
    }

    private int getResultDescriptionResId(){
        if(correctAnswerNum == 0){
            return R.string.quiz_result_level1_description;
        }else if(correctAnswerNum == 10) {
            return R.string.quiz_result_level5_description;
        }else if(correctAnswerNum >= 1 && correctAnswerNum <= 3){
            return R.string.quiz_result_level2_description;
        }else if(correctAnswerNum >= 4 && correctAnswerNum <= 6){
            return R.string.quiz_result_level3_description;
        }else {
            return R.string.quiz_result_level4_description;
        }

    }
    /**
     * Uses the same ranges as the title, mapped to drawables.
     */
    private int getResultLevelImageResId(){

        if(correctAnswerNum == 0){
            return R.drawable.ic_cineflop;
        }else if(correctAnswerNum == 10) {
            return R.drawable.ic_cinetop;
        }else if(correctAnswerNum >= 1 && correctAnswerNum <= 3){
            return R.drawable.ic_cinemah;
        }else if(correctAnswerNum >= 4 && correctAnswerNum <= 6){
            return R.drawable.ic_cinemiddle;
        }else {
            return R.drawable.ic_cinelover;
        }
    }

    /**
     * Implemented by the host to continue after the result. onNextLevelClicked receives the level
     * to play and this game's score, and onReplayClicked asks for a restart.
     */
    public interface PlayNextGameListener{
        void onNextLevelClicked(QuestionLevel level, int score);
        void onReplayClicked();
    }

    /**
     * Splits the total seconds into hours, leftover minutes and leftover seconds by subtracting
     * whole units. toSeconds on SECONDS returns its input unchanged. With hours it prints H:MM:SS,
     * with minutes but no hours MM:SS, and otherwise the bare seconds with an "s" suffix.
     */
    private String getTimeUsedString(long seconds){
        StringBuilder builder = new StringBuilder();
        long hours = TimeUnit.SECONDS.toHours(seconds);
        long mins = TimeUnit.SECONDS.toMinutes(seconds) - (hours*60);
        // For example, 3725 gives hours 1, mins 62 - 60 = 2 and secs 3725 - 3720 = 5, printed as
        // "1:02:05". 42 gives "42s".
        long secs = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);
        if(hours > 0 ){
            builder.append(String.valueOf(hours));
            builder.append(":");
            // Values below 10 get a leading zero, so minutes and seconds always print as two
            // digits.
            if(mins > 9) {
                builder.append(String.valueOf(mins));
                builder.append(":");
            }else{
                builder.append("0");
                builder.append(String.valueOf(mins));
                builder.append(":");
            }
            if(secs > 9) {
                builder.append(String.valueOf(secs));
            }else{
                builder.append("0");
                builder.append(String.valueOf(secs));
            }
        }else if(mins > 0){
            // Minutes are padded here too, so 75 seconds shows as "01:15" rather than "1:15".
            if(mins > 9) {
                builder.append(String.valueOf(mins));
                builder.append(":");
            }else{
                builder.append("0");
                builder.append(String.valueOf(mins));
                builder.append(":");
            }
            if(secs > 9) {
                builder.append(String.valueOf(secs));
            }else{
                builder.append("0");
                builder.append(String.valueOf(secs));
            }
        }else{
            builder.append(String.valueOf(secs));
            builder.append("s");
        }

        return builder.toString();
    }
}
