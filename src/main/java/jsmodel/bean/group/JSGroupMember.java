/*
 * Serializable holder of one group member; target and group are both JSTarget values, and
 * isInGroup, serverTime and modifyTime are boxed, so each may be null.
 */
package jsmodel.bean.group;

import java.io.Serializable;
import java.util.Map;

import jsmodel.bean.JSTarget;

public class JSGroupMember implements Serializable {

  public JSTarget target;
  public JSTarget group;
  public String nickName;
  public String displayName;
  public String avatarURL;
  public String role;
  public Boolean isInGroup;
  public String checkInType;
  public Map<String, String> checkInData;
  public int deleteStatus;
  public Map<String, String> extInfo;
  public Long serverTime;
  public Long modifyTime;
  public Object originalData;
}
