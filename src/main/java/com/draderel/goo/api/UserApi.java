/*
 * Builds and sends the app's user-account HTTP requests. Each method fills an xUtils RequestParams
 * for a path resolved by getAbsoluteUrl, adds form parameters or a Gson JSON body, and passes it
 * with the caller's handler to HttpUtils get, post or request; the methods return nothing
 * themselves. Per-user calls put the numeric id in the path (id 42 gives appuser/42/pointpwd) and
 * send the token in the header named by MyState.token_key. The class keeps no state besides one
 * shared params builder, so calls are independent and any result reaches the caller only through
 * the handler.
 */
package com.draderel.goo.api;

import android.util.Log;

import com.google.gson.Gson;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.MessageConfig;
import com.draderel.goo.entity.MessageInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.HttpUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.app.DefaultParamsBuilder;
import org.xutils.http.app.ParamsBuilder;

/**
 * 用户信息相关接口
 */

public class UserApi extends BaseApi {

    /**
     * One DefaultParamsBuilder instance is shared by every RequestParams that this object builds.
     */
    private ParamsBuilder builder=new DefaultParamsBuilder();

    // 用户注册：传递用户名、密码、邀请人
    public void register(String UserName, String Pwd, String Inviter, HttpResponseHandler handler) {
        // No token header is added here; this and the other calls made before login (login,
        // forgetPassWord, verifyMobile) send only form parameters.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser"),builder,null,null);
        params.addParameter("UserName", UserName);
        params.addParameter("Pwd", Pwd);
        params.addParameter("Inviter", Inviter);
        HttpUtils.post(params, handler);
    }

    // 密码登录：传递手机号码和密码
    public void login(String UserName, String Pwd, HttpResponseHandler handler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/login"),builder,null,null);
        // The UserName argument is sent under the key Mobile, so callers pass the phone number
        // here.
        params.addParameter("Mobile", UserName);
        params.addParameter("Pwd", Pwd);
        HttpUtils.post(params, handler);
    }

    // 忘记密码：按手机号重设密码
    public void forgetPassWord(String mobile, String pwd, HttpResponseHandler handler) {
        // The keys here are lower-case mobile and pwd, unlike the capitalised keys in register and
        // login; the keys must stay exactly as written.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/forcepwd"),builder,null,null);
        params.addParameter("mobile", mobile);
        params.addParameter("pwd", pwd);
        HttpUtils.post(params, handler);
    }

    //修改密码：传递旧密码和新密码
    public void changePassWord(String OldPwd, String NewPwd, int userId, String token, HttpResponseHandler handler) {
        // The user id goes into the path (userId 42 posts to appuser/42/changepwd), and both
        // passwords travel with the token header.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + userId + "/changepwd"),builder,null,null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("OldPwd", OldPwd);
        params.addParameter("NewPwd", NewPwd);
        HttpUtils.post(params, handler);
    }

    /*
     * 个人信息-修改用户信息，头像以字符串形式传递，扩展名固定为jpg
     */
    public void updateUserMessage(String Birthday, String Sex, String NickName,
                                  String AvatarPic, int id, String mobilePhone, String token, HttpResponseHandler handler) {
        // This uses the same appuser/{id} path as getNewUserMessage; only the verb differs, PUT
        // here to update and GET there to read.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("Birthday", Birthday);
        params.addParameter("Sex", Sex);
        params.addParameter("NickName", NickName);
        params.addParameter("AvatarPic", AvatarPic);
        params.addParameter("AvatarExtension", "jpg");
        params.addParameter("Mobile", mobilePhone);
        // PUT goes through the generic HttpUtils.request with an explicit HttpMethod.
        HttpUtils.request(HttpMethod.PUT, params, handler);
    }

