// Stand-in for com.tencent.android.tpush.XGPushShowedResult (Tencent XG push SDK): a notification
// that was shown. Nothing is ever pushed here, so none is created.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
