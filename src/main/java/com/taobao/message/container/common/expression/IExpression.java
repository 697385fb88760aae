/*
 * Contract for an expression engine that binds Bundle values into expression strings and evaluates
 * expressions against a map. Each operation comes in a synchronous form and an
 * Observable-returning asynchronous form.
 */
package com.taobao.message.container.common.expression;

import android.content.Context;
import android.os.Bundle;

import io.reactivex.Observable;

import java.util.Map;

public interface IExpression {

    void init(Context config);

    String bindParamWithExpression(String expression, Bundle data);

    Observable<String> bindParamWithExpressionAsync(String expression, Bundle data);

    Object eval(String expression, Map<String,Object> data);

    Observable<Object> evalAsync(String expression,Map<String,Object> data);
}
