/*
 * Saves a bitmap to the app's picture directory on a worker thread, then opens the given activity
 * with the saved file's path. The constructor shows a non-cancellable progress dialog at once.
 * Each save dismisses it on success or through failed, so one instance covers one save started
 * right after construction. mContext and dialog are shared by both save overloads.
 */
package com.melvalia.cutie.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;

public class MagicBoxSaveHelper {
    /**
     * Created and shown in the constructor, so the constructor must run on a thread that can show
     * UI; the user cannot close it, only the outcome of save does.
     */
    private  final ProgressDialog dialog;
    private Context mContext;
    public MagicBoxSaveHelper(Context context)
    {
        mContext=context;
       dialog = new ProgressDialog(mContext);
        dialog.setMessage(context.getResources().getString(R.string.pic_loading));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Channel variant: passes CHANNEL_ID and CHANNEL_NAME along and appends the saved path to the
     * success text.
     */
    public void save(final Bitmap bitmap,final Class myclass,final int channel_id,final String channel_name){
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // The file is named <millis>.png from the current time, and 90 is handed to
                    // BitmapUtils as the quality value.
                    String path = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".png";
                    BitmapUtils.saveJPGE_After_PNG(
                            mContext,
                            bitmap,
                            path,
                            90);
                    Intent intent = new Intent(mContext,myclass);
                    intent.putExtra("CHANNEL_ID", channel_id);
                    intent.putExtra("CHANNEL_NAME", channel_name);
                    intent.putExtra("IMAGE_PATH", path);
                    intent.putExtra("SHOWMESSAGE", mContext.getResources().getString(R.string.save_success) + path);
                    // The activity is started before the dialog is dismissed; if starting it
                    // throws, failed still closes the dialog and shows the error toast.
                    mContext.startActivity(intent);
                    dialog.dismiss();
                } catch (Exception e) {
                    failed();
                }

            }
        }).start();
    }
    /**
     * Plain variant: only IMAGE_PATH and the success text without the path are passed.
     */
    public void save(final Bitmap bitmap,final Class myclass){
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Same naming as the channel variant: <millis>.png in the picture directory,
                    // saved with quality value 90.
                    String path = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".png";
                    BitmapUtils.saveJPGE_After_PNG(
                            mContext,
                            bitmap,
                            path,
                            90);
                    Intent intent = new Intent(mContext,myclass);
                    intent.putExtra("IMAGE_PATH", path);
                    intent.putExtra("SHOWMESSAGE", mContext.getResources().getString(R.string.save_success));
                    mContext.startActivity(intent);
                    dialog.dismiss();
                } catch (Exception e) {
                    failed();
                }

            }
        }).start();
    }

    /** called on the worker thread: the dialog goes and the toast is shown on the main thread */
    private void failed() {
        // Runs on the worker thread that hit the exception; only the toast is posted to the main
        // looper.
        dialog.dismiss();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastFactory.showLongToast(mContext, R.string.save_failure);
            }
        });
    }
}
