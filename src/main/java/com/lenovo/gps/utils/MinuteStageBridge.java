/*
 * Passes the minute registrar's target player and args[1], with 0, to VoicePlayer.callPlayNumber
 * and chains a PromptSecondStep; args needs at least two entries.
 */
package com.lenovo.gps.utils;

class MinuteStageBridge implements Step {
    final VoicePlayer owner;
    MinuteRegistrar minuteSource;

    public MinuteStageBridge(VoicePlayer parent, MinuteRegistrar minuteSource) {
        this.owner = parent;
        this.minuteSource = minuteSource;
    }

    @Override
    public void run() {
        VoicePlayer.callPlayNumber(minuteSource.target, minuteSource.args[1], 0, new PromptSecondStep(owner, this));
    }
}
