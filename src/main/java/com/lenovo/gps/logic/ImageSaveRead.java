/*
 * Stores bitmaps as JPEG files at quality 70 and reads them back downsampled. Avatars go to a
 * fixed folder and advertisement images to a folder from FilePathConstants; a file that already
 * exists is never overwritten. Reads decode the size first, then decode again at full size when
 * both sides are under 200 pixels, otherwise at half size.
 */
package com.lenovo.gps.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.gps.util.FilePathConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveRead {
	private static String filePath = "/sdcard/fitapp/photos/avater/";
	
	/**
	 * 保存头像与更换图片
	 */
	public static void saveImage(String id, Bitmap fileBM) {
		
		File file = new File(filePath);
		// Creates the avatar folder on first use so the file can be created.
		if (!file.exists()) {
			// 创建目录
			file.mkdirs();
		}
		File fileImg = new File(filePath + id);
		// The write is skipped when the file exists or the bitmap is null; I/O errors are printed
		// and the method returns normally.
		if(!fileImg.exists() && null!=fileBM){
			try {
				fileImg.createNewFile();
				FileOutputStream fout = new FileOutputStream(fileImg);
				fileBM.compress(Bitmap.CompressFormat.JPEG, 70, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存广告图片
	 */
	public static void saveAdvImage(Context context, String id, Bitmap fileBM) {
		File fileImg = new File(FilePathConstants.getAdvPhotosPath(context) + File.separator + id);
		if(!fileImg.exists() && null!=fileBM){
			try {
				fileImg.createNewFile();
				FileOutputStream fout = new FileOutputStream(fileImg);
				fileBM.compress(Bitmap.CompressFormat.JPEG, 70, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isExists(String id){
		// Checks only the avatar folder, not the advertisement one.
		File file = new File(filePath + id);
		return file.exists();
	}
		
	/** 显示大图 */
	public static Bitmap getImage(String id) {
		Bitmap bitmap = null;
		File file = new File(filePath, id);
		if (file.exists()) {
			String filePath = file.getAbsolutePath();
			// 显示图片并优化
			bitmap = getThumbnailImage(id,320);
		}
		return bitmap;
	}
	
	/** 显示略缩图 */
	public static Bitmap getThumbnailImage(String id,int thumbnail_width) {
		Bitmap bitmap = null;
		File file = new File(filePath, id);
		if (file.exists()) {
			String filePath = file.getAbsolutePath();
			// 显示图片并优化
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only decode returns null, so bitmap is only set by the second decode.
			options.inJustDecodeBounds = true;
			// 设为true时只解码图片尺寸，可通过options.outWidth、options.outHeight得到图片的宽与高
			bitmap = BitmapFactory.decodeFile(filePath, options);
			// Resetting the flag lets the second decode load pixels. Halving applies when either
			// side reaches 200: 800x600 decodes as 400x300, while 150x150 stays full size.
			options.inJustDecodeBounds = false;
			// 等比例缩放
			if (options.outWidth < 200 && options.outHeight < 200) {
				options.inSampleSize = 1;
			} else {
				int be = (int) ((float) options.outHeight / thumbnail_width);
				options.inSampleSize = 2;
			}

			bitmap = BitmapFactory.decodeFile(filePath, options); 
		}
		return bitmap;
	}
	
	public static Bitmap convertThumbnailImage(Bitmap bitmap,int thumbnail_width) {
		// 显示图片并优化
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// 等比例缩放
		if (bitmap.getWidth() < 200 && bitmap.getHeight() < 200) {
			options.inSampleSize = 1;
		} else {
			int be = (int) ((float) bitmap.getHeight() / thumbnail_width);
			options.inSampleSize = 2;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		// The bitmap goes through an in-memory JPEG at quality 70 so BitmapFactory can apply
		// inSampleSize while decoding it again.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);   
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(bais, null, options);  
		return bitmap;
	}
	
}
