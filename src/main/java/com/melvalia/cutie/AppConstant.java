/*
 * Gathers the app's shared constants: server base addresses, broadcast action strings, activity
 * request and result codes, handler message codes, endpoint URLs, Intent extra keys, permission
 * request codes, a JSON media type and small sets of string values. `BASE_URL` and
 * `BASE_URL_CUTIE` are built from `AppConfig` hosts when this class initializes. The `URL`
 * interface concatenates them once, when that interface itself is first initialized. `RefreshURL`
 * concatenates them again on every call. So reassigning a base address later reaches the
 * `RefreshURL` methods but not `URL` fields that were already computed.
 */
package com.melvalia.cutie;

import android.app.Activity;

import okhttp3.MediaType;

/**
 * Only static members and nested interfaces; nothing here is ever instantiated or holds per-object
 * state.
 */
public class AppConstant {
    /**
     * Ends with a slash, so the endpoints built from it append bare names such as "getUserAddr"
     * with no leading slash.
     */
    public static final String BASE_WAWA = "http://wawa-api.example:7365/";
    /**
     * Not final, so it is not a compile-time constant: the value is computed from `AppConfig.HOST`
     * during class initialization and can be reassigned. Paths joined to it start with "/".
     */
    public static String BASE_URL = AppConfig.HOST + "v1.0";
    /**
     * Same rules as `BASE_URL` but built from `AppConfig.HOST_CUTIE`; most user, coin and VIP
     * endpoints below hang off this one.
     */
    public static String BASE_URL_CUTIE = AppConfig.HOST_CUTIE + "v1.0";
    private static final String PACKAGE_NAME = "com.melvalia.cutie.";
    //广播
    public interface ACTION {

        // 清空贴纸完成
        String CLEAR_OK = "com.melvalia.cutie.CLEAR_OK";

        // 贴纸被收藏
        String TIEZHI_COLLECT = "com.melvalia.cutie.TIEZHI_COLLECT";

        String TIEZHI_COLLECT_LIST ="com.melvalia.cutie.TIEZHI_COLLECT_LIST";

        // 图片被删除
        String DELETE_IMAGE = "com.melvalia.cutie.DELETE_IMAGE";
        /**
         * An `IntentFilter` matches actions by exact string equality, so senders and receivers
         * must both use this constant. Unprefixed values such as this one are matched just the
         * same as the package-prefixed ones above.
         */
        String ADD_COIN = "ADD_COIN";

        String TIEZHILIST_DOWNLOADED = "com.melvalia.cutie.TIEZHI_DOWNLOADED";

        String FONT_CHANGED = "FONT_CHANGED";

        String SELECT_PHOTO_CLOSE = "SELECT_PHOTO_CLOSE";

        String TIEZHILIST_CLOSE = "com.melvalia.cutie.CLOSE_TIEZHI";

        String WAWA_REFRESH = "String";

        String UPDATE_TIP_NUMBER = "com.melvalia.cutie.UPDATE_TIP_NUMBER";

        String RE_LOGIN = "com.melvalia.cutie.RE_LOGIN";

        String CLOSE = "com.friendnew.funnycamera.CLOSE";

        String LIKE_CHANGE = "com.melvalia.cutie.LIKE_CHANGE";

        String FOLLOW_CHANGE = "com.melvalia.cutie.FOLLOW_CHANGE";
        //背景，贴纸，字体下载完成通知编辑界面更改
        String SCENCE_DOWNLOADED = "SCENCE_DOWNLOADED";

        String LOGIN_SUCCESS = "LOGIN_SUCCESS";

        String STICKER_LOCATION = "STICKER_LOCATION";

        String UPDATE = "com.friendnew.funnycamera.UPDATE";

        String UPDATE_MOOD_TEXT = "com.friendnew.funnycamera.UPDATE_MOOD_TEXT";
        // 积分改变

        String OFFERED = "OFFERED";//增加积分

        String OFFERFAILED = "OFFERFAILED";

        String POPVIEWADDWORD_SHOW = "POPVIEWADDWORD_SHOW"; //打开添加文字

        String POPVIEWADDWORD_CLOSE = "POPVIEWADDWORD_CLOSE";//关闭添加文字

        String LINGQU_SUCCESS = "LINGQU_SUCCESS";//积分领取成功

        /**
         * vip金星到期提醒掉出去
         */
        String CUTIE_LIGHT_VIP_E = "CUTIE_LIGHT_VIP_E";

    }

