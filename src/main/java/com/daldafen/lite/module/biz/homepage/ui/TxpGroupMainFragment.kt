/*
 * Hosts the community group page, where a DXContainerEngine renders the content inside a
 * pull-to-refresh layout and an error view sits alongside it. onCreate registers a DX event
 * handler, observes TxpGroupMainViewModel's LiveData and asks it to load, and onViewCreated wires
 * the retry button and subscribes the ViewModel to its data pipe. Container models, refresh state
 * and error visibility come back through those observers. Pull-to-refresh, retry and DX events all
 * call into the ViewModel.
 */
package com.daldafen.lite.module.biz.homepage.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.daldafen.lite.module.biz.homepage.R
import com.daldafen.lite.module.biz.homepage.ui.viewbinder.IViewBinder
import com.daldafen.lite.module.biz.homepage.viewmodels.TxpGroupMainViewModel
import com.daldafen.lite.module.ui.UniErrorView
import com.taobao.android.dinamicx.DXAbsEventHandler
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.expression.event.DXEvent
import com.taobao.android.dxcontainer.DXContainerEngine
import com.taobao.android.dxcontainer.DXContainerEngineConfig
import com.taobao.tao.util.SystemBarDecorator
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout

class TxpGroupMainFragment : BaseViewBinderFragment() {

    /**
     * Created on first access in onCreate, when the activity is attached, and kept for the
     * fragment's lifetime, so the same engine and view survive view recreation.
     */
    private val containerEngine: DXContainerEngine by lazy {
        DXContainerEngineConfig.Builder("community_group")
                .a()
                .let {
                    DXContainerEngine(activity, it)
                }
    }


    private var refreshLayout: TBSwipeRefreshLayout? = null
    private var errorView: UniErrorView? = null

    private val viewModel by lazy { ViewModelProviders.of(this).get(TxpGroupMainViewModel::class.java) }

    private fun initDXEventHandler() {
        // Every event reaching this handler is forwarded with the engine to the ViewModel, which
        // reads the argument array itself.
        containerEngine.a(-8962039987083735447L,
            object : DXAbsEventHandler() {
                override fun handleEvent(event: DXEvent?, os: Array<out Any>?, context: DXRuntimeContext?) {
                    viewModel.handleDXEvent(os, containerEngine)
                }
            })
    }

    private fun initRefreshLayout(view: View) {
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout?.run {
            enablePullRefresh(true)
            enableLoadMore(false)
            setOnPullRefreshListener(object : SimpleOnPullRefreshListener() {
                override fun onRefresh() {
                    viewModel.refresh()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs once per fragment instance rather than per view, so observers use the fragment
        // as lifecycle owner and are not added again when the view is recreated.
        initDXEventHandler()
        observeViewModel()

        viewModel.loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_group_main, container, false)?.also { view ->
            initRefreshLayout(view)
            // Only the top padding is replaced, with the value from SystemBarDecorator, and the
            // other three sides are kept.
            view.setPadding(view.paddingStart, SystemBarDecorator.a(view.context), view.paddingEnd, view.paddingBottom)
            val engineView = containerEngine.d()
            (engineView?.parent as? ViewGroup)?.removeView(engineView)
            refreshLayout?.addView(engineView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        errorView = view.findViewById(R.id.homepage_error_view)
        errorView?.setOnRetryClickListener (View.OnClickListener {
            //想重新从数据源 重新加载数据 用refresh
            viewModel.refresh()
        })

        viewModel.subscribeData()
    }

    override fun registerViewBinders(): List<IViewBinder> {
        // No view binders are used, because all content comes from the container engine.
        return emptyList()
    }

    private fun observeViewModel() {

        viewModel.containerModelData.observe(this, Observer { containerModel ->
            containerModel?.also {
                containerEngine.a(containerModel)
            }
        })

        viewModel.refreshState.observe(this, Observer { refreshState ->
            refreshState?.also { state ->
                refreshLayout?.run {
                    // The ViewModel sends true to false while a first load runs with no data, and
                    // false to false after every emission.
                    setRefreshing(state.first, state.second)
                }
            }
        })

        viewModel.errorVisibility.observe(this, Observer { visible ->
            visible?.also {
                errorView?.run {
                    // INVISIBLE rather than GONE keeps the error view's space in the layout while
                    // it is hidden.
                    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                }
            }

        })
    }
}
