/*
 * Decides on each load whether an ad may be shown, and records each show in shared preferences
 * under keys suffixed with the subclass's simple name, so subclasses keep separate counts.
 * initialize must run first because it sets the context, the preferences and both keys. loadAd
 * checks the network list, counts the load and applies the rule from getFrequencyRule. It then
 * loads through a new PriorityAdLoader and hands the caller a wrapper Ad whose showAd updates the
 * daily count and the last shown time.
 */
package com.seltatra.ads.commons2.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.seltatra.ads.commons2.c.PriorityAdLoader;
import com.seltatra.ads.commons2.common.Ad;
import com.seltatra.ads.commons2.common.AdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 广告频率控制的基础实现
 * <p>
 * 需要在广告调用前调用 {@link #initialize(Context)} 方法传入应用的上下文
 * 频控记录按子类的类名区分
 */
public abstract class AdFrequencyController implements FrequencyPolicy {

    private static final String TAG = "b";

    private static final String PREFS_NAME = "ad_preference_name"; // 存储广告展示记录的 prefs 名称
    private static final String KEY_LAST_SHOWN_TIME = "last_time_app_ad_show"; // 上次全屏广告显示的时间
    private static final String KEY_DAILY_SHOW_COUNT = "last_day_show_ad_count"; // 当日全屏广告显示的次数
    protected Context context; // 应用上下文
    private SharedPreferences prefs;
    private String timestampKey; // 上次展示时间存储在 prefs中的key
    private String countKey; // 表示存储在 prefs中的今天显示的广告的key
    private PriorityAdLoader loader;

    /**
     * Raised before the rule check, so the t rule sees a count that includes the current load.
     */
    private int loadCount = 0; // 用于保存加载次数，就用于配合 frequencyRule，以设定在相应 count 时，才可展示广告

    /**
     * Raised only when a wrapper from loadAd is shown. It lives in memory, so it starts at 0 for
     * each instance.
     */
    int shownCount = 0; // 表示广告展示次数，仅仅用于记录页面加载开始时是否展示广告，而非频率控制(当频率字段不标准时，进行兜底策略)

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // For a subclass named X, the keys become last_time_app_ad_show-X and
        // last_day_show_ad_count-X.
        timestampKey = KEY_LAST_SHOWN_TIME + "-" + getClass().getSimpleName();
        countKey = KEY_DAILY_SHOW_COUNT + "-" + getClass().getSimpleName();
        Log.d(TAG, "mTimestampAdShownTag=" + timestampKey + "; mCountAdShownTag=" + countKey);
    }

    public long getLastShownTime() {
        return prefs.getLong(timestampKey, 0);
    }

    public void saveLastShownTime(long mills) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(timestampKey, mills);
        editor.apply();
        editor.commit();
    }

    public int getDailyShowCount(long mills) {

        // The record has the form day:count. An empty record or a malformed one counts as 0.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(mills);
        String record = prefs.getString(countKey, "");
        if (record == null || TextUtils.isEmpty(record)) {
            return 0;
        }

        String[] splits = record.split(":");
        if (splits == null || splits.length != 2) {
            return 0;
        }

        // A record holding today's day and 2 returns 2, while any earlier day returns 0. The count
        // therefore restarts each day without being cleared.
        return today.equalsIgnoreCase(splits[0].trim()) ? Integer.valueOf(splits[1].trim()) : 0;
    }

    public void incrementDailyShowCount(long mills) {

        // getDailyShowCount returns 0 for an earlier day, so a day's first show stores count 1.
        int incremented = getDailyShowCount(mills) + 1;
        String record = new SimpleDateFormat("yyyy-MM-dd").format(mills) + ":" + incremented;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(countKey, record);
        editor.apply();
        editor.commit();
    }

    /**
     * 判断是否允许展示广告（已订阅去广告的用户不展示）
     */
    private boolean shouldShowAd() {
        // When Global.hadRemovedAd returns true, no rule is consulted and loading is refused.
        if (Global.hadRemovedAd(context)) {
            Log.d(TAG, "user have subscribe remove all ads");
            return false;
        } else {
            Log.d(TAG, "user have not subscribe remove all ads");
        }

        String frequencyRule = getFrequencyRule();
        Log.d(TAG, "frequency: " + frequencyRule);

        // With no usable rule, an ad is allowed only until this instance has shown one.
        if (frequencyRule == null || TextUtils.isEmpty(frequencyRule)) {
            return shownCount == 0; // 策略出现为空
        }
        String[] splits = frequencyRule.split(":");
        if (splits.length != 2) {
            return shownCount == 0; // 策略与需要的格式不符合
        }

        long currentTime = System.currentTimeMillis();

        if (splits[0].trim().equalsIgnoreCase("d")) { // 记录当天显示第几次广告
            // With d:3 and a last show today, a recorded count of 2 allows a third show (2 < 3),
            // and a count of 3 refuses it.
            int maxDailyShowCount = Integer.parseInt(splits[1]); // 每日可展示该类型广告的总次数

            // 若上次显示的广告不是在当日，直接允许展示；若为当日，基于展示次数和最大限制判断。
            long lastShownTime = getLastShownTime();
            // A last show on an earlier day allows the ad without reading the count, because that
            // count belongs to the earlier day.
            if (lastShownTime == 0 || !DateUtils.isToday(lastShownTime)) {
                return true;
            } else {
                return getDailyShowCount(currentTime) < maxDailyShowCount;
            }

        } else if (splits[0].trim().equalsIgnoreCase("h")) { // 记录距离上一次显示又隔几天了
            int interval = Integer.parseInt(splits[1]);
            long lastShownTime = getLastShownTime();

            // Whole days since the last show, by integer division, must exceed the interval. With
            // h:2, 2.9 days gives 2 and is refused, while 3 days gives 3 and is allowed.
            return lastShownTime == 0 || (currentTime - lastShownTime) / DateUtils.DAY_IN_MILLIS > interval;
        } else if (splits[0].trim().equalsIgnoreCase("t")) { // 每隔多少次展示一次
            int interval = Integer.parseInt(splits[1].trim());
            Log.d(TAG, "interval: " + interval + "; mLoadCount=" + loadCount);
            // With t:5, loads 5, 10 and 15 pass, because loadCount was raised before this check.
            return loadCount % interval == 0 || shownCount == 0; // 尚未展示过时仍需展示
        } else { // 未知的频率规则：仅在尚未展示过时展示
            return shownCount == 0; // 策略与需要的格式不符合
        }
    }

    /**
     * 按频率规则加载广告
     * d:3   每天3次展示
     * h:2   距上次展示超过2天
     * t:5 每加载5次插屏展示
     *
     * @param extra    额外参数
     * @param listener 返回后，根据情况判断是否需要展示广告
     */
    public void loadAd(Object extra, AdListener listener) {

        ArrayList targets = getAdNetworks();
        // An empty network list fails with a null code and does not count as a load.
        if (targets == null || targets.isEmpty()) {
            if (listener != null) {
                listener.onAdLoadFailed(null);
            }
            return;
        }

        loadCount++;
        if (!shouldShowAd()) {
            Log.d(TAG, "cancel load ad. frequency control");
            if (listener != null) {
                listener.onAdLoadFailed(null);
            }
            return;
        }

        // A new loader is created on every call because AdLoaderBase starts doLoad only on an
        // instance's first load. A new loader also brings fresh rotation counters.
        loader = new PriorityAdLoader();
        loader.load(context, null, targets, new AdListener() {

            @Override
            public void onAdLoaded(Object ad) {
                // 包装加载到的广告，展示时记录频控数据
                Object wrapper = new Ad() {
                    private final Object wrapped = ad;
                    private final Ad adInner = (Ad) wrapped;

                    @Override
                    public Object getAdObject() {
                        return adInner.getAdObject();
                    }

                    @Override
                    public void loadAd(Context context, AdListener adListener) {
                        // 不处理了
                    }

                    @Override
                    public void showAd(Context context, Object extra) {
                        // The frequency data is written before the inner ad is shown, so the show
                        // is counted even if showAd then throws.
                        shownCount++;
                        long showTime = System.currentTimeMillis();
                        incrementDailyShowCount(showTime);
                        saveLastShownTime(showTime);
                        adInner.showAd(context, extra);
                    }
                };

                if (listener != null) {
                    listener.onAdLoaded(wrapper);
                }
            }

            @Override
            public void onAdLoadFailed(Object code) {
                if (listener != null) {
                    listener.onAdLoadFailed(code);
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdLoadCanceled() {
                if (listener != null) {
                    listener.onAdLoadCanceled();
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onError(Object object) {
                if (listener != null) {
                    listener.onError(object);
                }
            }

            @Override
            public void onAdImpression() {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        });
    }
}
