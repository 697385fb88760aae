/*
 * Empty implementation: ITaopaiService declares no methods, so there is nothing to provide.
 */
package com.daldafen.lite.biz.taopai.service;

import com.daldafen.lite.biz.taopai.ITaopaiService;

public class TaopaiServiceImpl implements ITaopaiService {
}
