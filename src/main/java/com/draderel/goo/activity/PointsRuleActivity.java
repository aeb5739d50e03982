/*
 * Shows the points-rule screen. Its content comes entirely from its layout; the code only sets the
 * title and makes the back arrow close the activity.
 */
package com.draderel.goo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.util.Tools;

/*
* 积分规则
* */
public class PointsRuleActivity extends BroadcastActivity implements View.OnClickListener {

    private ImageView imBack;
    private TextView tvTopName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_points_rule);
        initData();
        initView();
        initListener();

    }

    /**
     * Nothing to load; the screen needs no data before its views are set up.
     */
    private void initData() {

    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView)findViewById(R.id.text_topName);
        tvTopName.setText("积分规则");
    }

    private void initListener() {
        imBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view with a listener, so no other click reaches this method.
        if(v == imBack) {
            finish();
        }
    }
}
