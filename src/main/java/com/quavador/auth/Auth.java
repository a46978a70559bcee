/*
 * Obtains and keeps a device licence for the SDK by talking to an authorization server and storing
 * the encrypted result in a local .profile file. init records the keys, checks the api key against
 * the device key natively, then validates any stored profile: a valid one leads to login, and
 * otherwise the chain is verify (only when a product key is set), register, save, validate, login.
 * Each step is an asynchronous OkHttp call whose callback starts the next step. The steps share
 * currentCall, currentStep and timeoutTask, which TimeoutTask reads to cancel a stalled request.
 * The device identity fields are static and shared with the static validateProfile.
 */
package com.quavador.auth;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.AppEnvironment;
import com.quavador.ErrorMessages;
import com.quavador.HttpManager;
import com.quavador.util.Logger;
import com.quavador.util.TimerScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is used through getInstance, while most credentials are static, so init must run
 * before validateProfile or the getters return anything useful.
 */
public class Auth {
    /**
     * deviceName and deviceSecret are filled by parseProfile as soon as a profile has both keys,
     * even if a later check in the same parse fails.
     */
    private static String deviceName;
    private static String deviceSecret;
    /**
     * Compared against the profile's productId in parseProfile; it is null until init sets it, and
     * a null value here makes every profile fail with code 6.
     */
    private static String productId;
    private static String productKey;
    private static String productSecret;
    private static String apiKey;
    /**
     * Set from deviceHelper in init and used as the auth secret in api-key mode and as the second
     * argument of CheckApikey.
     */
    private static String deviceKey;
    private static Auth instance = null;
    /**
     * Media type for the JSON bodies posted by register and login.
     */
    private static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * authType, authValue and authSecret are chosen in init and passed to getRegisterUrl by both
     * the direct-register and the after-verify paths.
     */
    String authType;
    String authValue;
    String authSecret;
    private DeviceHelper deviceHelper;
    private Context context;
    /**
     * Each URL is fetched from deviceHelper just before the request that uses it, so it holds a
     * value only once that step has been reached.
     */
    private String registerUrl;
    private String verifyUrl;
    private String loginUrl;
    /**
     * JSON body for register, taken from deviceHelper once in init and reused for every register
     * attempt.
     */
    private String registerBody;
    /**
     * Target of saveProfile; it is built from profileDirectory by the same rule readProfile uses,
     * so both point at the same file.
     */
    private String profilePath;
    /**
     * A value of 0 or less makes startTimeoutTimer skip scheduling, so requests then have no
     * timeout from this class.
     */
    private int timeoutMillis = 5000;  //请求超时时长(ms)
    private TimeoutTask timeoutTask = null; //连接定时器
    /**
     * Holds "verify", "register" or "login"; TimeoutTask reports an error only for the first two.
     */
    private String currentStep = ""; //记录当前http请求的步骤，用于在连接超时时判断是哪一步操作
    private Call currentCall = null; //当前的网络请求
    /**
     * Filled in init from the DEVICE_PROFILE_PATH property; when empty, the app's files directory
     * is used instead.
     */
    private static String profileDirectory = ""; //profile存储路径
    /**
     * When non-empty, it is handed to deviceHelper in init before deviceHelper.init runs.
     */
    private static String customUrl = ""; //自定义认证服务器地址

    static {
        // If libca.so cannot be loaded, the error is only logged, and the first call to
        // CheckApikey or DecryptProfile will then throw UnsatisfiedLinkError.
        try {
            Logger.debug("DUILite-Auth", "before load ca library");
            System.loadLibrary("ca");
            Logger.debug("DUILite-Auth", "after load ca library");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Logger.error("DUILite-Auth", "load libca.so failed, please check jniLibs folder");
        }
    }

    /**
     * Receives every onError and onSuccess; init rejects null, so it is set before any request
     * starts.
     */
    private HttpManager.AuthListener listener;

    /**
     * Native check of the api key against the device key; init only goes on to profile validation
     * when it returns true.
     */
    private static native boolean CheckApikey(String str1, String str2);
    
    /**
     * Native decryption of the file text into the given buffer; 0 means success, and readProfile
     * treats any other value as an unreadable profile.
     */
    private static native int DecryptProfile(String str, byte[] output);
    
