/*
 * Supplies a timeout for each rebase job, looked up by its job id.
 */
package com.taobao.message.kit.provider;

/**
 * 全量重建（rebase）任务的超时时间。
 */
public interface IRebaseTimeOutProvider {

    long getRebaseTimeOut(String akJobId);
}
