/*
 * Shows the device's images in a four-column grid, newest first, and lets the user tap photos to
 * number them in pick order. init builds the views, then loads the photos (asking for storage read
 * permission first if needed), then wires the buttons. Taps in ImageAdapter update each Photo's
 * index and the running currentIndex. They also show or hide the action bar. openActivity reads
 * those numbers back through toIndex and sends the ordered paths to ProcessLongImgActivity.
 */
package com.melvalia.cutie.activity.longimage.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvalia.cutie.R
import com.melvalia.cutie.activity.longimage.process.ProcessLongImgActivity
import com.melvalia.cutie.base.presenter.BasePresenter
import com.melvalia.cutie.util.DisplayUtil

import java.io.File

@SuppressLint("SetTextI18n")
class LongImgSelectPresenter(activity: Activity) : BasePresenter(activity){
    private val recycler_longimg by lazy { activity.findViewById<RecyclerView>(R.id.recycler_longimg) }
    private val view_long_img_vertical by lazy { activity.findViewById<LinearLayout>(R.id.view_long_img_vertical) }
    private val view_long_img_horizon by lazy { activity.findViewById<LinearLayout>(R.id.view_long_img_horizon) }
    private val iv_long_img_close by lazy { activity.findViewById<View>(R.id.iv_long_img_close) }
    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult, so only this
     * presenter's own request is handled.
     */
    private val RequestCode = 514
    /**
     * Filled by loadPic and given to the adapter. The adapter's deselect step renumbers the Photo
     * objects in this list, which are the ones toIndex searches.
     */
    private val photos = arrayListOf<Photo>()
    private val contentResolver by lazy { activity.contentResolver }

    override fun init() {
        initView()
        initData()
        listener()
    }

    private fun listener() {
        // Both buttons share one Intent, and openActivity overwrites its extras on each click.
        val intent = Intent(activity, ProcessLongImgActivity::class.java)
        view_long_img_horizon.setOnClickListener {    openActivity(intent, 0)  }
        view_long_img_vertical.setOnClickListener {  openActivity(intent, 1)  }
        iv_long_img_close.setOnClickListener {   activity.finish() }

    }

