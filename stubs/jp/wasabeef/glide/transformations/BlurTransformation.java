// Stand-in for glide-transformations 2.x (not served by any registry): blurs the image with a box blur over a downscaled copy.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    /**
     * Radius 10 and quarter-size sampling are fixed here, while the library's one-argument
     * constructor uses radius 25 and no downsampling.
     */
    private static final int RADIUS = 10, SAMPLING = 4;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The pool is never used, so every bitmap here is newly allocated, unlike the library,
        // which takes them from the pool.
        int w = Math.max(1, source.getWidth() / SAMPLING), h = Math.max(1, source.getHeight() / SAMPLING);
        int[] px = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(px, 0, w, 0, 0, w, h);
        px = pass(pass(px, w, h, false), w, h, true);
        return Bitmap.createScaledBitmap(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888), source.getWidth(), source.getHeight(), true);
    }

    /** One box-blur pass along the rows, or along the columns when vertical; edges use fewer samples. */
    private static int[] pass(int[] in, int w, int h, boolean vertical) {
        int[] out = new int[in.length];
        int lines = vertical ? w : h, len = vertical ? h : w;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++, n++) {
                    int c = in[vertical ? k * w + l : l * w + k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                out[vertical ? i * w + l : l * w + i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + RADIUS + ", sampling=" + SAMPLING + ")";
    }
}
