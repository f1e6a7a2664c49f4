/*
 * Holds a remote ad configuration and spreads splash, banner, interstitial and video shows among
 * ad networks so that each network's share of shows tracks its configured weight. parse builds the
 * setting and its sponsors from JSON and turns each valid sponsor's weights into fractions of
 * their sum. init runs after parse: it binds each named sponsor to its network instance, then
 * loads saved counts, picks the banner sponsor and shows a splash. Each show raises a sponsor
 * count and a total, then writes every count to a private file that the next init reads back.
 * Banner, interstitial and video shows also recompute every sponsor's real share as its count over
 * the total.
 */
package com.mellero.anes.papoads;

import android.content.Context;
import android.util.Log;

import com.mellero.anes.papoads.csj.CSJInstance;
import com.mellero.anes.papoads.gdt.GDTInstance;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsSetting {
    /**
     * Format number written to the saved counts file; a file with any other number is ignored and
     * all counts start at zero.
     */
    private final static int VERSION = 1;

    /**
     * Every sponsor named in the config, valid or not, in the order the ads keys are iterated;
     * each choice below takes the first match in this order.
     */
    private List<AdSponsor> sponsors;
    /**
     * Sponsors by name, used to attach counts read from the file back to their sponsors.
     */
    private Map<String, AdSponsor> dict;
    /**
     * True only when status is "on", an ads object is present and limits is below
     * PapoAdsContext.playedCount; when false, init only reports splash completion and cacheAds
     * does nothing.
     */
    public boolean valid;

    /**
     * Chosen once by init and used for every banner call after that; null when no sponsor
     * qualified, and then the banner methods do nothing.
     */
    private AdSponsor bannerSponsor;
    /**
     * Totals of each ad kind across all sponsors, used as the denominators of every sponsor's real
     * share.
     */
    private int splashCounts;
    private int interstitialCounts;
    private int videoCounts;
    private int bannerCounts;
    /**
     * Count that PapoAdsContext.playedCount must exceed before ads turn on; 0 when the config has
     * no limits.
     */
    public int limits;

    /**
     * Never throws: any JSON error leaves the setting invalid, though sponsors parsed before the
     * error stay attached.
     */
    public static AdsSetting parse(String string) {
        Log.d("PapoAds", "parse config " + string);
        AdsSetting setting = new AdsSetting();

        setting.valid = false;
        setting.limits = 0;
        try {
            JSONObject object = new JSONObject(string);
            // Without a status key the setting stays invalid and no sponsors are built.
            if (object.has("status")) {
                setting.valid = object.getString("status").equals("on");
                if (object.has("limits")) {
                    setting.limits = object.getInt("limits");
                }
                if (object.has("ads")) {
                    JSONObject ads = object.getJSONObject("ads");
                    setting.sponsors = new ArrayList<>();
                    setting.dict = new HashMap<>();
                    Iterator<String> it = ads.keys();

                    double w = 0;
                    double bw = 0;
                    double iw = 0;
                    double vw = 0;
                    double sw = 0;
                    while (it.hasNext()) {
                        String key = it.next();
                        AdSponsor sponsor = new AdSponsor();
                        setting.sponsors.add(sponsor);
                        sponsor.parse(key, ads.getString(key));
                        setting.dict.put(sponsor.name, sponsor);

                        // Only valid sponsors add to the sums, so disabled sponsors take no share.
                        if (sponsor.valid) {
                            w += sponsor.weight;
                            bw += sponsor.bannerWeight;
                            iw += sponsor.interstitialWeight;
                            vw += sponsor.videoWeight;
                            sw += sponsor.splashWeight;
                        }
                    }
                    // Turns each weight into a fraction of the valid total, which real shares are
                    // later compared against; for example, gdt weight 3 and csj weight 1 become
                    // 0.75 and 0.25.
                    for (AdSponsor sponsor : setting.sponsors) {
                        if (sponsor.valid) {
                            sponsor.weight = sponsor.weight / w;
                            sponsor.bannerWeight = sponsor.bannerWeight / bw;
                            sponsor.interstitialWeight = sponsor.interstitialWeight / iw;
                            sponsor.videoWeight = sponsor.videoWeight / vw;
                            sponsor.splashWeight = sponsor.splashWeight / sw;
                        }
                    }
                } else {
                    setting.valid = false;
                }
            }
        } catch (Exception e) {
            setting.valid = false;
        }

        // Ads stay off until the played count passes limits: with limits 3, a playedCount of 3
        // keeps them off and 4 turns them on.
        if (setting.valid && setting.limits >= PapoAdsContext.playedCount) {
            setting.valid = false;
        }

        return setting;
    }

    /**
     * Needs sponsors and dict from parse. A missing or unreadable file, as on a first run, leaves
     * every count at zero, and values read before a failure are kept.
     */
    private void fetchLocalData() {
        splashCounts = 0;
        interstitialCounts = 0;
        videoCounts = 0;
        bannerCounts = 0;

        try {
            FileInputStream fi = PapoAdsContext.activity.openFileInput("adsData.txt");
            byte[] buffer = new byte[fi.available()];
            fi.read(buffer);
            fi.close();
            JSONObject object = new JSONObject(new String(buffer));
            Log.d("AdsSetting", new String(buffer));
            // A version other than VERSION skips every stored count.
            int ver = object.getInt("version");
            if (ver == VERSION) {
                splashCounts = object.getInt("splash");
                bannerCounts = object.getInt("banner");
                interstitialCounts = object.getInt("interstitial");
                videoCounts = object.getInt("video");
                JSONArray array = object.getJSONArray("items");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    String name = o.getString("name");
                    AdSponsor sponsor = dict.get(name);
                    // A sponsor that the config no longer names is passed over.
                    if (sponsor == null) continue;
                    // Counts are stored in the order splash, interstitial, video, banner, matching
                    // saveData.
                    JSONArray data = o.getJSONArray("data");
                    sponsor.splashCount = data.getInt(0);
                    sponsor.interstitialCount = data.getInt(1);
                    sponsor.videoCount = data.getInt(2);
                    sponsor.bannerCount = data.getInt(3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Real shares are recomputed for every sponsor, including ones absent from the file, whose
        // counts stay zero.
        for (AdSponsor sponsor : sponsors) {
            sponsor.updateBannerCount(bannerCounts);
            sponsor.updateSplashCount(splashCounts);
            sponsor.updateInterstitialCount(interstitialCounts);
            sponsor.updateVideoCount(videoCounts);
        }
    }

    public void init() {
        // With ads off, splash completion is reported at once, as no splash will be shown.
        if (!valid) {
            Log.d("AdsSetting", "setting is invalid");
            PapoAdsExtension.context.onSplashComplete();
        } else {
            // Binding network instances and showing the splash both run on the Android UI thread.
            PapoAdsContext.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (AdSponsor sponsor : sponsors) {
                        if (sponsor.valid) {
                            // Only the names gdt and csj map to an instance; any other valid
                            // sponsor keeps a null instance and is disabled just below.
                            switch (sponsor.name) {
                                case "gdt":
                                    sponsor.instance = GDTInstance.getInstance();
                                    break;
                                case "csj":
                                    sponsor.instance = CSJInstance.getInstance();
                                    break;
                            }
                            // A sponsor whose network fails to init is disabled, which removes it
                            // from later choices and from saved data.
                            if (sponsor.instance == null || !sponsor.instance.init(sponsor.config)) {
                                // init失败
                                sponsor.valid = false;
                                continue;
                            }
                        }
                    }

                    // Order matters: saved counts must load before the banner and splash choices,
                    // which compare real shares against targets.
                    fetchLocalData();

                    initBannerSponsor();

                    showSplash();
                }
            });
        }
    }

    /**
     * Takes the first valid sponsor whose banner share is at or below its target. With no saved
     * counts every share is 0, so the first valid sponsor with a positive banner weight wins.
     */
    private void initBannerSponsor() {
        for (AdSponsor sponsor : sponsors) {
            if (sponsor.valid && sponsor.needBannerToShow()) {
                bannerSponsor = sponsor;
                Log.d("PapoAds", "banner sponsor is " + bannerSponsor.name);
                return;
            }
        }
        Log.d("PapoAds", "no banner sponsor");
    }

    public void showBanner(int target, float widthPercent) {
        if (bannerSponsor == null) {
            Log.d("PapoAds", "banner sponsor is null");
        } else {
            Log.d("PapoAds", "try to show banner " + bannerSponsor.name);
            // Counts are raised and saved before the network is asked to show, and the new total
            // changes every sponsor's banner share.
            bannerSponsor.bannerCount++;
            bannerCounts++;
            for (AdSponsor sponsor : sponsors) {
                sponsor.updateBannerCount(bannerCounts);
            }
            saveData();

            bannerSponsor.instance.showBanner(target, widthPercent);
        }
    }

    public void hideBanner(boolean hide) {
        if (bannerSponsor != null) {
            bannerSponsor.instance.hideBanner(hide);
        }
    }

    public void removeBanner() {
        if (bannerSponsor != null) {
            bannerSponsor.instance.removeBanner();
        }
    }

    public void setBannerPosition(int percent) {
        if (bannerSponsor != null) {
            bannerSponsor.instance.setBannerPosition(percent);
        }
    }

    /**
     * Picks the first valid sponsor below its splash share, else the first valid one with any
     * splash weight; with neither, splash completion is reported at once.
     */
    private void showSplash() {
        AdSponsor sponsor = null;

        for (AdSponsor s : sponsors) {
            if (s.valid && s.needSplashToShow()) {
                sponsor = s;
                break;
            }
        }

        if (sponsor == null) {
            // 找到一个支持splash的
            for (AdSponsor s : sponsors) {
                if (s.valid && s.splashWeight > 0) {
                    sponsor = s;
                    break;
                }
            }
        }

        if (sponsor == null) {
            //没有支持splash的
            Log.d("AdsSetting", "no valid sponsor");
            PapoAdsExtension.context.onSplashComplete();
        } else {
            Log.d("PapoAds", sponsor.name + " try to show splash");
            // Only the splash counts are raised and saved here; splash shares are recomputed from
            // them on the next fetchLocalData.
            sponsor.instance.initSplash();
            sponsor.splashCount++;
            splashCounts++;
            saveData();
        }
    }

    /**
     * True when the network of any valid sponsor has an interstitial ready.
     */
    public boolean isInterstitialReady() {
        for (AdSponsor sponsor : sponsors) {
            if (sponsor.valid && sponsor.instance.isInterstitialReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the first ready sponsor that is below its share, and otherwise the first ready
     * sponsor of any share. With none ready, nothing is shown or counted.
     */
    public void showInterstitial() {
        if (!isInterstitialReady()) return;
        List<AdSponsor> tmp = new ArrayList<>();
        for (AdSponsor sponsor : sponsors) {
            if (sponsor.valid && sponsor.instance.isInterstitialReady() && sponsor.needInterstitialToShow()) {
                tmp.add(sponsor);
            }
        }

        if (tmp.size() == 0) {
            for (AdSponsor sponsor : sponsors) {
                if (sponsor.valid && sponsor.instance.isInterstitialReady()) {
                    sponsor.interstitialCount++;
                    sponsor.instance.showInterstitial();
                    break;
                }
            }
        } else {
            AdSponsor sponsor = tmp.get(0);
            sponsor.interstitialCount++;
            sponsor.instance.showInterstitial();
        }

        // The total rises whichever branch ran, and every sponsor's share is recomputed from it
        // before saving.
        interstitialCounts++;
        for (AdSponsor sponsor : sponsors) {
            sponsor.updateInterstitialCount(interstitialCounts);
        }
        saveData();
    }

    public boolean isVideoReady() {
        for (AdSponsor sponsor : sponsors) {
            if (sponsor.valid && sponsor.instance.isVideoReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses a sponsor for a video the same way showInterstitial chooses one for an interstitial:
     * the first ready sponsor below its video share, else the first ready one. Nothing happens
     * when no valid sponsor has a video ready.
     */
    public void showVideo() {
        if (!isVideoReady()) return;
        List<AdSponsor> tmp = new ArrayList<>();
        for (AdSponsor sponsor : sponsors) {
            if (sponsor.valid && sponsor.needVideoToShow() && sponsor.instance.isVideoReady()) {
                tmp.add(sponsor);
            }
        }

        if (tmp.size() <= 0) {
            for (AdSponsor sponsor : sponsors) {
                if (sponsor.valid && sponsor.instance.isVideoReady()) {
                    sponsor.videoCount++;
                    sponsor.instance.showVideo();
                    break;
                }
            }
        } else {
            AdSponsor sponsor = tmp.get(0);
            sponsor.videoCount++;
            sponsor.instance.showVideo();
        }
        videoCounts++;
        for (AdSponsor sponsor : sponsors) {
            sponsor.updateVideoCount(videoCounts);
        }
        saveData();
    }


    /**
     * Overwrites adsData.txt in the app's private storage with the totals and per-sponsor counts,
     * in the layout fetchLocalData reads; errors are only printed.
     */
    public void saveData() {
        try {
            JSONObject buffer = new JSONObject();
            buffer.put("version", VERSION);
            buffer.put("splash", splashCounts);
            buffer.put("interstitial", interstitialCounts);
            buffer.put("video", videoCounts);
            buffer.put("banner", bannerCounts);

            JSONArray array = new JSONArray();
            for (AdSponsor sponsor : sponsors) {
                // Disabled sponsors are left out, so their counts are lost while the totals still
                // include their shows.
                if (sponsor.valid) {
                    JSONObject o = new JSONObject();
                    o.put("name", sponsor.name);
                    JSONArray data = new JSONArray();
                    data.put(sponsor.splashCount);
                    data.put(sponsor.interstitialCount);
                    data.put(sponsor.videoCount);
                    data.put(sponsor.bannerCount);
                    o.put("data", data);
                    array.put(o);
                }
            }
            buffer.put("items", array);
            FileOutputStream fo = PapoAdsContext.activity.openFileOutput("adsData.txt", Context.MODE_PRIVATE);
            Log.d("PapoAds", "save data " + buffer.toString());
            fo.write(buffer.toString().getBytes());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the UI thread, asks each valid sponsor's network to load ads ahead of showing them; does
     * nothing when the setting is off.
     */
    public void cacheAds() {
        if (!valid) {
            return;
        }

        PapoAdsContext.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdSponsor sponsor : sponsors) {
                    if (sponsor.valid) {
                        sponsor.instance.cacheAds();
                    }
                }
            }
        });
    }

    /**
     * Calls that AdsSetting makes on each ad network; init receives the sponsor's raw config
     * string, and a false return disables the sponsor.
     */
    public interface IAdInstance {
        boolean init(String config);

        void initSplash();

        boolean isInterstitialReady();

        void showInterstitial();

        boolean isVideoReady();

        void showVideo();

        void cacheAds();

        void showBanner(int target, float widthPercent);

        void hideBanner(boolean hide);

        void removeBanner();

        void setBannerPosition(int percent);
    }

    /**
     * One ad network's entry: target shares from the config, normalised by AdsSetting.parse, real
     * shares derived from its counts, and the counts that get saved.
     */
    public static class AdSponsor {
        public String name;
        public boolean valid;
        public String config;

        //权重
        public double weight;
        public double splashWeight;
        public double interstitialWeight;
        public double videoWeight;
        public double bannerWeight;

        public IAdInstance instance;
        /**
         * Real shares: this sponsor's count of a kind over the total of that kind, set by the
         * update methods.
         */
        private double realSplashWeight;
        private double realInterstitialWeight;
        private double realVideoWeight;
        private double realWeight;
        private double realBannerWeight;

        public int splashCount;
        public int interstitialCount;
        public int videoCount;
        public int bannerCount;

        /**
         * True when the real share is below the target or equals a positive target. For example,
         * target 0.75 with 3 of 4 shows (0.75) is still true, while a target of 0 with a share of
         * 0 is false.
         */
        public boolean needSplashToShow() {
            return realSplashWeight < splashWeight || (splashWeight > 0 && realSplashWeight == splashWeight);
        }

        public boolean needInterstitialToShow() {
            return realInterstitialWeight < interstitialWeight || (interstitialWeight > 0 && realInterstitialWeight == interstitialWeight);
        }

        public boolean needVideoToShow() {
            return realVideoWeight < videoWeight || (videoWeight > 0 && realVideoWeight == videoWeight);
        }

        public boolean needBannerToShow() {
            return realBannerWeight < bannerWeight || (bannerWeight > 0 && realBannerWeight == bannerWeight);
        }

        /**
         * A zero total gives a share of 0 instead of a division by zero; 1 splash out of 4 gives
         * 0.25.
         */
        public void updateSplashCount(int totals) {
            if (totals == 0) {
                realSplashWeight = 0;
            } else {
                realSplashWeight = splashCount * 1.0 / totals;
            }
        }

        public void updateInterstitialCount(int totals) {
            if (totals == 0) {
                realInterstitialWeight = 0;
            } else {
                realInterstitialWeight = interstitialCount * 1.0 / totals;
            }
        }

        public void updateVideoCount(int totals) {
            if (totals == 0) {
                realVideoWeight = 0;
            } else {
                realVideoWeight = videoCount * 1.0 / totals;
            }
        }

        public void updateBannerCount(int totals) {
            if (totals == 0) {
                realBannerWeight = 0;
            } else {
                realBannerWeight = bannerCount * 1.0 / totals;
            }
        }

        /**
         * Reads one sponsor's JSON; the sponsor is valid when the JSON parses and status is absent
         * or "on", and a disabled sponsor keeps every weight at 0.
         */
        private void parse(String n, String string) {
            name = n;
            config = string;
            try {
                JSONObject object = new JSONObject(string);
                valid = true;
                if (object.has("status")) {
                    valid = object.getString("status").equals("on");
                }

                splashWeight = 0;
                videoWeight = 0;
                interstitialWeight = 0;
                bannerWeight = 0;
                weight = 0;

                // weight defaults to 1 and each per-kind weight defaults to weight. For example,
                // {"weight":2,"splashWeight":0} gives 2 for banner, interstitial and video and
                // leaves the sponsor out of every splash choice.
                if (valid) {
                    if (object.has("weight")) {
                        weight = object.getDouble("weight");
                    } else {
                        weight = 1;
                    }
                    if (object.has("bannerWeight")) {
                        bannerWeight = object.getDouble("bannerWeight");
                    } else {
                        bannerWeight = weight;
                    }
                    if (object.has("interstitialWeight")) {
                        interstitialWeight = object.getDouble("interstitialWeight");
                    } else {
                        interstitialWeight = weight;
                    }
                    if (object.has("videoWeight")) {
                        videoWeight = object.getDouble("videoWeight");
                    } else {
                        videoWeight = weight;
                    }
                    if (object.has("splashWeight")) {
                        splashWeight = object.getDouble("splashWeight");
                    } else {
                        splashWeight = weight;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
