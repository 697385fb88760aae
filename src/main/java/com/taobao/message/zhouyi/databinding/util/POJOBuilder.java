/*
 * Wraps an object as a ViewModelPOJO, a map from "$"-prefixed bind keys to observable fields, by
 * reflecting over the declared fields and then the declared methods of its own class.
 * IObserableField fields are put in as they are. @UIField members and plain no-argument getters
 * become new OBField holders of their current value. @POJOField and @POJOListField values recurse
 * under a dotted prefix. An IllegalAccessException ends the field scan, while an error on a method
 * skips only that method.
 */
package com.taobao.message.zhouyi.databinding.util;

import android.text.TextUtils;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 把一个pojo包装成OB对象
 */

public class POJOBuilder {
  private final static String TAG = "POJOBuilder";

  /**
   * A null pojo gives a ViewModelPOJO around null with no fields.
   */
  public final static ViewModelPOJO build(Object pojo) {
    ViewModelPOJO viewModelPojo = new ViewModelPOJO(pojo);
    build(pojo, null, viewModelPojo);
    return viewModelPojo;
  }

  /**
   * For example, prefix "user" and name "name" give "$user.name", and an empty prefix gives
   * "$name".
   */
  private static String formatBindKey(String prefix, String name) {
    StringBuilder fieldNameBuilder = new StringBuilder();
    fieldNameBuilder.append("$");
    if(!TextUtils.isEmpty(prefix)){
      fieldNameBuilder.append(prefix).append(".");
    }
    fieldNameBuilder.append(name);
    return fieldNameBuilder.toString();
  }

  /**
   * Same as formatBindKey but without the "$"; for example, "user" and "addr" give "user.addr".
   */
  private static String formatPrefix(String prefix, String name) {
    StringBuilder nameBuilder = new StringBuilder();
    if(!TextUtils.isEmpty(prefix)){
      nameBuilder.append(prefix).append(".");
    }
    nameBuilder.append(name);
    return nameBuilder.toString();
  }

  /**
   * Drops the first three characters and lowercases the fourth, so "getUserName" gives "userName".
   * The name needs at least four characters, or charAt throws.
   */
  private static String getBindKey(String methodName) {
    Character firstChar = methodName.charAt(3);
    String endStr = methodName.substring(4, methodName.length());
    return Character.toLowerCase(firstChar) + endStr;
  }

  public static final ViewModelPOJO build() {
    ViewModelPOJO viewModelPojo = new ViewModelPOJO();
    return viewModelPojo;
  }
  /**
   * prefix is null at the top level and grows with each nested level, so keys from all levels go
   * into the same viewModelPojo.
   */
  public static void build(Object pojo, String prefix, ViewModelPOJO viewModelPojo) {
    if (pojo == null) {
      return;
    }
    Field[] fields = pojo.getClass().getDeclaredFields();
    try {
      for (Field field : fields) {
        if (IObserableField.class.isAssignableFrom(field.getType())) {
          field.setAccessible(true);
          IObserableField iObserableField = (IObserableField) field.get(pojo);
          // Existing observable fields are put in as they are, not copied, so later changes show
          // in the bound view; a null field itself is skipped.
          if (iObserableField == null) {
            continue;
          }
          if (iObserableField.get() == null) {
              iObserableField.set(null);
          }
          viewModelPojo.put(formatBindKey(prefix, field.getName()), iObserableField);
        } else {
          // A field can carry several of these annotations, and each one is handled on its own.
          UIField attr = field.getAnnotation(UIField.class);
          if (attr != null) {
            field.setAccessible(true);
            // The value is copied into a new OBField at build time, so later changes to the field
            // do not reach the binding. For example, @UIField with bindKey "title" under prefix
            // "user" gives "$user.title".
            viewModelPojo.put(formatBindKey(prefix, TextUtils.isEmpty(attr.bindKey()) ? field.getName()
                    : attr.bindKey()),
                new OBField<>(field.get(pojo)));
          }

          POJOField pojoField = field.getAnnotation(POJOField.class);
          if(pojoField != null){
            field.setAccessible(true);
            String fieldName = TextUtils.isEmpty(pojoField.bindKey()) ? field.getName()
                : pojoField.bindKey();
            // A null nested value adds nothing, because the recursive call returns at its null
            // check.
            build(field.get(pojo), formatPrefix(prefix, fieldName), viewModelPojo);
          }

          POJOListField pojoListField = field.getAnnotation(POJOListField.class);
          if(pojoListField != null){
            field.setAccessible(true);
            String fieldName = TextUtils.isEmpty(pojoListField.bindKey()) ? field.getName()
                : pojoListField.bindKey();
            Object obj = field.get(pojo);
            // For example, a list field "items" with two elements at the top level recurses with
            // prefixes "items.[0]" and "items.[1]", so an element field "name" becomes
            // "$items.[0].name".
            if(obj != null && obj instanceof List && ((List) obj).size() > 0){
              for(int i=0; i < ((List) obj).size(); i++){
                build(((List) obj).get(i), formatPrefix(prefix, fieldName + ".[" + i + "]"),
                        viewModelPojo);
              }
            }
          }
        }


      }
    } catch (IllegalAccessException e) {
    }

    Method[] methods = pojo.getClass().getDeclaredMethods();

    for (Method method : methods) {
      try {
        UIField attr = method.getAnnotation(UIField.class);
        if (attr != null) {
          // Annotated methods are invoked with no arguments and are put whatever is already
          // present, so they can replace a key that came from a field.
          viewModelPojo.put(formatBindKey(prefix, TextUtils.isEmpty(attr.bindKey()) ? getBindKey(method.getName())
              : attr.bindKey()), new OBField<>(method.invoke(pojo)));
        } else {
          //get属性
          if ("get".equals(method.getName())) {
            continue;
          }
          // Only getters that take no parameters are read; a bare "get" was skipped above, so
          // getBindKey always has a fourth character here.
          if (!method.getName().startsWith("get") || method.getGenericParameterTypes().length > 0) {
            continue;
          }
          String key = getBindKey(method.getName());
          // containField adds the "$" itself, so the check takes the prefixed name and getter
          // values do not overwrite keys already put from fields.
          if (viewModelPojo.containField(formatPrefix(prefix, key))) {
            continue;//已经包含了
          }
          viewModelPojo.put(formatBindKey(prefix, key), new OBField<>(method.invoke(pojo)));
        }
      } catch (IllegalAccessException | InvocationTargetException e) {
      }
    }
  }
}
