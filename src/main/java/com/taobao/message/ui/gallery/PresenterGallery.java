/*
 * Presents a conversation's picture history as a list of ImageItem view objects and opens the
 * media viewer on click. start publishes mVOList as the list property "categorylist" and loads the
 * first page; a pull-down event loads again, using the front message's code as the cursor. Each
 * load wraps the loader callback in an Observable and takes its first result on the main thread.
 * It drops messages whose MsgCode was already seen, then prepends the rest to mMessageList and
 * their converted images to mVOList. end disposes every pending load.
 */
package com.taobao.message.ui.gallery;

import android.app.Activity;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.messageflow.view.extend.image.Image;
import com.taobao.message.uibiz.service.mediaviewer.IMediaViewerService;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PresenterGallery extends BaseReactPresenter<ContractGallery.State> {

    private static final String TAG = "PresenterGallery";

    /**
     * Page size passed to every load call.
     */
    private static final int PAGE_SIZE = 1000;
    private IViewGallery mView;
    private Activity mActivity;
    private String mDataSource;
    private String mIdentifier;
    private PictureLoadInterface mModel;
    private ArrayList<Message> mMessageList;
    /**
     * Codes of messages already in mMessageList, so a page that overlaps an earlier one adds
     * nothing twice.
     */
    private Set<MsgCode> mCodeSet;
    //页面展示的vo数据
    private ObservableExArrayList<ImageItem> mVOList;

    public PresenterGallery(IViewGallery view, Activity activity, String identify, String dataSource, PictureLoadInterface loadModel) {
        mModel = loadModel;
        mMessageList = new ArrayList<>();
        mCodeSet = new HashSet<>();
        mVOList = new ObservableExArrayList<>();
        mActivity = activity;
        mIdentifier = identify;
        mDataSource = dataSource;
        mView = view;
    }

    /**
     * Holds each load subscription; disposed in end.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void start() {
        // Registered before the first load, so items added later land in the published list.
        setListProperty("categorylist", mVOList);
        loadMore(null);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        switch (event.name) {
            case "event.message.gallery.item.click":
                // intArg0 is used as an index into mMessageList; an index outside it throws
                // IndexOutOfBoundsException.
                jumpImageMessageDetail(mMessageList.get(event.intArg0));
                return true;
            case "event.message.gallery.pull.down.load":
                // The front message is the cursor because each page is prepended; with an empty
                // list this falls back to a cursorless load, which also scrolls to the bottom.
                if (mMessageList.size() > 0) {
                    loadMore(mMessageList.get(0).getMsgCode());
                } else {
                    loadMore(null);
                }

                return true;
        }
        return false;
    }

    private void loadMore(final MsgCode cursor) {
        // Adapts the callback API to an Observable; every callback checks isDisposed, so nothing
        // is emitted after take or end has disposed it.
        final Observable<Result<List<Message>>> observable = Observable.create(
                new ObservableOnSubscribe<Result<List<Message>>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Result<List<Message>>> emitter) throws Exception {
                        mModel.load(cursor, PAGE_SIZE, new DataCallback<Result<List<Message>>>() {
                            @Override
                            public void onData(Result<List<Message>> data) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(data);
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object obj) {
                                if (!emitter.isDisposed()) {
                                    MessageLog.e(TAG, errorCode + "|" + errorMsg);
                                    // A loader error is logged and turned into completion, so the
                                    // subscriber never sees it as an error, but its completion
                                    // action still runs.
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                });
        // take(1) uses only the first onData, then completes and disposes upstream; observeOn
        // moves list changes and scrolling onto the main thread.
        mDisposables.add(observable.take(1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<Message>>>() {
                    @Override
                    public void accept(Result<List<Message>> data) throws Exception {
                        // A null or empty page changes no list.
                        if (data != null && data.getData() != null && !data.getData().isEmpty()) {
                            List<Message> tmpList = new ArrayList<>();
                            List<Message> temp = data.getData();
                            // Walks the page backwards, so it lands in reverse order; e.g. page
                            // [m3, m2, m1] with m2's code already seen gives tmpList [m1, m3].
                            for (int i = data.getData().size() - 1; i >= 0; i--) {
                                if (!mCodeSet.contains(temp.get(i).getMsgCode())) {
                                    Message message = temp.get(i);
                                    tmpList.add(message);
                                    mCodeSet.add(message.getMsgCode());
                                }
                            }

                            // Both branches insert the new messages ahead of the existing ones.
                            if (mMessageList.size() > 0) {
                                mMessageList.addAll(0, tmpList);
                            } else {
                                mMessageList.addAll(tmpList);
                            }

                            // Messages without an ImageMsgBody are dropped here, so mVOList can be
                            // shorter than mMessageList.
                            List<ImageItem> convertList = convert(tmpList);

                            if (mVOList.size() > 0) {
                                mVOList.addAll(0, convertList);
                            } else {
                                mVOList.addAll(convertList);
                            }
                        }

                        // Only a cursorless load asks the view to scroll to the bottom.
                        if (cursor == null) {
                            mView.scrollToBottom();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable.toString());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after take completes, whether or not data arrived; the "empty"
                        // state is set only when no message has been loaded at all.
                        if (mMessageList.isEmpty()) {
                            setState(new ContractGallery.State("empty"));
                        }
                    }
                }));
    }

    private void jumpImageMessageDetail(Message message) {
        // The viewer request uses the clicked message's conversation target, code and types,
        // together with this presenter's identifier and data source.
        IMediaViewerService.RequestBuilder builder = new IMediaViewerService.RequestBuilder(mActivity, message.getConversationIdentifier().getTarget(), message.getMsgCode(),
                mIdentifier, mDataSource,
                message.getConversationIdentifier().getCvsType(),
                message.getConversationIdentifier().getBizType(),
                message.getConversationIdentifier().getEntityType());
        // Turns off the video option and the video and expression message choices for this
        // request.
        builder.setEnableVideo(false);
        builder.setChooseVideoMessage(false);
        builder.setChooseExpressionMessage(false);
        DelayInitContainer.getInstance().get(IMediaViewerService.class).startMediaViewerActivityForLocal(mActivity, 0, builder.build());
    }

    private List<ImageItem> convert(List<Message> list) {
        List<ImageItem> imageItemList = new ArrayList<>();
        for (Message message : list) {
            // Messages for which convert returns null are skipped.
            if (convert(message) != null) {
                ImageItem imageItem = convert(message);
                imageItemList.add(imageItem);
            }
        }
        return imageItemList;
    }

    private ImageItem convert(Message message) {
        if (message.getMsgContent() instanceof ImageMsgBody) {
            ImageMsgBody imageMsgBody = ((ImageMsgBody) message.getMsgContent());
            // Attachment, width and height all come from the body's send resolution type; Image
            // then supplies the thumbnail (previewUrl) and full (bigUrl) paths from the remote URL
            // and size.
            Attachment attachment = imageMsgBody.getAttachment(imageMsgBody.getSendImageResolutionType());
            int height = imageMsgBody.getHeight(imageMsgBody.getSendImageResolutionType());
            int width = imageMsgBody.getWidth(imageMsgBody.getSendImageResolutionType());
            Image image = new Image(attachment.getRemoteUrl(), width, height);
            ImageItem imageItem = new ImageItem();
            imageItem.setThumbnailPath(image.previewUrl);
            imageItem.setImagePath(image.bigUrl);
            return imageItem;
        } else {
            return null;
        }
    }

    @Override
    public void end() {
        super.end();
        // After dispose, CompositeDisposable also disposes anything added later, so a subscription
        // added after end is disposed at once.
        mDisposables.dispose();
    }


}
