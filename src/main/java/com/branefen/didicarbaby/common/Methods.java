/*
 * Holds, as string constants, the method names that requests to the server API carry, grouped by
 * feature under section comments: account, services, OBD device data, the shop and car tools,
 * shared places, community posts, and settings. Each value is a dotted name, and its second
 * segment (common, service, obd, ddcb, show, switch) does not always match the section the
 * constant is listed under. The class has no state and no logic; it only names these values.
 * Values are compared as exact, case-sensitive strings, so an edit to any constant changes which
 * server method it names.
 */
package com.branefen.didicarbaby.common;

/**
 * 请求Api method常量
 */
public class Methods {
    /**
     * 账户方法 START
     */
    public static final String VALIDATE_PHONE = "glsx.common.mobile.validate";//验证账户手机号合法性
    /**
     * Each account name from here to SERVER_MODIFY_USER_INFO uses the glsx.common prefix; the last
     * three entries of this block switch to glsx.service.
     */
    public static final String APP_REGIST = "glsx.common.mobile.register";//APP注册
    public static final String ACCOUNT_LOGIN = "glsx.common.account.login";//APP登陆
    public static final String GET_VALIDATE_CODE = "glsx.common.mobile.captcha";//获取验证码
    public static final String VALIDATE_CODE = "glsx.common.captcha.validate";//简单验证验证码
    public static final String UPDATE_CAR_INFO = "glsx.common.accountcar.update";//用户车型信息修改
    public static final String UPDATE_ACCOUNT_ICON = "glsx.common.portrait.update";//用户头像修改(base64传)
    public static final String SERVER_FORGET_PASSWORD = "glsx.common.password.reset";//用户忘记密码
    public static final String SERVER_UPDATE_PASSWORD = "glsx.common.password.update";//修改密码
    public static final String ACCOUNT_INFO = "glsx.common.accountinfo.get";//获取个人信息
    /**
     * Differs from ACCOUNT_INFO only in its last segment, detail versus get, and names a separate
     * server method.
     */
    public static final String ACCOUNT_INFOS = "glsx.common.accountinfo.detail";//获取个人详细信息
    public static final String SERVER_MODIFY_USER_NICKNAME = "glsx.common.nickname.update";//修改个人昵称
    public static final String SERVER_MODIFY_USER_INFO = "glsx.common.accountdetail.update";//修改个人信息
    public static final String SN_POINTS = "glsx.service.mobile.jifen";//积分
    /**
     * GET_MSG and SEND_MSG differ only in the get or send verb of their last segment and otherwise
     * name the same carassistant resource.
     */
    public static final String GET_MSG = "glsx.service.mobile.getcarassistant";
    public static final String SEND_MSG = "glsx.service.mobile.sendcarassistant";
    /**
     * 账户方法 END
     */
    /**
     * 服务参数 START
     */
    public static final String SERVER_ADVERTISING = "glsx.service.mobile.getadvertises";//首页轮播广告
    /**
     * The service list names come in pairs, a plain form and a customize form, for the user's
     * chosen list, the full choosable list and the update.
     */
    public static final String USER_SERVICES = "glsx.service.mobile.getuserservices";//获取已选服务列表
    public static final String ALL_SERVICES = "glsx.service.mobile.getallservices";//获取可选服务列表
    public static final String GET_USERSERVICE_CUSTOMIZE = "glsx.service.mobile.getuserservicescustomize";//获取自定义服务列表
    public static final String GET_ALLSERVICE_CUSTOMIZE = "glsx.service.mobile.getallservicescustomize";//获取自定义可选服务列表
    public static final String UPDATE_SERVICE = "glsx.service.mobile.updateservice";//服务
    public static final String UPDATE_SERVICE_CUSTOMIZE = "glsx.service.mobile.updateservicecustomize";//自定义服务
    public static final String IS_HAS_JI_FEN = "glsx.service.mobile.ishasjifen";//是否有积分
    public static final String SERVICE_TYPE = "glsx.service.mobile.getservicetype";//服务类型
    public static final String LOAD_PAGE = "glsx.service.mobile.loadpage";//页面内容
    /**
     * 服务参数 END
     */

    /**
     * OBD接口 START
     */

