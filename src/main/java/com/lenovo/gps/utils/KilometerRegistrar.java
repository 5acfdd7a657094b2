/*
 * When run, plays the "kilometer" prompt through the player reached from whichever route is set,
 * trying the AlreadyRunCallback first, and passes a WastTimeStep holding the owner and this step;
 * with both routes null it plays nothing and starts no later step.
 */
package com.lenovo.gps.utils;

class KilometerRegistrar implements Step {
    final VoicePlayer owner;
    AlreadyRunCallback primaryRoute;
    DistanceSpeakCallback secondaryRoute;

    public KilometerRegistrar(VoicePlayer parent, AlreadyRunCallback alredyRunCallback, DistanceSpeakCallback notRunCallback) {
        this.owner = parent;
        this.primaryRoute = alredyRunCallback;
        this.secondaryRoute = notRunCallback;
    }

    @Override
    public void run() {
        // instance is static; the route's player is still read first
        if (primaryRoute != null) {
            primaryRoute.target.instance.playVoice("kilometer", new WastTimeStep(owner, this));
        } else if (secondaryRoute != null) {
            secondaryRoute.parent.target.instance.playVoice("kilometer", new WastTimeStep(owner, this));
        }
    }
}
