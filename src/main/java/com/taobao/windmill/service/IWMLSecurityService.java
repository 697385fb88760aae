/*
 * Encrypts and decrypts app code strings.
 */
package com.taobao.windmill.service;

public interface IWMLSecurityService {
    String encryptAppCode(String code);
    String decryptAppCode(String code);
}
