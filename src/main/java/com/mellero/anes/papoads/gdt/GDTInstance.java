/*
 * Keeps one shared set of ad settings and pools of preloaded interstitial and reward video ads
 * behind the AdsSetting.IAdInstance calls. init must run first: it reads the ids and pool sizes
 * from JSON. cacheAds then creates that many ad objects, and each one reports back through the
 * loaded or failed callbacks, which put it in the matching list. Readiness checks retry the failed
 * ads, and the show calls take the oldest loaded ad out of its list; the ad puts itself back once
 * it reloads after closing. Only one banner is held at a time, and it is replaced on each
 * showBanner.
 */
package com.mellero.anes.papoads.gdt;

import android.text.TextUtils;
import android.util.Log;

import com.mellero.anes.papoads.AdsSetting;
import com.mellero.anes.papoads.PapoAdsExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GDTInstance implements AdsSetting.IAdInstance {
    private String interstitialId;
    private String videoId;
    private String splashId;
    private String bannerId;
    public String appId;

    private int cachedInterstitials;
    private int cachedVideos;
    private List<GDTInterstitialAd> loadedInterstitials = new ArrayList<GDTInterstitialAd>();
    private List<GDTInterstitialAd> failedInterstitials = new ArrayList<GDTInterstitialAd>();
    private List<GDTRewardVideo> loadedVideos = new ArrayList<GDTRewardVideo>();
    private List<GDTRewardVideo> failedVideos = new ArrayList<GDTRewardVideo>();

    private GDTBanner bannerAd;
    /**
     * Created lazily on the first getInstance call; the ad classes reach the shared appId and the
     * result lists through it.
     */
    private static GDTInstance instance = null;

    public static GDTInstance getInstance() {
        if (instance == null) instance = new GDTInstance();
        return instance;
    }

    GDTInstance() {

    }

    @Override
    public boolean init(String settingJson) {
        try {
            // A missing key makes getString or getInt throw, so init returns false, while fields
            // read before that key keep their new values.
            JSONObject data = new JSONObject(settingJson);
            appId = data.getString("appId");
            interstitialId = data.getString("unifiedInterstitial");
            videoId = data.getString("videoId");
            bannerId = data.getString("unifiedBannerId");
            // These defaults of 1 are replaced by the counts read below, and they remain only if
            // reading those counts throws.
            this.cachedVideos = 1;
            this.cachedInterstitials = 1;
            this.splashId = data.getString("splashId");
            this.cachedInterstitials = data.getInt("cachedInterstitials");
            this.cachedVideos = data.getInt("cachedVideos");
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void cacheAds() {
        if (!TextUtils.isEmpty(this.interstitialId)) {
            // Each new ad starts loading in its own constructor and registers itself through the
            // callbacks, so the object is not kept here; with cachedInterstitials at 2, two loads
            // start.
            for (int i = 0; i < this.cachedInterstitials; i++) {
                new GDTInterstitialAd(interstitialId);
            }
        }

        if (!TextUtils.isEmpty(this.videoId)) {
            for (int i = 0; i < this.cachedVideos; i++) {
                new GDTRewardVideo(videoId);
            }
        }

    }

    @Override
    public void initSplash() {
        Log.d("GDT", "init splash");
        if (TextUtils.isEmpty(splashId)) {
            Log.d("GDT", "splash id is empty");
            // With no splash id, completion is reported at once, so the startup flow waits on
            // nothing.
            PapoAdsExtension.context.onSplashComplete();

        } else {
            loadSplash();
        }
    }

    public void onInterstitialLoaded(GDTInterstitialAd ad) {
        loadedInterstitials.add(ad);
    }

    public void onInterstitialFailed(GDTInterstitialAd ad) {
        failedInterstitials.add(ad);
    }

    public void onVideoLoaded(GDTRewardVideo ad) {
        loadedVideos.add(ad);
    }

    public void onVideoFailed(GDTRewardVideo ad) {
        failedVideos.add(ad);
    }

    private void loadSplash() {
        Log.d("GDT", "load splash");
        new GDTSplash(splashId);
    }

    @Override
    public boolean isInterstitialReady() {
        Log.d("GDT", "isInterstitial Ready");
        // The failed list is copied and cleared before retrying, so an ad that fails again during
        // reload lands in the emptied list for the next check rather than in the one being walked.
        List<GDTInterstitialAd> tmp = new ArrayList<GDTInterstitialAd>();
        for (GDTInterstitialAd ad: failedInterstitials) tmp.add(ad);
        failedInterstitials.clear();
        for (GDTInterstitialAd ad: tmp) {
            ad.reload();
        }
        Log.d("GDT", "loaded interstitial count " + loadedInterstitials.size());
        // Readiness counts only ads already loaded; the retries just started count only once their
        // load callback arrives.
        return loadedInterstitials.size() > 0;
    }

    @Override
    public void showInterstitial() {
        if (loadedInterstitials.size() > 0) {
            // Takes the oldest loaded ad first; it leaves the list here and is added back only
            // after it closes, reloads and reports a new load.
            GDTInterstitialAd ad = loadedInterstitials.get(0);
            loadedInterstitials.remove(0);
            ad.show();
        }
    }

    @Override
    public boolean isVideoReady() {
        List<GDTRewardVideo> tmp = new ArrayList<GDTRewardVideo>();
        for (GDTRewardVideo ad: failedVideos) tmp.add(ad);
        failedVideos.clear();
        for (GDTRewardVideo ad: tmp) {
            ad.reload();
        }

        tmp.clear();
        return loadedVideos.size() > 0;
    }

    @Override
    public void showVideo() {
        if (loadedVideos.size() > 0) {
            GDTRewardVideo ad = loadedVideos.get(0);
            loadedVideos.remove(0);
            ad.show();
        }
    }

    @Override
    public void showBanner(int position, float widthPercent) {
        // A banner shown before is removed first, or it would stay out of reach.
        removeBanner();
        bannerAd = new GDTBanner(bannerId, position, widthPercent);
    }

    @Override
    public void hideBanner(boolean hide) {
        if (bannerAd != null) bannerAd.hide(hide);
    }

    @Override
    public void removeBanner() {
        // Clearing the field makes hideBanner and setBannerPosition do nothing until the next
        // showBanner.
        if (bannerAd != null) {
            bannerAd.remove();
            bannerAd = null;
        }
    }

    @Override
    public void setBannerPosition(int position) {
        if (bannerAd != null) bannerAd.setPosition(position);
    }
}
