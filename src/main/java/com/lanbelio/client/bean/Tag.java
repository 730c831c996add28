/*
 * Plain model of a tag with public id and name fields.
 */
package com.lanbelio.client.bean;

/**
 * 标签
 */
public class Tag {
    public String id;
    public String name;
}
