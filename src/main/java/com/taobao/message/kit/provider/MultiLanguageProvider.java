package com.taobao.message.kit.provider;

/**
 * provider of language
 *
 */
public interface MultiLanguageProvider {

    /**
     * string: draft
     */
    String MESSAGE_DRAFT = "message_draft";

    /**
     * string: un read
     */
    String MESSAGE_UN_READ = "message_un_read";

    /**
     * string: read
     */
    String MESSAGE_READ = "message_read";

    /**
     * message send failed
     */
    String MESSAGE_FAILED_TOSEND = "message_failed_tosend";

    /**
     * get string by type
     * @param type
     * @param code
     * @return
     */
    String getString(String type, String code);

    /**
     * get current language
     * @return
     */
    Language getCurrentLanguage();
}
