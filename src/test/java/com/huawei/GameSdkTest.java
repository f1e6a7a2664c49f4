/*
 * Robolectric tests for the four game classes, each driven as the SDK would drive it and judged by
 * its outcomes. Those outcomes are the windows added to the activity's window manager, the buoy
 * view's attachment, log lines under fixed tags, and what a bridge activity started and whether it
 * finished. The helpers at the end list the window manager's views, play a bridge with a wizard
 * and its answer, advance the main looper, and read log messages by tag.
 */
package com.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.adobe.air.HostActivity;
import com.huawei.appmarket.component.buoycircle.impl.d.c;
import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.jos.games.b.b;
import com.huawei.hms.support.api.game.a.a;
import com.huawei.hms.support.api.game.c.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The four game classes, called as the Huawei game SDK calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own host activity.
     */
    private final Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

    @Test
    public void noticeWindowShowsTheNameSlidesInAndOutAndIsRemoved() {
        TextView top = showNotice("First Blood");
        assertEquals("First Blood", top.getText());
        assertTrue(top.getAnimation() instanceof TranslateAnimation);
        // 1100 ms of looper time carries the notice through its slide, after which the text view
        // is detached and GONE.
        idle(1100);
        assertFalse(top.isAttachedToWindow());
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(Arrays.asList("showAchievementNotice start.", "hideAchievementNotice start."),
                logs("AchievementFinishNotice"));
    }

    @Test
    public void buoyShowsReportsATapAndItsPlayerIdAndHides() {
        // The player id stored under this package's key is the one the tap is expected to log
        // under Buoy.
        activity.getSharedPreferences(com.huawei.hms.support.api.game.d.c.FILE, 0).edit()
                .putString("hms.game.sp.playerId.com.example.game", "player-42").commit();
        a game = a.a();
        game.b(activity, "com.example.game", "1.0", "cipher");
        game.a(true);
        View buoy = c.a().view();
        assertTrue(buoy.isAttachedToWindow() && game.b());
        buoy.performClick();
        // The tap is expected to log the click with the package name under HiAnalytics.
        assertEquals("onBuoyEvent buoy_click=com.example.game", lastLog("HiAnalytics"));
        assertEquals("player id player-42", lastLog("Buoy"));
        game.d();
        game.a(false);
        assertFalse(buoy.isAttachedToWindow() || game.b());
    }

    @Test
    public void loginWizardResultGoesToTheDispatcherAndTheBridgeFinishes() {
        // The login delegate is expected to start its wizard with request code 3000 and to log the
        // answer's extras under GameResult.
        Activity bridge = bridge(new a_2(), new Intent(), 3000, Activity.RESULT_OK, new Intent().putExtra("playerId", "p"));
        assertEquals("login extras Bundle[{playerId=p}]", lastLog("GameResult"));
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void protocolWizardResultGoesToTheDispatcherWithTheProtocolType() {
        // The protocol type from the bridge's intent is expected among the logged extras, with
        // 3003 as the request code.
        Activity bridge = bridge(new com.huawei.hms.support.api.game.c.c(), new Intent().putExtra("intent.extra.protocol.type", 2),
                3003, Activity.RESULT_OK, new Intent());
        assertEquals("protocol extras Bundle[{intent.extra.protocol.type=2}]", lastLog("GameResult"));
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void noticeWithAnEmptyNameShowsEmptyAndAFinishingActivityIsRefused() {
        assertEquals("", showNotice("").getText());
        idle(1100);
        // The activity finishes before the next notice call, and the call is expected to add no
        // window and to log the refusal.
        activity.finish();
        com.huawei.hms.jos.games.b.a.a().a(activity, "Refused");
        idle(1100);
        // One window left: the activity's own, since the first notice was removed by the idle and
        // the refused one was never added.
        assertEquals(1, windows().size());
        assertEquals("activity is invalid", lastLog("AchievementFinishNotice"));
    }

    @Test
    public void aNoticeAskedForBeforeTheLastOneIsAddedTakesItsPlace() {
        // Both notices are asked for before any posted task runs; after two tasks there is still a
        // single notice window, and it shows the second name.
        com.huawei.hms.jos.games.b.a.a().a(activity, "First");
        com.huawei.hms.jos.games.b.a.a().a(activity, "Second");
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        List<View> windows = windows();
        assertEquals(2, windows.size());
        assertEquals("Second", ((TextView) ((b) windows.get(1)).getTopNoticeView()).getText());
        idle(1100);
        // After 1.1 s only the activity's own window remains.
        assertEquals(1, windows().size());
    }

    @Test
    public void buoyHiddenByTheUserReachesTheDispatcher() {
        // Only b(...) is called here, not a(true), before the buoy view is long-pressed; the press
        // is expected to detach it and log "buoy null" under GameResult.
        a.a().b(activity, "com.example.game", "1.0", "cipher");
        View buoy = c.a().view();
        buoy.performLongClick();
        assertFalse(buoy.isAttachedToWindow());
        assertEquals("buoy null", lastLog("GameResult"));
    }

    @Test
    public void loginNotOkForwardsNullAndOtherRequestCodesAreNotHandled() {
        // A cancelled login is expected to log "login null" even though the answer carries a
        // player id.
        bridge(new a_2(), new Intent(), 3000, Activity.RESULT_CANCELED, new Intent().putExtra("playerId", "p"));
        assertEquals("login null", lastLog("GameResult"));
        // Both delegates get request code 3001, which neither started; each must return false,
        // leave its bridge unfinished and log nothing.
        for (IBridgeActivityDelegate delegate : new IBridgeActivityDelegate[]{new a_2(), new com.huawei.hms.support.api.game.c.c()}) {
            Activity bridge = Robolectric.buildActivity(Activity.class).setup().get();
            delegate.onBridgeActivityCreate(bridge);
            assertFalse(delegate.onBridgeActivityResult(3001, Activity.RESULT_OK, new Intent()));
            assertFalse(bridge.isFinishing());
        }
        // Only the cancelled login's line is under GameResult; the loop added none.
        assertEquals(1, logs("GameResult").size());
    }

    /** Asks for a notice and lets its window be added: the notice's sliding part. */
    private TextView showNotice(String name) {
        com.huawei.hms.jos.games.b.a.a().a(activity, name);
        // Before the posted task runs, only the activity's own window is present, so the notice
        // window is added later and not during the call.
        assertEquals(1, windows().size());
        shadowOf(Looper.getMainLooper()).runOneTask();
        List<View> windows = windows();
        assertEquals(2, windows.size());
        // Index 1 is the notice, because index 0 is the activity's own window.
        return (TextView) ((b) windows.get(1)).getTopNoticeView();
    }

    /** The SDK's bridge activity with the wizard in its intent; the wizard answers resultCode. */
    private Activity bridge(IBridgeActivityDelegate delegate, Intent intent, int requestCode, int resultCode, Intent result) {
        Intent wizard = new Intent("wizard");
        Activity bridge = Robolectric.buildActivity(Activity.class, intent.putExtra("intent.extra.intent", wizard)).setup().get();
        delegate.onBridgeActivityCreate(bridge);
        ShadowActivity.IntentForResult started = shadowOf(bridge).getNextStartedActivityForResult();
        // The delegate must start exactly the wizard carried in the bridge's intent, with the
        // expected request code.
        assertEquals(wizard, started.intent);
        assertEquals(requestCode, started.requestCode);
        // Returns the bridge so that callers can check isFinishing once the matching result was
        // handled.
        assertTrue(delegate.onBridgeActivityResult(requestCode, resultCode, result));
        return bridge;
    }

    private List<View> windows() {
        // The views Robolectric's shadow window manager holds for this activity.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String lastLog(String tag) {
        List<String> messages = logs(tag);
        // Null when nothing was logged under the tag.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
