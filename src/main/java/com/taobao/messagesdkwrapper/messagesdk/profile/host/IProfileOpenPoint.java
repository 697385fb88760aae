package com.taobao.messagesdkwrapper.messagesdk.profile.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;

/**
 * Host extension for profile biz types that the SDK does not handle itself.
 */
@Keep
public interface IProfileOpenPoint {

	/**
	 * profile 是否支持改扩展类型
	 *
	 * @param bizTypes
	 *            扩展类型
	 *
	 * @return ture：支持，false：不支持
	 */
	boolean supportSpecalBizypes(List<String> bizTypes);

	/**
	 * 更新用户属性扩展服务
	 *
	 * @param updateProfileDatas
	 *            待批量更新的批量列表
	 * @param callback
	 *            回调
	 * @return ture：已经异步更新，false：不需更新
	 */
	boolean updateProfileRemoteWithSpecalBizType(List<ProfileUpdateData> updateProfileDatas,
			ICallbackResultCode<List<NtfProfileUpdateData>> callback);

	/**
	 * 获取用户属性扩展服务
	 *
	 * @param profiles
	 *            待批量获取的批量列表
	 * @param callback
	 *            回调
	 *
	 * @return ture：已经异步获取，false：不需获取
	 */
	boolean listProfileRemoteWithSpecalBizType(List<ProfileParam> profiles, ICallbackResultCode<List<Profile>> callback);

}
