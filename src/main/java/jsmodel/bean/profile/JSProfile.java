/*
 * Serializable bean with public fields for a profile; JSProfileConvert fills it and keeps the
 * source object in originalData.
 */
package jsmodel.bean.profile;

import java.io.Serializable;
import java.util.Map;

import jsmodel.bean.JSTarget;

public class JSProfile implements Serializable {

  public JSTarget target;
  public String displayName;
  public String name;
  public String avatarURL;
  public long modifyTime;
  public long serverTime;
  public int deleteStatus;
  public String bizType;
  public Map<String, String> extInfo;
  public String signature;
  public Object originalData;
}
