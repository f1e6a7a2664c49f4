/*
 * Holds one shared object that reads the ad configuration, starts the ad SDK and owns the loader
 * that the banner, interstitial, rewarded video and splash classes load through. init must succeed
 * before any other call, because adNative stays null otherwise. cacheAds starts a fixed number of
 * interstitial and video loads, and each ad reports back through the loaded and failed callbacks.
 * The readiness checks retry the failed ads, and the show methods take the oldest loaded one. At
 * most one banner is held at a time.
 */
package com.mellero.anes.papoads.csj;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mellero.anes.papoads.AdsSetting;
import com.mellero.anes.papoads.PapoAdsContext;
import com.mellero.anes.papoads.PapoAdsExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CSJInstance implements AdsSetting.IAdInstance{
    private static CSJInstance instance;
    private boolean isScreenOrientationChanged;
    private int srcOrientation;
    private String appId;
    private String appName;
    private String interstitialId;
    private int cachedInterstitials;
    private int cachedVideos;
    private String splashId;
    private String videoId;
    private String bannerId;
    private String interstitialFactor;
    private String bannerFactor;
    /**
     * Set only when init succeeds with a non-empty appId; the ad classes call it directly.
     */
    public TTAdNative adNative;
    private CSJBanner banner;

    /**
     * An ad sits in loaded until shown, and in failed until the next readiness check reloads it;
     * after closing it loads itself again and rejoins loaded on success.
     */
    private List<CSJInterstitial> loadedInterstitials = new ArrayList<>();
    private List<CSJInterstitial> failedInterstitials = new ArrayList<>();
    private List<CSJRewardedVideo> failedRewardedVideos = new ArrayList<>();
    private List<CSJRewardedVideo> loadedRewardedVideos = new ArrayList<>();


    CSJInstance() {
    }

    public static CSJInstance getInstance() {
        if(instance == null) {
            instance = new CSJInstance();
        }
        return instance;
    }

    @Override
    public boolean init(String configString) {
        // Every key is required: a missing key or a non-integer count throws inside the try, the
        // stack trace is printed and false is returned without starting the SDK.
        try {
            JSONObject config = new JSONObject(configString);
            appId = config.getString("appId");
            appName = config.getString("appName");
            interstitialId = config.getString("interstitial");
            splashId = config.getString("splashId");
            videoId = config.getString("videoId");
            bannerId = config.getString("banner");
            cachedInterstitials = 0;
            interstitialFactor = config.getString("interstitial_factor");
            bannerFactor = config.getString("banner_factor");
            cachedInterstitials = config.getInt("cachedInterstitials");
            cachedVideos = 0;
            cachedVideos = config.getInt("cachedVideos");
            // An empty appId also returns false and leaves adNative null.
            if(!TextUtils.isEmpty(appId)) {
                TTAdSdk.init(PapoAdsContext.activity, new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(appName)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程
                        .build());
                this.adNative = TTAdSdk.getAdManager().createAdNative(PapoAdsContext.activity);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void initSplash() {
        Log.d("CSJ", "init splash");
        if(TextUtils.isEmpty(splashId)) {
            PapoAdsExtension.context.onSplashComplete();
        } else {
            this.loadSplash();
        }
    }

    private void loadSplash() {
        new CSJSplash(splashId);
    }

    public void onInterstitialLoaded(CSJInterstitial ad) {
        loadedInterstitials.add(ad);
    }

    public void onInterstitialFailed(CSJInterstitial ad) {
        failedInterstitials.add(ad);
    }

    @Override
    public void cacheAds() {
        if(!TextUtils.isEmpty(interstitialId)) {
                // interstitialFactor is a width:height pair such as "2:3"; the two integers set
                // the aspect ratio each interstitial keeps.
                String[] arr =  TextUtils.split(interstitialFactor,":");
                int w = Integer.valueOf(arr[0]);
                int h = Integer.valueOf(arr[1]);
               // Each constructor starts its own load, and the object is held here only once a
               // callback adds it to a list; a count of 0 or less makes none.
               for(int i=0;i<cachedInterstitials;i++){
                   new CSJInterstitial(interstitialId,w,h);
               }
        }
        if(!TextUtils.isEmpty(videoId)) {
            for(int i=0;i<cachedVideos;i++){
                new CSJRewardedVideo(videoId);
            }
        }
    }

    @Override
    public boolean isInterstitialReady() {
        // The failed list is copied and cleared before reloading, so a failure callback that runs
        // during the loop adds to the emptied list rather than the one being iterated.
        List<CSJInterstitial> tmp = new ArrayList<CSJInterstitial>();
        for(CSJInterstitial ad:failedInterstitials){
            tmp.add(ad);
        }
        failedInterstitials.clear();
        for(CSJInterstitial ad:tmp){
            ad.reload();
        }
        // Counts only ads already loaded, not the retries just started.
        return  loadedInterstitials.size() > 0;
    }

    @Override
    public void showInterstitial() {
        // Oldest first; the ad leaves the list before showing so it can't be shown twice, and an
        // empty list makes this a silent no-op.
        if(loadedInterstitials.size() > 0) {
            CSJInterstitial ad = loadedInterstitials.get(0);
            loadedInterstitials.remove(0);
            ad.show();
        }
    }

    public void onRewardedVideoFailed(CSJRewardedVideo ad) {
        failedRewardedVideos.add(ad);
    }

    public void onRewardedVideoLoaded(CSJRewardedVideo ad) {
        loadedRewardedVideos.add(ad);
    }

    @Override
    public boolean isVideoReady() {
        List<CSJRewardedVideo> tmp = new ArrayList<CSJRewardedVideo>();
        for(CSJRewardedVideo ad:failedRewardedVideos){
            tmp.add(ad);
        }
        failedRewardedVideos.clear();
        for(CSJRewardedVideo ad:tmp){
            ad.reload();
        }
        return  loadedRewardedVideos.size() > 0;
    }

    @Override
    public void showVideo() {
        if(loadedRewardedVideos.size() > 0) {
            CSJRewardedVideo ad = loadedRewardedVideos.get(0);
            loadedRewardedVideos.remove(0);
            ad.show();
        }
    }

    @Override
    public void showBanner( int position, float widthPercent) {
        // Each call removes the banner shown before, then builds a new one and starts loading it.
        // Hide, remove and position act on it.
        removeBanner();
        this.banner = new CSJBanner(this.bannerId, this.bannerFactor,position, widthPercent);
    }

    @Override
    public void hideBanner(boolean isHide) {
        if(banner != null){
            banner.hideBanner(isHide);
        }
    }

    @Override
    public void removeBanner() {
        // Dropping the reference after remove() makes later hide and position calls no-ops.
        if(banner!=null) {
            banner.remove();
            banner = null;
        }
    }

    @Override
    public void setBannerPosition(int position) {
        if(banner!=null) {
            banner.setPosition(position);
        }
    }
}
