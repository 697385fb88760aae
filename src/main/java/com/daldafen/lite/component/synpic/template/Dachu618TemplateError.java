/*
 * Validates a DACHU618-type bean with exactly the BaoBei rules, by building a new BaoBei check
 * from the same manager and returning its result.
 */
package com.daldafen.lite.component.synpic.template;

class Dachu618TemplateError extends LongPicError.TemplateErrorManager.BaseTemplateError {
    final LongPicError.TemplateErrorManager manager;
    Dachu618TemplateError(LongPicError.TemplateErrorManager manager) {
        manager.super();
        this.manager = manager;
    }

    public LongPicError parse() {
        return manager.baoBeiError().parse();
    }
}
