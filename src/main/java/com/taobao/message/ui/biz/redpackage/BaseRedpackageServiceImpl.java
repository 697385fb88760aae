/*
 * Builds the addresses of the redpackage detail, draw, send, my-list and help pages, then hands
 * each finished string to Nav. Each page has a production and an alternate host, chosen by whether
 * Env.getType() is 0. Values that need their own encoding are first appended as fixed placeholder
 * words, then string-replaced in the built address. getCcode, getAppId and getFinalSubtype are the
 * hooks subclasses override. startSendRedpackage reads the app id and ccode from the services
 * registered in the containers, not from this instance.
 */
package com.taobao.message.ui.biz.redpackage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.Target;
import com.taobao.message.uibiz.service.redpackage.IRedpackageService;

public class BaseRedpackageServiceImpl implements IRedpackageService {
    private static final String TAG = "IRedpackageService";
    /**
     * Defaults to "3" until setAppid replaces it; setAppid returns this so the call can be
     * chained.
     */
    private String appid = "3";

    @Override
    public IRedpackageService setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    @Override
    public String getCcode(Target target, String type) {
        // The base ccode is just the target id; subclasses add prefixes for particular types.
        return target.getTargetId();
    }

    @Override
    public String getAppId() {
        return appid;
    }

    @Override
    public void startOpenRedpackageActivity(Context context, String authorName, String redpackageId, int type) {
        // The nick is added as a placeholder and swapped in after building, so authorName is
        // encoded with Uri.encode rather than by Uri.Builder.
        String nickPlaceHolder = "nickInstrumentation";
        Uri.Builder uriBuilder = null;
        // Env type 0 selects the production host, and any other type selects the alternate host.
        boolean formalEnv = Env.getType() == 0;
        if (formalEnv) {
            uriBuilder = Uri.parse("https://market.m.taobao.com/app/IMWeex/HongbaoWeex/hongbaodetail?wh_weex=true&wx_navbar_hidden=true").buildUpon();
        } else {
            uriBuilder = Uri.parse("https://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/hongbaodetail?wh_weex=true&wx_navbar_hidden=true").buildUpon();
        }

        Uri uri = uriBuilder
                .appendQueryParameter("nick", nickPlaceHolder)
                .appendQueryParameter("hongbaoid", redpackageId)
                .appendQueryParameter("type", String.valueOf(type))
                .build();

        // Every occurrence of the placeholder word is replaced, so the other parameters must not
        // contain it; e.g. authorName "a b" becomes a%20b.
        String uriString = uri.toString().replace(nickPlaceHolder, Uri.encode(authorName));

        Nav.a(context).b(uriString);
    }

    @Override
    public void startGetRedpackage(Context context, String authorName, String redpackageId, String ccode, String content, String type, String subtype) {
        String noteHolder = "noteInstrumentation";
        String senderInstrumentation = "senderInstrumentation";
        String ccodeInstrumentation = "";
        Uri.Builder uriBuilder = null;
        boolean formalEnv = Env.getType() == 0;
        if (formalEnv) {
            uriBuilder = Uri.parse("https://market.m.taobao.com/shuttle-console/qn/taobao-hongbao-draw/index.html?wh_weex=true&wx_navbar_hidden=true").buildUpon();
        } else {
            uriBuilder = Uri.parse("https://market.wapa.taobao.com/shuttle-console/qn/taobao-hongbao-draw/index.html?wh_weex=true&wx_navbar_hidden=true").buildUpon();
        }

        Uri uri = uriBuilder
                .appendQueryParameter("sender", senderInstrumentation)
                .appendQueryParameter("ccode", ccodeInstrumentation)
                .appendQueryParameter("hongbaoId", redpackageId)
                .appendQueryParameter("note", noteHolder)
                .appendQueryParameter("type", type)
                .appendQueryParameter("subType", subtype)
                .build();

        String uriString = uri.toString();
        // NO_WRAP keeps the Base64 on one line, and getBytes uses the platform default charset.
        // E.g. content "hi" gives aGk=, which Uri.encode turns into aGk%3D.
        String note = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);

        // Placeholders are replaced after building, so note and sender are encoded with Uri.encode. An empty
        // content gives an empty note, and a null content or authorName throws.
        uriString = uriString.replace(noteHolder, Uri.encode(note)).replace(senderInstrumentation, Uri.encode(authorName));
        // The finished page address becomes the url parameter of a message-scheme address, so it
        // is encoded a second time: aGk%3D inside it becomes aGk%253D.
        uri = Uri.parse("message://com.taobao.wangwang/showAlphaBgLayer").buildUpon().appendQueryParameter("url", uriString).build();
        uriString = uri.toString();
        MessageLog.i(TAG, "startGetRedpackage:" + uriString);
        Nav.a(context).b(uriString);
    }

    @Override
    public void startSendRedpackage(Context context, String identify, String dataSource, Target target, String cvsType, String subtype) {
        String ccodeHolder = "ccodeInstrumentation";
        Uri.Builder uriBuilder = null;
        boolean formalEnv = Env.getType() == 0;
        if (formalEnv) {
            uriBuilder = Uri.parse("https://market.m.taobao.com/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true&wx_navbar_hidden=true").buildUpon();
        } else {
            uriBuilder = Uri.parse("https://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true&wx_navbar_hidden=true").buildUpon();
        }

        Uri uri = uriBuilder
                .appendQueryParameter("ccode", ccodeHolder)
                .appendQueryParameter("sessionType", TextUtils.equals("G", cvsType) ? "3" : "1")
                .appendQueryParameter("sub_type", subtype)
                .appendQueryParameter("app_id", GlobalContainer.getInstance().get(IRedpackageService.class, identify, dataSource).getAppId())
                .build();

        String uriString = uri.toString();

        // The ccode is looked up through DelayInitContainer for the same keys and inserted without
        // Uri.encode, so it appears exactly as getCcode returns it.
        uriString = uriString.replace(ccodeHolder, DelayInitContainer.getInstance().get(IRedpackageService.class, identify, dataSource).getCcode(target, cvsType));
        MessageLog.i(TAG, "startSendRedpackage:" + uriString);
        Nav.a(context).b(uriString);
    }

    @Override
    public void startMyRedpackageActivity(Context context) {
        Uri.Builder uriBuilder = null;
        boolean formalEnv = Env.getType() == 0;
        if (formalEnv) {
            uriBuilder = Uri.parse("https://market.m.taobao.com/app/IMWeex/HongbaoWeex/myhongbao?wh_weex=true&wx_navbar_hidden=true").buildUpon();
        } else {
            uriBuilder = Uri.parse("https://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/myhongbao?wh_weex=true&wx_navbar_hidden=true").buildUpon();
        }

        // No query parameters are added beyond those already in the base address.
        Uri uri = uriBuilder.build();

        Nav.a(context).b(uri.toString());
    }

    @Override
    public void startRedpackageHelpActivity(Context context) {
        boolean formalEnv = Env.getType() == 0;
        // Uses the same environment switch as the other pages, but with a fixed address and no
        // parameters.
        String path = formalEnv ? "https://alimarket.m.taobao.com/markets/qnww/HongbaoFAQ" : "https://alimarket.wapa.taobao.com/markets/qnww/HongbaoFAQ";
        Nav.a(context).b(path);
    }

    @Override
    public String getFinalSubtype(String subtype) {
        // Returns the subtype unchanged; subclasses may replace it.
        return subtype;
    }
}
