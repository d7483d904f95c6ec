/*
 * Sums the bytes this app sent and received on Wi-Fi and mobile networks from a given start time
 * until now. It uses NetworkStatsManager summaries filtered to the app's own uid. getMobileUsage
 * chooses between per-SIM subscriber ids and the default one, and getTotalUsage adds Wi-Fi to
 * that. Every query goes through queryUsage, which returns 0 or a partial sum when the system
 * query fails.
 */
package com.tencent.gamehelper.ui.auxiliary.traffic;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.common.log.TLog;

/**
 * 流量统计的具体分析查询类
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class TrafficUsageQuery {

    private Context context;

    private final NetworkStatsManager statsManager;

    public TrafficUsageQuery(Context context) {
        this.context = context;
        // The stats service is fetched once and reused by every queryUsage call on this instance.
        statsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
    }

    /**
     * 获取已使用的后台数据量（WIFI+移动网络），单位byte
     */
    public long getTotalUsage(long startMills) {
        // Both parts are always queried with background set, so only background buckets are
        // counted.
        long mobileUsage = getMobileUsage(startMills, true);
        long wifiUsage = getWifiUsage(startMills, true);
        return wifiUsage + mobileUsage;
    }

    /**
     * 获取已使用的WIFI数据量，单位byte
     */
    public long getWifiUsage(long startMills, boolean background) {
        // Wi-Fi buckets are not tied to a subscriber, so an empty id is passed.
        long wifiUsage = queryUsage(ConnectivityManager.TYPE_WIFI, startMills, "", background);
        return wifiUsage;
    }

    /**
     * 获取已使用的移动网络数据量，单位byte
     */
    public long getMobileUsage(long startMills, boolean background) {
        int firstSubId = com.tencent.sim.SimCardUtil.getSubIdBySlot(0, context);
        int secondSubId = com.tencent.sim.SimCardUtil.getSubIdBySlot(1, context);

        String subscriberId = com.tencent.sim.SimCardUtil.getSubscriberIdBySubId(firstSubId, context);
        String subscriberId2 = com.tencent.sim.SimCardUtil.getSubscriberIdBySubId(secondSubId, context);
        String subId = getSubscriberId2();

        // 能取到两张卡的subscriberId时按卡分别统计，否则使用默认subscriberId的用量
        long mobileUsageDefaultSub = queryUsage(ConnectivityManager.TYPE_MOBILE, startMills, subId, background);
        long sub1 = 0;
        long sub2 = 0;
        long usage = mobileUsageDefaultSub;

        if (!TextUtils.isEmpty(subscriberId) || !TextUtils.isEmpty(subscriberId2)) {
            sub1 = queryUsage(ConnectivityManager.TYPE_MOBILE, startMills, subscriberId, background);
            sub2 = queryUsage(ConnectivityManager.TYPE_MOBILE, startMills, subscriberId2, background);
            usage = sub1 + sub2;
        }

        TLog.i("GetDataTraffic", "sub1:" + firstSubId + ", subid1:" + subscriberId + ", sub2:" + secondSubId + ", subid2:" + subscriberId2 +
                ", sub1Usage:" + sub1 + ", sub2Usage:" + sub2 + "， subid:" + subId + ", defaultUsage:" + mobileUsageDefaultSub);
        return usage;
    }

    private long queryUsage(int networkType, long startMills, String subscriberId, boolean background) {
        long usage = 0;
        NetworkStats stats = null;
        try {
            long endMills = System.currentTimeMillis();
            // The summary spans from startMills to the moment of this call, so each call measures
            // up to its own current time.
            stats = statsManager.querySummary(networkType, subscriberId, startMills, endMills);
            while (true) {
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                stats.getNextBucket(bucket);
                // 只取本应用uid的数据，background为true时只取后台状态的数据
                if (bucket.getUid() == android.os.Process.myUid()
                        && (!background || bucket.getState() == NetworkStats.Bucket.STATE_DEFAULT)) {
                    // Received and sent bytes are added together; for example, 3,000 in and 1,000
                    // out add 4,000.
                    usage += bucket.getRxBytes() + bucket.getTxBytes();
                    TLog.i("GetDataTraffic", "networkType:" + networkType + ", state:" + bucket.getState() + ", uid:" + bucket.getUid() + ", usage:" + usage + ", stat interval:" + (endMills - startMills));
                }
                if (!stats.hasNextBucket()) {
                    break;
                }
            }
        } catch (Exception e) {
            TLog.e("GetDataTraffic", "", e);
        } finally {
            if (stats != null) {
                stats.close();
            }
        }
        return usage;
    }

    /**
     * 获取subscriberId
     */
    public String getSubscriberId2() {
        // Starts empty, so a throwing telephony call yields "". A successful call returns whatever
        // getSubscriberId gives.
        String subId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subId = telephonyManager.getSubscriberId();
        }
        catch (Throwable e) {
            TLog.i("GetDataTraffic", "", e);
        }
        return subId;
    }
}
