/*
 * Handles JPush broadcasts by their action string. Custom messages are parsed as JSON: those of
 * type "02" are re-broadcast as DATA_REFRESH, and the rest are stored as notifications. Received
 * notifications are stored from their extras JSON, with the alert text and title attached. Opened
 * notifications open NoticesActivity with the parsed bean. Storage goes through saveNotification,
 * which stamps the local receive time before inserting into NotificationDao.
 */
package com.norrovan.chanpay.qianketong.threelib.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norrovan.chanpay.qianketong.common.bean.NotificationBean;
import com.norrovan.chanpay.qianketong.common.bean.QueryTransStatus;
import com.norrovan.chanpay.qianketong.common.greendao.NotificationDao;
import com.norrovan.chanpay.qianketong.common.uitls.DebugLog;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.mine.NoticesActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            // The raw message is parsed; a null result or a missing push type falls through to
            // saving it as a notification.
            QueryTransStatus qts = (QueryTransStatus) GsonUtil.gsonToObject(msg, QueryTransStatus.class);
            if (qts != null && qts.getPushMsgType() != null && qts.getPushMsgType().equals("02")) {
                // Type "02" messages are not stored; listeners for DATA_REFRESH receive the
                // original JSON under "msg".
                Intent b_intent = new Intent("DATA_REFRESH");
                b_intent.putExtra("msg", msg);
                context.sendBroadcast(b_intent);
            } else {
                // Custom messages have no separate alert or title, so the stored title and content
                // are empty.
                saveNotification(msg, "", "");
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String message = bundle.getString("cn.jpush.android.ALERT");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            DebugLog.log("JPush", "PushReceivedPushReceived");
            DebugLog.log("JPush", "PushNotificationId" + notifactionId);
            DebugLog.log("JPush", "PushTitle" + title);
            DebugLog.log("JPush", "PushMessage" + message);
            DebugLog.log("JPush", "PushExtra" + extras);
            DebugLog.log("JPush", "Push[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId
                    + "\ntitle==" + title + "\n message==" + message + "\nextras=" + extras);
            // Nothing is saved unless both the alert text and the extras JSON are non-empty.
            if (StringUtils.isEmpty(message) | StringUtils.isEmpty(extras)) {
                return;
            }
            // The extras JSON supplies the bean, while the alert text becomes its content and the
            // notification title its title.
            saveNotification(extras, message, title);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            String message = bundle.getString("cn.jpush.android.ALERT");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            DebugLog.log("PushOpened", "PushOpened 用户点击打开了通知");
            DebugLog.log("PushMessage", message);
            DebugLog.log("PushExtra", extras);
            if (StringUtils.isEmpty(extras)) {
                return;
            }
            // If the extras cannot be parsed into a bean, the tap opens nothing.
            NotificationBean notificationBean = (NotificationBean) GsonUtil.gsonToObject(extras,NotificationBean.class);
            if (notificationBean != null) {
                Intent notice_intent = new Intent(context, NoticesActivity.class);
                notice_intent.putExtra("official", notificationBean);
                // The "tag" flag is set to true only on this notification-tap path.
                notice_intent.putExtra("tag", true);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // Activity; CLEAR_TOP reuses an existing NoticesActivity and removes activities
                // above it.
                notice_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(notice_intent);

            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {

        }
    }


    /**
     * Parses msg as JSON into a NotificationBean and inserts it only when parsing yields a bean.
     * The title is stored as given, the content is set to the empty string when orignMsg is empty,
     * and the push time is the current local time, formatted like "2020.01.31 14:05:09".
     */
    private NotificationBean saveNotification(String msg, String orignMsg, String title) {
        NotificationBean notificationBean = (NotificationBean) GsonUtil.gsonToObject(msg, NotificationBean.class);
        if (notificationBean != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String date = sdf.format(new Date(System.currentTimeMillis()));
            notificationBean.setTitle(title);
            notificationBean.setMsgContent(StringUtils.isEmpty(orignMsg) ? "" : orignMsg);
            notificationBean.setPushTime(date);
            NotificationDao.insert(notificationBean);
        }
        return notificationBean;
    }
}
