/*
 * Shows a form for adding a new delivery address or editing an existing one, with the mode taken
 * from the "from" extra at start-up. In edit mode the saved address is fetched by id and copied
 * into the fields. The region text and its area id are replaced either by a "SEND_ADDRESS"
 * broadcast or by a direct setAddress call. Saving checks the fields, then sends one request for
 * both modes, setting an id only when editing, and on success returns RESULT_OK and closes. After
 * a token timeout, both requests run again with a fresh login.
 */
package com.draderel.goo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.Popupwindow.AddressPopupWindow;
import com.draderel.goo.R;
import com.draderel.goo.api.AddressApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Address;
import com.draderel.goo.entity.AreaInfo;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.RegExpUtil;
import com.draderel.goo.util.Tools;

/**
 * 新建添加收货地址，或修改收货地址
 * 
 */
public class EditAddressActivity extends BroadcastActivity implements View.OnClickListener {
	
	/**
	 * This activity itself, passed as the Context to the Tools toast and progress-dialog helpers.
	 */
	private Context TAG = this;
	private ImageView imageViewBack;//返回键
	private TextView textViewTopName;//页面标题
	
	private Button buttonSave;//保存
	private LinearLayout linearLayoutChooseAddress;//选择收货地址
	private EditText editTextName;//收货人姓名
	private EditText editTextPhone;//收货人手机号
	private TextView textViewAddress;//收货地址
	private EditText editTextDetailAddress;//详细地址
	private EditText editTextPostCode;//邮政编码
	
	private PreferencesHelper preferencesHelper;
	private LoginMessage loginMessage;
	private UserInfo userInfo;
	private AddressPopupWindow popupWindow;
	private Receiver receiver;
	
