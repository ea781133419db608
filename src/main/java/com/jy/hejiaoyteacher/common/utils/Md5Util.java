/*
 * The signed interface3.0 requests: organizeHead(key) starts the JSON (key = the action), each organize* builder
 * adds the fields of its action, doSign30 signs it; getSign checks a reply's signature.
 */
package com.jy.hejiaoyteacher.common.utils;

import com.jy.hejiaoyteacher.common.pojo.ClassDynamicReplyInfo;
import com.jy.hejiaoyteacher.common.pojo.SceneInfo;
import com.jy.hejiaoyteacher.common.pojo.attend.PeoplerBindAttend;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.MessageSendRo;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Each builder starts from organizeHead with its action key, adds that action's fields and returns
 * sign's result, the form body "data=<URL-encoded JSON>&sign=<md5>" that HttpManager.newPost sends
 * as it is.
 */
public class Md5Util {

	/**
	 * This key is appended to the JSON text in doSign30 and to the reply fields in getSign, so
	 * changing it changes every request and reply signature.
	 */
	private static final String KEY = "hjy-teacher-3.0";

	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes. BigInteger drops leading zero bytes, so
	 * %032x pads back to 32 digits: a digest starting with byte 0x0a gives "0a…" rather than "a…".
	 * A null input throws NullPointerException.
	 */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject organizeHead(String key) {
		JSONObject json = new JSONObject();
		json.put("key", key);
		// The millisecond timestamp enters the signed text, so sending the same fields twice
		// yields two different bodies and signatures.
		json.put("time", String.valueOf(System.currentTimeMillis()));
		return json;
	}

	public static String doSign30(JSONObject json) throws Exception {
		// toString is called once, and that same string is both URL-encoded for the body and
		// hashed, so the signature matches exactly the JSON that is sent.
		String data = json.toString();
		return "data=" + URLEncoder.encode(data, "UTF-8") + "&sign=" + md5(data + KEY);
	}

	public static String getSign(JSONObject reply) {
		// Builds the signature a reply should carry. It covers only ret_code and ret_msg,
		// concatenated and followed by the key; optString turns a missing field into an empty
		// string instead of throwing.
		return md5(reply.optString("ret_code") + reply.optString("ret_msg") + KEY);
	}

	/** The reply body as the callers parse it; null when no body came. */
	public static String decideReport(String report) {
		// A missing body passes through as null. Otherwise surrounding whitespace is trimmed
		// before parsing.
		if (report == null) {
			return null;
		}
		return report.trim();
	}

