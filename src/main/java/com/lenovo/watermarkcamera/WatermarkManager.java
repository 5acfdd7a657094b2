/*
 * Drives the watermark pages. createPanels builds the map, score, distance and calorie panels into
 * page layouts, routes each page's touches to onWatermarkTouch, and starts a reverse geocode whose
 * result becomes the map panel's address. Panel views call beginDrag with the touched view; the
 * page listener then moves that view inside the current picture layout, or, on a tap of a
 * TextView, opens WatermarkTitle and leaves the drag pending until handleTitleResult. initButtons
 * and selectTab keep four tab buttons and the activity's pager in step. The constructor needs a
 * WatermarkMainActivity, since activity and track come only from it.
 */
package com.lenovo.watermarkcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.greendao.Track;

public class WatermarkManager implements com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener {

	private Context context = null;
	private WatermarkMainActivity activity = null;
	private Button mapButton;
	private Button scoreButton;
	private Button deviceLoverButton;
	private Button calorieButton;

	private AddressWatermark mapPanel = null;
	private ScoreWatermark scorePanel = null;
	private DistanceWatermarkPanel distancePanel = null;
	private CalorieWatermarkPanel caloriePanel = null;

	public WatermarkManager(Context context) {
		super();
		this.context = context;

		if (context instanceof WatermarkMainActivity) {
			activity = (WatermarkMainActivity) context;
			track = activity.getTrack();
		}
	}

