/*
 * Shared base for every request subclass. It stores the form parameters and the success listener,
 * sets the timeout policy and adds a User-Agent header. It also sends each parsed result to the
 * listener. Subclasses only implement parseNetworkResponse.
 */
package edu.ixvitra.smartcard.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类
 */
public abstract class BaseRequest extends Request {
    /**
     * Must be non-null, since deliverResponse calls it directly for every non-null result.
     */
    private Response.Listener listener; //Listener, 成功后的回调
    protected Map params;
    protected Class responseClass;

    /**
     * Volley's DefaultRetryPolicy(20000, 1, 1f) gives a first timeout of 20000 ms and one retry,
     * whose timeout grows by the multiplier to 40000 ms.
     */
    @SuppressWarnings("unchecked")
    public BaseRequest(int method, String url, Map params, Class responseClass,
                       Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.responseClass = responseClass;

        this.listener = listener;

        this.params = params;

        // 设置超时时间，超时重试一次

        setRetryPolicy(new DefaultRetryPolicy(20000,1,1f));
    }

    @Override
    protected final void deliverResponse(Object response) {
        // A null parsed result goes to the error listener instead, so the success listener is
        // never handed null.
        if(null == response){
            deliverError(new VolleyError("error response !"));
        }else{
            listener.onResponse(response);
        }
    }


    @Override
    public Map getHeaders()  {
        //设置User-Agent
        Map<String, String> headers = new HashMap< >();
        // The value is read from the http.agent system property on every call.
        headers.put("User-Agent",System.getProperty("http.agent"));
        return headers;
    }

    @Override
    protected Map getParams() {
        return params;
    }
}
