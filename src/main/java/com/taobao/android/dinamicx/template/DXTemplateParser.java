/*
 * Builds a DXTemplateNode tree from template XML in one pull-parser pass. Each start tag becomes a
 * node whose keys come from DXHashUtil and whose attribute values all go through the expression
 * parser; a stack of open elements attaches each node to its parent. Malformed input of any kind
 * surfaces as an IOException.
 */
package com.taobao.android.dinamicx.template;

import android.util.Xml;

import com.taobao.android.dinamicx.expression.DXExprNode;
import com.taobao.android.dinamicx.expression.DXExpressionParser;
import com.taobao.android.dinamicx.expression.DXMethodNode;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads a template:
 * <pre>
 * &lt;LinearLayout width="match_parent" orientation="vertical" onTap="@htap{@data{url}}"&gt;
 *     &lt;TextView text="@data{title}" textSize="14np" textColor="#333333"/&gt;
 * &lt;/LinearLayout&gt;
 * </pre>
 * Element names are widget names, attribute names are attribute names ("on..." ones are events
 * and take a handler call), values are constants or expressions.
 */
public class DXTemplateParser {

    public static DXTemplateNode parse(String text) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            Deque<DXTemplateNode> stack = new ArrayDeque<>();
            DXTemplateNode root = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    DXTemplateNode node = new DXTemplateNode(name, DXHashUtil.a(name));
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String attr = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(i);
                        long key = DXHashUtil.a(attr);
                        DXExprNode expr = DXExpressionParser.parse(value);
                        // An event name needs "on" plus an uppercase third letter: "onTap" is an
                        // event, while "on", "one" and "online" stay plain attributes.
                        if (attr.startsWith("on") && attr.length() > 2 && Character.isUpperCase(attr.charAt(2))) {
                            // Event values must parse to a handler call such as @htap{...}; a
                            // constant or any other expression rejects the whole template.
                            if (!(expr instanceof DXMethodNode)) {
                                throw new IOException("event " + attr + " needs a handler call, got " + value);
                            }
                            node.events.put(key, (DXMethodNode) expr);
                        } else {
                            node.attributes.put(key, expr);
                        }
                    }
                    // An empty stack means a top-level element; the first becomes root and a
                    // second one throws.
                    if (stack.isEmpty()) {
                        if (root != null) {
                            throw new IOException("template has more than one root");
                        }
                        root = node;
                    } else {
                        // The top of the stack is the enclosing element, so children keep document
                        // order.
                        stack.peek().children.add(node);
                    }
                    stack.push(node);
                } else if (type == XmlPullParser.END_TAG) {
                    // Closing a tag pops its node so later siblings attach to the right parent.
                    stack.pop();
                }
            }
            if (root == null) {
                throw new IOException("empty template");
            }
            return root;
        } catch (XmlPullParserException | IllegalArgumentException e) {
            throw new IOException("bad template: " + e.getMessage(), e);
        }
    }
}
