/*
 * Translates emoticons between short codes that begin with "/:" and bracketed names such as
 * "[微笑]", using one static insertion-ordered table filled by the static initializer.
 * handleEmotions2DD rewrites codes found in text into names, and handleEmotions2TB rewrites
 * recognised bracketed names back into codes. convertTao2Ding and convertDing2Tao each do a single
 * lookup, one per direction. Both text converters and the reverse lookup take the first matching
 * entry in table order, so the order of the put calls decides the output whenever several entries
 * fit.
 */
package com.taobao.message.platform.service.converter;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TDExpressConverter {

    /**
     * Every key starts with this, and handleEmotions2DD splits on it. split takes a regex, but
     * "/:" has no special characters, so it splits literally.
     */
    private static final String PREFIX = "/:";

    /**
     * Insertion order is kept, and the first-match loops rely on it. Keys are unique but values
     * repeat: "[再见]" is stored for both "/:804" and "/:085".
     */
    private static Map<String, String> mTDMapper = new LinkedHashMap<>();

    /**
     * Puts the name in square brackets, so "微笑" becomes "[微笑]".
     */
    public static String wrapMeaningStr(String emotionStr) {
        return "[" + emotionStr + "]";
    }

    /**
     * Every expression code with its "[name]", in the order the table lists them.
     */
    public static Map<String, String> getExpressionMapper() {
        // Callers get a read-only view of the live table, so they cannot add or remove entries.
        return java.util.Collections.unmodifiableMap(mTDMapper);
    }

    /**
     * Exact key lookup; an unknown code yields null.
     */
    public static String convertTao2Ding(String key) {
        return mTDMapper.get(key);
    }

    /**
     * Returns the first key in table order whose value equals the name, or null if none does. For
     * example, "[无奈]" gives "/:079", because that key is put before the other key mapped to
     * "[无奈]".
     */
    public static String convertDing2Tao(String value) {
        for (Map.Entry<String, String> entry : mTDMapper.entrySet()) {

            if (entry.getValue() != null && entry.getValue().equals(value)) {

                return entry.getKey();
            }
        }

        return null;
    }

    public static String handleEmotions2DD(String dest) {
        // Null or empty text is returned as is.
        if(TextUtils.isEmpty(dest)) {
            return dest;
        }
        // For example, "hi/:Q/:^_^" splits into "hi", "Q" and "^_^". Each piece after the first
        // begins where a code may start and keeps whatever text follows that code.
        String[] contents = dest.split(PREFIX);
        // A single piece means nothing follows any "/:". Examples are "hi", or "hi/:", whose
        // trailing empty piece split drops; nothing is replaced.
        if(contents.length <= 1) {
            return dest;
        }
        for (int i = 0; i < contents.length; i++) {
            if(!TextUtils.isEmpty(contents[i])) {
                // This is checked before the table because "/:O" is put ahead of "/:O=O". Without
                // it, the table loop would turn the piece "O=O" into "[惊愕]" followed by "=O".
                if (contents[i].contains("O=O")) {

                    // Replaces every "/:O=O" in the whole text, not only the one in this piece.
                    dest = dest.replace("/:O=O", "[老板]");
                } else {
                    for (Map.Entry<String, String> entry : mTDMapper.entrySet()) {

                        String key = entry.getKey();

                        // The prefix is put back so a piece can be matched against keys that start
                        // with "/:". A piece like "^_^hello" still matches "/:^_^" because
                        // contains is used. When several keys fit a piece, the first in the
                        // table's order wins.
                        if ((PREFIX + contents[i]).contains(key)) {

                            // replace works on the whole text, so one piece converts every
                            // occurrence of its code. "/:Q/:Q" becomes "[调皮][调皮]" on the first "Q"
                            // piece, and the second piece then finds nothing left to replace.
                            dest = dest.replace(entry.getKey(), entry.getValue());
                            // Stops at the first fitting key, so each piece gets at most one
                            // replacement.
                            break;
                        }
                    }
                }
            }
        }
        return dest;
    }

    /**
     * null stays null, and text with no known bracketed name comes back unchanged.
     */
    public static String handleEmotions2TB(String content) {

        if (null == content) {
            return null;
        }

        // Matches square brackets around 1 to 10 ASCII letters, digits or CJK ideographs in the
        // range U+4E00 to U+9FA5. Names like "[OK]" or "[漂亮MM]" fit, but names containing spaces
        // or punctuation do not.
        String pattern = "\\[([a-zA-Z0-9\\u4e00-\\u9fa5]){1,10}\\]";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(content);
        // The output is rebuilt piece by piece, and lastEnd marks how far into content has been
        // copied.
        StringBuilder sb = new StringBuilder();
        int lastEnd = 0;
        while (m.find()) {

            // Reverse lookup is a linear scan; where two keys share a value (e.g. "[再见]" or
            // "[尴尬]"), the first one in the table's order is returned.
            String display2EmotionToken = convertDing2Tao(m.group());

            // For a known name, the text since the previous match is copied, then the code is
            // written in place of the bracket.
            if (null != display2EmotionToken) {

                sb.append(content.substring(lastEnd, m.start()));

                sb.append(display2EmotionToken);
            } else {

                // An unknown name such as "[abc]" is copied through unchanged, bracket included.
                sb.append(content.substring(lastEnd, m.end()));
            }
            lastEnd = m.end();
        }

        // Every match is at least three characters long, so lastEnd stays 0 only when nothing
        // matched, and the input is returned untouched.
        if (lastEnd <= 0) {

            return content;
        } else if (lastEnd < content.length()) {

            // Copies the text after the last match. For "hi [微笑] ok", the match spans 3 to 7, sb
            // holds "hi /:^_^", and appending " ok" gives "hi /:^_^ ok".
            sb.append(content.substring(lastEnd, content.length()));
        }

        return sb.toString();
    }

    static {
        // Entries are added in this order, and it decides first-match results in both directions.
        mTDMapper.put("/:^_^", wrapMeaningStr("微笑"));
        mTDMapper.put("/:^$^", wrapMeaningStr("害羞"));
        mTDMapper.put("/:Q", wrapMeaningStr("调皮"));
        mTDMapper.put("/:065", wrapMeaningStr("天使"));
        mTDMapper.put("/:809", wrapMeaningStr("爱意"));
        mTDMapper.put("/:018", wrapMeaningStr("悲泣"));
        mTDMapper.put("/:081", wrapMeaningStr("跳舞"));
        mTDMapper.put("/:087", wrapMeaningStr("飞吻"));
        mTDMapper.put("/:086", wrapMeaningStr("摸摸"));
        mTDMapper.put("/:803", wrapMeaningStr("恭喜"));
        mTDMapper.put("/:012", wrapMeaningStr("加油"));
        mTDMapper.put("/:066", wrapMeaningStr("广播"));
        mTDMapper.put("/:?", wrapMeaningStr("疑问"));
        mTDMapper.put("/:^x^", wrapMeaningStr("亲亲"));
        mTDMapper.put("/:814", wrapMeaningStr("色"));
        mTDMapper.put("/:815", wrapMeaningStr("偷笑"));
        mTDMapper.put("/:^O^", wrapMeaningStr("大笑"));
        mTDMapper.put("/:074", wrapMeaningStr("小二"));
        mTDMapper.put("/:806", wrapMeaningStr("胜利"));
        mTDMapper.put("/:(OK)", wrapMeaningStr("OK"));
        mTDMapper.put("/:)-(", wrapMeaningStr("握手"));
        mTDMapper.put("/:Y", wrapMeaningStr("爱心"));
        mTDMapper.put("/:-F", wrapMeaningStr("鲜花"));
        mTDMapper.put("/:810", wrapMeaningStr("可怜"));
        mTDMapper.put("/:804", wrapMeaningStr("再见"));
        mTDMapper.put("/:813", wrapMeaningStr("憨笑"));
        mTDMapper.put("/:818", wrapMeaningStr("舒服"));
        mTDMapper.put("/:015", wrapMeaningStr("色情狂"));
        mTDMapper.put("/:084", wrapMeaningStr("发呆"));
        mTDMapper.put("/:801", wrapMeaningStr("思考"));
        mTDMapper.put("/:811", wrapMeaningStr("迷惑"));
        mTDMapper.put("/:*&*", wrapMeaningStr("晕"));
        mTDMapper.put("/:077", wrapMeaningStr("没钱了"));
        mTDMapper.put("/:083", wrapMeaningStr("无聊"));
        mTDMapper.put("/:817", wrapMeaningStr("哼"));
        mTDMapper.put("/:!", wrapMeaningStr("嘘"));
        mTDMapper.put("/:068", wrapMeaningStr("委屈"));
        mTDMapper.put("/:079", wrapMeaningStr("无奈"));
        mTDMapper.put("/:028", wrapMeaningStr("感冒"));
        mTDMapper.put("/:026", wrapMeaningStr("尴尬"));
        mTDMapper.put("/:007", wrapMeaningStr("傻笑"));
        mTDMapper.put("/:816", wrapMeaningStr("尴尬"));
        mTDMapper.put("/:'\"\"", wrapMeaningStr("无奈"));
        mTDMapper.put("/:802", wrapMeaningStr("流汗"));
        mTDMapper.put("/:027", wrapMeaningStr("凄凉"));
        mTDMapper.put("/:b", wrapMeaningStr("你强"));
        mTDMapper.put("/:(Zz...)", wrapMeaningStr("睡"));
        mTDMapper.put("/:805", wrapMeaningStr("财迷"));
        mTDMapper.put("/:072", wrapMeaningStr("鬼脸"));
        mTDMapper.put("/:>_<", wrapMeaningStr("快哭了"));
        mTDMapper.put("/:^W^", wrapMeaningStr("阴笑"));
        mTDMapper.put("/:>O<", wrapMeaningStr("流泪"));
        mTDMapper.put("/:020", wrapMeaningStr("大哭"));
        mTDMapper.put("/:044", wrapMeaningStr("投降"));
        mTDMapper.put("/:819", wrapMeaningStr("对不起"));
        mTDMapper.put("/:085", wrapMeaningStr("再见"));
        mTDMapper.put("/:812", wrapMeaningStr("皱眉"));
        mTDMapper.put("/:\"", wrapMeaningStr("郁闷"));
        mTDMapper.put("/:080", wrapMeaningStr("查找"));
        mTDMapper.put("/:>@<", wrapMeaningStr("吐"));
        mTDMapper.put("/:076", wrapMeaningStr("衰"));
        mTDMapper.put("/:069", wrapMeaningStr("惊讶"));
        mTDMapper.put("/:O", wrapMeaningStr("惊愕"));
        mTDMapper.put("/:067", wrapMeaningStr("闭嘴"));
        mTDMapper.put("/:043", wrapMeaningStr("欠扁"));
        mTDMapper.put("/:P", wrapMeaningStr("鄙视"));
        mTDMapper.put("/:808", wrapMeaningStr("怒吼"));
        mTDMapper.put("/:>W<", wrapMeaningStr("发怒"));
        mTDMapper.put("/:807", wrapMeaningStr("算账"));
        mTDMapper.put("/:071", wrapMeaningStr("灵感"));
        mTDMapper.put("/:036", wrapMeaningStr("邪恶"));
        mTDMapper.put("/:039", wrapMeaningStr("单挑"));
        // handleEmotions2DD also replaces this code directly; the entry still serves the two
        // lookups and handleEmotions2TB.
        mTDMapper.put("/:O=O", wrapMeaningStr("老板"));
        mTDMapper.put("/:008", wrapMeaningStr("学习雷锋"));
        mTDMapper.put("/:045", wrapMeaningStr("CS"));
        mTDMapper.put("/:046", wrapMeaningStr("忍者"));
        mTDMapper.put("/:048", wrapMeaningStr("炸弹"));
        mTDMapper.put("/:8*8", wrapMeaningStr("鼓掌"));
        mTDMapper.put("/:$", wrapMeaningStr("钱"));
        mTDMapper.put("/:073", wrapMeaningStr("财神"));
        mTDMapper.put("/:047", wrapMeaningStr("惊声尖叫"));
        mTDMapper.put("/:052", wrapMeaningStr("招财猫"));
        mTDMapper.put("/:H", wrapMeaningStr("抱抱"));

        // These word codes are lowercase, so the single uppercase keys put earlier, such as "/:P"
        // or "/:C", do not match inside them.
        mTDMapper.put("/:plane", wrapMeaningStr("出差"));
        mTDMapper.put("/:clock", wrapMeaningStr("时钟"));
        mTDMapper.put("/:lip", wrapMeaningStr("嘴唇"));
        mTDMapper.put("/:-W", wrapMeaningStr("残花"));
        mTDMapper.put("/:qp", wrapMeaningStr("心碎"));
        mTDMapper.put("/:(&)", wrapMeaningStr("礼物"));
        mTDMapper.put("/:C", wrapMeaningStr("很晚了"));
        mTDMapper.put("/:man", wrapMeaningStr("帅哥"));
        mTDMapper.put("/:girl", wrapMeaningStr("漂亮MM"));
        mTDMapper.put("/:R", wrapMeaningStr("等待"));
        mTDMapper.put("/:@", wrapMeaningStr("邮件"));
        mTDMapper.put("/:U*U", wrapMeaningStr("干杯"));
        mTDMapper.put("/:%", wrapMeaningStr("购物"));
        mTDMapper.put("/:075", wrapMeaningStr("支付宝"));
        mTDMapper.put("/:~B", wrapMeaningStr("电话"));
    }

}
