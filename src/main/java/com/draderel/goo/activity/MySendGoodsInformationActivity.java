/*
 * Records shipment details for the order passed in the intent: courier name, waybill number and a
 * photo of the waybill. The photo comes from the camera or the gallery and returns through
 * onActivityResult. There it is loaded, shown, encoded to Base64 and its bitmap recycled.
 * Completing checks all three inputs, disables the button and sends them with the stored user id
 * and token. Success sets RESULT_OK and closes the screen. An expired token renews the login and
 * replays the completion click.
 */
package com.draderel.goo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.Popupwindow.ChoosePhotoPopupWindow;
import com.draderel.goo.R;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.ImagePath;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.ImageTools;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;

/**
 * 我的发货信息
 */


public class MySendGoodsInformationActivity extends BroadcastActivity implements View.OnClickListener {
	/**
	 * 返回
	 */
	private ImageView imBack;
	/**
	 * 上方名字
	 */
	private TextView tvTopName;

	private EditText etSendCompany;
	private EditText etSendNumber;
	private ImageView imAdd;
	private Button btComplete;

	/**
	 * 根布局
	 */
	private LinearLayout rootLl;
	/**
	 * 用户的订单信息
	 */
	private OrderInfo orderInfo;


	/**
	 * Held only while one picture is handled; onActivityResult recycles it after encoding, so the
	 * upload relies on imageBaseString instead.
	 */
	private Bitmap bitmap; //需要上传的图片
	private String imageBaseString;//需要上传的图片的二进制是数据转命String

	private String imagePath;

	private LoginMessage loginMessage;
	private UserInfo userInfo;

	private PreferencesHelper preferencesHelper;

