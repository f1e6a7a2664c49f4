/*
 * Calls the project's game classes as the Huawei game SDK would and prints what followed: which
 * notice window was added, whether the buoy view is attached, the log lines under four tags, and
 * what each bridge activity started and returned. The notice, buoy and wizard sections run in turn
 * against the host's activity. printLogs and run share a static index into Robolectric's log, so
 * each section prints only the lines written since the previous print.
 */
package com.mellero.anes.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.jos.games.b.b;
import com.huawei.hms.support.api.game.c.a_2;
import com.huawei.hms.support.api.game.c.c;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/**
 * The Huawei game SDK's part, and no more: it calls the four game classes the project carries as
 * the SDK would, and prints what each did: the notice window, the buoy's effects, what reached the
 * SDK's stand-ins (their log lines) and what a bridge activity started.
 */
class GameSdkExample {
    /**
     * Only log lines with one of these tags are printed; lines under other tags are passed over.
     */
    private static final List<String> TAGS = Arrays.asList("AchievementFinishNotice", "HiAnalytics", "Buoy", "GameResult");
    /**
     * Position in ShadowLog's list of the first line not yet looked at; run sets it first so that
     * lines from the earlier sections are skipped.
     */
    private static int logged;

    static void run(HostExample host) {
        Activity activity = host.activity;
        logged = ShadowLog.getLogs().size();
        System.out.println("== Huawei game SDK classes");
        System.out.println("- achievement notice");
        notice(host, activity, "First Blood");
        notice(host, activity, "");
        // A second activity, finished before the third notice call, so the output shows what
        // happens on an activity that is finishing.
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        notice(host, finishing, "Refused");

        System.out.println("- game buoy");
        com.huawei.hms.support.api.game.a.a game = com.huawei.hms.support.api.game.a.a.a();
        // The player id is stored under this package's key before the buoy calls, and GameSdkTest
        // expects the tap to log it under the Buoy tag.
        activity.getSharedPreferences(com.huawei.hms.support.api.game.d.c.FILE, 0).edit()
                .putString("hms.game.sp.playerId.com.example.game", "player-42").commit();
        game.b(activity, "com.example.game", "1.0", "cipher");
        game.a(true);
        View buoy = com.huawei.appmarket.component.buoycircle.impl.d.c.a().view();
        System.out.println("  buoy shown: " + (buoy != null && buoy.isAttachedToWindow()) + ", flag " + game.b());
        System.out.println("  the user taps the buoy");
        buoy.performClick();
        printLogs();
        game.d();
        game.a(false);
        System.out.println("  hidden by the SDK: " + !buoy.isAttachedToWindow() + ", flag " + game.b());
        game.c();
        buoy = com.huawei.appmarket.component.buoycircle.impl.d.c.a().view();
        System.out.println("  shown again; the user long-presses it");
        buoy.performLongClick();
        System.out.println("  buoy on screen: " + buoy.isAttachedToWindow());
        printLogs();

        System.out.println("- login wizard");
        // The login wizard is played twice, once answered OK with a player id and once cancelled
        // with no data, so both result paths are printed.
        bridge(new a_2(), new Intent(), Activity.RESULT_OK, new Intent().putExtra("playerId", "player-42"));
        bridge(new a_2(), new Intent(), Activity.RESULT_CANCELED, null);
        System.out.println("- protocol wizard");
        bridge(new c(), new Intent().putExtra("intent.extra.protocol.type", 2), Activity.RESULT_OK,
                new Intent().putExtra("agreed", true));
    }

    /**
     * Asks for a notice on the given activity and runs one looper task, then looks for a view of
     * class b among that activity's windows. If there is none, only "no window added" is printed.
     * After 1.1 s of looper time it prints whether the window is still attached, then the new log
     * lines.
     */
    private static void notice(HostExample host, Activity activity, String name) {
        System.out.println("  a().a(activity, \"" + name + "\")" + (activity.isFinishing() ? " on a finishing activity" : ""));
        com.huawei.hms.jos.games.b.a.a().a(activity, name);
        // Runs only the next posted task; in GameSdkTest this is the task that adds the notice
        // window, so the window can be inspected before the later idle removes it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        View notice = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            // Keeps the last match, so if several notice windows are present the one latest in the
            // window list is reported.
            notice = window instanceof b ? window : notice;
        }
        if (notice != null) {
            View top = ((b) notice).getTopNoticeView();
            System.out.println("  window added, showing \"" + ((TextView) top).getText() + "\", sliding: "
                    + top.getAnimation().getClass().getSimpleName());
        }
        // 1.1 s is the span GameSdkTest lets pass before the notice window is expected to be
        // detached.
        host.idle(1100);
        System.out.println(notice == null ? "  no window added" : "  window on screen after 1.1 s: " + notice.isAttachedToWindow());
        printLogs();
    }

    /** The SDK's bridge activity: made with the wizard in its intent, its create and result handed to the delegate. */
    private static void bridge(IBridgeActivityDelegate delegate, Intent extras, int resultCode, Intent result) {
        Intent wizard = new Intent("com.huawei.wizard");
        // The wizard rides in the bridge's intent under intent.extra.intent, and GameSdkTest
        // expects the delegate to start that same intent for result.
        Activity bridge = Robolectric.buildActivity(Activity.class, extras.putExtra("intent.extra.intent", wizard)).setup().get();
        delegate.onBridgeActivityCreate(bridge);
        ShadowActivity.IntentForResult started = shadowOf(bridge).getNextStartedActivityForResult();
        System.out.println("  bridge started " + started.intent.getAction() + " for result " + started.requestCode);
        // Answering first with requestCode + 1 shows that a request code the delegate did not
        // start returns false; the real code is answered next.
        System.out.println("  the wizard answers " + resultCode + "; another request code -> "
                + delegate.onBridgeActivityResult(started.requestCode + 1, resultCode, result));
        System.out.println("  onBridgeActivityResult(" + started.requestCode + ") -> "
                + delegate.onBridgeActivityResult(started.requestCode, resultCode, result));
        printLogs();
        System.out.println("  bridge finishing: " + bridge.isFinishing());
    }

    /** Prints the game SDK's log lines (the classes' own and the stand-ins') written since the last call. */
    private static void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The range runs from the saved index to the current size; lines in it under other tags
        // are skipped, yet the index still moves past them.
        for (ShadowLog.LogItem item : logs.subList(logged, logs.size())) {
            if (TAGS.contains(item.tag)) {
                System.out.println("  log    " + item.tag + ": " + item.msg);
            }
        }
        logged = logs.size();
    }
}
