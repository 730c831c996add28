/*
 * Builds the profile tab: a header with the user's avatar, name, signature, role and activation
 * icons and an update badge, above a vertical list of function rows. The rows come from a locally
 * cached list or, if that is missing or empty, from a default set chosen by role in initList.
 * initView turns that list into rows tagged with their list index, and onClick dispatches on each
 * row's link_type. The header reads every value from GlobalConstants: refresh copies them into the
 * views, and update fetches fresh user details, stores them through GlobalConstants.initUser and
 * calls refresh again. EventBus events trigger either a refetch or a rebuild of the rows.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.InfoUpdateResult;
import com.lanbelio.client.bean.MeFunction;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.event.RefreshMeEvent;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.ui.activity.CollectActivity;
import com.lanbelio.client.ui.activity.CorrectActivity;
import com.lanbelio.client.ui.activity.MyCircleActivity;
import com.lanbelio.client.ui.activity.MyInfoActivity;
import com.lanbelio.client.ui.activity.SettingActivity;
import com.lanbelio.client.ui.activity.StudyActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.RoundImageView;
import com.lanbelio.client.widget.AlertDialog;
import com.tencent.bugly.beta.Beta;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
* 我
* */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.icon_iv)
    RoundImageView icon;
    @Bind(R.id.name_tv)
    TextView name_tv;
    @Bind(R.id.des_tv)
    TextView des_tv;
    @Bind(R.id.type_icon)
    ImageView type_icon;
    /**
     * Value label of the activation-code row (link_type 7) or the bind-student row (link_type 9).
     * initView assigns it, and it stays null when neither row is shown, which is why refresh
     * checks it.
     */
    TextView codeTv;
    /**
     * Value label of the bind-phone row (link_type 8). It is null unless initView has built that
     * row.
     */
    TextView mobileTv;
    /**
     * Function rows in display order. Each row view's tag is an index into this list, so onClick
     * depends on the list keeping the order that initView used to build the rows.
     */
    List<MeFunction> list;
    @Bind(R.id.icon_new)
    ImageView iconNew;
    @Bind(R.id.leave)
    TextView leave;
    @Bind(R.id.activate_icon)
    ImageView activate_icon;
    @Bind(R.id.version_tip)
    TextView versionTip;

    @Override
    protected int provideLayout() {
        return R.layout.me_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The cached list is used as is. The role-based defaults are built only when nothing
        // usable is stored under "mefunction".
        list = (List<MeFunction>) FileUtils.readObjectFromLocal("mefunction");
        if (list==null||list.size()==0){
            list=new ArrayList<>();
            initList();
        }
        initView();
        // Starts the network fetch. Its result arrives asynchronously on the main thread and then
        // calls refresh.
        update();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders the header from GlobalConstants each time the fragment resumes, so global
        // values changed elsewhere show without a new fetch.
        refresh();
    }

    @OnClick({R.id.icon_iv, R.id.set_ll, R.id.change_ll, R.id.leave})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.icon_iv:
                String temp = GlobalConstants.userIcon;
                if (!TextUtils.isEmpty(temp)) {
                    // Keeps only the part of the icon URL before the first "!", so "a.jpg!small"
                    // opens as "a.jpg". For "!x" the first part is empty, so the whole string is
                    // kept.
                    String result = temp.split("!")[0];
                    if (!TextUtils.isEmpty(result)) {
                        temp = result;
                    }
                    ArrayList<ImageViewItem> items = new ArrayList<>();
                    ImageViewItem item = new ImageViewItem();
                    item.setBigImageUrl(temp);
                    item.setOriImageSizeWithUnit("");
                    items.add(item);
                    // Opens the viewer with a single image, the avatar, and an empty size label.
                    ImageViewActivity.start(getContext(), items);
                }
                break;
            case R.id.set_ll:
                SettingActivity.start(getContext());
                break;
            case R.id.change_ll:
                TCAgentPointCountUtil.count("wd_gerenxinxi");
                MyInfoActivity.start(getContext());
                break;
            case R.id.leave:
                WebActivity.start(getContext(), GlobalConstants.Profile_LEAVE,"请假");
                break;

        }
    }

    /**
     * Copies the current GlobalConstants user fields into the header and row labels. Empty fields
     * leave the avatar and name untouched, but the signature falls back to a default text and the
     * code and phone labels fall back to "未绑定".
     */
    private void refresh() {
        if (!TextUtils.isEmpty(GlobalConstants.userIcon)) {
            ImgLoader.getInstance().showIcon(GlobalConstants.userIcon, icon, R.drawable.avatar_default);
        }
        if (!TextUtils.isEmpty(GlobalConstants.userName))
            name_tv.setText(GlobalConstants.userName);
        if (!TextUtils.isEmpty(GlobalConstants.signature)) {
            des_tv.setText(GlobalConstants.signature);
        } else {
            des_tv.setText("太懒了，你连个性签名都没有。");
        }
        if (codeTv != null) {
            if (TextUtils.isEmpty(GlobalConstants.studentid)) {
                codeTv.setText("未绑定");
            } else {
                // For a bound student account the label shows the auth code, and for a parent it
                // shows the bound student's name. With an empty userType the label keeps its
                // previous text.
                if (!TextUtils.isEmpty(GlobalConstants.userType)) {
                    if (GlobalConstants.isStudent()) {
                        codeTv.setText(GlobalConstants.auth_code);
                    }
                    if (GlobalConstants.isParent()) {
                        codeTv.setText(GlobalConstants.studentname);
                    }
                }
            }
        }
        if (mobileTv != null) {
            if (TextUtils.isEmpty(GlobalConstants.userMobile)) {
                mobileTv.setText("未绑定");
            } else {
                mobileTv.setText(GlobalConstants.userMobile);
            }
        }
        if (!TextUtils.isEmpty(GlobalConstants.userType)) {
            if (GlobalConstants.isStudent()) {
                // userSex selects the icon variant: empty or "0" gives the neutral icon, "1" gives
                // the _m icon, and any other value gives the _f icon. The parent branch below uses
                // the same rule.
                if (TextUtils.isEmpty(GlobalConstants.userSex) || GlobalConstants.userSex.equals("0")) {
                    type_icon.setBackgroundResource(R.drawable.icon_student);
                } else {
                    if (GlobalConstants.userSex.equals("1")) {
                        type_icon.setBackgroundResource(R.drawable.icon_student_m);
                    } else {
                        type_icon.setBackgroundResource(R.drawable.icon_student_f);
                    }
                }
            }
            if (GlobalConstants.isParent()) {
                if (TextUtils.isEmpty(GlobalConstants.userSex) || GlobalConstants.userSex.equals("0")) {
                    type_icon.setBackgroundResource(R.drawable.icon_parent);
                } else {
                    if (GlobalConstants.userSex.equals("1")) {
                        type_icon.setBackgroundResource(R.drawable.icon_parent_m);
                    } else {
                        type_icon.setBackgroundResource(R.drawable.icon_parent_f);
                    }
                }
            }
        }
        // Only status "2" counts as activated. With an empty status the icon keeps whatever
        // background it already has.
        if(!TextUtils.isEmpty(GlobalConstants.status)){
            if(GlobalConstants.status.equals("2")){
                activate_icon.setBackgroundResource(R.drawable.activated);
            }else {
                activate_icon.setBackgroundResource(R.drawable.unactivate);
            }
        }
        // The badge and the version tip are visible only while Bugly's Beta reports pending
        // upgrade info.
        if (Beta.getUpgradeInfo() != null) {
            iconNew.setVisibility(View.VISIBLE);
            versionTip.setVisibility(View.VISIBLE);
        } else {
            iconNew.setVisibility(View.GONE);
            versionTip.setVisibility(View.GONE);
        }
    }

    /**
     * Requests user details with act=detail on the IO scheduler and handles the result on the main
     * thread. The subscription is handed to addSubscription from the base class.
     */
    private void update() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "detail");
        Subscription subscription = Api.getInstance().getUserInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<InfoUpdateResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(InfoUpdateResult infoUpdateResult) {
                // Only a result with status 0 overwrites the global user data and re-renders the
                // header. Other statuses and errors leave the current display as it is.
                if (infoUpdateResult.status == 0) {
                    GlobalConstants.initUser(infoUpdateResult.datas);
                    refresh();
                }

            }
        });
        addSubscription(subscription);
    }

    /**
     * Rebuilds every row from list, clearing existing rows first so that a repeated call, for
     * example after CirCleChangeEvent, does not duplicate them. Along the way it captures the
     * codeTv and mobileTv labels and the attendance URL.
     */
    private void initView() {
        content.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Hides the friends-circle row (link_type 10) while show_circle equals "CLOSE". Its
            // index is skipped, so the indexes of the remaining rows still match their positions
            // in list.
            if (!TextUtils.isEmpty(GlobalConstants.show_circle) && GlobalConstants.show_circle.equals("CLOSE") && list.get(i).link_type == 10) {

            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.me_item_layout, null, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                TextView textView = (TextView) view.findViewById(R.id.name);
                textView.setText(list.get(i).name);
                // getDrawable supplies the local fallback image for the row's icon URL.
                ImgLoader.getInstance().showImg(list.get(i).icon, imageView, getDrawable(list.get(i).link_type));
                // If both a 7 row and a 9 row exist, the later one in list ends up as codeTv.
                if (list.get(i).link_type == 7 || list.get(i).link_type == 9) {
                    codeTv = (TextView) view.findViewById(R.id.name_tv);
                }
                if (list.get(i).link_type == 8) {
                    mobileTv = (TextView) view.findViewById(R.id.name_tv);
                }
                // Only a row with a non-empty url updates GlobalConstants.ATTENDANCE. The default
                // rows from initList have no url, so they leave the previous value in place.
                if(list.get(i).link_type==11&&!TextUtils.isEmpty(list.get(i).url)){
                    GlobalConstants.ATTENDANCE=list.get(i).url;
                }
                // The tag is the list index, not the child position. Divider views are interleaved
                // among the rows, so child positions would not map back to list.
                view.setTag(i);
                view.setOnClickListener(this);
                content.addView(view);
                // A divider follows every row except the one at the last list index.
                if (i != list.size() - 1) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.me_line_layout, null, false);
                    content.addView(v);
                }
            }
        }
    }

    /**
     * Maps a link_type to the fallback drawable for its row. Types 11 and 12 keep the initial
     * call_name drawable, and unknown types, including 1, get 0.
     */
    private int getDrawable(int link_type) {
        int dra = R.drawable.call_name;
        switch (link_type) {
            case 2:
                dra = R.drawable.study;
                break;
            case 3:
                dra = R.drawable.collect;
                break;
            case 4:
                dra = R.drawable.class_icon;
                break;
            case 5:
                dra = R.drawable.correct;
                break;
            case 6:
                dra = R.drawable.fee;
                break;
            case 7:
                dra = R.drawable.code_icon;
                break;
            case 8:
                dra = R.drawable.bind_phone;
                break;
            case 9:
                dra = R.drawable.bind_student;
                break;
            case 10:
                dra = R.drawable.friends_circle;
                break;
            case 11:
                break;
            case 12:
                break;
            case 13:
                dra = R.drawable.dormitory_icon;
                break;
            case 14:
                dra = R.drawable.statistics_icon;
                break;
            default:
                dra = 0;
                break;
        }
        return dra;
    }

    @Override
    public void onClick(View v) {
        // Reads back the list index stored as the tag by initView. Each link_type then opens its
        // own screen, web page or notice.
        int pos = (int) v.getTag();
        int link_type = list.get(pos).link_type;
        switch (link_type) {
            case 1:
                WebActivity.start(getContext(), list.get(pos).url, list.get(pos).name);
                break;
            case 2:
                // Parents see the bound student's study records and everyone else sees their own,
                // which is why studentid and userid are chosen by role. Case 5 uses the same
                // split.
                if (GlobalConstants.isParent()) {
                    TCAgentPointCountUtil.count("wd_xuexi_jiazhang");
                    StudyActivity.start(getContext(), GlobalConstants.studentid);
                } else {
                    TCAgentPointCountUtil.count("wd_xuexi_xuesheng");
                    StudyActivity.start(getContext(), GlobalConstants.userid);
                }
                break;
            case 3:
                TCAgentPointCountUtil.count("wd_shoucang");
                CollectActivity.start(getContext());
                break;
            case 4:
                ShowUtils.toast("抱歉！此功能正在开发中，可优先在ipad版上进行体验~");
                break;
            case 5:
                if (GlobalConstants.isParent()) {
                    TCAgentPointCountUtil.count("wd_pigai_jiazhang");
                    CorrectActivity.start(getContext(), GlobalConstants.studentid);
                } else {
                    TCAgentPointCountUtil.count("wd_pigai_xuesheng");
                    CorrectActivity.start(getContext(), GlobalConstants.userid);
                }
                break;
            case 6:
                ShowUtils.toast("抱歉！此功能正在开发中，可优先在ipad版上进行体验~");
                break;
            case 7:
                TCAgentPointCountUtil.count("wd_bangdingjihuoma");
                if (!TextUtils.isEmpty(GlobalConstants.userType) && (GlobalConstants.isStudent() || GlobalConstants.isParent())) {
                    // The bind page is one URL base: suffix 1 selects the activation-code form and
                    // suffix 2 (case 8) selects the phone form.
                    WebActivity.start(getActivity(), GlobalConstants.Bind_H5 + 1, "绑定激活码");
                }
                break;
            case 8:
                TCAgentPointCountUtil.count("wd_bangdingshoujihao");
                if (!TextUtils.isEmpty(GlobalConstants.userType)) {
                    WebActivity.start(getActivity(), GlobalConstants.Bind_H5 + 2, "绑定手机号");
                }
                break;
            case 9:
                TCAgentPointCountUtil.count("wd_bangdingxuesheng");
                WebActivity.start(getActivity(), GlobalConstants.Parent_Bind + GlobalConstants.userid,"绑定学生账号");
                break;
            case 10:
                TCAgentPointCountUtil.count("wd_pengyouquan");
                MyCircleActivity.start(getActivity(), GlobalConstants.userid, 5);
                break;
            case 11:
                TCAgentPointCountUtil.count("wd_kaoqin");
                // A user who is neither student nor parent gets no response here.
                if(GlobalConstants.isStudent()){
                    WebActivity.start(getActivity(),GlobalConstants.ATTENDANCE,"考勤",1);
                }else if(GlobalConstants.isParent()){
                    // A parent with no bound student gets a dialog whose positive button opens the
                    // same bind-student page as case 9, instead of the attendance page.
                    if(TextUtils.isEmpty(GlobalConstants.studentid)){
                        new AlertDialog(getContext()).builder().setMsg("当前未绑定学生账号，无法查看。请点击绑定按钮去设置")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("绑定",new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WebActivity.start(getActivity(), GlobalConstants.Parent_Bind + GlobalConstants.userid,"绑定学生账号");
                            }
                        }).show();
                    }else {
                    WebActivity.start(getActivity(),GlobalConstants.ATTENDANCE,"考勤",1);
                    }
                }
                break;
            case 12:
                // Only students reach the roll-call page. Every other case, including an empty
                // userType, shows the in-development notice.
                if(!TextUtils.isEmpty(GlobalConstants.userType)) {
                    if (GlobalConstants.isStudent()) {
                        WebActivity.start(getActivity(), GlobalConstants.CALL_CHECK, "点名");
                    } else {
                        ShowUtils.toast("抱歉！此功能正在开发中，可优先在ipad版上进行体验~");
                    }
                }else{
                    ShowUtils.toast("抱歉！此功能正在开发中，可优先在ipad版上进行体验~");
                }
                break;
            case 13:
                ShowUtils.toast("抱歉！此功能正在开发中，可优先在ipad版上进行体验~");
                break;
            case 14:
                ShowUtils.toast("抱歉！此功能正在开发中，可优先在ipad版上进行体验~");
                break;
        }
    }

    /*
     * 初始化默认功能列表
     * userType为1：学生，userType为0：家长
     * */
    private void initList() {
        // With no userType the list stays empty, and initView then draws no rows. Students get
        // seven defaults ending with bind-activation-code and bind-phone. Parents get six defaults
        // ending with bind-student-account.
        if (TextUtils.isEmpty(GlobalConstants.userType)) {
            return;
        }
        if (GlobalConstants.isStudent()) {
            MeFunction attendance=new MeFunction();
            attendance.name="考勤";
            attendance.link_type=11;
            list.add(attendance);

            MeFunction study = new MeFunction();
            study.name = "学习";
            study.link_type = 2;
            list.add(study);

            MeFunction correct = new MeFunction();
            correct.name = "批改";
            correct.link_type = 5;
            list.add(correct);

            MeFunction collect = new MeFunction();
            collect.name = "收藏";
            collect.link_type = 3;
            list.add(collect);

            MeFunction fee = new MeFunction();
            fee.name = "缴费";
            fee.link_type = 6;
            list.add(fee);

            MeFunction code = new MeFunction();
            code.name = "绑定激活码";
            code.link_type = 7;
            list.add(code);

            MeFunction mobile = new MeFunction();
            mobile.name = "绑定手机号";
            mobile.link_type = 8;
            list.add(mobile);
        }
        if (GlobalConstants.isParent()) {
            MeFunction attendance=new MeFunction();
            attendance.name="考勤";
            attendance.link_type=11;
            list.add(attendance);

            MeFunction study = new MeFunction();
            study.name = "学习";
            study.link_type = 2;
            list.add(study);

            MeFunction correct = new MeFunction();
            correct.name = "批改";
            correct.link_type = 5;
            list.add(correct);

            MeFunction collect = new MeFunction();
            collect.name = "收藏";
            collect.link_type = 3;
            list.add(collect);

            MeFunction fee = new MeFunction();
            fee.name = "缴费";
            fee.link_type = 6;
            list.add(fee);

            MeFunction code = new MeFunction();
            code.name = "绑定学生账号";
            code.link_type = 9;
            list.add(code);
        }

    }

    /**
     * EventBus delivers this on the main thread. It refetches user details, and the views update
     * when the response arrives.
     */
    public void onEventMainThread(RefreshMeEvent event) {
        update();
    }
    /**
     * Rebuilds the rows, since show_circle may now hide or show the friends-circle row, then
     * re-renders the header so the newly captured codeTv and mobileTv labels are filled.
     */
    public void  onEventMainThread(CirCleChangeEvent event){
        initView();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happens in onCreateView, so it is undone with the view: no event reaches
        // the unbound views, and a new view registers again.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }
}
