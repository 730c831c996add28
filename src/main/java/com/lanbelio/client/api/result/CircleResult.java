/*
 * Gson model of the friend-circle response; each Item carries a post id, its time and a Topic with
 * the poster's uid and text.
 */
package com.lanbelio.client.api.result;

import java.util.List;

/**
 * 朋友圈动态：list 按时间从新到旧，fri_status 非空时不显示朋友圈
 */
public class CircleResult extends Result {
    public String fri_status;
    public List<Item> list;

    public static class Item {
        public String id;
        public long time;
        public Topic topic;

        public Topic realmGet$topic() {
            return topic;
        }
    }

    public static class Topic {
        public String uid;
        public String content;

        public String realmGet$uid() {
            return uid;
        }
    }
}