    //结果
    public interface RESULT_CODE {
        /**
         * Custom result codes are returned via `setResult` and read in `onActivityResult`. A value
         * of 1 equals `Activity.RESULT_FIRST_USER`, the first value Android leaves free for app
         * use.
         */
        static int RESULT_ERROR = 1;
        /**
         * A value of 0 equals `Activity.RESULT_CANCELED`, so a screen closed with Back is read as
         * this code.
         */
        static int RESULT_CANCELED = 0;

        /**
         * Aliases the framework value, which is -1, so results set through the framework and
         * through this constant compare equal.
         */
        static int RESULT_OK = Activity.RESULT_OK;
    }

    //请求返回码
    public interface REQUEST_CODE {
        // 头像
        static int CAMERA = 1;
        /**
         * Request codes are handed to `startActivityForResult` and compared in `onActivityResult`
         * to decide which screen answered, so each caller must check against these names rather
         * than literals.
         */
        static int ALBUM = 2;
        static int CROPPER = 3;

        //更新贴纸 招聘 背景
        static int UPDATE = 4;
        static int POST = 5;
        static int CHANNEL = 6;
        static int REPORT = 7;

        //CUTIE
        static int AT = 8;

        static int BINDING = 9;

        static int PICEDIT = 10;

        static int STICKER = 11;

        static int STICKER_DETAIL = 12;

        static int ONLINE_BACKGROUND = 13;

        static int SCEMCE_ALBUM = 14;
        static int SCEMCE_ALBUM_EDIT = 15;
        //多人@
        static int AT2 = 16;

        static int SPRAYGUN = 17;

        static int BACKGROUND = 18;

        //登录
        static int LOGIN = 19;

        //拼图
        static int PUZZLE = 20;

        static int BGCHANGE = 21;

        static int GIFSTICKER = 22;

        static int MOSAIC = 22;

        /**
         * The highest code in use is 23, so a newly added request code would take 24 or above.
         */
        static int VIDEO = 23;

    }

    //返回值
    public interface WHAT {
        /**
         * Codes in the same sequence as the other numbered sets here, read by whichever receiver
         * switches on the value to pick a branch. Callers compare against these names, so
         * renumbering one changes every branch that tests it.
         */
        static int SUCCESS = 0;
        static int FAILURE = 1;
        static int ERROR = 2;
        static int ERROR_EXIT = 3;
        static int EXIST = 4;
        static int CODE_ERROR = 5;
        static int NEXT_STEP = 6;
        static int SERVER_ERROR = 7;
        static int SERVER_ERROR_EXIT = 8;
        static int UPLOAD = 9;
        static int AUTHORIZE = 10;
        static int PLAY = 11;
        static int CLICK = 12;
        static int STOP = 13;
        static int UPPER_LIMIT = 14;
        static int REPEAT = 15;
        static int NODATA = 16;
        static int NOMOREDATA = 16;

    }


    //网络请求地址
    public interface URL {
        String HOMEPAGE_BANNER_EN = "http://assets.example/Cutie/DiscoverNew/CDNewAndorid.json";
        String HOMEPAGE_BANNER_SC = "http://assets.example/Cutie/DiscoverNew/CDNewAndoridSC.json";
        /**
         * `BASE_URL_CUTIE` is a non-final static, so these interface fields are not compile-time
         * constants. They are evaluated once, the first time the `URL` interface is initialized,
         * and keep that value afterwards.
         */
        String COIN_PRICE = BASE_URL_CUTIE + "/user/coins/price";
        String COINS_PAY = BASE_URL_CUTIE + "/user/coins/pay";//积分支付
        String COIN_DOLL_GRAB = BASE_URL_CUTIE + "/user/doll/grab";//积分兑换
        String COINS_FREE = BASE_URL_CUTIE + "/user/coins/free";//积分领取

        String FIND_BANNER_EN = "http://assets.example/Cutie/Discover/CutieDiscoverAndorid.json";
        String FIND_BANNER_SC = "http://assets.example/Cutie/Discover/CutieDiscoverAndoridSC.json";
        String CUTIE_CAMMAND_URL_EN = "http://assets.example/Cutie/Setting/CutieSettingAndroid.json";
        String CUTIE_CAMMAND_URL_SC = "http://assets.example/Cutie/Setting/CutieSettingAndroidSC.json";

        //完成页面的广告
        String FINISH_BANNER_EN = "http://assets.example/Cutie/Finish/CutieFinishAndorid.json";
        String FINISH_BANNER_SC = "http://assets.example/Cutie/Finish/CutieFinishAndoridSC.json";

