/*
 * Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), an outside library no registry serves.
 * Loads images from a URL or a local path into views, handing the work on to universal-image-loader (its
 * memory and disk caches, decoding and threads). The default display settings apply to every later load.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands each load to universal-image-loader's shared ImageLoader, starting it with its default
 * configuration on first use, so pauseTasks and resumeTasks act on that one loader for every
 * BitmapUtils. Each load works from a copy of the default config and shows the loading drawable.
 * It then reports through the callback's onLoadCompleted or onLoadFailed, dropping either result
 * once the container has been asked for another uri. A null or empty uri fails at once. Paths
 * starting with a slash load as file uris, and displayRound rounds corners by a tenth of the
 * shorter side.
 */
public class BitmapUtils {

    private final Context context;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    /** The uri each container was last asked to show, so a recycled list row never gets an older image. */
    private final Map<View, String> wanted = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this.context));
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.setBitmapConfig(config);
        return this;
    }

    public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
        defaultConfig.setAnimation(animation);
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapCommonUtils.BitmapSize maxSize) {
        defaultConfig.setBitmapMaxSize(maxSize);
        return this;
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        load(container, uri, callBack, false);
    }

    /** Shows the image with rounded corners. */
    public <T extends View> void displayRound(T container, String uri) {
        load(container, uri, new SimpleBitmapLoadCallBack<T>(), true);
    }

    public void pauseTasks() {
        ImageLoader.getInstance().pause();
    }

    public void resumeTasks() {
        ImageLoader.getInstance().resume();
    }

    private <T extends View> void load(final T container, final String uri, final BitmapLoadCallBack<T> callBack,
            final boolean round) {
        if (container == null) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        // A copy, so that later changes of the defaults do not touch a load under way.
        final BitmapDisplayConfig config = copy(defaultConfig);
        wanted.put(container, uri);
        callBack.onPreLoad(container, uri, config);
        if (uri == null || uri.length() == 0) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        if (config.getLoadingDrawable() != null) {
            callBack.setDrawable(container, config.getLoadingDrawable());
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(config.getBitmapConfig())
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        if (!uri.equals(wanted.get(container))) {
                            return;
                        }
                        BitmapLoadFrom from = loadedFrom == LoadedFrom.MEMORY_CACHE ? BitmapLoadFrom.MEMORY_CACHE
                                : loadedFrom == LoadedFrom.DISC_CACHE ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
                        callBack.onLoadCompleted(container, uri, round ? rounded(bitmap) : bitmap, config, from);
                    }
                })
                .build();
        BitmapCommonUtils.BitmapSize max = config.getBitmapMaxSize();
        ImageSize size = new ImageSize(Math.max(1, max.getWidth()), Math.max(1, max.getHeight()));
        loader.loadImage(toLoaderUri(uri), size, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (uri.equals(wanted.get(container))) {
                    callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                }
            }
        });
    }

    /** universal-image-loader names local files by a file:// uri. */
    private static String toLoaderUri(String uri) {
        return uri.startsWith("/") ? "file://" + uri : uri;
    }

    private static BitmapDisplayConfig copy(BitmapDisplayConfig from) {
        BitmapDisplayConfig to = new BitmapDisplayConfig();
        to.setLoadingDrawable(from.getLoadingDrawable());
        to.setLoadFailedDrawable(from.getLoadFailedDrawable());
        to.setBitmapConfig(from.getBitmapConfig());
        to.setBitmapMaxSize(from.getBitmapMaxSize());
        to.setAnimation(from.getAnimation());
        return to;
    }

    private static Bitmap rounded(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(w, h) / 10f;
        new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return out;
    }
}
