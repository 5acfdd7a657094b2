package com.lenovo.gps.ui.splash;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.gps.R;
import com.lenovo.gps.ui.activity.LoginActivity;

/**
 * The sign-in part of the splash screen on the app's first start: one button that signs in with
 * WeChat. WeChat answers through wxapi.WXEntryActivity, which closes the splash screen
 * (fragemntContext) once the user is signed in.
 */
public class LoginFragment extends Fragment {

	public static Context fragemntContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		fragemntContext = getActivity();
		view.findViewById(R.id.login_wechat_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.sendWeChatAuth(getActivity());
			}
		});
		return view;
	}
}
