/*
 * Builds the home screen: every child of the entries layout sends its click to onClick, which
 * opens the matching tool by view id. initData loads the banner list chosen by SystemUtils.isZh
 * and shows the privacy dialog until consent has been stored. A receiver registered in initView
 * and removed in onDestroy shows a toast when the cache-clearing broadcast arrives.
 * onActivityResult passes a photo picked for editing to PicEditUtil.
 */
package com.melvalia.cutie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.longimage.LongImgSelectActivity;
import com.melvalia.cutie.addword.AddWordManageActivity;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.DataBanner;
import com.melvalia.cutie.dialog.PrivacyDialog;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.ChoosePicActivity;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.FunnyGiftActivity;
import com.melvalia.cutie.thread.ClearCacheThread;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.cutie.util.SelectPhotoUtils;
import com.melvalia.cutie.view.BannerHomeView;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;

import java.util.List;

import kotlin.Unit;
import okhttp3.Request;

/**
 * The home screen: one entry for each tool of the app. On the first start it asks for consent to
 * the terms and the privacy policy; without it the app closes.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The banner is filled and started only when its request succeeds; its timer is stopped in
     * onDestroy.
     */
    private BannerHomeView banner;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initView() {
        getTitleBar();
        // The home screen has no back button or title action, and the title shows the app name.
        titleBack.setVisibility(View.GONE);
        titleText.setText(R.string.app_name);
        titleAction.setVisibility(View.GONE);
        ViewGroup entries = (ViewGroup) findViewById(R.id.home_entries);
        // Every direct child gets this listener, so a new entry in the layout needs only a
        // matching case in onClick; children without a case do nothing.
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(this);
        }
        // Paired with the unregisterReceiver call in onDestroy; it listens for the CLEAR_OK
        // action.
        registerReceiver(clearReceiver, new IntentFilter("com.melvalia.cutie.CLEAR_OK"));
        banner = (BannerHomeView) findViewById(R.id.home_banner);
    }

    @Override
    protected void initData() {
        // When SystemUtils.isZh reports true the SC banner address is used, otherwise the EN one.
        String url = SystemUtils.isZh() ? AppConstant.URL.HOMEPAGE_BANNER_SC : AppConstant.URL.HOMEPAGE_BANNER_EN;
        JsonHttpHelper.getInstance().get().url(url).build().execute(new JsonCallback<List<DataBanner>>() {
            // Failures and errors are ignored, and the banner just stays without data.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onResponse(List<DataBanner> response, String body) {
                // Only the "more" item reacts to a click, opening FunnyGiftActivity; other
                // positions do nothing.
                banner.setData(response, new BannerHomeView.OnBannerClickListener() {
                    @Override
                    public void onViewClick(int position, boolean isMore) {
                        if (isMore) startActivity(new Intent(context, FunnyGiftActivity.class));
                    }
                });
                // The image timer starts only after the data is set.
                banner.startImageTimerTask();
            }

            @Override
            public void onAuthorizationError(int code) {
            }

            @Override
            public void onError() {
            }
        });
        // The dialog appears on every start until agreement is stored, so declining only puts it
        // off to the next start.
        if (!SharedConfig.getInstance(context).readBoolean("PRIVACY_AGREED", false)) {
            final PrivacyDialog dialog = new PrivacyDialog(context);
            // The callbacks are Kotlin function types, hence Unit.INSTANCE as the return value.
            dialog.setAgreeCb(() -> {
                // Stored before dismissing, so later starts skip the dialog.
                SharedConfig.getInstance(context).writeData("PRIVACY_AGREED", true);
                dialog.dismiss();
                return Unit.INSTANCE;
            });
            dialog.setDisagreeCb(() -> {
                // Declining closes the home screen without storing anything.
                finish();
                return Unit.INSTANCE;
            });
            dialog.show();
        }
    }

    /**
     * Only shows a toast; the clearing itself runs on ClearCacheThread.
     */
    private final BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastFactory.showToast(context, R.string.home_cache_cleared);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the banner timer before the activity goes away, then unregisters the receiver that
        // initView registered.
        banner.stopImageTimerTask();
        unregisterReceiver(clearReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each case opens one tool. Entries that need a photo first go through
        // SelectPhotoActivity, with CLASSNAME naming the screen to open after the pick.
        switch (v.getId()) {
            case R.id.home_long_image:
                startActivity(new Intent(context, LongImgSelectActivity.class));
                break;
            case R.id.home_gif_library:
                startActivity(new Intent(context, MagicBoxGIFReaderActivity.class));
                break;
            case R.id.home_fonts:
                startActivity(new Intent(context, AddWordManageActivity.class));
                break;
            case R.id.home_vip:
                startActivity(new Intent(context, VipActivity.class));
                break;
            case R.id.home_cutie_light:
                startActivity(new Intent(context, CutieLightActivity.class));
                break;
            case R.id.home_profile:
                startActivity(new Intent(context, SelfInfoActivity.class));
                break;
            case R.id.home_game:
                // The game entry opens GameWebviewActivity with a fixed page address in the URL
                // extra.
                startActivity(new Intent(context, GameWebviewActivity.class)
                        .putExtra("URL", "http://games.example/play/openpf/third1758_cutie/index"));
                break;
            case R.id.home_edit_photo:
                // Picks a photo for the editor; the answer comes back through onActivityResult
                // with the ALBUM request code.
                SelectPhotoUtils.album(this);
                break;
            case R.id.home_puzzle:
                startActivity(new Intent(context, PuzzleMainActivity.class));
                break;
            case R.id.home_nine_pic:
                startActivity(new Intent(context, ChoosePicActivity.class));
                break;
            case R.id.home_video_card:
                startActivity(new Intent(context, ShadowSignMainActivity.class));
                break;
            case R.id.home_filter:
                startActivity(new Intent(context, SelectPhotoActivity.class).putExtra("CLASSNAME", HomeFilterActivity.class));
                break;
            case R.id.home_photo_cut:
                startActivity(new Intent(context, SelectPhotoActivity.class).putExtra("CLASSNAME", PhotoCutActivity.class));
                break;
            case R.id.home_dual_left_right:
                startActivity(new Intent(context, FrontAndBackLeftRightActivity.class));
                break;
            case R.id.home_dual_up_down:
                startActivity(new Intent(context, FrontBackUpAndDownActivity.class));
                break;
            case R.id.home_slim:
                startActivity(new Intent(context, SlimMainActivity.class));
                break;
            case R.id.home_stay_mask:
                startActivity(new Intent(context, SelectPhotoActivity.class).putExtra("CLASSNAME", StayMaskActivity.class));
                break;
            case R.id.home_sticker_emoji:
                startActivity(new Intent(context, StickerListActivity.class).putExtra("flag", "STICKEREMOJI"));
                break;
            case R.id.home_sticker_submit:
                startActivity(new Intent(context, StickerSubmitActivity.class));
                break;
            case R.id.home_gif_stickers:
                startActivity(new Intent(context, StickerGIFListActivity.class));
                break;
            case R.id.home_mood_chips:
                startActivity(new Intent(context, MoodMainActivity.class));
                break;
            case R.id.home_blend:
                startActivity(new Intent(context, MagicBoxBlendMainActivity.class));
                break;
            case R.id.home_textures:
                startActivity(new Intent(context, MagicBoxMexturesMainActivity.class));
                break;
            case R.id.home_kaleidoscope:
                startActivity(new Intent(context, MyKaleScopeMainActivity.class));
                break;
            case R.id.home_half_tone:
                startActivity(new Intent(context, ExtradimensionalshuttleActivity.class));
                break;
            case R.id.home_gif_sticker_edit:
                startActivity(new Intent(context, SelectVideoAndImagesActivity.class));
                break;
            case R.id.home_about:
                startActivity(new Intent(context, AboutusActivity.class));
                break;
            case R.id.home_clear_cache:
                // The clearing runs off the main thread; the toast comes from clearReceiver when a
                // CLEAR_OK broadcast arrives.
                new ClearCacheThread(context).start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the photo picked for "edit photo" (SelectPhotoUtils.album)
        if (requestCode == AppConstant.REQUEST_CODE.ALBUM && resultCode == RESULT_OK) {
            // Runs only when the pick succeeded; the picked file's path arrives as IMAGE_PATH and
            // is handed to PicEditUtil.picEdit.
            PicEditUtil.picEdit(activity, data.getStringExtra("IMAGE_PATH"), true);
        }
    }
}
