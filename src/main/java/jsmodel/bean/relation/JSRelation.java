/*
 * Serializable bean with public fields for a relation to a target; JSRelationConvert fills it and
 * keeps the source in originalData.
 */
package jsmodel.bean.relation;

import java.io.Serializable;

public class JSRelation implements Serializable {

  public JSRelationIdentifier relationIdentifier;
  public String targetRemarkName;
  public String relationType;
  public long remindType;
  public boolean isBlack;
  public Object features;
  public long gmtCreate;
  public long gmtModified;
  public Object originalData;
}
