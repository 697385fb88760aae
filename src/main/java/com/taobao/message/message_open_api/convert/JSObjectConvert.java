/*
 * Converts service-layer models into their JS-model forms by dispatching on runtime type. It also
 * serves as an IFunction that observers apply to results. Lists are converted element by element,
 * recursing into nested lists, and objects of any other type pass through unchanged.
 */
package com.taobao.message.message_open_api.convert;

import com.taobao.message.message_open_api.core.IFunction;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.relation.model.Relation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsmodel.convert.JSConversationConvert;
import jsmodel.convert.JSGroupConvert;
import jsmodel.convert.JSGroupMemberConvert;
import jsmodel.convert.JSMessageConvert;
import jsmodel.convert.JSProfileConvert;
import jsmodel.convert.JSRelationConvert;

public class JSObjectConvert implements IFunction<Object,Object> {
    private boolean mToList;
    /**
     * The default constructor leaves mToList false, so apply returns the bare converted value.
     */
    public JSObjectConvert(){}

    public JSObjectConvert(boolean toList){
        this.mToList = toList;
    }
    /**
     * The List check comes first. A null argument matches no instanceof test and is returned as
     * null.
     */
    public static Object convert(Object object){
        if (object instanceof List){
            return convertList((List)object);
        }
        if (object instanceof Conversation){
            return JSConversationConvert.convert((Conversation)object);
        }
        if (object instanceof Message){
            return JSMessageConvert.convert((Message)object);
        }
        if (object instanceof Group){
            return  JSGroupConvert.convert((Group)object);
        }
        if(object instanceof GroupMember){
            return JSGroupMemberConvert.convert((GroupMember)object);
        }
        if(object instanceof Profile){
            return JSProfileConvert.convert((Profile)object);
        }
        if(object instanceof Relation){
            return JSRelationConvert.convert((Relation)object);
        }
        return object;
    }

    /**
     * Builds a new list and leaves the input untouched. The input must be non-null, which convert
     * guarantees by calling this only for List instances.
     */
    public static List<Object> convertList(List<Object> list){
        List<Object> objects = new ArrayList<>();
        for (Object object : list) {
            objects.add(convert(object));
        }
        return objects;
    }

    @Override
    public Object apply(Object object) {

        // With mToList set, a single Message becomes an immutable one-element list of its
        // converted form. A List argument becomes a one-element list that holds the converted
        // list.
        return mToList ? Collections.singletonList(convert(object)) : convert(object);
    }
}
