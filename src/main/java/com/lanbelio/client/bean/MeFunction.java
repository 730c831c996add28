/*
 * Plain Serializable model with public fields for an entry's name, link type, icon and target url.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

/**
 * "我的"页的一行功能入口，link_type 决定点击去向
 */
public class MeFunction implements Serializable {
    public String name;
    public int link_type;
    public String icon;
    public String url;
}
