/*
 * When run, plays the "minute" prompt on the child player, passing a MinuteStageBridge that later
 * reads this step's target and args.
 */
package com.lenovo.gps.utils;

class MinuteRegistrar implements Step {
    final VoicePlayer owner;
    VoicePlayer target;
    String[] args;
    Step callback;

    public MinuteRegistrar(VoicePlayer parent, VoicePlayer child, String[] resources, Step callback) {
        this.owner = parent;
        this.target = child;
        this.args = resources;
        this.callback = callback;
    }

    @Override
    public void run() {
        target.playVoice("minute", new MinuteStageBridge(owner, this));
    }
}
