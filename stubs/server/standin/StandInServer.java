// 替身：应用的服务器。Constant 中的每个接口都在 baseUrl() 之下同名路径应答（表单 POST、验证接口的 GET 查询、
// multipart 文件上传、按 filePath 查看文件），只监听本机回环地址。状态与规则见 ServerState，种子数据见 seed.json。
// 单独启动：mvn -q test-compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.classpathScope=test [-Dexec.args=端口]
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
	private static final String CONTEXT = "/jupiter";
	private final HttpServer http;
	private final ServerState state;
	private final Map<String, Function<Map<String, String>, JSONObject>> routes = new HashMap<>();

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
			state = new ServerState(JSON.parseObject(new String(in.readAllBytes(), UTF_8)), baseUrl());
		}
		ServerState s = state;
		routes.put("/api/v1/register.app", s::register);
		routes.put("/api/v1/register/verify.app", s::verify);
		routes.put("/api/v1/register/verifyResend.app", s::resend);
		routes.put("/api/v1/login.app", s::login);
		routes.put("/api/v1/logout.app", s::logout);
		routes.put("/api/v1/browse_acts/getList.jhtml", s::activityList);
		routes.put("/api/v1/browse_acts/detail.jhtml", s::detail);
		routes.put("/app_publishActivity/getOrganization.app", s::myOrg);
		routes.put("/api/v1/servicetype/list.jhtml", s::serviceTypes);
		routes.put("/api/v1/serviceobject/list.jhtml", s::serviceObjects);
		routes.put("/app/v1/appactmap/getList.jhtml", s::mapProject);
		routes.put("/app_publishActivity/saveActivity.app", s::release);
		routes.put("/activity/signup.jhtml", s::signUp);
		routes.put("/activity/signup/list.jhtml", s::signupList);
		routes.put("/activity/authorize/punch.jhtml", s::punch);
		routes.put("/activity/volCharityTime/revise.jhtml", s::revise);
		routes.put("/api/v1/activity/sign/in.jhtml", p -> s.sign(p, true));
		routes.put("/api/v1/activity/sign/off.jhtml", p -> s.sign(p, false));
		routes.put("/api/v1/activity/sign/list.jhtml", s::signList);
		routes.put("/api/v1/user/charityTime.app", s::charityTime);
		routes.put("/api/v1/user/info/edit.app", s::edit);
		routes.put("/api/v1/user/changePassword.app", s::changePassword);
		routes.put("/api/v1/checkVersion.app", s::checkVersion);
		routes.put("/ExcellentDisplay/getVolList.jhtml", s::excellentVol);
		routes.put("/ExcellentDisplay/getOrgList.jhtml", s::excellentOrg);
		routes.put("/ExcellentDisplay/getActList.jhtml", s::excellentAct);
		// 最新版本也可由系统属性给出（os 1 = Android）
		String code = System.getProperty("standin.appVersionCode"), apk = System.getProperty("standin.appFile");
		if (code != null)
			state.setAppVersion("1", Integer.parseInt(code), System.getProperty("standin.appVersionName", code),
					System.getProperty("standin.appUpdateDesc", ""), apk == null ? new byte[0] : Files.readAllBytes(Paths.get(apk)));
		http.createContext(CONTEXT + "/", this::handle);
		http.start();
	}

	/** 在 port 上启动（0 = 任一空闲端口） */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** 应用用 Constant.replaceAllUrl(baseUrl()) 指向本服务 */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + CONTEXT;
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes(), file = null;
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			if (type != null && type.startsWith("multipart/form-data"))
				file = multipart(type, body, p);
			else
				form(new String(body, UTF_8), p);
			synchronized (state) {
				if (path.equals(ServerState.FILE_VIEW)) {
					byte[] data = state.file(p.get("filePath"));
					String name = p.getOrDefault("filePath", "");
					send(ex, data == null ? 404 : 200, name.endsWith(".apk") ? "application/vnd.android.package-archive"
							: name.endsWith(".png") ? "image/png" : "image/jpeg", data == null ? new byte[0] : data);
					return;
				}
				Function<Map<String, String>, JSONObject> route = routes.get(path);
				if (route == null && !path.equals("/upload/uploadfile/saveFile.jhtml")) {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				JSONObject answer;
				try {
					answer = route == null ? state.upload(p.getOrDefault("filename", ""), file) : route.apply(p);
				} catch (ServerState.Failure f) {
					answer = ServerState.obj("code", f.code, "reason", f.getMessage());
				}
				send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String mime, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", mime);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
	}

	private static void form(String raw, Map<String, String> p) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** multipart/form-data：普通字段放入 p，文件名放入 p 的 "filename"，返回文件内容 */
	private static byte[] multipart(String type, byte[] body, Map<String, String> p) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		byte[] file = null;
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int cut = part.indexOf("\r\n\r\n");
			if (cut < 0 || !part.endsWith("\r\n"))
				continue;
			String head = new String(part.substring(0, cut).getBytes(ISO_8859_1), UTF_8);
			byte[] content = part.substring(cut + 4, part.length() - 2).getBytes(ISO_8859_1);
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head), fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (fileName.find()) {
				p.put("filename", fileName.group(1));
				file = content;
			} else if (name.find())
				p.put(name.group(1), new String(content, UTF_8));
		}
		return file;
	}

	// ---------------------------------------------------------------- 测试用：读取状态与设置

	/** 最后一条发往 phone 的短信验证码 */
	public String lastCode(String phone) { return state.lastCode(phone); }

	/** 账号（id、volNumber、password、name、sex、skill、active、照片路径、charityMinutes…），不存在为 null */
	public JSONObject account(String phone) { return state.account(phone); }

	/** 志愿者公益时间合计（分钟，含额外时间） */
	public int charityMinutes(String phone) { return account(phone).getIntValue("charityMinutes"); }

	/** 按标题取活动：详情字段（isMine 等按访客）加 orgId、signups、records，不存在为 null */
	public JSONObject activity(String title) { return state.activityByTitle(title); }

	public boolean isTokenActive(String token) { return state.isTokenActive(token); }

	/** 上传的文件或安装包，按查看路径（filePath） */
	public byte[] file(String filePath) { return state.file(filePath); }

	/** os 的最新版本及其安装包（下载地址指向本服务的文件查看接口） */
	public void setAppVersion(String os, int versionCode, String versionName, String updateDesc, byte[] apk) {
		state.setAppVersion(os, versionCode, versionName, updateDesc, apk);
	}

	/** 服务器时钟：活动状态、签到签退时间都按它计算 */
	public void setClock(Clock clock) { state.setClock(clock); }
}
