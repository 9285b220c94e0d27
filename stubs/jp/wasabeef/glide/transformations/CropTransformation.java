// Stand-in for glide-transformations 2.x (not served by any registry): scales the image to cover the target size and crops the centre.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropTransformation extends BitmapTransformation {

    public CropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        float scale = Math.max((float) outWidth / source.getWidth(), (float) outHeight / source.getHeight());
        float w = scale * source.getWidth(), h = scale * source.getHeight();
        float left = (outWidth - w) / 2, top = (outHeight - h) / 2;
        // The bitmap is newly allocated rather than taken from the pool, as the library does.
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, null, new RectF(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    public String getId() {
        return "CropTransformation()";
    }
}
