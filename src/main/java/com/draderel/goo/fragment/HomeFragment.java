package com.draderel.goo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draderel.goo.R;
import com.draderel.goo.api.ImageApi;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.HomeBanner;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.Messages;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.UISkip;

import java.util.List;

/**
 * 首页：轮播图、搜索入口、未读消息标记、抽奖、新品和折价商品
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tvSearch;
    private TextView tvUnreadMessage;
    private InfiniteIndicatorLayout indicatorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        initListener();
        getHomeBanner();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // support-v4 r7 没有子fragment管理器，由activity的管理器放进本界面的容器里
        getFragmentManager().beginTransaction()
                .add(R.id.layout_luck_draw, new LuckDrawFragment())
                .add(R.id.layout_new_goods, new NewGoodsFragment())
                .add(R.id.layout_on_sale, new OnSaleFragment())
                .commit();
    }

    private void initView() {
        tvSearch = (TextView) view.findViewById(R.id.text_serach);
        tvUnreadMessage = (TextView) view.findViewById(R.id.text_unread_massage);
        indicatorLayout = (InfiniteIndicatorLayout) view.findViewById(R.id.infinite_anim_circle);
    }

    private void initListener() {
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvSearch) {
            UISkip.skipToSearchActivity(getActivity());
        }
    }

    //获取首页轮播图
    private void getHomeBanner() {
        new ImageApi().getHomebanner(new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                List<HomeBanner> homeBanners = new Gson().fromJson(message.getJsonList(),
                        new TypeToken<List<HomeBanner>>() {
                        }.getType());
                if (homeBanners == null || getActivity() == null) {
                    return;
                }
                indicatorLayout.removeAllSliders();
                for (int i = 0; i < homeBanners.size(); i++) {
                    DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                    sliderView.image(homeBanners.get(i).getImage()).setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                    indicatorLayout.addSlider(sliderView);
                }
                indicatorLayout.notifyDataChange();
                indicatorLayout.startAutoScroll();
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取登录用户是否有未读消息，有则显示标记（MainActivity.onResume调用，本界面可能隐藏着）
     */
    public void getUnReadMessage() {
        if (getActivity() == null) {
            return;
        }
        LoginMessage loginMessage = new Gson().fromJson(PreferencesHelper.get(getActivity()).getString("message"), LoginMessage.class);
        if (loginMessage == null || loginMessage.getUserInfo() == null) {
            return;
        }
        new UserApi().getUserMessage(loginMessage.getUserInfo().getId(), 1, false, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Messages messages = new Gson().fromJson(message.getJson(), Messages.class);
                if (tvUnreadMessage == null) {
                    return;
                }
                if (messages.getRetrieveResultList() != null && messages.getRetrieveResultList().size() > 0) {
                    tvUnreadMessage.setVisibility(View.VISIBLE);
                } else {
                    tvUnreadMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (MyState.token_time_out.equals(throwable.getMessage()) && getActivity() != null) {
                    //获取新的 loginmessage
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(getActivity());
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                getUnReadMessage();
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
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
