/*
 * Shows a picture chosen elsewhere, passed in as a content Uri, inside a view sized exactly to the
 * target width and height from the launching intent, with a border view over it at the same size.
 * The bitmap is downsampled on load and shown center-cropped. The confirm and redo buttons hand
 * this activity to their listeners, which decide the result.
 */
package com.lenovo.watermarkcamera;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.gps.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;

public class CutPictureActivity extends Activity{
	private Uri pictureUri;
	private Button confirmButton = null;
	private Button redoButton = null;
	
	PhotoView pictureView = null;
	private BorderImageView borderView = null;

	Bitmap sourceBitmap = null;
	private Bitmap pictureBitmap = null;

	private int targetWidth;
	private int targetHeight;
	
	/**
	 * Accepts null. A close failure is printed, not thrown, so callers in finally blocks continue.
	 */
	private static void closeQuietly(InputStream in) {
		if (in == null) return;
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes in two passes. The first only reads the dimensions into options, and the second
	 * decodes pixels with a sample size computed from them. The stream is reopened because the
	 * first pass has consumed it. Returns null when the Uri cannot be opened.
	 */
	private Bitmap loadBitmap(Uri uri) {
		Bitmap bmp = null;
		ContentResolver cr = getContentResolver();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		InputStream in = null;
		try {
			in = cr.openInputStream(uri);
			bmp = BitmapFactory.decodeStream(in, null, options);
			closeQuietly(in);
			// Picks the smallest divisor that brings the longer side to 4096 or less: 4096 gives
			// 1, 4097 gives 2, and 8000 gives 7999 / 4096 + 1 = 2.
			options.inSampleSize = (Math.max(options.outWidth, options.outHeight) - 1) / 4096 + 1;
			options.inJustDecodeBounds = false;
			in = cr.openInputStream(uri);
			bmp = BitmapFactory.decodeStream(in, null, options);
	      } catch (FileNotFoundException e) {
	    	  e.printStackTrace();
	      } finally {
	    	  closeQuietly(in);
	      }

		return bmp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cut_picture);

		Bundle extras = getIntent().getExtras();
		pictureUri = (Uri) extras.get("pictureUri");
		// The main activity passes its picture layout's width and height here, so this view
		// matches the area the picture will fill there.
		targetWidth = extras.getInt("targetPictureWidth");
		targetHeight = extras.getInt("targetPictureHeight");

		confirmButton = (Button) findViewById(R.id.btn_cut_confirm);
		confirmButton.setOnClickListener(new CutPictureSaveListener(this));
		redoButton = (Button) findViewById(R.id.btn_cut_redo);
		redoButton.setOnClickListener(new CutPictureCancelListener(this));
		
		//resize cutted picture view
		pictureView = (PhotoView) findViewById(R.id.iv_cutted_picture);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pictureView.getLayoutParams();
		lp.width = targetWidth;
		lp.height = targetHeight;
		pictureView.setLayoutParams(lp);

		//resize border view
		borderView = (BorderImageView) findViewById(R.id.iv_picture_border);
		lp = (FrameLayout.LayoutParams) borderView.getLayoutParams();
		lp.width = targetWidth;
		lp.height = targetHeight;
		borderView.setLayoutParams(lp);

		pictureBitmap = loadBitmap(pictureUri);
		// If loading failed, the view is left empty.
		if (pictureBitmap != null) {
			pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pictureView.setImageBitmap(pictureBitmap);
		}
	}
}
