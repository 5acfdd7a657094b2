/*
 * A Step run after the hours are spoken: it speaks the second time token of its HourRegistrar as a
 * number and continues with a MinuteChain.
 */
package com.lenovo.gps.utils;

class TimeSpeakCallback implements Step {
	final VoicePlayer owner;
	HourRegistrar parent;

	public TimeSpeakCallback(VoicePlayer voicePlayer, HourRegistrar hourRegistrar) {
		this.owner = voicePlayer;
		this.parent = hourRegistrar;
	}

	@Override
	public void run() {
		VoicePlayer.callPlayNumber(this.parent.target, this.parent.args[1], 0,
				new MinuteChain(owner,this));
	}

}
