/*
 * A single settings-style row with a left icon, title, content text, a right image and a
 * right-side slot that shows a dot, a text tip with or without background, or right content text.
 * The constructor reads the my_item attributes into fields and inflates the layout;
 * onFinishInflate then looks up the child views and applies those stored values. Public setters
 * override the values at runtime. The text setters ignore null or empty strings, so they cannot
 * clear text that is already shown.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shenyu.club.R;

public class MyItemLayout extends RelativeLayout {

	/**
	 * Values from the XML attributes; each is null when its attribute is not set.
	 */
	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private String titleText;
	private String contentText;
	private String rightContentText;

	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView titleView;
	private TextView contentView;
	private TextView rightContentView;

	private ImageView tipsPointView;
	private TextView tipsHasBgView;
	private TextView tipsNoBgView;

	public MyItemLayout(Context context) {
		this(context, null, 0);
	}

	public MyItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public MyItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
		// Uses defStyleAttr as the default style attribute and no default style resource.
		TypedArray attributes = context.obtainStyledAttributes(attrs, com.common.widget.R.styleable.my_item, defStyleAttr, 0);
		rightDrawable = attributes.getDrawable(com.common.widget.R.styleable.my_item_mi_right_img);
		leftDrawable = attributes.getDrawable(com.common.widget.R.styleable.my_item_mi_left_img);
		titleText = attributes.getString(com.common.widget.R.styleable.my_item_mi_title);
		contentText = attributes.getString(com.common.widget.R.styleable.my_item_mi_content);
		rightContentText = attributes.getString(com.common.widget.R.styleable.my_item_mi_right_content);
		// The TypedArray must not be read after recycle, so every attribute is copied into a field
		// first.
		attributes.recycle();

		LayoutInflater.from(context).inflate(R.layout.my_item, this, true);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftImageView = (ImageView) findViewById(R.id.my_item_leftimg);
		rightImageView = (ImageView) findViewById(R.id.my_item_rightimg);
		titleView = (TextView) findViewById(R.id.my_item_title);
		contentView = (TextView) findViewById(R.id.my_item_content);
		rightContentView = (TextView) findViewById(R.id.my_item_right_content);
		tipsPointView = (ImageView) findViewById(R.id.my_item_tips_point);
		tipsHasBgView = (TextView) findViewById(R.id.my_item_tips_has_bg);
		tipsNoBgView = (TextView) findViewById(R.id.my_item_tips_none_bg);
		// These run only after the lookups above; each one null-checks its view, so calling them
		// earlier has no effect.
		setLeftImg();
		setRightImg();
		setTextTitle();
		setTextContent();
		setTextRightContent();
	}

	/**
	 * Applies the XML drawable without changing visibility, so a missing attribute leaves an empty
	 * but still visible image; setRightImg(Drawable) hides the image instead.
	 */
	public void setRightImg() {
		if (rightImageView != null) {
			rightImageView.setImageDrawable(rightDrawable);
		}
	}

	public void setRightImgClick(final OnClickListener listener) {
		if (rightImageView != null) {
			rightImageView.setOnClickListener(listener);
		}
	}

	/**
	 * Null hides the image rather than clearing it; a non-null drawable is set and the image shown
	 * again.
	 */
	public void setRightImg(Drawable drawable) {
		if (rightImageView != null) {
			if (drawable != null) {
				rightImageView.setImageDrawable(drawable);
				rightImageView.setVisibility(View.VISIBLE);
			} else {
				rightImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @param type
	 *            0 hide 1 point 2 without background 3 has background 4 right content
	 */
	public void setRightTips(int type, String rightTextContent) {
		// Unlike the other setters there is no null check, so this needs onFinishInflate to have
		// run. Each branch sets all four right-side views, leaving at most one visible. Type 1
		// ignores the text, and any value outside 0 to 4 changes nothing. Types 0 to 3 hide
		// rightContentView, which is also the view set by setTextRightContent.
		if (type == 0) {
			tipsPointView.setVisibility(View.GONE);
			tipsHasBgView.setVisibility(View.GONE);
			tipsNoBgView.setVisibility(View.GONE);
			rightContentView.setVisibility(View.GONE);
		} else if (type == 1) {
			tipsPointView.setVisibility(View.VISIBLE);
			tipsHasBgView.setVisibility(View.GONE);
			tipsNoBgView.setVisibility(View.GONE);
			rightContentView.setVisibility(View.GONE);
		} else if (type == 2) {
			tipsPointView.setVisibility(View.GONE);
			tipsHasBgView.setVisibility(View.GONE);
			tipsNoBgView.setVisibility(View.VISIBLE);
			rightContentView.setVisibility(View.GONE);
			tipsNoBgView.setText(rightTextContent);
		} else if (type == 3) {
			tipsPointView.setVisibility(View.GONE);
			tipsNoBgView.setVisibility(View.GONE);
			tipsHasBgView.setVisibility(View.VISIBLE);
			rightContentView.setVisibility(View.GONE);
			tipsHasBgView.setText(rightTextContent);
		} else if (type == 4) {
			tipsPointView.setVisibility(View.GONE);
			tipsHasBgView.setVisibility(View.GONE);
			tipsNoBgView.setVisibility(View.GONE);
			rightContentView.setVisibility(View.VISIBLE);
			rightContentView.setText(rightTextContent);
		}
	}

	/**
	 * Always makes the left image visible, even when no drawable was given.
	 */
	public void setLeftImg() {
		if (leftImageView != null) {
			leftImageView.setImageDrawable(leftDrawable);
			leftImageView.setVisibility(View.VISIBLE);
		}
	}

	public void setTextTitle() {
		// An empty XML title keeps whatever text the layout file sets.
		if (titleView != null && !TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}
	}

	/**
	 * The argument shadows the field and is not stored, so a later call to setTextTitle() puts the
	 * XML title back.
	 */
	public void setTextTitle(String titleText) {
		if (titleView != null && !TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}
	}

	public void setTextContent() {
		if (contentView != null && !TextUtils.isEmpty(contentText)) {
			contentView.setText(contentText);
		}
	}

	public void setTextRightContent() {
		if (rightContentView != null && !TextUtils.isEmpty(rightContentText)) {
			rightContentView.setText(rightContentText);
		}
	}

	/**
	 * Only sets the text; whether the view shows depends on setRightTips, where only type 4 makes
	 * it visible.
	 */
	public void setTextRightContent(String rightContentText) {
		if (rightContentView != null && !TextUtils.isEmpty(rightContentText)) {
			rightContentView.setText(rightContentText);
		}
	}
}
