/*
 * Sends the game's signed requests to its backend through Retrofit and keeps one shared instance
 * of itself. init must run first, with settings whose version picks the API: "1" selects the first
 * endpoint set and any other value the second, and that choice fixes both the base URL and which
 * adapter is built. Each public request method builds a text of its fields in a fixed order, signs
 * it with makeHash and sends the fields plus that hash as parameters. Gson parses replies into
 * HttpUser, HttpFriends or a plain Object, and they reach the caller's Callback on the main
 * thread.
 */
package com.belrora.euseilibrary.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.Profile;

import com.belrora.euseilibrary.data.Icon;
import com.belrora.euseilibrary.data.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHttpJsonRequest {
    private static String TAG = "MyHttpJsonRequest";
    private static final String BASE_URL_V1 = "https://server.game-api.example/client/";
    private static final String BASE_URL_V2 = "https://server.game-api.example/clientV2/";
    /** The game server's root (such as http://127.0.0.1:8080), in place of the URLs' own. */
    public static final String SERVER_PROPERTY = "game.server";

    /**
     * Set only by init, so getInstance returns null until init has run, and a later init replaces
     * the instance for every caller.
     */
    protected static MyHttpJsonRequest instance;
    protected GameSettings config;

    /**
     * Only the adapter matching config.version is created and the other stays null, which is why
     * every call site branches on the same version test.
     */
    private MyServerAdapterV1 serviceV1;
    private MyServerAdapterV2 serviceV2;

    private MyHttpJsonRequest(GameSettings gameSettings) {
        this.config = gameSettings;

        String baseUrl = gameSettings.version.equals("1") ? BASE_URL_V1 : BASE_URL_V2;
        // When the system property is set, only scheme, host and port are replaced. The path of
        // the chosen base URL is kept, so each version still uses its own path on the overriding
        // server.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null)
            baseUrl = server + URI.create(baseUrl).getPath();
        // The callbacks run on the main thread, as Retrofit runs them on a device, also where it
        // doesn't see Android.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(new Handler(Looper.getMainLooper())::post).addConverterFactory(GsonConverterFactory.create()).build();

        if(gameSettings.version.equals("1"))
            this.serviceV1 = retrofit.create(MyServerAdapterV1.class);
        else
            this.serviceV2 = retrofit.create(MyServerAdapterV2.class);
        Log.v(TAG, "initializing with version:" + gameSettings.version );
    }

    /**
     * Each call builds a new instance with new Retrofit adapters; MainApplication.setConfig calls
     * it whenever settings are applied.
     */
    public static void init(GameSettings gameSettings) {
        instance = new MyHttpJsonRequest(gameSettings);
    }

    public static synchronized MyHttpJsonRequest getInstance() {
        return instance;
    }

    /**
     * Sends the profile's id and name and the user's credit count. Version 2 also signs and sends
     * the app id and score, while version 1 adds config.app as a parameter that is not part of the
     * hash.
     */
    public void login(final Profile userFacebook, User user, Callback<HttpUser> callback){
        String fbUid = userFacebook.getId();
        String name = userFacebook.getName();
        String nativeUser = getEmail();
        String credits = user.getCredits().toString();
        String aid ="";
        String score = "";

        String hashData;
        if(this.config.version.equals("1")) {
            // The order of fields in hashData is fixed, unlike the unordered parameter map. For
            // version 1 with profile id 42, name Ann and 10 credits, the signed text is
            // fbUid=42&name=Ann&nativeUser=&credits=10.
            hashData = "fbUid=" + fbUid + "&name=" + name + "&nativeUser=" + nativeUser + "&credits=" + credits;
        } else {
            aid = String.valueOf(this.config.aid);
            score = user.getScore().toString();
            hashData ="aid=" + aid + "&fbUid=" + fbUid + "&name=" + name + "&nativeUser=" + nativeUser + "&credits=" + credits + "&score=" + score;
        }
        String hash = makeHash(hashData);

        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("fbUid", fbUid);
        parameterMap.put("name", name);
        parameterMap.put("nativeUser", nativeUser);
        parameterMap.put("credits", credits);
        parameterMap.put("hash", hash);

        if(this.config.version.equals("1")) {
            parameterMap.put("app", config.app);
        } else {
            parameterMap.put("aid", aid);
            parameterMap.put("score", score);
        }

        // The version test has to match the constructor's, since only that adapter field was
        // built.
        Call<HttpUser> call = this.config.version.equals("1") ? this.serviceV1.login(parameterMap) : this.serviceV2.login(parameterMap);
        call.enqueue(callback);
    }

    /**
     * The friend ids travel as a form field in the POST body and are not part of the hash; only
     * uid is signed, plus the app id for version 2.
     */
    public void syncRanking(User user, JSONArray fbFriends, Callback<HttpFriends> callback) {
        String friends = this.getFriendsListStringByFbFriends(fbFriends);
        String uid = user.getUid().toString();
        String aid = "";

        String hashData;
        if(this.config.version.equals("1")) {
            hashData = "uid=" + uid;
        } else {
            aid = String.valueOf(this.config.aid);
            hashData = "uid=" + uid + "&aid=" + aid;
        }
        String hash = makeHash(hashData);

        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("uid", uid);
        parameterMap.put("hash", hash);

        if(this.config.version.equals("1")) {
            parameterMap.put("app", config.app);
        } else {
            parameterMap.put("aid", aid);
        }

        Call<HttpFriends> call = this.config.version.equals("1") ? this.serviceV1.syncRanking(parameterMap, friends) : this.serviceV2.syncRanking(parameterMap, friends);
        call.enqueue(callback);
    }

    public void answer(User user, Icon icon, Callback<Object> callback) {
        String iid = icon.getId().toString();
        String tries = icon.getTries().toString();
        String credits = user.getCredits().toString();
        String jump = icon.getJump();

        String aid = String.valueOf(this.config.aid);
        String uid = user.getUid().toString();

        // Built by string concatenation, so iid, tries and credits appear as bare JSON numbers and
        // jump is inserted as-is between quotes. With iid 5, tries 2, credits 30 and jump n it
        // reads [{"iid":5,"answer":"","tries":2,"credits":30,"jump":"n"}].
        String jsonFormatString = "[{\"iid\":" + iid + ",\"answer\":\"\",\"tries\":" + tries + ",\"credits\":" + credits + ",\"jump\":\"" + jump + "\"}]";

        String hashData;
        if(this.config.version.equals("1")) {
            // The same JSON text is signed here and sent as the answers parameter, so the two must
            // stay identical.
            hashData = "uid=" + uid + "&answers=" + jsonFormatString;
        } else {
            aid = String.valueOf(this.config.aid);
            hashData = "uid=" + uid + "&aid=" + aid + "&answers=" + jsonFormatString;
        }
        String hash = makeHash(hashData);

        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("uid", uid);
        parameterMap.put("answers", jsonFormatString);
        parameterMap.put("hash", hash);

        if(this.config.version.equals("1")) {
            parameterMap.put("app", config.app);
        } else {
            parameterMap.put("aid", aid);
        }

        Call<Object> call = this.config.version.equals("1") ? this.serviceV1.answer(parameterMap) : this.serviceV2.answer(parameterMap);
        call.enqueue(callback);
    }

    /**
     * Only version 1 has a credits endpoint. For other versions the method returns without
     * enqueueing anything, so the callback is never invoked.
     */
    public void buyCredits(User user, int buyedCredits, Callback<Object> callback) {
        if(!this.config.version.equals("1"))
            return;

        String nativeUser = getEmail();
        String uid = user.getUid().toString();
        String fbUid = user.getFbUid();
        Integer credits = user.getCredits();
        // A missing Facebook id becomes an empty string in both the signed text and the fbUid
        // parameter, keeping the two consistent.
        if(fbUid == null)
            fbUid = "";
        String hash = makeHash("uid=" + uid + "&fbUid=" + fbUid + "&nativeUser=" + nativeUser + "&actualCredits=" + credits + "&buyedCredits=" + buyedCredits);

        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("uid", uid);
        parameterMap.put("fbUid", fbUid);
        parameterMap.put("nativeUser", nativeUser);
        parameterMap.put("actualCredits", credits.toString());
        parameterMap.put("buyedCredits", String.valueOf(buyedCredits));
        parameterMap.put("app", config.app);
        parameterMap.put("hash", hash);

        this.serviceV1.buyCredits(parameterMap).enqueue(callback);
    }

    /**
     * Joins the "id" of each friend object with commas, so [{"id":"7"},{"id":"9"}] gives "7,9". A
     * null or empty array gives an empty string, and an entry that cannot be read is logged and
     * left out.
     */
    protected String getFriendsListStringByFbFriends(JSONArray friends) {
        StringBuilder friendsStringBuilder = new StringBuilder();
        if (friends != null && friends.length() > 0){
            for (int i = 0; i < friends.length(); i++) {
                try {
                    JSONObject friend = friends.getJSONObject(i);
                    String separator = (i>0) ? "," : "";
                    friendsStringBuilder.append(separator).append(friend.getString("id"));
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return friendsStringBuilder.toString();
    }

    /**
     * Supplies nativeUser for login and buyCredits. Here it is always empty; it is protected, so a
     * subclass can return another value.
     */
    protected String getEmail() {
        return "";
    }

    /**
     * Prefixes the fixed salt, takes the MD5 digest of the bytes in the platform default charset
     * and writes it as 32 lowercase hex digits. If MD5 is unavailable it returns an empty string.
     */
    protected static String makeHash(String data){
        String salt = "HASH_SALT_PLACEHOLDER";
        String dataWithSalt = salt + data;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(dataWithSalt.getBytes());

            byte byteData[] = md.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff maps the signed byte to 0..255, so negative bytes are not
                // sign-extended. Byte -1 gives "ff" rather than "ffffffff", and byte 10 gives "a",
                // which the loop below pads to "0a".
                StringBuilder hex = new StringBuilder(Integer.toHexString(0xff & byteData[i]));
                while(hex.length() < 2){
                    hex.insert(0, "0");
                }

                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    /**
     * Gson model of the login reply. Its field names are the JSON keys it reads, so renaming a
     * field changes which key fills it.
     */
    public class HttpUser{
        private String uid;
        private String android_id;
        private String fb_uid;
        private String dt_last_login;
        private String dt_criacao;
        private String ios_id;
        private String email;
        private String name;
        private String score_last_update;
        private String score;
        private String device;
        private Integer[] icons;
        private String credits;
        private App app;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAndroid_id() {
            return android_id;
        }

        public void setAndroid_id(String android_id) {
            this.android_id = android_id;
        }

        public String getFb_uid() {
            return fb_uid;
        }

        public void setFb_uid(String fb_uid) {
            this.fb_uid = fb_uid;
        }

        public String getDt_last_login() {
            return dt_last_login;
        }

        public void setDt_last_login(String dt_last_login) {
            this.dt_last_login = dt_last_login;
        }

        public String getDt_criacao() {
            return dt_criacao;
        }

        public void setDt_criacao(String dt_criacao) {
            this.dt_criacao = dt_criacao;
        }

        public String getIos_id() {
            return ios_id;
        }

        public void setIos_id(String ios_id) {
            this.ios_id = ios_id;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getScore_last_update() {
            return score_last_update;
        }

        public void setScore_last_update(String score_last_update) {
            this.score_last_update = score_last_update;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getCredits() {
            return credits;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        public Integer[] getIcons() {
            return icons;
        }

        public void setIcons(Integer[] icons) {
            this.icons = icons;
        }

        public App getApp() {
            return app;
        }

        public void setApp(App app) {
            this.app = app;
        }

        /**
         * Holds the score and credits found under the reply's "app" key.
         */
        public class App {
            private String score;
            private String credits;

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getCredits() {
                return credits;
            }

            public void setCredits(String credits) {
                this.credits = credits;
            }
        }
    }

    /**
     * Reply to syncRanking: the friend entries plus a server value and an icon list, all read as
     * strings.
     */
    public class HttpFriends {
        private Friends[] friends;
        private String server;
        private String[] icons;

        public Friends[] getFriends() {
            return friends;
        }

        public void setFriends(Friends[] friends) {
            this.friends = friends;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public String[] getIcons() {
            return icons;
        }

        public void setIcons(String[] icons) {
            this.icons = icons;
        }

        public class Friends {
            private String uid;
            private String name;
            private String score;
            private String fbUid;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getFbUid() {
                return fbUid;
            }

            public void setFbUid(String fbUid) {
                this.fbUid = fbUid;
            }

            /**
             * Renders the friend as JSON-like text with " = " between keys and values for logging;
             * this is not the form Gson writes.
             */
            @Override
            public String toString() {
                return "{\"uid\" = \"" + this.uid + "\", \"name\" = \"" + this.name + "\", \"score\" = \"" + this.score + "\", \"fbUid\" = \"" + this.fbUid + "\"}";
            }
        }

    }

    /**
     * Version 1 endpoints, relative to the base URL. Every method sends its parameters in the
     * query string, and syncRanking also sends the friend list as the form field values.
     */
    interface MyServerAdapterV1 {
        @GET("getUidByFBUid.php")
        Call<HttpUser> login(@QueryMap Map<String, String> params);

        @POST("syncFriendsNew.php")
        @FormUrlEncoded
        Call<HttpFriends> syncRanking(@QueryMap Map<String, String> params, @Field("values") String friends);

        @GET("answer.php")
        Call<Object> answer(@QueryMap Map<String, String> params);

        @GET("buyCredits.php")
        Call<Object> buyCredits(@QueryMap Map<String, String> params);

    }

    /**
     * Version 2 endpoints. There is no credits purchase here, which matches the early return in
     * buyCredits; the friend list goes in the form field friends.
     */
    interface MyServerAdapterV2 {
        @GET("login.php")
        Call<HttpUser> login(@QueryMap Map<String, String> params);

        @POST("syncRanking.php")
        @FormUrlEncoded
        Call<HttpFriends> syncRanking(@QueryMap Map<String, String> params, @Field("friends") String friends);

        @GET("answer.php")
        Call<Object> answer(@QueryMap Map<String, String> params);

    }
}
