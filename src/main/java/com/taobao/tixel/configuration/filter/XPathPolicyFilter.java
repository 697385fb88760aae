/*
 * Resolves a configuration key through a chain of lookup functions, choosing for each function
 * between the plain key and numbered variants by evaluating XPath selectors. apply asks each
 * function in turn and returns the first non-null answer. For one function, applyFunction reads
 * key#0#selector, key#1#selector and so on, and the first selector that evaluates true makes it
 * return the value of key#i; if none does, it returns the value of the plain key.
 */
package com.taobao.tixel.configuration.filter;

import com.taobao.tixel.api.function.Function;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

public class XPathPolicyFilter implements Function<String, String> {
    private final XPath xPath;
    private final Function<String, String>[] functions;


    public XPathPolicyFilter(
        XPathFactory xPathFactory,
        Function<String, String>... functions
    ) {
        this.xPath = xPathFactory.newXPath();
        this.functions = functions;
    }

    /**
     * The map is captured, not copied, and is read on every evaluation, so later changes to it
     * affect later lookups; a name absent from it resolves to the empty string.
     */
    public void setVariables(Map<String, Object> variables) {
        xPath.setXPathVariableResolver((QName q) -> {
            Object o = variables.get(q.getLocalPart());
            return null != o ? o : "";
        });
    }


    @Override
    public String apply(String key) {
        for (Function<String, String> f : functions) {
            String result = applyFunction(f, key);
            if (null != result) {
                return result;
            }
        }
        return null;
    }

    private String applyFunction(Function<String, String> f, String key) {
        // The scan stops at the first index with no selector, so selectors after a gap are never
        // read; with selectors only for #0 and #2, #2 is ignored.
        for (int i = 0; ; ++i) {
            String selector = f.apply(key + '#' + i + "#selector");
            if (null == selector) {
                break;
            }
            boolean matches = false;
            try {
                matches = (boolean) xPath.evaluate(selector, "", XPathConstants.BOOLEAN);
            } catch (XPathExpressionException e) {
            }
            if (matches) {
                return f.apply(key+'#'+i);
            }
        }
        return f.apply(key);
    }

    public static XPathPolicyFilter create(Function<String, String>... functions) {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        return new XPathPolicyFilter(xPathFactory, functions);
    }


}
