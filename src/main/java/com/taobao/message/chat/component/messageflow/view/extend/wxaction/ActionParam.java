/*
 * Carries the inputs for one action call: the target URI string, an optional pass-through object,
 * the long user id, and flags for asynchronous launch and for returning an Intent. All of these
 * are filled through setters before the param is handed to the action proxy.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;

/**
 * Title: ActionParam<br/>
 * Description: 约定呼起旺信页面的参数<br/>
 */
public class ActionParam {

	/**
	 * ActionBridge.callMethod does not read this field; it uses the Context set on the bridge
	 * itself.
	 */
	private Context mContext;
	/**
	 * uri 对应需要跳转的旺信页面配置
	 */
	private String uri;

	/**
	 * object 如果需要透传对象，在这里传递
	 */
	private Object objectParam;

	/**
	 * 长用户id，调用时作为longuserid参数传递
	 */
	private String lid;
	/**
	 * 标识呼起页面是否为异步方式，为true表示异步
	 */
	private boolean isAsync = true;

	private Object extraApiObject;

	/**
	 * 标识呼起活动是否返回intent
	 */
	private boolean isReturnIntent = false;

	/**
	 * A bare ActionParam asks for an asynchronous launch and no returned Intent, because isAsync
	 * defaults to true and isReturnIntent to false.
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 获取跳转页面配置uri
	 * 
	 * @return uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * 获取是否为异步方式，为true表示异步
	 * 
	 * @return isAsync
	 */
	public boolean isAsync() {
		return isAsync;
	}

	/**
	 * 标识那个动作是否要返回intent
	 */
	public boolean isReturnIntent() {
		return isReturnIntent;
	}

	/**
	 * 设置是否为异步方式，为true表示异步
	 * 
	 * @param isAsync
	 */
	public void setAsync(boolean isAsync) {
		this.isAsync = isAsync;
	}

	public void setContext(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * 设置呼起页面是否需要返回intent
	 * 
	 * @param isReturnIntent
	 */
	public void setReturnIntent(boolean isReturnIntent) {
		this.isReturnIntent = isReturnIntent;
	}

	/**
	 * 设置Uri，即指定呼起activity的调用名称
	 * 
	 * @param uri
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * 获取object参数
	 */
	public Object getObjectParam() {
		return objectParam;
	}

	/**
	 * 设置object参数
	 * 
	 * @param objectParam
	 */
	public void setObjectParam(Object objectParam) {
		this.objectParam = objectParam;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}
}
