package com.cyrelia.mp3player.player;

public class RecommendFlags {
    /** Set by MainActivity when the recommend button is tapped. */
    public static boolean recommendClicked;
}
