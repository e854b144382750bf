// Stands in for the shop's server, which can't be had: HTTP, routing and the reply envelope
// {"status","msg","data"} around the rules in ShopData.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Answers the app's form-encoded POSTs at the paths of ConstantUrl, and serves the images, the
 * update package and the plain pages that the replies point at. Files are read relative to the
 * working directory (the project root).
 */
public class ShopServer {
	private static class Route {
		final String msg;
		final Function<Map<String, String>, Object> action;

		Route(String msg, Function<Map<String, String>, Object> action) {
			this.msg = msg;
			this.action = action;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final ShopData data;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, Object[]> overrides = new ConcurrentHashMap<>();

	private ShopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		data = new ShopData("http://127.0.0.1:" + http.getAddress().getPort() + "/");
		route("user/login", "登录成功", data::login);
		route("user/agreement", "获取成功", data::agreement);
		route("user/register", "注册成功，请等待审核", data::register);
		route("user/getcode", "验证码已发送", data::getCode);
		route("user/checkcode", "验证成功", data::checkCode);
		route("user/info", "获取成功", data::info);
		route("user/logout", "已退出登录", data::logout);
		route("user/changeinfo", "修改成功", data::changeInfo);
		route("user/forgetpsd1", "验证成功", data::forget1);
		route("user/forgetpsd2", "密码已重置", data::forget2);
		route("user/changepsd", "密码修改成功", data::changePsd);
		route("user/update", "获取成功", data::update);
		route("user/about", "获取成功", data::about);
		route("user/points", "获取成功", data::points);
		route("product/recommend", "获取成功", data::recommend);
		route("product/banner", "获取成功", data::banners);
		route("product/hot", "获取成功", data::hot);
		route("product/category", "获取成功", data::categories);
		route("product/detail", "获取成功", data::detail);
		route("product/special", "获取成功", data::special);
		route("product/lately", "获取成功", data::lately);
		route("search/list", "获取成功", data::search);
		route("cart/list", "获取成功", data::cartList);
		route("cart/update", "修改成功", data::cartUpdate);
		route("cart/add", "已加入购物车", data::cartAdd);
		route("cart/confirm", "获取成功", data::confirm);
		route("cart/submit", "订单提交成功", data::submit);
		route("order/detail", "获取成功", data::orderDetail);
		route("order/list", "获取成功", data::orderList);
		route("order/cancel", "订单已取消", data::orderCancel);
		route("order/confirm", "已确认收货", data::orderConfirm);
		route("order/delete", "订单已删除", data::orderDelete);
		route("order/copy", "商品已加入购物车", data::orderCopy);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts on 127.0.0.1 at port (0 = any free port). */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Back to the seed state; codes, tokens and the update setting are forgotten. */
	public void reset() {
		data.reset();
		overrides.clear();
	}

	/**
	 * Answers path with this HTTP status and body instead of its rule, as a faulty server would,
	 * until reset(); a null body gives the path its rule back.
	 */
	public void override(String path, int code, String body) {
		if (body == null) {
			overrides.remove(path);
		} else {
			overrides.put(path, new Object[] {code, body});
		}
	}

	/** The last SMS code made for phone and msg_type ("1" register, "2" forgotten, "3" change), or null. */
	public String lastCode(String phone, String msgType) {
		return data.lastCode(phone, msgType);
	}

	/** Makes the update check announce versionCode (forced or not); reset() takes it back. */
	public void setUpdate(int versionCode, boolean forced) {
		data.setUpdate(versionCode, forced);
	}

	private void route(String path, String msg, Function<Map<String, String>, Object> action) {
		routes.put(path, new Route(msg, action));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Route route = routes.get(path);
			String page;
			Object[] fault = overrides.get(path);
			if (fault != null) {
				send(ex, (Integer) fault[0], "application/json; charset=utf-8", ((String) fault[1]).getBytes(StandardCharsets.UTF_8));
			} else if (route != null) {
				answer(ex, path, route);
			} else if (path.startsWith("images/")) {
				send(ex, 200, "image/png", data.image());
			} else if (path.equals("files/update.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", data.updatePackage());
			} else if ((page = data.page(path)) != null) {
				send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private void answer(HttpExchange ex, String path, Route route) throws IOException {
		Map<String, String> params = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), params);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		form(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
		JSONObject reply = new JSONObject(true);
		try {
			Object d = route.action.apply(params);
			// The category list is read from the whole body, with status as a string.
			reply.put("status", path.equals("product/category") ? "0" : (Object) 0);
			reply.put("msg", route.msg);
			reply.put("data", d == null ? new JSONObject() : d);
		} catch (ShopData.Refusal e) {
			reply.put("status", e.status);
			reply.put("msg", e.getMessage());
			reply.put("data", new JSONObject());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.put("status", 1);
			reply.put("msg", "请求参数有误");
			reply.put("data", new JSONObject());
		}
		send(ex, 200, "application/json; charset=utf-8",
				JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
	}

	private static void form(String text, Map<String, String> into) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** Runs in the foreground on 127.0.0.1:8080, or the port given. */
	public static void main(String[] args) {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop server stand-in on http://127.0.0.1:" + server.port() + "/");
	}
}