        String bg_count = "http://images.example/meta";
        /**
         * Formatting placeholder for an int. For example, `String.format(NORMALURL, 3)` yields a
         * path ending in "BlendPics3.jpg". The same index gives "BlendPics3.jpg!thumbnail" here,
         * so the thumbnail and full image stay paired.
         */
        String THUMBNAILURL = "http://images.example/BlendPics/BlendPics%1$d.jpg!thumbnail";
        String NORMALURL = "http://images.example/BlendPics/BlendPics%1$d.jpg";
        String MOOD_TEXT_DATA = "http://assets.example/Remote/FragmentMoodWords.plist";
        String TEXT_URL = "http://assets.example/JiuTu/NinePicsAndorid.json";
        /**
         * `BG_NET_URL` and the thumbnail form below take the same integer, so a background index
         * of 5 resolves to "RemoteBg5.jpg" and its thumbnail counterpart.
         */
        String BG_NET_URL = "http://images.example/RemoteBg%1$d.jpg";
        String BG_NET_URL_THUMBNAIL = "http://images.example/RemoteBg%1$d.jpg!thumbnail";
        String JIUTUGIFT_URL = "http://assets.example/JiuTu/JiuTuAndroid.json";

        String FUNNY_URL = "http://openbox.mobilem.360.cn/index/d/sid/1964545";
        String H5WAWA = "https://h5.example/gmPush.html";
        /**
         * Relies on the trailing slash of `BASE_WAWA`, producing ".../getUserDollRecord" with
         * exactly one separator.
         */
        String GETUSERDOLLRECORD = BASE_WAWA + "getUserDollRecord";
        String GETMACHINELIST = BASE_WAWA + "getMachineListNew";
        /**
         * 创建网易云帐号
         */
        String CREATE_NET_USER = BASE_WAWA + "createNetEaseUser";

        String GET_STICKERS_BLACKLIST = "http://assets.example/Cutie/CutieBlackListGP.json";
        /**
         * Needs the user id formatted in, e.g. `String.format(USER_INFO, 42)` gives
         * ".../user/42/info". Using it unformatted sends the literal "%1$d".
         */
        String USER_INFO = BASE_URL_CUTIE + "/user/%1$d/info";

        String GETUSERADDR = BASE_WAWA + "getUserAddr";
        String ADDUSERADDR = BASE_WAWA + "addUserAddr";
        String UPDATEUSERADDR = BASE_WAWA + "updateUserAddr";
        String USERDOLLLIST = BASE_WAWA + "getUserDollList";
        String UPDATEUSERDOLLINFO = BASE_WAWA + "updateUserDollInfo";

        /**
         * Ends with an open query parameter, so the caller appends the uid value or list directly
         * after "uids=".
         */
        String uid_avatar = BASE_URL_CUTIE + "/user/avatar?uids=";

    }


    //跳转页面传输 Intent key
    public interface KEY {

        String MESSAGE = "MESSAGE";
        String URL = "URL";
        String URL_HOST = "URL_HOST";
        String TOKEN = "TOKEN";
        String EMAIL = "EMAIL";
        String IMAGE_PATH = "IMAGE_PATH";
        String SCENCE_ID = "SCENCE_ID";
        String CREATE_TIME = "CREATE_TIME";
        String HEIGHT = "HEIGHT";
        String WIDTH = "WIDTH";
        String SEX = "SEX";
        String NICKNAME = "NICKNAME";
        String AVATAR_PATH = "AVATAR_PATH";
        String SQUARE = "SQUARE";
        String TITLE_TEXT = "TITLE_TEXT";
        String SAVE_PATH = "SAVE_PATH";
        String DATA = "DATA";
        String CLASSNAME = "CLASSNAME";
        String CUTIE_LIGHT_C = "CUTIE_LIGHT_C";
        String CUTIE_LIGHT_T = "CUTIE_LIGHT_T";
        String CUTIE_LIGHT_I = "CUTIE_LIGHT_I";
        String CUTIE_LIGHT_E = "CUTIE_LIGHT_E";
        /**
         * "电池塞"装饰品不足
         */
        String CUTIE_LIGHT_U = "CUTIE_LIGHT_U";
        //收到的推送类型
        String PUSH_TYPE = "PUSH_TYPE";
        String PUSH_DATA = "PUSH_DATA";

        //从编辑页面贴纸界面跳转过去
        String STICKER_LOCATION = "STICKER_LOCATION";
        String ISPUZZLEMAIN = "ISPUZZLEMAIN";

        String SCENCE_IDS = "SCENCE_IDS";
        String STICKER_PREFIX = "STICKER_PREFIX";
        String STICKERS_ID = "STICKERS_ID";
        String STICKERS_JSON_NAME = "stickers.json";

