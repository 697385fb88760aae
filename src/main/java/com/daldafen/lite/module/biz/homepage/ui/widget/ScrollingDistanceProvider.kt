/*
 * Converts 20 dp to pixels, rounded to nearest; density 3.0 gives 60.5, truncated to 60.
 */
package com.daldafen.lite.module.biz.homepage.ui.widget

import android.content.Context

internal class ScrollingDistanceProvider(
    private val context: Context
) : () -> Int {
    override fun invoke(): Int {
        val scale = context.resources.displayMetrics.density
        val dp = 20
        return (dp * scale + 0.5f).toInt()
    }
}
