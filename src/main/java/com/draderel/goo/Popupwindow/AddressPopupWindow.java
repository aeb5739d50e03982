/*
 * Popup for picking an area level by level. A list shows the children of the last requested
 * parent, fetched through AddressApi. A grid shows the areas checked so far plus one blank
 * trailing AreaInfo. Adapter callbacks drive it: the list adapter can load a level, refresh the
 * grid or finish, and the grid adapter can load a level or remove an entry. Finishing broadcasts
 * SEND_ADDRESS with the joined names before closing. While the popup is shown, the host activity
 * window is dimmed to half opacity, and it is restored on dismiss.
 */
package com.draderel.goo.Popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draderel.goo.R;
import com.draderel.goo.adapter.AddressGridAdapter;
import com.draderel.goo.adapter.AddressListAdapter;
import com.draderel.goo.api.AddressApi;
import com.draderel.goo.entity.AreaInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class AddressPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Activity activity;
    private AddressGridAdapter gridAdapter;
    /**
     * Checked areas shown in the grid; initData and changeGridData each leave a blank AreaInfo as
     * the last element.
     */
    private List<AreaInfo> gridAreaInfoList;
    private GridView gvAddress;
    private AddressListAdapter listAdapter;
    /**
     * Children of the parent last requested; listAdapter holds this same list instance, so it is
     * cleared and refilled rather than replaced.
     */
    private List<AreaInfo> listAreaInfoList;
    private ListView lvAddress;
    private View popView;
    private TextView tvCancel;

    public AddressPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated with no parent, so the root's layout params are ignored and the size comes from
        // setWidth and setHeight in initView.
        this.popView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_address, null);
        // Order matters: initView binds the views to the adapters created in initData, and
        // initListener needs tvCancel, which initView looks up.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        this.listAreaInfoList = new ArrayList<>();
        this.gridAreaInfoList = new ArrayList<>();
        this.gridAreaInfoList.add(new AreaInfo());
        this.gridAdapter = new AddressGridAdapter(this.activity, this.gridAreaInfoList);
        this.listAdapter = new AddressListAdapter(this.activity, this.listAreaInfoList);
        // Loads the first level with parent id 3943, the same starting id ChooseAddressPopupWindow
        // uses.
        getAreaInfo(3943);
    }

    private void initView() {
        // Focus plus a non-null background drawable let the back key and outside touches close the
        // popup.
        super.setFocusable(true);
        super.setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(this.popView);
        this.tvCancel = (TextView) this.popView.findViewById(R.id.text_cancel);
        this.gvAddress = (GridView) this.popView.findViewById(R.id.grid_address);
        this.lvAddress = (ListView) this.popView.findViewById(R.id.list_address);
        this.gvAddress.setAdapter(this.gridAdapter);
        this.lvAddress.setAdapter(this.listAdapter);
    }

    private void initListener() {
        this.tvCancel.setOnClickListener(this);
        // Restores the window alpha however the popup closes, including the back key or an outside
        // touch.
        setOnDismissListener(this);
        // List callbacks: load children of a parent, rebuild the grid from the checked areas, or
        // finish with the final selection.
        this.listAdapter.setAdapterListener(new AddressListAdapter.AdapterListener() {
            @Override
            public void setAreaInfo(int parentId) {
                AddressPopupWindow.this.getAreaInfo(parentId);
            }

            @Override
            public void setGridData(List<AreaInfo> checkedInfoList) {
                AddressPopupWindow.this.changeGridData(checkedInfoList);
            }

            @Override
            public void miss(List<AreaInfo> checkedInfoList, AreaInfo areaInfo) {
                AddressPopupWindow.this.dismiss(checkedInfoList, areaInfo);
            }
        });
        // Grid callbacks: reload the list for a parent, or remove the checked entry at a position.
        this.gridAdapter.setAdapterListener(new AddressGridAdapter.AdapterListener() {
            @Override
            public void setAreaInfo(int parentId) {
                AddressPopupWindow.this.getAreaInfo(parentId);
            }

            @Override
            public void remove(int position) {
                AddressPopupWindow.this.removeData(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == this.tvCancel) {
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the activity window after showing; onDismiss sets the alpha back to 1.0.
        backgroundAlpha(0.5f);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        backgroundAlpha(0.5f);
    }

    /**
     * Changes the alpha of the whole activity window, so everything behind the popup fades;
     * setAttributes must be called for the new value to take effect.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1.0f);
    }

    public void getAreaInfo(int parentId) {
        new AddressApi().getAreaInfo(parentId, new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                // The TypeToken makes Gson build AreaInfo elements instead of generic maps.
                List<AreaInfo> areaInfoList = new Gson().fromJson(netMessage.getJsonList(), new TypeToken<List<AreaInfo>>() {
                }.getType());
                // Refilled in place because listAdapter keeps a reference to this list;
                // notifyDataSetChanged then redraws it.
                AddressPopupWindow.this.listAreaInfoList.clear();
                AddressPopupWindow.this.listAreaInfoList.addAll(areaInfoList);
                AddressPopupWindow.this.listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog through Tools when the handler reports the request
                // has finished.
                Tools.closeProgressDialog();
            }
        });
    }

    /**
     * Replaces the grid with the checked areas and appends a blank AreaInfo, e.g. two checked
     * areas give a grid of three items.
     */
    public void changeGridData(List<AreaInfo> checkedInfoList) {
        this.gridAreaInfoList.clear();
        this.gridAreaInfoList.addAll(checkedInfoList);
        this.gridAreaInfoList.add(new AreaInfo());
        this.gridAdapter.notifyDataSetChanged();
    }

    /**
     * Joins each checked name followed by a space, e.g. areas A and B give "A B ", and an empty
     * list gives an empty string. It sends the text and areaInfo in a SEND_ADDRESS broadcast, then
     * closes the popup.
     */
    public void dismiss(List<AreaInfo> checkedInfoList, AreaInfo areaInfo) {
        StringBuilder addressName = new StringBuilder();
        for (int i = 0; i < checkedInfoList.size(); i++) {
            addressName.append(checkedInfoList.get(i).getName() + " ");
        }
        Intent intent = new Intent("SEND_ADDRESS");
        intent.putExtra("address", addressName.toString());
        intent.putExtra("areaInfo", areaInfo);
        this.activity.sendBroadcast(intent);
        // The no-argument PopupWindow dismiss triggers onDismiss, which restores the window alpha.
        dismiss();
    }

    /**
     * Delegates removal to the list adapter's changeCheckedInfoList; this method does not edit
     * gridAreaInfoList itself.
     */
    public void removeData(int position) {
        this.listAdapter.changeCheckedInfoList(position);
    }
}
