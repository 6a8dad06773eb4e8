/*
 * Shows one quiz question as an image with four answer buttons and reports whether the chosen
 * answer is right. newInstance packs a serializable Question into the arguments, onCreate restores
 * it, and onCreateView wires each button to onAnswerSelected before filling the view. Answering
 * disables the unchecked buttons and posts a QuestionAnsweredEvent on the default EventBus for any
 * subscriber.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.Question;
import com.zaltevia.cinemapp.model.events.QuestionAnsweredEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class QuizFragment extends Fragment {

    private static final String BUNDLE_QUESTION = "bundle_question";
    private static final String BUNDLE_LAST_PAGE = "bundle_last_page";

    private Question question;

    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    private ProgressBar progressBar;
    private ImageView imageView;

    public static QuizFragment newInstance(Question question, boolean isLastPage) {
        QuizFragment quizFragment = new QuizFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_QUESTION, question);
        bundle.putBoolean(BUNDLE_LAST_PAGE, isLastPage);
        quizFragment.setArguments(bundle);

        return quizFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The question must be present, since updateUI uses it without a null check.
            this.question = (Question) getArguments().getSerializable(BUNDLE_QUESTION);
            getArguments().getBoolean(BUNDLE_LAST_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_quiz_item_view, null);

        imageView = (ImageView) rootView.findViewById(R.id.quiz_image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.image_loading_bar);
        // The loading bar stays visible until Picasso reports either success or failure, so a
        // broken image URL still clears it.
        progressBar.setVisibility(View.VISIBLE);

        radioButton1 = (RadioButton) rootView.findViewById(R.id.answer_one);
        // All four buttons share onAnswerSelected; correctness comes from the buttons' checked
        // states, not from which button was clicked.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerSelected();
            }
        });

        radioButton2 = (RadioButton) rootView.findViewById(R.id.answer_two);
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerSelected();
            }
        });

        radioButton3 = (RadioButton) rootView.findViewById(R.id.answer_three);
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerSelected();
            }
        });

        radioButton4 = (RadioButton) rootView.findViewById(R.id.answer_four);
        radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerSelected();
            }
        });

        updateUI();

        return rootView;
    }

    private void updateUI() {
        Picasso.with(CinemApp.getInstance()).load(question.getImageUrl()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // getQuestions() holds the four answer texts and needs at least four entries, or get
        // throws.
        radioButton1.setText(question.getQuestions().get(0));
        radioButton2.setText(question.getQuestions().get(1));
        radioButton3.setText(question.getQuestions().get(2));
        radioButton4.setText(question.getQuestions().get(3));
    }

    private void onAnswerSelected() {
        // disable radio-buttons that were NOT selected
        radioButton1.setEnabled(radioButton1.isChecked());
        // The checked button stays enabled and the others are disabled, so later taps can't switch
        // to a different answer.
        radioButton2.setEnabled(radioButton2.isChecked());
        radioButton3.setEnabled(radioButton3.isChecked());
        radioButton4.setEnabled(radioButton4.isChecked());
        // One event is posted for each click that reaches this method.
        EventBus.getDefault().post(new QuestionAnsweredEvent(isAnswerCorrect()));
    }

    /**
     * getCorrectAnswer is 1-based: a value of 3 returns true only if the third button is checked,
     * and any value outside 1 to 4 returns false.
     */
    private boolean isAnswerCorrect() {
        boolean isCorrect = false;
        switch (question.getCorrectAnswer()) {
            case 1:
                isCorrect = radioButton1.isChecked();
                break;
            case 2:
                isCorrect = radioButton2.isChecked();
                break;
            case 3:
                isCorrect = radioButton3.isChecked();
                break;
            case 4:
                isCorrect = radioButton4.isChecked();
                break;
            default:
                break;
        }
        return isCorrect;
    }

}
