/*
 * Carries a custom message's fields on top of those inherited from BaseBean, and moves them
 * between JSON and card views. Each constructor fills only its own kind: the emoji and card
 * constructors set a few fields, the string constructor only parses circleCustom, and the
 * JSONObject constructor reads every shared key. The get...String methods write a subset back as
 * JSON, and the show methods fill a card's texts and icons.
 */
package com.lanbelio.client.im.bean.custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.util.ImgLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息的内容：msgType 17 分享卡片，18 图片/视频卡片，19 考勤，20 表情；带topic的为朋友圈通知
 */
public class CustomBean extends BaseBean {

    public int msgType;
    public String desc;
    public String img;
    public String openurl;
    public String packageId;
    public String faceId;
    public String faceName;
    public String kCorrectImgUUID;
    public CircleCustom circleCustom;

    /** 表情 */
    public CustomBean(String packageId, String faceId, String faceName) {
        msgType = 20;
        this.packageId = packageId;
        this.faceId = faceId;
        this.faceName = faceName;
    }

    /** 考勤/请假卡片 */
    public CustomBean(int msgType, int type, String title, String desc, String openurl, String img) {
        this.msgType = msgType;
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.openurl = openurl;
        this.img = img;
    }

    /** 朋友圈通知（带topic的JSON） */
    public CustomBean(String json) {
        // Only circleCustom is set; msgType stays 0 and the other fields keep their defaults.
        circleCustom = new Gson().fromJson(json, CircleCustom.class);
    }

    /** 分享的JSON（BaseBean.getShareString、getKaoqingShareString、getBigExpressionString的格式） */
    public CustomBean(JSONObject o) {
        // The opt readers never throw on a missing key: numbers become 0, strings become "" rather
        // than null, and faceId becomes "0".
        msgType = o.optInt("msgType");
        type = o.optInt("type");
        title = o.optString("title");
        des = o.optString("des");
        mainid = o.optString("mainid");
        fromuid = o.optString("fromuid");
        url = o.optString("url");
        imgurl = o.optString("imgurl");
        imgwidth = o.optLong("imgwidth");
        imgheight = o.optLong("imgheight");
        fileSize = o.optLong("fileSize");
        studyid = o.optString("studyid");
        duration = o.optInt("duration");
        classid = o.optString("classid");
        snapshot = o.optString("snapshot");
        desc = o.optString("desc");
        img = o.optString("img");
        openurl = o.optString("openurl");
        packageId = o.optString("packageId");
        faceId = o.optString("faceId", "0");
        faceName = o.optString("faceName");
        kCorrectImgUUID = o.optString("kCorrectImgUUID");
    }

    public String getBigExpressionString() {
        return json("msgType", msgType, "packageId", packageId, "faceId", faceId, "faceName", faceName);
    }

    public String getKaoqingShareString() {
        return json("msgType", msgType, "type", type, "title", title, "desc", desc, "openurl", openurl, "img", img);
    }

    /**
     * Takes keys and values alternately, e.g. ("msgType", 20, "faceId", "3") gives
     * {"msgType":20,"faceId":"3"}. A null value makes JSONObject.put drop that key, so unset
     * fields are left out; on a JSONException the pairs put so far are still returned.
     */
    private static String json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    /** 分享卡片的标题、说明和图 */
    public void showMainInfo(TextView title, TextView subTitle, ImageView icon, Context context) {
        title.setText(this.title);
        // The subtitle comes from the inherited des field, not from desc.
        subTitle.setText(des);
        ImgLoader.getInstance().showImg(imgurl, icon, R.drawable.img_bg);
    }

    /** 卡片底部的来源类型 */
    public void showCutomType(TextView from, ImageView fromIcon, Context context) {
        String label;
        int icon;
        // Maps the inherited type to the footer label and icon: types 1 and 24 share one entry,
        // seven types share the courseware entry, and any unlisted type falls to the link entry.
        switch (type) {
            case 1:
            case 24:
                label = "直播";
                icon = R.drawable.class_icon;
                break;
            case 9:
                label = "批改";
                icon = R.drawable.correct;
                break;
            case 16:
                label = "电子书";
                icon = R.drawable.study;
                break;
            case 18:
                label = "朋友圈";
                icon = R.drawable.friends_circle;
                break;
            case 3: case 4: case 5: case 15: case 19: case 20: case 21:
                label = "课件";
                icon = R.drawable.study;
                break;
            default:
                label = "链接";
                icon = R.drawable.collect;
        }
        from.setText(label);
        fromIcon.setImageResource(icon);
    }

    /** 图片卡片上的批改标记：只有批改视频显示 */
    public void showImgType(TextView pigai) {
        // Only type 9 shows the tag; the text is set either way.
        pigai.setVisibility(type == 9 ? View.VISIBLE : View.GONE);
        pigai.setText("批改");
    }
}
