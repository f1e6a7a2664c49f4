/*
 * Drives the ads extension end to end as the AIR host would. A local server returns a fixed JSON
 * config, and init receives that server's URL. The run waits for the splash to end, then calls the
 * interstitial, video, banner and toast functions by name. Each full-screen ad is closed by
 * cancelling the latest dialog. The main looper runs after each step so that posted work and
 * status events print in order, and the server is stopped last.
 */
package com.mellero.anes.example;

import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.mellero.anes.papoads.PapoAdsExtension;
import com.mellero.anes.standin.AdsConfigServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;

/** The ads extension, as the AIR host drives it, with the stand-in config server and ad SDKs. */
public class AdsExample {
    /**
     * The config the server returns: a status value and, for each of the two ad networks, its ids
     * and cache counts.
     */
    private static final String CONFIG = "{\"status\":\"on\",\"limits\":0,\"ads\":{"
            + "\"gdt\":{\"appId\":\"gdt-app\",\"unifiedInterstitial\":\"gdt-inter\",\"videoId\":\"gdt-video\","
            + "\"unifiedBannerId\":\"gdt-banner\",\"splashId\":\"gdt-splash\",\"cachedInterstitials\":1,\"cachedVideos\":1},"
            + "\"csj\":{\"appId\":\"csj-app\",\"appName\":\"Example\",\"interstitial\":\"csj-inter\",\"splashId\":\"csj-splash\","
            + "\"videoId\":\"csj-video\",\"banner\":\"csj-banner\",\"interstitial_factor\":\"2:3\",\"banner_factor\":\"64:10\","
            + "\"cachedInterstitials\":1,\"cachedVideos\":1}}}";

    static void run(HostExample host) {
        System.out.println("== Ads extension");
        AdsConfigServer server = new AdsConfigServer(CONFIG);
        FREContext ctx = host.load(new PapoAdsExtension());
        host.call(ctx, "init", FREObject.newObject(true), FREObject.newObject(server.url()));
        System.out.println("  the config comes; a splash shows and ends by itself");
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // the config comes over the network in real time; the loading overlay goes with the splash
        for (int i = 0; i < 500 && content.getChildCount() > 1; i++) {
            LockSupport.parkNanos(20_000_000L);
            host.idle(50);
        }
        System.out.println("  2 s later the ads are cached");
        host.idle(2000);
        host.call(ctx, "isInterstitialReady");
        host.call(ctx, "showInterstitial");
        host.idle(0);
        System.out.println("  the user closes the interstitial");
        // The interstitial is expected to be a dialog, so cancelling the latest dialog plays the
        // user's close.
        ShadowDialog.getLatestDialog().cancel();
        host.idle(0);
        host.call(ctx, "isVideoReady");
        host.call(ctx, "showVideo");
        host.idle(0);
        System.out.println("  the user closes the video");
        ShadowDialog.getLatestDialog().cancel();
        host.idle(0);
        host.call(ctx, "showBanner", FREObject.newObject(1), FREObject.newObject(1.0));
        host.idle(0);
        host.call(ctx, "setBannerPosition", FREObject.newObject(0));
        host.call(ctx, "hideBanner", FREObject.newObject(true));
        host.call(ctx, "removeBanner");
        host.call(ctx, "makeToast", FREObject.newObject("Thanks for playing"));
        host.idle(0);
        server.stop();
    }
}
