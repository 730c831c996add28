// Stand-in for the Tencent IM SDK image size type.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
