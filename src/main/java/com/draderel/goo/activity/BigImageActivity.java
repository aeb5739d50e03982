/*
 * Shows one image full screen and closes when the image is tapped. The URL comes from the
 * "imageUrl" intent extra and is loaded into the ImageView by the xUtils image binder.
 * R.drawable.default_image is passed to ImageOptionsConfig as the fallback image.
 */
package com.draderel.goo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.draderel.goo.R;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.Tools;

import org.xutils.x;

public class BigImageActivity extends BroadcastActivity implements View.OnClickListener {


    private ProgressBar loadLocalPb;
    private ImageView imageView;


    private String imageUrl;
    private Uri uri;
    private boolean isRunOnSuccessOnError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_big_image);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        imageUrl = getIntent().getStringExtra("imageUrl");
        uri = Uri.parse(imageUrl);
    }

    private void initView() {

        imageView = (ImageView) findViewById(R.id.image);
        loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);

        // The xUtils bind call returns at once and fills the view when the image has loaded.
        x.image().bind(imageView, imageUrl, ImageOptionsConfig.getNotCircularOptions(R.drawable.default_image));
    }

    private void initListener() {
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imageView) {
            this.finish();
        }
    }


}
