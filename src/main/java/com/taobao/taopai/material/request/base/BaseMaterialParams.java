package com.taobao.taopai.material.request.base;

public class BaseMaterialParams {

}
