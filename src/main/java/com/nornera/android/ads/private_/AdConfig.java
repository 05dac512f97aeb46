package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.transfer.DataConfig;
import com.nornera.android.core.private_.transfer.RequestSource;

/**
 * The configuration of the ads SDK: where its analytics events are stored and where they are
 * uploaded.
 */
public class AdConfig {

    private static final RequestSource ANALYTICS_REQUEST_SOURCE = RequestSource
            .fromUrl("https://ads.adserver.example/api/v3/analytics");

    private final DataConfig dataConfig = new DataConfig();

    public AdConfig() {
        dataConfig.setRequestSource(ANALYTICS_REQUEST_SOURCE);
        dataConfig.setDatabaseName("NorneRaAdsAnalyticsLogs");
        dataConfig.setCollectionName("NorneRaAdsAnalyticsLogs");
        dataConfig.setDatabaseVersion(1);
    }

    public DataConfig getDataConfig() {
        return dataConfig;
    }
}
