/*
 * Gson model of a page-script message: action names the request and params holds the card's
 * content.
 */
package com.lanbelio.client.bean;

/**
 * 页面脚本发来的 {"action":"enterTakeOff","params":{...}}：请假单卡片
 */
public class LeaveResult {
    public String action;
    public Params params;

    public static class Params {
        public String title;
        public String desc;
        public String openurl;
        public String img;
    }
}
