package com.selratia.yjs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.selratia.yjs.R;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.user.AboutProtocolActivity;
import com.selratia.yjs.ui.activity.user.ForgetPwdActivity;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;
import com.selratia.yjs.ui.activity.user.UserModifyNickNameActivity;
import com.selratia.yjs.ui.activity.user.UserRegisterActivity;
import com.selratia.yjs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** Login, register, forgotten password, third-party login and the 401 sign-out, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final Backend backend = new Backend();

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signedOut() {
        UserManager.clear();
    }

    @After
    public void close() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        System.clearProperty("umeng.sina.uid");
        System.clearProperty("umeng.sina.screen_name");
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The screen the activity started last, started from the intent it built. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Enters the text as a paste: the field's input type applies. */
    private static void type(Activity a, int id, String text) {
        Editable field = ((TextView) a.findViewById(id)).getEditableText();
        field.replace(0, field.length(), text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void answered() throws Exception {
        Backend.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    private UserLoginActivity login(String name, String password) {
        UserLoginActivity login = start(UserLoginActivity.class, null);
        type(login, R.id.userName, name);
        type(login, R.id.user_password, password);
        click(login, R.id.btn_commit);
        return login;
    }

    @Test
    public void job1_seededUserLogsInWithALoginName() throws Exception {
        UserLoginActivity login = login("guest01", Session.PASSWORD);
        Backend.waitFor(login::isFinishing);
        assertTrue(UserManager.isLogin());
        assertEquals("路人甲", UserManager.getNickName());
        assertFalse(UserManager.getXdyToken().isEmpty());
    }

    @Test
    public void job1_wrongPasswordUnknownUserAndEmptyFieldShowTheMessage() throws Exception {
        login(Session.PHONE, "654321");
        answered();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        login("13899999999", "123456");
        answered();
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        login(Session.PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isLogin());
    }

    @Test
    public void job1_partnerSwitchChainsToTheMainLogin() throws Exception {
        UserLoginActivity login = start(UserLoginActivity.class, null);
        ((android.widget.CompoundButton) login.findViewById(R.id.switch_accout)).setChecked(true);
        type(login, R.id.userName, Session.PHONE);
        type(login, R.id.user_password, Session.PASSWORD);
        click(login, R.id.btn_commit);
        Backend.waitFor(login::isFinishing);
        assertFalse(UserManager.getXdyToken().isEmpty());
        assertEquals("13800000001", UserManager.getPhone());
        assertTrue(UserManager.isLogin());
    }

    @Test
    public void job2_registerWithSmsCodeLogsTheNewUserIn() throws Exception {
        UserLoginActivity login = start(UserLoginActivity.class, null);
        click(login, R.id.user_register);
        UserRegisterActivity register = next(login, UserRegisterActivity.class);
        click(register, R.id.register_protocol);
        next(register, AboutProtocolActivity.class);
        String phone = "13900000021";
        type(register, R.id.phone_edit, phone);
        click(register, R.id.get_code_phone);
        answered();
        type(register, R.id.phone_code_edit, BackendServer.lastSmsCode(phone));
        type(register, R.id.new_pass_edit, "abc123");
        type(register, R.id.new_pass_confirm, "abc124");
        click(register, R.id.btn_commit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.new_pass_confirm, "abc123");
        click(register, R.id.btn_commit);
        Backend.waitFor(login::isFinishing);
        assertTrue(register.isFinishing());
        assertTrue(UserManager.isLogin());
        assertEquals(phone, UserManager.getPhone());
    }

    @Test
    public void job3_forgottenPasswordIsResetThenLogsInFromTheFilledFields() throws Exception {
        UserLoginActivity login = start(UserLoginActivity.class, null);
        click(login, R.id.user_forget_password);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.phone_edit, "13800000002");
        click(forget, R.id.get_code_phone);
        answered();
        type(forget, R.id.phone_code_edit, BackendServer.lastSmsCode("13800000002"));
        type(forget, R.id.new_pass_edit, "newpw9");
        type(forget, R.id.new_pass_confirm, "newpw9");
        click(forget, R.id.btn_commit);
        Backend.waitFor(forget::isFinishing);
        shadowOf(login).receiveResult(forget.getIntent(), shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertEquals("13800000002", ((TextView) login.findViewById(R.id.userName)).getText().toString());
        assertEquals("newpw9", ((TextView) login.findViewById(R.id.user_password)).getText().toString());
        click(login, R.id.btn_commit);
        Backend.waitFor(login::isFinishing);
        assertEquals("电影达人", UserManager.getNickName());
    }

    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk") // its classes carry no stack map frames: instrumenting adds them
    public void job11_weChatReplyCodeLogsIn() throws Exception {
        UserLoginActivity login = start(UserLoginActivity.class, null);
        // WeChat answers the auth request: its SDK channel starts the app's wxapi.WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.selratia.yjs";
        args.content = "weixin://sendresp";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = start(WXEntryActivity.class, reply);
        assertTrue(entry.isFinishing());
        Backend.waitFor(login::isFinishing);
        assertTrue(UserManager.isLogin());
        assertTrue(UserManager.getNickName().startsWith("微信用户"));
    }

    @Test
    public void job11_sinaAndQqLoginThroughUmeng() throws Exception {
        System.setProperty("umeng.sina.uid", "sina-77");
        System.setProperty("umeng.sina.screen_name", "微博影迷");
        UserLoginActivity login = start(UserLoginActivity.class, null);
        click(login, R.id.sina_login);
        Backend.waitFor(login::isFinishing);
        assertEquals("微博影迷", UserManager.getNickName());
        UserManager.clear();
        UserLoginActivity qq = start(UserLoginActivity.class, null);
        click(qq, R.id.qq_login);
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        System.setProperty("umeng.qq.uid", "qq-88");
        System.setProperty("umeng.qq.screen_name", "QQ影迷");
        try {
            click(qq, R.id.qq_login);
            Backend.waitFor(qq::isFinishing);
        } finally {
            System.clearProperty("umeng.qq.uid");
            System.clearProperty("umeng.qq.screen_name");
        }
        assertEquals("QQ影迷", UserManager.getNickName());
    }

    @Test
    public void job12_401SignsOutAndOpensLogin() throws Exception {
        Session.login();
        UserManager.setToken("expired-token");
        UserModifyNickNameActivity nick = start(UserModifyNickNameActivity.class, null);
        type(nick, R.id.modify_nickname_edt, "新名字");
        shadowOf(nick).clickMenuItem(R.id.menu_commit);
        answered();
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(nick).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
