/*
 * Builds the xUtils RequestParams for each server call, one stateless static factory per request.
 * Each public factory starts from create, which puts the method name first, and then either adds
 * the session id read from the UserManager singleton (createWithSession) or one the caller
 * supplies (withSession), before appending its own arguments. getParams is the only factory that
 * skips create, so it adds no "method" entry of its own. The session id is read when the factory
 * runs, not when the request is sent, so params built before a login or logout keep the session id
 * of that moment.
 */
package com.branefen.didicarbaby.common;

import java.util.Map;

import android.util.Base64;

import com.branefen.didicarbaby.action.user.UserManager;
import com.lidroid.xutils.http.RequestParams;

/**
 * 请求参数
 * <p>
 * Convention: every method builds the query string of one request (HttpRequest sends the
 * query-string params; uploadAsyn copies them into a form body):
 * <ul>
 * <li>"method" = the Methods constant of the request;</li>
 * <li>each argument under its own name, as written in the signature (camelCase), ints as
 * decimal text;</li>
 * <li>"sessionId" = UserManager.getInstance().getSessionId() where no argument carries it;</li>
 * <li>image bytes as Base64 text (NO_WRAP): "portrait" for the head icon, "image" for a post;</li>
 * <li>getParams(map) adds the sessionId and every entry of the map as it is (the map carries "method").</li>
 * </ul>
 */
public class Params {

