/*
 * Runs a list of encoded sub-actions through ActionUtils.callSingleAction and combines their
 * outcomes. and stops at the first failure; or stops at the first success. Both decode "multi" as
 * a JSON array and parse support_domain and degrade only to check their format. Both also share
 * the result field, which the sub-action callbacks set.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionResult;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionUtils;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGWANG;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGXS;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Multiaction {
	/**
	 * Shared by and, or and their callbacks, and reset to false at the start of each call. After
	 * each sub-action, the loop reads whatever the callbacks set before callSingleAction returned.
	 */
	private boolean result = false;

	@WANGWANG
	@WANGXS
    public ActionResult and(final Context context, Map<String,String> params){
		ActionResult actionResult = new ActionResult();
		String multi = params.get("multi");
		String supportDomain = params.get("support_domain");
		String degradeDesc = params.get("degrade");
		final String uid = params.get("longuserid");
		result = false;

		try {
			// 仅校验格式，解析结果不使用
			if(!TextUtils.isEmpty(supportDomain)) {
				// A malformed support_domain or degrade throws JSONException and fails the action
				// before any sub-action runs.
				new JSONArray(Uri.decode(supportDomain));
			}

			if(!TextUtils.isEmpty(degradeDesc)) {
				JSONObject degradeDJ = new JSONObject(Uri.decode(degradeDesc));
				degradeDJ.optString("action_desc");
				degradeDJ.optString("domain_desc");
			}

			// A malformed multi also throws here. An empty array runs nothing and returns false.
			JSONArray multiJA = new JSONArray(Uri.decode(multi));
			for(int i=0;i<multiJA.length();i++) {
				// optString passes each element as text, converting non-string elements.
				String tmp = multiJA.optString(i);
				ActionUtils.callSingleAction(context,tmp,false,true,uid, new IDynamicCardService.IActionCallback() {
					@Override
					public void onSuccess(Map<String, Object> data) {
						result = true;
					}

					@Override
					public void onSuccessResultIntent(int resultCode, Intent resultIntent) {
						result = true;
					}

					@Override
					public void onError(int code, String msg) {
						result = false;
					}
				});

				// Example: success, failure, success runs only the first two and returns false. If
				// no callback fires before the call returns, result keeps its previous value; on
				// the first element that is the reset false, which ends the loop.
				if(!result) {
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		// The caller's context is returned alongside the outcome.
		actionResult.setContext(context);
		actionResult.setSuccess(result);
		return actionResult;
    }

	@WANGWANG
	@WANGXS
	public ActionResult or(final Context context, Map<String,String> params){
		ActionResult actionResult = new ActionResult();
		String multi = params.get("multi");
		String supportDomain = params.get("support_domain");
		String degradeDesc = params.get("degrade");
		final String uid = params.get("longuserid");
		result = false;

		try {
			// 仅校验格式，解析结果不使用
			if(!TextUtils.isEmpty(supportDomain)) {
				new JSONArray(Uri.decode(supportDomain));
			}

			if(!TextUtils.isEmpty(degradeDesc)) {
				JSONObject degradeDJ = new JSONObject(Uri.decode(degradeDesc));
				degradeDJ.optString("action_desc");
				degradeDJ.optString("domain_desc");
			}

			JSONArray multiJA = new JSONArray(Uri.decode(multi));
			for(int i=0;i<multiJA.length();i++) {
				String tmp = multiJA.optString(i);
				ActionUtils.callSingleAction(context,tmp,false,true,uid, new IDynamicCardService.IActionCallback() {
					@Override
					public void onSuccess(Map<String, Object> data) {
						result = true;
					}

					@Override
					public void onSuccessResultIntent(int resultCode, Intent resultIntent) {
						result = true;
					}

					@Override
					public void onError(int code, String msg) {
						result = false;
					}
				});
				// Example: failure, success, failure runs only the first two and returns true.
				if(result) {
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		actionResult.setContext(context);
		actionResult.setSuccess(result);
		return actionResult;
	}
}
