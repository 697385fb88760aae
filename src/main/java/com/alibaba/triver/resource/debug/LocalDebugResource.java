/*
 * Resource package for local debugging that loads its content from the first .tar file in the
 * package directory. Every tar entry is read into memory and added as a resource. get prefixes
 * query URLs with the onlineHost start parameter when the query asks for host completion.
 * parseContent counts down the parse lock and calls onPrepareDone on both exit paths: directly
 * when no tar exists, and in the finally block after reading or failing.
 */
package com.alibaba.triver.resource.debug;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.content.NormalResourcePackage;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;
import com.alibaba.ariver.resource.parser.tar.TarInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Resource package for local debugging, read from a local tar file.
 */
public class LocalDebugResource extends NormalResourcePackage {

    private ResourceContext mResourceContext;


    public LocalDebugResource(String name, ResourceContext resourceContext) {
        super(name, resourceContext);
        this.mResourceContext = resourceContext;
    }

    @Override
    public Resource get(@NonNull ResourceQuery query) {
        // When onlineHost is empty or the query needs no host, the URL passes through unchanged.
        // Otherwise FileUtils.combinePath joins onlineHost and pureUrl, and the result replaces
        // the query's URL before the superclass lookup.
        String onlineHost = mResourceContext.getStartParams().getString("onlineHost");
        if (query.isNeedAutoCompleteHost() && !TextUtils.isEmpty(onlineHost)) {
            query.pureUrl = FileUtils.combinePath(onlineHost, query.pureUrl);
        }
        return super.get(query);
    }

    @Override
    protected void parseContent(String version, String packagePath) {
        File[] fileList = new File(packagePath).listFiles();
        String tarPath = null;
        // Stops at the first file whose absolute path ends in .tar. Which file wins among several
        // depends on the order listFiles returns.
        for (File file : fileList) {
            if (file.getAbsolutePath().endsWith(".tar")) {
                tarPath = file.getAbsolutePath();
                break;
            }
        }

        // With no tar the package stays empty, but the lock is still counted down and preparation
        // is still marked done.
        if (TextUtils.isEmpty(tarPath)) {
            getParseLock().countDown();
            onPrepareDone();
            return;
        }

        ParseContext parseContext = new ParseContext();
        parseContext.appId = this.appId();
		// The online host for parsed entries is the vhost from the app's AppModel.
		parseContext.onlineHost = mResourceContext.getApp().getData(AppModel.class).getAppInfoModel().getVhost();
		parseContext.packagePath = packagePath;

		Map<String, Resource> tmpResources = new HashMap<String, Resource>();
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		TarInputStream tis = null;

		try {
			fis = new FileInputStream(tarPath);
			bis = new BufferedInputStream(fis);
			tis = new TarInputStream(bis);

			// Entries are read into a temporary map first and then added one by one.
			PackageParseUtils.readTarStreamIntoMemory(tmpResources, tis, parseContext);
			for (String url : tmpResources.keySet()) {
				Resource resource = tmpResources.get(url);
                add(resource);
			}
		} catch (Throwable t) {
			// Any Throwable is logged and rethrown as ParseFailedException with code 7 and the
			// cause's message.
			RVLogger.e("LocalDebugResource", "readTarIntoMemory exception!", t);
			throw new ParseFailedException(7, "readIntoPackageException:" + t.getMessage());
		} finally {
			// The lock countdown and onPrepareDone run after both success and failure, before any
			// exception leaves the method.
			IOUtils.closeQuietly(tis);
            getParseLock().countDown();
            onPrepareDone();
		}
    }
}
