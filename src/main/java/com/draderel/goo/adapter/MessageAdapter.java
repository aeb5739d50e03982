/*
 * Lists the user's messages, each with its time, title and a read or unread icon. Tapping a read
 * message opens its content screen at once. Tapping an unread message first asks the server,
 * through operationMessage, to mark it, and opens the screen only when the server reports success.
 * If that request fails with the token-timeout message, a new login is fetched and the request is
 * retried with the new token. setUserInfo must be called before any unread message is tapped,
 * because the request reads the user id and token from the fields it sets.
 */
package com.draderel.goo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draderel.goo.R;
import com.draderel.goo.api.UserApi;
import com.draderel.goo.constant.MyState;
import com.draderel.goo.entity.Body;
import com.draderel.goo.entity.LoginMessage;
import com.draderel.goo.entity.Message;
import com.draderel.goo.entity.UserInfo;
import com.draderel.goo.net.HttpResponseHandler;
import com.draderel.goo.net.NetMessage;
import com.draderel.goo.util.NewLoginMessage;
import com.draderel.goo.util.PreferencesHelper;
import com.draderel.goo.util.TimeUtils;
import com.draderel.goo.util.Tools;
import com.draderel.goo.util.UISkip;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<Message> messageList;
    /**
     * The request code passed whenever a message content screen is opened.
     */
    private int MessageRequestCode = 100;
    private PreferencesHelper preferencesHelper;
    /**
     * Supplies the token and is replaced after a token refresh; userInfo supplies the user id and
     * is not replaced then.
     */
    private LoginMessage loginMessage;
    private UserInfo userInfo;


    public MessageAdapter(Context context, List<Message> messageList) {
        this.context = context;
        this.messageList = messageList;
        this.preferencesHelper = PreferencesHelper.get(context);
    }

    /**
     * The argument must not be null, because its user info is read at once.
     */
    public void setUserInfo(LoginMessage loginMessage) {
        this.loginMessage = loginMessage;
        this.userInfo = loginMessage.getUserInfo();
    }


    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.my_message_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.imRead = (ImageView) convertView.findViewById(R.id.image_read);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.text_message_content);
            viewHolder.rlMessage = (RelativeLayout) convertView.findViewById(R.id.relative_message);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Message message = messageList.get(position);
        viewHolder.tvTime.setText(TimeUtils.getDate(message.getTime_Add()));
        viewHolder.tvMessage.setText(message.getTitle());

        // Only values 0 and 1 set an icon; any other value leaves whatever icon the recycled row
        // showed last.
        if (message.getIsRead() == 0) {
            viewHolder.imRead.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_unread_mail));
        } else if (message.getIsRead() == 1) {
            viewHolder.imRead.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_read_mail));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过message id更改状态isRand设置1 成功进行页面跳转
                if (message.getIsRead() == 1) {
                    // A message whose isRead is neither 0 nor 1 does nothing when tapped.
                    UISkip.skipToMessageContentActivity((Activity) context, message, MessageRequestCode);
                } else if (message.getIsRead() == 0) {
                    operationMessage(message);
                }

            }
        });

        return convertView;
    }

    /**
     * Sends the user id, the message id, true and the current token. On success it parses a Body
     * and either opens the content screen or shows the text that MyState.getCodeMessage maps from
     * the body's message.
     */
    private void operationMessage(final Message message) {
        new UserApi().operationUserMessage(userInfo.getId(), message.getId(), true, loginMessage.getToken(), new HttpResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                Gson gson = new Gson();
                Body body = gson.fromJson(netMessage.getJson(), Body.class);
                if (body.isSuccess()) {
                    UISkip.skipToMessageContentActivity((Activity) context, message, MessageRequestCode);
                } else {
                    Tools.ShowInfo(context, MyState.getCodeMessage(body.getMessage()));
                }

            }

            @Override
            public void onError(Throwable tr) {
                // Only the token-timeout error is handled, and other errors end with no feedback.
                // A refresh that returns a null login stops without a retry. The retry calls this
                // same method, so another timeout triggers another refresh.
                if (MyState.token_time_out.equals(tr.getMessage())) {
                    NewLoginMessage getNewLoginMessage = new NewLoginMessage(context);
                    getNewLoginMessage.getNewLoginMessage();
                    getNewLoginMessage.setComeBackListener(new NewLoginMessage.ComeBackListener() {
                        @Override
                        public void returnNewLoginMessage(LoginMessage loginMessage) {
                            if (loginMessage != null) {
                                MessageAdapter.this.loginMessage = loginMessage;
                                operationMessage(message);
                            }
                        }

                        @Override
                        public void getNewLoginMessageError() {
                            // Shown when the new login cannot be fetched, and the message stays
                            // unopened.
                            Tools.ShowInfo(context, "页面已失效，请重试");
                        }

                    });
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    class ViewHolder {
        ImageView imRead;
        TextView tvTime;
        TextView tvMessage;
        RelativeLayout rlMessage;
    }
}
