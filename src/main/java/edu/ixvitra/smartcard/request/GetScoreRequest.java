/*
 * Turns the grades reply into a ScoreResult, which holds one ScoreItem per element of obj, and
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

import edu.ixvitra.smartcard.model.ScoreResult;

public class GetScoreRequest extends BaseRequest {
    /**
     * request 入口
     * @param method    method，Request.Method.GET，Request.Method.POST
     * @param url   请求的URL
     * @param params    请求参数
     * @param responseClass 请求返回的数据对应的解析类对应
     * @param listener  返回处理的Listener
     * @param errorListener 处理错误的Listener
     */
    @SuppressWarnings("unchecked")
    public GetScoreRequest(int method, String url, Map params, Class responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, params, responseClass, listener, errorListener);
    }

    /**
     * Decodes the body with the charset from the headers, parses it as a JSON object and hands it
     * to ScoreResult.fromJson. ScoreResult.fromJson reads the obj array whether or not success is
     * true.
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            JSONObject jsonObject = new JSONObject(jsonString);
            return Response.success(ScoreResult.fromJson(jsonObject),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Decoding or parsing failures are logged and returned as a ParseError, which Volley
            // sends to the error listener.
            Log.e("Get ScoreInfo", "parse ScoreInfo error", e);
            return Response.error(new ParseError(e));
        }
    }
}
