/*
 * Loads city data from the tr_china_cities.json asset, where each top-level key is a city code
 * mapping to an object with "name" and "spell", and turns it into TRCity objects ordered by the
 * first letter of their spell. The result is kept in a static list. searchCity filters that same
 * list, so it finds nothing until getAllCities has run.
 */
package com.alibaba.triver.basic.city.db;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.basic.city.model.TRCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TRCTDBManager {
    private static List<TRCity> cities;

    public static List<TRCity> getAllCities() {
        // Each call replaces the shared list with a fresh one, so the asset is read and parsed
        // again on every call.
        cities = new ArrayList<>();
        if (cities.isEmpty()) {
            JSONObject jsonObject = JSON.parseObject(IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null),
                    "tr_china_cities.json"));
            Iterator it = jsonObject.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String code = entry.getKey().toString();
                JSONObject cityObject = jsonObject.getJSONObject(code);
                String name = cityObject.getString("name");
                String pinyin = cityObject.getString("spell");
                TRCity city = new TRCity(name, "", pinyin, code);
                cities.add(city);
            }

            // Only the first character of the spell is compared. For spells "beijing" and
            // "shanghai", 'b' minus 's' is negative, so the first sorts ahead. Spells sharing an
            // initial keep their iteration order because Collections.sort is stable.
            Collections.sort(cities, new Comparator<TRCity>() {
                @Override
                public int compare(TRCity o1, TRCity o2) {
                    return o1.getPinyin().charAt(0) - o2.getPinyin().charAt(0);
                }
            });
            return cities;
        } else {
            return cities;
        }
    }

    /**
     * Matches the key as a substring of either the name or the spell of each loaded city.
     */
    public static List<TRCity> searchCity(String key) {
        List<TRCity> result = new ArrayList<>();
        if (null != cities) {
            for (TRCity city : cities) {
                if (city.getName().indexOf(key) >= 0) {
                    result.add(city);
                }
                if (city.getPinyin().indexOf(key) >= 0) {
                    result.add(city);
                }
            }
        }
        return result;
    }
}
