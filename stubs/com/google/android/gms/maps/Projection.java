// Stand-in for play-services-maps' Projection: a plain linear projection around the camera target.
package com.google.android.gms.maps;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * The camera target sits at the centre of a width x height pixel area; both axes use
 * density * 256 * 2^zoom / 360 pixels per degree (no Mercator stretch, no tilt or bearing).
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double pxPerDegree;

    public Projection(@NonNull CameraPosition camera, int widthPx, int heightPx, float density) {
        this.camera = camera;
        this.width = widthPx;
        this.height = heightPx;
        this.pxPerDegree = pixelsPerDegree(camera.zoom, density);
    }

    static double pixelsPerDegree(float zoom, float density) {
        return density * 256.0 * Math.pow(2.0, zoom) / 360.0;
    }

    @NonNull
    public Point toScreenLocation(@NonNull LatLng point) {
        double x = width / 2.0 + (point.longitude - camera.target.longitude) * pxPerDegree;
        double y = height / 2.0 - (point.latitude - camera.target.latitude) * pxPerDegree;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    @NonNull
    public LatLng fromScreenLocation(@NonNull Point point) {
        return new LatLng(camera.target.latitude - (point.y - height / 2.0) / pxPerDegree,
                camera.target.longitude + (point.x - width / 2.0) / pxPerDegree);
    }
}
