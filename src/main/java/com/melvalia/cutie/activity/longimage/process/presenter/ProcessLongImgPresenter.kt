/*
 * Connects the long-image editor screen to the PhotoScrollView that holds the stitched photos.
 * init sets the stitch direction and adds the photos, then initView hooks up the tabs, tool
 * buttons and option rows. Each button or choice marks itself, then switches the view's mode or
 * passes its index on. Views and dialogs are looked up or built lazily on first use, so the layout
 * must be set before init. save writes the picture on a background thread and posts every UI
 * change back to the main thread.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvalia.cutie.MyApplication
import com.melvalia.cutie.R
import com.melvalia.cutie.activity.longimage.PhotoScrollView
import com.melvalia.cutie.base.presenter.BasePresenter
import com.melvalia.cutie.kotlin.ext.equalViewSelect
import com.melvalia.cutie.kotlin.ext.equalViewShow
import com.melvalia.cutie.activity.VipActivity
import com.melvalia.cutie.kotlin.ext.saveFile
import com.melvalia.cutie.kotlin.ext.showUrlBlur
import java.io.File
import kotlin.concurrent.thread

/**
 * 长图编辑: the cut tab (cut photos, cut the frame) and the tool tab (mosaic, watermark, lines,
 * reset) over the stitched photos, and the save.
 */
class ProcessLongImgPresenter(activity: Activity) : BasePresenter(activity) {
    /**
     * Each lazy view is looked up at first access and then kept, so none may be touched before the
     * activity's layout is set.
     */
    val photoscroll_long_img: PhotoScrollView by lazy { activity.findViewById<PhotoScrollView>(R.id.photoscroll_long_img) }
    val data by lazy(DataLookup(activity))
    val tv_title_cut: View by lazy { activity.findViewById<View>(R.id.tv_title_cut) }
    val tv_title_tool: View by lazy { activity.findViewById<View>(R.id.tv_title_tool) }
    val img_vip_close by lazy(ImgVipCloseLookup(activity))
    val btn_go_vip by lazy(BtnGoVipLookup(activity))
    private val view_long_img_cut_panel by lazy { activity.findViewById<View>(R.id.view_long_img_cut_panel) }
    private val view_long_img_tool_panel by lazy { activity.findViewById<View>(R.id.view_long_img_tool_panel) }
    private val tv_long_img_mosaic_back by lazy { activity.findViewById<TextView>(R.id.tv_long_img_mosaic_back) }
    /**
     * Dialogs are built at first access; their layouts and listeners are set in Dialog.onCreate,
     * which runs on the first show.
     */
    val hdDialog by lazy { ChooseHDDialog(activity) }
    val resetDialog by lazy { ResetDialog(this) }
    private val editTextDialog by lazy { EditTextDialog(this) }
    private val saveDialog by lazy { SaveDialog(activity) }

    /** set once the tool tab is used: going back or to the cut tab asks first */
    var isTitleToolPressed = false
    /** the watermark text with its prefix */
    var content = ""
    /** where the watermark goes: 0 centre, 1 left, 2 right */
    var currentPrefixPos = 0

    /**
     * A missing "ori" extra counts as 1, the top-to-bottom stitch.
     */
    override fun init() {
        // setOri rebuilds the canvas, so it runs before addImage
        photoscroll_long_img.setOri(activity.intent.getIntExtra("ori", 1))
        photoscroll_long_img.addImage(data)
        initView()
    }

    /**
     * title_back comes from the base class and may be null, in which case no back listener is set.
     */
    override fun back() {
        title_back?.setOnClickListener(FinishClickListener(this))
    }

