/*
 * Lists the fonts already on the device, shows each one's name, size in megabytes and preview
 * image, and lets a long press delete one. data fetches the full font list from the server and
 * keeps only the entries whose isLocalFont is true. On the UI thread it then swaps in a new
 * adapter and updates fonts, which the delete dialog indexes by position. data runs on every
 * onResume and on every FONT_CHANGED broadcast. Deleting a font sends that broadcast, so both this
 * list and the shop refresh.
 */
package com.melvalia.cutie.addword;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.bean.FontBean;
import com.melvalia.cutie.util.ImageLoadUtils;
import com.melvalia.library.dialog.PromptDialog;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.ToastFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FragmentMyFont extends BaseFragment {
    private Context context;
    /**
     * Indexed by long-press position in the delete dialog; it is replaced with each filtered
     * response so that it matches the rows shown.
     */
    private List<FontBean> fonts;
    private AdapterMyFont adapterMyFont;
    private ListView listview;

    /**
     * Any FONT_CHANGED, whether from a download in the shop or a deletion here, triggers a fresh
     * fetch through data.
     */
    private BroadcastReceiver font_changed_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "FONT_CHANGED":
                    data();
                    break;

                default:

                    break;
            }
        }
    };


    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_myfont);
        context = getActivity();
        fonts = new ArrayList<>();

        initReceiver();
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter("FONT_CHANGED");
        activity.registerReceiver(font_changed_receiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up font files that changed while the fragment was not
        // visible.
        data();
    }

    /*数据*/
    private void data() {

        // Each call sends a new GET for the font list with a 5-second read timeout. A network
        // failure shows a toast, while a parse error is caught and leaves the current list in
        // place.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(AppConstant.RefreshURL.getFontList())
                .get()
                .build();

        Call call = okHttpClient.newCall(request);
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
                    final ArrayList<FontBean> beans = gson.fromJson(response.body().string(), new TypeToken<ArrayList<FontBean>>() {
                    }.getType());


                    // The loop runs backwards so that removals never shift entries it has not yet
                    // visited. For [A local, B not, C not], i=2 removes C, i=1 removes B, and i=0
                    // keeps A.
                    for (int i = beans.size() - 1; i >= 0; i--) {
                        if (!beans.get(i).isLocalFont()) {
                            beans.remove(i);
                        }

                    }
                    Log.d("123", "onResponse: " + beans.size());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // keep the list used by the delete dialog in sync with the shown items
                            fonts = beans;
                            // A new adapter is built for each response instead of calling
                            // setFonts, which also refreshes the view.
                            listview.setAdapter(adapterMyFont = new AdapterMyFont(activity, beans));
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(font_changed_receiver);
    }

    @Override
    protected void initView() {
        listview = (ListView) findView(R.id.listview);


        listview.setAdapter(adapterMyFont);

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Button1 confirms the deletion and button2 only closes the dialog; a touch
                // outside or the back key also cancels.
                new PromptDialog.Builder(activity)
                        .setTitle(getString(R.string.framework_tishi))
                        .setTitleColor(getResources().getColor(R.color.Gray7))
                        .setMessage(getString(R.string.make_sure_delete_this_font))
                        .setMessageColor(getResources().getColor(R.color.Gray5))
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setButton1TextColor(getResources().getColor(R.color.Gray6))
                        .setButton2TextColor(getResources().getColor(R.color.Gray6))
                        .setButton1(getString(R.string.OK), new PromptDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                // The font's local file is deleted, and the success toast follows
                                // without checking the result of delete.
                                fonts.get(position).getLocalFile().delete();
                                ToastFactory.showToast(activity, R.string.delete_success);
                                dialog.dismiss();

                                // The broadcast makes this fragment's receiver run data again and
                                // makes the shop redraw its download buttons.
                                Intent intent = new Intent("FONT_CHANGED");
                                activity.sendBroadcast(intent);
                            }
                        })
                        .setButton2(getString(R.string.Cancel), new PromptDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .show();

                return false;
            }
        });


    }

    /**
     * Holds its own reference to the list passed in; setFonts swaps that list but does not notify
     * the view.
     */
    class AdapterMyFont extends BaseAdapter {

        private Context context;
        private List<FontBean> fonts;

        public AdapterMyFont(Context context, List<FontBean> fonts) {
            this.context = context;
            this.fonts = fonts;
        }

        public void setFonts(List<FontBean> fonts) {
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
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_myfont, null);
            }

            TextView font_name = AdapterUtils.getAdapterView(convertView, R.id.font_name);
            TextView font_size = AdapterUtils.getAdapterView(convertView, R.id.font_size);
            ImageView img_preview = AdapterUtils.getAdapterView(convertView, R.id.img_preview);

            font_name.setText(fonts.get(position).Name);

            // Integer division gives whole megabytes: 3,500,000 bytes / 1,048,576 = 3. Because the
            // conditional mixes long and double, both results are doubles. A file under 1 MB
            // therefore shows "/0.1M", and the example above shows "/3.0M".
            long size = fonts.get(position).getLocalFile().length() / (1024 * 1024);
            font_size.setText("/" + (size < 0.1 ? 0.1 : size) + "" + "M");


            String fontImg = fonts.get(position).ImageURL;
            ImageLoadUtils.displayUrl(fontImg, img_preview);

            return convertView;
        }


    }
}
