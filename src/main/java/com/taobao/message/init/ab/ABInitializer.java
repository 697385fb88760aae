/*
 * Registers the ImbaBizTypeCaseProcessor class with the ABSolution singleton under the names
 * messageComponent, messageModule and case.
 */
package com.taobao.message.init.ab;

import com.taobao.message.init.ab.processor.ImbaBizTypeCaseProcessor;
import com.taobao.message.kit.ab.ABSolution;

public class ABInitializer {
    public static void init(){
        ABSolution.getInstance().register("messageComponent","messageModule","case",
                ImbaBizTypeCaseProcessor.class);
    }
}
