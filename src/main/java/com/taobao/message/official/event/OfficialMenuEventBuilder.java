package com.taobao.message.official.event;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
  * 使用方法：
  *           OfficialMenuEventBuilder builder = new OfficialMenuEventBuilder();
  *           builder.type(int type, int typeVersion, Serializable typeData)
  *                 .format(int format, int formatVersion, Serializable formatData)
  *                 .layout(int layout, int layoutVersion, Serializable layoutData)
  *
  *           OfficialMenuEventMessage msg1 = builder.type(int type, int typeVersion, Serializable typeData).build();
  * 或者参考：
  *           OfficialMenuEventMessage msg1 = new OfficialMenuEventBuilder().type(int type, int typeVersion, Serializable typeData).build();
  * 或者参考：
  *           OfficialMenuEventMessage msg1 = new OfficialMenuEventBuilder()
  *                 .type(int type, int typeVersion, Serializable typeData)
  *                 .format(int format, int formatVersion, Serializable formatData)
  *                 .layout(int layout, int layoutVersion, Serializable layoutData)
  *                 .build();
  */
@Keep
public class OfficialMenuEventBuilder {
    /**
     * Shared by all part builders; each call to type() starts a fresh message, discarding any
     * earlier one.
     */
    private OfficialMenuEventMessage message;

    /**
     * type() must come first. It creates the header and body and fixes the header version at 2.
     */
    public FormatPartBuilder type(int type, int typeVersion, Serializable typeData) {
        message = new OfficialMenuEventMessage();
        message.header = new OfficialMenuEventHeader();
        message.body = new OfficialMenuEventBody();

        message.header.version = 2;

        message.header.type = type;
        message.header.typeVersion = typeVersion;
        message.body.type = typeData;

        return new FormatPartBuilder();
    }

    /**
     * After type() the caller may build, or add a format; layout is reachable only after format.
     */
    public class FormatPartBuilder {
        public LayoutPartBuilder format(int format, int formatVersion, Serializable formatData) {
            message.header.format = format;
            message.header.formatVersion = formatVersion;
            message.body.format = formatData;
            return new LayoutPartBuilder();
        }

        public OfficialMenuEventMessage build() {
            // Returns the same mutable instance; further builder calls keep changing it.
            return message;
        }
    }

    public class LayoutPartBuilder {
        /**
         * Calling layout again overwrites the previous layout values.
         */
        public LayoutPartBuilder layout(int layout, int layoutVersion, Serializable layoutData) {
            message.header.layout = layout;
            message.header.layoutVersion = layoutVersion;
            message.body.layout = layoutData;
            return this;
        }

        public OfficialMenuEventMessage build() {
            return message;
        }
    }

}
