/*
 * Central table of server addresses for the car-radio client: every field is a finished URL string
 * that other classes read whenever they need to reach a service or open a page. Most entries are
 * built by joining a path onto one of a few base constants. Each base must be declared above the
 * fields that use it, because Java rejects a forward reference in a static initializer, and
 * whether the base ends in a slash decides how the paths after it are written. Every field is a
 * compile-time constant, so the compiler copies its value into each class that reads it, and a
 * changed address only takes effect once those classes are recompiled.
 */
package com.fm1031.app.api;

/**
 * Holds only static final strings, so no instance is ever needed and no state changes at runtime.
 */
public class Api {

    /**
     * HOST ends with "/", so a path joined to it should not start with one; userLevelRules follows
     * this, and SRC_HOST + "t/down/fm103/jfxz.html" gives a single slash at the join.
     */
    public static final String HOST = "http://www.carradio.example:81/";// 服务器地址
    /**
     * Same value as HOST but a separate constant, so editing one leaves every field built from the
     * other unchanged.
     */
    public static final String SRC_HOST = "http://www.carradio.example:81/";// 服务器地址

    /**
     * NEW_HOST has no trailing slash and ends in the "/api" segment, so every path added below
     * starts with "/"; login, for example, becomes NEW_HOST followed by "/User/login", with one
     * slash between "api" and "User".
     */
    public static final String NEW_HOST = "http://api.carradio.example:81/api";// 服务器地址
    /**
     * The same root as NEW_HOST without its "/api" segment; none of the fields in this class are
     * built from it.
     */
    public static final String NEW_SRC_HOST = "http://api.carradio.example:81";// 服务器地址

    /**
     * The picture bases are literal strings rather than joined to HOST, so moving the server means
     * editing them one by one; a file name is appended straight after the final slash, and the two
     * used-car bases differ only in their last folder.
     */
    public static final String USEDCAR_PIC_HOST = "http://www.carradio.example:81/public/upload//second_hand_car/original/";
    public static final String USEDCAR_PIC_SHARE = "http://www.carradio.example:81/public/upload//second_hand_car/c/";
    /**
     * PIC_URL and BASE_IMG_URL hold equal values but are separate constants, so a change to one
     * does not reach readers of the other.
     */
    public static final String PIC_URL = "http://www.carradio.example:81/public/upload/";
    public static final String BASE_IMG_URL = "http://www.carradio.example:81/public/upload/";

    /**************新增接口************/

    //一键惩罚
    public static final String WEIZHANG = "http://m.weizhang8.cn/";
    //时间站
    public static final String SJZ_WEIZHANG = "http://m.hbgajg.com/";
    //实时路况
    public static final String gsRoadState = NEW_HOST + "/Freeway/condition";
    //实时路况-分享
    public static final String gsRoadStateShare = NEW_HOST + "/Freeway/conditionShare";

    //喜闻乐见图片图片上传地址
    public static final String IMG_UPLOAD = "http://media.carradio.example/upload.php";
    //喜闻乐见图片图片获取地址
    public static final String IMG_PREFIX = "http://media.carradio.example/get.php?id=";

    //我的车友
    public static final String hideMyself = NEW_HOST + "/User/setHide";
    /**
     * Shares the "/User/" controller with hideMyself but targets the setHover action, a different
     * server call.
     */
    public static final String hideMyCarImg = NEW_HOST + "/User/setHover";
    //修改用户信息
    public static final String resetUserInfo = NEW_HOST + "/User/ModifyInfo";
    //设置位置公开
    public static final String setMyLocationPublic = NEW_HOST + "/User/ModifyAddress";
    //车友的我的车友详情
    public static final String myCarFriendDetail = NEW_HOST + "/User/UserInfoiPhone";
    /**
     * The car-picture list and upload sit under "/User/", while the three friend lists that follow
     * sit under "/Nearby/".
     */
    public static final String getMyCarImg = NEW_HOST + "/User/carPicLists";
    public static final String uploadCarImg = NEW_HOST + "/User/UploadCarPic";
    public static final String getMyCarFriendsInfo = NEW_HOST + "/Nearby/My";
    public static final String getNearCarFriendsInfo = NEW_HOST + "/Nearby/Index";
    public static final String getActivieFriendsInfo = NEW_HOST + "/Nearby/Active";
    /**
     * Lives under the "/Weizhang/" controller even though it is grouped with the friend lookups
     * above.
     */
    public static final String getNearAuditPlace = NEW_HOST + "/Weizhang/kpcld";

