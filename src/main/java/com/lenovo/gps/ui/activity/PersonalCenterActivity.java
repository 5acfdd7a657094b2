/*
 * Shows the personal center screen: the current user's profile plus three record runs (farthest
 * distance, longest time, fastest pace), where tapping a record row opens that track in
 * TrackDetailActivity. onCreate looks up the views in initView and then fills the record rows in
 * initData. initData also keeps the three Track objects in fields that onClick later reads to
 * choose the trackId. The profile fields are filled in onResume, so they show the session user's
 * current values whenever the screen returns to the foreground, for example after editing in
 * SetBaseUserInfoActivity.
 */
package com.lenovo.gps.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.activity.TrackDetailActivity;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.utils.BitmapUtils;
import com.lenovo.gps.utils.TimeFormatUtils;
import com.lenovo.gps.utils.TrackRecordManager;
import com.lenovo.gps.utils.UserSession;

import java.text.DecimalFormat;

/**
 * 个人中心
 * <p>
 * 个人中心页面
 *
 */
public class PersonalCenterActivity extends Activity implements View.OnClickListener {
    private ImageView userHeadImage;//用户头像
    private TextView nameText;//用户名字
    private TextView heightText;//用户身高
    private TextView weightText;//用户体重
    private TextView ageText;//用户年龄
    private TextView titleText;
    private ImageView imageBack;
    private RelativeLayout longRelative, farRelative, fastRelative;
    private TextView farestRunDistance;  //跑的最远的距离
    private TextView farestRunTime;     //最远距离的日期
    private TextView longestRunTime;     //跑的最长的时间
    private TextView longestRunDate;     //跑的最长时间的日期
    private TextView fastestRunSpeed;   //跑的最快速度
    private TextView fastestRunDate;   //跑的最快速度的日期
    /**
     * Set only by initData; each stays null when its query finds no track, which leaves that row's
     * text unset and makes onClick ignore taps on the row.
     */
    Track farest = null;
    Track longest = null;
    Track fastest = null;
    private RelativeLayout personalRelative;

    public void initData() {
        TrackRecordManager record = new TrackRecordManager(this);
        farest = record.queryLongestDistanceTrack();
        longest = record.queryLongestTimeTrack();
        fastest = record.queryFastestTrack();
        if (farest != null) {
            // The distance is divided by 1000 before formatting; the pattern keeps two decimals
            // and appends a literal " km", so a distance of 12340 becomes 12.34 and shows as
            // "12.34 km".
            DecimalFormat decimalFormat = new DecimalFormat("#0.00 km");
            String tem = decimalFormat.format(farest.getDistance().floatValue() / 1000);
            farestRunDistance.setText(tem);
            farestRunTime.setText(TimeFormatUtils.formatDate(farest.getStartTime()) + "");
        }
        if (longest != null) {
            // The same formatter renders the total time here with the flag false, and the pace
            // below with the flag true.
            longestRunTime.setText(TimeFormatUtils.formatDuration(longest.getTotalTime(), false) + "");
            longestRunDate.setText(TimeFormatUtils.formatDate(longest.getStartTime()) + "");
        }
        if (fastest != null) {
            fastestRunSpeed.setText(TimeFormatUtils.formatDuration(fastest.getSpeedPace(), true) + "");
            fastestRunDate.setText(TimeFormatUtils.formatDate(fastest.getStartTime()) + "");
        }
    }

    /**
     * Must run before initData and onResume, since both write to the views looked up here; in any
     * other order those fields would still be null and setText would throw.
     */
    public void initView() {
        userHeadImage = (ImageView) this
                .findViewById(R.id.personal_user_head_image_id);

        nameText = (TextView) this.findViewById(R.id.personal_user_name_text_id);
        heightText = (TextView) this.findViewById(R.id.personal_user_height_text_id);
        weightText = (TextView) this.findViewById(R.id.personal_user_weight_text_id);
        ageText = (TextView) this.findViewById(R.id.personal_user_age_text_id);
        farRelative = (RelativeLayout) this.findViewById(R.id.far_relative);
        longRelative = (RelativeLayout) this.findViewById(R.id.long_relative);
        fastRelative = (RelativeLayout) this.findViewById(R.id.fast_relative);
        // The three rows share this activity's onClick, which tells them apart by view id.
        farRelative.setOnClickListener(this);
        longRelative.setOnClickListener(this);
        fastRelative.setOnClickListener(this);
        farestRunDistance = (TextView) this.findViewById(R.id.farest_run_distance);
        farestRunTime = (TextView) this.findViewById(R.id.farest_run_date);
        longestRunTime = (TextView) this.findViewById(R.id.longest_run_time);
        longestRunDate = (TextView) this.findViewById(R.id.longest_run_date);
        fastestRunSpeed = (TextView) this.findViewById(R.id.fastest_run_speed);
        fastestRunDate = (TextView) this.findViewById(R.id.fastest_run_date);
        imageBack = (ImageView) this.findViewById(R.id.image_back);
        titleText = (TextView) this.findViewById(R.id.action_bar_title);
        titleText.setText(getString(R.string.title_personal_center));
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every record row opens the same detail screen with position fixed at 2; only the trackId
        // extra differs by row.
        Intent intent = new Intent(this, TrackDetailActivity.class);
        intent.putExtra("position", 2);
        switch (v.getId()) {
            case R.id.far_relative:
                // Returning before startActivity makes a tap on a row with no record do nothing.
                if (farest == null) {
                    return;
                }
                intent.putExtra("trackId", farest.getTrackId().longValue());
                break;
            case R.id.long_relative:
                if (longest == null) {
                    return;
                }
                intent.putExtra("trackId", longest.getTrackId().longValue());
                break;
            case R.id.fast_relative:
                if (fastest == null) {
                    return;
                }
                intent.putExtra("trackId", fastest.getTrackId().longValue());
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which Android requires for
        // window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personal_center);
        initView();
        initData();
        personalRelative = (RelativeLayout) findViewById(R.id.personal_center_info_relative_id);
        personalRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(PersonalCenterActivity.this,
                        SetBaseUserInfoActivity.class);
                Bundle mBundle = new Bundle();
                // The flag is passed as the string "false", not as a boolean, so the receiving
                // screen has to read it as a string.
                mBundle.putString("isFirstTime", "false");
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so edits made in another screen show
        // up on return.
        UserInfo user = UserSession.getCurrentUser();
        if (user != null) {
            ageText.setText("" + user.getAge());
            heightText.setText("" + user.getHeight());
            weightText.setText("" + user.getWeight());
            // A null nickname is shown as empty text instead of being passed to setText.
            nameText.setText(user.getNickName() != null ? user.getNickName() : "");
            BitmapUtils.loadImage(userHeadImage, user.getAvatarLargeUrl(), this, 35);
        }
    }

}
