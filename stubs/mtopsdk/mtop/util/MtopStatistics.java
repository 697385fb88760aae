// Stand-in for the timing record of one mtop call; netStat is the network layer's part.
package mtopsdk.mtop.util;

import anetwork.channel.statist.StatisticData;

public class MtopStatistics {
    private StatisticData netStat;

    public StatisticData getNetStat() {
        return netStat;
    }
}
