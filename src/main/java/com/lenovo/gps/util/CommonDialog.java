package com.lenovo.gps.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lenovo.gps.R;

/**
 * The screens' progress dialog (one at a time) and their yes/no question.
 */
public class CommonDialog {
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private boolean mCancelable = true;

	public enum DialogResult {
		Yes, No
	}

	public interface DialogButtonInterface {
		void onDialogButtonClick(DialogResult dialogResult);
	}

	public CommonDialog(Context context) {
		mContext = context;
	}

	/** whether the back key closes the progress dialog */
	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		if (mProgressDialog != null) {
			mProgressDialog.setCancelable(cancelable);
		}
	}

	/** shows the message; a dialog already open shows it instead of opening another */
	public void openProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setCancelable(mCancelable);
		mProgressDialog.setMessage(message);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void setProgressDialogMessage(String message) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(message);
		}
	}

	public boolean isShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	public void closeProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Asks the question with Yes/No buttons and hands the answer to the listener; a null title
	 * shows the default one.
	 */
	public void openYesNoAlertDialog(String message, String title, final DialogButtonInterface listener) {
		new AlertDialog.Builder(mContext)
				.setTitle(title == null ? mContext.getString(R.string.dialog_default_title) : title)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDialogButtonClick(DialogResult.Yes);
						}
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDialogButtonClick(DialogResult.No);
						}
					}
				}).show();
	}
}
