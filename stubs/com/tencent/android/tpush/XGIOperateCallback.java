// Stand-in for com.tencent.android.tpush.XGIOperateCallback (Tencent XG push SDK): the result of
// an operation such as registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
