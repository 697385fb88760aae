/*
 * Integer result codes for resource loading: 0 means success, small positive values name failure
 * stages, and a separate negative value marks a timeout.
 */
package com.taobao.taopai.business.maires;

interface IMaiResErrorType {
    public static final int TYPE_TIME_OUT = -19999;

    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_MATERIAL_CHECK_ERROR = 1;
    public static final int TYPE_TAOPAI_DOWNLOAD_ERROR = 2;
    public static final int TYPE_PIXELAI_DOWNLOAD_ERROR = 3;
    public static final int TYPE_DEPEND_PARSE_ERROR = 4;

}
