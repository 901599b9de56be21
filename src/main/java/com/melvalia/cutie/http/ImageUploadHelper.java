/*
 * Uploads an avatar image in two stages: the file goes straight to UpYun storage through
 * UploadManager.formUpload under a path built from the user id and a timestamp. Once UpYun reports
 * completion, the image's width and height from its reply are sent with the file name as a form
 * POST to the app's own server through JsonHttpHelper. The single shared instance keeps the
 * per-upload values in fields, and the completion callback reads nameNoEx and the size fields when
 * it runs, so it sees whatever the latest call stored. Each outcome ends in one
 * OnImageUploadListener callback, except an authorization error, which goes to
 * JsonHttpHelper.reLogin instead.
 */
package com.melvalia.cutie.http;

import android.content.Context;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.bean.DataResponseImageUpload;
import com.melvalia.cutie.bean.DataUploadImage;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.http.request.CountingRequestBody;
import com.melvalia.cutie.util.FileUtil;
import com.melvalia.library.utils.LogUtils;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.SignatureListener;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传管理类
 */
public class ImageUploadHelper {
    /**
     * Created lazily by getInstance; uid_str, nameNoEx, savePath and paramsMap are replaced on
     * every upLoadAvatar call.
     */
    private static ImageUploadHelper instance;
    private long UPLOAD_OUTTIME = 30;//上传超时
    /**
     * Nothing in this class assigns the coordinates, so they go out as empty longitude and
     * latitude form fields.
     */
    private String longitude = "";// 经度
    private String latitude = "";// 纬度
    /**
     * Filled from UpYun's JSON reply in onComplete and then sent to the server as p_width and
     * p_height.
     */
    private int image_width;
    private int image_height;
    private String uid_str;
    private String savePath;
    private HashMap<String, Object> paramsMap;
    private String nameNoEx;
    private JsonHttpHelper jsonHttpHelper;

    /**
     * Application context taken in the constructor; the callbacks inside upLoadAvatar use that
     * method's own context parameter, which shadows this field.
     */
    private Context context;


