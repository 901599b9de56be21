/*
 * Shows one folder's images in a grid for picking puzzle pieces, with the selection itself kept in
 * PuzzleAlbumActivity.selectedFiles. An UPDATE broadcast refreshes the title count and action
 * button from that shared list, and a CLOSE broadcast finishes the screen. The action button
 * starts PuzzleActivity with the selection and orientation once at least two images are chosen.
 */
package com.melvalia.cutie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.PuzzleSelectPhotoAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.FileTraversal4MagicBox;
import com.melvalia.library.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: PuzzleSelectPhotoActivity <br/>
 * Description:拼图选择照片界面 <br/>
 */
public class PuzzleSelectPhotoActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_select_photo);
		// getData must run before initView, because the adapter is built from the imgs list it
		// fills.
		getData();
		initView();
		initReceiver();
	}

	@Override
	protected void initialize() {

	}

	private PuzzleSelectPhotoAdapter adapter;

	private List<String> imgs;

	private String portraitortransverse;

	private GridView gridView;

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.friendnew.funnycamera.UPDATE");
		intentFilter.addAction("com.friendnew.funnycamera.CLOSE");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * UPDATE recomputes the title from the shared list: with two images selected it reads "2/"
	 * followed by SELECT_COUNT and shows the action button, and with none it hides the button.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.friendnew.funnycamera.UPDATE")){
				titleText.setText(PuzzleAlbumActivity.selectedFiles.size() + "/" + AppConfig.SELECT_COUNT);
				if (PuzzleAlbumActivity.selectedFiles.size()>0) {
					titleAction.setVisibility(View.VISIBLE);
				}else {
					titleAction.setVisibility(View.GONE);
				}
			}

			if(action.equals("com.friendnew.funnycamera.CLOSE")){
				PuzzleSelectPhotoActivity.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	protected void initializeView() {

	}

	protected void initializeData() {

	}

	/**
	 * DATA must hold a FileTraversal4MagicBox parcelable; its content list becomes the grid's
	 * source.
	 */
	private void getData() {
		portraitortransverse = getIntent().getStringExtra("PORTRAITORTRANSVERSE");
		FileTraversal4MagicBox fileTraversal4MagicBox = getIntent().getParcelableExtra("DATA");
		imgs = fileTraversal4MagicBox.getFilecontent();
	}

	@Override
	public void initView() {
		context = this;
		getTitleBar();
		titleAction.setText(R.string.synthetic);
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		titleText.setTextSize(15);
		// The count comes from the static list, so the title matches what the album screen showed
		// before this one opened.
		titleText.setText(PuzzleAlbumActivity.selectedFiles.size() + "/" + AppConfig.SELECT_COUNT);
		if (PuzzleAlbumActivity.selectedFiles.size()>0) {
			titleAction.setVisibility(View.VISIBLE);
		}
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setNumColumns(AppConfig.COLUMN_NUM);

		adapter = new PuzzleSelectPhotoAdapter(this, imgs);
		gridView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_action:
			// With fewer than two images the toast asks for more and nothing is launched.
			if (PuzzleAlbumActivity.selectedFiles.size() < 2) {
				ToastFactory.showLongToast(this, R.string.choose_two_pictures_layout_first);
				return;
			}
			Intent intent = new Intent(PuzzleSelectPhotoActivity.this, PuzzleActivity.class);
			intent.putExtra("PORTRAITORTRANSVERSE", portraitortransverse);
			intent.putStringArrayListExtra("DATA", (ArrayList<String>) PuzzleAlbumActivity.selectedFiles);
			startActivity(intent);
			// Finishing after the launch takes this grid off the back stack, so backing out of
			// PuzzleActivity skips it.
			finish();
			break;

		case R.id.title_back:
			finish();
			break;
		}
	}
}
