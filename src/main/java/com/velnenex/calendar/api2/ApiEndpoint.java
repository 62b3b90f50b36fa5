/*
 * Declares the calendar app's server endpoints and help-page locations as shared static
 * ApiEndpoint instances, each built from a host key, a path and an integer method code handed to
 * ApiBase. Data endpoints name the PREGNANT_HOST key, help and web pages pass an empty host, and
 * tipsClientDetail names HOST_KEY instead. Several paths appear more than once and are told apart
 * only by the method code. Every construction, including each one during class initialization,
 * makes sure HostConfig.hostMap has an entry for HOST_KEY, so the first field built already
 * registers it.
 */
package com.velnenex.calendar.api2;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.http.host.HostConfig;
import com.velnenex.period.base.api.ApiBase;

/**
 * Endpoints of the calendar server and its help pages.
 */
public class ApiEndpoint extends ApiBase {
    /**
     * Key of the calendar server in HostConfig.hosts, shared by most data endpoints below; help
     * pages pass an empty host instead.
     */
    private static final String PREGNANT_HOST = "SERVER_CALENDAR";
    /**
     * Public so other code can look up or replace the host entry that the constructor registers
     * under this key.
     */
    public static final String HOST_KEY = "HOST_KEY_PREGNANY_SERVER";

    /**
     * Static fields are built in the order written, so each of these runs the constructor's
     * HostConfig check during class initialization.
     */
    public static ApiEndpoint habitRanking = new ApiEndpoint(PREGNANT_HOST,"/get_habit_ranking",0);
    public static ApiEndpoint diaryPredictByTemp = new ApiEndpoint(PREGNANT_HOST,"/v2/diary_predict_bytemp",0);
    public static ApiEndpoint healthSuggestion = new ApiEndpoint(PREGNANT_HOST,"/get_health_suggestion",1);
    public static ApiEndpoint meProfile = new ApiEndpoint(PREGNANT_HOST,"/me",0);
    /**
     * Shares the "/me" path with meProfile; only the method code (2 here, 0 there) makes them
     * different endpoints.
     */
    public static ApiEndpoint meSettings = new ApiEndpoint(PREGNANT_HOST,"/me",2);
    public static ApiEndpoint deleteDiary = new ApiEndpoint(PREGNANT_HOST,"/delete_diary",1);
    public static ApiEndpoint analysisRank = new ApiEndpoint(PREGNANT_HOST,"/analysis_rank",0);
    public static ApiEndpoint menstrualSymptomReason = new ApiEndpoint(PREGNANT_HOST,"/menstrual_symptom_reason",0);

    /**
     * Three endpoints on "/v2/baby_shit" with codes 1, 0 and 3; the aliases UploadUrls, PageUrls
     * and DeleteUrls further down point at these same three objects.
     */
    public static ApiEndpoint babyShitTips = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_shit",1);
    public static ApiEndpoint babyShit = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_shit",0);
    public static ApiEndpoint babyShitHelp = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_shit",3);
    /**
     * An empty host is passed for page paths like this one rather than a HostConfig key.
     */
    public static ApiEndpoint smellyMoreHelp = new ApiEndpoint("","/help/more/smelly-more.html",0);

    /**
     * Like the baby_shit group, one path with codes 1, 3 and 0, which GROWTH_UPLOAD,
     * GROWTH_BY_DATE and GROWTH_FETCH later alias.
     */
    public static ApiEndpoint babyGrowthList = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_growth",1);
    public static ApiEndpoint babyGrowthDetail = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_growth",3);
    public static ApiEndpoint babyGrowth = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_growth",0);
    public static ApiEndpoint growMoreHelp = new ApiEndpoint("","/help/more/grow-more.html",0);

    public static ApiEndpoint babyMilestone = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_milestone",0);
    public static ApiEndpoint babyMilestoneDetail = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_milestone",1);

    /**
     * Four photo endpoints: three on one path told apart by code, plus a separate share path.
     */
    public static ApiEndpoint pregnantPhoto = new ApiEndpoint(PREGNANT_HOST,"/v2/pregnant_photo",0);
    public static ApiEndpoint pregnantPhotoList = new ApiEndpoint(PREGNANT_HOST,"/v2/pregnant_photo",1);
    public static ApiEndpoint pregnantPhotoDetail = new ApiEndpoint(PREGNANT_HOST,"/v2/pregnant_photo",3);
    public static ApiEndpoint pregnantPhotoShare = new ApiEndpoint(PREGNANT_HOST,"/v2/pregnant_photo_share",0);

