package com.daldafen.lite.biz.taopai;

import com.daldafen.lite.module.core.boot.IService;

/**
 * 拍摄/视频编辑服务
 */
public interface ITaopaiService extends IService {
}
