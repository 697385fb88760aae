/*
 * Loads the homepage group header and passes its group organisation info into the BaseDataPipe
 * through updateData2. loadData builds a request with a fixed bizCode and hands it to the
 * repository along with a callback. The callback drops errors and empty replies silently, so
 * subscribers keep whatever data they already had. No retry happens here, so each refresh needs
 * another loadData call.
 */
package com.daldafen.lite.module.biz.homepage.domain.datapipe

import com.daldafen.lite.core.net.mtop.UniCallback
import com.daldafen.lite.core.net.mtop.UniError
import com.daldafen.lite.module.biz.homepage.data.entity.GroupHeaderRequest
import com.daldafen.lite.module.biz.homepage.data.entity.GroupHeaderResponse
import com.daldafen.lite.module.biz.homepage.data.entity.GroupInfo
import com.daldafen.lite.module.biz.homepage.domain.HomepageRepository

class GroupHeaderDataPipe(homepageRepository: HomepageRepository) :
    BaseDataPipe<GroupInfo>() {

    private val repository: HomepageRepository = homepageRepository
    private fun createRequest(): GroupHeaderRequest {
        val request = GroupHeaderRequest()
        request.bizCode = "tsh"
        return request
    }

    override fun loadData() {
        repository.requestMtop(
            true,
            createRequest(),
            GroupHeaderResponse::class.java,
            object : UniCallback<GroupHeaderResponse> {
                override fun onCallback(response: GroupHeaderResponse?, e: UniError?) {
                    // An error returns before the response is read, so a failed call leaves the
                    // current group info unchanged.
                    if (e != null) {
                        return
                    }

                    if (response != null && response.data != null) {
                        // A null response, null data or null result is skipped without updating.
                        response.data!!.result?.let { updateData2(it.socialGroupOrgInfo) }
                    }
                }
            }
        )
    }
}
