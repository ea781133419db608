/*
 * Stand-in for xUtils' BitmapLoadFrom (com.lidroid.xutils.bitmap.callback), an outside library no registry serves.
 * Where a loaded bitmap came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
