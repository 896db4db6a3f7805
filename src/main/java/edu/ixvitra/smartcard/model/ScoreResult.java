/*
 * Parses a grades reply into a list of ScoreItem, reading msg and success and then converting
 * every element of the obj array.
 */
package edu.ixvitra.smartcard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import edu.ixvitra.smartcard.util.JsonUtil;

public class ScoreResult implements Serializable {
    public List items;
    public String msg;
    public boolean success;

    /**
     * Unlike HistoryResult, the obj array is walked whatever success says, so msg and success are
     * both set and items is built from obj in every case.
     */
    public static ScoreResult fromJson(JSONObject jsonObject){
        ScoreResult infoMsg = new ScoreResult();
        infoMsg.msg = JsonUtil.getString(jsonObject,"msg");
        infoMsg.success = JsonUtil.getBoolean(jsonObject,"success",false);
        JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject,"obj");

        int s = jsonArray.length();
        List list = new ArrayList(s);
        for (int i = 0; i <s ; i++) {
            // Each element is fetched with JsonUtil.getJSONObjectAt and handed straight to
            // ScoreItem.fromJson, keeping server order.
            list.add(ScoreItem.fromJson(JsonUtil.getJSONObjectAt(jsonArray,i)));
        }

        infoMsg.items = list;

        return infoMsg;
    }

}
