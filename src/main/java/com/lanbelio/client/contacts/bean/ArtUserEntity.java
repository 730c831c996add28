/*
 * Holds one contact user as a Realm object keyed by id, with nearly every value stored as a String
 * and sort as a long. Its realmGet$ and realmSet$ accessors implement the proxy interface and, on
 * an unmanaged instance, read and write the plain fields; the four get methods at the end go
 * through those accessors. Selection flags live only in memory, and letter is the one field marked
 * for Gson's @Expose filter.
 */
package com.lanbelio.client.contacts.bean;

import com.google.gson.annotations.Expose;

import io.realm.ArtUserEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ArtUserEntity extends RealmObject implements ArtUserEntityRealmProxyInterface {


    @Ignore
    public boolean isSelected;



    @Ignore
    public boolean selectStatus;


    @Expose
    public String letter;//拼音的首字母


    /**
     * Primary key, so two entities with the same id refer to one stored row; DatabaseService also
     * builds child item ids from it, such as CI42 for id 42.
     */
    @PrimaryKey
    public String id;

    public String rname;
    public String active;
    public String role;
    public String roletitle;
    public String username;
    public String icon;
    public String label;
    public String realname;
    public String sign;
    public String pinyin;
    public String sex;
    public String student;
    public String class_id;
    public String remark;
    public String class_id_group;
    /**
     * The only stored field that is not held as a String.
     */
    public long sort;
    public String roletype;

    public String atime;
    public String province;
    public String city;
    public String grade;
    public String campus_id;
    public String type;

    /**
     * As in ArtGroupEntity, injection runs only for a Realm proxy; new ArtUserEntity() gives an
     * unmanaged object whose accessors use these fields directly.
     */
    public ArtUserEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$active() {
        return active;
    }

    @Override
    public String realmGet$atime() {
        return atime;
    }

    @Override
    public String realmGet$campus_id() {
        return campus_id;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$class_id() {
        return class_id;
    }

    @Override
    public String realmGet$class_id_group() {
        return class_id_group;
    }

    @Override
    public String realmGet$grade() {
        return grade;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public String realmGet$letter() {
        return letter;
    }

    @Override
    public String realmGet$pinyin() {
        return pinyin;
    }

    @Override
    public String realmGet$province() {
        return province;
    }

    @Override
    public String realmGet$realname() {
        return realname;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public String realmGet$rname() {
        return rname;
    }

    @Override
    public String realmGet$role() {
        return role;
    }

    @Override
    public String realmGet$roletitle() {
        return roletitle;
    }

    @Override
    public String realmGet$roletype() {
        return roletype;
    }

    @Override
    public String realmGet$sex() {
        return sex;
    }

    @Override
    public String realmGet$sign() {
        return sign;
    }

    /**
     * Returns the primitive long, so an unset sort reads as 0 rather than null.
     */
    @Override
    public long realmGet$sort() {
        return sort;
    }

    @Override
    public String realmGet$student() {
        return student;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    /**
     * Setters only assign the field here; a managed proxy overrides them to write to the database,
     * which Realm allows only inside a write transaction.
     */
    @Override
    public void realmSet$active(String active) {
        this.active = active;
    }

    @Override
    public void realmSet$atime(String atime) {
        this.atime = atime;
    }

    @Override
    public void realmSet$campus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$class_id(String class_id) {
        this.class_id = class_id;
    }

    @Override
    public void realmSet$class_id_group(String class_id_group) {
        this.class_id_group = class_id_group;
    }

    @Override
    public void realmSet$grade(String grade) {
        this.grade = grade;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$letter(String letter) {
        this.letter = letter;
    }

    @Override
    public void realmSet$pinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public void realmSet$province(String province) {
        this.province = province;
    }

    @Override
    public void realmSet$realname(String realname) {
        this.realname = realname;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public void realmSet$rname(String rname) {
        this.rname = rname;
    }

    @Override
    public void realmSet$role(String role) {
        this.role = role;
    }

    @Override
    public void realmSet$roletitle(String roletitle) {
        this.roletitle = roletitle;
    }

    @Override
    public void realmSet$roletype(String roletype) {
        this.roletype = roletype;
    }

    @Override
    public void realmSet$sex(String sex) {
        this.sex = sex;
    }

    @Override
    public void realmSet$sign(String sign) {
        this.sign = sign;
    }

    @Override
    public void realmSet$sort(long sort) {
        this.sort = sort;
    }

    @Override
    public void realmSet$student(String student) {
        this.student = student;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    /**
     * These getters call realmGet$ rather than reading the field, so a managed proxy, which
     * overrides the accessor, can return its stored value.
     */
    public String getUsername() {
        return realmGet$username();
    }

    public String getType() {
        return realmGet$type();
    }

    public String getActive() {
        return realmGet$active();
    }

    /**
     * Returns the raw student string without parsing it, unlike the integer checks in
     * ArtGroupEntity.
     */
    public String getStudent() {
        return realmGet$student();
    }
}
