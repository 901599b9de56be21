/*
 * Hosts three picker fragments in one frame, switched by three bottom tabs, and routes the image
 * path a fragment hands back. The first fragment is added when initData runs; each of the others
 * is added on its first tap, and after that tabs only hide one fragment and show another.
 * convertImagePath either sends the path to CropprActivity or passes it on directly. A finished
 * crop comes back through onActivityResult and takes the same last step. That step depends on the
 * ISALUM extra: when it is set, the path goes back to the caller; otherwise NinePicEditActivity
 * opens.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.CropprActivity;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.ninepic.dafeng.ninepic.fragment.Fragment1;
import com.melvalia.cutie.ninepic.dafeng.ninepic.fragment.Fragment2;
import com.melvalia.cutie.ninepic.dafeng.ninepic.fragment.Fragment3;

public class ChoosePicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created once in initView and kept for the activity's life, so a fragment that is hidden
     * keeps its instance.
     */
    private Fragment fragment1, fragment2, fragment3;
    private RelativeLayout bottom;
    private Fragment[] fragments;
    private TextView[] textViews;
    /**
     * index is the tab now shown and now is the tab just tapped. Both run from 0 to 2 and point
     * into fragments and textViews at the same position.
     */
    private int index = 0, now = 0;
    private boolean isalum;

    @Override
    protected void onBefore() {
        super.onBefore();
        // Defaults to false when the launching intent has no ISALUM extra.
        isalum = getIntent().getBooleanExtra("ISALUM", false);
    }

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_choose_pic);
    }

    @Override
    protected void initView() {
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom.setAlpha(0.9f);
        textViews = new TextView[3];
        textViews[0] = (TextView) findViewById(R.id.textView1);
        textViews[1] = (TextView) findViewById(R.id.textView2);
        textViews[2] = (TextView) findViewById(R.id.textView3);
        textViews[0].setAlpha(0.6f);
        textViews[1].setAlpha(0.6f);
        textViews[2].setAlpha(0.6f);
        textViews[0].setOnClickListener(this);
        textViews[1].setOnClickListener(this);
        textViews[2].setOnClickListener(this);
        fragment1 = new Fragment1();
        fragment2 = new Fragment2();
        fragment3 = new Fragment3();
        // The array order matches textViews, so a single index picks both the fragment and its tab
        // label.
        fragments = new Fragment[]{fragment1, fragment2, fragment3};
    }

    @Override
    protected void initData() {
        super.initData();
        showFragment();
    }

    /**
     * Relies on initView having filled fragments and textViews. At start index is 0, so only
     * Fragment1 is added and its tab is marked selected.
     */
    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame, fragments[index]);
        ft.commit();
        textViews[index].setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // An id outside the three cases leaves now unchanged. Because now equals index after every
        // switch, no transaction follows.
        switch (v.getId()) {
            case R.id.textView1:
                now = 0;
                break;
            case R.id.textView2:
                now = 1;
                break;
            case R.id.textView3:
                now = 2;
                break;
        }
        // Tapping the tab that is already shown does nothing.
        if (now != index) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Fragments are hidden, never removed, so a fragment is added only on its first visit.
            // For example, the sequence 0 → 2 → 0 adds Fragment3 once and then shows Fragment1
            // again.
            if (fragments[now].isAdded())
                ft.hide(fragments[index]).show(fragments[now]).commit();
            else
                ft.hide(fragments[index]).add(R.id.frame, fragments[now]).commit();
            // Leaves exactly one tab in the selected state.
            for (int i = 0; i < textViews.length; i++) {
                if (i == now) {
                    textViews[i].setSelected(true);
                } else
                    textViews[i].setSelected(false);
            }
            // Recorded after the commit so the next tap hides this fragment.
            index = now;
        }
    }

    /**
     * isCropper sends the path to cropping first. Otherwise the path is returned or opened for
     * editing, depending on isalum.
     */
    public void convertImagePath(String img_path, boolean isCropper) {
        if (isCropper) {
            Intent intent = new Intent(activity, CropprActivity.class);
            intent.putExtra("IMAGE_PATH", img_path);
            // The cropped path comes back through onActivityResult under REQUEST_CODE.CROPPER.
            startActivityForResult(intent, AppConstant.REQUEST_CODE.CROPPER);
        } else {
            if (isalum) {
                Intent it = new Intent();
                it.putExtra("IMAGE_PATH", img_path);
                setResult(RESULT_OK, it);
                finish();
            } else {
                Intent it = new Intent(activity, NinePicEditActivity.class);
                it.putExtra("IMAGE_PATH", img_path);
                startActivity(it);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop that is cancelled or fails leaves the picker open and unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case AppConstant.REQUEST_CODE.CROPPER:
                if (isalum) {
                    Intent it = new Intent();
                    // Reads the cropper's output under the same IMAGE_PATH key, so callers see one
                    // key whether or not cropping took place.
                    it.putExtra("IMAGE_PATH", data.getStringExtra("IMAGE_PATH"));
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    Intent it = new Intent(activity, NinePicEditActivity.class);
                    it.putExtra("IMAGE_PATH", data.getStringExtra("IMAGE_PATH"));
                    startActivity(it);
                }
                break;
            default:
                break;
        }
    }
}
