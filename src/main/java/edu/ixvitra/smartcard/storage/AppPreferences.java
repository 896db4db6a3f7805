/*
 * Reads and writes the app's settings in the private SharedPreferences file app_config. Each
 * setter opens an editor, puts its value and calls commit, which writes synchronously; getters
 * fall back to an empty string or 0 when a key is absent. The card password and the lock are
 * encrypted by CryptoUtil with the class's simple name as the key argument. The user-info JSON is
 * instead encrypted with a password the caller supplies, so getUserInfo must be given the same
 * password that saveUserInfo used.
 */
package edu.ixvitra.smartcard.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import edu.ixvitra.smartcard.model.CardInfo;
import edu.ixvitra.smartcard.util.CryptoUtil;
import edu.ixvitra.smartcard.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in one commit, including the token, card, user info and lock.
        editor.clear();
        editor.commit();
    }

    public String getToken() {
        String token = prefs.getString("token", "");
        return token;
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);

        editor.commit();
    }

    public void saveTimestamp(long timestamp) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("timestamp", timestamp);
        editor.commit();
    }

    public long getTimestamp() {
        // 0 means no timestamp has been saved.
        return prefs.getLong("timestamp", 0);
    }

    public void saveCard(String number, String password) {
        // The card number is always written; if encryption throws, the password key keeps its
        // earlier value and only the number is committed.
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("cardnumber", number);
        try {
            String temp = CryptoUtil.encryptAes(password, AppPreferences.class.getSimpleName());
            editor.putString("password", temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.commit();
    }

    public String getCardNumber() {
        String number = prefs.getString("cardnumber", "");
        return number;
    }

    public String getPassword() {
        // Returns an empty string when decryption throws; with nothing stored, the result is
        // whatever decryptAes returns for an empty input, or an empty string if it throws.
        String temp = prefs.getString("password", "");
        String password = "";
        try {
            password = CryptoUtil.decryptAes(temp, AppPreferences.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return password;
    }

    public void saveRealName(String name) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("realname", name);
        editor.commit();
    }

    public String getRealName() {
        String name = prefs.getString("realname", "");
        return name;
    }

    public void savePeriod(int period) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("period", period);
        editor.commit();
    }

    public int getPeriod() {
        int period = prefs.getInt("period", 0);
        return period;
    }

    public void saveType(int type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("type", type);
        editor.commit();
    }

    public int getType() {
        int type = prefs.getInt("type", 0);
        return type;
    }

    public void saveUserInfo(CardInfo info, String password) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sno", info.sno);
            obj.put("cardbalance", info.cardBalance);
            obj.put("tmpbalance", info.tmpBalance);
            obj.put("pretmpbalance", info.preTmpBalance);
            obj.put("bankno", info.bankNo);
            obj.put("standingname", info.standingName);
            obj.put("deptname", info.deptName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String temp = obj.toString();

        // If encryption throws, an empty string is stored, and getUserInfo then treats the record
        // as absent and returns null.
        String userInfo = "";
        try {
            userInfo = CryptoUtil.encryptAes(temp, password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userinfo", userInfo);
        editor.commit();
    }

    public CardInfo getUserInfo(String password) {
        String userInfo = prefs.getString("userinfo", "");
        CardInfo info = new CardInfo();
        // Returns null when nothing is stored; if decryption or parsing throws, the returned
        // CardInfo has none of the stored fields set.
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                String temp = CryptoUtil.decryptAes(userInfo, password);
                JSONObject obj = new JSONObject(temp);

                info.sno = JsonUtil.getString(obj, "sno");
                info.cardBalance = JsonUtil.getString(obj, "cardbalance");
                info.tmpBalance = JsonUtil.getString(obj, "tmpbalance");
                info.preTmpBalance = JsonUtil.getString(obj, "pretmpbalance");
                info.bankNo = JsonUtil.getString(obj, "bankno");
                info.standingName = JsonUtil.getString(obj, "standingname");
                info.deptName = JsonUtil.getString(obj, "deptname");
                // saveUserInfo writes no success key, so this value comes from JsonUtil.getBoolean
                // with true as its third argument.
                info.success = JsonUtil.getBoolean(obj, "success", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            info = null;
        }

        return info;
    }

    public boolean hasLock() {
        // Checks only that the stored ciphertext is non-empty, without decrypting it.
        return !TextUtils.isEmpty(prefs.getString("lock", ""));
    }

    public String getLock() {
        String temp = prefs.getString("lock", "");
        String lock = "";
        try {
            // Uses the same key argument as saveLock; if decryption fails, an empty string is
            // returned.
            lock = CryptoUtil.decryptAes(temp, AppPreferences.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lock;
    }

    public void saveLock(String lock) {
        SharedPreferences.Editor editor = prefs.edit();
        // If encryption throws, the commit still runs and the previous lock value stays.
        try {
            String temp = CryptoUtil.encryptAes(lock, AppPreferences.class.getSimpleName());
            editor.putString("lock", temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.commit();
    }

    public void removePreference(String key) {
        // Takes any stored key name, such as token, lock or userinfo; removing an absent key
        // changes nothing.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}
