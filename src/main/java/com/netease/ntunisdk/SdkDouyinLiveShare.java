/*
 * Connects the unified SDK's share and extension calls to the share and authorization services
 * obtained from GBCommonSDK. Login completes at once, and the order, manager and logout methods do
 * nothing, so share and extendFunc carry the real work. doShare rejects a null request or a cloud
 * run. It can first fetch a share id through AuthApi, then shareImage or shareVideo builds a
 * TTShareModel and hands it to IShareService. The share result returns through shareFinished, and
 * also through onExtendFuncCallback when a share id was requested. extendFunc answers only
 * "authorize" requests, replying through extendFuncCall.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.share.api.IShareService;
import com.bytedance.ttgame.tob.optional.share.api.TTDYMicroAppInfo;
import com.bytedance.ttgame.tob.optional.share.api.TTShareContentType;
import com.bytedance.ttgame.tob.optional.share.api.TTShareItemType;
import com.bytedance.ttgame.tob.optional.share.api.TTShareModel;
import com.bytedance.ttgame.tob.optional.share.api.TTShareResult;
import com.bytedance.ttgame.tob.optional.share.api.callback.TTShareEventCallback;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.douyin.ttgame.AuthApi;
import com.netease.ntunisdk.douyin.ttgame.Callback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkDouyinLiveShare extends SdkBase {

    /**
     * Returned by both getUniSDKVersion and getSDKVersion, so the two versions always match.
     */
    private static final String SDK_VERSION = "2.4.1.0";
    private static final String TAG = "SdkDouyinLiveShare";

    private SdkBase base;

    /**
     * Static, so it is shared by every instance; while it is true, sdkOnCreate skips
     * GBCommonSDK.onCreate.
     */
    static boolean hasHandleApplicationOnCreate = false;

    public SdkDouyinLiveShare(Context context) {
        super(context);

        // Both props set to 1 mark this channel as a secondary channel with no payment, which is
        // why checkOrder and openManager can stay empty.
        setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
        setPropInt("INNER_MODE_NO_PAY", 1);
    }

    @Override
    public void sdkOnCreate(Bundle bundle) {
        // The base class handles the bundle first; GBCommonSDK.onCreate then receives the context
        // this instance was built with.
        super.sdkOnCreate(bundle);
        if (!hasHandleApplicationOnCreate) {
            Log.i(TAG, "handleOnSdkOnCreate...");
            GBCommonSDK.onCreate(myCtx);
        }
    }

    @Override
    protected String getUniSDKVersion() {
        return SDK_VERSION;
    }

    private OnShareListener originalListener = null;
    @Override
    public void init(final OnFinishInitListener initListner) {
        UniSdkUtils.d(TAG,"init...");
        UniSdkUtils.d(TAG,"Channel:"+SdkMgr.getInst().getChannel());

        // If the service is already initialized, only the game activity is refreshed and success
        // is reported synchronously; otherwise both happen in the async callback. finishInit gets
        // 0 for success and 1 for failure, and the service's own errorCode is not passed on.
        if(GBCommonSDK.isInited()){
            // The cast needs the constructor context to be an Activity; any other Context throws
            // ClassCastException here and in every share path.
            GBCommonSDK.setGameActivity((Activity) myCtx);
            initListner.finishInit(0);
        }else {
            GBCommonSDK.init((Activity) myCtx, new InitCallback() {
                @Override
                public void onSuccess() {
                    UniSdkUtils.d(TAG,"init onSuccess");
                    GBCommonSDK.setGameActivity((Activity) myCtx);
                    initListner.finishInit(0);
                }
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    UniSdkUtils.d(TAG,"init finish, errorMsg:"+errorMsg);
                    initListner.finishInit(1);
                }
            });
        }
    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void login() {
        // There is no account flow: login reports code 0 at once.
        loginDone(0);
    }

    @Override
    public String getLoginSession() {
        // Returns "not_login" until hasLogin is true, then the SESSION prop.
        String session = "not_login";
        if(hasLogin()){
            session = getPropStr("SESSION");
        }
        return session;
    }

    @Override
    public String getLoginUid() {
        // Empty string until hasLogin is true, then the UIN prop.
        String uid = "";
        if (hasLogin()) {
            uid = getPropStr("UIN");
        }
        return uid;
    }

    @Override
    public void openManager() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    @Override
    public void share(ShareInfo shareInfo) {
        doShare(shareInfo);
    }

    /**
     * Any exception inside is caught at the end and reported as shareFinished(false), so a failed
     * share never throws to the caller.
     */
    private void doShare(final ShareInfo info){
        try {
            UniSdkUtils.d(TAG, "share...");
            UniSdkUtils.d(TAG, "ShareInfo：" + info.toString());
            // Runs before any check, so every attempt resets AuthApi's state, including one that
            // is rejected next.
            AuthApi.getInstance().resetState();

            if (info == null) {
                UniSdkUtils.d(TAG, "shareInfo is null");
                shareFinished(false);
                return;
            }

            // A cloud run is refused before any share id is requested or any model is built.
            if(GBCommonSDK.isRunningCloud()){
                UniSdkUtils.d(TAG,"is not support sharing in cloud!");
                shareFinished(false);
                return;
            }

            // Only TYPE_IMAGE, TYPE_VIDEO and TYPE_MINI_PROGRAM match a branch; any other type
            // builds no share and reports no result.
            String shareType = info.getType();
            if("TYPE_IMAGE".equals(shareType)){
                // Read from the global SdkMgr instance rather than this channel's props; only the
                // exact string "1" turns on the share id request.
                String isRequestShareId = SdkMgr.getInst().getPropStr("IS_REQUEST_SHARE_ID");
                UniSdkUtils.d(TAG,"IS_REQUEST_SHARE_ID : "+isRequestShareId);
                if("1".equals(isRequestShareId)){
                    // The callback continues whatever errorCode it gets: the response goes to
                    // shareImage as the share id, and is applied as model state only if it is
                    // non-empty.
                    AuthApi.getInstance().getShareId((Activity) myCtx, info.getExtJson(), new Callback<String>() {
                        @Override
                        public void onFinish(String state, String response, int errorCode, String message) {
                            UniSdkUtils.d(TAG, "getShareId : "+response + ", code:" + errorCode + ", message:" + message);
                            // Unlike shareEventCallback, this callback also sends an
                            // "onShareFinished" extension callback carrying the share request and
                            // the share id.
                            shareImage(info, response, new TTShareEventCallback() {
                                @Override
                                public void onShareResultEvent(TTShareResult ret) {//分享的回调
                                    if (ret != null) {
                                        UniSdkUtils.d(TAG, "onShareFinish:" + ret.toString());
                                        // If a put fails, the exception is swallowed and the reply
                                        // carries whatever fields were added before the failure.
                                        JSONObject result = new JSONObject();
                                        try{
                                            result.put("shareInfo", ShareInfo.obj2Json(info));
                                            result.put("shareId", response);
                                        }catch (Exception e1){

                                        }
                                        // Result codes map as follows: 0 reports success and
                                        // extension code 0, -2 is a cancel, -1 keeps -1, and any
                                        // other code becomes -3. For example, errorCode 5 gives
                                        // shareFinished(false) and "share failed!" with code -3.
                                        switch (ret.errorCode) {
                                            case 0:
                                                UniSdkUtils.d(TAG, "share success!");
                                                shareFinished(true);
                                                onExtendFuncCallback("onShareFinished", result, 0 ,"success");
                                                break;
                                            case -2:
                                                UniSdkUtils.d(TAG, "share cancel!");
                                                shareFinished(false);
                                                onExtendFuncCallback("onShareFinished", result, -2 ,"share cancel!");
                                                break;
                                            case -1:
                                                UniSdkUtils.d(TAG, "share failed!");
                                                shareFinished(false);
                                                onExtendFuncCallback("onShareFinished", result, -1, "share unknown error!");
                                                break;
                                            default:
                                                UniSdkUtils.d(TAG, "share failed!");
                                                shareFinished(false);
                                                onExtendFuncCallback("onShareFinished", result, -3, "share failed!");
                                                break;
                                        }
                                    } else {
                                        // A null result gets only shareFinished(false), with no
                                        // extension callback.
                                        UniSdkUtils.d(TAG, "share failed! unknown error");
                                        shareFinished(false);
                                    }
                                }
                            });
                        }
                    });

                }else{
                    // Without a share id, the shared shareEventCallback reports through
                    // shareFinished alone.
                    shareImage(info, "", shareEventCallback);
                }
            }else if("TYPE_VIDEO".equals(shareType) || "TYPE_MINI_PROGRAM".equals(shareType)){
                // Video and mini program requests take the same path; shareVideo then picks the
                // content type from info.getType().
                String isRequestShareId = SdkMgr.getInst().getPropStr("IS_REQUEST_SHARE_ID");
                UniSdkUtils.d(TAG,"IS_REQUEST_SHARE_ID : "+isRequestShareId);

                if("1".equals(isRequestShareId)){
                    AuthApi.getInstance().getShareId((Activity) myCtx, info.getExtJson(), new Callback<String>() {
                        @Override
                        public void onFinish(String state, String response, int errorCode, String message) {
                            UniSdkUtils.d(TAG, "getShareId : "+response + ", code:" + errorCode + ", message:" + message);
                            // Same result mapping and reply payload as the image branch, except
                            // that the share goes through shareVideo.
                            shareVideo(info, response, new TTShareEventCallback() {
                                @Override
                                public void onShareResultEvent(TTShareResult ret) {//分享的回调
                                    if (ret != null) {
                                        UniSdkUtils.d(TAG, "onShareFinish:" + ret.toString());

                                        JSONObject result = new JSONObject();
                                        try{
                                            result.put("shareInfo", ShareInfo.obj2Json(info));
                                            result.put("shareId", response);
                                        }catch (Exception e1){

                                        }

                                        switch (ret.errorCode) {
                                            case 0:
                                                UniSdkUtils.d(TAG, "share success!");
                                                shareFinished(true);
                                                onExtendFuncCallback("onShareFinished", result, 0 ,"success");
                                                break;
                                            case -2:
                                                UniSdkUtils.d(TAG, "share cancel!");
                                                shareFinished(false);
                                                onExtendFuncCallback("onShareFinished", result, -2 ,"share cancel!");
                                                break;
                                            case -1:
                                                UniSdkUtils.d(TAG, "share failed!");
                                                shareFinished(false);
                                                onExtendFuncCallback("onShareFinished", result, -1 ,"share unknown error!");
                                                break;
                                            default:
                                                UniSdkUtils.d(TAG, "share failed!");
                                                shareFinished(false);
                                                onExtendFuncCallback("onShareFinished", result, -3 ,"share failed!");
                                                break;
                                        }
                                    } else {
                                        UniSdkUtils.d(TAG, "share failed! unknown error");
                                        shareFinished(false);
                                    }
                                }
                            });
                        }
                    });
                }else{
                    shareVideo(info, "", shareEventCallback);
                }
            }
        } catch (Exception e){
            // Also catches exceptions thrown while building or starting the share, and turns them
            // into a failed share.
            e.printStackTrace();
            shareFinished(false);
        }
    }

    /**
     * Builds a share of one image and one hashtag; shareId becomes the model state only when it is
     * non-empty.
     */
    private void shareImage(final ShareInfo info, String shareId, TTShareEventCallback eventCallback) {
        String share_text = info.getText();
        String share_title = info.getTitle();
        String image = info.getImage();
        String tag = info.getTag();
        String ext = info.getExtJson();

        // extJson starts as an empty object, so setGameExtra never receives null. When ext parses,
        // the tag is taken from its "tag" field, and optString gives "" if that field is absent.
        // For example, info tag "x" with ext {"a":1} gives tag "". If ext fails to parse, the info
        // tag and the empty extJson are kept.
        JSONObject extJson = new JSONObject();
        if (!TextUtils.isEmpty(ext)) {
            try {
                extJson = new JSONObject(ext);
                tag = extJson.optString("tag");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The tag can only be null here if ext was empty or unparsable and the info had no tag; it
        // becomes "" so the hashtag list never holds null.
        if (tag == null) {
            tag = "";
        }
        UniSdkUtils.d(TAG, "tag:" + tag);
        UniSdkUtils.d(TAG, "ext:" + extJson.toString());

        ArrayList<String> imageList = new ArrayList<>();
        ArrayList<String> tags = new ArrayList<>();
        tags.add(tag);
        // The image value is added as it is, so a null image gives a one-element list holding
        // null.
        imageList.add(image);

        TTShareModel.Builder builder = new TTShareModel.Builder()
                .setTitle(share_title)
                .setText(share_text)
                .setImageList(imageList)
                .setHashTagList(tags)
                .setShareType(TTShareItemType.DY)
                .setShareContentType(TTShareContentType.IMAGE)
                .setGameExtra(extJson)
                .setEventCallBack(eventCallback);

        if (!TextUtils.isEmpty(shareId)) {
            // The share id travels with the share as the model's state value.
            builder.setState(shareId);
        }
        TTShareModel model = builder.build();

        IShareService service = GBCommonSDK.getService(IShareService.class);
        // The share runs asynchronously; its outcome arrives only through the event callback set
        // on the builder.
        service.share((Activity) myCtx, model);
    }

    @Override
    protected String specialShareChannel(ShareInfo shareInfo) {
        // Only share channel 302 maps to this channel's name ("douyinshare"); every other channel
        // gets an empty string.
        if (shareInfo.getShareChannel() == 302) {
            return this.getChannel();
        }
        return "";
    }

    /**
     * The default result handler used when no share id is requested: 0 reports success and every
     * other code reports failure, with no extension callback.
     */
    TTShareEventCallback shareEventCallback = new TTShareEventCallback() {
        @Override
        public void onShareResultEvent(TTShareResult ret) {//分享的回调
            // 分享结果
            UniSdkUtils.d(TAG, "errorMsg" + ret.errorMsg);
            UniSdkUtils.d(TAG, "errorCode" + ret.errorCode);
            UniSdkUtils.d(TAG, "subErrorCode" + ret.subErrorCode);
            // -2 (cancel), -1 and any other code all end the same way, as shareFinished(false);
            // they differ only in the log line.
            switch (ret.errorCode) {
                case 0:
                    UniSdkUtils.d(TAG, "share success!");
                    shareFinished(true);
                    break;
                case -2:
                    UniSdkUtils.d(TAG, "share cancel!");
                    shareFinished(false);
                    break;
                case -1:
                    UniSdkUtils.d(TAG, "share failed!");
                    shareFinished(false);
                    break;
                default:
                    UniSdkUtils.d(TAG, "share failed!");
                    shareFinished(false);
                    break;
            }
        }
    };

    private void shareVideo(final ShareInfo info, String shareId, TTShareEventCallback eventCallback) {
        Activity activity = (Activity) myCtx;
        // AuthApi is initialized with the activity before the model is built, on both the video
        // and mini program paths.
        AuthApi.getInstance().init(activity);
        String share_text = info.getText();
        String share_title = info.getTitle();
        String videoUrl = info.getVideoUrl();
        String desc = info.getDesc();
        String url = info.getLink();
        String tag = info.getTag();
        String ext = info.getExtJson();

        // Same ext and tag handling as shareImage: a parsed ext replaces the info tag with its
        // "tag" field, or "" if absent.
        JSONObject extJson = new JSONObject();
        if (!TextUtils.isEmpty(ext)) {
            try {
                extJson = new JSONObject(ext);
                tag = extJson.optString("tag");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag == null) {
            tag = "";
        }
        UniSdkUtils.d(TAG, "tag:" + tag);
        UniSdkUtils.d(TAG, "ext:" + extJson.toString());
        UniSdkUtils.d(TAG, "shareId:" + shareId);
        // Chosen by the request type; a type that is neither video nor mini program builds nothing
        // here.
        if("TYPE_VIDEO".equals(info.getType())){// 分享视频

            // The video share carries exactly one video URL and one hashtag.
            ArrayList<String> videoList = new ArrayList<>();
            videoList.add(videoUrl);
            ArrayList<String> tags = new ArrayList<>();
            tags.add(tag);

            UniSdkUtils.d(TAG, "shareId:" + shareId);

            TTShareModel.Builder builder = new TTShareModel.Builder()
                    .setTitle(share_title)
                    .setText(share_text)
                    .setVideoList(videoList)
                    .setHashTagList(tags)
                    .setShareType(TTShareItemType.DY)
                    .setShareContentType(TTShareContentType.VIDEO)
                    .setGameExtra(extJson)
                    .setEventCallBack(eventCallback);

            if (!TextUtils.isEmpty(shareId)) {
                builder.setState(shareId);
            }
            TTShareModel model = builder.build();

            IShareService service = GBCommonSDK.getService(IShareService.class);
            service.share((Activity) myCtx, model);

        }else if("TYPE_MINI_PROGRAM".equals(info.getType())) {// 分享小程序
            // The mini program share still sends the request's video URL as a one-element video
            // list, next to the micro app info.
            ArrayList<String> videoList = new ArrayList<>();

            videoList.add(videoUrl);

            UniSdkUtils.d(TAG, "shareId:" + shareId);

            // Read from this channel's own props, unlike IS_REQUEST_SHARE_ID, which comes from the
            // global SdkMgr.
            String appID = getPropStr("MINI_PROGRAM_APPID");
            UniSdkUtils.d(TAG, "MINI_PROGRAM_APPID:" + appID);
            UniSdkUtils.d(TAG, "url:" + url);
            UniSdkUtils.d(TAG, "videoUrl:" + videoUrl);
            UniSdkUtils.d(TAG, "title:" + share_title);
            UniSdkUtils.d(TAG, "desc:" + desc);

            // The mini program card uses the share title as its name, the request's desc as its
            // description, and the request's link as its page path.
            TTDYMicroAppInfo microAppInfo = new TTDYMicroAppInfo();
            microAppInfo.setAppTitle(share_title);// 小程序名称
            microAppInfo.setDescription(desc);// 小程序描述
            microAppInfo.setAppId(appID); // 小程序appID
            microAppInfo.setAppUrl(url); // 小程序页面路径

            ArrayList<String> tags = new ArrayList<>();
            tags.add(tag);
            TTShareModel.Builder builder = new TTShareModel.Builder()
                    .setTitle(share_title)
                    .setText(share_text)
                    .setVideoList(videoList)
                    .setHashTagList(tags)
                    .setShareType(TTShareItemType.DY)
                    .setShareContentType(TTShareContentType.MINI_APP)
                    .setMicroAppInfo(microAppInfo)
                    .setGameExtra(extJson)
                    .setEventCallBack(eventCallback);

            if (!TextUtils.isEmpty(shareId)) {
                builder.setState(shareId);
            }
            TTShareModel model = builder.build();

            IShareService service = GBCommonSDK.getService(IShareService.class);
            service.share((Activity) myCtx, model);
        }
    }

    @Override
    public String getChannel() {
        // This name is matched by hasPlatform and by the extendFunc channel filter, stamped on
        // extension replies, and returned by specialShareChannel.
        return "douyinshare";
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    public boolean hasPlatform(String channel) {
        UniSdkUtils.d(TAG,"platform:"+channel);
        // Accepts this channel's name, "Douyin" or "toutiao_sdk" in any letter case. It returns
        // true when isDouYinInstall reports any value other than -1, and false for every other
        // name without asking the service.
        if(getChannel().equalsIgnoreCase(channel)||"Douyin".equalsIgnoreCase(channel)||"toutiao_sdk".equalsIgnoreCase(channel)) {
            UniSdkUtils.d(TAG,"api不为空");
            return GBCommonSDK.getService(IShareService.class).isDouYinInstall((Activity) myCtx)!=-1;
        }
        return false;
    }

    /**
     * 头条扩展接口的监听回调
     * @param methodId
     * @param result
     * @param errorCode
     * @param errorMsg
     */
    private void onExtendFuncCallback(String methodId, JSONObject result, int errorCode, String errorMsg) {
        // The envelope always carries respCode 0 and "success"; the share outcome goes in
        // errorCode and errorMsg, and "result" is left out when it is null.
        try {

            JSONObject callbackJson = new JSONObject();
                callbackJson.put("channel",getChannel());
                callbackJson.put("methodId",methodId);
            if(result != null) {
                callbackJson.put("result",result);
            }
            callbackJson.put("respCode", 0);
            callbackJson.put("respMsg", "success");
            callbackJson.put("errorCode", errorCode);
            callbackJson.put("errorMsg", errorMsg);

            String resultJson = callbackJson.toString();

            UniSdkUtils.d(TAG, "onExtendFuncCallback:" + resultJson);
            // A JSON failure while building the reply is printed and swallowed, so in that case no
            // reply is sent.
            extendFuncCall(resultJson);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /*------------------扩展接口Start------------------*/
    /**
     *扩展接口
     * 授权：callbackJson = "{\"methodId\":\"authorize\"}"
     * @param callbackJson
     */
    @Override
    public void extendFunc(String callbackJson) {

        // Declared outside the try so the catch block can tell whether the request named a channel
        // before deciding to reply.
        String channel = "";
        try {
            final JSONObject callbackJsonObj = new JSONObject(callbackJson);

            // getString throws if methodId is missing, which sends the request to the catch block.
            String methodIdStr = callbackJsonObj.getString("methodId");
            UniSdkUtils.d(TAG, "extendFunc:" + methodIdStr);

            channel = callbackJsonObj.optString("channel");
            // A request for another channel returns with no reply; a request with no channel is
            // handled by this channel.
            if(!TextUtils.isEmpty(channel)) {
                if(!getChannel().equalsIgnoreCase(channel)) { return; }// 不匹配
            }

            if ("authorize".equalsIgnoreCase(methodIdStr)) {
                //授权
                String auth_scope = callbackJsonObj.optString("scope", "user_info");
                GBCommonSDK.getService(IAwemeService.class).authorize((Activity) myCtx, auth_scope, new AwemeAuthCallback() {
                    @Override
                    public void onResponse(AuthResponse authResponse) {
                        // Both outcomes reply by adding fields to the original request object with
                        // respCode 0. Only success adds authCode; the authorization outcome itself
                        // is in errorCode and errorMsg.
                        if (authResponse.isSuccess()) {
                            try {
                                callbackJsonObj.put("authCode", authResponse.authCode);
                                callbackJsonObj.put("errorMsg", authResponse.errorMsg);
                                callbackJsonObj.put("errorCode", authResponse.errorCode);
                                callbackJsonObj.put("respCode", 0);
                                callbackJsonObj.put("respMsg", "success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            extendFuncCall(callbackJsonObj.toString());
                        } else {
                            try {
                                callbackJsonObj.put("errorMsg", authResponse.errorMsg);
                                callbackJsonObj.put("errorCode", authResponse.errorCode);
                                callbackJsonObj.put("respCode", 0);
                                callbackJsonObj.put("respMsg", "success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            extendFuncCall(callbackJsonObj.toString());
                        }
                    }
                });
            }else{
                // An unknown methodId gets a reply with respCode 1 only when the request named a
                // channel; without a channel it is silently ignored.
                if(!TextUtils.isEmpty(channel)){
                    callbackJsonObj.put("respCode", 1);
                    callbackJsonObj.put("respMsg", "methodId not exist");
                    extendFuncCall(callbackJsonObj.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A reply is sent only if the channel was read before the failure. If callbackJson is
            // not valid JSON, channel is still "" and nothing is sent. Otherwise the request is
            // parsed again and returned with respCode 10000.
            if(!TextUtils.isEmpty(channel)){
                try {
                    JSONObject errorJson = new JSONObject(callbackJson);
                    errorJson.put("respCode", 10000);
                    errorJson.put("respMsg", "\u672a\u77e5\u9519\u8bef");
                    extendFuncCall(errorJson.toString());

                } catch (JSONException ex) {
                }
            }
        }
    }

    /*------------------扩展接口End------------------*/
}
