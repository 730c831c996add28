// Stand-in for the Tencent IM SDK message element base class.
package com.tencent;

public class TIMElem {
    public TIMElemType getType() {
        return TIMElemType.Invalid;
    }

    /** Called by the stand-in server when the message is sent: files get their uuid, size and url here. */
    void upload() {
    }
}
