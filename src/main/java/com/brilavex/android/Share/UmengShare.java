/*
 * Shares text, a link and images through the Umeng social SDK, either straight to one platform or
 * through a share board. displayShare with arguments copies every argument into instance fields
 * and posts DISPLAY_SHARE to a main-looper Handler. The handler calls share(), which picks a
 * platform from shareType or opens the board. Every path passes its ShareAction through
 * setShareAction, which builds the media from those fields, and results reach mUMShareListener.
 * Because the fields are read only when the message is handled, a second call made before then can
 * overwrite what the first share uses.
 */
package com.brilavex.android.Share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brilavex.android.R;

import java.io.File;
import java.util.HashMap;

/*
* 带界面的分享
* ShareAction : 带UI
*/
public final class UmengShare {
    /**
     * These hold the latest request's arguments until the main thread handles the posted message.
     */
    private String shareUrl, imgPath, ImageUrl,shareType;
    /**
     * Drawable resource used as the fallback image when ImageUrl is null or empty; 0 would mean no
     * fallback.
     */
    private int shareImage;
    private String shareText,shareDescription;
    private Activity mActivity;
    private HashMap<String, String> mMap;
    /**
     * Message code that the handler maps to share().
     */
    private final int DISPLAY_SHARE = 101;
    private final String KEY_TITLE = "title";
    private final String KEY_TEXT = "text";
    private final String KEY_TARGETURL = "target_url";
    private final String KEY_IMAGE = "image";
    /**
     * share() compares shareType against these four values; any other value, null included, opens
     * the share board.
     */
    private final String QQ = "QQ";
    private final String Qzone = "Qzone";
    private final String WechatSession = "WechatSession";
    private final String WechatTimeline = "WechatTimeline";
    public static UmengShare share;
    public UmengShare(){
    }
    /**
     * Creates the shared instance on first use and returns that same instance afterwards; the
     * public constructor still allows separate instances.
     */
    public static UmengShare getShareInstance(){
        if (null == share){
           share = new UmengShare();
           return share;
        }else {
            return  share;
        }
    }
    /**
     * Bound to the main looper, so share() and its SDK UI calls run on the UI thread whatever
     * thread called displayShare.
     */
    Handler handler =  new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what){
                case DISPLAY_SHARE:
                    share();
                    break;
            }
        }

    };


    /**
     * Any string argument may be null or empty: ImgUrl is a remote image, imgPacth a local file
     * path, and shareUrl turns the share into a web link.
     */
    public void displayShare(
            Activity mActivity,
            String shareType,
            String shareText,
            String shareUrl,
            String ImgUrl,
            String imgPacth,
            String shareDescription
    ) {
        this.mActivity = mActivity;
        this.shareType = shareType;
        this.shareText = shareText;
        // This is set on every call, so the icon is used whenever ImgUrl is null or empty.
        this.shareImage = R.drawable.app_icon;
        this.shareUrl = shareUrl;
        this.ImageUrl = ImgUrl;
        this.imgPath = imgPacth;
        this.shareDescription = shareDescription;
        // Posting instead of calling share() directly defers the work to the main thread.
        handler.sendEmptyMessage(DISPLAY_SHARE);
    }

    /**
     * Calling equals on the constants means a null shareType falls through to displayShare()
     * rather than throwing.
     */
    private void share() {
        if (QQ.equals(shareType)) {
            ShareQQ();
        } else if (Qzone.equals(shareType)) {
            ShareQzone();
        } else if (WechatSession.equals(shareType)) {
            ShareWeixin();
        } else if (WechatTimeline.equals(shareType)) {
            ShareWeixinCircle();
        } else {
            displayShare();
        }
    }

    /**
     * Opens a board with four platforms; the user's choice is shared with the same media and
     * listener.
     */
    private void displayShare() {
        ShareAction action = new ShareAction(mActivity)
                .setDisplayList(SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setListenerList(mUMShareListener);
        // open() shows the board, while the single-platform methods call share() to go straight to
        // that platform.
        setShareAction(action).open();
    }

    private void ShareQQ() {
        ShareAction action = new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.QQ).setCallback(mUMShareListener);
        setShareAction(action).share();
    }

    private void ShareQzone() {
        ShareAction action = new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.QZONE).setCallback(mUMShareListener);
        setShareAction(action).share();
    }

    private void ShareWeixin() {
        ShareAction action = new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mUMShareListener);
        setShareAction(action).share();
    }

    private void ShareWeixinCircle() {
        ShareAction action = new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mUMShareListener);
        setShareAction(action).share();
    }

    /**
     * Adds media to the action in a fixed order: one image, the text, an optional web link, then
     * an optional local file image. For example, with ImageUrl empty, shareUrl set and
     * shareDescription null, the icon bitmap is added and the link gets shareText as both title
     * and description, with the icon as its thumbnail.
     */
    private ShareAction setShareAction(ShareAction action) {
        UMImage mImage = null ;
        if (ImageUrl != null && !ImageUrl.equals("")){
             mImage = new UMImage(mActivity,ImageUrl);
            // The remote image uses a second image from the same URL as its thumbnail.
            UMImage thumb =  new UMImage(mActivity, ImageUrl);
            mImage.setThumb(thumb);

        }else if (shareImage != 0) {
            mImage = new UMImage(mActivity ,   BitmapFactory.decodeResource(mActivity.getResources(), shareImage));
        }
        if (mImage != null) {
            action.withMedia(mImage);
        }
        action.withText(shareText != null ? shareText:"");
        if (shareUrl != null && !"".equals(shareUrl)) {
            UMWeb umWeb = new UMWeb(shareUrl);
            umWeb.setTitle(shareText != null ? shareText:"");
            if(mImage != null){
                umWeb.setThumb(mImage);
            }

            // Description falls back from shareDescription to shareText to an empty string.
            umWeb.setDescription(shareDescription != null ? shareDescription : shareText != null ? shareText:"");
            action.withMedia(umWeb);
        }
        if (imgPath != null && !imgPath.equals("")) {
            File file = new File(imgPath);
            // The local image is attached only when the path names an existing regular file; a
            // missing file is skipped silently.
            if (file != null && file.exists() && file.isFile()) {
                UMImage image = new UMImage(mActivity, file);
                image.setThumb(image);
                action.withMedia(image);
            }
        }

        return action;
    }

    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            Log.i("UmengShare", "share_media = " + share_media);
            if (null == share_media) {
            } else if (share_media.equals(SHARE_MEDIA.SINA)) {
            }
        }
    };

    /**
     * Success and error show a toast on the Activity from the latest displayShare call; cancel
     * does nothing.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            Log.i("==分享开始==", "");
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Toast.makeText(mActivity, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable t) {
            // String.valueOf turns a null exception message into the text "null", so the log call
            // still gets a message.
            Log.i("==分享失败==", String.valueOf(t.getMessage()));
            Toast.makeText(mActivity, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
}
