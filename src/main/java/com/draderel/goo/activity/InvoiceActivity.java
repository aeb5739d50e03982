/*
 * Lets the user pick an invoice type and title, then hands the choice back to the caller as a
 * Bill. An incoming "bill" extra preselects the type position and the title. The type list is
 * fetched through OrderApi and shown by BillAdapter in a grid, and picking a grid item calls back
 * into changeView. changeView and the person/company radio buttons share the BillTitle field,
 * which the confirm button copies into a new Bill returned with RESULT_OK.
 */
package com.draderel.goo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.draderel.goo.entity.Bill;
import com.draderel.goo.entity.BillType;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.Tools;
import com.draderel.goo.view.ShowAllGridView;

import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity extends BroadcastActivity implements View.OnClickListener {
    private Context TAG = this;
    private ImageView imBack;
    private TextView tvTopName;
    private ShowAllGridView gridBill;
    private RadioButton btPerson, btCompany;
    private EditText etCompanyName;
    private Button btSure;
    private LinearLayout llHaveBill, llCompany;
    private BillAdapter adapter;
    private List<BillType> billTypeList;
    private Bill bill;
    /**
     * Type position: 0 hides the title section and 1 shows it. It is set from the incoming bill
     * and passed to the adapter once the types have loaded.
     */
    private int pos;
    /**
     * Compared by changeView and copied into the returned Bill; only "个人" and "单位" move the radio
     * buttons.
     */
    private String BillTitle = "个人";
    private Button btContent;
    private BillType billType;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // initData must run first, because changeView in initView reads BillTitle and pos, and
        // gridBill needs the adapter created there.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        bill = (Bill) getIntent().getSerializableExtra("bill");

        billTypeList = new ArrayList<BillType>();
        if (bill == null) {
            pos = 0;
        } else {
            // Id 150 maps to position 0, and id 151 maps to position 1 with the bill's title and
            // company name. Any other id leaves pos at 0 and BillTitle at its default. Example: a
            // bill with id 151, title "单位" and a company name makes changeView show the title
            // section, check the company button and show the company field, and initView fills in
            // the name.
            if (bill.getBillType().getBillTypeId() == 150) {
                pos = 0;
            } else if (bill.getBillType().getBillTypeId() == 151) {
                pos = 1;
                BillTitle = bill.getBillTitle();
                name = bill.getCompanyName();
            }
        }
        adapter = new BillAdapter(this, billTypeList);

        // Runs asynchronously, so the grid stays empty until onSuccess fills billTypeList.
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

        changeView(BillTitle, pos);

        if(!TextUtils.isEmpty(name)) {
            etCompanyName.setText(name);
        }
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        btSure.setOnClickListener(this);
        btPerson.setOnClickListener(this);
        btCompany.setOnClickListener(this);
        // A grid pick reports a title and a position, which go through the same changeView used at
        // start-up.
        adapter.setAdapterListener(new BillAdapter.AdapterListener() {
            @Override
            public void change(String billTitle, int pos) {
                changeView(billTitle, pos);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The radio buttons only set BillTitle and the company field's visibility; nothing is
        // returned until the confirm button is pressed.
        if (view == imBack) {
            finish();
        } else if (view == btPerson) {
            BillTitle = "个人";
            llCompany.setVisibility(View.GONE);

        } else if (view == btCompany) {
            BillTitle = "单位";
            llCompany.setVisibility(View.VISIBLE);

        } else if (view == btSure) {
            // Built fresh from the current selection, so fields of the incoming bill that are not
            // set here are not carried over.
            Bill bill = new Bill();
            BillType billType = adapter.getSelected();
            bill.setBillType(billType);
            bill.setBillContent(billType.getContent());
            bill.setBillTitle(BillTitle);

            // A company name is required only when the company button is checked, and an empty one
            // shows a prompt and keeps the screen open. With the person button checked, no company
            // name is stored even if the field has text.
            if(btCompany.isChecked()){
                String companyName = etCompanyName.getText().toString();
                if(TextUtils.isEmpty(companyName)){
                    Tools.ShowInfo(this,"请填写单位名称");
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

    /**
     * The parameter shadows the field. An empty title keeps the current field value, and a pos
     * other than 0 or 1 changes nothing.
     */
    public void changeView(String BillTitle, int pos) {
        if (!TextUtils.isEmpty(BillTitle)) {
            this.BillTitle = BillTitle;
        }
        if (pos == 0) {
            llHaveBill.setVisibility(View.GONE);
        } else if (pos == 1) {
            llHaveBill.setVisibility(View.VISIBLE);

            // A title other than the two known strings leaves the radio buttons and the company
            // field as they were.
            if ("个人".equals(this.BillTitle)) {
                btPerson.setChecked(true);
                llCompany.setVisibility(View.GONE);

            } else if ("单位".equals(this.BillTitle)) {
                btCompany.setChecked(true);
                llCompany.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getBillType() {
        Tools.showProgressDialog(TAG,"");
        // The token comes from the LoginMessage JSON saved under "message" in preferences.
        new OrderApi().getBillType(new Gson().fromJson(PreferencesHelper.get(this).getString("message"),
                LoginMessage.class).getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage message) {
                Gson gson = new Gson();
                List<BillType> list = gson.fromJson(message.getJsonList(),
                        new TypeToken<List<BillType>>() {
                        }.getType());
                // The list object given to BillAdapter is cleared and refilled rather than
                // replaced.
                billTypeList.clear();
                billTypeList.addAll(list);
                // Setting the position only after the data arrives applies the initial selection
                // to the loaded types.
                adapter.setPos(pos);
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are only logged, and the grid stays empty.
                Log.i("TAGG", "throwable" + throwable.getMessage());
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }
}
