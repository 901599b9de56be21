/*
 * Shows the intro screen for a half-tone image tool, with a sample picture, tips and two buttons
 * for taking a photo or picking one from the album. Taps on those buttons call the camera or album
 * helpers. onActivityResult then reads an IMAGE_PATH extra and passes it on to
 * ExtradimensionalshuttleDealActivity for processing. The title bar and layout fields come from
 * MagicBoxBaseActivity.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvalia.cutie.R;
import com.melvalia.cutie.base.MagicBoxBaseActivity;
import com.melvalia.cutie.util.CameraUtil;
import com.melvalia.cutie.util.SelectPhotoUtils;
import com.melvalia.library.utils.StringUtils;

public class ExtradimensionalshuttleActivity extends MagicBoxBaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar();
        titleText.setText(R.string.ImageToolHalfTone);
        titleAction.setText("");
        titleAction.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }



    @Override
    protected void initView() {
        super.initView();
        text_tips.setText(R.string.HalfToneTips);
        img_example.setImageResource(R.drawable.img_sample_2space);
        text_make_what_photo.setText(R.string.HalfToneTipsDetail);

        img_left.setImageResource(R.drawable.btn_editpic_tool_camera_n);
        img_right.setImageResource(R.drawable.btn_editpic_tool_album_n);
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
        text_left.setText(R.string.BaseStartTakeAPic);
        text_right.setText(R.string.BaseStartSelectedAlbum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture or pick stops here, so the result intent is never read and
        // no screen opens.
        if(resultCode!=RESULT_OK){
            return;
        }

        // 2 and 1 are the album and camera request codes
        if(requestCode==2||requestCode==1){
            String img_path=data.getStringExtra("IMAGE_PATH");
            // A missing or empty path ends the flow without starting the processing screen.
            if(StringUtils.isEmpty(img_path)){
                return;
            }
            // The path is forwarded under the same IMAGE_PATH key it arrived with.
            Intent intent=new Intent(context, ExtradimensionalshuttleDealActivity.class);
            intent.putExtra("IMAGE_PATH",img_path);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view other than these three fall through and do nothing.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.img_left:
                CameraUtil.camera(this,true);
                break;
            case R.id.img_right:
                SelectPhotoUtils.album(this);
                break;
        }
    }
}
