/*
 * The single result channel: SdkCommonObject calls it with method onResult and a JSON string.
 */
package com.beldaza;

/**
 * 游戏的结果回调，由游戏通过 MainApplication.setRequestInstance 传入
 */
public interface IRequest {

    void onRequest(String method, String jsonData);
}
