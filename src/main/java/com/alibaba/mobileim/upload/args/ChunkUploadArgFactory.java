/*
 * Picks an argument creator by message subtype: 1 and 4 get ImageArgCreator, 2 gets
 * AudioArgCreator, anything else DefaultArgCreator; each call returns a new instance.
 */
package com.alibaba.mobileim.upload.args;

/**
 * 根据bizType参数生成不同类型的上传参数构建器，msg_type 标识是单聊还是群聊
 */
public class ChunkUploadArgFactory {



	public static ArgCreator fetchArgCreator(Integer bizType) {
		ArgCreator creator = null;
		// bizType is unboxed here, so a null value throws NullPointerException.
		switch (bizType) {		
		case 1: // 图片
		case 4: // 原图
			creator = new ImageArgCreator();
			break;
        case 2: // 语音
			creator = new AudioArgCreator();
			break;
		default:
			creator = new DefaultArgCreator();
			break;

		}
		return creator;
	}

}
