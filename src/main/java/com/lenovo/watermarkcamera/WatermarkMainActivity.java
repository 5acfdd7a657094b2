/*
 * Hosts the watermark camera screen: a camera preview behind a pager of watermark pages, with
 * buttons for flash, camera switch, gallery, capture, save and edit. A picture reaches showPicture
 * from the camera view's capture callback, the crop screen or the edit screen. showPicture pauses
 * the preview and sets state 3, and back then returns to the preview through resetCapture. onPause
 * and onResume release and reopen the camera and toggle the orientation listener. Page changes
 * select the matching watermark tab.
 */
package com.lenovo.watermarkcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.greendao.Track;

public class WatermarkMainActivity extends Activity
	implements ViewPager.OnPageChangeListener, View.OnClickListener {

	//context data
	Context context = null;
	
	//watermark data
	private ViewPager watermarkPager;
	/**
	 * Current page, reduced modulo the number of picture layouts. It decides which layout
	 * getCurrentPictureLayout returns.
	 */
	private int pageIndex = 0;
	/**
	 * Page shown before the latest selection; its panel is refreshed when the pager moves away
	 * from it.
	 */
	private int lastPageIndex = 0;
	private int position;
	
	//Screen data
	int selectedIndex = -1;
	int lastSelectedIndex = -1;
	boolean busy = false;
	private RelativeLayout pictureLayout;
	RelativeLayout[] pictureLayouts;

	//camera data
	private SurfaceView cameraPreview;
	WatermarkCameraView cameraView;
	int state = 1; //1:preview, 2:pause, 3:picture
	ImageButton flashButton;
	private ImageButton backButton;
	private ImageButton switchCameraButton;
	private ImageButton choosePhotoButton;
	ImageButton takePhotoButton;
	ImageButton saveButton;
	private ImageButton editButton;
	/**
	 * The edit-picture result decodes the edited file from this Uri's path.
	 */
	private Uri outputUri;
	private ImageView resultImage;

	private WatermarkManager watermarkController = null;

	Track track = null;

	private OrientationListener orientationListener = null;
	
	/**
	 * The chosen image comes back through onActivityResult with REQUESTCODE_LOAD_PICTURE.
	 */
	final void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, Constant.REQUESTCODE_LOAD_PICTURE);
	}

	/**
	 * Undoes showPicture: restarts the preview, detaches the result image, restores the capture
	 * controls and ends in preview state 1.
	 */
	private void resetCapture() {
		//reset resources
		cameraView.resumePreview();
		pictureLayout.removeView(resultImage);
		
		//resume buttons
		flashButton.setVisibility(View.VISIBLE);
		switchCameraButton.setVisibility(View.VISIBLE);
		takePhotoButton.setVisibility(View.VISIBLE);
		takePhotoButton.setEnabled(true);
		saveButton.setVisibility(View.GONE);
		choosePhotoButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.GONE);
		
		state = 1;
	}
	
	/**
	 * Returns null when pageIndex is outside the configured page count.
	 */
	public RelativeLayout getCurrentPictureLayout() {
		if (pageIndex < 0 || pageIndex >= Constant.TOTAL_WATERMARK_PAGES)
			return null;
		return pictureLayouts[pageIndex];
	}

	/**
	 * Pauses the preview only when coming from preview or pause state, so showing another picture
	 * in state 3 does not pause again.
	 */
	public void showPicture(Bitmap bitmap) {
		if (state == 1 || state == 2)
			cameraView.pausePreview();

		// The image is removed before it is added because a view that already has a parent cannot
		// be added again; this lets a later picture replace an earlier one.
		pictureLayout.removeView(resultImage);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		pictureLayout.addView(resultImage, lp);
		resultImage.setImageBitmap(bitmap);
		
		flashButton.setVisibility(View.GONE);
		switchCameraButton.setVisibility(View.GONE);
		takePhotoButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.VISIBLE);

		state = 3;
	  }
	
	/**
	 * Renders the whole picture layout, including any shown picture, at its current size. Saving
	 * passes this with the watermark page bitmap to combineBitmap.
	 */
	public Bitmap captureLayout() {
		return WatermarkUtils.convertViewToBitmap(pictureLayout, pictureLayout.getWidth(), pictureLayout.getHeight());
	}

	public ViewPager getWatermarkPager() {
		return this.watermarkPager;
	}

	public RelativeLayout getPictureLayout() {
		return this.pictureLayout;
	}

	public Track getTrack() {
		return track;
	}

	public void enableSaveButton() {
		saveButton.setEnabled(true);
	}
	
	  /**
	   * Chains the gallery flow: a picked image opens the crop screen sized to the picture layout.
	   * A confirmed crop is read from WatermarkUtils.getLastBitmap rather than from the intent,
	   * and a cancelled crop reopens the gallery. A cancelled gallery pick does nothing.
	   */
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == Constant.REQUESTCODE_LOAD_PICTURE && resultCode == RESULT_OK) {
	      Uri pictureUri = data.getData();
	      Intent intent = new Intent(context, CutPictureActivity.class);
	      intent.putExtra("pictureUri", pictureUri);
	      intent.putExtra("targetPictureWidth", pictureLayout.getWidth());
	      intent.putExtra("targetPictureHeight", pictureLayout.getHeight());
	      startActivityForResult(intent, Constant.REQUESTCODE_CUT_PICTURE);
	    } else if (requestCode == Constant.REQUESTCODE_CHANGE_WATERMARK_TITLE) {
	      // Title results are passed on whatever their result code.
	      watermarkController.handleTitleResult(resultCode, data);
	    } else if (requestCode == Constant.REQUESTCODE_CUT_PICTURE) {
		  if (resultCode == RESULT_OK) {
			Bitmap bitmap = WatermarkUtils.getLastBitmap();
		    showPicture(bitmap);
		  } else if (resultCode == RESULT_CANCELED) {
			openGallery();
		  }
	    } else if (requestCode == Constant.REQUESTCODE_EDIT_PICTURE) {
		  if (resultCode == RESULT_OK) {
			  Bitmap bitmap = BitmapFactory.decodeFile(outputUri.getPath());
			  showPicture(bitmap);
		  }
		// Cached PNGs are cleared for every edit result, including a cancellation.
		WatermarkUtils.clearCachedPictures(this, ".png");
	  }
	  super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		if (state == 3) {
			resetCapture();
			return;
		}
		super.onBackPressed();
	}

	  @Override
	  public void onClick(View view) {
	    // Clicks on views that use this activity as their listener go to the watermark manager's
	    // tab handling.
	    watermarkController.onTabClick(view);
	  }

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_watermark_main);

		// Expects extras that carry a TRACK object and an optional position, which defaults to 0.
		Bundle extras = getIntent().getExtras();
		track = (Track) extras.get("TRACK");
		position = extras.getInt("position", 0);

		LayoutUtils.setup(this);

	    //adjust photo buttons height
	    if (LayoutUtils.hasNavigationBar()) {
	      final RelativeLayout buttonLayout = (RelativeLayout)findViewById(R.id.rl_photo_buttons);
	      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)buttonLayout.getLayoutParams();
	      // Shrinks the photo button area by the navigation bar height.
	      lp.height -= LayoutUtils.getNavigationBarHeight(this);
	      buttonLayout.setLayoutParams(lp);
	    }
	    
	    if (LayoutUtils.getLayoutType() == 3) {
	      //shrink buttons height
	      final LinearLayout watermarkButtonsLayout = (LinearLayout)findViewById(R.id.ll_watermark_buttons);
	      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)watermarkButtonsLayout.getLayoutParams();
	      // Multiplies before dividing in integer arithmetic: a height of 180 becomes 180 * 8 / 9
	      // = 160.
	      lp.height = lp.height * 8/9;
	      watermarkButtonsLayout.setLayoutParams(lp);
	      
	      final RelativeLayout buttonLayout = (RelativeLayout)findViewById(R.id.rl_photo_buttons);
	      lp = (LinearLayout.LayoutParams)buttonLayout.getLayoutParams();
	      lp.height = lp.height * 8/9;
	      buttonLayout.setLayoutParams(lp);
	    }
	    
		cameraPreview = (SurfaceView) findViewById(R.id.sv_camera_preview);
		pictureLayout = (RelativeLayout) findViewById(R.id.rl_picture);

		watermarkPager = (ViewPager) findViewById(R.id.vp_watermarks);
		WatermarkPagerAdapter pagerAdapter = new WatermarkPagerAdapter(this);
		watermarkPager.setAdapter(pagerAdapter);
		watermarkPager.setOnPageChangeListener(this);
		watermarkPager.setCurrentItem(0);
		watermarkPager.setOnTouchListener(new CameraPreviewTouchListener(this));

		// Allocated with the page count, then replaced by the panels createPanels returns below.
		pictureLayouts = new RelativeLayout[Constant.TOTAL_WATERMARK_PAGES];

		// show camera preview or picture
		cameraView = new WatermarkCameraView(this, cameraPreview);
		state = 1;
		resultImage = new ImageView(this);
		// Center-crop makes the shown bitmap fill the picture layout.
		resultImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		flashButton = (ImageButton)findViewById(R.id.btn_flash_lamp);
		flashButton.setOnClickListener(new FlashButtonListener(this));
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackButtonListener(this));
		switchCameraButton = (ImageButton)findViewById(R.id.btn_cam_switch);
		switchCameraButton.setOnClickListener(new SwitchCameraButtonListener(this));
		choosePhotoButton = (ImageButton)findViewById(R.id.btn_choose_photo);
		choosePhotoButton.setOnClickListener(new MainClickListener(this));
		takePhotoButton = (ImageButton)findViewById(R.id.btn_take_photo);
		takePhotoButton.setOnClickListener(new StartClickListener(this));
		saveButton = (ImageButton)findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new SharePhotoClickListener(this));
		editButton = (ImageButton)findViewById(R.id.btn_edit_picture);
		editButton.setOnClickListener(new NoOpClickListener(this));

		// Created after all buttons are looked up; it then sets up the tab buttons and builds the
		// page panels.
		watermarkController = new WatermarkManager(this);
		watermarkController.initButtons();
		pictureLayouts = watermarkController.createPanels();
		// orientation listener
		orientationListener = new OrientationListener(this, this);
	}

	@Override
	protected void onDestroy() {
		// record user cancel event
		TrackerManager.getInstance(this).trackEvent("Sharing", "WatermarkPhoto_Cancel");
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("watermark", "[onPageSelected], " + position);
		// Example: position 5 with 4 layouts gives page 1. Pages 0 to 3 each select their tab; any
		// other index leaves the tab unchanged.
		pageIndex = position % pictureLayouts.length;

		switch (pageIndex) {
		case 0:
			watermarkController.selectTab(R.id.btn_watermark_map, false);
			break;

		case 1:
			watermarkController.selectTab(R.id.btn_watermark_score, false);
			break;

		case 2:
			watermarkController.selectTab(R.id.btn_watermark_device_lover, false);
			break;

		case 3:
			watermarkController.selectTab(R.id.btn_watermark_calorie, false);
			break;
		}

		// Refreshes the page just left before lastPageIndex moves to the new page.
		watermarkController.refreshPanel(lastPageIndex);
		lastPageIndex = pageIndex;
	}

	@Override
	protected void onPause() {
		// Disables orientation updates and releases the camera while the activity is not in front;
		// onResume reverses both.
		super.onPause();

		orientationListener.disable();
		cameraView.stopCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();

		orientationListener.enable();
		// restartCamera reopens the camera only if onPause released it.
		cameraView.restartCamera();
	}
}
