package com.taobao.message.uibiz.service.unitcenter;

/**
 * Names the message components a unit-center card is drawn with, per render engine, and turns a
 * card code into its component name.
 */
public interface IUnitCenterConvertService {

    String getDinamicXMessageComponent();

    String getFlextemplateMessageComponent();

    String getWeexMessageComponent();

    String convertMessageComponent(String code);
}
