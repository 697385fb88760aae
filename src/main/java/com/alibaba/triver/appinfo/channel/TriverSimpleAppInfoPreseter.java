package com.alibaba.triver.appinfo.channel;

import com.alibaba.ariver.resource.api.models.AppModel;

/**
 * 由业务层的RVResourcePresetProxy实现，按templateId提供预置的模板AppInfo。
 */
public interface TriverSimpleAppInfoPreseter {
	/**
	 * 根据templateId获取对应的预置AppInfo数据
	 * 
	 * @return AppModel
	 */
	AppModel getPresetTemplateAppInfo(String id);
}
