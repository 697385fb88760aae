/*
 * Loads link-matching rules from an XML raw resource and uses them to recognise item links in
 * text, pull the item id out of a link, and build a lookup request URL. init parses each items
 * element into a Rule and appends it to mRules. The matching methods scan the rules in list order
 * and act on the first rule whose prefix occurs in the lowercased text and whose regular
 * expression finds a match. The rules must be loaded before matching; isTaobaoItemUrl, and through
 * it getAllTaobaoItemUrl, call init themselves when the list is empty.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Xml;
import android.widget.TextView;

import com.alibaba.mobileim.vchat.utils.LogUtils;
import com.alibaba.mobileim.vchat.utils.Utils;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.uibiz.videochat.R;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class TaobaoItemUrlMatch {

    /**
     * Instance handed out by getInstance; volatile so the double-checked creation publishes a
     * fully built object.
     */
    private static volatile TaobaoItemUrlMatch mTaobaoItemUrlMatch;

    private static final String TAG = "TaobaoItemUrlMatch";

    /**
     * Base of the request URL built by matchItemUrl; the encoded nick and the rule's id argument
     * are appended to it.
     */
    private String httpRequestUrl = "https://web.ww.taobao.com/tbskip/commodityInfo.do?realm=mobile&unick=";

    public static final String DUMY_ITEM_URL = "https://item.taobao.com/item.htm?id=";
    
    public static final String ORDER_DETAIL_URL_TAOBAO = "taobao://tm.m.taobao.com/order/order_detail.htm?payOrderId=";
    
    public static final String ORDER_DETAIL_URL = "http://tm.m.taobao.com/order/order_detail.htm?payOrderId=";

    /**
     * Rules in resource order; every matching method stops at the first rule that fits, so order
     * decides which rule wins when several apply.
     */
    private ArrayList<Rule> mRules = new ArrayList<>();

    /**
     * One rule read from the resource: prefix must occur in the text, regular must find a match,
     * start and end bound the id after the prefix, and idArgument names the query parameter in the
     * request URL.
     */
    public class Rule{
        private String queryType;
        private String prefix;
        private String start;
        private String end;
        private String idArgument;
        private String regular;

        public String getQueryType() {
            return queryType;
        }

        public void setQueryType(String queryType) {
            this.queryType = queryType;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getIdArgument() {
            return idArgument;
        }

        public void setIdArgument(String idArgument) {
            this.idArgument = idArgument;
        }

        public String getRegular() {
            return regular;
        }

        public void setRegular(String regular) {
            this.regular = regular;
        }
    }

    /**
     * Creates the shared instance on first call; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static TaobaoItemUrlMatch getInstance(){
        if(mTaobaoItemUrlMatch==null){
            synchronized("TaobaoItemUrlMatch"){
                if(mTaobaoItemUrlMatch==null){
                    mTaobaoItemUrlMatch=new TaobaoItemUrlMatch();
                }
            }
        }
        return mTaobaoItemUrlMatch;
    }

    /**
     * Set after the first init attempt whether or not parsing succeeded, so later init calls
     * return at once and a failed load is not retried.
     */
    private volatile boolean isInited;
    public synchronized void init(Context context){
        if(isInited){
            return;
        }
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.aliwx_itemmatch);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");

            Rule rule = null;

            // Pull parser loop: each event is handled until END_DOCUMENT, and parser.next() at the
            // bottom advances to the next one.
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String  name = parser.getName();
                        // An items start tag begins a new Rule; field tags seen before any items
                        // tag are ignored because rule is still null.
                        if(TextUtils.equals(name, "items")){
                            rule = new Rule();
                        } else if(TextUtils.equals(name, "querytype")){
                            if(rule!=null){
                                rule.setQueryType(parser.nextText());
                            }
                        } else if(TextUtils.equals(name, "prefix")){
                            if(rule!=null){
                                rule.setPrefix(parser.nextText());
                            }
                        } else if(TextUtils.equals(name, "start")){
                            if(rule!=null){
                                rule.setStart(parser.nextText());
                            }
                        } else if(TextUtils.equals(name, "end")){
                            if(rule!=null){
                                rule.setEnd(parser.nextText());
                            }
                        } else if(TextUtils.equals(name, "idargument")){
                            if(rule!=null){
                                rule.setIdArgument(parser.nextText());
                            }
                        } else if(TextUtils.equals(name, "regular")){
                            if(rule!=null){
                                rule.setRegular(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String name_ = parser.getName();
                        // A rule is stored only when its items element closes; a field tag missing
                        // inside an item leaves that field null.
                        if(TextUtils.equals(name_, "items") && rule!=null) {
                            mRules.add(rule);
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (Throwable e) {
            LogUtils.w(TAG, "init" ,e);
        }

        isInited=true;

    }

    public synchronized String matchItemUrl(UserContext userContext, String content){
        if(!TextUtils.isEmpty(content) && mRules.size() != 0){
            // Matching runs on a lowercased copy, so rule text must be lowercase to match and the
            // extracted id comes out lowercase.
            String lowercase= content.toLowerCase(Locale.getDefault());
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < mRules.size(); i++){
                Rule rule = mRules.get(i);

                //查询参数的域名前缀是否存在
                int preIndex = lowercase.indexOf(rule.getPrefix());
                if(preIndex == -1){
                    continue;
                }
                //正则式筛选
                Pattern pattern = Pattern.compile(rule.getRegular());
                Matcher matcher = pattern.matcher(lowercase);//获取matcher对象
                if(!matcher.find()){
                    continue;
                }

                //以域名为基准，开始截取itemID
                int itemIDIndex = lowercase.indexOf(rule.getStart(), preIndex + rule.getPrefix().length());
                if(itemIDIndex == -1){
                    continue;
                }
                String itemID = lowercase.substring(itemIDIndex + rule.getStart().length());
                int end = itemID.indexOf(rule.getEnd());
                // With no end marker the id runs to the end of the text.
                if(end != -1){
                    itemID = itemID.substring(0, end);
                }
                String nick = "";
                try {
                    // The nick is URL-encoded as GBK; if the lookup or encoding throws, an empty
                    // nick is sent instead of failing the match.
                    nick =URLEncoder.encode(Utils.getShortNick(userContext.getLongUserId()), "GBK");
                } catch (Exception e) {
                    nick = "";
                }
                sb.append(httpRequestUrl).append(nick).append("&")
                        .append(rule.getIdArgument()).append("=")
                        .append(itemID);
                return sb.toString();
            }
        }
        return null;
    }


    /**
     * Checks only the prefix and regular parts of each rule; unlike matchItemUrl it does not need
     * the start marker, so a link can pass here yet yield no id. Loads the rules through init when
     * the list is empty.
     */
    public boolean isTaobaoItemUrl(String content, Context context){
        if(mRules.size()==0){
            init(context);
        }
        if(TextUtils.isEmpty(content) || mRules.size()==0){
            return false;
        }
        String lowercase= content.toLowerCase(Locale.getDefault());
        for(int i = 0; i < mRules.size(); i++) {
            Rule rule = mRules.get(i);
            //查询参数的域名前缀是否存在
            int preIndex = lowercase.indexOf(rule.getPrefix());
            if (preIndex == -1) {
                continue;
            }
            //正则式筛选
            Pattern pattern = Pattern.compile(rule.getRegular());
            Matcher matcher = pattern.matcher(lowercase);//获取matcher对象
            if (!matcher.find()) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * 解析宝贝 id
     */
    public String getItemIDFromUrl(String clickUrl) {
        // Same extraction as matchItemUrl, returning the bare lowercase id; it does not call init,
        // so it returns null until the rules are loaded.
        if(!TextUtils.isEmpty(clickUrl) && mRules.size() != 0){
            String lowercase= clickUrl.toLowerCase(Locale.getDefault());
            for(int i = 0; i < mRules.size(); i++) {
                Rule rule = mRules.get(i);
                //查询参数的域名前缀是否存在
                int preIndex = lowercase.indexOf(rule.getPrefix());
                if (preIndex == -1) {
                    continue;
                }
                //正则式筛选
                Pattern pattern = Pattern.compile(rule.getRegular());
                Matcher matcher = pattern.matcher(lowercase);//获取matcher对象
                if (!matcher.find()) {
                    continue;
                }

                int itemIDIndex = lowercase.indexOf(rule.getStart(), preIndex + rule.getPrefix().length());
                if(itemIDIndex == -1){
                    continue;
                }
                String itemID = lowercase.substring(itemIDIndex + rule.getStart().length());
                int end = itemID.indexOf(rule.getEnd());
                if(end != -1){
                    itemID = itemID.substring(0, end);
                }
                return itemID;
            }
        }
        return null;
    }
    
    /**
     * 获取 textview 中的宝贝 url
     */
    public String getAllTaobaoItemUrl(TextView textview, Context context){
        // Collects the URL spans of a TextView whose text is Spannable and returns the http or
        // https ones that isTaobaoItemUrl accepts, joined by single spaces. Returns null for
        // non-spannable text or no spans, and an empty string when spans exist but none qualify.
        java.lang.CharSequence content = textview.getText();
        if(content instanceof Spannable){
            int end = content.length();
            java.lang.CharSequence sp = textview.getText();
            SpannableStringBuilder spb = new SpannableStringBuilder(sp);

            URLSpan[] urls = spb.getSpans(0, end, URLSpan.class);
            if(urls.length == 0){
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (URLSpan url : urls) {
                String urlstr = url.getURL();
                if((urlstr.contains("http:") || urlstr.contains("https:")) && isTaobaoItemUrl(urlstr, context)){
                    sb.append(urlstr);
                    sb.append(" ");
                }
            }
            return sb.toString().trim();
        }
        return null;
    }
}