        String STICKERDETAILBEAN = "STICKERDETAILBEAN";

        String CHANNEL_NAME = "CHANNEL_NAME";
        String CHANNEL_ID = "CHANNEL_ID";


        String SCENCE_SMALL_PATHS = "SCENCE_SMALL_PATHS";

        String SCENCE_PATHS = "SCENCE_PATHS";

        String CHAT_ROOM = "CHAT_ROOM";

        String ISGIFVIPCLICKED = "ISGIFVIPCLICKED";

        String SMAILLGIFPATH = "SMAILLGIFPATH";

        //判断是否是动态贴纸
        String STICKEREMOJI = "STICKEREMOJI";

        //makeWallPaper
        String DATASTICKERGIF = "DATASTICKERGIF";
        String DATARECOMMAND = "DATARECOMMAND";
        String ISRECOMMAND = "ISRECOMMAND";
        String MOODCHIPDATA = "MOODCHIPDATA";
        String FREE_COIN_SHARE = "FREE_COIN_SHARE";
        String WATERMARK = "WATERMARK";
        String STREAM_PORT = "STREAM_PORT";
        String VIDEO_ROOM = "VIDEO_ROOM";
        String WS_PORT = "WS_PORT";
        String GIVE_COIN_COUNT = "GIVE_COIN_COUNT";
        String CLIENT_HOST = "CLIENT_HOST";
        String GIVE_COIN_TODAT = "GIVE_COIN_TODAT";
        String MACHINE_NO = "MACHINE_NO";
        String ANIM = "ANIM";


        String PORTRAITORTRANSVERSE = "PORTRAITORTRANSVERSE";
        String IS_CAM_PIC_LINEAR_GONE = "IS_CAM_PIC_LINEAR_GONE";
        String IS_HOME_TO_CAMERA = "IS_HOME_TO_CAMERA";

        String UID = "UID";
        String SCENCE_SIZE = "SCENCE_SIZE";
        String SCENCE_UPDATETIME = "SCENCE_UPDATETIME";

        String SHOWMESSAGE = "SHOWMESSAGE";

        String PIC_BG_ID = "PIC_BG_ID";

        String DATAGETUSERADDRRES = "DATAGETUSERADDRRES";

        String ISLOGIN = "ISLOGIN";

        String IS_STICKERS_UPDATE = "IS_STICKERS_UPDATE";

        String IS_PHOTO_WALLPAPER = "IS_PHOTO_WALLPAPER";

        String TYPE_GIF = "TYPE_GIF";


        String ISALUM = "ISALUM";

        String SCENCE_DOWNLOADED_PATH = "SCENCE_DOWNLOADED_PATH";

        String SCENCE_DOWNLOADED_POSITION = "SCENCE_DOWNLOADED_POSITION";

        String MAKEWALLPAPER = "MAKEWALLPAPER";

        String DOWNLOADAPKURL = "DOWNLOADAPKURL";
        String DOWNLOADAPKNAME = "DOWNLOADAPKNAME";

        String DOLL_IMG = "DOLL_IMG";
        String DOLL_COST = "DOLL_COST";

        String WAWAACCOUNT = "WAWAACCOUNT";
        String WAWAPASSWORD = "WAWAPASSWORD";

        String IS_HOME = "IS_HOME";
        String IS_HOME_FILTER = "IS_HOME_FILTER";
        String IS_NOBG = "IS_NOBG";
        String IS_PIC_ADD_STICKER = "IS_PIC_ADD_STICKER";
        String GIFRECENT_DELETED = "GIFRECENT_DELETED_NEWNEW";
        String SCENCE_IMAGE_PATH = "SCENCE_IMAGE_PATH";
        String VIP_STICKER_DOT = "VIP_STICKER_DOT";


        String VIDEO_PATH = "VIDEO_PATH";
        /**
         * 是否领取过评分免费的的卡纸
         */
        String RATING_UNLOCK = "RATING_UNLOCK";

        /**
         * 邀请码
         */
        String INVATE_CODE = "INVATE_CODE";

        String GIF_PATHS = "GIF_PATHS";

        /**
         * 微信小程序主题
         */
        String YQMLetterEShareTitle = "YQMLetterEShareTitle";
        /**
         * 微信小程序描述
         */
        String YQMLetterEShareLink = "YQMLetterEShareLink";

        /**
         * 邀请好友抓到第一个娃娃后有免费抓取权
         */
        String ShareFreeClipDoll = "ShareFreeClipDoll";
        String IS_VIP = "IS_VIP";
        //更新相册
        String IS_ALUM = "IS_ALUM";


    }

