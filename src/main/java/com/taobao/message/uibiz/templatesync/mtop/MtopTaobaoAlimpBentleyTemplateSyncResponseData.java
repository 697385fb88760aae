/*
 * Empty data object that marks the template sync response payload as MTOP data.
 */
package com.taobao.message.uibiz.templatesync.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAlimpBentleyTemplateSyncResponseData implements IMTOPDataObject {
}
