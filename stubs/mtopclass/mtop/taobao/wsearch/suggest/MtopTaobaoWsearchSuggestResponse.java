// Stand-in for the search-suggest API's response model: its data holds the suggested words as JSON objects.
package mtopclass.mtop.taobao.wsearch.suggest;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWsearchSuggestResponse extends BaseOutDo implements Serializable {
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<JSONObject> result;

        public List<JSONObject> getResult() {
            return result;
        }

        public void setResult(List<JSONObject> result) {
            this.result = result;
        }
    }
}
