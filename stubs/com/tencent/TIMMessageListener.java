// Stand-in for the Tencent IM SDK new-message listener (return true to stop later listeners).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
