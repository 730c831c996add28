package com.talvirio.tencentyun.viewfeatures;

/**
 * 所有界面接口的基接口
 */
public interface MvpView {
}
