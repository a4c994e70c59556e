// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads "assets/..." paths, files and http URLs off the main thread and shows the bitmap in an
 * ImageView, or as the background of any other view.
 */
public class BitmapUtils {
    /** Called on the main thread once the bitmap is shown. */
    public interface LoadCallBack {
        void onLoadCompleted(View container, Bitmap bitmap);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private BitmapSize defaultMaxSize;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
        defaultMaxSize = BitmapCommonUtils.getScreenSize(context);
    }

    public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
        defaultMaxSize = maxSize;
    }

    public void display(View container, String uri) {
        display(container, uri, null, null);
    }

    public void display(final View container, final String uri, final BitmapDisplayConfig config,
                        final LoadCallBack callBack) {
        final BitmapSize max = config == null ? defaultMaxSize
                : config.getBitmapMaxSize() != null ? config.getBitmapMaxSize()
                : config.isShowOriginal() ? null : defaultMaxSize;
        // Each call starts its own thread and keeps no cache, unlike xUtils' BitmapUtils, which
        // loads through a thread pool with memory and disk caches.
        new Thread(() -> {
            final Bitmap bitmap;
            try {
                bitmap = decode(uri, max);
            } catch (IOException e) {
                // A read error or an undecodable image leaves the view unchanged here. xUtils
                // instead shows the config's load-failed drawable and calls the callback's
                // onLoadFailed.
                return;
            }
            if (bitmap == null) {
                return;
            }
            MAIN.post(() -> {
                if (container instanceof ImageView) {
                    ((ImageView) container).setImageBitmap(bitmap);
                } else {
                    container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
                }
                if (callBack != null) {
                    callBack.onLoadCompleted(container, bitmap);
                }
            });
        }).start();
    }

    private Bitmap decode(String uri, BitmapSize max) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (max != null && max.getWidth() > 0 && max.getHeight() > 0
                && (options.outWidth / options.inSampleSize > max.getWidth()
                || options.outHeight / options.inSampleSize > max.getHeight())) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = open(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private InputStream open(String uri) throws IOException {
        if (uri.startsWith("assets/")) {
            return context.getAssets().open(uri.substring("assets/".length()));
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return HttpUtils.target(uri).openStream();
        }
        return new FileInputStream(uri);
    }
}
