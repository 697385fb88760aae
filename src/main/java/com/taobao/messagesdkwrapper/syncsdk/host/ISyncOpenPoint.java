/*
 * Host callbacks for sync progress. Begin, page and finish calls share one traceId and carry the
 * type ids, per-page counts and final time indexes. Notify statistics come in separately under a
 * notify id.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.syncsdk.model.SyncNtfStatistics;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncTypeID;

import java.util.List;
import java.util.Map;

@Keep
public interface ISyncOpenPoint {

	//同步开始
	void onSyncBegin(String traceId, List<SyncTypeID> allTypeIDs);

	//同步分页结果
	void onSyncPage(String traceId, Map<SyncTypeID, Long> ntfTypes);

	//同步数据结果（结束）
	void onSyncFinish(String traceId, Map<SyncTypeID, Long> syncTimeIndexMap);

	//以上接口，用来统计同步结果


	//以下接口，不用来统计同步结果
	//同步通知数据量
	void onNtfStatistics(String ntfId, SyncNtfStatistics content);

}
