/*
 * Robolectric tests of PayLocal. It keeps records in the Star_Payment_XML shared preferences,
 * keyed by file name, with their save time in epoch seconds. Its saveFile method posts a payment
 * to the game server named by the Star_IP meta-data. store writes records straight into the
 * preferences so each test sets their age. saveFile answers through a ReqTask.Delegate off the
 * calling thread, so the tests wait with idleUntil.
 */
package com.xl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.xl.TestSupport;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayLocalTest {
    private Application app = RuntimeEnvironment.getApplication();

    private void store(String filename, long ageSeconds) throws Exception {
        PayLocal.SaveLocalData d = new PayLocal.SaveLocalData();
        d.payid = "pay-" + filename;
        d.filename = filename;
        // The save time is now minus the age in whole seconds; an age of 259200 (three days)
        // stores a time three days back.
        d.time = String.valueOf(System.currentTimeMillis() / 1000 - ageSeconds);
        app.getSharedPreferences(PayLocal.Star_Payment_XML, Context.MODE_PRIVATE).edit()
                .putString(filename, d.toJson().toString()).commit();
    }

    @Test
    public void keepsTheUnshippedPaymentsOfTheLastThreeDays() throws Exception {
        // A record exactly three days old is already outside the window, giving no single payment
        // and an empty list.
        store("old", 3 * 24 * 3600);
        assertNull(PayLocal.getUnshipPayment(app));
        assertTrue(PayLocal.getUnshipPayments(app).isEmpty());

        // Storing under the same name replaces the old record; live, 60 seconds inside the window,
        // is the only one returned.
        store("old", 4 * 24 * 3600);
        store("live", 3 * 24 * 3600 - 60);
        assertEquals("pay-live", PayLocal.getUnshipPayment(app).optString("payid"));
        assertEquals("pay-live", PayLocal.getDataByFileName(app, "live").optString("payid"));
        assertNull(PayLocal.getDataByFileName(app, "none"));

        // After deletion the record is gone by name as well.
        PayLocal.deleteUnshipPayment(app, "live");
        assertNull(PayLocal.getDataByFileName(app, "live"));
    }

    @Test
    public void saveFilePostsToTheGamesServer() throws Exception {
        // TLS is on, so the request to Star_IP has to succeed over HTTPS for an answer to come
        // back.
        GameServer server = new GameServer(0, true);
        TestSupport.setMeta("Star_IP", "127.0.0.1:" + server.getPort());
        PayLocal.SaveLocalData d = new PayLocal.SaveLocalData();
        d.SetJsonData(new JSONObject("{\"payid\":\"p1\",\"acid\":\"1\",\"openid\":\"u1\",\"price\":\"6\"}"));
        final List<String> answers = new ArrayList<String>();
        PayLocal.saveFile(app, d, new ReqTask.Delegate() {
            @Override
            public void execute(String result) {
                answers.add(result);
            }
        });
        TestSupport.idleUntil(() -> !answers.isEmpty());
        server.stop();

        // The delegate gets the response body unchanged, and the server keeps the data field under
        // the payid, whose price is checked.
        assertEquals("{\"ret\":0,\"payid\":\"p1\"}", answers.get(0));
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("POST /auth/amfphp/Services/Star.php "));
        assertTrue(request, request.contains("api=PayData.save") && request.contains("acid=1") && request.contains("openid=u1"));
        assertEquals("6", new JSONObject(server.payments.get("p1")).getString("price"));
    }

    @Test
    public void aFailedRequestGivesNull() throws Exception {
        // Loopback port 1 is used as an address with no listener; the failed request reaches the
        // delegate as null, so the wait still ends.
        TestSupport.setMeta("Star_IP", "127.0.0.1:1");
        final List<String> answers = new ArrayList<String>();
        PayLocal.saveFile(app, new PayLocal.SaveLocalData(), new ReqTask.Delegate() {
            @Override
            public void execute(String result) {
                answers.add(result);
            }
        });
        TestSupport.idleUntil(() -> !answers.isEmpty());
        assertNull(answers.get(0));
    }
}
