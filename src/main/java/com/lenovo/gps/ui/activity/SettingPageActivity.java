/*
 * Shows the settings screen: the back arrow closes it, the about row opens AboutLeRunActivity, and
 * the logout row starts the logout flow. Logout is gated by the static MainActivity.isCanLogout
 * flag, which this class only reads. While the flag is false, a toast explains the refusal and
 * nothing else happens. Otherwise a LogOutDialogFragment is shown and a "Setting"/"Logout"
 * analytics event is recorded.
 */
package com.lenovo.gps.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.ui.fragment.LogOutDialogFragment;

/**
 * 设置页面
 * <p>
 * 设置页面
 *
 */
public class SettingPageActivity extends Activity {

    private RelativeLayout logoutLayout;
    private ImageView imageBack;
    private RelativeLayout aboutLayout;

    /**
     * Looks up views in the inflated layout, so it must run after setContentView, as onCreate
     * does.
     */
    public void initView() {
        imageBack = (ImageView) findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logoutLayout = (RelativeLayout) findViewById(R.id.logout_current_account);
        logoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("wxm", "=======onClick=============MainActivity.isCanLogout========" + MainActivity.isCanLogout);
                // Checked on each tap, so a change to the flag takes effect without reopening this
                // screen.
                if (MainActivity.isCanLogout == false) {
                    Toast.makeText(SettingPageActivity.this, "" + getResources().getString(R.string.logout_noti), Toast.LENGTH_SHORT).show();
                    return;
                }
                LogOutDialogFragment exitFragment = new LogOutDialogFragment();
                exitFragment.show(getFragmentManager(), "LogOutFragment");
                // Recorded when the dialog is shown, not when the user confirms, so the event
                // counts logout attempts.
                TrackerManager.getInstance(SettingPageActivity.this).trackEvent("Setting", "Logout");
            }
        });
        aboutLayout = (RelativeLayout) findViewById(R.id.setting_about_lerun_relative);
        aboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingPageActivity.this, AboutLeRunActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_page);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