    //驾照积分规则说明  “工行驾照抵押”那个WEBview链接这个
    public static final String userLevelRules = SRC_HOST + "t/down/fm103/jfxz.html";
    //获取用户积分和等级  此接口用于获取用户等级
    public static final String getUserLevel = NEW_HOST + "/User/info";

    //喜闻乐见图片提醒记录
    public static final String addRandomPhoto = NEW_HOST + "/Snapshot/Add";
    public static final String randomPhoto = NEW_HOST + "/Snapshot/Lists";
    /**
     * Uses the FlashHeadlight controller, not Snapshot like the two photo fields before it.
     */
    public static final String luckyLamp = NEW_HOST + "/FlashHeadlight/index";
    //常用违章
    public static final String oftenIllegalList = NEW_HOST + "/Weizhang/peccancyLists";
    /**
     * Add and delete share the "/Weizhang/" prefix with oftenIllegalList, so renaming that
     * controller on the server means changing all three.
     */
    public static final String addOftenIllegal = NEW_HOST + "/Weizhang/addPeccancyAddressPic";
    public static final String delOftenIllegal = NEW_HOST + "/Weizhang/deletePeccancyAddress";
    //基础接口
    public static final String login = NEW_HOST + "/User/login";//用户登录
    public static final String register = NEW_HOST + "/User/register";//用户注册
    /**
     * Also under "/User/", next to login and register.
     */
    public static final String getCitysInfo = NEW_HOST + "/User/citycode";//城市信息

    //设置新消息已读标记
    public static final String setCurMessageRead = NEW_HOST + "/Message/ReadNew";

    //违章提醒
    public static final String getIllegalInfo = NEW_HOST + "/Weizhang/AndroidLists";//查询违章
    //最新违章资讯
    public static final String getNewMsgTag = NEW_HOST + "/Message/MessageNum";//未读数据数量
    public static final String getNewMessageList = NEW_HOST + "/Message/Lists";//列表
    public static final String setAllMsgIgnore = NEW_HOST + "/Message/Ignore";//忽略所有消息
    /**
     * Reads from the "/Push/" controller although it sits among the "/Message/" fields.
     */
    public static final String getNewMsgDetail = NEW_HOST + "/Push/QuestionInfoList";//列表
    public static final String trafficPolice = NEW_HOST + "/TrafficPolice/AddMessage";//个人中心设置
    //附近虚拟电台
    public static final String getCompereListInfo = NEW_HOST + "/Emcee/android_lists";//附近虚拟电台
    //路况
    public static final String getRoadsInfo = NEW_HOST + "/RoadCondition/lists";//获取路况
    /**
     * Every road-condition field shares the "/RoadCondition/" prefix and differs only in its
     * action name.
     */
    public static final String getAreaRoadsInfo = NEW_HOST + "/RoadCondition/listsSquare";//路况地区播报
    public static final String addRoad = NEW_HOST + "/RoadCondition/add";//发布路况
    public static final String getRoadsTips = NEW_HOST + "/RoadCondition/Road";//路况tag
    public static final String audioRoadList = NEW_HOST + "/RoadCondition/listsAudio"; //路况音频播报列表
    //用户提问
    public static final String getFaqUserNameTag = NEW_HOST + "/Questions/GetUserName";//问答用户名称标志
    public static final String getQuestions = NEW_HOST + "/Questions/questionsIndex";//问答首页消息
    /**
     * Map circle data comes from the Questions controller, not from Nearby.
     */
    public static final String getMapCircleUsersInfo = NEW_HOST + "/Questions/nearby";//圈圈定位闪动
    public static final String reportQuestion = NEW_HOST + "/Questions/Accusation";//问题举报
    public static final String pubAnswer = NEW_HOST + "/Answer/answer";//发布回答问题
    public static final String getAllAnswers = NEW_HOST + "/Answer/answerList";//列出此问题下回答
    /**
     * Private messages and public questions are removed through two different actions of the same
     * controller.
     */
    public static final String delMyPrivateQuestion = NEW_HOST + "/Questions/deleteMessage";//删除的是”我的私信“
    public static final String delMyQuestion = NEW_HOST + "/Questions/delete";//删除我的问题
    public static final String delMyAnswer = NEW_HOST + "/Answer/delete";//删除我的回复

