/*
 * Turns TNode messages into tracking calls. A "click" message sends a button-click event built
 * from the message params, and an "onwillappear" message sends an exposure event built from the
 * node's stored track info. Both paths merge args and extra args into one map of text values, add
 * the "Page_" prefix to the page name when it is missing, flatten the map to "key=value" strings
 * and hand them to the tracker from AdapterFactory. Clicks are reported on the calling thread;
 * exposures are built and sent on AsyncTask's background executor.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.os.AsyncTask;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.TestConfig;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TrackInfoFilter implements MessageHandler {

    @Override
    public boolean onHandleTNodeMessage(TNode event, TNode node, String type, String eventType, Map params, EventHandlerCallback eventHandlerCallback) {
        // Returns true only for "click", marking it handled; "onwillappear" and other types return
        // false. When an event node is given it is preferred over node as the page node.
        if (type.equals("click")) {
            trackClick(null != event ? event:node, (String) params.get("pageName"), (Map) params.get("clickInfo"));
            return true;
        } else if (type.equals("onwillappear")) {
            // getTrackInfo(1) is read as a pair of page name and exposure map; when it is null no
            // exposure is sent.
            Pair<String, Map> clickInfo = (Pair) node.getTrackInfo(1);
            if (clickInfo != null) {
                trackExposure(null != event ? event:node, clickInfo.first, clickInfo.second);
            }
        }

        return false;
    }

    private void trackClick(TNode pageNode, String pageName, Map clickInfo) {
        // A null clickInfo sends nothing; errors while building or sending the click are logged
        // rather than thrown to the message handler.
        if (clickInfo != null) {
            try {
                trackButtonClick(pageNode, pageName, (String) clickInfo.get("name"), clickInfo.get("args"), clickInfo.get("nextPage"), clickInfo.get("argsEx"));
            } catch (Exception e) {
                TNodeLog.error("trackClickEvent: " + e.getMessage());
            }
        }
    }

    protected void trackExposure(TNode pageNode, String pageName, Map exposureInfo) {
        if (exposureInfo != null) {
            try {
                trackCommitEvent(pageNode, pageName, (String) exposureInfo.get("name"), exposureInfo.get("args"), exposureInfo.get("argsEx"));
            } catch (Exception e) {
                TNodeLog.error("trackExposureEvent: " + e.getMessage());
            }
        }
    }

    /**
     * Accepts a JSON string or a Map; anything else, including null, gives null. Non-text values
     * are replaced by their toString text, so {"id": 5} becomes {"id": "5"}, and null values stay
     * null. A Map argument is changed in place and returned, not copied.
     */
    private static Map parseParams(Object args) {
        Map params = null;
        if (args instanceof String) {
            params = JSONObject.parseObject((String) args);
        } else if (args instanceof Map) {
            params = (Map) args;
        }

        if (params != null) {
            Set<String> keySet = params.keySet();
            for (String k : keySet) {
                Object value = params.get(k);
                if (value != null && !(value instanceof String)) {
                    params.put(k, value.toString());
                }
            }

        }

        return params;
    }

    public static void trackButtonClick(TNode tNode, String pageName, String clickName, Object argsString, Object nextPage, Object argsExString) {
        // A null page name sends nothing at all, including the next-page update.
        if (pageName != null) {
            // "Home" becomes "Page_Home", while "Page_Home" is left unchanged.
            if (!pageName.startsWith("Page_")) {
                pageName = "Page_" + pageName;
            }

            Map<String, String> tb_args = new HashMap<>();
            Map args = parseParams(argsString);
            Map extArgs = parseParams(argsExString);
            if(args != null) {
                tb_args.putAll(args);
            }
            // Extra args are added after args, so on a duplicate key the extra value wins.
            if(extArgs != null) {
                tb_args.putAll(extArgs);
            }

            // When the test flag is on the template md5 is added; any failure reading it is
            // ignored and the key is simply left out.
            if (TestConfig.isTnodeDslMd5() && tNode != null ) {
                try {
                    tb_args.put("tnode_dsl_md5", tNode.getTemplate().getMd5());
                } catch (Exception e) {

                }
            }

            // Array order follows HashMap iteration, not insertion order; a null value becomes the
            // text "key=null".
            String[] tb_args_str = new String[tb_args.size()];
            int pos = 0;
            Set<Map.Entry<String, String>> entries = tb_args.entrySet();
            for (Map.Entry<String, String> s : entries) {
                tb_args_str[pos] = s.getKey() + "=" + s.getValue();
                pos++;
            }

            // Next-page properties are updated before the click is reported.
            if (nextPage != null) {
                Map nextPageParams = parseParams(nextPage);
                AdapterFactory.getInstance().getTracker().updateNextPageProperties(nextPageParams);
            }
            AdapterFactory.getInstance().getTracker().buttonClicked(pageName, clickName, tb_args_str);
        }
    }

    public static void trackCommitEvent(final TNode tNode, final String pageName, final String eventName, final Object argsString, final Object argsExString) {
        // Only the page-name prefix is applied on the caller's thread; parsing, flattening and
        // sending run later on AsyncTask's executor, so a Map passed as args is read and rewritten
        // there after this method returns, and every exception is swallowed.
        if (pageName != null) {
            String newPageName = pageName;
            if (null != pageName && !pageName.startsWith("Page_")) {
                newPageName = "Page_" + pageName;
            }
            final String finalPageName = newPageName;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> tb_args = new HashMap<>();
                        Map args = parseParams(argsString);
                        Map extArgs = parseParams(argsExString);
                        if(args != null) {
                            tb_args.putAll(args);
                        }
                        if(extArgs != null) {
                            tb_args.putAll(extArgs);
                        }
                        if (TestConfig.isTnodeDslMd5() && tNode != null ) {
                            try {
                                tb_args.put("tnode_dsl_md5", tNode.getTemplate().getMd5());
                            } catch (Exception e) {

                            }
                        }

                        String[] tb_args_str = new String[tb_args.size()];
                        int pos = 0;

                        Set<Map.Entry<String, String>> entries = tb_args.entrySet();
                        for (Map.Entry<String, String> s : entries) {
                            tb_args_str[pos] = s.getKey() + "=" + s.getValue();
                            pos++;
                        }

                        // The event name joins the prefixed page name and the event name with "_",
                        // so "Page_Home" and "banner" give "Page_Home_banner"; the prefixed page
                        // name is also passed on its own.
                        AdapterFactory.getInstance().getTracker().commitEvent(finalPageName, 2201, finalPageName + "_" + eventName, null, null, tb_args_str);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }
}
