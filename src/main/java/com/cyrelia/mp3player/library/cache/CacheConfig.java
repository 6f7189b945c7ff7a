package com.cyrelia.mp3player.library.cache;

import java.io.File;

/**
 * Settings read once, when the HTTP client is first built: timeouts in milliseconds and a 10 MiB
 * cache.
 */
public class CacheConfig {
    public static int connectTimeout = 20 * 1000;
    public static int readTimeout = 20 * 1000;
    public static File cacheFile;
    public static int maxCacheSize = 10 * 1024 * 1024;
    public static String cacheName = "cache_name";
    // Read on every update check, so a run can point it at another server.
    public static String updateUrl = "http://203.0.113.10/update/version.json";
}
