/*
 * Runs the JavaScript task MessagingHeadlessTask for a push message that the receiver passes in an
 * intent. getTaskConfig reads the Parcelable RemoteMessage from the message extra and turns it
 * into a bridge map through remoteMessageToWritableMap. The task gets 5000 milliseconds and may
 * also run while the app is in the foreground.
 */
package com.zallalin.utils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import javax.annotation.Nullable;

public class PushHeadlessUtil extends HeadlessJsTaskService {
  private static final String TASK_KEY = "MessagingHeadlessTask";
  private static final long TIMEOUT_DEFAULT = 5000; // 5 seconds
  private static final String TIMEOUT_JSON_KEY =
      "messaging_android_headless_task_timeout";
  private static final String KEY_COLLAPSE_KEY = "collapseKey";
  private static final String KEY_FROM = "from";
  private static final String KEY_TO = "to";
  private static final String KEY_MESSAGE_ID = "messageId";
  private static final String KEY_MESSAGE_TYPE = "messageType";
  private static final String KEY_DATA = "data";
  private static final String KEY_SENT_TIME = "sentTime";
  private static final String KEY_TTL = "ttl";
  private static final String KEY_DEVICE_MANUFACTURER = "device_manufacturer";
  private static final String KEY_DEVICE_ID = "device_id";

  /**
   * Copies each optional string field only when it is non-null, so JavaScript sees it as absent
   * rather than null. data is always present, possibly as an empty map. ttl and sentTime go over
   * as doubles because bridge numbers are doubles. The manufacturer string comes from
   * Build.MANUFACTURER.
   */
  static WritableMap remoteMessageToWritableMap(RemoteMessage remoteMessage) {
    WritableMap params = Arguments.createMap();
    WritableMap data = Arguments.createMap();

    if (remoteMessage.getCollapseKey() != null) {
      params.putString(KEY_COLLAPSE_KEY, remoteMessage.getCollapseKey());
    }
    if (remoteMessage.getFrom() != null) {
      params.putString(KEY_FROM, remoteMessage.getFrom());
    }
    if (remoteMessage.getTo() != null) {
      params.putString(KEY_TO, remoteMessage.getTo());
    }
    if (remoteMessage.getMessageId() != null) {
      params.putString(KEY_MESSAGE_ID, remoteMessage.getMessageId());
    }
    if (remoteMessage.getMessageType() != null) {
      params.putString(KEY_MESSAGE_TYPE, remoteMessage.getMessageType());
    }
    if (remoteMessage.getData().size() > 0) {
      for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
        data.putString(entry.getKey(), entry.getValue());
      }
    }

    params.putMap(KEY_DATA, data);
    params.putDouble(KEY_TTL, remoteMessage.getTtl());
    params.putDouble(KEY_SENT_TIME, remoteMessage.getSentTime());

    params.putString(KEY_DEVICE_MANUFACTURER, Build.MANUFACTURER);

    return params;
  }

  @Nullable
  @Override
  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    Bundle extras = intent.getExtras();
    // With no extras there is no message to deliver, and returning null means no task is started.
    if (extras == null) {
      return null;
    }

    RemoteMessage remoteMessage = intent.getParcelableExtra("message");
    return new HeadlessJsTaskConfig(
        TASK_KEY,
        PushHeadlessUtil.remoteMessageToWritableMap(remoteMessage),
        TIMEOUT_DEFAULT,
        true
    );
  }
}
