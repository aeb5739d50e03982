/*
 * Shows and edits the signed-in user's profile, built from the login JSON that preferences hold
 * under "message". onCreate runs initData, initView and initListener in that order, because the
 * views are filled from userInfo and listeners need the views. Nickname and phone edits return
 * through onActivityResult, gender comes from a dialog, birthday from a date picker, and the
 * avatar from camera or album. Most edits reveal the Save button. Save sends the shown texts plus
 * the encoded avatar through updateUserInfo, and on success getNewUserMessage rewrites the stored
 * login JSON. A token timeout refreshes the login and repeats the request.
 */
package com.draderel.goo.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.Popupwindow.ChoosePhotoPopupWindow;
import com.draderel.goo.R;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.ImagePath;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.CircularDialog;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.ImageTools;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.Calendar;

import org.xutils.x;

/*
* 个人信息
* */
public class PersonMessageActivity extends BroadcastActivity implements View.OnClickListener {

    /**
     * Context passed to the toast and progress-dialog helpers; it is the activity itself.
     */
    private Context TAG = this;
    /**
     * Request codes for the nickname and phone-binding screens; onActivityResult tells the two
     * results apart by these values (100 and 200).
     */
    private final int NickNameRequestCode = 100;
    private final int MobilePhoneRequestCode = 200;
    private ImageView imBack;
    private TextView tvTopName;
    private ImageView imRight;
    private TextView tvSave;
    private LinearLayout rootLl;
    private RelativeLayout rlUserName; //用户名（手机号)
    private RelativeLayout rlNickName; //昵称
    private RelativeLayout rlGender;//性别
    private RelativeLayout rlBirthday;//生日
    private RelativeLayout rlChangPassWord;//修改密码
    private RelativeLayout rlSetPayPassword;//设置支付密码
    private TextView tvRecommendCode;//推荐码
    private RelativeLayout rlMobilePhone;
    private TextView tvMobilePhone; //手机号
    private RelativeLayout rlBandPhone; //绑定手机号
    private ImageView imAvatar; //头像
    private TextView tvUserName; //用户名
    private TextView tvNickName; //昵称
    private TextView tvBirthday; //生日
    private TextView tvGender; //性别

