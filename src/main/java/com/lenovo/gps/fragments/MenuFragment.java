/*
 * Builds the side menu. It shows the session user's nickname and avatar when a user is signed in,
 * and wires the home, history, settings and user-info views to the listener classes in this
 * package.
 */
package com.lenovo.gps.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.utils.BitmapUtils;
import com.lenovo.gps.utils.UserSession;

public class MenuFragment extends Fragment{
	
	/**
	 * Package-private so those listener classes can read it on each tap. While it is null, taps do
	 * nothing.
	 */
	MenuItemOnClik mListener;
	private ImageView userImage;
	private TextView userNameText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_menu, null);
		userImage = (ImageView) rootView.findViewById(R.id.user_icon);
		userNameText = (TextView) rootView.findViewById(R.id.user_name);
		
		//显示用户信息
		UserInfo userInfo = UserSession.getCurrentUser();
		if(userInfo != null){
			// A null nickname is shown as empty text.
			userNameText.setText(userInfo.getNickName() != null ? userInfo.getNickName() : "");
			BitmapUtils.loadImage(userImage, userInfo.getAvatarLargeUrl(), getActivity(), 35);
		}
		
		setUpMenu(rootView);
		return rootView;
	}
	
	private void setUpMenu(View rootView){

		// Each listener holds this fragment rather than the callback, so setOnClikListener takes
		// effect whether it is called before or after the view is created.
		rootView.findViewById(R.id.menu_home_item).setOnClickListener(new HomeClickListener(this));

		rootView.findViewById(R.id.menu_history_item).setOnClickListener(new HistoryClickListener(this));
		
		rootView.findViewById(R.id.menu_history_setting).setOnClickListener(new SettingClickListener(this));
		
		rootView.findViewById(R.id.user_info).setOnClickListener(new PersonalCenterClickListener(this));
		
	}
	
	
	public void setOnClikListener(MenuItemOnClik listener){
		mListener = listener;
	}
	
	public interface MenuItemOnClik{
		void onHomeItemOnClik();
		void onHistoryItemOnClik();
		void onProfileItemOnClik();
		void onSettingItemOnClick();
		void onPersonalCenterItemOnclick();
	}
	
}
