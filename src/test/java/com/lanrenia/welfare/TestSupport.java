package com.lanrenia.welfare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.utils.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stand-in server (started once when nothing answers at its port), the
 * SDK's state reset between tests, waiting for answers on the main looper, and the demo app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    protected static final String SERVER = serverUrl();
    private static Process server;
    protected Application app;

    @Before
    public void resetSdk() throws Exception {
        startServer();
        app = RuntimeEnvironment.getApplication();
        WelfateApi.api = null;
        CacheHelper.getCache().clearLogin(app);
        AutoLoginFragment.isRunningLogin = false;
        stub("stub/set?key=app.wechat_mobile_appid&value=wx7477demo");
        stub("stub/set?key=switch.login_fcm&value=false");
        stub("stub/set?key=switch.user_ticked_switch&value=false");
        // the fake clock starts again for every test: let the first login click through
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
    }

    private static synchronized void startServer() throws Exception {
        if (server != null || reachable()) {
            return;
        }
        server = new ProcessBuilder("java", "stubs/PlatformServer.java").redirectErrorStream(true)
                .redirectOutput(new File("target/stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !reachable(); i++) {
            Thread.sleep(100);
        }
    }

    private static String serverUrl() {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/h5sdk_config.properties")) {
            settings.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return settings.getProperty("server_url");
    }

    private static boolean reachable() {
        URI uri = URI.create(SERVER);
        try (Socket ignored = new Socket(uri.getHost(), uri.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A test's own call to the stand-in; returns the reply body. */
    protected static String stub(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper, where the SDK answers, until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Runs the main looper for a while, for what must not happen. */
    protected static void idle(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static boolean toast(String text) {
        return ShadowToast.showedToast(text);
    }

    protected static String unique(String prefix) {
        return prefix + System.nanoTime() % 1_000_000_000L;
    }

    /** The answer a WelfareController callback was given. */
    protected static class Reply<T> implements WelfareController.ResultWithOtherParamsCallback<T> {
        public volatile boolean done;
        public boolean ok;
        public T data;
        public BaseData base;
        public int code;
        public String msg;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            ok = done = true;
        }

        @Override
        public void onSuccess(BaseData baseData, T data) {
            base = baseData;
            onSuccess(data);
        }

        @Override
        public void onFailed(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        public Reply<T> get() {
            await(() -> done);
            return this;
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks a view of an SDK screen, found by its id name, and runs what the click posted. */
    protected static void click(Activity a, String id) {
        view(a, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A view of an SDK screen, found by its id name. */
    protected static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** DemoActivity built from the manifest, with its SDK init answered. */
    protected DemoActivity startDemo() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        await(() -> toast("初始化成功！ "));
        return demo;
    }

    /** A new account registered on the stand-in and signed in to the SDK's cache. */
    protected LoginResult signIn(Activity activity) {
        Reply<LoginResult> reply = new Reply<>();
        new WelfareController().register(activity, unique("u"), "pw123456", reply);
        LoginResult result = reply.get().data;
        CacheHelper.getCache().setToken(result.token);
        CacheHelper.getCache().setUid(result.uid);
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER_ACCOUNT);
        return result;
    }

    /** Starts the activity that the given one asked to start, and runs it. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
