/*
 * Describes a downloadable font and checks whether a local copy of it exists.
 */
package com.melvalia.cutie.bean;

import android.webkit.URLUtil;

import com.melvalia.cutie.MyApplication;

import java.io.File;

public class FontBean {
    public String FontURL;//字体地址
    public String Name = "";//字体名
    public String ImageURL;//字体图片

    /**
     * Builds the local path anew on each call and asks the file system whether the file exists,
     * with nothing cached between calls.
     */
    public boolean isLocalFont() {
        return getLocalFile().exists();
    }

    public File getLocalFile(){
        // The file name comes from URLUtil.guessFileName on FontURL with no content-disposition or
        // MIME hint. So two URLs that end in the same file name map to the same local File.
        return new File(MyApplication.getInstance().getFONT_PATH() , URLUtil.guessFileName(FontURL, null, null));
    }
}
