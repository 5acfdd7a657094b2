/*
 * Shows the growing-tree rules layout and closes itself when its return button is tapped.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lenovo.gps.R;

public class GrowingTreeRuleActivity extends Activity {
	private Button mReturnBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growingtreerule);

		mReturnBackButton = (Button) findViewById(R.id.growingtreerule_btn_returnback);
		mReturnBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing pops this screen, so the user goes back to whichever activity started
				// it.
				GrowingTreeRuleActivity.this.finish();
			}
		});
	}
}
