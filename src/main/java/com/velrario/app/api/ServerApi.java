/*
 * Wraps the app's server endpoints in one lazily created ServerApi. Each method packs its
 * arguments into a RequestParams under short keys, sends it through HttpUtil as a form POST or a
 * plain GET, and parses the reply text back into a RequestParams. Typed getters read an int code
 * under r and an error under e, and parse the payload under d only when r is 1. Other methods
 * return the whole reply as a JSONObject. Several GET getters store the last non-empty body in the
 * "linggan" SharedPreferences file and fall back to it when a fetch returns nothing or throws. The
 * nested DeviceInfo helper turns connectivity and the IMSI into codes for the ad request.
 */
package com.velrario.app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velrario.app.api.count.HomeRecord;
import com.velrario.app.api.count.ShowVideoRecord;
import com.velrario.app.api.count.SyTabRecord;
import com.velrario.app.api.parser.HotSearchParser;
import com.velrario.app.api.parser.InitListParser;
import com.velrario.app.api.parser.JsonUtils;
import com.velrario.app.api.parser.NewSingParser;
import com.velrario.app.api.parser.SoftVersionParser;
import com.velrario.app.api.parser.SpecialIndexParser;
import com.velrario.app.api.parser.SpecialTopicParser;
import com.velrario.app.api.parser.TypeInitParser;
import com.velrario.app.api.response.BaseResponse;
import com.velrario.app.api.response.content.TypeInitResponse;
import com.velrario.app.api.response.content.VideoListResponse;
import com.velrario.app.api.response.hotsearch.HotSearchResponse;
import com.velrario.app.api.response.initlist.InitListResponse;
import com.velrario.app.api.response.login.AnonyLoginResponse;
import com.velrario.app.api.response.login.LoginInfo;
import com.velrario.app.api.response.newsing.NewSingResponse;
import com.velrario.app.api.response.nickname.NicknameResponse;
import com.velrario.app.api.response.rank.RankResponse;
import com.velrario.app.api.response.search.SearchDownloadResponse;
import com.velrario.app.api.response.softversion.SoftVersionResponse;
import com.velrario.app.api.response.specialindex.SpecialIndexResponse;
import com.velrario.app.api.response.specialtopic.SpecialTopicResponse;
import com.velrario.app.api.response.version.VersionInfo;
import com.velrario.app.api.response.version.VersionResponse;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.model.ProfileUpdateRequest;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.HttpUtil;
import com.velrario.app.linggan.util.NetworkChecker;
import com.velrario.app.linggan.util.RequestParams;
import com.velrario.app.linggan.util.StringUtil;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配音API
 */
public class ServerApi {
    /**
     * Only the three field initializers below read this flag. They run after it in declaration
     * order, so with false each one takes its second branch. The URL fields are final, so changing
     * debugMode after construction would not change them.
     */
    private boolean debugMode = false;// 测试服
    /**
     * Base for the form-POST endpoints under interface/. It already ends in a slash, and callers
     * append their path directly to it with plain string concatenation.
     */
    private final String apiBaseUrl = debugMode ? "http://192.168.1.153:8080/" : "http://api.example:8080/";
    /**
     * Base for the plain GET endpoints, whose names follow its slash directly. In the caching
     * getters, the full concatenated URL also serves as the SharedPreferences key, so each
     * distinct URL has its own cached body.
     */
    private final String apiBaseUrlPort80 = debugMode ? "http://192.168.1.153:80/" : "http://api.example:80/";
    /**
     * Unlike the other two bases, this one has no trailing slash. userUpload, its only user in
     * this class, supplies the leading slash of its own path.
     */
    private final String apiBaseUrlTest = debugMode ? "http://192.168.1.156:8080" : "http://upload.example:8080";

    /**
     * Holds the object that getInstance creates on its first call. Because the constructor is
     * private, getInstance is the only way outside code can obtain a ServerApi.
     */
    private static ServerApi instance = null;

    /**
     * ServerApi单例模式
     */
    private ServerApi() {
    }

