/*
 * Holds process-wide client state: device details gathered by init, endpoint strings, and the
 * signed-in user's profile, which is mirrored between static fields and key-value storage through
 * SpUtils. Most user fields are read from storage once, when the class loads. saveLogin, initUser,
 * initPartUser and clearUser then write each field they change both to memory and to storage, so
 * the two stay aligned. init should run before saveLogin, because saveLogin uses Studioid and the
 * initResult object that init loads from a local file keyed by studio id.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.bean.User;
import com.lanbelio.client.bean.UserMe;

/**
 * @ClassName: GlobalConstants
 * @Description: 全局常量
 */
public class GlobalConstants {

    /*
     * 本地存储的key
     */
    public static final String SHARED_PREF_RUNTIME_AUTH_CODE = "artstudio_auth_code";
    /**
     * Each key pairs with one static field below. Changing a key string means values already
     * stored under the old key are no longer read, so the matching field starts as the "" default.
     */
    public static final String SHARED_PREF_RUNTIME_AUTH_TOKEN = "artstudio_auth_token";
    public static final String SHARED_PREF_RUNTIME_CAMPUS = "artstudio_auth_campus";
    public static final String SHARED_PREF_RUNTIME_CAMPUS_ID = "artstudio_auth_campus_id";
    public static final String SHARED_PREF_RUNTIME_CITY = "artstudio_auth_city";
    public static final String SHARED_PREF_RUNTIME_CLASS = "artstudio_auth_class";
    public static final String SHARED_PREF_RUNTIME_CLASS_ID = "artstudio_auth_class_id";
    public static final String SHARED_PREF_RUNTIME_CLASS_ID_GROUP = "artstudio_auth_class_id_group";
    public static final String SHARED_PREF_RUNTIME_EXAMYEAR = "artstudio_auth_examyear";
    public static final String SHARED_PREF_RUNTIME_FOUND_REFRESH_TIME = "artstudio_auth_found_refresh_time";
    public static final String SHARED_PREF_RUNTIME_IM_ID = "artstudio_im_id";
    public static final String SHARED_PREF_RUNTIME_IM_TOKEN = "artstudio_im_token";
    public static final String SHARED_PREF_RUNTIME_INIT_AK = "msb_pro_init_ak";
    /**
     * This key is not passed to SpUtils. It is used as a file-name prefix, with Studioid appended,
     * by init when reading and by saveLogin when writing the cached InitResult.
     */
    public static final String SHARED_PREF_RUNTIME_INIT_DATA = "artstudio_init_data";
    public static final String SHARED_PREF_RUNTIME_INIT_SK = "msb_pro_init_sk";
    public static final String SHARED_PREF_RUNTIME_MYPHONE = "artstudio_auth_my_phone";
    public static final String SHARED_PREF_RUNTIME_PROVINCE = "artstudio_auth_province";
    public static final String SHARED_PREF_RUNTIME_RED_DOT = "artstudio_auth_red_dot";
    public static final String SHARED_PREF_RUNTIME_SCHOOL = "artstudio_auth_school";
    public static final String SHARED_PREF_RUNTIME_SIGNATURE = "artstudio_auth_signature";
    public static final String SHARED_PREF_RUNTIME_STATUS = "artstudio_auth_status";
    public static final String SHARED_PREF_RUNTIME_STUDENTID = "artstudio_auth_studentid";
    public static final String SHARED_PREF_RUNTIME_STUDENTNAME = "artstudio_auth_studentname";
    public static final String SHARED_PREF_RUNTIME_STUDIO = "artstudio_auth_studio";
    public static final String SHARED_PREF_RUNTIME_STUDIO_ID = "artstudio_studio_id";
    public static final String SHARED_PREF_RUNTIME_USERICON = "artstudio_auth_userIcon";
    public static final String SHARED_PREF_RUNTIME_USERID = "artstudio_auth_userid";
    public static final String SHARED_PREF_RUNTIME_USERMOBILE = "artstudio_auth_userMobile";
    public static final String SHARED_PREF_RUNTIME_USERNAME = "artstudio_auth_userName";
    public static final String SHARED_PREF_RUNTIME_USERSEX = "artstudio_auth_userSex";
    public static final String SHARED_PREF_RUNTIME_USERTYPE = "artstudio_auth_userType";
    /**
     * COVER serves as the storage key for the cover value, used by initCover, clearUser and the
     * cover field's initializer.
     */
    public static final String COVER = "cover";

