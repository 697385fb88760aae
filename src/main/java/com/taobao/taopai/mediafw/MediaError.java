/*
 * Shared integer status codes: ESUCCESS is zero, while EEOS and EAGAIN are negative values.
 */
package com.taobao.taopai.mediafw;

public interface MediaError {
    int ESUCCESS = 0;
    int EEOS = -541478725;
    int EAGAIN = -11;
}
