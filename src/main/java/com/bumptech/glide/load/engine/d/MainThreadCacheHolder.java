/*
 * Holds a memory cache, a bitmap pool and load options given at construction, plus a Handler bound
 * to the main looper; the shown code only stores these references and reads none of them.
 */
package com.bumptech.glide.load.engine.d;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;

public final class MainThreadCacheHolder 
{
    /**
     * Bound to the main looper explicitly, so work posted here runs on the main thread whichever
     * thread built this object.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final MemoryCache memoryCache;
    private final BitmapPool bitmapPool;
    private final Options options;

    public MainThreadCacheHolder(MemoryCache memoryCache,
                          BitmapPool bitmapPool,
                          Options options) 
    {
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.options = options;
    }
}
