/*
 * Maps the StarSDK hooks onto QuickSDK. Init reports success at once, and login and logout go to
 * the QuickSDK user singleton. Pay turns payInfo into QuickSDK order and role objects, and
 * extended data is pushed as role info chosen by its type string. Each handler reads state held by
 * the base class: currentActivity, payInfo and extendInfo. Entering the game also sends an HTTP
 * report for one channel, with the public channel_openid field as the user name.
 */
package com.xl.lrbattle.quicksdk;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.xl.lrbattle.StarSDK;
import com.xl.utils.ReqTask;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StarSDK_quicksdk extends StarSDK {

    @Override
    protected void OnInitHandler() {
        SendInitMessage("0");
    }

    @Override
    protected void OnLoginHandlerByType(String type) {
        // The type argument is ignored, so every login goes through the same QuickSDK call.
        User.getInstance().login(currentActivity);
    }
    @Override
    protected void OnLogoutHandler() {
        User.getInstance().logout(currentActivity);
    }

    @Override
    protected void OnPayHandler() {
        String productName = payInfo.productName;
        int num = 1;
        // The first run of digits in the product name is taken as the count, and every copy of
        // that run is removed from the name. For example, "60Gems" gives the name "Gems" and a
        // count of 60. With no digits the count stays 1, and a digit run beyond int range makes
        // parseInt throw.
        String regEx="[0-9]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(productName);
        if(m.find()){
            productName = productName.replace(m.group(),"");
            num = Integer.parseInt(m.group());
        }

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(payInfo.userServerId);
        roleInfo.setServerName(payInfo.userServerName);
        roleInfo.setGameRoleName(payInfo.userName);
        roleInfo.setGameRoleID(payInfo.userId);
        roleInfo.setGameUserLevel(payInfo.userLv);
        roleInfo.setVipLevel(payInfo.userVipLv);
        roleInfo.setGameBalance(payInfo.userSpar);
        roleInfo.setPartyName(payInfo.userPartyName);

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(payInfo.cporderid);
        orderInfo.setGoodsName(productName);
        orderInfo.setCount(num);
        // price must parse as a double, or the method throws before pay is called.
        orderInfo.setAmount(Double.parseDouble(payInfo.price));
        orderInfo.setGoodsID(payInfo.fpid);
        orderInfo.setExtrasParams("");

        Payment.getInstance().pay(currentActivity, orderInfo, roleInfo);
    }

    @Override
    protected void OnSubmitExtendDataHandler() {
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(extendInfo.userServerId);
        roleInfo.setServerName(extendInfo.userServerName);
        roleInfo.setGameRoleName(extendInfo.userName);
        roleInfo.setGameRoleID(extendInfo.userId);
        roleInfo.setGameBalance(extendInfo.userSpar);
        roleInfo.setVipLevel(extendInfo.userVipLv);
        roleInfo.setGameUserLevel(extendInfo.userLv);
        roleInfo.setPartyName(extendInfo.userPartyName);
        roleInfo.setRoleCreateTime(extendInfo.userCreateT);
        
        // Numeric extend fields are turned into strings for the QuickSDK setters.
        roleInfo.setPartyId(String.valueOf(extendInfo.userPartyId));
        roleInfo.setGameRoleGender(extendInfo.gender);
        roleInfo.setGameRolePower(String.valueOf(extendInfo.power));
        roleInfo.setPartyRoleId(String.valueOf(extendInfo.partyroleid));
        roleInfo.setPartyRoleName(extendInfo.partyrolename);
        roleInfo.setProfessionId(String.valueOf(extendInfo.professionid));
        roleInfo.setProfession(extendInfo.profession);
        roleInfo.setFriendlist(extendInfo.friendlist);

        // The flag passed to setGameRoleInfo is true only for role creation. Any other type pushes
        // nothing, and a null type throws here.
        String type = extendInfo.type;
        if (type.equals("Type_EnterGame")) {
            User.getInstance().setGameRoleInfo(currentActivity, roleInfo, false);
            upload_enterGame();
        } else if (type.equals("Type_CreateRole")) {
            User.getInstance().setGameRoleInfo(currentActivity, roleInfo, true);
        } else if (type.equals("Type_LvUp")) {
            User.getInstance().setGameRoleInfo(currentActivity, roleInfo, false);
        }
    }

    //QuickSDK登录信息上传接口
    public String channel_openid;

    /**
     * The report is only built when the channel type is "1163"; for any other channel SDKURL stays
     * empty and no request is made. Every exception in this method, including one from building
     * the params, is swallowed.
     */
    private void upload_enterGame() {
        try {
            String SDKURL = "";
            Map<String, String> params = new HashMap<String, String>();
            String subchannelid = OnGetSubChannelIdHandler();
            System.out.println("upload_enterGame:"+channel_openid);
            if (subchannelid.equals("1163")) {
                params.put("username", channel_openid);
                params.put("serverid", extendInfo.userServerId);
                params.put("rolename", extendInfo.userName);
                params.put("level", extendInfo.userLv);
                params.put("imei", "");
                params.put("fight", "1");
                SDKURL = "http://www.channel-partner.example/plus/api/sjylz/get_user.php";
            }

            if (!SDKURL.equals("")) {
                // The response is only printed; the request is a GET carrying the params built
                // above.
                ReqTask request =new ReqTask(new ReqTask.Delegate(){
                    public void execute(String result) {
                        System.out.println("upload_enterGame:" + result);
                    }
                }, params, SDKURL, "GET");

                request.execute();
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected String OnGetSubChannelIdHandler() {
        // The QuickSDK channel type as a decimal string, which upload_enterGame compares as text.
        return String.valueOf(Extend.getInstance().getChannelType());
    }
}
