package com.cyrelia.mp3player.stats;

public class AppConfig {
    /** How long SplashActivity waits before it opens MainActivity. */
    public static long timeoutMillis = 3000;
}
