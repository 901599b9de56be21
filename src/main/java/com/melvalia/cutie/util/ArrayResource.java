package com.melvalia.cutie.util;

import android.content.Context;

import com.melvalia.cutie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's fixed sets of resources.
 */
public class ArrayResource {

    /** the watermarks; index 0 is "no watermark", 1 the default */
    public static List<Integer> getWatermarks(Context context) {
        List<Integer> watermarks = new ArrayList<>();
        watermarks.add(0);
        watermarks.add(R.drawable.img_mark_1);
        return watermarks;
    }

    /** the filter categories' pictures (assets, in R.xml.filters order) and colours */
    private static final String[] FILTER_PICS = {"btn_filter_sub_pic0.png", "btn_filter_sub_pic1.png", "btn_filter_sub_pic2.png"};
    private static final int[] FILTER_COLORS = {R.color.filter_fresh, R.color.filter_bw, R.color.filter_film};

    /** the categories' icons as Universal Image Loader paths; every caller passes true */
    public static List<String> getFilterpaths(boolean isPicEdit) {
        List<String> paths = new ArrayList<>();
        for (String pic : FILTER_PICS) {
            paths.add("assets://" + pic);
        }
        return paths;
    }

    /** the icon of each category's first detail item, the original picture */
    public static List<String> getFilterDetailPaths(boolean isPicEdit) {
        return getFilterpaths(isPicEdit);
    }

    /** the colour of each category's detail items */
    public static ArrayList<Integer> getFilterDetailColors(Context context, boolean isPicEdit) {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int color : FILTER_COLORS) {
            colors.add(context.getResources().getColor(color));
        }
        return colors;
    }

    /** the white masks of the stay-mask screen (its strip puts "no mask" before them) */
    public static int[] getImgWhiteMasks(Context context) {
        return new int[]{R.drawable.img_stay_mask_white_01, R.drawable.img_stay_mask_white_02, R.drawable.img_stay_mask_white_03};
    }

    /** the solid colours (colour ints) of the nine-picture backgrounds and text */
    public static int[] getChunSeBgResourceInts() {
        return new int[]{0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
                0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
                0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548};
    }
}
