/*
 * Payload of the possible-contacts response: a user id and its list of suggested users.
 */
package com.taobao.message.contactlist;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PossibleContactsList implements IMTOPDataObject {

    public Long userId;

    public List<AmpPossibleUser> possibleUserList;

}
