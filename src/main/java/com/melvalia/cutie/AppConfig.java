package com.melvalia.cutie;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;

import com.melvalia.cutie.bean.FilterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's settings and the state that screens hand on to each other.
 */
public class AppConfig {
    /** the API servers; AppConstant appends "v1.0" */
    public static String HOST = "http://api.example/";
    public static String HOST_CUTIE = "http://cutie-api.example/";

    /** UpYun form API: bucket and form secret of the avatar uploads */
    public static String UPY_SPACE = "cutie-avatar";
    public static String UPY_KEY = "YOUR_UPYUN_FORM_KEY";

    /** the texture catalogue: a plist of {Name, Count} */
    public static String mextruesPList = "http://cdn.example/Mextures/Mextures.plist";
    public static List<Map<String, String>> mextruesList;

    /** the picture handed between the cut-out, beautify and camera screens */
    public static Bitmap cropperImg;

    /** sticker packs and their cached JSON; set at start under the app's folder */
    public static String tiezhiDownLoadpath;
    public static List<Map<String, String>> prefix_name_maps;
    public static boolean isEditStickers = false;

    /** the frames of the GIF open in the GIF library */
    public static List<Bitmap> GIFReaderBitmaps;
    public static List<Bitmap> editgifBitmapList;

    /** the GIF that the GIF sticker editor made, for the GIF done screen */
    public static File gifFile;
    public static AnimationDrawable frameAnimation;
    public static String pic_format_gif = ".gif";

    public static boolean IS_VIP = false;
    public static double VIPPRICE = 12.0;

    /** channel flags: ads stay off on these channels from OPPO_VERSION on */
    public static boolean IS_OPPP = false;
    public static boolean IS_VIVO = false;
    public static int OPPO_VERSION = 62;

    /** puzzle: the most photos picked, the album's columns and the joined picture's width or height */
    public static int SELECT_COUNT = 9;
    public static int COLUMN_NUM = 4;
    public static int PUZZLE_WIDTH = 720;
    public static int PUZZLE_HEIGHT = 720;

    /** pictures are scaled down to the screen size times this before they are edited */
    public static float SamplingRate = 1.0f;
    /** slimming: photos larger than this many KB */
    public static int IMAGE_SIZE = 200;
    /** the number of online backgrounds */
    public static int REMOTEBGCOUNT = 8;

    public static String package_kuaishou = "com.smile.gifmaker";
    public static String package_douyin = "com.ss.android.ugc.aweme";
    public static String PACKAGENAME_QQ = "com.tencent.mobileqq";
    public static String PACKAGENAME_WEIBO = "com.sina.weibo";
    public static String PACKAGENAME_WECHAT = "com.tencent.mm";
    public static String FACEBOOK_PAC = "com.facebook.katana";

    /** the filter categories in R.xml.filters order, filled at start by InitFilterThread */
    public static List<FilterBean> allFilters = new ArrayList<FilterBean>();
    /** the black-and-white category: its filters work on a desaturated copy of the picture */
    public static int BlackWhiteFilterPosition = 1;
}
