package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * The state of an algorithm call; data carries the algorithm's own result, of type T.
 */
public class AlgorithmInvocationStatus<T> implements Serializable {

    public String errCode;

    public Data<T> data;

    public static class Data<T> implements Serializable {

        public String algoErrCode;

        public String algoErrMsg;

        public T algoData;
    }
}