	/**
	 * Sees every event on a page layout but acts only after beginDrag has chosen a view. It
	 * returns true while dragging is set, so the page keeps receiving the gesture, and false once
	 * the drag has ended.
	 */
	private boolean onWatermarkTouch(View watermark, MotionEvent event) {
		boolean result = false;

		if (dragging && dragView != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = (int) event.getRawX();
				touchStartY = (int) event.getRawY();
				moved = false;

				// The size is captured at the press, so the clamps below use the view's size at
				// that moment.
				dragWidth = dragView.getWidth();
				dragHeight = dragView.getHeight();
				Log.i("watermark", "[onWatermarkTouch], watermarkWidth="
						+ dragWidth + ", watermarkHeight=" + dragHeight);
				break;

			case MotionEvent.ACTION_MOVE:
				{
					int diffX = (int) event.getRawX() - touchStartX;
					int diffY = (int) event.getRawY() - touchStartY;

					if (!(diffX == 0 && diffY == 0)) {
						if (Math.abs(diffX) > 2 || Math.abs(diffY) > 2) {
							moved = true;
						}

						// Movement is incremental: the step since the last event is added to the
						// view's current left and top.
						int newLeft = dragView.getLeft() + diffX;
						int newTop = dragView.getTop() + diffY;

						if (newLeft < 0) {
							newLeft = 0;
						}

						RelativeLayout pic = activity
								.getCurrentPictureLayout();
						int width = pic.getWidth();
						int height = pic.getHeight();

						// Clamps keep the view inside the picture layout, e.g. width 1080 and
						// dragWidth 300 limit newLeft to 780. The right and bottom clamps run
						// after the zero clamps, so a view wider than the picture ends at a
						// negative left.
						if (newLeft > width - dragWidth) {
							newLeft = width - dragWidth;
						}

						if (newTop < 0) {
							newTop = 0;
						}

						if (newTop > height - dragHeight) {
							newTop = height - dragHeight;
						}

						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragView
								.getLayoutParams();
						lp.leftMargin = newLeft;
						lp.topMargin = newTop;
						dragView.setLayoutParams(lp);

						// The start point follows each applied step, so the 2 px test measures a
						// single step rather than the distance from the press.
						touchStartX = (int) event.getRawX();
						touchStartY = (int) event.getRawY();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (!moved) {
					Log.i("watermark", "watermark clicked!");
				}

				// A tap on a TextView keeps dragging and dragView set so handleTitleResult can
				// write the new title into that view; any other tap, or any drag, ends the drag
				// here.
				if (!moved) {
					if (dragView instanceof TextView) {
						Intent intent = new Intent(context, WatermarkTitle.class);
						activity.startActivityForResult(intent, Constant.REQUESTCODE_CHANGE_WATERMARK_TITLE);
					} else {
						dragging = false;
						dragView = null;
					}
				} else {
					dragging = false;
					dragView = null;
				}
				break;
			}
		}

		if (dragging) {
			result = true;
		}

		return result;
	}

	private int touchStartX = -1;
	private int touchStartY = -1;
	private boolean moved = false;
	/**
	 * Set by beginDrag from a panel view's listener and cleared when a drag ends or by
	 * handleTitleResult.
	 */
	private boolean dragging = false;
	private View dragView = null;
	private int dragWidth = 0;
	private int dragHeight = 0;
	private Track track = null;

	public Track getTrack() {
		return track;
	}

	/**
	 * index follows the page order of createPanels, so createPanels must run first; before it, the
	 * panel fields are null.
	 */
	public void refreshPanel(int index) {
		switch (index) {
		case 0:
			mapPanel.updatePosition();
			break;

		case 1:
			scorePanel.updatePosition();
			break;

		case 2:
			distancePanel.updatePosition();
			break;
			
		case 3:
			caloriePanel.updatePosition();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Text changes only on an OK result with a pending TextView drag, using the "result" extra;
	 * every call clears the pending drag, including a cancelled one.
	 */
	public void handleTitleResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && dragging && dragView != null) {
			if (dragView instanceof TextView) {
				TextView tv = (TextView) dragView;
				String s = data.getStringExtra("result");
				tv.setText(s);
			}
		}
		dragging = false;
		dragView = null;
	}

	/**
	 * Ids map to pager pages: map 0, score 1, device lover 2, calorie 3. With updatePager true and
	 * the pager already on that page, only the log and tracking event happen; with it false, the
	 * buttons change and the pager is left alone.
	 */
	public void selectTab(int id, boolean updatePager) {
		switch (id) {
		case R.id.btn_watermark_map:
			Log.i("watermark", "watermark1 is selected");
			TrackerManager.getInstance(context).trackEvent("Sharing",
					"WatermarkPhoto_Track");
			if (!updatePager
					|| activity.getWatermarkPager().getCurrentItem() != 0) {
				mapButton.setActivated(true);
				scoreButton.setActivated(false);
				deviceLoverButton.setActivated(false);
				calorieButton.setActivated(false);
				if (updatePager) {
					activity.getWatermarkPager().setCurrentItem(0);
				}
			}
			break;

		case R.id.btn_watermark_score:
			Log.i("watermark", "watermark2 is selected");
			TrackerManager.getInstance(context).trackEvent("Sharing",
					"WatermarkPhoto_Speed");
			if (!updatePager
					|| activity.getWatermarkPager().getCurrentItem() != 1) {
				mapButton.setActivated(false);
				scoreButton.setActivated(true);
				deviceLoverButton.setActivated(false);
				calorieButton.setActivated(false);
				if (updatePager) {
					activity.getWatermarkPager().setCurrentItem(1);
				}
			}
			break;

		case R.id.btn_watermark_device_lover:
			Log.i("watermark", "watermark3 is selected");
			TrackerManager.getInstance(context).trackEvent("Sharing",
					"WatermarkPhoto_Equipment");
			if (!updatePager
					|| activity.getWatermarkPager().getCurrentItem() != 2) {
				mapButton.setActivated(false);
				scoreButton.setActivated(false);
				deviceLoverButton.setActivated(true);
				calorieButton.setActivated(false);
				if (updatePager) {
					activity.getWatermarkPager().setCurrentItem(2);
				}
			}
			break;
			
		case R.id.btn_watermark_calorie:
			Log.i("watermark", "watermark4 is selected");
			TrackerManager.getInstance(context).trackEvent("Sharing",
					"WatermarkPhoto_Fit");
			if (!updatePager
					|| activity.getWatermarkPager().getCurrentItem() != 3) {
				mapButton.setActivated(false);
				scoreButton.setActivated(false);
				deviceLoverButton.setActivated(false);
				calorieButton.setActivated(true);
				if (updatePager) {
					activity.getWatermarkPager().setCurrentItem(3);
				}
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * A later call replaces the target; the page listener acts on whichever view was set last.
	 */
	public void beginDrag(View view) {
		dragging = true;
		dragView = view;
	}

	/**
	 * The activity's layout must contain all four buttons, and the activity is their click
	 * listener. The map tab starts active, matching page 0.
	 */
	public void initButtons() {
		mapButton = (Button) activity.findViewById(R.id.btn_watermark_map);
		mapButton.setOnClickListener(activity);
		mapButton.setActivated(true);

		scoreButton = (Button) activity.findViewById(R.id.btn_watermark_score);
		scoreButton.setOnClickListener(activity);
		scoreButton.setActivated(false);

		deviceLoverButton = (Button) activity
				.findViewById(R.id.btn_watermark_device_lover);
		deviceLoverButton.setOnClickListener(activity);
		deviceLoverButton.setActivated(false);

		calorieButton = (Button) activity
				.findViewById(R.id.btn_watermark_calorie);
		calorieButton.setOnClickListener(activity);
		calorieButton.setActivated(false);
	}

	/**
	 * Turns a tab click into selectTab(id, true), which also moves the pager.
	 */
	public void onTabClick(View v) {
		selectTab(v.getId(), true);
	}

	/**
	 * Map and score pages come from createLayout, distance and calorie pages from createView.
	 * Reverse geocoding starts only once the map panel exists, because its result is written
	 * there.
	 */
	public RelativeLayout[] createPanels() {
		RelativeLayout[] watermarks = new RelativeLayout[Constant.TOTAL_WATERMARK_PAGES];

		for (int i = 0; i < Constant.TOTAL_WATERMARK_PAGES; i++) {
			switch (i) {
			case 0:
				mapPanel = new AddressWatermark(context, this);

				watermarks[i] = mapPanel.createLayout();
				break;

			case 1:
				scorePanel = new ScoreWatermark(context, this);

				watermarks[i] = scorePanel.createLayout();
				break;

			case 2:
				distancePanel = new DistanceWatermarkPanel(context, this);

				watermarks[i] = distancePanel.createView();
				break;

			case 3:
				caloriePanel = new CalorieWatermarkPanel(context, this);

				watermarks[i] = caloriePanel.createView();
				break;
				
			default:
				break;
			}

			watermarks[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View watermark, MotionEvent event) {
					return onWatermarkTouch(watermark, event);
				}
			});
		}
		
		if (mapPanel != null) {
			reverseGeocode();
		}
		return watermarks;
	}
	
	private void reverseGeocode() {
		com.amap.api.services.geocoder.GeocodeSearch geocoderSearch = new com.amap.api.services.geocoder.GeocodeSearch(this.context);
		geocoderSearch.setOnGeocodeSearchListener(WatermarkManager.this);
		
		LocationManager locationManager = (LocationManager) 
				this.context.getSystemService(Context.LOCATION_SERVICE);

		// The GPS provider's last fix is preferred and the network provider is the fallback; with
		// neither, no query is sent.
		Location location = locationManager.getLastKnownLocation(
				LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(
					LocationManager.NETWORK_PROVIDER);
		}
		
		if (location != null) {
			LatLonPoint point = new LatLonPoint(
					location.getLatitude(), location.getLongitude());

			// Searches within a radius of 200 around the point in GPS coordinates; the answer
			// arrives later in onRegeocodeSearched.
			com.amap.api.services.geocoder.RegeocodeQuery query = new com.amap.api.services.geocoder.RegeocodeQuery(point, 200f, 
					com.amap.api.services.geocoder.GeocodeSearch.GPS);
			geocoderSearch.getFromLocationAsyn(query);
		}
	}

	/**
	 * Forward geocoding is never requested, so this callback does nothing.
	 */
	@Override
	public void onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult address, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(com.amap.api.services.geocoder.RegeocodeResult regeocode, int rCode) {
		// Only the search SDK's success code is used. Parts are joined with "." and empty ones are skipped: "A", "", "C"
		// gives "A.C".
		if (rCode == com.amap.api.services.core.AMapException.CODE_AMAP_SUCCESS) {
			if (regeocode != null && regeocode.getRegeocodeAddress() != null) {
				// A format address is required here, but the name is built from province, city and
				// district.
				if (regeocode != null
						&& regeocode.getRegeocodeAddress() != null
						&& regeocode.getRegeocodeAddress().getFormatAddress() != null
						&& this.mapPanel != null) {
					String addressName = regeocode.getRegeocodeAddress().getProvince();
					String city = regeocode.getRegeocodeAddress().getCity();
					String neighorhood = regeocode.getRegeocodeAddress().getDistrict();

					if (!city.isEmpty()) {
						addressName += "." + city;
					}

					if (!neighorhood.isEmpty()) {
						addressName += "." + neighorhood;
					}

					this.mapPanel.setLocalAddress(addressName);
				}
			}
		}
	}

}
