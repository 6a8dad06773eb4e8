/*
 * Shows one image from a list of URLs full screen and steps through the list on each touch
 * release. onCreate reads the start index and the URL array from the intent extras and loads that
 * image. setImage loads a URL with Picasso, stretches it over the whole view and routes the view's
 * touch events into onTouchEvent, whose ACTION_UP branch advances the index, wrapping at the end,
 * and calls setImage again.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.squareup.picasso.Picasso;

public class FullImageActivity extends Activity {
    private static final String DEBUG_TAG = "debug";

    private GestureDetectorCompat mDetector;

    private String[] pictureGalleries;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Below API 16 full screen is requested through the window flag; it must be set before
        // setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_fullimage);

        // Instantiate the gesture detector with this activity
        // and an implementation of GestureDetector.OnGestureListener
        mDetector = new GestureDetectorCompat(this, new MyGestureListener());

        Intent intent = getIntent();
        // getInt returns 0 when "PicturePosition" is absent; the index must lie inside
        // PictureList, which setImage indexes directly.
        position = intent.getExtras().getInt("PicturePosition");
        pictureGalleries = intent.getExtras().getStringArray("PictureList");
        setImage(position);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index bits, so multi-touch actions still match the
        // cases below.
        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                Log.d(DEBUG_TAG, "Action was DOWN");
                return true;
            case (MotionEvent.ACTION_MOVE):
                Log.d(DEBUG_TAG, "Action was MOVE");
                return true;
            case (MotionEvent.ACTION_UP):
                // Each tap moves to the next image; a tap on the last image wraps to the first.
                // Example with 3 images starting at 0: taps give 1, then 2, then wrap to 0.
                if (position < (pictureGalleries.length - 1)) {
                    position = position + 1;
                    setImage(position);
                } else {
                    position = 0;
                    setImage(0);
                }


                Log.d(DEBUG_TAG, "Action was UP");
                return true;
            case (MotionEvent.ACTION_CANCEL):
                Log.d(DEBUG_TAG, "Action was CANCEL");
                return true;
            case (MotionEvent.ACTION_OUTSIDE):
                Log.d(DEBUG_TAG, "Movement occurred outside bounds of current screen element");
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onDown(MotionEvent event) {

            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {

            return true;
        }
    }

    /**
     * Loads the URL at the given index into the full-screen view, using Picasso's fit(), which
     * waits until the view is measured.
     */
    private void setImage(int position) {

        ImageView imgView = (ImageView) findViewById(R.id.fullImageGallery);

        Picasso.with(CinemApp.getInstance()).load(pictureGalleries[position]).fit().into(imgView);


        // Each call replaces the previous listener; returning true consumes every touch on the
        // image, so taps on it drive navigation through onTouchEvent.
        imgView.setOnTouchListener((v, event) -> {
            FullImageActivity.this.onTouchEvent(event);
            return true;
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imgView.setLayoutParams(layoutParams);

        // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

}
