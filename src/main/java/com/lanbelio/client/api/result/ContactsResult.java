/*
 * Gson model of the contacts response, holding users and groups alongside the is_clear flag and
 * the valid version string.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

import java.util.List;

/**
 * 通讯录：is_clear 为 1 时 user 是完整名单，本地要整体替换；valid 是这份名单的版本
 */
public class ContactsResult extends Result {
    public String valid;
    public int is_clear;
    public List<ArtUserEntity> user;
    public List<ArtGroupEntity> group;
}
