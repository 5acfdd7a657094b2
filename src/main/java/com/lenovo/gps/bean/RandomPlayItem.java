/*
 * Bundles one animation factory with one sound factory as a single unit for random playback.
 */
package com.lenovo.gps.bean;

import com.lenovo.gps.logic.CharacterAnimation;
import com.lenovo.gps.logic.TextToSpeecher;

/**
 * 类名：RandomPlayItem.java
 * 功能：用于随机播放包装动画和语音包的单元<br>
 */
public class RandomPlayItem {

	/**表演动画集合*/
	public CharacterAnimation.AnimationFactory animationFactory;
 
	/**语音包集合*/
	public TextToSpeecher.SoundFactory soundFactory;
	
	/**
	 * Stores both arguments unchanged, so a null argument leaves that field null.
	 */
	public RandomPlayItem(CharacterAnimation.AnimationFactory animationFactory,TextToSpeecher.SoundFactory soundFactory) {
		this.animationFactory = animationFactory;
		this.soundFactory = soundFactory;
	}
}
