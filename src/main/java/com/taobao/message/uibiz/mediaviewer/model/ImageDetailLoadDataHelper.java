/*
 * Loads the messages around a cursor by querying one conversation twice, once for newer and once
 * for older messages, and merges the results. The merged list holds the newer messages, then the
 * cursor if needed, then the older ones. Each query is wrapped in an Observable that gathers every
 * delivered batch until completion, and any failed query becomes an empty list. The merged result
 * reaches the caller's DataCallback on an io scheduler thread.
 */
package com.taobao.message.uibiz.mediaviewer.model;

import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImageDetailLoadDataHelper {

    private static final String TAG = "ImageDetailLoadDataHelper";

    /**
     * Builds a cold Observable, so every subscription issues its own listMessageByFilter call.
     * onData may run several times and each non-empty batch is appended, and only onComplete emits
     * the whole list. onErrorReturnItem turns a failure into an empty list, so a zip on this
     * source still emits.
     */
    private static Observable<List<Message>> getObserverMessageList(final IMessageServiceFacade messageServiceFacade, final int size, final MessageFilter messageFilter, final Message cursor, final String conversationCode, final FetchType fetchType) {
        return Observable.create(new ObservableOnSubscribe<List<Message>>() {
            // Collects the batches of data until onComplete emits them as one list.
            private List<Message> mMessageList = new ArrayList<>();
            @Override
            public void subscribe(final ObservableEmitter<List<Message>> emitter) throws Exception {
                messageServiceFacade.listMessageByFilter(conversationCode, messageFilter, cursor, size, fetchType, null , new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult data) {
                        if (data != null && data.getData() != null && data.getData().size() > 0) {
                            mMessageList.addAll((Collection) data.getData());
                        }
                    }

                    @Override
                    public void onError(String errorCode, String msg, Object data) {
                        // The error message is wrapped in an Exception, which onErrorReturnItem
                        // then replaces with an empty list.
                        emitter.onError(new Exception(msg));
                    }

                    @Override
                    public void onComplete() {
                        emitter.onNext(mMessageList);
                        emitter.onComplete();
                    }
                });
            }
        }).onErrorReturnItem(new ArrayList<>());
    }

    public static void loadMessages(final IMessageServiceFacade messageServiceFacade, final int size, final MessageFilter messageFilter, final Message cursor, final String conversationCode, final DataCallback<List<Message>> callback) {
        // zip subscribes to both queries and combines them once both have emitted. If either query
        // completes without emitting, nothing is combined.
        Observable.zip(getObserverMessageList(messageServiceFacade, size, messageFilter, cursor, conversationCode, FetchType.FetchTypeNew), getObserverMessageList(messageServiceFacade, size, messageFilter, cursor, conversationCode, FetchType.FetchTypeOld), new BiFunction<List<Message>, List<Message>, List<Message>>() {
            @Override
            public List<Message> apply(List<Message> newMessageList, List<Message> oldMessageList) throws Exception {
                List<Message> messageList = new ArrayList<>();
                messageList.addAll(newMessageList);
                // Keeps the cursor exactly once, using Message.equals. Example: new [A,C] and old
                // [C,B] with cursor C give [A,C,B], because C is removed from the newer part. A
                // cursor found in neither list is inserted between the two parts, and one found in
                // only one list stays where it is.
                if (cursor != null && messageList.contains(cursor) && oldMessageList.contains(cursor)) {
                    messageList.remove(cursor);
                }
                if (cursor != null && !messageList.contains(cursor) && !oldMessageList.contains(cursor)) {
                    messageList.add(cursor);
                }
                messageList.addAll(oldMessageList);
                MessageLog.e(TAG, "loadMessages return " + messageList.size());
                return messageList;
            }
        }).observeOn(Schedulers.io()).subscribe(new Observer<List<Message>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Message> value) {
                callback.onData(value);
            }

            @Override
            public void onError(Throwable e) {
                // The error is reported with an empty error code and the throwable's message, and
                // no data.
                callback.onError("", e.getMessage(), null);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }
}
