/*
 * Typed payload of the old subscription query, holding the account model and an error map, marked
 * serializable and MTOP data object.
 */
package com.taobao.mseeage.adapter.profile.imba;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopImbaOldServiceQueryUserSubscribeResponseData implements Serializable, IMTOPDataObject {

	private static final long serialVersionUID = -171814172248606767L;

	public ImbaProfileOldModel model;

    /**
     * 返回异常
     */
	public Map errMap;
}
