/*
 * Handles incoming push broadcasts by turning each intent's extras into a RemoteMessage and
 * remembering it in a static map keyed by message ID. When the app's process is in the foreground,
 * nothing more happens. Otherwise the message goes to the PushHeadlessUtil service so that a
 * headless JavaScript task can process it. A wake lock is taken once the service has started.
 */
package com.zallalin.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.HeadlessJsTaskService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallalin.utils.PushHeadlessUtil;

import java.util.HashMap;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {
  /**
   * Shared by all receiver instances in the process; a second message with the same ID replaces
   * the first.
   */
  public static HashMap<String, RemoteMessage> notifications = new HashMap<>();

  /**
   * True only when some running process has this app's package name and foreground importance. A
   * null process list counts as background, which leads to the headless path.
   */
  private boolean isAppOnForeground(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    if (appProcesses == null) {
      return false;
    }
    final String packageName = context.getPackageName();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    RemoteMessage message = new RemoteMessage(intent.getExtras());

    Log.d("MessageReceiver", "Received a notification: " + message);

    if (message.getData() != null) {
      MessageReceiver.notifications.put(message.getMessageId(), message);
    }

    if(isAppOnForeground(context)){
      return;
    }

    //Start headless from ReactNative
    try {
      Intent headlessIntent = new Intent(context, PushHeadlessUtil.class);
      // RemoteMessage is Parcelable, which lets it travel as an extra and be read back with
      // getParcelableExtra in the service.
      headlessIntent.putExtra("message", message);
      ComponentName name = context.startService(headlessIntent);
      // startService returns null when the service cannot be found, and then no wake lock is
      // taken.
      if (name != null) {
        Log.d("MessageReceiver", "Starting HeadlessJsTask");
        HeadlessJsTaskService.acquireWakeLockNow(context);
      }
    } catch (IllegalStateException ex) {
      Log.e("NOTIFICATION", "Background messages only work if the message priority is set to 'high'", ex);
    }
  }
}
