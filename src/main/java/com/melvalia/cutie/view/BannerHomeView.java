/*
 * Shows an auto-advancing image banner: a ViewPager whose pages come from a DataBanner list, with
 * a row of dot indicators laid over its lower edge. setData rebuilds the dots and installs a fresh
 * adapter, and the page-change listener keeps the dot for the current page highlighted.
 * Auto-scroll is a self-rescheduling Handler message 0 that startImageTimerTask queues and
 * stopImageTimerTask removes, so setData must run before startImageTimerTask or nothing is
 * scheduled. setSwipe ties touch gestures to both the timer and an enclosing SwipeRefreshLayout.
 */
package com.melvalia.cutie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.bean.DataBanner;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerHomeView extends RelativeLayout {

    private Context context;
    private AdViewPager viewPager;
    private LinearLayout linearLayout;
    /**
     * One dot per banner item; stays null until setData gets a non-empty list, which
     * startImageTimerTask checks before scheduling.
     */
    private ImageView[] imageViews;
    /**
     * Auto-scroll interval in milliseconds, read each time the next tick is queued.
     */
    private int time = 5000;

    public BannerHomeView(Context context) {
        super(context);
        initView(context);
    }

    public BannerHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Takes seconds and stores milliseconds, e.g. 3 becomes 3000; a tick already queued keeps its
     * old delay, and only later ticks use the new value.
     */
    public void setTime(int time) {
        this.time = time * 1000;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        this.context = context;
        //banner
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MyApplication.getInstance().getScreenWidth() / 2 );
        // The pager is half the screen width tall, e.g. 540 px on a 1080 px wide screen.
        viewPager = new AdViewPager(context);
        viewPager.setLayoutParams(pagerParams);
        viewPager.setOnPageChangeListener(new AdPageChangeListener());

        //点
        RelativeLayout.LayoutParams dotsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Bottom alignment, plus being added after the pager, puts the dots on top of the banner's
        // lower edge, since later RelativeLayout children draw above earlier ones.
        dotsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(dotsParams);
        // setData later replaces this 8dp bottom padding with 7dp.
        linearLayout.setPadding(0,0,0,SystemUtils.dp2px(context,8f));

        addView(viewPager);
        addView(linearLayout);
    }


    /**
     * Returning false from the listener leaves each event to the ViewPager's own handling, so
     * paging still works while the timer and refresh layout are toggled.
     */
    public void setSwipe(final SwipeRefreshLayout swipeRefreshLayout){

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //开始
                        startImageTimerTask();
                        //解决swipe
                        swipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //暂停
                        stopImageTimerTask();
                        //解决swipe
                        swipeRefreshLayout.setEnabled(false);
                        break;
                    // A cancelled gesture ends like a lift.
                    case MotionEvent.ACTION_CANCEL:
                        startImageTimerTask();
                        //解决swipe
                        swipeRefreshLayout.setEnabled(true);
                        break;
                    // Any other action, including the initial press, only pauses the timer and
                    // leaves the refresh layout as it was.
                    default:
                        stopImageTimerTask();
                        break;
                }
                return false;
            }
        });

    }

    /**
     * An empty list returns at once and leaves the previous dots and pages in place; this method
     * does not start auto-scroll.
     */
    public void setData(List<DataBanner> datas,OnBannerClickListener onBannerClickListener){
        if(datas.size()==0){
            return;
        }
        linearLayout.removeAllViews();
        imageViews = new ImageView[datas.size()];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayout.addView(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The first dot starts selected to match setCurrentItem(0) below; every later dot gets
            // a 7dp left margin as spacing.
            if (i == 0) {
                imageView.setImageResource(R.drawable.img_banner_dot_s);
            } else {
                layoutParams.leftMargin = SystemUtils.dp2px(context,7f);
                imageView.setImageResource(R.drawable.img_banner_dot_n);
            }
            linearLayout.setPadding(0,0,0,SystemUtils.dp2px(context,7f));
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
        }

        // Clears old page views before the new adapter instantiates its own.
        viewPager.removeAllViews();
        viewPager.setAdapter(new AdPagerAdapter(datas,onBannerClickListener));
        viewPager.setCurrentItem(0);

    }

    /**
     * Each tick advances one page, or wraps from the last index back to 0, then queues the next
     * tick; with three items and 5000 ms the pages go 0, 1, 2, 0 every five seconds until the
     * pending message is removed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (viewPager.getCurrentItem() != imageViews.length - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    handler.sendEmptyMessageDelayed(0, time);
                } else {
                    viewPager.setCurrentItem(0);
                    handler.sendEmptyMessageDelayed(0, time);
                }
            }
        }
    };

    private class AdPagerAdapter extends PagerAdapter {

        private List<DataBanner> datas = new ArrayList<>();
        private OnBannerClickListener onBannerClickListener;

        public AdPagerAdapter(List<DataBanner> datas,OnBannerClickListener onBannerClickListener) {
            this.datas = datas;
            this.onBannerClickListener = onBannerClickListener;
        }

        public int getCount() {
            // The count never drops below one.
            return datas.size() > 1 ? datas.size() : 1;
        }

        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            viewPager.removeView(view);
        }

        public Object instantiateItem(final ViewGroup container, final int position) {

            // The modulo keeps the lookup inside the list even when position reaches its size.
            final DataBanner data = datas.get(position%datas.size());
            View view = LayoutInflater.from(context).inflate(R.layout.view_banner_item, null);

            int width = MyApplication.getInstance().getScreenWidth();
            // Image height is 375/1020 of the screen width, e.g. 1080 * 375 / 1020 = 397 px after
            // integer division.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,(width* 375 / 1020));

            SimpleDraweeView simpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.img);
            simpleDraweeView.setLayoutParams(layoutParams);
            // With an empty image string no URI is set, and the drawee shows whatever its layout
            // defines.
            if(!StringUtils.isEmpty(data.getImg())){
                Uri uri = Uri.parse(data.getImg());
                simpleDraweeView.setImageURI(uri);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap restarts the countdown before the listener gets the item's list index
                    // and its isMore flag.
                    startImageTimerTask();
                    onBannerClickListener.onViewClick(position % datas.size(),data.isMore());
                }
            });

            container.addView(view);
            return view;
        }
    }

    private class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Runs for swipes, for setCurrentItem in setData and for handler ticks, so the dots follow
         * both manual and automatic paging.
         */
        public void onPageSelected(int position) {
            // index equals position because page count matches dot count. Exactly one dot is drawn as
            // selected.
            int index = position % imageViews.length;
            for (int j = 0; j < imageViews.length; j++) {
                if (j != index) {
                    imageViews[j].setImageResource(R.drawable.img_banner_dot_n);
                } else {
                    imageViews[index].setImageResource(R.drawable.img_banner_dot_s);
                }

            }
        }

        public void onPageScrollStateChanged(int state) {

        }
    }

    private class AdViewPager extends ViewPager {

        public AdViewPager(Context context) {
            super(context);
        }

        public AdViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            //阻止父容器拦截滑动事件
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(ev);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            //阻止父容器拦截滑动事件
            getParent().requestDisallowInterceptTouchEvent(true);
            super.dispatchTouchEvent(event);
            // Returning true whatever super reports keeps this view as the gesture target, so the
            // later move and up events of the same gesture still reach it.
            return true;
        }
    }

    public void startImageTimerTask() {
        // Clearing any pending tick first means only one self-rescheduling chain runs, however
        // often this is called.
        stopImageTimerTask();
        //图片按设定的间隔滚动
        if (imageViews != null && imageViews.length > 1){
            handler.sendEmptyMessageDelayed(0, time);
        }
    }

    public void stopImageTimerTask() {
        // Each tick queues the next only when it is handled, so removing the queued one halts
        // auto-scroll until the next start.
        handler.removeMessages(0);
    }

    public interface OnBannerClickListener {
        void onViewClick(int position, boolean isMore);
    }

}
