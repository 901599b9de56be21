/*
 * Wraps a single EditText inflated from a layout and toggles it between visible and focused with
 * the soft keyboard shown, and hidden with the keyboard dismissed.
 */
package com.melvalia.cutie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.SystemUtils;

public class CutieLightNewEdit extends LinearLayout {

    private LayoutInflater inflater;
    private View view;
    public EditText editText;

    /**
     * Every constructor inflates cutie_light_edittext and assigns editText.
     */
    public CutieLightNewEdit(Context context) {
        this(context, null);
    }

    public CutieLightNewEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutieLightNewEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflater = LayoutInflater.from(context);
        // Inflating without a root drops the layout root's own params, so addView gives it this
        // LinearLayout's defaults.
        view = inflater.inflate(R.layout.cutie_light_edittext, null);
        editText = (EditText)view.findViewById(R.id.edit_code_show_new);
        addView(view);
    }

    public EditText getEditText(){

        return editText;
    }

    /**
     * Visibility and focusability are set before requestFocus, since a hidden or non-focusable
     * view cannot take focus, and only then is the keyboard shown.
     */
    public void setEditTextFocus(){
        setVisibility(VISIBLE);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        SystemUtils.showInputmethod(editText);
    }

    /**
     * Hides the whole wrapper, makes the field non-focusable and dismisses the keyboard.
     */
    public void loseFocus() {
        setVisibility(GONE);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.requestFocus();
        SystemUtils.hideInputmethod(editText);
    }
}
