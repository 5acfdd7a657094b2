/*
 * Static bitmap and file helpers for the watermark screens: merging a watermark bitmap onto a
 * photo, rendering a view to a scaled bitmap, writing a bitmap through a content Uri, stamping
 * EXIF date fields, and creating and deleting picture files in the external cache directory.
 * lastBitmap is the only shared state: cacheBitmap replaces it and getLastBitmap returns it, which
 * lets the crop screen pass its result on. createPictureUri and clearCachedPictures work on the
 * same directory, so a later clear with the same extension removes the created file.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.graphics.Bitmap;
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

class WatermarkUtils {
	/**
	 * Shared across the process without synchronization; each cacheBitmap call replaces the
	 * previous value without recycling it.
	 */
	private static Bitmap lastBitmap = null;
	
	public static Bitmap getLastBitmap() {
		return lastBitmap;
	}
	
	/**
	 * Draws bitmap1 at the origin of a new ARGB_8888 bitmap of the same size, then draws bitmap2
	 * centred over it; any part of bitmap2 beyond the edges is clipped. A 1080x1920 background
	 * with a 1000x1000 overlay places the overlay at (40, 460). A null bitmap1 returns null
	 * without reading bitmap2.
	 */
	public static Bitmap combineBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap targetBitmap = null;
        if (bitmap1 != null)
        {
            int bmp1Width = bitmap1.getWidth();
            int bmp1Height = bitmap1.getHeight();
            int bmp2Width = bitmap2.getWidth();
            int bmp2Height = bitmap2.getHeight();
            Log.i("watermark", "[combineBitmap] bgWidth=" + bmp1Width + ", bgHeight=" + bmp1Height + ", fgWidth=" + bmp2Width + ", fgHeight=" + bmp2Height);
            targetBitmap = Bitmap.createBitmap(bmp1Width, bmp1Height, Bitmap.Config.ARGB_8888);
            Canvas targetCanvas = new Canvas(targetBitmap);
            targetCanvas.drawBitmap(bitmap1, 0.0F, 0.0F, null);
            // Integer division rounds the offsets toward zero, and an overlay larger than the
            // background gets negative offsets.
            targetCanvas.drawBitmap(bitmap2, (bmp1Width - bmp2Width) / 2, (bmp1Height - bmp2Height) / 2, null);
            targetCanvas.save(31);
            targetCanvas.restore();
        }
        return targetBitmap;
	}
	
	/**
	 * Draws the view at its measured size into a transparent bitmap, then scales that to the
	 * target size with filtering. The view must already be measured with a nonzero width and
	 * height, because createBitmap throws on zero sizes. For example, a 360x640 view with a
	 * 1080x1920 target is scaled by 3 on each axis.
	 */
	public static Bitmap convertViewToBitmap(View view, int targetWidth, int targetHeight) {
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		Log.i("watermark", "[convertViewToBitmap] originWidth=" + width + ", originHeight=" + height
				+ ", targetWidth=" + targetWidth + ", targetHeight=" + targetHeight);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		view.draw(canvas);
		
		Matrix matrix = new Matrix();
		matrix.postScale((float)targetWidth / width, (float)targetHeight / height);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		
		// The intermediate bitmap is recycled; only the scaled one is returned.
		bitmap.recycle();
		
		return newBitmap;
	}
	
	/**
	 * Maps a rotation in degrees to the EXIF Orientation tag value as text: 0 to "1", 90 to "6",
	 * 180 to "3" and 270 to "8". Any other angle throws AssertionError.
	 */
	private static String getExifOrientation(int orientation) {
        String s;
        switch (orientation)
        {
        case 0:
            s = String.valueOf(1);
            break;

        case 90:
            s = String.valueOf(6);
            break;

        case 180: 
            s = String.valueOf(3);
            break;

        case 270: 
            s = String.valueOf(8);
            break;

        default:
            throw new AssertionError((new StringBuilder()).append("invalid: ").append(orientation).toString());
        }
        return s;
	}
	
	/**
	 * Compresses the bitmap at quality 100 into memory, with JPEG as the default format, and
	 * writes the bytes to the stream opened on saveUri. Any failure is printed and not rethrown,
	 * so callers get no signal. The stream is closed in finally whenever it was opened.
	 */
	public static void saveBitmap(Context context, Bitmap bitmap, Uri saveUri, String format) {
		OutputStream os = null;
		try {
			os = context.getContentResolver().openOutputStream(saveUri);
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	        if (format == "PNG")
	        {
	            compressFormat = Bitmap.CompressFormat.PNG;
	        }
	        bitmap.compress(compressFormat, 100, baos);
	        os.write(baos.toByteArray());
	        os.flush();
		} catch (Exception e) {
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
	 * Deletes every entry directly inside the external cache directory whose path ends with ext,
	 * without recursing into subdirectories. Each matching path is logged as deleted whether or
	 * not delete succeeded.
	 */
	public static void clearCachedPictures(Context context, String ext) {
		String cacheDirPath = context.getExternalCacheDir().getPath();
        File diretory = new File(cacheDirPath);
        File files[] = diretory.listFiles();

        for (int i = 0; i < files.length; i++) {
            String filepath = files[i].getPath();
            if (!filepath.endsWith(ext)) continue;
            files[i].delete();
            Log.i("watermark", "[clearCachedPictures], " + filepath + " was deleted.");
        }
	}
	
	/**
	 * Replaces the shared lastBitmap with the bitmap that Bitmap.createBitmap makes from the
	 * argument.
	 */
	public static void cacheBitmap(Bitmap bitmap) {
		lastBitmap = Bitmap.createBitmap(bitmap);
	}
	
	/**
	 * Stamps the current time into the file's EXIF data: the GPS date and time in UTC, DateTime in
	 * the device's default zone because that formatter is given no zone, and Orientation fixed to
	 * "1". An IOException from reading or saving is printed and not rethrown.
	 */
	public static void writeExifDate(String filePath) {
		SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd");
        // HH counts hours from 0 to 23, so midnight is written as 00.
        SimpleDateFormat exifTimeFormat = new SimpleDateFormat("HH/1,mm/1,ss/1");
        SimpleDateFormat exifDatetimeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        exifDateFormat.setTimeZone(utcZone);
        exifTimeFormat.setTimeZone(utcZone);
        Date currentDate = new Date(System.currentTimeMillis());
        try
        {
        	ExifInterface exif = new ExifInterface(filePath);
            exif.setAttribute("GPSDateStamp", exifDateFormat.format(currentDate));
            exif.setAttribute("GPSTimeStamp", exifTimeFormat.format(currentDate));
            exif.setAttribute("DateTime", exifDatetimeFormat.format(currentDate));
            exif.setAttribute("Orientation", getExifOrientation(0));
            exif.saveAttributes();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Returns the free space on external storage in KB, computed as (available blocks - 4) times
	 * block size divided by 1024; multiplying first keeps the result exact. For example, 1004
	 * blocks of 4096 bytes give 1000 * 4096 / 1024 = 4000. With fewer than 4 free blocks the
	 * result is negative.
	 */
	public static long getSdCardAvailableSpaceKb()
    {
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = new StatFs(sdCardPath);
        long blockSize = stat.getBlockSize();
        long availableSpaceKb = ((long)stat.getAvailableBlocks() - 4L) * blockSize / 1024L;
        Log.i("watermark", (new StringBuilder()).append("[getSDCardAvailableSpaceKB] availableSpace(KB) = ").append(availableSpaceKb).toString());
        return availableSpaceKb;
    }
	
	public static Uri createPictureUri(Context context, String ext)
    {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        long currBeijingTime = System.currentTimeMillis();
        Date currDateTime = new Date(currBeijingTime);
        String currDateTimeText = dateFormat.format(currDateTime);
        String cacheDirPath = context.getExternalCacheDir().getPath();
        String picFile = (new StringBuilder()).append(cacheDirPath).append("/").append(currDateTimeText).append(ext).toString();
        return Uri.parse((new StringBuilder()).append("file://").append(picFile).toString());
    }
}
