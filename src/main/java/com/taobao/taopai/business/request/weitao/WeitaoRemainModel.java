/*
 * Result model for the remaining weitao count, which arrives as text alongside identity and user
 * id.
 */
package com.taobao.taopai.business.request.weitao;

import java.io.Serializable;

public class WeitaoRemainModel implements Serializable{

    public String weitaoCount;
    public String identity;
    public String userId;

    /**
     * Integer.parseInt throws on null, empty or non-numeric text, and each of those cases is
     * caught here and returns 0.
     */
    public int getWeitaoCount() {
        try {
            return Integer.parseInt(weitaoCount);
        } catch (Exception e) {
            return 0;
        }
    }
}
