/*
 * Builds a Toast whose view is inflated from my_toast, with the given image and text filled in
 * before the view and duration are set; the caller still has to call show.
 */
package com.melvalia.cutie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.cutie.R;

/**
 * A toast with a picture above its text.
 */
public class MyToast extends Toast {

    public MyToast(Context context) {
        super(context);
    }

    public static MyToast makeText(Context context, int imgRes, CharSequence text, int duration) {
        MyToast toast = new MyToast(context);
        // Inflated with no parent, so the layout parameters of the XML root element are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
        ((ImageView) view.findViewById(R.id.toast_img)).setImageResource(imgRes);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
