/*
 * Holds app-wide constants: string keys that name stored or cached entries and fragment tags, plus
 * integer codes for network task types and for the success or failure result of each request. The
 * integers mean something only through their numbers, so two constants with equal values cannot be
 * told apart by a receiver. Several task types share numbers: NETTASK_RegisterTask and
 * NETTASK_SetPayPasswordTask are both 268435451, and NETTASK_LoginTask equals
 * NETTASK_GetVerfyCodeTask. Some result codes reuse these same task numbers. NET_REQUST_FAIL and
 * NET_REQUST_SUCESS are negative, so they cannot equal any of the other codes, which are all large
 * positive numbers.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

/**
 * Every member is a static final constant, read as Final.NAME, and the class holds no instance
 * state.
 */
public class Final {

    //未收到请求
    public static final int NET_REQUST_FAIL = -1 ;

    //请求成功
    public static final int NET_REQUST_SUCESS = -2 ;

    //请求城市失败
    public static final int NET_REQUST_CITY_FAIL = 268435453;

    //临时缓存文件名称，专供注册过程中保存已获得的信息的SharedPreference工具使用
    public static final String TMP_REGISTER_BASE_INFO = "TMP_REGISTER_BASE_INFO";

    //临时身份证文件的名称
    public static final String TMP_UPLOAD_FILE_NAME_INFO = "TMP_UPLOAD_FILE_NAME_INFO";

    //第一次使用的定义
    public static final String IS_FIRST_USED = "IS_FIRST_USED";

    //Cache存储初始化信息
    public static final String INIT_STEPS = "INIT_STEPS" ;

    //Cache存储过期信息
    public static final String IS_OUT_OF_DATE = "IS_OUT_OF_DATE" ;

    //Cache存储注册信息
    public static final String REGISTER_STEPS = "REGISTER_STEPS" ;

    //Cache存储弹出信息
    public static final  String POPUP_STEPS = "POPUP_STEPS";


    //用户基本信息的String
    public static final String CACHE_USER_BASE_INFO = "CACHE_USER_BASE_INFO";

    //缓存电话和token
    public static final String CACHE_PHONE_AND_TOKEN = "CACHE_PHONE_AND_TOKEN";


    //当月账单信息
    public static final String CACHE_ORDER_OF_THIS_MONTH_INFO = "CACHE_ORDER_OF_THIS_MONTH_INFO";

    //上月账单信息
    public static final String CACHE_ORDER_OF_LAST_MONTH_INFO = "CACHE_ORDER_OF_LAST_MONTH_INFO";


    //Fragment标识
    public static final String FRAGMENT_PAY_MAIN = "FRAGMENT_PAY_MAIN";
    /**
     * Each fragment tag's value is the same text as its constant name, so the three tags are
     * distinct strings.
     */
    public static final String FRAGMENT_SHOP = "FRAGMENT_SHOP";
    public static final String FRAGMENT_USER_INFO = "FRAGMENT_USER_INFO";


    //NETTASKTYPE
    //提交注册的NetTask
    public static final int NETTASK_RegisterTask = 268435451 ;

    //提交设置密码的Task
    public static final int NETTASK_SetPayPasswordTask = 268435451 ;

    //获取登录验证码的Task
    public static final int NETTASK_GetVerfyCodeTask  = 268435452;

    //修改支付密码的Task
    public static final int NETTASK_ChangePaypassword = 268435447 ;

    //提交认证的Task
    public static final int NETTASK_SubmitFaceVerificationTask = 268435449 ;

    //上传活体信息的Task
    public static final int NETTASK_UploadLivenessResultTask = 268435448 ;

    //登录的Task
    public static final int NETTASK_LoginTask  = 268435452;

    //获取学校列表的Task
    public static final int NETTASK_GetSchoolTask = 268435454 ;

    //自动填充的Task
    public static final int GetUserBaseInfoTask = 268435453 ;

    //提交校验信息的Task
    public static final int NETTASK_SubmitCheckSchoolTask = 268435450;

    //获取会员基本信息的Task
    public static final int NETTASK_GetMemberBaseTask = 268435454;

    //核实手机号
    public static final int NETTASK_CheckVerifyCodeTask = 268435455 ;

    //获取上个月的订单列表的Task
    public static final int NETTASK_GetOrderOfLastMonthTask = 268435453 ;

    //获取这个月的订单列表的Task
    public static final int NETTASK_GetOrderOfThisMonthTask = 268435452 ;

//------------------------------------------------------------- RESULT RESULTCODE ---------------------------------------------

