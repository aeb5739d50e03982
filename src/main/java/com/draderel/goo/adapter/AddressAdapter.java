/*
 * Binds a list of Address entries into rows showing name, phone and full address, with a checkbox
 * marked on the row whose index equals pos. Tapping a row asks AddressApi to make that address the
 * user's default, using the id from UserInfo and the token from the LoginMessage passed to
 * setUserInfo, so setUserInfo must run before any row is tapped. The edit button opens the edit
 * screen for that address, and the delete button hands the address to the DeleteListener, which
 * must also be set first. After a successful default change, a caller marked "order" is answered
 * through setResult; otherwise the checkbox moves to the tapped row.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.AddressApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Address;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<Address> addressList;
    private boolean isVisible;
    /**
     * Row index whose checkbox is shown selected; it starts at 0, so the first row is marked until
     * setPos or a successful default change moves it.
     */
    private int pos;
    /**
     * Compared with "order" after a successful default change to choose between calling setResult
     * and moving the selection locally.
     */
    private String from;
    private UserInfo userInfo;
    /**
     * Supplies the token for every default-address request; after a token timeout it is replaced
     * by the refreshed LoginMessage.
     */
    private LoginMessage loginMessage;
    /**
     * Passed along when launching the edit screen so the hosting activity can match the result
     * that comes back.
     */
    private final int AddRequestCode = 100;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tvUserName;
        TextView tvUserPhone;
        CheckBox cbChecked;
        TextView tvDetailAddress;
        Button btDelete;
        Button btEdit;
    }

    private DeleteListener deleteListener;

    /**
     * delete receives the address whose delete button was tapped; setResult is called instead of
     * moving the selection when from is "order" and the server accepted the new default.
     */
    public interface DeleteListener {
        void delete(Address address);

        void setResult();
    }

    public AddressAdapter(Context context, List<Address> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    private void setShowAndHide(boolean b) {
        if (b) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the user out of loginMessage at once, so loginMessage must be non-null; that user's id
     * is sent on every row tap.
     */
    public void setUserInfo(LoginMessage loginMessage, String from) {
        this.loginMessage = loginMessage;
        userInfo = loginMessage.getUserInfo();
        this.from = from;
    }

    /**
     * The index is not checked against the list size; an out-of-range value just leaves no row
     * marked.
     */
    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.address_layout, null);
            holder = new ViewHolder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.text_user_name);
            holder.tvUserPhone = (TextView) convertView.findViewById(R.id.text_user_phone);
            holder.cbChecked = (CheckBox) convertView.findViewById(R.id.checkbox_select);
            holder.tvDetailAddress = (TextView) convertView.findViewById(R.id.text_address);
            holder.btDelete = (Button) convertView.findViewById(R.id.button_delete);
            holder.btEdit = (Button) convertView.findViewById(R.id.button_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the listeners below capture this row's address and position; they are
        // reassigned on every bind because a recycled view would otherwise keep the previous row's
        // handlers.
        final Address address = addressList.get(position);
        holder.tvUserName.setText(address.getName());
        holder.tvUserPhone.setText(address.getPhone());
        holder.tvDetailAddress.setText(address.getCompleteAddress());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefaultAddress(address.getId(), userInfo.getId(), position);
            }
        });

        // Toggles the selected drawable state, not the checked state, so the mark follows pos and
        // not user taps on the box.
        if (pos == position) {
            holder.cbChecked.setSelected(true);
        } else {
            holder.cbChecked.setSelected(false);
        }

        holder.btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts context to Activity, so the adapter must be built with an Activity context
                // or this tap throws ClassCastException.
                UISkip.skipToEditAddressActivity((Activity) context, AddRequestCode, "edit", address.getId());
            }
        });

        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.delete(address);
            }
        });

        return convertView;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Shows a progress dialog before posting the request; the dialog is closed in onFinish and
     * also in onError.
     */
    private void setDefaultAddress(int addressId, int userId, final int position) {
        Tools.showProgressDialog(context, "设置默认地址中");
        AddressApi addressApi = new AddressApi();
        addressApi.setDefaultAddress(addressId, userId, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage responseBody) {
                Gson gson = new Gson();
                Body body = gson.fromJson(responseBody.getJson(), Body.class);
                // A response whose success flag is false shows the server's message and leaves pos
                // unchanged.
                if (body.isSuccess()) {
                    // Calls equals on the field, so setUserInfo must have supplied a non-null
                    // from.
                    if (from.equals("order")) {
                        deleteListener.setResult();
                    } else {
                        Tools.ShowInfo(context, "设置默认地址成功");
                        pos = position;
                        notifyDataSetChanged();
                    }
                } else {
                    Tools.ShowInfo(context, body.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                Tools.closeProgressDialog();
                // On token timeout a new LoginMessage is fetched and stored, and the user is asked
                // to retry; the failed request is not resent.
                if (MyState.token_time_out.equals(e.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage cLoginMessage) {
                            if (cLoginMessage != null) {
                                loginMessage = cLoginMessage;
                                Tools.ShowInfo(context, "页面已失效，请重试");
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }
                    });

                } else if (e.getMessage().contains(MyState.net_error)) {
                    Tools.ShowInfo(context, "请检查您的网络，稍后再试！");
                }
            }

            @Override
            public void onFinish() {
                Tools.closeProgressDialog();
            }
        });
    }
}
