/*
 * Wraps an object together with a map of observable fields. Fields can be added by hand under
 * "$"-prefixed keys or copied from the wrapped object through modify. modify keeps existing field
 * instances and only updates their values.
 */
package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.HashMap;
import java.util.Map;

public class ViewModelPOJO {

    private Object pojo;

    private Map<String,IObserableField> obFields = new HashMap<String,IObserableField>();

    public ViewModelPOJO()
    {

    }

    public ViewModelPOJO addField(String key,Object value)
    {
        // Keys are stored with a "$" prefix, so addField("name", v) creates "$name"; containField
        // applies the same prefix.
        obFields.put("$"+key,new OBField<Object>(value));
        return this;
    }

    public boolean containField(String key)
    {
        return obFields.containsKey("$"+key);
    }


    public Map<String, IObserableField> getObFields() {
        return obFields;
    }

    public Object getPojo() {
        return pojo;
    }
    public ViewModelPOJO(Object obj)
    {
        this.pojo = obj;
    }
    public void modify()
    {
        // Keys from POJOBuilder are compared exactly as returned, with no prefix added.
        Map<String,IObserableField> pojoFields = POJOBuilder.build(pojo).getObFields();
        for(Map.Entry<String,IObserableField> entry:pojoFields.entrySet())
        {
            if(obFields.containsKey(entry.getKey()))
            {
                // An existing field receives the new value through set, so any holder of that
                // field instance sees the change; a new key takes the builder's field object
                // itself.
                obFields.get(entry.getKey()).set(entry.getValue().get());
            }
            else
            {
                obFields.put(entry.getKey(),entry.getValue());
            }
        }
    }

    /**
     * Stores the key exactly as given, without the "$" prefix that addField adds.
     */
    public void put(String k, IObserableField v){
            obFields.put(k, v);
    }
}
