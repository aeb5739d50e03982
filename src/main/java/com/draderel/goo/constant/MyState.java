/*
 * Collects app-wide constants (language codes, image request codes, screen-origin markers, the
 * token header name, push and network flags, point-status values, form prompts) together with
 * getCodeMessage, which turns a server error code string into a Chinese toast text. Most fields
 * are static final. token_key, token_time_out, net_error and TAG are plain static Strings and
 * could be reassigned at run time.
 */
package com.draderel.goo.constant;

public class MyState {
	// 下面是中英文的配置
	public static final String CHINESE = "zh";
	public static final String ENGLISH = "en";
	// 图片请求码
	public static final int REQUEST_CAMERA = 1;
	/**
	 * The request codes 1 to 3 differ from each other, so a caller can tell camera, album and
	 * album-list results apart.
	 */
	public static final int REQUEST_ALBUM = 2;
	public static final int REQUEST_ALBUM_LIST = 3;
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String BUY_CAR = "buy_car";
	/* 修改密码标示 */
	public static final String CHANGE_PASSWORD = "change";
	/* 忘记密码标示 */
	public static final String FORGET_PASSWORD = "forget";

	/* 退出登陆调用接口标示 */
	public static final String LOGIN_OUT = "login_out";
	public static final String LOGIN = "login";
	/**
	 * UserApi sends the login token under this header name; because the field is not final, any
	 * change applies to every request built afterwards.
	 */
	public static String token_key = "LM_EShop_Token";
	public static String token_time_out = "Unauthorized";

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PHONE = 2;
	public static final String ONSALE_PRODUCT = "34";
	public static final String NEW_PRODUCT = "1";
	public static String net_error = "failed to connect";
	/* 是否开启极光推送的标示 */
	public static final int JPush_Open = 100;
	/**
	 * The push on/off codes 100 and 200 equal fromGoods and fromBuyCar below, so these values are
	 * distinct only within their own group.
	 */
	public static final int JPush_Close = 200;
	/* 是否有网络标示 */
	public static final String HAVE_NET = "have_net";
	/* 是否没有网络标示 */
	public static final String NO_NET = "no_net";

	public static final String FROM_ADD = "add";
	public static final String FROM_EDIT = "edit";
	public static final String FROM_SETUP = "setup";
	public static final String FROM_ORDER = "order";
	public static final String fromPay = "pay";
	/* tag */
	public static String TAG = "TAGG";
	/* 订单积分获取状态值 */
	public static final int Status_PointAll = 0;// 所有
	/**
	 * The add and cut statuses are separate codes from the catch-all 0 that selects all records.
	 */
	public static final int Status_PointAdd = 171;// 增加积分
	public static final int Status_PointCut = 172;// 减去积分
	/** 发来的请求标志 */
	public static final int fromGoods = 100;
	public static final int fromBuyCar = 200;
	public static final String saveToBasket_Key = "saveToBasket";

	/**
	 * fromRegister at 300 continues the 100/200 series of fromGoods and fromBuyCar.
	 */
	public static final int fromRegister = 300;
	/**
	 * 提交时候的验证字段
	 */
	public static final String MOBILEPHONE = "填写电话号码";
	public static final String NICKNAME = "填写昵称";
	/**
	 * 删除到下单的动作标记
	 */
	public static final String DELETE = "DELETE_BUY_CAR_GOODS";

    /**
     * Uses a String switch in which each known code sets one message; "1001" yields 用户名或密码错误 and
     * "2002" yields 商品库存不足. A code that is not listed, such as "1005", leaves the result null, so
     * callers must handle null. A null errorCode throws NullPointerException, because Java throws
     * that when switching on a null String.
     */
    public static String getCodeMessage(String errorCode) {
        // The result starts as null so that any unmatched code returns null.
        String toastMessage = null;
        switch (errorCode) {
		/* 系统异常 */
            case "999":
                toastMessage = "出现故障请稍候再试";
                break;
		/* 登陆异常 */
            case "1001":
                toastMessage = "用户名或密码错误";
                break;
            case "1002":
                toastMessage = "该账号已被注册";
                break;
            case "1003":
                toastMessage = "用户未绑定微信";
                break;
            case "1004":
                toastMessage = "产品不存在";
                break;
            case "1006":
                toastMessage = "消息不存在";
                break;
            case "1007":
                toastMessage = "已超过今日抽奖的次数";
                break;
            case "1008":
                toastMessage = "已超出每日获取积分的最大数";
                break;
            case "1009":
                toastMessage = "用户邀请码非法";
                break;
            case "1011":
                toastMessage = "该用户名已被使用";
                break;
		/* 产品异常 */
            case "2001":
                toastMessage = "商品未上架";
                break;
            case "2002":
                toastMessage = "商品库存不足";
                break;
            case "2003":
                toastMessage = "商品促销活动结束";
                break;
            case "2004":
                toastMessage = "商品不存在";
                break;
            case "2005":
                toastMessage = "商品已退换，不能再次进行退换";
                break;
		/* 风险控制异常 */
            case "4001":
                toastMessage = "暂时不允许下单";
                break;
		/* 支付异常 */
            case "5001":
                toastMessage = "未设置支付密码";
                break;
            case "5002":
                toastMessage = "支付密码错误";
                break;
		/* 提交数据异常 */
            case "6001":
                toastMessage = "提交非法";
                break;
		/* 购物车异常 */
            case "7001":
                toastMessage = "未设置支付方式";
                break;
            // Case order does not matter, since every case ends in break; 7003 listed before 7002
            // changes nothing.
            case "7003":
                toastMessage = "购物车异常";
                break;
            case "7002":
                toastMessage = "购物车为空";
                break;
		/* 积分异常 */
            case "8001":
                toastMessage = "用户积分不足";
                break;
            case "8002":
                toastMessage = "用户积分非法";
                break;
		/* 未选择商品 */
            case "9001":
                toastMessage = "未选择商品";
                break;
		/* 收货地址异常 */
            case "10001":
                toastMessage = "收货地址出错";
                break;
            case "10002":
                toastMessage = "地址未设置";
                break;
		/* 物流异常 */
            case "20001":
                toastMessage = "请重新选择配送方式";
                break;
            case "20002":
                toastMessage = "运输方式出错";
                break;
		/* 发票异常 */
            case "30001":
                toastMessage = "发票类型未设置";
                break;
		/* 订单异常 */
            case "40001":
                toastMessage = "订单不存在";
                break;
            case "40002":
                toastMessage = "微信预支付不存在";
                break;
            case "40003":
                toastMessage = "订单未审核";
                break;
            case "40004":
                toastMessage = "该订单不能被删除";
                break;
		/* 商品评价异常 */
            case "50001":
                toastMessage = "评价中有敏感词，请重新填写";
                break;
            case "50002":
                toastMessage = "订单未完成，暂不能评价";
                break;
            case "50003":
                toastMessage = "该商品已评价";
                break;
        }
        // This is the single exit point; it returns the text assigned by the matching case, or
        // null.
        return toastMessage;
    }

}