	/**
	 * Every factory except getParams starts here, so "method" is always the first query parameter;
	 * no session id is added at this step, which is why getLoginParam and getCheckUpdateParam
	 * carry none.
	 */
	private static RequestParams create(String method) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", method);
		return params;
	}

	/** 带当前sessionId的参数 */
	private static RequestParams createWithSession(String method) {
		// Reads the current session id from UserManager at build time and adds whatever
		// getSessionId returns, without any check.
		return withSession(create(method), UserManager.getInstance().getSessionId());
	}

	/**
	 * Appends "sessionId" and returns the same object, so it can wrap create(...) in one
	 * expression; factories that take a sessionId argument use this path and ignore the id stored
	 * in UserManager.
	 */
	private static RequestParams withSession(RequestParams params, String sessionId) {
		params.addQueryStringParameter("sessionId", sessionId);
		return params;
	}

	/** 通用参数 */
	public static RequestParams getParams(Map<String, String> map) {
		// The session id goes in before the map entries, and the entries follow the map's own
		// iteration order, so a LinkedHashMap keeps the caller's order while a HashMap does not;
		// an empty map yields a request with only sessionId.
		RequestParams params = withSession(new RequestParams(), UserManager.getInstance().getSessionId());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.addQueryStringParameter(entry.getKey(), entry.getValue());
		}
		return params;
	}

	/** 登录 */
	public static RequestParams getLoginParam(String account, String password) {
		// No sessionId is added; account and password are passed exactly as given.
		RequestParams params = create(Methods.ACCOUNT_LOGIN);
		params.addQueryStringParameter("account", account);
		params.addQueryStringParameter("password", password);
		return params;
	}

	/** 配置信息 */
	public static RequestParams getConfigFileParam() {
		return createWithSession(Methods.CONFIGURATION);
	}

	/** 检查更新 */
	public static RequestParams getCheckUpdateParam(String platform, String packageName) {
		// Like login, this request carries no sessionId; platform and packageName are passed as
		// given.
		RequestParams params = create(Methods.UPDATE_VERSION);
		params.addQueryStringParameter("platform", platform);
		params.addQueryStringParameter("packageName", packageName);
		return params;
	}

	/** 个人详细信息 */
	public static RequestParams getUserInfoParam(String sessionId) {
		// The id comes from the argument, not from UserManager, so this request can use an id that
		// differs from the stored one.
		return withSession(create(Methods.ACCOUNT_INFOS), sessionId);
	}

	/** 绑定车辆信息 */
	public static RequestParams getBindMsgParam() {
		return createWithSession(Methods.OBD_BIND_CAR_INFO);
	}

	/** 用户车辆信息 */
	public static RequestParams getUserInfoMsgParam() {
		return createWithSession(Methods.CAR_USER_INFO_NEW);
	}

	/** 修改昵称 */
	public static RequestParams getCommitNickNameParam(String sessionId, String nickName) {
		// Session id from the caller, then nickName as given; its length is not checked here.
		RequestParams params = withSession(create(Methods.SERVER_MODIFY_USER_NICKNAME), sessionId);
		params.addQueryStringParameter("nickName", nickName);
		return params;
	}

	/** 修改性别 */
	public static RequestParams getUpdateSexParam(String sessionId, int sex) {
		RequestParams params = withSession(create(Methods.SERVER_MODIFY_USER_INFO), sessionId);
		// The int is sent as decimal text with no range check, e.g. sex 2 becomes "sex=2".
		params.addQueryStringParameter("sex", String.valueOf(sex));
		return params;
	}

	/** 上传头像(base64传) */
	public static RequestParams getUploadHeadIconParam(String sessionId, byte[] portrait) {
		RequestParams params = withSession(create(Methods.UPDATE_ACCOUNT_ICON), sessionId);
		// NO_WRAP leaves out line breaks, so the whole image stays one query value; Base64 turns
		// every 3 bytes into 4 characters, so a 30,000-byte image becomes 40,000 characters.
		params.addQueryStringParameter("portrait", Base64.encodeToString(portrait, Base64.NO_WRAP));
		return params;
	}

	/** 用户设备功能状态 */
	public static RequestParams getUserDeviceStatus() {
		return createWithSession(Methods.USER_DEVICE_STATUS);
	}

	/** 用户绑定的设备 */
	public static RequestParams getUserDeviceBindInfo() {
		return createWithSession(Methods.ALL_DEVICE_BIND_INFO);
	}

	/** 今日消费 */
	public static RequestParams getTodayCostParams() {
		return createWithSession(Methods.COST_TODAY);
	}

	/** 驾驶总分 */
	public static RequestParams get_OBD_Driver_Score_All_Params() {
		return createWithSession(Methods.OBD_DRIVER_SCORE_ALL);
	}

	/** 推送消息列表 */
	public static RequestParams getPushMsgParam(String page) {
		RequestParams params = createWithSession(Methods.CAR_PUSH_MSG_NET);
		// page is a String passed as given, whereas getCarHotNewsMoreList takes an int and
		// converts it.
		params.addQueryStringParameter("page", page);
		return params;
	}

	/** 开关设置 */
	public static RequestParams getSwitchDataParam() {
		return createWithSession(Methods.WARN);
	}

	/** 保存开关 */
	public static RequestParams getSwitchSetParam(int ignition, int fault, int lowVoltage, int waterTemp,
			int overSpeed, int collision, int trailer, int poiPrivacy) {
		RequestParams params = createWithSession(Methods.CAR_WHEELPATH_SWITCH);
		// All eight switches are sent in this fixed order as decimal text of their int values;
		// nothing limits them to 0 or 1, so a 5 is sent as "5".
		params.addQueryStringParameter("ignition", String.valueOf(ignition));
		params.addQueryStringParameter("fault", String.valueOf(fault));
		params.addQueryStringParameter("lowVoltage", String.valueOf(lowVoltage));
		params.addQueryStringParameter("waterTemp", String.valueOf(waterTemp));
		params.addQueryStringParameter("overSpeed", String.valueOf(overSpeed));
		params.addQueryStringParameter("collision", String.valueOf(collision));
		params.addQueryStringParameter("trailer", String.valueOf(trailer));
		params.addQueryStringParameter("poiPrivacy", String.valueOf(poiPrivacy));
		return params;
	}

	/** 车辆最近位置 */
	public static RequestParams getPoiParams(int type) {
		RequestParams params = createWithSession(Methods.OBD_POI_RECENT);
		// type is sent as decimal text after the session id.
		params.addQueryStringParameter("type", String.valueOf(type));
		return params;
	}

	/** 车辆检测结果 */
	public static RequestParams getCarCheckResultParam() {
		return createWithSession(Methods.OBD_CHECK_CAR);
	}

	/** 检测项目 */
	public static RequestParams getCarCheckProObj() {
		return createWithSession(Methods.CAR_CHECK_OBJS);
	}

	/** 油品类型 */
	public static RequestParams getOBDOilTypeParam() {
		return createWithSession(Methods.OBD_OIL_TYPE);
	}

	/** 修改绑定车型 */
	public static RequestParams getUpdateBindODBCarParam(String brandId, String seriesId, String cartypeId,
			String mileage, String plateNumber, String chassiscode, String oilType, String userId) {
		RequestParams params = createWithSession(Methods.OBD_UPDATE_BIND_CAR);
		// All eight fields are strings passed as given, so a null argument reaches RequestParams
		// unchanged; userId travels in addition to the sessionId.
		params.addQueryStringParameter("brandId", brandId);
		params.addQueryStringParameter("seriesId", seriesId);
		params.addQueryStringParameter("cartypeId", cartypeId);
		params.addQueryStringParameter("mileage", mileage);
		params.addQueryStringParameter("plateNumber", plateNumber);
		params.addQueryStringParameter("chassiscode", chassiscode);
		params.addQueryStringParameter("oilType", oilType);
		params.addQueryStringParameter("userId", userId);
		return params;
	}

	/** 解除绑定 */
	public static RequestParams getOBDUnBindOBDParam(String userId) {
		RequestParams params = createWithSession(Methods.OBD_UNBIND_OBD);
		params.addQueryStringParameter("userId", userId);
		return params;
	}

	/** 自定义服务列表 */
	public static RequestParams getUserServiceCustomize() {
		return createWithSession(Methods.GET_USERSERVICE_CUSTOMIZE);
	}

	/** 删除自定义服务 (type 0 = 删除) */
	public static RequestParams getDeleteServerParam(String sessionId, String appId, int type) {
		// Unlike get_Update_Service, this uses the caller's session id, targets a different
		// Methods constant and puts appId before type.
		RequestParams params = withSession(create(Methods.UPDATE_SERVICE_CUSTOMIZE), sessionId);
		params.addQueryStringParameter("appId", appId);
		params.addQueryStringParameter("type", String.valueOf(type));
		return params;
	}

	/** 添加/删除服务 (type 1 = 添加, 0 = 删除) */
	public static RequestParams get_Update_Service(int type, String appId) {
		RequestParams params = createWithSession(Methods.UPDATE_SERVICE);
		// Here type comes before appId and the session id is read from UserManager.
		params.addQueryStringParameter("type", String.valueOf(type));
		params.addQueryStringParameter("appId", appId);
		return params;
	}

	/** 热门用车知识 */
	public static RequestParams getCarHotNewFiveList() {
		return createWithSession(Methods.GET_HOT_CAR_KNOWLEDGE);
	}

	/** 用车知识列表 */
	public static RequestParams getCarHotNewsMoreList(int page) {
		RequestParams params = createWithSession(Methods.USE_CAR_KNOWLEDGE_LIST);
		// The int page is sent as decimal text, e.g. 3 becomes "page=3".
		params.addQueryStringParameter("page", String.valueOf(page));
		return params;
	}

	/** 用车知识详情 */
	public static RequestParams getCarHotNewsDetail(int id) {
		RequestParams params = createWithSession(Methods.USE_CAR_DETAIL);
		// id is sent as decimal text.
		params.addQueryStringParameter("id", String.valueOf(id));
		return params;
	}

	/** 用车知识评论 */
	public static RequestParams getCarKnowledgeComment(int id, int status) {
		RequestParams params = createWithSession(Methods.USE_CAR_COMMENT);
		// id then status, both as decimal text.
		params.addQueryStringParameter("id", String.valueOf(id));
		params.addQueryStringParameter("status", String.valueOf(status));
		return params;
	}

	/** 违章查询 */
	public static RequestParams getTrafficParam(String plateNo, String city, String engineno, String vehicleno,
			String registno) {
		RequestParams params = createWithSession(Methods.TRAFFIC_PECCANCY);
		// The five lookup fields are strings sent as given and in this order, with no check that
		// any is present.
		params.addQueryStringParameter("plateNo", plateNo);
		params.addQueryStringParameter("city", city);
		params.addQueryStringParameter("engineno", engineno);
		params.addQueryStringParameter("vehicleno", vehicleno);
		params.addQueryStringParameter("registno", registno);
		return params;
	}

	/** 上次违章查询信息 */
	public static RequestParams getTrafficParamFirstQuery() {
		return createWithSession(Methods.TRAFFIC_PECCANCY_QUERY);
	}

	/** 违章查询城市 */
	public static RequestParams getTrafficParamCity() {
		return createWithSession(Methods.TRAFFIC_PECCANCY_CITY);
	}

	/** 积分总分 */
	public static RequestParams getIntegralParam() {
		return createWithSession(Methods.CAR_JIFEN);
	}

	/** 积分详情 */
	public static RequestParams getIntegralDetailParam(int page, int pageSize) {
		RequestParams params = createWithSession(Methods.CAR_JIFEN_DETAIL);
		// page and pageSize are both converted with String.valueOf.
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		return params;
	}

	/** 签到 */
	public static RequestParams getSignParam() {
		return createWithSession(Methods.CAR_INTEGRAL_SIGN);
	}

	/** 意见反馈 */
	public static RequestParams getRecordDataParam(int typeId, String content) {
		RequestParams params = createWithSession(Methods.SERVER_FEED_BACK);
		// typeId is sent as decimal text, content as given.
		params.addQueryStringParameter("typeId", String.valueOf(typeId));
		params.addQueryStringParameter("content", content);
		return params;
	}

	/** 商城广告 */
	public static RequestParams getShopAdListParam(int index, int pageSize) {
		RequestParams params = createWithSession(Methods.SHOP_AD_LIST);
		// The shop list factories (ads, goods, orders) share this index/pageSize layout and differ
		// only in their Methods constant.
		params.addQueryStringParameter("index", String.valueOf(index));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		return params;
	}

	/** 商品列表 */
	public static RequestParams getShopGoodsListParam(int index, int pageSize) {
		RequestParams params = createWithSession(Methods.SHOP_GOODS_LIST);
		params.addQueryStringParameter("index", String.valueOf(index));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		return params;
	}

	/** 商品详情 */
	public static RequestParams getGoodsDetailParam(int id) {
		RequestParams params = createWithSession(Methods.SHOP_GOODS_DETAIL);
		// id is sent as decimal text.
		params.addQueryStringParameter("id", String.valueOf(id));
		return params;
	}

	/** 提交订单 */
	public static RequestParams getSubmitGoodsParam(int id, String prodCode) {
		RequestParams params = createWithSession(Methods.SHOP_GOODS_SUBMIT);
		// id as decimal text, then prodCode as given.
		params.addQueryStringParameter("id", String.valueOf(id));
		params.addQueryStringParameter("prodCode", prodCode);
		return params;
	}

	/** 订单列表 */
	public static RequestParams getHistoryListParam(int index, int pageSize) {
		RequestParams params = createWithSession(Methods.SHOP_HISTORY_LIST);
		params.addQueryStringParameter("index", String.valueOf(index));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		return params;
	}

	/** 电子狗更新数据 */
	public static RequestParams getEdogCountData() {
		return createWithSession(Methods.CAR_EDOG_COUNT_UPDATE);
	}

	/** 电子狗提醒状态 */
	public static RequestParams getEdogSwitchData() {
		return createWithSession(Methods.CAR_EDOG_STATUS);
	}

	/** 电子狗设置提醒状态 */
	public static RequestParams getEdogSwitchChange(int type, int value) {
		RequestParams params = createWithSession(Methods.CAR_EDOG_SET_STATUS);
		// type then value, both as decimal text.
		params.addQueryStringParameter("type", String.valueOf(type));
		params.addQueryStringParameter("value", String.valueOf(value));
		return params;
	}

	/** 关注话题列表 */
	public static RequestParams getShineTheme() {
		return createWithSession(Methods.SHINE_THEME);
	}

	/** 帖子列表 */
	public static RequestParams get_Shine_Post(String size, String minId, String sessionId) {
		// Paged by minId, while get_Shine_hot pages by page number; size and minId are strings
		// passed as given.
		RequestParams params = withSession(create(Methods.SERVER_SHINE_LIST_CARD), sessionId);
		params.addQueryStringParameter("size", size);
		params.addQueryStringParameter("minId", minId);
		return params;
	}

	/** 热门帖子列表 */
	public static RequestParams get_Shine_hot(String size, String page, String sessionId) {
		RequestParams params = withSession(create(Methods.SERVER_SHINE_LIST_CARD_SORT), sessionId);
		params.addQueryStringParameter("size", size);
		params.addQueryStringParameter("page", page);
		return params;
	}

	/** 话题帖子列表 */
	public static RequestParams get_Shine_theme(String size, String minId, String themeId, String sessionId) {
		// Same Methods constant as get_Shine_Post with one extra themeId, so the two requests
		// differ only in that parameter.
		RequestParams params = withSession(create(Methods.SERVER_SHINE_LIST_CARD), sessionId);
		params.addQueryStringParameter("size", size);
		params.addQueryStringParameter("minId", minId);
		params.addQueryStringParameter("themeId", themeId);
		return params;
	}

	/** 最新帖子数 */
	public static RequestParams getShinePostCountNumber(String maxId, String sessionId) {
		RequestParams params = withSession(create(Methods.SERVER_SHINE_POST_COUNT), sessionId);
		// maxId is passed as given after the caller's session id.
		params.addQueryStringParameter("maxId", maxId);
		return params;
	}

	/** 发表图文帖子 */
	public static RequestParams getShineAddPost(byte[] image, String content, String themeId) {
		RequestParams params = createWithSession(Methods.SERVER_PUBLISH_IMG_CARD);
		// Same NO_WRAP Base64 encoding as the head icon but under "image", and the session comes
		// from UserManager rather than an argument.
		params.addQueryStringParameter("image", Base64.encodeToString(image, Base64.NO_WRAP));
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("themeId", themeId);
		return params;
	}

	/** 点赞/评论帖子 */
	public static RequestParams getCommandParam(String cardId, int scene, String sessionId) {
		// getCommandInformParam builds the same layout of cardId and decimal scene; only the
		// Methods constant differs.
		RequestParams params = withSession(create(Methods.SERVER_COMMEND_CARD), sessionId);
		params.addQueryStringParameter("cardId", cardId);
		params.addQueryStringParameter("scene", String.valueOf(scene));
		return params;
	}

	/** 举报帖子 */
	public static RequestParams getCommandInformParam(String cardId, int scene, String sessionId) {
		RequestParams params = withSession(create(Methods.SERVER_INFORM_AGAINST), sessionId);
		params.addQueryStringParameter("cardId", cardId);
		params.addQueryStringParameter("scene", String.valueOf(scene));
		return params;
	}

	/** 删除帖子 */
	public static RequestParams deletePost(String cardId) {
		RequestParams params = createWithSession(Methods.SERVER_DELETE_CARD);
		// cardId is passed as given with the stored session id.
		params.addQueryStringParameter("cardId", cardId);
		return params;
	}

	/** 绑定设备 (typeId "1" = OBD, "6" = 行车记录仪) */
	public static RequestParams getBindDeviceParam(String sn, String typeId) {
		RequestParams params = createWithSession(Methods.OBD_BIND_OBD);
		// sn and typeId are strings sent as given; no value of typeId is checked here.
		params.addQueryStringParameter("sn", sn);
		params.addQueryStringParameter("typeId", typeId);
		return params;
	}

	/** 行程表 (page 从0开始) */
	public static RequestParams getDriverScoreDetailParam(int page) {
		RequestParams params = createWithSession(Methods.OBD_DRIVER_SCORE_DETAIL);
		params.addQueryStringParameter("page", String.valueOf(page));
		return params;
	}

	/** 车机请求拍照 */
	public static RequestParams getRequestPhotographParam() {
		return createWithSession(Methods.REQUEST_PHOTO_GRAPH);
	}

	/** 车机拍照查询 */
	public static RequestParams getRemoteCarPhotoParam() {
		return createWithSession(Methods.REMOTE_CAR_NEW_PHOTO);
	}

	/** 分享实时位置 */
	public static RequestParams getSharePositionParam() {
		return createWithSession(Methods.SHARE_POSITION);
	}

	/** 我的帖子列表 */
	public static RequestParams getMyShinePostParam(String size, String minId, String sessionId) {
		// Same size/minId layout as get_Shine_Post but a different Methods constant, with the
		// session id supplied by the caller.
		RequestParams params = withSession(create(Methods.SERVER_MY_PUBLISH_CARD), sessionId);
		params.addQueryStringParameter("size", size);
		params.addQueryStringParameter("minId", minId);
		return params;
	}

	/** 修改密码 */
	public static RequestParams getUpdatePasswordParam(String oldPassword, String newPassword) {
		RequestParams params = createWithSession(Methods.SERVER_UPDATE_PASSWORD);
		// Both passwords are added as given after the stored session id.
		params.addQueryStringParameter("oldPassword", oldPassword);
		params.addQueryStringParameter("newPassword", newPassword);
		return params;
	}

	/** 汽车品牌列表 */
	public static RequestParams getCarBrandParam() {
		return createWithSession(Methods.CAR_BRAND);
	}

	/** 品牌的车系列表 */
	public static RequestParams getCarSeriesParam(String brandId) {
		RequestParams params = createWithSession(Methods.CAR_SERIES);
		// brandId is sent as given.
		params.addQueryStringParameter("brandId", brandId);
		return params;
	}

	/** 车系的车型列表 */
	public static RequestParams getCarTypeParam(String seriesId) {
		RequestParams params = createWithSession(Methods.CAR_TYPE);
		// seriesId is sent as given.
		params.addQueryStringParameter("seriesId", seriesId);
		return params;
	}

	/** 用户车型信息修改 */
	public static RequestParams getUpdateCarInfoParam(String brandId, String seriesId) {
		RequestParams params = createWithSession(Methods.UPDATE_CAR_INFO);
		// brandId then seriesId, both as given.
		params.addQueryStringParameter("brandId", brandId);
		params.addQueryStringParameter("seriesId", seriesId);
		return params;
	}

	/** 自定义可选服务列表 (type 1 = 服务, 2 = 4S店) */
	public static RequestParams getAllServiceCustomize(int type) {
		RequestParams params = createWithSession(Methods.GET_ALLSERVICE_CUSTOMIZE);
		// type is sent as decimal text with no check that it is 1 or 2.
		params.addQueryStringParameter("type", String.valueOf(type));
		return params;
	}
}