	private boolean isEdit;//是否是在修改收货地址
	/**
	 * Defaults to 0 when the extra is missing, and is put on the saved address only when isEdit is
	 * true.
	 */
	private int editId;//如果是修改收货地址，则需要加一个id
	private String from;
	/**
	 * Area id sent with the save. It starts at 0 and is overwritten by the fetched address in edit
	 * mode, by the broadcast receiver, or by setAddress, so a save before any of these sends 0.
	 */
	private int areaId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.initSystemBar(EditAddressActivity.this,R.color.most_deep_color);
		setContentView(R.layout.activity_edit_address);
		// initData must run before initView, because initView reads isEdit and getEditAddress
		// needs editId and the token loaded here.
		initData();
		initView();
		initListener();
		register();
	}
	
	/**
	 *  初始化数据
	 */
	private void initData(){
		preferencesHelper = PreferencesHelper.get(this);
		// The stored login is JSON under "message"; the token for every request and the user id
		// for the save both come from it.
		loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
		userInfo = loginMessage.getUserInfo();
		
		from = getIntent().getStringExtra("from");
		// When "from" is neither "edit" nor "add", isEdit stays false and the screen acts as an
		// add form.
		if(from.equals("edit")){
			isEdit = true;
			editId = getIntent().getIntExtra("editId", 0);
		}else if(from.equals("add")){
			isEdit = false;
		}
	}

	private void initView(){
		imageViewBack = (ImageView) findViewById(R.id.image_back);
		textViewTopName = (TextView) findViewById(R.id.text_topName);
		textViewTopName.setText("收货地址");
		editTextName = (EditText) findViewById(R.id.edit_name);
		editTextPhone = (EditText) findViewById(R.id.edit_phone);
		textViewAddress = (TextView) findViewById(R.id.text_address);
		editTextDetailAddress = (EditText) findViewById(R.id.edit_detail_address);
		editTextPostCode = (EditText) findViewById(R.id.edit_postcord);
		buttonSave = (Button) findViewById(R.id.button_save);
		linearLayoutChooseAddress = (LinearLayout) findViewById(R.id.linear_choose_address);
		
		//如果是编辑收货地址
		if(isEdit) {
			getEditAddress();
		}
	}
	
	private void setData(Address address){
		editTextName.setText(address.getName());
		editTextPhone.setText(address.getPhone());
		// Each region level is a list whose first name is shown. Levels 1 and 2 are read without a
		// size check, while an empty level 3 leaves an empty slot, so names A and B with no third
		// level give "A B " with a trailing space.
		String area1 =  address.getCurrentArea1().get(0).getName();
		String area2 =  address.getCurrentArea2().get(0).getName();
		String area3 = "";
		if(address.getCurrentArea3().size()!=0) {
			area3 =  address.getCurrentArea3().get(0).getName();
		}
		textViewAddress.setText(area1+" "+area2+" "+area3);
		editTextDetailAddress.setText(address.getAddress());
		editTextPostCode.setText(address.getPostalCode());
	}
	
	private void initListener(){
		imageViewBack.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		linearLayoutChooseAddress.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == imageViewBack){
			finish();
		}else if(v == buttonSave){
			addAddress();
		}else if(v == linearLayoutChooseAddress){
			// A new popup is built only when none exists or the last one is closed, so a tap while
			// it is showing does nothing.
			if(popupWindow==null || !popupWindow.isShowing()){
				popupWindow = new AddressPopupWindow(this);
				popupWindow.showAsDropDown(linearLayoutChooseAddress);
			}
		}
	}
	
	/**
	 * 注册城市选择广播接收
	 */
	private void register(){
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SEND_ADDRESS");
		// Registered in onCreate and unregistered in onDestroy, so region choices are received
		// only while this activity exists.
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("SEND_ADDRESS")){
				String address = intent.getStringExtra("address");
				AreaInfo areaInfo = (AreaInfo) intent.getSerializableExtra("areaInfo");
				// The text is shown as sent and the id is taken from the serialized AreaInfo; the
				// two are not checked against each other.
				textViewAddress.setText(address);
				areaId = areaInfo.getId();
			}
		}
	}
	
	/**
	 * 设置自动更改地址
	 * @param address
	 * @param areaId
	 */
	public void setAddress(StringBuilder address,int areaId){
		// Does the same as the receiver, for callers holding a reference to this activity.
		this.areaId = areaId;
		textViewAddress.setText(address);
	}
	
	private void addAddress(){
		Address address = new Address();
		String name = editTextName.getText().toString();
		String phone = editTextPhone.getText().toString();
		String addressName = textViewAddress.getText().toString();
		String detailAddress = editTextDetailAddress.getText().toString();
		String postCode = editTextPostCode.getText().toString();
		
		// Checks run in order and stop at the first failure, showing one message. The phone must
		// be 11 digits starting 13, 14, 15, 17 or 18, so "13812345678" passes and "12812345678"
		// fails. The postcode is optional; if given it must be six digits not starting with 0, so
		// "100000" passes and "012345" fails.
		if(TextUtils.isEmpty(name)){
			Tools.ShowInfo(TAG,"请填写收货人姓名");
		}else if(TextUtils.isEmpty(phone)){
			Tools.ShowInfo(TAG,"请填写收货人电话");
		}else if(!RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", phone)){
			Tools.ShowInfo(TAG, "请输入正确的手机号");
		}else if(TextUtils.isEmpty(addressName)){
			Tools.ShowInfo(TAG,"请填写收货地址");
		}else if(TextUtils.isEmpty(detailAddress)){
			Tools.ShowInfo(TAG,"请填写详细地址");
		}else if(!TextUtils.isEmpty(postCode) && !RegExpUtil.match("^[1-9]\\d{5}$", postCode)){
			Tools.ShowInfo(TAG, "请输入正确的邮政编码");
		}else{
			address.setName(name);
			address.setPhone(phone);
			address.setAreaId(areaId);
			address.setUserId(userInfo.getId());
			address.setAddress(detailAddress);
			address.setPostalCode(postCode);
			
			if(isEdit){
				address.setId(editId);
			}
			Tools.showProgressDialog(TAG, "修改地址中...");
			// One call serves both modes; the request differs only in whether the id was set
			// above.
			new AddressApi().editOrAddAddress(address, loginMessage.getToken(), new HttpResponseHandler() {
				@Override
				public void onSuccess(NetMessage message) {
					Body body = new Gson().fromJson(message.getJson(), Body.class);
					// When the server reports failure, its message is shown and the form stays
					// open for correction.
					if(body.isSuccess()){
						if(isEdit){
							Tools.ShowInfo(TAG, "修改地址成功");
						}else{
							Tools.ShowInfo(TAG, "添加地址成功");

						}
						//通知上个页面进行刷新
						Intent intent = new Intent();
						// The intent carries no extras, so only the result code tells the caller
						// that something changed.
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else{
						Tools.ShowInfo(TAG,body.getMessage());
					}
				}
				@Override
				public void onFinish() {
					// Closes the dialog opened before the request; a retry after token refresh
					// opens a new one through addAddress.
					Tools.closeProgressDialog();
				}
				@Override
				public void onError(final Throwable throwable) {
					
					// On token expiry, fetch a fresh login and retry the save with the new token.
					// If the refresh fails, the user is told to retry.
					if(MyState.token_time_out.equals(throwable.getMessage())){//token过期了
						NewLoginMessage getNewLoginMessage = new NewLoginMessage(EditAddressActivity.this);
						getNewLoginMessage.getNewLoginMessage();
						getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
							@Override
							public void returnNewLoginMessage(LoginMessage cLoginMessage) {
								if(cLoginMessage != null){
									loginMessage = cLoginMessage;
									// Runs the whole save again, so the current field contents are
									// read and checked again before the new token is used.
									addAddress();
								}
							}
							@Override
							public void getNewLoginMessageError() {
								Tools.ShowInfo(TAG, "页面已失效，请重试");
							}
						});
					}else if(throwable.getMessage().contains(MyState.net_error)){
						Tools.closeProgressDialog();	
						Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
					}
				}
			});
		}
	}
	
	/**
	 * 如果筛选的是修改地址，则需要拿到地址信息
	 */
	private void getEditAddress(){
		// Loads the address named by editId with the current token; the fields stay empty until
		// onSuccess fills them.
		Tools.showProgressDialog(TAG,"正在获取地址...");
		new AddressApi().getEditAddress(editId, loginMessage.getToken(), new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				Address address = new Gson().fromJson(message.getJson(), Address.class);
				setData(address);
				// Keeps the stored area id, so saving without picking a new region sends the old
				// one.
				areaId = address.getAreaId();
			}
			@Override
			public void onFinish() {
				Tools.closeProgressDialog();
			}
			@Override
			public void onError(final Throwable throwable) {
				if(MyState.token_time_out.equals(throwable.getMessage())){//token过期了
					NewLoginMessage getNewLoginMessage = new NewLoginMessage(EditAddressActivity.this);
					getNewLoginMessage.getNewLoginMessage();
					getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
						@Override
						public void returnNewLoginMessage(LoginMessage cLoginMessage) {
							if(cLoginMessage != null){
								loginMessage =  cLoginMessage;
								// Fetches again with the refreshed token.
								getEditAddress();
							}
						}
						@Override
						public void getNewLoginMessageError() {
							Tools.ShowInfo(TAG, "页面已失效，请重试");
						}
					});
				}else if(throwable.getMessage().contains(MyState.net_error)){
					Tools.closeProgressDialog();	
					Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
				}
			}
		});	
	}
}