    public static final String CHECK_CLEAR = "glsx.show.mobile.clearfault";//故障码清除
    /**
     * Keeps the camel-case segment pageList; the whole value must keep its exact case. The
     * clear-fault name above uses glsx.show although it is listed in the OBD block.
     */
    public static final String OBD_DRIVER_SCORE_DETAIL = "glsx.obd.journey.pageList";//行程表
    /**
     * Unbind, bind, device check, activation and car-type update use glsx.common even though they
     * sit in the OBD block.
     */
    public static final String OBD_UNBIND_OBD = "glsx.common.userAccount.unbind";//解除绑定AccountID
    public static final String OBD_BIND_OBD = "glsx.common.device.bind";//绑定VIN,devicesn
    public static final String OBD_BIND_CHECK_DEVICE = "glsx.common.check.device";//绑定验证VIN码和设备号
    public static final String OBD_ACTIVE_DEVICE = "glsx.common.active.device";//激活设备
    public static final String OBD_UPDATE_BIND_CAR = "glsx.common.usercar.update";//修改车型
    public static final String OBD_BIND_CAR_INFO = "glsx.common.bind.info";//绑定车辆信息
    public static final String OBD_TRAVEL_LOCUS = "glsx.obd.poi.list";//行驶轨迹
    public static final String OBD_SCORE_DETAIL = "glsx.obd.drive.advice";//行驶评分
    /**
     * Shares its exact value with DRIVER_TRACK_SWITCH on the next line, so the method string alone
     * does not tell these two requests apart.
     */
    public static final String CAR_WHEELPATH_SWITCH = "glsx.switch.mobile.save";//轮询开关
    public static final String DRIVER_TRACK_SWITCH = "glsx.switch.mobile.save";//实时行车消息
    public static final String OBD_POI_SUMMARY = "glsx.obd.poi.summary";
    public static final String OBD_POI_RECENT = "glsx.obd.poi.recent";
    /**
     * CAR_BRAND, CAR_SERIES and CAR_TYPE differ only in the resource segment carbrand, carseries
     * and cartype, all ending in list.
     */
    public static final String CAR_BRAND = "glsx.common.carbrand.list";
    public static final String CAR_SERIES = "glsx.common.carseries.list";
    public static final String CAR_TYPE = "glsx.common.cartype.list";
    public static final String OBD_CHECK_CAR = "glsx.obd.fault.newscore";
    public static final String OBD_FAULT_DETAIL = "glsx.obd.fault.detail";
    public static final String CAR_CHECK_OBJS = "glsx.obd.fault.list";//汽车检测项目
    public static final String CAR_PUSH_MSG_NET = "glsx.obd.jpush.msg";
    /**
     * The consume names differ only in their period segment: today, week, month, monthStatistics
     * and all. COST_MONTH and COST_MONTH_NEW are two separate month methods.
     */
    public static final String COST_TODAY = "glsx.obd.consume.today";
    public static final String COST_WEEK = "glsx.obd.consume.week";
    public static final String COST_MONTH = "glsx.obd.consume.month";
    public static final String COST_MONTH_NEW = "glsx.obd.consume.monthStatistics";
    public static final String COST_TOTAL = "glsx.obd.consume.all";
    public static final String OBD_DRIVER_SCORE_ALL = "glsx.obd.drive.total";//驾驶总分
    public static final String CONFIGURATION = "glsx.obd.common.configuration";//设置列表音效轮询消息提示

    /**
     * OBD接口 END
     */

    /**
     * 车币商城 START
     */
    public static final String SHOP_AD_LIST = "glsx.ddcb.mobile.malladvertiselist";//轮播广告
    /**
     * Every shop name uses the glsx.ddcb.mobile prefix with a mall-prefixed last segment.
     */
    public static final String SHOP_GOODS_LIST = "glsx.ddcb.mobile.mallproductlist";//商品列表
    public static final String SHOP_GOODS_DETAIL = "glsx.ddcb.mobile.mallproductdetail";//商品详情
    public static final String SHOP_GOODS_SUBMIT = "glsx.ddcb.mobile.mallordersubmit";//提交商品订单
    public static final String SHOP_HISTORY_LIST = "glsx.ddcb.mobile.mallorderlist";//订单列表
    /**
     * Get/set pair for the same warning status.
     */
    public static final String CAR_EDOG_STATUS = "glsx.ddcb.mobile.getEDogWarningStatus";//电子狗提醒状态查询
    public static final String CAR_EDOG_SET_STATUS = "glsx.ddcb.mobile.setEDogWarningStatus";//电子狗设置提醒状态
    public static final String REQUEST_PHOTO_GRAPH = "glsx.ddcb.mobile.askPhotograph";//车机请求拍照
    /**
     * Separate from REQUEST_PHOTO_GRAPH on the line above, which names the ask-to-take step; this
     * name is the list query.
     */
    public static final String REMOTE_CAR_NEW_PHOTO = "glsx.ddcb.mobile.getPhotographList";//车机拍照查询
    public static final String CAR_INTEGRAL_SIGN = "glsx.ddcb.mobile.signin";//积分签到
    public static final String CAR_JIFEN = "glsx.ddcb.mobile.gettotaljifen";//积分总分查询
    public static final String CAR_JIFEN_DETAIL = "glsx.ddcb.mobile.getjifendetail";//积分详情查询
    public static final String USE_CAR_KNOWLEDGE_LIST = "glsx.ddcb.mobile.usecarlist";//用车知识列表查询
    public static final String USE_CAR_DETAIL = "glsx.ddcb.mobile.usecardetail";//用车知识详情查询
    public static final String USE_CAR_COMMENT = "glsx.ddcb.mobile.usecarcomment";//用车知识评论
    public static final String GET_HOT_CAR_KNOWLEDGE = "glsx.ddcb.mobile.usecarhottest";//热门知识列表
    /**
     * The three traffic names share the Wzcx segment and keep camel case: a record list, a user
     * query info and a city list.
     */
    public static final String TRAFFIC_PECCANCY = "glsx.ddcb.mobile.getWzcxIllegalRecordList";
    public static final String TRAFFIC_PECCANCY_QUERY = "glsx.ddcb.mobile.getWzcxUserQueryInfo";
    public static final String TRAFFIC_PECCANCY_CITY = "glsx.ddcb.mobile.getWzcxCityList";
    public static final String CAR_EDOG_COUNT_UPDATE = "glsx.ddcb.mobile.getEDogUpdateItems";
    public static final String SHARE_POSITION = "glsx.ddcb.mobile.positionshare";
    /**
     * Listed in this block but uses glsx.common, unlike the ddcb names around it.
     */
    public static final String CAR_USER_INFO_NEW = "glsx.common.car.info";
    /**
     * 车币商城 END
     */

