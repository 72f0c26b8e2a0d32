// Stand-in for the vendor's user centre (regMember/*): tokens, SMS codes, members, addresses and group subscriptions.
package stubserver;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * User-centre endpoints. Replies are XML with resCode ("0" for success) and resDesc. Passwords
 * arrive and are kept as the app's MD5 hex; SMS codes are kept per phone for ten minutes and
 * used up by the registration or reset that needs them.
 */
final class MemberApi {

    /** The key the app's DesEncryptUtils encrypts the token with (DES/CBC, key as IV, Base64). */
    private static final String DES_KEY = "langfang";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");

    private final Seed seed;
    private final List<Map<String, String>> members;
    private final List<Map<String, String>> addresses;
    private final List<Map<String, String>> subscriptions;
    private final Set<String> tokens = new HashSet<>();
    /** Per phone the last issued code: code, type ("zhmm" for a reset, "" for registration), time. */
    private final Map<String, Map<String, String>> codes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextMemberId, nextAddressId, nextSubscriptionId;

    MemberApi(Seed seed) {
        this.seed = seed;
        members = seed.copy("member");
        addresses = seed.copy("address");
        subscriptions = new ArrayList<>();
        nextMemberId = Seed.maxId(members, "id", 1000) + 1;
        nextAddressId = Seed.maxId(addresses, "id", 0) + 1;
        nextSubscriptionId = 1;
    }

    Reply handle(Call c) {
        switch (c.path) {
            case "/regMember/getRegTokenAction.action":
                return token();
            case "/regMember/getSmsVerifyCodeAction.action":
                return smsCode(c);
            case "/regMember/regMemberAction.action":
                return register(c);
            case "/regMember/memberLoginAction.action":
                return login(c);
            case "/regMember/resetPassordAction.action":
                return resetPassword(c);
            case "/regMember/updateMemberMsgAction.action":
                return updateMember(c);
            case "/regMember/updateMemPasswordAction.action":
                return changePassword(c);
            case "/regMember/queryAddressList.action":
                return addressList(c);
            case "/regMember/addorUpDateAdress.action":
                return saveAddress(c);
            case "/regMember/delMemAddressAction.action":
                return deleteAddress(c);
            case "/regMember/subChannelAction.action":
                return subscribe(c);
            case "/app/querySubGroup.do":
                return subscribedGroups(c.p("telPhone").isEmpty() ? c.p("memberId") : c.p("telPhone"));
            case "/regMember/delGroupChannelAction.action":
                return unsubscribe(c.p("subChannelId"));
            default:
                return null;
        }
    }

    // ---- tokens and SMS codes ----

    private Reply token() {
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        tokens.add(token);
        return Reply.xml(new Out.Xml().open("result").el("resCode", "0").el("resDesc", "获取成功")
                .el("tokenVal", token).close("result"));
    }

    /** Issues a code when the phone is valid, the token is one this server gave out, and the phone fits the purpose. */
    private Reply smsCode(Call c) {
        String tel = c.p("tel"), type = c.p("smstype");
        if (!MOBILE.matcher(tel).matches()) return result("1", "手机号码格式不正确");
        String token = decryptToken(c.p("token"));
        if (token == null || !tokens.contains(token)) return result("2", "令牌无效，请重新获取");
        if ("zhmm".equals(type) && byTel(tel) == null) return result("3", "该手机号尚未注册");
        if (!"zhmm".equals(type) && byTel(tel) != null) return result("3", "该手机号已注册");
        Map<String, String> code = new LinkedHashMap<>();
        code.put("code", String.format("%06d", random.nextInt(1000000)));
        code.put("type", type);
        code.put("time", String.valueOf(System.currentTimeMillis()));
        codes.put(tel, code);
        return result("0", "验证码已发送，请注意查收");
    }

