package com.ralviria.videoeditor.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.videoeditor.R;

import java.util.ArrayList;

/**
 * Grid of the tools: each cell shows the tool's icon over its name.
 */
public class EditItemAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<String> names;
    private final ArrayList<Integer> icons;

    public EditItemAdapter(Context context, ArrayList<String> names, ArrayList<Integer> icons) {
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.icons = icons;
    }

    public int getCount() {
        return names.size();
    }

    public Object getItem(int position) {
        return names.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.grid_edit_item, parent, false);
        ((ImageView) view.findViewById(R.id.imgEditItem)).setImageResource(icons.get(position));
        ((TextView) view.findViewById(R.id.txtEditItem)).setText(names.get(position));
        return view;
    }
}
