package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no OpenGL: this shadow of GPUImage (the served 2.1.0) reports OpenGL ES 2 so the
 * real constructor runs, and its off-screen rendering hands back a copy of the image it was given,
 * unfiltered, so the callers run to their end. Use with @Config(shadows = ShadowGPUImage.class).
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        // Lets the real constructor run with no OpenGL present.
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        // Returns a mutable ARGB_8888 copy and never recycles the input, whatever the flag says.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
