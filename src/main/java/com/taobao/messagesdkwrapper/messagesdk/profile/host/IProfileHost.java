/*
 * Host interface that gives the profile layer its relation open point and its profile open point.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.host;

import android.support.annotation.Keep;

@Keep
public interface IProfileHost {

	IRelationOpenPoint getRelationOpenPoint();

	IProfileOpenPoint getProfileOpenPoint();

}
