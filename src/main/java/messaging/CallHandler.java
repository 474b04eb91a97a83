/*
 * Answers one decoded method call through the given MethodResult.
 */
package messaging;

import plugin.MethodResult;

import support.Wrapper;

public interface CallHandler {
    void onMethodCall(Wrapper call, MethodResult result);
}
