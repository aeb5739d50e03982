/*
 * Centralises moves between screens. Each static method builds an explicit Intent for one activity
 * class, adds that screen's arguments as extras under fixed string keys, and starts it from the
 * caller. Methods that take a requestCode call startActivityForResult, so the reply reaches the
 * caller's onActivityResult tagged with that code; the rest call startActivity and get nothing
 * back. Nothing is kept between calls, so the methods can be called in any order. The keys written
 * here are the contract with the receiving screens, which must read each key with a getter of the
 * same type.
 */
package com.draderel.goo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.draderel.goo.activity.AddressManagementActivity;
import com.draderel.goo.activity.ApplyReturnGoodsActivity;
import com.draderel.goo.activity.BandPhoneActivity;
import com.draderel.goo.activity.BigImageActivity;
import com.draderel.goo.activity.BillActivity;
import com.draderel.goo.activity.BuyPointsActivity;
import com.draderel.goo.activity.CategoryProductActivity;
import com.draderel.goo.activity.ChangePasswordActivity;
import com.draderel.goo.activity.ConfirmOrderActivity;
import com.draderel.goo.activity.EditAddressActivity;
import com.draderel.goo.activity.FillInformationActivity;
import com.draderel.goo.activity.ForgetPassWordActivity;
import com.draderel.goo.activity.FromSearchGoodsActivity;
import com.draderel.goo.activity.GoodsCommentActivity;
import com.draderel.goo.activity.GoodsInformationActivity;
import com.draderel.goo.activity.GoodsListCommentActivity;
import com.draderel.goo.activity.GoodsOrdersActivity;
import com.draderel.goo.activity.LoginActivity;
import com.draderel.goo.activity.MainActivity;
import com.draderel.goo.activity.MessageContentActivity;
import com.draderel.goo.activity.MoreCategoryActivity;
import com.draderel.goo.activity.MyAttentionActivity;
import com.draderel.goo.activity.MyMessageActivity;
import com.draderel.goo.activity.MyPointsActivity;
import com.draderel.goo.activity.MyReturnGoodsActivity;
import com.draderel.goo.activity.MySendGoodsInformationActivity;
import com.draderel.goo.activity.OpinionFeedbackActivity;
import com.draderel.goo.activity.OrderGoodsInformationActivity;
import com.draderel.goo.activity.OrderTrackingActivity;
import com.draderel.goo.activity.PayActivity;
import com.draderel.goo.activity.PersonMessageActivity;
import com.draderel.goo.activity.PointsRuleActivity;
import com.draderel.goo.activity.RegisterActivity;
import com.draderel.goo.activity.ReturnGoodsInformationActivity;
import com.draderel.goo.activity.SearchActivity;
import com.draderel.goo.activity.SendActivity;
import com.draderel.goo.activity.SetPayPasswordActivity;
import com.draderel.goo.activity.SetUpActivity;
import com.draderel.goo.activity.UserPointsActivity;
import com.draderel.goo.activity.TestActivity;
import com.draderel.goo.entity.BasketGoods;
import com.draderel.goo.entity.Bill;
import com.draderel.goo.entity.Message;
import com.draderel.goo.entity.OnlinePay;
import com.draderel.goo.entity.OrderDetail;
import com.draderel.goo.entity.OrderGoods;
import com.draderel.goo.entity.OrderInfo;
import com.draderel.goo.entity.SignInfo;
import com.draderel.goo.entity.TransportComplete;
import com.draderel.goo.entity.TransportInfo;
import com.draderel.goo.entity.UsePoint;
import com.draderel.goo.entity.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来关联所有activity，activity之间的跳转
 *
 */
public class UISkip {

