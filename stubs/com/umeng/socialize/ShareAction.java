// Stand-in for Umeng share and login (a sign-in and share service, not served). A share goes to the
// platform's client app; here it succeeds when that client is installed. The last action shared or
// opened stays readable in `last`.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    public static ShareAction last;
    public final Activity activity;
    public SHARE_MEDIA platform;
    public List<SHARE_MEDIA> displayList = new ArrayList<>();
    public final List<Object> media = new ArrayList<>();
    public String text;
    public boolean boardOpen;
    private final List<UMShareListener> listeners = new ArrayList<>();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = Arrays.asList(platforms);
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        return setListenerList(listener);
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media.add(media);
        return this;
    }

    /** Shows the share board with the display list; the user picks the platform. */
    public void open() {
        boardOpen = true;
        last = this;
    }

    public void share() {
        last = this;
        for (UMShareListener listener : listeners) {
            listener.onStart(platform);
            if (platform.isClientInstalled(activity)) {
                listener.onResult(platform);
            } else {
                listener.onError(platform, new Throwable("没有安装应用 " + platform));
            }
        }
    }
}
