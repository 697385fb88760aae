/*
 * A Wire protobuf message with a string key at tag 1 and a string value at tag 2. It compares and
 * hashes by both fields.
 */
package com.alipay.bifrost;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Wire message: one string key with a string value.
 */
public final class StrStrItem extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public String key;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public String value;

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof StrStrItem)) return false;
    StrStrItem o2 = (StrStrItem) o;
    return equals(key, o2.key) && equals(value, o2.value);
  }

  @Override
  public int hashCode() {
    // The cached value 0 means not yet taken, so a hash that works out to 0 is computed again. For
    // example, a null key with value "a" gives 0 * 37 + 97 = 97.
    int result = hashCode;
    if (result == 0) {
      result = key != null ? key.hashCode() : 0;
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}
