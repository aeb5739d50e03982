/*
 * The same confirm pattern as the common dialog, but using the dialog_delete layout. Construction
 * loads the views and hooks up clicks, the setters change the message and button labels, and
 * onClick hands sure or cancel to the listener given to setDialogClickListener.
 */
package com.draderel.goo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draderel.goo.R;

/**
 * 自定义对话框
 * 
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

	private TextView btnCancel;
	private TextView btnSure;
	private TextView tvTitle;
	private Context context;
	private DialogClickListener dialogClickListener;

	public CommonDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		initData();
		initView();
		initListener();
	}

	private void initData() {
		
	}

	/**
	 * The views are fetched by id, so dialog_delete must contain edit_write, text_cancel and
	 * text_sure; the message TextView is the one with the edit_write id.
	 */
	private void initView() {
		setContentView(R.layout.dialog_delete);
		tvTitle = (TextView) findViewById(R.id.edit_write);
		btnCancel = (TextView) findViewById(R.id.text_cancel);
		btnSure = (TextView) findViewById(R.id.text_sure);
		
	}

	public void setAlert(String ala) {
		tvTitle.setText(ala);
	}
	
	public void setSureButton(String sure){
		btnSure.setText(sure);
	}
	public void setCancelButton(String cancel){
		btnCancel.setText(cancel);
	}

	private void initListener() {
		btnCancel.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	/**
	 * Neither branch calls dismiss, so the dialog stays open until the listener closes it.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnSure) {			
			dialogClickListener.sure();
		}else if(v == btnCancel){
			dialogClickListener.cancel();
		}
	}

	public interface DialogClickListener {
		void sure();
		void cancel();
	}

	public void setDialogClickListener(DialogClickListener dialogClickListener) {
		this.dialogClickListener = dialogClickListener;
	}
	
}
