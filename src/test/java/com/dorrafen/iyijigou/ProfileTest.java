/*
 * Tests the profile screen and its name/sex editor through Robolectric, against a test server and
 * a logged-in account. The profile's rows are read from its TextViews. A row click is captured as
 * a for-result request, and the editor is built from that request's intent. Saving in the editor
 * sends the editor's result back to the profile with receiveResult, so the profile updates the
 * same way it does on a device. The fields `self` and `request` are shared: edit() must run before
 * save(), and serverUser() asks the server directly what it stored.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.ChangePersonalInfoActivity;
import com.dorrafen.iyijigou.activity.SelfInfoActivity;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.utils.SPUtils;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The profile (SelfInfoActivity) and its name/sex editor, as the personal centre opens them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Profile activity under test; each test builds it before calling text() or edit().
	 */
	private SelfInfoActivity self;
	/**
	 * Request captured by the latest edit(); save() replays its intent, so it must belong to the
	 * editor being saved.
	 */
	private IntentForResult request;

	/**
	 * Casts the view to TextView, so the id must name a TextView or a subclass.
	 */
	private String text(int id) {
		return ((TextView) self.findViewById(id)).getText().toString();
	}

	/** Taps a profile row and opens the editor it asks for. */
	private ChangePersonalInfoActivity edit(int row) {
		self.findViewById(row).performClick();
		// Taking the request consumes it. Building the editor from a copy of its intent carries
		// the extras, such as the CHANGE bundle, just as the profile set them.
		request = shadowOf(self).getNextStartedActivityForResult();
		return Robolectric.buildActivity(ChangePersonalInfoActivity.class, new Intent(request.intent)).setup().get();
	}

	/** Saves in the editor, waits for the server's answer and hands the result back to the profile. */
	private void save(ChangePersonalInfoActivity change) {
		// head_change is the editor's save control. The success toast is checked only after the
		// editor finishes, which it does once the server has answered.
		change.findViewById(R.id.head_change).performClick();
		TestSupport.await(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Delivers the editor's result code and intent against the original request intent. This
		// is the path by which the profile rewrites its row, for example txt_name becoming 李小红.
		shadowOf(self).receiveResult(request.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
	}

	/**
	 * Posts user/info with the login's account_id and token and returns its data object. The
	 * checks therefore look at server state, not at what the screen shows.
	 */
	private static JSONObject serverUser(JSONObject user) throws Exception {
		return TestSupport.post("user/info", "tt", "1", "vc", "1", "account_id", user.getString("account_id"),
				"token", user.getString("token")).getJSONObject("data");
	}

	@Test
	public void profileShowsTheAccountAndSavesNameAndSexOnTheServer() throws Exception {
		// The server and login come first because the profile fills its rows from the stored user
		// when it is built.
		TestSupport.server();
		JSONObject user = TestSupport.login();
		self = Robolectric.buildActivity(SelfInfoActivity.class).setup().get();
		assertEquals("张明", text(R.id.txt_name));
		assertEquals("男", text(R.id.txt_sex));
		assertEquals(TestSupport.PHONE, text(R.id.txt_phone));
		assertEquals("110101198001011234", text(R.id.txt_idcard));
		assertEquals("老张便利店", text(R.id.txt_shopname));
		assertEquals("北京市 北京市 东城区", text(R.id.txt_area));
		assertEquals("东华门大街10号", text(R.id.txt_address));

		ChangePersonalInfoActivity change = edit(R.id.name_layout);
		EditText name = (EditText) change.findViewById(R.id.name);
		assertEquals("张明", name.getText().toString());
		// empty and invalid names are refused before anything is sent
		name.setText(" ");
		change.findViewById(R.id.head_change).performClick();
		assertEquals(change.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
		name.setText("张明<b>");
		change.findViewById(R.id.head_change).performClick();
		assertEquals(change.getString(R.string.name_uninput), ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		name.setText("李小红");
		save(change);
		assertEquals("李小红", serverUser(user).getString("account_name"));
		assertEquals("李小红", text(R.id.txt_name));

		change = edit(R.id.sex_layout);
		RadioGroup sex = (RadioGroup) change.findViewById(R.id.sex);
		// The editor preselects the account's current sex, male, before female is clicked.
		assertEquals(R.id.male, sex.getCheckedRadioButtonId());
		change.findViewById(R.id.female).performClick();
		save(change);
		// Female is stored on the server as the code "2" and shown as 女.
		assertEquals("2", serverUser(user).getString("sex"));
		assertEquals("女", text(R.id.txt_sex));
	}

	@Test
	public void sexCodesMapToLabelsAndToTheEditorsButtons() throws Exception {
		TestSupport.server();
		JSONObject user = TestSupport.login();
		// Both arrays are indexed by sex code: 0 → 未知/unknow, 1 → 男/male, 2 → 女/female.
		String[] labels = {"未知", "男", "女"};
		int[] buttons = {R.id.unknow, R.id.male, R.id.female};
		for (int code = 0; code < 3; code++) {
			user.put("sex", "" + code);
			// The user is cleared and then rewritten under USER with this loop's code, so each
			// freshly built profile shows that code.
			UserAPI.clearUserAbout(RuntimeEnvironment.getApplication());
			SPUtils.putCommData(RuntimeEnvironment.getApplication(), "USER", user.toJSONString());
			self = Robolectric.buildActivity(SelfInfoActivity.class).setup().get();
			assertEquals(labels[code], text(R.id.txt_sex));
			ChangePersonalInfoActivity change = edit(R.id.sex_layout);
			// The editor gets the code as the int SEX_TAG in the CHANGE bundle; code 2, for
			// example, gives SEX_TAG 2 and female checked.
			assertEquals(code, change.getIntent().getBundleExtra("CHANGE").getInt("SEX_TAG"));
			assertEquals(buttons[code], ((RadioGroup) change.findViewById(R.id.sex)).getCheckedRadioButtonId());
		}
	}

	@Test
	public void avatarRowPicksAPhotoCropsItAndShowsIt() throws Exception {
		TestSupport.server();
		TestSupport.login();
		self = Robolectric.buildActivity(SelfInfoActivity.class).setup().get();
		self.findViewById(R.id.headimg_layout).performClick();
		IntentForResult picker = shadowOf(self).getNextStartedActivityForResult();
		assertEquals(PhotoSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The avatar row starts the photo selector with request code 200.
		assertEquals(200, picker.requestCode);
		// leaving the picker without a photo crops nothing
		shadowOf(self).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(self).getNextStartedActivityForResult());

		// The file is never written; only its path travels, first as a PhotoModel and then as the
		// crop intent's file Uri.
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.jpg").getPath();
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(path));
		Bundle extras = new Bundle();
		extras.putSerializable("photos", photos);
		// Imitates the picker's answer: an ArrayList of PhotoModel serialized under "photos".
		shadowOf(self).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
		IntentForResult crop = shadowOf(self).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(new File(path)), crop.intent.getData());

		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop's bitmap comes back under "data". assertSame proves the head image shows that
		// same Bitmap instance, not a copy.
		shadowOf(self).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView head = (ImageView) self.findViewById(R.id.headimg);
		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
	}
}
