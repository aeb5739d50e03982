/*
 * Builds the profile screen: when the view is created it reads the stored login JSON once to
 * decide whether the user counts as logged in. Each resume then fills the user panel from the
 * stored user and requests four order counts that drive the badges on the order buttons. Clicks
 * are routed by comparing the clicked view with the stored widgets; when logged out, most of them
 * lead to login. Every network call sends the token held in loginMessage. On a token timeout,
 * NewLoginMessage is asked for a new login, which replaces loginMessage and repeats the request
 * that failed.
 */
package com.draderel.goo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.MyOrder;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.entity.UserShareLink;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.ImageOptionsConfig;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 个人中心页
 */
public class MineFragment extends Fragment implements View.OnClickListener {
	/**
	 * Sent unchanged as the second argument of every order-count request in getOrder.
	 */
	private int MyOrderType = 211;   //定义获取订单状态
	/**
	 * These codes match the literals in CommonStateList and in the switch cases of getOrder.
	 */
	private int waitToPay=1;  //待付款
	private int waitToSend=6;  //待发货
	private int waitToReceive=2;  //待收货
	private int waitToComment=3;  //待评论
	
	private View view;
	private PreferencesHelper preferencesHelper;
	private TextView tvMine, tvLogin, tvRegister, tvUserNickName, tvShare;
	private TextView tvWaitPayCount, tvWaitSendCount, tvWaitReceiveCount, tvWaitCommentCount;
	private TextView tvLevelName;
	private LinearLayout llUserMessage, llLogin;
	private ImageView imAvatar, imUserLevel, imageBg;
	private Button btWaitPay, btWaitSend, btWaitReceive, btWaitComment;
	private RelativeLayout rlOrder, rlMyNotice, rlMyReturn, rlMyPoint, rlMyMessage, rlService, rlSetUp;
	private LoginMessage loginMessage;
	private UserInfo userInfo;
	private UserShareLink userShareLink;
	/**
	 * Decides both how onClick routes and whether onResume fills the user panel and fetches
	 * counts.
	 */
	private boolean isLogin;
	/**
	 * Holds status codes 1, 6, 2 and 3, which are pay, send, receive and comment in button order;
	 * getOrderCount reads exactly indices 0 to 3.
	 */
	private List<Integer> CommonStateList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container is passed only for layout parameters; the fragment manager attaches the
		// returned view itself.
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		initData();
		initView();
		// Must follow initView, because it registers listeners on the widgets that initView looks
		// up; with the order reversed, every setOnClickListener call would hit null.
		initListener();
		return view;
	}

	/**
	 * Gson returns null for a missing or empty stored "message" string; that, or a message without
	 * its user, makes the user count as logged out. isLogin is set only here, so a login or logout takes effect only
	 * when the view is created again.
	 */
	private void initData() {
		preferencesHelper = PreferencesHelper.get(getActivity());
		loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
		if (loginMessage == null || loginMessage.getUserInfo() == null) {
			isLogin = false;
		} else {
			userInfo = loginMessage.getUserInfo();
			isLogin = true;
		} 
		CommonStateList = new ArrayList<Integer>();
		Collections.addAll(CommonStateList, 1,6,2,3);
		// Swaps in any non-null login pushed through Tools, so later requests use its token;
		// userInfo and isLogin are left as they were.
		Tools.setComeBackListener(new Tools.ComeBackListener() {
			@Override
			public void returnNewLoginMessage(LoginMessage cLoginMessage) {
				if(cLoginMessage!=null){
					loginMessage = cLoginMessage;
				}				
			}
		});
	}

	private void initView() {
		tvMine = (TextView) view.findViewById(R.id.text_mine);
		tvShare = (TextView) view.findViewById(R.id.text_share);
		imAvatar = (ImageView) view.findViewById(R.id.image_avatar);
		tvLogin = (TextView) view.findViewById(R.id.text_login);
		tvRegister = (TextView) view.findViewById(R.id.text_register);
		rlOrder = (RelativeLayout) view.findViewById(R.id.relativeLayout_order);
		btWaitPay = (Button) view.findViewById(R.id.button_wait_pay);
		btWaitSend = (Button) view.findViewById(R.id.button_wait_send);
		btWaitReceive = (Button) view.findViewById(R.id.button_wait_receive);
		btWaitComment = (Button) view.findViewById(R.id.button_wait_comment);
		rlMyNotice = (RelativeLayout) view.findViewById(R.id.relativeLayout_notice);
		rlMyReturn = (RelativeLayout) view.findViewById(R.id.relativeLayout_return);
		rlMyPoint = (RelativeLayout) view.findViewById(R.id.relativeLayout_point);
		rlMyMessage = (RelativeLayout) view.findViewById(R.id.relativeLayou_message);
		rlService = (RelativeLayout) view.findViewById(R.id.relativeLayout_service);
		rlSetUp = (RelativeLayout) view.findViewById(R.id.relativeLayout_setup);
		llLogin = (LinearLayout) view.findViewById(R.id.linear_login);
		llUserMessage = (LinearLayout) view.findViewById(R.id.linear_message);
		tvUserNickName = (TextView) view.findViewById(R.id.text_nick_name);
		imUserLevel = (ImageView) view.findViewById(R.id.image_user_level);
		tvLevelName = (TextView) view.findViewById(R.id.text_level_name);
		imageBg = (ImageView) view.findViewById(R.id.image_bg);
		tvWaitPayCount = (TextView) view.findViewById(R.id.text_wait_pay);
		tvWaitSendCount = (TextView) view.findViewById(R.id.text_wait_send);
		tvWaitReceiveCount = (TextView) view.findViewById(R.id.text_wait_receive);
		tvWaitCommentCount = (TextView) view.findViewById(R.id.text_wait_comment);
	}

	private void initListener() {
		rlSetUp.setOnClickListener(this);
		rlOrder.setOnClickListener(this);
		btWaitPay.setOnClickListener(this);
		btWaitSend.setOnClickListener(this);
		btWaitReceive.setOnClickListener(this);
		btWaitComment.setOnClickListener(this);
		rlMyReturn.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		rlService.setOnClickListener(this);
		rlMyMessage.setOnClickListener(this);
		rlMyNotice.setOnClickListener(this);
		rlMyPoint.setOnClickListener(this);
		imAvatar.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvMine.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both branches compare the view against widget references, so a view that matches none of
		// them does nothing when logged in.
		if (isLogin) {
			if (v == rlSetUp) { // 设置 
				UISkip.skipToSetUpActivity(getActivity());
			} else if (v == rlOrder) {  //我的订单
				UISkip.skipToGoodsOrdersActivity(getActivity(), "all");
			} else if (v == btWaitPay) { //待付款
				UISkip.skipToGoodsOrdersActivity(getActivity(), "waitPay");
			} else if (v == btWaitSend) { //待发货
				UISkip.skipToGoodsOrdersActivity(getActivity(), "waitSend");
			} else if (v == btWaitReceive) { //待收货
				UISkip.skipToGoodsOrdersActivity(getActivity(), "waitReceive");
			} else if (v == btWaitComment) { //待评论 
				UISkip.skipToGoodsOrdersActivity(getActivity(), "waitComment");
			} else if (v == rlMyReturn) { //我的退货
				UISkip.skipToMyReturnGoodsActivity(getActivity());
			} else if(v == rlService){ //客服中心
				// Only the user name is passed to the customer-service chat; the logged-out branch
				// opens the same chat with no client info.
				HashMap<String,String>  clientInfo = new HashMap<String,String> ();			
				clientInfo.put("name", userInfo.getUserName());
				Intent intent = new MQIntentBuilder(getActivity())
				.setClientInfo(clientInfo).build();
		        startActivity(intent);
			} else if (v == rlMyMessage) { //我的消息
				UISkip.skipToMyMessageActivity(getActivity());
			} else if (v == rlMyNotice) { //我的关注
				UISkip.skipToMyAttentionActivity(getActivity());
			} else if (v == rlMyPoint) { //我的积分
				UISkip.skipToMyPointsActivity(getActivity());
			} else if (v == imAvatar) { //个人信息
				UISkip.skipToPersonMessageActivity(getActivity());
			} else if (v == tvShare) {
				// Sharing first fetches the link data; the share panel opens only from the success
				// callback.
				getShareLinkMessage(userInfo.getId());
			} 
		} else {
			if (v == tvShare) { //未登录时不分享
				
			} else if (v == rlSetUp) {
				UISkip.skipToSetUpActivity(getActivity());
			} else if (v == tvMine) {  //我的登录
				UISkip.skipToLoginActivity(getActivity());
			} else if(v == rlService){ //客服中心
				Intent intent = new MQIntentBuilder(getActivity()).build();
		        startActivity(intent);
			} else if (v == tvLogin) { //登录
				UISkip.skipToLoginActivity(getActivity());
			} else if (v == tvRegister) { //注册
				UISkip.skipToRegisterActivity(getActivity());
			} else {
				UISkip.skipToLoginActivity(getActivity());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 有登录信息时设置显示头像
		updateMessage();
		getOrderCount();
	}
	/**
	 * 更新本地头像
	 */
	private void updateMessage() {
		if (isLogin) {
			llLogin.setVisibility(View.GONE);
			llUserMessage.setVisibility(View.VISIBLE);
			// Reads the stored JSON again on each resume, so profile changes saved under "message"
			// appear here even though isLogin is not recomputed.
			userInfo = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class).getUserInfo();
			// TextUtils.isEmpty treats both null and "" as empty, so in either case the user name
			// is shown instead.
			if (!TextUtils.isEmpty(userInfo.getNickName())) {
				tvUserNickName.setText(userInfo.getNickName());
			} else {
				tvUserNickName.setText(userInfo.getUserName());
			}
			// The avatar is always bound, with head_no_have as the placeholder; the background is
			// bound only when an avatar URL exists and otherwise keeps its layout image.
			x.image().bind(imAvatar, userInfo.getDisplayAvatarURL(),  ImageOptionsConfig.getInfoOptions(R.mipmap.head_no_have));
			if(!TextUtils.isEmpty(userInfo.getDisplayAvatarURL())){
				x.image().bind(imageBg, userInfo.getDisplayAvatarURL(),  ImageOptionsConfig.getNotCircularOptions(R.mipmap.head_no_have));				
			} 
			int LevelGrade = userInfo.getLevelGrade();
			// Grades 1 to 5 each choose a badge and a label; any other grade leaves the badge and
			// label as they were.
			switch (LevelGrade) {
			case 1:
				imUserLevel.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_common_level));
				tvLevelName.setText("普通会员");
				break;
			case 2:
				imUserLevel.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_silver_level));
				tvLevelName.setText("银牌会员");
				break;
			case 3:
				imUserLevel.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_gold_level));
				tvLevelName.setText("金牌会员");
				break;
			case 4:
				imUserLevel.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_masonry_level));
				tvLevelName.setText("钻石会员");
				break;
			case 5:
				imUserLevel.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_gold_masonry_level));
				tvLevelName.setText("金钻会员");
				break;
			}
		} else {
			llLogin.setVisibility(View.VISIBLE);
			llUserMessage.setVisibility(View.GONE);
		}
	}
	/**
	 * 分享功能
	 */
	private void OnekeyShare() {
		// The SDK is initialised with the activity before the share panel is built.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(userShareLink.getContent());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(userShareLink.getTitle());
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://cdn.example/APP/Start/69d38638-ae67-497f-9ab6-582900612128.png");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(userShareLink.getTitle());
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(userShareLink.getTitle());
		// 启动分享GUI
		oks.show(getActivity());
	}
	/**
	 * 获取分享信息
	 */
	private void getShareLinkMessage(int userId) {
		UserApi userApi = new UserApi();
		HttpResponseHandler responseHandler = new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				// userShareLink must be assigned before OnekeyShare runs, because every share
				// field is read from it.
				userShareLink = new Gson().fromJson(message.getJson(), UserShareLink.class);
				OnekeyShare();
			} 
			@Override
			public void onError(Throwable throwable) {
				// Only a token timeout is handled; other errors end with no share and no message.
				// A new login requests the share again; a failed refresh ends with a message.
				if(MyState.token_time_out.equals(throwable.getMessage())){
					NewLoginMessage newLoginMessage = new NewLoginMessage(getActivity());
					newLoginMessage.getNewLoginMessage();
					newLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
						@Override
						public void returnNewLoginMessage(LoginMessage cLoginMessage) {
							if(cLoginMessage!=null){
								loginMessage = cLoginMessage;
								getShareLinkMessage(userInfo.getId());
							}									
						} 
						@Override
						public void getNewLoginMessageError() {
							Tools.ShowInfo(getActivity(), "页面已失效，请重试");
						}
					});
				}
			}

			@Override
			public void onFinish() {
			}
		};
		// The token is read when the call is made, not when the handler is created, so a retry
		// after a refresh sends the new token.
		userApi.getShareMessage(userId, loginMessage.getToken(), responseHandler);
	}
	/**
	 * 本地或网络模糊化头像
	 */
	class GetBitmapThread implements Runnable { 
		@Override
		public void run() {
			// Loading and blurring run on whichever thread executes this Runnable, with 1 passed
			// as the blur argument.
			Bitmap bitmap = Tools.getFastBlur(getActivity(), Tools.GetLocalOrNetBitmap(userInfo.getDisplayAvatarURL()), 1); // 对图片进行模糊处理
			// The result is posted to the UI thread, because views may only be changed there.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {  
					// A null result keeps the background that is already shown.
					if (bitmap != null) {
						imageBg.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
	/**
	  *获取四种订单数量
	  */
	private void getOrderCount() {
		if(isLogin){
			// Sends four independent page-1 requests; each response updates only its own badge, so
			// the order in which they arrive does not matter.
			for(int i=0;i<4;i++){
				getOrder(1, CommonStateList.get(i));
			}
		}
	}
	/**
	 * 获取订单数
	 */
	private void getOrder(final int page,final int orderStatus) {
		OrderApi orderApi = new OrderApi();
		HttpResponseHandler responseHandler = new HttpResponseHandler() {
			@Override
			public void onSuccess(NetMessage message) {
				MyOrder myOrder = new Gson().fromJson(message.getJson(), MyOrder.class);
				// A positive total shows the badge with that number; zero or less hides it. For
				// example, a total of 3 for status 6 makes tvWaitSendCount visible with the text
				// "3".
				if(myOrder.getTotalCount()>0){
					// Status codes with no matching case change no badge.
					switch (orderStatus) {
					case 1:
						tvWaitPayCount.setVisibility(View.VISIBLE);
						tvWaitPayCount.setText(String.valueOf(myOrder.getTotalCount()));
						break;
					case 2:
						tvWaitReceiveCount.setVisibility(View.VISIBLE);
						tvWaitReceiveCount.setText(String.valueOf(myOrder.getTotalCount()));
						break;
					case 3:
						tvWaitCommentCount.setVisibility(View.VISIBLE);
						tvWaitCommentCount.setText(String.valueOf(myOrder.getTotalCount()));
						break;
					case 6:
						tvWaitSendCount.setVisibility(View.VISIBLE);
						tvWaitSendCount.setText(String.valueOf(myOrder.getTotalCount()));
						break;
					} 
				}else{
					switch (orderStatus) {
					case 1:
						tvWaitPayCount.setVisibility(View.GONE);
						break;
					case 2:
						tvWaitReceiveCount.setVisibility(View.GONE);
						break;
					case 3:
						tvWaitCommentCount.setVisibility(View.GONE);
						break;
					case 6:
						tvWaitSendCount.setVisibility(View.GONE);
						break;
					}
				}				
			}

			@Override
			public void onError(Throwable throwable) {
				if(MyState.token_time_out.equals(throwable.getMessage())){ //token过期
					NewLoginMessage newLoginMessage = new NewLoginMessage(getActivity());
					newLoginMessage.getNewLoginMessage();
					newLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
						@Override
						public void returnNewLoginMessage(LoginMessage cLoginMessage) {
							if(cLoginMessage!=null){
								loginMessage = cLoginMessage;
								// After a refresh, only the count that failed is fetched again.
								getOrder(page, orderStatus);
							}										
						}
						@Override
						public void getNewLoginMessageError() {
							Tools.ShowInfo(getActivity(), "页面已失效，请重试");
						}
					});
				}
			}
			@Override
			public void onFinish() {
			}
		};
		// Arguments are the user id, the fixed order type, the status, the page and the current
		// token.
		orderApi.getOrder(userInfo.getId(), MyOrderType, orderStatus,page, loginMessage.getToken(), responseHandler); 
	}

}
