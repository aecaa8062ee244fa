/*
 * Turns JSON reply strings from the server into the app's model objects: a ResultInfo for account
 * calls, a list of MessageInfo for a message list, and a NewsPushInfo for a push payload. Each
 * method checks every key with has() and stores a default when it is missing: "0" for most id-like
 * fields and "" for text. A JSONException is only printed, and the partly filled object or list is
 * returned instead of null.
 */
package com.elnenix.home;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseMain {

    /**
     * Reads action, uid, username, headimg, name and phone from one flat object. A missing action
     * becomes "false", which ModifyActivity treats as a failed change. If strResult is not valid
     * JSON, the constructor throws before any setter runs, and the returned ResultInfo holds only
     * its own initial values.
     */
    public static ResultInfo parseResultInfo(String strResult) {
        ResultInfo resultInfo = new ResultInfo();
        try {
            JSONObject jsonObj = new JSONObject(strResult);

            if (jsonObj.has("action"))
                resultInfo.setAction(jsonObj.getString("action"));
            else
                resultInfo.setAction("false");

            if (jsonObj.has("uid"))
                resultInfo.setUid(jsonObj.getString("uid"));
            else
                resultInfo.setUid("0");

            if (jsonObj.has("username"))
                resultInfo.setUsername(jsonObj.getString("username"));
            else
                resultInfo.setUsername("");

            if (jsonObj.has("headimg"))
                resultInfo.setHeadimg(jsonObj.getString("headimg"));
            else
                resultInfo.setHeadimg("");

            // The server's "name" key fills the real-name field.
            if (jsonObj.has("name"))
                resultInfo.setRealname(jsonObj.getString("name"));
            else
                resultInfo.setRealname("");

            if (jsonObj.has("phone"))
                resultInfo.setPhone(jsonObj.getString("phone"));
            else
                resultInfo.setPhone("");
        } catch (JSONException e) {
            // The exception is swallowed here. The caller gets the fields that were set before the
            // failure and nothing else.
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Expects an object whose "list" array holds one object per message. A missing "list" key
     * throws straight to the catch and yields an empty list. If one entry fails, messages added
     * before it are kept and later ones are dropped, so the result can be shorter than the array.
     */
    public static ArrayList<MessageInfo> parseMessageList(String strResult) {
        ArrayList<MessageInfo> messageList = new ArrayList<MessageInfo>();
        try {
            JSONObject jsonObj = new JSONObject(strResult);
            JSONArray listArray = jsonObj.getJSONArray("list");
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject messageObj = listArray.getJSONObject(i);
                MessageInfo messageInfo = new MessageInfo();
                
                if (messageObj.has("id"))
                    messageInfo.setId(messageObj.getString("id"));
                else
                    messageInfo.setId("");

                if (messageObj.has("uid"))
                    messageInfo.setFrom_uid(messageObj.getString("uid"));
                else
                    messageInfo.setFrom_uid("0");

                // "from_username" fills the sender's username, while "from_user_name" below fills
                // the sender's real name. The two keys differ by a single underscore.
                if (messageObj.has("from_username"))
                    messageInfo.setFrom_username(messageObj
                            .getString("from_username"));
                else
                    messageInfo.setFrom_username("");

                if (messageObj.has("from_user_name"))
                    messageInfo.setFrom_realname(messageObj
                            .getString("from_user_name"));
                else
                    messageInfo.setFrom_realname("");

                if (messageObj.has("from_user_headimg"))
                    messageInfo.setFrom_headimg(messageObj
                            .getString("from_user_headimg"));
                else
                    messageInfo.setFrom_headimg("");

                // A missing recipient uid defaults to "", unlike the sender's uid, which defaults
                // to "0".
                if (messageObj.has("to_uid"))
                    messageInfo.setTo_uid(messageObj.getString("to_uid"));
                else
                    messageInfo.setTo_uid("");

                if (messageObj.has("to_user_name"))
                    messageInfo.setTo_realname(messageObj
                            .getString("to_user_name"));
                else
                    messageInfo.setTo_realname("");

                if (messageObj.has("message"))
                    messageInfo.setMessage(messageObj.getString("message"));
                else
                    messageInfo.setMessage("");

                if (messageObj.has("datetime"))
                    messageInfo.setDatetime(messageObj.getString("datetime"));
                else
                    messageInfo.setDatetime("");

                messageList.add(messageInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    /**
     * Parses a single flat push payload. "type" maps to the type id, "sub" to the sub id and
     * "html" to the url. A missing id, sub or responseCount defaults to "0", and responseCount is
     * kept as a string rather than a number.
     */
    public static NewsPushInfo parseBaiduPushNews(String strResult) {
        NewsPushInfo newsInfo = new NewsPushInfo();
        try {
            JSONObject jsonObj = new JSONObject(strResult);

            if (jsonObj.has("id"))
                newsInfo.setNewsId(jsonObj.getString("id"));
            else
                newsInfo.setNewsId("0");

            if (jsonObj.has("type"))
                newsInfo.setTypeId(jsonObj.getString("type"));
            else
                newsInfo.setTypeId("");

            if (jsonObj.has("sub"))
                newsInfo.setSubId(jsonObj.getString("sub"));
            else
                newsInfo.setSubId("0");

            if (jsonObj.has("title"))
                newsInfo.setTitle(jsonObj.getString("title"));
            else
                newsInfo.setTitle("");
            
            if (jsonObj.has("subtitle"))
                newsInfo.setSubtitle(jsonObj.getString("subtitle"));
            else
                newsInfo.setSubtitle("");

            if (jsonObj.has("html"))
                newsInfo.setUrl(jsonObj.getString("html"));
            else
                newsInfo.setUrl("");

            if (jsonObj.has("responseCount"))
                newsInfo.setResponseCount(jsonObj.getString("responseCount"));
            else
                newsInfo.setResponseCount("0");

        } catch (JSONException e) {
            // Same contract as the other parsers: the partly filled NewsPushInfo is returned,
            // never null.
            e.printStackTrace();
        }
        return newsInfo;
    }

}
