package com.draderel.goo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 显示给定内容的对话框，内容里的点击由调用者设置
 */
public class CircularDialog extends Dialog {

	public CircularDialog(Context context, View view, int theme) {
		super(context, theme);
		setContentView(view);
	}
}
