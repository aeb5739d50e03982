/*
 * Three-wheel province, city and county picker whose lists are filled by chained AddressApi
 * requests. Loading level 1 selects item 3 and requests that item's children as level 2, which in
 * turn requests level 3. Turning the province or city wheel reruns the chain from the next level
 * down. Confirming builds a space-separated address and an area id from the current wheel
 * positions and passes them to the host, which must be an EditAddressActivity. While the popup is
 * shown, the host window is dimmed to half opacity.
 */
package com.draderel.goo.Popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draderel.goo.R;
import com.draderel.goo.activity.EditAddressActivity;
import com.draderel.goo.api.AddressApi;
import com.draderel.goo.entity.AreaInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.DisplayUtil;
import com.draderel.goo.util.Tools;
import com.draderel.goo.wheelView.AreaInfoWheelAdapter;
import com.draderel.goo.wheelView.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Activity activity;
    private Button btCancel;
    private Button btSure;
    private AreaInfoWheelAdapter cityAdapter;
    private AreaInfoWheelAdapter countyAdapter;
    private View popView;
    private AreaInfoWheelAdapter provinceAdapter;
    private WheelView wvCity;
    private WheelView wvCounty;
    private WheelView wvProvince;
    /**
     * The lists start empty so the wheels can be bound before any data arrives; responses later
     * replace these references instead of filling them.
     */
    private List<AreaInfo> provinceList = new ArrayList<>();
    private List<AreaInfo> cityList = new ArrayList<>();
    private List<AreaInfo> countyList = new ArrayList<>();
    private int type;

    public ChooseAddressPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        this.popView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_choose_address, null);
        initData();
        initView();
        initListener();
    }

    private void initData() {
    }

    private void initView() {
        super.setFocusable(true);
        super.setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(this.popView);
        this.btCancel = (Button) this.popView.findViewById(R.id.button_cancel);
        this.btSure = (Button) this.popView.findViewById(R.id.button_sure);
        this.wvProvince = (WheelView) this.popView.findViewById(R.id.wheel_province);
        this.wvCity = (WheelView) this.popView.findViewById(R.id.wheel_city);
        this.wvCounty = (WheelView) this.popView.findViewById(R.id.wheel_county);
        // These first adapters wrap the empty lists; getChangeAreaInfo installs a new adapter each
        // time it replaces a list.
        this.wvProvince.setAdapter(new AreaInfoWheelAdapter(this.provinceList));
        // Each wheel is cyclic with seven visible rows, and the same setup is repeated for city
        // and county.
        this.wvProvince.setCyclic(true);
        this.wvProvince.setVisibleItems(7);
        this.wvCity.setAdapter(new AreaInfoWheelAdapter(this.cityList));
        this.wvCity.setCyclic(true);
        this.wvCity.setVisibleItems(7);
        this.wvCounty.setAdapter(new AreaInfoWheelAdapter(this.countyList));
        this.wvCounty.setCyclic(true);
        this.wvCounty.setVisibleItems(7);
        // Starts the asynchronous chain at parent id 3943 as type 1, the province level.
        getChangeAreaInfo(3943, 1);
        // 15sp converted to pixels for the display density and applied to both text size fields of
        // each wheel.
        int textSize = DisplayUtil.sp2px(this.activity, 15.0f);
        this.wvProvince.TEXT_SIZE_VALUE = textSize;
        this.wvProvince.TEXT_SIZE_ITEM = textSize;
        this.wvCity.TEXT_SIZE_ITEM = textSize;
        this.wvCity.TEXT_SIZE_VALUE = textSize;
        this.wvCounty.TEXT_SIZE_ITEM = textSize;
        this.wvCounty.TEXT_SIZE_VALUE = textSize;
    }

    private void initListener() {
        this.btCancel.setOnClickListener(this);
        this.btSure.setOnClickListener(this);
        setOnDismissListener(this);
        // Province changes reload cities (type 2), and the city response then reloads counties.
        // The county wheel gets no listener, so its position matters only when confirming.
        WheelView.OnWheelChangedListener provinceListener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads provinceList at callback time, so it indexes the list installed by the
                // latest level-1 response.
                AreaInfo areaInfo = provinceList.get(newValue);
                ChooseAddressPopupWindow.this.getChangeAreaInfo(areaInfo.getId(), 2);
            }
        };
        WheelView.OnWheelChangedListener cityListener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                AreaInfo areaInfo = cityList.get(newValue);
                ChooseAddressPopupWindow.this.getChangeAreaInfo(areaInfo.getId(), 3);
            }
        };
        this.wvProvince.addChangingListener(provinceListener);
        this.wvCity.addChangingListener(cityListener);
    }

    @Override
    public void onClick(View v) {
        if (v == this.btCancel) {
            dismiss();
        } else if (v == this.btSure) {
            // For picks P, C and D the text is "P C D" and the county id is used. With no counties
            // the text is "P C " and the city id is used.
            StringBuilder address = new StringBuilder();
            AreaInfo province = this.provinceList.get(this.wvProvince.getCurrentItem());
            address.append(province.getName() + " ");
            AreaInfo city = this.cityList.get(this.wvCity.getCurrentItem());
            address.append(city.getName() + " ");
            int areaid = 0;
            // An empty county list means the city is the deepest level available, so its id
            // becomes areaid.
            if (this.countyList.size() != 0) {
                AreaInfo county = this.countyList.get(this.wvCounty.getCurrentItem());
                address.append(county.getName());
                areaid = this.countyList.get(this.wvCounty.getCurrentItem()).getId();
            } else {
                areaid = this.cityList.get(this.wvCity.getCurrentItem()).getId();
            }
            // The cast requires the popup to have been built with an EditAddressActivity; any
            // other Activity throws ClassCastException here.
            EditAddressActivity editAddressActivity = (EditAddressActivity) this.activity;
            editAddressActivity.setAddress(address, areaid);
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        backgroundAlpha(0.5f);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        backgroundAlpha(0.5f);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1.0f);
    }

    /**
     * type selects the level the response fills: 1 is province, 2 is city and 3 is county. Levels
     * 1 and 2 each request the next level for their current item, so one type-1 call leads to
     * three requests in sequence.
     */
    private void getChangeAreaInfo(int parentId, final int type) {
        new AddressApi().getAreaInfo(parentId, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                if (type == 1) {
                    // The field is reassigned, not refilled, so a new adapter must be set, because
                    // the old adapter still wraps the previous list.
                    provinceList = new Gson().fromJson(netMessage.getJsonList(), new TypeToken<List<AreaInfo>>() {
                    }.getType());
                    ChooseAddressPopupWindow.this.wvProvince.setAdapter(new AreaInfoWheelAdapter(ChooseAddressPopupWindow.this.provinceList));
                    ChooseAddressPopupWindow.this.wvProvince.setCurrentItem(3);
                    // The follow-up request uses whatever item the wheel reports as current after
                    // setCurrentItem(3).
                    getChangeAreaInfo(provinceList.get(wvProvince.getCurrentItem()).getId(), 2);
                } else if (type == 2) {
                    cityList = new Gson().fromJson(netMessage.getJsonList(), new TypeToken<List<AreaInfo>>() {
                    }.getType());
                    ChooseAddressPopupWindow.this.wvCity.setAdapter(new AreaInfoWheelAdapter(ChooseAddressPopupWindow.this.cityList));
                    ChooseAddressPopupWindow.this.wvCity.setCurrentItem(3);
                    getChangeAreaInfo(cityList.get(wvCity.getCurrentItem()).getId(), 3);
                } else if (type == 3) {
                    countyList = new Gson().fromJson(netMessage.getJsonList(), new TypeToken<List<AreaInfo>>() {
                    }.getType());
                    // County is the last level, so no further request follows.
                    ChooseAddressPopupWindow.this.wvCounty.setAdapter(new AreaInfoWheelAdapter(ChooseAddressPopupWindow.this.countyList));
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog through Tools once the request is reported finished.
                Tools.closeProgressDialog();
            }
        });
    }
}
