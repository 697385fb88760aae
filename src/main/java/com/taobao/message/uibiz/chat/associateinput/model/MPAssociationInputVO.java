/*
 * Serializable view object that pairs highlight strings with suggested questions; the constructor
 * stores both list references as given, and either may be null.
 */
package com.taobao.message.uibiz.chat.associateinput.model;

import java.io.Serializable;
import java.util.List;

public class MPAssociationInputVO implements Serializable {
    public List<String> highlights;
    public List<MPAssociationInput.Question> questions;

    public MPAssociationInputVO(List<String> highlights, List<MPAssociationInput.Question> questions) {
        this.highlights = highlights;
        this.questions = questions;
    }
}
