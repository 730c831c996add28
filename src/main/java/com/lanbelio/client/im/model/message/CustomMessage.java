/*
 * Turns a custom-element IM message into a CustomBean and draws it in a chat row, in a forward
 * preview or as summary text. Each constructor ends in parse, which decodes the element bytes as
 * UTF-8 JSON. Data with a "topic" key can also update the local circle tables and post a
 * CirCleChangeEvent, so these side effects repeat whenever such a message object is built.
 * showMessage picks a layout by customBean.msgType and attaches click handlers that open the
 * bean's detail or a WebActivity, plus touch handlers that post the press point. When the JSON
 * cannot be parsed, customBean stays null and nothing is drawn.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.event.PopLocation;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.im.emoj.custom.CustomFaceConversionUtil;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息类型的消息，导入外部表情也被归为自定义消息
 */
public class CustomMessage extends Message {
    /**
     * The bounding box that getThumbWH fits thumbnails into, converted from dp once when the class
     * loads.
     */
    private static final int PIC_WIDTH=Dimensions.dip2px(140);
    private static final int PIC_HEIGHT=Dimensions.dip2px(140);

    /**
     * parse sets only NATIVEZHXY or INVALID, so TYPING can come only from setType.
     */
    public static enum Type {
        TYPING, INVALID,NATIVEZHXY
    }

    private Type type;
    /**
     * Null until parse builds it; showMessage, showForward, getSummary and both flag methods test
     * it for null first.
     */
    public CustomBean customBean;

    /**
     * 构造函数，通过腾讯云SDK的消息构造一个自定义消息
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        // Precondition: the first element must be a TIMCustomElem, or this cast throws
        // ClassCastException.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getData());
    }

    /**
     * CustomBean turns the package id, face id and face name into the element string, which then
     * goes through the String constructor below.
     */
    public CustomMessage(String packageId, String faceId, String faceName){
        this(new CustomBean(packageId,faceId,faceName).getBigExpressionString());
    }

    public CustomMessage(String data){
        // Builds a new SDK message holding a single custom element with these bytes, then parses
        // the same bytes so customBean matches the stored element.
        this.message = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(data.getBytes());
        message.addElement(customElem);
        parse(data.getBytes());
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }



