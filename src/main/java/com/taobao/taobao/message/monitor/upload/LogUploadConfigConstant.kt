package com.taobao.taobao.message.monitor.upload

import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.SecUtils

/**
 *
 * 日志上传的配置信息
 * key 默认值说明
 *
 * endpoint
 * dingAccessId, dingAccessSecret
 * projectName
 * ampAccessId ampAccessSecret
 */
object LogUploadConfigConstant {
    val endpoint = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_endpoint", "cn-shanghai.log.aliyuncs.com")

    // 钉钉
    val dingAccessId = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_ding_access_id", SecUtils.decryptBySecurityGuard(Env.getApplication(), ""))

    val dingAccessSecret = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_ding_access_secret", SecUtils.decryptBySecurityGuard(Env.getApplication(), ""))
    val dingProjectName = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_ding_project_name", "impaas-for-client")
    val dingMapLogStore = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_ding_map_logstore", "impaas_client_relation")
    val dingLogStore = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_ding_logstore", "impaas_taobao_client")
    // amp
    val ampAccessId = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_amp_access_id", SecUtils.decryptBySecurityGuard(Env.getApplication(), ""))

    val ampAccessSecret = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_amp_access_secret", SecUtils.decryptBySecurityGuard(Env.getApplication(), ""))
    val ampProjectName = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_amp_project_name","client-upload")
    // 全链路
    val ampFullLinkLogStore = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_amp_fulllink_logstore", "client_cross_msg_full_link")
    // 监控告警
    val ampMonitorErrorLogStore = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_amp_monitor_error_logstore", "amp-sdk-monitor")
    // DAI 埋点
    val ampDaiMonitorLogStore = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "message_monitor_amp_dai_monitor_logstore", "end-calculation-monitor")
}
