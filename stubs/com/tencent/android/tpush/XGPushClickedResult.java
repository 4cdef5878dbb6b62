// Stand-in for com.tencent.android.tpush.XGPushClickedResult (Tencent XG push SDK): a notification
// the user clicked or dismissed.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    public static final long NOTIFACTION_CLICKED_TYPE = 0L;
    public static final long NOTIFACTION_DELETED_TYPE = 2L;

    private final String content;
    private final String customContent;
    private final long actionType;

    public XGPushClickedResult(String content, String customContent, long actionType) {
        this.content = content;
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public String getContent() {
        return content;
    }

    /** The JSON the sender attached. */
    public String getCustomContent() {
        return customContent;
    }

    public long getActionType() {
        return actionType;
    }
}
