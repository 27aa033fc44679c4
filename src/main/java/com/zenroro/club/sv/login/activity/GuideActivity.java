/*
 * Shows an intro of three swipeable image pages, with indicator dots marking the current page and
 * an entry button that appears only on the last page. The button opens HomeActivity when
 * UserSession reports a logged-in user and LoginActivity otherwise. Either way this activity
 * finishes, so pressing back does not return to the intro.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.shenyu.club.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {

    /**
     * The page count, the last-page check and the bounds in selectPage all follow this array's
     * length.
     */
    private static final int[] guideImages = new int[] { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, };
    private ViewPager viewPager;
    private ContentPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private Button goToHallButton;
    
    
    private LinearLayout pointLayout;
    private ImageView[] pointImages = new ImageView[4];
    /**
     * Index of the highlighted dot; it starts at 0 to match the first page.
     */
    private int currentPosition = 0;
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);
        goToHallButton = (Button) findViewById(R.id.go_to_hall);
        pageViews = new ArrayList<View>();
        ImageView imageView = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Builds one center-cropped ImageView per drawable, in array order, as the pager's pages.
        for (int i = 0; i < guideImages.length; i++) {
            imageView = new ImageView(this);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            imageView.setImageResource(guideImages[i]);
            pageViews.add(imageView);
        }
        
        pointLayout = (LinearLayout) this.findViewById(R.id.guide_point_layout);
        
        viewPager = (ViewPager) this.findViewById(R.id.guide_viewpager);
        pagerAdapter = new ContentPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Finishing after startActivity removes the intro from the back stack on both branches.
        goToHallButton.setOnClickListener(v -> {
            if(UserSession.getInstance().isLoggedIn()){
                Intent intent = new Intent();
                intent.setClass(this, HomeActivity.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        
        //引导页指示点
        pointLayout = (LinearLayout) this.findViewById(R.id.guide_point_layout);
        pointImages[0] = (ImageView)findViewById(R.id.guide_point1);
        pointImages[1] = (ImageView)findViewById(R.id.guide_point2);
        pointImages[2] = (ImageView)findViewById(R.id.guide_point3);
        pointImages[3] = (ImageView)findViewById(R.id.guide_point4);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onClick(View v) {
        // Reads the clicked view's Integer tag as the page index; selectPage ignores indexes
        // outside the page range, such as 3 when there are three images.
        selectPage((Integer) v.getTag());
    }

    private void selectPage(int position) {
        if (position < 0 || position >= guideImages.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageSelected(int position) {
        // With three images, only index 2 shows the entry button; swiping back from it hides the
        // button again.
        if (position == guideImages.length - 1) {
            goToHallButton.setVisibility(View.VISIBLE);
        } else {
            goToHallButton.setVisibility(View.GONE);
        }
        
        // The previous dot gets shape_oval_dcdcdc and the new one gets shape_oval_ffeb45.
        // currentPosition is then updated so the next page change resets the correct dot.
        if(currentPosition >= 0)
        {
            pointImages[currentPosition].setImageResource(R.drawable.shape_oval_dcdcdc);
        }
        pointImages[position].setImageResource(R.drawable.shape_oval_ffeb45);
        currentPosition = position;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
}
