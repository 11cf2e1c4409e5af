/*
 * Tries ad networks from a list of Pair(class name, network id) one at a time until one loads.
 * doLoad asks createAd for an Ad, createAd uses selectNetwork to pick the next entry and builds it
 * by reflection, and the wrapped listener's failure callbacks call doLoad again for the next
 * network. selectNetwork stores the first network chosen each day in shared preferences, so the
 * next day starts one entry further along. setPriorityQueue does not reset rotationCount, which
 * limits an instance to one pass over the list.
 */
package com.seltatra.ads.commons2.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.seltatra.ads.commons2.common.Ad;
import com.seltatra.ads.commons2.common.AdListener;

/**
 * 基本的优先加载(失败自动执行下一个加载逻辑)
 */
public class PriorityAdLoader extends AdLoaderBase {

    private static final String KEY_LATEST_NAME = "latest_name";
    private static final String PREFS_NAME = "used_network_record";
    private static final String KEY_LATEST_USED_DAY = "latest_used_day";

    private static final String TAG = "ad--" + PriorityAdLoader.class.getSimpleName();
    /**
     * Starts at -1 so that the first plain rotation step, (currentIndex + 1) % size, lands on
     * index 0.
     */
    protected int currentIndex = -1;
    protected List priorityQueue; // 优先队列的网络列表,key 网络名称，value 网络 id
    private Ad currentAd;
    AdListener loadListener;

    /**
     * Counts the selections made by this instance. It is compared with the queue size here and in
     * the failure callbacks to stop once every network has had one attempt.
     */
    private int rotationCount = 0;

