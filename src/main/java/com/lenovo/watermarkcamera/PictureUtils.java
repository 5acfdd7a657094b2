package com.lenovo.watermarkcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Static helpers for the watermark pictures: render a view to a bitmap, lay one bitmap over
 * another, and manage cached picture files and their EXIF data.
 */
class PictureUtils {
	private static final String TAG = "watermark";
	private static Bitmap mTmpBitmap = null;
	private static final String DATETIME_FORMAT_STR = "yyyy:MM:dd HH:mm:ss";
	private static final String GPS_DATE_FORMAT_STR = "yyyy:MM:dd";
	private static final String GPS_TIME_FORMAT_STR = "HH/1,mm/1,ss/1";
		
	public static void setTmpBitmap(Bitmap bmp) {
		// Only the latest bitmap is held here; a later call replaces the reference without
		// recycling the earlier one.
		mTmpBitmap = Bitmap.createBitmap(bmp);
	}
	public static Bitmap getTmpBitmap() {
		return mTmpBitmap;
	}
	
	/**
	 * Generate a scaled bitmap conversion from view.
	 * @param view: to be converted view.
	 * @param destWidth: scaled width of the bitmap generated.
	 * @param destHeight: scaled height of the bitmap generated.
	 * @return bitmap generated.
	 */
	public static Bitmap convertViewToBitmap(View view, int destWidth, int destHeight) {
		int originWidth = view.getMeasuredWidth();
		int originHeight = view.getMeasuredHeight();		
		Log.i(TAG, "[convertViewToBitmap] originWidth=" + originWidth + ", originHeight=" + originHeight + 
				", targetWidth=" + destWidth + ", targetHeight=" + destHeight);

		// The view must already be measured: a zero measured width or height makes createBitmap
		// throw.
		Bitmap bmpOrigin = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpOrigin);
		canvas.drawColor(Color.TRANSPARENT);
		// The filter turns on anti-aliasing and bitmap filtering for every paint the view draws
		// with, and clears no flags.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		view.draw(canvas);
		
		// Each axis is scaled on its own, so the aspect ratio can change; e.g. a 540x960 view sent
		// to 1080x1920 gets 2.0 on both axes.
		float scaleWidth = (float)destWidth / originWidth;
		float scaleHeight = (float)destHeight / originHeight;
		Matrix matrix = new Matrix(); 
		matrix.postScale(scaleWidth, scaleHeight);		//长和宽放大缩小的比例
		
		// Filtering smooths the resize. Only the returned bitmap survives, because the unscaled
		// one is recycled.
		Bitmap bmpTarget = Bitmap.createBitmap(bmpOrigin, 0, 0, originWidth, originHeight, matrix, true);
		bmpOrigin.recycle();
		
