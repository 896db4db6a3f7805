/*
 * Turns the login reply into a CommonResponse, which BaseRequest then passes to the success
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

public class LoginRequest extends BaseRequest {
    @SuppressWarnings("unchecked")
    public LoginRequest(int method, String url, Map params, Class responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, params, responseClass, listener, errorListener);
    }

    /**
     * Decodes the body with the charset from the headers, parses it as a JSON object and reads
     * success, msg and obj via CommonResponse.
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
            // Any decoding or parsing error is logged and wrapped in a ParseError, so the error
            // listener receives it instead of the success listener.
            Log.e("LoginRequest", "parse article error", e);
            return Response.error(new ParseError(e));
        }
    }

}
