/*
 * Provides one shared instance through getInstance, created when the class is initialized.
 */
package com.taobao.message.ui.expression.model;

public class ExpressionServiceManager {

    private static final ExpressionServiceManager instance = new ExpressionServiceManager();

    private String identifier;


    public static final ExpressionServiceManager getInstance() {
        return instance;
    }
}
