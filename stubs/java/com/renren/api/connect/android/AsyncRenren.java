// Stand-in for the Renren SDK's AsyncRenren (not served). There is no Renren server: each request is
// kept in `requests` and answered on a background thread through the listener, as the SDK answers.
// A photo whose file is missing is answered with onFault.
package com.renren.api.connect.android;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.feed.FeedPublishRequestParam;
import com.renren.api.connect.android.feed.FeedPublishResponseBean;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncRenren {
	/** Every request published, in order. */
	public static final List<Object> requests = Collections.synchronizedList(new ArrayList<Object>());

	public AsyncRenren(Renren renren) {
	}

	public void publishFeed(final FeedPublishRequestParam param,
			final AbstractRequestListener<FeedPublishResponseBean> listener, boolean async) {
		new Thread(new Runnable() {
			public void run() {
				requests.add(param);
				listener.onComplete(new FeedPublishResponseBean());
			}
		}).start();
	}

	public void publishPhoto(final PhotoUploadRequestParam param,
			final AbstractRequestListener<PhotoUploadResponseBean> listener) {
		new Thread(new Runnable() {
			public void run() {
				if (param.file == null || !param.file.isFile()) {
					listener.onFault(new FileNotFoundException(String.valueOf(param.file)));
					return;
				}
				requests.add(param);
				listener.onComplete(new PhotoUploadResponseBean());
			}
		}).start();
	}
}