    private void parse(byte[] data){
        // Starts as NATIVEZHXY and is switched to INVALID only by the catch below.
        this.type = Type.NATIVEZHXY;
        try {
            // Decoding with a named charset declares UnsupportedEncodingException, which is an
            // IOException, and this is why that type is caught.
            String str = new String(data, "UTF-8");
            Log.i("CustomMessage",str);
            JSONObject object = new JSONObject(str);
            // A non-empty "topic" selects the string-based CustomBean constructor and the circle
            // handling; otherwise the bean is built from the parsed object.
            if(!TextUtils.isEmpty(object.optString("topic"))){
                customBean = new CustomBean(str);
                // COMMENT_PUB and SUPPORT_PUB upsert the circle record and post a change event.
                // COMMENT_DEL below also removes the comment by mid. Any other tag only builds the
                // bean.
                if(customBean.circleCustom.realmGet$tag().equals("COMMENT_PUB")
                        || customBean.circleCustom.realmGet$tag().equals("SUPPORT_PUB")){
                    ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
                    artCircleCustomDB.insertOrUpdate(customBean.circleCustom);
                    EventBus.getDefault().post(new CirCleChangeEvent(customBean.circleCustom));
                }else if(customBean.circleCustom.realmGet$tag().equals("COMMENT_DEL")){
                    ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
                    ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                    // The comment is deleted before the record is upserted and the event posted,
                    // so subscribers run against data that no longer holds it.
                    artCircleDataDB.deleteCommentById(customBean.circleCustom.realmGet$mid());
                    artCircleCustomDB.insertOrUpdate(customBean.circleCustom);
                    EventBus.getDefault().post(new CirCleChangeEvent(customBean.circleCustom));
                }
            }else {
                customBean = new CustomBean(object);
            }
        } catch (IOException | JSONException e) {
            // Not a message of this app: no card to show or forward.
            this.type = Type.INVALID;
        }
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        // Clears the holder before the branches below add their content to its containers.
        clearView(viewHolder);
        LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
        // A msgType with no case adds nothing but still reaches showStatus; a null bean skips
        // both.
        if(customBean!=null) {
            switch (customBean.msgType){
                case 17:
                    View  conent = inflater.inflate(R.layout.im_chat_item_custom,null,false);
                    TextView title = (TextView) conent.findViewById(R.id.custom_title);
                    TextView subTitle = (TextView) conent.findViewById(R.id.custon_sub_title);
                    ImageView icon = (ImageView) conent.findViewById(R.id.custom_icon);
                    // Title, subtitle and icon are filled only while the holder's id equals this
                    // message's unique id, so a holder bound to another message is left alone.
                    if (getMessage().getMsgUniqueId()==viewHolder.id){
                        customBean.showMainInfo(title,subTitle,icon,context);
                    }
                    TextView from = (TextView) conent.findViewById(R.id.custom_from);
                    ImageView from_icon = (ImageView) conent.findViewById(R.id.from_icon);
                    final RelativeLayout bubble = getBubbleView(viewHolder);
                    customBean.showCutomType(from,from_icon,context);
                    bubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customBean.navToDetail(context,true);
                        }
                    });
                    // The card width is three fifths of Dimensions.getHeight, or 230dp when that
                    // value is negative, and is never more than 230dp. Example: 1000 gives
                    // 1000/5*3 = 600, which is then capped at dip2px(230) if it is larger. Integer
                    // division drops the remainder first, so 1004 also gives 600.
                    int width = Dimensions.getHeight(context);
                    if(width<0){
                        width=Dimensions.dip2px(230);
                    }else {
                        width=width/5*3;
                    }
                    if(width>Dimensions.dip2px(230)){
                        width=Dimensions.dip2px(230);
                    }
                    RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
                    bubble.addView(conent,vlp);
                    // On ACTION_DOWN the raw screen point is posted as a PopLocation. Returning
                    // false leaves the event unconsumed, so the click listener still fires.
                    bubble.setOnTouchListener(new View.OnTouchListener() {  //气泡点击监听
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                EventBus.getDefault().post(new PopLocation(motionEvent.getRawX(),motionEvent.getRawY()));
                            }
                            return false;
                        }
                    });
                    break;
                case 18:
                    View conent2 = inflater.inflate(R.layout.im_chat_item_image,null,false);
                    final TextView pigai = (TextView) conent2.findViewById(R.id.pigai_user);
                    customBean.showImgType(pigai);
                    RelativeLayout.LayoutParams plp = (RelativeLayout.LayoutParams) pigai.getLayoutParams();
                    // The label gets a 5dp margin on the right for the user's own messages and on
                    // the left otherwise.
                    if(isSelf()) plp.setMargins(0,0,Dimensions.dip2px(5),0);
                    else plp.setMargins(Dimensions.dip2px(5),0,0,0);
                    pigai.setLayoutParams(plp);
                    final ImageView play = (ImageView)conent2.findViewById(R.id.play_icon);
                    ImageView image = (ImageView) conent2.findViewById(R.id.pic);
                    RelativeLayout parent = getBubbleViewWithoutBubble(viewHolder);
                    // The arrow side passed to the image loader depends on which no-bubble
                    // container the holder returned.
                    String positon = parent == viewHolder.leftMessageNoBubble ? "left" : "right";
                    // Only the first two entries, the thumbnail width and height, are used here.
                    int[] wh = getThumbWH((int)customBean.imgwidth,(int)customBean.imgheight);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh[0],wh[1]);
                    parent.addView(conent2,lp);
                    play.setVisibility(View.GONE);
                    // The thumbnail loads only while the holder still shows this message. The play
                    // icon stays hidden until the image is ready, and then appears only for bean
                    // type 9 if the holder id still matches.
                    if (getMessage().getMsgUniqueId()==viewHolder.id){
                        ImgLoader.getInstance().showImgWithArrowAndListener(customBean.imgurl, image, wh[0], wh[1], positon, new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if(customBean.type==9&&getMessage().getMsgUniqueId()==viewHolder.id)
                                    play.setVisibility(View.VISIBLE);
                                return false;
                            }
                        });
                    }
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customBean.navToDetail(context,true);
                        }
                    });
                    parent.setOnTouchListener(new View.OnTouchListener() {  //气泡点击监听
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                EventBus.getDefault().post(new PopLocation(motionEvent.getRawX(),motionEvent.getRawY()));
                            }
                            return false;
                        }
                    });
                    break;
                case 19:
                    View  conent3 = inflater.inflate(R.layout.im_chat_item_custom,null,false);
                    TextView title2 = (TextView) conent3.findViewById(R.id.custom_title);
                    title2.setText(customBean.title);
                    TextView subTitle2 = (TextView) conent3.findViewById(R.id.custon_sub_title);
                    subTitle2.setText(customBean.desc);
                    ImageView icon2 = (ImageView) conent3.findViewById(R.id.custom_icon);
                    // Uses the same holder check as above, but here it guards only the icon load;
                    // the title and description are set regardless.
                    if (getMessage().getMsgUniqueId()==viewHolder.id)
                        ImgLoader.getInstance().showImg(customBean.img,icon2,R.drawable.img_bg);
                    TextView from2 = (TextView) conent3.findViewById(R.id.custom_from);
                    ImageView from_icon2 = (ImageView) conent3.findViewById(R.id.from_icon);
                    // Bean types 1 and 2 get their own icon and label; any other type keeps
                    // whatever the inflated layout shows.
                    switch (customBean.type){
                        case 1:
                            from_icon2.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_dianming));
                            from2.setText("点名");
                            break;
                        case 2:
                            from_icon2.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_qingjia));
                            from2.setText("请假");
                            break;
                    }
                    final RelativeLayout bubble2 = getBubbleView(viewHolder);
                    // Uses the same width rule as the msgType 17 card: three fifths of
                    // Dimensions.getHeight, 230dp when that is negative, and capped at 230dp.
                    int width2 = Dimensions.getHeight(context);
                    if(width2<0){
                        width2=Dimensions.dip2px(230);
                    }else {
                        width2=width2/5*3;
                    }
                    if(width2>Dimensions.dip2px(230)){
                        width2=Dimensions.dip2px(230);
                    }
                    RelativeLayout.LayoutParams vlp2 = new RelativeLayout.LayoutParams(width2,ViewGroup.LayoutParams.WRAP_CONTENT);
                    bubble2.addView(conent3,vlp2);
                    bubble2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 2 opens WebActivity with the bean attached; every other type
                            // opens only the url and title.
                            if (2==customBean.type) {
                                WebActivity.start(0, context, customBean.openurl, customBean.title, customBean, 0);
                            } else {
                                WebActivity.start(context, customBean.openurl, customBean.title);
                            }
                        }
                    });
                    bubble2.setOnTouchListener(new View.OnTouchListener() {  //气泡点击监听
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                EventBus.getDefault().post(new PopLocation(motionEvent.getRawX(),motionEvent.getRawY()));
                            }
                            return false;
                        }
                    });
                    break;
                case 20:
                    // faceId must be a decimal integer string, because Integer.valueOf throws
                    // NumberFormatException otherwise.
                    ChatEmoji emoji = CustomFaceConversionUtil.getInstace().
                            getFace(customBean.packageId,Integer.valueOf(customBean.faceId));
                    ImageView imageView = new ImageView(context);
                    // When no face matches, an empty 120dp ImageView is still added, so the row
                    // keeps its size.
                    if(emoji != null){
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),emoji.getId());
                        // The resource bitmap is scaled to a 120dp square to match the layout
                        // params below.
                        bitmap = Bitmap.createScaledBitmap(bitmap,Dimensions.dip2px(120),Dimensions.dip2px(120),true);
                        imageView.setImageBitmap(bitmap);
                    }
                    getBubbleViewWithoutBubble(viewHolder).addView(imageView,new RelativeLayout.LayoutParams(Dimensions.dip2px(120), Dimensions.dip2px(120)));
                    getBubbleViewWithoutBubble(viewHolder).setOnTouchListener(new View.OnTouchListener() {  //气泡点击监听
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                EventBus.getDefault().post(new PopLocation(motionEvent.getRawX(),motionEvent.getRawY()));
                            }
                            return false;
                        }
                    });
                    break;
            }
            showStatus(viewHolder);

        }
    }

    /**
     * Fills a forward preview. Image-like beans hide the text and show the cover frame; everything
     * else shows a title with a prefix. msgType 18 shows the play icon after the cover loads only
     * for bean type 9. For msgType 17, type 5 shows the play icon once the cover loads and types
     * 3, 4 and 16 keep it hidden. Types 19 to 21 use "[课件]" and other types use "[链接]". Any other
     * msgType leaves all four views untouched.
     */
    public void showForward(TextView content ,FrameLayout video,final ImageView videoplay,final RoundImageView videocover){
        if (customBean == null) return;
        switch (customBean.msgType){
            case 18:
                content.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                videoplay.setVisibility(View.GONE);
                ImgLoader.getInstance().showImgAndListener(customBean.imgurl, videocover,R.color.default_bg, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                       if(customBean.type==9){
                           videoplay.setVisibility(View.VISIBLE);
                       }
                        return false;
                    }
                });
                break;
            case 17:
                switch (customBean.type){
                    case 3:
                    case 4:
                    case 16:
                        content.setVisibility(View.GONE);
                        video.setVisibility(View.VISIBLE);
                        videoplay.setVisibility(View.GONE);
                        ImgLoader.getInstance().showImgAndListener(customBean.imgurl, videocover, R.color.default_bg, new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        });
                        break;
                    case 5:
                        content.setVisibility(View.GONE);
                        video.setVisibility(View.VISIBLE);
                        ImgLoader.getInstance().showImgAndListener(customBean.imgurl, videocover, R.color.default_bg, new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                videoplay.setVisibility(View.VISIBLE);
                                return false;
                            }
                        });
                        break;
                    case 19:
                    case 20:
                    case 21:
                        content.setVisibility(View.VISIBLE);
                        video.setVisibility(View.GONE);
                        content.setText("[课件]"+ customBean.title);
                        break;
                    default:
                        content.setVisibility(View.VISIBLE);
                        video.setVisibility(View.GONE);
                        content.setText("[链接]"+ customBean.title);
                        break;
                }
                break;
        }

    }

    /**
     * Fits a w by h image into the PIC_WIDTH by PIC_HEIGHT box; call that size P. A square keeps
     * its size if it is below P, otherwise it becomes P. For other shapes the long side becomes P
     * and the short side scales by the ratio, truncated to int. Example with P = 280: 400 by 200
     * gives 280 by (int)(280/400f*200) = 140, and 100 by 100 stays 100 by 100. A zero or negative
     * result on either side is replaced by P, so 0 by 0 gives P by P.
     */
    private int[] getThumbWH(int w, int h) {
        float width, height;
        int r[] = new int[2];
        if (w==h) {
            width = w < PIC_WIDTH ? w : PIC_WIDTH;
            height = h < PIC_HEIGHT ? h :  PIC_HEIGHT;
        } else if (w > h) {
            width = PIC_WIDTH;
            height = (int) (width / ((float) w) * h);
        } else {
            height = PIC_HEIGHT;
            width = (int) (height / ((float) h) * w);
        }
        r[0] = (int) width <= 0?PIC_WIDTH:(int) width;
        r[1] = (int) height <= 0?PIC_HEIGHT:(int) height;
        // The result also carries the box size as entries 2 and 3.
        return new int[]{r[0],r[1],PIC_WIDTH,PIC_HEIGHT};
    }


    @Override
    public String getSummary() {
        // msgType 19 gives "[考勤]" and 20 gives the face name. Anything else, including a null
        // bean, gives "[转发]".
        return customBean!=null&&19==customBean.msgType?"[考勤]":customBean!=null&&20==customBean.msgType?customBean.faceName:"[转发]";
    }

    @Override
    public void save() {

    }

    public boolean isShowOpration() {
        // True for every non-null bean except msgType 19, since a msgType of 0 also passes the
        // second test.
        return customBean != null && (customBean.msgType == 0||customBean.msgType != 19);
    }

    public boolean isOnlyDelete() {
        // True only for msgType 20, which is the branch that draws a package face.
        return customBean!=null&&20 == customBean.msgType;
    }
}
