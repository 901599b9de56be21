/*
 * Sends share content to WeChat or to the QQ and Weibo apps, and reports each outcome through a
 * ShareListener. Callers take the single instance from getInstance and must call init before any
 * WeChat share, because sendToWechat reports onError while the IWXAPI field is still null. WeChat
 * and Moments shares build a WXMediaMessage and pass it to sendToWechat, which answers the
 * listener at once from the return value of sendReq. The other platforms go through sendToApp,
 * which starts a send Intent for a result, so their outcome arrives only when the host activity
 * passes its onActivityResult on to the ShareListener overload. The text helper joins the
 * ShareParam fields into one line, and thumb scales a picture down for WeChat's preview.
 */
package com.melvalia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvalia.share.bean.ShareParam;
import com.melvalia.share.listener.PlatformAuthorListener;
import com.melvalia.share.listener.ShareListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 分享模块。微信和朋友圈走微信开放 SDK；QQ、QQ空间和微博的 SDK 不在此，分享由系统的发送 Intent
 * 交给它们的应用，结果经 onActivityResult 回来。
 */
public class FunnyShare {
    /**
     * WECHAT sends to a chat and WECHAT_FRIENDS to Moments (WXSceneTimeline); QZONE has no branch
     * of its own, so sendToApp sends it to the QQ package just like QQ.
     */
    public enum Platform {QQ, QZONE, WECHAT, WECHAT_FRIENDS, WEIBO}

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /** 交给其它应用的分享的请求码 */
    public static final int REQUEST_SHARE = 10103;
    /**
     * The package pins each send Intent to one app: WEIBO goes to PACKAGE_WEIBO, and every other
     * platform that reaches sendToApp goes to PACKAGE_QQ.
     */
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";
    /**
     * Width in pixels of every thumbnail; thumb keeps the aspect ratio, so a 600x400 picture gives
     * a 150x100 thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot each build one.
     */
    private static FunnyShare instance;
    /**
     * Null until init runs; sendToWechat checks for null and reports onError instead of throwing.
     */
    private IWXAPI iwxapi;

    public static synchronized FunnyShare getInstance() {
        if (instance == null) {
            instance = new FunnyShare();
        }
        return instance;
    }

    /** 初始化，注册到微信 */
    public void init(Context context) {
        // The application context is used because the singleton holds this API object for the life
        // of the process, and a passed Activity would otherwise stay referenced.
        iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WECHAT_APP_ID, true);
        // Registers the app id with WeChat so that later sendReq calls go out under it.
        iwxapi.registerApp(WECHAT_APP_ID);
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    /**
     * QQ、微信登录要平台的登录服务，这里没有：登录服务的替身，谁也登录不了。
     */
    public void login(Activity activity, Platform platform, PlatformAuthorListener listener) {
        // Answers onError at once and opens nothing, so the onComplete carrying user details is
        // never reached from here.
        listener.onError();
    }

    /** 登录不打开别的页面，没有结果要交回 */
    public void onActivityResult(int requestCode, int resultCode, Intent data, PlatformAuthorListener listener) {
    }

