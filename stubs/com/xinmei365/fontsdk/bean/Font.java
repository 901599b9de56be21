/*
 * Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk, not served): one font of the font
 * service's catalogue (name, tag, file url, preview pictures) or one found in the font folder. Its
 * file lives in the app's font folder (MyApplication.getFONT_PATH()) under the name its url gives.
 */
package com.xinmei365.fontsdk.bean;

import android.graphics.Typeface;
import android.webkit.URLUtil;

import com.melvalia.cutie.MyApplication;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;

import java.io.File;

public class Font {
    String name;
    String tag;
    String url;
    String[] img;
    private transient File file;

    /** a font found in the font folder */
    public Font(File file) {
        this.file = file;
        name = file.getName().replaceFirst("\\.[^.]*$", "");
        img = new String[0];
    }

    public String getFontName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /** the preview pictures' urls */
    public String[] getFontImg() {
        return img;
    }

    public File getLocalFile() {
        if (file == null) {
            file = new File(MyApplication.getInstance().getFONT_PATH(), URLUtil.guessFileName(url, null, null));
        }
        return file;
    }

    public boolean isLocalFont() {
        return getLocalFile().isFile();
    }

    public boolean delete() {
        return getLocalFile().delete();
    }

    /** the typeface of the downloaded file */
    public void getTypeface(FontTypefaceCallBack callBack) {
        try {
            if (isLocalFont()) {
                callBack.onSuccess(name, Typeface.createFromFile(getLocalFile()));
                return;
            }
        } catch (RuntimeException e) {
            // not a font file
        }
        callBack.onFailure(new FailureInfo());
    }
}
