/*
 * Plays frame animations on one ImageView through a single shared instance. init supplies the
 * view, one of the load methods fills animatioMap with the resources for a boy, girl or dog
 * figure, and play starts the chosen animation. When play is given a follow-up, it adds up the
 * frame durations and, once that time has passed, handler switches the view to the follow-up. A
 * play call before init does nothing, and one before any load method only makes the view visible.
 */
package com.lenovo.gps.logic;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.gps.R;

import java.util.HashMap;
import java.util.Map;

public class CharacterAnimation {

    private  AnimationDrawable mAnimationDrawable; 
    private  ImageView mAnimationImageView; 
    public static CharacterAnimation mCharacterAnimation;
    private AnimationFactory mAfterAnimationFactory; 
    /**
     * Creates the instance on the first call and returns that same one until close clears the
     * static reference.
     */
    public static CharacterAnimation getInstance()
    {
    	if (mCharacterAnimation==null) {
			mCharacterAnimation=new CharacterAnimation();
		}
    	return mCharacterAnimation;
    }
    // 初始化
    public  void init(ImageView imageView) { 
    	mAnimationImageView=null;
        mAnimationImageView=imageView;
    } 
 
    public  enum  AnimationFactory { 
    	Welcome,
    	Preparation,
        LoopRun,
        Encourage,
        SpeedUp_Run,
        Ironically,
        //胜利
        Victory_Over,
        //失败
        Failure_Over
    } 
    //动画列表
    Map<AnimationFactory, Integer> animatioMap=new HashMap<CharacterAnimation.AnimationFactory, Integer>();
    // 开始播放
    public  void play(AnimationFactory animationFactory, AnimationFactory afterAnimationFactory) {
        if (mAnimationImageView==null) {
			return;
		} 
        // 设置成可见
        mAnimationImageView.setVisibility(View.VISIBLE);
        // 异常处理，当没有指定动画时 
        if (animatioMap.get(animationFactory) == null) {
            return;
        }
        // 设置动画背景
        mAnimationImageView.setBackgroundResource(animatioMap.get(animationFactory));
         
        // Every mapped resource must be an animation list, because the background built from it is
        // cast to AnimationDrawable.
        mAnimationDrawable = (AnimationDrawable) mAnimationImageView.getBackground(); 
        // 开始动画 
        mAnimationDrawable.start(); 
        if (afterAnimationFactory!=null) {
        	 // The follow-up is stored in a field and read only when handler runs, so a later play
        	 // with another follow-up changes what an earlier pending switch shows.
        	 mAfterAnimationFactory=afterAnimationFactory;
		// For example, four frames of 100 ms each give a 400 ms delay before the switch.
		int totalDuration = 0;
        for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) 
        { 
            totalDuration += mAnimationDrawable.getDuration(i); 
        } 
        // 当前动画播完后切换到后续动画
        handler.postDelayed(new Runnable() { 
            @Override 
            public void run() { 
                Message msg = handler.obtainMessage(); 
                msg.obj = afterAnimationFactory; 
                handler.sendEmptyMessage(0); 
            } 
        }, totalDuration);
        }
    } 
    // 停止动画
    public void stop() { 
    	// Only the animation last started is stopped. A switch already posted by play still runs
    	// later and starts its follow-up.
    	if (mAnimationDrawable!=null) {
    		mAnimationDrawable.stop(); 
		}
    }
    
    final Handler handler = new Handler() { 
        @Override
        public void handleMessage(Message msg) 
        { 
            mAnimationImageView.setBackgroundResource(animatioMap.get(mAfterAnimationFactory)); 
            mAnimationDrawable = (AnimationDrawable) mAnimationImageView 
            		.getBackground(); 
            mAnimationDrawable.start(); 
        } 
    }; 
    //关闭动画
    public  void close()
    {
    	// Only the static reference is dropped, and any running animation keeps going. The next
    	// getInstance builds a fresh instance with no view and an empty map.
    	mCharacterAnimation=null;
    }
    //加载男童动画
    public void loadBoyAnimations()
    {
    	// Clearing first means each load method replaces the whole set instead of merging it with
    	// the previous figure's.
    	animatioMap.clear();
    	animatioMap.put(AnimationFactory.Welcome, R.anim.boy_welcome);
    	animatioMap.put(AnimationFactory.Preparation, R.anim.boy_preparation);
    	animatioMap.put(AnimationFactory.LoopRun, R.anim.boy_looprun);
    	animatioMap.put(AnimationFactory.Encourage, R.anim.boy_encourage);
    	animatioMap.put(AnimationFactory.SpeedUp_Run, R.anim.boy_speeduprun);
    	animatioMap.put(AnimationFactory.Ironically, R.anim.boy_ironically);
    	animatioMap.put(AnimationFactory.Victory_Over, R.anim.boy_victoryover);
    	animatioMap.put(AnimationFactory.Failure_Over, R.anim.boy_failureover);
    	
    }
    //加载女童动画
    public void loadGirlAnimations()
    {
    	animatioMap.clear();
    	animatioMap.put(AnimationFactory.Welcome, R.anim.girl_welcome);
    	animatioMap.put(AnimationFactory.Preparation, R.anim.girl_preparation);
    	animatioMap.put(AnimationFactory.LoopRun, R.anim.girl_looprun);
    	animatioMap.put(AnimationFactory.Encourage, R.anim.girl_encourage);
    	// In this set and in the dog set, SpeedUp_Run reuses the Encourage resource.
    	animatioMap.put(AnimationFactory.SpeedUp_Run, R.anim.girl_encourage);
    	animatioMap.put(AnimationFactory.Ironically, R.anim.girl_ironically);
    	animatioMap.put(AnimationFactory.Victory_Over, R.anim.girl_victoryover);
    	animatioMap.put(AnimationFactory.Failure_Over, R.anim.girl_failureover);
    	
    } 
    //加载小狗动画
    public void loadDogAnimations()
    {
    	animatioMap.clear();
    	animatioMap.put(AnimationFactory.Welcome, R.anim.dog_welcome);
    	animatioMap.put(AnimationFactory.Preparation, R.anim.dog_preparation);
    	animatioMap.put(AnimationFactory.LoopRun, R.anim.dog_looprun);
    	animatioMap.put(AnimationFactory.Encourage, R.anim.dog_encourage);
    	animatioMap.put(AnimationFactory.SpeedUp_Run, R.anim.dog_encourage);
    	animatioMap.put(AnimationFactory.Ironically, R.anim.dog_ironically);
    	animatioMap.put(AnimationFactory.Victory_Over, R.anim.dog_victoryover);
    	animatioMap.put(AnimationFactory.Failure_Over, R.anim.dog_failureover);
    	
    } 
}
