/*
 * Turns the history reply into a HistoryResult holding one HistoryTrans per element of obj, and
 * passes it to BaseRequest for delivery.
 */
package edu.ixvitra.smartcard.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

import edu.ixvitra.smartcard.model.HistoryResult;

public class GetHistoryRequest extends BaseRequest{

    @SuppressWarnings("unchecked")
    public GetHistoryRequest(int method, String url, Map params, Class responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, params, responseClass, listener, errorListener);
    }

    /**
     * Decodes the body with the header charset, parses it as a JSON object and lets
     * HistoryResult.fromJson convert the transaction array.
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            JSONObject jsonObject = new JSONObject(jsonString);
            return Response.success(HistoryResult.fromJson(jsonObject),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A JSONException from a malformed history item ends up here too, so one bad element
            // fails the whole request as a ParseError.
            Log.e("GetHistoryRequest", "parse HistoryInfo error", e);
            return Response.error(new ParseError(e));
        }
    }
}
