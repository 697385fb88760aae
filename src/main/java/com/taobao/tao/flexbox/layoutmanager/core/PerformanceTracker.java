/*
 * Builds tracking events for the TNode engine and hands each one to TrackerModule.commit away from
 * the calling thread. Every report ends in one Runnable queued with AsyncTask.execute, so the
 * caller returns at once, and the tasks run one after another on AsyncTask's serial executor.
 * Inside the task a top-level JSONObject is filled with pageName, eventID 19999, arg1 as the event
 * kind and a nested args object. That object is wrapped in a TNodeModuleActionContext and
 * committed with false as the second argument. The class keeps no state of its own; it reads the
 * engine version from Env.getEnvInfo() and page urls from the node tree or the render context.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Env;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.module.TrackerModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Two pageName groups are used: TNodeLog for js_error, custom_error, dsl_load, dsl_error,
 * page_track and container_time, and Page_TNode for the rest. The TNodeLog reports write the key
 * pageUrl and mostly put their details in an info object with a percent-encoded copy. The
 * Page_TNode reports that carry a page use the key pageURL instead and put their fields straight
 * into args, mostly with a time divided by 1,000,000.
 */
public class PerformanceTracker {
    /**
     * Reports a script error with arg1 js_error; callName and error go into info as action and
     * message.
     */
    public static void reportJsError(TNodeEngine engine, String callName, String error, TNode viewNode) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs on the background thread, so a null engine drops the
                        // event silently rather than throwing to the caller.
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "TNodeLog");
                        jsonObject.put("eventID", 19999);
                        jsonObject.put("arg1", "js_error");
                        JSONObject args = new JSONObject();
                        args.put("name", "js_error");
                        JSONObject info = new JSONObject();
                        info.put("action", callName);
                        info.put("message", error);
                        args.put("info", info);
                        // info_encode holds the same info as a percent-encoded JSON string; for
                        // example {"action":"a b"} becomes %7B%22action%22%3A%22a%20b%22%7D.
                        args.put("info_encode", Uri.encode(info.toJSONString()));
                        // version is added only when the env info exists and has an engine
                        // section; getString yields null when that section has no version key.
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }

                        // viewNode is dereferenced with no null check, so it must be non-null; url
                        // and pageUrl are copied only when its root has page info.
                        TNode rootNode = viewNode.getRootNode();
                        if (rootNode != null && rootNode.getPageInfo() != null) {
                            args.put("url", rootNode.getPageInfo().url);
                            args.put("pageUrl", rootNode.getPageInfo().pageUrl);
                        }
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        // The context takes the engine and the payload with null as the third
                        // argument, and commit gets false, the same as in every other report here.
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports a caller-defined error, where the name entry of params picks the event kind and the
     * params entry becomes info.
     */
    public static void reportCustomError(TNodeEngine engine, Map params, TNode viewNode) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "TNodeLog");
                        jsonObject.put("eventID", 19999);
                        // A null params map is allowed: params {name: x} gives arg1 x, while null,
                        // {} or a null name gives custom_error. The same fallback is applied to
                        // args.name below.
                        Object name = params != null ? params.get("name") : null;
                        jsonObject.put("arg1", name == null ? "custom_error" : name);
                        JSONObject args = new JSONObject();
                        // containsKey is used rather than a null test, so a params entry that is
                        // present but null still writes info as null while info_encode is skipped.
                        if (params != null && params.containsKey("params")) {
                            Object info = params.get("params");
                            args.put("info", info);
                            if (info != null) {
                                // info may be any object, so its toString() is encoded: a
                                // JSONObject gives JSON text, while a plain java.util map gives
                                // Java's {key=value} form.
                                args.put("info_encode", Uri.encode(info.toString()));
                            }
                        }
                        args.put("name", name == null ? "custom_error" : name);

                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }

                        // As in reportJsError, viewNode must be non-null here.
                        TNode rootNode = viewNode.getRootNode();
                        if (rootNode != null && rootNode.getPageInfo() != null) {
                            args.put("url", rootNode.getPageInfo().url);
                            args.put("pageUrl", rootNode.getPageInfo().pageUrl);
                        }
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports a DSL load with context.source in info; url and pageUrl come from the render context
     * instead of a node tree.
     */
    public static void reportDslLoad(TNodeEngine engine, TNodeEngine.TNodeRenderContext context) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "TNodeLog");
                        jsonObject.put("eventID", 19999);
                        jsonObject.put("arg1", "dsl_load");
                        JSONObject args = new JSONObject();
                        args.put("name", "dsl_load");
                        JSONObject info = new JSONObject();
                        // context is dereferenced without a null check, so it must be non-null.
                        info.put("source", context.source);
                        args.put("info", info);
                        args.put("info_encode", Uri.encode(info.toJSONString()));
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }
                        args.put("url", context.url);
                        // pageUrl comes from the url entry of context.options and is cast to
                        // String, so a non-String value there throws ClassCastException inside the
                        // task. Null options simply give a null pageUrl.
                        args.put("pageUrl", context.options != null ? (String) context.options.get("url") : null);
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports a DSL failure with only the given url and pageUrl plus the engine version; no info
     * object or info_encode is built.
     */
    public static void reportDslError(TNodeEngine engine, String url, String pageUrl) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "TNodeLog");
                        jsonObject.put("eventID", 19999);
                        jsonObject.put("arg1", "dsl_error");
                        JSONObject args = new JSONObject();
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }
                        args.put("name", "dsl_error");
                        args.put("url", url);
                        args.put("pageUrl", pageUrl);
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports a page view for the tree that holds rootNode, with url and pageUrl taken from its
     * page info.
     */
    public static void reportPageTrack(TNodeEngine engine, TNode rootNode) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "TNodeLog");
                        jsonObject.put("eventID", 19999);
                        jsonObject.put("arg1", "page_track");
                        JSONObject args = new JSONObject();
                        args.put("name", "page_track");
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }
                        // getRootNode() is called even on the node passed as root, so page info is
                        // read from whatever it returns; rootNode itself must be non-null.
                        TNode tNode = rootNode.getRootNode();
                        if (tNode != null && tNode.getPageInfo() != null) {
                            args.put("url", tNode.getPageInfo().url);
                            args.put("pageUrl", tNode.getPageInfo().pageUrl);
                        }
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports the container time for a page as a TNodeLog event.
     */
    public static void reportContainerTime(TNodeEngine engine, TNode rootNode, long time) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "TNodeLog");
                        jsonObject.put("eventID", 19999);
                        jsonObject.put("arg1", "container_time");
                        JSONObject args = new JSONObject();
                        args.put("name", "container_time");
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }
                        TNode tNode = rootNode.getRootNode();
                        if (tNode != null && tNode.getPageInfo() != null) {
                            args.put("url", tNode.getPageInfo().url);
                            args.put("pageUrl", tNode.getPageInfo().pageUrl);
                        }
                        JSONObject info = new JSONObject();
                        // time is stored in info exactly as given, without the division by
                        // 1,000,000 used by the Page_TNode reports, so 1200 arrives as 1200.
                        info.put("time", time);
                        args.put("info", info);
                        args.put("info_encode", Uri.encode(info.toJSONString()));
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports one script call: action becomes msg, isMiniApp becomes force, and the key path, tag,
     * page and container class are added when known.
     */
    public static void reportJavascriptCall(TNodeEngine engine, String action, String keyPath, TNode viewNode, long time, boolean isMiniApp) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "Page_TNode");
                        jsonObject.put("eventID", 19999);
                        jsonObject.put("arg1", "javascriptcall");
                        JSONObject args = new JSONObject();
                        // Integer division by 1,000,000 truncates: 2,999,999 becomes 2, and any
                        // value below 1,000,000 becomes 0.
                        args.put("time", time / 1000000);
                        args.put("msg", action);
                        args.put("force", isMiniApp);
                        // keypath is left out rather than written as null when no key path is
                        // given.
                        if (keyPath != null) {
                            args.put("keypath", keyPath);
                        }
                        // viewNode may be null here; tagName and the three page fields are then
                        // left out.
                        if (viewNode != null) {
                            args.put("tagName", viewNode.getType());
                            TNode tNode = viewNode.getRootNode();
                            if (tNode != null && tNode.getPageInfo() != null) {
                                args.put("url", tNode.getPageInfo().url);
                                args.put("pageURL", tNode.getPageInfo().pageUrl);
                                // pageName is read from the page info, unlike reportRender, which
                                // reads it from a root node attribute.
                                args.put("pageName", tNode.getPageInfo().pageName);
                            }
                        }
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }
                        // target is the simple name of the container's class; for example, a
                        // container of class a.b.DetailActivity yields DetailActivity.
                        if (engine.getContainer() != null && engine.getContainer().getClass() != null) {
                            args.put("target", engine.getContainer().getClass().getSimpleName());
                        }
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports a script loader timing together with jsEnv; the event kind depends only on miniAPP.
     */
    public static void reportJsLoader(TNodeEngine engine, TNode rootNode, long time, String jsEnv, boolean miniAPP) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "Page_TNode");
                        jsonObject.put("eventID", 19999);
                        // miniAPP true gives arg1 jsloader and false gives jsloaderfailed; no
                        // other input changes the kind.
                        if (miniAPP) {
                            jsonObject.put("arg1", "jsloader");
                        } else {
                            jsonObject.put("arg1", "jsloaderfailed");
                        }
                        JSONObject args = new JSONObject();
                        args.put("time", time / 1000000);
                        // rootNode may be null, and the page fields are then omitted.
                        if (rootNode != null) {
                            TNode tNode = rootNode.getRootNode();
                            if (tNode != null && tNode.getPageInfo() != null) {
                                args.put("url", tNode.getPageInfo().url);
                                args.put("pageURL", tNode.getPageInfo().pageUrl);
                                args.put("pageName", tNode.getPageInfo().pageName);
                            }
                        }
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }
                        if (engine.getContainer() != null && engine.getContainer().getClass() != null) {
                            args.put("target", engine.getContainer().getClass().getSimpleName());
                        }
                        // jsEnv is written even when null, unlike keypath in reportJavascriptCall.
                        args.put("jsEnv", jsEnv);
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports applying JSON patches with the divided time and length passed through as given.
     */
    public static void reportJsonPatches(TNodeEngine engine, TNode viewNode, long time, int length) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "Page_TNode");
                        jsonObject.put("eventID", 19999);
                        jsonObject.put("arg1", "jsonpatches");
                        JSONObject args = new JSONObject();
                        args.put("time", time / 1000000);
                        args.put("length", length);
                        // A null viewNode is allowed; the tag and page fields are then skipped.
                        if (viewNode != null) {
                            args.put("tagName", viewNode.getType());
                            TNode tNode = viewNode.getRootNode();
                            if (tNode != null && tNode.getPageInfo() != null) {
                                args.put("url", tNode.getPageInfo().url);
                                args.put("pageURL", tNode.getPageInfo().pageUrl);
                                args.put("pageName", tNode.getPageInfo().pageName);
                            }
                        }
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }
                        if (engine.getContainer() != null && engine.getContainer().getClass() != null) {
                            args.put("target", engine.getContainer().getClass().getSimpleName());
                        }
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Delegates with a null callUrl, so the url fallback in the other overload never applies to
     * calls made through this one.
     */
    public static void reportRender(TNodeEngine engine, TNode viewNode, long time, int nodeType, HashMap extraArgs) {
        reportRender(engine, viewNode, null, time, nodeType, extraArgs);
    }

    /**
     * Reports one render stage whose kind is chosen by nodeType, with page data from viewNode or,
     * when viewNode is null, from extraArgs.
     */
    public static void reportRender(TNodeEngine engine, TNode viewNode, String callUrl, long time, int nodeType, HashMap extraArgs) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "Page_TNode");
                        jsonObject.put("eventID", 19999);
                        // nodeType maps to arg1 as follows: 0 patches, 1 vnodediff, 2
                        // renderfailed, 3 render, 4 fetcherfailed, 5 fetcher, 6 layout, 7
                        // secondrender. Any other value leaves arg1 unset, but the args are still
                        // built and committed.
                        switch (nodeType) {
                            case 0:
                                jsonObject.put("arg1", "patches");
                                break;
                            case 1:
                                jsonObject.put("arg1", "vnodediff");
                                break;
                            case 2:
                                jsonObject.put("arg1", "renderfailed");
                                break;
                            case 3:
                                jsonObject.put("arg1", "render");
                                break;
                            case 4:
                                jsonObject.put("arg1", "fetcherfailed");
                                break;
                            case 5:
                                jsonObject.put("arg1", "fetcher");
                                break;
                            case 6:
                                jsonObject.put("arg1", "layout");
                                break;
                            case 7:
                                jsonObject.put("arg1", "secondrender");
                                break;
                        }
                        JSONObject args = new JSONObject();
                        args.put("time", time / 1000000);
                        if (viewNode != null) {
                            // tagName is written only for the patches and vnodediff kinds.
                            if (nodeType == 0 || nodeType == 1) {
                                args.put("tagName", viewNode.getType());
                            }
                            TNode tNode = viewNode.getRootNode();
                            if (tNode != null && tNode.getPageInfo() != null) {
                                args.put("url", tNode.getPageInfo().url);
                                // pageName and pageURL come from attributes of the root node, not
                                // from its page info as in the other reports. Each is written only
                                // when that attribute is set, and only when page info exists.
                                Object obj = tNode.getAttr("pageName");
                                if (obj != null) {
                                    args.put("pageName", obj);
                                }
                                obj = tNode.getAttr("pageURL");
                                if (obj != null) {
                                    // The cast means a pageURL attribute that is not a String
                                    // throws ClassCastException inside the task.
                                    args.put("pageURL", (String) obj);
                                }
                                // The page source is added only for the fetcher kind, which is 5.
                                if (nodeType == 5) {
                                    args.put("source", tNode.getPageInfo().source);
                                }
                            }
                        } else if (extraArgs != null) {
                            args.putAll(extraArgs);
                        }
                        // getString returns null when url is absent, so callUrl fills in both a
                        // missing and an empty url. For example, viewNode null, extraArgs {},
                        // callUrl u, nodeType 3 and time 5,000,000 give arg1 render, time 5 and
                        // url u.
                        if (TextUtils.isEmpty(args.getString("url")) && !TextUtils.isEmpty(callUrl)) {
                            args.put("url", callUrl);
                        }
                        // version and target are written after extraArgs, so they replace any
                        // version or target keys that extraArgs supplied.
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }
                        if (engine.getContainer() != null && engine.getContainer().getClass() != null) {
                            args.put("target", engine.getContainer().getClass().getSimpleName());
                        }
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports one mtop request with the mtop string, its success flag and the divided time.
     */
    public static void reportMtop(TNodeEngine engine, String mtop, long time, boolean success) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "Page_TNode");
                        jsonObject.put("eventID", 19999);
                        jsonObject.put("arg1", "mtop");
                        JSONObject args = new JSONObject();
                        args.put("time", time / 1000000);
                        // success is stored as a JSON boolean here, whereas reportCache stores its
                        // flag as a string.
                        args.put("success", success);
                        args.put("mtop", mtop);
                        if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                            args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                        }
                        if (engine.getContainer() != null && engine.getContainer().getClass() != null) {
                            args.put("target", engine.getContainer().getClass().getSimpleName());
                        }
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }

    /**
     * Reports a container life timing; the given pageUrl is written under the key pageURL.
     */
    public static void reportContainerLife(TNodeEngine engine, long time, String pageUrl) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (engine == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pageName", "Page_TNode");
                jsonObject.put("eventID", 19999);
                jsonObject.put("arg1", "container_life");
                JSONObject args = new JSONObject();
                args.put("time", time / 1000000);
                if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                    args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                }
                if (engine.getContainer() != null && engine.getContainer().getClass() != null) {
                    args.put("target", engine.getContainer().getClass().getSimpleName());
                }
                args.put("pageURL", pageUrl);
                jsonObject.put("args", args);
                TNodeActionService.TNodeModuleActionContext moduleActionContext =
                        new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                TrackerModule.commit(moduleActionContext, false);
            }
        });
    }

    /**
     * Reports a named event in which name itself becomes arg1, with no name field in args.
     */
    public static void reportEvent(TNodeEngine engine, long time, String name) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (engine == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pageName", "Page_TNode");
                jsonObject.put("eventID", 19999);
                jsonObject.put("arg1", name);
                JSONObject args = new JSONObject();
                // A time of 0 or below is left out rather than sent; a positive time under
                // 1,000,000 is still written, but as 0 after the division.
                if (time > 0) {
                    args.put("time", time / 1000000);
                }
                if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                    args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                }
                if (engine.getContainer() != null && engine.getContainer().getClass() != null) {
                    args.put("target", engine.getContainer().getClass().getSimpleName());
                }
                jsonObject.put("args", args);
                TNodeActionService.TNodeModuleActionContext moduleActionContext =
                        new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                TrackerModule.commit(moduleActionContext, false);
            }
        });
    }

    /**
     * Reports WebView use with the engine version and the system section of the env info; it takes
     * no engine and skips the null-engine check.
     */
    public static void reportWebView() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pageName", "Page_TNode");
                jsonObject.put("eventID", 19999);
                jsonObject.put("arg1", "UCWebView");
                JSONObject args = new JSONObject();
                if (Env.getEnvInfo() != null && Env.getEnvInfo().get("engine") != null) {
                    args.put("version", Env.getEnvInfo().getJSONObject("engine").getString("version"));
                }
                // The system section of the env info is stored as a JSON string. The key is left
                // out when the env info has no system section, like the version just above.
                if (Env.getEnvInfo() != null && Env.getEnvInfo().get("system") != null) {
                    args.put("os", Env.getEnvInfo().getJSONObject("system").toJSONString());
                }
                jsonObject.put("args", args);
                TNodeActionService.TNodeModuleActionContext moduleActionContext =
                        new TNodeActionService.TNodeModuleActionContext(null, jsonObject, null);
                TrackerModule.commit(moduleActionContext, false);
            }
        });
    }

    /**
     * Reports a cache lookup with its hit flag, cache type and url; unlike the other reports, it
     * adds neither version nor target.
     */
    public static void reportCache(TNodeEngine engine, boolean success, String url, String type) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (engine == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageName", "Page_TNode");
                        jsonObject.put("eventID", 19999);
                        jsonObject.put("arg1", "cache");
                        JSONObject args = new JSONObject();
                        // cache_hit is stored as the string "true" or "false", not as a JSON
                        // boolean.
                        args.put("cache_hit", String.valueOf(success));
                        args.put("cache_type", type);
                        args.put("url", url);
                        jsonObject.put("args", args);
                        TNodeActionService.TNodeModuleActionContext moduleActionContext =
                                new TNodeActionService.TNodeModuleActionContext(engine, jsonObject, null);
                        TrackerModule.commit(moduleActionContext, false);
                    }
                });
    }
}
