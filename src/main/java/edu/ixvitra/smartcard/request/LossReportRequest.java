/*
 * Turns the loss-report reply into a CommonResponse, which BaseRequest then passes to the success
 * listener.
 */
package edu.ixvitra.smartcard.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

import edu.ixvitra.smartcard.model.CommonResponse;

public class LossReportRequest extends BaseRequest{
    @SuppressWarnings("unchecked")
    public LossReportRequest(int method, String url, Map params, Class responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, params, responseClass, listener, errorListener);
    }

    /**
     * Decodes the body with the header charset, parses it as a JSON object and maps success, msg
     * and obj into a CommonResponse.
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            JSONObject jsonObject = new JSONObject(jsonString);

            return Response.success(CommonResponse.fromJson(jsonObject),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Failures while decoding or parsing are logged and returned as a ParseError for the
            // error listener.
            Log.e("LossReport", "parse lossreport error", e);
            return Response.error(new ParseError(e));
        }
    }
}
