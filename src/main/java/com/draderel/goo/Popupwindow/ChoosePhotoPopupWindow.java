package com.draderel.goo.Popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.constant.ImagePath;
import com.draderel.goo.constant.MyState;

import java.io.File;

/**
 * 选择图片：拍照（存到ImagePath.TAKE_PICTURE_PATH，请求码1）、从相册选（请求码2）、取消
 */
public class ChoosePhotoPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Activity activity;
    private View popView;
    private TextView tvTakePhoto;
    private TextView tvAlbum;
    private TextView tvCancel;

    public ChoosePhotoPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        this.popView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_choose_photo, null);
        initView();
        initListener();
    }

    private void initView() {
        super.setFocusable(true);
        super.setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(this.popView);
        this.tvTakePhoto = (TextView) this.popView.findViewById(R.id.text_take_photo);
        this.tvAlbum = (TextView) this.popView.findViewById(R.id.text_album);
        this.tvCancel = (TextView) this.popView.findViewById(R.id.text_cancel);
    }

    private void initListener() {
        this.tvTakePhoto.setOnClickListener(this);
        this.tvAlbum.setOnClickListener(this);
        this.tvCancel.setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this.tvTakePhoto) {
            new File(ImagePath.IMAGE_PATH).mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImagePath.TAKE_PICTURE_PATH)));
            this.activity.startActivityForResult(intent, MyState.REQUEST_CAMERA);
        } else if (v == this.tvAlbum) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            this.activity.startActivityForResult(intent, MyState.REQUEST_ALBUM);
        }
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        backgroundAlpha(0.5f);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1.0f);
    }
}
