// 替身：应用服务器的内存状态与业务规则（账号、令牌、验证码、活动、报名、授权、签到记录、文件、版本）。
// 种子数据见 seed.json：活动字段名与发布活动的请求字段相同，日期写成相对今天的天数（"+5"、"-14"）。
package standin;

import cn.belnono.jupiter.enums.BelongAreaEnum;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

class ServerState {
	static final int OK = 800200, FAIL = 800500, NO_TOKEN = 800401, BAD_TOKEN = 800402, ENDED_TOKEN = 800403, VERIFY_FAIL = 403;
	// 活动状态，与 ActivityStatusEnum 一致：0未开始 1进行中 2已结束
	static final int NO_START = 0, IN = 1, END = 2;
	static final String FILE_VIEW = "/upload/uploadfile/getFile.jhtml";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd"),
			HM = DateTimeFormatter.ofPattern("HH:mm"), DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
			STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	/** 业务失败：code 与 reason 原样回给应用 */
	static class Failure extends RuntimeException {
		final int code;

		Failure(int code, String reason) {
			super(reason, null, false, false);
			this.code = code;
		}
	}

	static class Account { String id, phone, password, name, volNumber, isManager = "0", sex = "0", skill = "", photo = "", positive = "", opposite = ""; boolean active; }
	static class Org { String id, name; Account manager; }
	static class Signup { Account vol; LocalDateTime time; boolean granted; } // granted：活动临时打卡人
	static class Record { long id, createTime; Activity act; Account vol; LocalDateTime in, out; int minutes, extra; }
	static class Verify { Account account; String code; boolean used; }

	static class Activity {
		long id, createTime;
		Org org;
		Account creater;
		String title, continueDate, address, areaCode, serTypeId, serObjId, contacts, tel, describe;
		int frequency, need;
		LocalDate beginDate, endDate;
		LocalTime beginTime, endTime;
		double lat, lng;
		final List<Signup> signups = new ArrayList<>();
	}

	private Clock clock = Clock.systemDefaultZone();
	private final String baseUrl;
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1, lastCreateTime;
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Account> tokens = new HashMap<>();
	private final Set<String> endedTokens = new HashSet<>();
	private final Map<String, Verify> verifies = new HashMap<>();
	private final List<String[]> outbox = new ArrayList<>(); // 手机号, 验证码
	private final List<Org> orgs = new ArrayList<>();
	private final List<Activity> activities = new ArrayList<>();
	private final List<Record> records = new ArrayList<>();
	private final JSONArray serviceTypes, serviceObjects;
	private final Map<String, byte[]> files = new HashMap<>(); // 查看路径 → 文件内容
	private final Map<String, String> annexes = new HashMap<>(); // annexKey → 查看路径
	private final Map<String, JSONObject> versions = new HashMap<>(); // os → 最新版本

	ServerState(JSONObject seed, String baseUrl) {
		this.baseUrl = baseUrl;
		serviceTypes = seed.getJSONArray("serviceTypes");
		serviceObjects = seed.getJSONArray("serviceObjects");
		for (JSONObject j : seed.getJSONArray("organisations").toJavaList(JSONObject.class)) {
			Org org = new Org();
			org.id = j.getString("id");
			org.name = j.getString("name");
			org.manager = seedAccount(j.getJSONObject("manager"));
			orgs.add(org);
		}
		seed.getJSONArray("volunteers").toJavaList(JSONObject.class).forEach(this::seedAccount);
		LocalDate today = LocalDate.now(clock);
		for (JSONObject j : seed.getJSONArray("activities").toJavaList(JSONObject.class)) {
			Map<String, String> p = new HashMap<>();
			j.forEach((k, v) -> p.put(k, v.toString()));
			for (String k : new String[] { "beginDate", "endDate" })
				if (p.containsKey(k))
					p.put(k, today.plusDays(Long.parseLong(p.get(k).replace("+", ""))).toString());
			Activity a = create(orgs.stream().filter(o -> o.id.equals(p.get("orgId"))).findFirst().get().manager, p);
			for (String phone : j.getJSONArray("signups").toJavaList(String.class)) {
				Signup s = new Signup();
				s.vol = byPhone(phone);
				s.time = a.beginDate.minusDays(3).atTime(20, 0);
				s.granted = j.getJSONArray("granted").contains(phone);
				a.signups.add(s);
			}
			for (JSONObject r : j.getJSONArray("records").toJavaList(JSONObject.class)) {
				Record rec = record(a, byPhone(r.getString("phone")), today.plusDays(r.getIntValue("day")).atTime(LocalTime.parse(r.getString("signin"))));
				rec.out = rec.in.toLocalDate().atTime(LocalTime.parse(r.getString("signout")));
				rec.minutes = (int) Duration.between(rec.in, rec.out).toMinutes();
				rec.extra = r.getIntValue("extra");
			}
		}
	}