    //banner广告图
    public static final String getSplashAdInfo = NEW_HOST + "/StartAd/GetAd";//启动页广告
    /**
     * The trailing slash means any value appended becomes a new path segment instead of
     * lengthening "Detail".
     */
    public static final String splashAdDetail = NEW_HOST + "/StartAd/Detail/";//启动页广告详情

    //热门活动
    public static final String getNoticsInfo = NEW_HOST + "/Announce/lists";//热门活动列表

    //城市微交通
    public static final String cityFreeCarOwner = NEW_HOST + "/AvToStop/Lists";//发布免费空位 查询
    public static final String cityFreeCar = NEW_HOST + "/AvToStop/Add";//发布免费空位
    public static final String freeCarSearch = NEW_HOST + "/AvToStop/Search";//搜索免费空位
    public static final String delFreeCarInfo = NEW_HOST + "/AvToStop/Delete";//删除我的发布免费空位
    /**
     * Map positions for free spaces come from a separate AroundLists action; Search on the line
     * above is a different call.
     */
    public static final String getMapFreeUsersInfo = NEW_HOST + "/AvToStop/AroundLists";//车友 问题 免费空位位置

    //黑名单
    public static final String blackList = NEW_HOST + "/BlackList/Lists"; 				//黑名单列表
    /**
     * Lists, Add and Delete form one controller trio, a naming pattern repeated for LostProperty,
     * Recruit and TipOff further down.
     */
    public static final String addBlackList = NEW_HOST + "/BlackList/Add";			    //加入黑名单
    public static final String delBlackList = NEW_HOST + "/BlackList/Delete";			//删除黑名单

    //通知中心的消息提醒 通知详情
    public static final String getNoticDetail = NEW_HOST + "/Announce/detail";//通知详情
    /**
     * Share variants are the base action name with "Share" appended, the same pattern as
     * gsRoadStateShare and the used-car, activity and business shares.
     */
    public static final String getNoticDetailShare = NEW_HOST + "/Announce/detailShare";//通知详情分享
    public static final String getPushNoticDetail = NEW_HOST + "/Announce/getPicAndTitle";//推送通知详情

    //重置密码
    public static final String quickPhoneCheck = NEW_HOST + "/User/SendCode";//快速登录 验证码 忘记密码 验证码
    //绑定手机
    public static final String bindPhoneCheck = NEW_HOST + "/User/checkMobile";
    public static final String bindPhoneVcode = NEW_HOST + "/User/bindMobile";

    /**
     * SendCode, CheckCode and ModifyPass belong to the ForgetPass controller and are described as
     * successive steps; nothing in this class enforces that order.
     */
    public static final String inputtelephoneNO2Vcode = NEW_HOST + "/ForgetPass/SendCode";// 忘记密码 输入手机号  获取验证码
    public static final String checkPhoneVcode = NEW_HOST + "/ForgetPass/CheckCode";// 忘记密码 输入验证码
    public static final String setResetMyPwd = NEW_HOST + "/ForgetPass/ModifyPass";// 忘记密码 设置新密码
    /**
     * Sits under "/User/", so it is a separate call from the ForgetPass flow above even though its
     * comment is similar.
     */
    public static final String setResetPwd = NEW_HOST + "/User/modifyPassword";// 设置新密码

