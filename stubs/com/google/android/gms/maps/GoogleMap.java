// Stand-in for play-services-maps' GoogleMap: a plain view with each marker's title as a label at its projected place.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the camera and the markers. Its view (made by SupportMapFragment) is a coloured box; a
 * tap on a label is a marker click (or an info-window click once the info window shows), a tap
 * elsewhere is a map click at the projected point. Camera changes are reported on the main looper.
 */
public final class GoogleMap {
    public interface OnMapClickListener { void onMapClick(@NonNull LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(@NonNull Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(@NonNull Marker marker); }
    /** @deprecated as in the library; still the one this app registers. */
    @Deprecated
    public interface OnCameraChangeListener { void onCameraChange(@NonNull CameraPosition position); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private boolean myLocationEnabled;
    private int nextMarkerId;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private MapLayout view;
    private boolean loaded;

    GoogleMap() {}

    @NonNull public UiSettings getUiSettings() { return uiSettings; }
    @NonNull public CameraPosition getCameraPosition() { return camera; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    /**
     * Only stores the flag: no my-location layer or button appears and no permission is checked,
     * whereas the library throws SecurityException without a location permission.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    @NonNull
    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        camera = update.applyTo(camera, width(), height(), density());
        relayout();
        final CameraPosition now = camera;
        main.post(() -> {
            if (cameraChangeListener != null) cameraChangeListener.onCameraChange(now);
        });
    }

    /** No animation here: the camera jumps. */
    public void animateCamera(@NonNull CameraUpdate update) {
        moveCamera(update);
    }

    @NonNull
    public Marker addMarker(@NonNull MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, this::redraw);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    public void setOnMapClickListener(@Nullable OnMapClickListener l) { mapClickListener = l; }
    public void setOnMarkerClickListener(@Nullable OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnInfoWindowClickListener(@Nullable OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    @Deprecated
    public void setOnCameraChangeListener(@Nullable OnCameraChangeListener l) { cameraChangeListener = l; }

    /** Called once the map view has been laid out (at once, on the main looper, if it already was). */
    public void setOnMapLoadedCallback(@Nullable OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded) postMapLoaded();
    }

    // ---- the plain view ----

    View createView(Context context) {
        view = new MapLayout(context);
        redraw();
        return view;
    }

    private int width() { return view != null ? view.getWidth() : 0; }
    private int height() { return view != null ? view.getHeight() : 0; }
    private float density() { return view != null ? view.getResources().getDisplayMetrics().density : 1f; }

    private void postMapLoaded() {
        main.post(() -> {
            if (mapLoadedCallback != null) mapLoadedCallback.onMapLoaded();
        });
    }

    private void relayout() {
        if (view != null) view.requestLayout();
    }

    private void redraw() {
        if (view == null) return;
        view.removeAllViews();
        for (final Marker m : markers) {
            TextView label = new TextView(view.getContext());
            String title = m.getTitle() != null ? m.getTitle() : "\u25CF";
            label.setText(m.isInfoWindowShown() && m.getSnippet() != null ? title + "\n" + m.getSnippet() : title);
            label.setContentDescription(m.getTitle() != null ? m.getTitle() : "marker");
            label.setTextSize(12f);
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(m.isInfoWindowShown() ? Color.WHITE : 0xFFFFF3C4);
            label.setPadding(6, 2, 6, 2);
            label.setTag(m);
            label.setOnClickListener(v -> onLabelClick(m));
            view.addView(label, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void onLabelClick(Marker m) {
        if (m.isInfoWindowShown()) {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(m);
            return;
        }
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(m);
        if (!handled) {
            for (Marker other : markers) if (other != m && other.isInfoWindowShown()) other.hideInfoWindow();
            moveCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), camera.zoom));
            m.showInfoWindow();
        }
    }

    private final class MapLayout extends FrameLayout {
        private float downX, downY;

        MapLayout(Context context) {
            super(context);
            setBackgroundColor(0xFFE8E4D8);
            setClipChildren(true);
            setContentDescription("map");
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            Projection projection = getProjection();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Point p = projection.toScreenLocation(((Marker) child.getTag()).getPosition());
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
            }
            // The map counts as loaded at its first layout with a non-zero size, whereas the
            // library calls onMapLoaded only once its tiles and labels have rendered.
            if (!loaded && getWidth() > 0 && getHeight() > 0) {
                loaded = true;
                postMapLoaded();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Only taps are recognised: drags and pinches never move the camera, unlike the
            // library's map, where the user can pan and zoom by gesture.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
                return true;
            }
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop && mapClickListener != null) {
                    performClick();
                    mapClickListener.onMapClick(getProjection().fromScreenLocation(
                            new Point(Math.round(e.getX()), Math.round(e.getY()))));
                }
                return true;
            }
            return super.onTouchEvent(e);
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
