/*
 * Builds a two-button prompt dialog. The first button passes the file's absolute path to the share
 * library's WeChat emoji call and reports the outcome by long toast; the second opens Weibo's
 * launcher screen if it is installed, otherwise shows a toast. Each button closes the dialog
 * before acting. Only the path is passed on; nothing here checks that the file exists.
 */
package com.melvalia.cutie.util;

import android.app.Dialog;
import android.content.Context;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.library.dialog.PromptDialog;
import com.melvalia.library.utils.ToastFactory;
import com.melvalia.share.FunnyShare;
import com.melvalia.share.listener.ShareListener;

import java.io.File;

/**
 * Shares a GIF: to a WeChat friend as an emoji, or to Weibo, where the user posts it from the app.
 */
public class ShareForWeiBoAndWechatUtil {

    public void share(final Context context, final File file) {
        new PromptDialog.Builder(context)
                .setTitle(context.getString(R.string.share))
                .setButton1(context.getString(R.string.sendtoWechat), new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        // Completion and error each show their own toast on the given context.
                        FunnyShare.getInstance().shareEmojiToWechat(file.getAbsolutePath(), new ShareListener() {
                            @Override
                            public void onComplete() {
                                ToastFactory.showLongToast(context, R.string.share_success);
                            }

                            @Override
                            public void onError() {
                                ToastFactory.showLongToast(context, R.string.share_failure);
                            }

                            // Cancelling is silent: no toast.
                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                })
                .setButton2(context.getString(R.string.text_weibo_share), new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        // openCLD needs the package present to get a launch intent, so this check
                        // comes first.
                        if (AppUtil.isInstalled(context, AppConfig.PACKAGENAME_WEIBO)) {
                            AppUtil.openCLD(AppConfig.PACKAGENAME_WEIBO, context);
                        } else {
                            ToastFactory.showLongToast(context, R.string.no_weibo);
                        }
                    }
                })
                .show();
    }
}
