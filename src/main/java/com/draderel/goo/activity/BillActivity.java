/*
 * Lets the user choose invoice settings and returns them to the caller as a Bill. Invoice types
 * are fetched from the server and shown in a grid through BillAdapter. Choosing a type calls
 * changeView, which shows or hides the invoice section and sets the personal or company radio
 * button. The starting position and title come from a Bill passed in by the caller, if there is
 * one. Saving builds a new Bill from the adapter's selected type, the current title and, for a
 * company, the company name, and returns it with RESULT_OK.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draderel.goo.R;
import com.draderel.goo.adapter.BillAdapter;
import com.draderel.goo.api.OrderApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Bill;
import com.draderel.goo.entity.BillType;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BroadcastActivity implements View.OnClickListener {


    private Context TAG = this;
    private ImageView imBack;
    private TextView tvTopName;
    private Button btContent, btSure;
    private RadioButton btPerson, btCompany;
    private ShowAllGridView gridBill;
    private EditText etCompanyName;
    /**
     * Invoice title, either "个人" or "单位"; changeView and the radio buttons keep it in step with
     * the company row.
     */
    private String BillTitle = "个人";
    private LinearLayout llHaveBill, llCompany;

    private BillAdapter adapter;
    private List<BillType> billTypeList;
    private PreferencesHelper preferencesHelper;
    private LoginMessage loginMessage;
    private BillType billType;
    private Bill bill;

    private String name;
    /**
     * Grid position to preselect: 0 hides the invoice details and 1 shows them; it stays 0 when no
     * Bill, or an unrecognised type id, comes in.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initSystemBar(this, R.color.most_deep_color);
        setContentView(R.layout.activity_invoice);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        preferencesHelper = PreferencesHelper.get(this);
        loginMessage = new Gson().fromJson(preferencesHelper.getString("message"),
                LoginMessage.class);
        bill = (Bill) getIntent().getSerializableExtra("bill");

        billTypeList = new ArrayList<>();
        if (bill == null) {
            pos = 0;
        } else {
            // Type id 150 maps to position 0 and 151 to position 1; only 151 carries over the
            // previous title and company name.
            if (bill.getBillType().getBillTypeId() == 150) {
                pos = 0;
            } else if (bill.getBillType().getBillTypeId() == 151) {
                pos = 1;
                BillTitle = bill.getBillTitle();
                name = bill.getCompanyName();
            }
        }
        adapter = new BillAdapter(this, billTypeList);
        // Starts the asynchronous fetch; its callback fills billTypeList and then applies pos to
        // the adapter.
        getBillType();
    }

    private void initView() {
        imBack = (ImageView) findViewById(R.id.image_back);
        tvTopName = (TextView) findViewById(R.id.text_topName);
        tvTopName.setText("发票信息");

        gridBill = (ShowAllGridView) findViewById(R.id.grid_bill);
        btPerson = (RadioButton) findViewById(R.id.button_person);
        btCompany = (RadioButton) findViewById(R.id.button_company);
        etCompanyName = (EditText) findViewById(R.id.edit_company_name);
        btSure = (Button) findViewById(R.id.button_sure);
        llHaveBill = (LinearLayout) findViewById(R.id.layout_have_bill);
        llCompany = (LinearLayout) findViewById(R.id.linear_company);

        btContent = (Button) findViewById(R.id.button_content);
        btContent.setSelected(true);

        gridBill.setAdapter(adapter);

        // Applies the initial title and position so the right radio button and rows show before
        // the types arrive.
        changeView(BillTitle, pos);
        if (!TextUtils.isEmpty(name))
            etCompanyName.setText(name);
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        btSure.setOnClickListener(this);
        btPerson.setOnClickListener(this);
        btCompany.setOnClickListener(this);

        // Grid taps report the chosen title value and position back to changeView.
        adapter.setAdapterListener(new BillAdapter.AdapterListener() {
            @Override
            public void change(String value, int pos) {
                changeView(value, pos);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imBack) {//点击返回
            finish();
        } else if (v == btPerson) {//个人
            BillTitle = "个人";
            llCompany.setVisibility(View.GONE);
        } else if (v == btCompany) {//单位
            BillTitle = "单位";
            llCompany.setVisibility(View.VISIBLE);
        } else if (v == btSure) {//点击保存
            Bill bill = new Bill();
            // The adapter's selected type supplies both the type and its content text.
            BillType billType = adapter.getSelected();
            bill.setBillType(billType);
            bill.setBillContent(billType.getContent());
            bill.setBillTitle(BillTitle);
            // A company name is required only when the company button is checked; an empty one
            // stops the save with a prompt.
            if (btCompany.isChecked()) {
                String companyName = etCompanyName.getText().toString();
                if (TextUtils.isEmpty(companyName)) {
                    Tools.ShowInfo(this, "请填写单位名称");
                    return;
                }
                bill.setCompanyName(companyName);
            }
            Intent intent = new Intent();
            intent.putExtra("bill", bill);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void changeView(String value, int pos) {
        // An empty value keeps the current title, so a tap that carries no title leaves the radio
        // choice unchanged.
        if (!TextUtils.isEmpty(value)) {
            BillTitle = value;
        }
        // Positions other than 0 and 1 change nothing.
        if (pos == 0) {
            llHaveBill.setVisibility(View.GONE);
        } else if (pos == 1) {
            llHaveBill.setVisibility(View.VISIBLE);
            if ("个人".equals(BillTitle)) {
                btPerson.setChecked(true);
                llCompany.setVisibility(View.GONE);
            } else if ("单位".equals(BillTitle)) {
                btCompany.setChecked(true);
                llCompany.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取发票类型
     */
    private void getBillType(){
        Tools.showProgressDialog(TAG, "获取发票类型中...");
        new OrderApi().getBillType(loginMessage.getToken(),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(NetMessage message) {
                        Type type = new TypeToken<List<BillType>>() {
                        }.getType();
                        // Parses the JSON list into BillType objects and replaces the contents of
                        // the list that was given to the adapter, keeping the same list object.
                        List<BillType> list = new Gson().fromJson(message.getJsonList(), type);
                        billTypeList.clear();
                        billTypeList.addAll(list);
                        // setPos is called after the list is filled, so the preselected position
                        // refers to the loaded types.
                        adapter.setPos(pos);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // On token timeout a refreshed LoginMessage replaces the field and the
                        // fetch is repeated; errors that are neither a timeout nor a network
                        // failure leave closing the dialog to onFinish.
                        if (MyState.token_time_out.equals(ex.getMessage())) {
                            //token过期
                            NewLoginMessage getNewLoginMessage = new NewLoginMessage(BillActivity.this);
                            getNewLoginMessage.getNewLoginMessage();
                            getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                                @Override
                                public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                                    if (cLoginMessage != null) {
                                        loginMessage = cLoginMessage;
                                        getBillType();
                                    }
                                }

                                @Override
                                public void getNewLoginMessageError() {
                                    Tools.ShowInfo(TAG, "页面已失效，请重试");
                                }
                            });
                        } else if (ex.getMessage().contains(MyState.net_error)) {
                            Tools.closeProgressDialog();
                            Tools.ShowInfo(TAG, "请检查您的网络，稍后再试！");
                        }
                    }

                    @Override
                    public void onFinish() {
                        Tools.closeProgressDialog();
                    }
                });
    }


}
