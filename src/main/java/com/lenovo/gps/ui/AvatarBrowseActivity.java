/*
 * Full-screen pager of avatar images, whose URL list and starting index come from the launching
 * intent. Each page inflates a loading layout showing a default head icon. It then asks
 * AsyncImageLoader for the listed image and for a larger variant, showing whichever bitmap is
 * available and hiding the loading indicator once the larger one arrives. A touch listener on the
 * pager forwards events to the current ZoomableImageView, found by tag, unless a page drag is
 * under way. It consumes move events when that view reports isScrollOver, and the page-change
 * listener keeps the counter and that view reference current. onDestroy clears the loader's
 * caches.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.AvatarObject;
import com.lenovo.gps.logic.AsyncImageLoader;
import com.lenovo.gps.logic.MulitPointTouchListener;
import com.lenovo.gps.view.ZoomableImageView;

import java.util.ArrayList;

public class AvatarBrowseActivity extends Activity {

	private ViewPager viewPager;
	/**
	 * Its size is the page count, and avatarObjects holds one entry per URL in the same order.
	 */
	private ArrayList<String> avatArrayList;
	private ArrayList<AvatarObject> avatarObjects = new ArrayList<AvatarObject>();
	private int currentIndex = 0;
	private Button mReturnButton;
	private TextView mPageCountTextView;
	private TextView mCurrentPageTextView;
	private ZoomableImageView mImageView;
	/**
	 * True from the start of a pager drag until the next UP or CANCEL; while it is true, touches
	 * are not forwarded to the image.
	 */
	private boolean isPageScrolled;
	private AsyncImageLoader mAsyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatarbrowse);
		if (getIntent() != null) {
			avatArrayList = getIntent().getStringArrayListExtra(
					"key_avatar_list");
			// The list extra must be present, since its size is read unconditionally.
			for (int i = 0; i < avatArrayList.size(); i++) {
				AvatarObject avatarObject = new AvatarObject();
				avatarObject.avatarUrl = avatArrayList.get(i);
				avatarObjects.add(avatarObject);
			}
			currentIndex = getIntent().getIntExtra(
					"key_currentavatar_index", 0);
		}
		viewPager = (ViewPager) findViewById(R.id.avatarbrowse_image_browse);
		mReturnButton = (Button) findViewById(R.id.avatarbrowse_btn_returnback);
		mPageCountTextView = (TextView) findViewById(R.id.avatarbrowse_txt_pagecount);
		mCurrentPageTextView = (TextView) findViewById(R.id.avatarbrowse_txt_currentpage);
		// The counter is 1-based, so index 0 with five URLs reads "1" and "/5".
		mCurrentPageTextView.setText(String.valueOf(currentIndex + 1));
		mPageCountTextView.setText("/" + String.valueOf(avatArrayList.size()));

		mReturnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		getLayoutInflater();
		mAsyncImageLoader = new AsyncImageLoader();

		viewPager.setAdapter(new GuidePageAdapter());

		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setCurrentItem(currentIndex);
		// May be null if no view carries this tag; the touch listener checks for null before using
		// it.
		mImageView = (ZoomableImageView) viewPager.findViewWithTag(
				currentIndex);
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isHandled = false;
				if (!isPageScrolled) {
					if(mImageView != null)
						mImageView.setonTouch(event);
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					// Returning true consumes the move so the pager does not scroll, and this
					// happens only while the image reports isScrollOver.
					isHandled = mImageView != null && mImageView.isScrollOver();
					break;
				case MotionEvent.ACTION_CANCEL:
					// UP and CANCEL end a gesture and re-enable forwarding to the image.
					isPageScrolled = false;
					break;
				case MotionEvent.ACTION_UP:
					isPageScrolled = false;
					break;
				}
				return isHandled;
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAsyncImageLoader.clearCaches();
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 1 is ViewPager's dragging state.
			if (state == 1) {
				isPageScrolled = true;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		
		}

		@Override
		public void onPageSelected(int index) {
			mCurrentPageTextView.setText(String.valueOf(index + 1));
			// Redirects zoom touches to the newly selected page's view.
			mImageView = (ZoomableImageView) viewPager.findViewWithTag(index);
		}

	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return avatArrayList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so the key object and the view are the
			// same object.
			return arg0 == arg1;

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			( (ViewPager) arg0 ).removeView((RelativeLayout)arg2);
		}

		@Override
		public Object instantiateItem(View arg0, final int index) {
			LayoutInflater mLayoutInflater = (LayoutInflater) AvatarBrowseActivity.this
			 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	          View view=mLayoutInflater.inflate(R.layout.imageloading, null,false);
	          final LinearLayout loadingView = (LinearLayout) view.findViewById(R.id.imageloading_loading);
	          final ImageView imageView = (ImageView) view.findViewById(R.id.imageloading_imgview);
			loadingView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			Display display = getWindowManager().getDefaultDisplay();
			ViewGroup.LayoutParams ltp = imageView.getLayoutParams();

			// The image area is a square of the screen width; a 480-pixel-wide screen gives 480 by
			// 480.
			ltp.height = display.getWidth();
			ltp.width = display.getWidth();
			imageView.setLayoutParams(ltp);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.default_headicon);
			imageView.setOnTouchListener(new MulitPointTouchListener());
			final String imageurl = avatarObjects.get(index).avatarUrl;
			if (imageurl == null) {
				// A null URL returns null without adding any view for this page.
				return null;
			}

			// A cached bitmap is returned at once; otherwise null is returned and the callback
			// fires later. This page's flag is passed in and then cleared, so later re-creations
			// of the page pass false.
			Bitmap cacheImage = mAsyncImageLoader.loadBitmapByServer(
					imageurl, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable) {
							if (imageDrawable != null && imageView != null) {
								
								imageView.setImageBitmap(imageDrawable);
								imageView.setVisibility(View.VISIBLE);
							}
						}
					}, avatarObjects.get(index).isLoading);

			avatarObjects.get(index).isLoading = false;

			if (cacheImage != null) {

				imageView.setImageBitmap(cacheImage);
				imageView.setVisibility(View.VISIBLE);
			}

			// the "_5" variant of the url is the large image
			String imageurlbig = imageurl;
			// replace changes every "_1", so "a_1/b_1.jpg" becomes "a_5/b_5.jpg"; a URL without
			// "_1", or with it only at index 0, is used unchanged.
			if (imageurlbig.indexOf("_1") > 0) {
				imageurlbig = imageurlbig.replace("_1", "_5");
			}

			Bitmap cacheImagebig = mAsyncImageLoader.loadBitmapByServer(
					imageurlbig, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable) {
							if (imageDrawable != null && imageView != null) {
								
								// Only the larger image hides the loading indicator, and the
								// smaller one leaves it visible.
								loadingView.setVisibility(View.GONE);
								imageView.setImageBitmap(imageDrawable);
								imageView.setVisibility(View.VISIBLE);
							}
						}

					});
			if (cacheImagebig != null) {
				loadingView.setVisibility(View.GONE);
				imageView.setImageBitmap(cacheImagebig);
				imageView.setVisibility(View.VISIBLE);
			}
			// Each page is added at full screen size.
			ViewGroup.LayoutParams ltps = new ViewGroup.LayoutParams(display
					.getWidth(), display.getHeight());
			((ViewPager) arg0).addView(view, ltps);
			return view;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

}
