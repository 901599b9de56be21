/*
 * Builds a folder-grouped album from the device's image store and lists one row per parent folder;
 * tapping a row opens a detail fragment over the list for that folder's images. The chosen paths
 * live in the static selectedFiles list, which other screens such as PuzzleSelectPhotoActivity
 * read to show their own counts. getData fills the orientation, entry mode and any prior selection
 * from the launch extras, initView shows the count, and initData queries the image store and
 * groups the paths. A CLOSE broadcast, the back and title buttons, or puzzleAlumResult end the
 * screen, and onDestroy clears the shared selection.
 */
package com.melvalia.cutie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.PuzzleAlbumAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.FileTraversal4MagicBox;
import com.melvalia.cutie.fragment.PuzzeAlumFragment;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * ClassName: PuzzleAlbumActivity <br/>
 * Description:拼图相册 <br/>
 */
public class PuzzleAlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * One entry per distinct folder name, in sorted order; onItemClick indexes it by list
	 * position, so its order must match what the adapter shows.
	 */
	private List<FileTraversal4MagicBox> fileTraversal4MagicBoxes = new ArrayList<>();

	/**
	 * Static, so it outlives this instance and is shared across screens; getData may replace it
	 * with the list passed in DATA, and onDestroy clears whichever list it then holds.
	 */
	public static List<String> selectedFiles = new ArrayList<String>();

	private ListView listView;

	/**
	 * Carries the PORTRAITORTRANSVERSE extra ("PORTRAIT" or "TRANSVERSE" when launched from
	 * PuzzleMainActivity) and is passed on unchanged.
	 */
	private String portraitortransverse;// 方向

	/**
	 * Chooses which of the two paths puzzleAlumResult takes.
	 */
	private boolean ispuzzlemain;// 是否从拼图主界面进入

	/**
	 * Non-null only while a detail fragment is shown; hidepuzzeAlumDetail uses this to choose
	 * between removing it and closing the screen.
	 */
	private PuzzeAlumFragment puzzeAlumFragment;

	private FragmentTransaction puzzeAlumTransaction;

	@Override
	protected void initialize() {
		setContentView(R.layout.activity_puzzle_album);
		getData();
	}

	@Override
	protected void initView() {
		getTitleBar();
		context = this;
		// With three paths selected this reads "3/" followed by SELECT_COUNT.
		titleText.setText(selectedFiles.size() + "/" + AppConfig.SELECT_COUNT);
		titleText.setTextSize(15);
		// The action button is only made visible here; with an empty selection it keeps whatever
		// visibility the layout gives it.
		if (selectedFiles != null && selectedFiles.size() > 0) {
			titleAction.setVisibility(View.VISIBLE);
		}
		titleAction.setText("");
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void initData() {
		super.initData();
		// Registered here and unregistered in onDestroy.
		initReceiver();
		List<String> imgList = getAllFile();
		// With no images the method returns before an adapter is set, so the list stays empty.
		if (imgList.size() == 0) {
			Toast.makeText(PuzzleAlbumActivity.this, R.string.no_more_pictures, Toast.LENGTH_LONG).show();
			return;
		}
		List<String> fileNameList = new ArrayList<>();
		for (int i = 0; i < imgList.size(); i++) {
			String name = getFileInfo(imgList.get(i));
			fileNameList.add(name);
		}
		// The TreeSet drops duplicate folder names and sorts them; paths .../DCIM/Camera/a.jpg,
		// .../Pictures/b.jpg and .../DCIM/Camera/c.jpg give "Camera" and "Pictures". Only the last
		// directory name is compared, so same-named folders under different parents merge into one
		// entry.
		Set<String> set = new TreeSet<String>();
		for (int i = 0; i < fileNameList.size(); i++) {
			set.add(fileNameList.get(i));
		}
		String[] folderNames = set.toArray(new String[set.size()]);
		for (int i = 0; i < folderNames.length; i++) {
			FileTraversal4MagicBox fileTraversal4MagicBox = new FileTraversal4MagicBox();
			fileTraversal4MagicBox.setFilename(folderNames[i]);
			fileTraversal4MagicBoxes.add(fileTraversal4MagicBox);

		}
		// Each folder scans every path and keeps the matches, preserving the newest-first order of
		// the query.
		for (int i = 0; i < fileTraversal4MagicBoxes.size(); i++) {
			for (int j = 0; j < imgList.size(); j++) {
				if (fileTraversal4MagicBoxes.get(i).getFilename().equals(getFileInfo(imgList.get(j)))) {
					fileTraversal4MagicBoxes.get(i).getFilecontent().add(imgList.get(j));
				}
			}
			fileTraversal4MagicBoxes.get(i).setFilecount(fileTraversal4MagicBoxes.get(i).getFilecontent().size());
		}

		PuzzleAlbumAdapter listAdapter = new PuzzleAlbumAdapter(this, fileTraversal4MagicBoxes);
		listView.setAdapter(listAdapter);
	}

	/**
	 * DATA overrides the shared selection only when present; otherwise the static list keeps its
	 * current contents.
	 */
	private void getData() {
		Intent intent = getIntent();
		ispuzzlemain = intent.getBooleanExtra("ISPUZZLEMAIN", false);
		portraitortransverse = intent.getStringExtra("PORTRAITORTRANSVERSE");
		List<String> data = getIntent().getStringArrayListExtra("DATA");
		if (data != null) {
			selectedFiles = data;
		}
	}

	/**
	 * Launched from PuzzleMainActivity, it goes straight on to PuzzleActivity with the selection
	 * and orientation; otherwise it hands both back to the caller through setResult.
	 */
	public void puzzleAlumResult() {
		if(ispuzzlemain){
			Intent puzzleAlbum2Puzzle=new Intent(context,PuzzleActivity.class);
			puzzleAlbum2Puzzle.putStringArrayListExtra("DATA", (ArrayList<String>)selectedFiles);
			puzzleAlbum2Puzzle.putExtra("PORTRAITORTRANSVERSE", portraitortransverse);
			startActivity(puzzleAlbum2Puzzle);
			finish(false);
		}else{
			Intent puzzleAlbum=new Intent();
			puzzleAlbum.putStringArrayListExtra("DATA", (ArrayList<String>)selectedFiles);
			puzzleAlbum.putExtra("PORTRAITORTRANSVERSE", portraitortransverse);
			setResult(RESULT_OK,puzzleAlbum);
			finish(false);
		}

	}

	/**
	 * Lets any screen that sends the CLOSE action finish this one.
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.friendnew.funnycamera.CLOSE");
		registerReceiver(receiver, intentFilter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			PuzzleAlbumActivity.this.finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (selectedFiles != null)
			selectedFiles.clear();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The folder goes in as a Serializable under DATA, and the fragment is added into
	 * puzzeAlum_detail_frame; each call adds a new fragment and overwrites the stored reference.
	 */
	public void startpuzzeAlumDetail(FileTraversal4MagicBox fileTraversal4MagicBox) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA", fileTraversal4MagicBox);
		puzzeAlumFragment = new PuzzeAlumFragment();
		puzzeAlumFragment.setArguments(bundle);
		puzzeAlumTransaction = getSupportFragmentManager().beginTransaction();
		puzzeAlumTransaction.add(R.id.puzzeAlum_detail_frame, puzzeAlumFragment).commit();
	}

	/**
	 * Back removes an open detail fragment; with none open it closes the screen.
	 */
	public void hidepuzzeAlumDetail() {
		if (puzzeAlumFragment != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(puzzeAlumFragment).commit();
			puzzeAlumFragment = null;
		} else {
			finish(false);
		}
	}

	@Override
	public void onBackPressed() {
		hidepuzzeAlumDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_action:
			// A puzzle needs at least two images, so smaller selections get a toast and the screen
			// stays open.
			if (selectedFiles.size() < 2) {
				ToastFactory.showLongToast(this, R.string.please_select_at_least_two_images);
				return;
			}
			Intent data = new Intent();
			data.putStringArrayListExtra("DATA", (ArrayList<String>) selectedFiles);
			setResult(RESULT_OK, data);
			finish();
			break;

		case R.id.title_back:
			finish(false);
			break;
		}
	}

	/**
	 * The ACTION_PICK intent is only used to carry EXTERNAL_CONTENT_URI as its data. The query
	 * reads just the file path column, newest first by DATE_ADDED, and each path is made absolute
	 * through File.
	 */
	public ArrayList<String> getAllFile() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Uri mediaUri = intent.getData();
		ArrayList<String> data = new ArrayList<String>();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(mediaUri, proj, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			File mediaFile = new File(path);
			data.add(mediaFile.getAbsolutePath());
		}
		return data;
	}

	// 返回文件所在目录名
	public String getFileInfo(String filefullname) {
		// "/storage/emulated/0/DCIM/Camera/a.jpg" splits into segments ending "DCIM", "Camera",
		// "a.jpg", so length minus two picks "Camera".
		String[] segments = filefullname.split("/");
		int dir = 0;
		if (segments != null) {
			dir = segments.length - 2;
			return segments[dir];
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter was built from this same list, so the row position indexes it directly.
		FileTraversal4MagicBox fileTraversal4MagicBox = fileTraversal4MagicBoxes.get(position);
		startpuzzeAlumDetail(fileTraversal4MagicBox);
	}

}
