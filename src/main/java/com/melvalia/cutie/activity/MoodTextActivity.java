/*
 * Shows a picker of mood phrases. getData takes raw text first from
 * MoodChipActivity.downloadMoodText and otherwise from the file mood/cache.txt in the cache
 * directory. initData then either parses that text with handleXml into the parallel TITLES and
 * DATAS lists and shows a tabbed ViewPager, or falls back to a single ListView of the phrases
 * stored through MoodTextDao. onCreate must keep the order getData, initView, initData, because
 * initData reads data and adds views into viewGroup, which initView looks up. In list mode a tap
 * broadcasts the chosen phrase and closes the screen, and a long press deletes it after
 * confirmation.
 */
package com.melvalia.cutie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.ChipListAdapter;
import com.melvalia.cutie.base.FragmentBaseActivity;
import com.melvalia.cutie.db.MoodTextDao;
import com.melvalia.cutie.fragment.MoodListFragment;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.view.PagerSlidingTabStrip;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * 字库界面
 */
public class MoodTextActivity extends FragmentBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	/**
	 * Tab titles parsed by handleXml; the title at index i names the phrase group at the same
	 * index of DATAS.
	 */
	private List<String> TITLES = new ArrayList<String>();
	/**
	 * Phrase groups parsed by handleXml, one for each closing dict element, kept parallel to
	 * TITLES.
	 */
	private List<List<String>> DATAS = new ArrayList<List<String>>();
	/**
	 * Raw XML text to parse; it stays empty when there is neither downloaded text nor a cache
	 * file, and that selects list mode.
	 */
	private String data= "";
	/**
	 * Created only in showList, so it is null while the tabbed pager is shown; the item listeners
	 * that read it are attached only to that list.
	 */
	private ChipListAdapter adapter;
	private LinearLayout viewGroup;
	private MoodTextDao moodTextDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mood_text);
		moodTextDao = new MoodTextDao(this);
		getData();
		initView();
		initData();
	}
	
	private void getData() {
		// Text already held in MoodChipActivity.downloadMoodText takes precedence and skips
		// reading the cache file.
		if(!StringUtils.isEmpty(MoodChipActivity.downloadMoodText)){
			data = MoodChipActivity.downloadMoodText;
			return;
		}
		File file = new File(getCacheDir()+"/mood" + "/cache.txt");
		if (file.exists()) {
			BufferedReader br =null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String lineTxt = null;
				while ((lineTxt = br.readLine()) != null) {
					// Lines are rejoined with a newline after each one, since readLine strips the
					// line terminators.
					data = data + lineTxt + "\n";
				}
				LogUtils.d("读取本地数据成功!");
				LogUtils.d("本地数据:"+data);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e("读取本地数据失败!");
			}finally{
				// The reader is closed whether or not reading failed; errors while closing are
				// only printed.
				if (br !=null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else
			LogUtils.d("未找到缓存数据");
	}

	private void initView() {
		this.context = this;
		// titleText, titleAction and titleBack are used only after getTitleBar has run.
		getTitleBar();
		titleText.setText(R.string.SelectFragmentText);
		titleAction.setText("");
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		
		viewGroup =(LinearLayout) findViewById(R.id.viewGroup);
		
		// The create row opens MoodTextEditActivity through onClick.
		findViewById(R.id.create_moodchip_relative).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	
	
	private void initData() {
		//没有缓存数据
		if (StringUtils.isEmpty(data)) {
			showList();
		}else {
		//有缓存数据的情况
			boolean success =handleXml(data);
			if (success) { //展示滑动页面
				showPageView();
			}else {//展示列表
				showList();
			}
		}
	}
	
	/** 
	 * 展示单个列表
	 */
	private void showList() {
		//创建一个ListView
		ListView listView = new ListView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(layoutParams);
		viewGroup.addView(listView);
		
		// Lists the phrases currently stored by MoodTextDao; onItemClick and onItemLongClick read
		// their items from this adapter.
		adapter = new ChipListAdapter(this, moodTextDao.getMoodTextList());	
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}



	/**
	 * 展示滑动窗口界面
	 */
	private void showPageView() {
		ViewPager pager =new ViewPager(this);
		// FragmentPagerAdapter adds its fragments to the container by view id, so the pager needs
		// an id; the hash of a constant string gives it one without an XML layout.
		pager.setId("ViewPager".hashCode());
		pager.setAdapter(new PageAdapter(getSupportFragmentManager(), TITLES, DATAS));
		
		//滑动栏
		PagerSlidingTabStrip tabStrip = new PagerSlidingTabStrip(this);
		// The tab strip is 40 dp tall with a 5 dp indicator; dp2px converts these to pixels for
		// the current screen.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(this, 40.0F));
		tabStrip.setLayoutParams(layoutParams);
		tabStrip.setBackgroundColor(getResources().getColor(R.color.White));
		tabStrip.setUnderlineColor(getResources().getColor(R.color.menu_line_color));
		tabStrip.setUnderlineHeight(2);
		tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
		tabStrip.setIndicatorHeight(SystemUtils.dp2px(this, 5.0F));
		
		viewGroup.addView(tabStrip);
		viewGroup.addView(pager);
		
		tabStrip.setViewPager(pager);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back from the title bar and the system back key both close the screen with the same
		// top-in, bottom-out animation pair.
		case R.id.title_back:
			finish(false);
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			break;
		case R.id.create_moodchip_relative:
			startActivity(new Intent(this, MoodTextEditActivity.class));
			break;
		}
	}
	
	
	
	@Override
	public void onBackPressed() {
		finish(false);
		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
	}
	
	
	/**
	 * Tab source for the pager. Page 0 holds the user's own phrases from MoodTextDao under the
	 * title 我的心情, and the parsed groups follow it, so parsed group i appears at page i + 1.
	 */
	class PageAdapter extends FragmentPagerAdapter{

		private List<String> titles = new ArrayList<String>();
		private List<List<String>> datas = new ArrayList<List<String>>();
		
		public PageAdapter(FragmentManager fm,List<String> titles,List<List<String>> datas) {
			super(fm);
			this.titles.add("我的心情");
			this.datas.add(moodTextDao.getMoodTextList());
			this.titles.addAll(titles);
			this.datas.addAll(datas);
		}

		@Override
		public Fragment getItem(int position) {
			MoodListFragment moodListFragment =new MoodListFragment();
			Bundle bundle =new Bundle();
			// Each page gets its phrase list as the moodList argument; only page 0, the user's own
			// list, is marked deletable through the delete flag.
			bundle.putStringArrayList("moodList", (ArrayList<String>)datas.get(position));
			bundle.putBoolean("delete", position == 0);
			moodListFragment.setArguments(bundle);
			return moodListFragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles and pages have the same count, so the modulo leaves the position unchanged;
			// titles are shown upper-cased.
			return titles.get(position%titles.size()).toUpperCase();
		}
		
		@Override
		public int getCount() {
			return titles.size();
		}
		
	}
	
	//解析XML文件
	private boolean handleXml(String data){
		// Reads a plist-like layout. A key element with text Name makes the next string element a
		// tab title, and a key with text Words makes the string elements that follow into phrases.
		// Each closing dict element stores a copy of the collected phrases as one group. For
		// example
		// <dict><key>Name</key><string>Fun</string><key>Words</key><string>a</string><string>b</string></dict>
		// adds Fun to TITLES and [a, b] to DATAS.
		ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes());
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is,"UTF-8");
			String nodeName = null;
			int eventType = parser.getEventType();
			boolean isName =false;
			boolean isWord =false;
			List<String> strings = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				nodeName =parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (nodeName.equalsIgnoreCase("key")) {
						// nextText leaves the parser on the element's end tag, and the loop's next
						// call moves past it, so that end tag never reaches the END_TAG case.
						String key = parser.nextText().trim();
						if (key.equals("Name")) {
							isName = true;
						}else if (key.equals("Words")) {
							isWord =true;
						}
					}
					if (nodeName.equalsIgnoreCase("string")) {
						if (isName ) {
							TITLES.add(parser.nextText().trim());
							// isName is cleared after one string, so only the first string after a
							// Name key becomes a title.
							isName =false;
						}else if (isWord) {
							strings.add(parser.nextText().trim());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (nodeName.equalsIgnoreCase("dict")) {
						List<String> dataList = new ArrayList<String>();
						// A copy is stored because strings is cleared and reused for the next
						// dict.
						dataList.addAll(strings);
						DATAS.add(dataList);
						strings.clear();
						isWord =false;//解析第二个dict时isWord会等于false
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			LogUtils.e("XML数据解析失败");
			e.printStackTrace();
			return false;
		}
		// Success needs exactly one title per group; a dict with no Name key adds a group but no
		// title, which makes this false. Entries added before a parse error stay in both lists.
		return TITLES.size() == DATAS.size();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String moodtext = adapter.getItem(position);
		if (!StringUtils.isEmpty(moodtext)) {
			// The phrase goes out as a broadcast with the MOODCHIPDATA extra, so any receiver
			// registered for this action gets it; empty items are ignored and the screen stays
			// open.
			Intent intent = new Intent("com.friendnew.funnycamera.UPDATE_MOOD_TEXT");
			intent.putExtra("MOODCHIPDATA", moodtext);
			sendBroadcast(intent);
			finish();
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
		}
		
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final String moodtext = adapter.getItem(position);	
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您确定要删除这条心情吗?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				moodTextDao.deleteMoodText(moodtext);
				// The list is reloaded from MoodTextDao after the delete so the adapter matches
				// what is stored.
				adapter.setData(moodTextDao.getMoodTextList());
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
		
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
}
