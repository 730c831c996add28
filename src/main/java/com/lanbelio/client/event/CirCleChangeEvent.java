/*
 * Event object wrapping one friend-circle notice. Receivers must also handle a null notice.
 */
package com.lanbelio.client.event;

import com.lanbelio.client.bean.CircleCustom;

/**
 * 朋友圈有变化（新评论/点赞，或 null 表示重新检查过）
 */
public class CirCleChangeEvent {
    public CircleCustom circleCustom;

    public CirCleChangeEvent(CircleCustom circleCustom) {
        this.circleCustom = circleCustom;
    }
}
