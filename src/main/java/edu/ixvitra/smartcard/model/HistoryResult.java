/*
 * Parses a transaction-history reply. When success is true, each element of the obj array becomes
 * a HistoryTrans, in server order. Otherwise only the error msg is kept. GetHistoryRequest calls
 * it, and any JSONException thrown here reaches that request as a parse error.
 */
package edu.ixvitra.smartcard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import edu.ixvitra.smartcard.util.JsonUtil;

public class HistoryResult implements Serializable {

    public boolean success;
    public String msg;

    /**
     * Raw list of HistoryTrans; it stays null when success is false, so readers must check success
     * first.
     */
    public List list;

    public static HistoryResult fromJson(JSONObject jsonObject)throws  JSONException{
        HistoryResult infoMsg = new HistoryResult();

        if(JsonUtil.getBoolean(jsonObject,"success",false)){
            infoMsg.success = true;
            // The obj array is read only in the success branch; on failure obj is never touched.
            JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject,"obj");

            int size = jsonArray.length();
            List list = new ArrayList(size);
            for (int i = 0; i <size ; i++) {
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole parse rather than skipping the item.
                JSONObject itemJson = jsonArray.getJSONObject(i);
                HistoryTrans item = HistoryTrans.fromJson(itemJson);
                list.add(item);
            }

            infoMsg.list = list;
        }else{

            infoMsg.success = false;
            // On failure msg is read as the error text and list stays null.
            infoMsg.msg = JsonUtil.getString(jsonObject, "msg");

        }
        return infoMsg;
    }
}
