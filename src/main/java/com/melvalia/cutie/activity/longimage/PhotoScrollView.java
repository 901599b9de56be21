package com.melvalia.cutie.activity.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.longimage.imageview.CropImageView;
import com.melvalia.cutie.activity.longimage.imageview.CropType;
import com.melvalia.cutie.kotlin.ext.ExtKt;
import com.melvalia.cutie.util.DisplayUtil;
import com.melvalia.cutie.util.base.Utils;
import com.melvalia.cutie.util.image.MosaicProcessor;
import com.melvalia.cutie.util.stream.IProgressListener;
import com.melvalia.cutie.util.stream.ProgressOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoScrollView extends FrameLayout {
    private static final String TAG = "PhotoScrollView";


    /**
     * Returns a new ARGB_8888 copy of bitmap with its corners cut to a 25 dp radius, leaving the
     * corners transparent. A round rect is painted first as a mask, then the photo is drawn over
     * it with SRC_IN so only pixels inside the mask keep the photo's colours. If anything throws,
     * for example while allocating a large bitmap, the input bitmap itself is returned, so a
     * caller cannot tell from the result whether rounding happened.
     */
    public static Bitmap GetRoundedCornerBitmap(Context context, Bitmap bitmap) {
        Bitmap output = null;
        try {


            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            final float roundPx = DisplayUtil.dip2px(context, 25);

            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent so everything outside the round rect stays
            // empty after compositing.
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // With SRC_IN the next draw keeps source pixels only where the destination already has
            // alpha, that is inside the round rect just painted; the mask's paint colour does not
            // show in the result.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            canvas.drawBitmap(bitmap, src, rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }

    }


    /**
     * Crops bmp to the box around its non-transparent pixels. Four scans each stop at the first
     * column or row holding any pixel that is not Color.TRANSPARENT: left to right, right to left,
     * top to bottom and bottom to top. For a 100 by 50 bitmap whose visible pixels fill columns 10
     * to 89 and rows 5 to 44, the scans give 10, 89, 5 and 44, and the result is createBitmap(bmp,
     * 10, 5, 79, 39). Each scan reads one pixel at a time with getPixel, so a large, mostly
     * transparent bitmap costs up to width times height reads per scan.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = 0;
        int smallY = 0;
        int largeX = 0;
        int largeY = 0;

        // 图像左边
        for (int x = 0; x < imgWidth; x++) {
            if (smallX != 0) {
                break;
            }
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    smallX = x;
                    break;
                }
            }
        }

        // 图像右边
        for (int x = imgWidth - 1; x >= 0; x--) {
            if (largeX != 0) {
                break;
            }
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    largeX = x;
                    break;
                }
            }
        }

        // 图像上面
        for (int y = 0; y < imgHeight; y++) {
            if (smallY != 0) {
                break;
            }
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    smallY = y;
                    break;
                }
            }
        }

        // 图像下面
        for (int y = imgHeight - 1; y >= 0; y--) {
            if (largeY != 0) {
                break;
            }
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    largeY = y;
                    break;
                }
            }
        }
        // Width and height are the differences of the found bounds; for a fully transparent bitmap
        // all four stay 0 and Bitmap.createBitmap is asked for a 0 by 0 region, which it rejects
        // with an IllegalArgumentException.
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX, largeY
                - smallY);
    }

    /**
     * Builds the view tree for the current ori: a fresh InternalRelativeLayout (child) wrapped in
     * a HorizonScrollView when ori is 0 or in a VeritcalScrollView otherwise. It runs from every
     * constructor and again from setOri after removeAllViews, so any photos, dividers, watermark
     * or overlay in the old child are dropped and addImage has to be called again. attrs and
     * defStyle are not read here.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Photos are scaled to this width: screen width minus 40 dp on each side, matching the
        // side margins setOri gives the parent in vertical mode. On a 1080 px wide screen at
        // density 3 this is 1080 - 2 * 120 = 840 px.
        rootViewWidth = DisplayUtil.getScreenMetrics(getContext()).x - DisplayUtil.dip2px(getContext(), 40) * 2;

        // The arrow animations are loaded once per view; a later init from setOri keeps the
        // existing pair. The same resource is loaded twice so the top and bottom arrows each hold
        // a drawable object that addArrow can stop and start on its own.
        if (topAnimArrow == null) {
            topAnimArrow = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.photo_scroll_arrow);
            bottomAnimArrow = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.photo_scroll_arrow);
        }
        // child is the container every other method searches by tag; it is replaced here, so a
        // reference taken from getChild before setOri points at a layout no longer inside this
        // view.
        child = new InternalRelativeLayout(getContext());
        //添加照片的rootView
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Only one of horizonScrollView and verticalScrollView is created per init; the other
        // keeps whatever it held before, so the code paths that use one of them assume the
        // matching ori.
        if (ori == 0) {
            horizonScrollView = new HorizonScrollView(getContext());
            horizonScrollView.setHorizontalScrollBarEnabled(false);
            horizonScrollView.addView(child);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.END_OF);
            this.addView(horizonScrollView, params);
        } else {
            verticalScrollView = new VeritcalScrollView(getContext());
            verticalScrollView.setVerticalScrollBarEnabled(false);
            verticalScrollView.addView(child);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(verticalScrollView, params);
        }
    }

    /**
     * The RelativeLayout this view sits in, captured by addImage; frame lines and edge buttons are
     * added to it, and CUT_FRAME drags change its size.
     */
    private RelativeLayout parentRelativeLayout;
    /**
     * The divider button tapped last; its position against the touch point decides, on touch down,
     * which of the two neighbouring photos a CUT_ITEM drag resizes.
     */
    private ImageView currentClickImageView;
    /**
     * One flag shared by all divider buttons: each tap on any button flips it, and it decides
     * whether that tap adds arrows and hides the other dividers or removes them.
     */
    private boolean isPressed;
    private HorizonScrollView horizonScrollView;
    public VeritcalScrollView verticalScrollView;


    /**
     * Tags searched with equals or contains across child: the watermark TextView and the mosaic
     * overlay TopView.
     */
    private final String tvWaterMarkTag = "watermark";
    private final String tvMosaicTag = "mosaic";
    private final String frameTag = "frame";
    /**
     * Style last passed to showline, kept so callers can read it back with getLineIndex.
     */
    private int lineIndex = 0;


    /**
     * Removes the most recent mosaic rectangle and returns how many remain. topView exists only
     * after addImage, so this must not be called earlier.
     */
    public int back() {
        return topView.back();
    }

    /**
     * Number of mosaic rectangles applied so far, or 0 before addImage has created the overlay.
     */
    public int getMosaicStep() {
        if (topView == null)
            return 0;
        return topView.getStep();
    }


    public int getLineIndex() {
        return lineIndex;
    }

    /**
     * Records index and passes frame flags to every photo in child: 0 gives showFrame(..., false,
     * false), 1 gives (..., true, true) and 2 gives (..., true, false); any other value only
     * updates lineIndex. The first two arguments tell whether the photo is the last and the first
     * one, and the third whether the layout is horizontal. Dividers and arrows are hidden first,
     * since hideButton leaves only photos, the watermark and the overlay shown.
     */
    public void showline(int index) {
        if (child == null)
            return;
        lineIndex = index;
        hideButton();
        int childCount = child.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View viewChild = child.getChildAt(i);
            Object tag = viewChild.getTag();
            if (tag != null && tag.toString().contains("image")) {
                if (viewChild instanceof CropImageView) {
                    // Tags are "image" plus a running count of decoded photos, so "image0" is the
                    // first photo and "image" + (sizeOfPhotos - 1) the last; with a single photo
                    // both flags are true.
                    boolean start = viewChild.getTag().toString().equals("image" + "0");
                    boolean end = viewChild.getTag().toString().equals("image" + (sizeOfPhotos - 1));
                    switch (index) {
                        case 0:
                            ((CropImageView) viewChild).showFrame(end, start, ori == 0, false, false);
                            break;
                        case 1:
                            ((CropImageView) viewChild).showFrame(end, start, ori == 0, true, true);
                            break;
                        case 2:
                            ((CropImageView) viewChild).showFrame(end, start, ori == 0, true, false);
                            break;
                        default:
                            break;
                    }
                    child.invalidate();
                }
            }
        }

    }

    /**
     * Sets the level passed to MosaicProcessor.makeMosaic for rectangles cut after this call;
     * patches already made keep their pixels. Requires addImage to have run.
     */
    public void setMosaicLevel(int mosaicLevel) {
        topView.setMosaicLevel(mosaicLevel);
    }


    /**
     * Listener told, after each finished mosaic drag, about the overlay's full list of rectangles.
     */
    private MosaicActionUp mosaicActionUp;

    /**
     * Returns the bottom edge of the last photo in child's coordinates, which in a vertical layout
     * is where the stacked photos end. bottomImage is assigned only by vertical layouts, so a view
     * that has only been horizontal gets 0. For three photos 1500 px tall with no margins the
     * result is 4500; a negative bottom margin from a CUT_ITEM drag pulls the photos below it up
     * and lowers the result by the same amount.
     */
    public int getBottomImageY() {
        if (bottomImage == null)
            return 0;
        float y = bottomImage.getBottom();
        int childCount = child.getChildCount();
        int totalHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = child.getChildAt(i);
            if (childAt != null) {
                if (childAt.getTag() != null && childAt.getTag().toString().contains("image")) {
                    int height = childAt.getHeight();
                    totalHeight += height;
                }
            }
        }
        Log.d(TAG, "getBottomImageY: y  " + y);
        Log.d(TAG, "getBottomImageY: totalHeight   " + totalHeight);
        return (int) y;
    }

    /**
     * Visibility for CUT_ITEM: photos, dividers and divider buttons are shown; everything else in
     * child, including arrows, the watermark, the mosaic overlay and untagged views, is set GONE.
     */
    private void showCutItem() {
        int childCount = child.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = child.getChildAt(i);
            Object tag = childAt.getTag();
            if (tag != null) {
                if (tag.toString().contains("image") || tag.toString().contains("line") || tag.toString().contains("button")) {
                    childAt.setVisibility(VISIBLE);
                } else {
                    childAt.setVisibility(GONE);
                }
            } else {
                childAt.setVisibility(GONE);
            }

        }
    }


    /**
     * How touches are read: CUT_ITEM drags resize photos around a pressed divider, CUT_FRAME drags
     * move the outer edge picked with a frame button, MOSAIC hands drags to the TopView overlay,
     * and WATERMARK and FRAME_LINE only hide the controls and leave drags to scrolling.
     */
    public enum Mode {
        CUT_ITEM, CUT_FRAME, MOSAIC, WATERMARK, FRAME_LINE
    }

    /**
     * Hides every sibling in the parent layout except PhotoScrollView instances, which removes the
     * frame lines and edge buttons. parentRelativeLayout is assigned only in addImage, so before
     * it, or under another parent, there is nothing to hide.
     */
    private void hideOtherFrame() {
        if (parentRelativeLayout == null)
            return;
        int childCount = parentRelativeLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parentRelativeLayout.getChildAt(i);
            if (childAt instanceof PhotoScrollView) {
                childAt.setVisibility(VISIBLE);
            } else {
                childAt.setVisibility(GONE);
            }
        }

    }

    /**
     * Starts as CUT_ITEM; every touch handler reads it through the outer instance, so a change
     * takes effect on the next event.
     */
    private Mode mode = Mode.CUT_ITEM;

    /**
     * Stores mode, then adjusts visibility for it. MOSAIC hides the controls before taking the
     * snapshot so dividers and buttons stay out of the bitmap the overlay crops from, then raises
     * the overlay above the photos; before addImage it does nothing. Every mode but CUT_FRAME also
     * calls hideOtherFrame.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        switch (mode) {
            case CUT_ITEM:
                showCutItem();
                break;
            case CUT_FRAME:
                hideButton();
                showFrameCut();
                break;
            case MOSAIC:
                if (topView != null) {
                    hideButton();
                    saveBitmap();
                    topView.setVisibility(VISIBLE);
                    topView.bringToFront();
                }
                break;
            case WATERMARK:
                hideButton();
                break;
            case FRAME_LINE:
                hideButton();
                break;
        }
        if (mode != Mode.CUT_FRAME) {
            hideOtherFrame();
        }
    }

    /**
     * Forgets the divider pair chosen by a button tap, so CUT_ITEM drags stop resizing until a
     * button is tapped again; isPressed and any arrows are left as they are.
     */
    public void clearMode() {
        heightImageView = null;
    }

    /**
     * cutFrameIndex = -1 means no edge is selected, so frame drags fall through to the default
     * branch.
     */
    private void showFrameCut() {
        if (parentRelativeLayout != null)
            ExtKt.showAllSubViews(parentRelativeLayout);
        cutFrameIndex = -1;
    }

    /**
     * Background of every divider line added by addImage.
     */
    private int norColor = Color.parseColor("#0036ff");
    private int selectColor = Color.parseColor("#f0ff00");

    /**
     * Replaces any watermark with a TextView showing text: style -1 only removes, 0 centres it, 1
     * puts it at the left and 2 at the right, and any other style removes the old one and adds
     * nothing. The size of child at the time of the call sets the text size, so calling before
     * layout gives zero-sized text. Each style also scrolls so the new text comes on screen.
     */
    public void showWaterMark(String text, int style) {
        if (style == -1) {
            //移除水印
            removeTextView();
            return;
        }
        removeTextView();
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTag(tvWaterMarkTag);
        textView.setShadowLayer(0.1f, 0f, 0.1f, Color.parseColor("#cc000000"));
        textView.setGravity(Gravity.CENTER);
        Log.d(TAG, "showWaterMark: child.getWidth() " + child.getWidth());
        // Text size is 3.3% of the side across the scroll direction: 0.033 * 1000 = 33 px for a
        // vertical strip 1000 px wide.
        float textSize = ori == 0 ? (float) (0.033 * child.getHeight()) : (float) (0.033 * child.getWidth());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(getContext(), 50));
        int topMargin = getBottomImageY();
        Log.d(TAG, "showWaterMark: getBottomImageY() " + topMargin);
        int defaultBottomMargin = DisplayUtil.dip2px(getContext(), 100);
        int leftMargin = DisplayUtil.dip2px(getContext(), 10);

        //去除偏移量计算公式
        int paddingOffset = DisplayUtil.dip2px(getContext(), 27) + leftMargin;
        // In a vertical layout the text's top is set 37 dp (27 + 10) above the last photo's
        // bottom, so it lies over the end of that photo: at density 3 and a bottom of 4500 px the
        // top margin is 4500 - 111 = 4389.
        topMargin = topMargin - paddingOffset;

        // The horizontal layout pins the text to the bottom with 10 dp style margins and ignores
        // the image-based top margin.
        if (ori == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            topMargin = leftMargin;
            defaultBottomMargin = DisplayUtil.dip2px(getContext(), 10);
        }
        int scrollYOffset = 0;
        switch (style) {
            case 0:
                //居中
                if (ori == 0)
                    horizonScrollView.smoothScrollTo(getBottomImageX() / 2 - DisplayUtil.getScreenMetrics(getContext()).x / 2, 0);
                else
                    verticalScrollView.smoothScrollTo(0, topMargin + scrollYOffset);
                // Horizontal centre: the text's left edge sits at half the content width, and the
                // scroll above puts that point at the middle of the screen. With content 4000 px
                // wide on a 1080 px screen it scrolls to 2000 - 540 = 1460 and sets a 2000 px left
                // margin.
                if (ori == 0) {
                    layoutParams.setMargins(getBottomImageX() / 2, 0, 0, defaultBottomMargin);
                } else {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.setMargins(0, topMargin, 0, defaultBottomMargin);
                }
                break;
            case 1:
                //左部
                if (ori == 0)
                    horizonScrollView.smoothScrollTo(0, 0);
                else
                    verticalScrollView.smoothScrollTo(0, topMargin + scrollYOffset);
                // The left style uses the 10 dp side margin and, in vertical layouts, the same top
                // margin as the other styles.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(leftMargin, topMargin, 0, defaultBottomMargin);
                break;
            case 2:
                //右部
                if (ori == 0) {
                    Log.d(TAG, "showWaterMark: child.getWidth() " + child.getWidth() + " textView.getWidth() " + textView.getWidth());
                    Paint paint = new Paint();
                    paint.setTextSize(textView.getTextSize());
                    // Horizontal right style: last photo's right edge minus the text width and 20
                    // px; the width is measured with a Paint at the view's text size because the
                    // TextView is not laid out yet. With 4000, 300 and 20 the left margin is 3680
                    // and the scroll target 3680 - 540 = 3140.
                    int right = getBottomImageX() - Utils.getTextWidth(paint, textView.getText().toString()) - 20;
                    layoutParams.leftMargin = right;

                    horizonScrollView.smoothScrollTo(right - DisplayUtil.getScreenMetrics(getContext()).x / 2, 0);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    Paint paint = new Paint();
                    paint.setTextSize(textView.getTextSize());
                    // Vertical right style: child width minus text width minus 3% of child width,
                    // so 1000 - 200 - 30 = 770 for a 1000 px strip and 200 px of text.
                    layoutParams.setMargins(child.getWidth() - Utils.getTextWidth(paint, textView.getText().toString()) - (int) (0.03 * child.getWidth()), topMargin, 0, defaultBottomMargin);
                    verticalScrollView.smoothScrollTo(0, topMargin + scrollYOffset);
                }
                break;
            default:
                // An unknown style ends here, after the old watermark has already been removed.
                return;
        }
        // Added with default parameters first, then given the computed ones.
        child.addView(textView);
        textView.setLayoutParams(layoutParams);

    }

    /**
     * Right edge of the last photo in child's coordinates, which in a horizontal layout is the
     * content width used for snapshots and watermark placement. Without bottomImage it searches
     * for the CropImageView tagged with the last decoded index, and returns 0 when there is none,
     * for example before addImage.
     */
    private int getBottomImageX() {
        if (bottomImage == null) {
            int childCount = child.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = child.getChildAt(i);
                if (childAt instanceof CropImageView) {
                    Object tag = childAt.getTag();
                    if (tag != null && tag.toString().equals("image" + (sizeOfPhotos - 1))) {
                        return childAt.getRight();
                    }
                }
            }
            return 0;
        } else {
            return bottomImage.getRight();
        }
    }

    /**
     * 去除水印
     */
    private void removeTextView() {
        // Removing a child shifts the later ones down while the loop keeps the count from before,
        // so getChildAt can return null near the end, which the null check skips.
        int childCount = child.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View viewChild = child.getChildAt(i);
            if (viewChild == null)
                continue;
            Object tag = viewChild.getTag();
            if (tag != null && tag.toString().equals(tvWaterMarkTag)) {
                child.removeViewAt(i);
            }
        }
    }

    /**
     * 0 builds a horizontal strip and any other value a vertical one, though setOri adjusts
     * margins and sizes only for 0 and 1.
     */
    private int ori = 1;
    private AnimationDrawable topAnimArrow, bottomAnimArrow;
    /**
     * Strip height in pixels, set to 450 dp only by setOri(0); cumputWidth scales photo widths to
     * it, so until then it is 0.
     */
    private int childHeight;

    /**
     * Empty override: focus changes in descendants are neither recorded nor passed up, so ancestor
     * scroll containers get no request to bring a focused child into view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
    }

    /**
     * Switches between horizontal (0) and vertical (1): rebuilds the scroll view with an empty
     * child, then sets margins on this view and its parent. It reads getParent() and both views'
     * layout parameters, so it must run once this view sits in a ViewGroup that itself has layout
     * parameters. Horizontally the parent gets 40 dp above and below and this view a fixed 450 dp
     * height; vertically the parent gets 40 dp on each side, matching rootViewWidth. Photos added
     * earlier are lost, so addImage comes afterwards.
     */
    public void setOri(int ori) {
        this.ori = ori;
        removeAllViews();
        init(null, 0);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int dip2px = DisplayUtil.dip2px(getContext(), 40);
        if (ori == 0) {
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            }
            ViewGroup parent = (ViewGroup) getParent();
            ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
            if (parentParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) parentParams).setMargins(0, dip2px, 0, dip2px);
            } else if (parentParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) parentParams).setMargins(0, dip2px, 0, dip2px);
            }
            // Fixed here so cumputWidth can size photos; 450 dp is 1350 px at density 3.
            childHeight = DisplayUtil.dip2px(getContext(), 450);
            layoutParams.height = childHeight;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        } else if (ori == 1) {
            ViewGroup parent = (ViewGroup) getParent();
            ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
            if (parentParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) parentParams).setMargins(dip2px, 0, dip2px, 0);
            } else if (parentParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) parentParams).setMargins(dip2px, 0, dip2px, 0);
            }
        }
        invalidate();
    }

    /**
     * Outer edge picked with a frame button, or -1 for none. Horizontal drags treat 0 as the first
     * photo's width and 1 or 2 as the strip height; vertical drags treat 0 as the first photo's
     * height, 1 or 2 as the strip width and 3 as the last photo's height.
     */
    private int cutFrameIndex = -1;

    /**
     * Creates the frame views for a horizontal strip: four 2 dp edge lines and four edge buttons,
     * each line tagged like its button ("frametop", "frameleft" and so on) so hideOtherFrame can
     * show a matching pair. The top, left and bottom lines and the left, top and bottom buttons
     * are added to the parent, and of those only the bottom line and bottom button stay visible.
     * Needs parentRelativeLayout, which addImage sets just before calling this.
     */
    private void horizonFrame() {
        Context context = getContext();
        View topLine, leftLine, rightLine, bottomLine;
        topLine = new View(context);
        leftLine = new View(context);
        rightLine = new View(context);
        bottomLine = new View(context);
        topLine.setBackgroundColor(Color.parseColor("#0036ff"));
        topLine.setTag("frametop");
        rightLine.setBackgroundColor(Color.parseColor("#0036ff"));
        rightLine.setTag("frameright");
        leftLine.setBackgroundColor(Color.parseColor("#0036ff"));
        leftLine.setTag("frameleft");
        bottomLine.setBackgroundColor(Color.parseColor("#0036ff"));
        bottomLine.setTag("framebottom");

        RelativeLayout.LayoutParams topLinePar = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 2)
        );
        RelativeLayout.LayoutParams bottomLinePar = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 2)
        );
        // Side lines are one screen height tall instead of matching the parent.
        RelativeLayout.LayoutParams leftLinePar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 2),
                DisplayUtil.getScreenMetrics(context).y
        );
        leftLinePar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams rightLinePar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 2),
                DisplayUtil.getScreenMetrics(context).y
        );
        rightLinePar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topLinePar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottomLinePar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ImageView topBtn = new ImageView(context);
        topBtn.setScaleType(ImageView.ScaleType.CENTER);
        topBtn.setBackgroundResource(R.drawable.photo_scrollview_btn_top);
        topBtn.setImageResource(R.drawable.btn_jointimg_move);

        // Tapping toggles the selection. While selected, every photo gets crop type CENTER_BOTTOM
        // and only this edge's frame views stay visible. cutFrameIndex is set whether the tap
        // selects or deselects.
        topBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                topBtn.setImageResource(v.isSelected() ? R.drawable.btn_cut_move_use : R.drawable.btn_jointimg_move);
                cutFrameIndex = 1;
                if (v.isSelected()) {
                    setAllCropTypes(CropType.CENTER_BOTTOM);
                    hideOtherFrame(topBtn);
                } else
                    showFrameCut();

            }
        });

        ImageView leftBtn = new ImageView(context);
        leftBtn.setBackgroundResource(R.drawable.photo_scrollview_btn_left);
        leftBtn.setImageResource(R.drawable.btn_jointimg_move);
        leftBtn.setScaleType(ImageView.ScaleType.CENTER);
        // Left edge: scrolls back to the start and selects 0 so drags change the first photo's
        // width; while selected, every photo gets RIGHT_CENTER.
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                leftBtn.setImageResource(v.isSelected() ? R.drawable.btn_cut_move_use : R.drawable.btn_jointimg_move);
                horizonScrollView.smoothScrollTo(0, 0);
                cutFrameIndex = 0;
                if (v.isSelected()) {
                    setAllCropTypes(CropType.RIGHT_CENTER);
                    hideOtherFrame(leftBtn);
                } else
                    showFrameCut();

            }
        });
        ImageView rightBtn = new ImageView(context);
        // Right edge: selects 2, which a horizontal drag treats as the strip height, and gives
        // every photo LEFT_CENTER while selected.
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                rightBtn.setImageResource(v.isSelected() ? R.drawable.btn_cut_move_use : R.drawable.btn_jointimg_move);

                cutFrameIndex = 2;
                if (v.isSelected()) {
                    setAllCropTypes(CropType.LEFT_CENTER);
                    hideOtherFrame(rightBtn);
                } else
                    showFrameCut();

            }
        });
        rightBtn.setBackgroundResource(R.drawable.photo_scrollview_btn_right);
        rightBtn.setScaleType(ImageView.ScaleType.CENTER);
        rightBtn.setImageResource(R.drawable.btn_jointimg_move);
        ImageView bottomBtn = new ImageView(context);
        bottomBtn.setBackgroundResource(R.drawable.photo_scrollview_btn_bottom);
        bottomBtn.setScaleType(ImageView.ScaleType.CENTER);
        bottomBtn.setImageResource(R.drawable.btn_jointimg_move);
        bottomBtn.setTag("framebottom");
        rightBtn.setTag("frameright");
        leftBtn.setTag("frameleft");
        topBtn.setTag("frametop");
        // Bottom edge: also selects 2, so the same height drag applies, with CENTER_TOP on every
        // photo while selected.
        bottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                bottomBtn.setImageResource(v.isSelected() ? R.drawable.btn_cut_move_use : R.drawable.btn_jointimg_move);

                cutFrameIndex = 2;
                if (v.isSelected()) {
                    setAllCropTypes(CropType.CENTER_TOP);
                    hideOtherFrame(bottomBtn);
                } else
                    showFrameCut();

            }
        });

        // Side buttons are 20 by 50 dp and top and bottom buttons 50 by 20 dp, so each lies flat
        // along its edge.
        RelativeLayout.LayoutParams leftBtnPar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 20),
                DisplayUtil.dip2px(context, 50)
        );
        leftBtnPar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftBtnPar.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams topBtnPar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 50),
                DisplayUtil.dip2px(context, 20)
        );
        topBtnPar.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams bottomBtnPar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 50),
                DisplayUtil.dip2px(context, 20)
        );
        bottomBtnPar.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomBtnPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout.LayoutParams rightBtnPar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 20),
                DisplayUtil.dip2px(context, 50)
        );
        rightBtnPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBtnPar.topMargin = DisplayUtil.getScreenMetrics(context).y / 2;
        parentRelativeLayout.addView(topLine, topLinePar);
        parentRelativeLayout.addView(leftLine, leftLinePar);
        parentRelativeLayout.addView(bottomLine, bottomLinePar);
        parentRelativeLayout.addView(leftBtn, leftBtnPar);
        parentRelativeLayout.addView(topBtn, topBtnPar);
        parentRelativeLayout.addView(bottomBtn, bottomBtnPar);
        goneView(topLine, rightLine, leftLine, rightBtn, leftBtn, topBtn);

    }

    /**
     * Vertical counterpart of horizonFrame: lines and buttons share edge tags, the top, left and
     * right lines and the right, left and top buttons are added to the parent, and all of them
     * start GONE, so nothing shows until showFrameCut or a button's hideOtherFrame makes them
     * visible.
     */
    private void verticalFrame() {
        Context context = getContext();
        View topLine, leftLine, rightLine, bottomLine;
        topLine = new View(context);
        leftLine = new View(context);
        rightLine = new View(context);
        bottomLine = new View(context);
        topLine.setBackgroundColor(Color.parseColor("#0036ff"));
        topLine.setTag("frametop");
        rightLine.setBackgroundColor(Color.parseColor("#0036ff"));
        rightLine.setTag("frameright");
        leftLine.setBackgroundColor(Color.parseColor("#0036ff"));
        leftLine.setTag("frameleft");
        bottomLine.setBackgroundColor(Color.parseColor("#0036ff"));
        bottomLine.setTag("framebottom");

        RelativeLayout.LayoutParams topLinePar = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 2)
        );
        RelativeLayout.LayoutParams bottomLinePar = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 2)
        );
        RelativeLayout.LayoutParams leftLinePar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 2),
                DisplayUtil.getScreenMetrics(context).y
        );
        leftLinePar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams rightLinePar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 2),
                DisplayUtil.getScreenMetrics(context).y
        );
        rightLinePar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topLinePar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottomLinePar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ImageView topBtn = new ImageView(context);
        topBtn.setScaleType(ImageView.ScaleType.CENTER);
        topBtn.setBackgroundResource(R.drawable.photo_scrollview_btn_top);
        topBtn.setImageResource(R.drawable.btn_jointimg_move);
        // Top edge: jumps to the top and selects 0 so drags change the first photo's height; the
        // crop type is set by the drag handler rather than here.
        topBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                topBtn.setImageResource(v.isSelected() ? R.drawable.btn_cut_move_use : R.drawable.btn_jointimg_move);
                if (verticalScrollView != null)
                    verticalScrollView.scrollTo(0, 0);
                cutFrameIndex = 0;
                if (v.isSelected()) {
                    hideOtherFrame(topBtn);
                } else
                    showFrameCut();

            }
        });

        ImageView leftBtn = new ImageView(context);
        leftBtn.setBackgroundResource(R.drawable.photo_scrollview_btn_left);
        leftBtn.setImageResource(R.drawable.btn_jointimg_move);
        leftBtn.setScaleType(ImageView.ScaleType.CENTER);
        // Left edge: selects 1, which a vertical drag treats as the strip width, with RIGHT_CENTER
        // on every photo while selected.
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                leftBtn.setImageResource(v.isSelected() ? R.drawable.btn_cut_move_use : R.drawable.btn_jointimg_move);
                cutFrameIndex = 1;
                if (v.isSelected()) {
                    setAllCropTypes(CropType.RIGHT_CENTER);
                    hideOtherFrame(leftBtn);
                } else
                    showFrameCut();

            }
        });
        ImageView rightBtn = new ImageView(context);
        // Right edge: selects 2, the same width drag as the left edge, with LEFT_CENTER on every
        // photo while selected.
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                rightBtn.setImageResource(v.isSelected() ? R.drawable.btn_cut_move_use : R.drawable.btn_jointimg_move);

                cutFrameIndex = 2;
                if (v.isSelected()) {
                    setAllCropTypes(CropType.LEFT_CENTER);
                    hideOtherFrame(rightBtn);
                } else
                    showFrameCut();

            }
        });
        rightBtn.setBackgroundResource(R.drawable.photo_scrollview_btn_right);
        rightBtn.setScaleType(ImageView.ScaleType.CENTER);
        rightBtn.setImageResource(R.drawable.btn_jointimg_move);
        ImageView bottomBtn = new ImageView(context);
        bottomBtn.setBackgroundResource(R.drawable.photo_scrollview_btn_bottom);
        bottomBtn.setScaleType(ImageView.ScaleType.CENTER);
        bottomBtn.setImageResource(R.drawable.btn_jointimg_move);
        bottomBtn.setTag("framebottom");
        rightBtn.setTag("frameright");
        leftBtn.setTag("frameleft");
        topBtn.setTag("frametop");
        // Bottom edge: selects 3 so drags change the last photo's height; the drag handler gives
        // that photo CENTER_TOP.
        bottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                bottomBtn.setImageResource(v.isSelected() ? R.drawable.btn_cut_move_use : R.drawable.btn_jointimg_move);
                cutFrameIndex = 3;
                if (v.isSelected()) {
                    hideOtherFrame(bottomBtn);
                } else
                    showFrameCut();

            }
        });

        RelativeLayout.LayoutParams leftBtnPar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 20),
                DisplayUtil.dip2px(context, 50)
        );
        leftBtnPar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Side buttons sit half a screen height below the parent's top.
        leftBtnPar.topMargin = DisplayUtil.getScreenMetrics(context).y / 2;
        RelativeLayout.LayoutParams topBtnPar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 50),
                DisplayUtil.dip2px(context, 20)
        );
        topBtnPar.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams bottomBtnPar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 50),
                DisplayUtil.dip2px(context, 20)
        );
        bottomBtnPar.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomBtnPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout.LayoutParams rightBtnPar = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(context, 20),
                DisplayUtil.dip2px(context, 50)
        );
        rightBtnPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBtnPar.topMargin = DisplayUtil.getScreenMetrics(context).y / 2;
        parentRelativeLayout.addView(topLine, topLinePar);
        parentRelativeLayout.addView(leftLine, leftLinePar);
        parentRelativeLayout.addView(rightLine, rightLinePar);
        parentRelativeLayout.addView(rightBtn, rightBtnPar);
        parentRelativeLayout.addView(leftBtn, leftBtnPar);
        parentRelativeLayout.addView(topBtn, topBtnPar);
        goneView(topLine, rightLine, leftLine, rightBtn, leftBtn, topBtn);

    }

    /**
     * Applies cropType to every CropImageView in child; other children are skipped.
     */
    private void setAllCropTypes(int cropType) {
        int childCount = child.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = child.getChildAt(i);
            if (childAt instanceof CropImageView) {
                ((CropImageView) childAt).setCropType(cropType);
            }
        }
    }

    /**
     * Shows only the frame line and button whose tag equals btn's tag, plus photos and every
     * PhotoScrollView in the parent; everything else there, including the other edges' views, is
     * set GONE. A btn without a tag hides all frame views.
     */
    private void hideOtherFrame(ImageView btn) {
        if (btn == null)
            return;
        String vsTag = null;
        Object btnTag = btn.getTag();
        if (btnTag != null) {
            vsTag = btnTag.toString();
        }
        int childCount = parentRelativeLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parentRelativeLayout.getChildAt(i);
            Object tag = childAt.getTag();
            if (tag != null && tag.toString().contains("frame")) {
                if (vsTag != null) {
                    if (vsTag.equals(tag.toString())) {
                        childAt.setVisibility(VISIBLE);
                    } else {
                        if (childAt instanceof PhotoScrollView) {
                            childAt.setVisibility(VISIBLE);

                        } else {
                            childAt.setVisibility(GONE);
                        }
                    }
                } else {
                    childAt.setVisibility(GONE);
                }
            } else if (tag != null && tag.toString().contains("image")) {
                childAt.setVisibility(VISIBLE);
            } else {
                if (childAt instanceof PhotoScrollView) {
                    childAt.setVisibility(VISIBLE);
                } else {
                    childAt.setVisibility(GONE);
                }
            }
            if (childAt instanceof PhotoScrollView) {
                childAt.setVisibility(VISIBLE);
            }

        }
        childCount = child.getChildCount();
    }

    /**
     * Sets each given view GONE; a null or empty array does nothing.
     */
    private void goneView(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setVisibility(GONE);

            }
        }

    }

    /**
     * Overlay covering child that implements MOSAIC: a drag marks a rectangle, lifting the finger
     * crops that part of outputBitmap, pixelates it and keeps it in bitmapArrayList, and onDraw
     * paints the kept patches and the current selection. Coordinates match because the overlay
     * sits at child's origin and outputBitmap is a drawing of child from that origin.
     */
    class TopView extends RelativeLayout {
        private static final String TAG = "TopView";

        public TopView(Context context) {
            super(context);
            init();
        }

        /**
         * Level passed to MosaicProcessor.makeMosaic; 15 until setMosaicLevel changes it.
         */
        private int mosaicLevel = 15;

        private void init() {
            // ViewGroups skip onDraw by default; clearing willNotDraw makes onDraw run so the
            // patches and selection appear.
            setWillNotDraw(false);
            paint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 2));
            paint.setColor(Color.parseColor("#fff000"));
            // Selection outline: 2 dp stroke drawn as 20 px dashes with 5 px gaps.
            paint.setPathEffect(new DashPathEffect(new float[]{20, 5}, 2));
            paint.setStyle(Paint.Style.STROKE);
            paint.setFilterBitmap(false);

        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }

        public void setMosaicLevel(int mosaicLevel) {
            this.mosaicLevel = mosaicLevel;
        }

        private Rect selection = new Rect();
        private Paint paint = new Paint();

        /**
         * Consumes every event while mode is MOSAIC and otherwise defers to RelativeLayout. Down
         * records one corner, each move records the opposite corner and redraws, up crops and
         * stores the rectangle and reports the list, and cancel discards the selection. The
         * rectangle may be dragged in any direction because cutBitmap sorts it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Log.d(TAG, "onTouchEvent() called with: event = [" + event + " mode " + mode + " ]");
            if (mode == Mode.MOSAIC) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        //滑动
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // The requestDisallowInterceptTouchEvent call just made travels up through
                        // child to the scroll view, so the drag draws a rectangle instead of
                        // scrolling.
                        selection.right = (int) event.getX();
                        selection.bottom = (int) event.getY();
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        cutBitmap();
                        selection.setEmpty();
                        invalidate();
                        // The listener receives the live list, not a copy, so later back calls
                        // change what it holds.
                        if (mosaicActionUp != null && bitmapArrayList != null) {
                            mosaicActionUp.onUp(bitmapArrayList);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // setEmpty zeroes all four sides before the new corner is stored.
                        selection.setEmpty();
                        selection.left = (int) (event.getX());
                        selection.top = (int) (event.getY());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        selection.setEmpty();
                        break;
                }
                return true;
            }

            return super.onTouchEvent(event);
        }

        /**
         * A pixelated patch and where it is drawn, in overlay coordinates; the rect is a copy made
         * when the patch was cut.
         */
        class MosaiModel {
            public Bitmap bitmap;
            public Rect rect;

            public MosaiModel(Bitmap bitmap, Rect rect) {
                this.bitmap = bitmap;
                this.rect = rect;
            }
        }

        /**
         * 裁减位图
         */
        private void cutBitmap() {
            if (outputBitmap == null)
                return;
            // sort swaps sides so left <= right and top <= bottom: a drag from (300, 400) to (100,
            // 150) becomes (100, 150, 300, 400), a 200 by 250 crop.
            selection.sort();
            try {
                // createBitmap throws when the rectangle reaches outside the snapshot or has zero
                // width or height; the catch then drops the drag without adding a patch.
                android.graphics.Bitmap bitmap = Bitmap.createBitmap(outputBitmap, selection.left, selection.top, Math.abs(selection.width()), Math.abs(selection.height()));
                bitmap = MosaicProcessor.makeMosaic(bitmap, null, mosaicLevel);
                // The rectangle is copied because selection is cleared and reused as soon as this
                // returns.
                bitmapArrayList.add(new MosaiModel(bitmap, new Rect(selection)));
            } catch (Exception e) {

            }
        }

        /**
         * Applied patches in the order made; back removes from the end, so undo is last in, first
         * out.
         */
        private ArrayList<MosaiModel> bitmapArrayList = new ArrayList<>();

        int getStep() {
            return bitmapArrayList.size();
        }

        /**
         * Invalidating is enough after a removal because onDraw repaints the remaining patches on
         * each pass.
         */
        int back() {
            if (bitmapArrayList.size() > 0) {
                bitmapArrayList.remove(bitmapArrayList.size() - 1);
                invalidate();
            }
            return bitmapArrayList.size();
        }

        //是否已绘制过底图
        private boolean isDrawed = false;

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Log.d(TAG, "onDraw() called with: canvas = [" + canvas + "]");
            // The snapshot is painted on the first draw only, through an ARGB_4444 copy; later
            // passes paint just the patches and the selection over the photos beneath, since the
            // overlay has no background set here.
            if (outputBitmap != null && !isDrawed) {
                canvas.drawBitmap(outputBitmap.copy(Bitmap.Config.ARGB_4444, false), 0, 0, null);
                isDrawed = true;
            }
            //绘制
            for (int i = 0; i < bitmapArrayList.size(); i++) {
                MosaiModel mosaiModel = bitmapArrayList.get(i);
                Rect rect = mosaiModel.rect;
                Bitmap bitmap = mosaiModel.bitmap;
                if (bitmap != null) {
                    // Patches are drawn in insertion order, so a later one covers an earlier one
                    // where they overlap.
                    canvas.drawBitmap(bitmap, null, rect, paint);
                }
            }
            // Drawn last so the dashed outline stays above the patches.
            canvas.drawRect(selection, paint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            Log.d(TAG, "onLayout() called with: changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]");
        }
    }


    /**
     * Count of photos that decoded; addImage lowers it for each failed file. It fixes the tag of
     * the last photo and how many divider passes run.
     */
    private int sizeOfPhotos = 0;

    /**
     * Writes a PNG of the content to "ImageDemo/result<millis>.png" under external storage, off
     * the UI thread. save runs it on a new Thread each time, so the same view can save again.
     * Nothing is written when the snapshot could not be made.
     */
    private Thread saveBitmap = new Thread() {
        @Override
        public void run() {
            super.run();
            if (child == null)
                return;
            // Takes a fresh snapshot; when its size is zero or allocation fails, outputBitmap
            // stays null and nothing is written.
            saveBitmap();
            if (outputBitmap == null)
                return;
            File dir = new File(Environment.getExternalStorageDirectory(), "ImageDemo");
            dir.mkdirs();
            File file = new File(dir, "result" + System.currentTimeMillis() + ".png");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fileOutputStream = null;
            try {
                Log.d(TAG, "outputBitmap " + outputBitmap.getByteCount());

                // The PNG is encoded once into memory only to learn its length; that length is the
                // denominator for progress while the same image is encoded again straight into the
                // file stream.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                Bitmap realBitmap = Bitmap.createBitmap(outputBitmap, 0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());
                realBitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
                int length = byteArrayOutputStream.toByteArray().length;
                Log.d(TAG, "run: byteArrayOutputStream " + (float) length);

                final float totalLength = length;
                ProgressOutputStream progressOutputStream = new ProgressOutputStream(file, new IProgressListener() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        // Progress becomes a percentage of the in-memory length: 500000 out of
                        // 2000000 gives 25.0.
                        Log.d(TAG, "onProgressUpdate() called with: progress = [" + (progress / totalLength) * 100 + "]");
                        if (saveProgress != null) saveProgress.progress((progress / totalLength) * 100);
                    }
                });
                fileOutputStream = progressOutputStream;
                realBitmap.compress(Bitmap.CompressFormat.PNG, 80, progressOutputStream);
                Log.d(TAG, "run: outputStream.getChannel().position() " + progressOutputStream.getChannel().position());
                progressOutputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null)
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    };
    /**
     * Divider button k gets the id buttonIds[0] + k so addArrow can anchor arrows to it; these ids
     * stay apart from photo ids, which run from 1, while there are fewer than 101 photos.
     */
    private int[] buttonIds = {100, 101};
    /**
     * Progress listener, replaced on each save call.
     */
    private SaveProgress saveProgress;

    /**
     * Fills child with the photos at the given paths, in order, then adds a divider and button
     * between each neighbouring pair, the mosaic overlay and, when the parent is a RelativeLayout,
     * the frame views. Anything already in child is removed first; a null list changes nothing.
     * Files that fail to decode are skipped and take no index. Vertically each photo is scaled to
     * rootViewWidth wide; horizontally it is scaled by the same factor and its on-screen width
     * comes from childHeight.
     */
    public void addImage(ArrayList<String> photos) {
        if (photos == null)
            return;
        sizeOfPhotos = photos.size();
        int tempHeight = 0;
        Context context = getContext();
        Bitmap bitmap;
        Matrix matrix = null;
        CropImageView imageView;
        // Rule used to chain each photo and each divider after the one before it.
        int oriRelative = ori == 0 ? RelativeLayout.RIGHT_OF : RelativeLayout.BELOW;
        if (child.getChildCount() > 0) {
            child.removeAllViews();
        }
        CropImageView lastImageView = null;
        for (int i = 0; i < photos.size(); i++) {
            imageView = new CropImageView(context);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // Default crop type per layout, later changed by drags and frame buttons.
            if (ori == 1) {
                imageView.setCropType(CropType.CENTER_BOTTOM);
            } else
                imageView.setCropType(CropType.RIGHT_CENTER);
            // Ids start at 1 because a subject of 0 in a RelativeLayout rule means no anchor. Ids
            // and tags count the photos already added, so a skipped file leaves no gap: the
            // divider loop relies on decoded photo k - 1 having id k.
            imageView.setId(child.getChildCount() + 1);
            imageView.setMaxHeight(DisplayUtil.dip2px(context, 600));
            imageView.setTag("image" + child.getChildCount());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ori == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT
            );
            // A photo after the first is anchored to the last one that decoded; if every earlier
            // file failed, lastImageView is null and it gets no anchor.
            if (i > 0 && lastImageView != null) {
                //摆在上一个元素之后
                params.addRule(oriRelative, lastImageView.getId());
            }
            bitmap = BitmapFactory.decodeFile(photos.get(i));
            // A failed decode drops this CropImageView before it is added, so tags and ids stay
            // contiguous.
            if (bitmap == null) {
                sizeOfPhotos--;
                continue;
            }
            matrix = new Matrix();
            // Scale factor that makes the photo rootViewWidth wide: 840 / 2000 = 0.42 for a photo
            // 2000 px wide.
            float scaleX = (float) rootViewWidth / (float) bitmap.getWidth();
            matrix.setScale(scaleX, scaleX);
            int targetHeight = bitmap.getHeight();
            // maxHeight keeps the tallest raw height seen during this call.
            if (targetHeight > tempHeight) {
                maxHeight = targetHeight;
                tempHeight = targetHeight;
            }
            if (ori == 1) {
                // Vertical photos are scaled straight to rootViewWidth by height * scaleX, so 2000
                // by 3000 at 840 becomes 840 by 1260; horizontally the matrix applies the same
                // factor to both sides.
                imageView.setImageBitmap(android.graphics.Bitmap.createScaledBitmap(bitmap, rootViewWidth, (int) (bitmap.getHeight() * scaleX), false));
            } else
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
            if (bitmap != null && ori == 0) {
                // Horizontal width on screen is the photo's aspect ratio times childHeight, at
                // least 100 dp, and is also stored under R.id.image_width as the cap for width
                // drags. A 3000 by 2000 photo with childHeight 1350 gives 2025 px; a raw width
                // under 100 dp gives exactly 100 dp.
                int computeWidth = cumputWidth(bitmap);
                imageView.setTag(R.id.image_width, computeWidth);
                if (bitmap.getWidth() < DisplayUtil.dip2px(getContext(), 100)) {
                    params.width = Math.max(bitmap.getWidth(), DisplayUtil.dip2px(getContext(), 100));
                } else
                    params.width = Math.max(computeWidth, DisplayUtil.dip2px(getContext(), 100));
            } else if (bitmap != null && ori == 1) {
                // Vertical height is rootViewWidth times height over width, at least 200 dp,
                // stored under R.id.image_height as the cap for height drags: 3000 / 2000 * 840 =
                // 1260. A raw height under 200 dp gives exactly 200 dp.
                int computeHeight = computHeight(bitmap);
                imageView.setTag(R.id.image_height, computeHeight);
                if (bitmap.getHeight() < DisplayUtil.dip2px(getContext(), 200)) {
                    params.height = Math.max(bitmap.getHeight(), DisplayUtil.dip2px(getContext(), 200));
                } else {
                    int max = Math.max(computeHeight, DisplayUtil.dip2px(getContext(), 200));
                    Log.d(TAG, "addImage: height " + max);
                    params.height = max;
                }
            }
            params.addRule(ori == 1 ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.CENTER_VERTICAL);
            // topImage and bottomImage are tracked only vertically; a single photo becomes
            // bottomImage and leaves topImage unset.
            if (ori == 1) {
                if (i >= photos.size() - 1) {
                    //最后一个元素
                    bottomImage = imageView;
                } else if (i == 0) {
                    topImage = imageView;
                }
            }
            child.addView(imageView, params);
            lastImageView = imageView;
        }
        // When the last file failed to decode, the last photo that did is the bottom one.
        if (ori == 1 && lastImageView != null)
            bottomImage = lastImageView;
        // Counted before any divider is added, so it equals the number of decoded photos.
        int childCount = child.getChildCount();
        // Pass i places the divider after the photo with id i, that is between "image" + (i - 1)
        // and "image" + i. The check against childCount skips the pass after the last photo: three
        // photos give dividers after photos 1 and 2 only.
        for (int i = 1; i < sizeOfPhotos + 1; i++) {
            View line = new View(context);
            line.setTag("line" + i);
            line.setBackgroundColor(norColor);
            //设置一个按钮
            ImageView button = new ImageView(context);
            button.setBackgroundResource(R.drawable.photo_scrollview_btn_unselect);
            button.setTag("button" + i);
            button.setScaleType(ImageView.ScaleType.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                button.setId(buttonIds[0] + i);
            }
            final int finalI = i;
            button.setImageResource(R.drawable.btn_jointimg_move);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示箭头动画
                    currentClickImageView = (ImageView) v;
                    // The tapped button's pair: index 0 is the photo after the divider, index 1
                    // the photo before it. The pair is rebuilt on every tap and dropped when the
                    // tap un-presses.
                    if (heightImageView == null) {
                        heightImageView = new CropImageView[2];
                    }
                    heightImageView[0] = (CropImageView) child.findViewWithTag("image" + finalI);
                    heightImageView[1] = (CropImageView) child.findViewWithTag("image" + (finalI - 1));
                    // isPressed is shared, so tapping a different button while one is pressed
                    // un-presses instead of switching.
                    isPressed = !isPressed;
                    if (!isPressed)
                        heightImageView = null;
                    if (isPressed)
                        addArrow(button);
                    else
                        removeArrow();
                    button.setImageResource(!isPressed ? R.drawable.btn_jointimg_move : R.drawable.btn_cut_move_use);
                    button.setBackgroundResource(isPressed ? R.drawable.photo_scrollview_btn : R.drawable.photo_scrollview_btn_unselect);
                    // While pressed, only this button and its line stay visible among the
                    // dividers; un-pressing shows all of them again.
                    allGone(isPressed, button, line);
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ori == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtil.dip2px(context, 2),
                    ori == 1 ? DisplayUtil.dip2px(context, 2) : ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Line and button both follow photo id i, the i-th decoded photo, because ids count
            // from 1.
            layoutParams.addRule(oriRelative, i);
            RelativeLayout.LayoutParams btnParam;
            if (ori == 1) {
                btnParam = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 50), DisplayUtil.dip2px(context, 24));
            } else
                btnParam = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 24), DisplayUtil.dip2px(context, 50));
            // The button is 24 dp thick and pulled back 12 dp, so it straddles the boundary
            // between the two photos.
            btnParam.setMargins(ori == 1 ? 0 : DisplayUtil.dip2px(context, -12), ori == 1 ? DisplayUtil.dip2px(context, -12) : 0, 0, 0);
            btnParam.addRule(ori == 1 ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.CENTER_IN_PARENT);

            btnParam.addRule(oriRelative, i);

            if (i < childCount) {
                child.addView(line, layoutParams);
                child.addView(button, btnParam);
            }
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // A new overlay on each call; the old one went with the rest of child.
        topView = new TopView(getContext());
        topView.setTag(tvMosaicTag);
        //topview 默认与child同样的高度
        child.post(new Runnable() {
            @Override
            public void run() {
                // Runs after child has been laid out, when its size is known: the controls are
                // hidden so the snapshot holds only photos, watermark and overlay, then everything
                // but frame views is shown again and the overlay hidden until MOSAIC. The overlay
                // is then sized to child; its layout parameters exist because addView below runs
                // before this posted code.
                hideButton();
                saveBitmap();
                showAll();
                topView.invalidate();
                topView.setVisibility(GONE);
                int height = child.getHeight();
                int width = child.getWidth();
                Log.d(TAG, "child.getHeight() " + height);
                ViewGroup.LayoutParams lpHeght = topView.getLayoutParams();
                lpHeght.height = height;
                lpHeght.width = width;
                topView.setLayoutParams(lpHeght);
            }
        });

        child.addView(topView, layoutParams);
        //添加分割图的外框
        ViewParent parent = getParent();
        // Frame views are built only when the parent is a RelativeLayout.
        if (parent instanceof RelativeLayout) {
            parentRelativeLayout = (RelativeLayout) parent;
            if (ori == 1)
                verticalFrame();
            else
                horizonFrame();
        }
        invalidate();
    }


    /**
     * Walks child from the end so removing a view does not shift the ones not yet checked. The
     * first index read is one past the last child and returns null; index 0, which holds the first
     * photo, is never read.
     */
    private void removeArrow() {
        int childCount = child.getChildCount();
        View childAt;
        for (int i = childCount; i > 0; i--) {
            childAt = child.getChildAt(i);
            if (childAt != null) {
                Object tag = childAt.getTag();
                if (tag != null && tag.toString().contains("arrow")) {
                    child.removeViewInLayout(childAt);
                }
            }
        }
    }

    /**
     * Puts two animated arrows on either side of the pressed button after removing any old ones:
     * vertically one below rotated 180 degrees and one above, horizontally one to the left rotated
     * -90 and one to the right rotated 90. Both anchor to the button's id. A running animation is
     * stopped before start, because AnimationDrawable.start does nothing while running, so every
     * press restarts it.
     */
    private void addArrow(ImageView button) {
        removeArrow();
        int buttonId = button.getId();
        if (ori == 1) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackground(topAnimArrow);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if (topAnimArrow.isRunning()) {
                topAnimArrow.stop();
            }
            topAnimArrow.start();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 24), DisplayUtil.dip2px(getContext(), 32));
            layoutParams.topMargin = DisplayUtil.dip2px(getContext(), 8);
            imageView.setTag("arrowtop");
            imageView.setRotation(180);
            Log.d(TAG, "addArrow: id " + buttonId);
            layoutParams.addRule(RelativeLayout.BELOW, buttonId);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            child.addView(imageView, layoutParams);

            imageView = new ImageView(getContext());
            imageView.setTag("arrowbottom");
            imageView.setBackground(bottomAnimArrow);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if (bottomAnimArrow.isRunning()) {
                bottomAnimArrow.stop();
            }
            bottomAnimArrow.start();
            layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 24), DisplayUtil.dip2px(getContext(), 32));
            layoutParams.bottomMargin = DisplayUtil.dip2px(getContext(), 20);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ABOVE, buttonId);
            child.addView(imageView, layoutParams);
        } else {
            //水平
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setTag("arrowleft");
            imageView.setBackground(bottomAnimArrow);
            if (bottomAnimArrow.isRunning()) {
                bottomAnimArrow.stop();
            }
            bottomAnimArrow.start();
            imageView.setRotation(-90);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 24), DisplayUtil.dip2px(getContext(), 32));
            layoutParams.rightMargin = DisplayUtil.dip2px(getContext(), 20);
            layoutParams.addRule(RelativeLayout.LEFT_OF, buttonId);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            child.addView(imageView, layoutParams);

            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setTag("arrowright");
            imageView.setBackground(topAnimArrow);
            if (topAnimArrow.isRunning()) {
                topAnimArrow.stop();
            }
            topAnimArrow.start();
            imageView.setRotation(90);
            layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 24), DisplayUtil.dip2px(getContext(), 32));
            layoutParams.leftMargin = DisplayUtil.dip2px(getContext(), 8);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, buttonId);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            child.addView(imageView, layoutParams);
        }
    }

    /**
     * Vertical layouts only: the first and last decoded photos, used for edge drags and for
     * watermark and snapshot bounds.
     */
    private CropImageView bottomImage, topImage;

    private InternalRelativeLayout child;
    private TopView topView;


    /**
     * Height that keeps the aspect ratio at rootViewWidth wide; 0 for a missing or recycled
     * bitmap.
     */
    private int computHeight(Bitmap newBitmap) {
        if (newBitmap == null || newBitmap.isRecycled())
            return 0;
        int i = (int) (((float) newBitmap.getHeight() / (float) newBitmap.getWidth()) * rootViewWidth);
        Log.d(TAG, "computHeight: i " + i);
        return i;
    }

    /**
     * Width that keeps the aspect ratio at childHeight tall; 0 while childHeight is unset or the
     * bitmap is missing or recycled.
     */
    private int cumputWidth(Bitmap newBitmap) {
        if (newBitmap == null || newBitmap.isRecycled())
            return 0;
        return (int) (((float) newBitmap.getWidth() / (float) newBitmap.getHeight()) * (childHeight));
    }

    private int rootViewWidth;


    /**
     * Every constructor builds a vertical layout, since ori starts at 1.
     */
    public PhotoScrollView(Context context) {
        super(context);
        init(null, 0);
    }

    public PhotoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PhotoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setMosaicActionUp(MosaicActionUp mosaicActionUp) {
        this.mosaicActionUp = mosaicActionUp;
    }

    /**
     * Called from TopView's touch handling after each completed mosaic drag, with the overlay's
     * own patch list.
     */
    public interface MosaicActionUp {
        public void onUp(ArrayList<TopView.MosaiModel> bitmaps);
    }

    /**
     * Sets divider visibility for a button tap: photos are always shown, lines and buttons are
     * hidden while pressed and shown otherwise, and the views passed in are forced visible.
     * Arrows, the watermark, the overlay and untagged views keep their state.
     */
    private void allGone(boolean isPressed, View... views) {
        int childCount = child.getChildCount();
        View viewChild;
        for (int i = 1; i < childCount + 1; i++) {
            viewChild = child.getChildAt(i - 1);
            if (viewChild.getTag() != null) {
                String tag = viewChild.getTag().toString();
                if (tag.contains("image")) {
                    viewChild.setVisibility(VISIBLE);
                } else if (tag.contains("line") || tag.contains("button")) {
                    viewChild.setVisibility(isPressed ? GONE : VISIBLE);

                }
                for (View view : views) {
                    if (viewChild == view) {
                        viewChild.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Horizontal scroller; while a divider is pressed in CUT_ITEM or an edge is selected in
     * CUT_FRAME, its drags resize views.
     */
    class HorizonScrollView extends HorizontalScrollView {
        public HorizonScrollView(Context context) {
            super(context);
        }

        /**
         * Forces OVER_SCROLL_ALWAYS whatever mode is requested, including the one set while the
         * view is constructed.
         */
        @Override
        public void setOverScrollMode(int overScrollMode) {
            super.setOverScrollMode(OVER_SCROLL_ALWAYS);
        }

        private int fingerFirstDownX, fingerFirstDownY;
        private int touchDownImageWidth;
        /**
         * Which photo of the pressed pair a CUT_ITEM drag resizes, chosen on touch down; -1 lets
         * drags scroll.
         */
        private int index = -1;
        private int touchdownImageHeight;
        private int rightMargin;

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Returns false so MOSAIC events are not consumed here.
            if (mode == Mode.MOSAIC)
                return false;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    //水平方向滑动
                    if (mode == Mode.CUT_ITEM) {
                        if (index == -1)
                            return super.onTouchEvent(ev);
                        if (currentClickImageView == null || heightImageView == null)
                            break;
                        if (touchDownImageWidth > 0) {
                            //触摸时获得的image的宽度
                            CropImageView imageView = heightImageView[index];
                            if (imageView != null) {
                                // delta is how far the finger moved left in content coordinates
                                // since touch down; returning false keeps the scroller from also
                                // scrolling.
                                viewWidth(imageView, fingerFirstDownX - (getScrollX() + ev.getX()), index);
                                return false;
                            }
                        }
                    } else if (mode == Mode.CUT_FRAME) {
                        //切图模式 切图框
                        switch (cutFrameIndex) {
                            case 0:
                                CropImageView firstImageView = getFirstImageView();
                                if (firstImageView != null) {
                                    getParent().requestDisallowInterceptTouchEvent(false);
                                    firstImageView.setCropType(CropType.RIGHT_CENTER);
                                    // New first photo width: width at touch down plus the
                                    // rightward drag, at least 50 dp. From 2000 px, a 100 px drag
                                    // to the right gives 2100.
                                    int max = Math.max((int) (touchDownImageWidth - (fingerFirstDownX - (getScrollX() + ev.getX()))), DisplayUtil.dip2px(getContext(), 50));
                                    ViewGroup.LayoutParams layoutParams = firstImageView.getLayoutParams();
                                    layoutParams.width = max;
                                    firstImageView.setLayoutParams(layoutParams);
                                    return false;
                                }
                                break;
                            case 1:
                            case 2:
                                ViewGroup.LayoutParams parentParams = parentRelativeLayout.getLayoutParams();
                                ViewGroup.LayoutParams layoutParams = horizonScrollView.getLayoutParams();
                                // Strip height follows the vertical drag from the scroller's
                                // height at touch down, at least 100 dp, and is applied to both
                                // the parent and the scroller.
                                int height = (int) (touchdownImageHeight - (fingerFirstDownY - ev.getY()));
                                parentParams.height = Math.max(height, DisplayUtil.dip2px(getContext(), 100));
                                layoutParams.height = Math.max(height, DisplayUtil.dip2px(getContext(), 100));
                                horizonScrollView.setLayoutParams(layoutParams);
                                parentRelativeLayout.setLayoutParams(parentParams);
                                break;
                            default:
                                break;
                        }
                    }


                    break;
                case MotionEvent.ACTION_DOWN:
                    fingerFirstDownX = (int) (getScrollX() + ev.getX());
                    fingerFirstDownY = (int) (getScaleY() + ev.getY());
                    if (mode == Mode.CUT_ITEM) {
                        // The pressed button's x against the touch point: a touch before the
                        // button picks index 1 (the photo before the divider), one after it index
                        // 0.
                        if (currentClickImageView != null) {
                            //判断按钮的位置
                            //左
                            index = currentClickImageView.getX() > getScrollX() + ev.getX() ? 1 : 0;
                        }
                        Log.d(TAG, "fingerFirstDownX " + fingerFirstDownX + " getScrollX() " + getScrollX() + " getX() " + ev.getX());
                        if (currentClickImageView != null && heightImageView != null) {
                            Log.d(TAG, "heightImageView size " + heightImageView.length + " heightImageView");
                            boolean upOrDown = currentClickImageView.getX() > fingerFirstDownX;
                            CropImageView imageView = heightImageView[upOrDown ? 1 : 0];
                            // Width and right margin of the chosen photo at touch down are the
                            // baseline for viewWidth.
                            touchDownImageWidth = imageView.getWidth();
                            Log.d(TAG, "up or down " + upOrDown + " touchDownImageWidth " + touchDownImageWidth);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                                rightMargin = ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
                            }
                        }
                    } else if (mode == Mode.CUT_FRAME) {
                        // CUT_FRAME baselines: the scroller's height, and the width of topImage if
                        // set, otherwise of the first photo.
                        touchdownImageHeight = horizonScrollView.getHeight();
                        CropImageView firstImageView = getFirstImageView();
                        if (topImage != null) {
                            touchDownImageWidth = topImage.getWidth();
                        } else if (firstImageView != null)
                            touchDownImageWidth = firstImageView.getWidth();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Zeroing fingerFirstDownX before handleOutImage is what makes it scroll to
                    // the pressed button.
                    fingerFirstDownX = 0;
                    fingerFirstDownY = 0;
                    index = -1;
                    //判断按钮有没有移动到屏幕外
                    handleOutImage();
                    break;
            }
            return super.onTouchEvent(ev);
        }

        /**
         * Scrolls so the pressed button's right edge lands 200 px right of the screen centre: with
         * the edge at 3000 and a 1080 px screen the target is 3000 - 540 - 200 = 2260.
         */
        private void handleOutImage() {
            //如果fingerFirstDownX 为0 那就判断当前长按的按钮位置
            if (fingerFirstDownX == 0 && currentClickImageView != null) {
                smoothScrollTo(currentClickImageView.getRight() - DisplayUtil.getScreenMetrics(getContext()).x / 2 - 200, 0);
                return;
            }
        }

        /**
         * Applies a CUT_ITEM width drag. For index 0 the width becomes the touch-down width minus
         * delta, 50 dp if that is not positive, capped at R.id.image_width or the bitmap width;
         * the cast holds because addImage sets each photo with setImageBitmap. For index 1 the
         * right margin moves by -delta, kept at or below 0 and so that width plus margin stays at
         * least 30 dp: with width 2000, a 2500 px drag left clamps the margin to -(2000 - 90) =
         * -1910 at density 3.
         */
        private void viewWidth(CropImageView imageView, float delta, int index) {
            if (imageView == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                int dragWidth = (int) (touchDownImageWidth - delta);
                int maxWidth = bitmap.getWidth();
                Object tag = imageView.getTag(R.id.image_width);
                if (tag != null) {
                    //从tag 中取出image_width
                    maxWidth = Integer.parseInt(tag.toString());
                }
                int width = Math.min(dragWidth <= 0 ? DisplayUtil.dip2px(getContext(), 50) : dragWidth, maxWidth);
                if (index == 1) {
                    int margin = (int) (rightMargin - delta);
                    Log.d(TAG, "viewHeight: touchDownImageWidth  " + touchDownImageWidth + " rightMargin " + margin + " this.rightMargin " + rightMargin);
                    if (touchDownImageWidth + margin < DisplayUtil.dip2px(getContext(), 30)) {
                        //如果偏移量过大 宽度会变成负数  这时候保留30dp
                        margin = -(touchDownImageWidth - DisplayUtil.dip2px(getContext(), 30));
                    }
                    if (touchDownImageWidth + margin > touchDownImageWidth) {
                        margin = 0;
                    }
                    Log.d(TAG, "viewHeight: topHeight " + margin);
                    relativeParams.rightMargin = margin;
                } else {
                    relativeParams.width = width;
                }
                imageView.setLayoutParams(relativeParams);
            }
        }
    }

    /**
     * Raw height of the tallest photo decoded by the last addImage.
     */
    private int maxHeight;//图片中的最大高度

    /**
     * Vertical scroller: resizes photo heights for CUT_ITEM and the edges and strip width for
     * CUT_FRAME; it also blocks automatic scrolling to focused children and allows 500 px of
     * overscroll.
     */
    class VeritcalScrollView extends ScrollView {
        public VeritcalScrollView(Context context) {
            super(context);
            init();
        }

        /**
         * Returning 0 means focus and child-rectangle requests never scroll this view.
         */
        @Override
        protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
            return 0;
        }

        @Override
        public void requestChildFocus(View child, View focused) {
        }

        @Override
        public boolean isNestedScrollingEnabled() {
            return false;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        /**
         * Passes 500 as maxOverScrollY, letting the content be pulled up to 500 px past either end
         * while over-scrolling.
         */
        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 500, isTouchEvent);
        }

        private void init() {
            setOverScrollMode(OVER_SCROLL_ALWAYS);
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
        }

        private int fingerFirstDownX, fingerFirstDownY;
        private int touchdownImageHeight;
        private int bottomMargin;

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }

        int index = -1;

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // MOSAIC events are consumed here without scrolling.
            if (mode == Mode.MOSAIC)
                return true;
            if (mode == Mode.FRAME_LINE || mode == Mode.WATERMARK) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    //垂直方向滑动
                    if (mode == Mode.CUT_ITEM) {
                        if (index == -1)
                            return super.onTouchEvent(ev);
                        if (currentClickImageView == null || heightImageView == null)
                            return super.onTouchEvent(ev);
                        if (touchdownImageHeight > 0) {
                            //触摸的时获得的image的高度
                            CropImageView imageView = heightImageView[index];
                            if (imageView != null) {
                                // delta is the upward movement in content coordinates since touch
                                // down; returning false keeps the scroller from scrolling during
                                // the resize.
                                viewHeight(imageView, (int) (fingerFirstDownY - (getScrollY() + ev.getY())), index);
                                return false;
                            }
                        }
                    } else if (mode == Mode.CUT_FRAME) {
                        //切图模式 切图框
                        switch (cutFrameIndex) {
                            case 0:
                                Log.d(TAG, "onTouchEvent: child.getHeight() " + child.getHeight() + " fingerFirstDownY " + fingerFirstDownY + " getScrollY() " + getScrollY() + "ev.getY() " + ev.getY());
                                //索引为0
                                CropImageView firstImageView = getFirstImageView();
                                if (firstImageView != null) {
                                    firstImageView.setCropType(CropType.CENTER_BOTTOM);
                                    // First photo height: touch-down height plus the downward
                                    // drag, 50 dp if not positive, capped at R.id.image_height or
                                    // 500 dp.
                                    int imageHeight = (int) (touchdownImageHeight - (fingerFirstDownY - (getScrollY() + ev.getY())));
                                    int maxHeight = DisplayUtil.dip2px(getContext(), 500);
                                    Object tag = firstImageView.getTag(R.id.image_height);
                                    if (tag != null) {
                                        //从tag 中取出image_height
                                        maxHeight = Integer.parseInt(tag.toString());
                                    }
                                    Log.d(TAG, "onTouchEvent: maxHeight " + maxHeight + " height " + imageHeight);
                                    ViewGroup.LayoutParams layoutParams = firstImageView.getLayoutParams();
                                    layoutParams.height = Math.min(imageHeight <= 0 ? DisplayUtil.dip2px(getContext(), 50) : imageHeight, maxHeight);
                                    firstImageView.setLayoutParams(layoutParams);
                                    return true;
                                }
                                break;
                            case 1:

                            case 2:
                                ViewGroup.LayoutParams parentParams = parentRelativeLayout.getLayoutParams();
                                // Strip width: touch-down width plus the rightward drag, at least
                                // 50 dp and at most screen width minus 100 dp, so 840 + 60 = 900
                                // is cut to 1080 - 300 = 780 at density 3.
                                int width = Math.max((int) (touchDownImageWidth - (fingerFirstDownX - (getScrollX() + ev.getX()))), DisplayUtil.dip2px(getContext(), 50));
                                Log.d(TAG, "onTouchEvent: touchDownImageWidth " + touchDownImageWidth + " fingerFirstDownX " + fingerFirstDownX + " getScrollX() + ev.getX() " + getScrollX() + ev.getX());
                                width = Math.min(width, DisplayUtil.getScreenMetrics(getContext()).x - DisplayUtil.dip2px(getContext(), 100));
                                parentParams.width = width;
                                parentRelativeLayout.setLayoutParams(parentParams);
                                ViewGroup.LayoutParams scrollParams = verticalScrollView.getLayoutParams();
                                scrollParams.width = width;
                                verticalScrollView.setLayoutParams(scrollParams);
                                invalidate();
                                return true;
                            case 3:
                                if (bottomImage != null) {
                                    bottomImage.setCropType(CropType.CENTER_TOP);
                                    // Last photo height follows the drag, 50 dp if not positive
                                    // and at most 500 dp.
                                    int height = (int) (touchdownImageHeight - (fingerFirstDownY - (getScrollY() + ev.getY())));
                                    ViewGroup.LayoutParams layoutParams = bottomImage.getLayoutParams();
                                    layoutParams.height = Math.min(height <= 0 ? DisplayUtil.dip2px(getContext(), 50) : height, DisplayUtil.dip2px(getContext(), 500));
                                    bottomImage.setLayoutParams(layoutParams);
                                }
                                return true;
                            default:
                                return super.onTouchEvent(ev);
                        }
                    }


                    break;
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "MotionEvent.ACTION_DOWN onTouchEvent() called with: ev = [" + ev.getYPrecision() + "   " + ev.getY() + "       " + ev.getRawY() + "   " + ev.getActionMasked() + "]");
                    fingerFirstDownX = (int) (getScrollX() + ev.getX());
                    fingerFirstDownY = (int) (getScrollY() + ev.getY());
                    if (mode == Mode.CUT_ITEM) {
                        //判断按钮的位置
                        //上
                        if (currentClickImageView != null) {
                            // A touch above the pressed button picks index 1, the photo above the
                            // divider; one below it picks index 0.
                            index = currentClickImageView.getY() > getScrollY() + ev.getY() ? 1 : 0;
                        }
                        if (currentClickImageView != null && heightImageView != null) {
                            //按钮位置上下
                            CropImageView imageView = heightImageView[currentClickImageView.getY() > fingerFirstDownY ? 1 : 0];
                            // Height and bottom margin at touch down are viewHeight's baseline.
                            touchdownImageHeight = imageView.getHeight();
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                                bottomMargin = ((RelativeLayout.LayoutParams) layoutParams).bottomMargin;
                            }
                        }
                    } else if (mode == Mode.CUT_FRAME) {
                        // Strip width at touch down for side drags, and the height of the photo
                        // the selected edge resizes; other edges use 0.
                        touchDownImageWidth = verticalScrollView.getWidth();
                        if (parentRelativeLayout != null)
                            touchDownImageParentWidth = parentRelativeLayout.getWidth();
                        if (cutFrameIndex == 0) {
                            CropImageView firstImageView = getFirstImageView();
                            if (firstImageView != null)
                                touchdownImageHeight = firstImageView.getHeight();
                        } else if (cutFrameIndex == 3) {
                            if (bottomImage != null)
                                touchdownImageHeight = bottomImage.getHeight();
                        } else {
                            touchdownImageHeight = 0;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    fingerFirstDownX = 0;
                    fingerFirstDownY = 0;
                    //判断当前选中按钮的位置
                    if (index == 1) {
                        // Only drags that moved a bottom margin scroll back to the button;
                        // fingerFirstDownY, zeroed just above, passes the check in
                        // handleImgOutScreen.
                        handleImgOutScreen();
                    }
                    index = -1;
                    break;
            }
            return super.onTouchEvent(ev);
        }

        private int touchDownImageWidth;
        private int touchDownImageParentWidth;

        /**
         * Scrolls so the pressed button's bottom edge sits half a screen height below the
         * scroller's top.
         */
        private void handleImgOutScreen() {
            if (currentClickImageView != null && fingerFirstDownY == 0) {
                smoothScrollTo(0, currentClickImageView.getBottom() - DisplayUtil.getScreenMetrics(getContext()).y / 2);
                return;
            }
        }


        /**
         * Vertical twin of viewWidth. For index 0 the height becomes the touch-down height minus
         * delta, 50 dp if not positive, capped at R.id.image_height (or 500 dp) minus the current
         * bottom margin. For index 1 the bottom margin moves by -delta, never above 0 and never so
         * far that height plus margin drops under 30 dp; a negative margin lets the next photo,
         * anchored below, overlap this one's lower part. With height 1260 and a 1300 px upward
         * drag at density 3 the margin is clamped to -(1260 - 90) = -1170.
         */
        private void viewHeight(CropImageView imageView, int delta, int index) {
            if (imageView == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                int imageHeight = touchdownImageHeight - delta;
                int maxHeight = DisplayUtil.dip2px(getContext(), 500);
                Object tag = imageView.getTag(R.id.image_height);
                if (tag != null) {
                    //从tag 中取出image_height
                    maxHeight = Integer.parseInt(tag.toString());
                }
                if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    Log.d(TAG, "viewHeight: -height " + (-delta) + " bottomMargin " + bottomMargin + " touchdownImageHeight " + touchdownImageHeight + " ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).bottomMargin " + ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).bottomMargin);
                    imageHeight = Math.min(imageHeight <= 0 ? DisplayUtil.dip2px(getContext(), 50) : imageHeight, maxHeight - ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).bottomMargin);
                }
                if (index == 1) {
                    int topHeight = bottomMargin - delta;
                    Log.d(TAG, "viewHeight: touchdownImageHeight + topHeight " + (touchdownImageHeight + topHeight));
                    if (touchdownImageHeight + topHeight < DisplayUtil.dip2px(getContext(), 30)) {
                        //如果偏移量过大 height会变成负数  这时候保留30dp
                        topHeight = -(touchdownImageHeight - DisplayUtil.dip2px(getContext(), 30));
                    }
                    if (touchdownImageHeight + topHeight > touchdownImageHeight) {
                        topHeight = 0;
                    }
                    Log.d(TAG, "viewHeight: topHeight " + topHeight);
                    relativeParams.bottomMargin = topHeight;
                } else {
                    relativeParams.height = imageHeight;
                }
                Log.d(TAG, "bottom " + imageView.getBottom());
                imageView.setLayoutParams(relativeParams);
            }
        }
    }

    /**
     * Photos around the pressed divider, [0] after it and [1] before it; null when no divider is
     * pressed.
     */
    private CropImageView[] heightImageView;


    /**
     * Hides dividers, buttons and arrows before returning child, so a caller drawing it gets only
     * photos, watermark and overlay.
     */
    public InternalRelativeLayout getChild() {
        hideButton();
        return child;
    }

    /**
     * Buttons are hidden on the caller's thread before the background thread draws child.
     */
    public void save(SaveProgress saveProgress) {
        if (child != null) {
            hideButton();
            try {
                this.saveProgress = saveProgress;
                new Thread(saveBitmap).start();
            } catch (IllegalThreadStateException e) {
            }
        }
    }

    /**
     * Shows every child except views tagged with "frame"; used after the first snapshot.
     */
    private void showAll() {
        int childCount = child.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View viewChild = child.getChildAt(i);
            Object tag = viewChild.getTag();
            if (tag != null && tag.toString().contains("frame")) {
                viewChild.setVisibility(GONE);
            } else
                viewChild.setVisibility(VISIBLE);

        }
    }

    /**
     * 隐藏按钮
     */
    private void hideButton() {
        // Leaves photos, the watermark and the mosaic overlay visible and hides dividers, buttons,
        // arrows and untagged views. Because the overlay is made visible, a snapshot taken right
        // after includes any mosaic patches already applied.
        int childCount = child.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View viewChild = child.getChildAt(i);
            Object tag = viewChild.getTag();
            if (tag != null && tag.toString().contains("image")) {
                viewChild.setVisibility(VISIBLE);

            } else if (tag != null && tag.toString().contains("watermark")) {
                viewChild.setVisibility(VISIBLE);
            }else if (tag != null && tag.toString().contains("mosaic")) {
                viewChild.setVisibility(VISIBLE);
            }else {
                viewChild.setVisibility(GONE);
            }
        }

    }


    /**
     * Replaces outputBitmap with a drawing of child cut off where the photos end: horizontally the
     * last photo's right edge by child's measured height, vertically child's measured width by the
     * last photo's bottom. A zero size or failed allocation throws, and outputBitmap is left null.
     * An 840 by 4500 px snapshot in ARGB_8888 takes 840 * 4500 * 4 = 15,120,000 bytes.
     */
    private void saveBitmap() {
        outputBitmap = null;
        Log.d(TAG, "saveBitmap: child.getMeasuredWidth() " + child.getMeasuredWidth() + " child.getMeasuredHeight() " + child.getMeasuredHeight());
        try {
            outputBitmap = Bitmap.createBitmap(ori == 0 ? getBottomImageX() : child.getMeasuredWidth(), ori == 1 ? getBottomImageY() : child.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        } catch (Exception e) {
            return;
        }
        Canvas canvas = new Canvas(outputBitmap);
        child.draw(canvas);
    }

    /**
     * Takes a new snapshot on each call, also replacing the bitmap the mosaic overlay crops from;
     * returns null when the snapshot fails.
     */
    public Bitmap getBitmap() {
        saveBitmap();
        return outputBitmap;
    }

    private Bitmap outputBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Receives save progress as a percentage of the encoded PNG's length.
     */
    public interface SaveProgress {
        public void progress(float progress);
    }


    /**
     * First photo in child order, which is the first decoded photo because addImage adds photos
     * before any divider, arrow, overlay or watermark; null when there is none.
     */
    private CropImageView getFirstImageView() {
        int childCount = child.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = child.getChildAt(i);
            Object tag = childAt.getTag();
            if (tag != null && tag.toString().contains("image")) {
                if (childAt instanceof CropImageView)
                    return ((CropImageView) childAt);
            }
        }
        return null;
    }

    /**
     * Plain RelativeLayout holding all content; public so getChild can hand it out.
     */
    public class InternalRelativeLayout extends RelativeLayout {
        public InternalRelativeLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }
    }
}
