package jsmodel.bean;

import com.taobao.message.service.inter.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message target (a user or a group) as the JS side sees it: its type and id.
 */
public class JSTarget implements Serializable {

  public String targetType;
  public String targetId;

  /**
   * @return null for a null target
   */
  public static JSTarget convert(Target target) {
    if (target == null) {
      return null;
    }
    JSTarget jsTarget = new JSTarget();
    jsTarget.targetType = target.getTargetType();
    jsTarget.targetId = target.getTargetId();
    return jsTarget;
  }

  public static List<JSTarget> convertList(List<Target> targets) {
    List<JSTarget> list = new ArrayList<>();
    if (targets == null) {
      return list;
    }
    for (Target target : targets) {
      list.add(convert(target));
    }
    return list;
  }

  /**
   * @return null for a null target
   */
  public static Target restore(JSTarget jsTarget) {
    if (jsTarget == null) {
      return null;
    }
    return Target.obtain(jsTarget.targetType, jsTarget.targetId);
  }
}