		return bmpTarget;
	}
	
	/**
	 * Generate a bitmap conversion from background and foreground
	 * @param bgPicture: background bitmap.
	 * @param fgPicture: foreground bitmap.
	 * @return bitmap generated.
	 */
	public static Bitmap combineBitmap(Bitmap bgPicture, Bitmap fgPicture) { 
		// Only the background is checked; fgPicture must not be null.
		if (bgPicture == null) {
			return null;
		}
		
		Bitmap newmap = null;			 
		int bgWidth = bgPicture.getWidth(); 
		int bgHeight = bgPicture.getHeight(); 
		int fgWidth = fgPicture.getWidth(); 
		int fgHeight = fgPicture.getHeight(); 
		Log.i(TAG, "[combineBitmap] bgWidth=" + bgWidth + ", bgHeight=" + bgHeight + 
				", fgWidth=" + fgWidth + ", fgHeight=" + fgHeight);
		
		newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888); 			
		Canvas canvas = new Canvas(newmap); 
		canvas.drawBitmap(bgPicture, 0, 0, null); 
		// Centres the foreground with integer division; e.g. a 1080x1920 background and a 1000x400
		// foreground give an offset of (40, 760). A larger foreground gets negative offsets and is
		// cropped on both sides.
		canvas.drawBitmap(fgPicture, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null); 
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		return newmap; 
	} 
	
	/**
	 * Get available space of the external storage card, in KB
	 * @return available space in KB
	 */
	public static long getSDCardAvailableSpaceKB() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		StatFs statFs = new StatFs(sdcard);		
		long blockSize = statFs.getBlockSize();
		// keep a few blocks as margin
		long blocks = statFs.getAvailableBlocks() - 4;
		
		// e.g. 4096-byte blocks with 1000 available: 996 * 4096 / 1024 = 3984 KB.
		long availableSpaceKB = blocks * blockSize / 1024;
		
		Log.i(TAG, "[getSDCardAvailableSpaceKB] availableSpace(KB) = " + availableSpaceKB);
		
		return availableSpaceKB;	
	}
	
	/**
	 * Clear all the files whose filename has the same postfix as fileNamePostfix
	 * @param context, context of activity
	 * @param fileNamePostfix, the files with the same postfix would be deleted 
	 */
	public static void clearCachedPictures(Context context, String fileNamePostfix) {
		// External storage must be mounted, because getExternalCacheDir returns null otherwise.
		String APP_CACHE_DIR = context.getExternalCacheDir().getPath();
		 
		File appCacheDir = new File(APP_CACHE_DIR);
		// listFiles returns null on an I/O error or if the path is not a directory, and the loop
		// needs an array.
		File[] files = appCacheDir.listFiles();
		for (File f : files) {
			// The suffix is matched case-sensitively against the whole path. The delete result is
			// not checked, so the log line appears even if the delete fails.
			if(f.getPath().endsWith(fileNamePostfix)) { // get rid of the picture created by watermark camera
				f.delete();
				Log.i(TAG, "[clearCachedPictures], " + f.getPath() + " was deleted.");
			}
		}
			
	}
	
	/**
	 * Generate a filename where the file would be stored
	 * @param context, context of activity
	 * @param fileNamePostfix, postfix of the filename, e.g., ".jpg"
	 * @return Uri of the filename generated
	 */
	public static Uri generateImageUri(Context context, String fileNamePostfix) {			
        // The name has one-second resolution, so two calls in the same second give the same Uri.
        // The second save then overwrites the first. It uses the local time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        Date curDate = new Date(System.currentTimeMillis()); //获取当前时间        
        String strDate = formatter.format(curDate);
		String APP_CACHE_DIR = context.getExternalCacheDir().getPath();
		String strFilePath = APP_CACHE_DIR + "/" + strDate + fileNamePostfix;
		
		return Uri.parse("file://" + strFilePath);		
	}
	
	/**
	 * Save a bitmap to a temporal file.
	 * @param context, context of all
	 * @param bmp, a bitmap which is to be saved to a temporal file
	 * @param uri, Uri of the filename
	 * @param fileType, the format of the file, JPEG or PNG
	 */
	public static void saveBitmapToFile(Context context, Bitmap bmp, Uri uri, String fileType) {
        OutputStream os = null;
        try {  
            os = context.getContentResolver().openOutputStream(uri);  
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Any fileType other than exactly "PNG" gives JPEG. The quality of 100 is ignored for
            // PNG. The whole encoded image is buffered in memory before it is written.
            bmp.compress("PNG".equals(fileType) ? CompressFormat.PNG : CompressFormat.JPEG, 100, baos);    
            os.write(baos.toByteArray());
            os.flush();  
            os.close();  
        } catch (Exception e) {  
            // Failures are only printed; the caller is not told the file was not written.
            e.printStackTrace();  
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	/**
	 * Set GPS Information (GPS Date, GPS Time Stamp) and Orientation of exif.
	 * @param jpgFilePath, jpg file path to which the exif data will be written
	 */	
	public static void setExif(String jpgFilePath) {
		// "HH" counts hours 0-23, so an hour of 0 prints as 00. The GPS time comes out as a
		// rational triple, e.g. 14:05:09 UTC becomes "14/1,05/1,09/1".
		SimpleDateFormat GPSDateStampFormat = new SimpleDateFormat(GPS_DATE_FORMAT_STR);
		SimpleDateFormat GPSTimeStampFormat = new SimpleDateFormat(GPS_TIME_FORMAT_STR);
		SimpleDateFormat DateTimeStampFormat = new SimpleDateFormat(DATETIME_FORMAT_STR);
		
		// The GPS stamps are in UTC. DATETIME keeps the device's local zone, as EXIF DateTime is
		// local time.
		TimeZone tzUTC = TimeZone.getTimeZone("UTC");			//将GPS时间转化为UTC时间的时区
		GPSDateStampFormat.setTimeZone(tzUTC);
		GPSTimeStampFormat.setTimeZone(tzUTC);	
		
        Date curDate = new Date(System.currentTimeMillis());	 // 获取当前时间
        try {
        	ExifInterface exif = new ExifInterface(jpgFilePath);
        	exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, GPSDateStampFormat.format(curDate));
        	exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, GPSTimeStampFormat.format(curDate));
        	exif.setAttribute(ExifInterface.TAG_DATETIME, DateTimeStampFormat.format(curDate));            		
        	// Orientation is always written as normal.
        	exif.setAttribute(ExifInterface.TAG_ORIENTATION, getExifOrientation(0));
            // Rewrites the file; an IOException is only printed.
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Convert orientation to Exif Tag
	 * @param orientation
	 * @return the value of Exif Tag orientation 
	 */	
    private static String getExifOrientation(int orientation) {
        // Only exactly 0, 90, 180 and 270 are accepted. Other values throw AssertionError, which
        // the IOException handler in setExif does not catch.
        switch (orientation) {
            case 0:
                return String.valueOf(ExifInterface.ORIENTATION_NORMAL);
            case 90:
                return String.valueOf(ExifInterface.ORIENTATION_ROTATE_90);
            case 180:
                return String.valueOf(ExifInterface.ORIENTATION_ROTATE_180);
            case 270:
                return String.valueOf(ExifInterface.ORIENTATION_ROTATE_270);
            default:
                throw new AssertionError("invalid: " + orientation);
        }
    }
	
}
