/*
 * Lets the user set a target workout duration on a single minute wheel and stores it as the
 * target-time mode. The wheel opens on the duration saved in UserData, and change and scroll
 * listeners keep the minutes caption in step with it. The OK button returns result code 2 with the
 * mode label, then saves the duration in milliseconds and the label to UserData.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.widget.NumericWheelAdapter;
import com.lenovo.gps.widget.OnWheelChangedListener;
import com.lenovo.gps.widget.OnWheelScrollListener;
import com.lenovo.gps.widget.WheelView;

public class ChooseSportsTimeActivity extends Activity {

    private Button mImgBack;
    private Button mBtnOk;

    private int mResultCode = 102;
    private TextView mTimeTextView;

    private WheelView mins;
    private RelativeLayout mChooseTimeLayout;

    /**
     * timeScrolled blocks caption updates from the change listener while a scroll is in progress;
     * onScrollingFinished refreshes the caption once the wheel stops.
     */
    private boolean timeChanged = false;
    private boolean timeScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosesportstime);

        mChooseTimeLayout = (RelativeLayout) findViewById(R.id.choosesportstime_rlt_time);

        mImgBack = (Button) findViewById(R.id.choosesportstime_btn_returnback);
        mTimeTextView = (TextView) findViewById(R.id.txtTime_sportstimesetting);
        mBtnOk = (Button) findViewById(R.id.choosesportstime_btn_submit);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                UserData.GetInstance(getApplicationContext()).setSportsMode(SportsMode.Target_Time);

                long mSportsTimeLong = 0;
                int minute = mins.getCurrentItemValue();
               

                
                // Converts minutes to milliseconds, so 30 becomes 1,800,000. The product is
                // computed in int and then widened to long.
                mSportsTimeLong = minute * 60 * 1000;
                Bundle b = new Bundle();

                String mTextSportsMode = "目标运动";
                b.putString("sportsmodetext_string_key", mTextSportsMode);

                setResult(2, getIntent().putExtras(b));
                // finish() does not end this method, so the UserData writes below still happen.
                finish();

                UserData.GetInstance(getApplicationContext()).setSportsTime(mSportsTimeLong);
                UserData.GetInstance(getApplicationContext()).setSportsModeText(mTextSportsMode);
                finish();

            }
        });

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mins = (WheelView) findViewById(R.id.minuteWheel_choosesportstime);
        // As the comment below says, items step by 5 minutes starting at 5. getCurrentItemValue
        // gives the minutes, while setCurrentItem takes a zero-based index.
        mins.setAdapter(new NumericWheelAdapter(5, 36, 5, "%02d"));
        mins.setLabel("分钟");
        mins.setCyclic(true);
        Display  display = getWindowManager().getDefaultDisplay(); 
        int W = display.getWidth();
        int H = display.getHeight(); 
       // Larger screens get text size 40 with no padding; screens at most 320 wide or 480 high get
       // size 15 with padding 10.
       if(W > 320 && H > 480)
       {
           mins.TEXT_SIZE = 40;
           mins.PADDING =0;
       }
       else
       {
           mins.TEXT_SIZE = 15;
           mins.PADDING =10;
       }
        addChangingListener(mins, "分钟");
        // 当更改滚轮触发的监听器
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!timeScrolled) {
                    timeChanged = true;
                    // Zero-pads to two digits, so 5 shows as 05分钟.
                    String strminute = String.format("%02d", mins.getCurrentItemValue());
                    mTimeTextView.setText(strminute + "分钟");
                    timeChanged = false;
                }
            }
        };
        mins.addChangingListener(listener);
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                String strminute = String.format("%02d", mins.getCurrentItemValue());
                mTimeTextView.setText(strminute + "分钟");

                timeChanged = false;
            }
        };
        mins.addScrollingListener(scrolledListener);
        
        // 每一项为5分钟，从5分钟开始
        if(UserData.GetInstance(getApplicationContext()).getSportsTime() == 0)
        {
        	// A stored time of zero counts as unset and selects the first item.
        	mins.setCurrentItem(0);
        }
        else
        {
        	// 300000 ms is one 5-minute step, and subtracting 1 gives a zero-based index:
        	// 1,800,000 ms gives 6 - 1 = index 5, the 30-minute item.
        	mins.setCurrentItem((int)(UserData.GetInstance(getApplicationContext()).getSportsTime() / 300000) - 1);
        }

        String strminute = String.format("%02d", mins.getCurrentItemValue());
        mTimeTextView.setText(strminute + "分钟");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
    }

}