    // 手机全局信息
    public static String PhoneImei;
    /**
     * These device fields stay null or zero until init runs.
     */
    public static String PhoneBrand;//手机品牌
    public static String PhoneModel;
    public static String PhoneManufacturer;//手机制造商
    public static String PhoneResolution;
    public static float PhoneScale;
    public static String SystemVersion;
    public static int NETWORK;
    public static String ClientVersionCode;
    public static String ClientVersionName;
    public static String Sversion;
    public static String Device;//手机设备
    public static String MacAddress; // mac地址
    public static String BuildVersion;
    public static String Studioid; // 画室id
    public static String Studioname;// 画室名称
    public static String Studiokejian;
    public static String UUID;
    public static String SerialNumber;//序列号
    public static String ApplicationID;
    public static String valid;

    /**
     * 渠道号
     */
    public static String umengChannel = "";
    /**
     * init fills these in portrait terms, so screenWidth always holds the shorter side whatever
     * the orientation at start-up.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static boolean faceLoadingFinish;



    /*
     * H5相关地址
     */
    public static String API = "https://api.studio-app.example/";

    public static String API_H5 = "https://h5.studio-app.example/";

    public static String API_ZHI_BO = "https://live.yizhibo.mobi";

    public static String API_QRCODE = "https://down.studio-app.example/";
    /**
     * These strings are concatenated once, when the class initializes, so reassigning API_H5 or
     * API_QRCODE later does not change them. Profile_H5 and Parent_Bind end in "userid=" and
     * Bind_H5 ends in "bindtype=", so callers append that value.
     */
    public static String QRcode_H5 = API_QRCODE + "studioqrcode.html";
    public static String Profile_H5 = API_H5 + "h5/me/userinfo?userid=";
    public static String Profile_LEAVE = API_H5 + "h5/check/leave";
    public static String Parent_Bind = API_H5 + "h5/userv2/?userid=";
    public static String Bind_H5 = API_H5 + "h5/user/bind?bindtype=";
    public static String BindPhone_H5 = API_H5 + "h5/user/phone";

    public static String STUDENT_CALL = API_H5 + "h5/check/result";
    public static String STUDENT_LEAVE = API_H5 + "h5/check/new_leave";
    public static String CALL_CHECK = API_H5 + "h5/check/new_check?op=1";
    public static String ATTENDANCE = API_H5 + "h5/check/new_check?op=5";

    public static String picsuffix_thumbnail;
    public static String picsuffix_big;

    /*
     * 初始化信息
     */
    public static InitResult initResult;


    /*
     * 用户信息
     */
    public static String auth_code = SpUtils.getString(SHARED_PREF_RUNTIME_AUTH_CODE, "");

    /**
     * Each user field is read once at class load, and an absent key yields "". Later changes reach
     * storage only through the methods below, which set the field and write the same key together.
     */
    public static String auth_token = SpUtils.getString(SHARED_PREF_RUNTIME_AUTH_TOKEN, "");

    public static String userid = SpUtils.getString(SHARED_PREF_RUNTIME_USERID, "");

    public static String userType = SpUtils.getString(SHARED_PREF_RUNTIME_USERTYPE, "");

    public static String userName = SpUtils.getString(SHARED_PREF_RUNTIME_USERNAME, "");

    public static String userIcon = SpUtils.getString(SHARED_PREF_RUNTIME_USERICON, "");

