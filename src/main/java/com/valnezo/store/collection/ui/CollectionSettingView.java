/*
 * Full-screen settings view for the user's collection. It has a back button and title across the
 * top, a scrollable item grid, move and remove buttons at the bottom, and a translucent loading
 * mask over everything. It subscribes to the collection manager, and each new item list is posted
 * to the UI thread and handed to the grid. The move and remove listeners read the grid's
 * selection, show the mask and call the manager; their callbacks hide the mask again through a
 * posted runnable. Closing, by the back button or the back key, unregisters the owning window.
 */
package com.valnezo.store.collection.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.loader.GifResources;
import com.valnezo.store.StoreController;
import com.valnezo.store.view.CollectionGridView;
import com.valnezo.store.collection.window.CollectionWindow;
import com.valnezo.store.model.remote.collection.StoreItem;
import com.valnezo.store.collection.CollectionManager;
import com.valnezo.store.theme.ColorScheme;
import com.ixdetec.bqmmsdk.view.ThemeResource;

import java.util.ArrayList;

public class CollectionSettingView extends ViewGroup implements CollectionManager.Listener {
    private final TextView titleView;
    private final TextView moveButton;
    private final TextView removeButton;
    private final View divider;
    private final ImageView backButton;
    private final ScrollView scrollView;
    private final CollectionWindow window;
    /**
     * Package-visible so the move and remove listeners can read its selection and the items
     * runnable can replace its contents.
     */
    final CollectionGridView collectionGrid;
    /**
     * Shown by the move and remove listeners while a request is pending and hidden again by
     * hideLoading. Being clickable, it consumes taps so the controls beneath it are not reached.
     */
    final FrameLayout loadingMask;

    public CollectionSettingView(CollectionWindow window) {
        super(window.getActivity());
        this.window = window;

        Activity context = window.getActivity();
        setBackgroundColor(ThemeResource.getColor("bqmm_titlebar_bg", 0xFF2E2E2E));

        // Registers with the collection manager so later item lists arrive through onChanged.
        StoreController.getCollectionManager().addListener(this);

        backButton = new ImageView(context);
        backButton.setImageResource(GifResources.getInstance().backIcon);
        backButton.setOnClickListener(new CloseClickListener(this));
        addView(backButton);

        titleView = new TextView(context);
        addView(titleView);

        // The divider covers the whole area below the top bar, and the scroll view, added after
        // it, draws on top of it.
        divider = new View(context);
        divider.setBackgroundColor(0xFFFFFFFF);
        addView(divider);

        scrollView = new ScrollView(context);
        collectionGrid = new CollectionGridView(context);
        // The grid is match-parent inside the scroll view, and setFillViewport stretches it to the
        // viewport when its own content is shorter.
        scrollView.addView(collectionGrid, -1, -1);
        scrollView.setFillViewport(true);
        addView(scrollView);

        ColorScheme colorScheme = StoreController.getProvider();

        moveButton = new TextView(context);
        moveButton.setText("移至前面");
        moveButton.setTextColor(colorScheme.getTextColor());
        moveButton.setOnClickListener(new MoveClickListener(this));
        addView(moveButton);

        removeButton = new TextView(context);
        removeButton.setText("删除");
        removeButton.setTextColor(colorScheme.getHighlightColor());
        removeButton.setOnClickListener(new RemoveClickListener(this));
        addView(removeButton);

        loadingMask = new FrameLayout(context);
        loadingMask.setBackgroundColor(0x99000000);
        loadingMask.setClickable(true);
        loadingMask.setVisibility(View.GONE);

        // Added last, so the mask draws above every other child and covers the full view.
        addView(loadingMask);

        ProgressBar progressBar = new ProgressBar(context);
        loadingMask.addView(progressBar);
        // These are FrameLayout params because addView on the mask assigned defaults. Setting
        // gravity afterwards centers the spinner in the mask.
        FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        progressParams.gravity = Gravity.CENTER;
    }

    final void hideLoading() {
        // Posting runs the visibility change on the view's UI thread, whatever thread the result
        // callback arrives on.
        post(new HideLoadingRunnable(this));
    }

    final void closeWindow() {
        SdkCore.unregisterPage(window);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Every child is measured with an unspecified 10000 px spec, so each takes its natural
        // size. onLayout then places children at fixed positions and uses measured sizes only for
        // the widths of the two bottom buttons.
        int dimension = MeasureSpec.makeMeasureSpec(10000, MeasureSpec.UNSPECIFIED);
        measureChildren(dimension, dimension);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        // Example at density 2.0: padding is 20 px and navSize 60 px. The back button spans 20 to
        // 80 on both axes and the title starts at x=100. The scroll view runs from y=100 to
        // height-100, leaving a 100 px band in which the buttons sit from height-80 to height-20.
        int padding = DensityUtil.dpToPx(getContext(), 10);
        int navSize = DensityUtil.dpToPx(getContext(), 30);
        backButton.layout(padding, padding, padding + navSize, padding + navSize);
        titleView.layout(padding * 2 + navSize, padding, width, padding + navSize);
        divider.layout(0, padding * 2 + navSize, width, height);

        scrollView.layout(0, padding * 2 + navSize, width, height - padding * 2 - navSize);

        moveButton.layout(padding, height - padding - navSize, padding + moveButton.getMeasuredWidth(), height - padding);
        removeButton.layout(width - padding - removeButton.getMeasuredWidth(), height - padding - navSize, width - padding, height - padding);

        loadingMask.layout(0, 0, width, height);
    }

    @Override
    public void onChanged(ArrayList<StoreItem> items) {
        // Posting hands the list to the grid on the UI thread, whatever thread the manager calls
        // from.
        post(new SetItemsRunnable(this, items));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back closes the page; its key-down and all other keys go to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                closeWindow();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
