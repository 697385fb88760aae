/*
 * Fetches the community group page through HomepageRepository.requestDinamicx and hands the
 * outcome to the BaseDataPipe base class, either as a UniError or wrapped in a BodyPageResult.
 */
package com.daldafen.lite.module.biz.homepage.domain.datapipe

import com.alibaba.fastjson.JSONObject
import com.daldafen.lite.core.net.mtop.UniCallback
import com.daldafen.lite.core.net.mtop.UniError
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoSebpDinamicxGateResponseData
import com.daldafen.lite.module.biz.homepage.domain.BodyPageResult
import com.daldafen.lite.module.biz.homepage.domain.DXGateParamFactory
import com.daldafen.lite.module.biz.homepage.domain.HomepageRepository

class GroupHomeDataPipe(private val repository: HomepageRepository) : BaseDataPipe<BodyPageResult>() {

    override fun loadData() {
        // The request passes the group name from DXGateParamFactory, the "community_group" key and
        // an empty JSONObject as its extra parameters.
        repository.requestDinamicx(
            DXGateParamFactory.getCommunityGroupName(),
            "community_group",
            JSONObject(),
            object : UniCallback<MtopTaobaoSebpDinamicxGateResponseData> {

                override fun onCallback(result: MtopTaobaoSebpDinamicxGateResponseData?, error: UniError?) {
                    // The order matters: an error wins even if a result also came back, and a
                    // missing result with no error becomes an "illegal_data" UniError, so each
                    // callback yields exactly one of the two outcomes.
                    when {
                        error != null -> updateError(error)
                        result == null -> updateError(UniError("illegal_data", "data == null "))
                        else -> {
                            updateData2(BodyPageResult(result))
                        }
                    }
                }
            }
        )
    }
}
