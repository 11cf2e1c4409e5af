package com.seltatra.ads.commons2.c;

import android.content.Context;

import java.util.List;

/**
 * 可在没有回调时先开始加载的广告加载器
 */
public interface ListAdLoader extends AdLoader {

    /**
     * 不带回调地开始加载，事件先被缓存
     *
     * @param context 上下文
     * @param extra   额外参数
     * @param targets 广告网络列表，元素为 Pair(实现类名, 网络 id)
     */
    public void loadDefault(Context context, Object extra, List targets);
}
