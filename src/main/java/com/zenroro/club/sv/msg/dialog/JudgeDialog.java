/*
 * Post-call rating dialog. The user picks one of three faces and can toggle any number of
 * server-given tag options in a three-column grid, then submits both to /social/im/rate with the
 * peer uid and rtId. Face taps store an index in selectedIndex and swap the three images, while
 * tag taps are kept in the adapter's selectedItems list. When OK is pressed, submitRate turns the
 * index into a score and the tags into a comma-joined string. The dialog is non-cancelable and
 * closes on the close button or when the server returns result 1.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.view.GridSpacingItemDecoration;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JudgeDialog extends Dialog {

    private Context context;

    /**
     * kaixin, yiban, nanshou
     */
    private View[] itemLayouts = new View[3];
    /**
     * Parallel to itemLayouts: the image at index i shows its click drawable when i equals
     * selectedIndex and its normal drawable otherwise.
     */
    private ImageView[] itemImages = new ImageView[3];
    /**
     * -1 means no face has been picked yet. Once a face is tapped the value stays in 0..2, since
     * selectItem never resets it.
     */
    private int selectedIndex = -1;
    private int targetUid;
    private String rtId;
    /**
     * May be null or empty, in which case neither the grid nor the adapter is created.
     */
    private List<String> rateOptions;
    private JudgeAdapter adapter;

    /**
     * The arguments are stored before initView, because initViews reads rateOptions and context to
     * decide whether to build the grid.
     */
    public JudgeDialog(Context context, int targetUid, String rtId, List<String> rateOptions) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.targetUid = targetUid;
        this.rtId = rtId;
        this.rateOptions = rateOptions;
        initView();
    }

    /**
     * Rates a call that has ended, over the screen now in front; while that is still the closing
     * call screen, over the screen that follows it once it resumes.
     */
    public static void showAfterCall(String peerAccount, String rtId, List<String> rateOptions) {
        // With no current activity neither branch runs, so no dialog appears and the rating is
        // dropped.
        Activity activity = AppManager.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            // peerAccount must parse as an int; otherwise Integer.parseInt throws
            // NumberFormatException before any dialog is built.
            new JudgeDialog(activity, Integer.parseInt(peerAccount), rtId, rateOptions).show();
        } else if (activity != null) {
            // A finishing activity cannot host the dialog, so a lifecycle callback waits for the
            // next activity that resumes.
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity next) {
                    // Unregistering first makes the callback fire only once, so later resumes do
                    // not open more rating dialogs. The resumed activity is used whatever its
                    // type, and the uid is parsed only at this point.
                    next.getApplication().unregisterActivityLifecycleCallbacks(this);
                    new JudgeDialog(next, Integer.parseInt(peerAccount), rtId, rateOptions).show();
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
        }
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_judge);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            initViews();
            // Back presses and outside taps are ignored, so only the close button or a successful
            // submit closes the dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The slot order here decides what each selectedIndex means, and submitRate derives the score
     * from it, so reordering these three lines changes the scores sent.
     */
    private void initViews() {
        itemLayouts[0] = findViewById(R.id.dialog_judge_kaixin_layout);
        itemLayouts[1] = findViewById(R.id.dialog_judge_yiban_layout);
        itemLayouts[2] = findViewById(R.id.dialog_judge_nanshou_layout);

        itemLayouts[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(0);
            }
        });
        itemLayouts[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(1);
            }
        });
        itemLayouts[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(2);
            }
        });

        itemImages[0] = (ImageView) findViewById(R.id.dialog_judge_kaixin_img);
        itemImages[1] = (ImageView) findViewById(R.id.dialog_judge_yiban_img);
        itemImages[2] = (ImageView) findViewById(R.id.dialog_judge_nanshou_img);

        // OK submits even with nothing picked, and the dialog stays open until the server answers
        // with result 1.
        findViewById(R.id.dialog_judge_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRate();
            }
        });

        // Closing sends nothing, and the rating is dropped.
        findViewById(R.id.dialog_judge_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The grid and adapter exist only when there is at least one option. Otherwise adapter
        // stays null and submitRate sends an empty rate.
        if (rateOptions != null && rateOptions.size() > 0) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_judge_recyclerview);
            recyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new JudgeAdapter(context);
            adapter.setItems(rateOptions);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, 16, 12));
        }
    }

    /**
     * Tapping the face that is already selected returns early, so a face can be switched but never
     * cleared.
     */
    private void selectItem(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        // Every image is redrawn on each change; e.g. picking 2 after 0 sets slot 0 to its normal
        // drawable and slot 2 to its click drawable. Slot 2 uses the nanguo drawables.
        for (int i = 0; i < itemImages.length; i++) {
            if (i == 0) {
                if (i == index) {
                    itemImages[i].setImageResource(R.drawable.dialog_judge_kaixin_click);
                } else {
                    itemImages[i].setImageResource(R.drawable.dialog_judge_kaixin_normal);
                }
            } else if (i == 1) {
                if (i == index) {
                    itemImages[i].setImageResource(R.drawable.dialog_judge_yiban_click);
                } else {
                    itemImages[i].setImageResource(R.drawable.dialog_judge_yiban_normal);
                }
            } else if (i == 2) {
                if (i == index) {
                    itemImages[i].setImageResource(R.drawable.dialog_judge_nanguo_click);
                } else {
                    itemImages[i].setImageResource(R.drawable.dialog_judge_nanguo_normal);
                }
            }
        }
    }

    /**
     * Builds the request from the stored uid and rtId plus the current face and tag selection, so
     * it reflects whatever is chosen when OK is pressed.
     */
    private void submitRate() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", targetUid + "");
        params.put("rt_id", rtId);
        int score;
        if (selectedIndex == -1) {
            // With no face picked the score sent is 0, which lies outside the 5, 3 and 1 a picked
            // face yields.
            score = 0;
        } else {
            // 0,1,2 => 5,3,1
            score = 5 - 2 * selectedIndex;
        }
        params.put("score", String.valueOf(score));
        // Tags are appended in the order they were tapped, each followed by a comma; e.g. tapping
        // B then A builds "B,A," and the cut below sends "B,A".
        StringBuilder sb = new StringBuilder();
        // the adapter only exists when rate options were given
        List<String> strings = adapter != null ? adapter.getSelectedItems() : null;
        if (strings != null) {
            for (String s : strings) {
                sb.append(s).append(",");
            }
        }
        // An empty builder sends an empty rate. Otherwise the last character, the trailing comma,
        // is removed.
        params.put("rate", sb.toString().length() == 0 ? "" : sb.toString().substring(0, sb
                .toString().length() - 1));
        ApiClient.post(ServerConfig.getApiUrl("/social/im/rate"), new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Only result 1 closes the dialog. Any other result shows the server
                        // message and leaves the dialog open for another try, and a network
                        // failure is silent and also leaves it open.
                        if (response.getResult() == 1) {
                            CommonUtils.showToastMessage("提交成功");
                            dismiss();
                        } else {
                            CommonUtils.showToastMessage(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
    }

    private class JudgeViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView itemText;


        public JudgeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the option strings and the user's picks. Selection is tracked by string value rather
     * than by position, so two equal option strings select and deselect together.
     */
    private class JudgeAdapter extends RecyclerView.Adapter<JudgeViewHolder> {
        private List<String> items;
        /**
         * Insertion order is tap order, and submitRate uses that order for the rate string.
         */
        private List<String> selectedItems = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;

        JudgeAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list itself and does not notify. It is set before the adapter is
         * attached, so the first layout picks it up.
         */
        public void  setItems(List<String> items) {
            this.items = items;
        }

        /**
         * Returns the live list, not a copy.
         */
        List<String> getSelectedItems() {
            return selectedItems;
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @NonNull
        @Override
        public JudgeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(JudgeViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        public JudgeViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.avchat_judge_item_layout, parent, false);
            JudgeViewHolder holder = new JudgeViewHolder(view);
            holder.itemLayout = view.findViewById(R.id.avchat_judge_item_layout);
            holder.itemText = (TextView) view.findViewById(R.id.avchat_judge_item_text);
            return holder;
        }

        /**
         * Each tap toggles the string in selectedItems and rebinds every row, so the highlight is
         * redrawn from the list instead of being kept in the view. Any exception is logged and the
         * row keeps its last bound state.
         */
        public void bindItem(JudgeViewHolder holder, int position) {
            try {
                String item = items.get(position);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                            notifyDataSetChanged();
                        } else {
                            selectedItems.add(item);
                            notifyDataSetChanged();
                        }
                    }
                });
                holder.itemText.setText(item);
                // Selected rows get the filled main-button background and text color, and the
                // others get the 1dp dddddd stroke and gray_99 text.
                if (selectedItems.contains(item)) {
                    holder.itemLayout.setBackgroundResource(R.drawable
                            .shape_rect_corners_50_main_btn_color);
                    holder.itemText.setTextColor(context.getResources().getColor(R.color
                            .main_btn_text_color));
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable
                            .shape_rect_corners_50_transparent_stroke_1dp_dddddd);
                    holder.itemText.setTextColor(context.getResources().getColor(R.color
                            .gray_99));
                }
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }
    }
}
