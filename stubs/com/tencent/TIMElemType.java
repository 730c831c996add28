// Stand-in for the Tencent IM SDK element type.
package com.tencent;

public enum TIMElemType {
    Text, Image, Sound, Video, Custom, Face, GroupTips, File, Invalid
}
