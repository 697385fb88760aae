/*
 * Renders chat text with expressions and clickable phone, web and email spans. showText fetches an
 * IExpressionService by identifier and biz type, sets the expression text and a content
 * description, then parseSpans adds link spans to texts of at most 100 characters. Phone spans go
 * first and are recorded in phoneNumSpans so that URL and email spans can remove phone spans lying
 * inside their ranges. Every span's click goes to the listener given at construction, while double
 * and long clicks do nothing.
 */
package com.taobao.message.ui.messageflow.view.extend.text.textdetail;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uibiz.service.expression.IExpressionService;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;

import java.util.regex.Matcher;

public class ChatTextDetailPresenter {

    private static final String TAG = "ChatTextDetailPresenter";
    /**
     * Texts longer than this many characters keep their expressions but get no link spans.
     */
    private static final int LENGTH_LIMIT = 100;
    /**
     * Receives every span click; the fragment passes itself here, so tapping a link closes the
     * screen.
     */
    private View.OnClickListener clickListener;
    /**
     * Phone spans of the current text keyed by start offset; cleared at the start of each
     * disposePhoneNum so only the current text's spans are looked up.
     */
    private SparseArray<LongClickableSpan> phoneNumSpans = new SparseArray<>();
    private final String mIdentifier;
    private final String mBizType;

    public ChatTextDetailPresenter(View.OnClickListener clickListener,String identifier,String bizType) {
        this.clickListener = clickListener;
        this.mIdentifier = identifier;
        this.mBizType = bizType;
    }

    /**
     * need post to UI Thread
     *
     * @param textView
     * @param content
     */
    public void showText(TextView textView, String content) {
        // A null service fails inside the try below and is only logged, leaving the text view
        // unchanged.
        IExpressionService expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, mIdentifier, mBizType);
        // Null becomes an empty string, and surrounding whitespace is trimmed before any
        // conversion.
        content = TextUtils.isEmpty(content)?"":content.trim();
        try {
            SpannableString spannableString = expressionService.getExpressionString(textView.getContext(),content);
            textView.setText(spannableString);
            // The description comes from convertExpression on the trimmed raw content, not from
            // the spanned string.
            textView.setContentDescription(expressionService.convertExpression(content));
            parseSpans(spannableString, textView);
        } catch (Exception e){
            MessageLog.e(TAG, e.getMessage());
        }
    }


    private void parseSpans(SpannableString spannableString, TextView textView) {
        if (spannableString.length() > LENGTH_LIMIT) {
            return;
        }
        // Phone numbers come first so that disposeUrl and disposeEmail can drop phone spans lying
        // inside their matches; a run of seven digits within a web address then stays part of one
        // link.
        disposePhoneNum(spannableString);
        disposeUrl(spannableString);
        disposeEmail(spannableString);
        // Set again because the spans were attached after the earlier setText call in showText.
        textView.setText(spannableString);
        // This movement method routes touches on the text to the spans; it is installed only when
        // a different method is in place.
        if(!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)){
            textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        }
    }

    /**
     * 让父控件能处理touch事件
     * @param textView
     */
    private void enableParentReceiveTouchEvent(TextView textView) {
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    private void disposeUrl(SpannableString spannableString) {
        Matcher m = PatternsUtil.getWebUrlPattern().matcher(spannableString);
        while (m.find()) {
            String text = m.group();
            if (!TextUtils.isEmpty(text)) {
                LongClickableSpan phoneNumSpan = new LongClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickListener.onClick(widget);
                    }

                    @Override
                    public void onDoubleClick(View view) {

                    }

                    @Override
                    public void onLongClick(View view) {

                    }
                };
                // Removes phone spans wholly inside this URL before the URL span covers the same
                // range.
                clearPhoneNumSpan(spannableString,m.start(),m.end());
                // INCLUSIVE_EXCLUSIVE: text inserted at the span's start would join it, text
                // inserted at its end would not.
                spannableString.setSpan(phoneNumSpan, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void disposeEmail(SpannableString spannableString) {
        Matcher m = PatternsUtil.getEmailPattern().matcher(spannableString);
        while (m.find()) {
            String text = m.group();
            if (!TextUtils.isEmpty(text)) {
                LongClickableSpan phoneNumSpan = new LongClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickListener.onClick(widget);
                    }

                    @Override
                    public void onDoubleClick(View view) {

                    }

                    @Override
                    public void onLongClick(View view) {

                    }
                };
                // Same as for URLs: phone spans wholly inside the email match are removed first.
                clearPhoneNumSpan(spannableString,m.start(),m.end());
                spannableString.setSpan(phoneNumSpan, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void disposePhoneNum(SpannableString spannableString) {
        Matcher m = PatternsUtil.getPhonePattern().matcher(spannableString);
        phoneNumSpans.clear();
        while (m.find()) {
            String phoneNum = m.group();
            // numbers shorter than 6 digits are not treated as phone numbers
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 6) {
                LongClickableSpan phoneNumSpan = new LongClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickListener.onClick(widget);
                    }

                    @Override
                    public void onDoubleClick(View view) {
                    }

                    @Override
                    public void onLongClick(View view) {
                    }
                };
                phoneNumSpan.setStart(m.start());
                phoneNumSpan.setEnd(m.end());
                // Keyed by start offset; distinct matches of at least 6 characters never share a
                // start, because find() resumes after each match.
                phoneNumSpans.put(phoneNumSpan.getStart(), phoneNumSpan);
                spannableString.setSpan(phoneNumSpan, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void clearPhoneNumSpan(SpannableString spannableString,int start,int end){
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            int key = phoneNumSpans.keyAt(i);
            LongClickableSpan span = phoneNumSpans.get(key);
            // Only spans fully inside [start, end) are removed. For a URL at 10..30, a phone span
            // at 15..25 goes but one at 25..35 stays.
            if (span.getStart()>=start&&span.getEnd()<=end){
                spannableString.removeSpan(span);
            }
        }
    }

}