    /**
     * 请求重置密码成功，失败
     */
    public static final int NET_RESET_PASSWORD_FAILED = 268435441 ;
    /**
     * The failure code is 268435441 and success is the next number. The reset, verify-code and
     * change-pay-password pairs fill 268435441 to 268435446 without gaps.
     */
    public static final int NET_RESET_PASSWORD_SUCCESS = 268435442 ;


    /**
     * 请求验证码成功,失败
     */
    public static final int NET_GET_VERIFY_FAILED = 268435443 ;
    public static final int NET_GET_VERIFY_SUCCESS = 268435444 ;

    /**
     * 修改支付密码成功，失败
     */
    public static final int NET_CHANGE_PAY_PASSWORD_FAILED = 268435445 ;
    public static final int NET_CHANGE_PAY_PASSWORD_SUCCESS = 268435446 ;


    /**
     * 上传活体信息成功，失败
     */
    public static final int NET_SUBMIT_FACE_SUCCESS = 268435449 ;
    /**
     * Here success comes first at 268435449, with failure one above it. The success number is also
     * the value of NETTASK_SubmitFaceVerificationTask.
     */
    public static final int NET_SUBMIT_FACE_FAIL = 268435450 ;


    /**
     * 验证学校结果成功，失败
     */
    public static final int NET_CHECK_SCHOOL_SUCCESS = 268435451 ;
    /**
     * Success 268435451 equals NETTASK_RegisterTask and NETTASK_SetPayPasswordTask, and failure
     * 268435452 equals NETTASK_LoginTask, so a check on the number alone matches all of them.
     */
    public static final int NET_CHECK_SCHOOL_FAIL = 268435452 ;

    /**
     * 设置支付密码成功，失败
     */
    public static final int NET_SET_PAY_PASSWORD_SUCCESS = 268435447 ;
    /**
     * Success 268435447 equals NETTASK_ChangePaypassword, and failure 268435448 equals
     * NETTASK_UploadLivenessResultTask. Together with the face and school pairs, this pair fills
     * 268435447 to 268435452.
     */
    public static final int NET_SET_PAY_PASSWORD_FAIL = 268435448 ;


    /**
     * 跨域修改密码成功，失败
     */
    public static final int NET_AUTH_AHANGE_PASSWORD_FAILED = 268435346;
    /**
     * Failure 268435346 and success 268435347 sit in a lower band than the pairs above. From here
     * on, most pairs put failure on the even number and success on the odd number after it.
     */
    public static final int NET_AUTH_AHANGE_PASSWORD_SUCCESS = 268435347 ;


    /**
     * 跨域重置密码成功，失败
     */
    public static final int NET_AUTH_RESET_PASSWORD_FAILED = 268435342;
    /**
     * Failure 268435342 and success 268435343 lie just under the change-password pair. No constant
     * in this class takes 268435344 or 268435345.
     */
    public static final int NET_AUTH_RESET_PASSWORD_SUCCESS = 268435343 ;


    /**
     * 请求o2o关闭一级密码成功，失败
     */
    public static final int NET_CLOSE_ONE_STEP_FAILED = 268435364;
    public static final int NET_CLOSE_ONE_STEP_SUCCESS = 268435365;

    /**
     * 请求o2o开启一级密码成功，失败
     */
    public static final int NET_OPEN_ONE_STEP_FAILED = 268435366;
    /**
     * The close, open and verify one-step pairs take the run 268435364 to 268435369.
     */
    public static final int NET_OPEN_ONE_STEP_SUCCESS = 268435367;

    /**
     * 请求o2o验证一级密码成功，失败
     */
    public static final int NET_GET_ONE_STEP_VERIFY_FAILED = 268435368;
    public static final int NET_GET_ONE_STEP_VERIFY_SUCCESS = 268435369;

    /**
     * 请求o2o获取版本信息成功，失败
     */
    public static final int NET_GET_VERSION_INFO_FAILED = 268435370;
    /**
     * The version codes 268435370 and 268435371 continue that run directly.
     */
    public static final int NET_GET_VERSION_INFO_SUCCESS = 268435371;

    /**
     * 请求O2O的订单详情页面成功失败 o2o
     */
    public static final int NET_ORDER_DETAIL_FAILED = 268435372;
    public static final int NET_ORDER_DETAIL_SUCCESS = 268435373;


    /**
     * 请求O2O的FAVOUR消息成功失败 o2o
     */
    public static final int NET_GET_FAVOUR_MESSAGE_FAILED = 268435374;
    public static final int NET_GET_FAVOUR_MESSAGE_SUCCESS = 268435375;


    /**
     * 请求O2O的系统消息成功失败 o2o
     */
    public static final int NET_GET_SYSTEM_MESSAGE_FAILED = 268435378;
    /**
     * System message codes start at 268435378. No constant here takes 268435376 or 268435377.
     */
    public static final int NET_GET_SYSTEM_MESSAGE_SUCCESS = 268435379;


