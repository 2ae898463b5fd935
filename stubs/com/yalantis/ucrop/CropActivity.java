// Stand-in for uCrop's crop screen, which no registry here serves: crops the centre to the ratio with no UI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(Crop.EXTRA_INPUT);
        Uri destination = intent.getParcelableExtra(Crop.EXTRA_OUTPUT);
        try {
            Bitmap picture;
            InputStream in = getContentResolver().openInputStream(source);
            try {
                picture = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (picture == null) throw new IllegalArgumentException("unreadable picture");
            int w = picture.getWidth(), h = picture.getHeight();
            int rx = intent.getIntExtra(Crop.EXTRA_RATIO_X, w), ry = intent.getIntExtra(Crop.EXTRA_RATIO_Y, h);
            // Largest rectangle of rx:ry that fits, around the centre.
            int cw = w, ch = (int) ((long) w * ry / rx);
            if (ch > h) {
                ch = h;
                cw = (int) ((long) h * rx / ry);
            }
            cw = Math.max(1, cw);
            ch = Math.max(1, ch);
            Bitmap cropped = Bitmap.createBitmap(picture, (w - cw) / 2, (h - ch) / 2, cw, ch);
            OutputStream out = "file".equals(destination.getScheme())
                    ? new FileOutputStream(destination.getPath())
                    : getContentResolver().openOutputStream(destination);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(Crop.EXTRA_OUTPUT, destination));
        } catch (Exception e) {
            // Any error ends as RESULT_CANCELED with no error extra; uCrop instead returns its
            // RESULT_ERROR code with the thrown error attached.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
