// Stand-in for the paid-plate licence server (the paid papers' user service and the paper server's pay and preview actions): it refuses every request.
package stubserver;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The licence checks of paid plates. Every answer is a refusal: unknown user, no permission,
 * not paid, not registered. Nothing in the request, the seed or a setting changes that; the
 * server only notes what it was asked.
 */
final class LicenceApi {

    /** The paid papers' user service (userservice2 / useraddservice2 / payCallback). */
    private static final String PAY_PARTNER = "www.paypartner.example";

    private final List<Map<String, String>> asked = new ArrayList<>();

    Reply handle(Call c) {
        String p = c.path;
        boolean partner = PAY_PARTNER.equals(c.host) && p.startsWith("/service/");
        boolean paper = p.startsWith("/wendao/pay/") || p.equals("/wendao/nav/previewAction.action");
        if (!partner && !paper) return null;
        Map<String, String> call = new LinkedHashMap<>(c.params);
        call.put("path", p);
        asked.add(call);
        return p.equals("/wendao/nav/previewAction.action") ? preview() : refusal();
    }

    /** The requests the licence server has refused, oldest first (each with its path). */
    List<Map<String, String>> asked() {
        return new ArrayList<>(asked);
    }

    /** A user check, registration, lock or payment answer: refused, with no reading licence. */
    private static Reply refusal() {
        return Reply.xml(new Out.Xml().open("result").el("resCode", "1").el("resDesc", "无阅读权限")
                .el("permission", "loginNoPermission").close("result"));
    }

    /** The preview (pre-release reading) customer login: not accepted. */
    private static Reply preview() {
        return Reply.xml(new Out.Xml().open("preview").el("suc", "false").el("status", "0").text("ip", "").close("preview"));
    }
}
