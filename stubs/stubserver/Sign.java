/*
 * Part of the stand-in server (see StubServer): the signed interface3.0 envelope, as the app's Md5Util writes and checks it.
 * A request body is "data=<URL-encoded JSON>&sign=<md5(JSON + KEY)>"; a reply is
 * {"ret_code","ret_msg","ret_data","signature": md5(ret_code + ret_msg + KEY)}.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Sign {
    static final String KEY = "hjy-teacher-3.0";

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON of a signed body, or null when the body is not signed or the signature is wrong. */
    static JsonObject open(String body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        Req.parseForm(body, form);
        String data = form.get("data");
        if (data == null || !md5(data + KEY).equals(form.get("sign"))) return null;
        return JsonParser.parseString(data).getAsJsonObject();
    }

    static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", code);
        o.addProperty("ret_msg", msg);
        if (data != null) o.add("ret_data", data);
        o.addProperty("signature", md5(code + msg + KEY));
        return o;
    }
}
