package com.midevex.customphotoshape.common;

import android.graphics.Bitmap;

/**
 * Holds the photo that the edit screen opens with; the launcher sets it before it starts that
 * screen.
 */
public class DefaultPhotos {

    /**
     * Static, so it lives as long as the process. It is null until the launcher sets it.
     */
    public static Bitmap defaultBitmap;
}
