/*
 * Integer codes for a package's lifecycle state: unready, ready, downloading or unzipping, paused,
 * and error. The values start at 2 and are all distinct.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status;

public class ExpressionPkgStatus {
    
    /**
     * 未就绪
     */
    public static final int UNREADY = 2;
    
    /**
     * 下载解压完毕
     */
    public static final int READY = 3;
    
    /**
     * 正在下载解压
     */
    public static final int DOWNLOADUNZIPING = 4;
    
    /**
     * 暂停下载
     */
    public static final int PAUSED = 5;
    
    /**
     * 下载解压过程中发生错误
     */
    public static final int DOWNLOADUNZIPING_ERROR = 6;


}
