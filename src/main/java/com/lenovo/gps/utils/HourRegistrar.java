/*
 * When run, plays the "hour" prompt on the child player, passing playVoice a TimeSpeakCallback
 * built from the owner and this step.
 */
package com.lenovo.gps.utils;

class HourRegistrar implements Step {
    final VoicePlayer owner;
    VoicePlayer target;
    String[] args;
    Step callback;

    public HourRegistrar(VoicePlayer parent, VoicePlayer child, String[] resources, Step callback) {
        this.owner = parent;
        this.target = child;
        this.args = resources;
        this.callback = callback;
    }

    @Override
    public void run() {
        target.playVoice("hour", new TimeSpeakCallback(owner, this));
    }
}
