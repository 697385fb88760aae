package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Fluent builder that fills one message in three steps: type, then format, then layout. Each type
 * call replaces the message, so earlier builders keep pointing at the old one.
 */
@Keep
public class OfficialMenuEventBuilder {
    private OfficialMenuEventMessage message;

    /**
     * 创建event消息类型
     * @param contentType   event消息的类型, OfficialMenuEventHeader.NONE代表不指定
     * @param version       版本号
     * @param content       用户自定义的java bean对象
     */
    public FormatPartBuilder
    type(int contentType, int version, Serializable content) {
        message = new OfficialMenuEventMessage();
        this.message.header = new OfficialMenuEventHeader();
        this.message.body = new OfficialMenuEventBody();
        // The header version is always 2 here; the version argument goes to typeVersion instead.
        this.message.header.version = 2;
        this.message.header.type = contentType;
        this.message.header.typeVersion = version;
        this.message.body.type = content;
        return new FormatPartBuilder();
    }

    /**
     * Inner classes write into the enclosing builder's message, so every step changes the same
     * object.
     */
    public class FormatPartBuilder {
        /**
         * 创建event format模版信息
         * @param contentFormat     event format模版类型
         * @param version           版本号
         * @param content           用户自定义的java bean对象
         * @return LayoutPartBuilder
         */
        public LayoutPartBuilder format(int contentFormat, int version, Serializable content) {
            message.header.format = contentFormat;
            message.header.formatVersion = version;
            message.body.format = content;
            return new LayoutPartBuilder();
        }

        /**
         * 获取event消息对象，仅仅构建type,不构建format,layout部分时有效
         * @return Message对象
         */
        public OfficialMenuEventMessage build() {
            return message;
        }
    }

    /**
     * layout returns this, so repeated calls overwrite the same layout fields; the last call wins.
     */
    public class LayoutPartBuilder {
        /**
         * 创建event layout模版信息
         * @param contentLayout     event layout模版类型
         * @param version           版本号
         * @param content           用户自定义的java bean对象
         * @return LayoutPartBuilder
         */
        public LayoutPartBuilder layout(int contentLayout, int version, Serializable content) {
            message.header.layout = contentLayout;
            message.header.layoutVersion = version;
            message.body.layout = content;
            return this;
        }

        /**
         * 获取event消息对象
         * @return Message对象
         */
        public OfficialMenuEventMessage build() {
            return message;
        }
    }

}
