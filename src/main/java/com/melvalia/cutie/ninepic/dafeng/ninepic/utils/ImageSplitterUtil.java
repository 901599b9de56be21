/*
 * Cuts the top-left square of a bitmap into a piece-by-piece grid of square tiles on a worker
 * thread, saves each tile as a JPEG, and hands the saved paths back through a Handler. A modal
 * progress dialog is shown on the calling thread and is dismissed when the worker posts either a
 * success message carrying the paths or a failure message. Two drawable images are also saved next
 * to the tiles. The SplitImageComplete callback then gets complete or failure on the calling
 * thread.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.ninepic.dafeng.ninepic.view.ImagePiece;
import com.melvalia.library.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSplitterUtil {

    public static void splitImage(final Context context,
                                  final Bitmap bitmap, final int piece, final SplitImageComplete splitImageComplete) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.pic_loading));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // A Handler built without a Looper argument binds to the calling thread's Looper, so
        // splitImage must be called on a Looper thread such as the main thread; the callback and
        // dismiss then run there.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://完成
                        List<String> paths = (List<String>) msg.obj;
                        splitImageComplete.complete(paths);
                        dialog.dismiss();
                        break;
                    case 1://失败
                        splitImageComplete.failure();
                        dialog.dismiss();
                        break;
                }
                // Returning false leaves the message unconsumed; nothing else handles it.
                return false;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ImagePiece> imagePieces = new ArrayList<>();
                List<String> paths = new ArrayList<>();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Tiles are square and sized from the shorter side, so only the top-left square is
                // used; a 900x1200 bitmap with piece 3 gives 300-pixel tiles covering x 0..900 and
                // y 0..900.
                int pieceWidth = Math.min(width, height) / piece;
                //遍历
                try {
                    for (int i = 0; i < piece; i++) {
                        for (int j = 0; j < piece; j++) {
                            ImagePiece imagePiece = new ImagePiece();
                            // Row-major index: with piece 3, row 1 column 2 gets 2 + 1*3 = 5.
                            imagePiece.setIndex(j + i * piece);
                            int x = j * pieceWidth;
                            int y = i * pieceWidth;
                            // x + pieceWidth and y + pieceWidth never pass min(width, height),
                            // since pieceWidth * piece is at most that value.
                            Bitmap tile = Bitmap.createBitmap(bitmap, x, y, pieceWidth, pieceWidth);
                            imagePiece.setBitmap(tile);
                            imagePieces.add(imagePiece);
                        }
                    }

                    // The end image is saved before the tiles and the begin image after them.
                    // Neither path is added to paths. Their suffixes keep them apart from each
                    // other and from a canvas saved in the same millisecond.
                    String endpath = MyApplication.getInstance().getPicturePath()
                            + File.separator + System.currentTimeMillis() + "_end.jpeg";
                    //存储完成图
                    BitmapUtils.saveJPGE_After(context, BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.img_end), endpath, 90);

                    // Tiles are saved last-first, so paths holds the highest index first; for
                    // piece 3 it runs from tile 8 down to tile 0. The list position i equals the
                    // tile's set index, and it keeps file names apart when the timestamp repeats.
                    for (int i = imagePieces.size() - 1; i >= 0; i--) {
                        ImagePiece imagePiece = imagePieces.get(i);
                        String path = MyApplication.getInstance().getPicturePath()
                                + File.separator + System.currentTimeMillis() + "_" + i + ".jpeg";

                        BitmapUtils.saveJPGE_After(context,
                                imagePiece.getBitmap(), path, 90);

                        paths.add(path);
                    }

                    String beginpath = MyApplication.getInstance().getPicturePath()
                            + File.separator + System.currentTimeMillis() + "_begin.jpeg";
                    //存储开始图
                    BitmapUtils.saveJPGE_After(context,
                            BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.img_beginning), beginpath, 90);

                    Message message = new Message();
                    message.what = 0;
                    message.obj = paths;
                    // The message is delivered on the handler's thread, not on this worker.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception from any tile cut, decode or save ends up here; files saved
                    // before it stay on disk.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }


    public interface SplitImageComplete {
        void complete(List<String> paths);

        void failure();
    }

}