    /**
     * Built in initView around the sex_choice layout, so tvMale and tvFemale live inside this
     * dialog rather than the activity layout.
     */
    private CircularDialog genderDialog;
    private UserInfo userInfo;
    private PreferencesHelper preferencesHelper ;
    private TextView tvMale;
    private TextView tvFemale;
    private Bitmap  bitmap; //拍照，图库选择图片
    private String imagePath;//拍照路径
    /**
     * Base64 of the last avatar picked from camera or album; it stays null until a photo is
     * chosen, and Save sends whatever it holds as avatarPic.
     */
    private String bitmapToString;
    /**
     * Source of the token for both requests; a token refresh replaces it, so the replayed request
     * uses the new token.
     */
    private LoginMessage loginMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_person_message);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(this);
        // Assumes a login has already been stored; the whole screen reads userInfo from this
        // parsed object.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        userInfo = loginMessage.getUserInfo();
        Log.i(MyState.TAG,"用户的个人信息" +new Gson().toJson(userInfo));
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView)findViewById(R.id.text_topName);
        tvTopName.setText("个人信息");
        imRight = (ImageView) findViewById(R.id.button_shop_car);
        tvSave = (TextView) findViewById(R.id.text_right);
        imRight.setVisibility(View.GONE);
        tvSave.setVisibility(View.GONE);
        tvSave.setText("保存");

        rootLl = (LinearLayout) findViewById(R.id.linear_root);
        rlUserName = (RelativeLayout) findViewById(R.id.relativeLayout_user_name);
        rlNickName = (RelativeLayout) findViewById(R.id.relativeLayout_nick_name);
        rlGender= (RelativeLayout) findViewById(R.id.relativelayout_gender);
        rlBirthday = (RelativeLayout)findViewById(R.id.relativeLayout_birthday);
        rlChangPassWord = (RelativeLayout) findViewById(R.id.relativeLayout_change_password);
        rlSetPayPassword = (RelativeLayout) findViewById(R.id.relativeLayout_set_pay_password);
        tvRecommendCode = (TextView) findViewById(R.id.recommend_code);
        rlMobilePhone = (RelativeLayout)findViewById(R.id.relativeLayout_phone);
        tvMobilePhone = (TextView)findViewById(R.id.text_phone);
        rlBandPhone = (RelativeLayout) findViewById(R.id.relativeLayout_band_phone);

        imAvatar= (ImageView) findViewById(R.id.image_avatar);
        tvUserName = (TextView) findViewById(R.id.text_user_name);
        tvNickName = (TextView) findViewById(R.id.text_nick_name);
        tvBirthday = (TextView) findViewById(R.id.text_birthday);
        tvGender = (TextView) findViewById(R.id.text_gender);

        View view = View.inflate(this,R.layout.sex_choice,null);
        tvMale = (TextView) view.findViewById(R.id.text_man);
        tvFemale = (TextView) view.findViewById(R.id.text_woman);
        genderDialog = new CircularDialog(this,view,R.style.dialog);
        x.image().bind(imAvatar, userInfo.getDisplayAvatarURL(), ImageOptionsConfig.getInfoOptions(R.mipmap.head_no_have));

        // The top line prefers the user name and falls back to the mobile phone; if both are empty
        // the layout's own text stays.
        if(!TextUtils.isEmpty(userInfo.getUserName())) {
            tvUserName.setText(userInfo.getUserName());
        }else if (!TextUtils.isEmpty(userInfo.getMobilePhone())) {
            tvUserName.setText(userInfo.getMobilePhone());
        }
        tvNickName.setText(userInfo.getNickName());
        // A birthday of 0 is treated as unset, so the text view keeps its layout default instead
        // of showing a formatted date.
        if(userInfo.getDisplayBirthday() != 0){
            tvBirthday.setText(TimeUtils.getYYYYMMDD(userInfo.getDisplayBirthday()));
        }

        tvGender.setText(userInfo.getSex());
        tvMobilePhone.setText(userInfo.getMobilePhone());
        tvRecommendCode.setText(userInfo.getInviteCode());
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlChangPassWord.setOnClickListener(this);
        imAvatar.setOnClickListener(this);
        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        rlSetPayPassword.setOnClickListener(this);
        rlMobilePhone.setOnClickListener(this);
        rlBandPhone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Gender, birthday and avatar reveal Save as soon as they are tapped, before any value
        // changes. The nickname reveals it only when a result comes back, and the phone never
        // does.
        if(v == imBack) {
            finish();
        }else if(v == rlNickName) {
            String content = tvNickName.getText().toString();
            UISkip.skipToFillInformationActivity(this,content,"填写昵称",NickNameRequestCode,MyState.TYPE_TEXT);


        }else if (v == rlGender) {
            tvSave.setVisibility(View.VISIBLE);

            genderDialog.show();
        }else if (v == rlBirthday){
            tvSave.setVisibility(View.VISIBLE);

            chooseBirthday();
        }else if (v == rlChangPassWord) {
            UISkip.skipToChangePasswordActivity(this);
        }else if (v == imAvatar) {
            tvSave.setVisibility(View.VISIBLE);
            ChoosePhotoPopupWindow popupWindow = new ChoosePhotoPopupWindow(this);
            popupWindow.showAtLocation(rootLl, Gravity.BOTTOM, 0, 0);
        }else if (v == tvMale) {
            tvGender.setText("男");
            genderDialog.dismiss();
        }else if (v == tvFemale) {
            tvGender.setText("女");
            genderDialog.dismiss();
        }else if(v == tvSave){
            // Everything is read back from the text views at click time, so the token-timeout
            // replay in updateUserInfo sends the current values again.
            String avatarPic = bitmapToString;
            String birthday = tvBirthday.getText().toString();
            String sex = tvGender.getText().toString();
            String nickName = tvNickName.getText().toString();
            String mobilePhone = tvMobilePhone.getText().toString();
            updateUserInfo(birthday,sex,nickName,avatarPic,userInfo.getId(),mobilePhone);

        }else if (v == rlSetPayPassword){
            UISkip.skipToSetPayPasswordActivity(this, 0);
        }else if(v == rlMobilePhone) {

        }else if (v == rlBandPhone){
            UISkip.skipToBandPhoneActivity(this, userInfo, MobilePhoneRequestCode);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored. For the nickname and phone codes, data is read without a
        // null check, so those screens are expected to return an Intent with a "result" extra.
        if(resultCode == RESULT_OK) {
            switch (requestCode){
                case MyState.REQUEST_CAMERA:
                    // The camera branch runs only when no Intent comes back, and reads the photo
                    // from the fixed TAKE_PICTURE_PATH file.
                    if(data == null) {
                        bitmap = ImageTools.getBitmapFromFile(ImagePath.TAKE_PICTURE_PATH,5);
                        imagePath = ImagePath.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                        imAvatar.setImageBitmap(ImageTools.getRoundedBitmap(bitmap));
                        bitmapToString = Tools.bitmapToBase64String(bitmap);
                        // Recycling comes last, after the bitmap has been shown and encoded to
                        // Base64, because both steps read its pixels.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();//回收bitmap空间
                        }
                    }
                    break;
                case MyState.REQUEST_ALBUM:
                    if(data != null) {
                        Uri uri = data.getData();
                        String realPath = getRealPathFromURI(uri);
                        bitmap = ImageTools.getBitmapFromFile(realPath,5);
                        imagePath = ImagePath.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                        imAvatar.setImageBitmap(ImageTools.getRoundedBitmap(bitmap));
                        bitmapToString = Tools.bitmapToBase64String(bitmap);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();//回收bitmap空间
                        }
                    }
                    break;
                case NickNameRequestCode:
                    String result = data.getStringExtra("result");
                    tvSave.setVisibility(View.VISIBLE);
                    tvNickName.setText(result);
                    break;
                case MobilePhoneRequestCode:
                    String phone = data.getStringExtra("result");
                    tvMobilePhone.setText(phone);
                    break;

            }

        }
    }

    public String getRealPathFromURI(Uri contentUri) {
        String path;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery leaves the cursor's lifetime to the activity, so it is not closed here.
            // Any failure, such as a missing column or a null cursor, falls back to the Uri's own
            // path.
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path =cursor.getString(column_index);

        } catch (Exception e) {
            path = contentUri.getPath();
        }
        return path;
    }

    private void chooseBirthday(){
        // The picker opens on today's date. The calendar is then moved to the last millisecond of
        // today, 23:59:59.999, so today stays selectable but no later day can be picked.
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        ca.set(Calendar.HOUR_OF_DAY,ca.getMaximum(Calendar.HOUR_OF_DAY));
        ca.set(Calendar.MINUTE,ca.getMaximum(Calendar.MINUTE));
        ca.set(Calendar.SECOND,ca.getMaximum(Calendar.SECOND));
        ca.set(Calendar.MILLISECOND,ca.getMaximum(Calendar.MILLISECOND));
        DatePickerDialog datePickerDialog = new DatePickerDialog(PersonMessageActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Months arrive zero-based and are not padded, so picking 5 March 2000
                        // (monthOfYear 2) yields "2000-3-5".
                        String chooseTime = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        tvBirthday.setText(chooseTime);
                    }
                }, mYear, mMonth, mDay);
        // getDatePicker and setMaxDate only exist from API 11, so older devices get no upper
        // limit.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // 设定时间最大值
            datePickerDialog.getDatePicker().setMaxDate(ca.getTimeInMillis());
        }

                datePickerDialog.show();
    }



    private void updateUserInfo(String birthday, final String sex, String nickname, String avatarPic, final int userId,String mobilePhone){
        // The progress dialog opened here is closed in onFinish, and also on the network-error
        // branch of onError.
        Tools.showProgressDialog(TAG,"正在更新用户信息");
        UserApi userApi = new UserApi();
        userApi.updateUserMessage(birthday, sex, nickname, avatarPic, userId, mobilePhone, loginMessage.getToken(),new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                Body body = new Gson().fromJson(netMessage.getJson(),Body.class);
                // A failed Body is still a response, so its message code is mapped to user text
                // through MyState.getCodeMessage instead of being shown raw.
                if(body.isSuccess()){
                    Tools.ShowInfo(TAG,"更新个人信息成功");
                    // Only a successful update triggers the reload, which refreshes the stored
                    // login JSON and hides Save.
                    getNewUserMessage(userId);
                }else {
                    Tools.ShowInfo(TAG,MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override
            public void onError(Throwable t) {
                // On token timeout a new login is fetched and Save is replayed through onClick,
                // which rereads the fields. If fetching the new login fails, a toast asks for a retry.
                if(MyState.token_time_out.equals(t.getMessage())) {
                    final NewLoginMessage getNewLoginMessage = new NewLoginMessage(PersonMessageActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if(cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                onClick(tvSave);
                            }

                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                } else if (t.getMessage().contains(MyState.net_error)) {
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

    private void getNewUserMessage(int userId) {
     // The token is read from preferences before the request, then written into the fetched
     // message. The stored JSON therefore keeps the token stored earlier, not any token from the
     // response.
     final String token = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class).getToken();
        UserApi userApi = new UserApi();
        userApi.getNewUserMessage(userId, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                // Only code 0 is stored, and only then is userInfo replaced. Other codes leave
                // both preferences and the screen's data unchanged.
                if(netMessage.getCode() == 0) {
                    LoginMessage message = new Gson().fromJson(netMessage.getJson(),LoginMessage.class);
                    message.setToken(token);
                    preferencesHelper.put("message",new Gson().toJson(message));
                    userInfo = message.getUserInfo();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Same token-timeout handling as the save: refresh the login, then repeat this
                // load with the current user id.
                if(MyState.token_time_out.equals(t.getMessage())) {
                    final NewLoginMessage getNewLoginMessage = new NewLoginMessage(PersonMessageActivity.this);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if(cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                // Uses userInfo's id, which is still the pre-refresh user and the
                                // same id as the original request.
                                getNewUserMessage(userInfo.getId());
                            }

                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(TAG, "页面已失效，请重试");
                        }
                    });
                }
            }

            @Override
            public void onFinish() {

            }
        });
        // Runs right after the request is sent, not when it finishes, so Save hides even if the
        // reload fails.
        tvSave.setVisibility(View.GONE);
    }

}
