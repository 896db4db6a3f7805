/*
 * Turns the card-info reply into a CardInfo, whose layout depends on the reply's success flag, and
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

import edu.ixvitra.smartcard.model.CardInfo;

public class GetCardInfoRequest extends BaseRequest {
    @SuppressWarnings("unchecked")
    public GetCardInfoRequest(int method, String url, Map params, Class responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, params, responseClass, listener, errorListener);
    }


    /**
     * Decodes the body, parses it as a JSON object and builds a CardInfo; headers supply the
     * charset and the cache entry.
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            JSONObject jsonObject = new JSONObject(jsonString);

            return Response.success(CardInfo.fromJson(jsonObject),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception during decoding or parsing is logged and reported as a ParseError to
            // the error listener.
            Log.e("GetCardInfoRequest", "parse cardinfo error", e);
            return Response.error(new ParseError(e));
        }
    }

}
