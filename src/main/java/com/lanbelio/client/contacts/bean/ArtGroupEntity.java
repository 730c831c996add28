/*
 * Describes a chat group as a Realm object keyed by id, with every stored value kept as a String.
 * Values are read and written through the realmGet$ and realmSet$ accessors of its proxy
 * interface, which on a plain instance just touch the fields. isClassGroup and isOnlineGroup turn
 * two of those strings into flags by parsing them as integers.
 */
package com.lanbelio.client.contacts.bean;

import io.realm.ArtGroupEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ArtGroupEntity extends RealmObject implements ArtGroupEntityRealmProxyInterface {

    @PrimaryKey
    public String id;
    /**
     * Parsed by isClassGroup, so it must be null or an integer string.
     */
    public String class_id;

    public String campus_name;
    public String pinyin;
    public String type;
    public String name;
    public String im_group_id;//这个对应着imgroup的id;
    public String campus_id;
    public String owner_account;
    public String face_url;
    /**
     * isClassGroup decides from class_id, not from this field.
     */
    public String is_group_class;//是否是班级群[1是,0否]
    public String is_group_online;//是否是线上班群[1是,0否]
    public String total;


    @Ignore
    public long memberNum;//群成员数量

    @Ignore
    public String introduction;

    @Ignore
    public String notification;

    /**
     * The context is injected only when this instance is a Realm proxy; an object made with new
     * stays unmanaged and its accessors use the plain fields.
     */
    public ArtGroupEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The null check runs first, so a null class_id gives false without parsing; "0" gives false,
     * "12" gives true, and a non-numeric value throws NumberFormatException.
     */
    public boolean isClassGroup() {
        return realmGet$class_id() != null && Integer.parseInt(realmGet$class_id()) > 0;
    }

    /**
     * Same rule applied to is_group_online: "1" gives true, while "0" or null gives false.
     */
    public boolean isOnlineGroup() {
        return realmGet$is_group_online() != null && Integer.parseInt(realmGet$is_group_online()) > 0;
    }

    /**
     * The two checks above read through these accessors rather than the fields, so a managed
     * proxy, which overrides them, can supply its stored values.
     */
    @Override
    public String realmGet$campus_id() {
        return campus_id;
    }

    @Override
    public String realmGet$campus_name() {
        return campus_name;
    }

    @Override
    public String realmGet$class_id() {
        return class_id;
    }

    @Override
    public String realmGet$face_url() {
        return face_url;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$im_group_id() {
        return im_group_id;
    }

    @Override
    public String realmGet$is_group_class() {
        return is_group_class;
    }

    @Override
    public String realmGet$is_group_online() {
        return is_group_online;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$owner_account() {
        return owner_account;
    }

    @Override
    public String realmGet$pinyin() {
        return pinyin;
    }

    @Override
    public String realmGet$total() {
        return total;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$campus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    @Override
    public void realmSet$campus_name(String campus_name) {
        this.campus_name = campus_name;
    }

    @Override
    public void realmSet$class_id(String class_id) {
        this.class_id = class_id;
    }

    @Override
    public void realmSet$face_url(String face_url) {
        this.face_url = face_url;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$im_group_id(String im_group_id) {
        this.im_group_id = im_group_id;
    }

    @Override
    public void realmSet$is_group_class(String is_group_class) {
        this.is_group_class = is_group_class;
    }

    @Override
    public void realmSet$is_group_online(String is_group_online) {
        this.is_group_online = is_group_online;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$owner_account(String owner_account) {
        this.owner_account = owner_account;
    }

    @Override
    public void realmSet$pinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public void realmSet$total(String total) {
        this.total = total;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
