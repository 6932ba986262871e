/*
 * Holds app-wide settings as static fields: cache file names, broadcast action strings, page ids,
 * storage paths, service base addresses with relative endpoint paths, logo resources, advice texts
 * and level thresholds. Most are final String or int literals, which makes them compile-time
 * constants that the compiler copies into the code that uses them. A few fields are left non-final
 * and can be reassigned at runtime, and every later reader in the process then sees the new value.
 * Static initializers run in declaration order when the class is first used, and the derived
 * storage paths depend on that order.
 */
package com.zalterio.airqualityly.util;

import android.os.Environment;

import com.zalterio.airqualityly.R;

public class Constant {
    public static final String DrinkCacheFile = "drinkcachefile";
    public static final String SuerfaceCacheFile = "suerfacecachefile";
    public static final String EX_FILE_JPG = ".jpg";
    public static final String EX_FILE_PNG = ".png";
    //广播信息
    public static final String SBSZ = "SBSZ";//上报时长
    /**
     * Broadcast action strings: a sender and a receiver match only when both use the identical
     * string. All seven values here differ, so each must stay unique and be changed on both sides
     * together.
     */
    public static final String ALARM_ACTION = "com.lastTNT.alarm.action";//闹钟
    public static final String HISTORY_ACTION = "com.lastTNT.history.title.action";//标题数据
    public static final String HISTORY_SEARCH = "com.lastTNT.history.search.action";//搜索条件
    /**
     * Its note matches HISTORY_ACTION's, but the string differs, so a receiver registered for one
     * does not get broadcasts sent with the other.
     */
    public static final String HISTORY_SELECT_ACTION = "com.lastTNT.history.select.action";//标题数据
    public static final String HISTORY_SEARCH_RESULT = "com.lastTNT.history.search.result.action";//搜索结果
    public static final String REALTIME_ACTION = "com.lastTNT.realtime.action";//实时数据

