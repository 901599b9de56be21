/*
 * Builds a plain ListView over the mood texts passed in the arguments and reacts to taps and,
 * optionally, to long presses. A tap broadcasts the text under the extra MOODCHIPDATA and closes
 * the host activity with a top-to-bottom animation. A long press is enabled only when the boolean
 * argument delete is true. It asks for confirmation, deletes the text through MoodTextDao and
 * refills the shared adapter with the list the DAO returns.
 */
package com.melvalia.cutie.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.ChipListAdapter;
import com.melvalia.cutie.db.MoodTextDao;
import com.melvalia.library.utils.StringUtils;

import java.util.ArrayList;

/**
 * One page of mood texts (argument moodList). A tap sends the text to the chip screen and closes
 * the library; with the argument delete, a long press deletes the text from the database.
 */
public class MoodListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Kept as a field so that both click handlers read items from the data the list shows, and so
     * the delete path can swap in new data.
     */
    private ChipListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        ArrayList<String> moodList = getArguments().getStringArrayList("moodList");
        adapter = new ChipListAdapter(getActivity(), moodList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // A missing delete argument reads as false, so pages without it never get the long-press
        // handler.
        if (getArguments().getBoolean("delete")) {
            listView.setOnItemLongClickListener(this);
        }
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String moodtext = adapter.getItem(position);
        // Text that StringUtils.isEmpty rejects sends nothing and leaves the screen open.
        if (!StringUtils.isEmpty(moodtext)) {
            Intent intent = new Intent("com.friendnew.funnycamera.UPDATE_MOOD_TEXT");
            intent.putExtra("MOODCHIPDATA", moodtext);
            getActivity().sendBroadcast(intent);
            getActivity().finish();
            // Called right after finish so that this exit animation replaces the default one.
            getActivity().overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final String moodtext = adapter.getItem(position);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tips)
                .setMessage(R.string.make_sure_delete)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MoodTextDao moodTextDao = new MoodTextDao(getActivity());
                        moodTextDao.deleteMoodText(moodtext);
                        adapter.setData(moodTextDao.getMoodTextList());
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
