package com.taobao.message.kit.provider;

/**
 * Description : IABSolitionProvider
 */
public interface IABSolitionProvider {
    /**
     * isABSolutionOpen
     * @param solutionName
     * @param version
     * @param userId
     * @return
     */
    boolean isABSolutionOpen(String solutionName, String version, String userId);

    /**
     * activate
     * @param solutionName
     * @param version
     * @param userId
     * @param extraInfo
     * @return
     */
    String activate(String solutionName, String version, String userId, String extraInfo);

    /**
     * getUserId
     * @return
     */
    String getUserId();
}
