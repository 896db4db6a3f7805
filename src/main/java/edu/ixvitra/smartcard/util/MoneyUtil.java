/*
 * Turns amounts given as a count of cents into decimal strings, keeping any leading minus sign.
 * Also maps transaction type indexes to code strings.
 */
package edu.ixvitra.smartcard.util;

import android.util.Log;

public class MoneyUtil {
	
	private static final String TAG = MoneyUtil.class.getSimpleName();
	/**
	 *当金额为"35"，返回  "0.35",，
	 *当金额为"355"，返回  "3.55"
	 *当金额为"9876" 返回 "98.76".
	 *当金额为"-35"，返回  "-0.35",，
	 *当金额为"-355"，返回  "-3.55"
	 * @param money
	 * @return
	 */
	public static String formatMoney(String money){
		String formated = money;
		try{
			// Both 0 and the empty string print as 0. A null money throws inside the try, so null
			// is returned, and any other failure, such as a lone minus sign, returns the input
			// unchanged.
			if(!(money.equals("0") || money.equals(""))){
				if(money.startsWith("-")){
					formated = "-" + formatCents(money.substring(1));
				}else{
					formated = formatCents(money);
				}
			}else{
				formated = "0";
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, "error while parsing money");
		}
		return formated;
	}
	/**
	 * 将money字符串格式化成用元表示的金额
	 * @param cents
	 * @return
	 */
	private static String formatCents(String cents) {
		String fromatted = "";
		String temp = cents;
		// A single digit is padded so that two decimals always exist: 5 becomes 05, which gives
		// 0.05. The digits themselves are never checked.
		if (temp.length() == 1) {
			temp = "0" + temp;
		}
		int i = temp.length() - 2;
		String left = temp.substring(0, i);
		fromatted = (left.equals("") ? "0" : left) + "." + temp.substring(i);
		return fromatted;
	}
	
	// 将类型序号映射为交易类型代码，未知序号返回""
	public static String getTypeCode(int type){
		// Index 0 and any unknown index both return an empty string. Indexes 1 to 5 map to
		// consecutive codes 15 to 19.
		String code = "";
		switch (type) {
		case 0:
			code = "";
			break;
		case 1:
			code = "15";
			break;
		case 2:
			code = "16";
			break;
		case 3:
			code = "17";
			break;
		case 4:
			code = "18";
			break;
		case 5:
			code = "19";
			break;
		case 6:
			code = "29";
			break;
		case 7:
			code = "30";
			break;
		default:
			break;
		}
		return code;
	}

}
