/*
 * Holds one course grade read from the short JSON keys listed in the comment above the fields, all
 * kept as strings.
 */
package edu.ixvitra.smartcard.model;

import java.io.Serializable;

import org.json.JSONObject;

import edu.ixvitra.smartcard.util.JsonUtil;

public class ScoreItem implements  Serializable{

    //"CJ":  成绩
    //"KCMC":  课程名
    //"XF":  学分
    //"XH":  课程号
    //"XN":  学年
    //"XQ":  学期
    public String score;
    public String courseName;
    public String credit;
    public String courseNo;
    public String schoolYear;
    public String semester;

    /**
     * Score and credit are copied as text, so non-numeric grades pass through unchanged and
     * nothing is validated.
     */
    public static ScoreItem fromJson(JSONObject itemJson) {
        ScoreItem item = new ScoreItem();
        item.score = JsonUtil.getString(itemJson,"CJ");
        item.courseName = JsonUtil.getString(itemJson,"KCMC");
        item.credit = JsonUtil.getString(itemJson,"XF");
        item.courseNo = JsonUtil.getString(itemJson,"XH");
        item.schoolYear = JsonUtil.getString(itemJson,"XN");
        item.semester = JsonUtil.getString(itemJson,"XQ");
        return item;
    }
}
