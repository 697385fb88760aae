/*
 * Checks that appending a page of music to the adapter tells its observers about one inserted
 * range after the existing rows, and nothing else.
 */
package com.taobao.taopai.business.music2.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicListAdapterTest {

    @Test
    public void nextPageTellsTheListItsRowsWereInserted() {
        MusicListAdapter adapter = new MusicListAdapter(null, MusicListAdapter.TYPE_MUSIC);
        // The first two rows are loaded before the observer is registered, so their notifications
        // are not recorded.
        adapter.updateMusics(Arrays.asList(new MusicInfo(), new MusicInfo()));
        final List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }
        });

        adapter.addMusics(Arrays.asList(new MusicInfo(), new MusicInfo(), new MusicInfo()));
        // Two existing rows plus three new ones gives start 2 and count 3. Any extra changed or
        // inserted call would make the list differ.
        assertEquals(Arrays.asList("inserted 2+3"), told);
    }
}
