/*
 * Binds a list of MessageTable rows to a chat layout where each row shows either a left bubble,
 * for messages whose my_self flag is false, or a right bubble for the user's own messages. getView
 * inflates or reuses the row, toggles the two sides and the timestamp, and then fills the avatar.
 * It first sets the default head icon and keeps it for a few placeholder URLs; otherwise it asks
 * AsyncImageLoader for the bitmap, showing a returned cached bitmap at once and a later one
 * through the callback. setMessageTable must be called before the list queries the adapter, since
 * getCount reads the list directly.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.MessageTable;
import com.lenovo.gps.logic.AsyncImageLoader;
import com.lenovo.gps.logic.UserData;

import java.io.File;
import java.util.List;

public class ConverSationAdpater extends BaseAdapter {
	/**
	 * Shared across getView calls and reassigned on every call to the holder of the row being
	 * bound, so it only refers to the right views during one call.
	 */
	private ViewHolder viewHolder;
	private Context mContext;

	private final LayoutInflater mLayoutInflater;

	private List<MessageTable> messageTables;
    private AsyncImageLoader asyncImageLoader;
	
    private String mCustomerAvatarURL;
    
	public void setMessageTable(List<MessageTable> mTables)
	{
		this.messageTables = mTables;
	}
	
	public ConverSationAdpater(Context c,String customerURL) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
		mCustomerAvatarURL = customerURL;
		asyncImageLoader = new AsyncImageLoader ();
	}

	public int getCount() {
		return messageTables.size();
	}

	public Object getItem(int position) {
		return messageTables.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		MessageTable messageTable = (MessageTable)getItem(position);
		
		boolean isLeft = messageTable.my_self?false:true;
		
		if (convertView == null) {
			
			convertView = mLayoutInflater.inflate(
					R.layout.conversationlistitem, null);
			viewHolder = new ViewHolder();

			viewHolder.mTimeTextView = (TextView) convertView
					.findViewById(R.id.conversationlistitem_txt_time);
			
			viewHolder.mLeftLayout = (LinearLayout)convertView.findViewById(R.id.conversationlistitem_lyt_left);
			viewHolder.mLeftContentView = (TextView)convertView.findViewById(R.id.conversationlistitem_txt_leftcontent);
			viewHolder.mLeftAvatarView = (ImageView)convertView.findViewById(R.id.conversationlistitem_img_leftavatar);
			
			viewHolder.mRightLayout = (LinearLayout)convertView.findViewById(R.id.conversationlistitem_lyt_right);
			viewHolder.mRightContentView = (TextView)convertView.findViewById(R.id.conversationlistitem_txt_rightcontent);
			viewHolder.mRightAvatarView = (ImageView)convertView.findViewById(R.id.conversationlistitem_img_rightavatar);
			
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(isLeft){//show left
			
			viewHolder.mRightLayout.setVisibility(View.GONE);
			viewHolder.mLeftLayout.setVisibility(View.VISIBLE);
			
			
			// The view id is replaced with the message id parsed as an int, so a messageid that is
			// not a decimal integer throws NumberFormatException here.
			viewHolder.mLeftContentView.setId(Integer.parseInt(messageTable.messageid));
			viewHolder.mLeftContentView.setText(messageTable.content);
			viewHolder.mLeftAvatarView.setImageResource(R.drawable.default_headicon);
			
		}else {
			
			viewHolder.mRightLayout.setVisibility(View.VISIBLE);
			viewHolder.mLeftLayout.setVisibility(View.GONE);

			viewHolder.mRightContentView.setId(Integer.parseInt(messageTable.messageid));
			viewHolder.mRightContentView.setText(messageTable.content);
			
			viewHolder.mRightAvatarView.setImageResource(R.drawable.default_headicon);
			
		}
		
		
		if(messageTable.show_date)
		{
			viewHolder.mTimeTextView.setVisibility(View.VISIBLE);
			viewHolder.mTimeTextView.setText(messageTable.createtime);
		}else {
			viewHolder.mTimeTextView.setVisibility(View.GONE);
		}
		
		// The other party's avatar URL comes from the message; the user's own comes from the
		// stored user profile.
		String iconURL = null;
		if(isLeft)
			iconURL = messageTable.portrait;
		else
			iconURL = UserData.GetInstance(mContext).GetUserBaseInfo().get_icon_large;
		
		if (iconURL != null) {
			File iconFile = new File(iconURL );
			
			// getName takes the part after the last separator, so a path ending in /female_m.png
			// matches; these names and the value "1" keep the default icon.
			if(iconFile.getName().equals("female_m.png") || iconFile.getName().equals("female_t.png") || iconURL.trim().equals("1")){
				if(isLeft)
					viewHolder.mLeftAvatarView.setImageResource(R.drawable.default_headicon);
				else
					viewHolder.mRightAvatarView.setImageResource(R.drawable.default_headicon);
				
				
			}else{
				
				Bitmap cachedImage = null;
				// Copied into final locals so the anonymous callback can read them.
				final boolean leftSide =  isLeft;
				// viewHolder is a field that later getView calls overwrite, so the views are
				// captured now to keep the callback pointed at this row's ImageViews.
				final ImageView leftAvatarView = viewHolder.mLeftAvatarView;
				final ImageView rightAvatarView = viewHolder.mRightAvatarView;
				// If the image is cached, set it as the contact's avatar
				cachedImage = asyncImageLoader.loadBitmapByServer(
						iconURL,
						new AsyncImageLoader.ImageCallback() {
	
							public void imageLoaded(Bitmap imageDrawable) {
								
								if(imageDrawable!=null){
								
									if(leftSide){
										leftAvatarView.setImageBitmap(imageDrawable);
									}else{
										rightAvatarView.setImageBitmap(imageDrawable);
									}
	
								}
	
							}
						});
				
				// The default icon set earlier stays in place until either this bitmap or the
				// callback replaces it.
				if (cachedImage != null) {
					if(isLeft)
						viewHolder.mLeftAvatarView.setImageBitmap(cachedImage);
					else	
						viewHolder.mRightAvatarView.setImageBitmap(cachedImage);
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Builds an 80 by 80 ImageView with the default head icon, 2-pixel padding and a frame
	 * background.
	 */
	private ImageView getAvatarView() {
		ImageView view = new ImageView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(80, 80);
		view.setLayoutParams(layoutParams);
		view.setImageResource(R.drawable.default_headicon);
		view.setPadding(2, 2, 2, 2);
		view.setBackgroundResource(R.drawable.icon_message_frame);
		return view;
	}

	/**
	 * Builds a centred, wrap-content TextView with white text on the time background and 10-pixel
	 * side padding.
	 */
	private TextView getTimeView() {
		TextView view = new TextView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		view.setLayoutParams(layoutParams);
		view.setPadding(10, 0, 10, 0);

		view.setTextColor(Color.parseColor("#ffffff"));
		view.setBackgroundResource(R.drawable.icon_message_timebg);

		view.setGravity(Gravity.CENTER);

		return view;
	}

	/**
	 * Caches the row's views after the first findViewById calls so that reused rows skip the
	 * lookups; it is stored as the row's tag.
	 */
	private class ViewHolder {

		public TextView mTimeTextView;
		
		public LinearLayout mLeftLayout;
		public ImageView mLeftAvatarView;
		public TextView mLeftContentView;
		
		public LinearLayout mRightLayout;
		public ImageView mRightAvatarView;
		public TextView mRightContentView;
	}
}