    /** The token as the app sent it: URL-encoded twice, DES-encrypted, Base64. Null if it does not decode. */
    private static String decryptToken(String sent) {
        String s = sent;
        for (int i = 0; i < 2 && s.contains("%"); i++) s = StubServer.decode(s);
        try {
            byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Checks and uses up the phone's code for the purpose; returns an error reply or null when it is right. */
    private Reply useCode(String tel, String given, String type) {
        Map<String, String> code = codes.get(tel);
        if (code == null || !code.get("type").equals(type)) return result("4", "请先获取短信验证码");
        if (System.currentTimeMillis() - Long.parseLong(code.get("time")) > CODE_LIFETIME_MS) {
            codes.remove(tel);
            return result("4", "短信验证码已过期，请重新获取");
        }
        if (!code.get("code").equals(given)) return result("4", "短信验证码错误");
        codes.remove(tel);
        return null;
    }

    String lastSmsCode(String phone) {
        Map<String, String> code = codes.get(phone);
        return code != null ? code.get("code") : null;
    }

    // ---- members ----

    private Reply register(Call c) {
        String tel = c.p("tel"), psword = c.p("psword");
        if (!MOBILE.matcher(tel).matches()) return result("1", "手机号码格式不正确");
        if (byTel(tel) != null) return result("3", "该手机号已注册");
        if (psword.isEmpty()) return result("5", "密码不能为空");
        Reply bad = useCode(tel, c.p("smsVerifyCode"), "");
        if (bad != null) return bad;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextMemberId++));
        m.put("telPhone", tel);
        m.put("psword", psword.toLowerCase());
        m.put("memName", tel);
        m.put("realName", "用户" + tel.substring(tel.length() - 4));
        m.put("email", "");
        m.put("address", "");
        m.put("createTime", Out.now());
        members.add(m);
        return result("0", "注册成功");
    }

    private Reply login(Call c) {
        Map<String, String> m = byTel(c.p("tel"));
        if (m == null) return memberInfo("1", "该用户不存在", null);
        if (!m.get("psword").equalsIgnoreCase(c.p("psword"))) return memberInfo("2", "密码错误", null);
        return memberInfo("0", "登录成功", m);
    }

    private Reply memberInfo(String code, String desc, Map<String, String> m) {
        Out.Xml x = new Out.Xml().open("memberInfo").el("resCode", code).el("resDesc", desc);
        if (m != null) {
            for (String k : new String[]{"id", "memName", "realName", "telPhone", "email", "address", "createTime"}) {
                x.text(k, m.get(k));
            }
        }
        return Reply.xml(x.close("memberInfo"));
    }

    private Reply resetPassword(Call c) {
        String tel = c.p("tel");
        Map<String, String> m = byTel(tel);
        if (m == null) return result("1", "该手机号尚未注册");
        if (c.p("psword").isEmpty()) return result("5", "密码不能为空");
        Reply bad = useCode(tel, c.p("smsVerifyCode"), "zhmm");
        if (bad != null) return bad;
        m.put("psword", c.p("psword").toLowerCase());
        return result("0", "密码重置成功");
    }

    /** Changes the name and/or e-mail given. */
    private Reply updateMember(Call c) {
        Map<String, String> m = byId(c.p("memberId"));
        if (m == null) return result("1", "该用户不存在");
        if (c.has("realName")) {
            if (c.p("realName").isEmpty()) return result("5", "昵称不能为空");
            m.put("realName", c.p("realName"));
        }
        if (c.has("email")) {
            if (!c.p("email").matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) return result("5", "邮箱格式不正确");
            m.put("email", c.p("email"));
        }
        return result("0", "修改成功");
    }

    private Reply changePassword(Call c) {
        Map<String, String> m = byId(c.p("memberId"));
        if (m == null) return result("1", "该用户不存在");
        if (!m.get("psword").equalsIgnoreCase(c.p("oriPasswd"))) return result("2", "原密码错误");
        if (c.p("psword").isEmpty()) return result("5", "新密码不能为空");
        m.put("psword", c.p("psword").toLowerCase());
        return result("0", "密码修改成功");
    }

    Map<String, String> byTel(String tel) {
        for (Map<String, String> m : members) {
            if (m.get("telPhone").equals(tel)) return m;
        }
        return null;
    }

    Map<String, String> byId(String id) {
        for (Map<String, String> m : members) {
            if (m.get("id").equals(id)) return m;
        }
        return null;
    }

    // ---- addresses ----

    /** The member's addresses, the default one first; the phone and password must match the member. */
    private Reply addressList(Call c) {
        Map<String, String> m = byId(c.p("memberId"));
        if (m == null || !c.p("tel").isEmpty() && !c.p("tel").equals(m.get("telPhone"))) {
            return result("1", "该用户不存在");
        }
        if (!m.get("psword").equalsIgnoreCase(c.p("psword"))) return result("2", "密码错误");
        return addressList(m);
    }