    override fun initView() {
        super.initView()
        // The cut tab starts marked; showToolTab moves the mark to the tool tab.
        tv_title_cut.isSelected = true
        tv_title_cut.setOnClickListener(CutTabClickListener(this))
        tv_title_tool.setOnClickListener { showToolTab() }
        // getChild() hides the divider buttons, so the picture is drawn without them
        activity.findViewById<View>(R.id.title_action).setOnClickListener { HdDialogClickListener(this, photoscroll_long_img.child).onClick(it) }
        img_vip_close.setOnClickListener { (it.parent as View).visibility = View.GONE }
        btn_go_vip.setOnClickListener { openActivity(Intent(activity, VipActivity::class.java)) }

        click(R.id.tv_long_img_cut_item) { photoscroll_long_img.setMode(PhotoScrollView.Mode.CUT_ITEM) }
        click(R.id.tv_long_img_cut_frame) { photoscroll_long_img.setMode(PhotoScrollView.Mode.CUT_FRAME) }
        // Each tool that has options shows its own option row and switches the scroll view's mode
        // in one step.
        click(R.id.tv_long_img_mosaic) { showOption(R.id.view_long_img_mosaic_option, PhotoScrollView.Mode.MOSAIC) }
        click(R.id.tv_long_img_watermark) { showOption(R.id.view_long_img_watermark_option, PhotoScrollView.Mode.WATERMARK) }
        click(R.id.tv_long_img_line) { showOption(R.id.view_long_img_line_option, PhotoScrollView.Mode.FRAME_LINE) }
        click(R.id.tv_long_img_reset) { resetDialog.show() }
        // The position index is stored before the text dialog opens, so it is already in place
        // when the text is confirmed.
        options(R.id.view_long_img_watermark_option) {
            currentPrefixPos = it
            editTextDialog.show()
        }
        // The line row passes the index of the tapped child straight to showline.
        options(R.id.view_long_img_line_option) { photoscroll_long_img.showline(it) }
        // The undo label is refreshed after each mosaic stroke ends, after each undo, and once
        // here so it shows the starting count.
        photoscroll_long_img.setMosaicActionUp { showMosaicStep() }
        tv_long_img_mosaic_back.setOnClickListener {
            photoscroll_long_img.back()
            showMosaicStep()
        }
        showMosaicStep()
    }

    /** a tool button: marked among its neighbours, then does its job */
    private fun click(id: Int, action: () -> Unit) {
        // The selected flag is set after equalViewSelect(false), so this view ends up marked
        // whatever that call did to it; then the action runs.
        activity.findViewById<View>(id).setOnClickListener {
            it.equalViewSelect(false)
            it.isSelected = true
            action()
        }
    }

    /** the choices of an option row, by position */
    private fun options(rowId: Int, action: (Int) -> Unit) {
        val row = activity.findViewById<ViewGroup>(rowId)
        // Each listener captures its own i, so the meaning of a choice comes from its child
        // position in the layout.
        for (i in 0 until row.childCount) {
            row.getChildAt(i).setOnClickListener {
                it.equalViewSelect(false)
                it.isSelected = true
                action(i)
            }
        }
    }

    private fun showOption(rowId: Int, mode: PhotoScrollView.Mode) {
        val row = activity.findViewById<View>(rowId)
        // The row is made visible after equalViewShow(false), so it ends up shown whatever that
        // call did to it.
        row.equalViewShow(false)
        row.visibility = View.VISIBLE
        photoscroll_long_img.setMode(mode)
    }

    private fun showMosaicStep() {
        // mosaicStep fills the format argument of the long_img_undo string.
        tv_long_img_mosaic_back.text = activity.getString(R.string.long_img_undo, photoscroll_long_img.mosaicStep)
    }

    /**
     * Sets isTitleToolPressed first; the tool tab always opens in FRAME_LINE mode.
     */
    private fun showToolTab() {
        isTitleToolPressed = true
        tv_title_tool.isSelected = true
        tv_title_cut.isSelected = false
        view_long_img_cut_panel.visibility = View.GONE
        view_long_img_tool_panel.visibility = View.VISIBLE
        photoscroll_long_img.setMode(PhotoScrollView.Mode.FRAME_LINE)
    }

    /**
     * Only swaps the panels; the tab marks, isTitleToolPressed and the scroll view's mode stay as
     * they are.
     */
    fun showCutTab() {
        activity.findViewById<View>(R.id.view_long_img_mosaic_option).equalViewShow(false)
        view_long_img_tool_panel.visibility = View.GONE
        view_long_img_cut_panel.visibility = View.VISIBLE
    }

