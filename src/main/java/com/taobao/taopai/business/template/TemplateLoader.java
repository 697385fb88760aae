/*
 * Locates a directory holding template.json under a root and parses that file with fastjson into
 * an MLT document. getTemplateFile resolves the directory on first use and caches it; loadDocument
 * reads and resolves the JSON and records that directory on the document; loadAsync runs
 * loadDocument on an AsyncTask and passes the result to a callback on the main thread.
 */
package com.taobao.taopai.business.template;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.taobao.taopai.business.template.fastjson.MLTDocumentUnion;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.logging.Log;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileFilter;

public class TemplateLoader {
    private final File rootDir;

    /**
     * Null until the first getTemplateFile call, then fixed for the life of this loader.
     */
    private File resolvedDir;

    public TemplateLoader(File rootDir) {
        this.rootDir = rootDir;
    }

    public TemplateLoader(String rootDir) {
        this(new File(rootDir));
    }

    private void resolveTemplateDir() {
        if (resolvedDir != null) {
            return;
        }
        // Asks FileUtil.findFile, with depth 1, for a directory whose child template.json is a
        // regular file.
        resolvedDir = FileUtil.findFile(rootDir, 1, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return new File(file, "template.json").isFile();
            }
        });
        if (resolvedDir == null) {
            Log.error("TemplateLoader", "template.json not found in " + rootDir);
            // With no match the root itself is used, so later lookups still resolve relative to
            // it.
            resolvedDir = rootDir;
        }
    }

    public AsyncTask<?, ?, ?> loadAsync(final Consumer<MLTDocumentElement> callback) {
        AsyncTask<Void, Void, MLTDocumentElement> asyncTask = new AsyncTask<Void, Void, MLTDocumentElement>() {

            @Override
            protected MLTDocumentElement doInBackground(Void[] params) {
                try {
                    return loadDocument();
                } catch (Exception e) {
                    String message = "doInBackground: " + e;
                }
                // Any failure during loading yields null, so the callback must handle a null
                // document.
                return null;
            }

            @Override
            protected void onPostExecute(MLTDocumentElement result) {
                try {
                    // Runs on the main thread after the background load; any exception thrown by
                    // the callback is swallowed here.
                    callback.accept(result);
                } catch (Throwable e) {
                    // ignore
                }
            }
        };
        asyncTask.execute();
        return asyncTask;
    }

    public MLTDocumentElement loadDocument() throws Exception {
        byte[] buffer = FileUtil.readFileBytes(getTemplateFile("template.json")); // 读取模板json数据
        //noinspection MagicConstant,DuplicateThrows
        MLTDocumentUnion doc = JSON.parseObject(new String(buffer, "UTF8"), MLTDocumentUnion.class,
                JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask);
        // Clearing UseBigDecimal from the default features makes fastjson parse JSON decimals as
        // floating-point numbers rather than BigDecimal.
        MLTDocumentElement mltDocument = doc.resolve();
        // Set after parsing so the document carries the directory its template.json was read from.
        mltDocument.baseDir = resolvedDir;
        return mltDocument;
    }

    public File getTemplateFile(String name) {
        resolveTemplateDir(); // 注：此处带有冗余检测，无需其他地方重复调用
        // A null name still triggers directory resolution above but returns null.
        if (name == null) {
            return null;
        }
        return new File(resolvedDir, name);
    }
}
