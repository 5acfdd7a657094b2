/*
 * Passes args[2] and the target player of the object reached through minuteStage.hourStage.parent,
 * with 0, to VoicePlayer.callPlayNumber, chaining a SecondRegistrar; args needs at least three
 * entries.
 */
package com.lenovo.gps.utils;

class SecondStageBridge implements Step {
    final VoicePlayer owner;
    MinuteChain minuteStage;

    public SecondStageBridge(VoicePlayer parent, MinuteChain minuteStage) {
        this.owner = parent;
        this.minuteStage = minuteStage;
    }

    @Override
    public void run() {
        VoicePlayer.callPlayNumber(minuteStage.hourStage.parent.target, minuteStage.hourStage.parent.args[2], 0, new SecondRegistrar(owner, this));
    }
}
