/*
 * Parses the generic success/msg/obj reply used by the login, loss-report, charge and
 * password-change requests, keeping obj as a plain string.
 */
package edu.ixvitra.smartcard.model;

import org.json.JSONObject;

import edu.ixvitra.smartcard.util.JsonUtil;

public class CommonResponse {
    public boolean success;
    public String msg;
    public String obj;

    /**
     * Returns null only for a null argument; all three keys are read from the top level whatever
     * success is, and success falls back to false.
     */
    public static CommonResponse fromJson(JSONObject jsonObject){
        if(null == jsonObject){
            return null;
        }

        CommonResponse comMsg = new CommonResponse();
        comMsg.success = JsonUtil.getBoolean(jsonObject,"success",false);
        comMsg.msg = JsonUtil.getString(jsonObject,"msg");
        comMsg.obj = JsonUtil.getString(jsonObject,"obj");
        return comMsg;
    }

    @Override
    public String toString() {
        return "ComMsg{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", obj='" + obj + '\'' +
                '}';
    }

    /**
     * The getters return the public fields unchanged.
     */
    public boolean getSuccess(){
        return success;
    }

    public String getMsg(){
        return msg;
    }

    public String getObj(){
        return obj;
    }

}