    public static final String PUBLISH_ACTION = "com.lastTNT.main.update.action";//主页更新
    //参数
    public static final String CHECK_UPDATE = "update";
    public static final String FIVE = "FIVE";
    /**
     * The base and Province cache names (CitiesCache…, SubSiteCache…) are distinct strings. Files
     * stored under them therefore never share a name, and data written earlier is found only under
     * the exact spelling used here.
     */
    public static final String CitiesCacheProvinceFile = "citiescacheprovince";
    public static final String DOWN = "DOWN";
    public static final String CitiesCacheFile = "citiescache";
    public static final String SubSiteCacheFile = "subsitechche";
    public static final String SubSiteCacheProvinceFile = "subsitechcheprovince";
    public static final String def_name = "临沂";
    public static final String url_province_airdeploy = "url_province_airdeploy";
    /**
     * Area codes are kept as strings, so they are compared with equals and joined to other text
     * without any number conversion.
     */
    public static final String AIR_AREA_CODE = "371300";
    public static final String AIR_AREA_PROVINCE_CODE = "0";
    /**
     * '@' is not a regular-expression metacharacter, so it can be passed to String.split
     * unescaped. A value that itself contains '@' would be cut into extra pieces.
     */
    public static final String Delimiter = "@";
    public static final String SYSTEM_SET = "g3quality_ly";
    /**
     * Page ids 1 to 6 are distinct compile-time int constants, so they can serve as switch case
     * labels. A new page needs a number not already used.
     */
    public static final int PAGE_AIR = 1;//大气
    public static final int PAGE_SURFACEWATER = 2;//地表水
    public static final int PAGE_DRINKWATER = 3;//饮用水
    public static final int PAGE_WASTEWATER = 4;//废水
    public static final int PAGE_SEWAGEPLANT = 5;//污水处理
    public static final int PAGE_WASTEAIR = 6;//废气
    /**
     * Read once when Constant is first initialized, so the path stays fixed for the life of the
     * process.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Must stay below SDCARD_PATH. Statics initialize in textual order, and the qualified name
     * compiles even as a forward reference, so moving this line up would yield "null/LYHJ". For
     * example, a root of /storage/emulated/0 gives /storage/emulated/0/LYHJ.
     */
    public static final String FILE_PATH = Constant.SDCARD_PATH + "/LYHJ";
    /**
     * The trailing slash lets a file name be appended directly, e.g. FUL_FILE_PATH + "a" +
     * EX_FILE_JPG gives …/LYHJ/a.jpg.
     */
    public static final String FUL_FILE_PATH = Constant.FILE_PATH + "/";
    public static final String PRE_FILE = "LYHJ";
    //全局变量
    public static String SERVICE_HTTP = "http://203.0.113.10:8403/env_zhzs";
    public static String SERVICE_HTTP_ST = "http://203.0.113.11:8002/WECREST";
    //大气污染服务
    public static final String AIR_GET_AREA = "/AirService/GetCitysModel";//获取城市列表
    public static final String AIR_REALTIME_AREA = "/AirService/GetAirQualityByArea";//获取城市实时列表
    public static final String AIR_REALTIME = "/AirService/GetAirQuality";//获取域实时列表
    public static final String AIR_REALTIME_SUBID = "/AirService/GetAirQualityBySubId";//获取站点实时信息
    public static final String AIR_REALTIMEList = "/AirService/GetAirRealList";//获取站点实时信息:包含名称，所在域
    public static final String AIR_REALTIME_PRC = "/AirService/GetAirQualityForPRC";//获取站点实时信息:包含名称，所在域
    public static final String AIR_REALTIME_AREA__FOR_PRC = "/AirService/GetAirQualityByAreaForPRC";//获取站点实时信息:包含名称，所在域
    public static final String DOWNTOWN_AIR_REALTIMEList = "/AirService/Sub_RealtimeVal_List";//获取域内站点
    public static final String AIR_GET_SITE = "/AirService/GetCitySubList";//获取站点列表
    public static final String GET_SUB_LIST_FOR_DOWN = "/AirService/GetCitySubListForDown";//获取站点列表
    public static final String GET_REAL_INFO_FOR_DOWN = "/AirService/GetAirQualityByDown";//获取站点实时信息
    public static final String GET_MAP_DOWN = "/AirService/Sub_MapTips_Down";
    public static final String GET_MAP_DOWN_WRW = "/AirService/GetDownMapItem";//三类乡镇地图提示信息
    public static final String AIR_HIS_HOUR = "/AirService/GetAirQualityHistoryByHour";//获取实时数据
    public static final String AIR_HIS_DAY = "/AirService/GetAirQualityHistoryByDay";//获取日数据
    public static final String AIR_HIS_AQI_HOUR = "/AirService/GetAirAQIHistoryByHour";//小时AQI--艾斯
    public static final String GET_MONTH_HOUR_AQI = "/AirService/GetMonthAQIForHour";//自择标准--艾斯
    public static final String GET_YEAR_MONTH_AQI = "/AirService/GetYearAQIForMonth";//自择标准--艾斯--月
    public static final String GET_YEAR_DAY_AQI = "/AirService/GetYearAQIForDay";//自择标准--艾斯--日
    public static final String AIR_AQI_RANK_HOUR_ST = "/AirService/GetCityAQIRankOfHourLY";//首要污染物排名
    public static final String AIR_AQI_RANK_HOUR = "/AirService/GetCityAQIRankOfHour";//实时AQI
    public static final String AIR_HIS_Compare = "/AirService/GetQualityHistoryDayAQI";//连续五天排名
    /**
     * Several fields repeat another field's value: this and AIR_HIS_Compare,
     * DOWNTOWN_GET_SUBSTATION_AIR and GET_SUBSTATION_AIR, GET_SUBSTATION_AIR_PROVINCE_WXTS and
     * GET_SUBSTATION_AIR_WXTS_ST, GET_REAL_SUBSTATION_DRINKWATER and DRINK_GET_REALTIME,
     * GET_REAL_SUBSTATION_SURFACEWATER and SURFACE_GET_REALTIME. Each field is independent, so
     * editing one does not carry over to its twin.
     */
    public static final String DOWNTOWN_AIR_HIS_Compare = "/AirService/GetQualityHistoryDayAQI";//连续五天排名
    public static final String DOWNTOWN_AIR_AQI_RANK_HOUR = "/AirService/Sub_Realtime";//乡镇站点内部数据趋势1小时
    public static final String DOWNTOWN_AIR_AQI_RANK_DAY = "/AirService/Sub_Realtime24";//乡镇站点内部数据趋势24小时
    public static final String DOWNTOWN_AIR_AQI_RANK_MONTH = "/AirService/Sub_RealtimeMonth";//乡镇站点内部数据趋势1个月
    public static final String DOWNTOWN_AIR_IAQI_RANK_HOUR = "/AirService/Sub_Realtime_Items";//乡镇站点内部数据污染物趋势1小时
    public static final String DOWNTOWN_AIR_IAQI_RANK_DAY = "/AirService/Sub_Realtime24_Items";//乡镇站点内部数据污染物趋势24小时
    public static final String DOWNTOWN_AIR_IAQI_RANK_MONTH = "/AirService/Sub_RealtimeMonth_Items";//乡镇站点内部数据污染物趋势1个月
    public static final String AIR_AQI_RANK_MONTH = "/AirService/GetCityAQIRankOfMonth";//月AQI--艾斯
    public static final String GET_LAST_MONTH_ZHZS_RANK = "/AirService/GetCityAQIRankOfMonthForTable";//获取上月数据
    public static final String AIR_AQI_RANK_DAY = "/AirService/GetCityAQIRankOfDay";//日AQI
    public static final String AIR_IAQI_RANK_HOUR = "/AirService/GetCityIAQIRankOfHour";//污染物排名
    public static final String AIR_IAQI_RANK_MONTH = "/AirService/GetCityIAQIRankOfMonth";//污染物排名--艾斯
    public static final String AIR_IAQI_RANK_DAY = "/AirService/GetCityIAQIRankOfDay";//污染物排名，日均
    public static final String DOWNTOWN_GET_SUBSTATION_AIR = "/AirService/GetAirDeployHours";//获取站点曲线---各个城市(乡镇实时数据实时倒数时用到)
    public static final String GET_SUBSTATION_AIR = "/AirService/GetAirDeployHours";//获取站点曲线---各个城市
    /**
     * Several method names appear under both /AirService and /AirDeployService, e.g.
     * GetAirDeployAQI here and in GET_SUBSTATION_AIR_PROVINCE_AQI. Only the prefix tells them
     * apart, so copying a path between the two groups changes its target.
     */
    public static final String GET_SUBSTATION_AIR_AQI = "/AirService/GetAirDeployAQI";
    public static final String GET_SUBSTATION_AIR_WXTS = "/AirService/GetAirDeployAQIReal";
    public static final String GET_AIR_AQI_RANK_DAY_SUB = "/AirService/GetSubAQIRankOfDay";//获取站点曲线24小时--各个城市
    public static final String GET_AIR_AQI_RANK_MONTH_SUB = "/AirService/GetSubAQIRankOfMonth";//获取站点曲线一个月---各个城市
    public static final String GET_AIR_AQI_RANK_REAL_SUB = "/AirService/GetSubAQIRankOfHour";//获取站点曲线实时---各个城市
    public static final String GET_AIR_IAQI_RANK_DAY_SUB = "/AirService/GetSubIAQIRankOfDay";//获取站点曲线24小时--各个污染项
    public static final String GET_AIR_IAQI_RANK_MONTH_SUB = "/AirService/GetSubIAQIRankOfMonth";//获取站点曲线一个月---各个污染项
    public static final String GET_AIR_IAQI_RANK_REAL_SUB = "/AirService/GetSubIAQIRankOfHour";//获取站点曲线实时---各个污染项
    public static final String AIR_IAQI_RANK_MONTH_FIVE = "/AirService/GetCityIAQIRankOfMonthForFive";//当月AQI
    public static final String AIR_AQI_RANK_MONTH_FIVE = "/AirService/GetCityAQIRankOfMonthForFive";//当月AQI
    public static final String AIR_GET_PREDICTION = "/AirService/GetPrediction";//获取预测信息
    //推送
    public static final String AIR_GET_PASSWORD = "/Version/GetAirNotificationPassword";//获取推送权限
    public static final String AIR_GET_NOTIFICATION = "/AirService/GetAirNotifacationModel";//获取推送
    public static final String AIR_GET_NOTIFICATIONList = "/AirService/GetAirNotifacationList";//获取推送列表
    public static final String AIR_ISEXIT_NOTIFICATIONMONTH = "/AirService/IsExitOfMonth";//检查是否有推送信息
    public static final String AIR_ADD_NOTIFICATION = "/AirService/AddAirNotifacation";//添加推送
    public static final String AIR_DELETE_NOTIFICATION = "/AirService/DeleteAirNotifacation";//删除推送信息
    public static final String AIR_UPDATE_NOTIFICATION = "/AirService/UpdateAirNotifacation";//更新推送消息
    /**
     * Unlike the other paths, this one names an .aspx page directly rather than a service and
     * method pair.
     */
    public static final String FILE_UPLOAD = "/NotificationFileSave.aspx";
    //排行榜-各个域 AQI排行
    public static final String AIR_GET_RANKING_AQI = "/AirService/GetAirDeployAQIQuality";//获取域AQI排名金多少
    //排行榜-各个域 污染物排名
    public static final String AIR_GET_RANKING_ITEM = "/AirService/GetAirDeployItemIAQI";//获取域污染物排名金多少
    //排行榜-分县排行
    public static final String AIR_GET_PROVINCE_RANKING_AQI = "/AirDeployService/GetAirDeployAQIQuality";//获取域AQI排名金多少,省级用的接口
    public static final String AIR_GET_PROVINCE_VISIBILITY = "/AirDeployService/GetAirVisiblyDay";
    //排行榜-分县排行 污染物排名
    public static final String AIR_GET_PROVINCE_RANKING_ITEM = "/AirDeployService/GetAirCityByItemCode";//获取域污染物排名金多少,省级用的接口
    public static final String GET_CITY_AIR = "/AirDeployService/GetAirDeployCityItemReal";//*************省级
    public static final String GET_CITY_AIR_AQI = "/AirDeployService/GetAirDeployCityAQI";//*************省级
    public static final String GET_CITY_AIR_WXTS = "/AirDeployService/GetAirDeployCityAQIReal";    //***************省级
    public static final String AIR_GET_PROVINCE_SITE = "/AirDeployService/GetCitySubList";//各县站点列表
    public static final String AIR_GET_AREA_PROVINCE = "/AirDeployService/GetCitysModel";//按地域获取站点信息
    public static final String AIR_REALTIME_PROVINCE = "/AirDeployService/GetAirQuality";//按地域获取站点信息
    public static final String AIR_REALTIME_AREA_PROVINCE = "/AirDeployService/GetAirQualityByArea";//获取站点实时关键字
    public static final String DOWNTOWN_GET_SUBSTATION_AIR_AQI = "/AirService/GetSubsAirAPI";//实时信息---获取该站点AQI排名   ---------乡镇
    //实时信息---提示信息   ---------乡镇
    public static final String DOWNTOWN_GET_SUBSTATION_AIR_WXTS = "/AirService/Sub_MapTips";
    //省级 空气排行榜-按地域
    public static final String GET_SUBSTATION_AIR_PROVINCE_AQI = "/AirDeployService/GetAirDeployAQI";//获取域AQI排名金多少,省级用的接口
    public static final String GET_SUBSTATION_AIR_PROVINCE_WXTS = "/AirDeployService/GetAirDeployAQIReal";//实时信息---提示信息   --------省级
    public static final String GET_SUBSTATION_AIR_WXTS_ST = "/AirDeployService/GetAirDeployAQIReal";
    //实时信息---UI标识    -----------省级
    public static final String GET_SUBSTATION_AIR_ST = "/AirDeployService/GetAirDeployHours";//获取站点曲线---各个城市(乡镇实时数据实时倒数时用到)
    public static final String GET_SUBSTATION_DRINKWATER = "/DrkWaterService/GetCitySubListForMap";//站点
    public static final String GET_REAL_SUBSTATION_DRINKWATER = "/DrkWaterService/GetRiverRealTime";//饮用水--实时数据
    public static final String DRINK_GET_SITE = "/DrkWaterService/GetSubList";//饮用水--站点列表
    public static final String DRINK_GET_REALTIME = "/DrkWaterService/GetRiverRealTime";//饮用水--实时数据
    public static final String DRINK_GET_HIS = "/DrkWaterService/GetHisInfo";//饮用水--曲线数据
    public static final String DRINK_GET_ALARM = "/DrkWaterService/GetOverPool";//饮用水--超标信息
    public static final String SURFACE_GET_SURFACE_OVERDATA = "/RiverSubInfo/GetOverData";//地表超标
    public static final String SURFACE_GET_DRINK_OVERDATA = "/DrkWaterService/GetOverData";//饮用水超标
    public static final String WASTEAIR_GET_SITE = "/WASubInfo/GetCitySubList";//废气站点
    public static final String WASTESEWAGE_GET_SITE = "/SewagePlant/GetCitySubList";//污水站点
    public static final String WASTEWATER_GET_SITE = "/WPSubInfo/GetCitySubList";//站点
    public static final String GET_SUBSTATION_SURFACEWATER = "/RiverSubInfo/GetSubListForMap";//站点
    public static final String GET_REAL_SUBSTATION_SURFACEWATER = "/RiverSubInfo/GetRiverRealTime";//地表水--实时数据
    public static final String SURFACE_GET_REALTIME = "/RiverSubInfo/GetRiverRealTime";//地表水--实时数据
    public static final String SURFACE_GET_HIS = "/RiverSubInfo/GetHisInfo";//地表水--曲线数据
    public static final String SURFACE_GET_ALARM = "/RiverSubInfo/GetOverPool";//地表水--超标信息
    public static final String SURFACE_GET_AREA = "/RiverSubInfo/GetSubList";//地表水--站点列表
    public static final String GET_SUBSTATION_WASTEWATER = "/WPSubInfo/SearchSubList";
    public static final String GET_SUBSTATION_WASTEAIR = "/WASubInfo/SearchSub";
    public static final String GET_SUBSTATION_SEWAGEPLANT = "/SewagePlant/SearchSubList";
    /**
     * This is a non-final twin of GET_REAL_SUBSTATION_WASTEWATER with the same value, as
     * SERVICE_DetailZXJCZD_FQ and SERVICE_DetailZXJCZD_WSC are for the waste-air and sewage paths.
     * The twins can be reassigned at runtime, while the final fields stay fixed and are copied
     * into the code that uses them at compile time.
     */
    public static String SERVICE_DetailZXJCZD_FS = "/WPSubInfo/GetWPSubReal";
    public static final String GET_REAL_SUBSTATION_WASTEWATER = "/WPSubInfo/GetWPSubReal";//废水数据
    public static final String WASTEWATER_GET_REALTIME = "/WPSubInfo/GetRealTimeDataASList_forZP";
    public static final String WASTEWATER_GET_HIS = "/WPSubinfo/GetHisInfo";//曲线信息
    public static String SERVICE_DetailZXJCZD_FQ = "/WASubInfo/GetWASubReal";
    public static final String GET_REAL_SUBSTATION_WASTEAIR = "/WASubInfo/GetWASubReal";//废气数据
    public static final String WASTEAIR_GET_REALTIME = "/WASubInfo/GetRealTimeDataASList";
    public static final String WASTEAIR_GET_HIS = "/WASubinfo/GetHisInfo";//曲线信息
    public static final String WASTE_FOR_MAP = "/WASubInfo/GetWasteRealForMap";
    public static String SERVICE_DetailZXJCZD_WSC = "/SewagePlant/GetSewagePlantReal";
    public static final String GET_REAL_SUBSTATION_SEWAGEPLANT = "/SewagePlant/GetSewagePlantReal";//污水数据
    public static final String WASTSEWAGE_GET_REALTIME = "/SewagePlant/GetRealTimeDataASListForLY";
    public static final String WASTSEWAGE_GET_HIS = "/SewagePlant/GetHisInfo";//曲线信息
    public static final String GET_OVERDATA_WASTEAIR = "/WASubInfo/GetOverproofStatisticsList";//废气超标
    public static final String GET_OVERDATA_WASTEWATER = "/WPSubInfo/GetOverproofStatisticsList";//废水超标
    public static final String GET_OVERDATA_SEWAGEPLANT = "/SewagePlant/GetOverproofStatisticsList";//污水超标
    /**
     * Holds seventeen drawable ids whose order fixes which logo each index from 0 to 16 returns.
     * Final pins only the array reference, so elements can still be overwritten, and an index
     * outside 0 to 16 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] LOGOS = new int[]{R.drawable.main_logo_jinan, R.drawable.main_logo_qingdao, R.drawable.main_logo_zibo
            , R.drawable.main_logo_zaozhuang, R.drawable.main_logo_dongying, R.drawable.main_logo_yantai
            , R.drawable.main_logo_weifang, R.drawable.main_logo_jining, R.drawable.main_logo_taian
            , R.drawable.main_logo_weihai, R.drawable.main_logo_rizhao, R.drawable.main_logo_laiwu
            , R.drawable.main_logo_linyi, R.drawable.main_logo_dezhou, R.drawable.main_logo_liaocheng
            , R.drawable.main_logo_binzhou, R.drawable.main_logo_heze};
    //系统信息
    public static final String SYS_GET_ACCESSSITE = "/Version/GetAccessSite";//地表水距离
    public static final String SYS_GET_ACCESSPOLLUTANTS = "/Version/GetPollutantsList";//污染物列表
    public static final String SYS_PUBLISH_MODULE = "/Version/GetReleaseModule";//附件信息
    public static final String SYS_GET_KUAIXUN = "/AirService/GetNews";//快讯
    public static final String SYS_UPDATE_KUAIXUN = "/AirService/UpdateNews";//快讯更新时间
    public static final String GET_URL = "/Version/getserverurl";//获取地址
    public static final String GET_ST_URL = "/Version/getstserverurl";//获取地址
    public static final String SYS_UPDATE = "/Version/CheckVersion";//更新
    public static final String SYS_REGISTER_PHONE = "/Version/RegisterPhone";//注册

    /**
     * Holds six advice strings, indexed 0 to 5. The field is not final, so any code may replace
     * the array or its entries, and an index of 6 or more throws ArrayIndexOutOfBoundsException.
     */
    public static String[] tip = new String[]{"适合各类人群活动", "极少数异常敏感人群应减少户外活动", "儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼",
            "儿童、老年人及心脏病、呼吸系统疾病患者避免长时间、高强度的户外锻炼，一般人群适量减少户外运动", "儿童、老年人及心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动",
            "儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动"};

    /**
     * These are non-final int thresholds in ascending order, so a value can be placed by checking
     * them in turn. For example, 120 exceeds AIR_LEVEL_2 (100) but not AIR_LEVEL_3 (150). Being
     * non-final, they are read where they are used and can be changed at runtime.
     */
    public static int AIR_LEVEL_1 = 50;
    public static int AIR_LEVEL_2 = 100;
    public static int AIR_LEVEL_3 = 150;
    public static int AIR_LEVEL_4 = 200;
    public static int AIR_LEVEL_5 = 300;
    /**
     * One above AIR_LEVEL_5, so among whole numbers 300 still falls within the fifth bound and 301
     * is the first value that reaches AIR_LEVEL_6.
     */
    public static int AIR_LEVEL_6 = 301;

}
