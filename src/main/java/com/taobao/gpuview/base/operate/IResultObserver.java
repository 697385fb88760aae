/*
 * Callback that receives a value together with a Result, which offers shared SUCCESS and FAILURE
 * constants.
 */
package com.taobao.gpuview.base.operate;

public interface IResultObserver <T>{

    void observe (T t, Result result);

    class Result{
        public static Result SUCCESS = new Result(0,"");
        public static Result FAILURE= new Result(1,"");

        static {
            new Result(2,"");
        }

        private Result(int errorCode, String errorMsg) {
        }
    }
}
