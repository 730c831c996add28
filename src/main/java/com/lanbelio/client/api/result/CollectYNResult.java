package com.lanbelio.client.api.result;

/**
 * 收藏/取消收藏的结果，collectid 是新收藏的 id
 */
public class CollectYNResult extends Result {
    public String collectid;
}
