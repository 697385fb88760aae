package com.taobao.message.kit.provider;

/**
 * pin yin provider interface
 *
 */
public interface PinYinProvider {

    /**
     * get simple yin for input string
     * @param input
     * @return
     */
    String getSimplePinyin(String input);

    /**
     * get full yin for input string
     * @param input
     * @return
     */
    String getFullPinyin(String input);

    /**
     * whether the input can match the pin yin
     * @param input
     * @param pinYin
     * @return
     */
    boolean pinyinCompare(String input, String pinYin);
}
