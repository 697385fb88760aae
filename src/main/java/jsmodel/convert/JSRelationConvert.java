/*
 * Builds a JSRelation from a service Relation, packing the target account type, target id and
 * bizType into a JSRelationIdentifier and copying the type, remark name, black flag and
 * timestamps; null input yields an empty bean.
 */
package jsmodel.convert;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;

import jsmodel.bean.JSTarget;
import jsmodel.bean.relation.JSRelation;
import jsmodel.bean.relation.JSRelationIdentifier;

public class JSRelationConvert {

  public static JSRelation convert(Relation originalData){
    JSRelation relation = new JSRelation();
    if(originalData == null){
      return relation;
    }
    relation.relationIdentifier = JSRelationIdentifier.convert(JSTarget.convert(Target.obtain(originalData.getTargetAccountType(),originalData.getTargetId())),originalData.getBizType());
    relation.relationType = originalData.getRelationType();
    relation.targetRemarkName = originalData.getTargetRemarkName();
    relation.isBlack = originalData.isBlack();
    relation.gmtCreate = originalData.getCreateTime();
    relation.gmtModified = originalData.getModifyTime();
    // remindType and features are never set by this converter, so they keep their default values.
    relation.originalData = originalData;
    return relation;
  }
}
