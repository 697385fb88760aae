package com.taobao.taopai.business;

import android.content.Intent;

import java.io.Serializable;

/**
 * The result of the question-topic page (qna.html) the recording page opens: the question chosen,
 * handed back under "qna_info", the key the recording page passes its current choice in.
 */
public final class TPQNAActivity {

    public static final String KEY_QNA_INFO = "qna_info";

    public static class QNAModel implements Serializable {
        public String id;
        public String title;
    }

    public static QNAModel getSelectedInfo(Intent data) {
        return (QNAModel) data.getSerializableExtra(KEY_QNA_INFO);
    }

    private TPQNAActivity() {
    }
}
