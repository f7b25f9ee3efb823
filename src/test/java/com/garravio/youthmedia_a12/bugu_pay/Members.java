package com.garravio.youthmedia_a12.bugu_pay;

import static org.junit.Assert.assertEquals;

import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import stubserver.StubServer;

/**
 * Set-up for the jobs that start from a member's state: it makes the member on the stand-in backend
 * over plain HTTP and leaves the session where the app's log-in leaves it (A2 and A4 test those screens).
 */
public class Members {
	public static final String NAME = "张三";
	public static final String ID_CARD = "330106199901011234";
	public static final String PAY_PASSWORD = "123456";

	private final StubServer server;
	public final String phone;
	public String token;

	private Members(StubServer server, String phone) {
		this.server = server;
		this.phone = phone;
	}

	/** A newly registered member who has not opened the pay account, logged in on the app. */
	public static Members registered(StubServer server, String phone) throws Exception {
		Members m = new Members(server, phone);
		m.post("/app/login/sendVerCode");
		m.token = m.post("/app/register", "verCode", server.lastSmsCode(phone)).getString("token");
		m.saveSession();
		return m;
	}

	/** A member with an open pay account (VIP1, pay password PAY_PASSWORD), logged in on the app. */
	public static Members withAccount(StubServer server, String phone) throws Exception {
		Members m = registered(server, phone);
		m.post("/app/auth/zmxyAuth", "name", NAME, "idCardNo", ID_CARD);
		JSONObject school = m.post("/app/auth/getSchool", "cityId", "").getJSONArray("list").getJSONObject(0);
		m.post("/app/auth/submitCheckSchool", "name", NAME, "idCardNo", ID_CARD, "schoolId", school.getString("id"),
				"collegeLevel", "BK", "enrolDate", "" + (java.time.LocalDate.now().getYear() - 1));
		String jpeg = Base64.getEncoder().encodeToString(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		String imageId = m.post("/app/auth/uploadLivenessResult", "image0", jpeg).getString("fileName");
		m.post("/app/auth/submitFaceVerification", "imageId", imageId);
		m.post("/app/auth/setPayPassword", "payPassword", PAY_PASSWORD, "promoterId", "");
		return m;
	}

	/** The session the app's log-in stores: the login reply with the phone added. */
	public void saveSession() throws Exception {
		JSONObject session = new JSONObject().put("code", "200").put("token", token).put("phone", phone);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "CACHE_PHONE_AND_TOKEN", session.toString());
	}

	/** Posts a form to the stand-in as this member and asserts code 200. */
	public JSONObject post(String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder("phone=" + phone + "&token=" + (token == null ? "" : token));
		for (int i = 0; i < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		JSONObject reply = new JSONObject(body.toString("UTF-8"));
		assertEquals(path + ": " + reply, "200", reply.optString("code"));
		return reply;
	}
}
