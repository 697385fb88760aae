/*
 * Serializable pair of a target and a bizType string; the static convert factory stores both
 * values as given, with no null check.
 */
package jsmodel.bean.relation;

import java.io.Serializable;

import jsmodel.bean.JSTarget;

public class JSRelationIdentifier implements Serializable {

  public JSTarget target;
  public String bizType;

  public static JSRelationIdentifier convert(JSTarget target,String bizType){

    JSRelationIdentifier identifier = new JSRelationIdentifier();
    identifier.target = target;
    identifier.bizType = bizType;
    return identifier;
  }
}
