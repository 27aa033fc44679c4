package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.shenyu.club.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OfficialMsgAdapter extends BaseAdapter {

    private List<MsgSystemOfficiResponse.MsgSystem> messages;
    private Context context;
    /**
     * Width and height parts of the image aspect ratio; only their ratio affects the result.
     */
    private int ratioWidth = 642;
    private int ratioHeight = 405;
    /**
     * A pixel height shared by the images of all rows, fixed at construction, so it does not
     * follow later changes in screen width.
     */
    private int imageHeight;

    /**
     * For example, with a 1080 px screen and 15 dp equal to 45 px, the image area is 990 px wide
     * and the height is 990 * 405 / 642, about 624 px.
     */
    public OfficialMsgAdapter(List<MsgSystemOfficiResponse.MsgSystem> messages, Context context) {
        this.messages = messages;
        this.context = context;
        // Image height keeps the fixed aspect ratio over the screen width minus the side margins
        imageHeight = (int) ((ScreenUtils.screenWidth - ScreenUtil.dip2px(15) * 2) * ratioHeight / ratioWidth);
    }

    @Override
    public int getCount() {
        return null != messages ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfficialMsgViewHolder holder;
        if (null == convertView) {
            holder = new OfficialMsgViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.official_msg_item_layout, null);
            holder.image = (ImageView) convertView.findViewById(R.id.official_msg_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.official_msg_item_title);
            holder.time = (TextView) convertView.findViewById(R.id.official_msg_item_time);
            holder.content = (TextView) convertView.findViewById(R.id.official_msg_item_content);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.official_msg_item_bottom);
            holder.timeTips = (TextView) convertView.findViewById(R.id.official_msg_item_time_tips);
            holder.linkName = (TextView) convertView.findViewById(R.id.official_msg_item_link_name);
            convertView.setTag(holder);
        } else {
            holder = (OfficialMsgViewHolder) convertView.getTag();
        }
        MsgSystemOfficiResponse.MsgSystem msg = messages.get(position);
        setTextIfPresent(msg.getTitle(), holder.title);
        // formatDate treats the timeline as milliseconds, so a timeline on 5 March gives "03月05日"
        // with this pattern.
        setTextIfPresent(formatDate(msg.getTimeline(), "MM月dd日"), holder.time);
        // Set directly, unlike the fields around it, so it is refreshed on every bind.
        holder.timeTips.setText(TimeUtil.getTimeShowString(msg.getTimeline(), false));
        setTextIfPresent(msg.getContent(), holder.content);

        if (!TextUtils.isEmpty(msg.getImage())) {
            holder.image.setVisibility(View.VISIBLE);
            CommonUtils.loadBitmapImage(context, msg.getImage(), 0, holder.image);
            // The cast requires the image's parent in the row layout to be a LinearLayout, and the
            // height is written into the existing params object.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            params.height = imageHeight;
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // The footer shows only when the message has a URL; no tap handling is attached here.
        if (!TextUtils.isEmpty(msg.getUrl())) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }
        // The label is set whatever the footer's visibility, and an empty tips value falls back to
        // the fixed details text.
        if (!TextUtils.isEmpty(msg.getTips())) {
            holder.linkName.setText(msg.getTips());
        } else {
            holder.linkName.setText("查看详情");
        }
        return convertView;
    }

    /**
     * Reads time as milliseconds since the epoch and formats it in the default time zone and
     * locale. A new SimpleDateFormat is built on each call, so no instance of that non-thread-safe
     * class is shared.
     */
    public String formatDate(long time, String formatStr) {
        Date dt = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(dt);
    }

    /**
     * Null or empty content leaves the view's current text as it is.
     */
    private void setTextIfPresent(String content, TextView textView) {
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    /**
     * A plain holder filled in getView right after inflation.
     */
    class OfficialMsgViewHolder {
        ImageView image;
        TextView title;
        TextView time;
        TextView content;
        RelativeLayout bottomLayout;
        TextView timeTips;
        TextView linkName;
    }
}
