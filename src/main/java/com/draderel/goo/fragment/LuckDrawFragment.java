/*
 * Runs a daily lottery screen with a hammer image, an egg image, a two-digit count of draws left
 * and the day's total of won points. initData reads the stored login once. onResume then asks the
 * server for the remaining count and the day total, but only when that login was found. A tap on
 * either image sends a draw request and swings the hammer, while two background threads post
 * messages to a handler that swaps the egg image in two steps. Each request answers a token
 * timeout by refreshing the login and sending the same request again.
 */
package com.draderel.goo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.PointApi;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.dialog.LotteryDialog;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.Point;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

public class LuckDrawFragment extends Fragment {
    /**
     * Root of the inflated layout; initView looks up every child view through it, so it must be
     * set before initView runs.
     */
    private View view;
    private ImageView imageFirst, imageSecond, imageDan, imageChui;
    private TextView tvDayAllPoint;
    private PreferencesHelper preferencesHelper;

    private LoginMessage loginMessage;
    private UserInfo userInfo;
    /**
     * Only initData assigns this, so it reflects the stored login at the time the view was
     * created, not later logins.
     */
    private boolean isLogin;
    /**
     * Starts true and is only ever set to false, by getLotteryCount when the server reports zero
     * draws left; nothing here sets it back to true.
     */
    private boolean isCanLottery = true;
    /**
     * Cleared before each draw request and set by that request's onSuccess, so onFinish can tell
     * whether any response arrived.
     */
    private boolean isShow = false;
    /**
     * Stays null until getDayLotteryPointSum succeeds; lottery only adds prizes to it when it is
     * non-null.
     */
    private Point point;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initData runs before initView because it needs no views, and initView must run before
        // initListener because the listeners are set on the looked-up images.
        view = inflater.inflate(R.layout.fragment_luck_draw, container, false);
        initData();
        initView();
        initListener();
        return view;
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(getActivity());
        // A missing stored value gives a null LoginMessage, which leaves isLogin false and
        // userInfo null.
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"), LoginMessage.class);
        if (loginMessage != null && loginMessage.getUserInfo() != null) {
            isLogin = true;
            userInfo = loginMessage.getUserInfo();
        } else {
            isLogin = false;
        }