    /**
     * 请求O2O的判断用户状态的MEMBER成功失败 o2o
     */
    public static final int NET_GET_MEMBER_FAILED = 268435380;
    public static final int NET_GET_MEMBER_SUCCESS = 268435381;


    /**
     * 请求O2O的判断用户状态的marketactivity成功失败 o2o
     */
    public static final int NET_GET_MARKETING_ACTIVITY_FAILED = 268435382;
    public static final int NET_GET_MARKETING_ACTIVITY_SUCCESS = 268435383;


    /**
     * 请求O2O的判断用户状态的zmxy成功失败 o2o
     */
    public static final int NET_GET_ZMXY_SIGN_FAILED = 268435384;
    /**
     * The member, marketing and zmxy-sign pairs run without a gap from 268435380 to 268435385.
     */
    public static final int NET_GET_ZMXY_SIGN_SUCCESS = 268435385;


    /**
     * 请求O2O的附近学校信息成功失败 o2o
     */
    public static final int NET_GET_SCHOOL_NEARBY_FAILED = 268435388;
    public static final int NET_GET_SCHOOL_NEARBY_SUCCESS = 268435389;



    /**
     * 请求O2O的学校树信息成功失败 o2o
     */
    public static final int NET_GET_SCHOOL_TREE_FAILED = 268435390;
    public static final int NET_GET_SCHOOL_TREE_SUCCESS = 268435391;


    /**
     * 请求O2O的学校树2级成功失败 o2o
     */
    public static final int NET_GET_SCHOOL_TREE_lv2_FAILED = 268435388;
    /**
     * These two codes equal NET_GET_SCHOOL_NEARBY_FAILED and NET_GET_SCHOOL_NEARBY_SUCCESS, so
     * code that branches on the number takes the same path for the nearby and level-two requests.
     * A switch cannot hold both constants as separate case labels.
     */
    public static final int NET_GET_SCHOOL_TREE_lv2_SUCCESS = 268435389;



    /**
     * 请求O2O的推荐商家的信息成功失败 o2o
     */
    public static final int NET_GET_RECOMMAD_SHOP_FAILED = 268435392;
    public static final int NET_GET_RECOMMAD_SHOP_SUCCESS = 268435393;

    /**
     *  请求O2O的返点红包成功失败 o2o
     */
    public static final int NET_GET_REBATE_RED_PACKETS_FAILED = 268435340;
    /**
     * 268435340 is the lowest positive code in the class, below the cross-domain password pairs.
     */
    public static final int NET_GET_REBATE_RED_PACKETS_SUCCESS = 268435341;

    /**
     * 请求推荐信息成功失败 O2o
     */
    public static final int NET_GET_REFERR_FAILED = 268435348;
    public static final int NET_GET_REFERR_SUCCESS = 268435349;

    /**
     * 请求o2o新用户领取红包成功失败 o2o
     */
    public static final int NET_GET_NEW_MEMBER_RED_PACKET_FAILED = 268435350;
    public static final int NET_GET_NEW_MEMBER_RED_PACKET_SUCCESS = 268435351;


    /**
     * 请求o2o分享的返点红包成功失败 o2o
     */
    public static final int NET_SHARE_REBATE_RED_PACKET_FAILED = 268435352;
    public static final int NET_SHARE_REBATE_RED_PACKET_SUCCESS = 268435353;


    /**
     * 请求o2o开启红包成功失败 o2o
     */
    public static final int NET_OPEN_RED_PACKET_FAILED = 268435354;
    public static final int NET_OPEN_RED_PACKET_SUCCESS = 268435355;

    /**
     * 请求o2o用户升级成功失败 o2o
     */
    public static final int NET_UPGRADE_TO_VIP2_FAILED = 268435356;
    /**
     * The referral, new-member packet, share rebate, open packet and upgrade pairs form the
     * unbroken run 268435348 to 268435357.
     */
    public static final int NET_UPGRADE_TO_VIP2_SUCCESS = 268435357;


    /**
     * 请求o2oZMXY的认证成功失败 o2o
     */
    public static final int NET_ZMXY_AUTH_FAILED = 268435362;
    public static final int NET_ZMXY_AUTH_SUCCESS = 268435363;


    /**
     * 请求o2o获取index信息成功失败 o2o
     */
    public static final int NET_GET_INDEX_FAILED = 268435358;
    /**
     * The index pair takes 268435358 and 268435359, between the upgrade pair and the zmxy auth
     * pair at 268435362. No constant here takes 268435360 or 268435361.
     */
    public static final int NET_GET_INDEX_SUCCESS = 268435359;



