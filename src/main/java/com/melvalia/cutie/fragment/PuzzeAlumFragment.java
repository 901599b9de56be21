/*
 * Shows a grid of photos for picking puzzle images, with a title counting the picks against
 * AppConfig.SELECT_COUNT. The photo paths come from the "DATA" argument in onCreate, before
 * onCreateView builds the grid adapter on them. The selection itself is the static
 * PuzzleAlbumActivity.selectedFiles, which the title reads on each UPDATE broadcast. The action
 * button hands off to the activity once two or more photos are picked, and back asks the activity
 * to hide this view.
 */
package com.melvalia.cutie.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.PuzzleAlbumActivity;
import com.melvalia.cutie.adapter.PuzzleSelectPhotoAdapter;
import com.melvalia.cutie.bean.FileTraversal4MagicBox;
import com.melvalia.library.base.BaseFragment;
import com.melvalia.library.utils.ToastFactory;

import java.util.List;

/**
 * 拼图选择照片
 */
public class PuzzeAlumFragment extends BaseFragment implements View.OnClickListener {
	private List<String> imgs;

	private ImageButton titleBack; // 标题
	private TextView titleText;
	private TextView titleAction;

	private PuzzleAlbumActivity activity;
	private PuzzleSelectPhotoAdapter adapter;
	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = (PuzzleAlbumActivity) this.getActivity();
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_puzzle_alum, null);

		titleBack = (ImageButton) view.findViewById(R.id.title_back);
		titleText = (TextView) view.findViewById(R.id.title_text);
		titleAction = (TextView) view.findViewById(R.id.title_action);
		titleAction.setText(R.string.synthetic);
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		titleText.setTextSize(15);
		titleText.setText(PuzzleAlbumActivity.selectedFiles.size() + "/" + AppConfig.SELECT_COUNT);

		// The action starts hidden and is shown only when photos are already picked as the view is
		// created.
		if (PuzzleAlbumActivity.selectedFiles.size() > 0) {
			titleAction.setVisibility(View.VISIBLE);
		}

		this.gridView = (GridView) view.findViewById(R.id.gridview);
		this.gridView.setNumColumns(AppConfig.COLUMN_NUM);
		this.adapter = new PuzzleSelectPhotoAdapter(activity, imgs);
		this.gridView.setAdapter(adapter);
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view whose title it updates.
		activity.registerReceiver(receiver, new IntentFilter("com.friendnew.funnycamera.UPDATE"));
		return view;
	}

	/**
	 * The grid sends UPDATE after each pick: the count and the action follow the selection.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			titleText.setText(PuzzleAlbumActivity.selectedFiles.size() + "/" + AppConfig.SELECT_COUNT);
			titleAction.setVisibility(PuzzleAlbumActivity.selectedFiles.size() > 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public void onDestroyView() {
		activity.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * 处理接收的数据
	 */
	private void getData() {
		// Reads the serialized folder object from the arguments; this runs in onCreate, so the
		// arguments must be set before the fragment is created.
		FileTraversal4MagicBox files = (FileTraversal4MagicBox) getArguments().getSerializable("DATA");
		imgs = files.getFilecontent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_action: // 合成
			// The count check happens here rather than in the grid, so a single pick shows the
			// action but only produces a toast.
			if (PuzzleAlbumActivity.selectedFiles.size() < 2) {
				ToastFactory.showLongToast(activity, R.string.please_select_at_least_two_images);
			} else {
				activity.puzzleAlumResult();
			}

			break;

		case R.id.title_back: // 返回
			activity.hidepuzzeAlumDetail();
			break;
		default:
			break;
		}
	}

}
