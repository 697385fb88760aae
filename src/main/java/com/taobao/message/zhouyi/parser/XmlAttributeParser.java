/*
 * Turns binding-namespace XML attributes of an inflated view into binding objects registered with
 * the context's sync manager. parse collects the namespaced attributes into a name-to-expression
 * map, and performBinding routes each entry by its lower-cased name: names starting with "anim"
 * become animation bindings, names the event registry knows become event bindings, and all others
 * go into one attribute binding per view. That attribute binding is registered after the loop, and
 * nothing is created when the map is empty.
 */
package com.taobao.message.zhouyi.parser;

import android.util.AttributeSet;
import android.view.View;

import com.taobao.message.zhouyi.databinding.binding.AnimateBinding;
import com.taobao.message.zhouyi.databinding.binding.AttributesBinding;
import com.taobao.message.zhouyi.databinding.binding.EventBinding;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;
import com.taobao.message.zhouyi.databinding.support.BindContext;

import java.util.HashMap;
import java.util.Map;

public class XmlAttributeParser {

    public static final String ROBOBINDING_NAMESPACE = "http://alibaba/com.alibaba.wireless.wireless/android";

    private BindContext bindContext;

    public XmlAttributeParser(BindContext bindContext){
        this.bindContext = bindContext;
    }

    /**
     * Collects the attributes of the binding namespace, with a leading "bind:" prefix stripped
     * from the attribute name.
     *
     * @param set the attributes of the inflated view
     * @return attribute name to binding expression
     */
    private HashMap<String, String> parse(AttributeSet set){
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < set.getAttributeCount(); i++) {
            String attr = set.getAttributeName(i);
            // The lookup below passes the namespace separately, so a prefixed name is reduced to
            // its local part, e.g. bind:text becomes text.
            if (attr.startsWith("bind:")) {
                attr = attr.substring(5);
            }
            String attrValue = set.getAttributeValue(ROBOBINDING_NAMESPACE,attr);
            // Attributes outside the binding namespace give null here and are left out of the map.
            if (attrValue != null) {
                map.put(attr, attrValue);
            }
        }
        return map;

    }

    public void performBinding(View view, AttributeSet set){
        HashMap<String,String> robobindingMap = parse(set);
        if (!robobindingMap.isEmpty()){
            AttributesBinding binding =  new AttributesBinding(view, bindContext);

            for (Map.Entry<String,String> entry:robobindingMap.entrySet()){
                // The lower-cased name is used only for routing; the attribute branch still passes
                // the original key.
                String attrName = entry.getKey().toLowerCase();
                // animation: "name;duration"
                if (attrName.startsWith("anim")){
                    // For "fade;300" this yields animName "fade" and duration 300, while "fade"
                    // alone keeps the default of 100.
                    String []params = entry.getValue().split(";");
                    // A value made only of separators, such as ";;", splits to an empty array and
                    // is skipped.
                    if (params.length == 0){
                        continue;
                    }
                    String animName = params[0].trim();
                    int duration = 100;
                    if (params.length >= 2){
                        // A non-numeric duration throws NumberFormatException, which is not caught
                        // in this method.
                        duration = Integer.parseInt(params[1].trim());
                    }

                    AnimateBinding animateBinding = new AnimateBinding(attrName,view,animName,duration,bindContext.iViewModel);
                    bindContext.syncManager.bind(animateBinding);
                } else if(SyncManager.REGISTER.containEventType(attrName)) { //event
                    // A rejected event expression drops only this entry, and the loop goes on with
                    // the rest.
                    try {
                        String exp =  entry.getValue();
                        EventBinding eventBinding = new EventBinding(view,exp, attrName,bindContext);
                        bindContext.syncManager.bind(eventBinding);
                    } catch (IllegalArgumentException ex){
                        String msg = entry.getValue()+" not a valid event";
                    }
                } else { //attribute
                    try {
                        binding.addBinding(entry.getKey(),entry.getValue());
                    } catch (IllegalArgumentException ex){
                        String msg = attrName+" not a valid attribute";
                    }
                }
            }
            // Registered whenever the map was non-empty, even if every attribute entry was
            // rejected.
            bindContext.syncManager.bind(binding);
        }
    }
}
