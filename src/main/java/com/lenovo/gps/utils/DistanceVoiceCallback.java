/*
 * A Step run after the stop prompt that plays the distance clip and then chains a
 * DistanceSpeakCallback, which reads this object's target and distance to speak the number.
 */
package com.lenovo.gps.utils;

class DistanceVoiceCallback implements Step {
	final VoicePlayer owner;
	VoicePlayer target;
	double distance;
	String duration;
	String calorie;

	public DistanceVoiceCallback(VoicePlayer owner, VoicePlayer target,
			double distance, String duration, String calorie) {
		this.owner = owner;
		this.target = target;
		this.distance = distance;
		this.duration = duration;
		this.calorie = calorie;
	}

	@Override
	public void run() {
		target.instance.playVoice("distance", new DistanceSpeakCallback(owner,
				this));
	}

}
