/*
 * Lets the user give one ordered product a star rating, a text review and optional photos, then
 * submits them and hands the updated product back to the caller. onCreate reads the saved login
 * and the intent's "position" and "orderGoods", and builds a one-item product list plus a photo
 * grid seeded with an add-image tile. The photo adapter's callback opens ChoosePhotoPopupWindow,
 * and onActivityResult turns each camera or album result into a grid bitmap and a Base64 string,
 * both inserted at the front of their lists. Submitting checks stars and text, posts a UserComment
 * through OrderApi and, on success, returns RESULT_OK with the product marked commented; a token
 * timeout refreshes the login and submits again.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.Popupwindow.ChoosePhotoPopupWindow;
import com.draderel.goo.R;
import com.draderel.goo.adapter.OrderGoodsAdapter;
import com.draderel.goo.adapter.PhotoAdapter;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.ImagePath;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.UserComment;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.ImageTools;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllGridView;
import com.draderel.goo.view.ShowAllListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentActivity extends BroadcastActivity implements View
        .OnClickListener {
    /**
     * TAG：当前上下文
     * preferencesHelper：用来存储我的信息
     * loginMessage：登录信息实体类
     * userInfo：用户信息实体类
     * imBack：返回按钮，返回到上一界面
     * tvTopName：标题栏名字，显示为订单评价
     * imRight：右上角按钮，隐藏
     * tvRight：右上角文字，点击后提交评论
     * ratingBar：用来显示星级的控件
     * allListView：包含了一个item，用来显示评论的是哪个商品
     * allGridView: 显示评论商品的晒图，可以添加
     * etGoodsComment：评论商品的内容
     * rootLl：最外层的View，用来显示弹出框的位置
     * bitmap: 中间变量，用来存储获取到的图片，或者裁剪的图片
     * adapter: 适配器，用来显示需要评论的商品，数据源为orderGoodsList
     * photoAdapter：适配器，用来显示需要对商品晒图的图片，数据源为basePhotoList 和 bitmapList
     * orderGoodsList：待评论的商品集合，只包含orderGoods
     * bitmapList：用来显示晒图的集合与basePhotoList做同步增删
     * basePhotoList：需要评论的图片集合，图片的Base64字节码
     */
    private Context TAG = this;
    private PreferencesHelper preferencesHelper;
    private LoginMessage loginMessage;
    private UserInfo userInfo;

    private ImageView imBack;
    private TextView tvTopName;
    private ImageView imRight;
    private TextView tvRight;
    private RatingBar ratingBar;
    private ShowAllListView allListView;
    private ShowAllGridView allGridView;
    private EditText etGoodsComment;
    private LinearLayout rootLl;


    private Bitmap bitmap;
    private OrderGoodsAdapter adapter;
    private PhotoAdapter photoAdapter;
    /**
     * Product under review, read from the intent; its id becomes the comment's order product id,
     * and on success it is returned with its commented flag set to 1.
     */
    private OrderGoods orderGoods;

    private List<Bitmap> bitmapList;
    private List<String> basePhotoList;
    private List<OrderGoods> orderGoodsList;
    /**
     * Assigned a new timestamped .jpg name under ImagePath.IMAGE_PATH on each photo result.
     */
    private String imagePath;
    /**
     * Caller's list index for this product, -1 when the intent lacks it; it is sent back unchanged
     * so the caller can replace that entry.
     */
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_goods_comment);
        // initData must run first: initView attaches the adapters it builds, and initListener
        // needs both the views and photoAdapter.
        initData();
        initView();
        initListener();
    }
    /**
     * 函数名：initData
     * 功能描述：初始化类数据
     * 输入参数：none
     * 输出参数：none
     * 返回值：none
     */
    private void initData(){
        bitmapList = new ArrayList<Bitmap>();
        basePhotoList = new ArrayList<String>();
        orderGoodsList = new ArrayList<OrderGoods>();
        preferencesHelper = PreferencesHelper.get(this);
        // Requires a saved login under the "message" key; the parsed LoginMessage supplies the
        // user id and the token sent with the comment.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
        position = getIntent().getIntExtra("position",-1);
        orderGoods = (OrderGoods) getIntent().getSerializableExtra("orderGoods");
        // The add-image tile is the first entry and photos are later inserted at index 0, so it
        // stays last; after two photos bitmapList is [photo2, photo1, add] and basePhotoList is
        // [Base64 of photo2, Base64 of photo1].
        bitmapList.add(Tools.getBitMap(this,R.mipmap.add_image));
        // The single product is wrapped in a list so the list adapter can show it as one row.
        orderGoodsList.add(orderGoods);
        adapter = new OrderGoodsAdapter(this,orderGoodsList,2);
        // onActivityResult adds to bitmapList and basePhotoList and then calls
        // notifyDataSetChanged on this adapter.
        photoAdapter = new PhotoAdapter(this,bitmapList,basePhotoList);
    }

    private void initView(){
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("订单评价");
        // The title bar's cart icon is hidden here; the right-hand text acts as the submit button
        // instead.
        imRight = (ImageView) findViewById(R.id.button_shop_car);
        imRight.setVisibility(View.GONE);
        tvRight = (TextView) findViewById(R.id.text_right);
        tvRight.setText("提交评价");

        ratingBar = (RatingBar) findViewById(R.id.ratingBar_star);

        allListView = (ShowAllListView) findViewById(R.id.all_listView);
        allGridView = (ShowAllGridView) findViewById(R.id.all_images);

        etGoodsComment = (EditText) findViewById(R.id.edit_goods_comment);

        rootLl = (LinearLayout) findViewById(R.id.rootLl);
        //设置各自的适配器
        allListView.setAdapter(adapter);
        allGridView.setAdapter(photoAdapter);
    }

    private void initListener(){
        imBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // The adapter invokes setPopupWindow when it wants the photo picker shown, which opens the
        // bottom popup.
        photoAdapter.setAdapterListener(new PhotoAdapter.AdapterListener() {
            @Override
            public void setPopupWindow() {
                showPopupWindow();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity; tvRight is also clicked programmatically after a
        // token refresh.
        if(v == imBack){
            finish();
        }else if(v == tvRight){
            //提交评论信息
            double rat = ratingBar.getRating();
            // A rating of 0 means no star was picked; stars are checked before text, so only one
            // prompt shows at a time.
            if(rat == 0){
                Tools.ShowInfo(this,"请选择星级");
            }else{
                String content = etGoodsComment.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text, so a review made only
                // of spaces is accepted.
                if(TextUtils.isEmpty(content)){
                    Tools.ShowInfo(this,"请填写评价内容");
                }else{
                    UserComment userComment = new UserComment();
                    userComment.setCommentStar(rat);
                    // The image list is taken from photoAdapter rather than from the basePhotoList
                    // field.
                    userComment.setImages(photoAdapter.getBasePhotoList());
                    userComment.setUserId(userInfo.getId());
                    userComment.setContent(content);
                    userComment.setOrderProductId(orderGoods.getId());
                    commentGoods(userComment);
                }
            }
        }
    }

    // 在界面底部弹出选择图片的popwindow
    public void showPopupWindow() {
        ChoosePhotoPopupWindow popupWindow = new ChoosePhotoPopupWindow(this);
        // The popup is anchored to the root layout and shown at the bottom with no offset.
        popupWindow.showAtLocation(rootLl, Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave both photo lists untouched.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case MyState.REQUEST_CAMERA:
                //拍照返回，data为空时读取拍摄保存的图片
                    if(data == null){
                        bitmap = ImageTools.getBitmapFromFile(ImagePath.TAKE_PICTURE_PATH,5);
                        imagePath = ImagePath.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                        // Both lists get the new entry at index 0, so index i in the grid bitmaps
                        // matches index i in the Base64 list, with the add tile staying last.
                        bitmapList.add(0,ImageTools.getBitmap(bitmap));
                        basePhotoList.add(0, Tools.bitmapToBase64String(bitmap));
                        photoAdapter.notifyDataSetChanged();
                        // The decoded bitmap is recycled only after both conversions above have
                        // used it; the null check covers a decode that returned null.
                        if(bitmap != null && !bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                    }
                    break;
                case MyState.REQUEST_ALBUM:
                    if(data != null){
                        Uri uri = data.getData();
                        // The content URI is resolved to a file path because the decoder reads
                        // from a path.
                        String albumPath = getRealPathFromURI(uri);
                        bitmap = ImageTools.getBitmapFromFile(albumPath,5);
                        imagePath = ImagePath.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                        bitmapList.add(0,ImageTools.getBitmap(bitmap));
                        basePhotoList.add(0, Tools.bitmapToBase64String(bitmap));
                        photoAdapter.notifyDataSetChanged();
                        if(bitmap != null && !bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                    }break;
            }
        }
    }

    /**
     * 将URI转换成路径
     * */
    public String getRealPathFromURI(Uri contentUri) {
        String realPath;
        // Any exception in the media query, such as a null cursor, a missing DATA column or an
        // empty result, falls back to the URI's own path.
        try{
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(contentUri, proj, null, null,
                    null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The first row is taken as the image; on an empty cursor getString throws and the
            // catch supplies the fallback.
            cursor.moveToFirst();
            realPath = cursor.getString(column_index);
        }catch (Exception e){
            realPath = contentUri.getPath();
        }
        return realPath;
    }
    /**
     * 函数名：commentGoods
     * 功能描述：提交商品的评价
     * 输入参数：userComment 评价信息
     * 输出参数：none
     * 返回值：none
     */
    private void commentGoods(UserComment userComment) {
        // The dialog is closed in onFinish, and also on a network error.
        Tools.showProgressDialog(TAG,"正在提交评价");
        //联网提交评价
        OrderApi orderApi = new OrderApi();

        // The token is read from loginMessage at call time, so a retry after a refresh sends the
        // new one.
        orderApi.submitComment(userComment, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                //解析返回结果
                Body body = new Gson().fromJson(message.getJson(),Body.class);
                // On success the product is flagged as commented and returned with its position;
                // GoodsListCommentActivity uses them to replace its list entry.
                if(body.isSuccess()){
                    orderGoods.setIsCommented(1);
                    Intent intent = new Intent();
                    intent.putExtra("position",position);
                    intent.putExtra("orderGoods",orderGoods);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    // On failure the server's message is mapped to display text by
                    // MyState.getCodeMessage and the page stays open.
                    Tools.ShowInfo(GoodsCommentActivity.this,MyState.getCodeMessage(body.getMessage()));
                }


            }

            @Override
            public void onError(Throwable throwable) {
                //令牌超时则重新获取登录信息后再次提交
                if(MyState.token_time_out.equals(throwable.getMessage())){
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(GoodsCommentActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            // A null login from the refresh ends the retry with no message.
                            if(cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                // Resubmits through onClick, so rating and text are validated
                                // again and a fresh UserComment is built from the current screen.
                                onClick(tvRight);
                            }
                        }
                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                }else if(throwable.getMessage().contains(MyState.net_error)){
                    Tools.closeProgressDialog();
                    Tools.ShowInfo(TAG,"请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }
}
