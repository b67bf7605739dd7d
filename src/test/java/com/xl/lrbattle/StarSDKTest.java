/*
 * Robolectric tests that drive StarSDK as the Unity game would, checking the messages UnityPlayer
 * records and the order, role and login data that reach the QuickSDK User and Payment classes.
 * Each test starts from a cleared StarSDK singleton and cleared QuickSDK listeners. It then
 * launches MainActivity and UnityPlayerActivity and only after that fetches the SDK, which turns
 * out to be a StarSDK_quicksdk. Game calls go through call, which drains the main looper before
 * any assert runs. Messages pile up within a test, so later asserts read higher indexes.
 */
package com.xl.lrbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.unity3d.player.UnityPlayer;
import com.xl.TestSupport;
import com.xl.activity.MainActivity;
import com.xl.activity.UnityPlayerActivity;
import com.xl.data.StarSDKLoginType;
import com.xl.lrbattle.quicksdk.StarSDK_quicksdk;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StarSDKTest {
    /**
     * A role object left open after its trailing comma; each test appends its own fields and the
     * closing brace, such as the type and power for SubmitExtendData.
     */
    private static final String ROLE = "{\"userServerId\":\"s1\",\"userServerName\":\"One\",\"userName\":\"Hero\","
            + "\"userId\":\"r1\",\"userLv\":\"12\",\"userVipLv\":\"3\",\"userSpar\":\"100\",\"userPartyName\":\"Guild\",";
    private StarSDK sdk;

    @Before
    public void startTheGame() {
        // The singleton, the static message list, the listeners and the paid flag outlive a test
        // in the same JVM; clearing them keeps an earlier test's SDK from answering this test's
        // callbacks or shifting its message indexes.
        ReflectionHelpers.setStaticField(StarSDK.class, "_instance", null);
        UnityPlayer.messages.clear();
        User.getInstance().setLoginListener(null);
        User.getInstance().setLogoutListener(null);
        Payment.getInstance().setPayListener(null);
        // Both activities are set up before getInstance, so the SDK is fetched while they exist.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        sdk = StarSDK.getInstance();
    }

    @After
    public void resetSettings() {
        // System properties are JVM-wide and are read by Extend and User, and the paid flag lives
        // on the Payment singleton, so each is reset for the next test.
        System.clearProperty("quicksdk.channelType");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        Payment.getInstance().setPaid(false);
    }

    /** Makes the game's calls from a thread of its own, as Unity does, then runs the UI thread. */
    private void call(Runnable gameCall) throws InterruptedException {
        Thread game = new Thread(gameCall);
        game.start();
        // join makes the game thread's work finish first; idle then runs whatever it posted to the
        // main looper, without which callbacks sent from the UI thread would be missing at the
        // asserts.
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initWakesTheSdk() throws Exception {
        // A one-element array, since the lambda cannot assign a local variable.
        final boolean[] ran = {false};
        sdk.addAwakeListener(() -> ran[0] = true);
        call(sdk::Init);
        assertTrue(sdk.awake());
        assertTrue(ran[0]);
        assertTrue(sdk instanceof StarSDK_quicksdk);
        assertEquals("StarSDK.InitCallback(0)", UnityPlayer.messages.get(0));
    }

    @Test
    public void loginAndLogoutReachTheGame() throws Exception {
        // User.login reads this uid; clearing it right after leaves other tests on the default.
        System.setProperty("quicksdk.uid", "u1001");
        call(() -> sdk.LoginByType(StarSDKLoginType.LoginType_Guest));
        System.clearProperty("quicksdk.uid");
        assertEquals("StarSDK.LoginCallback(u1001)", UnityPlayer.messages.get(0));
        assertEquals("u1001", ((StarSDK_quicksdk) sdk).channel_openid);
        call(sdk::Logout);
        // Index 1, because the login message is still at 0.
        assertEquals("StarSDK.LogoutCallback(0)", UnityPlayer.messages.get(1));
    }

    @Test
    public void payGivesQuickSdkTheGoodsCountAndRole() throws Exception {
        // productName 60钻石 splits into count 60 and goods name 钻石, and price 6 becomes amount 6.0;
        // Payment answers unpaid, so the game sees PayCallback(1).
        call(() -> sdk.Pay(ROLE + "\"productName\":\"60钻石\",\"price\":\"6\",\"fpid\":\"f60\",\"cporderid\":\"o1\"}"));
        Payment payment = Payment.getInstance();
        assertEquals("钻石", payment.orderInfo.goodsName);
        assertEquals(60, payment.orderInfo.count);
        assertEquals(6.0, payment.orderInfo.amount, 0);
        assertEquals("o1", payment.orderInfo.cpOrderID);
        assertEquals("f60", payment.orderInfo.goodsID);
        assertEquals("Hero", payment.roleInfo.gameRoleName);
        assertEquals("12", payment.roleInfo.gameUserLevel);
        assertEquals("Guild", payment.roleInfo.partyName);
        assertEquals("StarSDK.PayCallback(1)", UnityPlayer.messages.get(0));

        // Once Payment answers paid the code becomes 0, and a product name without a leading
        // number keeps its whole name with count 1.
        payment.setPaid(true);
        call(() -> sdk.Pay("{\"productName\":\"月卡\",\"price\":\"30\"}"));
        assertEquals("月卡", payment.orderInfo.goodsName);
        assertEquals(1, payment.orderInfo.count);
        assertEquals("StarSDK.PayCallback(0)", UnityPlayer.messages.get(1));
    }

    @Test
    public void submittedRoleDataReachesQuickSdk() throws Exception {
        // Port 0 takes a free port; set as http.proxyHost and http.proxyPort, the server receives
        // every plain-HTTP request and keeps it with its full target URL.
        GameServer partner = new GameServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(partner.getPort()));
        ((StarSDK_quicksdk) sdk).channel_openid = "u1001";

        // Type_CreateRole sets createRole and passes power 900 on as the string 900; Type_LvUp
        // clears the flag again.
        call(() -> sdk.SubmitExtendData(ROLE + "\"type\":\"Type_CreateRole\",\"power\":900}"));
        assertTrue(User.getInstance().createRole);
        assertEquals("900", User.getInstance().roleInfo.gameRolePower);
        call(() -> sdk.SubmitExtendData(ROLE + "\"type\":\"Type_LvUp\"}"));
        assertFalse(User.getInstance().createRole);
        call(() -> sdk.SubmitExtendData(ROLE + "\"type\":\"Type_EnterGame\"}"));
        // With quicksdk.channelType unset the sub channel id is 0, and the EnterGame above sent
        // nothing, as the single request counted below shows.
        assertEquals("0", sdk.GetSubChannelId());

        System.setProperty("quicksdk.channelType", "1163");
        assertEquals("1163", sdk.GetSubChannelId());
        // Under channel type 1163, EnterGame sends the role to the partner's get_user.php off the
        // game thread, so the test waits for the request before stopping the server.
        call(() -> sdk.SubmitExtendData(ROLE + "\"type\":\"Type_EnterGame\"}"));
        assertFalse(User.getInstance().createRole);
        TestSupport.idleUntil(() -> !partner.requests.isEmpty());
        partner.stop();
        assertEquals(1, partner.requests.size());
        String upload = partner.requests.get(0);
        assertTrue(upload, upload.startsWith("GET http://www.channel-partner.example/plus/api/sjylz/get_user.php?"));
        assertTrue(upload, upload.contains("username=u1001") && upload.contains("serverid=s1")
                && upload.contains("rolename=Hero") && upload.contains("level=12"));
    }

    @Test
    public void callsMadeBackToBackEachReachQuickSdkWithTheirOwnData() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The QuickSDK prints are captured as UTF-8 so each call's data can be read in order; the
        // finally block puts the real stream back even if a call throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            call(() -> {
                sdk.SubmitExtendData("{\"type\":\"Type_CreateRole\",\"userName\":\"Bryn\",\"userLv\":\"1\"}");
                sdk.SubmitExtendData("{\"type\":\"Type_LvUp\",\"userName\":\"Bryn\",\"userLv\":\"9\"}");
                sdk.Pay("{\"productName\":\"60钻石\",\"price\":\"6\",\"cporderid\":\"ord-3\"}");
                // Malformed input: the expected list has no line for it, and the Pay after it
                // still goes through.
                sdk.Pay("not json");
                sdk.Pay("{\"productName\":\"300 Gold\",\"price\":\"30\",\"cporderid\":\"ord-4\"}");
            });
        } finally {
            System.setOut(out);
        }
        List<String> quickSdk = new ArrayList<String>();
        for (String line : printed.toString("UTF-8").split("\n")) {
            // Only QuickSDK lines are kept, which drops the UnitySendMessage prints.
            if (line.startsWith("QuickSDK")) {
                quickSdk.add(line);
            }
        }
        // 300 Gold gives count 300 and goods name " Gold" with its leading space, hence the double
        // space.
        assertEquals("[QuickSDK role: Bryn level 1 (created), QuickSDK role: Bryn level 9, "
                + "QuickSDK pay: 60 钻石 for 6.0, unpaid, QuickSDK pay: 300  Gold for 30.0, unpaid]", quickSdk.toString());
    }
}
