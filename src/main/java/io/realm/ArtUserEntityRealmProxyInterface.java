/*
 * Field accessors for a stored user record, as a realmGet$/realmSet$ pair per field. Realm's proxy
 * classes implement them so that each read and write goes through the stored object rather than a
 * plain Java field. There are twenty-five pairs, all typed String except sort.
 */
package io.realm;

public interface ArtUserEntityRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * rname and realname are separate stored fields with independent accessors, so setting one
     * leaves the other unchanged.
     */
    public String realmGet$rname();
    public void realmSet$rname(String value);
    public String realmGet$realname();
    public void realmSet$realname(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$role();
    public void realmSet$role(String value);
    public String realmGet$roletype();
    public void realmSet$roletype(String value);
    public String realmGet$roletitle();
    public void realmSet$roletitle(String value);
    public String realmGet$class_id();
    public void realmSet$class_id(String value);
    public String realmGet$campus_id();
    public void realmSet$campus_id(String value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
    public String realmGet$province();
    public void realmSet$province(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$sign();
    public void realmSet$sign(String value);
    public String realmGet$sex();
    public void realmSet$sex(String value);
    public String realmGet$grade();
    public void realmSet$grade(String value);
    public String realmGet$atime();
    public void realmSet$atime(String value);
    public String realmGet$active();
    public void realmSet$active(String value);
    public String realmGet$label();
    public void realmSet$label(String value);
    public String realmGet$pinyin();
    public void realmSet$pinyin(String value);
    public String realmGet$student();
    public void realmSet$student(String value);
    /**
     * class_id_group is stored apart from class_id, and each is read and written on its own.
     */
    public String realmGet$class_id_group();
    public void realmSet$class_id_group(String value);
    public String realmGet$remark();
    public void realmSet$remark(String value);
    public String realmGet$letter();
    public void realmSet$letter(String value);
    /**
     * The only numeric field here, kept as a primitive long, so it can never be null, unlike the
     * String fields.
     */
    public long realmGet$sort();
    public void realmSet$sort(long value);
}
