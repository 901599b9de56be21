package com.melvalia.cutie.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.DataInvateCode;
import com.melvalia.cutie.bean.DataUnlockInfo;
import com.melvalia.cutie.bean.DataVerifaCode;
import com.melvalia.cutie.dialog.CutieLigh_E_Dialog;
import com.melvalia.cutie.dialog.CutieLightDialog;
import com.melvalia.cutie.dialog.CutieLight_share_i_Dialog;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.view.CutieLightNewEdit;
import com.melvalia.cutie.view.KeyboardLayout;
import com.melvalia.cutie.view.MyToast;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.StatusBarHeightUtil;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;
import com.melvalia.share.FunnyShare;
import com.melvalia.share.bean.ShareParam;
import com.melvalia.share.listener.ShareListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

/**
 * Cutie点灯界面
 */
public class CutieLightActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout linear_middel;
    private RelativeLayout img_light_share_rela;
    private ImageView img_cutie_c;
    private ImageView img_cutie_u;
    private ImageView img_cutie_t;
    private ImageView img_cutie_i;
    private ImageView img_cutie_e;

    private ImageView img_dot_c;
    private ImageView img_dot_u;
    private ImageView img_dot_t;
    private ImageView img_dot_i;
    private ImageView img_dot_e;


    private TextView edit_code_show;
    private TextView text_invate_code;
    private TextView text_code_show;
    private TextView text_copy;
    private TextView text_viped;
    private TextView text_sharecode;
    private LinearLayout lieanr_share_code;
    private LinearLayout linear_code_show;
    /**
     * Background track: created as a looping player in onResume and stopped, released and nulled
     * in onStop, so each resume builds a new one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Separately inflated invite-code layout. This class never adds it to the window; it only
     * reads two child views from it: the code text and the area that is rendered into the shared
     * image.
     */
    private View view;
    /**
     * One-shot sound effect for a lighting letter. It stays null until onePlay first runs, and
     * onStop nulls it again.
     */
    private MediaPlayer mediaPlayer1;
    /**
     * A new timer and task are made on every onResume and both are cancelled in onStop, so at most
     * one alternation loop runs while the screen is visible.
     */
    private Timer timer;
    private TimerTask task;
    private KeyboardLayout keyboardLayout;
    /**
     * Overlay text input. It stays null until edit_code_show is tapped; the keyboard listener and
     * the close button both check for that null.
     */
    private CutieLightNewEdit cutieLightNewEdit;
    private FrameLayout frame;

    /**
     * Completion of a share started from the E tile or forwarded by onActivityResult lights E.
     * Error and cancel do nothing, so E stays unlit and can be tapped again.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onComplete() {
            // The animated background replaces whatever blinking drawable E had, and the cast to
            // AnimationDrawable depends on that resource being an animation list.
            img_cutie_e.setBackground(getResources().getDrawable(R.drawable.cutie_light_dianliang_e));
            AnimationDrawable ad = (AnimationDrawable)img_cutie_e.getBackground();
            ad.start();
            onePlay();
            img_cutie_e.setSelected(true);
            img_dot_e.setSelected(true);
            // Persisting the flag makes later E taps return early and lets initCutieLightStatus
            // restore E as lit on the next visit.
            SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_E",true);

            // Sends the same two broadcasts as lightAll, so listeners elsewhere hear the same
            // signals whether E was earned by sharing or by VIP status.
            activity.sendBroadcast(new Intent("CUTIE_LIGHT_VIP_E"));
            text_viped.setVisibility(View.VISIBLE);

            //添加友盟统计
            MobclickAgent.onEvent(context, "YQMUnlockSuccess");
            context.sendBroadcast(new Intent("OFFERED"));
        }

        @Override
        public void onError() {
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    protected void initialize() {
        // The keyboard starts hidden, and resize mode lets the window shrink when the keyboard
        // opens. The keyboard listener below reacts to that open and close state.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_cutie_light);
    }

    @Override
    protected void initView() {
        // Inflated with a null parent, so it has no layout parameters from a container; its
        // children are still reachable through findViewById on this view.
        view = LayoutInflater.from(context).inflate(R.layout.light_invitecode_layout,null, false);
        img_light_share_rela = (RelativeLayout) view.findViewById(R.id.img_light_share_rela);
        text_sharecode      = (TextView) view.findViewById(R.id.text_sharecode);
        frame               =  (FrameLayout) findViewById(R.id.frame);


        findViewById(R.id.img_close).setOnClickListener(this);

        linear_middel = (ConstraintLayout) findViewById(R.id.linear_middel);
        // The middle container and the background image are both forced to the full screen size
        // stored by the base activity, with zero margins.
        RelativeLayout.LayoutParams params_middle = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        params_middle.setMargins(0, 0, 0, 0);
        linear_middel.setLayoutParams(params_middle);

        ImageView img_light_bg      = (ImageView) findViewById(R.id.img_light_bg);
        ConstraintLayout.LayoutParams params_bg         = new ConstraintLayout.LayoutParams(screenWidth, screenHeight);
        params_bg.setMargins(0, 0, 0, 0);
        img_light_bg.setLayoutParams(params_bg);


        linear_code_show    = (LinearLayout) findViewById(R.id.linear_code_show);
        RelativeLayout.LayoutParams params_code_show    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the code panel to a fixed offset from the top. For example, on a 1920-pixel-tall
        // screen where dp2px gives 366 and the status bar is 72, the top margin is 1920 - 366 - 72
        // = 1482.
        params_code_show.setMargins(
                0,
                screenHeight
                        - SystemUtils.dp2px(context, 122)
                        - StatusBarHeightUtil.getStatusBarHeight(context),
                0, 0);
        params_code_show.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linear_code_show.setLayoutParams(params_code_show);

        text_viped          = (TextView) findViewById(R.id.text_viped);

        keyboardLayout      = (KeyboardLayout) findViewById(R.id.keyboardLayout);

        // Shows the overlay input while the keyboard is up and hides it once the keyboard closes.
        // Before the first tap on edit_code_show there is no overlay, so the callback returns.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                if (cutieLightNewEdit== null){
                    return;
                }
                if (isActive) {
                    cutieLightNewEdit.setVisibility(View.VISIBLE);
                } else {
                    if (cutieLightNewEdit != null){
                        cutieLightNewEdit.setVisibility(View.GONE);
                    }
                }
            }
        });


        img_cutie_c         = (ImageView) findViewById(R.id.img_cutie_c);
        img_cutie_u         = (ImageView) findViewById(R.id.img_cutie_u);
        img_cutie_t         = (ImageView) findViewById(R.id.img_cutie_t);
        img_cutie_i         = (ImageView) findViewById(R.id.img_cutie_i);
        img_cutie_e         = (ImageView) findViewById(R.id.img_cutie_e);

        img_cutie_c.setOnClickListener(this);
        img_cutie_u.setOnClickListener(this);
        img_cutie_t.setOnClickListener(this);
        img_cutie_i.setOnClickListener(this);
        img_cutie_e.setOnClickListener(this);

        img_dot_c         = (ImageView) findViewById(R.id.img_dot_c);
        img_dot_u         = (ImageView) findViewById(R.id.img_dot_u);
        img_dot_t         = (ImageView) findViewById(R.id.img_dot_t);
        img_dot_i         = (ImageView) findViewById(R.id.img_dot_i);
        img_dot_e         = (ImageView) findViewById(R.id.img_dot_e);


        // Each tile is a third of the screen wide with a 125:150 aspect, using integer division.
        // For example, a 1080-pixel width gives 360 by 360 * 150 / 125 = 432.
        int width = screenWidth / 3;
        int height = width * 150 / 125;

        LogUtils.i("width===" + width);
        LogUtils.i("height===" + height);

        // The same LayoutParams object is shared by all five tiles, so changing it would resize
        // all five.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        img_cutie_c.setLayoutParams(params);
        img_cutie_u.setLayoutParams(params);
        img_cutie_t.setLayoutParams(params);
        img_cutie_i.setLayoutParams(params);
        img_cutie_e.setLayoutParams(params);

        edit_code_show      = (TextView) findViewById(R.id.edit_code_show);
        edit_code_show.setOnClickListener(this);

        lieanr_share_code   = (LinearLayout) findViewById(R.id.lieanr_share_code);

        linear_code_show    = (LinearLayout) findViewById(R.id.linear_code_show);
        text_code_show      = (TextView) findViewById(R.id.text_code_show);

        text_invate_code    = (TextView) findViewById(R.id.text_invate_code);

        text_copy           = (TextView) findViewById(R.id.text_copy);
        text_copy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // VIP users skip the server check and get every letter lit. The invite code is fetched in
        // both branches, so the copy and share panel has a code either way.
        if (MyApplication.getInstance().isVip()){
            lightAll();
        }else {
            initUnlockCode();
        }
        // Runs in parallel with the unlock request; the two callbacks touch separate views and
        // keys.
        initINVATECode();
    }

    /**
     * TimerTask runs on the Timer's background thread, so the text swap is posted to the UI
     * thread. The first swap happens at once and then every 3000 ms.
     */
    private void initTime() {
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Toggles between two tip strings. If the text holds anything else,
                        // neither branch matches and the text is left unchanged.
                        if (text_code_show.getText().equals(getResources().getString(R.string.text_code_tips))) {
                            text_code_show.setText(getResources().getString(R.string.text_code_tips2));
                        } else if (text_code_show.getText().equals(getResources().getString(R.string.text_code_tips2))) {
                            text_code_show.setText(getResources().getString(R.string.text_code_tips));
                        }
                    }
                });
            }
        };

        timer = new Timer();
        timer.schedule(task, 0, 3000);
    }

    /**
     * 第一遍进入自动获取邀请码
     */
    private void initINVATECode() {

        // Fetches the user's own invite code. Failures and unsuccessful responses leave the code
        // views as they are, and nothing is retried.
        JsonHttpHelper.getInstance().get().url(AppConstant.RefreshURL.getInvateCode()).build().execute(new JsonCallback<DataInvateCode>() {
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onResponse(DataInvateCode response, String data) {
                LogUtils.i("获取邀请码===" + data);
                // Only a response with both status and result true is used. The code goes into the
                // share image text, into SharedConfig under INVATE_CODE, and into the visible text
                // that text_copy later copies.
                if (response.isStatus()) {
                    if (response.isResult()) {
                        text_sharecode.setText(response.getEntities().getCode());
                        SharedConfig.getInstance(context).writeData("INVATE_CODE", response.getEntities().getCode());
                        text_invate_code.setText(response.getEntities().getCode());
                    }
                }
            }

            @Override
            public void onAuthorizationError(int code) {
            }

            @Override
            public void onError() {
            }

        });
    }

    /**
     * 1.如果用户填写过邀请码或则已经解锁过Vip，将ic_light_i点亮
     * 进入获取是否解锁的请求
     */
    private void initUnlockCode() {
        JsonHttpHelper.getInstance().get().url(AppConstant.RefreshURL.getInvateVip()).build().execute(new JsonCallback<DataUnlockInfo>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(DataUnlockInfo response, String data) {
                LogUtils.i("获取是否解锁信息===" + data);
                if (response.isStatus()) {
                    if (response.isResult()) {
                        if (response.getEntities().getUnlocked_vip() == 1) {
                            if (!SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_C",false)){
                                lightAll();
                            }else {
                                initCutieLightStatus(1);
                            }
                        } else {
                            initCutieLightStatus(0);
                        }
                    }
                }
            }

            @Override
            public void onAuthorizationError(int code) {

            }

            @Override
            public void onError() {

            }

        });
    }

    /**
     * Writes all five flags before updating the views, so a later initCutieLightStatus or any
     * letter tap sees every letter as lit and returns early.
     */
    private void lightAll() {
        SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_C", true);
        SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_U", true);
        SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_T", true);
        SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_I", true);
        SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_E", true);
        img_cutie_c.setSelected(true);
        img_dot_c.setSelected(true);

        img_cutie_u.setSelected(true);
        img_dot_u.setSelected(true);

        img_cutie_t.setSelected(true);
        img_dot_t.setSelected(true);

        img_cutie_i.setSelected(true);
        img_dot_i.setSelected(true);

        img_cutie_e.setSelected(true);
        img_dot_e.setSelected(true);
        text_viped.setVisibility(View.VISIBLE);
        // Two broadcasts let listeners elsewhere react to the full unlock; this activity sends
        // them and does not receive them.
        activity.sendBroadcast(new Intent("CUTIE_LIGHT_VIP_E"));
        context.sendBroadcast(new Intent("OFFERED"));
    }

    @Override
    protected void onResume() {
        // Restarts the hint alternation, because onStop cancelled the previous timer.
        initTime();

        // A player that is still playing is left alone. An existing one that is stopped is reset
        // and replaced by a fresh looping player, and a null one is created.
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.reset();//停止播放并恢复到未装入数据的状态
                mediaPlayer = MediaPlayer.create(this, R.raw.cutie_light_background);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.cutie_light_background);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Cancelling both the Timer and the task stops the alternation before the next resume
        // schedules a new pair.
        if (timer != null) {
            timer.cancel();//将原任务从队列中移除
        }

        if (task != null) {
            task.cancel();//将原任务从队列中移除
        }

        // If no sound effect has played, mediaPlayer1 is null. The resulting exception is
        // swallowed after the background player has already been released and nulled.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer1.stop();
            mediaPlayer1.release();
            mediaPlayer1 = null;
        } catch (Exception e) {
        }

        super.onStop();
    }

    /**
     * 音效播放
     */
    private void onePlay() {
        // While the effect is still playing, a second call does nothing, so effects never overlap.
        // A finished player is reset and rebuilt. The 0.4 volume is set only when the player is
        // first created from null.
        if (mediaPlayer1 != null) {
            if (!mediaPlayer1.isPlaying()) {
                mediaPlayer1.reset();//停止播放并恢复到未装入数据的状态
                mediaPlayer1 = MediaPlayer.create(this, R.raw.cutie_light_oneplay);
                mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer1.setLooping(false);
                mediaPlayer1.start();
            }
        } else {
            mediaPlayer1 = MediaPlayer.create(context, R.raw.cutie_light_oneplay);
            mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer1.setVolume(0.4f, 0.4f);
            mediaPlayer1.setLooping(false);
            mediaPlayer1.start();
        }
    }


    private void initCutieLightStatus(int vip_status){
        //ic_light_c在激活的情况下，将ic_cutie_c标黑，
        if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_C",false)){
            img_cutie_c.setSelected(true);
            img_dot_c.setSelected(true);

            //ic_light_u在激活的情况下，将ic_cutie_u标黑
            if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_U",false)){
                img_cutie_u.setSelected(true);
                img_dot_u.setSelected(true);


                //ic_light_t在激活的情况下，将ic_cutie_t标黑
                if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_T",false)){
                    img_cutie_t.setSelected(true);
                    img_dot_t.setSelected(true);

                    //判断vip状态
                    if (vip_status ==1){
                        //将ic_cutie_i标黑
                        img_cutie_i.setBackground(getResources().getDrawable(R.drawable.selector_light_char_i));
                        img_cutie_i.setSelected(true);
                        img_dot_i.setSelected(true);

                        // The Handler is created on the thread that runs this callback; the 300 ms
                        // delay comes before the panel is hidden.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                linear_code_show.setVisibility(View.GONE);
                            }
                        },300);

                        SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_I",true);

                        //ic_light_e在激活的情况，将ic_cutie_e标黑
                        if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_E",false)){
                            img_cutie_e.setSelected(true);
                            img_dot_e.setSelected(true);
                            text_viped.setVisibility(View.VISIBLE);
                        }else{
                            //将ic_cutie_e设置循环闪烁灯
                            img_cutie_e.setBackground(getResources().getDrawable(R.drawable.cutie_light_xunhuan_e));
                            AnimationDrawable ad = (AnimationDrawable)img_cutie_e.getBackground();
                            ad.start();
                        }

                    }else {
                        //将ic_cutie_i设置循环闪烁灯
                        img_cutie_i.setBackground(getResources().getDrawable(R.drawable.cutie_light_xunhuan_i));
                        AnimationDrawable ad = (AnimationDrawable)img_cutie_i.getBackground();
                        ad.start();
                    }


                }else{
                    //将ic_cutie_t设置循环闪烁灯
                    img_cutie_t.setBackground(getResources().getDrawable(R.drawable.cutie_light_xunhuan_t));
                    AnimationDrawable ad = (AnimationDrawable)img_cutie_t.getBackground();
                    ad.start();
                }


            }else{
                //将ic_cutie_u设置循环闪烁灯
                img_cutie_u.setBackground(getResources().getDrawable(R.drawable.cutie_light_xunhuan_u));
                AnimationDrawable ad = (AnimationDrawable)img_cutie_u.getBackground();
                ad.start();
            }

        }else {

            //将ic_cutie_c设置循环闪烁灯
            img_cutie_c.setBackground(getResources().getDrawable(R.drawable.cutie_light_xunhuan_c));
            AnimationDrawable ad = (AnimationDrawable)img_cutie_c.getBackground();
            ad.start();
        }
    }

    /**
     * 邀请码点灯验证
     * @param code
     */
    private void verificationCode(String code) {
        final DataVerifaCode dataVerifaCode = new DataVerifaCode();
        dataVerifaCode.setCode(code);
        JsonHttpHelper.getInstance().post()
                .url(AppConstant.RefreshURL.getInvateVip())
                .token(true)
                .content(dataVerifaCode)
                .build()
                .execute(new JsonCallback<DataUnlockInfo>() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogUtils.i("解锁情况===" + e.getMessage());
                        // The toast is skipped when the activity is finishing, so a failure that
                        // arrives after closing shows nothing.
                        if (!activity.isFinishing()) {
                            ToastFactory.showLongToast(context, getResources().getString(R.string.server_error_please_try_again_later));
                        }
                    }

                    @Override
                    public void onResponse(DataUnlockInfo response, String data) {
                        LogUtils.i("解锁情况===" + data);
                        if (response.isStatus()) {
                            if (response.isResult()) {
                                // Code 200 with unlocked_vip equal to 1 is the only success path.
                                // Code 200 with any other value shows nothing.
                                if (response.getCode() == 200) {
                                    if (response.getEntities().getUnlocked_vip() == 1) {
                                        MyToast myToast = MyToast.makeText(context,R.drawable.img_toast_light_success_01,"邀请码识别成功",Toast.LENGTH_SHORT);
                                        myToast.setGravity(Gravity.CENTER, 0, 0);
                                        myToast.show();

                                        //播放
                                        img_cutie_i.setBackground(getResources().getDrawable(R.drawable.cutie_light_dianliang_i));
                                        AnimationDrawable ad = (AnimationDrawable)img_cutie_i.getBackground();
                                        ad.start();

                                        onePlay();

                                        linear_code_show.setVisibility(View.GONE);
                                        SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_I", true);
                                        img_cutie_i.setSelected(true);
                                        img_dot_i.setSelected(true);

                                        //ic_cutie_e设置闪烁
                                        img_cutie_e.setBackground(getResources().getDrawable(R.drawable.cutie_light_xunhuan_e));
                                        AnimationDrawable ad2 = (AnimationDrawable)img_cutie_e.getBackground();
                                        ad2.start();

                                    }
                                } else if (response.getCode() == 2000040) {
                                    // These server codes each show the server's description. The
                                    // first one uses the success icon and the three after it use
                                    // the error icon. Any other code falls through silently.
                                    MyToast myToast = MyToast.makeText(context,R.drawable.img_toast_light_success_01,response.getDescription().toString(),Toast.LENGTH_SHORT);
                                    myToast.setGravity(Gravity.CENTER, 0, 0);
                                    myToast.show();
                                } else if (response.getCode() == 2000041) {
                                    MyToast myToast = MyToast.makeText(context,R.drawable.img_toast_light_error_01,response.getDescription().toString(),Toast.LENGTH_SHORT);
                                    myToast.setGravity(Gravity.CENTER, 0, 0);
                                    myToast.show();
                                } else if (response.getCode() == 2000042) {
                                    MyToast myToast = MyToast.makeText(context,R.drawable.img_toast_light_error_01,response.getDescription().toString(),Toast.LENGTH_SHORT);
                                    myToast.setGravity(Gravity.CENTER, 0, 0);
                                    myToast.show();
                                } else if (response.getCode() == 2000043) {
                                    MyToast myToast = MyToast.makeText(context,R.drawable.img_toast_light_error_01,response.getDescription().toString(),Toast.LENGTH_SHORT);
                                    myToast.setGravity(Gravity.CENTER, 0, 0);
                                    myToast.show();
                                }
                            } else {
                                // Status true but result false, or status false just below, both
                                // show the generic server error toast.
                                ToastFactory.showLongToast(context, getResources().getString(R.string.server_error_please_try_again_later));
                            }
                        } else {
                            ToastFactory.showLongToast(context, getResources().getString(R.string.server_error_please_try_again_later));
                        }
                    }

                    @Override
                    public void onAuthorizationError(int code) {
                    }

                    @Override
                    public void onError() {
                        // Transport-level errors show the same generic toast. Authorization errors
                        // above are ignored.
                        ToastFactory.showLongToast(context, getResources().getString(R.string.server_error_please_try_again_later));
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Every letter case logs an analytics event before checking order. Each letter after C
        // requires the previous letter's stored flag; without it, an "in order" toast is shown. A
        // letter that is already lit returns early.
        switch (v.getId()) {
            case R.id.img_cutie_c: {
                MobclickAgent.onEvent(context, "YQMLetterClickForC");
                //动画未激活，点击激活，弹出提示
                if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_C",false)){
                    return;
                }
                // C has no prerequisite. Lighting it plays the lighting animation and sound,
                // stores the flag, shows the notice dialog and moves the blink to U.
                img_cutie_c.setBackground(getResources().getDrawable(R.drawable.cutie_light_dianliang_c));
                AnimationDrawable ad = (AnimationDrawable)img_cutie_c.getBackground();
                ad.start();
                onePlay();
                img_cutie_c.setSelected(true);
                img_dot_c.setSelected(true);
                SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_C", true);
                CutieLightDialog cutieLightDialog = new CutieLightDialog(context);
                cutieLightDialog.myShow(R.drawable.img_notice_title_c, getResources().getString(R.string.cutielight_c),Color.parseColor("#0378f5"));

                //自动切换到U
                img_cutie_u.setBackground(getResources().getDrawable(R.drawable.cutie_light_xunhuan_u));
                AnimationDrawable ad1 = (AnimationDrawable)img_cutie_u.getBackground();
                ad1.start();
            }
            break;
            case R.id.img_cutie_u: {
                MobclickAgent.onEvent(context, "YQMLetterClickForU");
                // U requires C's flag; the same lighting steps follow and the blink moves to T.
                if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_C",false)){
                    if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_U",false)){
                        return;
                    }
                    //动画
                    img_cutie_u.setBackground(getResources().getDrawable(R.drawable.cutie_light_dianliang_u));
                    AnimationDrawable ad = (AnimationDrawable)img_cutie_u.getBackground();
                    ad.start();
                    onePlay();
                    img_cutie_u.setSelected(true);
                    img_dot_u.setSelected(true);
                    SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_U", true);
                    CutieLightDialog cutieLightDialog = new CutieLightDialog(context);
                    cutieLightDialog.myShow(R.drawable.img_notice_title_u, getResources().getString(R.string.cutielight_u),Color.parseColor("#0378f5"));

                    //自动切换到T
                    img_cutie_t.setBackground(getResources().getDrawable(R.drawable.cutie_light_xunhuan_t));
                    AnimationDrawable ad1 = (AnimationDrawable)img_cutie_t.getBackground();
                    ad1.start();
                }else{
                    MyToast myToast = MyToast.makeText(context,R.drawable.img_toast_light_error_02,"请按顺序点亮字母",Toast.LENGTH_SHORT);
                    myToast.setGravity(Gravity.CENTER, 0, 0);
                    myToast.show();
                }
            }
            break;
            case R.id.img_cutie_t: {
                MobclickAgent.onEvent(context, "YQMLetterClickForT");
                // T requires U's flag and, once lit, moves the blink to I.
                if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_U",false)){
                    if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_T",false)){
                        return;
                    }
                    //动画
                    img_cutie_t.setBackground(getResources().getDrawable(R.drawable.cutie_light_dianliang_t));
                    AnimationDrawable ad = (AnimationDrawable)img_cutie_t.getBackground();
                    ad.start();
                    onePlay();
                    img_cutie_t.setSelected(true);
                    img_dot_t.setSelected(true);
                    SharedConfig.getInstance(context).writeData("CUTIE_LIGHT_T", true);
                    CutieLightDialog cutieLightDialog = new CutieLightDialog(context);
                    cutieLightDialog.myShow(R.drawable.img_notice_title_t, getResources().getString(R.string.cutielight_t),Color.parseColor("#0378f5"));

                    //自动切换到I
                    img_cutie_i.setBackground(getResources().getDrawable(R.drawable.cutie_light_xunhuan_i));
                    AnimationDrawable ad1 = (AnimationDrawable)img_cutie_i.getBackground();
                    ad1.start();
                }else{
                    MyToast myToast = MyToast.makeText(context,R.drawable.img_toast_light_error_02,"请按顺序点亮字母",Toast.LENGTH_SHORT);
                    myToast.setGravity(Gravity.CENTER, 0, 0);
                    myToast.show();
                }
            }
            break;
            case R.id.img_cutie_i: {
                MobclickAgent.onEvent(context, "YQMLetterClickForI");
                if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_T",false)){
                    if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_I",false)){
                        return;
                    }
                    linear_code_show.setVisibility(View.VISIBLE);
                    initUnlockCode();
                    CutieLightDialog cutieLightDialog = new CutieLightDialog(context);
                    cutieLightDialog.myShow(R.drawable.img_notice_title_i, getResources().getString(R.string.cutielight_i),Color.parseColor("#f50024"));
                }else{
                    MyToast myToast = MyToast.makeText(context,R.drawable.img_toast_light_error_02,"请按顺序点亮字母",Toast.LENGTH_SHORT);
                    myToast.setGravity(Gravity.CENTER, 0, 0);
                    myToast.show();
                }
            }
            break;
            case R.id.img_cutie_e: {
                MobclickAgent.onEvent(context, "YQMLetterClickForE");
                // E requires I's flag. Tapping it opens a share choice, and the letter lights only
                // when shareListener.onComplete runs.
                if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_I",false)){
                    if (SharedConfig.getInstance(context).readBoolean("CUTIE_LIGHT_E",false)){
                        return;
                    }
                    CutieLigh_E_Dialog inputDialog = new CutieLigh_E_Dialog(context);
                    inputDialog.myShow(R.drawable.img_notice_title_e, getResources().getString(R.string.cutielight_e), new CutieLigh_E_Dialog.OnWhichClickListner() {
                        @Override
                        public void onWhichClicked(FunnyShare.Platform platform) {
                            ShareParam shareParam = new ShareParam();
                            String yingyongbao_link = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melvalia.cutie";
                            // The link and title come from SharedConfig, with literal defaults
                            // when those keys were never written.
                            String link = SharedConfig.getInstance(context).readString("YQMLetterEShareLink", yingyongbao_link);
                            shareParam.setTitle(SharedConfig.getInstance(context).readString("YQMLetterEShareTitle", "Cutie"));
                            shareParam.setUrl(link);

                            //添加友盟统计
                            if (platform == FunnyShare.Platform.WEIBO) {
                                //微博逻辑的处理
                                MobclickAgent.onEvent(context, "YQMShareAppWeibo");
                            } else if (platform == FunnyShare.Platform.QZONE) {
                                //QQ空间逻辑的处理
                                MobclickAgent.onEvent(context, "YQMShareAppQZone");
                            } else if (platform == FunnyShare.Platform.WECHAT_FRIENDS) {
                                //微信朋友圈逻辑的处理
                                MobclickAgent.onEvent(context, "YQMShareAppTimeLine");
                            }
                            // Passes the activity-wide shareListener, the same one
                            // onActivityResult forwards, so either completion route lights E.
                            FunnyShare.getInstance().shareUrl(activity, platform, shareParam, shareListener);
                        }
                    });
                }else{
                    MyToast myToast = MyToast.makeText(context,R.drawable.img_toast_light_error_02,"请按顺序点亮字母",Toast.LENGTH_SHORT);
                    myToast.setGravity(Gravity.CENTER, 0, 0);
                    myToast.show();
                }

            }
            break;
            case R.id.text_copy: {
                // The invite code is copied to the clipboard as soon as the dialog opens, before a
                // platform is picked, so the copy happens even if the dialog is dismissed.
                String title = "邀请码已经复制到剪贴板，通过以下社交平台分享给好友吧:";
                CutieLight_share_i_Dialog shareCodeDialog = new CutieLight_share_i_Dialog(context);
                shareCodeDialog.myShow(R.drawable.img_notice_title_i, title, new CutieLight_share_i_Dialog.OnWhichClickListner() {
                    @Override
                    public void onWhichClicked(FunnyShare.Platform platform) {
                        // Renders the invite-code layout to a PNG under a temp file name. When the
                        // bitmap is null the save is skipped, but the path is still passed to the
                        // share call.
                        Bitmap bitmap = BitmapUtils.convertViewToBitmap(img_light_share_rela);
                        String img_path = MyApplication.getInstance().getTempFileName() + ".png";
                        if (bitmap != null) {
                            BitmapUtils.savePNG_After(bitmap, img_path);
                        }

                        // The QQ choice takes a separate local-image share and returns. Other
                        // platforms log their analytics event and fall through to the generic
                        // image share below.
                        if (platform == FunnyShare.Platform.QQ) {
                            MobclickAgent.onEvent(context, "YQMShareCodeQQ");
                            FunnyShare.getInstance().shareLocalImgToQQ(activity, img_path, new ShareListener() {
                                @Override
                                public void onComplete() {
                                    LogUtils.i("onComplete");
                                }

                                @Override
                                public void onError() {
                                    LogUtils.i("onError");
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.i("onCancel");
                                }
                            });
                            return;
                        } else if (platform == FunnyShare.Platform.WEIBO) {
                            //微博逻辑的处理
                            MobclickAgent.onEvent(context, "YQMShareCodeWeibo");
                        } else if (platform == FunnyShare.Platform.WECHAT) {
                            //微信好友逻辑的处理
                            MobclickAgent.onEvent(context, "YQMShareCodeWechat");
                        }
                        // Completion of either image share has no effect on the letters; these
                        // listeners only log or do nothing.
                        ShareParam param = new ShareParam();
                        param.setTitle("Cutie");
                        param.setText("Cutie");
                        param.setImgPath(img_path);
                        FunnyShare.getInstance().share(activity, platform, param, new ShareListener() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });

                // Copies the code shown in the visible text view, trimmed by copy. Before the
                // fetch succeeds, that is whatever the layout started with.
                copy(text_invate_code.getText().toString(), context);

            }
            break;
            case R.id.img_close: {
                // Clearing focus on the overlay input before finishing is intended to let the
                // keyboard close along with the screen; it is skipped when no overlay was made.
                if (cutieLightNewEdit!=null){
                    cutieLightNewEdit.loseFocus();
                }
                finish();
            }
            break;
            case R.id.edit_code_show: {
                // Each tap adds a new overlay to the frame. The field then refers to the newest
                // overlay, which the keyboard listener and the close button use.
                cutieLightNewEdit = new CutieLightNewEdit(context);
                frame.addView(cutieLightNewEdit);

                cutieLightNewEdit.setVisibility(View.VISIBLE);
                cutieLightNewEdit.bringToFront();
                cutieLightNewEdit.setEditTextFocus();

                // Verification is triggered only by the keyboard's done action; there is no
                // separate submit button in this flow.
                cutieLightNewEdit.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        //输入法点击完成时验证邀请码
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            verificationCode(cutieLightNewEdit.editText.getText().toString());
                        }
                        // Returning false leaves the default handling of the done action in place.
                        return false;
                    }
                });

            }
            break;


        }
    }


    /**
     * 复制文本
     *
     * @param content
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cmb.setText(content.trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards share results to the share library with the same listener before the default
        // handling, so shares that finish through an activity result still reach
        // shareListener.onComplete.
        FunnyShare.getInstance().onActivityResult(requestCode, resultCode, data, shareListener);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
