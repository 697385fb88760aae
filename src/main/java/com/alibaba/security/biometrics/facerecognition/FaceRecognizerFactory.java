/*
 * Lazily creates one SecurityFaceRecognizer and caches it in a public static field behind the
 * IFaceRecognizer interface.
 */
package com.alibaba.security.biometrics.facerecognition;

import com.alibaba.security.biometrics.facerecognition.security.SecurityFaceRecognizer;

/**
 * Face recognition algorithm factory
 */
public class FaceRecognizerFactory {
    public static IFaceRecognizer instance;

    /**
     * Creates the recognizer on any call that finds the field null, then returns the cached
     * object.
     */
    public static IFaceRecognizer getInstance() {
        if (instance == null) {
            instance = new SecurityFaceRecognizer();
        }
        return instance;
    }
}
