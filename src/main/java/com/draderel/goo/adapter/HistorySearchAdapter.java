package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.draderel.goo.R;
import com.draderel.goo.util.UISkip;

import java.util.List;

/**
 * 历史搜索关键字，点击按该关键字搜索
 */
public class HistorySearchAdapter extends BaseAdapter {
    private Context context;
    private List<String> keyWords;

    public HistorySearchAdapter(Context context, List<String> keyWords) {
        this.context = context;
        this.keyWords = keyWords;
    }

    public void clear() {
        keyWords.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keyWords.size();
    }

    @Override
    public Object getItem(int position) {
        return keyWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.button_layout, null);
        }
        Button button = (Button) convertView.findViewById(R.id.button);
        final String keyWord = keyWords.get(position);
        button.setText(keyWord);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 100为SearchActivity的请求码，返回时刷新历史
                UISkip.skipToFromSearchGoodsActivity((Activity) context, keyWord, 100);
            }
        });
        return convertView;
    }
}
