/*
 * Shows nearby users on a map, one marker per person, with the icon chosen by sports type.
 * mOverlayItems and mPersons are filled in the same order, so an item's index also finds its
 * person. A tap highlights that marker, resets the others, centers the map and fills a tooltip
 * with the person's activity summary. The avatar loads on a worker thread and comes back through
 * mHandler, and clicking the tooltip opens a conversation with that user.
 */
package com.lenovo.gps.logic;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.ui.ConverSationActivity;
import com.lenovo.gps.ui.GoogleSearchActivity;
import com.lenovo.gps.util.DateTimeHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * 类描述：google地图用户层
 */
public class GooglePersonsOverlay extends ItemizedOverlay<OverlayItem>{
	private List<OverlayItem> mOverlayItems = new ArrayList<OverlayItem>();
	private List<SurroundPersonJSON> mPersons;
	private GoogleSearchActivity mContext = null;
	private BitmapDrawable mBitmapDrawable;
	private ImageView mHeadIconImageView;
	
	/**
	 * Index of the last tapped item, -1 before any tap; mHandler compares it to drop avatar
	 * results from earlier taps.
	 */
	public int tapIndex = -1; //标记点击的是第几个点
	
	int y;
	
	public GooglePersonsOverlay(Drawable defaultMarker,GoogleSearchActivity context,
			List<SurroundPersonJSON> persons) {
		super(defaultMarker);
		
		mContext = context;
		mPersons = persons;
		for(SurroundPersonJSON surroundPersonJSON:persons){
			// point holds latitude then longitude in degrees, scaled to the microdegrees GeoPoint
			// takes.
			GeoPoint gp = new GeoPoint((int) (surroundPersonJSON.point[0] * 1E6),
					(int) (surroundPersonJSON.point[1] * 1E6));
			
			OverlayItem item = new OverlayItem(gp, surroundPersonJSON.nick, surroundPersonJSON.nick);
			
			// Sports types other than walk, run and riding get no marker of their own here.
			switch (SportsType.getValue(surroundPersonJSON.sports_type)) {
			case Walk://走路
				item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_walk_normal)));
				break;
			case Run://跑步
				item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_run_normal)));
				break;
			case Riding://骑行
				item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_riding_normal)));
				break;
			}
			
			mOverlayItems.add(item);
		}
		// populate must run after every item is added so the overlay can read them through size
		// and createItem.
		populate();
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
	}

	/**
	 * 处理当点击到Overlay中的某个Item时会调用此方法
	 */
	@Override
	protected boolean onTap(final int i) {
		
		tapIndex = i;
		// 要在跑一遍overLay，恢复其他的marker图标
		// 切换点击后的marker图标
		setFocus(mOverlayItems.get(i));
		mContext.mMapView.getController().setCenter(mOverlayItems.get(i).getPoint());
		
		
		for (int j = 0; j < mOverlayItems.size(); j++) {
			OverlayItem item = mOverlayItems.get(j);
			SurroundPersonJSON personJSON = mPersons.get(j);
			// Items are compared by reference, so only the tapped item gets the pressed icon.
			if (mOverlayItems.get(i) == mOverlayItems.get(j)) {
				switch (SportsType.getValue(personJSON.sports_type)) {
				case Walk://走路
					item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_walk_press)));
					break;
				case Run://跑步
					item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_run_press)));
					break;
				case Riding://骑行
					item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_riding_press)));
					break;
				}
			} else {
				switch (SportsType.getValue(personJSON.sports_type)) {
				case Walk://走路
					item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_walk_normal)));
					break;
				case Run://跑步
					item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_run_normal)));
					break;
				case Riding://骑行
					item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_riding_normal)));
					break;
				}
			}
		}
		
		
		final SurroundPersonJSON personJSON = mPersons.get(i);
		
		// 显示tooltip
		MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.tooltipView.getLayoutParams();
		geoLP.point = mOverlayItems.get(i).getPoint();

		// A y offset of -50 moves the tooltip up from the marker's point.
		geoLP.y =-50;
		mContext.mMapView.updateViewLayout(mContext.tooltipView, geoLP);
		mContext.tooltipView.setVisibility(View.VISIBLE);

		TextView tv = (TextView) mContext.findViewById(R.id.maptooltip_nickname);
		mHeadIconImageView = (ImageView) mContext.findViewById(R.id.maptooltip_img);
		tv.setText(mOverlayItems.get(i).getTitle());
		TextView desTextView = (TextView) mContext.findViewById(R.id.maptooltip_description);
		
		
		
		// The summary starts with the first ten characters of time, added only when time has at
		// least that many.
		StringBuilder stringBuilder = new StringBuilder();
		//运动日期
		if (personJSON.time != null && personJSON.time.length() >= 10)
			stringBuilder.append(personJSON.time.substring(0, 10));	
			
		
		//运动类型
		switch (SportsType.getValue(personJSON.sports_type)) {
		case Walk://走路
			stringBuilder.append("走路");
			break;
		case Run://跑步
			stringBuilder.append( "跑步");
			break;
		case Riding://骑行
			stringBuilder.append( "骑行");
			break;
		}
		
		//运动距离
		stringBuilder.append(new DecimalFormat("0.00").format(personJSON.distance/1000.0) + "公里,");
		
		//用时
		stringBuilder.append("用时");
		// duration is read as seconds and passed on in milliseconds.
		stringBuilder.append(DateTimeHelper.get_Hms_String(personJSON.duration * 1000L) + ",");
		
		//耗能
		stringBuilder.append( "燃烧");
		stringBuilder.append(new DecimalFormat("0.00").format(personJSON.calories));
		stringBuilder.append( "大卡," );
		
		//平均速度
		stringBuilder.append("平均速度");		
		// Average speed in km/h from meters and seconds: 5000 m in 1800 s gives 5 / 0.5 = 10.00.
		stringBuilder.append(new DecimalFormat("0.00").format((personJSON.distance/1000.0)/(personJSON.duration/3600f)));
		stringBuilder.append("公里/小时");
		
		desTextView.setText(stringBuilder.toString());
		//获取头像
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The fetch runs off the UI thread. The item index travels as the message's what,
				// and a malformed URL still sends a null drawable.
				try {
					BitmapDrawable drawable = NetUtil.getImageFromURL(new URL(personJSON.user_icon));
					mHandler.obtainMessage(i, drawable).sendToTarget();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHandler.obtainMessage(i, null).sendToTarget();
				}
			}
		}).start();
		// The listener is replaced on each tap, so a click opens the conversation for the person
		// whose tooltip is shown.
		mContext.tooltipView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, mOverlayItems.get(i).getTitle(), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext,ConverSationActivity.class);
				intent.putExtra("nickname", mPersons.get(i).nick);
				intent.putExtra("userid", mPersons.get(i).user_id);
				mContext.startActivity(intent);
				
			}
		});
		// Returning true marks the tap as handled.
		return true;
	}

	@Override
	protected OverlayItem createItem(int index) {
		return mOverlayItems.get(index);
	}

	@Override
	public int size() {
		return mOverlayItems.size();
	}
	
	/**
	 * 全角全部转半角
	 */
	public static String ToDBC(String input) {
		// Converts full-width characters to half-width. The ideographic space 12288 becomes a
		// normal space, and full-width forms 65281 to 65374 move down by 65248, so '！' (65281)
		// becomes '!' (33).
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	/**
	 * 过滤特殊字符。
	 */
	public static String stringFilter(String str) {
		// The full-width brackets, exclamation mark and colon become ASCII, then the corner
		// brackets are removed and the ends trimmed.
		String s = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！","!").replaceAll("：",":");
		String regEx = "[『』]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}
	
	/**
	 * The handler takes the looper of the thread that constructs the overlay, so the ImageView is
	 * updated on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only the drawable of the latest tap is shown.
			if (msg.what != tapIndex) {
				return;
			}
			mBitmapDrawable = (BitmapDrawable) msg.obj;
			mHeadIconImageView.setImageDrawable(mBitmapDrawable);
		}
		
	};

	/**
	 * Restores the normal icon on every marker, undoing the highlight set in onTap.
	 */
	public void setNoMarkSelect() {
		for (int j = 0; j < mOverlayItems.size(); j++) {
			OverlayItem item = mOverlayItems.get(j);
			SurroundPersonJSON personJSON = mPersons.get(j);
			switch (SportsType.getValue(personJSON.sports_type)) {
			case Walk://走路
				item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_walk_normal)));
				break;
			case Run://跑步
				item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_run_normal)));
				break;
			case Riding://骑行
				item.setMarker(boundCenterBottom(mContext.getResources().getDrawable(R.drawable.icon_riding_normal)));
				break;
			}
		}
	}
}
