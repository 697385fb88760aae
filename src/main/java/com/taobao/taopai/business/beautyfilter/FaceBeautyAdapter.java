/*
 * RecyclerView adapter that shows a list of TPFaceInfo entries as rounded icon tiles with titles.
 * Each bind applies rounded-corner image options and the icon. It then shows the cover and check
 * mark, and enables the title, only for entries whose version is 1. A tap on the icon reports the
 * item position through a FilterInterface that must be set before any tap.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;

public class FaceBeautyAdapter extends RecyclerView.Adapter<FaceBeautyAdapter.FilterViewHolder> {

	private List<FaceTemplateManager.TPFaceInfo> mFaceInfoLists;
	private Context mContext;
	FilterInterface mFilterInterface;

	public FaceBeautyAdapter(Context context, List<FaceTemplateManager.TPFaceInfo> faceInfoLists) {
		mFaceInfoLists = faceInfoLists;
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return mFaceInfoLists.size();
	}

	public void setFilterInterface(FilterInterface filterInterface) {
		mFilterInterface = filterInterface;
	}

	public interface FilterInterface {
		// click filter
		void onItemChoosed(int choosedIndex);
	}


	public class FilterViewHolder extends RecyclerView.ViewHolder {
		private ImageView mCoverImageView;
		private TextView mTitleTextView;
		private View mCoverView;
		private ImageView selectView;

		public FilterViewHolder(View itemView) {
			super(itemView);
			mCoverImageView = (ImageView)itemView.findViewById(R.id.filter_imageview);
			mTitleTextView = (TextView) itemView.findViewById(R.id.filter_textview);
			mCoverView = itemView.findViewById(R.id.filter_choose_coverview);
			selectView = (ImageView) itemView.findViewById(R.id.filter_choose_imageview);
		}
	}

	@Override
	public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_recorder_face_type, parent, false);
		return new FilterViewHolder(v);
	}

	@Override
	public void onBindViewHolder(FilterViewHolder holder, final int position) {

		FaceTemplateManager.TPFaceInfo info = mFaceInfoLists.get(position);
		// A null entry returns early, so the recycled holder keeps whatever it showed last.
		if (info == null) {
			return;
		}

		// Image options are rebuilt on every bind, with the corner radius read from a dimension
		// resource.
		ImageOptions.Builder builder = new ImageOptions.Builder();
		builder.setCornerRadiusResource(mContext, R.dimen.taopai_face_detail_corner_radius);
		ImageOptions options = builder.build();
		ImageSupport.setImageOptions(holder.mCoverImageView, options);

		ImageSupport.setImageResource(holder.mCoverImageView, info.iconRes);

		holder.mTitleTextView.setText(info.title);

		// Version 1 shows the cover and check mark and enables the title. Any other value hides
		// the cover but keeps its space (INVISIBLE), removes the check mark (GONE), and disables
		// the title.
		if (info.version == 1){
			holder.mCoverView.setVisibility(View.VISIBLE);
			holder.selectView.setVisibility(View.VISIBLE);
			holder.mTitleTextView.setEnabled(true);
		} else {
			holder.mCoverView.setVisibility(View.INVISIBLE);
			holder.selectView.setVisibility(View.GONE);
			holder.mTitleTextView.setEnabled(false);
		}

		// A new listener is set on each bind and captures the position at bind time.
		// mFilterInterface is not null-checked, so setFilterInterface must be called first.
		holder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFilterInterface.onItemChoosed(position);
			}
		});
	}
}
