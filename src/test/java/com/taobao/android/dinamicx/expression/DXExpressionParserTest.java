/*
 * Evaluates expressions by wrapping each one in a single-TextView template, rendering it with JSON
 * data and reading back the text shown. setUp initialises the global engine with no config,
 * creates an engine, and registers a count parser whose calls are tallied. The tally lets the
 * tests prove that triple and or skip branches they do not need. The last test parses an unclosed
 * call directly and expects an IllegalArgumentException.
 */
package com.taobao.android.dinamicx.expression;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DXExpressionParserTest {
    private Application app;
    private DinamicXEngine engine;
    private final AtomicInteger calls = new AtomicInteger();
    /**
     * Static so template names never repeat within a run, since JUnit makes a new instance, with
     * fresh instance fields, for each test.
     */
    private static int templates;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DinamicXEngine.a(app, (com.taobao.android.dinamicx.DXGlobalInitConfig) null);
        engine = new DinamicXEngine(new DXEngineConfig("expr"));
        // Registered under the hash of count, the name used as @count{}. Each evaluation
        // increments calls and returns the new total.
        engine.a(DXHashUtil.a("count"), new DXAbsDinamicDataParser() {
            @Override
            public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
                return calls.incrementAndGet();
            }
        });
    }

    /** The text that a TextView of the template shows for the expression and data. */
    private String eval(String expression, String json) throws Exception {
        // Each call writes a fresh expr<n>/1.xml, so no two expressions share a template.
        String name = "expr" + (++templates);
        File dir = new File(new File(app.getFilesDir(), "dinamicx"), name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1.xml"))) {
            out.write(("<TextView text=\"" + expression + "\"/>").getBytes(StandardCharsets.UTF_8));
        }
        DXTemplateItem item = new DXTemplateItem();
        item.a = name;
        item.b = 1;
        DXRootView root = engine.a(app, item).a;
        // The render result is not checked; only the text shown is compared.
        engine.a(root, JSON.parseObject(json));
        return String.valueOf(((TextView) root.getChildAt(0)).getText());
    }

    @Test
    public void evaluatesNestedFunctionsOverData() throws Exception {
        // sub subtracts: price 10 minus 3 gives 7.
        assertEquals("7", eval("@sub{@data{price}, 3}", "{\"price\":10}"));
        // Calls are evaluated from the inside out: the first item's n, " A b ", is lowercased to "
        // a b " and trimmed to "a b".
        assertEquals("a b", eval("@trim{@lowercase{@data{list[0].n}}}", "{\"list\":[{\"n\":\" A b \"}]}"));
        // A path that is missing gives empty text, not an error.
        assertEquals("", eval("@data{missing.deep}", "{}"));
    }

    @Test
    public void tripleAndOrStopOnceDecided() throws Exception {
        // The condition true picks yes, so @count{} in the other branch is never evaluated.
        assertEquals("yes", eval("@triple{true, 'yes', @count{}}", "{}"));
        // A flag of 0 counts as false, so no is shown.
        assertEquals("no", eval("@triple{@data{flag}, 'yes', 'no'}", "{\"flag\":0}"));
        // or stops at its first truthy argument, 1, without evaluating @count{}.
        assertEquals("1", eval("@or{1, @count{}}", "{}"));
        // Zero calls proves that none of the @count{} arguments above were evaluated.
        assertEquals(0, calls.get());
        // With 0 and the empty string both falsy, the text shown is 0.
        assertEquals("0", eval("@or{0, ''}", "{}"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unclosedCallIsRejected() {
        // parse is called directly, with no template, and rejects the missing closing brace.
        DXExpressionParser.parse("@sub{1, 2");
    }
}
