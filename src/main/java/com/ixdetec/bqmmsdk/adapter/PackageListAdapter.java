/*
 * Lists installed emoji packages under a header row. Position 0 is a TextView whose text depends
 * on whether the list is empty. Every later position p shows package p - 1 in a row built in code,
 * with a cover icon, a name, a delete button and a divider. Delete clicks go to
 * DeleteClickListener with the package index, and row clicks go to PackageClickListener with the
 * package. RemovePackageHandler, created with this adapter, finishes a removal: it broadcasts it,
 * drops the package from the shared list, redraws and dismisses the shared progressDialog.
 * removeEmojis clears emoji codes from the keyboard manager's emoji map.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.ui.ResourceDrawableLoader;
import com.ixdetec.bqmmsdk.view.ThemeResource;

import java.util.Iterator;
import java.util.List;

public class PackageListAdapter extends BaseAdapter {

    Context context;
    List<EmojiPackage> packages;
    /**
     * A Handler created without a Looper binds to the thread that constructs the adapter, so
     * removal messages are handled on that thread.
     */
    Handler handler = new RemovePackageHandler(this);
    EmojiPackageStore emojiManager;
    /**
     * One dialog serves every row. It is built once here and dismissed by RemovePackageHandler
     * after a removal.
     */
    ProgressDialog progressDialog;

    public PackageListAdapter(List<EmojiPackage> packages, Context context) {
        this.context = context;
        this.packages = packages;

        emojiManager = EmojiPackageStore.getInstance();
        progressDialog = new ProgressDialog(this.context);
        // Passes the theme key together with the localized deleting text and an empty
        // format-argument array.
        progressDialog.setMessage(ThemeResource.getString("bqmm_delete_package_text",
                LocalizedStrings.text.deletingPackageText, new Object[0]));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The list is held, not copied, so later edits by the caller show up on the next redraw.
     */
    public void setPackages(List<EmojiPackage> packages) {
        this.packages = packages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the header. An empty list still gives a count of 1 and shows the empty
        // text; 3 packages give a count of 4.
        return this.packages.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Takes an index into packages, not an adapter position; getView passes position - 1.
        return this.packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // Position 0 is the header. getItemViewType returns 0 for it, so the list recycles header
        // views only into header rows.
        if (position == 0) {
            TextView textView = null;
            // A recycled view is reused only when it is a TextView; otherwise a new header view is
            // built and styled.
            if (convertView != null && convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(this.context);
                textView.setPadding(0, ScreenUtil.dpToPx(20), 0,
                        ScreenUtil.dpToPx(10));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                textView.setTextColor(0xffbcbcbc);
            }
            // The header text is chosen on every bind, so it switches between the empty text and
            // the my-packages text as the list changes.
            if (this.packages.size() == 0) {
                textView.setText(LocalizedStrings.text.emptyPackagesText);
            } else {
                textView.setText(LocalizedStrings.text.myPackagesText);
            }
            return textView;
        } else {
            // Adapter position 1 maps to package index 0, and position n maps to n - 1.
            final int packageIndex = position - 1;
            final EmojiPackage emoPackage = (EmojiPackage) getItem(packageIndex);
            PackageViewHolder holder = null;
            // A new row is a RelativeLayout holding a horizontal LinearLayout (icon, name, delete
            // button) and a one-pixel divider. The holder keeps each child, so recycled rows are
            // rebound without lookups.
            if (convertView == null) {
                holder = new PackageViewHolder();
                RelativeLayout root = new RelativeLayout(this.context);
                holder.root = root;
                root.setBackgroundColor(Color.WHITE);
                root.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));

                LinearLayout topContainer = new LinearLayout(this.context);
                topContainer.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams topContainerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                // Aligning to both parent edges stretches the container across the full width of
                // the row.
                topContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                topContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                topContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);

                topContainer.setLayoutParams(topContainerParams);

                ImageView imageView = new ImageView(this.context);
                int imageViewSize = ScreenUtil.dpToPx(50);
                int padding = ScreenUtil.dpToPx(5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        imageViewSize, imageViewSize);
                layoutParams.setMargins(0, padding, 0,
                        padding);
                imageView.setLayoutParams(layoutParams);
                holder.icon = imageView;
                topContainer.addView(holder.icon);

                TextView nameView = new TextView(this.context);
                nameView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                nameView.setTextColor(0xff303030);
                nameView.setSingleLine(true);
                nameView.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.START);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Weight 1 gives the name the space left between the 50dp icon and the 65dp by
                // 35dp delete button. The name stays on a single line and ends with an ellipsis
                // when it is too long.
                nameParams.weight = 1;
                nameParams.setMargins(padding, padding, padding,
                        padding);
                nameView.setLayoutParams(nameParams);
                holder.nameView = nameView;
                topContainer.addView(holder.nameView);

                Button deleteButton = new Button(this.context);
                deleteButton.setText(LocalizedStrings.text.deleteText);
                deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                deleteButton.setPadding(0, 0, 0, 0);
                deleteButton.setTextColor(ThemeResource.getColor(
                        "bqmm_delete_button_text_color", 0xfff64949));
                deleteButton.setBackgroundColor(ThemeResource.getColor(
                        "bqmm_delete_button_background_color", 0xffffffff));
                deleteButton.setBackgroundDrawable(ResourceDrawableLoader.createButtonBackground());
                deleteButton.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams deleteBtnParams = new LinearLayout.LayoutParams(
                        ScreenUtil.dpToPx(65), ScreenUtil.dpToPx(35));
                deleteButton.setLayoutParams(deleteBtnParams);
                holder.deleteButton = deleteButton;
                topContainer.addView(holder.deleteButton);

                root.addView(topContainer);

                TextView divider = new TextView(this.context);
                RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                dividerParams.addRule(RelativeLayout.BELOW, imageView.getId());
                divider.setBackgroundColor(0xffbcbcbc);
                divider.setLayoutParams(dividerParams);
                holder.divider = divider;
                root.addView(holder.divider);

                // The root becomes the row view and carries the holder as its tag, which the else
                // branch reads back on recycling.
                convertView = holder.root;
                convertView.setTag(holder);
            } else {
                holder = (PackageViewHolder) convertView.getTag();
            }

            // The load runs on every bind so a recycled icon shows the current package's cover.
            ImageLoader.with(holder.icon).backgroundResource("bqmm_ui_image_bg").load(emoPackage.getCover());

            if (emoPackage.getName() != null) {
                holder.nameView.setText(emoPackage.getName());
            }

            // Listeners are reset on every bind because a recycled row may now show another
            // package. Each new listener captures the current index or package.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, packageIndex));

            holder.root.setOnClickListener(new PackageClickListener(this, emoPackage));

            //最后一条消息隐藏掉分割线
            if (packageIndex == this.packages.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Removes each emoji's code from the keyboard manager's shared emoji map. Codes that are not
     * present are skipped by the null check, and an empty list changes nothing. The passed list is
     * only read, not modified.
     */
    final void removeEmojis(List<Emoji> emojis) {
        Iterator<Emoji> it = emojis.iterator();
        while (it.hasNext()) {
            Emoji emoji = it.next();
            if (BQMMKeyboardManager.getInstance().getEmojiMap()
                    .get(emoji.getEmoCode()) != null) {
                BQMMKeyboardManager.getInstance().getEmojiMap()
                        .remove(emoji.getEmoCode());
            }
        }
    }

    /**
     * Sends the removal through LocalBroadcastManager, so only receivers in the same process get
     * it. The intent's extras carry the remove action, the package guid and the package itself.
     */
    final void broadcastRemoval(String guid, EmojiPackage emoPackage) {
        Intent intent = new Intent("notification_package");
        intent.putExtra("notification_package", "1");
        intent.putExtra("packagechange_action",
                "packagechange_action_remove");
        intent.putExtra("packagechange_content", guid);
        intent.putExtra("packagechange_package", emoPackage);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep header and package rows in separate recycle pools, and
        // getViewTypeCount must return the matching count of 2.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Filled once per created row and stored as the row's tag.
     */
    class PackageViewHolder {
        ImageView icon;
        TextView nameView;
        Button deleteButton;
        TextView divider;
        RelativeLayout root;
    }

}
