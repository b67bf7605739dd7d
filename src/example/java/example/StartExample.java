/*
 * Runs the app's start in one JVM test. It creates the launcher activity and answers its
 * permission dialog, then finds each next activity from the intents the previous one started and
 * creates it. The main looper's clock is moved forward by hand for the timed steps. Then it calls
 * the game-facing StarSDK methods in a game's order, idling the looper after each.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.xl.activity.MainActivity;
import com.xl.data.StarSDKLoginType;
import com.xl.lrbattle.StarSDK;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, under Robolectric. Android's part: the application and MainActivity start from the
 * project's manifest, the permissions asked are granted, and each activity started is followed,
 * the splash time let pass. The game's part, from the game's activity: StarSDK init, login, role
 * data, pay and logout. Each step is printed; the Unity stand-in prints each message it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Member text without braces, put between "{" and each call's own fields, so a payload reads
     * {"userServerId":"1",...,"userLv":"1","type":"Type_CreateRole"}.
     */
    private static final String ROLE = "\"userServerId\":\"1\",\"userServerName\":\"S1\",\"userName\":\"Hero\",\"userId\":\"r1\",\"userLv\":\"1\"";

    private static void step(String step) {
        System.out.println("== " + step);
    }

    private static void pass(long millis) {
        // Moves the paused main looper's clock on by millis and runs every task due by then; 0
        // runs only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Android's part: creates the next activity that from started. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent;
        // Skips started intents that carry no component, so only explicit activity starts are
        // followed.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent.getComponent() == null);
        step("Android starts " + intent.getComponent().getClassName());
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so the timers and starts it
        // makes there are queued.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static String splash(Activity game) {
        // Treats the content root's first child as the Unity view; any child inside it counts as
        // the splash.
        ViewGroup unity = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        return unity.getChildCount() > 0 ? "the splash covers the Unity view" : "the splash is removed";
    }

    @Test
    public void start() throws Exception {
        step("Android starts the application and " + MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        step("The rationale dialog shows; the user goes on");
        // Clicks the positive button of the newest dialog; pass(0) then runs what that click
        // posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(0);
        Activity ask = follow(main);
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        step("The user grants " + Arrays.toString(asked));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Request code 1 matches the one PermissionActivity asks with, and a fresh int array is
        // all zeros, which is PERMISSION_GRANTED for each entry.
        ask.onRequestPermissionsResult(1, asked, new int[asked.length]);
        Activity platformSplash = follow(main);
        pass(2000);
        Activity game = follow(platformSplash);
        pass(5000);
        step("Five seconds later, " + splash(game));

        StarSDK sdk = StarSDK.getInstance();
        step("The game calls Init");
        sdk.Init();
        pass(2000);
        step("Two seconds later, " + splash(game));
        step("The game calls LoginByType(" + StarSDKLoginType.LoginType_Guest + ")");
        sdk.LoginByType(StarSDKLoginType.LoginType_Guest);
        pass(0);
        step("The game submits its role: Type_CreateRole, then Type_EnterGame");
        // CreateRole goes before EnterGame, and each call's data replaces extendInfo just before
        // its hook runs.
        sdk.SubmitExtendData("{" + ROLE + ",\"type\":\"Type_CreateRole\"}");
        sdk.SubmitExtendData("{" + ROLE + ",\"type\":\"Type_EnterGame\"}");
        pass(0);
        step("The game calls Pay for 60钻石 at 6");
        // Fields absent here, such as userVipLv, are read by optString as empty strings.
        sdk.Pay("{" + ROLE + ",\"productName\":\"60钻石\",\"price\":\"6\",\"fpid\":\"diamond60\",\"cporderid\":\"order-1\"}");
        pass(0);
        step("The game calls Logout");
        sdk.Logout();
        pass(0);
    }
}
