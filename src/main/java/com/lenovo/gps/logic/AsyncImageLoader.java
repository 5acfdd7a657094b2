/*
 * Loads bitmaps off the calling thread and keeps them in a shared cache of weak references keyed
 * by the given path or URL. A single worker thread does file decoding and downloads one at a time,
 * and results are delivered through a Handler bound to the looper of the thread that created the
 * loader. The server loaders check the memory cache, then ImageSaveRead's stored copy by file
 * name, and only then download; downloads cache a thumbnail, save the original and call back with
 * the thumbnail. A batch method prefetches missing ad images, and clearCaches recycles cached
 * bitmaps.
 */
package com.lenovo.gps.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.lenovo.gps.util.FilePathConstants;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类名：AsyncImageLoader 功能：异步图片的加载
 */
public class AsyncImageLoader {
	/**
	 * Weak values let bitmaps be collected once nothing else holds them, so a key can remain while
	 * its value reads null; the map is synchronized because worker tasks write to it.
	 */
	public Map<String, WeakReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
	/**
	 * One thread, so queued loads run strictly in submission order.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	/**
	 * Bound to the creating thread's looper; the loader must be built on the UI thread for
	 * callbacks to run there.
	 */
	private final Handler handler = new Handler();

	Bitmap bitmap = null;

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap);
	}

	public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback) {
		// A live cached bitmap is returned at once without calling the callback; otherwise null is
		// returned and the callback runs later.
		if (imageCache.containsKey(imageUrl)) {
			WeakReference<Bitmap> imageReference = imageCache.get(imageUrl);
			if (imageReference.get() != null) {
				return imageReference.get();
			}
		}

		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream fis = new FileInputStream(imageUrl);
					final Bitmap newBit;
					try {
						// Scaled to exactly 155 × 155 without keeping the aspect ratio. If the
						// file cannot be read or decodes to null, the rethrown exception stays in
						// the discarded Future of submit and the callback never runs.
						newBit = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(fis), 155, 155, true);
					} finally {
						fis.close();
					}
					imageCache.put(imageUrl, new WeakReference<Bitmap>(newBit));

					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(newBit);
						}
					});

				} catch (Exception exc) {
					throw new RuntimeException(exc);
				}

			}
		});
		return null;
	}

	/**
	 * 加载平台图片
	 * 
	 * @param imageUrl
	 * @param callback
	 * @return
	 */
	public Bitmap loadBitmapByServer(final String imageUrl, final ImageCallback callback) {

		// The callback is held weakly so a queued download does not keep its owner alive; if it
		// has been collected, the result is still cached but not delivered.
		final WeakReference<ImageCallback> callbackReference = new WeakReference<ImageCallback>(callback);
		final WeakReference<String> imgURLReference = new WeakReference<String>(imageUrl);

		// The parameter itself holds the string strongly, so this amounts to a null check on
		// imageUrl.
		if (imgURLReference.get() != null) {
			if (imageCache.containsKey(imageUrl)) {
				final WeakReference<Bitmap> imageReference = imageCache.get(imageUrl);
				if (imageReference.get() != null) {
					// On a memory hit the bitmap is both returned now and delivered later through
					// the handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callbackReference.get() != null)
								callbackReference.get().imageLoaded(imageReference.get());
						}
					});
					return imageReference.get();
				}
			}

			// Stored copies are looked up by file name only, so URLs ending in the same name share
			// one entry.
			final Bitmap bitmap_l = ImageSaveRead.getImage(new File(imageUrl).getName());

			if (bitmap_l != null) {
				imageCache.put(imageUrl, new WeakReference<Bitmap>(bitmap_l));
				// A stored copy is delivered synchronously on the calling thread, before this
				// method returns.
				if (callbackReference.get() != null)
					callbackReference.get().imageLoaded(bitmap_l);
				return bitmap_l;
			} else {
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						try {
							final Bitmap bitmap = loadRmoteImage(imageUrl);

							// The cache and the callback get the thumbnail from
							// ImageSaveRead.convertThumbnailImage(bitmap, 100), while the full
							// download is what gets saved.
							final Bitmap thumbnail = ImageSaveRead.convertThumbnailImage(bitmap, 100);

							imageCache.put(imageUrl, new WeakReference<Bitmap>(thumbnail));
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Saving happens on the handler's thread, after the worker has
									// finished.
									ImageSaveRead.saveImage(new File(imageUrl).getName(), bitmap);//保存原图
									if (callbackReference.get() != null)
										callbackReference.get().imageLoaded(thumbnail);
								}
							});
						} catch (Exception exc) {
							throw new RuntimeException(exc);
						}

					}
				});
			}

		}

		return null;
	}
	
	/**
	 * 加载平台图片
	 * 
	 * @param imageUrl
	 * @param callback
	 * @param isLoadFromNet 是否从网络加载
	 * @return
	 */
	public Bitmap loadBitmapByServer(final String imageUrl, final ImageCallback callback, final boolean isLoadFromNet) {

		final WeakReference<ImageCallback> imgCallBackReference = new WeakReference<ImageCallback>(callback);
		final WeakReference<String> imgUrlReference = new WeakReference<String>(imageUrl);
		// Same lookup order as the two-argument version, but the download runs only when
		// isLoadFromNet is true; otherwise a miss returns null and calls nothing.
		if (imageUrl != null) {
			if (imageCache.containsKey(imageUrl)) {
				final WeakReference<Bitmap> bitmapReference = imageCache.get(imageUrl);
				if (bitmapReference.get() != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (imgCallBackReference.get() != null)
								imgCallBackReference.get().imageLoaded(bitmapReference.get());
						}
					});

					return bitmapReference.get();
				}
			}

			Bitmap bitmap_l = ImageSaveRead.getImage(new File(imageUrl).getName());
			final WeakReference<Bitmap> bitmapReference = new WeakReference<Bitmap>(bitmap_l);
			if (bitmapReference.get() != null) {
				imageCache.put(imageUrl, new WeakReference<Bitmap>(bitmapReference.get()));
				if (imgCallBackReference.get() != null)
					imgCallBackReference.get().imageLoaded(bitmapReference.get());
				return bitmapReference.get();
			}

			else if (isLoadFromNet) {
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						try {
							final Bitmap bitmap = imgUrlReference.get() != null ? loadRmoteImage(imgUrlReference.get()) : null;
							// A failed download yields null and skips both caching and the
							// callback.
							if (bitmap != null) {
								final Bitmap thumbnail = ImageSaveRead.convertThumbnailImage(bitmap, 100);

								imageCache.put(imageUrl, new WeakReference<Bitmap>(thumbnail));
								handler.post(new Runnable() {
									@Override
									public void run() {
										ImageSaveRead.saveImage(new File(imageUrl).getName(), bitmap);
										if (imgCallBackReference.get() != null)
											imgCallBackReference.get().imageLoaded(thumbnail);
									}
								});
							}
						} catch (Exception exc) {
							throw new RuntimeException(exc);
						}

					}
				});
			}
		}

		return null;
	}


	/**
	 * 下载本地不存在的广告图片并保存
	 * @param context
	 * @param imgurls
	 */
	public void loadBitmapByServer(final Context context, List<String> imgurls) {
		// Each URL whose file name is not yet in the ad photo folder is queued; the check happens
		// at queue time, so repeated names in the list may be downloaded more than once.
		for (final String imageUrl : imgurls) {
			String loaclPathString = FilePathConstants.getAdvPhotosPath(context)
					+ File.separator + new File(imageUrl).getName();
			if (!new File(loaclPathString).exists()) {
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						try {
							final Bitmap bitmap = loadRmoteImage(imageUrl);
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Saving runs on the handler's thread through
									// ImageSaveRead.saveAdvImage.
									ImageSaveRead.saveAdvImage(context, new File(
											imageUrl).getName(), bitmap);
								}
							});
						} catch (Exception exc) {
							throw new RuntimeException(exc);
						}

					}
				});
			}
		}
	}


	/**
	 * 从远端加载图片
	 * 
	 * @param imgUrl
	 * @return
	 */
	private Bitmap loadRmoteImage(String imgUrl) {
		URL fileURL = null;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			// The request goes to whatever address ServerSetting.url builds from imgUrl; a
			// malformed result returns null.
			fileURL = new URL(com.lenovo.gps.ServerSetting.url(imgUrl));
		} catch (MalformedURLException err) {
			err.printStackTrace();
			return bitmap;
		}
		try {
			conn = (HttpURLConnection) fileURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			int length = conn.getContentLength();
			// With a known Content-Length exactly that many bytes are read in chunks of up to 512,
			// stopping early at end of stream; 1300 bytes arrive as 512, 512 and 276. Without a
			// length the stream is decoded directly.
			if (length != -1) {
				ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
				byte[] temp = new byte[512];
				int readLen = 0;
				int destPos = 0;
				while (destPos < length
						&& (readLen = is.read(temp, 0, Math.min(temp.length, length - destPos))) > 0) {
					imgStream.write(temp, 0, readLen);
					destPos += readLen;
				}
				byte[] imgData = imgStream.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
			} else {
				bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (IOException e) {
			// An I/O failure leaves bitmap null, since it is assigned only after all reading is
			// done.
			e.printStackTrace();
		} finally {
			// Stream and connection are released on every path.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 清空缓存
	 */
	public void clearCaches() {
		// Runs on its own thread and holds the map's lock while iterating, which iteration over a
		// synchronized map's views requires.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (imageCache != null) {
					synchronized (imageCache) {
						Iterator<Map.Entry<String, WeakReference<Bitmap>>> iter = imageCache.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, WeakReference<Bitmap>> entry = iter.next();
							WeakReference<Bitmap> weakReference = entry.getValue();
							// Only live, not yet recycled bitmaps are recycled and removed;
							// entries with cleared references stay. A recycled bitmap can no
							// longer be drawn, so nothing may still display these.
							if (weakReference.get() != null && !weakReference.get().isRecycled()) {
								weakReference.get().recycle();
								iter.remove();
							}
						}
					}
				}
				// Only a hint to the collector.
				System.gc();
			}
		}).start();
	}
}
