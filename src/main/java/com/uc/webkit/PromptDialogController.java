/*
 * Prompt variant of DialogController that also stores the text the user entered.
 */
package com.uc.webkit;

public final class PromptDialogController extends DialogController {
    public String inputText;

    public PromptDialogController(DialogController.DialogCallback callback) {
        super(callback);
    }

    /**
     * The text is stored before confirm so the callback reads both inputText and confirmed.
     */
    public final void setInputText(String text) {
        this.inputText = text;
        confirm();
    }
}
