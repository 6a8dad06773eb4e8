/*
 * Shows the game's introduction screen with two phrases of its text in italics, and hands the
 * start button's press to a listener set from outside.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltevia.cinemapp.R;

public class GamingStartFragment extends Fragment {

    /**
     * Must be set through setListener before the start button is pressed; a null listener makes
     * the click throw NullPointerException.
     */
    private GamingStartPageListener listener;
    private TextView textView;

    public interface GamingStartPageListener{
        public void onStartPressed();
    }

    public static GamingStartFragment newInstance(){
        return new GamingStartFragment();
    }

    public void setListener(GamingStartPageListener listener){
        this.listener=listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gaming_introduction, container, false);

        Button startGameButton = (Button) view.findViewById(R.id.gaming_start_button);
        startGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onStartPressed();
            }
        });

        textView = (TextView) view.findViewById(R.id.textView);
        setupText();
        return view;
    }

    /**
     * Styles the first occurrence of each of two resource strings inside the intro text. Both must
     * appear there, since a missing one gives start -1 and setSpan then throws.
     */
    private void setupText() {
        String preText = getString(R.string.filming_game_introduction_label);

        String italicized = getString(R.string.filming_string_italic_string1);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(preText);
        // For the intro text "A quick Film game" and the italic string "Film", start is 8 and end
        // is 12, so exactly those four characters become italic.
        int start = preText.indexOf(italicized);
        int end = start + italicized.length();
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.ITALIC), start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        italicized = getString(R.string.filming_string_italic_string2);
        start = preText.indexOf(italicized);
        end = start + italicized.length();
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.ITALIC), start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }
}
