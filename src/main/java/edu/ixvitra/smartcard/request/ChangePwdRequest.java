/*
 * Turns the password-change reply into a CommonResponse, which BaseRequest then passes to the
 * success listener.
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

public class ChangePwdRequest extends BaseRequest{
    public ChangePwdRequest(int method, String url, Map params, Class responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, params, responseClass, listener, errorListener);
    }

    /**
     * The body is decoded with the charset from Content-Type, and Volley falls back to ISO-8859-1
     * when none is named. The text is then parsed as a JSON object, and cache metadata is taken
     * from the headers.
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
            // Any failure, such as invalid JSON or an unknown charset, is logged and returned as a
            // ParseError, which Volley routes to the error listener.
            Log.e("ChangePwd", "parse changepwd error", e);
            return Response.error(new ParseError(e));
        }
    }
}
