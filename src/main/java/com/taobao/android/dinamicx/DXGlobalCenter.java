package com.taobao.android.dinamicx;

import android.content.Context;

import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserNot;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserNotEqual;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserOr;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserPlatform;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserRound;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserStringConcat;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserStringLowercase;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserStringSubstr;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserStringUppercase;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserSub;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserToBindingXUnit;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserToLong;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserToStr;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserTrim;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserTriple;
import com.taobao.android.dinamicx.expression.parser.DXConstantParser;
import com.taobao.android.dinamicx.expression.parser.DXDataPathParser;
import com.taobao.android.dinamicx.expression.parser.DXParentSubDataParser;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.DXLinearLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.IDXWebImageInterface;

/**
 * What all engines share: the built-in widgets and expression functions, and what the app
 * registered at start (DXGlobalInitConfig).
 */
public class DXGlobalCenter {
    static Context context;
    static boolean debug;
    private static IDXWebImageInterface webImage;
    private static final DXLongSparseArray<IDXDataParser> DATA_PARSERS = new DXLongSparseArray<>();
    private static final DXLongSparseArray<IDXEventHandler> EVENT_HANDLERS = new DXLongSparseArray<>();
    private static final DXLongSparseArray<IDXBuilderWidgetNode> WIDGETS = new DXLongSparseArray<>();

    static {
        WIDGETS.put(DXHashUtil.a("View"), tag -> new DXWidgetNode());
        WIDGETS.put(DXHashUtil.a("FrameLayout"), tag -> new DXFrameLayoutWidgetNode());
        WIDGETS.put(DXHashUtil.a("LinearLayout"), tag -> new DXLinearLayoutWidgetNode());
        WIDGETS.put(DXHashUtil.a("TextView"), tag -> new DXTextViewWidgetNode());
        WIDGETS.put(DXHashUtil.a("ImageView"), tag -> new DXImageWidgetNode());

        parser("data", new DXDataPathParser(false));
        parser("subdata", new DXDataPathParser(true));
        parser("parentSubData", new DXParentSubDataParser());
        parser("constant", new DXConstantParser());
        parser("not", new DXDataParserNot());
        parser("notEqual", new DXDataParserNotEqual());
        parser("or", new DXDataParserOr());
        parser("platform", new DXDataParserPlatform());
        parser("round", new DXDataParserRound());
        parser("concat", new DXDataParserStringConcat());
        parser("lowercase", new DXDataParserStringLowercase());
        parser("substr", new DXDataParserStringSubstr());
        parser("uppercase", new DXDataParserStringUppercase());
        parser("sub", new DXDataParserSub());
        parser("toBindingXUnit", new DXDataParserToBindingXUnit());
        parser("toLong", new DXDataParserToLong());
        parser("toStr", new DXDataParserToStr());
        parser("trim", new DXDataParserTrim());
        parser("triple", new DXDataParserTriple());
    }

    private static void parser(String name, IDXDataParser parser) {
        DATA_PARSERS.put(DXHashUtil.a(name), parser);
    }

    static synchronized void init(Context appContext, DXGlobalInitConfig config) {
        context = appContext;
        if (config == null) {
            return;
        }
        debug = config.debug;
        if (config.webImage != null) {
            webImage = config.webImage;
        }
        putAll(DATA_PARSERS, config.dataParsers);
        putAll(EVENT_HANDLERS, config.eventHandlers);
        putAll(WIDGETS, config.widgets);
    }

    private static <T> void putAll(DXLongSparseArray<T> into, DXLongSparseArray<T> from) {
        if (from == null) {
            return;
        }
        for (int i = 0; i < from.size(); i++) {
            into.put(from.keyAt(i), from.valueAt(i));
        }
    }

    /** The app's image loader. */
    public static IDXWebImageInterface a() {
        return webImage;
    }

    public static IDXWebImageInterface getWebImageInterface() {
        return webImage;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static IDXDataParser getDataParser(long key) {
        return DATA_PARSERS.get(key);
    }

    public static IDXEventHandler getEventHandler(long key) {
        return EVENT_HANDLERS.get(key);
    }

    public static IDXBuilderWidgetNode getWidget(long key) {
        return WIDGETS.get(key);
    }
}
