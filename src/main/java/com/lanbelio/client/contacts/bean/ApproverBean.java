package com.lanbelio.client.contacts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Approvers of a leave request. The web page hands the candidates in (ApproverResult.params) and
 * ApproverActivity hands back the chosen ones in the same form.
 */
public class ApproverBean implements Serializable {

    public List<Approver> users;

    public static class Approver implements Serializable {
        public String id;
        public String username;
        public String icon;
        public String type;
        public String sex;
        public String label;
    }
}