    //代驾安全守则
    public static final String driveRule = HOST + "/t/down/daijia/djsj.html";
    /**
     * Both rule pages are static HTML under HOST rather than endpoints under NEW_HOST.
     */
    public static final String driveRuleSJZ = HOST + "/t/down/daijia/jmb.html";
    //审车提醒
    public static final String addCarNum = NEW_HOST + "/Car/addCarNo";// 车船第一次填写
    /**
     * The "/Car/" fields cover first entry, edits, licence upload, default plate and logo, each as
     * its own action.
     */
    public static final String editCarNum = NEW_HOST + "/Car/changeCarNo";// 修改车牌号
    public static final String saveMyDriveLicense = NEW_HOST + "/Car/SendLicense";// 行驶证上传
    public static final String setDefaultCarNum = NEW_HOST + "/Car/defaultcar";// 设置默认车牌号
    public static final String saveCarLog = NEW_HOST + "/Car/modifyLogo";// 修改车标
    //车系
    public static final String series = NEW_HOST + "/CarType/series";
    //安行天下
    public static final String driveLog = NEW_HOST + "/Driver/Add";
    //爱车一族agency
    public static final String USEDCAR_LIST = NEW_HOST + "/SecondHandCar/Exhibition";//本周推荐
    public static final String USEDCAR_DETAILS = NEW_HOST + "/SecondHandCar/SecondCarOnSell";//二手车详情
    public static final String USEDCAR_SEARCH_LIST = NEW_HOST + "/SecondHandCar/SearchSecondCar";//搜索列表
    public static final String USEDCAR_CARBRAND = NEW_HOST + "/SecondHandCar/CarBrandAndroid";//品牌
    /**
     * Used-car series comes from "/SecondHandCar/CarSeries", separate from the general series
     * lookup under "/CarType/".
     */
    public static final String USEDCAR_CARLINE = NEW_HOST + "/SecondHandCar/CarSeries";//车系
    public static final String USEDCAR_CARMODEL = NEW_HOST + "/SecondHandCar/CarType";//车型
    public static final String USEDCAR_SHARE = NEW_HOST + "/SecondHandCar/SecondCarOnSellShare";//车辆详情分享
    public static final String USEDCAR_GETEVALUATE = NEW_HOST + "/SecondHandCar/GetEvaluate";//我要卖车
    public static final String USEDCAR_ADDEVALUATE = NEW_HOST + "/SecondHandCar/AddEvaluate";//提交评估
    /**
     * Carries the same inline comment as USEDCAR_ADDEVALUATE but calls the Info action.
     */
    public static final String USEDCAR_INFO = NEW_HOST + "/SecondHandCar/Info";//提交评估
    public static final String USEDCAR_SELLCAR = NEW_HOST + "/SecondHandCar/SellCar";//我要卖车
    public static final String USEDCAR_BUY = NEW_HOST + "/SecondHandCar/Buy";//我要买车
    /**
     * USEDCAR_BUY and USEDCAR_BUYCAR share a comment but map to two distinct server actions.
     */
    public static final String USEDCAR_BUYCAR = NEW_HOST + "/SecondHandCar/BuyCar";//我要买车
    //获取二手车排行榜
    public static final String getUsedCarRankingInfo = NEW_HOST + "/SecondHandCar/MaintainLists";
    //爱车一族二手车详情
    public static final String getUsedCarDetailInfo = NEW_HOST + "/SecondHandCar/SecondHandCarDetail";
    //爱车一族二手车搜索
    public static final String getUsedCarSearchResult = NEW_HOST + "/SecondHandCar/SearchSecondHandCar";
    //活动搜索
    public static final String USER_ACTIVITY_ADD = NEW_HOST + "/UserActivity/Add";//提交活动内容
    public static final String USER_ACTIVITY_LIST = NEW_HOST + "/UserActivity/Lists";//活动内容列表
    public static final String ACTIVITY_LIST = NEW_HOST + "/Activity/ListsWithUnit";//活动列表
    public static final String ACTIVITY_PRIZES = NEW_HOST + "/Activity/Select";//搜索列表
    /**
     * The detail, detail-share and album paths end in "/", so an appended value becomes the final
     * segment.
     */
    public static final String ACTIVITY_DETALS = NEW_HOST + "/Activity/DetailNew/";//活动详情
    public static final String ACTIVITY_DETALS_SHARE = NEW_HOST + "/Activity/DetailNewShare/";//活动详情分享
    public static final String ACTIVITY_OVER_DETALS = NEW_HOST + "/Activity/Album/";//过往活动详情
    public static final String ACTIVITY_APPLY = NEW_HOST + "/Activity/Enroll";//报名
    //摇摆活动
    public static final String shakeActPath = NEW_HOST + "/Activity/Detail";//返回html
    public static final String shakeAdPath = NEW_HOST + "/Announce/AnnounceAd";//返回html
    public static final String shakePrizePath = NEW_HOST + "/ShakeOff/Prize";//返回html
    public static final String shakePrizeSharePath = NEW_HOST + "/ShakeOff/PrizeShare";//返回html
    /**
     * Unlike the four html fields above, this action performs the draw.
     */
    public static final String shakeApi = NEW_HOST + "/ShakeOff/GetPrize";//摇奖
    public static final String getCoinPath = NEW_HOST + "/ShakePrize/EarnCoins";//赚摇币
    public static final String SHAKE_PRIZES = NEW_HOST + "/ShakeOff/Lists";//我的奖品
    public static final String myRrize = NEW_HOST + "/ShakeOff/My";
    /**
     * Uses the RedHint controller, shared with getReadHintInfo and getNewApk below.
     */
    public static final String MARKED_MY_PRIZE = NEW_HOST + "/RedHint/DelPrizeHint";
    public static final String SHAREK_GOOD_DETAIL = NEW_HOST + "/ShakePrize/GetPrizeList";//摇币兑换
    public static final String SHAREK_GOOD_DETAIL_SHARE = NEW_HOST + "/ShakePrize/GetPrizeListShare";//摇币兑换
    public static final String barCodeResult = NEW_HOST + "/ShakePrize/ActivityConfirm";//扫描兑换码
    //违章查询接口
    public static final String xwgBaseUrl = "http://203.0.113.10:7011/Accident.ashx?Pn=Accident";
    /**
     * The accident fields are absolute addresses independent of every base constant here, and the
     * Pn query parameter selects the handler; further parameters must be joined with "&".
     */
    public static final String xwgUploadImg = "http://203.0.113.10:7011/Accident.ashx?Pn=AccidentImage";
    /**
     * Identical to xwgBaseUrl, so the two differ only in how callers use them.
     */
    public static final String xwgAuditResults = "http://203.0.113.10:7011/Accident.ashx?Pn=Accident";
    /**
     * Built from SRC_HOST without a leading slash, following the same rule as userLevelRules.
     */
    public static final String xwgKPGuideUrl = SRC_HOST + "t/down/fm103/kczn.html";


