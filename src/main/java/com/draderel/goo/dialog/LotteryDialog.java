/*
 * Shows the outcome of a lottery draw and hands control back to the LuckDrawFragment passed in.
 * After construction the caller either passes the points won to setTvPoint, which switches between
 * a no-win and a win face, or calls canNotLottery with a reason. The single text_again button
 * calls the fragment's again() and then dismisses the dialog in either state.
 */
package com.draderel.goo.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.goo.R;
import com.draderel.goo.fragment.LuckDrawFragment;

public class LotteryDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView tvAgain;
	private TextView tvTitle;
	private ImageView imageTop;
	private TextView tvPoint;
	private TextView tvText;
	private LuckDrawFragment fragment;
	
	private boolean canLottery = true;
	

	public LotteryDialog(Context context,LuckDrawFragment fragment) {
		super(context, R.style.dialog);
		this.context = context;
		this.fragment = fragment;
		initData();
		initView();
		initListener();
		// Touching outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
	}

	private void initData() {
		
	}

	private void initView() {
		setContentView(R.layout.lottery_dialog);
		imageTop = (ImageView) findViewById(R.id.image_top);
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvPoint= (TextView) findViewById(R.id.text_point);
		tvText= (TextView) findViewById(R.id.text);
		tvAgain = (TextView) findViewById(R.id.text_again);
		
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP) public void setTvPoint(int point) {
		// Zero means nothing was won: the sad image and its title are shown, and the point number
		// and caption are hidden. Any other value, for example 50, shows the win image, makes both
		// views visible and puts "50" in tvPoint.
		if(point==0){
			imageTop.setImageDrawable(context.getResources().getDrawable(R.drawable.biaoqingmei));
			tvTitle.setText("呀~这次居然没有抽中");
			tvPoint.setVisibility(View.GONE);
			tvText.setVisibility(View.GONE);
		}else{
			imageTop.setImageDrawable(context.getResources().getDrawable(R.drawable.biaoqingzhong));
			tvPoint.setVisibility(View.VISIBLE);
			tvText.setVisibility(View.VISIBLE);
			tvTitle.setText("恭喜您！获得");
			tvPoint.setText(""+point);			
		}
	}

	/**
	 * This swaps the again label for a confirm text and sets canLottery to false, but onClick
	 * still calls fragment.again() before dismissing.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) public void canNotLottery(String reason) {
		imageTop.setImageDrawable(context.getResources().getDrawable(R.drawable.biaoqingmei));
		canLottery =false;
		tvTitle.setText(reason);
		tvAgain.setText("确定");
		tvPoint.setVisibility(View.GONE);
		tvText.setVisibility(View.GONE);
	}

	private void initListener() {
		tvAgain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tvAgain) {			
			fragment.again();
			dismiss();
		}
	}



	
}
