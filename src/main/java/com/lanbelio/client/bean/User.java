/*
 * Serializable record of one account's profile, with every field kept as a string. Helpers
 * classify sex and user type by comparing codes, and a converter copies a subset of the fields
 * into an ArtUserEntity for the contacts store.
 */
package com.lanbelio.client.bean;

import com.google.gson.annotations.SerializedName;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.GlobalConstants;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

	public String id;
	public String username;
	public String sex;
	/**
	 * 年级
	 */
	public String grade;
	public String campus;
	public String icon;
	public String type;
	public String email;
	public String birth;
	public String ctime;
	public String student;
	public String groupid;
	public String number;
	public String role;
	public String rolename;
	public String rolelevel;
	public List<String> desc;
	public String studentname;
	public String my_phone;
	public String mobile;
	public String sign;
	public String campus_id;
	public String province;
	public String city;
	public String province_id;
	public String studio;
	public String studio_id;
	public String examyear;
	/**
	 * Maps the serialized key "class" onto class_, because class is a reserved word and cannot be
	 * a Java field name.
	 */
	@SerializedName("class")
	public String class_;
	public String class_id;
	public String dormitory_id;
	public String rname;
	public String loginnum;
	public String lasttime;
	public String lastip;
	public String utime;
	public String status;

	/**
	 * 1 在线 2离线
	 */
	public String is_online;

	public String age;

	public String school;

	//集团拼音首字母
	public String pinyin;

	public String im_expire;
	public String im_status;

	/**
	 * 逗号分隔字符串，登陆帐号管理班级
	 */
	public String manager_class_list;

	/**
	 * 逗号分隔字符串，登陆帐号担任的班级
	 */
	public String class_list;

	/**
	 * 空格分割字符串，班级id的并集
	 */
	public String class_id_group;

	public String study_num ;
	public String collect_num ;


	/**
	 * Sex is a string code: "1" makes isMale true and "2" makes isFemale true; any other value,
	 * including null, makes both checks false.
	 */
	public boolean isMale() {
		return "1".equals(sex);
	}

	public boolean isFemale() {
		return "2".equals(sex);
	}

	/**
	 * Comparing from the constant side means a null type returns false instead of throwing, as
	 * long as the constant itself is set.
	 */
	public boolean isTeacher() {
		return GlobalConstants.CONTACTS_USER_TYPE_TEACHER.equals(type);
	}

	public boolean isStudent() {
		return GlobalConstants.CONTACTS_USER_TYPE_STUDENT.equals(type);
	}


	/**
	 * Copies twelve fields into a new entity. Other User fields, such as student, mobile, sign and
	 * class_id_group, are not carried over.
	 */
	public ArtUserEntity toUserEntity() {
		ArtUserEntity userEntity = new ArtUserEntity();
		userEntity.realmSet$id(id);
		userEntity.realmSet$username(username);
		userEntity.realmSet$icon(icon);
		userEntity.realmSet$type(type);
		userEntity.realmSet$role(role);
		userEntity.realmSet$rname(rname);
		userEntity.realmSet$sex(sex);
		userEntity.realmSet$grade(grade);
		userEntity.realmSet$province(province);
		userEntity.realmSet$city(city);
		userEntity.realmSet$campus_id(campus_id);
		userEntity.realmSet$class_id(class_id);
        return userEntity;
	}


}
