/*
 * Request data object for the mtop.taobao.abox.tac.execute API. By default it asks for version
 * 1.0, requires a session and does not require ecode. Every value is read through a getter, and
 * all except msCodes can be replaced through a setter. The map field is a plain string payload
 * that stays null until setMap is called.
 */
package com.taobao.taopai.business.unipublish.topic;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAboxTacExecuteRequest implements IMTOPDataObject, Serializable {

  private String API_NAME = "mtop.taobao.abox.tac.execute";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = true;

  private String map = null;

  /**
   * No setter exists for msCodes, so every instance carries MS_CODE.
   */
  private String msCodes = MS_CODE;
  public static final String MS_CODE = "2018121302";

  public String getAPI_NAME() {
    return API_NAME;
  }

  public String getMap() {
    return map;
  }

  public String getMsCodes() {
    return msCodes;
  }

  public String getVERSION() {
    return VERSION;
  }

  public boolean isNEED_ECODE() {
    return NEED_ECODE;
  }

  public boolean isNEED_SESSION() {
    return NEED_SESSION;
  }

  public void setAPI_NAME(String paramString) {
    this.API_NAME = paramString;
  }

  public void setMap(String paramString) {
    this.map = paramString;
  }

  public void setNEED_ECODE(boolean paramBoolean) {
    this.NEED_ECODE = paramBoolean;
  }

  public void setNEED_SESSION(boolean paramBoolean) {
    this.NEED_SESSION = paramBoolean;
  }

  public void setVERSION(String paramString) {
    this.VERSION = paramString;
  }

}
