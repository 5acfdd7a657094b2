package com.lenovo.gps.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.lenovo.gps.R;

/**
 * A spinner with a "loading" line, shown while a request runs.
 */
public class LoadingDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.loading_dialog_text));
		dialog.setIndeterminate(true);
		return dialog;
	}
}
