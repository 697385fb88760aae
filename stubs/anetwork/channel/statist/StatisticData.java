// Stand-in for the network layer's statistics of one request.
package anetwork.channel.statist;

public class StatisticData {
    public long oneWayTime_AEngine;
    public long totalSize;
}