    /**
     * 分享POI START
     */
    public static final String SHARE_CREATE_POI = "glsx.obd.share.createPoi";
    /**
     * Shared-place names use glsx.obd.share with camel-case verbs such as createPoi and
     * saveAccountPoi, which must keep their case.
     */
    public static final String SHARE_SAVE_ACCOUNT_POI = "glsx.obd.share.saveAccountPoi";
    public static final String SHARE_POI_BY_ACCOUNTID = "glsx.obd.share.getSharePoiByAccountId";
    public static final String SHARE_POI_BY_CAP_ACC = "glsx.obd.share.getSharePoiByCapAcc";
    /**
     * Pairs with SHARE_CANCEL_SHARE_POI on the next line; the two differ only in the join or
     * cancel verb.
     */
    public static final String SHARE_JOIN_SHARE_POI = "glsx.obd.share.joinSharePoi";//添加分享地点为常用地点
    public static final String SHARE_CANCEL_SHARE_POI = "glsx.obd.share.cancelSharePoi";//取消添加分享地点为常用地点
    public static final String SHARE_UPDATE_POI = "glsx.obd.share.updatePoi";
    /**
     * 分享POI END
     */

    /**
     * 玩秀 START
     */
    public static final String SERVER_PUBLISH_CARD = "glsx.show.mobile.publishcard";//发表文本帖子
    public static final String SERVER_PUBLISH_IMG_CARD = "glsx.show.mobile.publishimgcard";//发表图文帖子
    public static final String SERVER_MY_PUBLISH_CARD = "glsx.show.mobile.getmycards";//获取我的帖子列表
    public static final String SERVER_SHINE_POST_COUNT = "glsx.show.mobile.latestcards";//社区最新帖子总数
    public static final String SERVER_SHINE_LIST_CARD = "glsx.show.mobile.loadlistcard";//圈子贴子列表
    public static final String SERVER_SHINE_LIST_CARD_SORT = "glsx.show.mobile.loadlistcardsort";//圈子帖子列表排序
    public static final String SERVER_LIST_CARD = "glsx.show.mobile.listcard";//帖子列表被评论和点赞
    /**
     * Unlike most names here, this one and SERVER_INFORM_AGAINST carry an extra dotted segment
     * after mobile.
     */
    public static final String SERVER_DELETE_CARD = "glsx.show.mobile.delete.card";//根据帖子id删除帖子
    public static final String SERVER_COMMEND_CARD = "glsx.show.mobile.commentcard";//对帖子评论和点赞
    public static final String SERVER_FEED_BACK = "glsx.show.mobile.feedback";//意见反馈
    public static final String SERVER_MY_REVIEW = "glsx.show.mobile.iscommentcard";//用户是否对该帖子点过赞和评论
    /**
     * Listed among the community names but uses glsx.common.
     */
    public static final String SERVER_LOGIN_BY_QQ = "glsx.common.qq.login";
    public static final String SERVER_INFORM_AGAINST = "glsx.show.mobile.inform.against";
    public static final String SHINE_THEME = "glsx.show.mobile.getfocussubject";//关注话题列表
    /**
     * 玩秀 END
     */

    /**
     * 设置 START
     */
    public static final String OBD_OIL_TYPE = "glsx.common.oiltype.list";
    /**
     * WARN and WARN_UPDATE share the glsx.obd.remind resource with get and config as last
     * segments, while WARN_STROKE between them is a glsx.show name.
     */
    public static final String WARN = "glsx.obd.remind.get";
    public static final String WARN_STROKE = "glsx.show.mobile.maintainmileage";
    public static final String WARN_UPDATE = "glsx.obd.remind.config";
    public static final String SHANGBAO = "glsx.show.mobile.reportfault";
    public static final String UPDATE_VERSION = "glsx.common.app.upgrade";
    /**
     * The three active-prefixed names cover account functions, one device's detail and all of the
     * account's devices.
     */
    public static final String USER_DEVICE_STATUS = "glsx.common.active.accountfunctions";
    public static final String DEVICE_DETAIL_INFO = "glsx.common.active.devicedetail";//设备详细信息
    public static final String ALL_DEVICE_BIND_INFO = "glsx.common.active.accountdevices";
    /**
     * 设置 END
     */

}
