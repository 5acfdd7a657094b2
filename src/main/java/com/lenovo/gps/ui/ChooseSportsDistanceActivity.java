/*
 * Lets the user set a target distance in kilometres with two wheels, one for the whole-number part
 * and one for a single tenths digit, and stores it as the target-distance mode. The wheels start
 * from the distance saved in UserData. A shared change listener and a scroll listener keep the
 * caption in step with the wheels. The OK button formats the chosen value, returns result code 2
 * with the mode label, and writes the distance and the label into UserData.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.widget.NumericWheelAdapter;
import com.lenovo.gps.widget.OnWheelChangedListener;
import com.lenovo.gps.widget.OnWheelScrollListener;
import com.lenovo.gps.widget.WheelView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ChooseSportsDistanceActivity extends Activity {

    private Button mImgBack;
    private Button mBtnOK;
    private int mResultCode = 102;

    private WheelView mIntegerWheelView;
    private WheelView mDecimalWheelView;
    private TextView mDistanceTextView;

    /**
     * timeScrolled is true between scroll start and scroll finish. The change listener skips
     * updates during that span and leaves the caption to the scroll-finished handler.
     */
    private boolean timeChanged = false;
    private boolean timeScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosesportsdistance);

        mImgBack = (Button) findViewById(R.id.choosesportsdistance_btn_returnback);
        mDistanceTextView = (TextView) findViewById(R.id.distance_txt_choosesportsdistance);
        mBtnOK = (Button) findViewById(R.id.choosesportsdistance_btn_submit);

        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UserData.GetInstance(getApplicationContext()).setSportsMode(SportsMode.Target_Distance);

                // The wheel item indices are joined as digits, so items 3 and 5 give "3.5", which
                // the format below turns into "3.50". US symbols keep the separator a dot so
                // Float.valueOf can parse it back.
                String tmpString = mIntegerWheelView.getCurrentItem() + "." + mDecimalWheelView.getCurrentItem();
                Bundle b = new Bundle();

                DecimalFormat decimalFormat=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                tmpString = decimalFormat.format(Float.valueOf(tmpString));

                String mTextSportsMode = "目标运动";
                b.putString("sportsmodetext_string_key", mTextSportsMode);

                // finish() only marks the screen to close, so the UserData writes below still run
                // in this click.
                setResult(2, getIntent().putExtras(b));
                finish();

                UserData.GetInstance(getApplicationContext()).setSportsDistance(Float.valueOf(tmpString));
                UserData.GetInstance(getApplicationContext()).setSportsModeText(mTextSportsMode);
            }
        });

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mIntegerWheelView = (WheelView) findViewById(R.id.choosesportsdistance_wheel_integer);
        // Both wheels wrap around; the item index is used directly as the digit, and the decimal
        // wheel holds a single tenths digit.
        mIntegerWheelView.setAdapter(new NumericWheelAdapter(0, 100, 1, "%02d"));
        mIntegerWheelView.setLabel("");
        mIntegerWheelView.setCyclic(true);
        mDecimalWheelView = (WheelView) findViewById(R.id.choosesportsdistance_wheel_decimal);
        mDecimalWheelView.setAdapter(new NumericWheelAdapter(0, 9, 1, "%02d"));
        mDecimalWheelView.setLabel("");
        mDecimalWheelView.setCyclic(true);
        
        // Screens at most 320 wide or 480 high get smaller wheel text and padding; larger screens
        // keep the widget defaults.
        Display display = getWindowManager().getDefaultDisplay(); 
        int W = display.getWidth();
        int H = display.getHeight(); 

       // 小屏幕使用较小的字体和边距
       if(W > 320 &&H>480)
       {
       }
       else
       {
           mIntegerWheelView.TEXT_SIZE = 15;
           mIntegerWheelView.PADDING =10;

           mDecimalWheelView.TEXT_SIZE = 15;
           mDecimalWheelView.PADDING =10;
       }
        addChangingListener(mDecimalWheelView, "分钟");
        addChangingListener(mIntegerWheelView, "小时");
        
        
        // 当更改滚轮触发的监听器
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!timeScrolled) {
                    timeChanged = true;
                    String strhour = String.valueOf(mIntegerWheelView.getCurrentItem());
                    String strminute = String.valueOf(mDecimalWheelView.getCurrentItem());

                    // The caption adds a trailing zero after the tenths digit, so wheels on 3 and
                    // 5 show 3.50公里.
                    mDistanceTextView.setText(strhour +"." + strminute + "0公里" );
                    timeChanged = false;
                }
            }
        };
        mIntegerWheelView.addChangingListener(listener);
        mDecimalWheelView.addChangingListener(listener);

        // 当停止触发后的监听器
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;


                String strhour = String.valueOf(mIntegerWheelView.getCurrentItem());
                String strminute = String.valueOf(mDecimalWheelView.getCurrentItem());
                
                //让用户不选择0.0的值
                 if (mIntegerWheelView.getCurrentItem() == 0
                         && mDecimalWheelView.getCurrentItem() == 0) {
                	 // If both wheels come to rest on zero, the decimal wheel is moved to 1, so a
                	 // resting 0.0 becomes 0.1.
                	 mDecimalWheelView.setCurrentItem(1, true);
                 }
                 
                mDistanceTextView.setText(strhour +"." + strminute + "0公里");

                timeChanged = false;
            }
        };
        mIntegerWheelView.addScrollingListener(scrolledListener);
        mDecimalWheelView.addScrollingListener(scrolledListener);
        float distance = UserData.GetInstance(getApplicationContext()).getSportsDistance();
        // A stored distance of zero is treated as unset: the wheels default to 0.1 and the caption
        // is written directly here.
        if(distance == 0.0)
        {
        	
        	mIntegerWheelView.setCurrentItem(0);
        	mDecimalWheelView.setCurrentItem(1);
        	
        	  String strhour = String.valueOf(mIntegerWheelView.getCurrentItem());
              String strminute = String.valueOf(mDecimalWheelView.getCurrentItem());
        	 mDistanceTextView.setText(strhour +"." + strminute + "0公里");
        }
        else
        {
            // The integer wheel takes the truncated value and the decimal wheel takes
            // returnDecimalPart, so 2.5 puts the wheels on 2 and 5.
            mIntegerWheelView.setCurrentItem((int)(distance));
            mDecimalWheelView.setCurrentItem(returnDecimalPart(distance));	
        }
	}

	/**
	 * Takes the digits after the dot in Float.toString and parses them as an int, so 2.5f gives 5
	 * and 7.0f gives 0.
	 */
	static int returnDecimalPart(float f) {
		Float f_obj = new Float(f);
		String strFloat = f_obj.toString();
		int bpos = strFloat.indexOf(".");
		String substr1 = strFloat.substring(bpos + 1);
		return  Integer.parseInt(substr1);
	}

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void addChangingListener(final WheelView wheel, final String label)
    {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {

            }
        });
    }

}
