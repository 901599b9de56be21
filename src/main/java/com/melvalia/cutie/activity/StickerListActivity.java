/*
 * Sticker store screen: it builds a horizontal list of sticker categories from the server's
 * sticker list, or from a cached stickers.json when offline, and swaps fragments in one frame as
 * the user picks a category, the "my" button or the VIP button. The fragments array is laid out
 * with slot 0 for local stickers, slot 1 for VIP and slot 2 onward for categories, so list
 * position p maps to slot p+2 and to ids.get(p). The fields index and now track the shown slot and
 * the target slot across onItemClick, onClick and convert. Closing goes through a CLOSE_TIEZHI
 * broadcast that this activity registers for in onCreate and unregisters in onDestroy. A
 * StickerDetailFragment can be laid over everything in its own frame, and the back key removes it
 * first.
 */
package com.melvalia.cutie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.HorizontalStickersViewAdapter;
import com.melvalia.cutie.base.FragmentBaseActivity;
import com.melvalia.cutie.bean.DataResponseStickersList;
import com.melvalia.cutie.bean.StickerDetailBean;
import com.melvalia.cutie.db.StickerCollectDao;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.fragment.LocalTiezhiFragment;
import com.melvalia.cutie.fragment.StickerDetailFragment;
import com.melvalia.cutie.fragment.StickersListFragment;
import com.melvalia.cutie.fragment.StickersVipFragment;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.util.FileUtil;
import com.melvalia.cutie.util.SelectPhotoUtils;
import com.melvalia.cutie.view.HorizontalListView;
import com.melvalia.cutie.view.MessageView;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.NetworkUtil;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.SystemUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 表情商店
 * 
 */
