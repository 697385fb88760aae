/*
 * Builds the RxJava pipeline that turns chat page inputs into one ParserResult on the main thread.
 * It packs extras, URL query parameters, the identifier and the intent URI into a Bundle, then
 * runs ParseParamTransformer, each registered parse node in order, and WriteIntentTransformer. The
 * node list is static, so changes through setParseNodes reach every parser whose pipeline is built
 * afterwards.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taobao.message.chat.util.UriUtil;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatIntentParser {
    /**
     * Default order is LoadConversation, CreateCCode, then Compat, because the later nodes read
     * the conversation that earlier ones load.
     */
    private static List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> parseNodes;
    static {
        parseNodes = new ArrayList<>();
        parseNodes.add(new LoadConversationTransformer());
        parseNodes.add(new CreateCCodeTransformer());
        parseNodes.add(new CompatTransformer());
    }


    /**
     * Returns a copy, so callers can edit it and pass it back to setParseNodes without touching
     * the live list.
     */
    public static List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> getParseNodes() {
        List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> res = new ArrayList<>();
        res.addAll(parseNodes);
        return res;
    }

    /**
     * 业务方自定义Parse流程，提供给开发者用于扩展Parse逻辑，或者定制化Parse逻辑
     */
    public static void setParseNodes(List<ObservableTransformer<ChatIntentContext, ChatIntentContext>> parseNodes) {
        // Null is ignored. Otherwise the given list itself is stored, so later edits to it affect
        // future parses.
        if (parseNodes != null) {
            ChatIntentParser.parseNodes = parseNodes;
        }
    }

    private Intent mIntent;
    private Activity mActivity;
    private Fragment mFragment;
    private String mIdentifier;
    private Map<String, Object> mContextMap;

    public ChatIntentParser(String identifier, Map<String, Object> contextMap){
        this.mIdentifier = identifier;
        this.mContextMap = contextMap;
    }
    public Observable<ParserResult> parse(Fragment fragment){
        mFragment = fragment;
        Bundle extBundle = fragment.getArguments();
        return parse(extBundle, new Bundle());
    }

    public Observable<ParserResult> parse(Activity activity){
        mActivity = activity;
        mIntent = activity.getIntent();
        Bundle extBundle;
        try {
            // getExtras can throw IllegalArgumentException; it is turned into an error stream,
            // which the subscriber's error path handles.
            extBundle = mIntent.getExtras();
        }catch (IllegalArgumentException e){
            MessageLog.e("ChatIntentParser", e.toString());
            return Observable.error(e);
        }
        // Query parameters of the intent data URI become the url bundle.
        return parse(extBundle, UriUtil.getQueryParameterFromUri(mIntent.getData()));
    }
    public Observable<ParserResult> parse(Bundle extBundle, Bundle urlBundle){
        // Start time taken when the pipeline is built, not when it is subscribed, and passed to
        // WriteIntentTransformer.
        long t = System.currentTimeMillis();
        //构造一个parseNode，按 chatIntentContext->chatIntentContext 方式转换
        ObservableTransformer<ChatIntentContext, ChatIntentContext> parseNode = new ExtraTransformer();
        //解析Param，生成chatIntentContext
        return Observable.fromCallable(
                () -> {
                    Bundle bundle = new Bundle();
                    bundle.putBundle("ext", extBundle);
                    bundle.putBundle("url", urlBundle);
                    bundle.putString("identifier", mIdentifier);
                    // the fragment path has no intent
                    bundle.putParcelable("uri", mIntent != null ? mIntent.getData() : null);
                    return bundle;
                }
                )
                .compose(new ParseParamTransformer(mContextMap))
                .compose(parseNode)
                .compose(new WriteIntentTransformer(this.mIntent, this.mFragment, t))
                .first(new ParserResult(-112, new HashMap<String,Object>(0)))
                .observeOn(MainThreadScheduler.create()).toObservable();
    }
    private static class ExtraTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext>{

        @Override
        public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
            // Reads the static list when composed, chaining each node's output into the next. With
            // an empty list the context passes through unchanged.
            if (!CollectionUtil.isEmpty(parseNodes)) {
                Observable<ChatIntentContext> result = upstream;
                for (ObservableTransformer<ChatIntentContext, ChatIntentContext> parseNode: parseNodes) {
                    result = result.compose(parseNode);
                }

                return result;
            }
            return upstream;
        }
    }



}
