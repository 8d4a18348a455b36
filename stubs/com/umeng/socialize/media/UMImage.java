// Stand-in for Umeng share and login (a sign-in and share service, not served): an image to share,
// from a URL, a bitmap or a file.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final Object source;
    public UMImage thumb;

    public UMImage(Context context, Object source) {
        this.source = source;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
