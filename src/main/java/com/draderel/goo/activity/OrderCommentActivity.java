/*
 * Collects a comment for each product of the order passed as "orderInfo" and submits them.
 * CommentAdapter shows one row per product. Tapping the submit text rebinds the visible rows so
 * that their UserComment objects take the input, then sends one submitComment request per comment.
 * showPopupwindow stores a bitmap list, a base64 list and a PhotoAdapter, and onActivityResult
 * adds the camera or album picture to those, so showPopupwindow must be called first.
 */
package com.draderel.goo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.Popupwindow.ChoosePhotoPopupWindow;
import com.draderel.goo.R;
import com.draderel.goo.adapter.CommentAdapter;
import com.draderel.goo.adapter.PhotoAdapter;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.ImagePath;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.UserComment;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.ImageTools;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;

import java.util.List;

public class OrderCommentActivity extends Activity implements
		View.OnClickListener {

	private Context TAG = this;
	private ImageView imBack, imRight;
	private TextView tvTopName, tvRight;
	private ListView lvComment;
	private LinearLayout rootLl;
	private OrderInfo orderInfo;
	private CommentAdapter adapter;

	private Bitmap bitmap;
	private String imagePath;
	/**
	 * Set by showPopupwindow; onActivityResult inserts new pictures here and into basePhotoList.
	 */
	private List<Bitmap> bitmapList;
	private PhotoAdapter photoAdapter;
	private List<String> basePhotoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		List<OrderGoods> list = orderInfo.getProducts();
		adapter = new CommentAdapter(this, list);
	}

	private void initView() {
		imBack = (ImageView) findViewById(R.id.image_back);
		tvTopName = (TextView) findViewById(R.id.text_topName);
		tvTopName.setText("订单评价");
		imRight = (ImageView) findViewById(R.id.button_shop_car);
		imRight.setVisibility(View.GONE);
		tvRight = (TextView) findViewById(R.id.text_right);
		tvRight.setText("提交评价");

		rootLl = (LinearLayout) findViewById(R.id.rootLl);
		lvComment = (ListView) findViewById(R.id.list_comment);
		lvComment.setAdapter(adapter);
	}

	private void initListener() {
		imBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == imBack) {
			finish();
		} else if (v == tvRight) {
			// The result is set before any request, so leaving with the back image after this
			// still reports RESULT_OK.
			setResult(RESULT_OK);
			// Each shown row is bound again, so that its UserComment takes what was typed and rated.
			for (int i = 0; i < lvComment.getChildCount(); i++) {
				adapter.getView(lvComment.getFirstVisiblePosition() + i, lvComment.getChildAt(i), lvComment);
			}
			// Each comment is sent as a separate request that opens its own progress dialog; the
			// requests are not batched or awaited together.
			List<UserComment> list = adapter.getUserCommentList();
			for (int i=0;i<list.size();i++){
				commentGoods(list.get(i));
			}

		}
	}

	/**
	 * On a successful Body the activity finishes with RESULT_OK, which ends the screen even while
	 * other comments are pending. Otherwise the code is turned into text by MyState.getCodeMessage
	 * and shown.
	 */
	private void commentGoods(UserComment userComment) {
		Tools.showProgressDialog(TAG, "");
		new OrderApi().submitComment(userComment, new Gson().fromJson(PreferencesHelper.get(this).getString("message"),
				LoginMessage.class).getToken(), new HttpResponseHandler() {
			public void onSuccess(NetMessage message) {
				Log.i("TAG", "返回的数据" + message.getJson());
				Gson gson = new Gson();
				Body body = gson.fromJson(message.getJson(), Body.class);
				if (body.isSuccess()) {
					setResult(RESULT_OK);
					finish();
				} else {
					Tools.ShowInfo(OrderCommentActivity.this,MyState.getCodeMessage(body.getMessage()));
				}
			}

			public void onError(Throwable throwable) {
				Log.i("TAG", "错误" + throwable.getMessage());
			}

			public void onFinish() {
				Tools.closeProgressDialog();
			}
		});
	}

	/**
	 * Keeps the given lists and adapter so that the picture returned in onActivityResult lands in
	 * the right place.
	 */
	public void showPopupwindow(List<Bitmap> bitmapList,
			PhotoAdapter photoAdapter, List<String> basePhotoList) {
		ChoosePhotoPopupWindow popupwindow = new ChoosePhotoPopupWindow(this);
		// 显示窗口  
		popupwindow.showAtLocation(rootLl,
				Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置 
		this.bitmapList = bitmapList;
		this.photoAdapter = photoAdapter;
		this.basePhotoList = basePhotoList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		// Any other result code, such as a cancelled pick, changes nothing.
		if (resultCode == RESULT_OK) {// 如果用户成功选择了图片或拍照  
			switch (requestCode) { // 判断是何种操作  
				case MyState.REQUEST_CAMERA: // 相机
					// Acts only when data is null, and reads the picture from
					// ImagePath.TAKE_PICTURE_PATH instead of from the intent.
					if (data == null) {
						bitmap = ImageTools.getBitmapFromFile(ImagePath.TAKE_PICTURE_PATH, 5);

						// 路径  
						imagePath = ImagePath.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
						// Inserting at index 0 in both lists puts the newest picture first and
						// keeps bitmapList and basePhotoList aligned by index.
						bitmapList.add(0, ImageTools.getBitmap(bitmap));
						basePhotoList.add(0, Tools.bitmapToBase64String(bitmap));
						photoAdapter.notifyDataSetChanged();
						// Recycled only after ImageTools.getBitmap and the base64 conversion have
						// both read it.
						if (bitmap != null && !bitmap.isRecycled()) //回收图片空间  
						{
							bitmap.recycle();
						}
					}
					break;
				case MyState.REQUEST_ALBUM:// 相册  
					// Needs data, whose Uri is turned into a file path before decoding.
					if (data != null) {
						Uri uri = data.getData();
						String albumPath = getRealPathFromURI(uri);
						bitmap = ImageTools.getBitmapFromFile(albumPath, 5);
						// 路径  
						imagePath = ImagePath.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
						bitmapList.add(0, ImageTools.getBitmap(bitmap));
						basePhotoList.add(0, Tools.bitmapToBase64String(bitmap));
						photoAdapter.notifyDataSetChanged();
						if (bitmap != null && !bitmap.isRecycled()) //回收图片空间  
						{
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
	 * Asks the media provider for the DATA column. Any exception, such as a null cursor or a
	 * missing column, falls back to the Uri's own path.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String result="";
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		} catch (Exception e) {
			result = contentUri.getPath();
		}
		return result;
	}

}
