/*
 * Stand-in for the glide-bitmap-pool library (com.glidebitmappool.GlideBitmapPool), which no
 * registry reachable here serves. Written from its caller in this app (DSAImageView): a bounded
 * pool that hands out bitmaps of a requested size and config, reusing the ones it holds.
 */
package com.glidebitmappool;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps the bitmaps it has handed out, most recently used first, as long as their bytes together
 * stay within the bound given to initialize. A request for a size and config it holds gets that
 * bitmap back, cleared to transparent; any other request gets a new bitmap, and the least recently
 * used ones leave the pool to make room for it.
 */
public class GlideBitmapPool {

    private static final LinkedList<Bitmap> pool = new LinkedList<>();
    private static int maxBytes = 0;
    private static int currentBytes = 0;

    /**
     * Sets the bound. Calling it again keeps the pooled bitmaps that still fit.
     */
    public static synchronized void initialize(int maxSize) {
        maxBytes = maxSize;
        trimTo(maxBytes);
    }

    public static synchronized Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        for (Iterator<Bitmap> it = pool.iterator(); it.hasNext(); ) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                it.remove();
                pool.addFirst(bitmap);
                bitmap.eraseColor(Color.TRANSPARENT);
                return bitmap;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        int size = bitmap.getAllocationByteCount();
        if (size <= maxBytes) {
            trimTo(maxBytes - size);
            pool.addFirst(bitmap);
            currentBytes += size;
        }
        return bitmap;
    }

    private static void trimTo(int size) {
        while (currentBytes > size && !pool.isEmpty()) {
            Bitmap bitmap = pool.removeLast();
            currentBytes -= bitmap.getAllocationByteCount();
        }
    }
}
