/*
 * Represents one history entry by copying sixteen capitalised JSON keys into string fields with no
 * conversion. HistoryResult creates one per element of the obj array. The getters expose seven of
 * the fields; the rest are read directly through the public fields.
 */
package edu.ixvitra.smartcard.model;

import java.io.Serializable;

import org.json.JSONObject;

import edu.ixvitra.smartcard.util.JsonUtil;

public class HistoryTrans implements Serializable {
    public String account;
    public String consumeType;
    /**
     * Date and time values are kept as the server's strings; nothing here parses or normalises
     * them.
     */
    public String jnDateTime;
    public String sysCode;
    public String sysName;
    public String mercName;
    public String mercAccount;
    public String tranName;
    /**
     * The amount and the resulting card balance stay as text, so sorting or summing them needs
     * parsing first.
     */
    public String tranAmt;
    public String cardBalance;
    public String accTypeName;
    public String accAmt;
    public String logicDate;
    public String fromJnNumber;
    public String effectDate;
    public String posCode;

    /**
     * Keys must match the JSON case exactly, for example Account and TranAmt. A key spelled
     * tranamt would not fill tranAmt. Every field is read as a string.
     */
    public static HistoryTrans fromJson(JSONObject jsonObj) {
        HistoryTrans item = new HistoryTrans();
        item.account = JsonUtil.getString(jsonObj,"Account");
        item.consumeType = JsonUtil.getString(jsonObj,"ConsumeType");
        item.jnDateTime = JsonUtil.getString(jsonObj,"JnDateTime");
        item.sysCode = JsonUtil.getString(jsonObj,"SysCode");
        item.sysName = JsonUtil.getString(jsonObj,"SysName");
        item.mercName = JsonUtil.getString(jsonObj,"MercName");
        item.mercAccount = JsonUtil.getString(jsonObj,"MercAccount");
        item.tranName = JsonUtil.getString(jsonObj,"TranName");
        item.tranAmt = JsonUtil.getString(jsonObj,"TranAmt");
        item.cardBalance = JsonUtil.getString(jsonObj,"CardBalance");
        item.accTypeName = JsonUtil.getString(jsonObj,"AccTypeName");
        item.accAmt = JsonUtil.getString(jsonObj,"AccAmt");
        item.logicDate = JsonUtil.getString(jsonObj,"LogicDate");
        item.fromJnNumber = JsonUtil.getString(jsonObj,"FromJnNumber");
        item.effectDate = JsonUtil.getString(jsonObj,"EffectDate");
        item.posCode = JsonUtil.getString(jsonObj,"PosCode");
        return item;
    }

    @Override
    public String toString() {
        // Labels each value with its JSON key name rather than the field name, so the output lines
        // up with the raw reply.
        return "HistoryTrans{" +
                "Account='" + account + '\'' +
                ", ConsumeType='" + consumeType + '\'' +
                ", JnDateTime='" + jnDateTime + '\'' +
                ", SysCode='" + sysCode + '\'' +
                ", SysName='" + sysName + '\'' +
                ", MercName='" + mercName + '\'' +
                ", MercAccount='" + mercAccount + '\'' +
                ", TranName='" + tranName + '\'' +
                ", TranAmt='" + tranAmt + '\'' +
                ", CardBalance='" + cardBalance + '\'' +
                ", AccTypeName='" + accTypeName + '\'' +
                ", AccAmt='" + accAmt + '\'' +
                ", LogicDate='" + logicDate + '\'' +
                ", FromJnNumber='" + fromJnNumber + '\'' +
                ", EffectDate='" + effectDate + '\'' +
                ", PosCode='" + posCode + '\'' +
                '}';
    }

    /**
     * Each getter returns the stored string as is, including null when the key was absent.
     */
    public String getJnDateTime() {
        return jnDateTime;
    }

    public String getSysName() {
        return sysName;
    }

    public String getMercName() {
        return mercName;
    }

    public String getTranName() {
        return tranName;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public String getPosCode() {
        return posCode;
    }
}
