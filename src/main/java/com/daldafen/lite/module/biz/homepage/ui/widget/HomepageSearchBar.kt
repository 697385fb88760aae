/*
 * Shows a search bar whose hint word rotates through a list of search words, and opens search with
 * the visible word on click. setSearchWords stores the words and starts a cycle.
 * startWordsScrolling places the current and next word, waits three seconds on the main thread,
 * then runs scrollingAnimator. The animator's end listener advances scrollingRound and starts the
 * next cycle while keepAnimating is true. stopWordsScrolling clears that flag before cancelling,
 * so the end callback fired by cancel does not restart the loop.
 */
package com.daldafen.lite.module.biz.homepage.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.daldafen.lite.component.tracker.home.Tracker
import com.daldafen.lite.module.biz.homepage.R
import com.taobao.android.nav.Nav

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomepageSearchBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * word1 is the word shown at rest and the one sent on click; word2 waits one row below and
     * slides up into its place.
     */
    private val word1: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.tvWord1)
    }
    private val word2: AppCompatTextView? by lazy {
        findViewById<AppCompatTextView>(R.id.tvWord2)
    }
    /**
     * Row height in pixels, computed once on first use from the display density.
     */
    private val scrollingDistance: Int by lazy(ScrollingDistanceProvider(context))

    private val job: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Runs from 0 to -1 over 500 ms. With a 60 px distance, at -0.5 word1 sits at -30 and word2 at
     * 30; at the end word2 rests at 0, where word1 was.
     */
    private val scrollingAnimator = ValueAnimator.ofFloat(0f, -1f).apply {
        addUpdateListener {
            word1?.translationY = scrollingDistance * (it.animatedValue as Float)
            word2?.translationY = scrollingDistance * (1 + it.animatedValue as Float)
        }
        duration = 500
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // Wraps the index to the list size: with three words the rounds go 0, 1, 2, 0.
                ++scrollingRound
                if (scrollingRound >= searchWords.size) {
                    scrollingRound = 0
                }
                if (keepAnimating) {
                    startWordsScrolling()
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
    }
    private var keepAnimating: Boolean = false

    private var searchWords: List<String> = listOf()

    private var scrollingRound = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_homepage_searchbar, this, true)
        setOnClickListener {
            Tracker.trackClick("a2132x.b7759583.search_click.1")
            Nav.from(context).toUri(
                "$SEARCH_URL${word1?.text ?: ""}"
            )
        }
    }

    private fun startWordsScrolling() {
        coroutineScope.launch {
            // With no words the text update is skipped, but the delay and animation still run. The
            // modulo wraps word2 back to the start: round 2 of 3 words shows index 0 next.
            if (scrollingRound < searchWords.size) {
                word1?.text = searchWords[scrollingRound]
                word2?.text = searchWords[(scrollingRound + 1) % searchWords.size]
                word1?.translationY = 0f
                word2?.translationY = scrollingDistance.toFloat()
            }
            delay(3000)
            scrollingAnimator.start()
        }
    }

    private fun stopWordsScrolling() {
        keepAnimating = false
        // Cancels only pending cycles; the job itself stays active, so later launches still run.
        coroutineScope.coroutineContext.cancelChildren()
        scrollingAnimator.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopWordsScrolling()
    }

    fun setAtmosphereMode(enabled: Boolean) {
        if (enabled) {
            getChildAt(0)?.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        } else {
            getChildAt(0)?.backgroundTintList = null
        }
    }

    fun setSearchWords(words: JSONArray) {
        // An empty array leaves the current words and scrolling untouched. A parse failure keeps
        // the previous list but still restarts the cycle from round 0.
        if (!words.isEmpty()) {
            try {
                searchWords = words.mapNotNull {
                    (it as? JSONObject)?.getString("displayText")
                }
            } catch (e: Exception) {
                // ignore
            }
            stopWordsScrolling()
            scrollingRound = 0
            keepAnimating = true
            startWordsScrolling()
        }
    }

    private companion object {
        const val SEARCH_URL = "search?_miniapp_=true&from=app_search&searchText="
    }
}