    public interface PERMISSION {
        /**
         * Passed to `requestPermissions` and returned unchanged to `onRequestPermissionsResult`,
         * where the value identifies which request is answering.
         */
        static int CAMERA = 0;
        static int READ_EXTERNAL_STORAGE = 1;
        static int WRITE_EXTERNAL_STORAGE = 2;
        static int FRONTBACK_LEFT = 3;
        static int FRONTBACK_RIGHT = 4;
    }

    public interface MEDIATYPE {
        /**
         * Built once when this interface initializes. OkHttp's `MediaType.parse` returns null only
         * for a malformed string, and this one is well-formed, so request bodies get a JSON
         * content type with UTF-8.
         */
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    }


    public interface SEX {
        /**
         * Capitalized values, unlike the lowercase ones in `SCREENSEX`, so an `equals` comparison
         * between the two sets never matches.
         */
        public String MAN = "Male";
        public String WOMAN = "Female";
    }

    public interface SCREENSEX {
        /**
         * Lowercase, plus an "all" value with no counterpart in `SEX`.
         */
        public String MAN = "male";
        public String WOMAN = "female";
        public String ALL = "all";
    }

    public interface VALUE {
        String SQUARE = "SQUARE";
        String TRANSVERSE = "TRANSVERSE";
        String PORTRAIT = "PORTRAIT";
    }

    public interface PLATFORM {
        String WeiBo = "weibo";
        String FaceBook = "facebook";
        String QQ = "qq";
        String WeChat = "wechat";
    }

    /**
     * 消息通道
     */
    public interface PUSH {
        /**
         * Inside `PUSH` this nested `KEY` hides the outer `AppConstant.KEY`. Code must write
         * `PUSH.KEY.Type` to reach these lowercase field names.
         */
        interface KEY {
            String Type = "type";
            String Data = "data";
        }

        interface TYPE {
            String F = "f";
            String Channel = "c";
        }
    }

    public static class RefreshURL {
        /**
         * Unlike the `URL` fields, each method concatenates at call time, so it always reflects
         * the current `BASE_URL_CUTIE` or `BASE_URL` value.
         */
        public static String getConfig() {
            return BASE_URL_CUTIE + "/configuration";
        }

        public static String getGifStickers() {
            return BASE_URL_CUTIE + "/user/stickers/gif/1";
        }

        public static String getStickers_Statisitcs() {
            return BASE_URL_CUTIE + "/user/sticker/statistics";
        }

        public static String getStickerList() {
            return BASE_URL + "/stickers_list";
        }

        public static String getStickerListDetail() {
            // Ends with a slash so the caller appends the sticker identifier directly.
            return BASE_URL + "/stickers/";
        }

        public static String getSceneList() {
            return BASE_URL + "/scene";
        }

        public static String getStickerProtocol() {
            return BASE_URL + "/stickers_protocol";
        }

        public static String getAppLogin() {
            // Already carries a query string, so any further parameter must be appended with "&",
            // not "?".
            return BASE_URL_CUTIE + "/user/3d_party_login?os=android";
        }

        public static String getFontList() {
            // A fixed address that ignores both configurable hosts, so changing `AppConfig` does
            // not move it.
            return "http://assets.example/DODO/DODOData.json";
        }

        public static String getVipPay() {
            return BASE_URL_CUTIE + "/user/vip/pay";
        }

        public static String getVipBind() {
            return BASE_URL_CUTIE + "/user/vip/device";
        }

        public static String getVipSticker() {
            return BASE_URL_CUTIE + "/user/vip/stickers";
        }

        public static String getIsVip() {
            return BASE_URL_CUTIE + "/user/is_vip";
        }

        public static String getVipPrice() {
            return BASE_URL_CUTIE + "/user/vip/price";
        }

        public static String getIsLogin() {
            return BASE_URL_CUTIE + "/user/is_login";
        }

        public static String getNick() {
            // Returns a format pattern rather than a finished URL; the caller must fill the user
            // id through `String.format` before requesting it.
            return BASE_URL_CUTIE + "/user/%1$d/username";
        }

        public static String getPostImg() {
            return BASE_URL_CUTIE + "/user/image/upload";
        }

        public static String getGamePay() {
            return BASE_URL_CUTIE + "/user/money/pay";
        }

        public static String getInvateVip() {
            return BASE_URL_CUTIE + "/user/vip/unlock";
        }

        public static String getInvateCode() {
            return BASE_URL_CUTIE + "/user/vip/unlocked/invitation/code";
        }

    }
}
