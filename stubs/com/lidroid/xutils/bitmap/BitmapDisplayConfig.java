// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/** showOriginal decodes at full size, still bounded by bitmapMaxSize when one is set. */
public class BitmapDisplayConfig {
    private boolean showOriginal;
    private BitmapSize bitmapMaxSize;

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize;
    }
}
