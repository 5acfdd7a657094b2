/*
 * Bundles the music player's UI state: voice on or off, play state (playing, stopped or paused),
 * play mode and a float voice value.
 */
package com.lenovo.gps.bean;

public class MusicUIState {

    public enum VoiceState
    {
        On,
        Off
    }

    public enum PlayState
    {
        Playing,
        Stop,
        Pause
    }

    public enum PlayMode
    {
        Repeat,  // 顺序播放
        Random   // 随机播放
    }
    public VoiceState UIVoiceState;
    public PlayState UIPlayState;
    public PlayMode UIPlayMode;

    public float VoiceValue;
}
