/*
 * Payload holding one SyncRebaseItemModel in a package-private field with no accessors.
 */
package com.taobao.message.im_adapter.sync_adapter.request.command;

import com.taobao.message.ripple.base.procotol.model.SyncRebaseItemModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData implements IMTOPDataObject {

    SyncRebaseItemModel result;
}