    /** The member's addresses, the default one first. */
    Reply addressList(Map<String, String> m) {
        Out.Xml x = new Out.Xml().open("addressList").el("resCode", "0").el("resDesc", "查询成功");
        List<Map<String, String>> mine = addressesOf(m.get("id"));
        mine.sort((a, b) -> b.get("defaultFlag").compareTo(a.get("defaultFlag")));
        for (Map<String, String> a : mine) x.record("AddressValue", a);
        return Reply.xml(x.close("addressList"));
    }

    /** Adds an address (no addressId) or changes one; defaultFlag 1 makes it the only default. */
    private Reply saveAddress(Call c) {
        String memberId = c.p("memberId");
        if (byId(memberId) == null) return result("1", "该用户不存在");
        if (c.p("name").isEmpty()) return result("5", "收货人不能为空");
        if (!MOBILE.matcher(c.p("telphone")).matches()) return result("5", "联系电话不正确");
        if (c.p("address").isEmpty()) return result("5", "详细地址不能为空");
        List<Map<String, String>> mine = addressesOf(memberId);
        Map<String, String> a;
        if (c.p("addressId").isEmpty()) {
            a = new LinkedHashMap<>();
            a.put("id", String.valueOf(nextAddressId++));
            addresses.add(a);
        } else {
            a = null;
            for (Map<String, String> x : mine) {
                if (x.get("id").equals(c.p("addressId"))) a = x;
            }
            if (a == null) return result("6", "该地址不存在");
        }
        boolean makeDefault = "1".equals(c.p("defaultFlag")) || mine.isEmpty()
                || mine.size() == 1 && mine.get(0) == a;
        for (String k : new String[]{"province", "city", "area", "address", "name", "telphone", "zipcode"}) {
            a.put(k, c.p(k));
        }
        a.put("defaultFlag", makeDefault ? "1" : "0");
        a.put("memberId", memberId);
        if (makeDefault) {
            for (Map<String, String> x : mine) {
                if (x != a) x.put("defaultFlag", "0");
            }
        }
        return result("0", "保存成功");
    }

    private Reply deleteAddress(Call c) {
        List<Map<String, String>> mine = addressesOf(c.p("memberId"));
        for (Map<String, String> a : mine) {
            if (a.get("id").equals(c.p("addressId"))) {
                addresses.remove(a);
                mine.remove(a);
                if ("1".equals(a.get("defaultFlag")) && !mine.isEmpty()) mine.get(0).put("defaultFlag", "1");
                return result("0", "删除成功");
            }
        }
        return result("6", "该地址不存在");
    }

    private List<Map<String, String>> addressesOf(String memberId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : addresses) {
            if (a.get("memberId").equals(memberId)) out.add(a);
        }
        return out;
    }

    // ---- subscriptions ----

    /** Subscribes the phone (or, without one, the device token) to a group of the seed. */
    private Reply subscribe(Call c) {
        String owner = c.p("tel").isEmpty() ? c.p("token") : c.p("tel");
        Map<String, String> group = seed.find("group", "id", c.p("groupId"));
        if (group == null) return result("7", "该分组不存在");
        if (owner.isEmpty()) return result("1", "该用户不存在");
        if (subscriptions(owner).contains(group.get("id"))) return result("0", "已订阅");
        Map<String, String> s = new LinkedHashMap<>();
        s.put("id", String.valueOf(nextSubscriptionId++));
        s.put("owner", owner);
        s.put("groupId", group.get("id"));
        s.put("groupName", group.get("name"));
        subscriptions.add(s);
        return result("0", "订阅成功");
    }

    private Reply subscribedGroups(String owner) {
        Out.Xml x = new Out.Xml().open("list");
        for (Map<String, String> s : subscriptions) {
            if (s.get("owner").equals(owner)) {
                x.open("Group").el("id", s.get("id")).el("groupId", s.get("groupId"))
                        .el("groupName", s.get("groupName")).close("Group");
            }
        }
        return Reply.xml(x.close("list"));
    }

    private Reply unsubscribe(String id) {
        for (Map<String, String> s : subscriptions) {
            if (s.get("id").equals(id)) {
                subscriptions.remove(s);
                // the older version's subscriptions tab takes this text alone as a cancel done
                return result("0", "退订成功");
            }
        }
        return result("6", "该订阅不存在");
    }

    List<String> subscriptions(String owner) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> s : subscriptions) {
            if (s.get("owner").equals(owner)) out.add(s.get("groupId"));
        }
        return out;
    }

    static Reply result(String code, String desc) {
        return Reply.xml(new Out.Xml().open("result").el("resCode", code).el("resDesc", desc).close("result"));
    }
}