    /**
     * 请求o2o获取本月账单信息成功失败 o2o
     */
    public static final int NET_ORDER_OF_THIS_MONTH_FAILED = 268435428;
    public static final int NET_ORDER_OF_THIS_MONTH_SUCCESS = 268435429;


    /**
     * 请求o2o更新头像成功失败 o2o
     */
    public static final int NET_UPDATE_HEADIMG_FAILED = 268435430;
    public static final int NET_UPDATE_HEADIMG_SUCCESS = 268435431;


    /**
     * 请求o2o更新昵称成功失败 o2o
     */
    public static final int NET_UPDATE_NICKNAME_FAILED = 268435432;
    public static final int NET_UPDATE_NICKNAME_SUCCESS = 268435433;


    /**
     * 请求o2o支付成功失败 o2o
     */
    public static final int NET_PAY_FAILED = 268435434;
    /**
     * The this-month order, head image, nickname and pay pairs cover 268435428 to 268435435 with
     * no gap.
     */
    public static final int NET_PAY_SUCCESS = 268435435;


    /**
     * 返回o2o 准备支付成功失败
     */
    public static final int NET_PREPARE_FOR_PAY_SUCCESS = 268435437;
    /**
     * The pair is declared success-first, yet failure 268435436 is still the even number and
     * success the odd one above it. The shop pair that follows does the same.
     */
    public static final int NET_PREPARE_FOR_PAY_FAILED = 268435436;


    /**
     * 返回o2o 获取商店信息成功失败
     */
    public static final int NET_GET_SHOP_SUCCESS = 268435439;
    public static final int NET_GET_SHOP_FAILED = 268435438;

    /**
     * 返回o2o 根据ID获取商店详情成功失败
     */
    public static final int NET_GET_SHOP_ID_SET_SUCCESS = 268435411;
    /**
     * The success name carries _SET_ and the failure name does not, so each side must be looked up
     * by its own name: 268435410 is failure and 268435411 is success.
     */
    public static final int NET_GET_SHOP_ID_FAILED = 268435410;


    /**
     * 返回o2o 根据类型获取商店成功失败
     */
    public static final int NET_GET_SHOP_TYPE_SET_SUCCESS = 268435413;
    /**
     * Same naming split as the shop-by-ID pair, on 268435412 and 268435413.
     */
    public static final int NET_GET_SHOP_TYPE_FAILED = 268435412;



    /**
     * 返回o2o 根据搜索类型搜索成功失败
     */
    public static final int NET_GET_SMALL_SHOP_SET_SUCCESS = 268435415;
    public static final int NET_GET_SMALL_SHOP_SET_FAILED = 268435414;


    /**
     * 返回o2o 根据搜索类型搜索大类成功失败
     */
    public static final int NET_GET_BIG_SHOP_SET_SUCCESS = 268435404;
    /**
     * Unlike its neighbours, failure is the odd 268435403 and success the even 268435404, so
     * parity alone does not mark success here.
     */
    public static final int NET_GET_BIG_SHOP_SET_FAILED = 268435403;



    /**
     * 返回o2o 根据搜索名称搜索商品成功失败
     */
    public static final int NET_SEARCH_SHOP_SET_SUCCESS = 268435407;
    /**
     * Search uses 268435406 and 268435407. No constant takes 268435405, 268435408 or 268435409.
     */
    public static final int NET_SEARCH_SHOP_SET_FAILED = 268435406;




    /**
     * 返回o2o 获取红包成功失败
     */
    public static final int NET_GET_PACKET_SUCCESS = 268435417;
    public static final int NET_GET_PACKET_FAILED = 268435416;


    /**
     * 获取账单成功失败
     */
    public static final int NET_BILL_SUCCESS = 268435419;
    public static final int NET_BILL_FAILED = 268435418;


    /**
     * 请求o2o获取上月帐单的信息成功失败 o2o
     */
    public static final int NET_ORDER_OF_LAST_MONTH_SUCCESS = 268435421;
    /**
     * The packet, bill and last-month order pairs fill 268435416 to 268435421 without gaps and
     * continue into the repayment pair.
     */
    public static final int NET_ORDER_OF_LAST_MONTH_FAILED = 268435420;



    /**
     * 请求o2o还款成功失败 o2o
     */
    public static final int NET_REPAYMENT_SUCCESS = 268435423;
    public static final int NET_REPAYMENT_FAILED = 268435422;



    /**
     * 请求o2o提交还款信息成功失败 o2o
     */
    public static final int NET_REPAYMENT_ORDERS_SUCCESS = 268435427;
    /**
     * Repayment orders take 268435426 and 268435427, skipping 268435424 and 268435425. The next
     * run starts at 268435428 with this month's order codes.
     */
    public static final int NET_REPAYMENT_ORDERS_FAILED = 268435426;
}
