package com.seltatra.ads.commons2.c;

import android.content.Context;
import android.util.Log;

import java.util.List;

import com.seltatra.ads.commons2.common.AdListener;

/**
 * 基本的广告请求实现
 */
public abstract class AdLoaderBase implements ListAdLoader {
    private static final String TAG = "ad--" + AdLoaderBase.class.getSimpleName();
    /**
     * Never reset, so each instance runs doLoad at most once.
     */
    private boolean loading = false;  // 标记当前是否在加载过程中
    private BufferedAdListener listener; // 缓存回调

    /**
     * 若已通过 {@link #loadDefault(Context, Object, List)} 开始加载，则把回调设置到缓存的 listener 上并回放已发生的事件；
     * 否则调用{@link #doLoad(Context, Object, List, AdListener)} 方法执行加载
     *
     * @param context  应用上下文
     * @param extra    额外参数
     * @param targets  广告网络列表，元素为 Pair(实现类名, 网络 id)
     * @param listener 广告回调
     */
    @Override
    public void load(Context context, Object extra, List targets, AdListener listener) {
        // A non-null buffer means loadDefault already started loading. The new listener receives
        // every buffered event in order, then later events live.
        if (this.listener != null) {
            Log.e(TAG, "loaded, resume again setAdListener");
            this.listener.setListener(listener); // 表示广告已经加载过了，已经广告加载过程中
        } else {
            Log.e(TAG, "loaded, doLoadOnlyOnce");
            // Without a prior loadDefault, only the first call loads. A listener passed to a later
            // call receives nothing.
            doLoadOnlyOnce(context, extra, targets, listener);
        }
    }

    /**
     * 执行广告网络加载，回调事件先缓存在 {@link BufferedAdListener} 中
     *
     * @param context 上下文
     * @param extra   额外参数
     * @param targets 广告网络列表，元素为 Pair(实现类名, 网络 id)
     */
    @Override
    public void loadDefault(Context context, Object extra, List targets) {
        if (listener == null) {
            // Reused on later calls so that a subsequent load attaches to the same buffer.
            listener = new BufferedAdListener(); // 先使用缓存获取广告返回事件，当第二次调用 load时，直接将广告接口设置即可
        }
        doLoadOnlyOnce(context, extra, targets, listener);
    }

    /**
     * 避免多次调用 /load 请求
     */
    private void doLoadOnlyOnce(Context context, Object extra, List targets, AdListener listener) {
        Log.e(TAG, "doLoadOnlyOnce starting=" + loading);

        // Because the flag is checked before doLoad, a second request through either load or
        // loadDefault does not start another load.
        if (!loading) {
            loading = true;
            doLoad(context, extra, targets, listener);
        }
    }

    /**
     * 执行广告的加载
     *
     * @param context  上下文
     * @param extra    额外参数
     * @param targets  广告网络列表，元素为 Pair(实现类名, 网络 id)
     * @param listener 广告回调事件
     */
    protected abstract void doLoad(Context context, Object extra, List targets, AdListener listener);
}
