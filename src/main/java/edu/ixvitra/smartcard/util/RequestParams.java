/*
 * Builds the raw HashMap of form parameters for each server call, creating a new map every time.
 * Every map except the login map carries the session under iPlanetDirectoryPro. Fixed values, such
 * as a page size of 20 and empty placeholder fields, are filled in here, so callers pass only the
 * values that vary.
 */
package edu.ixvitra.smartcard.util;

import java.util.HashMap;

public class RequestParams {
	
	public static HashMap loginParams(String name, String password, String cardImsi){
		HashMap params = new HashMap();
		// Arguments are stored as given. HashMap accepts null, so a null argument becomes a null
		// value rather than a missing key.
		params.put("account", name);
		params.put("phone", "");
		params.put("password", password);
		params.put("cardimsi", cardImsi);
		params.put("signType", "SynSno");
		return params;
		
	}
	
	public static HashMap sessionParams(String session){
		HashMap params = new HashMap();
		params.put("iPlanetDirectoryPro", session);
		return params;
	}

	/**
	 * Builds the same map as sessionParams, and only the parameter name differs.
	 */
	public static HashMap cookieParams(String cookie){
		HashMap params = new HashMap();
		params.put("iPlanetDirectoryPro", cookie);
		return params;
	}
	
	public static HashMap transferParams(String session, String money,
			String password){
		HashMap params = new HashMap();
		params.put("amount",money);
		// The destination is fixed and the bank fields are sent empty, so only the amount, session
		// and password vary.
		params.put("toaccount","card");
		params.put("iPlanetDirectoryPro",session);
		params.put("bankpass","");
		params.put("bankno","");
		params.put("password",password);
		return params;
	}
	
	public static HashMap recordParams(String session, String pageIndex, String tranFlag){
		HashMap params = new HashMap();
		params.put("iPlanetDirectoryPro", session);
		// Page size is fixed at 20 both here and in recordParamsByDate, and pageIndex selects the
		// page.
		params.put("pageSize", "20");
		params.put("trancode", tranFlag);
		params.put("pageIndex", pageIndex);
		return params;
	}
	
	public static HashMap queryParams(String session, String pageIndex){
		HashMap params = new HashMap();
		params.put("xn", "");
		params.put("iPlanetDirectoryPro", session);
		params.put("pageIndex", pageIndex);
		return params;
	}
	
	public static HashMap recordParamsByDate (String session, String pageIndex, String beginDate, 
			String endDate, String tranFlag){
		HashMap params = new HashMap();
		params.put("iPlanetDirectoryPro", session);
		params.put("pageSize", "20");
		params.put("trancode", tranFlag);
		params.put("pageIndex", pageIndex);
		// Both dates are passed through as given, with no format check.
		params.put("begindate", beginDate);
		params.put("enddate", endDate);
		return params;
	}
	
	public static HashMap changePasswordParams(String session, String oldpwd, String newpwd){
		HashMap params = new HashMap();
		params.put("iPlanetDirectoryPro", session);
		params.put("oldpwd", oldpwd);
		params.put("newpwd", newpwd);
		return params;
	}
	
	public static HashMap passwordParams(String session, String password){
		HashMap params = new HashMap();
		params.put("iPlanetDirectoryPro", session);
		params.put("password", password);
		return params;
	}
}