    /**
     * 私有构造方法
     */
    private ImageUploadHelper() {
        context = MyApplication.getInstance().getContext();
        jsonHttpHelper = JsonHttpHelper.getInstance();
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops a second thread that also saw null from building another instance.
     */
    public static ImageUploadHelper getInstance() {
        if (instance == null) {
            synchronized (ImageUploadHelper.class) {
                if (instance == null)
                    instance = new ImageUploadHelper();
            }
        }

        return instance;
    }


    //监听器接口
    public interface OnImageUploadListener {

        /**
         * Receives bytesWritten divided by contentLength for the metadata form sent to the app
         * server, delivered on the main thread.
         */
        public void onProgress(float value);

        public void onError(String message);

        public void onUpperLimit();

        /**
         * Called only when the server reply has both status and result true, with its entities
         * object and that object's pid.
         */
        public void onSuccess(DataResponseImageUpload.EntitiesEntity image, int pid);
    }

    /**
     * 上传头像
     */
    public void upLoadAvatar(final Context context, String image_path, final OnImageUploadListener onImageUploadListener) {


        //生成9位数字的用户ID字符串
        uid_str = String.format("%1$09d", MyApplication.getInstance().getUid());
        // The %09d format zero-pads the uid to at least nine characters, which the substrings for
        // savePath below depend on.
        LogUtils.i("uid_str===" + uid_str);

        //生成16位文件名称
        File file = new File(image_path);
        nameNoEx = FileUtil.getFileNameNoEx(file.getName());
        // The name stored and sent to the server is the current time in milliseconds, zero-padded
        // to 16 digits, e.g. 1700000000000 becomes "0001700000000000"; it replaces the value taken
        // from the file name on the line above.
        nameNoEx = String.format("%1$016d", System.currentTimeMillis());
        LogUtils.i("nameNoEx===" + nameNoEx);


        //生成保存到又拍云的路径
        savePath = "/images/" + uid_str.substring(0, 3) + "/" + uid_str.substring
                (3, 5) + "/" + uid_str.substring(5, 7) + "/" + uid_str.substring(7, 9) + "/" + nameNoEx + ".jpeg"
        ;

        // savePath, built just above, splits uid_str into 3/2/2/2 directory levels: uid 1234 gives
        // "000001234" and /images/000/00/12/34/<nameNoEx>.jpeg, which UpYun receives below as the
        // save-key.
        paramsMap = new HashMap<String, Object>();
        paramsMap.put("bucket", AppConfig.UPY_SPACE);//空间名
        paramsMap.put("save-key", savePath); //保存路径
        paramsMap.put("return-url", "httpbin.org/post");


        //上传进度回调
        UpProgressListener progressListener = new UpProgressListener() {

            @Override
            public void onRequestProgress(final long bytesWrite, final long contentLength) {


            }
        };

        //生成签名回调
        SignatureListener signatureListener = new SignatureListener() {

            // UpYun passes the raw string to sign; the signature is the MD5 of that string with
            // AppConfig.UPY_KEY appended.
            @Override
            public String getSignature(String raw) {

                return UpYunUtils.md5(raw + AppConfig.UPY_KEY);
            }
        };

        //上传结束回调
        UpCompleteListener completeListener = new UpCompleteListener() {

            @Override
            public void onComplete(boolean isSuccess, String result) {


                LogUtils.i("result===" + result);
                // the file is not on the storage: nothing to register as the avatar
                if (!isSuccess) {
                    onImageUploadListener.onError(context.getString(R.string.upload_fails_please_check_network_connection));
                    return;
                }


                // If the reply cannot be parsed, the exception is only printed and the POST below
                // still goes out with whatever values the size fields currently hold.
                try {
                    JSONObject jObject = new JSONObject(result);
                    image_width = jObject.getInt("image-width");
                    image_height = jObject.getInt("image-height");
                    LogUtils.i("image_width===" + image_width);
                    LogUtils.i("image_height===" + image_height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                DataUploadImage dataUploadImage = new DataUploadImage();
                // The server-side bucket is the fixed string "avatar", separate from the UpYun
                // space name used for storage.
                dataUploadImage.setBucket("avatar");
                dataUploadImage.setDescription("");
                dataUploadImage.setFile_name(nameNoEx + ".jpeg");
                dataUploadImage.setLatitude(latitude);
                dataUploadImage.setLongitude(longitude);
                dataUploadImage.setP_height(image_height);
                dataUploadImage.setP_width(image_width);

                // Millisecond timestamp used as the tag that the failure paths below pass to
                // jsonHttpHelper.cancel.
                final long upload_ID = System.currentTimeMillis();

                // Null longitude or latitude are sent as empty strings, and hide is sent as "0" on
                // every upload.
                RequestBody formBody = new FormBody.Builder()
                        .add("description", dataUploadImage.getDescription())
                        .add("file_name", dataUploadImage.getFile_name())
                        .add("p_width", String.valueOf(dataUploadImage.getP_width()))
                        .add("p_height", String.valueOf(dataUploadImage.getP_height()))
                        .add("bucket", dataUploadImage.getBucket())
                        .add("longitude", dataUploadImage.getLongitude() == null ? "" : dataUploadImage.getLongitude())
                        .add("latitude", dataUploadImage.getLatitude() == null ? "" : dataUploadImage.getLatitude())
                        .add("hide", "0")
                        .build();

                // Wraps the form so that writing it reports the bytes written so far. Each report
                // is reposted on JsonHttpHelper's main-looper handler, so onProgress runs on the
                // main thread.
                RequestBody countingRequestBody = new CountingRequestBody(formBody, new CountingRequestBody.Listener() {
                    @Override
                    public void onRequestProgress(final long bytesWritten, final long contentLength) {

                        JsonHttpHelper.getInstance().getHandler().post(new Runnable() {


                            @Override
                            public void run() {

                                // Float division: 512 of 2048 bytes gives 0.25, and a
                                // contentLength of 0 yields NaN or Infinity rather than throwing.
                                onImageUploadListener.onProgress(bytesWritten * 1.0f / contentLength);

                            }
                        });
                    }
                });


                // Posts to the getPostImg URL with token(true); exactly one of the callbacks below
                // handles the outcome.
                jsonHttpHelper.post()
                        .url(AppConstant.RefreshURL.getPostImg())
                        .token(true)
                        .content(countingRequestBody)
                        .build()
                        .execute(new JsonCallback<DataResponseImageUpload>() {
                            @Override
                            public void onFailure(Request request, Exception e) {

                                jsonHttpHelper.cancel(upload_ID);
                                onImageUploadListener.onError(context.getString(R.string.upload_fails_please_check_network_connection));
                            }

                            @Override
                            public void onResponse(DataResponseImageUpload response, String body) {

                                LogUtils.i(body);

                                LogUtils.i("description===" + response.getDescription());

                                // A false status maps to the server-error text, and a true status
                                // with a false result maps to the network text; only both true
                                // reaches onSuccess.
                                if (response.isStatus()) {
                                    if (response.isResult()) {
                                        onImageUploadListener.onSuccess(response.getEntities(), response.getEntities()
                                                .getPid());
                                    } else {
                                        onImageUploadListener.onError(context.getString(R.string
                                                .upload_fails_please_check_network_connection));
                                    }

                                } else {
                                    onImageUploadListener.onError(context.getString(R.string
                                            .server_error_please_try_again_later));
                                }

                            }

                            @Override
                            public void onAuthorizationError(int errorCode) {

                                // The listener gets no callback on this path; reLogin broadcasts
                                // the re-login action with the text for errorCode.
                                jsonHttpHelper.cancel(upload_ID);
                                jsonHttpHelper.reLogin(errorCode);
                            }

                            // Reached when a 200 body fails to parse and for every HTTP status
                            // other than 200 and 400.
                            @Override
                            public void onError() {
                                jsonHttpHelper.cancel(upload_ID);

                                onImageUploadListener.onError(context.getString(R.string
                                        .server_error_please_try_again_later));
                            }


                        });
            }
        };

        // Starts the storage upload; the server POST above runs only after completeListener fires.
        UploadManager
                .getInstance()
                .formUpload(new File(image_path), paramsMap, signatureListener, completeListener, progressListener);
    }
}
