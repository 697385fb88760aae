/*
 * Forwards log calls to one static IDataLogger set through setLogger; until a logger is set, log
 * does nothing.
 */
package com.taobao.monitor.impl.logger;

public class DataLoggerUtils {

    public static void setLogger(IDataLogger dataLogger){
        logger = dataLogger;
    }

    public static void log(String return_message, Object... args){
        if (null != logger){
            logger.log(return_message, args);
        }
    }

    private static IDataLogger logger;
}
