/*
 * Empty payload type with no fields, so no reply content is kept.
 */
package com.taobao.message.official.fragment.ut;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWmcUserReceiveMessageResponseData implements IMTOPDataObject {

}
