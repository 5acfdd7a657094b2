/*
 * Binds a list of nearby people to rows showing nickname, last update time, decoded
 * self-description, distance from this device, a gender icon and an avatar. The list starts empty,
 * so the adapter can be attached before setSurroundPersonList is called, and that call replaces
 * the list rather than merging into it. All avatars are fetched through one AsyncImageLoader,
 * which clearCaches empties. A bitmap the loader returns at once is shown straight away, and one
 * that arrives later is applied through a callback that finds the image view by a tag built from
 * the avatar path. descriptionText is static and needs only the item.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.logic.AsyncImageLoader;
import com.lenovo.gps.util.DateTimeHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReserveRunListViewAdapter extends BaseAdapter {
    
	/*
	 *  用于存放一个列表项的视图
	 */
	private class ViewHolder {
		public TextView mNickName;
		public TextView mWords;
		public TextView mDistance;
		public ImageView mHeadIcon;
		public ImageView mSexIcon;
		public TextView mUpdateTime;
	}

	private List<SurroundPersonJSON> mSurroundPersonList; // 显示的周边人员列表

	private AsyncImageLoader asyncHeadImageLoader; // 异步加载 图片

	/**
	 * Holds only the holder of the most recent bind and is reassigned on every getView call.
	 */
	private ViewHolder viewHolder; // 当前视图

	private final LayoutInflater mLayoutInflater; // 加载布局
	private final Context mContext; // 上下文
	private String mLocationString; // 定位

	/*
	 * 初始化Adapter
	 */
	public ReserveRunListViewAdapter(Context context) {
		mSurroundPersonList = new ArrayList<SurroundPersonJSON>();
		asyncHeadImageLoader = new AsyncImageLoader();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	/*
	 * 获取显示列表
	 */
	public List<SurroundPersonJSON> getSportsTypeList() {
		return mSurroundPersonList;
	}

	/*
	 * 设置显示列表
	 */
	public void setSurroundPersonList(List<SurroundPersonJSON> messageList) {
		mSurroundPersonList = messageList;
	}

	public void setLocation(String location) {
		mLocationString = location;
	}

	/*
	 * 获取显示列表的数目
	 */
	@Override
	public int getCount() {

		return mSurroundPersonList.size();
	}

	/*
	 * 获取指定的显示列表项
	 * 
	 * @position 指定的项
	 */
	@Override
	public Object getItem(int position) {
		
		return mSurroundPersonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}


	/*
	 * 对更新时间和距离进行格式化
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SurroundPersonJSON person = (SurroundPersonJSON) getItem(position);

		if (convertView == null) {
			//获取组件布局
			convertView = mLayoutInflater.inflate(R.layout.reserverunlistitem,
					null);
			viewHolder = new ViewHolder();
			TextView nickNameView = (TextView) convertView
					.findViewById(R.id.reserverunitem_txt_nickname);
			TextView distanceView = (TextView) convertView
					.findViewById(R.id.reserverunitem_txt_distance);
			ImageView headIconView = (ImageView) convertView
					.findViewById(R.id.reserverunitem_img_head);
			ImageView sexIconView = (ImageView) convertView
					.findViewById(R.id.reserverunitem_img_sex);
			TextView updateTimeView = (TextView) convertView
					.findViewById(R.id.reserverunitem_txt_updatime);
			TextView wordsView = (TextView) convertView
					.findViewById(R.id.reserverunitem_txt_words);
			viewHolder.mNickName = nickNameView;
			viewHolder.mDistance = distanceView;
			viewHolder.mHeadIcon = headIconView;
			viewHolder.mSexIcon = sexIconView;
			viewHolder.mUpdateTime = updateTimeView;
			viewHolder.mWords = wordsView;
			// 设置标签
			convertView.setTag(viewHolder);
		}
		// 则重新获取标签
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mNickName.setText(person.nick + "");

		// The "T" between date and time is replaced with a space before formatting, and the result
		// is written back into the item, so later binds see it already converted. When there is no
		// time, the update-time view is not written.
		if (person.time != null && person.time.length() > 0) {
			person.time = person.time.replace("T", " ");
			viewHolder.mUpdateTime.setText(DateTimeHelper
					.get_reservRunTime_String(person.time));
		}

		// The decoded text drives both visibility and content, so a null, empty or "None"
		// description hides the view.
		String words = descriptionText(person);
		if (words != null && words.length() != 0)
			viewHolder.mWords.setVisibility(View.VISIBLE);
		else
			viewHolder.mWords.setVisibility(View.GONE);

		viewHolder.mWords.setText(words);

		DecimalFormat df = new DecimalFormat("0.00");
		// distance_from_me (from this device, in meters), e.g. 1234 becomes "1.23" and shows "1.23km以内".
		String strdis = df.format(person.distance_from_me / 1000.0);

		viewHolder.mDistance.setText(strdis + "km以内");

		// Tagging the head image with "head" plus the avatar path lets the callback find the row
		// still showing this person. A row recycled for someone else carries a different tag and
		// is left alone.
		viewHolder.mHeadIcon.setTag("head" + person.portrait_l);

		// A gender of 0 shows the girl icon, and any other value shows the boy icon.
		if (person.gender == 0)
			viewHolder.mSexIcon.setImageResource(R.drawable.icon_girl);
		else
			viewHolder.mSexIcon.setImageResource(R.drawable.icon_boy);

		// Resetting to the default first keeps a recycled row from showing the previous person's
		// avatar.
		viewHolder.mHeadIcon.setImageResource(R.drawable.default_headicon); // 默认

		File filePic = null;
		// 下载 头像
		if (person.portrait_l != null && person.portrait_l.length() > 0)
			filePic = new File(person.portrait_l);

		// Only an avatar file named female_m.png keeps the default icon instead of being fetched.
		if (filePic != null && filePic.getName().equals("female_m.png")) {
			viewHolder.mHeadIcon.setImageResource(R.drawable.default_headicon); // 默认
		} else {
			Bitmap mBitmap = asyncHeadImageLoader
					.loadBitmapByServer(person.portrait_l,
							new AsyncImageLoader.ImageCallback() {

								public void imageLoaded(Bitmap imageDrawable) {
									ImageView img = (ImageView) parent
											.findViewWithTag("head"
													+ person.portrait_l);
									if (img != null && imageDrawable != null) 
										img.setImageBitmap(imageDrawable);
								}
							}, person.isLoading);

			if (mBitmap != null)
				viewHolder.mHeadIcon.setImageBitmap(mBitmap);
			// The flag goes to the loader as it stands and is then cleared, so later binds of the
			// same person pass false.
			person.isLoading = false;
		}

		return convertView;
	}

	public void clearCaches() {
		asyncHeadImageLoader.clearCaches();
	}

	/**
	 * The runner's description as shown: it arrives URL-encoded as UTF-8 and is decoded for display
	 * while the item keeps its original text; "None" is treated as no description.
	 */
	public static String descriptionText(SurroundPersonJSON person) {
		String words = person.descroption;
		if (person.descroption != null) {
			try {
				// URLDecoder also turns "+" into a space, so "Hi+there%21" becomes "Hi there!". If
				// the encoding were unsupported, the raw text would be kept.
				words = URLDecoder.decode(person.descroption,
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (words != null && words.equals("None"))
			words = "";
		return words;
	}
}
