/*
 * Loads the shop's font list from the server and shows each font as a row with a preview image, a
 * name and a download button. The button has three states: downloaded, downloading and ready to
 * download. These follow from FontBean.isLocalFont and from the adapter's set of rows with a
 * download in progress. Clicking the button starts a DownloadHelper download into the font's local
 * file. On success, a FONT_CHANGED broadcast goes out; both this fragment and FragmentMyFont
 * listen for it. The receiver here redraws the rows so that they pick up the new state.
 */
package com.melvalia.cutie.addword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.bean.FontBean;
import com.melvalia.cutie.http.DownloadHelper;
import com.melvalia.cutie.util.ImageLoadUtils;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xinmei365.fontsdk.FontCenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FragmentFontShop extends BaseFragment implements AdapterView.OnItemClickListener {

    public ListView listview;
    public AdapterFontShop adapter;

    /**
     * Set to 0 and 1 when the current language is "zh" and to 1 and 0 otherwise, both here and on
     * each FONT_CHANGED. They stay -1 until initialize runs.
     */
    private int sc = -1;
    private int en = -1;

    private List<FontBean> mFonts;
    /**
     * Registered in initialize and unregistered in onDestroy. FONT_CHANGED is sent by this adapter
     * after a download and by FragmentMyFont after a deletion.
     */
    private BroadcastReceiver font_changed_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in initReceiver admits only FONT_CHANGED, so the default
            // branch is not reached through that registration.
            switch (action) {
                case "FONT_CHANGED":
                    // On FONT_CHANGED, mFonts is replaced by an empty list. The adapter keeps its
                    // own list and redraws its rows, which show each font's file state.
                    mFonts = new ArrayList<>();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (SystemUtils.getCurrentLauguage().equals("zh")) {
                        //中文
                        sc = 0;
                        en = 1;
                    }
                    else {
                        sc = 1;
                        en = 0;
                    }
                    break;

                default:

                    break;
            }
        }
    };

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_fontshop);

        initReceiver();
        mFonts = new ArrayList<>();
        if (SystemUtils.getCurrentLauguage().equals("zh")) {
            //中文
            sc = 0;
            en = 1;
        }
        else {
            sc = 1;
            en = 0;
        }


        // A new client is built for each request; a read that stalls for more than 5 seconds fails
        // into onFailure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(AppConstant.RefreshURL.getFontList())
                .get()
                .build();

        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so the adapter is attached through
        // runOnUiThread. A failed request leaves the list without an adapter and says so in a toast.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastFactory.showToast(activity, R.string.request_fails_please_check_network_connection);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("123", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                try {
                    Gson gson = new Gson();
                    // The body is parsed as a JSON array of FontBean. Any exception here is caught
                    // and dropped, including a parse error or a null result that makes
                    // beans.size() throw. In that case no adapter is set and no toast is shown.
                    final ArrayList<FontBean> beans = gson.fromJson(response.body().string(), new TypeToken<ArrayList<FontBean>>() {
                    }.getType());
                    Log.d("123", "onResponse: " + beans.size());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shop adapter gets the full server list, both downloaded and not,
                            // and starts with no downloads in progress.
                            adapter = new AdapterFontShop(activity, beans);
                            listview.setAdapter(adapter);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });


        // A single rotate animation with a linear interpolator, so the spin runs at constant
        // speed. getView starts this same instance on every row that is downloading.
        anim_downLoading = AnimationUtils.loadAnimation(activity, R.anim.rotate);// 动画资源文件,用于imgView
        LinearInterpolator linearInterpolator = new LinearInterpolator(); // 设置为线性
        anim_downLoading.setInterpolator(linearInterpolator);
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter("FONT_CHANGED");
        // Registration happens here, in initialize, and is undone in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, so these two must
        // stay paired.
        activity.registerReceiver(font_changed_receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(font_changed_receiver);
    }

    @Override
    protected void initView() {
        listview = (ListView) findView(R.id.listview);
        listview.setOnItemClickListener(this);

        TextView font_command = (TextView) findView(R.id.font_command);
        font_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastFactory.showToast(activity, R.string.font_command_toast);
                FontCenter.getInstance().downloadFontManager();
            }
        });

        // Only Chinese shows this view. The spans cover character indices 6 through 9, so the text
        // must have at least 10 characters or setSpan throws IndexOutOfBoundsException.
        if (SystemUtils.getCurrentLauguage().equals("zh")) {
            font_command.setVisibility(View.VISIBLE);
            SpannableStringBuilder style = new SpannableStringBuilder(font_command.getText());
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_button_blue)), 6, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), 6, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            font_command.setText(style);
        }
        else {
            font_command.setVisibility(View.GONE);
        }

    }

    private Animation anim_downLoading;

    /**
     * downLoadings holds the row positions whose downloads are still running. It is keyed by
     * position rather than by font, so it relies on the list order staying the same while a
     * download runs.
     */
    class AdapterFontShop extends BaseAdapter {
        private Context context;
        private ArrayList<FontBean> fonts;
        private Set<Integer> downLoadings;

        public AdapterFontShop(Context context, ArrayList<FontBean> fonts) {
            this.context = context;

            this.fonts = fonts;
            downLoadings = new HashSet<>();
        }

        /**
         * This replaces the list without notifying the view; a caller must call
         * notifyDataSetChanged afterwards.
         */
        public void setFonts(ArrayList<FontBean> fonts) {
            this.fonts = fonts;
        }

        @Override
        public int getCount() {
            return fonts.size();
        }

        @Override
        public Object getItem(int position) {
            return fonts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fontshop, null);
            }

            ImageView fontImg = AdapterUtils.getAdapterView(convertView, R.id.fontImg);
            TextView fontName = AdapterUtils.getAdapterView(convertView, R.id.fontName);

            final ImageView img_word_font_download = AdapterUtils.getAdapterView(convertView, R.id.img_word_font_download);

            // The preview keeps a fixed 726:316 ratio at the screen width minus 10dp. For a
            // lastWidth of 1050, the height is 316 * 1050 / 726 = 457 after integer division.
            int width = 726;
            int height = 316;

            int lastWidth = MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(context, 10);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    lastWidth, height * lastWidth / width
            );
            fontImg.setLayoutParams(params);

            // setBackground requires API 16; older devices keep the background set in the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                convertView.setBackground(getResources().getDrawable(R.drawable.shape_font_shop));
            }

            /*代表已经下载了*/
            if (fonts.get(position).isLocalFont()) {
                img_word_font_download.clearAnimation();
                img_word_font_download.setImageResource(R.drawable.btn_word_font_downloaded);
                img_word_font_download.setEnabled(false);
            }
            else {
                /*还没下载,判断是否正在下载*/

                /*如果集合中包含这个图片的下标的话,说明是正在下载的*/
                if (downLoadings.contains(position)) {
                    img_word_font_download.startAnimation(anim_downLoading);
                    img_word_font_download.setImageResource(R.drawable.btn_word_font_downloadcircle);
                    img_word_font_download.setEnabled(false);
                }
                else {
                    /*集合里面没有这张图片的下标,说明这张图片还没有被下载*/
                    img_word_font_download.clearAnimation();
                    img_word_font_download.setImageResource(R.drawable.btn_word_font_download_n);
                    img_word_font_download.setEnabled(true);
                }
            }

            // The listener is attached again on every getView, so a recycled view drops its old
            // listener. It captures this call's position and button.
            img_word_font_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is recorded before the download starts, so any redraw during
                    // the download shows the spinner. Disabling the button prevents a second click
                    // for the same row.
                    downLoadings.add(position);
                    ToastFactory.showToast(context, R.string.download_service_loadind);
                    img_word_font_download.setImageResource(R.drawable.btn_word_font_downloadcircle);
                    img_word_font_download.startAnimation(anim_downLoading);

                    img_word_font_download.setEnabled(false);


                    final FontBean fontBean = fonts.get(position);
                    DownloadHelper.getInstance().download(fontBean.FontURL, fontBean.getLocalFile().getAbsolutePath(), new DownloadHelper.OnDownloadListener() {
                        @Override
                        public void onSuccess(String path) {
                            Log.d("123", "onSuccess: " + path);
                            // On success the button keeps the disabled state from the click. The
                            // broadcast makes this fragment's receiver redraw all rows and makes
                            // FragmentMyFont reload its list.
                            downLoadings.remove(position);
                            // 停止动画
                            img_word_font_download.clearAnimation();

                            img_word_font_download.setImageResource(R.drawable.btn_word_font_downloaded);
                            ToastFactory.showToast(context, R.string.Downloaded);

                            Intent intent = new Intent("FONT_CHANGED");
                            context.sendBroadcast(intent);
                        }

                        @Override
                        public void onError(String message) {
                            Log.d("123", "onError: " + message);
                            ToastFactory.showToast(context, R.string.download_failed);
                            // 下载失败:停止动画,按钮可再点
                            downLoadings.remove(position);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onProgress(float progress) {
                            Log.d("123", "onProgress() called with: progress = [" + progress + "]");
                        }
                    });
                }
            });

            // The preview is loaded from ImageURL on every call, because recycled rows still hold
            // the image of their last font.
            ImageLoadUtils.displayUrl(fonts.get(position).ImageURL, fontImg);
            fontName.setText(fonts.get(position).Name);
            return convertView;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
