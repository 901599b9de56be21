/*
 * Shows a template picker: a horizontal list of three template thumbnails with one highlighted,
 * above a preview frame that lays out a video-card template. The preview is built by parsing a
 * JSON template with Gson into ShadowTemplate1 and adding one ImageView or TextView per drawn part
 * to bg_rela, in drawing order. Every part is placed by scaling its fractional frame [x, y, width,
 * height] against bgWidth and bgHeight, which are the screen size minus fixed dp margins.
 * initialize must supply the layout, thumbnail list and video path before initView finds the views
 * and builds the preview. Tapping a thumbnail updates the adapter's selection, which rebinds the
 * list to move the highlight.
 */
package com.melvalia.cutie.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.ShadowTemplate1;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShadowSignSelectTemplateActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Drawable resource ids of the thumbnails in list order; adapter position i shows
     * templates.get(i).
     */
    private List<Integer> templates;
    /**
     * Path passed in under VIDEO_PATH; addVideo hands it to Glide to fill the video slot of the
     * preview.
     */
    private String video_path;

    @Override
    protected void initialize() {
        // The layout must be set here because initView looks up bg_rela and recyclerView by id
        // from it.
        setContentView(R.layout.activity_shadow_sign_edit);
        // Three local thumbnails; their order fixes the positions that the adapter's select index
        // refers to.
        templates = new ArrayList<>();
        templates.add(R.drawable.img_vifiche_mask_local_01);
        templates.add(R.drawable.img_vifiche_mask_local_02);
        templates.add(R.drawable.img_vifiche_mask_local_03);

        // Read here, before initView, so that addVideo, reached through setTemplate, already has
        // the path.
        video_path = getIntent().getStringExtra("VIDEO_PATH");
    }

    @Override
    protected void initView() {
        // Called before titleBack, titleText and titleActionImg are used; those fields are not
        // declared in this class.
        getImgTitleBar();
        titleBack.setImageResource(R.drawable.btn_window_close_n);
        titleText.setText(getString(R.string.choose_template));
        titleActionImg.setImageResource(R.drawable.btn_key_finish_n);

        // bg_rela must be found before setTemplate, since every add method attaches its view to
        // it; addView on a null field would throw NullPointerException.
        bg_rela = (RelativeLayout) findViewById(R.id.bg_rela);
        // The preview is built once, before the list exists; the adapter's selection also starts
        // at 0.
        setTemplate(0);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Horizontal and not reversed, so thumbnails run left to right in templates order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new Adapter(R.layout.adapter_item_shadowtemplate, templates);
        recyclerView.setAdapter(adapter);
        // The callback's adapter parameter has the base type, so the outer field is used to reach
        // setSelect; position is the tapped row's index in templates.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShadowSignSelectTemplateActivity.this.adapter.setSelect(position);
            }
        });
    }

    private RelativeLayout bg_rela;//背景的相框
    private int bgWidth;//背景相框的宽
    private int bgHeight;//背景相框的高

    /**
     * Sizes the preview frame, parses the template JSON and adds its parts to bg_rela in a fixed
     * order: video, mask, title, message, avatar. Views added later to a RelativeLayout draw on
     * top, so the mask covers the video and the text and avatar lie above both.
     */
    private void setTemplate(int type) {
        // For example, with screenWidth 1080 and dp2px(context, 84) giving 252, bgWidth is 828;
        // with screenHeight 1920 and dp2px(context, 242) giving 726, bgHeight is 1194.
        bgWidth = screenWidth - SystemUtils.dp2px(context, 84);
        bgHeight = screenHeight - SystemUtils.dp2px(context, 242);

        // The template describes a 1080 by 1574 canvas; each part has frame as fractions [x, y,
        // width, height] of it and frame_int as the same box in canvas pixels, e.g. 0.089 × 1080 ≈
        // 96 and 0.564 × 1574 ≈ 888. Positions below come from the fractional frame.
        String template = "{\n" +
                "    \"name\": \"经典一\",\n" +
                "    \"thumbnail\": \"\",\n" +
                "    \"bgpic\": \"videocard_classic_001_bg.png\",\n" +
                "    \"h\": 1574,\n" +
                "    \"w\": 1080,\n" +
                "    \"video\": {\n" +
                "        \"frame\": [\n" +
                "            0.089,\n" +
                "            0.061,\n" +
                "            0.822,\n" +
                "            0.564\n" +
                "        ],\n" +
                "        \"frame_int\": [\n" +
                "            96,\n" +
                "            96,\n" +
                "            888,\n" +
                "            888\n" +
                "        ]\n" +
                "    },\n" +
                "    \"videomask\": {\n" +
                "        \"frame\": [\n" +
                "            0.089,\n" +
                "            0.061,\n" +
                "            0.822,\n" +
                "            0.564\n" +
                "        ],\n" +
                "        \"frame_int\": [\n" +
                "            96,\n" +
                "            96,\n" +
                "            888,\n" +
                "            888\n" +
                "        ],\n" +
                "        \"pic\": \"videocard_classic_001_mask.png\"\n" +
                "    },\n" +
                "    \"textarray\": [\n" +
                "        {\n" +
                "            \"frame\": [\n" +
                "                0.093,\n" +
                "                0.67,\n" +
                "                0.815,\n" +
                "                0.041\n" +
                "            ],\n" +
                "            \"frame_int\": [\n" +
                "                100,\n" +
                "                1056,\n" +
                "                880,\n" +
                "                64\n" +
                "            ],\n" +
                "            \"font\": \"Helvetica\",\n" +
                "            \"bgcolor\": \"\",\n" +
                "            \"fontcolor\": \"000000\",\n" +
                "            \"fontsize\": 60,\n" +
                "            \"linespace\": 1.2,\n" +
                "            \"alignment\": 0,\n" +
                "            \"text\": \"Tap to edit title\",\n" +
                "            \"textcn\": \"点击编辑标题\",\n" +
                "            \"maxline\": 1,\n" +
                "            \"alpha\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"frame\": [\n" +
                "                0.093,\n" +
                "                0.737,\n" +
                "                0.815,\n" +
                "                0.152\n" +
                "            ],\n" +
                "            \"frame_int\": [\n" +
                "                100,\n" +
                "                1160,\n" +
                "                880,\n" +
                "                240\n" +
                "            ],\n" +
                "            \"font\": \"Helvetica-Light\",\n" +
                "            \"bgcolor\": \"\",\n" +
                "            \"fontcolor\": \"000000\",\n" +
                "            \"fontsize\": 40,\n" +
                "            \"linespace\": 1.2,\n" +
                "            \"alignment\": 0,\n" +
                "            \"text\": \"Tap to edit content\",\n" +
                "            \"textcn\": \"点击编辑文字内容\",\n" +
                "            \"maxline\": 3,\n" +
                "            \"alpha\": 1\n" +
                "        }\n" +
                "    ],\n" +
                "    \"avatar\": {\n" +
                "        \"frame\": [\n" +
                "            0.081,\n" +
                "            0.911,\n" +
                "            0.093,\n" +
                "            0.064\n" +
                "        ],\n" +
                "        \"frame_int\": [\n" +
                "            88,\n" +
                "            1434,\n" +
                "            100,\n" +
                "            100\n" +
                "        ]\n" +
                "    },\n" +
                "    \"nickname\": {\n" +
                "        \"frame\": [\n" +
                "            0.196,\n" +
                "            0.911,\n" +
                "            0.407,\n" +
                "            0.064\n" +
                "        ],\n" +
                "        \"frame_int\": [\n" +
                "            212,\n" +
                "            1434,\n" +
                "            440,\n" +
                "            100\n" +
                "        ],\n" +
                "        \"font\": \"Helvetica-Light\",\n" +
                "        \"bgcolor\": \"\",\n" +
                "        \"fontcolor\": \"333333\",\n" +
                "        \"fontsize\": 40,\n" +
                "        \"linespace\": 1.2,\n" +
                "        \"alignment\": 0,\n" +
                "        \"maxline\": 1,\n" +
                "        \"alpha\": 1\n" +
                "    },\n" +
                "    \"timestamp\": {\n" +
                "        \"frame\": [\n" +
                "            0.66,\n" +
                "            0.911,\n" +
                "            0.222,\n" +
                "            0.064\n" +
                "        ],\n" +
                "        \"frame_int\": [\n" +
                "            712,\n" +
                "            1434,\n" +
                "            240,\n" +
                "            100\n" +
                "        ],\n" +
                "        \"font\": \"Helvetica-Light\",\n" +
                "        \"bgcolor\": \"\",\n" +
                "        \"fontcolor\": \"333333\",\n" +
                "        \"fontsize\": 40,\n" +
                "        \"linespace\": 1.2,\n" +
                "        \"alignment\": 2,\n" +
                "        \"timetype\": \"XXXX-YY-ZZ\",\n" +
                "        \"maxline\": 1,\n" +
                "        \"alpha\": 1\n" +
                "    },\n" +
                "    \"locationicon\": {\n" +
                "        \"frame\": [\n" +
                "            0.115,\n" +
                "            0.562,\n" +
                "            0.055,\n" +
                "            0.064\n" +
                "        ],\n" +
                "        \"frame_int\": [\n" +
                "            124,\n" +
                "            884,\n" +
                "            60,\n" +
                "            100\n" +
                "        ]\n" +
                "    },\n" +
                "    \"location\": {\n" +
                "        \"frame\": [\n" +
                "            0.181,\n" +
                "            0.562,\n" +
                "            0.73,\n" +
                "            0.064\n" +
                "        ],\n" +
                "        \"frame_int\": [\n" +
                "            196,\n" +
                "            884,\n" +
                "            788,\n" +
                "            100\n" +
                "        ],\n" +
                "        \"font\": \"Helvetica-Light\",\n" +
                "        \"bgcolor\": \"\",\n" +
                "        \"fontcolor\": \"ffffff\",\n" +
                "        \"fontsize\": 60,\n" +
                "        \"linespace\": 1.2,\n" +
                "        \"alignment\": 0,\n" +
                "        \"text\": \"Tap to edit location\",\n" +
                "        \"textcn\": \"点击编辑位置信息\",\n" +
                "        \"maxline\": 1,\n" +
                "        \"alpha\": 1\n" +
                "    },\n" +
                "    \"watermark\": {\n" +
                "        \"frame\": [\n" +
                "            0.911,\n" +
                "            0.72,\n" +
                "            0.089,\n" +
                "            0.152\n" +
                "        ],\n" +
                "        \"frame_int\": [\n" +
                "            984,\n" +
                "            1134,\n" +
                "            96,\n" +
                "            240\n" +
                "        ],\n" +
                "        \"watermarkpic\": \"videocard_classic_001_watermark\"\n" +
                "    }\n" +
                "}";

        // Gson maps JSON keys to ShadowTemplate1 fields. textarray entry 0 is the title and entry
        // 1 the message, so a template with fewer than two text entries makes get(1) throw
        // IndexOutOfBoundsException.
        ShadowTemplate1 shadowTemplate = new Gson().fromJson(template, ShadowTemplate1.class);
        addVideo(shadowTemplate.getVideo());
        addMask(shadowTemplate.getVideomask());
        addTitle(shadowTemplate.getTextarray().get(0));
        addMessage(shadowTemplate.getTextarray().get(1));
        addAvatar(shadowTemplate.getAvatar());
    }

    /**
     * Places the video image in the template's video box; asBitmap has Glide load video_path as a
     * bitmap, and CENTER_CROP fills the box, trimming whatever overflows.
     */
    private void addVideo(ShadowTemplate1.VideoBean videoBean) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(video_path)
                .asBitmap()
                .into(imageView);
        // The view is added before its params are set; setLayoutParams then replaces the defaults
        // and the box is applied on the next layout pass.
        bg_rela.addView(imageView);

        // Frame values are fractions of the preview. With bgWidth 828 and bgHeight 1194, 0.089
        // gives x = (int) 73.69 = 73, 0.061 gives y = 72, 0.822 gives width 680 and 0.564 gives
        // height 673; the casts truncate toward zero.
        int video_x = (int) (bgWidth * videoBean.getFrame().get(0));
        int video_y = (int) (bgHeight * videoBean.getFrame().get(1));
        int videoWidth = (int) (bgWidth * videoBean.getFrame().get(2));
        int videoHeight = (int) (bgHeight * videoBean.getFrame().get(3));
        RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        // Position comes only from the left and top margins; no alignment rule is added, so the
        // box is measured from bg_rela's top-left corner.
        img_params.setMargins(video_x, video_y, 0, 0);
        imageView.setLayoutParams(img_params);
    }

    /**
     * Overlays the mask drawable on its own frame, which in this template has the same fractions
     * as the video frame.
     */
    private void addMask(ShadowTemplate1.VideomaskBean videomaskBean) {
        ImageView img_mask = new ImageView(context);
        img_mask.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The mask is looked up by its resource name: the template's file name without ".png".
        Glide.with(context).load(getResources().getIdentifier(videomaskBean.getPic().replace(".png", ""), "drawable", getPackageName())).into(img_mask);
        // Added after the video view, so it draws above it.
        bg_rela.addView(img_mask);

        // Same fraction-to-pixel scaling as addVideo; with equal frames the mask and video boxes
        // match pixel for pixel.
        int mask_x = (int) (bgWidth * videomaskBean.getFrame().get(0));
        int mask_y = (int) (bgHeight * videomaskBean.getFrame().get(1));
        int maskWidth = (int) (bgWidth * videomaskBean.getFrame().get(2));
        int maskHeight = (int) (bgHeight * videomaskBean.getFrame().get(3));
        RelativeLayout.LayoutParams mask_params = new RelativeLayout.LayoutParams(maskWidth, maskHeight);
        mask_params.setMargins(mask_x, mask_y, 0, 0);
        img_mask.setLayoutParams(mask_params);
    }

    /**
     * Builds the title text from textarray entry 0, styling it from the bean and sizing it to its
     * frame, height included.
     */
    private void addTitle(ShadowTemplate1.TextarrayBean textarrayBean) {
        TextView text_title = new TextView(context);
        bg_rela.addView(text_title);

        String title_color = textarrayBean.getBgcolor();
        int title_color_int;
        // A null or empty bgcolor gives a transparent background; otherwise the value goes to
        // Color.parseColor as is, which throws IllegalArgumentException for a string it cannot
        // parse.
        if (TextUtils.isEmpty(title_color)) {
            title_color_int = getResources().getColor(R.color.Transparent);
        } else {
            title_color_int = Color.parseColor(title_color);
        }
        text_title.setBackgroundColor(title_color_int);
        // fontcolor is stored as six hex digits with no '#', so one is prepended: "000000" becomes
        // "#000000", opaque black.
        text_title.setTextColor(Color.parseColor("#" + textarrayBean.getFontcolor()));
        // Size is in raw pixels, not sp and not scaled with the preview, so 60 means 60 px
        // whatever bgWidth is.
        text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textarrayBean.getFontsize());
        // Chinese locales get textcn and all others get text, so the same bean shows either
        // "点击编辑标题" or "Tap to edit title".
        if (SystemUtils.isZh()) {
            text_title.setText(textarrayBean.getTextcn());
        } else {
            text_title.setText(textarrayBean.getText());
        }
        text_title.setLineSpacing(0, (float) textarrayBean.getLinespace());
        // maxline 1 keeps the title to a single line.
        text_title.setMaxLines(textarrayBean.getMaxline());
        // alpha 1 leaves the view fully opaque; lower values fade it.
        text_title.setAlpha(textarrayBean.getAlpha());

        int alignment = textarrayBean.getAlignment();

        // Same scaling as the image parts; for the title, the height fraction 0.041 of bgHeight
        // 1194 gives (int) 48.95 = 48 px.
        int title_x = (int) (bgWidth * textarrayBean.getFrame().get(0));
        int title_y = (int) (bgHeight * textarrayBean.getFrame().get(1));
        int titleWidth = (int) (bgWidth * textarrayBean.getFrame().get(2));
        int titleHeight = (int) (bgHeight * textarrayBean.getFrame().get(3));
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(titleWidth, titleHeight);
        title_params.setMargins(title_x, title_y, 0, 0);
        if (alignment == 0) {
            title_params.addRule(RelativeLayout.RIGHT_OF, 3);
        } else if (alignment == 1) {
            title_params.addRule(RelativeLayout.RIGHT_OF, 1);
        } else if (alignment == 2) {
            title_params.addRule(RelativeLayout.RIGHT_OF, 5);
        }
        text_title.setLayoutParams(title_params);
    }

    /**
     * Same styling steps as addTitle, applied to textarray entry 1, but the height is not taken
     * from the frame.
     */
    private void addMessage(ShadowTemplate1.TextarrayBean textarrayBean) {
        TextView message_text = new TextView(context);
        bg_rela.addView(message_text);

        String title_color = textarrayBean.getBgcolor();
        int title_color_int;
        if (TextUtils.isEmpty(title_color)) {
            title_color_int = getResources().getColor(R.color.Transparent);
        } else {
            title_color_int = Color.parseColor(title_color);
        }
        message_text.setBackgroundColor(title_color_int);
        message_text.setTextColor(Color.parseColor("#" + textarrayBean.getFontcolor()));
        message_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textarrayBean.getFontsize());
        if (SystemUtils.isZh()) {
            message_text.setText(textarrayBean.getTextcn());
        } else {
            message_text.setText(textarrayBean.getText());
        }
        message_text.setLineSpacing(0, (float) textarrayBean.getLinespace());
        message_text.setMaxLines(textarrayBean.getMaxline());
        message_text.setAlpha(textarrayBean.getAlpha());

        int alignment = textarrayBean.getAlignment();

        int title_x = (int) (bgWidth * textarrayBean.getFrame().get(0));
        int title_y = (int) (bgHeight * textarrayBean.getFrame().get(1));
        int titleWidth = (int) (bgWidth * textarrayBean.getFrame().get(2));
        int titleHeight = (int) (bgHeight * textarrayBean.getFrame().get(3));
        // WRAP_CONTENT in place of titleHeight: the box is as tall as its text, up to maxline
        // lines (3 in this template), so the frame's height fraction does not bound it.
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(titleWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_params.setMargins(title_x, title_y, 0, 0);
        if (alignment == 0) {
            title_params.addRule(RelativeLayout.RIGHT_OF, 3);
        } else if (alignment == 1) {
            title_params.addRule(RelativeLayout.RIGHT_OF, 1);
        } else if (alignment == 2) {
            title_params.addRule(RelativeLayout.RIGHT_OF, 5);
        }
        message_text.setLayoutParams(title_params);
    }

    /**
     * Shows a fixed drawable in the avatar box; CENTER_INSIDE scales it down to fit without
     * cropping and never scales it up.
     */
    private void addAvatar(ShadowTemplate1.AvatarBean avatarBean) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.img_avatar_test);
        bg_rela.addView(imageView);

        // Avatar frame [0.081, 0.911, 0.093, 0.064] with bgWidth 828 and bgHeight 1194 gives x 67,
        // y 1087, width (int) 77.0 = 77 and height 76.
        int video_x = (int) (bgWidth * avatarBean.getFrame().get(0));
        int video_y = (int) (bgHeight * avatarBean.getFrame().get(1));
        int videoWidth = (int) (bgWidth * avatarBean.getFrame().get(2));
        int videoHeight = (int) (bgHeight * avatarBean.getFrame().get(3));
        RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        img_params.setMargins(video_x, video_y, 0, 0);
        imageView.setLayoutParams(img_params);
    }

    /**
     * Binds each thumbnail id and marks one row selected; select is a position in templates and
     * starts at 0.
     */
    class Adapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        private int select = 0;

        public int getSelect() {
            return select;
        }

        /**
         * notifyDataSetChanged rebinds every row, so the old row loses its selected state and the
         * new one gains it; refreshing only the new row would leave two rows highlighted.
         */
        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }

        public Adapter(int layoutResId, List<Integer> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            // item is the drawable id taken from templates.
            helper.setImageResource(R.id.img_template, item);
            // The row's R.id.relative container carries the highlight through its selected state.
            RelativeLayout relativeLayout = (RelativeLayout) AdapterUtils.getAdapterView(helper.getConvertView(), R.id.relative);
            // Both branches set the state because row views are recycled: a view that was selected
            // must be cleared when it is rebound to another position.
            if (helper.getAdapterPosition() == select) {
                relativeLayout.setSelected(true);
            } else {
                relativeLayout.setSelected(false);
            }
        }
    }

}
