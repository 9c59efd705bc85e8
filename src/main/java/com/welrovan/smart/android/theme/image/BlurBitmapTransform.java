/*
 * Glide transformation that shrinks a bitmap to 40% of its size and blurs it with RenderScript's
 * intrinsic blur. It returns the smaller blurred bitmap and recycles the intermediate copies.
 */
package com.welrovan.smart.android.theme.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurBitmapTransform extends BitmapTransformation {

    /**
     * A 1000 x 500 input is blurred and returned at 400 x 200.
     */
    private static final float BITMAP_SCALE = 0.4f;
    /**
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 20 stays in range.
     */
    private int radius = 20;

    private RenderScript rs;
    private Context context;

    /**
     * Initialize the render script
     *
     * @param context passed in context of activity
     */
    public BlurBitmapTransform(Context context) {
        super(context);
        this.context = context;
        // Created once per instance and reused by every transform call.
        this.rs = RenderScript.create(context);
    }

    /**
     * Function that actually does the blurring
     */

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap inBitmap, int outWidth, int outHeight) {
        // pool, outWidth and outHeight are not used; the output size follows only from the input
        // size and BITMAP_SCALE.
        int width = inBitmap.getWidth();
        int height = inBitmap.getHeight();
        int scaledWidth = Math.round(width * BITMAP_SCALE);
        int scaledHeight = Math.round(height * BITMAP_SCALE);

        // Load the bitmap to a scaled mutable bitmap
        Bitmap mutableInputBitmap = inBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mutableInputBitmap, scaledWidth, scaledHeight, false);
        Bitmap outBitmap = Bitmap.createBitmap(scaledBitmap);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation tmpIn = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);

        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);

        // Copies the blurred pixels from the output allocation back into outBitmap before the
        // allocations are destroyed.
        tmpOut.copyTo(outBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        mutableInputBitmap.recycle();
        scaledBitmap.recycle();

        return outBitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Every instance equals every other and getId returns one constant, so Glide treats all
        // blur transforms as the same transformation.
        if (o instanceof BlurBitmapTransform) {
            return true;
        }
        return false;
    }

    @Override
    public String getId() {
        return "blur";
    }
}
