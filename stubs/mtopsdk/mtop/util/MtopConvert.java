// Stand-in for the mtop client's converters: a request object's API_NAME, VERSION, NEED_ECODE and NEED_SESSION fields make the call, its other fields the data; a JSON body becomes the response class through fastjson.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class MtopConvert {

    public static MtopRequest inputDoToMtopRequest(Object input) {
        MtopRequest request = new MtopRequest();
        if (input == null) {
            return request;
        }
        Map<String, String> params = new HashMap<>();
        for (Class<?> c = input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(input);
                    String name = field.getName();
                    if ("API_NAME".equals(name)) {
                        request.setApiName(value == null ? null : value.toString());
                    } else if ("VERSION".equals(name)) {
                        request.setVersion(value == null ? null : value.toString());
                    } else if ("NEED_ECODE".equals(name)) {
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (value != null && !params.containsKey(name)) {
                        params.put(name, value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                                ? value.toString() : JSON.toJSONString(value));
                    }
                } catch (Exception ignored) {
                }
            }
        }
        request.dataParams = params;
        request.setData(ReflectUtil.convertMapToDataStr(params));
        return request;
    }

    public static Object jsonToOutputDO(byte[] data, Class<?> outClass) {
        if (data == null || data.length == 0 || outClass == null) {
            return null;
        }
        try {
            return JSON.parseObject(new String(data, StandardCharsets.UTF_8), outClass);
        } catch (Exception e) {
            return null;
        }
    }
}
