package com.daldafen.lite.module.container.business.miniapp.action;

import com.taobao.windmill.bundle.container.widget.pri.PriCenterNameAction;

/**
 * The app's title in the centre of the mini-app bar (the container's app-name action).
 */
public class QnCenterNameAction extends PriCenterNameAction {
}