    /**
     * @param isClearTop 是否清空任务栈
     */
    public static void skip(boolean isClearTop,Context context,Class<?> clazz){
        // Generic launcher that adds no extras. Android needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity from a Context that is not an Activity, and this method never adds it, so
        // callers pass an Activity.
        Intent intent = new Intent(context, clazz);
        if(isClearTop){
            // setFlags replaces any flags already on the intent rather than adding to them. With
            // CLEAR_TOP, if clazz is already running in the task, the activities above it are
            // finished and it comes to the front: for A, B, C with a skip to A, only A is left.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Passes the id as an int under "id" and the name under "goodsName"; the caller gets no result
     * back.
     */
    public static void skipToGoodsInformationActivity(Activity from,int id,String goodsName){
        Intent intent = new Intent(from, GoodsInformationActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("goodsName", goodsName);
        from.startActivity(intent);
    }

    /**
     * entryActivity travels as a String under "from", so the address list can tell which screen
     * opened it. Its result comes back tagged with requestCode.
     */
    public static void skipToAddressManagementActivity(Activity from,int requestCode,String entryActivity){
        Intent intent = new Intent(from, AddressManagementActivity.class);
        intent.putExtra("from", entryActivity);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the same String "from" as the address list, plus the int editId under "editId", and
     * waits for a result under requestCode.
     */
    public static void skipToEditAddressActivity(Activity from,int requestCode,String entryActivity,int editId){
        Intent intent = new Intent(from, EditAddressActivity.class);
        intent.putExtra("from",entryActivity);
        intent.putExtra("editId", editId);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * The ArrayList goes through putExtra's Serializable overload, so each BasketGoods in it must
     * be serializable when the intent is marshalled. Here "from" holds an int, unlike the String
     * "from" of the address screens, so each receiver must use the getter that matches.
     */
    public static void skipToConfirmOrderActivity(Activity from, ArrayList<BasketGoods> basketGoodsList, int entryType){
        Intent intent = new Intent(from, ConfirmOrderActivity.class);
        intent.putExtra("basketGoodsList",basketGoodsList);
        intent.putExtra("from", entryType);
        from.startActivity(intent);
    }


    /**
     * The Bill object goes through whichever putExtra overload its type matches, and the edited
     * result returns under requestCode.
     */
    public static void skipToBillActivity(Activity from,int requestCode,Bill bill){
        Intent intent = new Intent(from, BillActivity.class);
        intent.putExtra("bill", bill);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * The key keeps the capital letter, "GoodsPoints", and its value is a String, not a number;
     * usePoint goes with it under "usePoint".
     */
    public static void skipToUserPointsActivity(Activity from,int requestCode,String GoodsPoints,UsePoint usePoint){
        Intent intent = new Intent(from, UserPointsActivity.class);
        intent.putExtra("GoodsPoints",GoodsPoints);
        intent.putExtra("usePoint", usePoint);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends five extras with no result expected. goodsCount is an int and totalFee a double, so
     * the receiver must use getIntExtra and getDoubleExtra; reading "totalFee" with getIntExtra
     * would return its default instead.
     */
    public static void skipToPayActivity(Activity from, SignInfo signInfo,OrderInfo orderInfo,int goodsCount, double totalFee,OnlinePay onlinePay){
        Intent intent = new Intent(from, PayActivity.class);
        intent.putExtra("signInfo", signInfo);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("goodsCount",goodsCount);
        intent.putExtra("totalFee",totalFee);
        intent.putExtra("onlinePay",onlinePay);
        from.startActivity(intent);
    }

    /**
     * The product ids travel as one String under "productIds", together with the transport data
     * under "transportComplete".
     */
    public static void skipToSendActivity(Activity from,int requestCode,String productIds,TransportComplete transportComplete){
        Intent intent = new Intent(from, SendActivity.class);
        intent.putExtra("productIds", productIds);
        intent.putExtra("transportComplete",transportComplete);
        from.startActivityForResult(intent, requestCode);
    }
    /**
     * Starts the category screen with no extras and no result.
     */
    public static void skipToMoreCategoryActivity(Activity from){
        Intent intent = new Intent(from, MoreCategoryActivity.class);
        from.startActivity(intent);
    }

    /**
     * The order list gets its state as a String under "orderState"; the receiver decides how that
     * value filters the list.
     */
    public static void skipToGoodsOrdersActivity(Activity from,String orderState){
        Intent intent = new Intent(from, GoodsOrdersActivity.class);
        intent.putExtra("orderState",orderState);
        from.startActivity(intent);
    }
    /**
     * The tracking entries travel as a Serializable ArrayList under "transportInfoList", so each
     * TransportInfo must be serializable too.
     */
    public static void skipToOrderTrackingActivity(Activity from,ArrayList<TransportInfo> transportInfoList,OrderInfo orderInfo){
        Intent intent = new Intent(from, OrderTrackingActivity.class);
        intent.putExtra("transportInfoList",transportInfoList);
        intent.putExtra("orderInfo", orderInfo);
        from.startActivity(intent);
    }

    /**
     * This overload and the next both put the order item id under "orderId". Java picks between
     * them by the type of the third argument: an int requestCode waits for a result and sends no
     * "from".
     */
    public static void skipToOrderGoodsInformationActivity(Activity from,int orderItemId,int requestCode){
        Intent intent = new Intent(from, OrderGoodsInformationActivity.class);
        intent.putExtra("orderId",orderItemId);
        from.startActivityForResult(intent,requestCode);
    }

    /**
     * The String overload sends the entry screen under "from" and starts without a result, so no
     * requestCode is involved.
     */
    public static void skipToOrderGoodsInformationActivity(Activity from,int orderItemId,String entryActivity){
        Intent intent = new Intent(from, OrderGoodsInformationActivity.class);
        intent.putExtra("orderId",orderItemId);
        intent.putExtra("from",entryActivity);
        from.startActivity(intent);
    }

    /**
     * The orderDetail extra describes what is being returned, and the outcome comes back under
     * requestCode.
     */
    public static void skipToApplyReturnGoodsActivity(Activity from,OrderDetail orderDetail,int requestCode){
        Intent intent = new Intent(from, ApplyReturnGoodsActivity.class);
        intent.putExtra("orderDetail", orderDetail);
        from.startActivityForResult(intent, requestCode);
    }
    public static void skipToMyReturnGoodsActivity(Activity from){
        Intent intent = new Intent(from, MyReturnGoodsActivity.class);
        from.startActivity(intent);
    }

    /**
     * The id parameter is stored under "orderId", the same key the order detail screens use.
     */
    public static void skipToReturnGoodsInformationActivity(Activity from,int id,int requestCode){
        Intent intent = new Intent(from, ReturnGoodsInformationActivity.class);
        intent.putExtra("orderId",id);
        from.startActivityForResult(intent, requestCode);
    }
    /**
     * Opens the shipping details for one order and waits for a result under requestCode.
     */
    public static void skipToMySendGoodsInformationActivity(Activity from,OrderInfo orderInfo,int requestCode){
        Intent intent = new Intent(from, MySendGoodsInformationActivity.class);
        intent.putExtra("orderInfo",orderInfo);
        from.startActivityForResult(intent, requestCode);
    }

    public static void skipToLoginActivity(Activity from){
        Intent intent = new Intent(from, LoginActivity.class);
        from.startActivity(intent);
    }

    /**
     * Same target as skipToLoginActivity, but adds an int "from", so the login screen can tell
     * this entry apart from the plain one, which sends no extras.
     */
    public static void skipRegisterToLoginActivity(Activity from,int entryType){
        Intent intent = new Intent(from, LoginActivity.class);
        intent.putExtra("from", entryType);
        from.startActivity(intent);
    }

    public static void skipToForgetPassWordActivity(Activity from){
        Intent intent = new Intent(from, ForgetPassWordActivity.class);
        from.startActivity(intent);
    }

    public static void skipToChangePasswordActivity(Activity from){
        Intent intent = new Intent(from, ChangePasswordActivity.class);
        from.startActivity(intent);
    }

    public static void skipToRegisterActivity(Activity from){
        Intent intent = new Intent(from, RegisterActivity.class);
        from.startActivity(intent);
    }

    public static void skipToSetUpActivity(Activity from){
        Intent intent = new Intent(from, SetUpActivity.class);
        from.startActivity(intent);
    }

    public static void skipToPersonMessageActivity(Activity from){
        Intent intent = new Intent(from, PersonMessageActivity.class);
        from.startActivity(intent);
    }

    public static void skipToOpinionFeedbackActivity(Activity from){
        Intent intent = new Intent(from, OpinionFeedbackActivity.class);
        from.startActivity(intent);
    }

    public static void skipToMyMessageActivity(Activity from){
        Intent intent = new Intent(from, MyMessageActivity.class);
        from.startActivity(intent);
    }

    /**
     * Passes the selected message under "message"; the content screen can report back through
     * requestCode.
     */
    public static void skipToMessageContentActivity(Activity from,Message message,int requestCode){
        Intent intent = new Intent(from, MessageContentActivity.class);
        intent.putExtra("message",message);
        from.startActivityForResult(intent,requestCode);
    }

    public static void skipToMyAttentionActivity(Activity from){
        Intent intent = new Intent(from, MyAttentionActivity.class);
        from.startActivity(intent);
    }

    /**
     * The KeyWord parameter is stored under the lowercase key "keyword", which is the spelling the
     * receiver must read.
     */
    public static void skipToFromSearchGoodsActivity(Activity from,String KeyWord,int requestCode){
        Intent intent = new Intent(from, FromSearchGoodsActivity.class);
        intent.putExtra("keyword", KeyWord);
        from.startActivityForResult(intent,requestCode);
    }

    public static void skipToSearchActivity(Activity from){
        Intent intent = new Intent(from, SearchActivity.class);
        from.startActivity(intent);
    }

    public static void skipToMyPointsActivity(Activity from){
        Intent intent = new Intent(from, MyPointsActivity.class);
        from.startActivity(intent);
    }

    public static void skipToPointsRuleActivity(Activity from){
        Intent intent = new Intent(from, PointsRuleActivity.class);
        from.startActivity(intent);
    }

    public static void skipToBuyPointsActivity(Activity from){
        Intent intent = new Intent(from, BuyPointsActivity.class);
        from.startActivity(intent);
    }

    /**
     * Sends the current text, a screen title and an int under "DataType", whose exact capitals the
     * receiver must match. The edited value returns under requestCode.
     */
    public static void skipToFillInformationActivity(Activity from,String content,String title,int requestCode,int DataType){
        Intent intent = new Intent(from, FillInformationActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("DataType", DataType);
        from.startActivityForResult(intent,requestCode);
    }

    /**
     * Sends the login String under "login" to the main screen; no flags are set, so it starts as a
     * new instance on top of the caller.
     */
    public static void skipToMainActivity(Activity from,String login){
        Intent intent = new Intent(from, MainActivity.class);
        intent.putExtra("login", login);
        from.startActivity(intent);
    }

    /**
     * The parameters id and name are stored under the keys "typeId" and "typeName", not under
     * their own names.
     */
    public static void skipToCategoryProductActivity(Activity from,int id,String name){
        Intent intent = new Intent(from, CategoryProductActivity.class);
        intent.putExtra("typeId", id);
        intent.putExtra("typeName", name);
        from.startActivity(intent);
    }

    /**
     * Sends no extras; the caller learns through requestCode whether the pay password was set.
     */
    public static void skipToSetPayPasswordActivity(Activity from,int requestCode){
        Intent intent = new Intent(from, SetPayPasswordActivity.class);
        from.startActivityForResult(intent,requestCode);
    }

    /**
     * Starts TestActivity with the address String under "url".
     */
    public static void skipToWebActivity(Activity from,String url){
        Intent intent = new Intent(from, TestActivity.class);
        intent.putExtra("url", url);
        from.startActivity(intent);
    }

    /**
     * Sends only the image address under "imageUrl", with no result expected.
     */
    public static void skipToBigImageActivity(Activity from,String imageUrl){
        Intent intent = new Intent(from, BigImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        from.startActivity(intent);
    }

    /**
     * This form sends no "position" extra, so a receiver that reads it must allow for it being
     * absent.
     */
    public static void skipToGoodsCommentActivity(Activity from,OrderGoods orderGoods,int requestCode){
        Intent intent = new Intent(from, GoodsCommentActivity.class);
        intent.putExtra("orderGoods",orderGoods);
        from.startActivityForResult(intent, requestCode);
    }
    /**
     * Same as the three-argument form, plus an int "position" that the receiver can send back with
     * its result.
     */
    public static void skipToGoodsCommentActivity(Activity from,OrderGoods orderGoods,int requestCode,int position){
        Intent intent = new Intent(from, GoodsCommentActivity.class);
        intent.putExtra("orderGoods",orderGoods);
        intent.putExtra("position", position);
        from.startActivityForResult(intent, requestCode);
    }
    public static void skipToGoodsListCommentActivity(Activity from,List<OrderGoods> orderGoodsList,int requestCode){
        Intent intent = new Intent(from, GoodsListCommentActivity.class);
        // Intent has no putExtra overload for List, so the cast selects the Serializable one. The
        // list passed in must really be serializable at runtime, along with each OrderGoods in it,
        // or marshalling the intent fails.
        intent.putExtra("orderGoodsList",(Serializable)orderGoodsList);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the current user under "userInfo", and the phone binding result returns under
     * requestCode.
     */
    public static void skipToBandPhoneActivity(Activity from,UserInfo userInfo,int requestCode){
        Intent intent = new Intent(from, BandPhoneActivity.class);
        intent.putExtra("userInfo", userInfo);
        from.startActivityForResult(intent, requestCode);
    }
}
