// Stands in for the app's backend, which can't be had here: log-in and register by SMS code, the
// account opening steps, member data, pay password (change, reset, one-step pay) and head image.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;

class AccountApi {
    static final String PHONE = "^1[3-9]\\d{9}$", PASSWORD = "^\\d{6}$", ID_CARD = "^\\d{17}[\\dXx]$";

    static void register(StubServer s) {
        Store st = s.store;

        // type from the member's state: unknown phone ⇒ register, pay password set ⇒ verifyPayPassword,
        // else login. The type is sent with 410 too (the app stores it whatever the code).
        s.open("/app/login/sendVerCode", r -> {
            String phone = r.get("phone");
            if (!phone.matches(PHONE)) return fail("400", "请输入正确的手机号");
            Store.Member m = st.members.get(phone);
            String type = m == null ? "register" : m.payPassword.isEmpty() ? "login" : "verifyPayPassword";
            String why = st.sendCode("login", phone);
            return (why == null ? ok("验证码已发送") : fail("410", why)).put("type", type);
        });
        s.open("/app/login/checkVerCode", r -> st.codeOk("login", r.get("phone"), r.get("verCode"))
                ? ok("验证码正确") : fail("400", "验证码错误或已过期"));
        s.open("/app/login", r -> {
            String phone = r.get("phone");
            Store.Member m = st.members.get(phone);
            if (m == null) return fail("400", "该手机号尚未注册");
            if (!st.codeOk("login", phone, r.get("verCode"))) return fail("400", "验证码错误或已过期");
            if (!m.payPassword.isEmpty() && !m.payPassword.equals(r.get("payPassword"))) return fail("400", "支付密码错误");
            st.useCode("login", phone);
            return ok("登录成功").put("token", st.newToken(m));
        });
        s.open("/app/register", r -> {
            String phone = r.get("phone");
            if (!phone.matches(PHONE)) return fail("400", "请输入正确的手机号");
            if (st.members.containsKey(phone)) return fail("400", "该手机号已注册");
            if (!st.codeOk("login", phone, r.get("verCode"))) return fail("400", "验证码错误或已过期");
            st.useCode("login", phone);
            Store.Member m = new Store.Member();
            m.id = st.nextId();
            m.phone = phone;
            m.nickname = "用户" + phone.substring(7);
            String ref = st.invites.remove(phone);
            m.referrer = ref == null ? "" : ref;
            st.members.put(phone, m);
            JSONArray gifts = st.seed.getJSONArray("newMemberPackets");
            for (int i = 0; i < gifts.length(); i++) st.newPacket(m, gifts.getJSONObject(i)).newMember = true;
            return ok("注册成功").put("token", st.newToken(m));
        });

        s.secured("/app/auth/getSchool", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject sc : st.schools)
                if (r.get("cityId").isEmpty() || r.get("cityId").equals(sc.getString("cityId")))
                    list.put(obj("id", sc.getString("id"), "name", sc.getString("name"), "cityId", sc.getString("cityId"),
                            "isShow", sc.optBoolean("isShow")));
            return ok("成功").put("list", list);
        });
        // The credit service's 3204 path is not used: name and ID number are checked here.
        s.secured("/app/auth/zmxyAuth", r -> {
            if (!r.m.status.equals("NONACTIVATED")) return fail("400", "已完成实名认证");
            if (r.get("name").isEmpty()) return fail("400", "请输入真实姓名");
            if (!r.get("idCardNo").matches(ID_CARD)) return fail("400", "身份证号码格式不正确");
            r.m.name = r.get("name");
            r.m.idCardNo = r.get("idCardNo").toUpperCase();
            return ok("认证成功");
        });
        // [unknown] no caller; decided: the signed request a credit service would take for this member.
        s.secured("/app/auth/getZmxySign", r -> {
            String params = Base64.getEncoder().encodeToString(("name=" + r.m.name + "&idCardNo=" + r.m.idCardNo).getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(params.getBytes("UTF-8"))) sign.append(String.format("%02x", b));
            return ok("成功").put("appId", "stub").put("params", params).put("sign", sign.toString());
        });
        s.secured("/app/auth/submitCheckSchool", r -> {
            Store.Member m = r.m;
            if (!m.status.equals("NONACTIVATED")) return fail("400", "已完成学籍认证");
            if (m.idCardNo.isEmpty()) return fail("400", "请先完成实名认证");
            if (!r.get("name").equals(m.name) || !r.get("idCardNo").equalsIgnoreCase(m.idCardNo))
                return fail("400", "姓名或身份证号与实名认证不一致");
            JSONObject sc = st.school(r.get("schoolId"));
            if (sc == null || !sc.optBoolean("isShow")) return fail("400", "请选择学校");
            if (!Set.of("ZK", "BK", "SS", "BS", "CR").contains(r.get("collegeLevel"))) return fail("400", "请选择学历");
            // [inferred] the enrol year the app offers: this year or one of the years before (8 allowed).
            int year = LocalDate.now().getYear(), enrol = r.get("enrolDate").matches("\\d{4}") ? Integer.parseInt(r.get("enrolDate")) : 0;
            if (enrol > year || enrol < year - 8) return fail("400", "请选择入学年份");
            m.schoolId = sc.getString("id");
            m.collegeLevel = r.get("collegeLevel");
            m.enrolDate = r.get("enrolDate");
            m.step = "FACE_VERIFICATION";
            return ok("学籍信息已提交");
        });
        // Form fields image0, image1, … each the Base64 of a JPEG; kept under a new id.
        s.secured("/app/auth/uploadLivenessResult", r -> {
            List<byte[]> images = new ArrayList<>();
            for (int i = 0; !r.get("image" + i).isEmpty(); i++) {
                byte[] b = Base64.getMimeDecoder().decode(r.get("image" + i));
                if (b.length < 3 || (b[0] & 0xff) != 0xFF || (b[1] & 0xff) != 0xD8) return fail("400", "图片格式错误");
                images.add(b);
            }
            if (images.isEmpty()) return fail("400", "没有收到活体图片");
            String id = "live" + st.nextId();
            r.m.uploads.put(id, images);
            return ok("上传成功").put("fileName", id);
        });
        // A repeat after a lost reply (the app retries) finds the step already moved, and succeeds again.
        s.secured("/app/auth/submitFaceVerification", r -> {
            Store.Member m = r.m;
            if (!m.uploads.containsKey(r.get("imageId"))) return fail("400", "活体检测图片不存在，请重新检测");
            if (!m.step.equals("FACE_VERIFICATION") && !m.step.equals("SET_PAYPASSWORD")) return fail("400", "当前步骤不能进行人脸认证");
            m.step = "SET_PAYPASSWORD";
            m.status = "NOPAYPASSWORD";
            return ok("人脸认证通过");
        });
        s.secured("/app/member/getReferrer", r -> {
            Store.Member ref = st.members.get(r.m.referrer);
            if (ref == null) return fail("404", "暂无推荐人");
            String name = ref.name.isEmpty() ? ref.nickname : ref.name.charAt(0) + "*".repeat(ref.name.length() - 1);
            return ok("成功").put("referrer", ref.phone).put("referrerName", name);
        });
        // After the earlier steps: pay password, NORMAL, the VIP1 limit; a promoter that is another
        // member's phone gets a RECOMMEND red packet (unopened).
        s.secured("/app/auth/setPayPassword", r -> {
            Store.Member m = r.m;
            if (!m.step.equals("SET_PAYPASSWORD")) return fail("400", "请先完成前面的开户步骤");
            if (!r.get("payPassword").matches(PASSWORD)) return fail("400", "支付密码须为6位数字");
            m.payPassword = r.get("payPassword");
            m.status = "NORMAL";
            m.step = "FINISHED";
            m.level = "VIP1";
            m.totalLimits = new BigDecimal(st.seed.getJSONObject("limits").getString("VIP1"));
            m.promoter = r.get("promoterId");
            Store.Member promoter = st.members.get(m.promoter);
            if (promoter != null && promoter != m) st.newPacket(promoter, st.seed.getJSONObject("recommendPacket"));
            return ok("开通成功");
        });
        StubServer.Api upgrade = r -> {
            Store.Member m = r.m;
            if (!m.status.equals("NORMAL")) return fail("400", "请先开通账户");
            if (!m.level.equals("VIP1")) return fail("400", "您已是最高额度");
            if (!m.uploads.containsKey(r.get("imageId"))) return fail("400", "活体检测图片不存在，请重新检测");
            m.level = "VIP2";
            m.totalLimits = new BigDecimal(st.seed.getJSONObject("limits").getString("VIP2"));
            return ok("额度提升成功").put("totalLimits", Store.amt(m.totalLimits)).put("surplusLimits", Store.amt(st.surplus(m)));
        };
        s.secured("/app/member/upgradeToVIP2", upgrade);
        s.secured("/app/auth/upgradeToVIP2", upgrade);

        s.secured("/app/member/getMember", r -> ok("成功").put("member", st.memberJson(r.m)));
        s.secured("/app/member/getMemberBase", r -> {
            JSONObject sc = st.school(r.m.schoolId);
            return ok("成功").put("memberBase", obj("name", r.m.name, "collegeLevel", r.m.collegeLevel, "enrolDate", r.m.enrolDate,
                    "school", obj("id", sc == null ? "" : sc.getString("id"), "name", sc == null ? "" : sc.getString("name"))));
        });
        // headimg = Base64 of an image; served back at /stub/headimg/<memberId>.jpg on this server.
        s.secured("/app/member/updateHeadimg", r -> {
            byte[] b = r.get("headimg").isEmpty() ? new byte[0] : Base64.getMimeDecoder().decode(r.get("headimg"));
            if (b.length == 0) return fail("400", "请选择头像图片");
            r.m.headimgBytes = b;
            r.m.headimg = r.base() + "stub/headimg/" + r.m.id + ".jpg";
            return ok("头像已更新").put("headimg", r.m.headimg);
        });

        s.secured("/app/member/authChangePaypassword", r -> !r.m.payPassword.isEmpty() && r.m.payPassword.equals(r.get("payPassword"))
                ? ok("验证通过") : fail("400", "支付密码错误"));
        s.secured("/app/member/changePaypassword", r -> {
            if (r.m.payPassword.isEmpty() || !r.m.payPassword.equals(r.get("payPassword"))) return fail("400", "原支付密码错误");
            if (!r.get("newPayPassword").matches(PASSWORD)) return fail("400", "支付密码须为6位数字");
            r.m.payPassword = r.get("newPayPassword");
            return ok("修改成功");
        });
        // The three reset endpoints run before log-in: open routes, never 605.
        s.open("/app/member/sendVerCodeByResetPaypassword", r -> {
            Store.Member m = st.members.get(r.get("phone"));
            if (m == null) return fail("400", "该手机号尚未注册");
            if (m.payPassword.isEmpty()) return fail("400", "尚未设置支付密码");
            String why = st.sendCode("reset", m.phone);
            return why == null ? ok("验证码已发送") : fail("410", why);
        });
        s.open("/app/member/authResetPaypassword", r -> {
            String why = checkReset(st, r);
            return why == null ? ok("验证通过") : fail("400", why);
        });
        s.open("/app/member/resetPaypassword", r -> {
            String why = checkReset(st, r);
            if (why != null) return fail("400", why);
            if (!r.get("newPayPassword").matches(PASSWORD)) return fail("400", "支付密码须为6位数字");
            st.members.get(r.get("phone")).payPassword = r.get("newPayPassword");
            st.useCode("reset", r.get("phone"));
            return ok("支付密码已重置");
        });

        s.secured("/app/member/sendVerCodeByOpenOneStepPay", r -> {
            if (r.m.payPassword.isEmpty()) return fail("400", "请先开通账户");
            String why = st.sendCode("oneStep", r.m.phone);
            return why == null ? ok("验证码已发送") : fail("410", why);
        });
        s.secured("/app/member/openOneStepPay", r -> oneStep(st, r, true));
        s.secured("/app/member/closeOneStepPay", r -> oneStep(st, r, false));
    }

    private static String checkReset(Store st, StubServer.Req r) {
        Store.Member m = st.members.get(r.get("phone"));
        if (m == null) return "该手机号尚未注册";
        if (!st.codeOk("reset", m.phone, r.get("verCode"))) return "验证码错误或已过期";
        if (m.idCardNo.isEmpty() || !m.idCardNo.equalsIgnoreCase(r.get("idCardNo"))) return "身份证号码不正确";
        return null;
    }

    private static JSONObject oneStep(Store st, StubServer.Req r, boolean on) throws Exception {
        if (r.m.payPassword.isEmpty() || !r.m.payPassword.equals(r.get("payPassword"))) return fail("400", "支付密码错误");
        if (!st.codeOk("oneStep", r.m.phone, r.get("verCode"))) return fail("400", "验证码错误或已过期");
        st.useCode("oneStep", r.m.phone);
        r.m.oneStepPay = on;
        return ok(on ? "小额免密支付已开通" : "小额免密支付已关闭");
    }
}
