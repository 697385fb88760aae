/*
 * Turns plain notice text into clickable spans in an EditText. Phone numbers, web URLs and email
 * addresses are found with regular expressions, each match is wrapped in a LongClickableSpan, and
 * the text is set back on the view with a link-aware movement method. Text up to 100 characters is
 * parsed on the calling thread; longer text is matched in an AsyncTask and its spans are applied
 * in onPostExecute. Spans go on in the order phone, URL, email, and each later kind strips earlier
 * spans lying inside its range. Phone and URL spans are recorded in static maps shared by every
 * instance.
 */
package com.taobao.message.groupchat.component.noticeedit;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.ui.messageflow.view.extend.text.SynchronizedSparseArray;
import com.taobao.message.chat.message.text.spanclick.IMessageSpanClickService;
import com.taobao.message.chat.message.text.spanclick.MessageSpanClickServiceImpl;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分析并处理Text中的电话/网址/Email
 */
public class GroupNoticeParser {
    private static final String TAG = "GroupNoticeParser";

    /**
     * 异步解析长度阈值，超过该值需要放在子线程解析，防止阻塞主线程
     */
    private static final int ASYNC_PARSE_LENGTH_LIMIT = 100;

    /**
     * Created lazily on the first click in handleSpanClick and shared by all instances, since it
     * is static.
     */
    private static MessageSpanClickServiceImpl mIMessageSpanClickService;
    /**
     * Type codes passed to handleSpanClick and on to getSpanMenuList. URL clicks are routed to
     * navigation; phone and email clicks are routed to a menu.
     */
    private static final int SPAN_TEXT_PHONE = 0;
    private static final int SPAN_TEXT_URL = 1;
    private static final int SPAN_TEXT_EMAIL = 2;

    /**
     * Weak reference so the parser does not keep the view alive. parseGroupNotice returns silently
     * once the view has been collected.
     */
    private WeakReference<EditText> editTextWeakReference;

    // 文本中包含的电话号码集合
    private static SparseArray<LongClickableSpan> phoneNumSpans = new SynchronizedSparseArray<>();

    // 文本中包含的URL集合
    private static SparseArray<LongClickableSpan> urlSpans = new SynchronizedSparseArray<>();