    /**
     * Overwrites profilePath with the raw server response and returns true only if it was written;
     * on every failure it has already sent 070609 to the listener, so callers only need to stop.
     */
    private boolean saveProfile(String data) {
        File file = new File(profilePath);
        if (!file.exists()) {
            try {
                boolean success = file.createNewFile();
                if (!success) {
                    if (listener != null) {
                        listener.onError("070609", ErrorMessages.getMessage("070609"));
                    }
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError("070609", ErrorMessages.getMessage("070609"));
                }
                return false;
            }
        }
        FileWriter fw = null;
        try {
            // FileWriter without the append flag replaces the whole file, so an updated profile
            // from login replaces the old one rather than being added to it.
            fw = new FileWriter(file);
            fw.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError("070609", ErrorMessages.getMessage("070609"));
            }
        } finally {
            // The finally block runs before the return true above, so the data is flushed and
            // closed before success is reported.
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * .profile 文件校验
     *
     * @return 0 表示校验通过，其他值为对应的错误码
     */
    private static int parseProfile(String data) {
        // Result codes shared with validateProfile and register's switch; 0 means valid, and 5
        // covers any JSON error, including a missing deviceInfo object.
        final int DEVICE_PROFILE_INVALID_INSTALLER = 1;
        final int DEVICE_PROFILE_INVALID_FILES = 2;
        final int DEVICE_PROFILE_EXPIRED = 3;
        final int DEVICE_PROFILE_INVALID_CONTENT = 4;
        final int DEVICE_PROFILE_INVALID = 5;
        final int DEVICE_PROFILE_INVALID_PRODUCTID = 6;

        try {
            JSONObject profile = new JSONObject(data);

            // Checked first, so a profile without these keys returns 4 before the device or
            // product checks run.
            if (profile.isNull("deviceName") || profile.isNull("deviceSecret")) {
                return DEVICE_PROFILE_INVALID_CONTENT;
            }
            Auth.deviceName = profile.getString("deviceName");
            deviceSecret = profile.getString("deviceSecret");

            // getJSONObject throws when deviceInfo is absent, which the outer catch turns into
            // code 5.
            JSONObject deviceInfo = profile.getJSONObject("deviceInfo");
            //获取当前的deviceid，检查与.profile中的deviceid是否吻合
            Logger.debug("DUILite-Auth", "get deviceId: " + DeviceHelper.getDeviceId(AppEnvironment.getContext()));
            // A profile is bound to one device: a missing deviceId or one that differs from this
            // device's id gives code 1.
            if (deviceInfo.isNull("deviceId") || !deviceInfo.get("deviceId").equals(DeviceHelper.getDeviceId(AppEnvironment.getContext())))
                return DEVICE_PROFILE_INVALID_INSTALLER;
            
            // A missing productId and a mismatched one both give code 6.
            if (!profile.isNull("productId")) {
                if (!profile.getString("productId").equals(productId)) {
                    return DEVICE_PROFILE_INVALID_PRODUCTID;
                }
            } else {
                return DEVICE_PROFILE_INVALID_PRODUCTID;
            }

            //证书不允许使用
            if (!profile.isNull("allow") && !profile.getBoolean("allow")) {
                // The allow flag only rejects when it is present and false; an absent flag counts
                // as allowed.
                return DEVICE_PROFILE_INVALID_FILES;
            }

            //证书文件过期
            if (!profile.isNull("expire")) {
                // The expire value parses to midnight at the start of that day in the default time
                // zone, so the profile is treated as expired from that moment on, not at the end
                // of the day.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Date expire;
                try {
                    expire = formatter.parse(profile.getString("expire"));
                    Date now = new Date();
                    if (expire.getTime() < now.getTime()) {
                        return DEVICE_PROFILE_EXPIRED;
                    }
                } catch (ParseException e) {
                    // An expire value that does not parse skips the expiry check, and the profile
                    // can still pass with 0.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return DEVICE_PROFILE_INVALID;
        }
        return 0;
    }

    public static synchronized Auth getInstance() {
        if (instance == null) {
            instance = new Auth();
        }
        return instance;
    }

    public static String getProductId() {
        return productId;
    }


    //返回 -1，代表证书无法读取或解密
    //返回 0，代表认证通过
    public static int validateProfile() {
        // Returns -1 only when readProfile gives null; otherwise parseProfile's code is returned
        // as it is, including 5.
        String data = readProfile();
        int ret = -1;
        if (data == null) {
            Logger.debug("DUILite-Auth", "isProfileValid: null");
            return -1;
        } else {
            Logger.debug("DUILite-Auth", "isProfileValid: not null");
            // trim strips the trailing NUL characters left by the fixed 2048-byte buffer in
            // readProfile, since trim removes every char at or below a space; without it the JSON
            // parse would see garbage after the closing brace.
            ret = parseProfile(data.trim());
            switch (ret) {
                case 0:
                    ret = 0;
                    break;
                case 1:
                    ret = 1;
                    break;
                case 2:
                    ret = 2;
                    break;
                case 3:
                    ret = 3;
                    break;
                case 4:
                    ret = 4;
                    break;
                case 6:
                    ret = 6;
                    break;
            }
        }
        return ret;
    }

    /**
     * 读取profile证书内容
     *
     * @return 解密证书内容
     */
    private static String readProfile() {
        // The path rule matches init's profilePath, so this reads the file that saveProfile
        // writes.
        String path = "";
        if (!TextUtils.isEmpty(profileDirectory)) {
            path = profileDirectory + File.separator + ".profile";
        } else {
            path = AppEnvironment.getContext().getFilesDir() + File.separator + ".profile";
        }
        File file = new File(path);

        // A missing file is created empty rather than reported, and its empty text is still passed
        // to DecryptProfile.
        if (!file.exists()) {
            try {
                boolean success = file.createNewFile();
                if (!success) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(file));
            String temp;
            // Lines are joined with no separator, so any line breaks in the stored text are
            // dropped before decryption.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The decrypted profile must fit in 2048 bytes; the unused tail stays zero and is removed
        // by the trim in validateProfile.
        byte[] content = new byte[2048];
        int ret = DecryptProfile(sb.toString(), content);
        Logger.debug("DUILite-Auth", "DecryptProfile: " + ret);
        if (ret != 0) {
            return null;
        } else {
            // The bytes are decoded with the platform default charset.
            return new String(content);
        }
    }
    
    public static String getDeviceName() {
    	return deviceName;
    }
    
    public static String getDeviceSecret() {
    	return deviceSecret;
    }

    /**
     * Read fresh on each call and not cached, and it uses the same id that parseProfile compares
     * against.
     */
    public static String getDeviceId() {
        return DeviceHelper.getDeviceId(AppEnvironment.getContext());
    }

    public static String getUserId() {
        return AppEnvironment.getProperty("USER_ID");
    }

    /**
     * Runs only when a product key is set; a 200 response with a non-empty body moves on to
     * register, and a 401 or an empty body reports 070603.
     */
    private void verify() {
        startTimeoutTimer(); //开始设备连接定时器
        currentStep = "verify";
        final Request request = new Request.Builder()
                .url(this.verifyUrl)
                .get()
                .build();
        // Stored so TimeoutTask can cancel it; each new step replaces the previous call.
        currentCall = HttpManager.getClient().newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.getMessage();

                cancelTimeoutTimer(); //请求失败，关闭连接定时器
                Logger.debug("DUILite-Auth", "verify onFailure: " + msg);
                
                //如果是被取消，或者是因为服务器关闭了链接
                if (msg.contains("Canceled") || msg.contains("closed"))
                	return;
                
                // A failure message containing "certi" in any letter case is reported as 070612,
                // and any other as 070601.
                if (listener != null) {
                	if (msg.toLowerCase().contains("certi".toLowerCase())) {
                		listener.onError("070612", ErrorMessages.getMessage("070612"));
                	} else {
                		listener.onError("070601", ErrorMessages.getMessage("070601"));
                	}
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                int code = response.code();
                Logger.debug("DUILite-Auth", "verify response code: " + code);

                cancelTimeoutTimer(); //请求成功，关闭连接定时器
                // The body is read only on 200, and the register URL is built at that point from
                // the fields chosen in init.
                if (code == 200) {
                    String responseData = null;
                    responseData = response.body().string();
                    if (!TextUtils.isEmpty(responseData)) {
                        Logger.debug("DUILite-Auth", "verify response->" + responseData);
                        registerUrl = deviceHelper.getRegisterUrl(authType, authValue, authSecret);
                        Logger.debug("DUILite-Auth", "first register url: " + registerUrl);
                        register();
                    } else {
                        // 数据为空错误
                        if (listener != null) {
                            listener.onError("070603", ErrorMessages.getMessage("070603"));
                        }
                    }
                } else if (code == 401) {
                    if (listener != null) {
                        listener.onError("070603", ErrorMessages.getMessage("070603"));
                    }
                } else {
                    if (listener != null) {
                        listener.onError("070601", ErrorMessages.getMessage("070601"));
                    }
                }
            }
        });
    }

    //设备注册
    private void register() {
        // Posts registerBody; on 200 with a body, the response is saved as the new profile and
        // then validated, so the server's reply must pass the same checks a stored profile does
        // before login starts.
        startTimeoutTimer(); //开始设备连接定时器
        currentStep = "register";
        final Request request = new Request.Builder()
                .url(this.registerUrl)
                .header("Content-Type", "application/json")
                .post(RequestBody.create(jsonMediaType, this.registerBody))
                .build();
        Logger.debug("DUILite-Auth", "register body: " + this.registerBody);
        // As in verify, the new call replaces currentCall so the timeout cancels the right
        // request.
        currentCall = HttpManager.getClient().newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.getMessage();

                cancelTimeoutTimer(); //请求失败，关闭连接定时器
                Logger.debug("DUILite-Auth", "register onFailure: " + msg);
                
                //如果是被取消，或者是因为服务器关闭了链接
                if (msg.contains("Canceled") || msg.contains("closed"))
                	return;
                
                
                if (listener != null) {
                	if (msg.toLowerCase().contains("certi".toLowerCase())) {
                		listener.onError("070612", ErrorMessages.getMessage("070612"));
                	} else {
                		listener.onError("070601", ErrorMessages.getMessage("070601"));
                	}
                    
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                String responseData = null;
                int code = response.code();
                Logger.debug("DUILite-Auth", "http response code: " + code);

                cancelTimeoutTimer(); //请求成功，关闭连接定时器
                if (code == 200) {
                    responseData = response.body().string();
                    if (!TextUtils.isEmpty(responseData)) {
                        Logger.debug("DUILite-Auth", "response->" + responseData);
                        // When saving fails, saveProfile has already reported 070609, so no
                        // further callback is made here.
                        boolean success = saveProfile(responseData);
                        if (success) {
                            // validateProfile reads the file just written back from disk, so the
                            // server reply must be in the encrypted form DecryptProfile accepts.
                            int ret = validateProfile();
                            switch (ret) {
                                // Each parse code is mapped to its own listener error; for
                                // example, an expired profile (3) reports 070607, and both 4 and 5
                                // report 070602.
                                case -1:
                                    if (listener != null) {
                                        listener.onError("070605", ErrorMessages.getMessage("070605"));
                                    }
                                    break;
                                // Only code 0 continues the chain, building the login URL from
                                // deviceHelper.
                                case 0:
                                    loginUrl = deviceHelper.getLoginUrl();
                                    login();
                                    break;
                                case 1:
                                    if (listener != null) {
                                        listener.onError("070608", ErrorMessages.getMessage("070608"));
                                    }
                                    break;
                                case 2:
                                    if (listener != null) {
                                        listener.onError("070606", ErrorMessages.getMessage("070606"));
                                    }
                                    break;
                                case 3:
                                    if (listener != null) {
                                        listener.onError("070607", ErrorMessages.getMessage("070607"));
                                    }
                                    break;
                                case 4:
                                    if (listener != null) {
                                        listener.onError("070602", ErrorMessages.getMessage("070602"));
                                    }
                                    break;
                                case 5:
                                    if (listener != null) {
                                        listener.onError("070602", ErrorMessages.getMessage("070602"));
                                    }
                                    break;
                                case 6:
                                    if (listener != null) {
                                        listener.onError("070610", ErrorMessages.getMessage("070610"));
                                    }
                                    break;
                            }
                        }
                    } else {
                        // 数据为空错误
                        if (listener != null) {
                            listener.onError("070602", ErrorMessages.getMessage("070602"));
                        }
                    }
                } else if (code == 500) {
                    // A 500 from register has its own code, 070611, separate from the 070601 used
                    // for other non-200 codes.
                    if (listener != null) {
                        listener.onError("070611", ErrorMessages.getMessage("070611"));
                    }
                } else {
                    if (listener != null) {
                        listener.onError("070601", ErrorMessages.getMessage("070601"));
                    }
                }
            }
        });
    }