    public static ApiEndpoint gestationKnowledgeHome = new ApiEndpoint(PREGNANT_HOST,"/gestation_knowledge_home",0);

    public static ApiEndpoint diaryLunarCalendar = new ApiEndpoint(PREGNANT_HOST,"/diary_lunar_calendar",0);

    /**
     * Same path-and-code pattern as the growth and baby_shit groups.
     */
    public static ApiEndpoint babySuckle = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_suckle",0);
    public static ApiEndpoint babySuckleList = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_suckle",1);
    public static ApiEndpoint babySuckleDetail = new ApiEndpoint(PREGNANT_HOST,"/v2/baby_suckle",3);
    /**
     * These two feed pages use method code 2, while smellyMoreHelp and growMoreHelp use 0.
     */
    public static ApiEndpoint feedMoreHelp = new ApiEndpoint("","/help/more/feed-more.html",2);
    public static ApiEndpoint feedSuggestHelp = new ApiEndpoint("","/help/more/feed-suggest.html",2);

    /**
     * The detail variant differs from diaryArithmetic only by method code 2.
     */
    public static ApiEndpoint diaryArithmetic = new ApiEndpoint(PREGNANT_HOST,"/diary_arithmetic",0);
    public static ApiEndpoint diaryArithmeticDetail = new ApiEndpoint(PREGNANT_HOST,"/diary_arithmetic",2);

    public static ApiEndpoint shizhiExplanation = new ApiEndpoint("","/shizhishuoming.html",2);
    public static ApiEndpoint mingciExplanation = new ApiEndpoint("","/mingcijieshi.html",2);
    public static ApiEndpoint mingciYunExplanation = new ApiEndpoint("","/mingcijieshi_yun.html",2);
    public static ApiEndpoint baidaiExplanation = new ApiEndpoint("","/baidaishuoming.html",2);
    public static ApiEndpoint yuejingAnalysis = new ApiEndpoint("","/YByuejingfenxi.html",2);
    public static ApiEndpoint tiwenAnalysis = new ApiEndpoint("","/YBtiwenfenxi.html",2);
    public static ApiEndpoint bodyTizhongDictionary = new ApiEndpoint("","/help/science-dictionary/pages/body-tizhong.html",2);
    public static ApiEndpoint lifestyleScience = new ApiEndpoint("","/science-dictionary/lifestyle.html",2);
    public static ApiEndpoint baiaiAnalysis = new ApiEndpoint("","/YBaiaifenxi.html",2);
    public static ApiEndpoint qiTiwenAnalysis = new ApiEndpoint("","/YQtiwenfenxi.html",2);
    public static ApiEndpoint qiTizhongAnalysis = new ApiEndpoint("","/YQtizhongfenxi.html",2);
    public static ApiEndpoint qiAiaiAnalysis = new ApiEndpoint("","/YQaiaifenxi.html",2);

    public static ApiEndpoint loveMore = new ApiEndpoint("","/more/love-more.html",0);

    public static ApiEndpoint moonHelp = new ApiEndpoint("","/help/moon.html",2);
    public static ApiEndpoint moonEndHelp = new ApiEndpoint("","/help/moon_end.html",2);
    public static ApiEndpoint jingqiTongfang = new ApiEndpoint("","/help/jingqitongfang.html",2);
    public static ApiEndpoint biyunyaoHelp = new ApiEndpoint("","/help/biyunyao.html",2);


    public static ApiEndpoint scorePage = new ApiEndpoint("","/fenxi/scorepage.html",2);
    public static ApiEndpoint mbvNormal = new ApiEndpoint("","/fenxi/mbv-normal.html",2);
    public static ApiEndpoint mbv = new ApiEndpoint("","/fenxi/mbv.html",2);
    public static ApiEndpoint dysmenorrheaPage = new ApiEndpoint("","/fenxi/dysmenorrhea.html",2);

    public static ApiEndpoint diaryPanel = new ApiEndpoint(PREGNANT_HOST,"/v2/diary_panel",0);
    /**
     * Uses an empty host even though its path is not a static .html page.
     */
    public static ApiEndpoint pregnantReport = new ApiEndpoint("","/pregnant/report",0);

