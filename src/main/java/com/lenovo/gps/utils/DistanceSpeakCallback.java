/*
 * A Step run after the distance clip: it speaks the parent's distance as a decimal, then continues
 * through a KilometerRegistrar that receives this callback.
 */
package com.lenovo.gps.utils;

class DistanceSpeakCallback implements Step {
	final VoicePlayer owner;
	DistanceVoiceCallback parent;

	public DistanceSpeakCallback(VoicePlayer owner, DistanceVoiceCallback parent) {
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void run() {
		VoicePlayer.callPlayDecimal(parent.target.instance, parent.distance, new KilometerRegistrar(owner,null, this));
	}

}
