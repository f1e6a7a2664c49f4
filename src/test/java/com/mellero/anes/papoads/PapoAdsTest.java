/*
 * Drives the ad extension end to end under Robolectric through AirHost, calling its native
 * functions by name and checking the status events, the views under the activity's content, the
 * query the config server saw and the files the extension writes. Each test calls init with a
 * config URL, either an AdsConfigServer serving JSON built by config() or NO_SERVER. It then uses
 * await to run the main looper until an expected event or view state appears. launch() runs before
 * every test and can be called again inside one to act as a second start of the app: it clears
 * both SDK singletons and AdStandIn.failLoads and builds a new host, while the files from the
 * first start remain. stopServer ends the config server after each test.
 */
package com.mellero.anes.papoads;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREObject;
import com.mellero.anes.AirHost;
import com.mellero.anes.papoads.csj.CSJInstance;
import com.mellero.anes.papoads.gdt.GDTInstance;
import com.mellero.anes.standin.AdStandIn;
import com.mellero.anes.standin.AdsConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PapoAdsTest {
    /**
     * A sponsor entry written as a JSON member, so that config() can join several inside the ads
     * object.
     */
    private static final String GDT = "\"gdt\":{\"appId\":\"g\",\"unifiedInterstitial\":\"gi\",\"videoId\":\"gv\","
            + "\"unifiedBannerId\":\"gb\",\"splashId\":\"gs\",\"cachedInterstitials\":1,\"cachedVideos\":1}";
    /**
     * Tests that drop "banner_factor" from this entry make this sponsor's init fail.
     */
    private static final String CSJ = "\"csj\":{\"appId\":\"c\",\"appName\":\"game\",\"interstitial\":\"ci\",\"splashId\":\"cs\","
            + "\"videoId\":\"cv\",\"banner\":\"cb\",\"interstitial_factor\":\"2:3\",\"banner_factor\":\"64:10\","
            + "\"cachedInterstitials\":1,\"cachedVideos\":1}";
    /**
     * Nothing serves this loopback address, so the config fetch fails and init must fall back to
     * the config kept from an earlier start, or to none.
     */
    private static final String NO_SERVER = "http://127.0.0.1:1/?";

    private AirHost host;
    private ViewGroup content;
    private AdsConfigServer server;

    /** A launch of the app: a fresh process's SDK singletons, the host's activity and the extension's context. */
    @Before
    public void launch() throws Exception {
        // Without clearing these static fields, an SDK instance from the previous test or start
        // would carry over; each class must declare a static field named instance, or
        // getDeclaredField throws.
        for (Class<?> type : new Class<?>[]{GDTInstance.class, CSJInstance.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // failLoads is static, so a value set by one test would otherwise leak into the next.
        AdStandIn.failLoads = false;
        host = new AirHost().load(new PapoAdsExtension());
        // Child counts below read as follows: 1 is the host's own view, 2 adds the loading overlay
        // and 3 adds the splash container; a banner sits at index 1.
        content = host.activity.findViewById(android.R.id.content);
    }

    @After
    public void stopServer() {
        // server stays null in tests that only init with NO_SERVER.
        if (server != null) server.stop();
    }

    private static String config(String ads) {
        // A limits value of 0 keeps the config usable on every start, since parse accepts a config
        // only while PapoAdsContext.playedCount is above limits.
        return "{\"status\":\"on\",\"limits\":0,\"ads\":{" + ads + "}}";
    }

    private void init(String url) {
        // The true argument is what turns up as test=true in the config query.
        host.call("init", FREObject.newObject(true), FREObject.newObject(url));
    }

    private void initWith(String config) throws Exception {
        server = new AdsConfigServer(config);
        init(server.url());
    }

    /** Lets the app run (the main thread, and the config fetch in real time) until done, for about 10 s at most. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms of real time so the fetch thread can progress, then advances the
        // main looper's clock by 50 ms; 1000 rounds give about 10 s real and 50 s of looper time.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The failure message lists the events received so far.
        assertTrue(host.events.toString(), done.getAsBoolean());
    }

    private void await(String event) throws InterruptedException {
        await(() -> host.events.contains("call_as " + event));
    }

    /** The host's view, the loading overlay and a splash container holding the ad. */
    private boolean splashShown() {
        // The splash container is the last child, at index 2, and holds the ad as its only child
        // once the splash ad has loaded.
        return content.getChildCount() == 3 && ((ViewGroup) content.getChildAt(2)).getChildCount() == 1;
    }

    private boolean ask(String name) {
        return host.call(name).getAsBool();
    }

    /** The user closes the dialog of the ad that shows. */
    private void close() {
        // Idling first lets the ad's dialog open; idling after delivers the close and the reload
        // that follows, so event lists are complete when they are checked.
        AirHost.idle();
        ShadowDialog.getLatestDialog().cancel();
        AirHost.idle();
    }

    private String read(String name) throws Exception {
        File file = new File(host.activity.getFilesDir(), name);
        // A missing file gives null, which tests use to assert that nothing was saved.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
    }

    @Test
    public void initShowsOneSplashThenCompletesAndCachesAds() throws Exception {
        initWith(config(GDT + "," + CSJ));
        // Right after init, before the looper has run, the loading overlay is already on top of
        // the host's view.
        assertEquals(2, content.getChildCount());
        await(this::splashShown);
        await("Splash|Complete");
        // Kept so the check below can require that the video loaded at least 2000 ms of looper
        // time after the splash completed.
        long completed = SystemClock.uptimeMillis();
        assertEquals(1, content.getChildCount());
        // The query carries the SDK version, the test flag, the screen orientation and an r
        // parameter.
        assertTrue(server.queries.get(0).contains("&sdk=1.0.0&test=true&orientation=portrait&r="));
        assertEquals(config(GDT + "," + CSJ), read("adsConfig.txt"));
        // The first number in a sponsor's data counts its splashes; on this first start the splash
        // went to gdt.
        assertTrue(read("adsData.txt").contains("{\"name\":\"gdt\",\"data\":[1,0,0,0]}"));
        await("Video|Loaded");
        assertTrue(SystemClock.uptimeMillis() - completed >= 2000);
        assertEquals(List.of("call_as Splash|Complete", "call_as Interstitial|Loaded", "call_as Video|Loaded"), host.events);
    }

    @Test
    @Config(qualifiers = "land")
    public void aLandscapeScreenIsPortraitUntilTheSplashHasEnded() throws Exception {
        initWith(config(CSJ));
        // The screen is landscape, yet portrait is requested for the splash, and landscape is
        // restored once it completes.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
        await(this::splashShown);
        await("Splash|Complete");
        assertEquals(1, content.getChildCount());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
        // The query reports the device's orientation, not the one requested for the splash.
        assertTrue(server.queries.get(0).contains("&test=true&orientation=landscape"));
    }

    @Test
    public void anInterstitialShowsUntilTheUserClosesItThenLoadsAgain() throws Exception {
        initWith(config(GDT));
        await("Interstitial|Loaded");
        assertTrue(ask("isInterstitialReady"));
        host.events.clear();
        host.call("showInterstitial");
        AirHost.idle();
        // Showing uses up the cached interstitial, so none is ready until the reload that follows
        // the close.
        assertFalse(ask("isInterstitialReady"));
        close();
        assertEquals(List.of("call_as Interstitial|Show", "call_as Interstitial|Closed", "call_as Interstitial|Loaded"), host.events);
        assertTrue(ask("isInterstitialReady"));
    }

    @Test
    public void aVideoRewardsWhenTheUserClosesIt() throws Exception {
        initWith(config(GDT));
        await("Video|Loaded");
        assertTrue(ask("isVideoReady"));
        host.events.clear();
        host.call("showVideo");
        close();
        // The reward comes on close and before Closed, and a new video loads after.
        assertEquals(List.of("call_as Video|Show", "call_as Video|Reward", "call_as Video|Closed", "call_as Video|Loaded"), host.events);
    }

    @Test
    public void aBannerShowsMovesHidesAndGoes() throws Exception {
        initWith(config(GDT));
        await("Splash|Complete");
        // Position 1 puts the banner at the bottom and 0 at the top, as setBannerPosition shows
        // below.
        host.call("showBanner", FREObject.newObject(1), FREObject.newObject(1.0));
        View banner = content.getChildAt(1);
        // Layout needs looper time, so the position is awaited; the height is the width divided by
        // 6.4, for example 50 px for a content view 320 px wide.
        await(() -> banner.getBottom() == content.getHeight() && banner.getHeight() == Math.round(content.getWidth() / 6.4f));
        host.call("setBannerPosition", FREObject.newObject(0));
        await(() -> banner.getTop() == 0);
        host.call("hideBanner", FREObject.newObject(true));
        // hideBanner(true) leaves the view in the layout as GONE, and hideBanner(false) makes it
        // visible again.
        assertEquals(View.GONE, banner.getVisibility());
        host.call("hideBanner", FREObject.newObject(false));
        assertEquals(View.VISIBLE, banner.getVisibility());
        host.call("removeBanner");
        assertEquals(1, content.getChildCount());
        host.call("showBanner", FREObject.newObject(0), FREObject.newObject(1.0));
        // removeAds also takes away a banner that is showing.
        host.call("removeAds");
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void aCsjBannerIsRefetchedEvery15SecondsUntilRemoved() throws Exception {
        initWith(config(CSJ));
        await("Splash|Complete");
        host.call("showBanner", FREObject.newObject(0), FREObject.newObject(1.0));
        AirHost.idle();
        ViewGroup banner = (ViewGroup) content.getChildAt(1);
        View ad = banner.getChildAt(0);
        // 15 s of looper time is one refresh period, after which the banner holds a newly fetched
        // ad view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNotSame(ad, banner.getChildAt(0));
        host.call("removeBanner");
        // Two periods after removal, no refresh has put a banner back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, content.getChildCount());
        // Removing before the load answers checks that the late load does not add the banner back.
        host.call("showBanner", FREObject.newObject(0), FREObject.newObject(1.0));
        host.call("removeBanner");
        AirHost.idle();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void aCsjInterstitialThatFailsToRenderClosesAndLoadsAgain() throws Exception {
        initWith(config(CSJ));
        await(() -> ask("isInterstitialReady"));
        host.events.clear();
        // The show renders the ad again and that render fails, so only Closed is reported, with no
        // Show.
        AdStandIn.failLoads = true;
        host.call("showInterstitial");
        AirHost.idle();
        assertEquals(List.of("call_as Interstitial|Closed"), host.events);
        AdStandIn.failLoads = false;
        // Nothing is ready right after the failed render; once the looper runs, a new interstitial
        // has loaded.
        assertFalse(ask("isInterstitialReady"));
        AirHost.idle();
        assertTrue(ask("isInterstitialReady"));
    }

    @Test
    public void makeToastShowsTheMessage() {
        host.call("makeToast", FREObject.newObject("hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialsAndVideosGoToTheSponsorBelowItsShare() throws Exception {
        initWith(config(GDT + "," + CSJ));
        await("Video|Loaded");
        for (int i = 0; i < 2; i++) {
            host.call("showInterstitial");
            close();
            host.call("showVideo");
            close();
        }
        // The four shows were spread one interstitial and one video to each sponsor; gdt's first
        // count is its splash.
        assertTrue(read("adsData.txt").contains("{\"name\":\"gdt\",\"data\":[1,1,1,0]},{\"name\":\"csj\",\"data\":[0,1,1,0]}"));
        assertEquals(2, Collections.frequency(host.events, "call_as Interstitial|Closed"));
        assertEquals(2, Collections.frequency(host.events, "call_as Video|Reward"));
    }

    @Test
    public void aSecondLaunchUsesTheKeptConfigAndCountsAndGivesTheSplashToTheOtherSponsor() throws Exception {
        initWith(config(GDT + "," + CSJ));
        await("Video|Loaded");
        // A second start: the singletons and the host are renewed, while the files from the first
        // start remain.
        launch();
        // The fetch fails, so the config kept in adsConfig.txt is used instead.
        init(NO_SERVER);
        await(this::splashShown);
        await("Splash|Complete");
        assertEquals(2, PapoAdsContext.playedCount);
        assertTrue(read("adsData.txt").contains("\"splash\":2,"));
        // The first start's splash went to gdt and this one went to csj, so each now counts one.
        assertTrue(read("adsData.txt").contains("{\"name\":\"gdt\",\"data\":[1,0,0,0]},{\"name\":\"csj\",\"data\":[1,0,0,0]}"));
    }

    @Test
    public void withoutAUsableConfigTheSplashCompletesAtOnce() throws Exception {
        // With no config at all, the splash completes at once without showing an ad.
        init(NO_SERVER);
        await("Splash|Complete");
        launch();
        // A config with status off is not kept: no files are written and no ad becomes ready.
        initWith("{\"status\":\"off\",\"limits\":0,\"ads\":{" + GDT + "}}");
        await("Splash|Complete");
        assertEquals(1, content.getChildCount());
        assertNull(read("adsConfig.txt"));
        assertNull(read("adsData.txt"));
        assertFalse(ask("isInterstitialReady"));
    }

    @Test
    public void callsBeforeTheFetchedConfigIsInUseDoNothing() throws Exception {
        init(NO_SERVER);
        // Before any config is in use, ready checks answer false, and showBanner must not throw.
        assertFalse(ask("isVideoReady"));
        host.call("showBanner", FREObject.newObject(0), FREObject.newObject(1.0));
        await("Splash|Complete");
        launch();
        initWith(config(GDT));
        Thread.sleep(500); // the config has come on the fetch's thread; the main thread has not run since
        // A config counts as in use only once the main thread has handled it, so nothing is ready
        // yet.
        assertFalse(ask("isInterstitialReady"));
        await("Splash|Complete");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parseKeepsOnlyAConfigThatIsOnWithAdsOverItsLaunchLimitAndSharesOverValidSponsors() throws Exception {
        // With playedCount 3, limits 3 fails and limits 2 passes.
        PapoAdsContext.playedCount = 3;
        assertFalse(AdsSetting.parse("{\"status\":\"off\",\"ads\":{}}").valid);
        // A config without an ads object fails, even when its status is on.
        assertFalse(AdsSetting.parse("{\"status\":\"on\"}").valid);
        assertFalse(AdsSetting.parse("{\"status\":\"on\",\"limits\":3,\"ads\":{}}").valid);
        assertTrue(AdsSetting.parse("{\"status\":\"on\",\"limits\":2,\"ads\":{}}").valid);

        // Weights are shared among valid sponsors only: gdt's 3 and csj's default of 1 give 3/4
        // and 1/4, the off sponsor's 4 is not counted (with it, gdt would get 3/8), and
        // videoWeight 1 against csj's 1 gives 1/2.
        AdsSetting setting = AdsSetting.parse("{\"status\":\"on\",\"ads\":{\"gdt\":{\"weight\":3,\"videoWeight\":1},"
                + "\"csj\":{},\"off\":{\"status\":\"off\",\"weight\":4}}}");
        Field dict = AdsSetting.class.getDeclaredField("dict");
        dict.setAccessible(true);
        Map<String, AdsSetting.AdSponsor> sponsors = (Map<String, AdsSetting.AdSponsor>) dict.get(setting);
        assertEquals(0.75, sponsors.get("gdt").splashWeight, 1e-9);
        assertEquals(0.25, sponsors.get("csj").bannerWeight, 1e-9);
        assertEquals(0.5, sponsors.get("csj").videoWeight, 1e-9);
        assertFalse(sponsors.get("off").valid);
    }

    @Test
    public void aSponsorWhoseInitFailsIsLeftOut() throws Exception {
        // Dropping banner_factor makes csj's init fail, while gdt still starts.
        initWith(config(CSJ.replace("\"banner_factor\":\"64:10\",", "") + "," + GDT));
        await(this::splashShown);
        await("Splash|Complete");
        // Only gdt is listed; the sponsor whose init failed gets no entry.
        assertTrue(read("adsData.txt").endsWith("\"items\":[{\"name\":\"gdt\",\"data\":[1,0,0,0]}]}"));
    }

    @Test
    public void aFailedLoadReportsAnErrorAndIsRetriedAtTheNextReadyCheck() throws Exception {
        AdStandIn.failLoads = true;
        initWith(config(GDT));
        // Both loads fail in turn and each reports the NO_AD code, while the splash still
        // completes.
        await("Video|Error " + AdStandIn.NO_AD);
        assertEquals(List.of("call_as Splash|Complete", "call_as Interstitial|Error " + AdStandIn.NO_AD,
                "call_as Video|Error " + AdStandIn.NO_AD), host.events);
        AdStandIn.failLoads = false;
        // A ready check after a failure answers false and starts a new load, which now succeeds.
        assertFalse(ask("isInterstitialReady"));
        assertFalse(ask("isVideoReady"));
        await("Video|Loaded");
        assertTrue(ask("isInterstitialReady"));
        assertTrue(ask("isVideoReady"));
    }
}
