/*
 * One static entry point per operation. Each wraps the caller's form map and listeners in the
 * matching request subclass and queues it on the application object under a short tag. All six
 * send an HTTP POST. The context's application context must be an App, otherwise the cast throws
 * ClassCastException and nothing is queued.
 */
package edu.ixvitra.smartcard.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import edu.ixvitra.smartcard.App;
import edu.ixvitra.smartcard.model.CardInfo;
import edu.ixvitra.smartcard.model.CommonResponse;
import edu.ixvitra.smartcard.model.HistoryResult;
import edu.ixvitra.smartcard.model.ScoreResult;

import java.util.Map;

/**
 * 根据业务做一层传递
 */
public class RequestSender {

	/**
	 * The success listener receives a CardInfo as an Object, because the listener type is raw, and
	 * must cast it.
	 */
	public static void getCardInfo(Context context, String url,
			Map params, Response.Listener listener,
			Response.ErrorListener errorListener) {
		GetCardInfoRequest getCardInfoRequest =
				new GetCardInfoRequest(Request.Method.POST, url, params,
						CardInfo.class,
						listener, errorListener);
		((App)context.getApplicationContext()).addToRequestQueue(getCardInfoRequest,"getcardinfo");
	}

	/**
	 * Queued under the same tag string as getCardInfo; the listener receives a CommonResponse.
	 */
	public static void reportLoss(Context context, String url,
			Map params, Response.Listener listener,
			Response.ErrorListener errorListener) {
		LossReportRequest lossReportRequest =
				new LossReportRequest(Request.Method.POST, url, params,
						CommonResponse.class,
						listener, errorListener);
		((App)context.getApplicationContext()).addToRequestQueue(lossReportRequest,"getcardinfo");
	}

	/**
	 * Queued under the changepwd tag; the listener receives a CommonResponse.
	 */
	public static void changePwd(Context context, String url,
			Map params, Response.Listener listener,
			Response.ErrorListener errorListener) {
		ChangePwdRequest changePwdRequest =
				new ChangePwdRequest(Request.Method.POST, url, params,
						CommonResponse.class,
						listener, errorListener);
		((App)context.getApplicationContext()).addToRequestQueue(changePwdRequest,"changepwd");
	}

	/**
	 * Queued under the charge tag; the listener receives a CommonResponse with the server's
	 * success, msg and obj.
	 */
	public static void charge(Context context, String url,
			Map params, Response.Listener listener,
			Response.ErrorListener errorListener) {
		ChargeRequest chargeRequest =
				new ChargeRequest(Request.Method.POST, url, params,
						CommonResponse.class,
						listener, errorListener);
		((App)context.getApplicationContext()).addToRequestQueue(chargeRequest,"charge");
	}

	/**
	 * Queued under the gethistory tag; the listener receives a HistoryResult, whose list is null
	 * when success is false.
	 */
	public static void getHistory(Context context,String url, Map params,Response.Listener listener,Response.ErrorListener errorListener){
		GetHistoryRequest getHistoryRequest = new GetHistoryRequest(Request.Method.POST,url,params,HistoryResult.class,listener,errorListener);
		((App)context.getApplicationContext()).addToRequestQueue(getHistoryRequest,"gethistory");
	}

	/**
	 * Queued under the getscore tag; the listener receives a ScoreResult, whose items are filled
	 * from obj whatever the success flag says.
	 */
	public static void getScore(Context context,String url, Map params,Response.Listener listener,Response.ErrorListener errorListener){
		GetScoreRequest getScoreRequest = new GetScoreRequest(Request.Method.POST,url,params,ScoreResult.class,listener,errorListener);
		((App)context.getApplicationContext()).addToRequestQueue(getScoreRequest,"getscore");
	}
}
