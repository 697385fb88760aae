/*
 * Collects one text per URL from separate downloads that may finish in any order, and delivers
 * them in URL-list order once every URL has reported.
 */
package com.taobao.taopai.business.image.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MultipleDownloadListenerWrapper implements TextDownloader.TextDownloadListener {
    private List<TextSortBean> beans = new ArrayList<>();
    private List<String> urls;
    private MultipleTextListener listener;
    /**
     * Number of finished downloads; the result is delivered when it equals urls.size(). Failures
     * are forwarded at once and are not counted.
     */
    private int count;
    public MultipleDownloadListenerWrapper(List<String> urls, MultipleTextListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public void onFail(String msg) {
        listener.onFail(msg);
    }

    @Override
    public void onFinish(String url, String content) {
        TextSortBean bean = new TextSortBean();
        bean.content = content;
        // Example: urls [a, b, c] finishing as c, a, b give indices 2, 0, 1, and sorting yields a,
        // b, c. A repeated url maps to its first index.
        bean.index = urls.indexOf(url);
        beans.add(bean);
        count++;
        if (count == urls.size()) {
            java.util.Collections.sort(beans);
            List<String> result = new ArrayList<>();
            for (TextSortBean textSortBean : beans) {
                result.add(textSortBean.content);
            }
            listener.onFinish(result);
        }
    }

    public class TextSortBean implements Comparable<TextSortBean> {
        public String content;
        public int index;

        @Override
        public int compareTo(@NonNull TextSortBean o) {
            return index - o.index;
        }
    }


    public interface MultipleTextListener {
        void onFail(String msg);
        void onFinish(List<String> texts);
    }
}
