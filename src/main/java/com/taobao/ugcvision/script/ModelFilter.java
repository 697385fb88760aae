/*
 * Compares timed models with a timestamp and reports which ones newly entered or left their
 * from-to window since the last check. Each model's isAppearing flag makes this edge-triggered: a
 * model is reported once when it appears and once when it disappears. The reported entries are
 * deep copies, while the flag changes are made on the caller's originals.
 */
package com.taobao.ugcvision.script;

import com.rits.cloning.Cloner;
import com.taobao.ugcvision.script.models.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ModelFilter {
    private Cloner cloner = new Cloner();

    public <T extends BaseModel> FilterResult<T> filter(List<T> allModels, long currentTimestamp) {
        FilterResult result = new FilterResult<T>();
        for (T model: allModels) {
            // Appearing is checked first. A model cannot land in both lists in one call, because
            // each check needs the opposite state of the flag.
            if (checkAppearing(model, currentTimestamp)) {
                result.appeared.add(cloner.deepClone(model));
            } else if (checkDisappearing(model, currentTimestamp)) {
                result.disappeared.add(cloner.deepClone(model));
            }
        }

        return result;
    }

    public boolean checkDisappearing(BaseModel base, long currentTimestamp) {
        // Bounds are exclusive. At timestamp 5, a model with from 0 and to 5 does not appear if it
        // is hidden and does not disappear if it is shown.
        if (base.isAppearing && base.to < currentTimestamp) {
            base.isAppearing = false;
            return true;
        }
        // A seek back to before from also hides a shown model.
        if (base.isAppearing && base.from > currentTimestamp) {
            base.isAppearing = false;
            return true;
        }
        return false;
    }

    public boolean checkAppearing(BaseModel base, long currentTimestamp) {
        if (!base.isAppearing && base.from < currentTimestamp && base.to > currentTimestamp) {
            base.isAppearing = true;
            return true;
        }

        return false;
    }

    public static class FilterResult<T extends BaseModel> {
        public List<T> appeared = new ArrayList<>();
        public List<T> disappeared = new ArrayList<>();
    }
}
