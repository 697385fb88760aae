/*
 * Checked exception for OpenGL failures that carries only a message.
 */
package com.taobao.taopai.opengl;

public class OpenGLException extends Exception {

    public OpenGLException(String message) {
        super(message);
    }
}
