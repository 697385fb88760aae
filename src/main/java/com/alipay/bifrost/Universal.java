/*
 * A Wire protobuf message that forms a tree: each node holds repeated string-to-string items,
 * repeated string-to-binary items and nested child nodes of the same type. equals compares the
 * three lists in order with Message's null-aware helper, and hashCode caches its result in the
 * hashCode field it inherits from Message.
 */
package com.alipay.bifrost;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class Universal extends Message {

  static {
    Collections.emptyList();
    Collections.emptyList();
    Collections.emptyList();
  }

  @ProtoField(tag = 1, label = Message.Label.REPEATED)
  public List<StrStrItem> strStrItems;

  @ProtoField(tag = 2, label = Message.Label.REPEATED)
  public List<StrBinItem> strBinItems;

  @ProtoField(tag = 3, label = Message.Label.REPEATED)
  public List<Universal> children;

  @Override
  public final boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Universal)) return false;
    Universal o2 = (Universal) o;
    return equals(strStrItems, o2.strStrItems)
        && equals(strBinItems, o2.strBinItems)
        && equals(children, o2.children);
  }

  @Override
  public final int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list adds 1 and each step multiplies by 37. A result of exactly 0 is never cached,
      // so it is recomputed on every call.
      result = strStrItems != null ? strStrItems.hashCode() : 1;
      result = result * 37 + (strBinItems != null ? strBinItems.hashCode() : 1);
      result = result * 37 + (children != null ? children.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }
}
