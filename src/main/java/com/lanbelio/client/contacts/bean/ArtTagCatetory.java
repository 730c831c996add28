/*
 * Pairs a numeric tag type with the name that newHeader uses as the header title.
 */
package com.lanbelio.client.contacts.bean;

public class ArtTagCatetory {

    public int type;
    public String name;

    public ArtTagCatetory(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
