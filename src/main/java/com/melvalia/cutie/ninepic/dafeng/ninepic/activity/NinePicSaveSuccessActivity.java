/*
 * Shows the saved pictures passed in the IMAGE_PATH extra as a three-column grid, in reverse
 * order. It also wires buttons to go back, open FunnyGiftActivity, launch an installed sharing
 * app, or start an app download. onBefore builds the reversed list before initView hands that list
 * to the inner JiuTuAdapter. The adapter sizes every cell from the screen width, so three square
 * cells fill a row.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.AppUtil;
import com.melvalia.cutie.util.CommandAppUtil;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

public class NinePicSaveSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * paths keeps the extra in the order received; savePaths is the reversed copy that the grid
     * displays.
     */
    private ArrayList<String> paths;
    private ArrayList<String> savePaths;
    private RecyclerView recyclerView;
    private ImageView funny_command;

    @Override
    protected void onBefore() {
        super.onBefore();
        savePaths = new ArrayList<>();
        paths = getIntent().getStringArrayListExtra("IMAGE_PATH");
        // Show the saved pieces in reverse order
        for (int i = paths.size() - 1; i >= 0; i--) {
            savePaths.add(paths.get(i));
        }
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_save_success);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The column count of 3 matches the division by 3 in the adapter's size calculations.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        JiuTuAdapter adapter = new JiuTuAdapter(context, savePaths);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more_app).setOnClickListener(this);
        funny_command = (ImageView) findViewById(R.id.funny_command);
        funny_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://openbox.mobilem.360.cn/index/d/sid/1964545";
                // Starts a download of a fixed URL, labelled "funny".
                CommandAppUtil.downUrl(activity, url, "funny");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more_app:
                startActivity(new Intent(activity, FunnyGiftActivity.class));
                break;
            case R.id.share_qzone:
                // All three share cases follow one pattern. If the package named by the AppConfig
                // constant is installed, AppUtil.openCLD opens it; otherwise a toast says the app
                // is missing.
                if (AppUtil.isInstalled(context, AppConfig.PACKAGENAME_QQ))
                    AppUtil.openCLD(AppConfig.PACKAGENAME_QQ, context);
                else
                    ToastFactory.showToast(context, getResources().getString(R.string.no_qq));
                break;
            case R.id.share_wechat:
                if (AppUtil.isInstalled(context, AppConfig.PACKAGENAME_WECHAT))
                    AppUtil.openCLD(AppConfig.PACKAGENAME_WECHAT, context);
                else
                    ToastFactory.showToast(context, getResources().getString(R.string.no_wechat));
                break;
            case R.id.share_weibo:
                if (AppUtil.isInstalled(context, AppConfig.PACKAGENAME_WEIBO))
                    AppUtil.openCLD(AppConfig.PACKAGENAME_WEIBO, context);
                else
                    ToastFactory.showToast(context, getResources().getString(R.string.no_weibo));
                break;
        }
    }

    /**
     * Keeps the list reference it was given, so the grid shows savePaths in its reversed order.
     */
    class JiuTuAdapter extends RecyclerView.Adapter<JiuTuAdapter.MyViewHolder> {
        private List<String> paths;
        private Context context;

        public JiuTuAdapter(Context context, List<String> paths) {
            this.paths = paths;
            this.context = context;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img;

            public MyViewHolder(View view) {
                super(view);
                img = (ImageView) view.findViewById(R.id.img);
            }
        }

        @Override
        public JiuTuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.activity_save_success_item, parent, false);
            // Cell side equals screen width minus 44 dp, split three ways. For example, on a
            // 1080-pixel screen where dp2px gives 132 for 44, each cell is (1080 − 132) / 3 = 316
            // pixels square.
            int width = (MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(context, 44)) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            itemView.setLayoutParams(params);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(JiuTuAdapter.MyViewHolder holder, int position) {
            // Each stored string is parsed with Uri.parse before being shown.
            holder.img.setImageURI(Uri.parse(paths.get(position)));
            // Subtracts 48 dp rather than 44, so the image sits slightly inside its cell. Where
            // dp2px gives 144 for 48 on a 1080-pixel screen, the image is 312 pixels against a
            // 316-pixel cell.
            int width = (MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(context, 48)) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            holder.img.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            // One cell per saved path; an empty list shows an empty grid.
            return paths.size();
        }
    }
}
