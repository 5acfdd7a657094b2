package com.lenovo.gps.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.gps.R;
import com.lenovo.gps.ui.splash.SplashActivity;
import com.lenovo.gps.utils.UserSession;

/**
 * Asks whether to log out. Yes clears the signed-in user and starts over at the splash screen,
 * closing every screen of the app; no keeps everything.
 */
public class LogOutDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.logout_dialog_message)
				.setPositiveButton(R.string.logout_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserSession.logout();
						Intent intent = new Intent(getActivity(), SplashActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						getActivity().finish();
					}
				})
				.setNegativeButton(R.string.logout_dialog_cancel, null)
				.create();
	}
}