    /** 交给 QQ、QQ空间、微博的分享回来了 */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ShareListener listener) {
        // Results with any other request code belong to other screens of the host and get no
        // callback at all.
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        // Any code other than RESULT_OK, including RESULT_CANCELED when the user backs out, is
        // reported as onCancel; onError never comes from here.
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete();
        } else {
            listener.onCancel();
        }
    }

    /** 分享本地图片；没有图片时分享文字和链接 */
    public void share(Activity activity, Platform platform, ShareParam param, ShareListener listener) {
        if (platform == Platform.WECHAT || platform == Platform.WECHAT_FRIENDS) {
            WXMediaMessage msg;
            // An empty path skips decoding, and a file that fails to decode also gives null, so
            // both cases fall back to a text message.
            Bitmap bitmap = TextUtils.isEmpty(param.getImgPath()) ? null : BitmapFactory.decodeFile(param.getImgPath());
            if (bitmap != null) {
                msg = new WXMediaMessage(new WXImageObject(bitmap));
                // The preview is a 150-pixel-wide scaled copy, while the full bitmap travels in
                // the image object.
                msg.setThumbImage(thumb(bitmap));
            } else {
                msg = new WXMediaMessage(new WXTextObject(text(param)));
                msg.description = text(param);
            }
            sendToWechat(msg, platform, listener);
        } else {
            // imgPath may be empty here, in which case sendToApp sends text only.
            sendToApp(activity, platform, param.getImgPath(), text(param), listener);
        }
    }

    /** 分享链接 */
    public void shareUrl(Activity activity, Platform platform, ShareParam param, ShareListener listener) {
        if (platform == Platform.WECHAT || platform == Platform.WECHAT_FRIENDS) {
            // Unlike share, title and text go in separately and are not joined, and the url
            // appears only in the webpage object.
            WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(param.getUrl()));
            msg.title = param.getTitle();
            msg.description = param.getText();
            sendToWechat(msg, platform, listener);
        } else {
            // The other apps get no image here: title, text, url and imgUrl are joined into one
            // text extra.
            sendToApp(activity, platform, null, text(param), listener);
        }
    }

    public void shareLocalImgToQQ(Activity activity, String path, ShareListener listener) {
        // A null text means the Intent carries only the image stream.
        sendToApp(activity, Platform.QQ, path, null, listener);
    }

    public void shareTextToWeibo(Activity activity, ShareParam param, ShareListener listener) {
        // Only the text field is sent; the title and url are not joined in.
        sendToApp(activity, Platform.WEIBO, null, param.getText(), listener);
    }

    /** 本地的动图或图片作为表情发给微信好友 */
    public void shareEmojiToWechat(String path, ShareListener listener) {
        // The emoji object takes the file path itself, and the decode below serves only the
        // thumbnail, so a file that does not decode is sent without one.
        WXMediaMessage msg = new WXMediaMessage(new WXEmojiObject(path));
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            msg.setThumbImage(thumb(bitmap));
        }
        sendToWechat(msg, Platform.WECHAT, listener);
    }

    public void shareEmojiToWechat(Bitmap bitmap, ShareListener listener) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is encoded as PNG, which ignores the quality value, so the emoji bytes are
        // lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        WXMediaMessage msg = new WXMediaMessage(new WXEmojiObject(out.toByteArray()));
        msg.setThumbImage(thumb(bitmap));
        sendToWechat(msg, Platform.WECHAT, listener);
    }

    /** 网络上的表情：先取下来再发 */
    public void shareEmojiToWechat(Context context, final String url, final ShareListener listener) {
        // The handler is bound to the main looper, so the result is handled there whichever thread
        // called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                boolean ok;
                // The whole body is read into memory in 8 KB chunks, and try-with-resources closes
                // the stream on success and on failure.
                try (InputStream in = new URL(url).openStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                // ok is assigned in two branches and so is not effectively final; the inner
                // Runnable needs this final copy.
                final boolean loaded = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!loaded) {
                            listener.onError();
                            return;
                        }
                        byte[] data = out.toByteArray();
                        WXMediaMessage msg = new WXMediaMessage(new WXEmojiObject(data));
                        // Bytes that decode give a thumbnail; bytes that are not a bitmap are
                        // still sent as the emoji, just without one.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            msg.setThumbImage(thumb(bitmap));
                        }
                        sendToWechat(msg, Platform.WECHAT, listener);
                    }
                });
            }
        }).start();
    }

    /** 交给微信：微信不在或不收时是 onError */
    private void sendToWechat(WXMediaMessage msg, Platform platform, ShareListener listener) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Every platform other than WECHAT_FRIENDS goes to a chat, including the emoji shares,
        // which pass WECHAT.
        req.scene = platform == Platform.WECHAT_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // sendReq only tells whether the request was handed to WeChat, so onComplete here means it
        // was sent; no later answer from WeChat is waited for.
        if (iwxapi != null && iwxapi.sendReq(req)) {
            listener.onComplete();
        } else {
            listener.onError();
        }
    }

    /** 图片或文字经系统的发送 Intent 交给 QQ 或微博；应用不在时是 onError */
    private void sendToApp(Activity activity, Platform platform, String imgPath, String text, ShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // QQ and QZONE both resolve to the QQ package.
        intent.setPackage(platform == Platform.WEIBO ? PACKAGE_WEIBO : PACKAGE_QQ);
        if (!TextUtils.isEmpty(imgPath)) {
            // The image decides the type; any text rides along as EXTRA_TEXT, even on an image
            // Intent.
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // This is checked before starting, because startActivityForResult with no matching
        // activity throws ActivityNotFoundException; a missing app is reported as onError, and no
        // result will come back.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError();
            return;
        }
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    /**
     * Joins title, text, url and imgUrl in that order with single spaces, trimming each part and
     * skipping any that is null, empty or blank. For example, " A ", null, "B" gives "A B", and
     * all-blank input gives an empty string.
     */
    private static String text(ShareParam param) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{param.getTitle(), param.getText(), param.getUrl(), param.getImgUrl()}) {
            // The first check keeps trim off a null part, and the second drops parts made only of
            // whitespace.
            if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(part.trim())) {
                text.append(text.length() > 0 ? " " : "").append(part.trim());
            }
        }
        return text.toString();
    }

    private static Bitmap thumb(Bitmap bitmap) {
        int width = THUMB_SIZE;
        // Height scales with the width: 600x400 gives 400*150/600 = 100. Math.max guards a zero
        // width and keeps the height at least 1, so a 3000x10 strip gives 150x1 rather than 0.
        int height = Math.max(1, bitmap.getHeight() * THUMB_SIZE / Math.max(1, bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