	private Context TAG = this;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.initSystemBar(this, R.color.most_deep_color);
		setContentView(R.layout.activity_my_send_goods_informtion);
		initData();
		initView();
		initListener();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		preferencesHelper = PreferencesHelper.get(this);
		// The intent must carry an OrderInfo under "orderInfo"; submitTransportInfo reads its id.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		// Same stored login JSON as the other screens; the next line dereferences it.
		loginMessage = new Gson().fromJson(PreferencesHelper.get(this).getString("message"),LoginMessage.class);
		userInfo = loginMessage.getUserInfo();
	}
	/**
	 * 初始化控件
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		imBack = (ImageView)findViewById(R.id.image_back);
		tvTopName = (TextView)findViewById(R.id.text_topName);
		tvTopName.setText("我的发货信息");
		rootLl = (LinearLayout)findViewById(R.id.linear_root);
		etSendCompany = (EditText)findViewById(R.id.edit_company_name);
		etSendNumber = (EditText)findViewById(R.id.edit_send_number);
		imAdd = (ImageView)findViewById(R.id.image_add);
		btComplete = (Button)findViewById(R.id.button_complete);
	}
	/**
	 * 为组件设置监听
	 */
	private void initListener() {
		imBack.setOnClickListener(this);
		btComplete.setOnClickListener(this);
		imAdd.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v==imBack){
			finish();
		}else if(v==btComplete){
			String company = etSendCompany.getText().toString();
			String code = etSendNumber.getText().toString();

			// Checks stop at the first empty input, so one message shows at a time;
			// imageBaseString stays null until a picture has been chosen.
			if(TextUtils.isEmpty(company)){
				Tools.ShowInfo(TAG,"请填写快递公司名称");
			}else if(TextUtils.isEmpty(code)){
				Tools.ShowInfo(TAG,"请填写运单号");
			}else if(TextUtils.isEmpty(imageBaseString)){
				Tools.ShowInfo(TAG,"请上传快递单照片");
			}else{
				// Blocks a second submit while the request runs; onFinish and the network-error
				// branch enable the button again.
				btComplete.setEnabled(false);
				submitTransportInfo(code,company);
			}
		}else if(v==imAdd){

			// Results for MyState.REQUEST_CAMERA and MyState.REQUEST_ALBUM are handled in
			// onActivityResult.
			ChoosePhotoPopupWindow popupWindow = new ChoosePhotoPopupWindow(this);
			popupWindow.showAtLocation(rootLl, Gravity.BOTTOM, 0, 0);

		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch(requestCode){
				case MyState.REQUEST_CAMERA://打开照相机得到的图片
					// The camera branch runs only when the returned Intent is null, and it reads
					// the picture from the file at ImagePath.TAKE_PICTURE_PATH rather than from
					// the Intent.
					if(data==null){
						bitmap = ImageTools.getBitmapFromFile(ImagePath.TAKE_PICTURE_PATH, 5);
						imagePath = ImagePath.IMAGE_PATH+System.currentTimeMillis()+".jpg";
						imAdd.setImageBitmap(ImageTools.getBitmap(bitmap));

						// Encoding must happen before the recycle below, because a recycled bitmap
						// no longer holds its pixels.
						imageBaseString = Tools.bitmapToBase64String(bitmap);

						if (bitmap!= null&& !bitmap.isRecycled()){
							bitmap.recycle();
						}

					}
					break;
				case MyState.REQUEST_ALBUM://打开图库得到的图片
					// The album branch needs the returned Intent, since the picked image's Uri
					// comes from it.
					if(data!=null){
						Uri originalUri = data.getData(); //路径
						String picFilePath = getRealPathFromURI(originalUri);
						bitmap = ImageTools.getBitmapFromFile(picFilePath, 5);
						imagePath = ImagePath.IMAGE_PATH+System.currentTimeMillis()+".jpg";

						imAdd.setImageBitmap(ImageTools.getBitmap(bitmap));
						//点击完成提交时再上传图片
						imageBaseString = Tools.bitmapToBase64String(bitmap);

						if (bitmap!= null&& !bitmap.isRecycled()){
							bitmap.recycle();
						}

					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Looks up MediaStore's DATA column for the Uri and returns the first row's value. If anything
	 * throws, such as a null cursor, a missing column or an empty cursor where getString fails
	 * after moveToFirst, it falls back to the Uri's own path.
	 */
	public  String getRealPathFromURI(Uri contentUri) {
		try{
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}catch(Exception e){
			return contentUri.getPath();
		}

	}

	private void submitTransportInfo(String postCode,String postCompany){
		Tools.showProgressDialog(TAG,"提交发货信息中");
		OrderApi api = new OrderApi();
		// The waybill number is passed before the courier name, matching this method's parameter
		// order.
		api.submitTransportInfo(userInfo.getId(), orderInfo.getId(),postCode,postCompany, imageBaseString, loginMessage.getToken(),new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				Body body = new Gson().fromJson(message.getJson(),Body.class);
				// On refusal, the server message is mapped through MyState.getCodeMessage and the
				// screen stays open for another try.
				if(body.isSuccess()){
					Tools.ShowInfo(TAG,"提交货运信息成功");
					// Lets the caller know the shipment was saved before this screen closes.
					setResult(RESULT_OK);
					finish();
				}else{
					Tools.ShowInfo(TAG,MyState.getCodeMessage(body.getMessage()));
				}
			}

			@Override
			public void onError(Throwable throwable) {
				if(MyState.token_time_out.equals(throwable.getMessage())){
					NewLoginMessage getNewLoginMessage = new NewLoginMessage(MySendGoodsInformationActivity.this);
					getNewLoginMessage.getNewLoginMessage();
					getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
						@Override
						public void returnNewLoginMessage(LoginMessage cLoginMessage) {
							if(cLoginMessage != null){
								loginMessage = cLoginMessage;
								// After the token is renewed, the retry goes through onClick
								// again. That re-checks the current field values before submitting
								// again.
								onClick(btComplete);
							}
						}

						@Override
						public void getNewLoginMessageError() {
							Tools.ShowInfo(TAG, "页面已失效，请重试");
						}
					});
				}else if(throwable.getMessage().contains(MyState.net_error)){//服务器错误
					Tools.closeProgressDialog();
					btComplete.setEnabled(true);
					Tools.ShowInfo(TAG,"请检查您的网络，稍后再试！");
				}
			}

			@Override
			public void onFinish() {
				// Runs whatever the outcome, so the button never stays disabled after a request
				// ends.
				btComplete.setEnabled(true);
				Tools.closeProgressDialog();
			}
		});

	}
}
