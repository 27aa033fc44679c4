/*
 * ListView that measures tall enough to hold every row instead of scrolling itself, and that
 * cannot take focus.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

  public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setFocusable(false);
    setFocusableInTouchMode(false);
  }

  public NoScrollListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(false);
    setFocusableInTouchMode(false);
  }

  public NoScrollListView(Context context) {
    super(context);
    setFocusable(false);
    setFocusableInTouchMode(false);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field can hold; AT_MOST with
    // it lets the list take its full content height.
    int expandSpec =
        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