    /**
     * Writes the picture that parent draws into the app's folder, showing the progress.
     */
    fun save(parent: ViewGroup, quality: Int) {
        hdDialog.dismiss()
        saveDialog.show()
        // The file is named after the current time in milliseconds, with .png, in the app's
        // picture folder.
        val file = File(MyApplication.getInstance().picturePath, "${System.currentTimeMillis()}.png")
        // saveFile runs off the main thread. The progress text and the final image go through
        // runOnUiThread, because dialog views may only be touched on the main thread. saveDialog
        // was shown just before, so its layout exists.
        thread {
            // a vertical stitch ends at its last photo; the watermark's margin below it is not saved
            val bottom = photoscroll_long_img.bottomImageY.takeIf { it > 0 } ?: parent.height
            parent.saveFile(quality, file.path, bottom) { activity.runOnUiThread(SaveDialogProgressUpdate(saveDialog, it)) }
            // Runs only after saveFile has returned, so the dialog's image shows the finished
            // file.
            activity.runOnUiThread { saveDialog.sdv_dialog_processlongimage_save.showUrlBlur(file, 10) }
        }
    }

    /**
     * Holds two optional callbacks that stay null until assigned; the three buttons are wired
     * once, on the first show.
     */
    class ChooseHDDialog(activity: Activity) : Dialog(activity, R.style.PromptDialogStyle) {
        var hdClick: (() -> Unit)? = null
        var normalClick: (() -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_process_long_img_hd)
            findViewById<View>(R.id.tv_dialog_long_img_hd).setOnClickListener(ChooseHDDialogHdClick(this))
            findViewById<View>(R.id.tv_dialog_long_img_normal).setOnClickListener(ChooseHDDialogNormalClick(this))
            findViewById<View>(R.id.tv_dialog_long_img_cancel).setOnClickListener(ChooseHDDialogDismissClick(this))
        }
    }

    class ResetDialog(private val presenter: ProcessLongImgPresenter) : Dialog(presenter.activity, R.style.PromptDialogStyle) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_process_long_img_reset)
            findViewById<View>(R.id.tv_dialog_long_img_reset_cancel).setOnClickListener(ResetDialogDismissClick(this))
            // the cut tab asks whether to give up the edits, then starts again from the photos
            findViewById<View>(R.id.tv_dialog_long_img_reset).setOnClickListener(MockupClickListener(presenter, presenter.tv_title_cut))
        }
    }

    /**
     * selectViewPos scans the label row for the first selected child and returns -1 when none is
     * selected.
     */
    class EditTextDialog(val presenter: ProcessLongImgPresenter) : Dialog(presenter.activity, R.style.PromptDialogStyle) {
        val et_dialog_processlongimage by lazy(EditTextDialogEditTextLookup(this))
        private val view_process_long_dialog_label by lazy(EditTextDialogLabelLookup(this))
        /** the prefix chosen in the label row: 0 ©, 1 @, else none */
        val selectViewPos: Int
            get() = (0 until view_process_long_dialog_label.childCount).indexOfFirst { view_process_long_dialog_label.getChildAt(it).isSelected }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_process_long_img_text)
            for (i in 0 until view_process_long_dialog_label.childCount) {
                val child = view_process_long_dialog_label.getChildAt(i)
                child.setOnClickListener(EditTextDialogChildClick(child))
            }
            // onCreate runs once per dialog, so the first label is preselected only on the first
            // show; later shows keep whatever was last chosen.
            view_process_long_dialog_label.getChildAt(0).isSelected = true
            findViewById<View>(R.id.tv_dialog_long_img_confirm).setOnClickListener(EditTextDialogConfirmClick(this))
        }
    }

    /**
     * The progress text and image view are looked up lazily, so they can be used only after the
     * first show has set the layout.
     */
    class SaveDialog(activity: Activity) : Dialog(activity, R.style.PromptDialogStyle) {
        val tv_processlongimage_save_progress by lazy(SaveDialogProgressLookup(this))
        val sdv_dialog_processlongimage_save by lazy(SaveDialogImageLookup(this))

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_process_long_img_save)
        }
    }
}
