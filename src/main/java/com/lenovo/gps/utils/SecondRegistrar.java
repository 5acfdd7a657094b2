/*
 * Plays the "second" prompt on the player reached through the stage chain and hands it the
 * callback stored on that same object.
 */
package com.lenovo.gps.utils;

class SecondRegistrar implements Step {
    final VoicePlayer owner;
    SecondStageBridge stage;

    public SecondRegistrar(VoicePlayer parent, SecondStageBridge stage) {
        this.owner = parent;
        this.stage = stage;
    }

    @Override
    public void run() {
        stage.minuteStage.hourStage.parent.target.playVoice("second", stage.minuteStage.hourStage.parent.callback);
    }
}
