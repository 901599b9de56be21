/*
 * Lets the user lay a movable, scalable, rotatable poem over a chosen picture, blur that picture,
 * style the text, and then save the square canvas and split it into pieces. The picture path
 * arrives in the IMAGE_PATH intent extra and is decoded into bitmap, which every blur step reads.
 * The text frame is built once, from a downloaded poem list or from the built-in poem, and its
 * position lives in matrix, while frameState holds its padded hit box. Touches update matrix, the
 * four corner points and frameState together. adjustLocation and the move handler use the same
 * corner formula, so a change to one must be made in both.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dafeng.ninepic.utils.FastBlur;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.EffectAdapter;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.FontDialogAdapter;
import com.melvalia.cutie.ninepic.dafeng.ninepic.bean.DataText;
import com.melvalia.cutie.ninepic.dafeng.ninepic.dialog.EffectDialog;
import com.melvalia.cutie.ninepic.dafeng.ninepic.dialog.FontDialog;
import com.melvalia.cutie.ninepic.dafeng.ninepic.utils.ImageSplitterUtil;
import com.melvalia.cutie.ninepic.dafeng.ninepic.utils.SelectPhotoUtils;
import com.melvalia.cutie.ninepic.dafeng.ninepic.view.AddWordNewEdit;
import com.melvalia.cutie.ninepic.dafeng.ninepic.view.FrameState;
import com.melvalia.cutie.ninepic.dafeng.ninepic.view.MatrixEditTextFrame;
import com.melvalia.cutie.util.ArrayResource;
import com.melvalia.cutie.util.ImageUtils;
import com.melvalia.library.dialog.PromptDialog;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.DeviceInfoUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.NetworkUtil;
import com.melvalia.library.utils.StatusBarHeightUtil;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.FailureInfo;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.xinmei365.fontsdk.callback.IHttpCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Request;

public class NinePicEditActivity extends BaseActivity implements
		View.OnClickListener,SeekBar.OnSeekBarChangeListener {

	private MatrixEditTextFrame editTextFrame;
	private ImageView img; // 背景图片
	/**
	 * Poems from the server; stays null offline or when the request fails, which makes the
	 * poem-change button do nothing.
	 */
	private List<DataText.DataEntity> entities;
	private Bitmap bitmap;
	private FrameLayout frame; // 画布
	private int screenWidth; // 屏幕宽度
	/**
	 * Size of the text box captured as a bitmap when the frame is built; the move handler falls
	 * back to it before API 18.
	 */
	private int bsWidth;// 文本内容背景宽度
	private int bsHeight;
	private SeekBar seekbar;
	private int radius;

	private AddWordNewEdit addWordNewEdit;
	/**
	 * 1 while the text frame is selected and -1 when not; taps and moves act on the text only
	 * while it is not -1.
	 */
	private int selectText; // 选中的组件
	private RelativeLayout pic_edit_frame_temp;
	private String img_path; // 背景图片地址

	// 选择样式
	private FontDialog fontdialog;
	private EffectDialog effectDialog;
	private FontDialogAdapter adapter;
	private EffectAdapter effectAdapter;
	private GridLayoutManager layoutManager;

	/**
	 * Current transform of the text frame; it is replaced with the frame's own matrix on each
	 * touch-down and written back through setMatrix.
	 */
	private Matrix matrix;
	/**
	 * Snapshot taken at touch-down; each move restarts from it, so scale, rotation and translation
	 * never pile up across move events.
	 */
	private Matrix savedMatrix = new Matrix();
	private int screenheight;
	/**
	 * Padded box around the transformed text, used by selectMyFrame to decide whether a touch hits
	 * the text.
	 */
	private FrameState frameState;

	private ImageView btn_edit_format;
	private int gravityLEFT = Gravity.LEFT;
	private int gravityCENTER = Gravity.CENTER;
	private int gravityRIGHT = Gravity.RIGHT;
	/**
	 * gravitys and gravitysRes are parallel: index i gives both the text alignment and the icon
	 * shown for it.
	 */
	private int[] gravitys = new int[3];
	private int[] gravitysRes = new int[3];
	/**
	 * Index into gravitys, cycled 0, 1, 2, 0 by convertGravity; it starts at 0, so the first press
	 * moves to CENTER.
	 */
	private int gravitySelect = 0;

	/**
	 * Upper bound of the seekbar and of the blur radius; the RenderScript blur accepts radii only
	 * up to 25.
	 */
	private int maxRadius = 25; //最大的诗句背景模糊度
	/**
	 * Which of the two font tags is fetched first; set from the system language when the tag list
	 * arrives.
	 */
	private int chineseIndex;
	private int englishIndex;
	/**
	 * Fonts from both tag requests, the first tag's fonts first; the font adapter's position p
	 * maps to mFonts index p - 1.
	 */
	private ArrayList<Font> mFonts;

	@Override
	protected void onBefore() {
		// initView decodes img_path, so the extra must be read here before that runs.
		super.onBefore();
		screenWidth = MyApplication.getInstance().getScreenWidth();
		img_path = getIntent().getStringExtra("IMAGE_PATH");
		mFonts = new ArrayList<>();
	}

	@Override
	protected void initialize() {
		setContentView(R.layout.activity_ninepic_edit);
		screenWidth = MyApplication.getInstance().getScreenWidth();
		screenheight = MyApplication.getInstance().getScreenHeight();
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the input view stays
		// visible; STATE_HIDDEN keeps the keyboard closed at start.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void initView() {
		pic_edit_frame_temp = (RelativeLayout) findViewById(R.id.pic_edit_frame_temp);
		img = (ImageView) findViewById(R.id.img);
		// The background view is a square as wide as the screen; blur and the final capture assume
		// this size.
		img.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
				screenWidth));
		// decodeFile returns null when the file cannot be decoded; drawBlurImage then blurs the
		// drawing cache instead.
		bitmap = BitmapFactory.decodeFile(img_path);
		// View.setBackground exists from API 16, so older devices get no background here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			img.setBackground(new BitmapDrawable(bitmap));
		}

		frame = (FrameLayout) findViewById(R.id.frame);

		findViewById(R.id.btn_edit_pic_rela).setOnClickListener(this);
		findViewById(R.id.btn_edit_font_rela).setOnClickListener(this);
		findViewById(R.id.btn_edit_effect_rela).setOnClickListener(this);
		findViewById(R.id.btn_edit_format_rela).setOnClickListener(this);
		findViewById(R.id.btn_generate_ninepic).setOnClickListener(this);
		findViewById(R.id.img_pic_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.img_word_change).setOnClickListener(this);

		btn_edit_format = (ImageView) findViewById(R.id.btn_edit_format);
		gravitys[0] = gravityLEFT;
		gravitys[1] = gravityCENTER;
		gravitys[2] = gravityRIGHT;
		gravitysRes[0] = R.drawable.btn_edit_format1_n;
		gravitysRes[1] = R.drawable.btn_edit_format2_n;
		gravitysRes[2] = R.drawable.btn_edit_format3_n;

		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(this);
		// Progress runs from 0 to 25 and is the blur radius; 0 is raised to 1 before blurring.
		seekbar.setMax(maxRadius);
		seekbar.setProgress(0);

	}

	@Override
	protected void initData() {
		super.initData();

		if (NetworkUtil.isAvailable(context)) {
			// Online, the text frame is built when the poem list arrives, or with the built-in poem
			// when the request fails. Offline, it is built at once.
			JsonHttpHelper.getInstance().get().url("http://poems.example/JiuTu/NinePicsAndorid.json").build().execute(new JsonCallback<DataText>() {
				@Override
				public void onFailure(Request request, Exception e) {
					addDefaultTextFrame();
				}

				@Override
				public void onResponse(DataText response, String body) {

					// A random poem is picked, so an empty data list would make nextInt throw.
					entities = response.getData();
					editTextFrame = new MatrixEditTextFrame(context);
					editTextFrame.setSelect(true);
					Random r = new Random();
					int random = r.nextInt(entities.size());
					editTextFrame.getEdittext().setText(
							entities.get(random).getPoem());
					editTextFrame.setOnTouchListener(new onTouchListener());
					frame.addView(editTextFrame);
					frame.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
					editTextFrame.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));
					// The text view is rendered to a bitmap only to learn its size before layout,
					// used to center it on the square canvas.
					Bitmap textBitmap = BitmapUtils.convertViewToBitmap(editTextFrame.getEdittext());
					bsWidth = textBitmap.getWidth();
					bsHeight = textBitmap.getHeight();
					// Centers the text on the canvas; for a 1080 px screen and a 400 x 200 text,
					// x1 = 540 - 200 = 340 and y1 = 540 - 100 = 440.
					int x1 = screenWidth / 2 - bsWidth / 2;
					int y1 = screenWidth / 2 - bsHeight / 2;
					editTextFrame.leftTop.set(x1, y1);
					editTextFrame.rightTop.set(bsWidth + x1, y1);
					editTextFrame.leftBottom.set(x1, bsHeight + y1);
					editTextFrame.rightBottom.set(bsWidth + x1, bsHeight + y1);
					matrix = new Matrix();
					matrix.postTranslate(x1, y1);
					frameState = new FrameState();
					frameState.setLeft(x1);
					frameState.setTop(y1);
					frameState.setRight(bsWidth + x1);
					frameState.setBottom(bsHeight + y1);
					editTextFrame.setMatrix(matrix);
					selectText = 1;

					// Corner points are refreshed once real layout sizes exist, and the first blur
					// is scheduled for the next draw.
					adjustLocation();

					drawBlurImage();
				}

				@Override
				public void onAuthorizationError(int code) {
					addDefaultTextFrame();
				}

				@Override
				public void onError() {
					addDefaultTextFrame();
				}
			});

		} else {
			addDefaultTextFrame();
		}
	}

	/**
	 * The text frame with the built-in poem: offline, or when the poem request fails.
	 */
	private void addDefaultTextFrame() {
		// Same setup as the success path, but the text keeps the frame's own default poem and the
		// frame's layout params are left as created.
		editTextFrame = new MatrixEditTextFrame(context);
		editTextFrame.setSelect(true);
		editTextFrame.setOnTouchListener(new onTouchListener());
		frame.addView(editTextFrame);
		frame.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
		Bitmap textBitmap = BitmapUtils.convertViewToBitmap(editTextFrame.getEdittext());
		bsWidth = textBitmap.getWidth();
		bsHeight = textBitmap.getHeight();
		// Places the text box so its center meets the center of the screen-wide square; the matrix
		// below carries the same offset.
		int x1 = screenWidth / 2 - bsWidth / 2;
		int y1 = screenWidth / 2 - bsHeight / 2;
		editTextFrame.leftTop.set(x1, y1);
		editTextFrame.rightTop.set(bsWidth + x1, y1);
		editTextFrame.leftBottom.set(x1, bsHeight + y1);
		editTextFrame.rightBottom.set(bsWidth + x1, bsHeight + y1);
		matrix = new Matrix();
		matrix.postTranslate(x1, y1);
		frameState = new FrameState();
		frameState.setLeft(x1);
		frameState.setTop(y1);
		frameState.setRight(bsWidth + x1);
		frameState.setBottom(bsHeight + y1);
		editTextFrame.setMatrix(matrix);
		selectText = 1;

		adjustLocation();

		drawBlurImage();
	}

	private void convertGravity() {
		// Cycles LEFT, CENTER, RIGHT and wraps back to LEFT after RIGHT, updating the text
		// alignment and the button icon together.
		gravitySelect++;
		if (gravitySelect > 2) {
			gravitySelect = 0;
		}
		editTextFrame.setGravity(gravitys[gravitySelect]);
		btn_edit_format.setImageResource(gravitysRes[gravitySelect]);
	}

	/**
	 * 选择画布
	 *
	 * @param x
	 * @param y
	 */
	private void selectMyFrame(float x, float y) {
		// The box comes from frameState, which already holds 80 px of padding on every side, so
		// touches just outside the text still select it.
		Rect rect = new Rect((int) frameState.getLeft(),
				(int) frameState.getTop(), (int) frameState.getRight(),
				(int) frameState.getBottom());
		if (rect.contains((int) x, (int) y)) {
			editTextFrame.setSelect(true);
			selectText = 1;
		} else {
			editTextFrame.setSelect(false);
			selectText = -1;
			if (addWordNewEdit != null) {
				if (addWordNewEdit.getVisibility() == View.VISIBLE) {
					addWordNewEdit.loseFocus();
					frame.removeView(addWordNewEdit);
				}
			}
		}
	}

	/**
	 * 校正文本框位置
	 */
	private void adjustLocation() {
		// Runs on every layout of the text view, so a new poem or font that changes the text size
		// also updates the corner points.
		editTextFrame.getEdittext().getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int bWidth = editTextFrame.getEdittext().getWidth();
						int bHeight = editTextFrame.getEdittext().getHeight();
						// Android matrix values: f[0] and f[4] scale, f[1] and f[3] skew, f[2] and
						// f[5] translate; a point (x, y) maps to (f0*x + f1*y + f2, f3*x + f4*y +
						// f5).
						float f[] = new float[9];
						matrix.getValues(f);
						float x1, y1, x2, y2, x3, y3, x4, y4, left, top, right, bottom;
						x1 = f[2];
						y1 = f[5];
						editTextFrame.leftTop.set(x1, y1);
						// Right-top is the image of (bWidth, 0), left-bottom of (0, bHeight) and
						// right-bottom of (bWidth, bHeight), so rotated text still gets correct
						// corners.
						x2 = f[0] * bWidth + f[2];
						y2 = f[3] * bWidth + f[5];
						editTextFrame.rightTop.set(x2, y2);
						x3 = f[1] * bHeight + f[2];
						y3 = f[4] * bHeight + f[5];
						editTextFrame.leftBottom.set(x3, y3);
						x4 = f[0] * bWidth + f[1] * bHeight + f[2];
						y4 = f[3] * bWidth + f[4] * bHeight + f[5];
						editTextFrame.rightBottom.set(x4, y4);
						// 计算最左上角的点
						left = Math.min(x4, Math.min(x3, Math.min(x1, x2))) - 80;
						right = Math.max(x4, Math.max(x3, Math.max(x1, x2))) + 80;
						top = Math.min(y4, Math.min(y3, Math.min(y1, y2))) - 80;
						bottom = Math.max(y4, Math.max(y3, Math.max(y1, y2))) + 80;

						frameState.setLeft(left);
						frameState.setTop(top);
						frameState.setRight(right);
						frameState.setBottom(bottom);
						editTextFrame.setMatrix(matrix);
					}
				});
	}

	/**
	 * 输入框
	 */
	private void wordInput() {
		// The input view is created and wired only once; later calls just refill and show it.
		if (addWordNewEdit == null) {
			addWordNewEdit = new AddWordNewEdit(context);
			addWordNewEdit
					.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top,
												   int right, int bottom, int oldLeft, int oldTop,
												   int oldRight, int oldBottom) {
							// Hides the input whenever its bottom edge lies below 500 dp, and
							// shows it again once it is above.
							if (bottom > DeviceInfoUtils.getScreenDensity(context) * 500) {
								addWordNewEdit.setVisibility(View.INVISIBLE);
							} else {
								addWordNewEdit.setVisibility(View.VISIBLE);
							}
						}
					});
			addWordNewEdit.editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each keystroke is copied straight into the canvas text, so the poem updates
					// while typing.
					editTextFrame.getEdittext().setText(s.toString());
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			pic_edit_frame_temp.addView(addWordNewEdit);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			addWordNewEdit.setLayoutParams(params);
		}
		// The finish button drops focus from the input; it is rebound on every call.
		addWordNewEdit.btn_intput_word_finish
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addWordNewEdit.loseFocus();
						frame.removeView(addWordNewEdit);
					}
				});
		// The input starts with the current poem and the cursor after its last character.
		String text = editTextFrame.getEdittext().getText().toString();
		addWordNewEdit.getEditText().setText(text.toCharArray(), 0, text.length());
		addWordNewEdit.getEditText().setSelection(text.length());
		addWordNewEdit.setVisibility(View.VISIBLE);
		addWordNewEdit.bringToFront();
		addWordNewEdit.setEditTextFocus();
	}

	@Override
	public void onClick(View v) {
		// While the text is empty, every button opens the word input instead of doing its own
		// action.
		if (editTextFrame.getEdittext().getText() == null
				|| editTextFrame.getEdittext().getText().toString().equals("")) {
			wordInput();
			return;
		}
		switch (v.getId()) {
			case R.id.btn_edit_pic_rela: // 背景图片
				SelectPhotoUtils.album(activity);
				break;
			case R.id.btn_edit_font_rela:
				// The font dialog is built once, after three requests in a row: the tag list, then
				// fonts for the first tag, then fonts for the second.
				if (fontdialog != null) {
					fontdialog.show();
				} else {
					FontCenter.getInstance().getAllTagList(new IHttpCallBack<String[]>() {
						@Override
						public void onSuccess(String[] strings) {
							// On a Chinese system the first tag is requested first; otherwise the
							// order is swapped, which changes the order of the two font groups in
							// mFonts.
							if (SystemUtils.getCurrentLauguage().equals("zh")) {
								chineseIndex = 0;
								englishIndex = 1;
							} else {
								chineseIndex = 1;
								englishIndex = 0;
							}

							// Fonts are requested one tag at a time with arguments 1 and 20; the
							// dialog opens only after the second request succeeds, and a failure
							// in either leaves it unbuilt.
							FontCenter.getInstance().getFontListByTag(new String[]{strings[chineseIndex]}, 1, 20, new IHttpCallBack<ArrayList<Font>>() {
								@Override
								public void onSuccess(ArrayList<Font> fonts) {
									mFonts.addAll(fonts);

									FontCenter.getInstance().getFontListByTag(new String[]{strings[englishIndex]}, 1, 20, new IHttpCallBack<ArrayList<Font>>() {
										@Override
										public void onSuccess(ArrayList<Font> fonts2) {
											mFonts.addAll(fonts2);
											adapter = new FontDialogAdapter(context, mFonts);
											layoutManager = new GridLayoutManager(context,
													3);
											View view = LayoutInflater.from(context).inflate(R.layout.dialog_font_footer, null);
											view.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													FontCenter.getInstance().downloadFontManager();
												}
											});
											adapter.addFootView(view);
											adapter.setChangeGridLayoutManager(new FontDialogAdapter.ChangeGridLayoutManagerSpance() {
												@Override
												public void change(final int size, final boolean isAddHead, final boolean isAddFoot) {
													layoutManager
															.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
																@Override
																public int getSpanSize(int position) {
																	// A header at position 0 and a footer at position
																	// size take the full row of 3 columns; with size 5
																	// the footer sits at position 5.
																	int spanSzie = 1;
																	if (isAddHead) {
																		if (position == 0) {
																			spanSzie = layoutManager.getSpanCount();
																		}
																	}
																	if (isAddFoot) {
																		if (position == size) {
																			spanSzie = layoutManager.getSpanCount();
																		}
																	}
																	return spanSzie;
																}
															});
												}
											});
											adapter.setOnItemClickLitener(new FontDialogAdapter.OnItemClickLitener() {
												@Override
												public void onItemClick(View view, int position) {
													// Position 0 is the default typeface; any other
													// position loads its font asynchronously and applies
													// it when ready.
													if (position == 0) {
														editTextFrame.getEdittext().setTypeface(Typeface.DEFAULT);
													} else {
														mFonts.get(position - 1).getTypeface(new FontTypefaceCallBack() {
															@Override
															public void onSuccess(String s, Typeface typeface) {
																editTextFrame.getEdittext().setTypeface(typeface);
															}

															@Override
															public void onFailure(FailureInfo failureInfo) {

															}
														});
													}
												}

												@Override
												public void onItemLongClick(View view, final int position) {
													new PromptDialog.Builder(context).setMessage(getString(R.string.make_sure_detele))
															.setMessageColor(getResources().getColor(R.color.light_gray)).setMessageGravity(Gravity.CENTER_HORIZONTAL).setButton1TextColor(getResources().getColor(R.color.dark_gray))
															.setButton2TextColor(getResources().getColor(R.color.dark_gray)).setButton1(getString(R.string.confirm), new PromptDialog.OnClickListener() {
														@Override
														public void onClick(Dialog dialog, int which) {
															dialog.dismiss();
															// Deletes the font at position - 1 after the user
															// confirms, then refreshes the grid.
															mFonts.get(position - 1).delete();
															adapter.notifyDataSetChanged();
														}
													}).setButton2(getString(R.string.cancel), new PromptDialog.OnClickListener() {
														@Override
														public void onClick(Dialog dialog, int which) {
															dialog.dismiss();
														}
													}).setCanceledOnTouchOutside(true).setCancelable(true).show();
												}
											});
											fontdialog = new FontDialog(context);
											fontdialog.setLayoutManager(layoutManager);
											fontdialog.setAdapter(adapter);
											fontdialog.createDialog().show();
										}

										@Override
										public void onErr(int i, String s) {

										}
									});
								}

								@Override
								public void onErr(int i, String s) {

								}
							});
						}

						@Override
						public void onErr(int i, String s) {
							LogUtils.i("onErr===" + s);
						}
					});
				}
				break;
			case R.id.btn_edit_effect_rela:

				if (effectDialog != null) {
					effectDialog.show();
				} else {
					// Built once; later presses reshow the same dialog, keeping its color and
					// style choices.
					effectDialog = new EffectDialog(context);
					final GridLayoutManager effectLayoutManager = new GridLayoutManager(
							context, 9);
					effectDialog.setLayoutManager(effectLayoutManager);
					final int[] colors = ArrayResource
							.getChunSeBgResourceInts();
					effectAdapter = new EffectAdapter(context, colors);
					effectAdapter.setChangeGridLayoutManager(new EffectAdapter.ChangeGridLayoutManagerSpance() {

								@Override
								public void change(int size) {
									effectLayoutManager
											.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
												@Override
												public int getSpanSize(
														int position) {
													// Every color cell takes one of the 9 columns.
													return 1;
												}
											});
								}
							});
					effectAdapter.setOnItemClickLitener(new EffectAdapter.OnItemClickLitener() {

						@Override
						public void onItemClick(View view, int position) {
							// The tapped cell's position indexes the same color array the adapter
							// was given.
							editTextFrame.setColor(colors[position]);
						}
					});
					effectDialog.setAdapter(effectAdapter);
					effectDialog.createDialog().show();
					effectDialog.setOnItemClickListener(effectItemListner);
				}
				break;
			case R.id.btn_edit_format_rela:
				convertGravity();
				break;
			case R.id.img_word_change: //诗词更换
				// Needs the downloaded poem list; afterwards the corner points are refreshed for
				// the new text size.
				if (entities != null && entities.size() > 0) {
					Random r = new Random();
					int random = r.nextInt(entities.size());
					editTextFrame.getEdittext().setText(
							entities.get(random).getPoem());
					adjustLocation();
				}
				break;
			case R.id.btn_generate_ninepic:
				// The selection is cleared before capture, so the saved image shows the frame in
				// its unselected state.
				editTextFrame.setSelect(false);
				Bitmap canvasBitmap = BitmapUtils.getViewBitmap(frame);
				// The full canvas is saved as a JPEG at quality 90, named by the current time in
				// milliseconds, next to the split pieces.
				String save_path = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".jpeg";
				BitmapUtils.saveJPGE_After(context, canvasBitmap, save_path, 90);
				// The snapshot is split with the argument 3, and the resulting file paths go to
				// the success screen under IMAGE_PATH.
				ImageSplitterUtil.splitImage(context, canvasBitmap, 3, new ImageSplitterUtil.SplitImageComplete() {
					@Override
					public void complete(List<String> chopingPaths) {
						Intent intent = new Intent(context, NinePicSaveSuccessActivity.class);
						intent.putStringArrayListExtra("IMAGE_PATH", (ArrayList<String>) chopingPaths);
						startActivity(intent);
					}

					@Override
					public void failure() {
						ToastFactory.showToast(context, getResources().getString(R.string.pic_generate_failed));
					}
				});
				break;
		}
	}

	/**
	 * 画布模糊背景
	 */
	private void drawBlurImage() {
		// The listener removes itself on first use, so each call blurs once, on the next draw
		// pass.
		img.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						img.getViewTreeObserver().removeOnPreDrawListener(this);
						img.buildDrawingCache();
						// The seekbar value is clamped to 1..25, since the blur needs a radius
						// above 0 and at most maxRadius; progress 0 blurs with radius 1.
						radius = seekbar.getProgress();
						if (radius < 1)
							radius = 1;
						if (radius > maxRadius)
							radius = maxRadius;
						// The blur reads the unblurred background picture, not img's drawing
						// cache, which shows the last blur: each step starts again from it. A
						// picture that did not decode leaves the cache as before.
						blur(bitmap != null ? bitmap : img.getDrawingCache(), img,
								radius);
						return true;
					}
				});
	}

	private void blur(Bitmap bkg, ImageView view, int radius) {
		// The source is scaled to the screen-wide square and drawn into a bitmap of img's measured
		// size, shifted by img's left and top offset.
		Bitmap bitmap = Bitmap.createScaledBitmap(bkg, screenWidth, screenWidth, true);
		// A factor of 1 means the blur works at full size with no downscaling.
		float scaleFactor = 1;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// RenderScript's blur intrinsic exists from API 17 and blurs the allocation in place
		// before it is copied back; older devices use FastBlur instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			RenderScript rs = RenderScript.create(activity);
			Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
			ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,
					overlayAlloc.getElement());
			blur.setInput(overlayAlloc);
			blur.setRadius(radius);
			blur.forEach(overlayAlloc);
			overlayAlloc.copyTo(overlay);
			view.setBackground(new BitmapDrawable(getResources(), overlay));
			rs.destroy();
		} else {
			overlay = FastBlur.doBlur(overlay, radius, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(new BitmapDrawable(getResources(), overlay));
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every progress change, whether from the user or from code, schedules a fresh blur from
		// the original picture.
		drawBlurImage();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Handles three gestures: dragging the text, scaling and rotating it from its right-bottom
	 * handle with one finger, and two-finger pinch and rotate.
	 */
	class onTouchListener implements View.OnTouchListener {
		/**
		 * Finger distance at the first two-finger move; 0 means not yet recorded, and each
		 * touch-down resets it.
		 */
		private float baseValue = 0;
		private float oldRotation = 0;
		private int downX, downY;
		private int upX, upY;
		private PointF midP = new PointF();// 中心点
		private PointF startPoinF = new PointF();// 第一个点
		private float scale;
		private int NONE = 0;// 空状态
		private int DRAG = 1;// 拖动
		private int ZOOM = 2;// 缩放
		private int DOUBLE_ZOOM = 3;// 双指缩放
		private int mode;
		/**
		 * Distance from the text center to its right-bottom corner; a one-finger zoom scales by
		 * the ratio of the finger's distance to it.
		 */
		private float imgLengHalf;
		private double cha;

		private boolean isMove = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventaction = event.getAction(); // 触屏事件
			// Raw screen coordinates, with y moved up by the status bar height so they line up
			// with the canvas coordinates used for the corners.
			float event_x = (int) event.getRawX(); // 触屏点x坐标
			float event_y = (int) event.getRawY() - StatusBarHeightUtil.getStatusBarHeight(context); // 触屏点y坐标

			switch (eventaction & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: // 按下
					baseValue = 0;
					startPoinF.set(event_x, event_y);
					selectMyFrame(event_x, event_y);
					downX = (int) event.getRawX();
					downY = (int) event.getRawY();
					mode = DRAG;
					matrix = editTextFrame.getMatrix();
					savedMatrix.set(matrix);
					int tempInt = 50;
					int addint = 50;
					// A 100 x 100 px handle centered on the right-bottom corner; touching it
					// switches to one-finger scale and rotate.
					Rect r = new Rect((int) editTextFrame.rightBottom.x - tempInt,
							(int) editTextFrame.rightBottom.y - tempInt,
							(int) editTextFrame.rightBottom.x + addint,
							(int) editTextFrame.rightBottom.y + addint);
					if (r.contains((int) event_x, (int) event_y)) {
						LogUtils.e("点中了变换");
						midP = ImageUtils.midPoint(editTextFrame.leftTop,
								editTextFrame.rightBottom);
						imgLengHalf = ImageUtils.spacing(midP,
								editTextFrame.rightBottom);
						// 获取旋转角度
						oldRotation = ImageUtils.rotation(midP, startPoinF);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_UP: // 放开
					mode = NONE;
					upX = (int) event.getRawX();
					upY = (int) event.getRawY();
					double distance = Math.sqrt((Math.abs(downX - downY)
							* Math.abs(downX - downY) + Math.abs(upX - upY)
							* Math.abs(upX - upY)));
					// Raw-coordinate distance between touch-down and touch-up; under 10 px counts
					// as a tap.
					float upSpacing = ImageUtils.spacing(new PointF(new Point(downX,
									downY)),
							new PointF(new Point(upX, upY)));
					LogUtils.i("distance===" + distance);
					LogUtils.i("moren===" + ViewConfiguration.get(context).getScaledDoubleTapSlop());
					LogUtils.i("f===" + upSpacing);
					// A tap on the selected text opens the word input, and false is returned for
					// this event.
					if (upSpacing < 10) {
						if (selectText != -1) {
							wordInput();
						}
						return false;
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN: // 多点情况
					// A second finger cancels drag and handle zoom; rotation is measured from the
					// angle between the two fingers.
					mode = NONE;
					midP = ImageUtils.midPoint(editTextFrame.leftTop,
							editTextFrame.rightBottom);
					imgLengHalf = ImageUtils.spacing(midP,
							editTextFrame.rightBottom);
					// 获取旋转角度
					oldRotation = ImageUtils.rotationforTwo(event);
					break;
				case MotionEvent.ACTION_POINTER_UP: // 多点抬起
					mode = NONE;
					break;
				case MotionEvent.ACTION_MOVE: // 移动处理
					isMove = true;
					if (selectText != -1) {
						if (event.getPointerCount() == 2) { // 多指
							mode = DOUBLE_ZOOM;
							float x = event.getX(0) - event.getX(1);
							float y = event.getY(0) - event.getY(1);
							float value = (float) Math.sqrt(x * x + y * y);
							// 获取旋转角度
							float newRotation = ImageUtils.rotationforTwo(event)
									- oldRotation;

							// The first two-finger move only records the distance; later moves
							// apply scale only when the distance has changed by 15 px or more, for
							// example 200 to 260 gives a scale of 1.3.
							if (baseValue == 0) {
								baseValue = value;
							} else {
								if (value - baseValue >= 15
										|| value - baseValue <= -15) {
									scale = value / baseValue;
									// Scale and rotation pivot on the text center found when the
									// second finger went down.
									matrix.set(savedMatrix);
									matrix.postScale(scale, scale, midP.x,
											midP.y);
									matrix.postRotate(newRotation, midP.x,
											midP.y);
								}

							}
						} else if (event.getPointerCount() == 1) { // 单指
							if (mode == DRAG) {
								// 只能拖动在屏幕内
								if (event_x < MyApplication.getInstance().getScreenWidth() - 50 && event_x > 50
										&& event_y > 100 && event_y < MyApplication.getInstance().getScreenHeight() - 100) {
									// 自由拖动
									matrix.set(savedMatrix);
									// The offset is measured from the touch-down point and applied
									// to savedMatrix, so the text follows the finger without
									// drift.
									float translateX = event_x - startPoinF.x;
									float translateY = event_y - startPoinF.y;
									matrix.postTranslate(translateX, translateY);
								}

							} else if (mode == ZOOM) {
								// 旋转
								PointF movePoin = new PointF(event_x, event_y);
								float moveLeng = ImageUtils.spacing(
										startPoinF, movePoin);
								float newRotation = ImageUtils.rotation(midP,
										movePoin) - oldRotation;
								// Ignores moves under 10 px from touch-down; beyond that, with
								// imgLengHalf 150 and the finger 225 px from the center, the scale
								// is 1.5.
								if (moveLeng > 10f) {
									float moveToMidLeng = ImageUtils.spacing(
											midP, movePoin);
									// 缩放比例
									scale = moveToMidLeng / imgLengHalf;
									matrix.set(savedMatrix);
									matrix.postScale(scale, scale, midP.x,
											midP.y);
									matrix.postRotate(newRotation, midP.x,
											midP.y);
								}
							}
						}// move处理完成

						// After any gesture the corners and padded hit box are recomputed with the
						// same formula as adjustLocation.
						if (mode != NONE) {
							// 点1 映射位置
							float f[] = new float[9];
							matrix.getValues(f);
							int bWidth = bsWidth;
							int bHeight = bsHeight;
							// From API 18 the text's current on-screen size is used; earlier
							// versions keep the size measured when the frame was built.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
								Rect rect = new Rect();
								editTextFrame.getEdittext().getGlobalVisibleRect(
										rect);
								bWidth = rect.width();
								bHeight = rect.height();
							}
							float x1, y1, x2, y2, x3, y3, x4, y4, left, top, right, bottom;
							x1 = f[2];
							y1 = f[5];
							editTextFrame.leftTop.set(x1, y1);
							x2 = f[0] * bWidth + f[2];
							y2 = f[3] * bWidth + f[5];
							editTextFrame.rightTop.set(x2, y2);
							x3 = f[1] * bHeight + f[2];
							y3 = f[4] * bHeight + f[5];
							editTextFrame.leftBottom.set(x3, y3);
							x4 = f[0] * bWidth + f[1] * bHeight + f[2];
							y4 = f[3] * bWidth + f[4] * bHeight + f[5];
							editTextFrame.rightBottom.set(x4, y4);
							// 计算最左上角的点
							left = Math.min(x4, Math.min(x3, Math.min(x1, x2))) - 80;
							right = Math.max(x4, Math.max(x3, Math.max(x1, x2))) + 80;
							top = Math.min(y4, Math.min(y3, Math.min(y1, y2))) - 80;
							bottom = Math.max(y4, Math.max(y3, Math.max(y1, y2))) + 80;
							frameState.setLeft(left);
							frameState.setTop(top);
							frameState.setRight(right);
							frameState.setBottom(bottom);
							editTextFrame.setMatrix(matrix);
						}
					}
					break;
			}
			return true;
		}
	}

	/**
	 * Values 0 to 2 pick a shadow style, 4 and 5 turn the stroke off and on, and 6 and 7 lower and
	 * raise the text alpha; any other value, such as 3, changes nothing.
	 */
	private EffectDialog.OnItemClickListener effectItemListner = new EffectDialog.OnItemClickListener() {
		@Override
		public void onClick(Dialog dialog, int which) {
			switch (which) {
				case 0:
					editTextFrame.setShadow1();
					effectDialog.shadowSelect(0);
					break;
				case 1:
					editTextFrame.setShadow2();
					effectDialog.shadowSelect(1);
					break;
				case 2:
					editTextFrame.setShadow3();
					effectDialog.shadowSelect(2);
					break;
				case 4:
					editTextFrame.no_stroke();
					effectDialog.style_lineSelect(4);
					break;
				case 5:
					editTextFrame.have_Stroke();
					effectDialog.style_lineSelect(5);
					break;
				case 6:
					editTextFrame.decreaseAlpha();
					break;
				case 7:
					editTextFrame.increaseAlpha();
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the current picture.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == AppConstant.REQUEST_CODE.ALBUM) { // 相册选择图片
			String img_path = data.getStringExtra("IMAGE_PATH");
			bitmap = BitmapFactory.decodeFile(img_path);
			// The old drawing cache holds the previous picture, so it is dropped before the new
			// one is shown.
			img.destroyDrawingCache();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				img.setBackground(new BitmapDrawable(getResources(), bitmap));
			}
			// The new picture is scaled to the screen-wide square and kept in bitmap, so the next
			// blur starts from it; the shown background stays unblurred until then.
			bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, true);
		}
	}

}
