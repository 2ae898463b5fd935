// Stand-in for 500px's BlurringView library, which no registry here serves: draws a blurred copy of another view.
package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BlurringView extends View {
    /**
     * Fixed downscale of 8; the 500px library lets setDownsampleFactor choose it.
     */
    private static final int SCALE = 8;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();
    private View mBlurredView;
    private Bitmap mBitmap;
    private Canvas mCanvas;

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurredView == null || mBlurredView.getWidth() == 0 || mBlurredView.getHeight() == 0) return;
        int w = Math.max(1, mBlurredView.getWidth() / SCALE), h = Math.max(1, mBlurredView.getHeight() / SCALE);
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        mBitmap.eraseColor(Color.TRANSPARENT);
        mCanvas.save();
        mCanvas.scale((float) w / mBlurredView.getWidth(), (float) h / mBlurredView.getHeight());
        mBlurredView.draw(mCanvas);
        mCanvas.restore();
        // One 3x3 box pass here, where the library blurs with RenderScript at a settable radius
        // and then draws an overlay colour.
        boxBlur(mBitmap);
        mDst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, null, mDst, mPaint);
    }

    // One 3x3 averaging pass over the small bitmap.
    private static void boxBlur(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        b.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, bl = 0, n = 0;
                for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                        int c = in[yy * w + xx];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; bl += c & 0xff; n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | bl / n;
            }
        }
        b.setPixels(out, 0, w, 0, 0, w, h);
    }
}
