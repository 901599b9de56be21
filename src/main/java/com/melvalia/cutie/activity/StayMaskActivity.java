/*
 * Lets the user compose a picture with an optional overlay mask and an editable caption, then save
 * the composition as a JPEG. initView wires the buttons and the mask strip, and initData decodes
 * the file named by the IMAGE_PATH extra and hands it to addTieZi, which needs the frame and
 * caption views from initView. addTieZi scales the picture to screen width and stacks the mask
 * view over it. Touch events move, pinch-scale and rotate the picture by rebuilding matrix from
 * savedMatrix on each move, then recompute its corners and padded bounds. The finish button
 * renders the whole frame to a bitmap and writes it to the picture folder.
 */
package com.melvalia.cutie.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.StayMaskAdapter;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.StickersHolder;
import com.melvalia.cutie.util.ArrayResource;
import com.melvalia.cutie.util.PicEditUtil;
import com.melvalia.cutie.view.EditImageView;
import com.melvalia.cutie.view.HorizontalListView;
import com.melvalia.cutie.view.ImageState;
import com.melvalia.cutie.view.ScenceImageView;
import com.melvalia.library.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class StayMaskActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{
	private ImageView img_chest_edit_close ,img_chest_edit_finish
	, btn_white_word, btn_white_mask, btn_white_position;
	private RelativeLayout frame;
	private EditText mask_edit;
	
	
/**
 * The picture being edited; null when the path failed to decode, which the click and touch
 * handlers check before using it or the mask view.
 */
private ScenceImageView curruntEditImageView;
	
	/**
	 * Gesture modes for onTouchEvent: DRAG is set on the first finger down, DOUBLE_ZOOM once two
	 * fingers move, and NONE on the last finger up.
	 */
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int DOUBLE_ZOOM = 3;
	
	private RelativeLayout.LayoutParams param;
	
	public boolean isShowBottom = false;
	
	/**
	 * Index into list_V of the picture that gestures act on; -1 means none, and addTieZi sets it
	 * to the entry it just added.
	 */
	int selectImageCount = -1;
	
	/**
	 * matrix is the working transform and savedMatrix its snapshot at gesture start; every move
	 * rebuilds matrix from the snapshot, so each step applies the total movement so far rather
	 * than adding to the previous step.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	
	private int mode = NONE;
	
	private PointF startPoinF = new PointF();
	/**
	 * Centre of the picture, taken between its top-left and bottom-right corners when a second
	 * finger lands; scaling and rotation pivot here.
	 */
	private PointF midP = null;
	
	/**
	 * Distance from midP to the bottom-right corner, the divisor for the single-finger zoom scale.
	 */
	private float imgLengHalf = 1;
	private float oldRotation = 0;
	
	private String img_path;
	
	private RelativeLayout.LayoutParams params;
	
	private ImageView stay_mask_img;
	private HorizontalListView horizontallistview;
	
	private StayMaskAdapter adapter;
	
	private Matrix imageMatrix;
	
    private Bitmap bitmap;
    

    private ArrayList<StickersHolder> list_V;
    /**
     * Zeroed on each ACTION_DOWN so that the first two-finger move records the starting finger
     * distance.
     */
    private float baseValue; //缩放参考对角线
    
	private Context context;
	
	private int[] imgWhiteMasks;
	
	
	
	
	@Override
	protected void initialize() {
		setContentView(R.layout.activity_stay_mask);
		img_path = this.getIntent().getStringExtra("IMAGE_PATH");
	}

	@Override
	protected void initView() {
		getTitleBar();
		context = this;
		
		img_chest_edit_close = (ImageView) findViewById(R.id.img_chest_edit_close);
		img_chest_edit_finish = (ImageView) findViewById(R.id.img_chest_edit_finish);
		img_chest_edit_close.setOnClickListener(this);
		img_chest_edit_finish.setOnClickListener(this);
		frame = (RelativeLayout) findViewById(R.id.frame);
		mask_edit = (EditText) findViewById(R.id.mask_edit);
		mask_edit.setText(getResources().getString(R.string.PoemPicDefaultText));
		
		btn_white_word = (ImageView) findViewById(R.id.btn_white_word);
		btn_white_mask = (ImageView) findViewById(R.id.btn_white_mask);
		btn_white_position = (ImageView) findViewById(R.id.btn_white_position);
		btn_white_word.setOnClickListener(this);
		btn_white_mask.setOnClickListener(this);
		btn_white_position.setOnClickListener(this);
		
		
		
		// The adapter is built from the same array that onItemClick indexes, and the strip stays
		// hidden until the mask button toggles it.
		imgWhiteMasks = ArrayResource.getImgWhiteMasks(context);
		adapter = new StayMaskAdapter(context, imgWhiteMasks);
		horizontallistview = (HorizontalListView) findViewById(R.id.horizontallistview);
		horizontallistview.setVisibility(View.GONE);
		horizontallistview.setAdapter(adapter);
		horizontallistview.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item 0 means "no mask", so item n shows imgWhiteMasks[n-1]. With no picture there is
		// no mask view either.
		if(stay_mask_img == null){
			return;
		}
		if(position == 0){
			stay_mask_img.setVisibility(View.GONE);
		}else{
			stay_mask_img.setVisibility(View.VISIBLE);
			stay_mask_img.setImageResource(imgWhiteMasks[position-1]);
		}
	}
	


	@Override
	protected void initData() {
		// A square, screen-wide layout for the picture and mask, and a full-width, wrap-height
		// layout for the caption; addTieZi adds rules to both.
		params = new RelativeLayout.LayoutParams(MyApplication.getInstance().getScreenWidth(), MyApplication.getInstance().getScreenWidth());
		param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		list_V = new ArrayList<StickersHolder>();
		// decodeFile gives null for a missing or unreadable path, and addTieZi then adds nothing,
		// leaving only the caption on screen.
		bitmap = BitmapFactory.decodeFile(img_path);
		addTieZi(bitmap, -1, -1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the cursor that the finish button hides before it captures the frame.
		mask_edit.setCursorVisible(true);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_chest_edit_close:
			finish();
			break;
		case R.id.img_chest_edit_finish:
			// The cursor is hidden so that it is not drawn into the captured bitmap.
			mask_edit.setCursorVisible(false);
			// The name is the current time in milliseconds, so each save writes a new file in the
			// picture folder.
			String savePath = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".jpeg";
			try {
				// Captures the frame with the picture, mask and caption as laid out; the bitmap is
				// recycled once written, and any exception reports failure with the same path.
				Bitmap b = BitmapUtils.getViewBitmap(frame);
				BitmapUtils.saveJPGE_After(context, b, savePath, 100);
				if(!b.isRecycled()){
					b.recycle();
				}
				PicEditUtil.save(activity, savePath, getResources().getString(R.string.save_success));
			} catch (Exception e) {
				PicEditUtil.save(activity, savePath, getResources().getString(R.string.save_failed_please_try_again));
			}
			break;
		case R.id.btn_white_word:
			// Each press moves the caption alignment one step round centre, right and left, then
			// back to centre.
			switch (word_mode) {
			case 0:
				mask_edit.setGravity(Gravity.CENTER_HORIZONTAL);
				word_mode++;
				break;
			case 1:
				mask_edit.setGravity(Gravity.RIGHT);
				word_mode++;
				break;
			case 2:
				mask_edit.setGravity(Gravity.LEFT);
				word_mode = 0;
				break;
			}
			break;
		case R.id.btn_white_mask:
			if(horizontallistview.getVisibility() == View.VISIBLE){
				horizontallistview.setVisibility(View.GONE);
			}else{
				horizontallistview.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_white_position:
			// With no picture there is nothing to move.
			if(curruntEditImageView == null){
				break;
			}
			// Fresh layout params are built on each press so that rules from the previous layout,
			// such as ALIGN_PARENT_TOP and BELOW, do not pile up on one object.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyApplication.getInstance().getScreenWidth(), MyApplication.getInstance().getScreenWidth());
			// Mode 0 puts the caption at the top with the picture and mask below it; mode 1
			// returns the picture and mask to the top and pushes the caption down by one screen
			// width, the height of the square picture area, as addTieZi first lays it out.
			switch (position_mode) {
			case 0:
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mask_edit.setLayoutParams(param);
				params.addRule(RelativeLayout.BELOW,mask_edit.getId());
				curruntEditImageView.setLayoutParams(params);
				stay_mask_img.setLayoutParams(params);
				position_mode++;
				break;
			case 1:
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				curruntEditImageView.setLayoutParams(params);
				stay_mask_img.setLayoutParams(params);
				param.setMargins(0,MyApplication.getInstance().getScreenWidth(),0,0);
				mask_edit.setLayoutParams(param);
				position_mode = 0;
				break;
			}
			break;
		default:
			break;
		}
	}


	
	/**
	 * Adds b as the edited picture, sized to the screen width. When x and y are both -1 its
	 * top-left sits at the frame origin; any other point centres the scaled picture there. A null
	 * bitmap adds nothing.
	 */
	private void addTieZi(Bitmap b, float x, float y) {
		if (b != null) {
			curruntEditImageView = new ScenceImageView(this, b);
			// ImageView applies setImageMatrix only under the MATRIX scale type, so the transforms
			// below depend on this.
			curruntEditImageView.setScaleType(ImageView.ScaleType.MATRIX);
			curruntEditImageView.setSelect(false);
			frame.addView(curruntEditImageView);
			curruntEditImageView.invalidate();
			
			// The mask view is added after the picture so that it draws above it, and it shares
			// the same square layout params so the two stay aligned.
			stay_mask_img = new ImageView(context);
			stay_mask_img.setVisibility(View.GONE);
			
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			curruntEditImageView.setLayoutParams(params);
			stay_mask_img.setLayoutParams(params);
			frame.addView(stay_mask_img);
			
			
			curruntEditImageView.setImageBitmap(b);
			
			
			// Places the caption directly below the square picture area.
			param.setMargins(0,MyApplication.getInstance().getScreenWidth(),0,0);
			mask_edit.setLayoutParams(param);
			
			
			int bW = b.getWidth(), bH = b.getHeight();
			imageMatrix = new Matrix(curruntEditImageView.getImageMatrix());
			
			int newW = MyApplication.getInstance().getScreenWidth();
			// Example: a screen width of 1080 and a 540x720 bitmap give a scale of 2 and a newH of
			// 1440. With x and y at -1 the corners are (0,0), (1080,0), (0,1440) and (1080,1440).
			int newH = (int) ((float) newW / bW * bH);
			float scale = (float) newW / bW;
			imageMatrix.postScale(scale, scale, 0, 0);
			float offsetX, offsetY ;
			if(x == -1 && y == -1){
				offsetX = 0;
				offsetY = 0;
			}else{
				// Example: centring on (540, 960) with a newW of 1080 and a newH of 1440 gives
				// offsets of (0, 240).
				offsetX = x - newW / 2;
				offsetY = y - newH / 2;
			}
			curruntEditImageView.leftTop.set(offsetX, offsetY);
			curruntEditImageView.rightTop.set(newW + offsetX, offsetY);
			curruntEditImageView.leftBottom.set(offsetX, newH + offsetY);
			curruntEditImageView.rightBottom.set(newW + offsetX, newH + offsetY);
			imageMatrix.postTranslate(offsetX, offsetY);
			ImageState state = new ImageState();
			state.setLeft(offsetX);
			state.setTop(offsetY);
			state.setRight(newW + offsetX);
			state.setBottom(newH + offsetY);
			curruntEditImageView.setImageMatrix(imageMatrix);
			
			// The holder pairs the view with its bounds so that onTouchEvent can update both
			// through selectImageCount.
			StickersHolder stickersHolder = new StickersHolder();
			stickersHolder.setImgV(curruntEditImageView);
			stickersHolder.setState(state);
			list_V.add(stickersHolder);
			selectImageCount = list_V.size() - 1;
		}
	}
	private int word_mode = 0;
	private int position_mode = 0;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float event_x = event.getRawX();
		float event_y = event.getRawY();
		// Dragging uses raw screen coordinates; the pinch uses per-pointer positions, whose
		// differences give the finger distance and angle.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			baseValue = 0;
			startPoinF.set(event_x, event_y);
			// Snapshots the selected picture's current matrix so that a drag builds on where the
			// picture already is.
			if(selectImageCount != -1){
				mode = DRAG;
				matrix.set(list_V.get(selectImageCount).getImgV().getImageMatrix());
				savedMatrix.set(matrix);
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if(curruntEditImageView != null){
				// Records the pivot, the half diagonal and the starting finger angle that later
				// moves measure against.
				midP = midPoint(curruntEditImageView.leftTop, curruntEditImageView.rightBottom);
				imgLengHalf = spacing(midP, curruntEditImageView.rightBottom);
				oldRotation = rotationforTwo(event);
				// The pinch starts from where a one-finger drag has left the picture.
				savedMatrix.set(matrix);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(event.getPointerCount() == 2 && curruntEditImageView != null){
				mode = DOUBLE_ZOOM;
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离
				float newRotation = rotationforTwo(event);// 计算夹角
				float newDegree = newRotation - oldRotation;// 计算旋转角度
				// The first two-finger move only records the starting distance. After that, a
				// change applies only once the distance differs from it by at least 10 pixels,
				// which ignores jitter. Example: 200 growing to 300 pixels gives a scale of 1.5.
				if (baseValue == 0) {
					baseValue = value;
				} else {
					if (value - baseValue >= 10 || value - baseValue <= -10) {
						float scale = value / baseValue;// 当前距离除以两点刚放下时的距离
						matrix.set(savedMatrix);
						// Both scale and rotation pivot on the picture centre; the angle is the
						// change from oldRotation.
						matrix.postScale(scale, scale, midP.x, midP.y);
						matrix.postRotate(newDegree, midP.x, midP.y);
					}
				}
			}
			else if(event.getPointerCount() == 1){
				if(selectImageCount != -1){
					if(mode == DRAG){
						// only drag while the finger stays inside the screen margins
						if((event_x < (MyApplication.getInstance().getScreenWidth() - 50)) && event_x>50 && event_y > 100 && event_y < MyApplication.getInstance().getScreenHeight() - 100){
							matrix.set(savedMatrix);
							// The offset runs from the ACTION_DOWN point to the current point and
							// is applied to the snapshot, so the picture follows the finger.
							float translateX = event_x - startPoinF.x;
							float translateY = event_y - startPoinF.y;
							matrix.postTranslate(translateX, translateY);
						}
					} else if(mode == ZOOM){
						PointF  movePoin= new PointF(event_x, event_y);
						float moveLeng = spacing(startPoinF, movePoin);						float newRotation = rotation(midP, movePoin);// 计算夹角
						float newDegree = newRotation - oldRotation;// 计算旋转角度
						// Ignores moves under 10 pixels from the start point; the scale is the
						// finger's distance from the centre divided by imgLengHalf.
						if(moveLeng > 10){
							float moveToMidLeng = spacing(midP, movePoin);
							float scale = moveToMidLeng / imgLengHalf;
							matrix.set(savedMatrix);
							matrix.postScale(scale, scale, midP.x, midP.y);
							matrix.postRotate(newDegree, midP.x, midP.y);
						}
					}
				} else{
					float moveY = startPoinF.y - event_y;
					if(moveY > 120){
						if(isShowBottom){
						isShowBottom = true;
						}
					}else if(moveY < -120){
						if(isShowBottom == true){
						}
					}
				}
			}
			// After each gesture step, maps the drawable's corners through matrix and stores them
			// on the view, and stores the bounds, padded by 30 pixels on each side, in the
			// holder's state.
			if(mode != NONE && selectImageCount != -1){
				EditImageView imgView = list_V.get(selectImageCount).getImgV();
				float values[] = new float[9];
				matrix.getValues(values);
				Rect rect = imgView.getDrawable().getBounds();
				int bWidth = rect.width();
				int bHeight = rect.height();
				float leftTopX = values[2];
				float leftTopY = values[5];
				imgView.leftTop.set(leftTopX, leftTopY);
				// Matrix values are indexed as scale x, skew x, translate x, skew y, scale y and
				// translate y, so a drawable corner (w, h) lands at (values[0]*w + values[1]*h +
				// values[2], values[3]*w + values[4]*h + values[5]).
				float rightTopX = values[0]*bWidth + values[2];
				float rightTopY = values[3]*bWidth + values[5];
				imgView.rightTop.set(rightTopX, rightTopY);
				float leftBottomX = values[1]*bHeight + values[2];
				float leftBottomY = values[4]*bHeight + values[5];
				imgView.leftBottom.set(leftBottomX, leftBottomY);
				float rightBottomX = values[0]*bWidth + values[1]*bHeight + values[2];
				float rightBottomY = values[3]*bWidth + values[4]*bHeight + values[5];
				imgView.rightBottom.set(rightBottomX, rightBottomY);
				float minX = Math.min(rightBottomX, Math.min(leftBottomX, Math.min(leftTopX, rightTopX))) - 30;
				float maxX = Math.max(rightBottomX, Math.max(leftBottomX, Math.max(leftTopX, rightTopX))) + 30;
				float minY = Math.min(rightBottomY, Math.min(leftBottomY, Math.min(leftTopY, rightTopY))) - 30;
				float maxY = Math.max(rightBottomY, Math.max(leftBottomY, Math.max(leftTopY, rightTopY))) + 30;
				list_V.get(selectImageCount).getState().setLeft(minX);
				list_V.get(selectImageCount).getState().setTop(minY);
				list_V.get(selectImageCount).getState().setRight(maxX);
				list_V.get(selectImageCount).getState().setBottom(maxY);
				list_V.get(selectImageCount).getImgV().setImageMatrix(matrix);
			}
			break;
		}
		return false;
	}
	
	// 算出两指间的距离
	private float spacing(PointF p1, PointF p2) {
		float x = p1.x - p2.x;
		float y = p1.y - p2.y;
		return (float) Math.sqrt(x * x + y * y);
	}
	
	//计算中点位置
	private PointF midPoint(PointF p1, PointF p2){
		PointF point = new PointF();
		float x = p1.x + p2.x;float y = p1.y + p2.y;
		point.set(x /2, y /2);
		return point;
	}
	//计算两点间的夹角
	private float rotation(PointF p1, PointF p2){
		double  delta_x = (p1.x - p2.x);  
		double delta_y = (p1.y - p2.y);  
		double radians = Math.atan2(delta_y, delta_x);  
		return (float) Math.toDegrees(radians); 
	}
	
	
	//计算两指间的夹角 
	private float rotationforTwo(MotionEvent event) {  
		double delta_x = (event.getX(0) - event.getX(1));  
		double delta_y = (event.getY(0) - event.getY(1));  
		double radians = Math.atan2(delta_y, delta_x);  
		return (float) Math.toDegrees(radians);  
	}
}
