/*
 * Robolectric tests that drive the app through MainActivity, MainApplication, MessageReceiver,
 * PushHeadlessUtil and AdModule, then check what reached the JavaScript side as recorded events,
 * application runs and headless tasks. Most tests begin with startApp from AppTestBase and call
 * idle before asserting; the two bundle-switch tests differ only in whether an activity exists.
 * The push tests set the process importance by hand and run the started service themselves, and
 * the ad tests follow the shown interstitial into its own activity. Static helpers at the end
 * build push intents, build promises that record outcomes into a list, and look up the current
 * React host.
 */
package com.zallalin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JSRecorder;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.zallalin.receiver.MessageReceiver;
import com.zallalin.utils.PushHeadlessUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** App-level jobs: keys, configuration, bundle switch, push messages, ads, licence. */
public class AppJobsTest extends AppTestBase {

    @Test
    public void keyUpReachesJsAndIsHandled() {
        MainActivity main = startApp();

        // A true return means MainActivity consumed the key event; a false return would pass
        // page-down on to default handling.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_DOWN)));

        // The event payload mirrors the KeyEvent fields as ints, so the key code and action read
        // back equal the ones dispatched.
        ReadableMap key = js.lastEventNamed("onKeyUp").map();
        assertEquals(KeyEvent.KEYCODE_PAGE_DOWN, key.getInt("keyCode"));
        assertEquals(KeyEvent.ACTION_UP, key.getInt("action"));
    }

    @Test
    public void configurationChangeIsBroadcast() {
        MainActivity main = startApp();
        List<Intent> received = new ArrayList<>();
        // The receiver is registered on the application context with RECEIVER_NOT_EXPORTED, so
        // only this app's broadcasts with this action reach the list.
        main.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("onConfigurationChanged"), Context.RECEIVER_NOT_EXPORTED);

        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The Robolectric controller recreates the activity unless its manifest entry handles the
        // change, so the assertSame below shows that MainActivity takes the orientation change
        // itself.
        activity.configurationChange(landscape);
        idle();

