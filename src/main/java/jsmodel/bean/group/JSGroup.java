/*
 * Serializable holder of a group for the JS side with no conversion code; target, members, linked
 * groups and owner use JSTarget, while content keeps the service's GroupContent type.
 */
package jsmodel.bean.group;

import com.taobao.message.service.inter.group.model.GroupContent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jsmodel.bean.JSTarget;

public class JSGroup implements Serializable {

  public JSTarget target;
  public String name;
  public String displayName;
  public String entityType;
  public String groupType;
  public String bizType;
  public String avatarURL;
  public List<JSTarget> members;
  public List<JSTarget> linkGroups;
  public JSTarget owner;
  public int deleteStatus;
  public Map<String, String> extInfo;
  public Long serverTime;
  public Long modifyTime;
  public GroupContent content;
  public Object originalData;
}