    /**
     * 清除已经存在的电话号码Span
     *
     * @param spanned SpannableString，用于取消已经存在的电话号码点击事件监听
     */
    private static void clearPhoneNumSpan(SpannableString spanned, int start, int end) {
        // Detaches each recorded phone span that lies wholly within [start, end]. For example, a
        // URL matched at 10..30 removes a phone span at 15..25, but keeps one at 5..20 because it
        // starts before the range. Entries stay in the map, and Spannable.removeSpan ignores spans
        // that are not attached to this text.
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            final int index = phoneNumSpans.keyAt(i);
            final LongClickableSpan phoneSpan = phoneNumSpans.get(index);
            if (phoneSpan != null && phoneSpan.getStart() >= start && phoneSpan.getEnd() <= end) {
                spanned.removeSpan(phoneSpan);
            }
        }
    }

    /**
     * Same containment rule as clearPhoneNumSpan, applied to URL spans; disposeEmail calls it so
     * an email match wins over a URL match inside it.
     */
    private static void clearUrlSpan(SpannableString spanned, int start, int end) {
        for (int i = 0; i < urlSpans.size(); i++) {
            final int index = urlSpans.keyAt(i);
            final LongClickableSpan urlSpan = urlSpans.get(index);
            if (urlSpan != null && urlSpan.getStart() >= start && urlSpan.getEnd() <= end) {
                spanned.removeSpan(urlSpan);
            }
        }
    }

    /**
     * 通过正则表达式处理电话号码为可点击的连接
     *
     * @param spanned SpannableString
     */
    private static void disposePhoneNum(List<Span> list, SpannableString spanned) {
        // A null list means nothing to attach. The phone map is then left as getPhoneSpanList left
        // it.
        if (list == null) {
            return;
        }
        // Reset so the map holds only this text's phone spans before any are added.
        phoneNumSpans.clear();
        for (Span span : list) {
            final String phoneNum = span.str;
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "Phone: onClick [" + phoneNum + "]");
            }
            // A click opens the phone menu and then redraws the widget so the span's pressed state
            // is refreshed. Double and long clicks do nothing.
            LongClickableSpan spanText = new LongClickableSpan() {
                @Override
                public void onClick(View widget) {
                    handleSpanClick(widget.getContext(), phoneNum, SPAN_TEXT_PHONE);
                    widget.invalidate();
                }

                @Override
                public void onDoubleClick(View widget) {
                }

                @Override
                public void onLongClick(View widget) {
                }
            };
            spanText.setStart(span.start);
            spanText.setEnd(span.end);
            // Keyed by start offset. Successive find() matches have increasing starts, so keys do
            // not collide within one text.
            phoneNumSpans.put(spanText.getStart(), spanText);
            // INCLUSIVE_EXCLUSIVE means text typed at the span's start joins the span, while text
            // typed at its end does not.
            spanned.setSpan(spanText, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 通过正则表达式处理Web Url，点击进入Url
     */
    private static void disposeUrl(List<Span> list, SpannableString spanned) {
        if (list == null) {
            return;
        }
        for (Span span : list) {
            final String url = span.str;
            // Empty matches are skipped, so they never become zero-width clickable spans.
            if (!TextUtils.isEmpty(url)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Url: onClick [" + url + "]");
                }
                LongClickableSpan spanText = new LongClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        handleSpanClick(widget.getContext(), url, SPAN_TEXT_URL);
                        widget.invalidate();
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                    }

                    @Override
                    public void onLongClick(View widget) {
                    }
                };
                // Phone spans inside the URL range are removed first, so a digit run inside a URL
                // is not separately clickable.
                clearPhoneNumSpan(spanned, span.start, span.end);
                spanText.setStart(span.start);
                spanText.setEnd(span.end);
                // Recorded by start offset so that clearUrlSpan can later find the span when an
                // email overlaps it.
                urlSpans.put(span.start, spanText);
                spanned.setSpan(spanText, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 通过正则表达式处理电子邮件
     */
    private static void disposeEmail(List<Span> list, SpannableString spanned) {
        if (list == null) {
            return;
        }
        for (Span span : list) {
            final String email = span.str;
            if (!TextUtils.isEmpty(email)) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "Email: onClick [" + email + "]");
                }
                LongClickableSpan spanText = new LongClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        handleSpanClick(widget.getContext(), email, SPAN_TEXT_EMAIL);
                        widget.invalidate();
                    }

                    @Override
                    public void onDoubleClick(View widget) {
                    }

                    @Override
                    public void onLongClick(View widget) {
                    }
                };
                // An email match overrides both kinds: phone and URL spans inside its range are
                // detached before the email span is attached.
                clearPhoneNumSpan(spanned, span.start, span.end);
                clearUrlSpan(spanned, span.start, span.end);
                spanned.setSpan(spanText, span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 获取所有Email结果集合
     *
     * @param emailMsgStr 待解析文本
     * @return Email结果集合
     */
    private static List<Span> getEmailSpanList(String emailMsgStr) {
        // Offsets come from the same string that backs the SpannableString, so they can be used
        // directly as span ranges.
        final Pattern emailPattern = PatternsUtil.getEmailPattern();
        final Matcher matcher = emailPattern.matcher(emailMsgStr);
        List<Span> list = new ArrayList<>();
        while (matcher.find()) {
            final String group = matcher.group();
            if (!TextUtils.isEmpty(group)) {
                list.add(new Span(group, matcher.start(), matcher.end()));
            }
        }
        return list;
    }

    /**
     * 获取所有电话号码结果集合
     *
     * @param phoneMsgStr 待解析文本
     * @return 电话号码结果集合
     */
    private static List<Span> getPhoneSpanList(String phoneMsgStr) {
        final Pattern phonePattern = PatternsUtil.getPhonePattern();
        final Matcher matcher = phonePattern.matcher(phoneMsgStr);
        // Also empties the shared phone map. disposePhoneNum clears it again before filling it.
        phoneNumSpans.clear();
        List<Span> list = new ArrayList<>();
        while (matcher.find()) {
            final String group = matcher.group();
            // Matches shorter than seven characters are dropped. For example, "12345" (5) is
            // skipped and "1234567" is kept.
            if (!TextUtils.isEmpty(group) && group.length() >= 7) {
                list.add(new Span(group, matcher.start(), matcher.end()));
            }
        }
        return list;
    }

    /**
     * 获取所有Url结果集合
     *
     * @param urlMsgStr 待解析文本
     * @return Url结果集合
     */
    private static List<Span> getUrlSpanList(String urlMsgStr) {
        final Pattern urlPattern = PatternsUtil.getWebUrlPattern();
        final Matcher matcher = urlPattern.matcher(urlMsgStr);
        List<Span> list = new ArrayList<>();
        while (matcher.find()) {
            final String group = matcher.group();
            if (!TextUtils.isEmpty(group)) {
                list.add(new Span(group, matcher.start(), matcher.end()));
            }
        }
        return list;
    }

    private static void handleSpanClick(Context context, String text, int type) {
        // One service instance is shared by all clicks and is used only for the phone and email
        // menus.
        if (null == mIMessageSpanClickService) {
            mIMessageSpanClickService = new MessageSpanClickServiceImpl();
        }

        if (type == SPAN_TEXT_URL) {
            if (!text.startsWith("http://") && !text.startsWith("https://")) {
                text = "http://" + text;
            }
            // Navigation uses the application context rather than the clicked widget's context.
            Nav.a(Env.getApplication()).b(text);
        } else {
            showMessageContextMenu(context, mIMessageSpanClickService, text, type);
        }
    }

    private static void showMessageContextMenu(Context context, final IMessageSpanClickService messageSpanClickService,
                                               final String clickContent, int type) {
        // The service decides which menu entries exist for this text and type. A null list shows
        // no menu.
        final List<MessageMenuItem> menuNameList = messageSpanClickService.getSpanMenuList(clickContent, type);
        if (menuNameList == null) {
            return;
        }

        TBSimpleListItem[] items = new TBSimpleListItem[menuNameList.size()];
        for (int i = 0; i < menuNameList.size(); i++) {
            // Items are built in list order, so the dialog's selection index maps straight back to
            // menuNameList.
            items[i] = new TBSimpleListItem(menuNameList.get(i).itemName, TBSimpleListItemType.NORMAL);
        }

        // The item array is built before this check, but without a context no dialog is shown.
        if (null == context) {
            return;
        }
        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(context);
        builder.a(items);
        builder.a(new TBMaterialDialog.ListCallback() {
            @Override
            public void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem item) {
                // The `which` index equals the position in menuNameList because the items were
                // created in the same order.
                MessageMenuItem menuItem = menuNameList.get(which);
                messageSpanClickService.onMenuItemSpanClick(menuItem, clickContent);
            }
        });
        builder.d();
    }

    /**
     * Only a weak reference to the EditText is kept.
     */
    public GroupNoticeParser(Context context, EditText editText) {
        editTextWeakReference = new WeakReference<>(editText);
    }

    public void parseGroupNotice(String strContent) {
        EditText textView = editTextWeakReference.get();
        if (textView == null) {
            return;
        }

        SpannableString spannableString = new SpannableString(strContent);
        // The threshold is strict: 100 characters are parsed inline, and 101 go to the background
        // task.
        if (strContent.length() > ASYNC_PARSE_LENGTH_LIMIT) {
            // 长文本异步处理
            new AsyncParseTextTask(textView).execute(spannableString);
        } else {
            // All three match lists are computed from the raw string before any span is attached.
            // The ordered dispose calls then let URL override phone and email override both.
            List<Span> phoneSpanList = getPhoneSpanList(strContent);
            List<Span> urlSpanList = getUrlSpanList(strContent);
            List<Span> emailSpanList = getEmailSpanList(strContent);

            disposePhoneNum(phoneSpanList, spannableString);
            disposeUrl(urlSpanList, spannableString);
            disposeEmail(emailSpanList, spannableString);
            textView.setText(spannableString);
            // Without a LongClickLinkMovementMethod the spans would not receive clicks. The method
            // is replaced only if a different one is set.
            if (!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
            }
        }

    }

    /**
     * One regex match: its text, plus its offsets in the source string as [start, end), end
     * exclusive as returned by Matcher.end().
     */
    private static class Span {
        private Span(String str, int start, int end) {
            this.start = start;
            this.end = end;
            this.str = str;
        }

        int start;
        int end;
        String str;
    }

    /**
     * Regex matching runs in doInBackground. Attaching spans and setting the text happen in
     * onPostExecute, on the main thread.
     */
    private static class AsyncParseTextTask extends AsyncTask<SpannableString, Void, SpannableString> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these two in that
         * order.
         */
        private List<Span> phoneNumList;
        private List<Span> urlList;
        private List<Span> emailList;
        private WeakReference<EditText> editTextWeakReference;

        AsyncParseTextTask(EditText taskTextView) {
            editTextWeakReference = new WeakReference<>(taskTextView);
        }

        @Override
        protected SpannableString doInBackground(SpannableString... content) {
            // Only the first argument is parsed, and the same SpannableString is handed to
            // onPostExecute to receive the spans.
            SpannableString spannableString = content[0];
            phoneNumList = getPhoneSpanList(spannableString.toString());
            urlList = getUrlSpanList(spannableString.toString());
            emailList = getEmailSpanList(spannableString.toString());
            return spannableString;
        }

        @Override
        protected void onPostExecute(SpannableString spannedContent) {
            EditText parseTextView = editTextWeakReference.get();
            // If the view was collected while matching ran, the results are dropped.
            if (parseTextView != null) {
                disposePhoneNum(phoneNumList, spannedContent);
                disposeUrl(urlList, spannedContent);
                disposeEmail(emailList, spannedContent);
                parseTextView.setText(spannedContent);
                if (!(parseTextView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
                    parseTextView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                }
            }
        }
    }
}
