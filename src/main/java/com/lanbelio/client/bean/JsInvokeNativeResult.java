/*
 * Plain data holder for an action request: action and _action carry the request name and params
 * the arguments, where the nested Param gathers the fields of every kind of action in one flat
 * class.
 */
package com.lanbelio.client.bean;

import java.util.List;

public class JsInvokeNativeResult {

	public String action;
	public String _action;
	public Param params;

	public static class Param{

		/**
		 * Defaults to 0 when not assigned, unlike share_type, which starts at 1.
		 */
		public int is_show = 0;

		// userCards
		public String userid;

		// checklogin
		// modifyuserimage
		// openchat
		public String student;

		// openchat
		public String icon;

		// share
		public int share_type = 1;
		public String img;
		public String mobile;
		public String desc;
		public String title;
		public String url;
		public String id;
		public String number;
		public String username;
		/**
		 * allurl stays null until assigned, so readers must check it before iterating.
		 */
		public List<String> allurl;

		public boolean canShare;

		// modifyuserimageonlyset
		public String pic;

		public String group_id;

		/**
		 * 返回是添加之前还是之后群聊，1 之前，2之后
		 */
		public String isSave;

		//直播
		public String live_id;
		public String type;
		public String vurl;
		public FoundLevel foundlevel;
		//微课
		public String studyid;//课程id，微课 或 直播
		public String tname;
		public String desc_date;
		public String desc_course_name;
		public String desc_teacher;
		//----------微课设置剪裁大小的文件参数-----
		public int picw;
		public int pich;
	}
}
