/*
 * Defines string constants for config keys and one group name, GROUP_NAME; three of the key values
 * end with an underscore.
 */
package com.taobao.message.container.config.switch_

const val KEY_DEGRADE_D_SCENE = "degradeChatServerConfig"
const val KEY_DEGRADE_A_SCENE = "degradeBaseServerConfig"
const val KEY_EXPIRE_CONFIG_VER = "PageLayout_"
const val KEY_EXPIRE_CONFIG_FORCE_VER = "PageLayout_Force_"
const val GROUP_NAME = "mpm_data_switch"
const val KEY_REQUEST_RATE = "requestTemplateValid_"
