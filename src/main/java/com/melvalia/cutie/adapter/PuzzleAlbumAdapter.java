package com.melvalia.cutie.adapter;

import android.content.Context;

import com.melvalia.cutie.bean.FileTraversal;
import com.melvalia.cutie.bean.FileTraversal4MagicBox;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.SelectPhotoActivity_BottomListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The puzzle album's folders: the pickers' album rows (first photo, name, count) with no row marked.
 */
public class PuzzleAlbumAdapter extends SelectPhotoActivity_BottomListDialogAdapter {

	public PuzzleAlbumAdapter(Context context, List<FileTraversal4MagicBox> fileTraversals) {
		super(context, new ArrayList<FileTraversal>(fileTraversals));
		for (FileTraversal4MagicBox fileTraversal : fileTraversals) {
			fileTraversal.setFileicon("file://" + fileTraversal.getFilecontent().get(0));
		}
		setSelected(-1);
	}
}
