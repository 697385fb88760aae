/*
 * Hands out the bind, image and net services: each typed getter passes a type code to one private
 * factory, which builds a fresh implementation for that code and runs its lazyInit before
 * returning it. A null context gives null, and each getter also returns null unless the built
 * object implements the interface it asked for.
 */
package com.taobao.message.zhouyi.mvvm.shell;

import android.content.Context;

import com.taobao.message.zhouyi.mvvm.service.ZyBindServiceSupport;
import com.taobao.message.zhouyi.mvvm.service.ZyImageServiceSupport;
import com.taobao.message.zhouyi.mvvm.service.ZyNetServiceSupport;
import com.taobao.message.zhouyi.mvvm.support.bind.BindService;
import com.taobao.message.zhouyi.mvvm.support.image.ImageService;
import com.taobao.message.zhouyi.mvvm.support.net.NetService;

public class ZyServiceManager {
	
	private static final String TAG = "ZyServiceManager";
	
	private final static int BIND_SERVICE = 1;
	
	private final static int IMAGE_SERVICE = 2;
	
	private final static int NET_SERVICE = 3;
	
	private static ZyServiceManager instance;
	
	/**
	 * The one shared manager is created on the first call and reused by every later call.
	 */
	public static ZyServiceManager getInstance() {
		if (instance == null) {
			instance = new ZyServiceManager();
		}
		return instance;
	}
	
	/**
	 * Builds a new service object on every call, so nothing is cached. Codes 1, 2 and 3 select
	 * bind, image and net; any other code gives null, and lazyInit is then skipped. The context is
	 * only checked for null here.
	 */
	private IZyService getZyService(Context context, int type) {
		if (context == null) {
			return null;
		}
		synchronized (ZyServiceManager.class) {
			IZyService zyService = null;
			switch (type) {
				case 1: {
					zyService = new ZyBindServiceSupport();
				} break;
				case 2: {
					zyService = new ZyImageServiceSupport();
				} break;
				case 3: {
					zyService = new ZyNetServiceSupport();
				} break;
			}
			if (zyService != null) {
				zyService.lazyInit();
			}
			return zyService;
		}
	}
	
	public BindService getBindService(Context context) {
		IZyService zyService = this.getZyService(context,BIND_SERVICE);
		// The instanceof check guards the cast. For example, getNetService passes code 3 and casts
		// only if the built object really is a NetService.
		if (zyService != null && zyService instanceof BindService) {
			return (BindService) zyService;
		}
		return null;
	}
	
	public ImageService getImageService(Context context) {
		IZyService zyService = this.getZyService(context,IMAGE_SERVICE);
		if (zyService != null && zyService instanceof ImageService) {
			return (ImageService) zyService;
		}
		return null;
	}
	
	public NetService getNetService(Context context) {
		IZyService zyService = this.getZyService(context,NET_SERVICE);
		if (zyService != null && zyService instanceof NetService) {
			return (NetService) zyService;
		}
		return null;
	}
}
