/*
 * A Step run after the already-run prompt: it speaks the distance as a decimal through the shared
 * VoicePlayer instance, then continues through a KilometerRegistrar that receives this callback.
 */
package com.lenovo.gps.utils;

class AlreadyRunCallback implements Step {
	final VoicePlayer owner;
	VoicePlayer target;
	double distance;
	String duration;
	String calorie;

	public AlreadyRunCallback(VoicePlayer owner, VoicePlayer target,
			double distance, String duration, String calorie) {
		this.owner = owner;
		this.target = target;
		this.distance = distance;
		this.duration = duration;
		this.calorie = calorie;
	}

	@Override
	public void run() {
		VoicePlayer.callPlayDecimal(target.instance, distance, new KilometerRegistrar(owner,this, null));
	}

}
