/*
 * Binds conversation sessions to rows that show the other party's name, the last message, an
 * unread-over-total count and an avatar. Name and count get a bold style when there are unread
 * messages and the normal style otherwise, so a recycled row never keeps the previous row's
 * weight. Each avatar starts as the default icon. It is replaced either by a bitmap the loader
 * returns at once or later through a callback that finds the row by its position tag.
 * setMessageItemList must be called before the adapter is queried, because getCount reads the list
 * directly.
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
import com.lenovo.gps.bean.SessionTable;
import com.lenovo.gps.logic.AsyncImageLoader;

import java.io.File;
import java.util.List;

public class PrivateMsgConverSationAdapter extends BaseAdapter {

	private class ViewHolder {
		public TextView txtName;
		public TextView txtContent;
		public TextView txtCount;
		public ImageView imgHead;
	}

	private ViewHolder mViewHolder;
	private final LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<SessionTable> mMsgItems;
	private AsyncImageLoader asyncImageLoader;
	
	public PrivateMsgConverSationAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		asyncImageLoader = new AsyncImageLoader();
	}

	public void setMessageItemList(List<SessionTable> msgList) {
		mMsgItems = msgList;
	}

	@Override
	public int getCount() {
		return mMsgItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SessionTable msgItem = (SessionTable) getItem(position);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.message_content,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.imgHead = (ImageView) convertView
					.findViewById(R.id.message_content_head);
			mViewHolder.txtName = (TextView) convertView
					.findViewById(R.id.message_content_name);
			mViewHolder.txtContent = (TextView) convertView
					.findViewById(R.id.message_content_content);
			mViewHolder.txtCount = (TextView) convertView
					.findViewById(R.id.message_content_count);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		int totalCount=msgItem.msg_count;
		
		mViewHolder.txtName.setText(msgItem.customername);
		
		// Shows unread over total, so 2 unread out of 5 gives "(2/5)".
		mViewHolder.txtCount.setText("(" + msgItem.unread_count + "/" 
				+totalCount +")");
		
		if (msgItem.unread_count > 0) {
			mViewHolder.txtName.setTextAppearance(mContext, R.style.textBold);
			mViewHolder.txtCount.setTextAppearance(mContext, R.style.textBold);
		} else {
			mViewHolder.txtName.setTextAppearance(mContext, R.style.textNormal);
			mViewHolder.txtCount.setTextAppearance(mContext, R.style.textNormal);
		}
		if (msgItem.unread_count > 0) {
			mViewHolder.txtContent.setText(msgItem.lastmsgcontent);
		} else {
			mViewHolder.txtContent.setText(msgItem.lastmsgcontent);
		}

		// Resetting to the default first keeps a recycled row from showing the previous session's
		// avatar while the new one loads.
		mViewHolder.imgHead.setImageResource(R.drawable.default_headicon);
		// The callback looks up the image view by this position tag within the parent. Once the
		// row has been recycled for another position the tag no longer matches, so a late bitmap
		// is not drawn on the wrong row.
		mViewHolder.imgHead.setTag(position);
		// 头像判断
		if (msgItem.customeravatar != null) {
						
			File filePic = new File(msgItem.customeravatar);
			// The two named picture files and the value "1" are shown with the default icon
			// instead of being fetched.
			if (filePic.getName().equals("female_m.png")
					|| filePic.getName().equals("female_t.png")
					|| msgItem.customeravatar.equals("1"))
				mViewHolder.imgHead.setImageResource(R.drawable.default_headicon);
			else {
				Bitmap mBitmap = asyncImageLoader.loadBitmapByServer(
						msgItem.customeravatar,new AsyncImageLoader.ImageCallback() {
                        public void imageLoaded(Bitmap imageDrawable) {
                                ImageView img = (ImageView)parent.findViewWithTag(position);
                                if(img != null  && imageDrawable != null){
                                	img.setImageBitmap(imageDrawable);
       				        	}
                        }}, msgItem.isLoading);
				
				if (mBitmap != null) {
					mViewHolder.imgHead.setImageBitmap(mBitmap);
				}
				// The flag goes to the loader as it stands and is then cleared, so every later
				// bind of the same session passes false.
				msgItem.isLoading = false;
			}
		}

		return convertView;
	}
}
