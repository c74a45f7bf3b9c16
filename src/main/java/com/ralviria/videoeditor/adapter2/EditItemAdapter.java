package com.ralviria.videoeditor.adapter2;
// SKELETON: compile-only
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.ArrayList;
public class EditItemAdapter extends BaseAdapter {
    public EditItemAdapter(Context c, ArrayList<String> names, ArrayList<Integer> icons) {}
    public int getCount() { return 0; }
    public Object getItem(int p) { return null; }
    public long getItemId(int p) { return p; }
    public View getView(int p, View v, ViewGroup g) { return null; }
}
