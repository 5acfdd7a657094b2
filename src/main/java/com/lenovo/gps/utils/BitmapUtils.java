/*
 * Static bitmap helpers: dp-to-pixel conversion, centered square crop with scaling, drawing a view
 * into a bitmap, writing a bitmap as PNG, and loading a URL into an ImageView with rounded corners
 * through Universal Image Loader. loadImage relies on dpToPx to turn its radius argument into
 * pixels.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lenovo.gps.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    private static String TAG = "BitmapUtils";

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: at density 2.0, 10 dp gives 20 px,
     * and at density 1.5, 5 dp gives 7.5 + 0.5, truncated to 8 px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    /**
     * Cuts the centered square whose side is the shorter edge and scales it so that side matches
     * one target dimension. Example: a 400x300 bitmap with target 150x150 gives x = 50, a 300x300
     * square starting at x 50, and scale 0.5, so 150x150 comes out.
     */
    public static Bitmap scaleAndCrop(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float w_ratio = (float) w / (float) width;
        float h_ratio = (float) h / (float) height;
        Matrix matrix = new Matrix();
        // Landscape case: the scale uses only the target height, so the result is h by h whatever
        // w is.
        if (width > height) {
            int x = (width - height) / 2;
            matrix.postScale(h_ratio, h_ratio);
            Log.i("wxm", "===============BitmapUtils=h_scale==" + h_ratio + "=======cutSize==" + x + "===h" + height);
            return Bitmap.createBitmap(bitmap, x, 0, height, height, matrix, true);
        }
        // Portrait or square case: the scale uses only the target width, so the result is w by w;
        // a square input has y = 0.
        int y = (height - width) / 2;
        matrix.postScale(w_ratio, w_ratio);
        Log.i("wxm", "===============BitmapUtils=w_scale==" + w_ratio + "=======cutSize==" + y + "===w" + width);
        return Bitmap.createBitmap(bitmap, 0, y, width, width, matrix, true);
    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of the given size; anything the view draws
     * outside width by height is clipped by the canvas.
     */
    public static Bitmap captureView(View view, int width, int height) {
        // 获得bitmap对象
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    /**
     * Writes the bitmap as PNG to path and reports failures only through the log. A failed
     * createNewFile is logged and the open is still tried; if the open fails, the method returns
     * without writing.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e2) {
            Log.e(TAG, "SAVE IMAGE ERROR" + e2.getMessage());
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            Log.e(TAG, "SAVE IMAGE ERROR" + e1.getMessage());
            return;
        }
        // PNG is lossless, so this quality value does not change the output.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
        try {
            os.flush();
            os.close();
        } catch (IOException e) {
            Log.e(TAG, "SAVE IMAGE ERROR" + e.getMessage());
        }
    }

    /**
     * Skips the memory cache but caches on disc, shows the default head image on failure or empty
     * URL, decodes as RGB_565 and rounds corners. The radius argument goes through dpToPx, so 8
     * becomes 16 pixels at density 2.0.
     */
    public static <T extends ImageView> void loadImage(T image, String url, Context context, int cornerRadiusPixels) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).showImageOnFail(R.drawable.default_head_image).showImageForEmptyUri(R.drawable.default_head_image).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(BitmapUtils.dpToPx(context, cornerRadiusPixels)))
                .build();
        ImageLoader.getInstance().displayImage(url, image, options);
    }
}