        assertSame(main, activity.get());
        // Exactly one broadcast is expected for one change, and it carries the new Configuration
        // as the newConfig extra.
        assertEquals(1, received.size());
        Configuration sent = received.get(0).getParcelableExtra("newConfig");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, sent.orientation);
    }

    @Test
    public void bundleSwitchRecreatesActivityWithFreshHost() {
        MainActivity main = startApp();
        // The old manager is kept to compare identities; it must end with no React context, which
        // shows it was torn down rather than reused.
        ReactInstanceManager before = host;

        MainApplication.getApplication().switchToBundleAtPath("/data/bundles/v2/index.android.bundle");
        idle();

        ReactInstanceManager after = reactHost().getReactInstanceManager();
        // After the switch there is a new activity instance and a new manager that loads the given
        // file. The first recorded application run names the app's component, which shows the
        // recreated activity mounted the app again.
        assertNotSame(main, activity.get());
        assertNotSame(before, after);
        assertNull(before.getCurrentReactContext());
        assertEquals("/data/bundles/v2/index.android.bundle", after.getJSBundleFile());
        assertEquals("ZallaLin", after.getCurrentReactContext().getJSRecorder()
                .recordsOf(JSRecorder.Kind.RUN_APPLICATION).get(0).name);
    }

    @Test
    public void bundleSwitchWithoutActivityOnlyKeepsPath() {
        ReactInstanceManager before = reactHost().getReactInstanceManager();

        MainApplication.getApplication().switchToBundleAtPath("/data/bundles/v3/index.android.bundle");
        idle();

        // With no activity, the current manager stays in place and keeps its old bundle file,
        // which is null here; the new path is only stored.
        assertSame(before, reactHost().getReactInstanceManager());
        assertNull(before.getJSBundleFile());
        // clear drops the host's manager, so the next getReactInstanceManager call builds a new
        // one, and that one picks up the stored v3 path.
        reactHost().clear();
        assertEquals("/data/bundles/v3/index.android.bundle", reactHost().getReactInstanceManager().getJSBundleFile());
    }

    @Test
    public void backgroundPushRunsHeadlessTask() {
        Application app = RuntimeEnvironment.getApplication();
        // IMPORTANCE_CACHED marks the process as background, which is the state in which the
        // receiver starts the headless service below.
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        new MessageReceiver().onReceive(app, pushIntent("msg-1"));

        assertEquals("msg-1", MessageReceiver.notifications.get("msg-1").getMessageId());
        // The wake lock is still held after onReceive returns, so the device stays awake past the
        // broadcast.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PushHeadlessUtil.class.getName(), start.getComponent().getClassName());
        // Robolectric records started services without running them, so the captured intent is
        // replayed into a built service by hand.
        ServiceController<PushHeadlessUtil> service = Robolectric.buildService(PushHeadlessUtil.class, start).create();
        service.startCommand(0, 1);

        List<JSRecorder.Record> tasks = headlessTasks();
        assertEquals(1, tasks.size());
        assertEquals("MessagingHeadlessTask", tasks.get(0).name);
        // The title extra ends up under data, while from, messageId, ttl and sentTime are
        // top-level. ttl was sent as the string "3600" but is read back as a number, and the long
        // sent_time becomes a double.
        ReadableMap message = tasks.get(0).map();
        assertEquals("Page turned", message.getMap("data").getString("title"));
        assertEquals("sender-42", message.getString("from"));
        assertEquals("msg-1", message.getString("messageId"));
        assertEquals(3600, message.getDouble("ttl"), 0);
        assertEquals(1700000000123d, message.getDouble("sentTime"), 0);
        assertEquals(Build.MANUFACTURER, message.getString("device_manufacturer"));
        service.destroy();
    }

    @Test
    public void foregroundPushAndEmptyStartRunNoTask() {
        Application app = RuntimeEnvironment.getApplication();
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        new MessageReceiver().onReceive(app, pushIntent("msg-2"));

        assertEquals("msg-2", MessageReceiver.notifications.get("msg-2").getMessageId());
        // In the foreground the message is still recorded by id, but no headless service is
        // started.
        assertNull(shadowOf(app).getNextStartedService());

        // A start intent without message extras produces no headless task. headlessTasks also
        // returns empty when no React context exists.
        Robolectric.buildService(PushHeadlessUtil.class, new Intent(app, PushHeadlessUtil.class))
                .create().startCommand(0, 1);
        assertEquals(0, headlessTasks().size());
    }

    @Test
    public void adLoadedAtStartIsShownOnActivityAndClosed() {
        MainActivity main = startApp();
        AdModule ads = (AdModule) host.getNativeModule("AdModule");
        List<Object> answers = new ArrayList<>();

        // Answers are collected in call order: first isReady's callback value, then each promise's
        // outcome, either "resolved" or its rejection map.
        ads.isReady(args -> answers.add(args[0]));
        ads.requestAd(promise(answers));
        ads.showAd(promise(answers));
        idle();

        // There is only one loaded event, so the ad loaded once at startup and requestAd did not
        // load another. The E_AD_ALREADY_LOADED rejection confirms this.
        assertEquals(1, js.eventsNamed("interstitialAdLoaded").size());
        assertEquals(true, answers.get(0));
        assertEquals("E_AD_ALREADY_LOADED", ((ReadableMap) answers.get(1)).getString("code"));
        assertEquals("resolved", answers.get(2));
        assertNotNull(js.lastEventNamed("interstitialAdOpened"));
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());

        // The closed event is tied to the ad activity ending, not to the ad being shown: it is
        // absent while AdActivity is up and present once it has finished and been destroyed.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        assertNull(js.lastEventNamed("interstitialAdClosed"));
        ad.get().finish();
        ad.close();
        idle();
        assertNotNull(js.lastEventNamed("interstitialAdClosed"));
    }

    @Test
    public void adShowWithoutActivityFailsThenReloads() {
        startApp();
        AdModule ads = (AdModule) host.getNativeModule("AdModule");
        List<Object> answers = new ArrayList<>();
        activity.pause().stop().destroy();

        // The first show resolves and uses up the startup ad, so the second show is rejected with
        // E_AD_NOT_READY. A failed-load event with the internal-error message is also emitted.
        ads.showAd(promise(answers));
        ads.showAd(promise(answers));
        idle();

        assertEquals("resolved", answers.get(0));
        assertEquals("E_AD_NOT_READY", ((ReadableMap) answers.get(1)).getString("code"));
        assertEquals(InterstitialHelper.getErrorMessageFromDFPCode(AdRequest.ERROR_CODE_INTERNAL_ERROR),
                js.lastEventNamed("interstitialAdFailedToLoad").map().getString("message"));

        ads.requestAd(promise(answers));
        idle();
        ads.isReady(args -> answers.add(args[0]));
        idle();
        assertEquals(2, js.eventsNamed("interstitialAdLoaded").size());
        // Expected order: first show resolved, then the second show's rejection map, then
        // requestAd resolved, then isReady true. The second loaded event comes from requestAd.
        assertEquals(Arrays.asList("resolved", answers.get(1), "resolved", true), answers);
    }

    @Test
    public void adActivityGetsCloseCrossAfterSevenSeconds() {
        MainActivity main = startApp();
        ((AdModule) host.getNativeModule("AdModule")).showAd(promise(new ArrayList<>()));
        idle();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ViewGroup content = ad.get().findViewById(android.R.id.content);

        // Advancing the clock 6900 ms and then another 100 ms brackets the 7000 ms delay: the ad
        // content has one child before it and a second child, the cross, after it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertEquals(1, content.getChildCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView cross = (ImageView) content.getChildAt(1);
        assertEquals(R.mipmap.interstitital_cross, shadowOf(cross.getDrawable()).getCreatedFromResId());
        // The cross is added to the ad activity's content, never to MainActivity's content, which
        // keeps its single child.
        assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());

        // Clicking the cross finishes the ad activity.
        cross.performClick();
        assertTrue(ad.get().isFinishing());
    }

    @Test
    public void licenceCheckedOnFirstStartOnly() {
        MainActivity main = startApp();

        assertFalse(main.isFinishing());
        // The flag defaults to true when absent, so reading false proves that the first start
        // wrote it.
        assertFalse(main.getSharedPreferences("UGLicense", Context.MODE_PRIVATE)
                .getBoolean(MainActivity.NEED_TO_CHECK, true));
        assertEquals(1, ShadowLog.getLogsForTag("UGLicenseChecker").size());

        // A fresh MainActivity reads the stored false flag and skips the check, so the log count
        // stays at one.
        activity.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("UGLicenseChecker").size());
    }

    /**
     * The host is looked up through the application on every call rather than cached.
     */
    private static ReactNativeHost reactHost() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    }

    /**
     * The manager is fetched fresh each time because a bundle switch or clear replaces it. The
     * list is empty when no React context has been created yet.
     */
    private static List<JSRecorder.Record> headlessTasks() {
        ReactContext context = reactHost().getReactInstanceManager().getCurrentReactContext();
        return context == null ? Collections.emptyList() : context.getJSRecorder().recordsOf(JSRecorder.Kind.HEADLESS_TASK);
    }

    /**
     * Resolve records "resolved" and reject records its first argument, the error map, which tests
     * read for its code.
     */
    private static PromiseImpl promise(List<Object> answers) {
        return new PromiseImpl(args -> answers.add("resolved"), args -> answers.add(args[0]));
    }

    /**
     * Builds a cloud-messaging receive intent: the google.* extras carry the id, sent time and
     * ttl, the latter as a string, while title is an ordinary extra that ends up in the message
     * data.
     */
    private static Intent pushIntent(String messageId) {
        Bundle extras = new Bundle();
        extras.putString("google.message_id", messageId);
        extras.putString("from", "sender-42");
        extras.putLong("google.sent_time", 1700000000123L);
        extras.putString("google.ttl", "3600");
        extras.putString("title", "Page turned");
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
    }

    /**
     * Replaces the whole process list with one entry for this package, and that entry is what the
     * app sees when it asks for running processes.
     */
    private static void setAppImportance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }
}
