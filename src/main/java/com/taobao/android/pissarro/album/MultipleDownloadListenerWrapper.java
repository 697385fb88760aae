/*
 * Joins the text results of several parallel downloads into one callback, in the order of the
 * original url list. Each onFinish stores the text with its list index. Once as many results as
 * urls have arrived, the texts are sorted by index and delivered together. Failures are passed
 * straight to the listener.
 */
package com.taobao.android.pissarro.album;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultipleDownloadListenerWrapper implements TextDownloader.TextDownloadListener {

    private List<String> urls;
    private MultipleTextListener listener;

    private int count;


    public MultipleDownloadListenerWrapper(List<String> urls, MultipleTextListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    private List<TextSortBean> sortBeans =new ArrayList<>();

    @Override
    public void onFail(String msg) {
        listener.onFail(msg);
    }

    @Override
    public void onFinish(String url, String text) {
        TextSortBean sortBean=new TextSortBean();
        sortBean.text=text;
        // indexOf finds the first equal url, so results that arrive out of order go back to list
        // order: urls [a, b] finishing b then a yield [textA, textB].
        sortBean.position=urls.indexOf(url);
        sortBeans.add(sortBean);
        count++;
        // Delivery is triggered by the number of results received, not by which positions have
        // filled.
        if (count == urls.size()) {
            Collections.sort(sortBeans);
            List<String> sort=new ArrayList<>();
            for(TextSortBean s:sortBeans){
                sort.add(s.text);
            }
            listener.onFinish(sort);
        }
    }
    public class TextSortBean implements Comparable<TextSortBean> {
        public String text;
        public int position;


        @Override
        public int compareTo(@NonNull TextSortBean o) {
            // Sorts by ascending position; positions are list indexes, so the subtraction stays
            // small.
            return this.position - o.position;
        }
    }

    public interface MultipleTextListener {

        void onFinish(List<String> texts);

        void onFail(String msg);
    }
}
