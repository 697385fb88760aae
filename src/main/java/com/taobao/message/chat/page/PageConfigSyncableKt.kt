/*
 * Process-wide state shared by every PageConfigSyncable: init flag, target biz types, tag.
 */
@file:JvmName("PageConfigSyncableKt")

package com.taobao.message.chat.page

import com.alibaba.fastjson.JSONArray

var sInit = false
var targets = JSONArray()
const val TAG_CONFIG_4_TEST = "config4test"
