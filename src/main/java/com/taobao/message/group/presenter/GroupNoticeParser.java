/*
 * Turns a group notice into clickable text inside an EditText: phone numbers, web URLs and email
 * addresses found with PatternsUtil patterns each get a LongClickableSpan. Spans are applied phone
 * first, then URL, then email, and each later kind removes earlier spans lying wholly inside its
 * range. Notices over 100 characters are matched on an AsyncTask and styled on the main thread;
 * shorter ones are handled inline. Phone and URL spans are tracked in static arrays shared by all
 * instances. A URL click opens the link, while a phone or email click shows a menu.
 */
package com.taobao.message.group.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.ui.biz.dynamiccard.bc.action.Nav;
import com.taobao.message.ui.event.IMessageSpanClickService;
import com.taobao.message.ui.event.MessageSpanClickServiceImpl;
import com.taobao.message.ui.menuitem.MessageMenuItem;
import com.taobao.message.ui.messageflow.view.extend.text.SynchronizedSparseArray;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class GroupNoticeParser {

    /**
     * Weak, so a pending parse does not keep the view alive; parseGroupNotice does nothing once
     * the view has been released.
     */
    private WeakReference<EditText> editTextWeakReference;

    private static final String TAG = "GroupNoticeParser";
    private static final int SPAN_TEXT_PHONE = 0;
    private static final int SPAN_TEXT_URL = 1;
    private static final int SPAN_TEXT_EMAIL = 2;
    /**
     * Strictly greater is used: a 100-character notice is still parsed on the calling thread,
     * while a 101-character one goes to AsyncParseTextTask.
     */
    private static final int ASYNC_PARSE_LENGTH_LIMIT = 100;

    private static MessageSpanClickServiceImpl mIMessageSpanClickService;
    /**
     * Keyed by span start offset and static, so every parser shares them. The synchronized variant
     * matters because getPhoneSpanList clears phoneNumSpans from the background task's thread.
     */
    private static SparseArray<LongClickableSpan> phoneNumSpans = new SynchronizedSparseArray<>();
    private static SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();

    /**
     * One regex match: the matched text and its [start, end) offsets in the notice, as given by
     * Matcher.start and Matcher.end.
     */
    private static class Span {
        String str;
        int start;
        int end;
        Span(String str,int start,int end) {
            this.start = start;
            this.end = end;
            this.str = str;
        }
    }

    public GroupNoticeParser(Context context,EditText editText) {
        editTextWeakReference = new WeakReference<>(editText);
    }

    public void parseGroupNotice(String announce) {
        EditText editText = editTextWeakReference.get();
        if (editText == null) {
            return;
        }

        SpannableString spannableStringWrapper = new SpannableString(announce);
        // 文本长度大于100的，就做异步解析。
        if (announce.length() > ASYNC_PARSE_LENGTH_LIMIT) {
            AsyncParseTextTask task = new AsyncParseTextTask(editText);
            task.execute(spannableStringWrapper);
        } else {
            //非异步解析
            List<Span> phoneNumList = getPhoneSpanList(announce);
            // The order phone, URL, email is required: disposeUrl and disposeEmail can only remove
            // spans already set, so a different order would leave phone spans inside links or
            // addresses.
            disposePhoneNum(phoneNumList,spannableStringWrapper);
            List<Span> urlList = getUrlSpanList(announce);
            disposeUrl(urlList,spannableStringWrapper);
            List<Span> emailList = getEmailSpanList(announce);
            disposeEmail(emailList,spannableStringWrapper);
            editText.setText(spannableStringWrapper);
            // Without a link-aware movement method the spans would receive no clicks; the check
            // keeps an already-installed instance instead of replacing it.
            if (!(editText.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                editText.setMovementMethod(LongClickLinkMovementMethod.getInstance());
            }
        }
    }

    private static void handleSpanClick(Context context, String clickContent, int spanType) {
        // Created lazily on the first click, then reused by every parser.
        if (mIMessageSpanClickService == null) {
            mIMessageSpanClickService = new MessageSpanClickServiceImpl();
        }
        if (spanType == SPAN_TEXT_URL) {
            String url = clickContent;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Nav.from(Env.getApplication()).toUri(url);
        } else {
            showMessageContextMenu(context, mIMessageSpanClickService, clickContent, spanType);
        }
    }

    /**
     * No dialog is shown if the service returns a null menu list or if the context is null.
     */
    private static void showMessageContextMenu(Context context, final IMessageSpanClickService messageSpanClickService, final String clickContent, int spanType) {

        final List<MessageMenuItem> menuNameList = messageSpanClickService.getSpanMenuList(clickContent, spanType);
        if(menuNameList == null){
            return;
        }
        // Dialog rows are built in menu-list order, so the position reported on selection indexes
        // the same MessageMenuItem in menuNameList.
        TBSimpleListItem[] items = new TBSimpleListItem[menuNameList.size()];
        for (int i = 0; i < menuNameList.size(); i++) {
            items[i] = new TBSimpleListItem(menuNameList.get(i).itemName
                    , TBSimpleListItemType.NORMAL);
        }

        if (context == null) {
            return;
        }
        new TBMaterialDialog.Builder(context)
                .a(items)
                .a(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View itemView, int position, TBSimpleListItem listItem) {
                        MessageMenuItem menuItem = menuNameList.get(position);
                        messageSpanClickService.onMenuItemSpanClick(menuItem, clickContent);

                    }
                }).d();
    }

    /**
     * Collects every non-empty web URL match, in text order.
     */
    private static List<Span> getUrlSpanList(String orgAnnounce) {
        Matcher matcher = PatternsUtil.getWebUrlPattern().matcher(orgAnnounce);
        List<Span> spanList = new ArrayList<>();
        while (matcher.find()) {
            String url = matcher.group();
            if (!TextUtils.isEmpty(url)) {
                spanList.add(new Span(url,matcher.start(),matcher.end()));
            }
        }
        return spanList;
    }

    /**
     * Attaches one click span per URL and stores it in urlSpans by start offset so disposeEmail
     * can find it. Any phone span wholly inside the URL is removed first: a seven-digit number at
     * offsets 13 to 20 inside a link spanning 0 to 20 stops being a separate phone span.
     */
    private static void disposeUrl(List<Span> spans,SpannableString spannableString) {
        if (spans == null) {
            return;
        }
        for (Span span:spans) {
            final String url = span.str;
            if (!TextUtils.isEmpty(url)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Url: onClick [" + url + "]");
                }
                LongClickableSpan span1 = new LongClickableSpan() {
                    @Override
                    public void onDoubleClick(View widget) {
                    }

                    @Override
                    public void onLongClick(View widget) {

                    }

                    @Override
                    public void onClick(View widget) {
                        handleSpanClick(widget.getContext(), url, SPAN_TEXT_URL);
                        widget.invalidate();
                    }
                };

                clearPhoneNumSpan(spannableString, span.start, span.end);
                span1.setStart(span.start);
                span1.setEnd(span.end);
                urlSpans.put(span.start, span1);
                spannableString.setSpan(span1, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static List<Span> getEmailSpanList(String orgAnnounce) {
        Matcher matcher = PatternsUtil.getEmailPattern().matcher(orgAnnounce);
        List<Span> spans = new ArrayList<>();
        while (matcher.find()) {
            String email = matcher.group();
            if (!TextUtils.isEmpty(email)) {
                spans.add(new Span(email,matcher.start(),matcher.end()));
            }
        }
        return spans;
    }

    /**
     * Runs last, so before adding its own span it removes phone and URL spans wholly inside each
     * address. Email spans are not registered anywhere, because no later step clears them.
     */
    private static void disposeEmail(List<Span> spans,SpannableString spannableString) {
        if (spans == null) {
            return;
        }
        for (Span span:spans) {
            final String email = span.str;
            if (!TextUtils.isEmpty(email)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Email: onClick [" + email + "]");
                }
                LongClickableSpan span1 = new LongClickableSpan() {
                    @Override
                    public void onDoubleClick(View widget) {
                    }

                    @Override
                    public void onLongClick(View widget) {

                    }

                    @Override
                    public void onClick(View widget) {
                        handleSpanClick(widget.getContext(), email, SPAN_TEXT_EMAIL);
                        widget.invalidate();
                    }
                };
                clearPhoneNumSpan(spannableString, span.start, span.end);
                clearUrlSpan(spannableString, span.start, span.end);
                spannableString.setSpan(span1, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Keeps only matches of at least 7 characters, so 123456 is dropped while 1234567 becomes a
     * span. Clearing phoneNumSpans here as well forgets the previous notice's phone spans before
     * matching starts.
     */
    private static List<Span> getPhoneSpanList(String orgAnnounce) {
        Matcher matcher = PatternsUtil.getPhonePattern().matcher(orgAnnounce);
        phoneNumSpans.clear(); // 先清空。
        List<Span> span = new ArrayList<>();
        while (matcher.find()) {
            String phoneNum = matcher.group();
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 7) {
                span.add(new Span(phoneNum,matcher.start(),matcher.end()));
            }
        }
        return span;
    }

    /**
     * Clears the shared phone registry again, because in the async path matching and applying
     * happen at different times. Each new span is then registered by start offset so the URL and
     * email steps can find it.
     */
    private static void disposePhoneNum(List<Span> spans,SpannableString spannableString) {

        if (spans == null) {
            return;
        }
        phoneNumSpans.clear(); // 先清空。
        for (Span span:spans) {
            final String clickContent = span.str;
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, "Phone: onClick [" + clickContent + "]");
            }

            LongClickableSpan phoneSpan = new LongClickableSpan() {
                @Override
                public void onDoubleClick(View widget) {
                }

                @Override
                public void onLongClick(View widget) {

                }

                @Override
                public void onClick(View widget) {
                    handleSpanClick(widget.getContext(), clickContent, SPAN_TEXT_PHONE);
                    widget.invalidate();
                }
            };
            phoneSpan.setStart(span.start);
            phoneSpan.setEnd(span.end);
            phoneNumSpans.put(phoneSpan.getStart(), phoneSpan);
            spannableString.setSpan(phoneSpan, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Removes each tracked phone span lying wholly within [start, end]; spans that only partly
     * overlap are kept. A span from 18 to 25 therefore survives a URL spanning 0 to 20.
     */
    private static void clearPhoneNumSpan(SpannableString spannableString, int start, int end) {
        LongClickableSpan tmpSpan;
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            int key = phoneNumSpans.keyAt(i);
            tmpSpan = phoneNumSpans.get(key);
            if (tmpSpan != null) {
                if (tmpSpan.getStart() >= start && tmpSpan.getEnd() <= end) {
                    spannableString.removeSpan(tmpSpan);
                }
            }
        }
    }

    /**
     * Same containment rule as clearPhoneNumSpan, applied to the URL spans registered by
     * disposeUrl.
     */
    private static void clearUrlSpan(SpannableString spannableString, int start, int end) {
        LongClickableSpan tmpSpan;
        for (int i = 0; i < urlSpans.size(); i++) {
            int key = urlSpans.keyAt(i);
            tmpSpan = urlSpans.get(key);
            if (tmpSpan != null) {
                if (tmpSpan.getStart() >= start && tmpSpan.getEnd() <= end) {
                    spannableString.removeSpan(tmpSpan);
                }
            }
        }
    }

    /**
     * Splits parsing across threads. doInBackground only runs the three regex scans and keeps the
     * results in fields. onPostExecute, on the main thread, creates and applies the spans and
     * calls setText, which must run there. AsyncTask makes fields written in doInBackground
     * visible in onPostExecute.
     */
    private static class AsyncParseTextTask extends AsyncTask<SpannableString,Void,SpannableString> {
        private WeakReference<EditText> editTextWeakReference;
        private List<Span> phoneNumList;
        private List<Span> urlList;
        private List<Span> emailList;

        AsyncParseTextTask(EditText editText) {
            this.editTextWeakReference = new WeakReference<>(editText);
        }
        @Override
        protected void onPostExecute(SpannableString spannableString) {
            // If the EditText was released while matching ran, the result is dropped and no spans
            // are applied.
            TextView editText = editTextWeakReference.get();
            if (editText != null) {
                disposePhoneNum(phoneNumList,spannableString);
                disposeUrl(urlList,spannableString);
                disposeEmail(emailList,spannableString);

                editText.setText(spannableString);
                if (!(editText.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                    editText.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                }
            }
        }

        @Override
        protected SpannableString doInBackground(SpannableString... spannableStrings) {
            // The same SpannableString passed to execute is returned, so the spans end up on the
            // object built in parseGroupNotice.
            SpannableString orgSpannable = spannableStrings[0];
            String orgAnnounce = orgSpannable.toString();
            phoneNumList = getPhoneSpanList(orgAnnounce);
            urlList = getUrlSpanList(orgAnnounce);
            emailList = getEmailSpanList(orgAnnounce);
            return orgSpannable;
        }
    }


}
