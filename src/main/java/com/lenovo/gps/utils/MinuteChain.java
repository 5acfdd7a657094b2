/*
 * Plays the "minute" prompt on the player reached through hourStage.parent, passing a
 * SecondStageBridge built from the owner and this chain.
 */
package com.lenovo.gps.utils;

class MinuteChain implements Step {
    final VoicePlayer owner;
    TimeSpeakCallback hourStage;

    public MinuteChain(VoicePlayer parent, TimeSpeakCallback hourStage) {
        this.owner = parent;
        this.hourStage = hourStage;
    }

    @Override
    public void run() {
        hourStage.parent.target.playVoice("minute", new SecondStageBridge(owner, this));
    }
}
