/*
 * Parses a user-info reply into success, msg and a single display name, whose source depends on
 * success.
 */
package edu.ixvitra.smartcard.model;

import org.json.JSONException;
import org.json.JSONObject;

import edu.ixvitra.smartcard.util.JsonUtil;

public class UserInfoResponse {
    public boolean success;
    public String msg;
    public String userName;

    /**
     * JSONException is declared because the org.json getters used below throw on a missing key;
     * GetUserInfoRequest turns it into a ParseError.
     */
    public static UserInfoResponse fromJson(JSONObject jsonObject)throws JSONException {
        UserInfoResponse userInfoMsg = new UserInfoResponse();
        userInfoMsg.success = JsonUtil.getBoolean(jsonObject,"success",false);
        userInfoMsg.msg = JsonUtil.getString(jsonObject,"msg");

        // On success obj is an object. The name is used unless it is the empty string, in which
        // case nickname is taken instead. For example, name "" with nickname "kai" yields "kai".
        if(userInfoMsg.success){
            JSONObject jsonObject2 = jsonObject.getJSONObject("obj");
            userInfoMsg.userName = jsonObject2.getString("name");
            if(userInfoMsg.userName.equals("")){
                userInfoMsg.userName = jsonObject2.getString("nickname");
            }
        }else{
            // On failure obj is read as a plain string and stored in userName.
            userInfoMsg.userName = jsonObject.getString("obj");
        }
        return userInfoMsg;
    }

    @Override
    public String toString() {
        // Prints userName under the label obj.
        return "UserInfoMsg{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", obj='" + userName + '\'' +
                '}';
    }
}
