package com.fenritra.app.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenritra.app.loan.R;

import java.util.List;

/**
 * 户籍
 */
public class HouseHolderAdapter extends BaseAdapter {

    private Context context;
    private List<String> houseHolderList;

    public HouseHolderAdapter(Context context, List<String> houseHolderList) {
        this.context = context;
        // The list is kept by reference, not copied, and must not be null.
        this.houseHolderList = houseHolderList;
    }

    @Override
    public int getCount() {
        return houseHolderList.size();
    }

    @Override
    public Object getItem(int position) {
        return houseHolderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView houseHolderTv;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout._loan_house_holder_item, parent, false);
            houseHolderTv = convertView.findViewById(2131755470);
            // The tag holds the row's TextView, so recycled rows skip the lookup; every
            // convertView that comes back must have been built in this branch.
            convertView.setTag(houseHolderTv);
        } else {
            houseHolderTv = (TextView) convertView.getTag();
        }

        String houseHolderName = houseHolderList.get(position);
        houseHolderTv.setText(houseHolderName);
        return convertView;
    }
}
