/*
 * Holds the id string under which the official feed component is looked up.
 */
package com.taobao.message.official.api;

public class OfficialContract {
    public interface IOfficial {
        String ID_FEED_COMPONENT = "DefaultFeedComponent";
    }
}
