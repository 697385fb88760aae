/*
 * Pages through templates in a ViewPager, each page showing a name, a description and a video
 * preview with a poster. Detached page views are queued and reused by later pages, and each view
 * keeps its holder in its tag. All holders share one LightVideoCore. setPrimaryItem starts
 * playback on the centred page once per position change. The fragment's resume, pause and destroy
 * calls go straight to that shared core.
 */
package com.taobao.taopai.business.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.request.buyershow.RecorderTemplate;
import com.taobao.taopai.business.view.LightVideoCore;
import com.taobao.taopai.business.view.LightVideoView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TemplateAdapter extends PagerAdapter {
    private Context mContext;
    private List<RecorderTemplate> mRecorderTemplates;
    private LayoutInflater mInflater;
    private LightVideoCore videoCore;
    /**
     * Views currently attached to the pager, added on instantiate and removed on destroy.
     */
    private List<View> mAllItemViews = new ArrayList<>();
    /**
     * Detached page views waiting for reuse, taken first-in first-out.
     */
    private Queue<View> cachedItemViews = new LinkedList<>();
    /**
     * Starts at -1 so the first setPrimaryItem call, for any real position, starts playback.
     */
    private int mCurrentPosition = -1;

    public TemplateAdapter(Context context, List<RecorderTemplate> data) {
        mContext = context;
        mRecorderTemplates = data;
        mInflater = LayoutInflater.from(mContext);

        videoCore = new LightVideoCore();
    }

    @Override
    public int getCount() {
        // A null list shows zero pages.
        return mRecorderTemplates == null ? 0 : mRecorderTemplates.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecorderTemplate template = mRecorderTemplates.get(position);

        // Takes a cached view if one is queued; an empty queue means a fresh inflation.
        View view = cachedItemViews.poll();
        TemplateViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.taopai_social_follow_template_item, container, false);
            holder = new TemplateViewHolder(view, videoCore);
        } else if (view.getTag() instanceof TemplateViewHolder) {
            holder = new TemplateViewHolder(view, videoCore);
        } else {
            holder = (TemplateViewHolder) view.getTag();
        }

        // The holder is stored in the tag so setPrimaryItem can reach it from the page object
        // alone.
        view.setTag(holder);
        holder.bind(template);
        container.addView(view);
        mAllItemViews.add(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mAllItemViews.remove(object);

        // The removed view is kept for the next instantiateItem rather than discarded.
        cachedItemViews.offer(view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page, so playback starts only when the
        // position changes. For example, after a swipe from page 0 to page 1, position 1 differs
        // from 0 and page 1 plays.
        if (object == null) return;
        if (mCurrentPosition == position) return;
        mCurrentPosition = position;

        View view = (View) object;
        TemplateViewHolder holder = (TemplateViewHolder) view.getTag();
        holder.play();
    }

    public RecorderTemplate getItem(int position) {
        // An index outside the list throws IndexOutOfBoundsException.
        return mRecorderTemplates.get(position);
    }

    public void onDestroy() {
        // Destroying the shared core ends playback for every page at once.
        if (videoCore != null) {
            videoCore.destroy();
        }
    }

    public void onResume() {
        if (videoCore != null) {
            videoCore.resumeIfPending();
        }
    }

    public void onPause() {
        if (videoCore != null) {
            videoCore.pauseForResume();
        }
    }

    public void onViewCleared() {
        if (videoCore != null) {
            videoCore.pauseForResume();
        }
    }

    public static class TemplateViewHolder {
        TextView nameView;
        TextView descView;
        LightVideoView videoView;

        /**
         * Each holder attaches the shared core to its own video view.
         */
        public TemplateViewHolder(View root, LightVideoCore videoCore) {
            nameView = (TextView) root.findViewById(R.id.name);
            descView = (TextView) root.findViewById(R.id.desc);
            videoView = (LightVideoView) root.findViewById(R.id.taopai_social_player);
            videoView.setVideoCore(videoCore);
        }

        public void bind(RecorderTemplate template) {
            // Requires extraInfo to be non-null. The logo URL doubles as the video's poster image.
            nameView.setText(template.extraInfo.frontDescription);
            descView.setText(template.extraInfo.description);

            videoView.setPoster(template.logoUrl);
            videoView.setVideoPath(template.extraInfo.videoUrl);
        }

        public void play() {
            videoView.play(false, true);
        }
    }
}
