package com.taobao.taopai.business.request.base;

public class MtopRequestParams {

}
