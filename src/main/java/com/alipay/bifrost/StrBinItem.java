/*
 * A Wire protobuf message with a string key at tag 1 and a byte-string value at tag 2. Two items
 * are equal when both fields match, and a null field matches only null.
 */
package com.alipay.bifrost;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * Wire message: one string key with a binary value.
 */
public final class StrBinItem extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public String key;

  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public ByteString value;

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof StrBinItem)) return false;
    StrBinItem o2 = (StrBinItem) o;
    return equals(key, o2.key) && equals(value, o2.value);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet taken. For
    // example, key "k" with a null value gives 107 * 37 = 3959.
    int result = hashCode;
    if (result == 0) {
      result = key != null ? key.hashCode() : 0;
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}
