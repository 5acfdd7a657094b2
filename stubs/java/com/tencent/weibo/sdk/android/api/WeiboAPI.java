/*
 * Stand-in for the Tencent Weibo SDK (not served; there is no Tencent Weibo server). A post with a
 * picture is kept in `posts` and answered on the main thread through the caller's HttpCallback with
 * a ModelResult: it succeeds when it has a picture (a bitmap, or a non-empty picture URL).
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboAPI {

	/** The text of every post that went through, in order. */
	public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	private final Handler main = new Handler(Looper.getMainLooper());

	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap pic, int syncFlag, int compatibleFlag, HttpCallback callback, Object target, int resultType) {
		post(content, pic != null, callback);
	}

	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String picUrl, int syncFlag, int compatibleFlag, HttpCallback callback, Object target, int resultType) {
		post(content, picUrl != null && picUrl.length() > 0, callback);
	}

	private void post(String content, boolean hasPicture, final HttpCallback callback) {
		if (hasPicture) {
			posts.add(content);
		}
		final ModelResult result = new ModelResult(hasPicture);
		main.post(new Runnable() {
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