	private Account seedAccount(JSONObject j) {
		Account a = newAccount(j.getString("phone"));
		a.password = j.getString("password");
		a.name = j.getString("name");
		a.volNumber = j.getString("volNumber");
		a.isManager = j.getString("isManager");
		a.sex = j.getString("sex");
		a.skill = j.getString("skill");
		a.active = true;
		return a;
	}

	private Account newAccount(String phone) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.phone = phone;
		a.volNumber = String.format("4420%08d", Long.parseLong(a.id));
		accounts.add(a);
		return a;
	}

	// ---------------------------------------------------------------- 工具

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	static JSONObject ok(Object result) {
		return obj("code", OK, "reason", "成功", "result", result);
	}

	static Failure fail(String reason) {
		return new Failure(FAIL, reason);
	}

	private LocalDateTime now() {
		return LocalDateTime.now(clock);
	}

	private String hex(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++)
			b.append(String.format("%02x", random.nextInt(256)));
		return b.toString();
	}

	private static int num(String s, int empty) {
		try {
			return s == null || s.trim().isEmpty() ? empty : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw fail("参数格式不正确：" + s);
		}
	}

	private static String required(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty())
			throw fail("发布活动资料不完整");
		return v.trim();
	}

	/** x小时y分钟 */
	static String hours(int minutes) {
		String h = minutes / 60 + "小时";
		return minutes < 60 ? minutes + "分钟" : minutes % 60 == 0 ? h : h + minutes % 60 + "分钟";
	}

	private static <T> T find(List<T> list, Predicate<T> test, String reason) {
		return list.stream().filter(test).findFirst().orElseThrow(() -> fail(reason));
	}

	Account byPhone(String phone) {
		return accounts.stream().filter(a -> a.phone.equals(phone)).findFirst().orElse(null);
	}

	/** 按令牌取登录账号，令牌缺失/未知/已失效分别回 800401/800402/800403 */
	private Account caller(String token) {
		if (token == null || token.isEmpty())
			throw new Failure(NO_TOKEN, "请先登录");
		if (endedTokens.contains(token))
			throw new Failure(ENDED_TOKEN, "登录已失效，请重新登录");
		Account a = tokens.get(token);
		if (a == null)
			throw new Failure(BAD_TOKEN, "登录信息无效，请重新登录");
		return a;
	}

	private Account optionalCaller(String token) {
		return token == null || token.isEmpty() ? null : caller(token);
	}

	synchronized boolean isTokenActive(String token) {
		return tokens.containsKey(token) && !endedTokens.contains(token);
	}

	private JSONObject page(List<JSONObject> all, Map<String, String> p, long lastTime) {
		int index = Math.max(1, num(p.get("pageIndex"), 1)), max = Math.max(1, num(p.get("pageMax"), 10)), n = all.size();
		JSONObject r = ok(new ArrayList<>(all.subList(Math.min((index - 1) * max, n), Math.min(index * max, n))));
		r.put("total", n);
		r.put("pageIndex", index);
		r.put("pageMax", max);
		r.put("lastTime", lastTime);
		return r;
	}

	// ---------------------------------------------------------------- 账号

	JSONObject register(Map<String, String> p) {
		String phone = p.getOrDefault("account", ""), password = p.getOrDefault("password", ""), name = p.getOrDefault("realName", "").trim();
		if (!phone.matches("1\\d{10}"))
			throw fail("请输入正确的手机号码");
		if (password.length() < 6)
			throw fail("请输入6位以上的密码");
		if (name.isEmpty())
			throw fail("请输入您的真实名字");
		Account a = byPhone(phone);
		if (a != null && a.active)
			throw fail("该手机号码已注册");
		Account account = a == null ? newAccount(phone) : a;
		account.password = password;
		account.name = name;
		verifies.values().removeIf(v -> v.account == account);
		Verify v = new Verify();
		v.account = account;
		String key = hex(16);
		verifies.put(key, v);
		sendCode(v);
		return ok(List.of(obj("token", key)));
	}

	private void sendCode(Verify v) {
		v.code = String.format("%04d", random.nextInt(10000));
		outbox.add(new String[] { v.account.phone, v.code });
		// The code is only printed to standard output and kept in outbox, which lastCode reads
		// back; a real registration service would text it to the phone.
		System.out.println("[短信] " + v.account.phone + "：【志愿中山】您的注册验证码为" + v.code + "，请勿泄露。");
	}

	synchronized String lastCode(String phone) {
		for (int i = outbox.size() - 1; i >= 0; i--)
			if (outbox.get(i)[0].equals(phone))
				return outbox.get(i)[1];
		return null;
	}

	private Verify verifyOf(Map<String, String> p) {
		Verify v = verifies.get(p.get("verifyKey"));
		if (v == null || v.used)
			throw new Failure(VERIFY_FAIL, "验证已过期或账号未注册");
		return v;
	}

	JSONObject verify(Map<String, String> p) {
		Verify v = verifyOf(p);
		if (!v.code.equals(p.get("verifyCode")))
			throw fail("验证码错误");
		v.used = true;
		v.account.active = true;
		return ok(List.of());
	}

	JSONObject resend(Map<String, String> p) {
		sendCode(verifyOf(p));
		return ok(List.of());
	}

	JSONObject login(Map<String, String> p) {
		Account a = byPhone(p.get("account"));
		if (a == null || !a.password.equals(p.get("password")))
			throw fail("账号或密码错误");
		if (!a.active)
			throw fail("账号尚未完成短信验证");
		String token = hex(16);
		tokens.put(token, a);
		return ok(List.of(obj("id", a.id, "token", token, "volNumber", a.volNumber, "name", a.name, "sex", a.sex, "skill", a.skill,
				"isManager", a.isManager, "myPhotoUrl", a.photo, "idcardPositiveUrl", a.positive, "idcardOppositeUrl", a.opposite)));
	}

	JSONObject logout(Map<String, String> p) {
		caller(p.get("token"));
		endedTokens.add(p.get("token"));
		return ok(List.of());
	}

	JSONObject changePassword(Map<String, String> p) {
		Account me = caller(p.get("token"));
		if (!me.password.equals(p.get("oldpw")))
			throw fail("原密码错误");
		if (p.getOrDefault("newpw", "").length() < 6)
			throw fail("请输入6位以上的密码");
		me.password = p.get("newpw");
		tokens.forEach((t, a) -> {
			if (a == me)
				endedTokens.add(t);
		});
		return ok(List.of());
	}

	JSONObject edit(Map<String, String> p) {
		Account me = caller(p.get("token"));
		if (p.getOrDefault("name", "").trim().isEmpty())
			throw fail("请输入您的真实名字");
		String photo = annex(p.get("myKey"), me.photo), positive = annex(p.get("idcardPositiveKey"), me.positive);
		me.opposite = annex(p.get("idcardOppositeKey"), me.opposite);
		me.photo = photo;
		me.positive = positive;
		me.name = p.get("name").trim();
		me.sex = "1".equals(p.get("sex")) ? "1" : "0";
		me.skill = p.getOrDefault("skill", "");
		return ok(List.of(obj("name", me.name, "sex", me.sex, "skill", me.skill, "myPhotoUrl", me.photo,
				"idcardPositiveUrl", me.positive, "idcardOppositeUrl", me.opposite)));
	}

	private String annex(String key, String old) {
		if (key == null || key.isEmpty())
			return old;
		if (!annexes.containsKey(key))
			throw fail("上传的文件不存在，请重新上传");
		return annexes.get(key);
	}

	JSONObject upload(String fileName, byte[] data) {
		if (data == null)
			throw fail("没有收到上传的文件");
		String key = hex(16), path = "upload/" + key + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
		files.put(path, data);
		annexes.put(key, path);
		return ok(List.of(obj("annexKey", key)));
	}

	// ---------------------------------------------------------------- 活动

	private static int status(Activity a, LocalDateTime now) {
		return now.isBefore(a.beginDate.atTime(a.beginTime)) ? NO_START : now.isAfter(a.endDate.atTime(a.endTime)) ? END : IN;
	}

	private Activity activity(String id) {
		return find(activities, a -> String.valueOf(a.id).equals(id), "活动不存在");
	}

	private static Signup joined(Activity a, Account vol) {
		return a.signups.stream().filter(s -> s.vol == vol).findFirst().orElse(null);
	}

	private static String nameOf(JSONArray list, String id) {
		return list.toJavaList(JSONObject.class).stream().filter(o -> o.getString("id").equals(id)).map(o -> o.getString("name"))
				.findFirst().orElse(null);
	}

	private static String areaName(String code) {
		for (BelongAreaEnum e : BelongAreaEnum.values())
			if (e.getId().equals(code))
				return e.getName();
		return null;
	}

	JSONObject release(Map<String, String> p) {
		return ok(List.of(obj("id", String.valueOf(create(caller(p.get("token")), p).id))));
	}

	private Activity create(Account me, Map<String, String> p) {
		Activity a = new Activity();
		a.org = find(orgs, o -> o.id.equals(p.get("orgId")), "请选择所属组织");
		if (a.org.manager != me)
			throw fail("只有该组织的负责人才能发布活动");
		a.creater = me;
		a.title = required(p, "actTitle");
		a.frequency = num(required(p, "actFrequency"), 0);
		try {
			a.beginDate = LocalDate.parse(required(p, "beginDate").replace('/', '-'));
			a.endDate = a.frequency == 1 ? LocalDate.parse(required(p, "endDate").replace('/', '-')) : a.beginDate;
			a.beginTime = LocalTime.parse(required(p, "beginTime"));
			a.endTime = LocalTime.parse(required(p, "endTime"));
		} catch (java.time.format.DateTimeParseException e) {
			throw fail("日期或时间格式不正确");
		}
		if (a.endDate.isBefore(a.beginDate) || !a.beginTime.isBefore(a.endTime))
			throw fail("开始日期时间必须早于结束日期时间");
		a.continueDate = a.frequency == 1 ? required(p, "actiContinueDate") : "";
		a.address = required(p, "actAddress");
		a.areaCode = required(p, "areaCode");
		a.serTypeId = required(p, "serTypeId");
		a.serObjId = required(p, "serObjId");
		if (areaName(a.areaCode) == null || nameOf(serviceTypes, a.serTypeId) == null || nameOf(serviceObjects, a.serObjId) == null)
			throw fail("所属地区、服务类型或服务对象不存在");
		a.need = num(p.get("needPeopleNumber"), 0);
		a.contacts = required(p, "contacts");
		a.tel = required(p, "tel");
		a.describe = p.getOrDefault("actDescribe", "");
		a.lat = Double.parseDouble(p.getOrDefault("latitude", "").isEmpty() ? "0" : p.get("latitude"));
		a.lng = Double.parseDouble(p.getOrDefault("longitude", "").isEmpty() ? "0" : p.get("longitude"));
		a.id = nextId++;
		a.createTime = lastCreateTime = Math.max(clock.millis(), lastCreateTime + 1);
		activities.add(a);
		return a;
	}

	JSONObject activityList(Map<String, String> p) {
		boolean my = "my".equals(p.get("type"));
		Account me = my ? caller(p.get("token")) : optionalCaller(p.get("token"));
		long lastTime = p.getOrDefault("lastTime", "").isEmpty() ? 0 : Long.parseLong(p.get("lastTime"));
		if (lastTime == 0) // 第一页：以最新一条的时间为界，后续翻页不受新发布的活动影响
			lastTime = activities.stream().mapToLong(a -> a.createTime).max().orElse(0);
		String title = p.getOrDefault("title", "").trim(), statusArray = p.getOrDefault("statusArray", "");
		LocalDateTime now = now();
		List<JSONObject> list = new ArrayList<>();
		for (Activity a : activities.stream().sorted(Comparator.comparingLong((Activity a) -> a.createTime).reversed()).toList()) {
			if (a.createTime > lastTime || !a.title.contains(title) || my && a.creater != me && joined(a, me) == null
					|| !statusArray.isEmpty() && !List.of(statusArray.split(",")).contains(String.valueOf(status(a, now))))
				continue;
			list.add(obj("id", String.valueOf(a.id), "actTitle", a.title, "actAddress", a.address, "beginDate", a.beginDate.format(DATE),
					"endDate", a.frequency == 1 ? a.endDate.format(DATE) : "", "beginTime", a.beginTime.format(HM),
					"endTime", a.endTime.format(HM), "createTime", a.createTime, "isMine", a.creater == me ? 1 : 0));
		}
		return page(list, p, lastTime);
	}

	private JSONObject detailOf(Activity a, Account me) {
		Signup s = joined(a, me);
		return obj("id", a.id, "createrId", a.creater.id, "orgName", a.org.name, "actTitle", a.title, "actFrequency", a.frequency,
				"beginDate", a.beginDate.format(DATE), "endDate", a.endDate.format(DATE), "actiContinueDate", a.continueDate,
				"beginTime", a.beginTime.format(HM), "endTime", a.endTime.format(HM), "longitude", a.lng, "latitude", a.lat,
				"actAddress", a.address, "areaName", areaName(a.areaCode), "serObName", nameOf(serviceObjects, a.serObjId),
				"serTypeName", nameOf(serviceTypes, a.serTypeId), "needPeopleNumber", a.need, "signUpedNum", a.signups.size(),
				"contacts", a.contacts, "tel", a.tel, "actDescribe", a.describe,
				"activityCharityTime", String.valueOf(Duration.between(a.beginTime, a.endTime).toMinutes()),
				"isMine", a.creater == me ? 1 : 0, "isJoin", s == null ? 0 : 1, "isSignPower", s != null && s.granted ? 1 : 0,
				"actStatus", status(a, now()));
	}

	JSONObject detail(Map<String, String> p) {
		Account me = optionalCaller(p.get("token"));
		return ok(detailOf(activity(p.get("id")), me));
	}

	JSONObject myOrg(Map<String, String> p) {
		Account me = caller(p.get("token"));
		return ok(orgs.stream().filter(o -> o.manager == me).map(o -> obj("id", o.id, "name", o.name)).toList());
	}

	JSONObject serviceTypes(Map<String, String> p) {
		return ok(serviceTypes);
	}

	JSONObject serviceObjects(Map<String, String> p) {
		return ok(serviceObjects);
	}

	JSONObject mapProject(Map<String, String> p) {
		return ok(activities.stream().filter(a -> a.lat != 0).map(a -> obj("latitude", a.lat, "longitude", a.lng)).toList());
	}

	JSONObject signUp(Map<String, String> p) {
		Account me = caller(p.get("tag"));
		Activity a = activity(p.get("actId"));
		Signup s = joined(a, me);
		if ("1".equals(p.get("signUp"))) {
			if (s != null)
				throw fail("您已报名该活动");
			if (status(a, now()) == END)
				throw fail("活动已结束，不能报名");
			if (a.need > 0 && a.signups.size() >= a.need)
				throw fail("报名人数已满");
			s = new Signup();
			s.vol = me;
			s.time = now();
			a.signups.add(s);
		} else {
			if (s == null)
				throw fail("您尚未报名该活动");
			a.signups.remove(s);
		}
		return ok(List.of());
	}

	JSONObject signupList(Map<String, String> p) {
		List<JSONObject> list = activity(p.get("id")).signups.stream().map(s -> obj("volId", s.vol.id, "volName", s.vol.name,
				"sexy", s.vol.sex, "roleName", s.granted ? "活动临时打卡人" : "", "registerTime", s.time.format(STAMP))).toList();
		return page(list, Map.of("pageMax", String.valueOf(Math.max(1, list.size()))), clock.millis());
	}

	JSONObject punch(Map<String, String> p) {
		Account me = caller(p.get("tag"));
		Activity a = activity(p.get("actId"));
		if (a.creater != me)
			throw fail("只有活动负责人才能授权");
		find(a.signups, s -> s.vol.id.equals(p.get("volId")), "该志愿者未报名此活动").granted = "1".equals(p.get("endue"));
		return ok(List.of());
	}

	private Record record(Activity a, Account vol, LocalDateTime in) {
		Record r = new Record();
		r.id = nextId++;
		r.act = a;
		r.vol = vol;
		r.in = in;
		r.createTime = in.atZone(clock.getZone()).toInstant().toEpochMilli();
		records.add(r);
		return r;
	}

	/** 签到（in）或签退：活动负责人或临时打卡人，按志愿者编号，仅限已报名的志愿者 */
	JSONObject sign(Map<String, String> p, boolean in) {
		Account me = caller(p.get("token"));
		Activity a = activity(p.get("activityId"));
		Signup mine = joined(a, me);
		if (a.creater != me && (mine == null || !mine.granted))
			throw fail("您没有该活动的签到签退权限");
		Account vol = find(accounts, x -> x.volNumber.equals(p.get("volNumber")), "志愿者编号不存在");
		if (joined(a, vol) == null)
			throw fail(vol.name + "未报名该活动");
		Record open = records.stream().filter(r -> r.act == a && r.vol == vol && r.out == null).findFirst().orElse(null);
		JSONObject r = ok(List.of());
		if (in) {
			if (open != null)
				throw fail(vol.name + "已签到，尚未签退");
			record(a, vol, now());
			r.put("reason", vol.name + "签到成功");
		} else {
			if (open == null)
				throw fail(vol.name + "尚未签到");
			open.out = now();
			open.minutes = (int) Duration.between(open.in, open.out).toMinutes();
			r.put("reason", vol.name + "签退成功，本次公益时间" + hours(open.minutes));
		}
		return r;
	}

	JSONObject signList(Map<String, String> p) {
		Activity a = activity(p.get("id"));
		Map<String, List<JSONObject>> days = new LinkedHashMap<>();
		records.stream().filter(r -> r.act == a)
				.sorted(Comparator.comparing((Record r) -> r.in.toLocalDate()).reversed().thenComparing(r -> r.in))
				.forEach(r -> days.computeIfAbsent(r.in.format(DAY), k -> new ArrayList<>()).add(obj("id", r.id,
						"volunteerId", Long.parseLong(r.vol.id), "volName", r.vol.name, "volSex", num(r.vol.sex, 0),
						"dateStr", r.in.format(DAY), "signinTime", r.in.format(HM), "signoutTime", r.out == null ? "" : r.out.format(HM),
						"charityTime", r.minutes, "extraCharityTime", r.extra, "createTime", r.createTime)));
		return ok(days);
	}

	JSONObject revise(Map<String, String> p) {
		Account me = caller(p.get("tag"));
		Record r = find(records, x -> String.valueOf(x.id).equals(p.get("signId")), "签到记录不存在");
		if (r.act.creater != me)
			throw fail("只有活动负责人才能修改额外公益时间");
		int extra = num(p.get("extraTime"), 0);
		if (extra < 0 || extra > r.minutes)
			throw fail("额外公益时间不能超过本次公益时间");
		r.extra = extra;
		return ok(List.of());
	}

	int minutes(Predicate<Record> which) {
		return records.stream().filter(which).mapToInt(r -> r.minutes + r.extra).sum();
	}

	JSONObject charityTime(Map<String, String> p) {
		Account me = caller(p.get("token"));
		return ok(List.of(obj("charityTime", hours(minutes(r -> r.vol == me)))));
	}

	// ---------------------------------------------------------------- 优秀展示（由当前状态计算）

	private static JSONObject excellent(Object... v) {
		String[] keys = { "id", "title", "content", "picUrl", "volId", "volName", "actId", "actTitle", "orgId", "orgName" };
		JSONObject o = obj();
		for (int i = 0; i < keys.length; i++)
			o.put(keys[i], i < v.length ? String.valueOf(v[i]) : "");
		return o;
	}

	private <T> JSONObject ranking(List<T> all, ToIntFunction<T> score, java.util.function.Function<T, JSONObject> item, Map<String, String> p) {
		return page(all.stream().filter(t -> score.applyAsInt(t) > 0).sorted(Comparator.comparingInt(score).reversed()).map(item).toList(),
				p, clock.millis());
	}

	JSONObject excellentVol(Map<String, String> p) {
		return ranking(accounts, a -> minutes(r -> r.vol == a), a -> {
			int m = minutes(r -> r.vol == a);
			long times = records.stream().filter(r -> r.vol == a).count();
			return excellent(a.id, "累计公益时间" + hours(m), a.name + "共参加志愿服务" + times + "次，累计公益时间" + hours(m) + "。",
					a.photo, a.id, a.name, "", "", "", "");
		}, p);
	}

	JSONObject excellentOrg(Map<String, String> p) {
		return ranking(orgs, o -> minutes(r -> r.act.org == o), o -> {
			int m = minutes(r -> r.act.org == o);
			long acts = activities.stream().filter(a -> a.org == o).count();
			return excellent(o.id, "团队累计公益时间" + hours(m), o.name + "共发起志愿活动" + acts + "个，志愿者累计服务" + hours(m) + "。",
					"", "", "", "", "", o.id, o.name);
		}, p);
	}

	JSONObject excellentAct(Map<String, String> p) {
		return ranking(activities, a -> a.signups.size(), a -> excellent(a.id, "已有" + a.signups.size() + "名志愿者报名",
				a.org.name + "：" + a.describe, "", "", "", a.id, a.title, "", ""), p);
	}

	// ---------------------------------------------------------------- 版本

	JSONObject checkVersion(Map<String, String> p) {
		JSONObject v = versions.get(p.get("os"));
		return ok(v == null ? List.of() : List.of(v));
	}

	synchronized void setAppVersion(String os, int versionCode, String versionName, String updateDesc, byte[] apk) {
		String path = "app/jupiter_" + versionName + ".apk";
		files.put(path, apk);
		versions.put(os, obj("appVersionCode", versionCode, "appVersionName", versionName, "updateDesc", updateDesc,
				"downloadUrl", baseUrl + FILE_VIEW + "?filePath=" + path));
	}

	// ---------------------------------------------------------------- 测试读取与设置（与请求处理同用本对象的锁）

	synchronized byte[] file(String path) {
		return files.get(path);
	}

	synchronized void setClock(Clock clock) {
		this.clock = clock;
	}

	synchronized JSONObject account(String phone) {
		Account a = byPhone(phone);
		return a == null ? null : obj("id", a.id, "phone", a.phone, "password", a.password, "name", a.name, "volNumber", a.volNumber,
				"isManager", a.isManager, "sex", a.sex, "skill", a.skill, "active", a.active, "myPhotoUrl", a.photo,
				"idcardPositiveUrl", a.positive, "idcardOppositeUrl", a.opposite, "charityMinutes", minutes(r -> r.vol == a));
	}

	synchronized JSONObject activityByTitle(String title) {
		Activity a = activities.stream().filter(x -> x.title.equals(title)).findFirst().orElse(null);
		if (a == null)
			return null;
		JSONObject o = detailOf(a, null);
		o.put("orgId", a.org.id);
		o.put("signups", a.signups.stream().map(s -> obj("volId", s.vol.id, "phone", s.vol.phone, "granted", s.granted)).toList());
		o.put("records", records.stream().filter(r -> r.act == a).map(r -> obj("id", r.id, "phone", r.vol.phone,
				"signinTime", r.in.format(STAMP), "signoutTime", r.out == null ? "" : r.out.format(STAMP),
				"charityTime", r.minutes, "extraCharityTime", r.extra)).toList());
		return o;
	}
}
