/*
 * Checks the blur transform's output size and that it leaves the pooled input bitmap alone.
 */
package com.welrovan.smart.android.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.welrovan.smart.android.theme.image.BlurBitmapTransform;

import org.junit.Test;

public class BlurBitmapTransformTest extends AppTest {

    @Test
    public void itScalesByFourTenthsAndLeavesItsInputToGlide() {
        Bitmap in = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);

        Bitmap out = new BlurBitmapTransform(context).transform(Glide.get(context).getBitmapPool(), in, 100, 50);

        // 100 by 50 scaled by 0.4 gives 40 by 20.
        assertEquals("40x20", out.getWidth() + "x" + out.getHeight());
        // The input must not be recycled here, since Glide still owns it.
        assertFalse(in.isRecycled());
    }
}