    //获取最新的用户资料
    public void getNewUserMessage(int id, String token, HttpResponseHandler handler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id), builder, null, null);
        params.addHeader(MyState.token_key, token);
        HttpUtils.get(params, handler);
    }

    /*
  根据ID检测是否设置积分支付密码
   */
    public void checkSetPayPassWord(int id, String token, HttpResponseHandler handler) {
        Log.i(MyState.TAG, "用户id" + id);
        // This GET sends no parameters, only the token; setPointPayPassword posts to the sibling
        // pointpwd path.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/existpointpwd"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        HttpUtils.get(params, handler);
    }

    /*
   根据ID设置积分支付密码，传递ID和新密码
    */
    public void setPointPayPassword(int id, String Pwd, String token, HttpResponseHandler handler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/pointpwd"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("Pwd", Pwd);
        HttpUtils.post(params, handler);
    }

    /*
   验证积分密码；传递参数：ID和支付密码
    */
    public void verificationPointPayPassword(int id, String Pwd, String token, HttpResponseHandler handler) {
        // This sends the same Pwd key as setPointPayPassword; only the verifypointpwd path suffix
        // separates checking a password from setting one.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/verifypointpwd"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("Pwd", Pwd);
        HttpUtils.post(params, handler);
    }

    /*
   获取消息
   GET 传递参数：containRead、pageIndex、pageSize
    */
    public void getUserMessage(int id, int page, boolean containRead, String token, HttpResponseHandler handler) {

        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/message"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("containRead", containRead);
        params.addParameter("pageIndex", page);
        // The page size is fixed at 100, so the caller only chooses the index; page 3 sends
        // pageIndex=3 with pageSize=100.
        params.addParameter("pageSize", 100);
        HttpUtils.get(params, handler);

    }

    /*
  修改消息的已读状态
   */
    public void operationUserMessage(int userId, int Id, boolean IsRead, String token, HttpResponseHandler handler) {

        // This uses the same appuser/{userId}/message path as getUserMessage but sends PUT; Id
        // names the message and IsRead carries its new read state.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + userId + "/message"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("IsRead", IsRead);
        params.addParameter("Id", Id);

        HttpUtils.request(HttpMethod.PUT, params, handler);

    }

    /*
    意见反馈
    */
    public void feedBackOpinion(int id, String Title, String Content, String token, HttpResponseHandler handler) {

        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + id + "/feedback"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("Title", Title);
        params.addParameter("Content", Content);
        HttpUtils.post(params, handler);

    }

    /*
     * 获取抽奖次数
     */
    public void getLotteryCount(int userId, String token, HttpResponseHandler handler) {

        // This is a read-only GET of the draw count; getLottery below POSTs to the lottery path
        // instead.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + userId + "/lotterycount"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        HttpUtils.get(params, handler);
    }

	/*
    抽奖
	 */

    public void getLottery(int userId, String token, HttpResponseHandler handler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + userId + "/lottery"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        HttpUtils.post(params, handler);
    }
//是否已领取生日礼物

    public void getGiftOrNot(int userId, String token, HttpResponseHandler handler) {
        // This GET check pairs with getBirthdayGift, which POSTs to the birthdaygift path for the
        // same user.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + userId + "/existbirhdaygift"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        HttpUtils.get(params, handler);
    }
//领取生日礼物
    
    public void getBirthdayGift(int userId, String token, HttpResponseHandler handler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/" + userId + "/birthdaygift"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        HttpUtils.post(params, handler);
    }

    //注册推送终端id
    public void registerPushId(MessageConfig messageConfig, HttpResponseHandler handler) {
        // Gson turns the whole MessageConfig into a JSON string that becomes the request body, so
        // no form parameters or token header are sent.
        RequestParams params = new RequestParams(getAbsoluteUrl("message/regid"), builder, null, null);
        params.setBodyContent(new Gson().toJson(messageConfig));
        HttpUtils.post(params, handler);
    }


    //查询推送终端注册信息
    public void getPushMessage(int userId, HttpResponseHandler handler) {
        // This uses the same message/regid path as registerPushId, but as a GET with userId as a
        // query parameter.
        RequestParams params = new RequestParams(getAbsoluteUrl("message/regid"), builder, null, null);
        params.addParameter("userId", userId);
        HttpUtils.get(params, handler);
    }


    //消息推送
    public void sendPushMessage(MessageInfo messageInfo, HttpResponseHandler handler) {
        RequestParams params = new RequestParams(getAbsoluteUrl("message/send"), builder, null, null);
        // As in registerPushId, the MessageInfo JSON is the entire request body.
        params.setBodyContent(new Gson().toJson(messageInfo));
        HttpUtils.post(params, handler);
    }

    /*
    获取分享链接
    */
    public void getShareMessage(int userId,String token, HttpResponseHandler handler) {
        // Unlike the appuser calls, the user id is sent as a userId parameter rather than in the
        // path, while the token header is still added.
        RequestParams params = new RequestParams(getAbsoluteUrl("message/sharelink"), builder, null, null);
        params.addHeader(MyState.token_key, token);
        params.addParameter("userId", userId);
        HttpUtils.get(params, handler);
    }


    // 验证手机号
    public void verifyMobile(String Mobile, HttpResponseHandler handler) {
        // Only the phone number is posted, without a token.
        RequestParams params = new RequestParams(getAbsoluteUrl("appuser/verifymobile"), builder, null, null);
        params.addParameter("Mobile", Mobile);
        HttpUtils.post(params, handler);
    }

}
