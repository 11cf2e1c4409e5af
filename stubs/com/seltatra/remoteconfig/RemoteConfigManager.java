// Stand-in for the remote-config service: holds the values its server would deliver.
package com.seltatra.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfigManager {

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    private final Configs configs = new Configs();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public Configs getConfigs() {
        return configs;
    }

    public static class Configs {
        private final Map<String, String> values = new ConcurrentHashMap<>();

        /** The value fetched for key, null when the server sent none. */
        public String getString(String key) {
            return values.get(key);
        }

        /** Stores a value as a fetch from the server would. */
        public void put(String key, String value) {
            values.put(key, value);
        }
    }
}