    public static ApiEndpoint calendarPlrHelp = new ApiEndpoint("","/help/science-dictionary/pages/calendar-plr.html",2);
    public static ApiEndpoint bodyBaidaiHelp= new ApiEndpoint("","/help/science-dictionary/pages/body-baidai.html",0);
    public static ApiEndpoint activityLoveHelp = new ApiEndpoint("","/help/science-dictionary/pages/activity-love.html",2);
    public static ApiEndpoint calendarYuejingHelp= new ApiEndpoint("","/help/science-dictionary/pages/calendar-yuejing.html",2);
    public static ApiEndpoint physiologyLpqHelp= new ApiEndpoint("","/help/science-dictionary/pages/physiology-lpq.html",2);
    public static ApiEndpoint physiologyHtqHelp= new ApiEndpoint("","/help/science-dictionary/pages/physiology-htq.html",2);
    public static ApiEndpoint symptomYjfxHelp= new ApiEndpoint("","/help/science-dictionary/pages/symptom-yjfx.html",2);
    public static ApiEndpoint bodyTiwenHelp= new ApiEndpoint("","/help/science-dictionary/pages/body-tiwen.html",2);
    /**
     * The path ends with an open "rid=" query parameter, so any text appended to it becomes that
     * parameter's value.
     */
    public static ApiEndpoint fenxiIndex = new ApiEndpoint("","/fenxi/index.html?rid=",2);
    public static ApiEndpoint lifestyleHelp= new ApiEndpoint("","/help/science-dictionary/lifestyle.html",2);
    public static ApiEndpoint scienceDictionary= new ApiEndpoint("","/help/science-dictionary/dictionary.html",2);
    public static ApiEndpoint bodyZhengzhuangHelp= new ApiEndpoint("","/help/science-dictionary/pages/body-zhengzhuang.html",2);
    public static ApiEndpoint tipsClient= new ApiEndpoint("","/tips_client",0);
    /**
     * The only endpoint keyed by HOST_KEY, and its path already carries a fixed query string; the
     * key is present by the time this field is built because earlier fields' constructors
     * registered it.
     */
    public static ApiEndpoint tipsClientDetail= new ApiEndpoint(HOST_KEY,"/01/tips/client?tips_id=4539&keys=TIPS_KEY_PLACEHOLDER",0);

    /**
     * Names the managers use for the endpoints above.
     */
    public static ApiEndpoint PageUrls = babyShit;
    /**
     * These aliases hold references to the same instances, not copies; because static fields
     * initialize in textual order, they must stay below the fields they name or they would be
     * null.
     */
    public static ApiEndpoint UploadUrls = babyShitTips;
    public static ApiEndpoint DeleteUrls = babyShitHelp;
    public static ApiEndpoint GROWTH_FETCH = babyGrowth;
    public static ApiEndpoint GROWTH_UPLOAD = babyGrowthList;
    public static ApiEndpoint GROWTH_BY_DATE = babyGrowthDetail;
    /**
     * Both temperature aliases point at help pages with an empty host, not at server endpoints.
     */
    public static ApiEndpoint TEMPERATURE_REFERENCE = tiwenAnalysis;
    public static ApiEndpoint PREGNANCY_TEMPERATURE = qiTiwenAnalysis;
    /**
     * Sits among the aliases but is a new endpoint of its own, not a reference to an earlier
     * field.
     */
    public static ApiEndpoint menstrualAnalysis = new ApiEndpoint(PREGNANT_HOST,"/v2/menstrual_analysis",1);

    public static ApiEndpoint diaryIncrPost= new ApiEndpoint(PREGNANT_HOST,"/v2/diary_incr_post",1);
    public static ApiEndpoint myYqTools = new ApiEndpoint(PREGNANT_HOST,"/v2/my_yq_tools",0);


    /**
     * Hands host, path and code straight to ApiBase, then makes sure the HOST_KEY entry exists.
     */
    public ApiEndpoint(String host, String path, int method) {
        super(host, path, method);
        // Only writes when the key is absent, so an entry already put there by other code is kept
        // and later constructions do nothing here.
        if(!HostConfig.hostMap.containsKey(HOST_KEY)){
            // ConfigManager is consulted only on this first registration, which needs
            // AppContext.getContext() to be usable at that point.
            if(ConfigManager.getInstance(AppContext.getContext()).isTestEnvironment()){
                HostConfig.hostMap.put(HOST_KEY, "");
            }else{
                HostConfig.hostMap.put(HOST_KEY, "");
            }
        }
    }
}