	private static String sign(JSONObject json) {
		// This catches the checked exception of doSign30 so every builder can return a plain
		// String. On failure the trace is printed and an empty string is returned instead of a
		// body.
		try {
			return doSign30(json);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String organizeValCodeMsg(String mobile) {
		JSONObject json = organizeHead("valCode");
		json.put("mobile", mobile);
		return sign(json);
	}

	public static String organizeUpdatePwdMsg(String mobile, String code, String password) {
		JSONObject json = organizeHead("updatePwd");
		json.put("mobile", mobile);
		json.put("code", code);
		json.put("password", password);
		return sign(json);
	}

	public static String organizeCheckDeviceMsg(String schoolId) {
		JSONObject json = organizeHead("checkDevice");
		json.put("school_id", schoolId);
		return sign(json);
	}

	public static String organizeAdvertisementMsg(String userId, String schoolId) {
		JSONObject json = organizeHead("advertisement");
		json.put("userid", userId);
		json.put("school_id", schoolId);
		return sign(json);
	}

	public static String organizeWeatherMsg(String classId) {
		JSONObject json = organizeHead("weather");
		json.put("class_id", classId);
		return sign(json);
	}

	public static String organizePushUserMsg(String senders) {
		JSONObject json = organizeHead("pushUser");
		json.put("senders", senders);
		return sign(json);
	}

	public static String organizeClassDynamicMainMsg(ClassDynamicInfoRo ro) {
		JSONObject json = organizeHead("classDynamicMain");
		json.put("userid", ro.getUserid());
		json.put("is_teacher", ro.getIs_teacher());
		json.put("class_id", ro.getClass_id());
		json.put("page", ro.getPage());
		json.put("pageSize", ro.getPageSize());
		return sign(json);
	}

	public static String organizeClassTodayCheckMsg(ClassDynamicInfoRo ro) {
		JSONObject json = organizeHead("classTodayCheck");
		json.put("userid", ro.getUserid());
		return sign(json);
	}

	public static String organizeClassDynamicDetailMsg(ClassDynamicInfoRo ro) {
		JSONObject json = organizeHead("classDynamicDetail");
		json.put("tid", ro.getTid());
		json.put("userid", ro.getUserid());
		json.put("is_teacher", ro.getIs_teacher());
		return sign(json);
	}

	public static String organizeDelDynamicMsg(ClassDynamicInfoRo ro) {
		JSONObject json = organizeHead("delDynamic");
		json.put("tid", ro.getTid());
		json.put("userid", ro.getUserid());
		json.put("is_teacher", ro.getIs_teacher());
		return sign(json);
	}

	/**
	 * The post and reply ids come from the reply object, but the acting user is passed in
	 * separately.
	 */
	public static String organizeDelDynamicPlMsg(ClassDynamicReplyInfo reply, String userId) {
		JSONObject json = organizeHead("delDynamicPl");
		json.put("pid", reply.getPid());
		json.put("tid", reply.getTid());
		json.put("userid", userId);
		return sign(json);
	}

	public static String organizeDiggClassDynamicMsg(ClassDynamicInfoRo ro) {
		JSONObject json = organizeHead("diggClassDynamic");
		json.put("tid", ro.getTid());
		json.put("userid", ro.getUserid());
		json.put("user_name", ro.getUser_name());
		json.put("is_teacher", ro.getIs_teacher());
		return sign(json);
	}

	/** plFlag "0" replies to the post, "1" to a reply (reply_id, reply_name, reply_is_teacher). */
	public static String organizeReplyClassDynamicMsg(ClassDynamicInfoRo ro, String plFlag) {
		// All three reply_* fields are always written, whatever plFlag is, so the caller fills
		// them only for plFlag "1".
		JSONObject json = organizeHead("replyClassDynamic");
		json.put("tid", ro.getTid());
		json.put("authorid", ro.getAuthorid());
		json.put("author", ro.getAuthor());
		json.put("is_teacher", ro.getIs_teacher());
		json.put("message", ro.getMessage());
		json.put("ip", ro.getIp());
		json.put("plFlag", plFlag);
		json.put("reply_id", ro.getReply_id());
		json.put("reply_name", ro.getReply_name());
		json.put("reply_is_teacher", ro.getReply_is_teacher());
		return sign(json);
	}

	public static String organizeAddClassDynamicMsg(ClassDynamicInfoRo ro) {
		JSONObject json = organizeHead("addClassDynamic");
		// putDynamic holds the fields shared with the text-only variant. Only this builder also
		// adds the imgs array.
		putDynamic(json, ro);
		json.put("imgs", JSONArray.fromObject(ro.getImgs()));
		return sign(json);
	}

	public static String organizeAddClassDynamicOnlyWordMsg(ClassDynamicInfoRo ro) {
		JSONObject json = organizeHead("addClassDynamicOnlyWord");
		putDynamic(json, ro);
		return sign(json);
	}

	private static void putDynamic(JSONObject json, ClassDynamicInfoRo ro) {
		json.put("class_id", ro.getClass_id());
		json.put("album_id", ro.getAlbum_id());
		json.put("userid", ro.getUserid());
		json.put("authorid", ro.getAuthorid());
		json.put("author", ro.getAuthor());
		json.put("is_teacher", ro.getIs_teacher());
		json.put("tag", ro.getTag());
		json.put("subject", ro.getSubject());
		json.put("message", ro.getMessage());
		json.put("ip", ro.getIp());
		json.put("type", ro.getType());
		json.put("video", ro.getVideo());
		// member_ids and imgs are converted with JSONArray.fromObject, so they go out as JSON
		// arrays rather than as strings.
		json.put("member_ids", JSONArray.fromObject(ro.getMember_ids()));
	}

	public static String organizeMessageSendMsg(MessageSendRo ro) {
		JSONObject json = organizeHead("messageSend");
		json.put("content", ro.getContent());
		json.put("ip", ro.getIp());
		json.put("receiver", ro.getReceiver());
		json.put("sender", ro.getSender());
		json.put("sender_type", ro.getSender_type());
		json.put("type", ro.getType());
		return sign(json);
	}

	public static String organizeDelNoticeMsg(String userId, String messageId) {
		JSONObject json = organizeHead("delNotice");
		json.put("userid", userId);
		json.put("message_id", messageId);
		return sign(json);
	}

	public static String organizeGardenMsg(int userId, int page, int pageSize) {
		JSONObject json = organizeHead("garden");
		// These ints stay JSON numbers, while most other builders pass strings.
		json.put("userid", userId);
		json.put("page", page);
		json.put("pageSize", pageSize);
		return sign(json);
	}

	public static String organizeShortcutMsg(SceneInfo sceneInfo) {
		JSONObject json = organizeHead("shortcut");
		json.put("userid", sceneInfo.getUserId());
		return sign(json);
	}

	public static String organizeSaveShortcutMsg(SceneInfo sceneInfo) {
		JSONObject json = organizeHead("saveShortcut");
		json.put("userid", sceneInfo.getUserId());
		json.put("album_id", sceneInfo.getAlbumId());
		return sign(json);
	}

	/** The cards bound for the teacher's students. */
	public static String organizeBindCardMsg(String userId) {
		// Despite the method name, this overload sends the "cardList" action. The
		// PeoplerBindAttend overload below sends "bindCard", so the argument type decides which
		// action goes out.
		JSONObject json = organizeHead("cardList");
		json.put("userid", userId);
		return sign(json);
	}

	public static String organizeBindCardMsg(PeoplerBindAttend bind) {
		JSONObject json = organizeHead("bindCard");
		json.put("userid", bind.getUserid());
		json.put("mid", bind.getMid());
		json.put("is_teacher", bind.getIs_teacher());
		json.put("card_no", bind.getCard_no());
		json.put("holder_name", bind.getHolder_name());
		json.put("holder_rel", bind.getHolder_rel());
		json.put("holder_mobile", bind.getHolder_mobile());
		json.put("holder_face", bind.getHolder_face());
		return sign(json);
	}

	public static String organizeCancleCardMsg(String cardNo) {
		JSONObject json = organizeHead("cancleCard");
		json.put("card_no", cardNo);
		return sign(json);
	}

	public static String organizeLossCardMsg(String cardNo) {
		JSONObject json = organizeHead("lossCard");
		json.put("card_no", cardNo);
		return sign(json);
	}

	public static String organizeUnLossCardMsg(String cardNo) {
		JSONObject json = organizeHead("unLossCard");
		json.put("card_no", cardNo);
		return sign(json);
	}

	public static String serachCalendar(String date, String userId, String week, String classId) {
		// The method is named serach…, but the key sent is "searchCalendar"; serachAlbum does the
		// same with "searchAlbum".
		JSONObject json = organizeHead("searchCalendar");
		json.put("date", date);
		json.put("userid", userId);
		json.put("week", week);
		json.put("class_id", classId);
		return sign(json);
	}

	public static String serachAlbum(String albumId) {
		JSONObject json = organizeHead("searchAlbum");
		json.put("album_id", albumId);
		return sign(json);
	}
}
