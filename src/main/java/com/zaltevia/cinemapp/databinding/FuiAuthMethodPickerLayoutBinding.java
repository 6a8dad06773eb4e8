/*
 * Holds typed references to the views of the fui_auth_method_picker_layout layout. inflate()
 * inflates the layout and passes its root to bind(), which looks up each required child by ID and
 * throws if any of them is absent. The resulting object keeps the root plus five child views for
 * callers to use.
 */
package com.zaltevia.cinemapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltevia.cinemapp.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FuiAuthMethodPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnHolder;

  @NonNull
  public final ScrollView container;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView mainTosAndPp;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LinearProgressIndicator topProgressBar;

  private FuiAuthMethodPickerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnHolder, @NonNull ScrollView container, @NonNull ImageView logo,
      @NonNull TextView mainTosAndPp, @NonNull ConstraintLayout root,
      @NonNull LinearProgressIndicator topProgressBar) {
    this.rootView = rootView;
    this.btnHolder = btnHolder;
    this.container = container;
    this.logo = logo;
    this.mainTosAndPp = mainTosAndPp;
    this.root = root;
    this.topProgressBar = topProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FuiAuthMethodPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FuiAuthMethodPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so the parent only supplies layout
    // parameters; attaching happens explicitly below when requested.
    View root = inflater.inflate(R.layout.fui_auth_method_picker_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call fails with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FuiAuthMethodPickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a missing view breaks out while id still holds the ID that failed, and the
    // code after the block reports it.
    missingId: {
      id = R.id.btn_holder;
      LinearLayout btnHolder = ViewBindings.findChildViewById(rootView, id);
      if (btnHolder == null) {
        break missingId;
      }

      id = R.id.container;
      ScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.main_tos_and_pp;
      TextView mainTosAndPp = ViewBindings.findChildViewById(rootView, id);
      if (mainTosAndPp == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so rootView must itself be a ConstraintLayout or a
      // ClassCastException is thrown.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.top_progress_bar;
      LinearProgressIndicator topProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (topProgressBar == null) {
        break missingId;
      }

      return new FuiAuthMethodPickerLayoutBinding((ConstraintLayout) rootView, btnHolder,
          container, logo, mainTosAndPp, root, topProgressBar);
    }
    // Turns the numeric ID into its resource name; for example, if the logo view is absent, id is
    // still R.id.logo and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
