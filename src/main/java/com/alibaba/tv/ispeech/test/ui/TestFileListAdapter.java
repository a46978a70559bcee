/*
 * Feeds a list of File entries to a ListView, showing each entry's name and a folder or file icon.
 * The list is filled from outside through getList, so whoever changes it must then call
 * notifyDataSetChanged.
 */
package com.alibaba.tv.ispeech.test.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.tv.ott_speech_sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestFileListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<File> mData = new ArrayList<File>();

    public TestFileListAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live backing list itself. BaseTestActivity clears and refills it and then
     * notifies the adapter.
     */
    public List<File> getList() {
        return mData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no convertView to reuse. Both the name and the icon
        // are set on every bind, which overwrites a recycled row's old values.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_test_file, parent, false);
        }
        File file = (File) getItem(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(file.getName());
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
        if (file.isDirectory()) {
            icon.setImageResource(R.drawable.file_type_folder);
        } else {
            icon.setImageResource(R.drawable.file_type_et);
        }

        return convertView;
    }
}
