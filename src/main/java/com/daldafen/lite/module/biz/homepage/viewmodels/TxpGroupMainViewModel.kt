/*
 * Connects the group page's data pipe to the fragment through three LiveData values. loadData and
 * refresh trigger the pipe, and subscribeData turns each emission into either a container model or
 * an error flag on the main thread. handleDXEvent edits the engine's model in place when the page
 * reports an index change.
 */
package com.daldafen.lite.module.biz.homepage.viewmodels

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.alibaba.fastjson.JSONObject
import com.daldafen.lite.component.dx.DXWTF
import com.daldafen.lite.component.tracker.home.Tracker
import com.daldafen.lite.module.biz.homepage.BundleTxpHomepage
import com.daldafen.lite.module.biz.homepage.domain.HomepageDomain
import com.daldafen.lite.module.biz.homepage.domain.datapipe.GroupHomeDataPipe
import com.daldafen.lite.module.biz.homepage.util.RxSimpleLifecycle
import com.taobao.android.dxcontainer.DXContainerEngine
import com.taobao.android.dxcontainer.DXContainerModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class TxpGroupMainViewModel : ViewModel() {

    val containerModelData = MutableLiveData<DXContainerModel>()
    val refreshState = MutableLiveData<Pair<Boolean, Boolean>>()
    val errorVisibility = MutableLiveData<Boolean>()

    private lateinit var dataPipe: GroupHomeDataPipe

    private val homepageDomainLazy = lazy(HomepageDomainProvider)
    private val homepageDomain: HomepageDomain
        get() = homepageDomainLazy.value

    private val lifecycle = RxSimpleLifecycle()

    /**
     * The lazy domain is resolved at once, since the pipe is taken from it while the ViewModel is
     * built.
     */
    init {
        initDataPipe()
    }

    private fun initDataPipe() {
        dataPipe = homepageDomain.groupHomeDataPipe
    }

    fun loadData() {
        dataPipe.loadIfNeeded()
    }

    /**
     * Unlike loadData, this calls the pipe's loadData directly and skips loadIfNeeded, for
     * pull-to-refresh and retry.
     */
    fun refresh() {
        dataPipe.loadData()
    }

    fun subscribeData() {
        // The spinner is turned on only when the pipe has no data yet, so subscribing again after
        // data exists shows no indicator.
        if (!dataPipe.hasData()) {
            refreshState.value = true to false
        }

        dataPipe.observeData()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycle.createTransformer())
            .doOnNext {
                refreshState.value = false to false
            }
            .subscribe {
                // Every emission clears the spinner in doOnNext first, and a success also hides
                // the error view; data is asserted non-null only on the success branch.
                errorVisibility.value = !it.isSuccess
                if (it.isSuccess) {
                    val containerModel = DXWTF.buildModel(it.data!!.json)
                    containerModelData.value = containerModel
                }
            }
    }

    override fun onCleared() {
        BundleTxpHomepage.resetDomain()
        lifecycle.terminate()
        super.onCleared()
    }

    private object HomepageDomainProvider : () -> HomepageDomain {
        override fun invoke(): HomepageDomain {
            return BundleTxpHomepage.getHomepageDomain()
        }
    }

    fun handleDXEvent(os: Array<out Any>?, containerEngine: DXContainerEngine) {
        // The event array is read by position: index 2 is a page name to track and index 1 a key
        // passed to containerEngine.a, and both are skipped when missing or not a String. Index 0
        // is the new selected index, taken as any type.
        os?.getOrNull(2)?.run {
            if (this is String) {
                Tracker.trackPageView(this)
            }
        }

        os?.getOrNull(1)?.also {
            if (it is String) {
                containerEngine.a(it)?.run {
                    val selectedIndexStr =
                        this.c().getJSONObject("fields")
                            ?.getString("selectedIndex")

                    this.c().getJSONObject("fields")
                        ?.getJSONArray("itemPeriodList")?.run {
                            // currentTime stamps are rewritten on every event that finds the
                            // model, even when the index is unchanged, but refreshModel runs only
                            // on a change.
                            forEach { itemToRefresh ->
                                if (itemToRefresh is JSONObject && itemToRefresh.containsKey("currentTime")) {
                                    itemToRefresh.put("currentTime", System.currentTimeMillis())
                                }
                            }
                        }


                    os.getOrNull(0)?.also { newIndexStr ->
                        if (newIndexStr != selectedIndexStr) {
                            val fields = this.c().getJSONObject("fields")
                            fields?.put("selectedIndex", newIndexStr)

                            DXWTF.refreshModel(this)
                        }
                    }
                }
            }
        }
    }
}
