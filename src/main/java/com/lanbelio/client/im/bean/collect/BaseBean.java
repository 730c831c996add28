/*
 * Holds one shareable or collectable item as public fields. The caller either fills them in
 * directly or builds them from an IM image or video message. getParams turns the item into form
 * fields for a collect request, getShareString turns it into a JSON share payload, and navToDetail
 * opens the matching screen based on the numeric type. The snapshot string and
 * coursewareFolderSnapshot share state: serializing overwrites snapshot from the object when the
 * object is set, and opening a folder or checking the lock parses snapshot back into the object.
 */
package com.lanbelio.client.im.bean.collect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bvideoviewsample1.SimplePlayActivity;
import com.google.gson.Gson;
import com.lanbelio.client.correct.activity.CorrectVideoPlaying;
import com.lanbelio.client.courseware.util.CoursewareOpenUtil;
import com.lanbelio.client.courseware.util.FolderPasswordChecker;
import com.lanbelio.client.ebook.EbookDetailActivity;
import com.lanbelio.client.gallery.activity.GalleryImageDetailActivityFromCollect;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.ui.activity.CircleDetailActivity;
import com.lanbelio.client.ui.activity.SchoolHomeActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMSnapshot;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean implements Serializable {

    public String collectid;
    public String mainid;
    public String urluuid;
    public String imguuid;

    /**
     * Selects the branch in navToDetail and is sent as "type". The message constructor sets 11 for
     * images and 12 for videos; it stays 0 for other messages, and 0 falls through to
     * navToDetail's default toast.
     */
    public int type;

    public String classid;

    public String title;
    public String des;
    public String fromuid;

    public String url;
    public String imgurl;
    public long imgwidth;
    public long imgheight;
    public long fileSize;
    public String studyid;
    public int duration;

    public String large_imgurl;

    /**
     * JSON text of the folder snapshot; coursewareFolderSnapshot is its parsed form, which Gson
     * fills from this string.
     */
    public String snapshot;
    public CoursewareFolderSnapshot coursewareFolderSnapshot;

    public BaseBean() {
    }

    /**
     * Only ImageMessage and VideoMessage fill fields; any other message type leaves every field at
     * its default.
     */
    public BaseBean(Message message) {
        if (message instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message;
            // Hands the message to ImageViewActivity through a static setter as a side effect of
            // building the bean.
            ImageViewActivity.setImageMessage(imageMessage);
            type = 11;
            title = "";
            des = "";
            fromuid = imageMessage.getSender();

            TIMImage largeImage = imageMessage.getTIMImage();
            if (largeImage != null) {
                large_imgurl = largeImage.getUrl();
            }
            TIMImage oriImage = imageMessage.getOriTIMImage();
            if (oriImage != null) {
                // Drops the first two characters of the original image's uuid; for example
                // "xy1234" becomes "1234". The result serves as both mainid and imguuid. A uuid
                // shorter than two characters would throw.
                String uuid = oriImage.getUuid().substring(2, oriImage.getUuid().length());
                mainid = uuid;
                imgurl = oriImage.getUrl();
                imgwidth = oriImage.getWidth();
                imgheight = oriImage.getHeight();
                fileSize = oriImage.getSize();

                imguuid = uuid;
            } else {
                // Without an original image, only the local path of the image element is stored,
                // and mainid and imguuid stay null.
                imgurl = ((TIMImageElem) imageMessage.getElement(TIMImageElem.class)).getPath();
            }

            url = "";
            studyid = "";
        } else if (message instanceof VideoMessage) {
            VideoMessage videoMessage = (VideoMessage) message;
            // Assumes the message has a video element with both snapshot and video info, since all
            // three are dereferenced without checks.
            TIMVideoElem timVideoElem = (TIMVideoElem) videoMessage.getElement(TIMVideoElem.class);
            TIMSnapshot snapshot = timVideoElem.getSnapshotInfo();
            TIMVideo videoInfo = timVideoElem.getVideoInfo();

            type = 12;
            title = "";
            des = "";
            // The video's uuid serves as both mainid and urluuid, and the snapshot's uuid becomes
            // imguuid. url and imgurl are set to empty strings, so getParams leaves them out.
            mainid = videoInfo.getUuid();

            fromuid = videoMessage.getSender();
            url = "";
            imgurl = "";
            imgwidth = snapshot.getWidth();
            imgheight = snapshot.getHeight();
            fileSize = videoInfo.getSize();
            // studyid is filled only when the message carries a custom bean; otherwise it stays
            // null and is left out of both serializations.
            if(videoMessage.getCustomBean()!=null){
                studyid = videoMessage.getCustomBean().kCorrectImgUUID;
            }
            duration = (int) videoInfo.getDuaration();
            imguuid = snapshot.getUuid();
            urluuid = videoInfo.getUuid();
        }
    }

    /**
     * Builds the form map for a collect request, with optype "1". Empty strings and zero sizes are
     * left out. fromuid and duration are always sent; a null fromuid becomes the text "null"
     * through string concatenation, and a zero duration is sent as "0".
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("optype", "1");
        params.put("type", type + "");
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(des)) {
            params.put("des", des);
        }
        if (!TextUtils.isEmpty(mainid)) {
            params.put("mainid", mainid);
        }
        params.put("fromuid", fromuid + "");
        if (!TextUtils.isEmpty(url)) {
            params.put("url", url);
        }
        if (!TextUtils.isEmpty(imgurl)) {
            params.put("imgurl", imgurl);
        }
        if (imgwidth != 0) {
            params.put("imgwidth", imgwidth + "");
        }

        if (imgheight != 0) {
            params.put("imgheight", imgheight + "");
        }

        if (fileSize != 0) {
            params.put("filesize", fileSize + "");
        }

        if (!TextUtils.isEmpty(studyid)) {
            params.put("studyid", studyid + "");
        }

        params.put("duration", duration + "");

        if(!TextUtils.isEmpty(classid)){
            params.put("classid", classid);
        }

        if(!TextUtils.isEmpty(imguuid)){
            params.put("imguuid", imguuid);
        }

        if(!TextUtils.isEmpty(urluuid)){
            params.put("urluuid", urluuid);
        }

        // Writes the serialized object back into the snapshot field, so calling getParams changes
        // the bean as well as reading it.
        if(coursewareFolderSnapshot!=null){
            snapshot = coursewareFolderSnapshot.getGsonString();
        }
        if(!TextUtils.isEmpty(snapshot)){
            params.put("snapshot",snapshot);
        }

        return params;
    }

    /**
     * Unlike getParams, this keeps empty strings and zero numbers, and org.json drops any key
     * whose value is null. It uses the key "fileSize" where getParams uses "filesize". If a
     * JSONException occurs, the JSON built so far is returned.
     */
    public String getShareString(int msgType) {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("msgType", msgType);

            dataJson.put("type", type);
            dataJson.put("title", title);
            dataJson.put("des", des);
            dataJson.put("mainid", mainid);
            if (!TextUtils.isEmpty(fromuid)) {
                dataJson.put("fromuid", fromuid);
            }

            dataJson.put("url", url);
            dataJson.put("imgurl", imgurl);
            dataJson.put("imgwidth", imgwidth);
            dataJson.put("imgheight", imgheight);
            dataJson.put("fileSize", fileSize);
            if (!TextUtils.isEmpty(studyid)) {
                dataJson.put("studyid", studyid);
            }

            dataJson.put("duration", duration);

            if(!TextUtils.isEmpty(classid)){
                dataJson.put("classid", classid);
            }

            if(coursewareFolderSnapshot!=null){
                snapshot = coursewareFolderSnapshot.getGsonString();
            }

            if(!TextUtils.isEmpty(snapshot)){
                dataJson.put("snapshot",snapshot);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

    /**
     * Dispatches on type to a viewer. isIm only decides whether an analytics event is counted, and
     * only for some types. Several types share a target: 3 and 4 open pictures, 6, 11, 13, 17 and
     * 23 open the image viewer with resend type 18, 12 and 24 play the url, and 8 and 10 open the
     * web page with this bean.
     */
    public void navToDetail(Context context,boolean isIm) {
        switch (type) {
            case 1:
                if(isIm){
                    TCAgentPointCountUtil.count("yx_ckzb");
                }

                WebActivity.startWithType(context, url, "", 1);
                break;
            case 2:
                if(isIm){
                    TCAgentPointCountUtil.count("yx_cktk");
                }

                GalleryImageDetailActivityFromCollect.start(context, this);
                break;
            case 3:
                if(isIm){
                    TCAgentPointCountUtil.count("yx_ckkj");
                }

                CoursewareOpenUtil.openPic(context,this);
                break;
            case 4:
                if(isIm){
                    TCAgentPointCountUtil.count("yx_ckkj");
                }

                CoursewareOpenUtil.openPic(context,this);
                break;
            case 5:
                if(isIm){
                    TCAgentPointCountUtil.count("yx_ckkj");
                }

                CoursewareOpenUtil.openVideo(context, this);
                break;
            case 6:
                ImageViewItem imageViewItem = new ImageViewItem(this);
                imageViewItem.setResendType(18);
                ImageViewActivity.start(context, imageViewItem);
                break;
            case 7:
                Intent intentLocal = new Intent(context, SchoolHomeActivity.class);
                intentLocal.putExtra("id", mainid);
                intentLocal.putExtra("title", title);
                context.startActivity(intentLocal);
                break;
            case 8:
                WebActivity.start(context,url,title,this);
                break;
            case 9:
                CorrectVideoPlaying.start(context,mainid,studyid,url);
                break;
            case 10:
                WebActivity.start(context,url,title,this);
                break;
            case 11:
            case 13:
                ImageViewItem item = new ImageViewItem(this);
                item.setResendType(18);
                ImageViewActivity.start(context, item);
                break;
            case 12:
                Intent intent = new Intent(context, SimplePlayActivity.class);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                break;
            case 15:
                if(isIm){
                    TCAgentPointCountUtil.count("yx_ckkj");
                }

                // Parses the snapshot and picks its brandid as the global courseware studio,
                // falling back to the default studio id when the brandid is empty or there is no
                // snapshot.
                if(!TextUtils.isEmpty(snapshot)){
                    coursewareFolderSnapshot = getCoursewareFolderSnapshot(snapshot);
                    GlobalConstants.Studiokejian = TextUtils.isEmpty(coursewareFolderSnapshot.brandid)?GlobalConstants.Studioid:coursewareFolderSnapshot.brandid;
                }else{
                    GlobalConstants.Studiokejian = GlobalConstants.Studioid;
                }

                // mainid must be a decimal integer; Integer.valueOf throws on null or non-numeric
                // text.
                new FolderPasswordChecker(context, Integer.valueOf(mainid));
                break;
            case 16:
                if(isIm){
                    TCAgentPointCountUtil.count("yx_ckdzs");
                }

                Intent i = new Intent(context, EbookDetailActivity.class);
                i.putExtra("key_book_id", mainid);
                context.startActivity(i);
                break;
            case 17:
                ImageViewItem item1 = new ImageViewItem(this);
                item1.setResendType(18);
                ImageViewActivity.start(context, item1);
                break;
            case 18:
                CircleDetailActivity.start(context,fromuid,mainid,"返回");
                break;
            case 19:
                if(isIm){
                    TCAgentPointCountUtil.count("yx_ckkj");
                }

                CoursewareOpenUtil.openExel(context, this);
                break;
            case 20:
                if(isIm){
                    TCAgentPointCountUtil.count("yx_ckkj");
                }

                CoursewareOpenUtil.openWord(context, this);
                break;
            case 21:
                CoursewareOpenUtil.openPDF(context, this);
                break;
            case 22:
                WebActivity.startWithType(context, url, "", 22);
                break;
            case 23:
                ImageViewItem item2 = new ImageViewItem(this);
                item2.setResendType(18);
                ImageViewActivity.start(context, item2);
                break;
            case 24:
                Intent liveIntent = new Intent(context, SimplePlayActivity.class);
                liveIntent.setData(Uri.parse(url));
                context.startActivity(liveIntent);
                break;
            default:
                ShowUtils.toast("当前内容未知，请更新最新版本");
        }
    }

    /**
     * Parses snapshot again on every call and caches the result in coursewareFolderSnapshot;
     * returns false when there is no snapshot.
     */
    public boolean getCousewareIsLock(){
        boolean kCourseIsLock = false;
        if(!TextUtils.isEmpty(snapshot)){
            coursewareFolderSnapshot = getCoursewareFolderSnapshot(snapshot);
            kCourseIsLock = coursewareFolderSnapshot.kCourseIsLock;
        }

        return kCourseIsLock;
    }

    /**
     * Creates a new Gson instance for each parse and maps the JSON straight onto
     * CoursewareFolderSnapshot's fields.
     */
    public CoursewareFolderSnapshot getCoursewareFolderSnapshot(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, CoursewareFolderSnapshot.class);
    }
}
