/*
 * Bridges an AIR native extension to an ad setup on Android, with ActionScript calls arriving
 * through execute. init must run first: it captures the activity, counts launches in shared
 * preferences, loads a cached config file and starts a background fetch of the remote config. If a
 * cached config exists it is used at once, and the fetch only refreshes the file for the next
 * launch; without one, the fetched setting, or one parsed from an empty string, is adopted on the
 * UI thread. The screen is held in portrait behind a translucent loading mask until
 * onSplashComplete removes it, reports Splash|Complete to ActionScript and schedules ad caching.
 */
package com.mellero.anes.papoads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class PapoAdsContext extends FREContext {
    /**
     * Static and public, so it holds the activity from whichever context last ran init; every
     * other method here reads it, so init must run before them.
     */
    public static Activity activity;

    private static final String CONFIG_FILE = "adsConfig.txt";

    private static final String TAG = "PapoAds";

    /**
     * Launch count including the current one, kept under "count" in papo_ads_playcount; e.g. a
     * stored 4 becomes 5 and 5 is written back.
     */
    public static int playedCount;
    private FrameLayout loadingContainer;

    /**
     * Null until a local or remote config is parsed; when no local file existed it is replaced on
     * the UI thread once the remote result arrives.
     */
    private AdsSetting adsSetting;
    private int srcOrientation;

    /**
     * Set only when the display was wider than tall at init, which is when portrait was forced and
     * what onSplashComplete checks before rotating back.
     */
    private boolean isOrientationChanged;
    /**
     * True only once the cached file was read; it decides that the remote response is saved to the
     * file but not applied in this run.
     */
    private boolean useLocal;
    /**
     * Base query URL; the parameters built in loadRemoteConfig all start with & and are appended
     * straight to it.
     */
    private String serverUrl = "http://config.example/ads/?";
    private final String SDK_VERSION = "&sdk=1.0.0";

    @SuppressLint("SourceLockedOrientationActivity")
    private void init(boolean test, String replacedServer) {
        // A null or empty override keeps the default base URL.
        if (!TextUtils.isEmpty(replacedServer)) {
            serverUrl = replacedServer;
        }
        activity = AndroidActivityWrapper.GetAndroidActivityWrapper()
                .getActivity();

        SharedPreferences texts = activity.getSharedPreferences("papo_ads_playcount", Context.MODE_PRIVATE);
        playedCount = texts.getInt("count", 0);
        playedCount += 1;
        // commit writes synchronously, so the new count is stored before init goes on.
        texts.edit().putInt("count", playedCount).commit();

        useLocal = false;
        try {
            FileInputStream inputStream = activity.openFileInput(CONFIG_FILE);
            // The buffer is sized by available() and filled in one read; a missing file throws
            // here, leaving useLocal false and adsSetting null.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String configStr = new String(buffer, Charset.forName("utf-8"));
            useLocal = true;
            adsSetting = AdsSetting.parse(configStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // make proper orientation
        srcOrientation = AndroidActivityWrapper.GetAndroidActivityWrapper().getDeviceOrientation();

        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Log.d(TAG, "init size w=" + dm.widthPixels + ",h=" + dm.heightPixels);

        // A landscape display at startup is switched to portrait for the splash phase; e.g.
        // 1920x1080 sets the flag, while 1080x1920 leaves the orientation alone.
        if (dm.widthPixels > dm.heightPixels) {
            isOrientationChanged = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Called after the orientation check because the test query reports isOrientationChanged;
        // the fetch runs on its own thread, so its result can arrive before or after the mask is
        // shown.
        loadRemoteConfig(test);
        showLoadingBar();

        // With a cached config, ads start now from the cached setting.
        if (useLocal) initAds();
    }
    /**
     * Posted to the UI thread; an invalid setting skips ad startup and ends the splash phase at
     * once.
     */
    private void initAds() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsSetting.valid) {
                    adsSetting.init();
                } else {
                    onSplashComplete();
                }
            }
        });
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void onSplashComplete() {
        removeLoading();
        // Only a rotation made by init is undone; a start in portrait keeps its orientation.
        if (isOrientationChanged) {
            Log.d(TAG, "orientation rotate back " + srcOrientation);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Goes through callAs, which joins tag and data with | into one event level.
        callAs("Splash", "Complete");
        cacheAds();
    }
    public void cacheAds() {
        // new Handler() binds to the calling thread's Looper, so the caller needs one; after 2000
        // ms the work hops to the UI thread to let adsSetting cache ads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adsSetting.cacheAds();
                    }
                });
            }
        }, 2000);
    }

    private void loadRemoteConfig(boolean test) {
        String str = "";
        // Test mode adds flags for the server, e.g. &test=true&orientation=landscape when init
        // forced portrait.
        if (test) str = "&test=true&orientation=" + (isOrientationChanged ? "landscape" : "portrait");
        final String tempExtra = str;

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;

                try {
                    // The query is the base URL, the &id= part, the sdk tag, any test flags and a
                    // random r value, so each request URL differs.
                    URL url = new URL(PapoAdsContext.this.serverUrl + getPackageNameAndVersion(activity) + SDK_VERSION + tempExtra + "&r=" + Math.random());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");

                    // Both limits are 8 seconds; a timeout throws and takes the failure path.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);

                    Log.d(TAG, "remote config url " + url.toString());
                    InputStream in = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // Lines are joined without separators, so line breaks in the response are
                    // dropped before parsing.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Runs on this worker thread; only the adoption of the setting is posted to
                    // the UI thread.
                    onLoadRemoteConfigSucceed(result.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the try, including one thrown from
                    // onLoadRemoteConfigSucceed, ends up here.
                    onLoadRemoteConfigFailed();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void onLoadRemoteConfigFailed() {
        // With no cached config, adsSetting gets a setting parsed from an empty string and its
        // init is called directly, without the valid check that initAds makes; with a cached one
        // nothing changes.
        if (!useLocal) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsSetting = AdsSetting.parse("");
                adsSetting.init();
            }
        });
    }

    private void onLoadRemoteConfigSucceed(String response) {
        Log.d(TAG, "Load Config success " + response);

        AdsSetting setting = AdsSetting.parse(response);
        // Only a valid response overwrites the cached file, so an invalid reply leaves the
        // previous cache in place; write errors are only logged.
        if (setting.valid) {
            try {
                FileOutputStream outputStream = activity.openFileOutput(CONFIG_FILE, Context.MODE_PRIVATE);
                outputStream.write(response.getBytes(Charset.forName("utf-8")));
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Taken up on the main thread, so no call sees the setting before its sponsors start.
        if (!useLocal) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setting is effectively final, which lets the inner Runnable capture it.
                adsSetting = setting;
                initAds();
            }
        });
    }

    /**
     * Builds the &id= query part from the package name and version name joined by a dot, e.g.
     * &id=com.app.game.1.2; it returns null if the package lookup throws.
     */
    public static String getPackageNameAndVersion(Context context) {
        String result = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            result = "&id=" + info.packageName + "." + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // Each exported name is paired with its own CFunc instance under the same string key.
        Map<String, FREFunction> functionMap = new HashMap<>();
        String[] functions = new String[]{"init",
                "isInterstitialReady",
                "showInterstitial",
                "isVideoReady",
                "showVideo",
                "showBanner",
                "removeBanner",
                "hideBanner",
                "removeAds",
                "setBannerPosition",
        "makeToast",};
        for (int i = 0; i < functions.length; i++) {
            String name = functions[i];
            CFunc func = new CFunc(name);
            functionMap.put(name, func);
        }
        return functionMap;
    }

    @Override
    public void dispose() {

    }

    /**
     * Arguments are read by position with no length check; only the two ready queries return a
     * value, and every other name, including unknown ones, returns null.
     */
    public FREObject execute(String name, FREObject[] args) {
        Log.d(TAG, "execute " + name);
        switch (name) {
            case "init":
                // init takes a boolean test flag and a server URL string; an empty URL keeps the
                // default.
                boolean test = FREConversionUtil.toBoolean(args[0]);
                init(test, FREConversionUtil.toString(args[1]));
                break;
            case "isInterstitialReady":
                return FREConversionUtil.fromBoolean(isInterstitialReady());
            case "showInterstitial":
                showInterstitial();
                break;
            case "isVideoReady":
                return FREConversionUtil.fromBoolean(isVideoReady());
            case "showVideo":
                showVideo();
                break;
            case "showBanner":
                // Position arrives as an int and the width as an ActionScript Number narrowed to
                // float.
                showBanner(FREConversionUtil.toInt(args[0]), FREConversionUtil.toNumber(args[1]).floatValue());
                break;
            case "removeBanner":
                removeBanner();
                break;
            case "hideBanner":
                hideBanner(FREConversionUtil.toBoolean(args[0]));
                break;
            case "removeAds":
                removeAds();
                break;
            case "setBannerPosition":
                int position = FREConversionUtil.toInt(args[0]);
                setBannerPosition(position);
                break;
            case "makeToast":
                String msg = FREConversionUtil.toString(args[0]);
                Toast.makeText(AndroidActivityWrapper.GetAndroidActivityWrapper()
                        .getActivity(), msg, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return null;
    }

    // adsSetting stays null until a config is read, so calls before that do nothing.
    private boolean isInterstitialReady() {
        return adsSetting != null && adsSetting.valid && adsSetting.isInterstitialReady();
    }

    private void showInterstitial() {
        if (adsSetting != null && adsSetting.valid) adsSetting.showInterstitial();
    }

    private boolean isVideoReady() {
        return adsSetting != null && adsSetting.valid && adsSetting.isVideoReady();
    }

    private void showVideo() {
        if (adsSetting != null && adsSetting.valid) adsSetting.showVideo();
    }

    private void showBanner(int position, float widthPercent) {
        Log.d(TAG, "try to show banner " + position + position);
        if (adsSetting != null && adsSetting.valid) {
            adsSetting.showBanner(position, widthPercent);
        } else {
            Log.d(TAG, "adsSetting is invalid");
        }
    }

    private void removeBanner() {
        if (adsSetting != null && adsSetting.valid) adsSetting.removeBanner();
    }

    private void hideBanner(boolean hide) {
        if (adsSetting != null && adsSetting.valid) adsSetting.hideBanner(hide);
    }

    private void removeAds() {
        if (adsSetting != null && adsSetting.valid) adsSetting.removeBanner();
    }

    public void setBannerPosition(int position) {
        if (adsSetting != null && adsSetting.valid) {
            adsSetting.setBannerPosition(position);
        }
    }

    public void removeLoading() {
        Log.d(TAG, "Splash complete and remove loading");
        // Runs on the UI thread and sets loadingContainer to null after removing it, so a later
        // call finds null and does nothing.
        activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       if (loadingContainer != null) {
                                           ((ViewGroup)loadingContainer.getParent()).removeView(loadingContainer);
                                           loadingContainer = null;
                                       }
                                   }
                               }
        );
    }

    private void showLoadingBar() {
        // The mask fills the content area on top of existing views; alpha 127 out of 255 makes the
        // black about half transparent.
        loadingContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int maskColor = Color.BLACK;
        loadingContainer.setBackgroundColor(maskColor);
        loadingContainer.getBackground().setAlpha(127);
        // Added straight to the activity's content, so removeLoading detaches it through its
        // parent.
        activity.addContentView(loadingContainer, layoutParams);

        ProgressBar pbar = new ProgressBar(activity);
        FrameLayout.LayoutParams pBarParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the spinner over the mask.
        pBarParam.gravity = Gravity.CENTER;
        loadingContainer.addView(pbar, pBarParam);
    }

    public void callAs(String message) {
        // Dispatched asynchronously with code call_as and the message as the level, so
        // ActionScript receives it as a status event.
        this.dispatchStatusEventAsync("call_as", message);
    }

    public void callAs(String tag, String data) {
        Log.d(TAG, "call as " + tag + ", " + data);
        // e.g. tag Splash and data Complete give Splash|Complete.
        callAs(String.format("%s|%s", tag, data));
    }
}
