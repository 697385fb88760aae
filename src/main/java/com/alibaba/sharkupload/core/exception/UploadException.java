/*
 * Carries an integer error code with a message in an unchecked exception, and maps a few known
 * codes to fixed texts. Codes and texts sit in two parallel constant interfaces, Code and Message.
 * generateExceptionByCode picks the text for a code. generateAndHandleExceptionByCode also passes
 * the new exception to the shared UploadExceptionHandlerProxy before returning it, so the caller
 * still decides whether to throw.
 */
package com.alibaba.sharkupload.core.exception;

/**
 * 内部错误码参照 {@link Code}
 *
 * 为防止和外部的错误码冲突，内部错误码使用0XFFXX方式定义
 */
public class UploadException  extends RuntimeException {

    /**
     * Stays 0 when the exception is built from a Throwable, since only the (code, message)
     * constructor sets it.
     */
    private int code;

    public UploadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public UploadException(Throwable throwable){
        super(throwable);
    }

    public UploadException(Throwable throwable, String message){
        super(message, throwable);
    }



    /**
     * Code和Message一一对应，直接根据code表达的语义判断所属
     * 不建议使用此字段进行业务逻辑的判断
     * @return
     */
    public int getCode() {
        return code;
    }

    public interface Code{
        /**不允许重复初始化service*/
        int CODE_REINIT = 0xff00;
        /**无网络连接*/
        int CODE_NETWORK_NO_CONNECT = 0xffa5;
        /**request不能为NULL*/
        int CODE_NULL_REQUEST = 0xff01;
        /**文件分片不能为0*/
        int CODE_ZERO_SEGEMENT_SIZE = 0xffa4;
        /**上传文件不能为NULL*/
        int CODE_FILE_NO_FOUND = 0xffa0;
        /**复制文件发生错误*/
        int CODE_COPY_FILE = 0xffa6;
        /**文件filekey计算失败*/
        int CODE_GENERATE_KEY_ERROR = 0xffa1;
        /**不能获取文件的返回地址*/
        int CODE_EMPTY_FILE_URL = 0xffa2;
        /**空白的上传结果错误*/
        int CODE_EMPTY_UPLOAD_RESULT = 0xffa3;

        /**未知错误*/
        int CODE_UNKOWN_ERROR = 0xffff;
    }

    /**
     * Constant names mirror those in Code so a code and its text share a name, except the
     * file-not-found text, which is MESSAGE_FILE_NO_FOUND.
     */
    public interface Message{
        /**不允许重复初始化service*/
        String CODE_REINIT = "不允许重复初始化service";
        /**无网络连接*/
        String CODE_NETWORK_NO_CONNECT = "网络无连接";
        /**request不能为NULL*/
        String CODE_NULL_REQUEST = "request不能为Null";
        /**文件分片不能为0*/
        String CODE_ZERO_SEGEMENT_SIZE = "文件分片不能为0";
        /**上传文件不能为NULL*/
        String MESSAGE_FILE_NO_FOUND = "文件不存在或者长度为0";
        /**复制文件发生错误*/
        String CODE_COPY_FILE = "复制文件发生错误";
        /**文件filekey计算失败*/
        String CODE_GENERATE_KEY_ERROR = "文件filekey计算出错(文件不存在或者长度为0)";
        /**不能获取文件的返回地址*/
        String CODE_EMPTY_FILE_URL = "上传成功，但是没有返回文件服务端地址";
        /**空白的上传结果错误*/
        String CODE_EMPTY_UPLOAD_RESULT = "uploadResult is null,unkown error";
        /**未知错误*/
        String CODE_UNKOWN_ERROR = "未知错误";

    }

    /**
     * Only three codes have their own case; any other code goes to default, so passing
     * CODE_EMPTY_FILE_URL (0xffa2) yields an exception with CODE_UNKOWN_ERROR (0xffff) and the
     * unknown-error text.
     */
    public static UploadException generateExceptionByCode(int code){
        switch (code){
            case Code.CODE_GENERATE_KEY_ERROR:
                return exception(code, Message.CODE_GENERATE_KEY_ERROR);
            case Code.CODE_NULL_REQUEST:
                return exception(code, Message.CODE_NULL_REQUEST);
            case Code.CODE_REINIT:
                return exception(code, Message.CODE_REINIT);
            default:
                return exception(Code.CODE_UNKOWN_ERROR, Message.CODE_UNKOWN_ERROR);
        }
    }

    /**
     * The handler sees the exception before it is returned; the caller gets that same instance and
     * may still throw it.
     */
    public static UploadException generateAndHandleExceptionByCode(int code){
        UploadException exception = generateExceptionByCode(code);
        UploadExceptionHandlerProxy.getInstance().handle(exception);
        return exception;
    }

    private static UploadException exception(int code, String message){
        return new UploadException(code, message);
    }
}
