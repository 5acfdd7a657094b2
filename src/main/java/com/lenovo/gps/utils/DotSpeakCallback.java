/*
 * Runs after the integer part of a decimal is spoken. If the fraction is not "0", it plays the dot
 * clip and continues through a PlayStep; otherwise it runs the callback directly, if there is one.
 */
package com.lenovo.gps.utils;

class DotSpeakCallback implements Step{
	
	String fraction;
	Step callback;
	
	final VoicePlayer owner;
	
	public DotSpeakCallback(VoicePlayer owner, String fraction,Step callback) {
		super();
		this.owner = owner;
		this.fraction=fraction;
		this.callback=callback;
	}

	@Override
	public void run() {
		// A whole number such as 5.0 yields the fraction "0", so no dot is spoken.
		if(!"0".equals(fraction)){
			 VoicePlayer.getInstance().playVoice("dot",new PlayStep(owner,this));
		}else{
			if(callback !=null){
				callback.run();
			}
		}
	}
	
}
