/*
 * Gson model of a group search by code; group holds the matches.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;

import java.util.List;

/**
 * 口令查到的群，status 1 表示口令错误或没有群开启此口令
 */
public class GroupInfoArrayResult extends Result {
    public List<ArtGroupEntity> group;
}
