/*
 * Lets the user pick one of two options for a circle setting and hands the choice back to the
 * caller. The launching intent's "type" extra picks the title and the two options, and its "value"
 * extra picks the row first marked as selected. The field value is shared by the click listener,
 * the adapter and the OK handler. A tap stores the tapped position and redraws the list, and OK
 * returns type, the selected option's value and its name with RESULT_OK. Cancel finishes with no
 * result data.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

/**
 *	圈子的谁可以看，官方推荐等选项
 */
public class SweetCircleOptionsActivity extends BaseActivity implements View.OnClickListener{
    private View cancelButton, okButton;
    private TextView titleView;
    private ListView listView;

    private int type, value; // 1代表谁可以看, 2代表官方推荐 value选中第几个选择项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweet_circle_options);
		// initViews must run first, since initData writes to titleView and listView.
		initViews();
		initData();
	}
	
	public void initViews(){
        cancelButton = findViewById(R.id.sweet_circle_options_cancel);
        cancelButton.setOnClickListener(this);
        okButton = findViewById(R.id.sweet_circle_options_ok);
        okButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.sweet_circle_options_title);
        listView = (ListView)findViewById(R.id.sweet_circle_options_listview);
    }

    private void initData(){
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Both extras default to 0, so a caller that leaves out value gets the first row selected.
        value = intent.getIntExtra("value", 0);

        if(type == 1){ // 设置"谁可以看"
            titleView.setText("谁可以看");
            options.add(new OptionItem(0, getResources().getString(R.string.friend_call)+"可见"));
            options.add(new OptionItem(1, "仅自己可见"));
        } else if(type == 2){ // 设置"官方推荐"
            titleView.setText("官方推荐");
            options.add(new OptionItem(0, "允许推荐"));
            options.add(new OptionItem(1, "拒绝推荐"));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected changes nothing. Any other tap moves
                // the selection and redraws the visible rows so the check image follows it.
                if (value == position) return;
                value = position;
                ((OptionsAdapter)listView.getAdapter()).notifyDataSetChanged();
            }
        });
        listView.setAdapter(new OptionsAdapter(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sweet_circle_options_cancel:
                finish();
                break;
            case R.id.sweet_circle_options_ok:
                Intent data = new Intent();
                data.putExtra("type", type);
                // This sends the option's own value rather than the list position. For both types
                // the two are equal, 0 and 1.
                data.putExtra("value", options.get(value).getValue());
                data.putExtra("value_name", options.get(value).getName());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    private class OptionItem{
        private int value;
        private String name;

        OptionItem(int value, String name){
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Filled once in initData, then read directly by the adapter and by the OK handler.
     */
    private List<OptionItem> options = new ArrayList<>();

    private class ViewHolder{
        TextView text;
        ImageView image;
    }


	public class OptionsAdapter extends BaseAdapter {

		private Context context;

		public OptionsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as item ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are recycled. A new row is inflated and its views are cached in a ViewHolder
			// tag, while a reused row gets them back from that tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.tags_item_layout, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.tagsText);
				holder.image = (ImageView) convertView
						.findViewById(R.id.selectedimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			OptionItem item = options.get(position);
			
			if(item != null){
				holder.text.setText(item.getName());
			}

            // Both branches set the colour and the image, because a recycled row still shows the
            // state of the row it last displayed. For example, with value 1, row 0 gets gray text
            // and choice_no, and row 1 gets black text and choice_yes.
            if(position == value){
                holder.text.setTextColor(0xff000000);
                holder.image.setImageResource(R.drawable.choice_yes);
            }else{
                holder.text.setTextColor(context.getResources().getColor(R.color.gray_99));
                holder.image.setImageResource(R.drawable.choice_no);
            }
			return convertView;
		}
	}
}
