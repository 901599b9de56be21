/*
 * Hosts two swipeable pages: page 0 holds the user's fonts and page 1 holds the font shop. A
 * ViewPager shows them through a FragmentStatePagerAdapter that returns fragments built once in
 * initView. Two tab labels switch pages when clicked, and switchFragment restyles the labels
 * whenever the page changes, whether by swipe or click. mPosition records the selected page so
 * that clicks can tell whether a change is needed. At start-up, a scan of local fonts picks the
 * first page: the shop when no fonts are found, and the user's fonts otherwise.
 */
package com.melvalia.cutie.addword;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.FontScanCallBack;

import java.util.List;

public class AddWordManageActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_myfont;
    private TextView font_shop;
    private View view_text_myfont;
    private View font_shop_myfont;
    /**
     * Both arrays use the same order as fragments, with index 0 for my fonts and index 1 for the
     * shop; switchFragment and onClick depend on that order.
     */
    private TextView[] textViews;
    private View[] views;
    private ViewPager mPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private Fragment[] fragments;

    private Boolean[] fragmentsUpdateFlag = { false, false };

    /**
     * This is set only by onPageSelected and starts at 0. onClick compares it to decide whether to
     * move.
     */
    private int mPosition;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_addword_manage);

    }

    @Override
    protected void initView() {

        text_myfont = (TextView) findViewById(R.id.text_myfont);
        text_myfont.setOnClickListener(this);
        font_shop = (TextView) findViewById(R.id.font_shop);
        font_shop.setOnClickListener(this);

        font_shop_myfont = findViewById(R.id.font_shop_myfont);
        view_text_myfont = findViewById(R.id.view_text_myfont);

        textViews = new TextView[] { text_myfont,font_shop };
        views = new View[] { view_text_myfont, font_shop_myfont };

        // Both indicator views are hidden here, and nothing in this class shows them again.
        view_text_myfont.setVisibility(View.GONE);
        font_shop_myfont.setVisibility(View.GONE);

        mPager = (ViewPager) findViewById(R.id.pager);
        // Each fragment is created once, and the adapter hands back these same instances rather
        // than making new ones.
        fragments = new Fragment[] { new FragmentMyFont(), new FragmentFontShop() };

        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // Keeps the label styling in step with swipes as well as clicks.
                switchFragment(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // An empty or null scan result sends the pager to the shop page (1); otherwise it goes to
        // page 0. A failed scan leaves the pager on its current page.
        FontCenter.getInstance().getLocalFontList(new FontScanCallBack() {
            @Override
            public void onSuccess(List<Font> list) {
                if (list == null || list.size() == 0){
                    mPager.setCurrentItem(1);
                }else {
                    mPager.setCurrentItem(0);
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });


        findViewById(R.id.title_back).setOnClickListener(this);
    }

    /**
     * When it needs a page, FragmentStatePagerAdapter calls getItem, which returns the prebuilt
     * fragment at that index. The count is therefore fixed at the length of fragments, which is 2.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * The selected label gets dark gray, fake-bold text and the other label gets light gray,
     * normal text. Any position other than 0 is treated as page 1.
     */
    private void switchFragment(int position) {

        if (position == 0) {

            textViews[0].setTextColor(getResources().getColor(R.color.dark_gray));
            textViews[1].setTextColor(getResources().getColor(R.color.light_gray));

            TextPaint tp = textViews[0].getPaint();
            tp.setFakeBoldText(true);
            TextPaint tp1 = textViews[1].getPaint();
            tp1.setFakeBoldText(false);
        }
        else {
            textViews[0].setTextColor(getResources().getColor(R.color.light_gray));
            textViews[1].setTextColor(getResources().getColor(R.color.dark_gray));

            TextPaint tp = textViews[0].getPaint();
            tp.setFakeBoldText(false);
            TextPaint tp1 = textViews[1].getPaint();
            tp1.setFakeBoldText(true);
        }

    }
    @Override
    protected void initData() {
        super.initData();
    }
    @Override
    public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.text_myfont:
                        // switch myfont
                        if (mPosition == 1) {
                            // The labels are restyled at once. After the page change,
                            // onPageSelected updates mPosition and runs switchFragment again.
                            switchFragment(0);
                            mPager.setCurrentItem(0);
                        }

                        break;
                    case R.id.font_shop:
                        if (mPosition == 0) {
                            switchFragment(1);
                            mPager.setCurrentItem(1);
                        }

                        break;
                    case R.id.title_back:
                        finish();
                        break;
                    default:
                        break;
                }
            }
}
