package com.melvalia.cutie.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.activity.MoodChipActivity;

/**
 * Cuts the photo into square chips, columns across and as many rows as the photo's height takes.
 * A touched chip is taken off (the background shows through) and gets the next character of the
 * mood text in the chosen colour; touched again, it gives the character back and shows its piece.
 */
public class ChipAdapter extends BaseAdapter {

    public interface ChipTouchListener {
        void chipTouch();
    }

    private MoodChipActivity activity;
    private int columns;
    private Bitmap bitmap;
    private int rows;
    /** width of a chip on screen */
    private int cell;
    private String[] texts;
    private int[] colors;

    public ChipAdapter(MoodChipActivity activity, int columns, Bitmap bitmap) {
        this.activity = activity;
        this.columns = columns;
        this.bitmap = bitmap;
        rows = (bitmap.getHeight() * columns + bitmap.getWidth() - 1) / bitmap.getWidth();
        cell = MyApplication.getInstance().getScreenWidth() / columns;
        texts = new String[rows * columns];
        colors = new int[rows * columns];
    }

    @Override
    public int getCount() {
        return rows * columns;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TextView chip = convertView == null ? new TextView(activity) : (TextView) convertView;
        // the piece of the photo under this chip; the last row may be cut short
        int left = position % columns * bitmap.getWidth() / columns;
        int right = (position % columns + 1) * bitmap.getWidth() / columns;
        int top = position / columns * bitmap.getWidth() / columns;
        int bottom = Math.min(bitmap.getHeight(), (position / columns + 1) * bitmap.getWidth() / columns);
        chip.setLayoutParams(new AbsListView.LayoutParams(cell, cell * (bottom - top) * columns / bitmap.getWidth()));
        chip.setGravity(Gravity.CENTER);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, cell * 0.6f);
        final BitmapDrawable piece = new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top));
        show(chip, position, piece);
        chip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) return true;
                activity.chipTouch();
                if (texts[position] == null) {
                    texts[position] = activity.getText();
                    colors[position] = activity.getColor();
                } else {
                    activity.recoveryText(texts[position]);
                    texts[position] = null;
                }
                show(chip, position, piece);
                return true;
            }
        });
        return chip;
    }

    private void show(TextView chip, int position, BitmapDrawable piece) {
        chip.setBackgroundDrawable(texts[position] == null ? piece : null);
        chip.setText(texts[position]);
        chip.setTextColor(colors[position]);
    }
}
