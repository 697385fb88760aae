/*
 * Binds a sectioned gallery grid. Each section header shows a title, and each item is a square
 * cell a quarter of the screen wide that shows an image loaded from its path. Items reach the base
 * adapter through setData, and the base adapter calls the create and bind methods below. An item's
 * ext map decides which overlays appear: goods tag, video mark and duration. Tapping a cell sends
 * a click BubbleEvent to the handler set by setEventHandler.
 */
package com.taobao.message.chat.component.gallery

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.taobao.message.chat.R
import com.taobao.message.chat.component.gallery.sectionadapter.SectionedRecyclerViewAdapter
import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.IEventHandler
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.uikit.extend.feature.view.TUrlImageView

import java.text.SimpleDateFormat
import java.util.TimeZone

internal class PictureAdapter : SectionedRecyclerViewAdapter<HeaderViewHolder, ImageViewHolder, ImageItem>() {
    private var mEventHandler: IEventHandler? = null

    /**
     * Fixed at construction; for example, a 1080 px wide screen gives 270 px square cells.
     */
    private val mItemWidth = DisplayUtil.getScreenWidth() / 4

    /**
     * Zero means no placeholder or error image is applied to cells.
     */
    private var mImageDefaultResId = 0

    /**
     * Formats a count of seconds as mm:ss, and any non-Int input, including null, gives an empty
     * string. For example, 75 becomes 75000 ms and formats as "01:15". Hours are not shown, so
     * 3725 gives "02:05".
     */
    private fun strToFormatTime(obj: Any?): String {
        var resultTime = ""
        if (obj is Int) {
            val time = (obj as Int) * 1000L
            val tz = TimeZone.getDefault()
            // Remove the zone offset so the seconds value formats as plain minutes:seconds
            val offtime = time - tz.rawOffset
            val sdf = SimpleDateFormat("mm:ss")
            val str = sdf.format(offtime)
            if (!TextUtils.isEmpty(str)) {
                resultTime = str
            }
        }
        return resultTime
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.alimp_picture_gallery_item, null)
        val imageViewHolder = ImageViewHolder(view)
        imageViewHolder.imageItem = view.findViewById<View>(R.id.image_item) as TUrlImageView
        // Forces every cell to a square of mItemWidth on each side, whatever the inflated layout
        // specified.
        val layoutParams = imageViewHolder.imageItem.layoutParams
        layoutParams.width = mItemWidth
        layoutParams.height = mItemWidth
        return imageViewHolder
    }

    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup?, headerType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.alimp_picture_gallery_header, null)
        val holder = HeaderViewHolder(view)
        return holder
    }

    fun setData(data: List<SectionItem<ImageItem>>) {
        setItems(data)
    }

    fun setEventHandler(eventHandler: IEventHandler?) {
        mEventHandler = eventHandler
    }

    fun setImageDefaultResId(imageDefaultResId: Int) {
        this.mImageDefaultResId = imageDefaultResId
    }

    override fun onBindItemViewHolder(holder: ImageViewHolder, sectionItem: SectionItem<ImageItem>) {
        // Throws if the section item has no content.
        val imageItem = sectionItem.content!!
        val imagePath = imageItem.imagePath
        if (mImageDefaultResId != 0) {
            holder.imageItem.setPlaceHoldImageResId(mImageDefaultResId)
            holder.imageItem.setErrorImageResId(mImageDefaultResId)
        }
        holder.imageItem.setFadeIn(true)
        holder.imageItem.keepImageIfShownInLastScreen(true)
        holder.imageItem.setAutoRelease(false)
        holder.imageItem.setImageUrl(imagePath)
        // Every branch below sets all four overlay views, because recycled holders keep the
        // visibility left by their previous item. A null or non-Boolean hasGoods value counts as
        // false.
        val type = imageItem.ext.get("type")
        // Type 102 shows the overlay layout and goods tag only when hasGoods is true, and never
        // the video views.
        if (type == 102) {
            val hasGoods = imageItem.ext.get("hasGoods") == true
            if (hasGoods) {
                holder.tagLayout.visibility = View.VISIBLE
                holder.videoMark.visibility = View.GONE
                holder.videoDuration.visibility = View.GONE
                holder.goodsTag.visibility = View.VISIBLE
            } else {
                holder.tagLayout.visibility = View.GONE
                holder.videoMark.visibility = View.GONE
                holder.videoDuration.visibility = View.GONE
                holder.goodsTag.visibility = View.GONE
            }
        } else if (type == 105) {
            // Type 105 always shows the video mark and duration, and adds the goods tag only when
            // hasGoods is true.
            val duration = imageItem.ext.get("duration")
            val hasGoods = imageItem.ext.get("hasGoods") == true
            if (hasGoods) {
                holder.tagLayout.visibility = View.VISIBLE
                holder.videoMark.visibility = View.VISIBLE
                holder.videoDuration.visibility = View.VISIBLE
                holder.goodsTag.visibility = View.VISIBLE
            } else {
                holder.tagLayout.visibility = View.VISIBLE
                holder.videoMark.visibility = View.VISIBLE
                holder.videoDuration.visibility = View.VISIBLE
                holder.goodsTag.visibility = View.GONE
            }
            holder.videoDuration.text = strToFormatTime(duration)
        } else {
            // Any other or missing type hides all overlays.
            holder.tagLayout.visibility = View.GONE
            holder.videoMark.visibility = View.GONE
            holder.videoDuration.visibility = View.GONE
            holder.goodsTag.visibility = View.GONE
        }
        // The handler is read at click time, so a later setEventHandler call still takes effect.
        // With no handler, the click is dropped.
        holder.itemView.setOnClickListener { v ->
            val event = BubbleEvent.obtain("event.message.gallery.item.click", imageItem) as BubbleEvent<ImageItem>
            event.intArg0 = 0
            if (null != mEventHandler) {
                mEventHandler!!.handleEvent(event)
            }
        }
    }

    override fun onBindSectionHeaderViewHolder(holder: HeaderViewHolder, section: Section?) {
        // A null section renders an empty title.
        holder.render(section?.name)
    }
}
