/*
 * A vertical wheel picker drawn directly on the canvas. The selected item sits at the vertical
 * center, and neighbours shrink and fade with their distance from it. Dragging changes
 * scrollOffset, and once the offset passes half an item spacing the list itself is rotated. This
 * keeps selectedIndex fixed while items move past it. On release, a Timer task posts a message
 * every 10 ms to the handler. The handler steps the offset back to zero and notifies the listener
 * when it settles. Text sizes come from the measured height, so nothing is drawn before onMeasure.
 */
package com.zenroro.club.sv.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenroro.club.sv.bean.Pickers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class PickerScrollView extends View {
	public interface OnSelectListener {
		void onSelect(Pickers pickers);
	}

	// text之间间距和minTextSize之比
	public static final float MARGIN_ALPHA = 2.8f;
	// 自动回滚到中间的速度
	public static final float SPEED = 2;

	private List<Pickers> data;
	// data在view上垂直的偏移量(用于滑动时),论数据向上移动：0 -> -x ,向下移动 ：0 -> x
	private float scrollOffset;

	// 选中的条目下标
	private int selectedIndex;

	private Timer timer;
	private ScrollTask scrollTask;

	private Paint paint;

	//最小textSize和最大textSize见onMeasure函数，因为这两个值要进行一些计算
	//最大颜色值
	private float maxAlpha = 255;
	//最小颜色值
	private float minAlpha = 120;
	private float maxTextSize = 20;
	private float minTextSize = 10;
	//字体颜色
	private int textColor = 0x5E5E5E;

	private int viewHeight;
	private int viewWidth;
	// 上一次触摸的y坐标
	private float lastTouchY;

	//是否测量
	private boolean measured = false;

	private OnSelectListener selectListener;

	// 滑动结束后自动归位的动画处理
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Offsets closer than SPEED to zero snap to 0. For example, 5 → 3 → 1 → 0. The
			// listener is notified only while a task is active, so once per settle.
			if (Math.abs(scrollOffset) < SPEED)
			{
				scrollOffset = 0;
				if (scrollTask != null)
				{
					scrollTask.cancel();
					scrollTask = null;
					notifySelected();
				}
			}
			else
			{
				// scrollOffset / |scrollOffset| is the sign, so each tick moves the offset SPEED
				// pixels toward zero from either side.
				scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * SPEED;
			}

			invalidate();
		}
	};

	class ScrollTask extends TimerTask
	{

		Handler handler;

		public ScrollTask(Handler handler)
		{
			this.handler = handler;
		}

		@Override
		public void run() {
			// The timer thread does not touch the view. It only posts to the handler, which runs
			// on the looper of the thread that built the view.
			handler.sendMessage(handler.obtainMessage());
		}
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PickerScrollView(Context context)
	{
		super(context);
		initView();
	}

	public void setOnSelectListener(OnSelectListener listener)
	{
		this.selectListener = listener;
	}


	private void notifySelected()
	{
		if (selectListener != null) {
			selectListener.onSelect(data.get(selectedIndex));
		}
	}

	//获取当前选中Picker
	public Pickers getCurrentPickers()
	{
		return data.get(selectedIndex);
	}

	//设置数据
	public  void setData(List<Pickers> data)
	{
		this.data = data;
		// Starts at the middle index so items show on both sides. For example, 5 items → 2 and 4
		// items → 2. The list is kept by reference and later rotated in place, so the caller's
		// list changes order too.
		selectedIndex = data.size() / 2;
		invalidate();
	}

	//设置选定字符
	public void setSelected(int selected)
	{
		selectedIndex = selected;
		// Rotates the list until the chosen item lands on the middle index. For example, with
		// [a,b,c,d,e] and selected 4, distance = 2 − 4 = −2. Two shiftUp calls give [c,d,e,a,b],
		// and selectedIndex goes 4 → 3 → 2, still pointing at e.
		int distance = data.size() / 2 - selectedIndex;

		if (distance < 0)
		{
			for (int i = 0; i < -distance; i ++)
			{
				shiftUp();
				selectedIndex --;
			}
		}
		else if (distance > 0)
		{
			for (int i = 0; i < distance; i ++)
			{
				shiftDown();
				selectedIndex ++;
			}
		}

		invalidate();
	}

	//设置选定字符
	public void setSelected(String selectField)
	{
		for (int i = 0; i < data.size(); i ++)
		{
			if (data.get(i).equals(selectField))
			{
				setSelected(i);
				break;
			}
		}
	}

	//向上移动
	private void shiftUp()
	{
		// Moves the head to the tail. Both shifts need a non-empty list.
		Pickers head = data.get(0);
		data.remove(0);
		data.add(head);
	}

	//向下移动
	private void shiftDown()
	{
		Pickers tail = data.get(data.size() - 1);
		data.remove(data.size() - 1);
		data.add(0, tail);
	}

	/**
	 * 测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		// For example, a height of 400 gives text sizes 50 and 25, and an item spacing of
		// MARGIN_ALPHA × 25 = 70.
		maxTextSize = viewHeight / 8.0f;
		minTextSize = maxTextSize / 2f;
		// need to re-render
		measured = true;
		invalidate();
	}

	private void initView()
	{
		timer = new Timer();
		data = new ArrayList<Pickers>();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(textColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (measured && !data.isEmpty())
			drawContent(canvas);
	}

	//绘画程序
	private void drawContent(Canvas canvas)
	{
		//绘画选中的Item
		float scale = computeScale(viewHeight / 4.f, scrollOffset);
		// A scale of 1 gives the full size and alpha 255. A scale of 0 gives the minimum size and
		// alpha 120.
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		paint.setTextSize(size);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha) );
		// text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
		float x = (float) (viewWidth / 2.0);
		float y = (float) (viewHeight / 2.0 + scrollOffset);
		FontMetricsInt fmi = paint.getFontMetricsInt();
		// FontMetrics top is negative and bottom positive, so subtracting their midpoint centers
		// the glyphs on y rather than sitting them on it.
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		String content = data.get(selectedIndex).getShowContent();
		canvas.drawText(content, x, baseline, paint);

		//绘画选中字符上方的字符
		for (int i = 1; (selectedIndex - i) >= 0; i++)
		{
			drawItem(canvas, i, -1);
		}

		//绘画选中字符下方的字符
		for (int i = 1; (selectedIndex + i) < data.size(); i++)
		{
			drawItem(canvas, i, 1);
		}

	}

	//画某一个Item，direction=-1表示画上方，为1时画下方
	private void drawItem(Canvas canvas, int rawIndex, int direction)
	{
		float itemOffset = MARGIN_ALPHA * minTextSize * rawIndex;
		// For items above (direction −1), distance is itemOffset − scrollOffset. y then becomes
		// center − itemOffset + scrollOffset, so every item moves by the same scroll amount.
		float distance = itemOffset + direction * scrollOffset;

		float scale = computeScale(viewHeight / 4.f, distance);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		paint.setTextSize(size);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha) );

		float y = (float) (viewHeight / 2.0 + direction * distance);
		FontMetricsInt fmi = paint.getFontMetricsInt();
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

		int itemIndex = selectedIndex + direction * rawIndex;
		String content = data.get(itemIndex).getShowContent();
		canvas.drawText(content, (float) (viewWidth / 2.0), baseline, paint);
	}

	// 公式：（y=1-x^2）
	private float computeScale(float parent, float child)
	{
		// A parabola over a quarter of the view height. For example, with parent 100 and child 50,
		// the scale is 1 − 0.25 = 0.75. At 100 or beyond it is clamped to 0.
		float scale = (float) (1 - Math.pow((child / parent), 2));
		scale = scale < 0 ? 0 : scale;
		return scale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				handleDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handleMove(event);
				break;
			case MotionEvent.ACTION_UP:
				handleUp(event);
				break;
		}

		// Always claims the event so the whole gesture keeps arriving here.
		return true;
	}

	private void handleDown(MotionEvent event)
	{
		// Stops any running settle animation so the finger takes over from the current offset.
		if (scrollTask != null)
		{
			scrollTask.cancel();
			scrollTask = null;	
		}
		lastTouchY = event.getY();
	}

	private void handleMove(MotionEvent event)
	{
		scrollOffset += event.getY() - lastTouchY;
		// Crossing half a spacing swaps in the neighbour. For example, with spacing 70 and an
		// offset of 40, which is past 35, shiftDown runs and the offset becomes −30. The new
		// center item is drawn 30 px above center, so nothing jumps. At most one shift happens per
		// move event.
		if (scrollOffset > MARGIN_ALPHA * minTextSize / 2)
		{
			shiftDown();
			scrollOffset -= MARGIN_ALPHA * minTextSize;
		}
		else if (scrollOffset < -MARGIN_ALPHA * minTextSize / 2)
		{
			shiftUp();
			scrollOffset += MARGIN_ALPHA * minTextSize;
		}
		 
		lastTouchY = event.getY();
		invalidate();
	}

	private void handleUp(MotionEvent event)
	{
		// Without any drag, no animation starts and the listener is not called.
		if (Math.abs(scrollOffset) < 0.0001)
		{
			scrollOffset = 0;
			return;
		}

		if (scrollTask != null)
		{
			scrollTask.cancel();
			scrollTask = null;
		}

		scrollTask = new ScrollTask(handler);
		// The first run is immediate, then it repeats every 10 ms until the handler cancels the
		// task at zero.
		timer.schedule(scrollTask, 0, 10);
	}
}