    public static final String INSPECTION_SHARE = NEW_HOST + "/Driver/AnnualCheckShake";
    /**
     * Share and detail for the annual check both sit under the "/Driver/" controller with
     * driveLog.
     */
    public static final String STATE_INSPECTION_URL = NEW_HOST + "/Driver/AnnualCheckDetail";

    public static final String getReadHintInfo = NEW_HOST + "/RedHint/Index";
    /**
     * Shares "/RedHint/" with getReadHintInfo; only the action name differs.
     */
    public static final String getNewApk = NEW_HOST + "/RedHint/Download";


    //优惠卡接口
    public static final String checkVipCard = NEW_HOST + "/VipCard/Check";
    public static final String applyVipCard = NEW_HOST + "/VipCard/Add";
    /**
     * Check, Add and Edit are the three VipCard actions.
     */
    public static final String editVipInfo = NEW_HOST + "/VipCard/Edit";

    //车友招聘
    public static final String applyJob946 = NEW_HOST + "/Recruit/Lists";//全部车友招聘列表
    public static final String searchInfo = NEW_HOST + "/Recruit/Search";//搜索信息
    /**
     * The LostProperty fields sit inside the recruitment group but use their own controller.
     */
    public static final String pubLostInfo = NEW_HOST + "/LostProperty/Add";
    public static final String listLostInfo = NEW_HOST + "/LostProperty/Lists";
    public static final String delLostInfo = NEW_HOST + "/LostProperty/Delete";
    public static final String pubInfo946 = NEW_HOST + "/Recruit/Add";
    /**
     * Uses the Recruit controller like applyJob946 and pubInfo946.
     */
    public static final String del946Info = NEW_HOST + "/Recruit/Delete";

    //优惠商家
    public static final String nearVipShops = NEW_HOST + "/BusinessUser/VipLists";
    //优惠商家列表
    public static final String nearShops = NEW_HOST + "/BusinessUser/lists";
    //优惠商家详情
    public static final String BUSINESS_URL_SHARE = NEW_HOST + "/BusinessUser/BusinessDetailShare";
    /**
     * The share form follows the same "Share" suffix pattern.
     */
    public static final String BUSINESS_URL = NEW_HOST + "/BusinessUser/BusinessDetail";

    public static final String DISCLOSE_LIST = NEW_HOST + "/TipOff/Lists";
    public static final String DISCLOSE_ADD = NEW_HOST + "/TipOff/Add";
    public static final String DISCLOSE_DELETE = NEW_HOST + "/TipOff/Delete";
    /**
     * Posts to the Questions controller used by the Q&A fields higher up, through its iPhoneAsk
     * action.
     */
    public static final String POST_QUESTION = NEW_HOST + "/Questions/iPhoneAsk";
}
