/*
 * Robolectric tests of the image splash laid over the Unity view. The splash stays while the
 * StarSDK singleton is not initialised, and it plays out about one SHOW_TIME after Init, whether
 * Init comes before or after the activity is created. The singleton's _instance is reset before
 * each test so that one test's Init does not carry into the next.
 */
package com.xl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xl.lrbattle.StarSDK;
import com.xl.splash.SplashData;
import com.xl.splash.XMBaseImageSplash;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Before
    public void newSdk() {
        ReflectionHelpers.setStaticField(StarSDK.class, "_instance", null);
    }

    private ViewGroup unityView(UnityPlayerActivity game) {
        // The Unity view is the first child of the content frame, and while the splash is shown it
        // is that view's only child.
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theSplashCoversTheGameUntilTheSdkIsAwake() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup unity = unityView(game);
        assertEquals(1, unity.getChildCount());
        // The splash's first child is an ImageView, which must have a drawable.
        ImageView image = (ImageView) ((ViewGroup) unity.getChildAt(0)).getChildAt(0);
        assertNotNull(image.getDrawable());

        // Ten SHOW_TIMEs pass without Init, and the splash is still there.
        idleFor(10 * XMBaseImageSplash.SHOW_TIME);
        assertEquals(1, unity.getChildCount());

        StarSDK.getInstance().Init();
        // After Init the splash is still present at half a SHOW_TIME and gone by one and a half.
        // The activity's awake listener is then removed from StarSDK.
        idleFor(XMBaseImageSplash.SHOW_TIME / 2);
        assertEquals(1, unity.getChildCount());
        idleFor(XMBaseImageSplash.SHOW_TIME);
        assertEquals(0, unity.getChildCount());
        List<?> listeners = ReflectionHelpers.getField(StarSDK.getInstance(), "awakeListeners");
        assertEquals(0, listeners.size());
    }

    @Test
    public void anAwakeSdkPlaysTheSplashOutAtOnce() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StarSDK.getInstance().Init();
        // Init happens before this activity is created, so its splash goes within one SHOW_TIME
        // without another Init.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals(1, unityView(game).getChildCount());
        idleFor(XMBaseImageSplash.SHOW_TIME);
        assertEquals(0, unityView(game).getChildCount());
    }

    @Test
    public void theImageFitsTheScreensShape() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Portrait picks the splash image 720 wide, and landscape the one 1280 wide.
        assertEquals(720, SplashData.getFitXMType(game, "splash").width);
        RuntimeEnvironment.setQualifiers("land");
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals(1280, SplashData.getFitXMType(game, "splash").width);
    }
}
