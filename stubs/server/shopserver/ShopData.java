// Stands in for the shop's server, which can't be had: the shop's state and the rules of each
// endpoint, in memory, loaded from stubs/server/seed.json.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every public method takes the request's form parameters and returns the reply's data, or throws
 * a Refusal whose message the app shows. Methods are synchronized: requests come from the
 * server's threads, the test helpers from the test's thread.
 */
public class ShopData {
	static final String SEED = "stubs/server/seed.json";
	static final String AREAS = "src/main/assets/area.json";
	static final String IMAGE = "stubs/server/placeholder.png";
	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A request the rules turn down; status is never 0. */
	public static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Refusal(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private final String base;
	private final SecureRandom random = new SecureRandom();
	private final byte[] updatePackage;
	private JSONObject seed;
	private Map<Integer, JSONObject> products, accounts;
	private List<JSONObject> cart, orders, points;
	private Map<String, Integer> tokens = new HashMap<>();
	private Map<String, String> codes = new HashMap<>();
	private int nextCart, nextOrder, nextPoints, nextAccount;
	private int updateVersion;
	private boolean updateForced;

	/** base is the server's own address, e.g. "http://127.0.0.1:8080/". */
	ShopData(String base) {
		this.base = base;
		// Some bytes standing in for the app's package.
		StringBuilder apk = new StringBuilder();
		while (apk.length() < 4096) {
			apk.append("stand-in update package\n");
		}
		updatePackage = apk.toString().getBytes(StandardCharsets.UTF_8);
		reset();
	}

	/** Loads the seed state again and forgets codes, tokens and the update setting. */
	public synchronized void reset() {
		seed = JSON.parseObject(read(SEED), Feature.OrderedField);
		products = new LinkedHashMap<>();
		for (JSONObject p : objects(seed.getJSONArray("products"))) {
			products.put(p.getIntValue("product_id"), p);
		}
		accounts = new LinkedHashMap<>();
		nextAccount = 0;
		for (JSONObject a : objects(seed.getJSONArray("accounts"))) {
			accounts.put(a.getIntValue("account_id"), a);
			nextAccount = Math.max(nextAccount, a.getIntValue("account_id"));
		}
		cart = new ArrayList<>();
		orders = new ArrayList<>();
		points = new ArrayList<>();
		nextCart = nextOrder = nextPoints = 0;
		for (JSONObject o : objects(seed.getJSONArray("orders"))) {
			List<Object[]> lines = new ArrayList<>();
			for (Object l : o.getJSONArray("lines")) {
				JSONArray pair = (JSONArray) l;
				lines.add(new Object[] {products.get(pair.getIntValue(0)), pair.getIntValue(1), 0});
			}
			long ctime = LocalDateTime.parse(o.getString("order_ctime"), TIME).atZone(ZONE).toEpochSecond();
			JSONObject order = newOrder(o.getIntValue("account_id"), settle(lines, false), o.getIntValue("order_status"), ctime, "");
			if (order.getIntValue("order_status") == 5) {
				earnPoints(order, ctime);
			}
		}
		tokens.clear();
		codes.clear();
		updateVersion = 0;
		updateForced = false;
	}

	// ---- test helpers

	public synchronized String lastCode(String phone, String msgType) {
		return codes.get(phone + "/" + msgType);
	}

	public synchronized void setUpdate(int versionCode, boolean forced) {
		updateVersion = versionCode;
		updateForced = forced;
	}

	// ---- files the server serves

	byte[] image() {
		try {
			return Files.readAllBytes(Paths.get(IMAGE));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	byte[] updatePackage() {
		return updatePackage;
	}

	/** A plain HTML page of the seed (about.html, agreement.html), or null. */
	synchronized String page(String name) {
		return seed.getJSONObject("pages").getString(name);
	}

	// ---- user

	public synchronized Object getCode(Map<String, String> p) {
		String phone = need(p, "phone", "请输入手机号");
		String type = p.get("msg_type");
		JSONObject a = byPhone(phone);
		if ("1".equals(type)) {
			if (a != null) throw refuse("该手机号已注册");
		} else if ("2".equals(type)) {
			if (a == null) throw refuse("该手机号未注册");
		} else if ("3".equals(type)) {
			if (a == null || !String.valueOf(a.get("account_id")).equals(p.get("account_id"))) throw refuse("手机号与账号不符");
		} else {
			throw refuse("短信类型不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "/" + type, code);
		// The SMS gateway's stand-in.
		System.out.println("SMS to " + phone + " type " + type + ": " + code);
		return null;
	}

	public synchronized Object checkCode(Map<String, String> p) {
		checkCode(p.get("phone"), "1", p.get("sms_code"));
		return null;
	}

	public synchronized Object register(Map<String, String> p) {
		String phone = need(p, "phone", "请输入手机号");
		if (byPhone(phone) != null) throw refuse("该手机号已注册");
		checkCode(phone, "1", p.get("sms_code"));
		String psd = newPassword(p);
		String areaInfo = areaInfo(need(p, "area_id", "请选择地区"));
		JSONObject a = new JSONObject(true);
		a.put("account_id", ++nextAccount);
		a.put("phone", phone);
		a.put("psd", psd);
		a.put("account_name", str(p, "account_name").isEmpty() ? phone : p.get("account_name"));
		a.put("sex", "0");
		a.put("real_name", str(p, "real_name"));
		a.put("id_card", str(p, "id_card"));
		a.put("shop_name", str(p, "shop_name"));
		a.put("area_info", areaInfo);
		a.put("address", str(p, "address"));
		// Under review until the shop's staff approve it.
		a.put("account_status", 6);
		a.put("saleman_phone", str(p, "saleman_phone"));
		a.put("head_image", "");
		a.put("service_hot_line", seed.getString("service_hot_line"));
		accounts.put(a.getIntValue("account_id"), a);
		codes.remove(phone + "/1");
		return null;
	}

	public synchronized Object login(Map<String, String> p) {
		JSONObject a = byPhone(str(p, "account_name"));
		if (a == null || !a.getString("psd").equals(p.get("psd"))) throw refuse("手机号或密码错误");
		// An account under review gets no session; the app shows the review page.
		String token = "";
		if (a.getIntValue("account_status") == 1) {
			byte[] b = new byte[16];
			random.nextBytes(b);
			StringBuilder t = new StringBuilder();
			for (byte x : b) {
				t.append(String.format("%02x", x));
			}
			token = t.toString();
			tokens.put(token, a.getIntValue("account_id"));
		}
		return user(a, token);
	}

	public synchronized Object info(Map<String, String> p) {
		return user(account(p), p.get("token"));
	}

	public synchronized Object logout(Map<String, String> p) {
		account(p);
		tokens.remove(p.get("token"));
		return null;
	}

	public synchronized Object changeInfo(Map<String, String> p) {
		JSONObject a = account(p);
		String name = str(p, "account_name").trim(), sex = str(p, "sex");
		if (!sex.isEmpty() && !sex.matches("[012]")) throw refuse("性别不正确");
		// The name shown in the app; logging in stays by phone.
		if (!name.isEmpty()) a.put("account_name", name);
		if (!sex.isEmpty()) a.put("sex", sex);
		return null;
	}

	public synchronized Object forget1(Map<String, String> p) {
		String phone = need(p, "phone", "请输入手机号");
		if (byPhone(phone) == null) throw refuse("该手机号未注册");
		checkCode(phone, "2", p.get("sms_code"));
		return null;
	}

	public synchronized Object forget2(Map<String, String> p) {
		JSONObject a = byPhone(need(p, "phone", "请输入手机号"));
		if (a == null) throw refuse("该手机号未注册");
		checkCode(a.getString("phone"), "2", p.get("sms_code"));
		a.put("psd", newPassword(p));
		codes.remove(a.getString("phone") + "/2");
		return null;
	}

	public synchronized Object changePsd(Map<String, String> p) {
		JSONObject a = account(p);
		checkCode(a.getString("phone"), "3", p.get("sms_code"));
		a.put("psd", newPassword(p));
		codes.remove(a.getString("phone") + "/3");
		return null;
	}

	/** UpDataBean when a newer version is set, else {}. */
	public synchronized Object update(Map<String, String> p) {
		JSONObject u = new JSONObject(true);
		if (updateVersion > 0) {
			u.put("version_code", updateVersion);
			u.put("version_name", updateVersion + ".0");
			u.put("update_info", new JSONArray(Collections.singletonList("修复已知问题，提升稳定性")));
			u.put("is_coerce_update", updateForced ? 1 : 0);
			u.put("url", base + "files/update.apk");
			u.put("md5", md5(updatePackage));
			u.put("size", (long) updatePackage.length);
			u.put("txt", "发现新版本 " + updateVersion + ".0");
		}
		return u;
	}

	public Object about(Map<String, String> p) {
		return webUrl("about.html");
	}

	public Object agreement(Map<String, String> p) {
		return webUrl("agreement.html");
	}

	/** PointsInfo; the history newest first, paged. */
	public synchronized Object points(Map<String, String> p) {
		JSONObject a = account(p);
		List<JSONObject> mine = new ArrayList<>();
		int total = 0;
		for (JSONObject e : points) {
			if (e.getIntValue("account_id") == a.getIntValue("account_id")) {
				mine.add(0, e);
				total += e.getIntValue("points_type") == 2 ? -e.getIntValue("points") : e.getIntValue("points");
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject e : page(mine, p)) {
			JSONObject o = new JSONObject(true);
			for (String k : new String[] {"points_id", "points", "points_ctime", "points_ctime_f", "order_no", "points_status", "points_source", "points_type"}) {
				o.put(k, e.get(k));
			}
			list.add(o);
		}
		JSONObject info = new JSONObject(true);
		info.put("total_points", total);
		info.put("expire_points", 0);
		info.put("valid_points", total);
		info.put("points_data", list);
		return info;
	}

	// ---- products

	public synchronized Object banners(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject b : objects(seed.getJSONArray("banners"))) {
			JSONObject o = b.clone();
			o.put("slide_img_url", image(b.getString("slide_img_url")));
			list.add(o);
		}
		return list;
	}

	public synchronized Object hot(Map<String, String> p) {
		return flagged(p, "hot");
	}

	public synchronized Object recommend(Map<String, String> p) {
		return flagged(p, "recommend");
	}

	/** The whole tree; the server sends it as the body itself, with status "0". */
	public synchronized Object categories(Map<String, String> p) {
		account(p);
		JSONArray tree = (JSONArray) seed.getJSONArray("categories").clone();
		levels(tree, 1);
		return tree;
	}

	public synchronized Object detail(Map<String, String> p) {
		account(p);
		JSONObject prod = product(p.get("product_id"));
		JSONObject p1 = product(prod);
		p1.remove("prodct_specification");
		p1.put("product_specification", prod.getString("product_specification"));
		p1.put("product_detail", prod.getString("product_detail"));
		JSONArray images = new JSONArray();
		for (Object i : prod.getJSONArray("product_images")) {
			images.add(image((String) i));
		}
		p1.put("product_image_data", images);
		JSONArray gifts = p1.getJSONArray("gift_data");
		p1.put("gift_name", gifts.isEmpty() ? "" : gifts.getJSONObject(0).getString("gift_name"));
		p1.put("gift_give_desc", gifts.isEmpty() ? "" : gifts.getJSONObject(0).getString("gift_give_desc"));
		return p1;
	}

	/** SpecialDetail: the topic's products (paged) and its slide images. */
	public synchronized Object special(Map<String, String> p) {
		account(p);
		for (JSONObject s : objects(seed.getJSONArray("specials"))) {
			if (s.getString("special_id").equals(p.get("special_id"))) {
				List<JSONObject> list = new ArrayList<>();
				for (Object id : s.getJSONArray("products")) {
					list.add(products.get(((Number) id).intValue()));
				}
				JSONArray prods = new JSONArray(), slides = new JSONArray();
				for (JSONObject prod : page(list, p)) {
					prods.add(product(prod));
				}
				for (Object i : s.getJSONArray("s_slide_image_data")) {
					slides.add(image((String) i));
				}
				JSONObject d = new JSONObject(true);
				d.put("s_product_data", prods);
				d.put("s_slide_image_data", slides);
				return d;
			}
		}
		throw refuse("专题不存在");
	}

	/**
	 * By keyword (part of the name) or category (any level), sorted by order_fields: 1 combined
	 * (the shop's own order), 2 sales, 3 price, 4 popularity. order_type as the app sends it:
	 * sales "1" high to low, "2" low to high; price "1" low to high, "2" high to low; combined
	 * and popularity send "1" (popularity high to low).
	 */
	public synchronized Object search(Map<String, String> p) {
		account(p);
		String keyword = str(p, "keyword").trim(), category = str(p, "category_id").trim();
		Set<String> cats = category.isEmpty() ? null : new HashSet<>();
		if (cats != null) {
			categoryAndBelow(seed.getJSONArray("categories"), category, false, cats);
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject prod : products.values()) {
			if (prod.getString("product_name").toLowerCase().contains(keyword.toLowerCase())
					&& (cats == null || cats.contains(prod.getString("category_id")))) {
				found.add(prod);
			}
		}
		String fields = str(p, "order_fields"), type = str(p, "order_type");
		Comparator<JSONObject> by = null;
		boolean down = false;
		if ("2".equals(fields)) {
			by = Comparator.comparingInt(x -> x.getIntValue("all_sales"));
			down = !"2".equals(type);
		} else if ("3".equals(fields)) {
			by = Comparator.comparing(x -> x.getBigDecimal("product_price"));
			down = "2".equals(type);
		} else if ("4".equals(fields)) {
			by = Comparator.comparingInt(x -> x.getIntValue("popularity"));
			down = !"2".equals(type);
		} else if ("2".equals(type)) {
			Collections.reverse(found);
		}
		if (by != null) {
			found.sort(down ? by.reversed() : by);
		}
		JSONArray list = new JSONArray();
		for (JSONObject prod : page(found, p)) {
			list.add(product(prod));
		}
		return list;
	}

	/** [LatelyBuy]: the products of the account's orders, by order date, newest first. */
	public synchronized Object lately(Map<String, String> p) {
		JSONObject a = account(p);
		Map<String, Map<Integer, Integer>> days = new LinkedHashMap<>();
		for (JSONObject o : newestFirst(a)) {
			if (o.getIntValue("order_status") == -1) continue;
			String day = Instant.ofEpochSecond(o.getLongValue("order_ctime")).atZone(ZONE).toLocalDate().toString();
			Map<Integer, Integer> bought = days.computeIfAbsent(day, k -> new LinkedHashMap<>());
			for (JSONObject line : objects(o.getJSONArray("product_info"))) {
				bought.merge(line.getIntValue("product_id"), line.getIntValue("buy_number"), Integer::sum);
			}
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Map<Integer, Integer>> day : days.entrySet()) {
			JSONArray prods = new JSONArray();
			for (Map.Entry<Integer, Integer> b : day.getValue().entrySet()) {
				JSONObject prod = products.get(b.getKey());
				JSONObject o = new JSONObject(true);
				o.put("product_id", b.getKey());
				o.put("product_name", prod.getString("product_name"));
				o.put("product_image", image(prod.getJSONArray("product_images").getString(0)));
				o.put("product_price", prod.getBigDecimal("product_price"));
				o.put("product_stock", prod.getIntValue("product_stock"));
				o.put("product_status", prod.getIntValue("product_status"));
				o.put("buy_number", b.getValue());
				o.put("discount", money(cents(prod, "product_price") * b.getValue()));
				o.put("gift_data", gifts(prod, b.getValue(), true));
				prods.add(o);
			}
			JSONObject l = new JSONObject(true);
			l.put("time", day.getKey());
			l.put("data", prods);
			list.add(l);
		}
		return list;
	}

	// ---- cart

	public synchronized Object cartList(Map<String, String> p) {
		JSONObject a = account(p);
		JSONArray list = new JSONArray();
		for (JSONObject line : cart) {
			if (line.getIntValue("account_id") == a.getIntValue("account_id")) {
				list.add(cartLine(products.get(line.getIntValue("product_id")), line.getIntValue("buy_number"), line.getIntValue("cart_id")));
			}
		}
		return list;
	}

	public synchronized Object cartAdd(Map<String, String> p) {
		JSONObject a = account(p);
		JSONObject prod = product(p.get("product_id"));
		int n = Integer.parseInt(str(p, "buy_number").trim());
		if (n < 1) throw refuse("购买数量不正确");
		addToCart(a, prod, n);
		return cartNumber(a);
	}

	/** cart_id and buy_number are lists in step; 0 removes the line. */
	public synchronized Object cartUpdate(Map<String, String> p) {
		JSONObject a = account(p);
		List<JSONObject> lines = cartLines(a, str(p, "cart_id"));
		String[] numbers = str(p, "buy_number").split(",");
		if (numbers.length != lines.size()) throw refuse("购买数量不正确");
		int[] n = new int[numbers.length];
		for (int i = 0; i < n.length; i++) {
			n[i] = Integer.parseInt(numbers[i].trim());
			JSONObject prod = products.get(lines.get(i).getIntValue("product_id"));
			if (n[i] < 0) throw refuse("购买数量不正确");
			if (n[i] > 0 && prod.getIntValue("product_status") != 1) throw refuse(prod.getString("product_name") + " 已下架");
			if (n[i] > prod.getIntValue("product_stock")) throw refuse(prod.getString("product_name") + " 库存不足");
		}
		for (int i = 0; i < n.length; i++) {
			if (n[i] == 0) cart.remove(lines.get(i));
			else lines.get(i).put("buy_number", n[i]);
		}
		return cartNumber(a);
	}

	/** ConfirmOrder for the chosen lines; changes nothing. */
	public synchronized Object confirm(Map<String, String> p) {
		JSONObject a = account(p);
		return settle(settleLines(cartLines(a, str(p, "cart_id"))), true);
	}

	/** Places an order (cash on delivery) from the chosen lines and takes them out of the cart. */
	public synchronized Object submit(Map<String, String> p) {
		JSONObject a = account(p);
		if (!"4".equals(p.get("order_pay_way"))) throw refuse("目前仅支持货到付款");
		String salesMan = str(p, "sales_man_phone").trim();
		if (!salesMan.isEmpty() && !salesMan.matches("1\\d{10}")) throw refuse("业务员手机号不正确");
		List<JSONObject> lines = cartLines(a, str(p, "cart_id"));
		JSONObject priced = settle(settleLines(lines), true);
		JSONObject order = newOrder(a.getIntValue("account_id"), priced, 3, System.currentTimeMillis() / 1000, salesMan);
		for (JSONObject line : objects(priced.getJSONArray("product_info"))) {
			stock(products.get(line.getIntValue("product_id")), -line.getIntValue("buy_number"));
		}
		cart.removeAll(lines);
		JSONObject d = new JSONObject(true);
		d.put("order_id", order.getIntValue("order_id"));
		d.put("order_no", order.getString("order_no"));
		return d;
	}

	// ---- orders

	/** order_status as the app's tabs send it: "1" all, "2".."4" that status, "5" finished (and refused). */
	public synchronized Object orderList(Map<String, String> p) {
		JSONObject a = account(p);
		String want = str(p, "order_status");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : newestFirst(a)) {
			int s = o.getIntValue("order_status");
			if (want.isEmpty() || want.equals("1") || want.equals(String.valueOf(s)) || (want.equals("5") && s == 6)) {
				found.add(o);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject o : page(found, p)) {
			JSONObject d = new JSONObject(true);
			d.put("order_id", o.getIntValue("order_id"));
			d.put("order_no", o.getString("order_no"));
			d.put("order_status", o.getIntValue("order_status"));
			d.put("order_status_desc", statusDesc(o.getIntValue("order_status")));
			d.put("order_money", o.get("order_money"));
			int pieces = 0;
			for (JSONObject line : objects(o.getJSONArray("product_info"))) {
				pieces += line.getIntValue("buy_number");
			}
			d.put("subtotal_number", pieces);
			d.put("subtotal_money", o.get("order_original_money"));
			d.put("order_pay_way", o.getIntValue("order_pay_way"));
			d.put("order_ctime", o.getIntValue("order_ctime"));
			// The order date as a number, e.g. 20240510 (the app holds it as an int).
			d.put("order_ctime_f", Integer.parseInt(Instant.ofEpochSecond(o.getLongValue("order_ctime")).atZone(ZONE)
					.format(DateTimeFormatter.ofPattern("yyyyMMdd"))));
			d.put("product_info", o.get("product_info"));
			list.add(d);
		}
		return list;
	}

	/** OrderDetailData. */
	public synchronized Object orderDetail(Map<String, String> p) {
		JSONObject a = account(p);
		JSONObject o = order(a, p);
		JSONObject d = new JSONObject(true);
		d.put("telephone", a.getString("service_hot_line"));
		d.put("discount_all_money", o.get("discount_all_money"));
		d.put("order_money", o.get("order_money"));
		d.put("order_original_money", o.get("order_original_money"));
		d.put("product_info", o.get("product_info"));
		d.put("gift_data", o.get("gift_data"));
		d.put("tactics_data", o.get("tactics_data"));
		d.put("order_pay_way", o.getIntValue("order_pay_way"));
		d.put("order_pay_way_desc", "货到付款");
		d.put("order_status", o.getIntValue("order_status"));
		d.put("order_status_desc", statusDesc(o.getIntValue("order_status")));
		return d;
	}

	public synchronized Object orderCancel(Map<String, String> p) {
		JSONObject o = order(account(p), p);
		int s = o.getIntValue("order_status");
		if (s != 2 && s != 3) throw refuse("该订单不能取消");
		o.put("order_status", -1);
		for (JSONObject line : objects(o.getJSONArray("product_info"))) {
			stock(products.get(line.getIntValue("product_id")), line.getIntValue("buy_number"));
		}
		return null;
	}

	/** Receipt confirmed: finished, and the order's money earns points. */
	public synchronized Object orderConfirm(Map<String, String> p) {
		JSONObject o = order(account(p), p);
		if (o.getIntValue("order_status") != 4) throw refuse("该订单不能确认收货");
		o.put("order_status", 5);
		earnPoints(o, System.currentTimeMillis() / 1000);
		return null;
	}

	public synchronized Object orderDelete(Map<String, String> p) {
		JSONObject o = order(account(p), p);
		int s = o.getIntValue("order_status");
		if (s != -1 && s != 5 && s != 6) throw refuse("该订单不能删除");
		orders.remove(o);
		return null;
	}

	/** Buy again: the order's products go back into the cart, as far as they are on sale and in stock. */
	public synchronized Object orderCopy(Map<String, String> p) {
		JSONObject a = account(p);
		JSONObject o = order(a, p);
		int added = 0;
		for (JSONObject line : objects(o.getJSONArray("product_info"))) {
			JSONObject prod = products.get(line.getIntValue("product_id"));
			int n = Math.min(line.getIntValue("buy_number"), prod.getIntValue("product_stock") - inCart(a, prod));
			if (prod.getIntValue("product_status") == 1 && n > 0) {
				addToCart(a, prod, n);
				added++;
			}
		}
		if (added == 0) throw refuse("订单中的商品已下架或库存不足");
		return cartNumber(a);
	}

	// ---- rules shared by the endpoints

	private JSONObject account(Map<String, String> p) {
		Integer id = tokens.get(str(p, "token"));
		if (id == null || !String.valueOf(id).equals(p.get("account_id"))) throw new Refusal(2, "登录已失效，请重新登录");
		return accounts.get(id);
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject a : accounts.values()) {
			if (a.getString("phone").equals(phone)) return a;
		}
		return null;
	}

	private void checkCode(String phone, String type, String code) {
		String sent = codes.get(phone + "/" + type);
		if (sent == null || !sent.equals(code)) throw refuse("验证码不正确");
	}

	private String newPassword(Map<String, String> p) {
		String psd = need(p, "psd", "请输入密码");
		if (!psd.equals(p.get("confirm_psd"))) throw refuse("两次输入的密码不一致");
		return psd;
	}

	/** "prov,city,area" ids to their names, from the app's own area file. */
	private String areaInfo(String areaId) {
		String[] ids = areaId.split(",");
		if (ids.length == 3) {
			for (JSONObject prov : objects(JSON.parseArray(read(AREAS)))) {
				if (!prov.getString("id").equals(ids[0].trim())) continue;
				for (JSONObject city : objects(prov.getJSONArray("city"))) {
					if (!city.getString("id").equals(ids[1].trim())) continue;
					for (JSONObject area : objects(city.getJSONArray("area"))) {
						if (area.getString("id").equals(ids[2].trim())) {
							return prov.getString("name") + " " + city.getString("name") + " " + area.getString("name");
						}
					}
				}
			}
		}
		throw refuse("所在地区不正确");
	}

	private JSONObject user(JSONObject a, String token) {
		JSONObject u = new JSONObject(true);
		u.put("account_id", a.getIntValue("account_id"));
		u.put("token", token);
		u.put("account_status", a.getIntValue("account_status"));
		u.put("phone", a.getString("phone"));
		u.put("account_name", a.getString("account_name"));
		u.put("sex", a.getString("sex"));
		u.put("head_image", a.getString("head_image").isEmpty() ? "" : image(a.getString("head_image")));
		u.put("id_card", a.getString("id_card"));
		u.put("shop_name", a.getString("shop_name"));
		u.put("area_info", a.getString("area_info"));
		u.put("address", a.getString("address"));
		u.put("shopcart_count", cartNumber(a).getIntValue("shopcart_number"));
		u.put("service_hot_line", a.getString("service_hot_line"));
		return u;
	}

	private JSONObject webUrl(String page) {
		JSONObject d = new JSONObject(true);
		d.put("web_url", base + page);
		return d;
	}

	private JSONObject product(String id) {
		JSONObject prod = id == null || !id.trim().matches("\\d+") ? null : products.get(Integer.valueOf(id.trim()));
		if (prod == null) throw refuse("商品不存在");
		return prod;
	}

	/** A product as the Product bean holds it (for one piece). */
	private JSONObject product(JSONObject prod) {
		int status = prod.getIntValue("product_status");
		JSONObject o = new JSONObject(true);
		o.put("product_id", prod.getIntValue("product_id"));
		o.put("product_name", prod.getString("product_name"));
		o.put("product_image", image(prod.getJSONArray("product_images").getString(0)));
		o.put("product_price", prod.getBigDecimal("product_price"));
		o.put("discount", prod.getBigDecimal("product_price"));
		o.put("product_stock", prod.getIntValue("product_stock"));
		o.put("product_status", status);
		o.put("product_status_desc", status == 1 ? "在售" : status == 3 ? "已下架" : "不可购买");
		o.put("product_brand_id", prod.getString("product_brand_id"));
		o.put("product_brand_name", prod.getString("product_brand_name"));
		o.put("prodct_specification", prod.getString("product_specification"));
		o.put("product_pack", prod.getString("product_pack"));
		o.put("product_unit", prod.getString("product_unit"));
		o.put("product_category", prod.getString("category_id"));
		o.put("month_sales", prod.getIntValue("month_sales"));
		o.put("all_sales", prod.getIntValue("all_sales"));
		o.put("gift_data", gifts(prod, 1, false));
		return o;
	}

	/** A product with a quantity: discount and product_subtotal_money are the line's subtotal. */
	private JSONObject cartLine(JSONObject prod, int n, int cartId) {
		JSONObject o = product(prod);
		if (cartId > 0) o.put("cart_id", cartId);
		o.put("buy_number", n);
		BigDecimal subtotal = money(cents(prod, "product_price") * n);
		o.put("discount", subtotal);
		o.put("product_subtotal_money", subtotal);
		o.put("gift_data", gifts(prod, n, false));
		return o;
	}

	/** The product's gifts for n pieces; LatelyGift carries tactics_id too. */
	private JSONArray gifts(JSONObject prod, int n, boolean withTactics) {
		JSONArray list = new JSONArray();
		for (JSONObject g : objects(prod.getJSONArray("gift_data"))) {
			JSONObject o = new JSONObject(true);
			o.put("gift_id", g.getIntValue("gift_id"));
			if (withTactics) o.put("tactics_id", g.getIntValue("tactics_id"));
			o.put("gift_name", g.getString("gift_name"));
			o.put("gift_number", g.getBigDecimal("gift_number").multiply(BigDecimal.valueOf(n)));
			o.put("gift_give_desc", g.getString("gift_give_desc"));
			list.add(o);
		}
		return list;
	}

	private JSONArray flagged(Map<String, String> p, String flag) {
		account(p);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject prod : products.values()) {
			if (prod.getBooleanValue(flag) && prod.getIntValue("product_status") == 1) found.add(prod);
		}
		JSONArray list = new JSONArray();
		for (JSONObject prod : page(found, p)) {
			list.add(product(prod));
		}
		return list;
	}

	/** Adds category_level ("1".."3") and the image's address to each node of the copied tree. */
	private void levels(JSONArray nodes, int level) {
		for (int i = 0; i < nodes.size(); i++) {
			JSONObject n = nodes.getJSONObject(i).clone();
			nodes.set(i, n);
			n.put("category_level", String.valueOf(level));
			n.put("category_image", image(n.getString("category_image")));
			if (n.containsKey("data")) {
				n.put("data", n.getJSONArray("data").clone());
				levels(n.getJSONArray("data"), level + 1);
			}
		}
	}

	/** Collects the id of the category named and of all categories below it. */
	private void categoryAndBelow(JSONArray nodes, String id, boolean inside, Set<String> into) {
		if (nodes == null) return;
		for (JSONObject n : objects(nodes)) {
			boolean in = inside || n.getString("category_id").equals(id);
			if (in) into.add(n.getString("category_id"));
			categoryAndBelow(n.getJSONArray("data"), id, in, into);
		}
	}

	private List<JSONObject> cartLines(JSONObject a, String ids) {
		List<JSONObject> lines = new ArrayList<>();
		for (String id : ids.split(",")) {
			if (id.trim().isEmpty()) continue;
			JSONObject found = null;
			for (JSONObject line : cart) {
				if (String.valueOf(line.getIntValue("cart_id")).equals(id.trim())
						&& line.getIntValue("account_id") == a.getIntValue("account_id")) found = line;
			}
			if (found == null) throw refuse("购物车中没有该商品");
			lines.add(found);
		}
		if (lines.isEmpty()) throw refuse("请选择商品");
		return lines;
	}

	private List<Object[]> settleLines(List<JSONObject> lines) {
		List<Object[]> list = new ArrayList<>();
		for (JSONObject line : lines) {
			list.add(new Object[] {products.get(line.getIntValue("product_id")), line.getIntValue("buy_number"), line.getIntValue("cart_id")});
		}
		return list;
	}

	/**
	 * Prices lines of {product, pieces, cart_id} as ConfirmOrder: each line's subtotal and gifts,
	 * the gifts summed, the promotion when the total reaches it, and the money to pay. check
	 * refuses products off the shelf or short of stock.
	 */
	private JSONObject settle(List<Object[]> lines, boolean check) {
		JSONArray info = new JSONArray();
		Map<Integer, JSONObject> gifts = new LinkedHashMap<>();
		long original = 0;
		for (Object[] l : lines) {
			JSONObject prod = (JSONObject) l[0];
			int n = (Integer) l[1];
			if (check && prod.getIntValue("product_status") != 1) throw refuse(prod.getString("product_name") + " 已下架");
			if (check && n > prod.getIntValue("product_stock")) throw refuse(prod.getString("product_name") + " 库存不足");
			JSONObject line = cartLine(prod, n, (Integer) l[2]);
			info.add(line);
			original += cents(prod, "product_price") * n;
			for (JSONObject g : objects(line.getJSONArray("gift_data"))) {
				JSONObject sum = gifts.get(g.getIntValue("gift_id"));
				if (sum == null) gifts.put(g.getIntValue("gift_id"), g.clone());
				else sum.put("gift_number", sum.getBigDecimal("gift_number").add(g.getBigDecimal("gift_number")));
			}
		}
		JSONObject promotion = seed.getJSONObject("promotion");
		JSONArray tactics = new JSONArray();
		long off = 0;
		if (original >= cents(promotion, "above")) {
			off = cents(promotion, "off");
			JSONObject t = new JSONObject(true);
			t.put("tactics_type", promotion.getIntValue("tactics_type"));
			t.put("tactics_type_desc", promotion.getString("tactics_type_desc"));
			t.put("tactics_desc", promotion.getString("tactics_desc"));
			t.put("tactics_discount", money(off));
			tactics.add(t);
		}
		JSONObject c = new JSONObject(true);
		c.put("product_info", info);
		c.put("gift_data", new JSONArray(new ArrayList<Object>(gifts.values())));
		c.put("tactics_data", tactics);
		c.put("order_original_money", money(original));
		c.put("discount_all_money", money(off));
		c.put("order_money", money(original - off));
		return c;
	}

	/** Records a priced order (see settle) for the account. */
	private JSONObject newOrder(int accountId, JSONObject priced, int status, long ctime, String salesMan) {
		JSONObject o = priced;
		o.put("order_id", ++nextOrder);
		o.put("order_no", "YJ" + Instant.ofEpochSecond(ctime).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
				+ String.format("%04d", nextOrder));
		o.put("account_id", accountId);
		o.put("order_status", status);
		o.put("order_ctime", ctime);
		o.put("order_pay_way", 4);
		o.put("sales_man_phone", salesMan);
		// The lines as bought; stock and status are the product's, not the order's.
		JSONArray lines = new JSONArray();
		for (JSONObject line : objects(o.getJSONArray("product_info"))) {
			JSONObject l = new JSONObject(true);
			for (String k : new String[] {"product_id", "product_name", "product_image", "product_price", "buy_number", "discount", "product_subtotal_money", "gift_data"}) {
				l.put(k, line.get(k));
			}
			lines.add(l);
		}
		o.put("product_info", lines);
		orders.add(o);
		return o;
	}

	private JSONObject order(JSONObject a, Map<String, String> p) {
		for (JSONObject o : orders) {
			if (String.valueOf(o.getIntValue("order_id")).equals(str(p, "order_id").trim())
					&& o.getIntValue("account_id") == a.getIntValue("account_id")) return o;
		}
		throw refuse("订单不存在");
	}

	private List<JSONObject> newestFirst(JSONObject a) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : orders) {
			if (o.getIntValue("account_id") == a.getIntValue("account_id")) list.add(o);
		}
		list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("order_ctime"))
				.thenComparingInt(o -> o.getIntValue("order_id")).reversed());
		return list;
	}

	/** One point per whole yuan paid. */
	private void earnPoints(JSONObject order, long when) {
		JSONArray lines = order.getJSONArray("product_info");
		LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochSecond(when), ZONE);
		JSONObject e = new JSONObject(true);
		e.put("points_id", ++nextPoints);
		e.put("account_id", order.getIntValue("account_id"));
		e.put("points", order.getBigDecimal("order_money").intValue());
		e.put("points_ctime", t.format(TIME));
		e.put("points_ctime_f", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		e.put("order_no", order.getString("order_no"));
		e.put("points_status", 1);
		e.put("points_source", lines.getJSONObject(0).getString("product_name") + (lines.size() > 1 ? " 等" + lines.size() + "种商品" : ""));
		e.put("points_type", 1);
		points.add(e);
	}

	private void addToCart(JSONObject a, JSONObject prod, int n) {
		if (prod.getIntValue("product_status") != 1) throw refuse("该商品已下架");
		if (prod.getIntValue("product_stock") < 1) throw refuse("该商品暂时缺货");
		int have = inCart(a, prod);
		if (have + n > prod.getIntValue("product_stock")) throw refuse("库存不足，最多还能加入" + (prod.getIntValue("product_stock") - have) + "件");
		for (JSONObject line : cart) {
			if (line.getIntValue("account_id") == a.getIntValue("account_id") && line.getIntValue("product_id") == prod.getIntValue("product_id")) {
				line.put("buy_number", have + n);
				return;
			}
		}
		JSONObject line = new JSONObject(true);
		line.put("cart_id", ++nextCart);
		line.put("account_id", a.getIntValue("account_id"));
		line.put("product_id", prod.getIntValue("product_id"));
		line.put("buy_number", n);
		cart.add(line);
	}

	private int inCart(JSONObject a, JSONObject prod) {
		for (JSONObject line : cart) {
			if (line.getIntValue("account_id") == a.getIntValue("account_id") && line.getIntValue("product_id") == prod.getIntValue("product_id")) {
				return line.getIntValue("buy_number");
			}
		}
		return 0;
	}

	/** {shopcart_number}: the pieces in the account's cart. */
	private JSONObject cartNumber(JSONObject a) {
		int n = 0;
		for (JSONObject line : cart) {
			if (line.getIntValue("account_id") == a.getIntValue("account_id")) n += line.getIntValue("buy_number");
		}
		JSONObject d = new JSONObject(true);
		d.put("shopcart_number", n);
		return d;
	}

	/** Stock moves by delta; what leaves the stock counts as sold. */
	private void stock(JSONObject prod, int delta) {
		prod.put("product_stock", prod.getIntValue("product_stock") + delta);
		prod.put("month_sales", prod.getIntValue("month_sales") - delta);
		prod.put("all_sales", prod.getIntValue("all_sales") - delta);
	}

	private static String statusDesc(int status) {
		switch (status) {
		case -1: return "已取消";
		case 2: return "待付款";
		case 3: return "待发货";
		case 4: return "已发货";
		case 5: return "已完成";
		case 6: return "已拒收";
		default: return "";
		}
	}

	/** The page asked for by page (from 1) and page_size (10 when absent). */
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int page = Integer.parseInt(p.getOrDefault("page", "1").trim());
		int size = Integer.parseInt(p.getOrDefault("page_size", "10").trim());
		int from = Math.max(page - 1, 0) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(from + size, all.size()));
	}

	private String image(String path) {
		return base + path;
	}

	private static long cents(JSONObject o, String key) {
		return o.getBigDecimal(key).movePointRight(2).longValue();
	}

	private static BigDecimal money(long cents) {
		return BigDecimal.valueOf(cents, 2);
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String need(Map<String, String> p, String key, String msg) {
		String v = str(p, key).trim();
		if (v.isEmpty()) throw refuse(msg);
		return v;
	}

	private static Refusal refuse(String msg) {
		return new Refusal(1, msg);
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> objects(JSONArray a) {
		return a == null ? new ArrayList<JSONObject>() : (List<JSONObject>) (List<?>) a;
	}

	private static String md5(byte[] bytes) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				s.append(String.format("%02x", b));
			}
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
