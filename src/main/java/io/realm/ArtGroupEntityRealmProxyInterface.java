/*
 * Field accessors for a stored group record, as a realmGet$/realmSet$ pair per field. Realm's
 * proxy classes implement them so that each read and write goes through the stored object. There
 * are thirteen pairs, and every one uses String.
 */
package io.realm;

public interface ArtGroupEntityRealmProxyInterface {
    public String realmGet$class_id();
    public void realmSet$class_id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$face_url();
    public void realmSet$face_url(String value);
    public String realmGet$im_group_id();
    public void realmSet$im_group_id(String value);
    public String realmGet$owner_account();
    public void realmSet$owner_account(String value);
    public String realmGet$campus_id();
    public void realmSet$campus_id(String value);
    public String realmGet$campus_name();
    public void realmSet$campus_name(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * Even count-like and flag-like fields such as this one and the two is_group_ fields below are
     * held as strings, so callers parse them themselves.
     */
    public String realmGet$total();
    public void realmSet$total(String value);
    public String realmGet$pinyin();
    public void realmSet$pinyin(String value);
    public String realmGet$is_group_online();
    public void realmSet$is_group_online(String value);
    public String realmGet$is_group_class();
    public void realmSet$is_group_class(String value);
}