    public static String userMobile = SpUtils.getString(SHARED_PREF_RUNTIME_USERMOBILE, "");

    public static String userSex = SpUtils.getString(SHARED_PREF_RUNTIME_USERSEX, "");

    /*
     * IM信息
     */
    public static String im_id = SpUtils.getString(SHARED_PREF_RUNTIME_IM_ID, "");

    public static String im_token = SpUtils.getString(SHARED_PREF_RUNTIME_IM_TOKEN, "");


    public static String signature = SpUtils.getString(SHARED_PREF_RUNTIME_SIGNATURE, "");

    public static String province = SpUtils.getString(SHARED_PREF_RUNTIME_PROVINCE, "");

    public static String city = SpUtils.getString(SHARED_PREF_RUNTIME_CITY, "");

    public static String school = SpUtils.getString(SHARED_PREF_RUNTIME_SCHOOL, "");

    public static String examyear = SpUtils.getString(SHARED_PREF_RUNTIME_EXAMYEAR, "");

    public static String studio = SpUtils.getString(SHARED_PREF_RUNTIME_STUDIO, "");

    public static String campus = SpUtils.getString(SHARED_PREF_RUNTIME_CAMPUS, "");

    public static String campus_id = SpUtils.getString(SHARED_PREF_RUNTIME_CAMPUS_ID, "");

    public static String class_ = SpUtils.getString(SHARED_PREF_RUNTIME_CLASS, "");

    public static String class_id = SpUtils.getString(SHARED_PREF_RUNTIME_CLASS_ID, "");

    public static String class_id_group = SpUtils.getString(SHARED_PREF_RUNTIME_CLASS_ID_GROUP, "");

    public static String my_phone = SpUtils.getString(SHARED_PREF_RUNTIME_MYPHONE, "");

    public static String studentname = SpUtils.getString(SHARED_PREF_RUNTIME_STUDENTNAME, "");

    public static String studentid = SpUtils.getString(SHARED_PREF_RUNTIME_STUDENTID, "");

    public static String status = SpUtils.getString(SHARED_PREF_RUNTIME_STATUS, "");

    public static String cover = SpUtils.getString(COVER, "");
    /**
     * usercover is never stored or read from storage here, so it starts as "" in every new
     * process.
     */
    public static String usercover = "";//存储朋友圈封面


    /****************
     * 秘钥
     *******************/
    public static String init_ak = SpUtils.getString(SHARED_PREF_RUNTIME_INIT_AK, "");
    public static String init_sk = SpUtils.getString(SHARED_PREF_RUNTIME_INIT_SK, "");


    /*************
     * 发现相关
     ********************/
    public static final String CIRCLE_NUM = "circle_num";
    public static final String CIRCLE_TIEM = "circle_time";
    public static final String FRI_RIGHT = "fri_right";
    /**
     * The discovery counters are restored from storage at class load. clearUser resets both of
     * them in memory and in storage.
     */
    public static int circle_num = SpUtils.getInt(CIRCLE_NUM, 0);
    public static long circle_time = SpUtils.getLong(CIRCLE_TIEM, 0);
    /**
     * isContactsChanged and circle_enterleavertime live in memory only and reset when the process
     * restarts.
     */
    public static boolean isContactsChanged = false;  //通讯录是否变化
    public static long circle_enterleavertime = 0; //进入或离开发现
    public static final String NEW_CIRCLE_USERID = "new_circle_uesrid";
    public static String new_circle_uesrid = SpUtils.getString(NEW_CIRCLE_USERID, "");
    public static int circle_page;
    public static int circle_p;
    public static final String SHOW_CIRCLE = "show_circle";
    public static String show_circle = SpUtils.getString(SHOW_CIRCLE, "");

