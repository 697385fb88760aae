/*
 * Builds an app-info response locally, with no network request, by copying a template AppModel and
 * overwriting its id, vhost, name, logo, key and extension data from the launch URL's query
 * parameters. requestAppInfo first checks a config switch, the URL, the required parameters and a
 * templateId whitelist. It then looks the template up in config, then in RVAppInfoManager, then in
 * a preset proxy that implements TriverSimpleAppInfoPreseter. Each failure returns a response with
 * success false, and most failures also carry an error code and message. setRequestInfo stores the
 * channel whose guard config getGuardConfig later returns.
 */
package com.alibaba.triver.appinfo.channel;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.models.TemplateExtModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;
import com.alibaba.triver.kit.api.network.CommonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  简单appInfo请求方式，通过url参数和模板appInfo直接组装出appInfo。
 *  模板appInfo依次从配置、RVAppInfoManager以及实现了TriverSimpleAppInfoPreseter的RVResourcePresetProxy中获取。
 */
public class AppInfoSimpleRequestClient implements IAppInfoRequestClient{
	private final static String APP_LOGO ="logo";
	private final static String APP_NAME ="name";
	private final static String SELLER_ID ="sellerId";
	private final static String APP_KEY ="appKey";
	private final static String BIZ_TYPE ="bizType";
	private final static String SUB_BIZ_TYPE ="subBizType";
	private final static String EXT_OBJ ="extObj";
	private final static String SELLER_INFO ="sellerInfo";
	private final static String TEMPLATE_ID ="templateId";
	private final static String DEFAULT_NAME = "旗舰店";
	private final static String DEFAULT_LOGO = "https://static.example/miniapp/img/default_logo.png";
	private final static String ERROR_CODE = "ASSEMBLE_APPINFO_ERROR";
	private final static String TAG = "AppInfoSimpleRequestClient";
	/**
	 * Set only through setRequestInfo; while it is null, getGuardConfig returns null.
	 */
	private RouterConfigModel.ChannelModel mChannel;

	/**
	 * 判断进入参数是否合法
	 */
	private boolean isValidAppEnterParams(Uri url){
		// Every configured key must have a non-empty value, and bizType and subBizType must also
		// be all digits: bizType=12 passes, while bizType=1a or an empty value fails at once.
		String[] necessaryParams = AppInfoConfigUtils.necessaryParamArray();
		for (String key : necessaryParams){
			String value = url.getQueryParameter(key);
			//存在参数为空，直接判定参数不合法
			if (TextUtils.isEmpty(value)){
				return false;
			}else{
			    if ((BIZ_TYPE.equals(key) || SUB_BIZ_TYPE.equals(key)) && !TextUtils.isDigitsOnly(value)){
			        return false;
                }
            }
		}
		return true;
	}

	@Override public RouterConfigModel.GuardConfig getGuardConfig() {
		return mChannel == null ? null : mChannel.guardConfig;
	}

