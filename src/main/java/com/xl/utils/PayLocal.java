/*
 * Reads pending payment records, stored as JSON strings keyed by file name in a private
 * SharedPreferences file, and posts payment data to the Star server. getUnshipPayment returns a
 * stored record that is non-empty, parses and is under three days old, deleting expired ones along
 * the way. deleteUnshipPayment and getDataByFileName act on a single key. SaveLocalData is the
 * record shape: SetJsonData reads the same nine keys that toJson writes.
 */
package com.xl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLocal {
    final static String Star_Payment_XML = "Star_Payment_XML";
    final static String Star_Payment_FileName = "Star_Payment_FileName";
    final static String Star_Payment_Time = "Star_Payment_Time";
    /**
     * Returns every stored entry, mapping each key to its raw value.
     */
    public static Map<String, ?> getUnshipPayments(Context context){
        SharedPreferences sp = context.getSharedPreferences(Star_Payment_XML, Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sp.getAll();
        return allEntries;
    }
    public static JSONObject getUnshipPayment(Context context){
        SharedPreferences sp = context.getSharedPreferences(Star_Payment_XML, Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sp.getAll();

        String filename = "";
        String jsonData = "";

        // Stops at the first entry whose key and value are both non-empty. getAll gives no fixed
        // order, so which record is found first is not set. A value that is not a String throws
        // ClassCastException.
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            System.out.println("getUnshipPayment:" + "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            filename = entry.getKey();
            jsonData = (String) entry.getValue();
            if(!filename.isEmpty() && !jsonData.isEmpty()){
                break;
            }
        }
        // If the loop ended without a break, the last entry checked had an empty part. An empty
        // store leaves both strings empty, so both cases return null.
        if(filename.isEmpty() || jsonData.isEmpty()){
            return null;
        }

        JSONObject jo=null;
        // Unparsable JSON is only logged, and null is returned even if other entries are valid;
        // the bad entry stays stored.
        try {
            jo = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jo == null){
            return null;
        }

        //判断时间为3天以前的时间
        SaveLocalData d = new SaveLocalData();
        d.SetJsonData(jo);
        // Times are in epoch seconds, and 60*60*24*3 is 259200. So a record saved at 1000 expires
        // once the clock reads 260200 or later. A missing or non-numeric time makes
        // Integer.valueOf throw.
        int curTime = (int) (System.currentTimeMillis()/1000);
        int saveTime = Integer.valueOf(d.time);
        int cha = curTime - saveTime;
        if(cha >= 60*60*24*3 ){
            // Each pass removes one expired key before recursing, so the store shrinks and the
            // recursion ends.
            deleteUnshipPayment(context, filename);
            //删除过期记录后继续查找
            return getUnshipPayment(context);
        }

        return jo;
    }

    /**
     * A null name is ignored; commit writes the removal synchronously.
     */
    public static void deleteUnshipPayment(Context context, String filename){
        if (filename == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(Star_Payment_XML, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(filename);
        editor.commit();
    }

    public static JSONObject getDataByFileName(Context context, String filename){
        SharedPreferences sp = context.getSharedPreferences(Star_Payment_XML, Context.MODE_PRIVATE);
        // Returns null when the key is absent or when its JSON does not parse.
        String jsonData = sp.getString(filename, null);
        JSONObject jo = null;
        if (jsonData != null) {
            try {
                jo = new JSONObject(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;

    }
    /**
     * POSTs the record as a PayData.save call to the host named by the Star_IP meta-data, and the
     * delegate receives the response. Exceptions while building the request are swallowed, so in
     * that case the delegate is never called.
     */
    public static void saveFile(final Context context, final SaveLocalData data, ReqTask.Delegate delegate) {
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("api", "PayData.save");
            params.put("payid", data.payid);
            params.put("acid", data.acid);
            params.put("openid", data.openid);
            // data carries the whole record again as a JSON string, next to the separate payid,
            // acid and openid fields.
            params.put("data", data.toJson().toString());

            String IP = StarUtils.getMeta(context, "Star_IP");
            String SDKURL = "https://"+IP+"/auth/amfphp/Services/Star.php";

            ReqTask request =new ReqTask(delegate, params, SDKURL, "POST");
            request.execute();

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Every field is a string, including price and time; getUnshipPayment reads time as epoch
     * seconds.
     */
    public static class SaveLocalData {
        public String payid;
        public String cporderid;
        public String price;
        public String fpid;
        public String storeFpid;
        public String acid;
        public String openid;
        public String filename;
        public String time;

        /**
         * Always returns true.
         */
        public boolean Finish() {
            return true;
        }

        public void SetJsonData(JSONObject jo) {
            // optString gives an empty string for a missing key, so a partial record loads without
            // error.
            payid = jo.optString("payid");
            acid = jo.optString("acid");
            cporderid = jo.optString("cporderid");
            price = jo.optString("price");
            fpid = jo.optString("fpid");
            storeFpid = jo.optString("storeFpid");
            openid = jo.optString("openid");
            time = jo.optString("time");
            filename = jo.optString("filename");
        }

        public JSONObject toJson(){
            JSONObject data = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so unset fields are left out
                // of the output.
                data.put("payid", payid);
                data.put("acid", acid);
                data.put("price", price);
                data.put("fpid", fpid);
                data.put("storeFpid", storeFpid);
                data.put("cporderid", cporderid);
                data.put("openid", openid);
                data.put("time", time);
                data.put("filename", filename);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }
    }
}
