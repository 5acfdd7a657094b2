package com.lenovo.gps.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures of a view for sharing. A ScrollView is drawn with all of its content, not only the part
 * on screen.
 */
public class ScreenShot {

	public static Bitmap takeScreenShot(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		if (view instanceof ScrollView && ((ViewGroup) view).getChildCount() > 0) {
			height = ((ViewGroup) view).getChildAt(0).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (view instanceof ScrollView && ((ViewGroup) view).getChildCount() > 0) {
			((ViewGroup) view).getChildAt(0).draw(canvas);
		} else {
			view.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Saves the view's picture as a JPEG in the folder and returns the file's path, or null when it
	 * could not be written.
	 */
	public static String shoot(View view, String dirPath) {
		File file = new File(dirPath, "share_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!takeScreenShot(view).compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
