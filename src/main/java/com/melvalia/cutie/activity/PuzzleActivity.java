/*
 * Joins a list of image files into one picture, stacked top to bottom for PORTRAIT or placed side
 * by side for TRANSVERSE. The paths arrive in the DATA extra and are shown in a drag-sortable
 * list, whose drop and remove listeners act on the adapter. The list can be replaced by a result
 * from PuzzleAlbumActivity. Finishing shows a progress dialog and starts a worker thread, which
 * builds puzzle_bitmap and posts COMPLETE. The handler then, on the main thread, dismisses the
 * dialog and saves the picture under a timestamped .png name in the picture folder.
 */
package com.melvalia.cutie.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.PuzzleAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.dragsortlist.DragSortListView;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.library.dialog.PromptDialog;
import com.melvalia.library.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class PuzzleActivity extends BaseActivity implements View.OnClickListener {
	private DragSortListView listView;
	private ArrayList<String> data;
	private PuzzleAdapter adapter;
	private Button addImg;
	private ProgressDialog dialog;
	/**
	 * PORTRAIT or TRANSVERSE chooses vertical or horizontal joining; with any other value the
	 * finish button does nothing beyond its empty-list check.
	 */
	private String portraitortransverse;
	/**
	 * Written by the worker thread before it posts COMPLETE, then read by the handler.
	 */
	private Bitmap puzzle_bitmap;
	private String save_path;

	@Override
	protected void initialize() {
		setContentView(R.layout.activity_puzzle);

		data = this.getIntent().getStringArrayListExtra("DATA");
		portraitortransverse = getIntent().getStringExtra("PORTRAITORTRANSVERSE");

		// Horizontal mode shows a one-button tip dialog on entry, which OK, back or a touch
		// outside dismisses.
		if (portraitortransverse != null && portraitortransverse.equals("TRANSVERSE")) {
			new PromptDialog.Builder(context).setTitle(getResources().getString(R.string.tips))
					.setTitleColor(getResources().getColor(R.color.Gray7))
					.setMessage(getResources().getString(R.string.JoinPicsToast))
					.setMessageColor(getResources().getColor(R.color.Gray5)).setMessageGravity(Gravity.CENTER_HORIZONTAL)
					.setButton1TextColor(getResources().getColor(R.color.Gray6))
					.setButton1(getResources().getString(R.string.OK), new PromptDialog.OnClickListener() {

						@Override
						public void onClick(Dialog dialog, int which) {
							dialog.dismiss();
						}
					}).setCanceledOnTouchOutside(true).setCancelable(true).show();
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_chest_edit_close).setOnClickListener(this);
		findViewById(R.id.img_chest_edit_finish).setOnClickListener(this);
		addImg = (Button) findViewById(R.id.add_img);
		addImg.setOnClickListener(this);
		listView = (DragSortListView) findViewById(R.id.listview);
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		adapter = new PuzzleAdapter(this, data);
		listView.setAdapter(adapter);

		initDialog();
	}

	private void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Sends the close broadcast 200 ms after every resume, posted to a handler created on the
		// main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				sendBroadcast(new Intent("com.friendnew.funnycamera.CLOSE"));
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_chest_edit_close:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.img_chest_edit_finish:
			// Nothing to join, so the screen shows a toast and starts no thread.
			if (data == null || data.size() <= 0) {
				Toast.makeText(this, R.string.no_more_pictures, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(portraitortransverse)) {
				if (portraitortransverse.equals("PORTRAIT")) {
					// The dialog stays up until the handler receives COMPLETE.
					dialog.show();
					new Thread(new Runnable() {

						@Override
						public void run() {
							puzzlePortait();
						}
					}).start();
				} else {
					if (portraitortransverse.equals("TRANSVERSE")) {
						dialog.show();
						new Thread(new Runnable() {

							@Override
							public void run() {

								puzzleLandscope();
							}
						}).start();
					}
				}
			}

			break;
		case R.id.add_img:

			Intent intent = new Intent(this, PuzzleAlbumActivity.class);
			intent.putStringArrayListExtra("DATA", data);
			// Request code 20 is the one onActivityResult checks for; the current list is passed
			// in DATA.
			startActivityForResult(intent, 20);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 20) {
			// The field is replaced even when the returned list is null or empty, while in that
			// case the adapter keeps its old items.
			this.data = data.getStringArrayListExtra("DATA");
			if (this.data != null && this.data.size() > 0)
				adapter.setItems(this.data);
		}
	}

	private static final int COMPLETE = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETE) {
				dialog.dismiss();
				// No listed file could be decoded: nothing to save.
				if (puzzle_bitmap == null) {
					Toast.makeText(activity, R.string.no_more_pictures, Toast.LENGTH_SHORT).show();
					return;
				}
				// Named by the current time in milliseconds inside the app's picture folder, saved
				// at quality 90, then handed to PicEditUtil.save with the success text.
				String savePath = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".png";
				BitmapUtils.saveJPGE_After_PNG(activity, puzzle_bitmap, savePath, 90);
				PicEditUtil.save(activity, savePath, getResources().getString(R.string.save_success));
			}
		}
	};

	/**
	 * Each file is decoded at half size in RGB_565 to cut memory, then scaled to PUZZLE_WIDTH
	 * keeping its aspect ratio; a file that cannot be decoded is left out. For example, an image
	 * half that wide doubles in height. Every append allocates a new bitmap of the combined height
	 * and copies both parts into it.
	 */
	private void puzzlePortait() {
		puzzle_bitmap = null;
		for (int i = 0; i < data.size(); i++) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 2;
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(data.get(i), option);
			if (bitmap == null) {
				continue;
			}

			double scale = (double) AppConfig.PUZZLE_WIDTH / bitmap.getWidth();
			// The cast truncates, so a scaled height can fall short of the exact ratio by less
			// than one pixel.
			int height = (int) (bitmap.getHeight() * scale);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, AppConfig.PUZZLE_WIDTH, height, true);

			if (puzzle_bitmap == null) {
				puzzle_bitmap = scaled;
			} else {
				int new_height = puzzle_bitmap.getHeight() + scaled.getHeight();
				// Uses the same RGB_565 config as the decode; the strip built so far goes at the
				// top and the new image starts at its bottom edge.
				Bitmap result = Bitmap.createBitmap(AppConfig.PUZZLE_WIDTH, new_height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(result);
				canvas.drawBitmap(puzzle_bitmap, 0, 0, null);
				canvas.drawBitmap(scaled, 0, puzzle_bitmap.getHeight(), null);
				puzzle_bitmap = result;
			}
		}
		handler.sendEmptyMessage(COMPLETE);
	}

	/**
	 * Horizontal counterpart of puzzlePortait. Each decoded file is scaled to PUZZLE_HEIGHT with
	 * its width kept in ratio, files that fail to decode are skipped, and each append copies the
	 * strip built so far and the new image into a wider bitmap.
	 */
	private void puzzleLandscope() {
		puzzle_bitmap = null;
		for (int i = 0; i < data.size(); i++) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 2;
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(data.get(i), option);
			if (bitmap == null) {
				continue;
			}

			// Example: a 400x200 decoded image has scale PUZZLE_HEIGHT / 200, so its width becomes
			// twice PUZZLE_HEIGHT.
			double scale = (double) AppConfig.PUZZLE_HEIGHT / bitmap.getHeight();
			int width = (int) (bitmap.getWidth() * scale);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, AppConfig.PUZZLE_HEIGHT, true);

			if (puzzle_bitmap == null) {
				puzzle_bitmap = scaled;
			} else {
				int new_width = puzzle_bitmap.getWidth() + scaled.getWidth();
				Bitmap result = Bitmap.createBitmap(new_width, AppConfig.PUZZLE_HEIGHT, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(result);
				canvas.drawBitmap(puzzle_bitmap, 0, 0, null);
				// The new image is drawn starting at the right edge of the strip built so far.
				canvas.drawBitmap(scaled, puzzle_bitmap.getWidth(), 0, null);
				puzzle_bitmap = result;
			}
		}
		// Sent even when no file decoded; the handler then shows a toast instead of saving.
		handler.sendEmptyMessage(COMPLETE);
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Dropping at the same position does nothing. Otherwise the item is removed before it
			// is inserted, so to is applied to the list without the moved item.
			if (from != to) {
				String item = (String) adapter.getItem(from);
				adapter.remove(from);
				adapter.insert(item, to);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.remove(which);
		}
	};
}
