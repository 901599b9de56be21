package com.melvalia.cutie.ninepic.dafeng.ninepic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.SystemUtils;

/**
 * Wraps an inflated text field and a finish button so callers can show the field with the keyboard
 * or hide both together.
 */
public class AddWordNewEdit extends LinearLayout {

    public EditText editText;
    public ImageView btn_intput_word_finish;
    private LayoutInflater inflater;
    private View view;

    /**
     * Only this constructor inflates the layout and fills editText and the button; the other two
     * leave them null, so the focus methods need this one.
     */
    public AddWordNewEdit(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout root's layout_ attributes, and addView then
        // gives it default parameters.
        view = inflater.inflate(R.layout.add_word_new_edit, null);
        editText = (EditText) view.findViewById(R.id.editText);
        btn_intput_word_finish = (ImageView) view.findViewById(R.id.btn_intput_word_finish);
        addView(view);
    }

    public AddWordNewEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddWordNewEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Visibility and focusability come before requestFocus, because a hidden or unfocusable view
     * cannot take focus and the keyboard would have nothing to attach to.
     */
    public void setEditTextFocus() {
        setVisibility(View.VISIBLE);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        SystemUtils.showInputmethod(editText);
    }

    /**
     * Reverses setEditTextFocus: the bar is hidden, the field stops being focusable, and the
     * keyboard is closed.
     */
    public void loseFocus() {
        setVisibility(View.GONE);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.requestFocus();
        SystemUtils.hideInputmethod(editText);
    }
}