	@Override
	public CommonResponse<List<TriverAppModel>, JSONObject> requestAppInfo(AppRequestParams appRequestParams) {
		String oriUrl = appRequestParams.oriUrl;
		CommonResponse<List<TriverAppModel>, JSONObject> response = new CommonResponse<List<TriverAppModel>, JSONObject>();
		// Starts as a failure so that every early return below reports failure without setting the
		// flag again.
		response.success = false;
		//关闭简单创建方式api
		if (AppInfoConfigUtils.closeAssembleAppInfo()){
			RVLogger.e(TAG,"simple request closed");
			return response;
		}
		if(TextUtils.isEmpty(oriUrl)){
			RVLogger.e(TAG,"url is empty");
			response.errorCode = "EMPTY_URL";
			response.errorMsg = "url is empty";
			return response;
		}

		Uri uri = Uri.parse(oriUrl);
		// The app id comes from the first element of the main request pair, not from the URL; a
		// null pair leaves it null, which fails the check below.
		String appId = null;//主appId
		Pair<String, String> mainRequest = appRequestParams.mainRequest;
		if(mainRequest != null){
			appId = mainRequest.first;
		}
		String appKey = uri.getQueryParameter(APP_KEY);
		String templateId = uri.getQueryParameter(TEMPLATE_ID);
		String extObj = uri.getQueryParameter(EXT_OBJ);
		String bizType = uri.getQueryParameter(BIZ_TYPE);
		String subBizType = uri.getQueryParameter(SUB_BIZ_TYPE);
		String name = uri.getQueryParameter(APP_NAME);
		String logo = uri.getQueryParameter(APP_LOGO);
		String sellerId = uri.getQueryParameter(SELLER_ID);

		if(!isValidAppEnterParams(uri) ||TextUtils.isEmpty(appId)){
			RVLogger.e(TAG,"necessary url params lacked");
			response.errorCode = "NECESSARY_URL_PARAMS_LACKED";
			response.errorMsg = "necessary url params lacked";
			return response;
		}else if(!AppInfoConfigUtils.isTemplateIdInWhiteList(templateId)){//判断templateId是否在简单创建appInfo的白名单
			RVLogger.e(TAG,"invalid templateId");
			response.errorCode = "INVALID_TEMPLATEID";
			response.errorMsg = "templateId isn't in white list";
			return response;
		}else {
			try{
				// Lookup order is config first, then the app-info manager queried by templateId,
				// then the registered preset proxy, but only if that proxy also implements
				// TriverSimpleAppInfoPreseter.
				AppModel templateAppModel = AppInfoConfigUtils.getTemplateInfo(templateId);
				if(templateAppModel == null){
					templateAppModel = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery(templateId));
					if(templateAppModel == null){
						RVResourcePresetProxy proxy = RVProxy.get(RVResourcePresetProxy.class);
						if(proxy instanceof TriverSimpleAppInfoPreseter){
							templateAppModel = ((TriverSimpleAppInfoPreseter) proxy).getPresetTemplateAppInfo(templateId);
						}
						//未取到TemplateAppModel，返回错误
						if(null == templateAppModel){
							RVLogger.e(TAG,"templateInfo not exists");
							response.errorCode = "TEMPLATEINFO_NOT_EXISTS";
							response.errorMsg = "templateId's templateInfo isn't exist";
							return response;
						}
					}
				}
				//组装appInfo
				TriverAppModel triverAppModel = JSON.parseObject(JSON.toJSONString(templateAppModel), TriverAppModel.class);
				AppInfoModel appInfoModel = triverAppModel.getAppInfoModel();
				if(appInfoModel == null){
					// A template with no app info returns failure without an error code.
					return response;
				}
				TemplateConfigModel templateConfig = appInfoModel.getTemplateConfig();
				// The template's own config must name the same templateId as the URL; a missing or
				// different id returns INVALID_TEMPLATEINFO.
				if(templateConfig == null || TextUtils.isEmpty(templateConfig.getTemplateId()) || !templateConfig.getTemplateId().equals(templateId)){
					RVLogger.e(TAG,"invalid templateInfo");
					response.errorCode = "INVALID_TEMPLATEINFO";
					response.errorMsg = "templateId don't match with cached templateInfo";
					return response;
				}
				TemplateExtModel extModel = templateConfig.getExtModel();
				//打开tpl模板内的扩展参数
				extModel.setExtEnable(true);
				if(!TextUtils.isEmpty(extObj)){
					// extObj must be a JSON object string; if parsing throws, the catch below
					// makes the exception message the error code.
					JSONObject obj = JSONObject.parseObject(extObj);
					extModel.setExtObj(obj);
				}

				JSONObject extendsInfo = triverAppModel.getExtendInfos();
				if(!TextUtils.isEmpty(sellerId)){
					// Seller info is stored as a map holding a single sellerId entry under the
					// sellerInfo key.
					Map<String, String> sellerInfo = new HashMap<String, String>();
					sellerInfo.put("sellerId", sellerId);
					extendsInfo.put(SELLER_INFO, sellerInfo);
				}
				// Digit-only types are stored as Integer, so bizType=3 becomes 3; a digit string
				// too large for int throws NumberFormatException, which the catch below handles.
				if (!TextUtils.isEmpty(bizType) && TextUtils.isDigitsOnly(bizType)){
					extendsInfo.put(BIZ_TYPE,Integer.valueOf(bizType));
				}
										
				if (!TextUtils.isEmpty(subBizType) && TextUtils.isDigitsOnly(subBizType)){
					extendsInfo.put(SUB_BIZ_TYPE,Integer.valueOf(subBizType));
				}
				//vhost里替换templateId为appId
				String vhost = appInfoModel.getVhost();
				// Every occurrence of templateId in the vhost is replaced: with templateId 100 and
				// appId 200, a vhost ending in /100 ends in /200.
				if(vhost.contains(templateId)){
					vhost = vhost.replace(templateId,appId);
					appInfoModel.setVhost(vhost);
				}
				appInfoModel.setAppId(appId);
				if(!TextUtils.isEmpty(appKey)){
					appInfoModel.setAppKey(appKey);
				}
				// A missing name or logo falls back to the class defaults, and a missing appKey
				// keeps the template's key.
				appInfoModel.setName((TextUtils.isEmpty(name) ? DEFAULT_NAME : name));
				appInfoModel.setLogo(TextUtils.isEmpty(logo) ? DEFAULT_LOGO :logo);
				appInfoModel.setTemplateConfig(templateConfig);
				triverAppModel.setAppInfoModel(appInfoModel);
				List<TriverAppModel> models = new ArrayList<TriverAppModel>();
				triverAppModel.success = true;
				models.add(triverAppModel);
				response.success = true;
				response.successData = models;
				// needCache on the caller's params is cleared only on this success path.
				appRequestParams.needCache = false;
				return response;
			}catch (Exception e){
				RVLogger.e(TAG,"get AppModel error",e);
				// The code and the message both carry the exception message, which may be null.
				response.errorCode = e.getMessage();
				response.errorMsg = e.getMessage();
			}
		}
		return response;
	}

	@Override
	public void setRequestInfo(RouterConfigModel.ChannelModel channel) {
		this.mChannel = channel;

	}
}
