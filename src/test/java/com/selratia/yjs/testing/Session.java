package com.selratia.yjs.testing;

import com.selratia.yjs.manager.UserManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Signs a seeded user in at the stand-in backend and keeps the tokens where the app reads them. */
public final class Session {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private Session() {
    }

    public static JSONObject login() throws Exception {
        return login(PHONE, PASSWORD);
    }

    public static JSONObject login(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example/user/login.json").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userName=" + URLEncoder.encode(phone, "UTF-8") + "&password=" + password).getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        JSONObject res = new JSONObject(body.toString("UTF-8"));
        JSONObject user = res.getJSONObject("user");
        UserManager.setToken(user.getString("token"));
        UserManager.setXdyToken(user.getString("token"));
        UserManager.setUserId(user.optString("userId"));
        UserManager.setXdyUserId(user.optString("userId"));
        UserManager.setPhone(user.optString("phone"));
        UserManager.setNickName(user.optString("nickName"));
        return res;
    }
}
