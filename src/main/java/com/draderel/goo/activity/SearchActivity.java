/*
 * Shows the search screen with earlier keywords in a grid and opens the goods search for a typed
 * keyword. The history is kept in preferences under "history" as the Gson JSON of a History
 * object. initData reads it once to fill keyWords, and each search appends to the stored copy.
 * onActivityResult reloads the stored list into keyWords after the goods search returns. Clearing
 * writes null to that key and empties the adapter.
 */
package com.draderel.goo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.adapter.HistorySearchAdapter;
import com.draderel.goo.entity.History;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BroadcastActivity implements OnClickListener {

    private ImageView imBack;//返回按钮
    private EditText etSearch;//搜索的文本
    private TextView tvSearch;//搜索按钮

    private GridView gvHistorySearch;//历史搜索

    private Button btClear;//清除按钮
    private HistorySearchAdapter adapter;
    private List<String> keyWords;

    private PreferencesHelper preferencesHelper;
    private History history;

    /**
     * Tags the launch of the goods search so onActivityResult can tell its result apart from
     * others.
     */
    private final int REQUESTCODE=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this,R.color.most_deep_color);
        setContentView(R.layout.activity_serach);
        // initData must run before initView, which attaches the adapter that initData creates, and
        // initView must run before initListener, which needs the found views.
        initData();
        initView();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        preferencesHelper=PreferencesHelper.get(this);
        history=new Gson().fromJson(preferencesHelper.getString("history"),History.class);
        // When no history is stored, or the stored JSON parses to null, the grid starts from a new
        // empty list instead.
        if(null==history)
            keyWords=new ArrayList<String>();
        else
            keyWords=history.getKeyWords();
        adapter=new HistorySearchAdapter(this, keyWords);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        imBack=(ImageView)findViewById(R.id.image_back);
        etSearch=(EditText)findViewById(R.id.edit_serach);
        tvSearch=(TextView)findViewById(R.id.text_serach);
        gvHistorySearch=(GridView)findViewById(R.id.grid_history_serach);
        btClear=(Button)findViewById(R.id.button_clear);
        gvHistorySearch.setAdapter(adapter);

    }

    /**
     * 初始化事件
     */
    private void initListener() {
        imBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        btClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==imBack)
        {
            this.finish();
        }
        else if(v==tvSearch)
        {
            // TextUtils.isEmpty rejects only null or zero-length text, so a keyword made only of
            // spaces passes and is saved.
            String keyword=etSearch.getText().toString();
            if(TextUtils.isEmpty(keyword))
                Tools.ShowInfo(this, "请输入关键字");
            else
            {
                // Re-reads the stored history instead of using the field, so the grid's list is
                // not changed here; the grid refreshes in onActivityResult.
                History history=new Gson().fromJson(preferencesHelper.getString("history"),History.class);
                if(null==history)
                {
                    history=new History();
                    List<String> list=new ArrayList<String>();
                    list.add(keyword);
                    history.setKeyWords(list);
                }
                else
                {
                    List<String> list=history.getKeyWords();
                    // Duplicates are skipped and new keywords go to the end: with ["shoes"],
                    // searching "hat" gives ["shoes","hat"], and searching "shoes" again leaves
                    // the list unchanged.
                    if(!list.contains (keyword))
                        history.getKeyWords().add(keyword);
                }
                // The history is saved before the goods search opens, so it is already stored when
                // onActivityResult reloads it.
                preferencesHelper.put("history",new Gson().toJson(history));
                UISkip.skipToFromSearchGoodsActivity(this, keyword,REQUESTCODE);
            }
        }
        else if(v==btClear)
        {
            preferencesHelper.put("history", null);
            adapter.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(Activity.RESULT_OK==resultCode)
        {
            switch (requestCode)
            {
                // Only a goods search started with REQUESTCODE that finishes with RESULT_OK
                // refreshes the grid.
                case REQUESTCODE:
                    History history=new Gson().fromJson(preferencesHelper.getString("history"),History.class);
                    // keyWords is refilled in place rather than replaced, because the adapter was
                    // given this list object.
                    keyWords.clear();
                    keyWords.addAll(history.getKeyWords());
                    adapter.notifyDataSetChanged();
                    break;
            }
        }


    }
}