    /**
     * Login cannot fail the authorization: the listener gets onSuccess on a network failure and on
     * any response code, since a valid profile is already stored by this point.
     */
    private void login() {
        startTimeoutTimer(); //开始设备连接定时器
        currentStep = "login";
        final Request request = new Request.Builder()
                .url(this.loginUrl)
                .header("Content-Type", "application/json")
                .post(RequestBody.create(jsonMediaType, ""))
                .build();
        // currentStep is "login", so if this call times out TimeoutTask only logs the event and
        // reports nothing to the listener.
        currentCall = HttpManager.getClient().newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.getMessage();
                Logger.error("DUILite-Auth", "login onFailure: " + msg);

                cancelTimeoutTimer(); //请求失败，关闭连接定时器
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // onSuccess is sent before the body is examined, so the listener learns of success
                // even when the response is not 200.
                cancelTimeoutTimer(); //请求成功，关闭连接定时器
                if (listener != null) {
                    listener.onSuccess();
                }
                int code = response.code();
                if (code == 200) {
                    String responseData = "";
                    responseData = response.body().string();
                    // An exact "{}" body means the stored profile needs no change; any other
                    // non-empty body replaces the file, and an empty body leaves it unchanged.
                    if (responseData.equals("{}")) {
                        Logger.debug("DUILite-Auth", "local profile is right.");
                        return;
                    } else if (!TextUtils.isEmpty(responseData)) {
                        Logger.debug("DUILite-Auth", "local profile have update->" + responseData);
                        // The return value is ignored here, but a failed write still sends 070609
                        // to the listener after onSuccess.
                        saveProfile(responseData);
                        return;
                    } else {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Must be the first call on the instance: it sets the static keys, the listener and the paths
     * that every later step reads, then starts the chain, which ends in exactly one of
     * listener.onError or listener.onSuccess for every path except a timed-out login.
     */
    public final void init(Context context, String key, String pid, String pKey, String pSecret, final HttpManager.AuthListener listener) {
        this.listener = listener;
        this.context = context;
        
        // A null context or listener throws right away, before any static state is changed.
        if (this.context == null) {
        	Logger.error("DUILiteSDK", "context is null, please check");
        	throw new RuntimeException("DUILiteSDK init Context == null");
        }
        
        if (this.listener == null) {
        	Logger.error("DUILiteSDK", "AuthListener is null, please check");
        	throw new RuntimeException("DUILiteSDK init AuthListener == null");
        }
        
        // Written to static fields so that the static parseProfile and the getters can read them.
        productId = pid;
        apiKey = key;
        productKey = pKey;
        productSecret = pSecret;
        deviceHelper = new DeviceHelper();
        // A missing AUTH_TIMEOUT gives the 5000 ms default; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException out of init.
        timeoutMillis = Integer.parseInt(TextUtils.isEmpty(AppEnvironment.getProperty("AUTH_TIMEOUT"))?"5000":AppEnvironment.getProperty("AUTH_TIMEOUT"));
        profileDirectory = AppEnvironment.getProperty("DEVICE_PROFILE_PATH");
        
        
        if (!TextUtils.isEmpty(customUrl)) {
            deviceHelper.setServerUrl(customUrl);
        }

        
        // customUrl is applied above before this call, so any server override is in place when
        // deviceHelper is set up.
        deviceHelper.init(context, apiKey, productId);
        this.registerBody = deviceHelper.getRegisterBody();
        // Builds the same path as readProfile, so saving and reading always use one file.
        if (!TextUtils.isEmpty(profileDirectory)) {
            profilePath = profileDirectory + File.separator + ".profile";
        } else {
            profilePath = this.context.getFilesDir() + File.separator + ".profile";
        }
        // productId is checked before apiKey, so when both are empty only 070604 is reported.
        if (TextUtils.isEmpty(productId)) {
            if (listener != null) {
                listener.onError("070604", "ErrorInfo:" + ErrorMessages.getMessage("070604"));
            }
        } else if (TextUtils.isEmpty(apiKey)) {
            if (listener != null) {
                listener.onError("070603", "ErrorInfo:" + ErrorMessages.getMessage("070603"));
            }
        } else {
            // With no productKey, the api key and device key are the credentials; with a
            // productKey, the product key and product secret are used instead.
            deviceKey = deviceHelper.getDeviceKey();
            //优先使用productkey 及productsecret授权
            if (TextUtils.isEmpty(productKey)) {
                authType = "apikey";
                authValue = apiKey;
                authSecret = deviceKey;
            } else {
                authType = "productKey";
                authValue = productKey;
                authSecret = productSecret;
            }

            // 无论使用productkey，还是 apikey，都先使用 apikey 在本地校验
            if (CheckApikey(apiKey, deviceKey)) {
                // The local api key check gates everything below; when it fails, no request is
                // made and 070603 is reported.
                Logger.debug("DUILite-Auth", "apikey productid is ok locally");
                //检查本地证书是否存在、合法
                int ret = validateProfile();
                // 0 goes straight to login, -1 (no readable profile) starts a fresh registration,
                // and any other code first deletes the profile and then registers again.
                switch (ret) {
                    case 0://校验合法
                        loginUrl = deviceHelper.getLoginUrl();
                        Logger.debug("DUILite-Auth", "LOGIN URL: " + loginUrl);
                        login();
                        break;
                    // A product key means the server must accept the device through verify before
                    // register; without one, register is called directly.
                    case -1://证书不存在或无法读取
                    	//如果没有productkey，直接注册
                    	if (TextUtils.isEmpty(productKey)) {
                    		registerUrl = deviceHelper.getRegisterUrl(authType, authValue, authSecret);
                            Logger.debug("DUILite-Auth", "first register url: " + registerUrl);
                            register();
                        } else {//否则验证
                        	verifyUrl = deviceHelper.getVerifyUrl();
                            Logger.debug("DUILite-Auth", "device verify url: " + verifyUrl);
                            verify();
                        }
                    	break;
                    // Deleting the file here means a rejected profile (for example code 1 from
                    // another device's file) cannot be picked up again if the new registration
                    // fails.
                    default://其他错误，删除证书，重新认证或者注册
                    	String path = "";
                        if (!TextUtils.isEmpty(profileDirectory)) {
                            path = profileDirectory + File.separator + ".profile";
                        } else {
                            path = AppEnvironment.getContext().getFilesDir() + File.separator + ".profile";
                        }
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        Logger.debug("DUILite-Auth", "error=" + ret + ",delete profile and register");
                        //如果不存在本地产品密钥，不再授权，直接注册
                        if (TextUtils.isEmpty(productKey)) {
                            // Same branching as the -1 case, repeated after the old file has been
                            // removed.
                            registerUrl = deviceHelper.getRegisterUrl(authType, authValue, authSecret);
                            register();
                        } else {//存在内置密钥，验证后，注册
                        	verifyUrl = deviceHelper.getVerifyUrl();
                            Logger.debug("DUILite-Auth", "device verify url: " + verifyUrl);
                            verify();
                        }
                        break;
                }
            } else {
                Logger.debug("DUILite-Auth", "apikey productid is not ok locally");
                if (listener != null) {
                    listener.onError("070603", "ErrorInfo:" + ErrorMessages.getMessage("070603"));
                }
            }
        }
    }

    //开始设备连接定时器
    private void startTimeoutTimer() {
        // Any pending task is cancelled first, so at most one timeout is armed and it always
        // belongs to the latest request.
        Logger.debug("DUILite-Auth", "startMaxSpeechTimerTask");
        //关掉之前的定时任务
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        //若开启连接定时器，则设定定时任务
        if (timeoutMillis > 0) {
            // A new task is created each time because a TimerTask cannot be scheduled twice.
            timeoutTask = new TimeoutTask();
            try {
                Logger.debug("DUILite-Auth", "auth-connect-timeout: " + timeoutMillis + "ms");
                TimerScheduler.getTimer().schedule(timeoutTask, timeoutMillis);
            } catch (IllegalStateException e) {
                // schedule throws IllegalStateException when the shared timer is cancelled; the
                // request then goes ahead without a timeout.
                e.printStackTrace();
            }
        }
    }

    //关闭设备连接定时器
    protected final void cancelTimeoutTimer() {
        Logger.debug("DUILite-Auth", "cancelTimeoutTimerTask");
        // Called first in every callback, so a response that arrives in time stops the pending
        // timeout from cancelling the finished call.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Runs on the shared timer thread once timeoutMillis passes without a callback having
     * cancelled it, and acts on the enclosing Auth's current request.
     */
    final class TimeoutTask extends TimerTask {
    	private Auth owner = Auth.this;
        /**
         * Cancelling the call makes OkHttp fail it with a "Canceled" message, which the verify and
         * register onFailure handlers ignore, so the timeout reports 070613 once and no second
         * error follows.
         */
        @Override
        public final void run() {
            //关闭当前的http请求链接
            if(owner.currentCall != null)
            	owner.currentCall.cancel();
            
            //判断是哪一个步骤被关闭
            //必须注册或验证成功后进行下一步登录
            //如果失败，则会被卡住
            if (owner.listener != null && (owner.currentStep.equals("register") || owner.currentStep.equals("verify"))) {
                // Only verify and register report this error, because the chain stops without
                // them; a login timeout is just logged.
                owner.listener.onError("070613", ErrorMessages.getMessage("070613"));
            }
            //登录认证失败属于非致命异常，不需要提示，只需输出错误log
            Logger.error("DUILite-Auth", "network connect timeout");
        }
    }
}
