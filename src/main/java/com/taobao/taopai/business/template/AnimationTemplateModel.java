/*
 * Wraps an AnimationTemplate and its source URI, turning the template's separate name, type and
 * default-value maps into an ordered AnimationParameter array once at construction. createTrack
 * then adds an AnimationTrack node to a given document and fills each parameter slot by position,
 * preferring caller values looked up by name and falling back to the parsed defaults.
 */
package com.taobao.taopai.business.template;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.taopai.business.template.animation.AnimationTemplate;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.nle.AnimationTrack;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationTemplateModel {

    /**
     * Shared zero-length array for callers that need an empty result without allocating.
     */
    public static final AnimationTemplateModel[] EMPTY = new AnimationTemplateModel[0];

    @NonNull
    private final AnimationParameter[] parameters;

    private final String sourceUri;

    private final AnimationTemplate template;

    public AnimationTemplateModel(@NonNull String sourceUri, @NonNull AnimationTemplate template) {
        this.sourceUri = sourceUri;
        this.template = template;

        // Parameter order follows the insertion order of paramsName, and that position is the slot
        // index createTrack writes to.
        parameters = buildParameters(template.paramsName, template.paramsTypes,
                template.defaultParams);
    }

    @Nullable
    public AnimationParameter getParameter(int index) {
        // Indexes at or past the end return null instead of throwing.
        if (parameters.length <= index) {
            return null;
        } else {
            return parameters[index];
        }
    }

    public int getParameterCount() {
        return parameters.length;
    }

    public String getTemplateContent() {
        return template.content;
    }

    public AnimationTrack createTrack(@NonNull Document document,
                                      @Nullable Map<String, Object> parameters) {
        AnimationTrack track = document.createNode(AnimationTrack.class);
        track.setSourceUri(sourceUri);
        // Slot count is set before the loop so that every index written below is valid.
        track.setParameterCount(this.parameters.length);
        for (int i = 0; i < this.parameters.length; ++i) {
            AnimationParameter parameter = this.parameters[i];

            Object objectValue = null;
            if (parameters != null) {
                // Looked up by parameter name; a missing key or a null value falls back to the
                // default.
                objectValue = parameters.get(parameter.name);
            }
            if (objectValue == null) {
                objectValue = parameter.defaultValue;
            }

            // Both caller values and defaults pass through the type's parseValue before being
            // stored in slot i.
            Object value = parameter.type.parseValue(objectValue);
            track.setParameter(i, value);
        }

        return track;
    }

    private static AnimationParameter[] buildParameters(LinkedHashMap<String, String> paramsName,
                                                        LinkedHashMap<String, AnimationParameter.Type> paramsTypes,
                                                        LinkedHashMap<String, String> defaultParams) {
        if (paramsName == null) {
            // Without a name map there are no parameters, even if types or defaults are present.
            return new AnimationParameter[0];
        }
        AnimationParameter[] parameters = new AnimationParameter[paramsName.size()];
        int index = 0;

        for (Map.Entry<String, String> i : paramsName.entrySet()) {
            String name = i.getKey();
            String title = i.getValue();
            AnimationParameter.Type type = null;
            if (paramsTypes != null) {
                type = paramsTypes.get(name);
            }
            if (type == null) {
                // A name with no type entry is treated as a String parameter.
                type = AnimationParameter.Type.String;
            }
            String defaultString = null;
            if (defaultParams != null) {
                defaultString = defaultParams.get(name);
            }
            // defaultString is null when no default is listed, and that null is passed to
            // parseValue.
            Object defaultValue = type.parseValue(defaultString);

            // The map value for each name becomes the parameter's title.
            parameters[index++] = new AnimationParameter(name, type, defaultValue, title);
        }
        return parameters;
    }
}
