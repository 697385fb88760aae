/*
 * Serializable pair of a face template id and its name.
 */
package com.taobao.taopai.business.project;

import java.io.Serializable;

public class SimpleFaceInfo implements Serializable {
    public String templateID;
    public String name;
}