public class StickerListActivity extends FragmentBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Launch mode from the intent; "STICKEREMOJI" changes the title, hides the album action and
     * changes how the receiver closes the screen, and any non-empty value is passed to every
     * fragment's arguments.
     */
    private String flag;

    private Button btn_my, btn_vip;
    private ImageView img_reddot;
    private HorizontalListView sticker_listView;
    
    private MessageView messageview;
    
    private HorizontalStickersViewAdapter adapter;
    /**
     * Raw body of the last successful sticker-list response, which writeJson saves as
     * stickers.json.
     */
    private String json = "";
    /**
     * Category titles and ids are filled together in convert, so titles.get(p) and ids.get(p)
     * describe the same list position p.
     */
    private List<String> titles;
    private ArrayList<Integer> ids;
    
    private Fragment[] fragments;
    /**
     * index is the fragments slot currently shown, now is the slot being switched to; both start
     * at 0, the local-sticker slot.
     */
    private int index,now;
    /**
     * Last argument bundle handed to a fragment; onItemClick and convert each replace it with a
     * new one.
     */
    private Bundle bundle;
    
    private FragmentTransaction stickerDetailTransaction;
	private StickerDetailFragment stickerDetailFragment;
	
	private LocalTiezhiFragment localTiezhiFragment;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // If the caller passed a sticker detail with at least one collection entry, the detail
	    // overlay opens straight away; a null bean or an empty list skips it.
	    StickerDetailBean bean = (StickerDetailBean) this.getIntent().getSerializableExtra("STICKERDETAILBEAN");
	    if(bean!=null){
	    	if (bean.getDataCollectionBeans()!=null && bean.getDataCollectionBeans().size()>0) {
	    		startStickerDetail(bean);
			}
	    }
		
		setContentView(R.layout.activity_tiezhi_list);
		context=this;
		getTitleBar();
		titleAction.setText(R.string.Album);
		titleAction.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		
		// Only the exact value "STICKEREMOJI" picks the emoji title and hides the album action;
		// null, empty or any other value gives the normal store title with the album action shown.
		flag = this.getIntent().getStringExtra("flag");
		if(!TextUtils.isEmpty(flag)&&flag.equals("STICKEREMOJI")){
			titleText.setText(R.string.ImageToolWechatFace);
			titleAction.setVisibility(View.GONE);
		}else{
			titleText.setText(R.string.StickerVCTitle);
			titleAction.setVisibility(View.VISIBLE);
		}
		
		// initView must run before initStickers, because convert fills sticker_listView and
		// changes the colours of the two buttons that initView looks up.
		initView();
		initStickers();
		initReceiver();
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in initReceiver, and cancels any sticker-list request
		// still running, since it was tagged with this activity.
		unregisterReceiver(receiver_finish);
		JsonHttpHelper.getInstance().cancel(StickerListActivity.this);
	}

    /**
     * Adds a new StickerDetailFragment carrying the bean to sticker_detail_frame and keeps a
     * reference to it, so hideStickerDetail and onBackPressed can later remove it.
     */
    public void startStickerDetail(StickerDetailBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("STICKERDETAILBEAN", bean);
        stickerDetailFragment = new StickerDetailFragment();
        stickerDetailFragment.setArguments(bundle);
        stickerDetailTransaction  = getSupportFragmentManager().beginTransaction();
        stickerDetailTransaction.add(R.id.sticker_detail_frame, stickerDetailFragment).commit();
	}

	/**
	 * Removes the fragment most recently created by startStickerDetail.
	 */
	public void hideStickerDetail(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.remove(stickerDetailFragment).commit();
	}

    private void initView() {
    	sticker_listView = (HorizontalListView) findViewById(R.id.sticker_listView);
    	sticker_listView.setOnItemClickListener(this);
    	
    	btn_my=(Button) findViewById(R.id.btn_my);
        btn_my.setOnClickListener(this);
        btn_my.setTextColor(getResources().getColor(R.color.dark_gray));
        btn_vip=(Button) findViewById(R.id.btn_vip);
        btn_vip.setOnClickListener(this);
        btn_vip.setTextColor(getResources().getColor(R.color.dark_gray));
        
        messageview = (MessageView) findViewById(R.id.messageview);
        
        img_reddot = (ImageView) findViewById(R.id.img_reddot);

    	// The red dot on the VIP button stays visible until VIP_STICKER_DOT has been saved as
    	// true, which happens the first time the VIP button is tapped.
    	boolean is_vip_dot = SharedConfig.getInstance(context).readBoolean("VIP_STICKER_DOT",false);
    	if(is_vip_dot){
    		img_reddot.setVisibility(View.GONE);
    	}
    }


	public void showMessage(final String msg,final boolean is_hide) {
		// Brought to the front so the message draws above whatever fragment is shown in the frame.
		messageview.bringToFront();
		messageview.showMessage(msg, is_hide);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Choosing a category clears the highlight on both the "my" and VIP buttons: white text
		// and a fully transparent background.
		adapter.setSelect(position);
        btn_my.setTextColor(getResources().getColor(R.color.White));btn_my.getBackground().setAlpha(0);
        btn_vip.setTextColor(getResources().getColor(R.color.White));btn_vip.getBackground().setAlpha(0);
        // Categories occupy slots from 2 on; for example, tapping position 0 targets fragments[2]
        // with STICKERS_ID ids.get(0).
        now = position+2;
        bundle = new Bundle();
        if(!TextUtils.isEmpty(flag)){
        	bundle.putString("flag", flag);
        }
        bundle.putInt("STICKERS_ID", ids.get(position));
        // Tapping the category already shown does nothing; otherwise a fragment added earlier is
        // just shown again, and a new one gets its arguments before it is first added.
        if(now!=index){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (fragments[now].isAdded()) {
				transaction.hide(fragments[index]).show(fragments[now]).commit();
			} else {
				fragments[now].setArguments(bundle);
				transaction.hide(fragments[index]).add(R.id.frame_layout, fragments[now]).commit();
			}
			index = now;
			System.gc();
        }
	}
    

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.melvalia.cutie.CLOSE_TIEZHI");
        registerReceiver(receiver_finish, intentFilter);
    }

    /**
     * Every close path (title back button, back key) broadcasts CLOSE_TIEZHI and lands here; in
     * emoji mode the screen finishes plainly, otherwise it finishes with the top-to-bottom
     * transition.
     */
    BroadcastReceiver receiver_finish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.melvalia.cutie.CLOSE_TIEZHI":
                	if(!TextUtils.isEmpty(flag)&&flag.equals("STICKEREMOJI")){
                		finish();
                	}else{
                		finish(false);
                		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                	}
                    break;
            }
        }
    };

	/**
	 * Fetches the category list when the network is up and hands the body to convert; with no
	 * network it falls back to the cached stickers.json, or shows only the local-sticker fragment
	 * if no cache exists.
	 */
	public void initStickers() {
		ids = new ArrayList<Integer>();
    	titles = new ArrayList<String>();

	    File file = new File(AppConfig.tiezhiDownLoadpath, "stickers.json");
	   	if (file.exists()) {
	    	String json = FileUtil.getFileUtil().readTxtFile(file.getAbsolutePath());
		    DataResponseStickersList stickersList=new Gson().fromJson(json,DataResponseStickersList.class);
		    if (stickersList != null) {
		    	List<DataResponseStickersList.EntitiesEntity> entitiesEntitys = stickersList.getEntities();
		    	for(DataResponseStickersList.EntitiesEntity entity : entitiesEntitys) {
		    		entity.getUpdate_time();
		    	}
		    }
	   	}

	   	// Each callback runs showMessage or convert, both of which touch views.
	   	if(NetworkUtil.isAvailable(context)) {
	    	//网络可用--获取网络数据
	    	JsonHttpHelper.getInstance().get()
				    .url(AppConstant.RefreshURL.getStickerList())
				    .tag(StickerListActivity.this)
				    .build()
				    .execute(new JsonCallback<Object>(){

					    @Override
					    public void onFailure(Request request, Exception e) {
						    showMessage(getResources().getString(R.string.request_fails_please_check_network_connection),true);
					    }

					    @Override
					    public void onAuthorizationError(int responseCode) {

					    }

					    @Override
					    public void onResponse(Object response, String result) {
						    LogUtils.i(result);
						    // Kept so writeJson can cache this body later.
						    json = result;
						    convert(result);
					    }

					    @Override
					    public void onError() {
						    showMessage(getResources().getString(R.string.server_error_please_try_again_later), true);
					    }
				    });
	   }else{
		   //无网络连接--获取已下载过的贴纸
		   File jsonFile = new File(AppConfig.tiezhiDownLoadpath, "stickers.json");
			   // Offline with no cache: fragments holds only the local slot, so index and now stay
			   // 0 and only the local stickers can be shown.
			   if (!jsonFile.exists()) {
				   FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				   bundle = new Bundle();
				   if(!TextUtils.isEmpty(flag)){
					   bundle.putString("flag", flag);
				   }

				   fragments = new Fragment[1];
				   localTiezhiFragment = new LocalTiezhiFragment();
				   fragments[0] = localTiezhiFragment;
				   fragments[0].setArguments(bundle);
				   transaction.add(R.id.frame_layout, fragments[0]);
				   transaction.commit();
				   showMessage(getString(R.string.request_fails_please_check_network_connection),true);
				   return;
			   }
			   String json = FileUtil.getFileUtil().readTxtFile(jsonFile.getAbsolutePath());
			   convert(json);
	   	}

    }

    /**
     * Overwrites stickers.json in the sticker download folder with the last server response; an
     * empty json leaves the cache file unchanged, and write errors are only printed.
     */
    public void writeJson(){
    	if(!TextUtils.isEmpty(json)){
			String path= AppConfig.tiezhiDownLoadpath;
			File saveFile=new File(path,"stickers.json");
		    FileOutputStream outStream;
		    try {
		    	    outStream = new FileOutputStream(saveFile);
					outStream.write(json.getBytes());
					outStream.close();
			 } catch (FileNotFoundException e) {
					e.printStackTrace();
			 } catch (IOException e) {
					e.printStackTrace();
			 }
    		
    	}
    }

    /**
     * Parses a sticker-list body, fills ids and titles, builds one fragment per slot and commits
     * the first screen; if status is false, only an error message is shown.
     */
    public void convert(String json){
    	DataResponseStickersList stickersList=new Gson().fromJson(json,DataResponseStickersList.class);

		if(stickersList.isStatus()){
			List<DataResponseStickersList.EntitiesEntity> entitiesEntitys = stickersList.getEntities();
			for(DataResponseStickersList.EntitiesEntity entity : entitiesEntitys) {
				ids.add(entity.getId());
				// Titles use the simplified-Chinese name when SystemUtils.isZh() reports Chinese,
				// and the English name otherwise.
				if (SystemUtils.isZh()) {
					titles.add(entity.getName_sc());
				}else{
					titles.add(entity.getName_en());
				}

			}

			adapter = new HorizontalStickersViewAdapter(context, titles);
			sticker_listView.setAdapter(adapter);

			//初始化列表布局
			int size = titles.size()+2;
			fragments = new Fragment[size];

			localTiezhiFragment = new LocalTiezhiFragment();
			fragments[0] = localTiezhiFragment;

			StickersVipFragment stickersVipFragment = new StickersVipFragment();
			fragments[1] = stickersVipFragment;

			for (int i = 2;i<size ;i++){
				StickersListFragment stickersListFragment = new StickersListFragment();
				fragments[i] = stickersListFragment;
			}

			StickerDownloadDao stickerDownloadDao = new StickerDownloadDao(context);
        	final int stickers_download_count = stickerDownloadDao.getCount();
        	StickerCollectDao stickerCollectDao = new StickerCollectDao(context);
        	final int stickers_collect_count = stickerCollectDao.getCount();

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			bundle = new Bundle();
			if(!TextUtils.isEmpty(flag)){
				bundle.putString("flag", flag);
			}

			fragments[0].setArguments(bundle);
			// The local fragment is always added first, so the "my" button can later show it
			// without adding it again.
			transaction.add(R.id.frame_layout, fragments[0]);

			// A user with no downloaded and no collected stickers starts on the first category,
			// index 2; anyone else starts on the local slot with the "my" button highlighted.
			if(stickers_download_count==0&&stickers_collect_count==0){
				adapter.setSelect(0);
				btn_my.setTextColor(getResources().getColor(R.color.White));btn_my.getBackground().setAlpha(0);
				btn_vip.setTextColor(getResources().getColor(R.color.White));btn_vip.getBackground().setAlpha(0);
				now = 2;
				bundle.putInt("STICKERS_ID", ids.get(0));
				fragments[2].setArguments(bundle);
				transaction.hide(fragments[0]).add(R.id.frame_layout, fragments[2]);
				
				// commitAllowingStateLoss lets the commit run even after state has been saved,
				// because convert can run from a network callback; on API 17 and above, where
				// isDestroyed exists, the commit is skipped once the activity is destroyed.
				if (Build.VERSION.SDK_INT >= 17) {
					if(!activity.isDestroyed()){
						transaction.commitAllowingStateLoss();
					}
				}else{
					transaction.commitAllowingStateLoss();
				}
				index = now;
			}else{
				btn_my.setTextColor(getResources().getColor(R.color.dark_gray));btn_my.getBackground().setAlpha(255);
				btn_vip.setTextColor(getResources().getColor(R.color.White));btn_vip.getBackground().setAlpha(0);
				fragments[0].setArguments(bundle);
				transaction.show(fragments[0]);
				if (Build.VERSION.SDK_INT >= 17) {
					if(!activity.isDestroyed()){
						transaction.commitAllowingStateLoss();
					}
				}else{
					transaction.commitAllowingStateLoss();
				}
			}
			
		}else{
			showMessage(getResources().getString(R.string.server_error_please_try_again_later), true);
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_my://我的
		    	 // Any exception in this block, such as fragments still being null before the list
		    	 // has loaded, is caught and shown as the network-failure message.
		    	 try {
					if(adapter!=null){
						adapter.setSelect(-1);
					}
					btn_my.setTextColor(getResources().getColor(R.color.dark_gray));btn_my.getBackground().setAlpha(255);
					btn_vip.setTextColor(getResources().getColor(R.color.White));btn_vip.getBackground().setAlpha(0);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	                transaction.hide(fragments[index]).show(fragments[0]).commit();
	                index = 0;
	                now = 0;
		        } catch (Exception e) {
				    showMessage(getResources().getString(R.string.request_fails_please_check_network_connection),true);
				}
	            break;
		    case R.id.btn_vip://VIP
		    	
		    	// Saving the flag hides the VIP red dot now and on every later start (see
		    	// initView).
		    	SharedConfig.getInstance(context).writeData("VIP_STICKER_DOT",true);
		    	img_reddot.setVisibility(View.GONE);
		    	
		    	 try {
					if(adapter!=null){
						adapter.setSelect(-1);
					}
					btn_vip.setTextColor(getResources().getColor(R.color.dark_gray));btn_vip.getBackground().setAlpha(255);
					btn_my.setTextColor(getResources().getColor(R.color.White));btn_my.getBackground().setAlpha(0);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					// The VIP fragment is only added on its first visit; after that it is shown
					// again, so its state is kept.
					if (fragments[1].isAdded()) {
						transaction.hide(fragments[index]).show(fragments[1]).commit();
					} else {
						transaction.hide(fragments[index]).add(R.id.frame_layout, fragments[1]).commit();
					}
					index = 1;
					now = 1;
		        } catch (Exception e) {
				    showMessage(getResources().getString(R.string.request_fails_please_check_network_connection),true);
				}
				break;
            case R.id.title_back:
            	// Closing goes through the broadcast so the receiver picks the exit style based on
            	// flag.
            	Intent intent = new Intent("com.melvalia.cutie.CLOSE_TIEZHI");
		        context.sendBroadcast(intent);
                break;
            case R.id.title_action:
            	selectPic();
                break;
        }
	}

	@Override
	public void onBackPressed() {
		// The back key first removes an open sticker detail overlay; only when none is showing
		// does it close the whole screen.
		if(stickerDetailFragment!=null&&stickerDetailFragment.isAdded()){
			hideStickerDetail();
		}else{
			Intent intent = new Intent("com.melvalia.cutie.CLOSE_TIEZHI");
			context.sendBroadcast(intent);
		}

	}

    private void selectPic() {
        SelectPhotoUtils.album(this);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 2:
				if (resultCode == RESULT_OK) {
					String img_path = data.getStringExtra("IMAGE_PATH");
					if(StringUtils.isEmpty(img_path)){
						return;
					}
					Intent intent = new Intent();
					StickerDetailBean bean = new StickerDetailBean();
					bean.setSticker_current_url("file://" + img_path);

					intent.putExtra("STICKERDETAILBEAN", bean);

					setResult(RESULT_OK, intent);
					this.finish();

				}
				break;
		}
	}
}
