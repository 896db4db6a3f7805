/*
 * Turns the user-info reply into a UserInfoResponse, which BaseRequest then passes to the success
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

import edu.ixvitra.smartcard.model.UserInfoResponse;

public class GetUserInfoRequest extends BaseRequest{
    @SuppressWarnings("unchecked")
    public GetUserInfoRequest(int method, String url, Map params, Class responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url,params, responseClass, listener, errorListener);
    }

    /**
     * Decodes the body with the header charset, parses it as a JSON object and builds a
     * UserInfoResponse, whose userName source depends on success.
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            JSONObject jsonObject = new JSONObject(jsonString);

            return Response.success(UserInfoResponse.fromJson(jsonObject),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A missing name, nickname or obj key throws inside fromJson and is reported here as a
            // ParseError.
            Log.e("GetUserInfoRequest", "parse userinfo error", e);
            return Response.error(new ParseError(e));
        }
    }
}