        // Lets a newer login message replace the token used by later requests; a null message is
        // ignored, so the old token stays, and userInfo is not changed.
        Tools.setComeBackListener(new Tools.ComeBackListener() {
            @Override
            public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                if (cLoginMessage != null){
                    loginMessage = cLoginMessage;
                }
            }
        });
    }

    private void initView() {
        imageFirst = (ImageView) view.findViewById(R.id.number_first);
        imageSecond = (ImageView) view.findViewById(R.id.number_second);
        imageDan = (ImageView) view.findViewById(R.id.image_dan);
        imageChui = (ImageView) view.findViewById(R.id.image_chui);
        tvDayAllPoint = (TextView) view.findViewById(R.id.text_day_all_point);
    }

    private void initListener() {
        // Both images share the same tap behaviour, so tapping the egg also swings the hammer.
        imageChui.setOnClickListener(new RotateButtonListener());
        imageDan.setOnClickListener(new RotateButtonListener());
    }

    /**
     * 按钮动画
     */
    class RotateButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Without a stored login the tap only opens the login screen, and no request or
            // animation starts.
            if (isLogin) {
                if (isCanLottery) {
                    // The request is sent first so it runs while the hammer and egg animation
                    // plays.
                    lottery();
                    AnimationSet animationSet = new AnimationSet(true);
                    // Turns the hammer from 0 to -27 degrees around its own bottom-right corner
                    // (pivot 1.0, 1.0 relative to itself).
                    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -27.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f);
                    // 300 ms matches the sleep in ThreadShow, so the egg changes just as the swing
                    // ends.
                    rotateAnimation.setDuration(300);
                    animationSet.addAnimation(rotateAnimation);
                    imageChui.startAnimation(animationSet);
                    // Sleeping happens on a separate thread so the UI thread is not blocked; the
                    // image changes come back through the handler.
                    new Thread(new ThreadShow()).start();
                } else {
                    // Reached once getLotteryCount has seen zero draws left, so no request is
                    // sent.
                    LotteryDialog dialog = new LotteryDialog(getActivity(), LuckDrawFragment.this);
                    dialog.canNotLottery("今日抽奖次数已用完，欢迎明天再来");
                    dialog.show();
                }
            } else {
                UISkip.skipToLoginActivity(getActivity());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isLogin) {
            getLotteryCount();
            getDayLotteryPointSum();
        }
    }

    /**
     * 切换蛋的图片：1 -> dan2，2 -> dan3
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The worker threads sleep before posting, so a message can arrive after the fragment
            // is detached; returning here avoids using a null activity.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                imageDan.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dan2));
            } else if (msg.what == 2) {
                imageDan.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dan3));
            }
        }
    };

    /**
     * Restores the first egg image; it calls getActivity without a check, so the fragment must be
     * attached.
     */
    public void again() {
        imageDan.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dan1));
    }

    /**
     * Waits 300 ms, posts message 1 (dan2), then starts ThreadSecond, which posts message 2 (dan3)
     * about 50 ms later, so the egg ends on dan3 roughly 350 ms after the tap.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(300);
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                new Thread(new ThreadSecond()).start();
                System.out.println("send...");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("thread error...");
            }
        }
    }

    class ThreadSecond implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(50);
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                System.out.println("send...");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("thread error...");
            }
        }
    }




    /**
     * 获取抽奖次数
     */
    public void getLotteryCount() {
        // Reads userInfo and the token, so it must only run after a stored login was found;
        // onResume checks isLogin for this.
        new UserApi().getLotteryCount(userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Body body = new Gson().fromJson(message.getJson(), Body.class);
                // On success the digit images are redrawn, and a count of 0 blocks further draws
                // until the fragment is recreated.
                if (body.getOperationResult().isSuccess()) {
                    setLotteryCount(body.getLotteryCount());
                    if (body.getLotteryCount() == 0) {
                        isCanLottery = false;
                    }
                } else {
                    // A failed operation shows the text MyState maps from the returned code, and
                    // the count and images stay as they were.
                    Tools.ShowInfo(getActivity(), MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Only a token timeout is handled. The stored login is refreshed and the same
                // request is sent again once a new login message comes back. Any other error is
                // ignored.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    // The retry runs inside the listener, so the request is only resent after a
                    // non-null login message arrives.
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(getActivity());
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null){
                                loginMessage = cLoginMessage;
                                getLotteryCount();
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
        });
    }

    /**
     * Splits the count into two digit images. For example, 7 has length 1, so the first digit is 0
     * (hidden) and the second is 7; 12 gives "1" and "2". A count of three or more digits changes
     * neither image.
     */
    private void setLotteryCount(int count) {
        int size = String.valueOf(count).length();
        if (size == 1) {
            setLotteryFirstCount(0);
            setLotterySecondCount(count);
        } else if (size == 2) {
            int first = Integer.valueOf(String.valueOf(count).substring(0, 1));
            int second = Integer.valueOf(String.valueOf(count).substring(1));
            setLotteryFirstCount(first);
            setLotterySecondCount(second);
        }
    }

    /**
     * The view is made visible first and then hidden again for 0, so a leading zero never shows,
     * while 1–9 show their drawable. A value outside 0–9 keeps the previous image but stays
     * visible.
     */
    private void setLotteryFirstCount(int firstPoint) {
        imageFirst.setVisibility(View.VISIBLE);
        switch (firstPoint) {
            case 0:
                imageFirst.setVisibility(View.GONE);
                break;
            case 1:
                imageFirst.setImageDrawable(getResources().getDrawable(R.drawable.one));
                break;
            case 2:
                imageFirst.setImageDrawable(getResources().getDrawable(R.drawable.two));
                break;
            case 3:
                imageFirst.setImageDrawable(getResources().getDrawable(R.drawable.three));
                break;
            case 4:
                imageFirst.setImageDrawable(getResources().getDrawable(R.drawable.four));
                break;
            case 5:
                imageFirst.setImageDrawable(getResources().getDrawable(R.drawable.five));
                break;
            case 6:
                imageFirst.setImageDrawable(getResources().getDrawable(R.drawable.six));
                break;
            case 7:
                imageFirst.setImageDrawable(getResources().getDrawable(R.drawable.seven));
                break;
            case 8:
                imageFirst.setImageDrawable(getResources().getDrawable(R.drawable.eight));
                break;
            case 9:
                imageFirst.setImageDrawable(getResources().getDrawable(R.drawable.nine));
                break;
        }
    }

    /**
     * The second digit is always shown, so 0 uses its own drawable (zreo), unlike the first digit.
     */
    private void setLotterySecondCount(int secondPoint) {
        switch (secondPoint) {
            case 0:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.zreo));
                break;
            case 1:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.one));
                break;
            case 2:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.two));
                break;
            case 3:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.three));
                break;
            case 4:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.four));
                break;
            case 5:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.five));
                break;
            case 6:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.six));
                break;
            case 7:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.seven));
                break;
            case 8:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.eight));
                break;
            case 9:
                imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.nine));
                break;
        }
    }


    /**
     * 抽奖
     */
    private void lottery() {
        // Must be cleared before each request; otherwise a flag left true by an earlier draw would
        // hide the failure dialog for this one.
        isShow = false;
        new UserApi().getLottery(userInfo.getId(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                // Marks that a response arrived. onFinish checks this flag and shows the failure
                // dialog only when onSuccess never ran for this draw.
                isShow = true;
                Body body = new Gson().fromJson(message.getJson(), Body.class);
                if (body.getOperationResult().isSuccess()) {
                    if (body.getLotteryPoint() != 0 && point != null) {
                        // Adds the prize to the day total loaded by getDayLotteryPointSum, so the
                        // label updates without another request. A prize of 0, or a day total that
                        // never loaded, leaves the total and the label unchanged.
                        point.setPoint(point.getPoint() + body.getLotteryPoint());
                        tvDayAllPoint.setText(Tools.getDoubleToString(point.getPoint(), 0));
                    }

                    // The dialog gets this fragment as well as the activity, and it shows the
                    // prize even when the prize is 0.
                    LotteryDialog dialog = new LotteryDialog(getActivity(), LuckDrawFragment.this);
                    dialog.setTvPoint(body.getLotteryPoint());
                    dialog.show();
                    // Refetches the count after each successful draw, so the digits and
                    // isCanLottery follow the server rather than a local decrement.
                    getLotteryCount();
                } else {
                    Tools.ShowInfo(getActivity(), MyState.getCodeMessage(body.getMessage()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Same refresh-and-retry as getLotteryCount; the retry calls lottery again, which
                // clears isShow for the new request.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(getActivity());
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null){
                                loginMessage = cLoginMessage;
                                lottery();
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
                // Shows the failure dialog only when no response reached onSuccess for this draw.
                if (!isShow) {
                    LotteryDialog dialog = new LotteryDialog(getActivity(), LuckDrawFragment.this);
                    dialog.canNotLottery("呀，抽奖出故障了，请重新再试");
                    dialog.show();
                    Log.i("TAG", "弹出了");
                }
            }
        });
    }

    /**
     * 获取今日金币数量
     */
    public void getDayLotteryPointSum() {
        // Asks for the total of the current day as given by TimeUtils.getSystemYYMMDD, so the
        // figure restarts when that date changes.
        new PointApi().dayLotteryPointSum(userInfo.getId(), TimeUtils.getSystemYYMMDD(), loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                // Replaces point on every call, so prizes added locally by lottery are overwritten
                // by the server total.
                point = new Gson().fromJson(message.getJson(), Point.class);
                // The total is floored before formatting with 0 decimals, so 12.7 shows as 12.
                tvDayAllPoint.setText(Tools.getDoubleToString(Math.floor(point.getPoint()), 0));
            }

            @Override
            public void onError(Throwable throwable) {
                // Refreshes the login and, once a non-null message arrives, requests the day total
                // again; any other error leaves the label unchanged.
                if (MyState.token_time_out.equals(throwable.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(getActivity());
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null){
                                loginMessage = cLoginMessage;
                                getDayLotteryPointSum();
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
        });
    }
}
