package com.lanbelio.client.contacts.bean;

/**
 * The web page's "listLeave" call: {"action":"listLeave","params":{"users":[{"id":..,"username":..}]}}.
 */
public class ApproverResult {

    public String action;
    public ApproverBean params;
}