    /**
     * 
     * @param closeAPP
     *            关闭软件的时间
     * @param playlistId
     *            音频ID
     * @param pageFestureId
     *            所在标签的id
     * @param countTaskId
     *            计数任务的ID
     * @return
     */
    public BaseResponse countDownloadPlayInfo(int closeAPP, String playlistId, String pageFestureId, int countTaskId, String x, String y) {
        // Sends the four documented values under keys a to d and the two extra strings under x and
        // y, in that order. For example, closeAPP 30 goes out as a=30 and countTaskId 7 as d=7.
        // Only the reply's r and e are read, because the endpoint carries no payload this method
        // uses.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", closeAPP);
        requestParam.put("b", playlistId);
        requestParam.put("c", pageFestureId);
        requestParam.put("d", countTaskId);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountDownloadPlayInfo", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 检查是否是最新版本
     * @param version 应用版本
     */
    public VersionResponse getSoftVersion(String version) {
        // The version string becomes part of the path, so "2.1" requests GetSoftVersion_2.1 on the
        // port-80 base. There is no cache fallback and no catch around fetchHtml, so any exception
        // it throws reaches the caller.
        String url = apiBaseUrlPort80  + "GetSoftVersion_" + version;
        String resultText = HttpUtil.fetchHtml(url);
        RequestParams responseParams = new RequestParams(resultText);
        VersionResponse response = new VersionResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        // Codes other than 1 return at once with data left unset. Callers should therefore check
        // getCode before reading getData.
        if (response.getCode() == 1) {
            try {
                // The four fields a to d of object d fill the VersionInfo in order: version, url,
                // size as a long, and description. setData runs only after all four reads succeed.
                // A missing or mistyped field throws JSONException and skips it, so the caller can
                // receive code 1 with no data.
                VersionInfo versionInfo = new VersionInfo();
                versionInfo.setVersion(responseParams.getJSONObject("d").getString("a"));
                versionInfo.setUrl(responseParams.getJSONObject("d").getString("b"));
                versionInfo.setSize(responseParams.getJSONObject("d").getLong("c"));
                versionInfo.setDescription(responseParams.getJSONObject("d").getString("d"));
                response.setData(versionInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * 获取首页配置信息
     * 
     * @return
     */
    public TypeInitResponse getTypeInit() {
    	// This and the other cached getters follow the same pattern. The URL is both the request
    	// and the cache key. A body that comes back is stored, and otherwise the stored copy is
    	// used.
    	String url = apiBaseUrlPort80 + "GetTypeInitV5";
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	// Any non-null, non-empty body replaces the cached copy, whatever its r code. A null or
    	// empty body, or any exception from fetchHtml or the editor, falls back to the stored
    	// text. If nothing was ever stored, that fallback is an empty string.
    	try{
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		// commit writes the preferences synchronously and returns only once they are
        		// saved. The cache is therefore updated before this method goes on to parse the
        		// body.
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
    	// Parsing uses whichever text survived, fresh or cached. The returned response does not
    	// record which of the two it came from.
    	RequestParams responseParams = new RequestParams(resultText);
        TypeInitResponse response = new TypeInitResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            // Here d is read as a JSONArray and handed to TypeInitParser. A code of 1 with a
            // non-array d would fail inside getJSONArray rather than in the parser.
            response.setData(TypeInitParser.parse(responseParams.getJSONArray("d")));
        }
        return response;
    }

    /**
     * 获取热门推荐内容
     * 
     * @param total
     *            返回的总数
     * @return
     */
    public VideoListResponse getRecommend(int total) {
    	// The count becomes part of the path, e.g. 20 gives GetRecommend_20. Each distinct total
    	// value therefore has its own cache entry, and a cached reply for 20 is never served for
    	// 30.
    	String url = apiBaseUrlPort80 + "GetRecommend_" + total;
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	try{
    		// The network fetch, cache write and fallback follow the getTypeInit pattern. Only a
    		// non-empty body overwrites the stored reply.
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
        RequestParams responseParams = new RequestParams(resultText);
        VideoListResponse response = new VideoListResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            // d is parsed with the shared JsonUtils video-list parser. The same parser serves the
            // search, rank, recommendation and user-content calls, so their payloads share one
            // element format.
            response.setData(JsonUtils.parseVideoList(responseParams.getJSONArray("d")));
        }
        return response;
    }

    /**
     * 检查昵称
     * 
     * @param nickname
     * @return
     */
    public NicknameResponse checkNickname(String nickname) {
        // The nickname is posted under key a. No cache is involved, and no catch surrounds
        // postForm, so its exceptions propagate to the caller.
        String url = apiBaseUrl + "/interface/CheckNickname";
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", nickname);
        String resultText = HttpUtil.postForm(url, requestParam);
        RequestParams responseParams = new RequestParams(resultText);
        NicknameResponse response = new NicknameResponse();        
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        // When r is 1, the check result is the int under d.a. If d or d.a is missing, the
        // JSONException is printed and this method never sets checkResult.
        if (response.getCode() == 1) {
        	  try {
        		  response.setCheckResult(responseParams.getJSONObject("d").getInt("a"));
              } catch (JSONException e) {
                  e.printStackTrace();
              }
        }
        return response;
    }
    
    /**
     * 获取单例对象
     * 
     * @return
     */
    public static ServerApi getInstance() {
        // Creates the instance only on the first call and returns that same object on every later
        // call. The object holds no state beyond the base URLs.
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    /**
     * 更新用户信息
     * 
     * @param userID
     *            用户的ID
     * @param nickname
     *            用户的昵称
     * @param headShot
     *            用户的头像
     * @param autograph
     *            签名
     * @return
     */
    public BaseResponse updateMember(int userID, String nickname, String headShot, String autograph) {
        // Posts the user id and the three profile values under a to d in argument order. For
        // example, userID 1001 becomes a=1001 and autograph becomes d. Only the result code and
        // error are returned.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", userID);
        requestParam.put("b", nickname);
        requestParam.put("c", headShot);
        requestParam.put("d", autograph);
        String url = apiBaseUrl + "/interface/UpdateMember";
        String resultText = HttpUtil.postForm(url, requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 获取轮播广告
     * 
     * @return
     */
    public SpecialIndexResponse getSpecialIndex() {
    	// Cached under its URL as in getTypeInit, and d is parsed as an array by
    	// SpecialIndexParser. getSpecialIndexPair calls the same endpoint but skips both the cache
    	// and the parsing.
    	String url = apiBaseUrlPort80 + "GetSpecialIndex";
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	try{
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
    	RequestParams responseParams = new RequestParams(resultText);
        SpecialIndexResponse response = new SpecialIndexResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(SpecialIndexParser.parse(responseParams.getJSONArray("d")));
        }
        return response;
    }

    /**
     * 获取专题分享
     * 
     * @return
     */
    public SpecialTopicResponse getSpecialTopic() {
    	// Cached under its URL like the other port-80 getters. d is parsed as an array by
    	// SpecialTopicParser when r is 1.
    	String url = apiBaseUrlPort80 + "GetSpecialTopic";
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	try{
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
    	RequestParams responseParams = new RequestParams(resultText);
        SpecialTopicResponse response = new SpecialTopicResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(SpecialTopicParser.parse(responseParams.getJSONArray("d")));
        }
        return response;
    }
    
    public String[] getSpecialIndexPair(){
    	// Returns a two-element array: the endpoint name, then the raw body from fetchHtml. There
    	// is no parsing and no cache read or write. With no catch here, an exception from
    	// fetchHtml reaches the caller instead of producing the pair.
    	return new String[]{"GetSpecialIndex", HttpUtil.fetchHtml(apiBaseUrlPort80 + "GetSpecialIndex")};
    }

    /**
     * 获取新歌最新集合
     * 
     * @return
     */
    public NewSingResponse getNewSing() {
    	// Follows the getTypeInit cache-then-parse pattern. The d array is handed to NewSingParser
    	// only when the effective body carries r equal to 1.
    	String url = apiBaseUrlPort80 + "GetNewSing";
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	try{
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
    	RequestParams responseParams = new RequestParams(resultText);
        NewSingResponse response = new NewSingResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(NewSingParser.parse(responseParams.getJSONArray("d")));
        }
        return response;
    }
    
    /**
     * 获取分类列表
     * 
     * @return
     */
    public String[] getCategoryListPair() {        
        // Same shape as getSpecialIndexPair: element 0 is the fixed endpoint name and element 1
        // the unparsed body. Nothing is cached, and exceptions from fetchHtml propagate.
        return new String[]{"GetCategoryList", HttpUtil.fetchHtml(apiBaseUrlPort80 + "GetCategoryList")};
    }
    
    
    /**
     * 获取热门搜索
     * 
     * @return
     */
    public HotSearchResponse getHotSearch(int total) {
        // Posts the requested count under key a to the 8080 base. Unlike the GET variant below,
        // this one passes a parameter and still uses no cache.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", total);
        String url = apiBaseUrl + "/interface/GetHotSearch";
        String resultText = HttpUtil.postForm(url, requestParam);
        RequestParams responseParams = new RequestParams(resultText);
        HotSearchResponse response = new HotSearchResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(HotSearchParser.parse(responseParams.getJSONArray("d")));
        }
        return response;
    }
    
    public HotSearchResponse getHotSearchCached() {
    	String url = apiBaseUrlPort80 + "GetHotSearch";
        // A plain GET with no argument and no SharedPreferences fallback. An exception from
        // fetchHtml propagates, and an empty body is parsed as it is.
        String resultText = HttpUtil.fetchHtml(url);
        RequestParams responseParams = new RequestParams(resultText);
        HotSearchResponse response = new HotSearchResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(HotSearchParser.parse(responseParams.getJSONArray("d")));
        }
        // The raw body is printed to standard output after parsing, so it appears even when the
        // code is not 1.
        System.out.println("getHotSearch：" + resultText);
        return response;
    }

    /**
     * 获搜索所有词库分类
     * 
     * @param key
     *            关键字
     * @param memberID
     *            用户ID
     * @return
     */
    public SearchDownloadResponse getSearchDownloadByKey(String key, int memberID) {
        // The keyword goes under a and the member id under b. When r is 1, d is parsed as a video
        // list by the shared parser.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", key);
        requestParam.put("b", memberID);
        String url = apiBaseUrl + "/interface/GetSearchDownloadByKey";
        String resultText = HttpUtil.postForm(url, requestParam);
        RequestParams responseParams = new RequestParams(resultText);
        SearchDownloadResponse response = new SearchDownloadResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(JsonUtils.parseVideoList(responseParams.getJSONArray("d")));
        }
        return response;
    }

    /**
     * 获取模糊搜索的集合
     * 
     * @param key
     * @param pageSize
     * @param pageCount
     * @return
     */
    public SearchDownloadResponse getSearchDownloadByLike(int key, int pageSize, int pageCount) {
        // key is an int here, unlike the String key of getSearchDownloadByKey. The three values go
        // under a to c, e.g. key 5, pageSize 20, pageCount 2 send a=5, b=20, c=2.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", key);
        requestParam.put("b", pageSize);
        requestParam.put("c", pageCount);
        String url = apiBaseUrl + "/interface/GetSearchDownloadByLike";
        String resultText = HttpUtil.postForm(url, requestParam);
        RequestParams responseParams = new RequestParams(resultText);
        SearchDownloadResponse response = new SearchDownloadResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(JsonUtils.parseVideoList(responseParams.getJSONArray("d")));
        }
        return response;
    }

    /**
     * 获取主界面的分类信息(词库分类)
     */
    public InitListResponse getInitList() {
    	// Cached under its URL like getTypeInit, so a failed or empty fetch still yields the last
    	// stored reply.
    	String url = apiBaseUrlPort80 + "GetInitList";
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	try{
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
    	RequestParams responseParams = new RequestParams(resultText);
        InitListResponse response = new InitListResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            // Unlike the other cached getters, d is read as a JSONObject here, so InitListParser
            // receives an object rather than an array.
            response.setData(InitListParser.parse(responseParams.getJSONObject("d")));
        }
        return response;
    }
    
    /**
     * 获取主界面的分类信息(词库分类)
     */
    public String[] getInitListPair() {
        // Returns the endpoint name with the raw, uncached body, like the other Pair methods.
        // Exceptions from fetchHtml are not caught.
        return new String[]{"GetInitList", HttpUtil.fetchHtml(apiBaseUrlPort80 + "GetInitList")};
    }
    
    /**
     * 根据分类获取分类的列表信息
     * 分类的id
     * type
     * 当前的页
     * 页的数目
     */
    public SearchDownloadResponse getSearchDownload(int id, int type,int pageId,int pageSize,int model,int memberId) {
        // Six ints go under a to f in argument order. For example, id 3, type 1, pageId 2,
        // pageSize 20, model 0 and memberId 88 post a=3, b=1, c=2, d=20, e=0, f=88.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", id);
        requestParam.put("b", type);
        requestParam.put("c", pageId);
        requestParam.put("d", pageSize);
        requestParam.put("e", model);
        requestParam.put("f", memberId);
        String url = apiBaseUrl + "/interface/GetSearchDownload";
        String resultText = HttpUtil.postForm(url, requestParam);
        RequestParams responseParams = new RequestParams(resultText);
        SearchDownloadResponse response = new SearchDownloadResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(JsonUtils.parseVideoList(responseParams.getJSONArray("d")));
        }
        return response;
    }
      
    /**
     * 获取配音软件最新版本信息
     */
    public SoftVersionResponse getSoftVersionInfo() {
        // A GET on the 8080 base rather than port 80, with no cache. When r is 1, d is parsed as
        // an object by SoftVersionParser.
        String url = apiBaseUrl + "/interface/GetSoftVersion";
        String resultText = HttpUtil.fetchHtml(url);
        RequestParams responseParams = new RequestParams(resultText);
        SoftVersionResponse response = new SoftVersionResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(SoftVersionParser.parse(responseParams.getJSONObject("d")));
        }
        return response;
    }

    /**
     * 进入软件每次进入软件程序调用的方法
     * 
     * @param openID
     * @param channelCode
     * @param appID
     * @return
     */
    public BaseResponse countEnter(String openID, String channelCode, int appID) {
        // Sends openID under a, channelCode under b and appID under c. Only r and e are read back.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", openID);
        requestParam.put("b", channelCode);
        requestParam.put("c", appID);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountEnter", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 计数专题界面的图片点击率、分享次数
     * 
     * @param memberID
     * @param videoID
     * @param specialID
     * @param countType
     * @return
     */
    public BaseResponse countSpecialClick(int memberID, int videoID, int specialID, int countType, String x,String y) {
        // videoID goes under b and specialID under c. countSpecial further down posts the same two
        // ids the other way round, so the two are not interchangeable.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", videoID);
        requestParam.put("c", specialID);
        requestParam.put("d", countType);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSpecialClick", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 计数分享
     * 
     * @param memberID
     * @param type
     * @param typeID
     * @return
     */
    public BaseResponse countShare(int memberID, int type, int typeID, String x,String y) {
        // type and typeID go under b and c, with x and y as in the other count calls that take
        // them. The reply is reduced to code and error.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", type);
        requestParam.put("c", typeID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountShare", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 软件记录关闭进入后台
     * 
     * @param memberID
     * @return
     */
    public BaseResponse countSoundClose(int memberID, String x,String y) {
        // Only the member id and the x and y strings are sent.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSoundClose", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 网络统计
     */
    public BaseResponse countNetwork(int memberID, int networkType, String x, String y) {
        // The network type int goes under b. Its values are whatever the caller supplies;
        // DeviceInfo is not consulted here.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", networkType);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountNetwork", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 铃声状态统计
     */
    public BaseResponse countSingStatus(int memberID, int status, String x, String y) {
        // The status int goes under b next to the member id. The reply is reduced to r and e.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", status);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSingStatus", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 类型统计
     */
    public BaseResponse countType(int memberID, String x, String y, String type) {
        // The parameters arrive in the order (memberID, x, y, type), but type is posted under b.
        // Reordering the arguments at a call site would silently swap fields.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", type);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountType", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 相关铃声统计
     */
    public BaseResponse countAboutSing(int memberID, int videoID, int typeID, String x, String y) {
        // Sends member, video and type ids under a to c. countSingDownload, countSingPreview,
        // countDeleteSing and countPraise use this same three-id layout with x and y.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", videoID);
        requestParam.put("c", typeID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountAboutSing", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 铃声下载统计
     */
    public BaseResponse countSingDownload(int memberID, int videoID, int typeID, String x, String y) {
        // Same a to c layout as countAboutSing, posted to the download counter.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", videoID);
        requestParam.put("c", typeID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSingDownload", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 铃声预览统计
     */
    public BaseResponse countSingPreview(int memberID, int videoID, int typeID, String x, String y) {
        // Same a to c layout as countAboutSing, posted to the preview counter.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", videoID);
        requestParam.put("c", typeID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSingPreview", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 分类统计
     */
    public BaseResponse countCategory(int memberID, int categoryID, String x, String y) {
        // The category id goes under b. There is no video id in this call.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", categoryID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountCategory", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 展示统计
     */
    public BaseResponse countShow(String memberID, String type, String targetID, String count, String channel, String version) {
        // All six values are strings, posted under a to f in argument order. There is no x or y,
        // so count travels as text, e.g. "3" rather than 3.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", type);
        requestParam.put("c", targetID);
        requestParam.put("d", count);
        requestParam.put("e", channel);
        requestParam.put("f", version);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountShow", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 服务心跳
     */
    public BaseResponse serviceHeartbeat(String memberID, String channel, String version, String imei, String imsi,
            String mac, String brand, String model, String networkType, String carrier) {
        // A fixed marker is printed to standard output before the request is built, on each call.
        System.out.println("AAAAAAAAA");
        // Ten strings go under a to j in argument order, from memberID under a through carrier
        // under j. Only r and e are returned.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", channel);
        requestParam.put("c", version);
        requestParam.put("d", imei);
        requestParam.put("e", imsi);
        requestParam.put("f", mac);
        requestParam.put("g", brand);
        requestParam.put("h", model);
        requestParam.put("i", networkType);
        requestParam.put("j", carrier);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/ServiceHeartbeat", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 热词搜索统计
     */
    public BaseResponse countSearchByHot(String keyword, int memberID, String x, String y) {
        // The keyword is posted under a and the member id under b, which is the reverse of the
        // id-first layout of the other count calls.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", keyword);
        requestParam.put("b", memberID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSearchByHot", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 搜索统计
     */
    public BaseResponse countSearch(int memberID, String x, String y) {
        // Only the member id and the x and y strings are sent.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSearch", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 专题统计
     */
    public BaseResponse countSpecial(int memberID, int specialID, int videoID, int countType, String x, String y) {
        // specialID goes under b and videoID under c, the opposite of countSpecialClick. countType
        // follows under d.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", specialID);
        requestParam.put("c", videoID);
        requestParam.put("d", countType);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSpecial", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 为好友设置铃声统计
     */
    public BaseResponse countSetFriendSing(int memberID, String phone, String friendName, int videoID, int typeID,
            String x, String y) {
        // Seven values are sent: member id, phone and friend name under a to c, then video and
        // type ids under d and e, then x and y.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", phone);
        requestParam.put("c", friendName);
        requestParam.put("d", videoID);
        requestParam.put("e", typeID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSetFriendSing", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 删除铃声统计
     */
    public BaseResponse countDeleteSing(int memberID, int videoID, int typeID, String x, String y) {
        // Same a to c id layout as countAboutSing, posted to the delete counter.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", videoID);
        requestParam.put("c", typeID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountDeleteSing", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 浏览自己统计
     */
    public BaseResponse countScanSelf(int memberID, int videoID, String x, String y) {
        // Sends member and video ids under a and b, with no type id.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", videoID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountScanSelf", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 拍照统计
     */
    public BaseResponse countPhotograph(int memberID, String x, String y) {
        // Only the member id and the x and y strings are sent.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountPhotograph", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 点赞统计
     */
    public BaseResponse countPraise(int memberID, int videoID, int typeID, String x, String y) {
        // Same three-id layout as countAboutSing, posted to the praise counter.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", videoID);
        requestParam.put("c", typeID);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountPraise", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 设置铃声统计
     */
    public BaseResponse countSetSing(int memberID, int videoID, int typeID, int setType, String x, String y) {
        // Adds setType under d after the usual member, video and type ids under a to c.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", videoID);
        requestParam.put("c", typeID);
        requestParam.put("d", setType);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSetSing", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 匿名登录
     */
    public AnonyLoginResponse anonyLogin(String openID, String channelCode, String x, String y) {
        // openID goes under a and channelCode under b. When r is 1, the reply's d object yields
        // the member id, nickname and head shot.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", openID);
        requestParam.put("b", channelCode);
        requestParam.put("x", x);
        requestParam.put("y", y);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/AnonyLogin", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        AnonyLoginResponse response = new AnonyLoginResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        // The LoginInfo is attached whenever r is 1, even if reading d fails partway. Fields read
        // before the failure keep their values, so a missing c leaves memberId and nickname set
        // but headShot unset.
        if (response.getCode() == 1) {
            LoginInfo loginInfo = new LoginInfo();
            try {
                loginInfo.setMemberId(resultParams.getJSONObject("d").getInt("a"));
                loginInfo.setNickname(resultParams.getJSONObject("d").getString("b"));
                loginInfo.setHeadShot(resultParams.getJSONObject("d").getString("c"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.setData(loginInfo);
        }
        return response;
    }

    /**
     * 安装统计
     */
    public BaseResponse install(String openID, String channelCode, String version, String brand, String model,
            String imei, String x, String y) {
        // Eight values go under a to f plus x and y. The IMEI supplied by the caller travels under
        // f.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", openID);
        requestParam.put("b", channelCode);
        requestParam.put("c", version);
        requestParam.put("d", brand);
        requestParam.put("e", model);
        requestParam.put("f", imei);
        requestParam.put("x", x);
        requestParam.put("y", y);
        // The full request is printed as JSON to standard output before it is posted.
        System.out.println("install==" + requestParam.toJsonString());
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/Install", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 登录验证
     */
    public BaseResponse checkLogin(int memberID, String key) {
        // The member id goes under a and the key under b. The caller learns the outcome only from
        // r and e.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", key);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/CheckLogin", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 首页标签统计（批量上报）
     */
    public BaseResponse countSyTab(Set<SyTabRecord> records) {
        // Each record becomes one object with memberId under a, date under b and tabIndex under c,
        // followed by count1 to count12 under d to o. All records go in one POST as an array under
        // key array.
        JSONArray array = new JSONArray();
        RequestParams requestParam = new RequestParams();
        // Array order follows the Set's iteration order. Records the Set treats as equal were
        // already merged before this call, and an empty set posts an empty array.
        for (SyTabRecord record : records) {
            RequestParams itemParam = new RequestParams();
            itemParam.put("a", record.getMemberId());
            itemParam.put("b", record.getDate());
            itemParam.put("c", record.getTabIndex());
            itemParam.put("d", record.getCount1());
            itemParam.put("e", record.getCount2());
            itemParam.put("f", record.getCount3());
            itemParam.put("g", record.getCount4());
            itemParam.put("h", record.getCount5());
            itemParam.put("i", record.getCount6());
            itemParam.put("j", record.getCount7());
            itemParam.put("k", record.getCount8());
            itemParam.put("l", record.getCount9());
            itemParam.put("m", record.getCount10());
            itemParam.put("n", record.getCount11());
            itemParam.put("o", record.getCount12());
            array.put(itemParam.toJSONObject());
        }
        requestParam.put("array", array);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountSyTab", requestParam);
        // The request is printed after the POST returns, so this output appears only if postForm
        // did not throw.
        System.out.println(requestParam.toJsonString());
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 主页统计（批量上报）
     */
    public BaseResponse countLingganHome(Set<HomeRecord> records) {
        // Same batching as countSyTab but without a tab index. The twelve counters shift down to
        // keys c to n.
        JSONArray array = new JSONArray();
        RequestParams requestParam = new RequestParams();
        for (HomeRecord record : records) {
            RequestParams itemParam = new RequestParams();
            itemParam.put("a", record.getMemberId());
            itemParam.put("b", record.getDate());
            itemParam.put("c", record.getCount1());
            itemParam.put("d", record.getCount2());
            itemParam.put("e", record.getCount3());
            itemParam.put("f", record.getCount4());
            itemParam.put("g", record.getCount5());
            itemParam.put("h", record.getCount6());
            itemParam.put("i", record.getCount7());
            itemParam.put("j", record.getCount8());
            itemParam.put("k", record.getCount9());
            itemParam.put("l", record.getCount10());
            itemParam.put("m", record.getCount11());
            itemParam.put("n", record.getCount12());
            array.put(itemParam.toJSONObject());
        }
        requestParam.put("array", array);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountLingganHome", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 视频展示统计（批量上报）
     */
    public BaseResponse countLingganShowvideo(Set<ShowVideoRecord> records) {
        // Each record carries four identifying fields under a to d: member, date, video id and
        // type id. The twelve counters follow under e to p, giving sixteen keys per object.
        JSONArray array = new JSONArray();
        RequestParams requestParam = new RequestParams();
        for (ShowVideoRecord record : records) {
            RequestParams itemParam = new RequestParams();
            itemParam.put("a", record.getMemberId());
            itemParam.put("b", record.getDate());
            itemParam.put("c", record.getVideoId());
            itemParam.put("d", record.getTypeId());
            itemParam.put("e", record.getCount1());
            itemParam.put("f", record.getCount2());
            itemParam.put("g", record.getCount3());
            itemParam.put("h", record.getCount4());
            itemParam.put("i", record.getCount5());
            itemParam.put("j", record.getCount6());
            itemParam.put("k", record.getCount7());
            itemParam.put("l", record.getCount8());
            itemParam.put("m", record.getCount9());
            itemParam.put("n", record.getCount10());
            itemParam.put("o", record.getCount11());
            itemParam.put("p", record.getCount12());
            array.put(itemParam.toJSONObject());
        }
        requestParam.put("array", array);
        String resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountLingganShowvideo", requestParam);
        RequestParams resultParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(resultParams.getInt("r"));
        response.setError(resultParams.getString("e"));
        return response;
    }

    /**
     * 用户配音上传
     * @param memberID
     * @param nickname
     * @param headShot
     * @param userAudioUrl
     * @param userImageUrl
     * @return
     */
    public BaseResponse userUpload(String memberID, String nickname,String headShot, String userAudioUrl, String userImageUrl){
    	// The path starts with a slash because apiBaseUrlTest has none.
    	String url = apiBaseUrlTest + "/UserUpload";
    	String resultText = "";
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberID);
        requestParam.put("b", nickname);
        requestParam.put("c", headShot);
        requestParam.put("d", userAudioUrl);
        requestParam.put("e", userImageUrl);
        // An exception from postForm is printed and leaves resultText as the empty string set
        // above.
        try{
        	resultText = HttpUtil.postForm(url, requestParam);
        } catch(Exception ex){
        	ex.printStackTrace();
        }
        // If StringUtil.isNotEmpty rejects the text, this method returns null instead of a
        // BaseResponse. Callers must check for null before calling getCode.
        BaseResponse response = null;
        if(StringUtil.isNotEmpty(resultText)){
	        RequestParams resultParams = new RequestParams(resultText);
	        response = new BaseResponse();
	        response.setCode(resultParams.getInt("r"));
	        response.setError(resultParams.getString("e"));
        }
        return response;
    }
    
    /**
     * 获取精选推荐
     * 
     * @return
     */
    public VideoListResponse getRecommandTop() {
    	// Cached under its URL like getTypeInit. When r is 1, d is parsed as a video list.
    	String url = apiBaseUrlPort80 + "GetRecommandTop";
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	try{
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
    	RequestParams responseParams = new RequestParams(resultText);
        VideoListResponse response = new VideoListResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(JsonUtils.parseVideoList(responseParams.getJSONArray("d")));
        }
        return response;
    }
    
    public VideoListResponse getUserContent(int userId) {
    	// The user id is sent as its decimal string, e.g. 57 becomes "57". An exception from
    	// postForm is swallowed silently, leaving "" to be parsed.
    	RequestParams requestParam = new RequestParams();
        requestParam.put("a", String.valueOf(userId));
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/GetUserContent", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        VideoListResponse response = new VideoListResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(JsonUtils.parseVideoList(responseParams.getJSONArray("d")));
        }
        return response;
    }

    public VideoListResponse getNewDataV2(int userId){
    	// The user id becomes part of the path, e.g. 57 gives GetNewDataV2_57. Nothing is cached;
    	// an exception is printed and the empty string is parsed.
    	String url = apiBaseUrlPort80 + "GetNewDataV2_" + userId;
       	String resultText = "";
        try {
            resultText = HttpUtil.fetchHtml(url);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        RequestParams responseParams = new RequestParams(resultText);
        VideoListResponse response = new VideoListResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(JsonUtils.parseVideoList(responseParams.getJSONArray("d")));
        }
        return response;
    }

    /**
     * 获取视频信息，请求失败时使用缓存
     */
    public VideoInfo getVideoInfo(String videoId) {
        // The id is already a String, so String.valueOf passes it through unchanged except that a
        // null id becomes "null".
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", String.valueOf(videoId));
        SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
        // The cache key is built from the video id rather than the URL, because the POST URL is
        // the same for every video. For example, id "42" is stored under VideoInfo_42.
        String cacheKey = "VideoInfo_" + videoId;
        String resultText;
        try {
            // The body is stored, or replaced by the cached copy, under the same rules as the
            // URL-keyed getters.
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/VideoInfo", requestParam);
            if (resultText != null && resultText.length() > 0) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(cacheKey, resultText);
                edit.commit();
            } else {
                resultText = sp.getString(cacheKey, "");
            }
        } catch (Exception ex) {
            resultText = sp.getString(cacheKey, "");
        }
        RequestParams responseParams = new RequestParams(resultText);
        // This BaseResponse is used only to read r. It is never returned, and e is read and then
        // discarded.
        BaseResponse response = new BaseResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        // Returns a new VideoInfo built from the parsed d object when r is 1. In every other case,
        // including a JSONException while reading d, the method falls through and returns null.
        if (response.getCode() == 1) {
            try {
                return new VideoInfo(JsonUtils.parseVideo(responseParams.getJSONObject("d")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取热门铃声排行
     */
    public RankResponse getTopSing() {
        // Cached under its URL. The parsed list lands in a RankResponse rather than a
        // VideoListResponse, though it uses the same video-list parser.
        String url = apiBaseUrlPort80 + "GetTopSing";
        SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
        String resultText;
        try {
            resultText = HttpUtil.fetchHtml(url);
            if (resultText != null && resultText.length() > 0) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(url, resultText);
                edit.commit();
            } else {
                resultText = sp.getString(url, "");
            }
        } catch (Exception ex) {
            resultText = sp.getString(url, "");
        }
        RankResponse response = new RankResponse();
        RequestParams responseParams = new RequestParams(resultText);
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(JsonUtils.parseVideoList(responseParams.getJSONArray("d")));
        }
        return response;
    }
    
    /**
     * 获取音乐推荐列表
     * 
     * @return
     */
    public VideoListResponse getMusicRecommand() {
    	// Cached under its URL like the other port-80 getters. d is parsed as a video list.
    	String url = apiBaseUrlPort80 + "GetMusicRecommand";
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	try{
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
    	RequestParams responseParams = new RequestParams(resultText);
        VideoListResponse response = new VideoListResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        if (response.getCode() == 1) {
            response.setData(JsonUtils.parseVideoList(responseParams.getJSONArray("d")));
        }
        return response;
    }
    
    /**
     * 检查UserContent的ID是否存在
     */
    public BaseResponse checkUserContent(int userId) {
        // The user id is sent as a string under a. Exceptions are swallowed, so a failed post is
        // reported only through whatever the empty text parses to.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", String.valueOf(userId));
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/CheckUserContent", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        return response;
    }

    /**
     * 点赞 或者 评论
     * @param typeId
     * @param typeOneId
     * @param typeTwoId
     * @param memberId
     * @param sourceId
     * @param commentType
     * @return
     */
    public BaseResponse commentPublish(int typeId,String typeOneId,String typeTwoId,int memberId,int sourceId,int commentType) {
        // Six values go under a to f in argument order, two ints, then two strings, then three
        // ints. commentType under f selects the action, as the method's doc describes. Exceptions
        // are swallowed silently.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", typeId);
        requestParam.put("b", typeOneId);
        requestParam.put("c", typeTwoId);
        requestParam.put("d", memberId);
        requestParam.put("e", sourceId);
        requestParam.put("f", commentType);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/comment_publish", requestParam);
        } catch (Exception e) {
        }
        // The reply is reduced to code and error, so anything the server sends under d is dropped.
        RequestParams responseParams = new RequestParams(resultText);
        BaseResponse response = new BaseResponse();
        response.setCode(responseParams.getInt("r"));
        response.setError(responseParams.getString("e"));
        return response;
    }
    
    /**
     * 获取评论列表
     * @param commentType
     * @param typeId
     * @param memberId
     * @return
     */
    public JSONObject commentGet(int commentType,int typeId,int memberId) {
        // Sends the three ints under a to c and returns the whole parsed reply as a JSONObject
        // without checking r. The caller must read r, e and d itself.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", commentType);
        requestParam.put("b", typeId);
        requestParam.put("c", memberId);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/comment_get", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 获取点赞信息
     * @param typeId
     * @return
     */
    public JSONObject getZanGet(int typeId) {
        // Posts only the type id under a and returns the raw reply object. Exceptions are
        // swallowed, leaving "" to be parsed.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", typeId);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/zan_get", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 删除评论
     * @param id
     * @param memberId
     * @param createTime
     * @return
     */
    public JSONObject commentDelete(int id,int memberId,String createTime) {
        // The comment id, member id and creation time string go under a to c. The reply is
        // returned unparsed as a JSONObject.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", id);
        requestParam.put("b", memberId);
        requestParam.put("c", createTime);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/comment_delete", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 消息最新状态查询
     * @param memberId
     * @return
     */
    public JSONObject messageNew(int memberId) {
        // Sends only the member id. The caller reads the status from the returned object.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/message_new", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 消息列表 message_get
     * @param type
     * @param id
     * @param skipCount
     * @param pageSize
     * @return
     */
    public JSONObject messageGet(int type,int id,int skipCount,int pageSize) {
        // skipCount and pageSize go under c and d as given. For a third page of 10, a caller
        // passes skipCount 20 and pageSize 10; no arithmetic happens here.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", type);
        requestParam.put("b", id);
        requestParam.put("c", skipCount);
        requestParam.put("d", pageSize);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/message_get", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 微信登录验证
     * @param key
     * @return 
     */
    public JSONObject wxCheckLogin(int key) {
        // Key b is always the constant 1, regardless of caller input. Only key a varies.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", key);
        requestParam.put("b", 1);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/WXCheckLogin", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 微信登录
     * @param key
     * @return 
     */
    public JSONObject wxLogin(int key, String result) {
        // As in wxCheckLogin, b is fixed to 1, and the caller's result string is forwarded under
        // c.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", key);
        requestParam.put("b", 1);
        requestParam.put("c", result);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/WXLogin", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 微信用户信息
     * @param key
     * @return 
     */
    public JSONObject wxUserInfo(int key) {
        // Same two-field request as wxCheckLogin, posted to the user-info endpoint.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", key);
        requestParam.put("b", 1);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/WXUserInfo", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 请求验证码
     * @param phone 手机号
     * @return 
     */
    public JSONObject getSmsCode(String phone) {
        // Sends only the phone number. Any exception leaves "" to be parsed into the returned
        // object.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", phone);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/GetSmsCode", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 注册用户
     * @param phone 手机号
     * @param pwd 密码
     * @param username 用户名
     * @param code 验证码
     * @return 
     */
    public JSONObject checkSmsCode(String phone, String pwd, String username, String code) {
        // The four values go under a to d in argument order: phone, password, user name, then
        // code. The reply is returned unchecked.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", phone);
        requestParam.put("b", pwd);
        requestParam.put("c", username);
        requestParam.put("d", code);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "interface/CheckSmsCode", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 功能：获取支付订单
     * @return 
     */
    public JSONObject getChargeOrder() {
        // A GET on the port-80 base with no arguments and no cache. Exceptions are swallowed
        // silently.
        String resultText = "";
        try {
            resultText = HttpUtil.fetchHtml(apiBaseUrlPort80 + "/GetChargeOrder");
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 微信预支付
     * @param memberId 用户id
     * @param totalFee 提交价格
     * @return 
     */
    public JSONObject wxPrePay(String memberId, String totalFee) {
        // c is always the string "1". Only member id and fee come from the caller.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        requestParam.put("b", totalFee);
        requestParam.put("c", "1");
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/WXPrePay", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 获取sip账号
     * @param memberId 用户id
     * @return 
     */
    public JSONObject getSipAccount(String memberId) {
        // Posts the member id and returns the reply object as parsed.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/GetSipAccount", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * sip消费
     * @param memberId 用户id
     * @param useAccount 消费账号
     * @param useTime 消费事件
     * @return 
     */
    public JSONObject feeSipAccount(String memberId, String useAccount, int useTime) {
        // The keys do not follow argument order: useTime is posted under b and useAccount under c.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        requestParam.put("b", useTime);
        requestParam.put("c", useAccount);
        // All three values are written to the debug log before the post is made.
        Log.d("bobowa", "phone=" + memberId);
        Log.d("bobowa", "toPhone=" + useAccount);
        Log.d("bobowa", "sec=" + useTime);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/FeeSipAccount", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 获取用户金币账号金币数
     * @param memberId 用户id
     * @return 
     */
    public JSONObject getMemberGold(int memberId) {
        // Sends the member id and returns the raw reply. Any exception leaves "" to be parsed.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/GetMemberGold", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 用户消费金币
     * @param memberId 用户id
     * @param gold 金币数量
     * @return 
     */
    public JSONObject buy(int memberId, int gold) {
        // An exception is printed rather than swallowed silently. Either way, the empty string is
        // then parsed and returned.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        requestParam.put("b", gold);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/Buy", requestParam);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 获取金币充值订单
     * @return 
     */
    public JSONObject getGoldOrder() {
        // Same shape as getChargeOrder, a port-80 GET with no arguments, aimed at the gold-order
        // endpoint.
        String resultText = "";
        try {
            resultText = HttpUtil.fetchHtml(apiBaseUrlPort80 + "/GetGoldOrder");
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 微信预充值支付
     * @param memberId 用户id
     * @param totalFee 提交价格
     * @param gold 添加金币
     * @return 
     */
    public JSONObject wxPreRingPay(String memberId, String totalFee, String gold) {
        // Like wxPrePay, c is fixed to "1", and the gold amount is added under d.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        requestParam.put("b", totalFee);
        requestParam.put("c", "1");
        requestParam.put("d", gold);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/WXPreRingPay", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 看广告换金币
     * @param memberId 用户id
     * @return 
     */
    public JSONObject ad2Gold(int memberId) {
        // Posts only the member id to the ad-to-gold endpoint.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/Ad2Gold", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 获取广告
     * @param channelCode
     * @param version
     * @return 
     */
    public JSONObject getAd(String channelCode, String version) {
    	// For this one version string, the method returns null without touching the device or the
    	// network, so callers must handle a null result.
    	if("Q021".equals(version))
    		return null;
		RequestParams requestParam = new RequestParams();
		// The MAC, IMSI, IMEI and Android id lookups sit outside any try. getSubscriberId and
		// getDeviceId need the phone-state permission and throw SecurityException without it, and
		// that exception reaches the caller.
		String mac = ((WifiManager) UILApplication.instance.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
				.getMacAddress();
		TelephonyManager telephony = (TelephonyManager) UILApplication.instance.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephony.getSubscriberId();
		String imei = telephony.getDeviceId();
		String androidId = Settings.Secure.getString(UILApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
		String packageName = UILApplication.instance.getPackageName();
        requestParam.put("a", channelCode);
        requestParam.put("b", packageName);
        requestParam.put("c", mac);
        requestParam.put("d", imei);
        requestParam.put("e", androidId);
        requestParam.put("f", Build.BRAND);
        requestParam.put("g", Build.MODEL);
        // The network type and carrier come from the DeviceInfo helpers; the carrier code is
        // derived from the IMSI read above.
        requestParam.put("h", DeviceInfo.getNetworkType());
        requestParam.put("i", DeviceInfo.getCarrierCode(imsi));
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/AD", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 获取中间插屏广告
     * @return 
     */
    public int getInsertAdRate() {
    	// The rate starts at 0 and stays 0 if the fetch throws or if reading d as an int throws. A
    	// caller cannot tell a server value of 0 from a failure.
    	int rate = 0;
        try {
            String resultText = HttpUtil.fetchHtml(apiBaseUrlPort80 + "/GetInsertADRate");
            RequestParams responseParams = new RequestParams(resultText);
            rate = responseParams.getInt("d");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return rate;
    }
    
    /**
     * 获取动态url
     * @return 
     */
    public JSONObject getActivityPage() {
        // A port-80 GET. On an exception the trace is printed and "" is parsed.
        String resultText = "";
        try {
            resultText = HttpUtil.fetchHtml(apiBaseUrlPort80 + "/ActivityPage");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 是否第一次购买
     * @param memberId 用户id
     * @return 
     */
    public JSONObject isFirstBuyGold(int memberId) {
        // Posts the member id and returns the parsed reply, printing any exception first.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/IsFirstBuyGold", requestParam);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 获取每周排行
     * 
     * @return
     */
    public RankResponse getSevenDayTopRank() {
    	// Cached under its URL like the other port-80 getters. The URL uses the endpoint name
    	// exactly as spelled here.
    	String url = apiBaseUrlPort80 + "GetServenDayTopRank";
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	try{
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
        RankResponse response = new RankResponse();
        RequestParams requestParam = new RequestParams(resultText);
        response.setCode(requestParam.getInt("r"));
        response.setError(requestParam.getString("e"));
        if (response.getCode() == 1) {
            new ArrayList<>();
            // d is checked before parsing, so a code of 1 with no d returns without data rather
            // than throwing from getJSONArray.
            if (requestParam.has("d")) {
            	response.setData(JsonUtils.parseVideoList(requestParam.getJSONArray("d")));
            }

        }
        return response;
    }
    
    /**
     * 获取今日热词
     * 
     * @return
     */
    public JSONObject getRecKeywords() {
    	// Stores and falls back to cached text like the typed getters, but returns the whole
    	// parsed reply as a JSONObject instead of checking r.
    	String url = apiBaseUrlPort80 + "GetRecKeywords";
    	SharedPreferences sp = UILApplication.instance.getApplicationContext().getSharedPreferences("linggan", Context.MODE_APPEND);
    	String resultText = "";
    	try{
    		resultText = HttpUtil.fetchHtml(url);
    		if(resultText != null && resultText.length() > 0){
    			SharedPreferences.Editor edit = sp.edit();
        		edit.putString(url, resultText);
        		edit.commit();
    		}else{
    			resultText = sp.getString(url, "");
    		}
    	} catch(Exception ex){
    		resultText = sp.getString(url, "");
    	}
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }    
    
    
    /**
     * 阿里支付预支付
     * @param memberId 用户id
     * @param totalFee 提交价格
     * @return 
     */
    public JSONObject aliPreChargeTimePay(String memberId, String totalFee) {
        // c is always the string "1", matching the layout of wxPrePay, sent to the
        // AliPreChargeTimePay endpoint.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        requestParam.put("b", totalFee);
        requestParam.put("c", "1");
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/AliPreChargeTimePay", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 阿里支付金币预支付
     * 
     * @param memberId 用户id
     * @param totalFee 提交价格
     * @param gold 金币
     * @return 
     */
    public JSONObject aliPreRingPay(String memberId, String totalFee, String gold) {
        // Same four-key layout as wxPreRingPay, with c fixed to "1" and gold under d.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        requestParam.put("b", totalFee);
        requestParam.put("c", "1");
        requestParam.put("d", gold);
        String resultText = "";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/AliPreRingPay", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 操作用户信息 点赞或者评论
     * @param id
     * @param type
     * @param info 评论内容
     * @param memberId 用户id
     * @return 
     */
    public JSONObject opMemberContent(int id, int type, String info, String memberId) {
        // The text starts as "{}" instead of "", so an exception from postForm leads to parsing an
        // empty JSON object.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", id);
        requestParam.put("b", type);
        requestParam.put("c", info);
        requestParam.put("d", memberId);
        String resultText = "{}";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/OPMemberContent", requestParam);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 得到用户的点赞或者评论
     * @param memberId   用户id
     * @param originalId 
     * @param typeId
     * @param type
     * @return 
     */
    public JSONObject getMemberContent(int memberId, String originalId, int typeId, int type) {
        // Sends member id, original id, type id and type under a to d. It uses the same "{}"
        // fallback as opMemberContent.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", memberId);
        requestParam.put("b", originalId);
        requestParam.put("c", typeId);
        requestParam.put("d", type);
        String resultText = "{}";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/GetMemberContent", requestParam);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 获取主页轮播图片信息
     * @return 
     */
    public JSONObject getMainPageIndex() {
        // A port-80 GET that falls back to parsing "{}" when fetchHtml throws.
        String resultText = "{}";
        try {
            resultText = HttpUtil.fetchHtml(apiBaseUrlPort80 + "/GetMainPageIndex");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
    
    /**
     * 保存微信登陆的数据
     * @param open_id
     * @param loginUser
     * @param user_token
     * @return
     */
	public JSONObject saveLoginUserInfo(int open_id, ProfileUpdateRequest loginUser, int user_token) {
        // loginUser is dereferenced four times, so a null argument throws NullPointerException
        // before any request. Key d carries the int user_token parameter, while e carries
        // loginUser's own getUserToken value.
        RequestParams requestParam = new RequestParams();
        requestParam.put("a", open_id);
        requestParam.put("b", loginUser.getUserName());
        requestParam.put("c", loginUser.getSex());
        requestParam.put("d", user_token);
        requestParam.put("e", loginUser.getUserToken());
        requestParam.put("f", loginUser.getUserAccount());
        String resultText = "{}";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/SaveLoginUserInfoV2", requestParam);
        } catch (Exception e) {
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
	}
	
	/**
	 * 公用统计接口
	 * @param array
	 * @return
	 */
	public JSONObject countCommonBehaviour(JSONArray array) {
        // The caller's array is posted unchanged under key array. On failure the debug log records
        // only "ERROR", and "{}" is parsed.
        RequestParams requestParam = new RequestParams();
        requestParam.put("array", array);
        String resultText = "{}";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountCommonBehaviour", requestParam);
        } catch (Exception e) {
        	Log.d("analyze", "ERROR");
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    	}
	/**
	 * 获得开屏广告
	 * @return 
	 */
	public JSONObject getKaiPingAd() {
        // This address is a literal rather than one of the base fields, so debugMode has no effect
        // on it.
        String resultText = "{}";
        try {
            resultText = HttpUtil.fetchHtml("http://api.example/KaiPingAD");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        RequestParams responseParams = new RequestParams(resultText);
        return responseParams.toJSONObject();
    }
	
	/**
	 * 开屏广告统计！
	 * @param memberId
	 * @param kaipingId
	 * @param showTime
	 * @param isClick
	 * @return
	 */
	public BaseResponse countKaiping(int memberId, int kaipingId, long showTime, boolean isClick){
		// Unlike the rest of the class, the keys here are descriptive names rather than letters.
		RequestParams requestParams = new RequestParams();
		requestParams.put("member_id", memberId);
		requestParams.put("kaiping_id", kaipingId);
		// The cast keeps only the low 32 bits of the long. For example, 2147483648 is sent as
		// -2147483648, while values up to 2147483647 pass unchanged.
		requestParams.put("show_time", (int) showTime);
		// The boolean is sent as 1 for true and 0 for false.
		requestParams.put("is_click", isClick?1:0);
		String resultText = "{}";
        try {
            resultText = HttpUtil.postForm(apiBaseUrl + "/interface/count/CountKaiping", requestParams);
        } catch (Exception e) {
        	Log.d("analyze", "ERROR");
        }
        RequestParams responseParams = new RequestParams(resultText);
		BaseResponse response = new BaseResponse();
		response.setCode(responseParams.getInt("r"));
		response.setError(responseParams.getString("e"));
		return response;
	}
	
	/**
	 * 获得充值方式显示配置
	 * @return
	 */
	public JSONObject getPayResult(){
        // Another literal address, independent of the base fields. On an exception, "{}" is
        // parsed.
        String resultText = "{}";
        try {
            resultText = HttpUtil.fetchHtml("http://billing.example:8080/pay_result");  
        } catch (Exception e) {
        	e.printStackTrace();
        }
        RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();		
	}
	
	/**
	 * 获取分享码
	 * @param memberId   用户id
	 * @param type
	 * @param channel
	 * @return 
	 */
	public JSONObject genShareCode(int memberId,int type,String channel) {
		// The member id and type are always sent.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", memberId);
		requestParam.put("b", type);
		// A null channel leaves key c out of the request entirely rather than sending an empty
		// value.
		if(channel!=null){
			requestParam.put("c", channel);
		}
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/GenShareCode", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	/**
	 * 验证分享码
	 * @param memberId   用户id
	 * @param shareCode  分享码
	 * @return 
	 */
	public JSONObject validShareCode(int memberId,String shareCode) {
		// The endpoint path is used exactly as spelled. Member id goes under a and the code under
		// b.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", memberId);
		requestParam.put("b", shareCode);
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/VaildShareCode", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	/**
	 * 检查分享是否被使用过
	 * @param memberId   用户id
	 * @return 
	 */
	public JSONObject checkShareCode(int memberId) {
		// Posts only the member id and returns the parsed reply, or "{}" after an exception.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", memberId);
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/CheckShareCode", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	
	/**
	 * 检查红包问题
	 * @param userId   用户id
	 * @return 
	 */
	public JSONObject loadClientRp(String userId) {
		// The user id is sent as a string under a.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", userId);
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/LoadClientRP", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	/**
	 * 微信红包提现
	 * @param userId   用户id
	 * @return 
	 */
	public JSONObject wxDrawCash(String userId, String account, String userName,String ip, String rpType, String cashNum) {
		// Six strings go under a to f in argument order, from the user id through account, name,
		// ip and type to the cash amount.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", userId);
		requestParam.put("b", account);
		requestParam.put("c", userName);
		requestParam.put("d", ip);
		requestParam.put("e", rpType);
		requestParam.put("f", cashNum);
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/WXDrawCash", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	/**
	 * RP
	 * @param userId   用户id
	 * @return 
	 */
	public JSONObject rp(String userId, String rpType, String cashNum) {
		// Sends user id, type and amount under a to c, with the same "{}" fallback as the other
		// JSON calls.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", userId);
		requestParam.put("b", rpType);
		requestParam.put("c", cashNum);
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/RP", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	/**
	 * TakeRP
	 * @param userId   用户id
	 * @return 
	 */
	public JSONObject takeRp(String userId, String rpId, String userName, String avatar) {
		// Four strings go under a to d: user id, rp id, user name and avatar.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", userId);
		requestParam.put("b", rpId);
		requestParam.put("c", userName);
		requestParam.put("d", avatar);
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/TakeRP", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	/**
	 * changeList
	 * @param userId   用户id
	 * @return 
	 */
	public JSONObject changeList(String userId, String beforeRpId, int pageSize, int pageCount) {
		// beforeRpId goes under b, followed by the page size and page count under c and d.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", userId );
		requestParam.put("b", beforeRpId);
		requestParam.put("c", pageSize);
		requestParam.put("d", pageCount);
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/ChangeList", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	/**
	 * drawList
	 * @param userId   用户id
	 * @return 
	 */
	public JSONObject drawList(String userId) {
		// Sends only the user id under a.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", userId);
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/DrawList", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	/**
	 * GetChangeTotal
	 * @param userId   用户id
	 */
	public JSONObject getChangeTotal(String userId, String ip) {
		// The user id and ip go under a and b. The reply is returned as parsed.
		RequestParams requestParam = new RequestParams();
		requestParam.put("a", userId );
		requestParam.put("b", ip );
		String resultText = "{}";
		try {
			resultText = HttpUtil.postForm(apiBaseUrl + "/interface/GetChangeTotal", requestParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams responseParams = new RequestParams(resultText);
		return responseParams.toJSONObject();
	}
	
	/**
	 * Static helpers whose only callers in this class are getAd's network-type and carrier fields.
	 */
	static class DeviceInfo {
		/**
		 * 
		 * @return 检测通过时 100，否则 2
		 */
		static String getNetworkType() {
			// A new NetworkChecker is created on each call and queried with the application
			// instance.
			boolean wifi = new NetworkChecker().isWifi(UILApplication.instance);
			return wifi ? "100" : "2";
		}

		/**
		 * 运营商 0－未知 1－中国移动 2－中国电信 3－中国联通
		 * 
		 * @param imsi
		 * @return
		 */
		static String getCarrierCode(String imsi) {
			// Prefixes are tested in order and the first match wins. For example,
			// "460011234567890" matches 46001 and yields "3", and "460031234567890" yields "2". A
			// null IMSI, or one matching no listed prefix, keeps "0".
			String operator = "0";
			if (imsi != null) {
				if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
					// 中国移动
					operator = "1";
				} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
					// 中国联通
					operator = "3";
				} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
					// 中国电信
					operator = "2";
				}
			}
			// The result is always one of the four string codes "0" to "3", never null.
			return operator;
		}
	}
}
