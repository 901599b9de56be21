package com.melvalia.cutie.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由选图返回的 Uri 取得图片文件的绝对路径：file://、content:// 以及文档 Uri（存储卡、媒体库）
 */
public class ImageAbsolutePath {

    /**
     * A null context or Uri returns null at once.
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        // Checked before the generic content branch, because document Uris also use the content
        // scheme and their ids need splitting.
        if (DocumentsContract.isDocumentUri(context, imageUri)) {
            String[] split = DocumentsContract.getDocumentId(imageUri).split(":");
            if ("com.android.externalstorage.documents".equals(imageUri.getAuthority())) {
                // Only the primary volume resolves; e.g. id "primary:DCIM/a.jpg" gives the
                // external storage root plus "/DCIM/a.jpg".
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(imageUri.getAuthority()) && split.length > 1) {
                // The part after the colon is the image's row id in the media store.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri, null, null);
        }
        return null;
    }

    /**
     * Reads the DATA column from the first row only; no row gives null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // Any query failure is printed and turns into a null path.
            e.printStackTrace();
        }
        return null;
    }
}
