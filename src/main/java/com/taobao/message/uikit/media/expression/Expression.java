package com.taobao.message.uikit.media.expression;

/**
 * One expression of an expression package: a built-in one (type 0, drawn from the expression
 * table by index), a downloaded one (type 1, its images in the package folder) or the delete key
 * (type -1).
 */
public class Expression {
    public int type;
    public String id;
    public int index;
    /** the image shown in the message (a gif when the package has one) */
    public String source;
    /** the still image shown in the panel */
    public String preview;
    /** what the message carries: the code of a built-in one, the image url of a downloaded one */
    public String value;
    public String meaning;
    public String gifUrl;

    public Expression() {
    }

    /** a built-in expression: its table index (as text), code and meaning */
    public Expression(String id, String value, String meaning) {
        this(0, value, meaning);
        this.id = id;
    }

    public Expression(int type, String value, String meaning) {
        this.type = type;
        this.value = value;
        this.meaning = meaning;
    }

    /** a downloaded expression */
    public Expression(int type, String id, int index, String source, String preview, String value, String meaning, String gifUrl) {
        this.type = type;
        this.id = id;
        this.index = index;
        this.source = source;
        this.preview = preview;
        this.value = value;
        this.meaning = meaning;
        this.gifUrl = gifUrl;
    }
}
