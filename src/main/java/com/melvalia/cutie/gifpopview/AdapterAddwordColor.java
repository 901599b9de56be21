/*
 * Feeds a RecyclerView with one swatch per colour string, painting each item's view_color with the
 * parsed colour and reporting taps to an optional listener. The listener can be set or replaced at
 * any time, because each click reads the field when it happens.
 */
package com.melvalia.cutie.gifpopview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.cutie.R;

import java.util.List;

/**
 * 文字颜色: one swatch per colour string ("#RRGGBB") of R.xml.textcolors.
 */
public class AdapterAddwordColor extends RecyclerView.Adapter<AdapterAddwordColor.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private List<String> colorList;
    private Context context;
    private OnItemClickLitener onItemClickLitener;

    public AdapterAddwordColor(List<String> colorList, Context context) {
        this.colorList = colorList;
        this.context = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_addword_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it can't read, so every
        // entry must be a colour such as "#FF0000".
        holder.view_color.setBackgroundColor(Color.parseColor(colorList.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    // getAdapterPosition is read at click time, so the index stays right after
                    // inserts or moves. It is RecyclerView.NO_POSITION (-1) while a change is
                    // pending.
                    onItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view_color;

        ViewHolder(View itemView) {
            super(itemView);
            view_color = itemView.findViewById(R.id.view_color);
        }
    }
}