    /**
     * 每天第一次选择时，从上次记录的网络的下一个开始(找不到记录则从 0 开始)
     * 其余情况依次选择下一个网络，所有网络都尝试过后返回 null
     * 如优先队列的网络列表为 [a,b,c]，上次记录为 a，则当天从 b 开始
     */
    private Pair selectNetwork(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String lastDayAdNetwork = sharedPreferences.getString(KEY_LATEST_NAME, null);

        Date date = new Date(System.currentTimeMillis());
        // Local-time day string, compared with the stored day to detect the first selection of a
        // day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(date).trim();
        String latestUsedDay = sharedPreferences.getString(KEY_LATEST_USED_DAY, null);
        Log.d(TAG, "lastDayAdNetwork: " + lastDayAdNetwork + "; latestUsedDay=" + latestUsedDay + "; today=" + today);

        // Trace for [a,b,c] with stored name a from an earlier day: the else branch picks b and
        // saves b with today. Later calls on the same day take this branch and give c, then a. The
        // fourth call returns null because rotationCount becomes 4, which is greater than 3.
        if (lastDayAdNetwork == null || latestUsedDay == null || latestUsedDay.equals(today)) {
            // 没有使用记录或今天已经使用过：依次选择下一个网络
            if (++rotationCount > priorityQueue.size()) { // 所有网络请求失败
                return null;
            }
            // The modulo wraps the index, so a day that began mid-list still reaches the earlier
            // entries.
            currentIndex = (currentIndex + 1) % priorityQueue.size();
        } else { // 今天第一次使用 && 上次使用记录不为空
            int i;
            for (i = 0; i < priorityQueue.size(); i++) {
                Pair targetRecord = (Pair) priorityQueue.get(i);
                if (((String) targetRecord.first).equals(lastDayAdNetwork)) {
                    currentIndex = (i + 1) % priorityQueue.size();
                    break;
                }
            }

            // The loop ends with i equal to the size only when no entry's class name matched the
            // stored name.
            if (i == priorityQueue.size()) { // 未找到上次记录的网络
                currentIndex = 0;
            }

            rotationCount++;
        }
        Pair targetRecord = (Pair) priorityQueue.get(currentIndex);

        // Only a day's first selection, or one made with no record yet, is written. The stored
        // name therefore stays the network the day began with.
        if (lastDayAdNetwork == null || latestUsedDay == null || !latestUsedDay.equals(today)) {
            // 记录今天使用的网络
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_LATEST_NAME, (String) targetRecord.first);
            editor.putString(KEY_LATEST_USED_DAY, today);
            editor.commit();
            Log.d(TAG, "to save network name=" + targetRecord.first + "; useDay=" + today);

        }
        return targetRecord;
    }


    /**
     * 设置优先队列，并重置当前位置
     */
    public void setPriorityQueue(List priorityQueue) {
        // The next rotation step restarts at entry 0, while rotationCount keeps its value.
        this.currentIndex = -1;
        this.priorityQueue = priorityQueue;
    }

    /**
     * 创建广告对象
     */
    protected Ad createAd(Context context, Object extra) {

        Log.e(TAG, "mPriorityQueue.size=" + (null == priorityQueue ? 0 : priorityQueue.size()));
        if (priorityQueue == null) {
            return null;
        }

        // A null here means every network has had its turn, which ends the recursion below.
        Pair targetRecord = selectNetwork(context);
        if (targetRecord == null) {
            return null;
        }

        try {
            Class<?> clazz = Class.forName((String) targetRecord.first);

            // Each network class needs a public (String, Object) constructor, which receives the
            // network id and the extra parameter.
            Constructor<?> construct = clazz.getConstructor(String.class, Object.class);
            if (construct != null) {
                Log.e(TAG, "use ad with object: " + targetRecord.first + "; id = " + (String) targetRecord.second);
                return (Ad) construct.newInstance(targetRecord.second, extra);
            }
        } catch (Exception e) {
            // A missing class, a missing constructor or a failing constructor all make this
            // network skipped: the next one is tried, and null comes only once all have been.
            Log.e(TAG, "load exception: " + (String) targetRecord.first + ":key = " + (String) targetRecord.second, e);
        }
        // Each recursive call raises rotationCount in selectNetwork, so the recursion stops after
        // at most size attempts.
        return createAd(context, extra);
    }

    /**
     * 使用优先级网络加载数据
     *
     * @param extra    额外参数
     * @param targets  广告网络列表，元素为 Pair(实现类名, 网络 id)
     * @param listener 广告接口回调
     */
    @Override
    public void doLoad(Context context, Object extra, List targets, AdListener listener) {

        Log.d(TAG, "enter doload");
        if (targets == null || targets.size() == 0) {
            Log.e(TAG, "config is empty, exit");
            // Failure code 0 is reported both for an empty list and when no network could be
            // built.
            listener.onAdLoadFailed(0);
            return;
        }
        // Reassigned on every call, including the retries, which pass the same list back in.
        priorityQueue = targets;
        this.loadListener = listener;

        Log.d(TAG, "enter doload");
        currentAd = createAd(context, extra);
        if (currentAd == null) {
            Log.e(TAG, "network is null, exit");
            loadListener.onAdLoadFailed(0);
            return;
        }

        currentAd.loadAd(context, new AdListener() {

            @Override
            public void onAdClosed() {
                loadListener.onAdClosed();
            }

            @Override
            public void onAdLoaded(Object o) {
                loadListener.onAdLoaded(o);
            }

            @Override
            public void onAdLoadFailed(Object o) {

                // When every network has been tried, the original failure code is passed on.
                // Otherwise the next network is tried.
                if (rotationCount < priorityQueue.size()) {
                    doLoad(context, extra, priorityQueue, loadListener);
                } else {
                    loadListener.onAdLoadFailed(o);
                }

            }

            @Override
            public void onAdLoadCanceled() {
                loadListener.onAdLoadCanceled();

            }

            @Override
            public void onAdOpened() {
                loadListener.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                loadListener.onAdClicked();
            }

            @Override
            public void onError(Object object) {
                // Errors are handled like failures and retry while networks remain. After the last
                // network, the caller gets onAdClosed.
                if (rotationCount < priorityQueue.size()) {
                    doLoad(context, extra, priorityQueue, loadListener);
                } else {
                    loadListener.onAdClosed();
                }
            }

            @Override
            public void onAdImpression() {
                loadListener.onAdImpression();
            }
        });
    }


}