    /**
     * isStudent, isTeacher and isParent compare userType against these codes as exact strings, so
     * a stored type of "01" matches none of them.
     */
    public static final String CONTACTS_USER_TYPE_STUDENT = "1";      // 学生
    public static final String CONTACTS_USER_TYPE_TEACHER = "11";       // 老师
    public static final String CONTACTS_USER_TYPE_PARENT = "0";      // 家长
    public static final String CONTACTS_SEARCH_TYPE_ALL = "1";      // 搜索全部
    public static final String CONTACTS_SEARCH_TYPE_USER = "2";     // 搜索用户
    public static final String CONTACTS_SEARCH_TYPE_GROUP = "3";     // 搜索班级
    public final static String SHARED_PREF_CONTACT_VALID = "contacts_valid";

    /**
     * getValid reads storage on every call rather than caching the value, so it sees a write from
     * updateContactValidRealm at once. It returns "" when nothing has been written.
     */
    public static String getValid() {
        return SpUtils.getString(SHARED_PREF_CONTACT_VALID, "");
    }

    public final static String DISABLE_EDITUSERNAME = "disable_edit_username";
    /**
     * saveLogin overwrites this from the cached initResult, and fri_right is persisted by
     * initCover from its current value.
     */
    public static int disable_edit_username = SpUtils.getInt(DISABLE_EDITUSERNAME, 0);
    public static int fri_right = SpUtils.getInt(FRI_RIGHT, 0);//朋友圈权限


    /**
     * Persists a login. The auth code is stored first, then the token, user fields and IM fields,
     * and finally the login's feature flags are merged into the cached initResult and written to
     * the file init reads on the next launch. Push alias and tags are refreshed at the end, and
     * the red-dot data is fetched.
     */
    public static void saveLogin(InitResult loginResult, String number) {
        // 存储id
        SpUtils.putString(SHARED_PREF_RUNTIME_STUDIO_ID, Studioid);

        // 16位的码按4位一组用"-"分隔
        auth_code = number;
        // Only a non-empty 16-character code is grouped. For "1234567890123456", inserting at 4
        // gives "1234-5678901234567890123456"'s first dash. The inserts at 9 and 14 count the
        // dashes already added, producing "1234-5678-9012-3456". Any other length is stored as
        // given.
        if (!TextUtils.isEmpty(auth_code) && auth_code.length() == 16) {
            StringBuffer stringBuffer = new StringBuffer(auth_code);
            stringBuffer.insert(4, "-");
            stringBuffer.insert(9, "-");
            stringBuffer.insert(14, "-");
            auth_code = stringBuffer.toString();
        }
        SpUtils.putString(SHARED_PREF_RUNTIME_AUTH_CODE, auth_code);

        // 存储是否可以修改用户名的配置
        disable_edit_username = initResult.disable_edit_username;
        // The edit-name flag comes from the static initResult that init loaded, not from
        // loginResult.
        SpUtils.putInt(DISABLE_EDITUSERNAME, disable_edit_username);

        if (loginResult.user != null) {
            auth_token = loginResult.token;
            // When a user is present, initUser overwrites auth_code with user.number and writes
            // that raw value to the same key. That happens after the grouped code was stored
            // above.
            initUser(loginResult.user);
        }
        // When loginResult.user is null, auth_token keeps its earlier value, and that value is
        // written back here.
        SpUtils.putString(SHARED_PREF_RUNTIME_AUTH_TOKEN, auth_token);

        // im_id copies userid after initUser has run, so it is the new user's id when a user was
        // returned. When loginResult.im_token is null, im_token keeps its earlier value.
        im_id = userid;
        if (loginResult.im_token != null) {
            im_token = loginResult.im_token.im_user_sig;
        }
        SpUtils.putString(SHARED_PREF_RUNTIME_IM_ID, im_id);
        SpUtils.putString(SHARED_PREF_RUNTIME_IM_TOKEN, im_token);

        // These feature flags are copied onto the cached initResult so that the file written next
        // carries the login's permissions.
        initResult.dianming = loginResult.dianming;
        initResult.kaoqin = loginResult.kaoqin;
        initResult.qingjia = loginResult.qingjia;
        initResult.tongji = loginResult.tongji;
        initResult.found = loginResult.found;
        initResult.foundlevel = loginResult.foundlevel;
        initResult.feature_url = loginResult.feature_url;
        initResult.enable_exit = loginResult.enable_exit;

        // The file name matches the one init reads (INIT_DATA plus Studioid), so these flags are
        // restored on the next start.
        FileUtils.writeObjectIntoLocal(SHARED_PREF_RUNTIME_INIT_DATA + Studioid, initResult);

        // 设置推送别名和标签
        Commons.setAliasAndTags();

        // 获取红点信息
        LoginHelper.getInstance().fetchRedDot();
    }


