// Stand-in for Meiqia's chat screen MQConversationActivity: no chat server here, so it shows a plain
// customer-service screen listing the client info it was given ("clientInfo" extra).
package com.meiqia.meiqiasdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.meiqia.meiqiasdk.model.Agent;

import java.io.Serializable;
import java.util.Map;

public class MQConversationActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Customer service");
        Serializable info = getIntent().getSerializableExtra("clientInfo");
        if (info instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) info).entrySet()) {
                text.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(text);
        setContentView(textView);
    }

    protected void onLoadDataComplete(MQConversationActivity activity, Agent agent) {
    }

    @Override
    public void onClick(View v) {
    }
}
