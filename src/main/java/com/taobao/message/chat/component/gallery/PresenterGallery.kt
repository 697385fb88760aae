/*
 * Builds a gallery of media items from conversation messages and opens a detail viewer when one is
 * tapped. start publishes the item list under "categorylist" and loads the first page, and each
 * pull-down event loads further pages with the earliest loaded message as cursor. Each loaded page
 * is deduplicated by message code, prepended to mMessageList, indexed by message id in
 * mMessageMap, converted to ImageItem and handed to DataProcessor with mVOList. All load
 * subscriptions are held in mDisposables, which end disposes. Click events look the message up by
 * the item's id and launch the media viewer with a request built from the constructor's values.
 */
package com.taobao.message.chat.component.gallery

import android.app.Activity

import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.chat.component.gallery.tool.DataProcessor
import com.taobao.message.chat.media.RequestBuilder
import com.taobao.message.chat.message.image.Image
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.chat.util.DegradeUtil
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseReactPresenter
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody
import com.taobao.message.kit.core.DelayInitContainer
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.service.inter.tool.callback.DataCallback
import com.taobao.message.uikit.media.IMediaViewerService
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.messagesdkwrapper.messagesdk.model.Result
import com.taobao.messagesdkwrapper.messagesdk.model.Target
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode
import com.taobao.statistic.CT

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class PresenterGallery(private val mView: IViewGallery,
                       private val mActivity: Activity,
                       private val mIdentifier: String,
                       private val mDataSource: String?,
                       private val mModel: PictureLoadInterface,
                       private val mTarget: Target?,
                       private val mBizType: Int,
                       private val mCcode: String?,
                       private val mEntityType: String?) : BaseReactPresenter<ContractGallery.State>() {

    /**
     * When the model returns pages newest first, as PictureMessageLoader does, each page is
     * reversed before being prepended, so index 0 is the earliest message and serves as the
     * pull-down cursor.
     */
    private val mMessageList = ArrayList<Message>()
    /**
     * Lookup from message id to message for click events; filled alongside mMessageList.
     */
    private val mMessageMap = HashMap<String, Message>()
    private val mDisposables = CompositeDisposable()
    /**
     * Codes of every message already added; used to skip repeats such as a cursor message returned
     * again by the loader.
     */
    private val mCodeSet = HashSet<MsgCode>()


    /**
     * Bound to the view as the "categorylist" property; new items reach it through
     * DataProcessor.processItems.
     */
    private val mVOList = ObservableExArrayList<SectionItem<ImageItem>>()


    companion object {
        private const val TAG = "PresenterGallery"

        // Page size passed to the model on every load.
        private const val PAGE_SIZE = 100
    }

    /**
     * A later message with the same id replaces the earlier entry.
     */
    private fun addIndexMessages(pageMessages: MutableList<Message>) {
        for (message in pageMessages) {
            mMessageMap[message.code.messageId] = message
        }
    }

    /**
     * Converts each message in order through the single-message overload, keeping only non-null
     * results.
     */
    private fun convert(data: MutableList<Message>): MutableList<ImageItem> {
        val result = mutableListOf<ImageItem>()
        for (message in data) {
            if (convert(message) != null) {
                result.add(convert(message)!!)
            }
        }
        return result
    }

    /**
     * Parses the body class matching the message type and fills paths, id, send time and ext;
     * types 102 and 103 both record ext "type" as 102, and any other type yields an item with none
     * of these fields set.
     */
    private fun convert(message: Message): ImageItem? {
        val imageItem = ImageItem()
        if (message.msgType == 102) {
            val body = NewImageMsgBody(message.originalData, message.localExt)
            val height = body.height
            val width = body.width
            val image = Image(body.url, width, height)
            imageItem.thumbnailPath = image.previewUrl
            imageItem.imagePath = image.bigUrl
            imageItem.messageId = message.code.messageId
            imageItem.dateAdded = message.sendTime
            imageItem.ext["type"] = 102
            // "hasGoods" is true only when the body reports goods info and
            // DegradeUtil.isOpenRichMedia() also returns true.
            imageItem.ext["hasGoods"] = body.hasGoodsInfo() && DegradeUtil.isOpenRichMedia()
        } else if (message.msgType == 103) {
            val body = NewImageExMsgBody(message.originalData, message.localExt)
            val height = body.height
            val width = body.width
            val image = Image(body.gifUrl, width, height)
            imageItem.thumbnailPath = image.previewUrl
            imageItem.imagePath = image.bigUrl
            imageItem.messageId = message.code.messageId
            imageItem.dateAdded = message.sendTime
            imageItem.ext["type"] = 102
        } else if (message.msgType == 105) {
            val body = NewVideoMsgBody(message.originalData, message.localExt)
            val height = body.height
            val width = body.width
            val image = Image(body.pic, width, height)
            imageItem.thumbnailPath = image.previewUrl
            imageItem.imagePath = image.bigUrl
            imageItem.messageId = message.code.messageId
            imageItem.dateAdded = message.sendTime
            imageItem.size = body.size
            imageItem.ext["type"] = 105
            imageItem.ext["duration"] = body.duration
            imageItem.ext["hasGoods"] = body.hasGoodsInfo() && DegradeUtil.isOpenRichMedia()
        }

        return imageItem
    }


    /**
     * Wraps the model's callback in an Observable so the result is applied on the main thread; the
     * subscription joins mDisposables so end can cancel it.
     */
    private fun loadMore(cursor: Message?) {
        mDisposables.add(Observable.create(object : ObservableOnSubscribe<Result<out MutableList<Message>>?> {
            override fun subscribe(emitter: ObservableEmitter<Result<out MutableList<Message>>?>) {
                mModel.load(cursor, PAGE_SIZE, object : DataCallback<Result<out MutableList<Message>>?> {

                    override fun onData(data: Result<out MutableList<Message>>?) {
                        // After the subscription is disposed, late callbacks from the model are
                        // dropped instead of emitted.
                        if (!emitter.isDisposed()) {
                            // 重新包装为 Result<MutableList<Message>> 再下发
                            val newResult = Result<MutableList<Message>>()
                            newResult.setData(data!!.data)
                            emitter.onNext(newResult)
                        }
                    }

                    override fun onComplete() {
                        if (!emitter.isDisposed()) {
                            emitter.onComplete()
                        }
                    }

                    override fun onError(errorCode: String, errorMsg: String, errorObj: Any) {
                        if (!emitter.isDisposed()) {
                            MessageLog.e(TAG, "$errorCode|$errorMsg")
                            // Errors are logged and turned into completion, so the stream ends
                            // normally and the empty-state check in the completion action still
                            // runs.
                            emitter.onComplete()
                        }
                    }
                })
            }
        })
                .takeLast(1).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Result<out MutableList<Message>>?> {
                    override fun accept(t: Result<out MutableList<Message>>?) {
                        if (t != null && t.data != null && !t.data!!.isEmpty()) {
                            val data = mutableListOf<Message>()
                            val originalData = t.data
                            // walk backwards, skipping messages already shown
                            for (i in originalData!!.size - 1 downTo 0) {
                                if (!mCodeSet.contains(originalData!![i].code)) {
                                    data.add(originalData!![i])
                                    mCodeSet.add(originalData!![i].code)
                                }
                            }
                            if (mMessageList.size > 0) {
                                mMessageList.addAll(0, data)
                                addIndexMessages(data)
                            } else {
                                mMessageList.addAll(data)
                                addIndexMessages(data)
                            }
                            // Only the newly added messages are converted, so items already in
                            // mVOList are not passed again.
                            val items = convert(data)
                            DataProcessor.processItems(mVOList, items)
                        }
                        // On the first load the view scrolls to the bottom, even when the page was
                        // empty.
                        if (cursor == null) {
                            mView.scrollToBottom()
                        }
                    }
                }, Consumer<Throwable> { throwable -> MessageLog.e(TAG, throwable.toString()) }, Action {
                    // The empty state is set only when no message at all has been loaded, checked
                    // after the stream completes.
                    if (mMessageList.isEmpty()) {
                        setState(ContractGallery.State("empty"))
                    }
                }))
    }

    override fun end() {
        super.end()
        // Cancels pending loads; once disposed, any later loadMore subscription added to
        // mDisposables is disposed immediately.
        mDisposables.dispose()
    }

    override fun handleEvent(event: BubbleEvent<out Any>): Boolean {

        when (event.name) {
            "event.message.gallery.item.click" -> {
                // The event object is cast without a check, so this event must carry an ImageItem.
                var item = event.`object` as ImageItem
                val message = mMessageMap.get(item.messageId)
                if (message != null) {
                    jumpImageMessageDetail(message)
                }
                // The click is reported as handled even when no message matches the item's id.
                return true
            }
            "event.message.gallery.pull.down.load" -> {
                // Passing the earliest loaded message as cursor asks the model for the page before
                // it; with nothing loaded yet, a null cursor loads from the start.
                if (mMessageList.size > 0) {
                    loadMore(mMessageList.get(0));
                } else {
                    loadMore(null);
                }
                return true
            }
        }

        return false
    }

    /**
     * Builds the viewer request from this presenter's target, ids and biz values, marks the source
     * as "video" for type 105 and "image" otherwise, starts the interactive viewer, then records a
     * click carrying bizType.
     */
    private fun jumpImageMessageDetail(message: Message) {

        val requestBuilder = RequestBuilder(mActivity, mTarget, message.code, mIdentifier, mDataSource,
                mBizType, mEntityType, 3, mCcode).setSenderName(null).setOriMessage(message).setHeadUrl(null).setEnableVideo(true).setChooseVideoMessage(true).setChooseExpressionMessage(false).setPageName("Page_ChatInteract_Detail")

        if (message.msgType == 105) {
            requestBuilder.setSource("video")
        } else {
            requestBuilder.setSource("image")
        }

        val mediaViewerService: IMediaViewerService = DelayInitContainer.getInstance()[IMediaViewerService::class.java]
        mediaViewerService.startInteractiveActivity(mActivity,
                4617, requestBuilder.build())
        val argMap = HashMap<String, String>(1)
        argMap["bizType"] = mBizType.toString()
        UTWrapper.recordClick("Page_viewAllMedia", CT.Button, "Item_Click", null, argMap)

    }

    override fun start() {
        // The list is published before the first load so the view observes every item
        // DataProcessor adds.
        setListProperty("categorylist", mVOList)
        loadMore(null)
    }

}
