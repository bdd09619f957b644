/*
 * Callback that receives usage results, one APIUseInfo per onValue call.
 */
package com.qihoo360.ld.sdk;

public interface APIUseCallBack {
    void onValue(APIUseInfo apiUseInfo);

}