    /**
     * ori is 0 from the horizontal button and 1 from the vertical one. This screen finishes right
     * after launching the next one, with a slide transition.
     */
    fun openActivity(intent: Intent, ori: Int) {
        // With currentIndex 3, this gives the paths of the photos numbered 1, 2 and 3, in that
        // order.
        val photoList = photos.toIndex(imageAdapter.currentIndex)
        intent.putStringArrayListExtra("data", photoList)
        intent.putExtra("ori",ori)
        openActivity(intent)
        activity.finish()
        activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left)
    }

    private fun initData() {
        val checkSelfPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            //  加载照片
            loadPic()
        } else {
            // Below Jelly Bean, photos load without a runtime request.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                //  申请权限
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), RequestCode)
            } else {
                //  加载照片
                loadPic()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(javaClass.name,"requestCode $requestCode, permissions $permissions, grantResults $grantResults")
        // Only the first grant result is read, matching the single permission requested. A denial
        // closes the screen instead of showing an empty grid.
        if (requestCode == RequestCode){
            //  权限通过，加载照片
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPic()
            } else {
                //  权限拒绝，关闭当前 activity
                activity.finish()
            }
        }
    }

    private fun loadPic(){
        // Clearing first keeps a repeated call from adding duplicates.
        photos.clear()
        // Sorts ascending by DATE_MODIFIED. The reverse further down puts the newest photos first.
        val cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED), null, null, MediaStore.MediaColumns.DATE_MODIFIED)
        // A null or empty cursor leaves the list empty, and the adapter still gets that empty
        // list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                val dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED))
                val dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED))
                val photo = Photo(path, dateAdded, dateModified)
                photos.add(photo)
            } while (cursor.moveToNext())
            cursor.close()
        }
        photos.reverse()
        imageAdapter.setNewData(photos)
    }

    override fun initView() {
        super.initView()
        (view_long_img_vertical.parent.parent  as ViewGroup).visibility = View.GONE
        recycler_longimg.layoutManager = GridLayoutManager(activity,4)
        recycler_longimg.adapter = imageAdapter
        recycler_longimg.addItemDecoration(itemDecoration)
    }

    /**
     * Every cell gets a 1px top gap. Columns 1 to 3 also get a 1px left gap, so the grid shows
     * one-pixel separators with nothing at the left edge.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val childLayoutPosition = parent.getChildLayoutPosition(view)
            when(childLayoutPosition %4){
                0 -> outRect.set(0, 1, 0, 0)
                1,2 -> outRect.set(1, 1, 0, 0)
                3 -> outRect.set(1, 1, 0, 0)
            }
        }
    }

    /** paths of the picked photos (index 1..count), in pick order */
    private fun ArrayList<Photo>.toIndex(count: Int): ArrayList<String> =
            (1..count).mapTo(arrayListOf()) { index -> first { it.index == index }.path }

    /**
     * index 0 means not picked. A positive value is the pick number shown on the badge and used by
     * toIndex.
     */
    data class Photo(val path: String, val dateAdded: Long, val dateModified: Long, var index: Int = 0)

    private val imageAdapter = ImageAdapter()
    inner class ImageAdapter : BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.layout_long_img_item){
        var currentIndex = 0                    //  当前选中数量
        override fun convert(helper: BaseViewHolder?, item: Photo?) {
            if (helper==null || item == null) return
            val tv_main_viewholder = helper.getView<TextView>(R.id.tv_main_viewholder)
            helper.itemView.setOnClickListener {
                // A new pick takes the next number after the current count.
                if (item.index<=0) {   // 选中 图片
                    item.index = ++currentIndex
                } else {                // 取消选择状态 图片
                    // Deselecting shifts every higher number down by one. For example, with A=1,
                    // B=2, C=3, deselecting B sets B to 0, the count to 2 and C to 2, so the
                    // numbers stay 1..count with no gap, which toIndex needs.
                    val itemIndex = item.index
                    item.index = 0
                    currentIndex--

                    if (itemIndex>0){
                        photos.forEach { if (it.index>itemIndex)it.index -- }
                    }
                }
                // With one pick, only the single-edit button shows. With more picks, both join
                // buttons show. With none, the whole bar hides.
                if (currentIndex==1){   //  为开启 纵向拼接
                    (view_long_img_vertical.parent.parent as ViewGroup).visibility = View.VISIBLE
                    view_long_img_vertical.visibility = View.GONE
                    (view_long_img_horizon.getChildAt(0) as? TextView)?.text = "单张编辑"
                }else if (currentIndex==0){
                    (view_long_img_vertical.parent.parent  as ViewGroup).visibility = View.GONE
                }else if (currentIndex>1){
                    view_long_img_vertical.visibility = View.VISIBLE
                    (view_long_img_horizon.getChildAt(0) as? TextView)?.text = "横向拼接"
                }
                // A full refresh is needed because a deselect can change the badges of other
                // cells.
                notifyDataSetChanged()
            }
            // The badge appears only on picked photos.
            tv_main_viewholder.visibility = if (item.index>0) View.VISIBLE else View.GONE
            tv_main_viewholder.text = "${item.index}"
            val iv_main_viewholder: ImageView = helper.getView(R.id.iv_main_viewholder)
            // A quarter of the screen width, so each cell in the four-column grid is about as tall
            // as it is wide.
            val height = DisplayUtil.getScreenMetrics(mContext).x/4
            // Decodes at 300x300 with a center crop, whatever the cell size.
            Glide.with(activity).load(File(item.path)).centerCrop().override(300,300).into(iv_main_viewholder)
            iv_main_viewholder.layoutParams.height = height
        }
    }
}
