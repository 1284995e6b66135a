package com.selratia.yjs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.selratia.yjs.R;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.testing.Backend;
import com.selratia.yjs.testing.Session;
import com.selratia.yjs.ui.activity.user.UserBindPhoneActivity;
import com.selratia.yjs.ui.activity.user.UserInfoActivity;
import com.selratia.yjs.ui.activity.user.UserModifyAddressActivity;
import com.selratia.yjs.ui.activity.user.UserModifyNickNameActivity;
import com.selratia.yjs.ui.activity.user.UserModifyPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The profile screen (as the Me tab opens it) and its avatar, nickname, password, address and phone screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public final Backend backend = new Backend();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final List<ActivityController<?>> started = new ArrayList<>();
    private ActivityController<UserInfoActivity> profile;
    private Intent opened;

    @Before
    public void signedIn() throws Exception {
        UserManager.clear();
        Session.login();
        profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
        started.add(profile);
    }

    @After
    public void close() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        System.clearProperty("imagepicker.dir");
    }

    private <T extends Activity> T open(int id, Class<T> cls) {
        profile.get().findViewById(id).performClick();
        opened = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals(cls.getName(), opened.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, opened).setup();
        started.add(c);
        return c.get();
    }

    /** Back on the profile screen: it refreshes in onResume. */
    private String shown(int id) {
        profile.pause().resume();
        return ((TextView) profile.get().findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void answered() throws Exception {
        Backend.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void job4_avatarIsPickedAndUploaded() throws Exception {
        File dir = folder.newFolder("Pictures");
        Files.write(new File(dir, "me.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        System.setProperty("imagepicker.dir", dir.getPath());
        profile.get().findViewById(R.id.portrait).performClick();
        Intent pick = shadowOf(profile.get()).getNextStartedActivity();
        ActivityController<ImageGridActivity> grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup();
        started.add(grid);
        ViewGroup content = grid.get().findViewById(android.R.id.content);
        shadowOf((ListView) content.getChildAt(0)).performItemClick(0);
        shadowOf(profile.get()).receiveResult(pick, shadowOf(grid.get()).getResultCode(), shadowOf(grid.get()).getResultIntent());
        answered();
        assertTrue(UserManager.getHeaderImg().endsWith("me.png"));
    }

    @Test
    public void job4_nicknameShowsOnTheProfile() throws Exception {
        UserModifyNickNameActivity nick = open(R.id.date_name, UserModifyNickNameActivity.class);
        type(nick, R.id.modify_nickname_edt, "");
        shadowOf(nick).clickMenuItem(R.id.menu_commit);
        assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.modify_nickname_edt, "新昵称");
        shadowOf(nick).clickMenuItem(R.id.menu_commit);
        Backend.waitFor(nick::isFinishing);
        assertEquals("新昵称", shown(R.id.txt_nick_name));
    }

    @Test
    public void job4_passwordChangeNeedsTheOldOne() throws Exception {
        UserModifyPwdActivity pwd = open(R.id.date_pwd_mod, UserModifyPwdActivity.class);
        type(pwd, R.id.edit_phone_old, "000000");
        type(pwd, R.id.edit_phone_new, "abcdef");
        type(pwd, R.id.edit_phone_cfirm, "abcdef");
        pwd.findViewById(R.id.btn_commit).performClick();
        answered();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.edit_phone_old, Session.PASSWORD);
        pwd.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(pwd::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Session.login(Session.PHONE, "abcdef");
    }

    @Test
    public void job4_provinceCityAndAddressShowOnTheProfile() throws Exception {
        UserModifyAddressActivity addr = open(R.id.date_addr_mod, UserModifyAddressActivity.class);
        Spinner province = (Spinner) addr.findViewById(R.id.spinner_province);
        province.setSelection(4);
        province.getOnItemSelectedListener().onItemSelected(province, null, 4, 4);
        ((Spinner) addr.findViewById(R.id.spinner_city)).setSelection(1);
        type(addr, R.id.edit_address, "南山区科技园1号");
        addr.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(addr::isFinishing);
        assertEquals("广东省深圳市南山区科技园1号", shown(R.id.txt_address));
    }

    @Test
    public void job4_theSavedCityStaysWhenTheAddressScreenOpens() throws Exception {
        UserManager.setProvince("广东省");
        UserManager.setCity("深圳市");
        UserModifyAddressActivity addr = open(R.id.date_addr_mod, UserModifyAddressActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the spinners lay out and report their first selection
        assertEquals("深圳市", ((Spinner) addr.findViewById(R.id.spinner_city)).getSelectedItem().toString());
    }

    @Test
    public void job4_thePhoneSavedIsTheOneTheCodeWasSentTo() throws Exception {
        UserBindPhoneActivity bind = open(R.id.bind_phone, UserBindPhoneActivity.class);
        String phone = "13900000032";
        type(bind, R.id.edit_phone, phone);
        bind.findViewById(R.id.btn_code).performClick();
        answered();
        type(bind, R.id.edit_phone, "13900000033"); // edited after the code was sent
        type(bind, R.id.edit_code, BackendServer.lastSmsCode(phone));
        bind.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(bind::isFinishing);
        assertEquals(phone, UserManager.getPhone());
    }

    @Test
    public void job4_phoneIsBoundBySmsCode() throws Exception {
        UserBindPhoneActivity bind = open(R.id.bind_phone, UserBindPhoneActivity.class);
        String phone = "13900000031";
        type(bind, R.id.edit_phone, phone);
        bind.findViewById(R.id.btn_code).performClick();
        answered();
        type(bind, R.id.edit_code, BackendServer.lastSmsCode(phone));
        bind.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(bind::isFinishing);
        shadowOf(profile.get()).receiveResult(opened, shadowOf(bind).getResultCode(), null);
        assertEquals(phone, ((TextView) profile.get().findViewById(R.id.txt_phone)).getText().toString());
        assertNotEquals(Session.PHONE, UserManager.getPhone());
    }
}
