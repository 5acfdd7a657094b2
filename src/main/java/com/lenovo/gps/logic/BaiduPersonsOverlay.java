/*
 * Places one map marker per nearby person. On a tap it highlights that marker, moves the hosting
 * activity's shared tooltip view onto it and fills the tooltip with the person's sport summary.
 * The constructor builds mOverlayItems in the same order as mPersons, so one index addresses both
 * lists in onTap and setNoMarkSelect. A tap also starts a download of the person's head icon,
 * whose result comes back through mHandler. The tooltip's click listener is replaced on every tap,
 * so it always opens a conversation with the most recently tapped person.
 */
package com.lenovo.gps.logic;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.ui.GoogleSearchActivity;
import com.lenovo.gps.ui.ConverSationActivity;
import com.lenovo.gps.util.DateTimeHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 行走/跑/骑行的覆盖物
 * */
public class BaiduPersonsOverlay extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> mOverlayItems = new ArrayList<OverlayItem>();
	private List<SurroundPersonJSON> mPersons;
	private GoogleSearchActivity mContext;
	/**
	 * Index of the last tapped item. It stays -1 until the first tap and is not reset by
	 * setNoMarkSelect.
	 */
	public int tapIndex = -1;
	private ImageView mHeadIconImageView;
	private BitmapDrawable mBitmapDrawable;
	int y;
	/**
	 * Runs on the thread that built the overlay, so the image view is touched there and not on the
	 * download thread. It shows the drawable carried by the message only if msg.what still matches
	 * tapIndex.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != tapIndex) {
				return;
			}
			mBitmapDrawable = (BitmapDrawable) msg.obj;
			mHeadIconImageView.setImageDrawable(mBitmapDrawable);
		}
	};

	public BaiduPersonsOverlay(Drawable defaultMarker,
			GoogleSearchActivity context, List<SurroundPersonJSON> persons) {
		// 设置标注的覆盖物
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		mPersons = persons;

		// Each person needs a point array of at least two values. The values are scaled to integer
		// microdegrees, with point[0] as latitude and point[1] as longitude, so 39.9 becomes
		// 39900000. A sport type matching none of the cases keeps the default marker given to
		// super.
		for (SurroundPersonJSON surroundPersonJSON : persons) {
			// 给图标设定地理坐标系
			GeoPoint gp = new GeoPoint(
					(int) (surroundPersonJSON.point[0] * 1E6),
					(int) (surroundPersonJSON.point[1] * 1E6));
			OverlayItem item = new OverlayItem(gp, surroundPersonJSON.nick,
					surroundPersonJSON.nick);
			// 根据不同的运动类型设置不同的覆盖物
			switch (SportsType.getValue(surroundPersonJSON.sports_type)) {
			case Walk:
				item.setMarker(boundCenterBottom(mContext
						.getResources().getDrawable(R.drawable.icon_walk_normal)));
				break;
			case Run:
				item.setMarker(boundCenterBottom(mContext.getResources()
						.getDrawable(R.drawable.icon_run_normal)));
				break;
			case Riding:
				item.setMarker(boundCenterBottom(mContext
						.getResources().getDrawable(R.drawable.icon_riding_normal)));
				break;

			default:
				break;
			}
			// 添加点到覆盖物对象中
			mOverlayItems.add(item);
		}
		// populate runs once all items are in the list, because the base class then reads them
		// back through size and createItem.
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
	}

	@Override
	protected boolean onTap(final int index) {
		//设置当前点击的索引值
		tapIndex=index;
		//设置焦点
		setFocus(mOverlayItems.get(index));
		//初始化地图中心位置
		mContext.mMapView.getController().setCenter(new com.google.android.maps.GeoPoint(mOverlayItems.get(index).getPoint().getLatitudeE6(), mOverlayItems.get(index).getPoint().getLongitudeE6()));
		
		// Every marker is reset on each tap: the tapped one gets the pressed icon and all others
		// the normal icon, so only one marker looks selected. The test compares item references.
		// Each item is a distinct object made in the constructor, so the test is the same as j ==
		// index.
		for (int j = 0; j < mOverlayItems.size(); j++) {
			OverlayItem item = mOverlayItems.get(j);
			SurroundPersonJSON personJSON=mPersons.get(j);
			if(mOverlayItems.get(index) == mOverlayItems.get(j))
			{
				//设置当前遍历到的覆盖物的图标
				switch (SportsType.getValue(personJSON.sports_type)) {
				case Walk:
					item.setMarker(boundCenterBottom(mContext
							.getResources().getDrawable(R.drawable.icon_walk_press)));
					break;
				case Run:
					item.setMarker(boundCenterBottom(mContext.getResources()
							.getDrawable(R.drawable.icon_run_press)));
					break;
				case Riding:
					item.setMarker(boundCenterBottom(mContext
							.getResources().getDrawable(R.drawable.icon_riding_press)));
					break;
				default:
					break;
				}
			}else
			{ 	//设置其他的覆盖物的图标
				switch (SportsType.getValue(personJSON.sports_type)) {
				case Walk:
					item.setMarker(boundCenterBottom(mContext
							.getResources().getDrawable(R.drawable.icon_walk_normal)));
					break;
				case Run:
					item.setMarker(boundCenterBottom(mContext.getResources()
							.getDrawable(R.drawable.icon_run_normal)));
					break;
				case Riding:
					item.setMarker(boundCenterBottom(mContext
							.getResources().getDrawable(R.drawable.icon_riding_normal)));
					break;
				default:
					break;
				}
			}
		}
		final SurroundPersonJSON personJSON = mPersons.get(index);
		//设置地图pop覆盖物的布局参数
		MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.tooltipView
				.getLayoutParams();
		// The tooltip is anchored to the tapped item's point and offset by -50 on y, so it does
		// not sit exactly on the marker's anchor.
		geoLP.point = mOverlayItems.get(index).getPoint();
		geoLP.y = -50;
		mContext.mMapView.updateViewLayout(mContext.tooltipView,
				geoLP);
		
		//设置pop覆盖物的数据
		mContext.tooltipView.setVisibility(View.VISIBLE);
		TextView tv = (TextView) mContext.findViewById(R.id.maptooltip_nickname);
		mHeadIconImageView = (ImageView) mContext
				.findViewById(R.id.maptooltip_img);
		tv.setText(mOverlayItems.get(index).getTitle());

		TextView desTextView = (TextView) mContext.findViewById(R.id.maptooltip_description);
		// The description is built from the first ten characters of time, the sport word, then
		// distance, duration, calories and average speed. A null time or one shorter than ten
		// characters is left out. For example, distance 5000 and duration 1800 give "5.00公里," and
		// an average speed of 5 / 0.5 = "10.00公里/小时".
		StringBuilder stringBuilder = new StringBuilder();
		if(personJSON.time !=null && personJSON.time.length() >=10)
			stringBuilder.append(personJSON.time.substring(0, 10));
		//执行什么运动
		switch (SportsType.getValue(personJSON.sports_type)) {
		case Walk:
			stringBuilder.append("走路");
			break;
		case Run:
			stringBuilder.append("跑步");
			break;
		case Riding:
			stringBuilder.append("骑行");
			break;

		default:
			break;
		}
		//跑了多少公里
		stringBuilder.append(new  DecimalFormat("0.00").format(personJSON.distance/1000.0)+"公里,");
		//用了多少时间
		stringBuilder.append("用时"+DateTimeHelper.get_Hms_String(personJSON.duration*1000)+",");
		//燃烧了多少大卡 
		stringBuilder.append("燃烧"+new  DecimalFormat("0.00").format(personJSON.calories)+"大卡,");
		//平均速度 
		stringBuilder.append("平均速度"+new  DecimalFormat("0.00").format(personJSON.distance/1000.0/(personJSON.duration/3600.0f))+"公里/小时");
		desTextView.setText(stringBuilder.toString());
		
		//每次都需要联网获取网络头像
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The icon is downloaded on a new thread on every tap, with no cache. A malformed
				// user_icon prints the stack trace and clears the head icon.
				try {

					BitmapDrawable drawable = NetUtil
							.getImageFromURL(new URL(personJSON.user_icon));
					mHandler.obtainMessage(index, drawable).sendToTarget();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHandler.obtainMessage(index, null).sendToTarget();
				}
			}
		}).start();
		
		//pop覆盖物添加点击事件监听
		mContext.tooltipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, 
						mOverlayItems.get(index).getTitle(), 
						Toast.LENGTH_SHORT).show();
				
				//点击进入会话
				Intent converseIntent=new Intent(mContext, ConverSationActivity.class);
				converseIntent.putExtra("nickname", mPersons.get(index).nick);
				converseIntent.putExtra("userid", mPersons.get(index).user_id);
				mContext.startActivity(converseIntent);
			}
		});
		// Returning true reports the tap as handled by this overlay.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return super.onTouchEvent(event, mapView);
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
	 * Puts every marker back to its normal icon, undoing the highlight set by onTap. tapIndex and
	 * the tooltip view are not touched here.
	 */
	public void setNoMarkSelect() {
		for (int j = 0; j < mOverlayItems.size(); j++) {
			OverlayItem item = mOverlayItems.get(j);
			SurroundPersonJSON personJSON = mPersons.get(j);
			switch (SportsType.getValue(personJSON.sports_type)) {
			case Walk:
				item.setMarker(boundCenterBottom(mContext
						.getResources().getDrawable(R.drawable.icon_walk_normal)));
				break;
			case Run:
				item.setMarker(boundCenterBottom(mContext.getResources()
						.getDrawable(R.drawable.icon_run_normal)));
				break;
			case Riding:
				item.setMarker(boundCenterBottom(mContext
						.getResources().getDrawable(R.drawable.icon_riding_normal)));
				break;
			default:
				break;
			}
		}
	}
}
