package com.zaltevia.cinemapp.utils;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import com.squareup.picasso.Transformation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A Picasso transformation that leaves the picture as it is and works out its Palette on
 * Picasso's thread, so the screen can colour a title band from it once the picture is shown.
 */
public final class PaletteTransformation implements Transformation {

    private static final PaletteTransformation INSTANCE = new PaletteTransformation();
    private static final Map<Bitmap, Palette> PALETTES = new WeakHashMap<>();

    public static PaletteTransformation instance() {
        return INSTANCE;
    }

    /**
     * The Palette of a bitmap this transformation produced, or null for any other bitmap.
     */
    public static Palette getPalette(Bitmap bitmap) {
        synchronized (PALETTES) {
            return PALETTES.get(bitmap);
        }
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Palette palette = Palette.from(source).generate();
        synchronized (PALETTES) {
            PALETTES.put(source, palette);
        }
        return source;
    }

    @Override
    public String key() {
        return "palette";
    }
}
