/*
 * A RelativeLayout that inflates room_player_cache_layout into itself. Both shorter constructors
 * chain to the three-argument one, so the inflation happens whichever constructor is used.
 */
package com.zenroro.club.sv.room.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.shenyu.club.R;

public class RoomPlayerCacheLayout extends RelativeLayout {

    public RoomPlayerCacheLayout(Context context) {
        this(context, null, 0);
    }

    public RoomPlayerCacheLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPlayerCacheLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.room_player_cache_layout, this);
    }

}
