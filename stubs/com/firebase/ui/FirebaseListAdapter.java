// Stand-in for the legacy FirebaseUI list adapter (not served here): a ListAdapter over the children of a legacy Query, kept live.
package com.firebase.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseListAdapter<T> extends BaseAdapter {
  protected Activity mActivity;
  protected final Class<T> mModelClass;
  protected final int mLayout;
  private final Query mQuery;
  private final List<String> keys = new ArrayList<>();
  private final List<T> models = new ArrayList<>();
  private final ValueEventListener listener;

  public FirebaseListAdapter(Activity activity, Class<T> modelClass, int modelLayout, Query query) {
    mActivity = activity;
    mModelClass = modelClass;
    mLayout = modelLayout;
    mQuery = query;
    // Rebuilds both lists from the whole value on every change, unlike FirebaseUI's adapter, which
    // follows child added, changed, moved and removed events one at a time.
    listener = query.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        keys.clear();
        models.clear();
        for (DataSnapshot child : snapshot.getChildren()) {
          keys.add(child.getKey());
          models.add(child.getValue(mModelClass));
        }
        notifyDataSetChanged();
      }

      @Override
      public void onCancelled(FirebaseError error) {}
    });
  }

  /** Stops listening to the query. */
  public void cleanup() {
    mQuery.removeEventListener(listener);
  }

  @Override
  public int getCount() {
    return models.size();
  }

  @Override
  public T getItem(int position) {
    return models.get(position);
  }

  @Override
  public long getItemId(int position) {
    return keys.get(position).hashCode();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView != null ? convertView : mActivity.getLayoutInflater().inflate(mLayout, parent, false);
    populateView(view, getItem(position));
    return view;
  }

  protected abstract void populateView(View view, T model);
}
