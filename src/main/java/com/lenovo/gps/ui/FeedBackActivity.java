/*
 * Sends the user's feedback text to the server, then thanks the user and closes the screen,
 * whatever the answer.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.FeedBackHttp;
import com.lenovo.gps.logic.NetUtil;

/**
 * The user writes a remark and sends it through FeedBackHttp (which answers nothing); the screen
 * thanks and closes once the task is done.
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		mContent = (EditText) findViewById(R.id.feedback_text_content);
		findViewById(R.id.feedback_btn_submit).setOnClickListener(this);
		findViewById(R.id.feedback_btn_returnback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked id falls through to the submit path.
		if (v.getId() == R.id.feedback_btn_returnback) {
			finish();
		} else if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.cantempty), Toast.LENGTH_SHORT).show();
		} else {
			IHttpTask task = new FeedBackHttp();
			UrlParameterCollection parameters = new UrlParameterCollection();
			parameters.Add(new UrlParameter("content", mContent.getText().toString()));
			task.AddParameters(parameters);
			// Respose runs for any answer, failed or not, so every finished task ends in the
			// thanks and finish; the text stays on screen until then.
			NetUtil.DoHttpTask(this, task, new IHttpHandler() {
				@Override
				public void Respose(Object object) {
					Toast.makeText(FeedBackActivity.this, "谢谢您的反馈!", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}
	}
}