    public static boolean isLogin() {
        // Login state rests on userid alone. An empty or null userid means logged out.
        if (TextUtils.isEmpty(userid)) {
            return false;
        }
        return true;
    }


    public static void init(final Context context) {
        // On one brand, the IMEI lookup runs on a JobExecutor thread, so PhoneImei may still be
        // null right after init returns. Other brands read it synchronously.
        if (Build.BRAND.equals("Meizu")) { //魅族兼容IMEI获取
            JobExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    PhoneImei = SystemInfoUtil.getPhoneImei(context);
                }
            });
        } else {
            PhoneImei = SystemInfoUtil.getPhoneImei(context);
        }

        PhoneBrand = SystemInfoUtil.getBrand();
        PhoneModel = SystemInfoUtil.getModel();
        PhoneManufacturer = SystemInfoUtil.getManufacturer();
        PhoneResolution = Dimensions.getResolution(context);

        // The shorter side goes to screenWidth. A 1920x1080 landscape reading gives screenWidth
        // 1080 and screenHeight 1920.
        if (Dimensions.getWidth(context) > Dimensions.getHeight(context)) {
            screenWidth = Dimensions.getHeight(context);
            screenHeight = Dimensions.getWidth(context);
        } else {
            screenWidth = Dimensions.getWidth(context);
            screenHeight = Dimensions.getHeight(context);
        }

        // The display density scale factor, for example 2.0 or 3.0, is used to convert dp into
        // pixels.
        PhoneScale = context.getResources().getDisplayMetrics().density;

        SystemVersion = SystemInfoUtil.getVersion();
        NETWORK = SystemInfoUtil.getNetWork();

        // ClientVersionCode and BuildVersion both hold the version code as a string.
        ClientVersionCode = String.valueOf(AppUtils.getVersionCode(context));
        ClientVersionName = AppUtils.getVersionName(context);

        // 版本号
        Sversion = "1.0";

        // 设备
        Device = android.os.Build.DEVICE;

        // MAC地址
        MacAddress = SystemInfoUtil.getWifiMac(context);

        // BuildVersion
        BuildVersion = String.valueOf(AppUtils.getVersionCode(context));

        // 画室信息
        Studioid = context.getString(R.string.studio_id);
        // Studioid, set just above, keys the init data file read at the end of this method, so
        // that read must stay after it.
        Studioname = Commons.encodeString(context.getString(R.string.app_name));

        // UUID is rebuilt through DeviceUuidFactory on every init call.
        UUID = new DeviceUuidFactory(context).getDeviceUuid().toString();

        SerialNumber = android.os.Build.SERIAL;
        ApplicationID = "com.talvirio.xzjyy";

        // The channel value is taken from AppUtils and replaces the "" default.
        umengChannel = AppUtils.getUmengChannel(context);

        // 初始化权限信息
        initResult = (InitResult) FileUtils.readObjectFromLocal(SHARED_PREF_RUNTIME_INIT_DATA + Studioid);
    }

    public static boolean isStudent() {
        // The constant is placed first in equals, so a null userType simply yields false.
        return CONTACTS_USER_TYPE_STUDENT.equals(userType);
    }

    public static boolean isTeacher() {
        return CONTACTS_USER_TYPE_TEACHER.equals(userType);
    }

    public static boolean isParent() {
        return CONTACTS_USER_TYPE_PARENT.equals(userType);
    }

    public static void initUser(User user) {
        // A null user is ignored, and nothing is changed or stored. Otherwise every profile field
        // is set from the user and written to its key, and push alias and tags are refreshed.
        if (user != null) {
            userid = user.id;
            userType = user.type;
            userName = user.username;
            userIcon = user.icon;
            userMobile = user.mobile;
            userSex = user.sex;

            signature = user.sign;
            province = user.province;
            city = user.city;
            school = user.school;

            examyear = user.examyear;
            studio = user.studio;
            campus = user.campus;
            campus_id = user.campus_id;

            class_ = user.class_;
            class_id = user.class_id;
            class_id_group = user.class_id_group;
            status = user.status;
            my_phone = user.my_phone;

            // auth_code takes user.number as it comes, without the 4-character grouping that
            // saveLogin applies.
            auth_code = user.number;
            studentname = user.studentname;
            studentid = user.student;

            SpUtils.putString(SHARED_PREF_RUNTIME_USERID, userid);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERTYPE, userType);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERNAME, userName);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERICON, userIcon);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERMOBILE, userMobile);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERSEX, userSex);

            SpUtils.putString(SHARED_PREF_RUNTIME_SIGNATURE, signature);
            SpUtils.putString(SHARED_PREF_RUNTIME_PROVINCE, province);
            SpUtils.putString(SHARED_PREF_RUNTIME_CITY, city);
            SpUtils.putString(SHARED_PREF_RUNTIME_SCHOOL, school);

            SpUtils.putString(SHARED_PREF_RUNTIME_EXAMYEAR, examyear);
            SpUtils.putString(SHARED_PREF_RUNTIME_STUDIO, studio);
            SpUtils.putString(SHARED_PREF_RUNTIME_CAMPUS, campus);
            SpUtils.putString(SHARED_PREF_RUNTIME_CAMPUS_ID, campus_id);
            SpUtils.putString(SHARED_PREF_RUNTIME_CLASS, class_);
            SpUtils.putString(SHARED_PREF_RUNTIME_CLASS_ID, class_id);
            SpUtils.putString(SHARED_PREF_RUNTIME_CLASS_ID_GROUP, class_id_group);
            SpUtils.putString(SHARED_PREF_RUNTIME_STATUS, status);
            SpUtils.putString(SHARED_PREF_RUNTIME_MYPHONE, my_phone);

            SpUtils.putString(SHARED_PREF_RUNTIME_AUTH_CODE, auth_code);
            SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTNAME, studentname);
            SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTID, studentid);

            // 设置推送别名和标签
            Commons.setAliasAndTags();
        }
    }

    /**
     * 清空用户信息
     */
    public static void clearUser() {
        // The fields are reset from a fresh User's defaults, except userType, which is set to
        // "-1". That value matches no type code, so isStudent, isTeacher and isParent all return
        // false after logout.
        User user = new User();

        userid = user.id;
        userType = "-1";
        userName = user.username;
        userIcon = user.icon;
        userMobile = user.mobile;
        userSex = user.sex;

        signature = user.sign;
        province = user.province;
        city = user.city;
        school = user.school;

        examyear = user.examyear;
        studio = user.studio;
        campus = user.campus;
        campus_id = user.campus_id;

        class_ = user.class_;
        class_id = user.class_id;
        class_id_group = user.class_id_group;
        my_phone = user.my_phone;
        status = user.status;

        auth_code = user.number;
        studentname = user.studentname;
        studentid = user.student;

        // 清空发现相关信息
        circle_num = 0;
        // The discovery state, cover, friend-circle permission, IM identity and token are reset in
        // memory here and written to storage below. usercover, show_circle and isContactsChanged
        // are left as they are.
        circle_time = 0;
        new_circle_uesrid = "";
        cover = "";
        fri_right = 0;
        im_id = "";
        im_token = "";
        auth_token = "";

        SpUtils.putString(SHARED_PREF_RUNTIME_IM_ID, im_id);
        SpUtils.putString(SHARED_PREF_RUNTIME_IM_TOKEN, im_token);
        SpUtils.putString(SHARED_PREF_RUNTIME_AUTH_TOKEN, auth_token);

        SpUtils.putString(SHARED_PREF_RUNTIME_USERID, userid);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERTYPE, userType);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERNAME, userName);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERICON, userIcon);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERMOBILE, userMobile);
        SpUtils.putString(SHARED_PREF_RUNTIME_USERSEX, userSex);

        SpUtils.putString(SHARED_PREF_RUNTIME_SIGNATURE, signature);
        SpUtils.putString(SHARED_PREF_RUNTIME_PROVINCE, province);
        SpUtils.putString(SHARED_PREF_RUNTIME_CITY, city);
        SpUtils.putString(SHARED_PREF_RUNTIME_SCHOOL, school);

        SpUtils.putString(SHARED_PREF_RUNTIME_EXAMYEAR, examyear);
        SpUtils.putString(SHARED_PREF_RUNTIME_STUDIO, studio);
        SpUtils.putString(SHARED_PREF_RUNTIME_CAMPUS, campus);
        SpUtils.putString(SHARED_PREF_RUNTIME_CAMPUS_ID, campus_id);
        SpUtils.putString(SHARED_PREF_RUNTIME_CLASS, class_);
        SpUtils.putString(SHARED_PREF_RUNTIME_CLASS_ID, class_id);
        SpUtils.putString(SHARED_PREF_RUNTIME_CLASS_ID_GROUP, class_id_group);
        SpUtils.putString(SHARED_PREF_RUNTIME_MYPHONE, my_phone);
        SpUtils.putString(SHARED_PREF_RUNTIME_STATUS, status);

        SpUtils.putString(SHARED_PREF_RUNTIME_AUTH_CODE, auth_code);
        SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTNAME, studentname);
        SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTID, studentid);

        // These storage writes use the same literal values as the in-memory resets above, so the
        // fields loaded at class init will match after a restart.
        SpUtils.putInt(CIRCLE_NUM, 0);
        SpUtils.putLong(CIRCLE_TIEM, 0);
        SpUtils.putString(NEW_CIRCLE_USERID, new_circle_uesrid);
        SpUtils.putString(COVER, "");
        SpUtils.putInt(FRI_RIGHT, 0);

        // 更新推送别名和标签
        Commons.setAliasAndTags();
    }

    /**
     * 更新部分user信息
     */
    public static void initPartUser(UserMe user) {
        // Only name, icon, mobile, signature and student details are refreshed. Type, class,
        // campus and the tokens keep their current values, and a null user changes nothing.
        if (user != null) {
            userName = user.username;
            userIcon = user.icon;
            userMobile = user.mobile;
            signature = user.sign;
            studentname = user.studentname;
            studentid = user.student;

            SpUtils.putString(SHARED_PREF_RUNTIME_USERNAME, userName);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERICON, userIcon);
            SpUtils.putString(SHARED_PREF_RUNTIME_USERMOBILE, userMobile);
            SpUtils.putString(SHARED_PREF_RUNTIME_SIGNATURE, signature);
            SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTNAME, studentname);
            SpUtils.putString(SHARED_PREF_RUNTIME_STUDENTID, studentid);
        }
    }

    /**
     * 存储封面和朋友圈权限
     */
    public static void initCover(String cover) {
        // The given cover is stored, but the static cover field is not assigned here. fri_right is
        // written from its current value, so callers should set it before calling.
        SpUtils.putString(COVER, cover);
        SpUtils.putInt(FRI_RIGHT, fri_right);
    }

    public static void updateContactValidRealm(String valid) {
        // Stores the contacts validity value that getValid returns. The static valid field is not
        // updated.
        SpUtils.putString(SHARED_PREF_CONTACT_VALID, valid);
    }
}
