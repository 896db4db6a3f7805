/*
 * Holds one card-account snapshot parsed from a JSON reply whose success flag decides the layout.
 * On success the fields come from an object nested under msg. On failure msg itself is the error
 * text. Every value except success and the four show flags is kept as the string read from JSON,
 * and GetCardInfoRequest builds it from each network response.
 */
package edu.ixvitra.smartcard.model;

import org.json.JSONObject;

import edu.ixvitra.smartcard.util.JsonUtil;

@SuppressWarnings({"SameParameterValue"})
public class CardInfo {
    // Numbers and balances stay as the server's text, so nothing is parsed or rounded here and
    // callers must convert before any arithmetic.
    public String name;
    public String sno;
    public String cardNo;
    public String bankNo;
    public String bankBalance;
    public String cardBalance;
    public String tmpBalance;
    public String preTmpBalance;
    // Display flags default to false when the reply was unsuccessful, because fromJson never
    // assigns them in that branch and Java zero-initialises boolean fields.
    public boolean showBankBalance;
    public boolean showBankNo;
    public boolean showCardNo;
    public boolean showUserType;
    public String standingName;
    public String deptName;
    public String state; //卡状态
    public String frozen; //卡冻结状态

    public boolean success;
    public String msg; //错误信息

    // Returns null only for a null argument; otherwise it always returns a new object, even when
    // success is false.
    public static CardInfo fromJson(JSONObject jsonObject){
        if(null == jsonObject){
            return null;
        }

        CardInfo cardInfo = new CardInfo();
        // false is passed as the fallback, so a reply without a success key is handled as a
        // failure.
        cardInfo.success = JsonUtil.getBoolean(jsonObject,"success",false);
        if(cardInfo.success){
            // In a successful reply the key msg holds an object rather than text, so the details
            // are read from that nested object and the msg field stays null.
            JSONObject jsonObject2 = JsonUtil.getJSONObject(jsonObject,"msg");
            cardInfo.name = JsonUtil.getString(jsonObject2,"name");
            cardInfo.sno = JsonUtil.getString(jsonObject2,"sno");
            cardInfo.cardNo = JsonUtil.getString(jsonObject2,"cardno");
            cardInfo.bankNo = JsonUtil.getString(jsonObject2,"bankno");
            cardInfo.bankBalance = JsonUtil.getString(jsonObject2,"bankbalance");
            cardInfo.cardBalance = JsonUtil.getString(jsonObject2,"cardbalance");
            cardInfo.tmpBalance = JsonUtil.getString(jsonObject2,"tmpbalance");
            cardInfo.preTmpBalance = JsonUtil.getString(jsonObject2,"pretmpbalance");
            cardInfo.showBankBalance = JsonUtil.getBoolean(jsonObject2,"showbankbalance",false);
            cardInfo.showBankNo = JsonUtil.getBoolean(jsonObject2,"showbankno",false);
            cardInfo.showCardNo = JsonUtil.getBoolean(jsonObject2,"showcardno",false);
            cardInfo.showUserType = JsonUtil.getBoolean(jsonObject2,"showusertype",false);
            cardInfo.standingName = JsonUtil.getString(jsonObject2,"standingname");
            cardInfo.deptName = JsonUtil.getString(jsonObject2,"deptname");
            cardInfo.state = JsonUtil.getString(jsonObject2,"state");
            cardInfo.frozen = JsonUtil.getString(jsonObject2,"frozen");
        }else{
            // On failure msg is read as a string from the top level and every detail field stays
            // null.
            cardInfo.msg = JsonUtil.getString(jsonObject,"msg");
        }

        return cardInfo;
    }

    @Override
    public String toString() {
        // Prints the same lowercase keys that fromJson reads; success and msg are left out.
        return "CardInfo{" +
                "name='" + name + '\'' +
                ", sno='" + sno + '\'' +
                ", cardno='" + cardNo + '\'' +
                ", bankno='" + bankNo + '\'' +
                ", bankbalance='" + bankBalance + '\'' +
                ", cardbalance='" + cardBalance + '\'' +
                ", tmpbalance='" + tmpBalance + '\'' +
                ", pretmpbalance='" + preTmpBalance + '\'' +
                ", showbankbalance=" + showBankBalance +
                ", showbankno=" + showBankNo +
                ", showcardno=" + showCardNo +
                ", showusertype=" + showUserType +
                ", standingname='" + standingName + '\'' +
                ", deptname='" + deptName + '\'' +
                ", state='" + state + '\'' +
                ", frozen='" + frozen + '\'' +
                '}';
    }
}
