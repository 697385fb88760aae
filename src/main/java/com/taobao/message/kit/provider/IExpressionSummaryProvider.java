/*
 * Turns a message string into its expression summary text.
 */
package com.taobao.message.kit.provider;

/**
 * Description : IExpressionSummaryProvider
 */
public interface IExpressionSummaryProvider {
    String convertExpressionSummary(String message);
}
