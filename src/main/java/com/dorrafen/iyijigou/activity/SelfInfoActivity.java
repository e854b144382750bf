/*
 * Shows the signed-in user's profile from UserAPI.getCurrentUser and lets the user edit the name,
 * sex and head image. The name and sex rows open ChangePersonalInfoActivity for a result. The
 * head-image row opens PhotoSelectorActivity, and the picked photo is then sent to a crop screen.
 * Every reply comes back through onActivityResult, which tells the flows apart by the four request
 * codes and writes the new value into the matching view. Sex is stored as a code string and shown
 * as a localized word, and getSexTag turns the shown word back into the number sent to the edit
 * screen.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.utils.IntentUtils;

import java.util.List;

public class SelfInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUESTCODE = 200;
	private static final int CROPCODE = 220;
	private static final int CHANGE_NAME_REQUEST = 221;
	private static final int CHANGE_SEX_REQUEST = 222;
	private TextView name, sex, phone, idNum, shopName, area, address;
	private ImageView back, headImg;
	private RelativeLayout sexLayout, nameLayout, headimgLayout;
	private String temp = "";
	LinearLayout mListLayout;
	private Bitmap bmap;
	@Override
	void beforeCreateView() {
 	}

	@Override
	int getContentViewId() {
		return R.layout.activity_self_info;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.nv_header, R.string.selfinfo, 0, true);
		name = (TextView) findViewById(R.id.txt_name);
		sex = (TextView) findViewById(R.id.txt_sex);
		phone = (TextView) findViewById(R.id.txt_phone);
		idNum = (TextView) findViewById(R.id.txt_idcard);
		shopName = (TextView) findViewById(R.id.txt_shopname);
		area = (TextView) findViewById(R.id.txt_area);
		address = (TextView) findViewById(R.id.txt_address);
		back = (ImageView) findViewById(R.id.common_head_back);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		nameLayout = (RelativeLayout) findViewById(R.id.name_layout);
		headimgLayout = (RelativeLayout) findViewById(R.id.headimg_layout);
		headImg = (ImageView) findViewById(R.id.headimg);
		ConstantUrl.getThumbnail(UserAPI.getCurrentUser().getHead_image());
		   //解决头像没有了 ，还显示之前的头像；
        if (UserAPI.getCurrentUser().getHead_image()==null||UserAPI.getCurrentUser().getHead_image().toString().trim().equals("")) {
        	headImg.setImageResource(R.drawable.ic_headimg_defaul_self_info);//头像默认
		}else {
			ImageLoader.getInstance().displayImage(
					UserAPI.getCurrentUser().getHead_image(),
					headImg);//统一加载图像
		}
		name.setText(UserAPI.getCurrentUser().getAccount_name());//名字
		// Maps the stored code to a word: "1" is male, "2" female and "0" unknown; any other code
		// leaves temp as "" and the sex row blank.
		if (UserAPI.getCurrentUser().getSex().equals("1")) {
			temp = getString(R.string.male);//男
		} else if (UserAPI.getCurrentUser().getSex().equals("2")) {
			temp = getString(R.string.female);//女
		} else if (UserAPI.getCurrentUser().getSex().equals("0")) {
			temp = getString(R.string.unknow);//未知
		}
		sex.setText(temp);
		phone.setText(UserAPI.getCurrentUser().getPhone());//电话
		idNum.setText(UserAPI.getCurrentUser().getId_card());//身份证
		shopName.setText(UserAPI.getCurrentUser().getShop_name());//商店
		area.setText(UserAPI.getCurrentUser().getArea_info());//地区信息
		address.setText(UserAPI.getCurrentUser().getAddress());//地址
		// Sets the sexTag field from the text just shown; the returned number is not used here.
		getSexTag(sex.getText().toString().trim());//直接调用可能返回0,在回来的时候要做逻辑事件
	}

	@Override
	void setUpListener() {
		sexLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		headimgLayout.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/* 
	 * 获取相册选择的图像
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selector returns a list of PhotoModel under "photos". Their paths are joined with no
		// separator, so a single pick yields just that path. The crop screen is started with
		// CROPCODE so its reply lands in the next branch.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				if (photos != null && !photos.isEmpty()) {
					StringBuffer sb = new StringBuffer();
					for (PhotoModel photo : photos) {
						sb.append(photo.getOriginalPath());
					}
					CommonUtils.launchCropActivity(SelfInfoActivity.this,
							CROPCODE, sb.toString());//跳转到裁剪图片界面
				}
			}
		} else if (requestCode == CROPCODE && resultCode == RESULT_OK) {
			if (data != null) {
				// The crop screen returns the cropped image as a Bitmap extra named "data"; it is
				// kept in bmap and replaces the loaded avatar.
				bmap = (Bitmap) data.getParcelableExtra("data");
				headImg.setImageBitmap(bmap);
			}
		}// 改变姓名
		else if (requestCode == CHANGE_NAME_REQUEST && resultCode == RESULT_OK) {
			// The edit screen returns the new value as the result Intent's data string; only the
			// view is updated here.
			name.setText(data.getDataString());
		} else if (requestCode == CHANGE_SEX_REQUEST && resultCode == RESULT_OK) {
			sex.setText(data.getDataString());
		}
	}
	/**
	 * Opens ChangePersonalInfoActivity for either field: isSex is true for sex and false for name.
	 * The bundle also carries the current sex tag and the trimmed name, under the "CHANGE" key.
	 * The request code decides which onActivityResult branch gets the reply; the sex row, for
	 * example, sends true with 222.
	 */
	private void isReadyChangeSex(Boolean isSex,int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_SEX", isSex);
		bundle.putInt("SEX_TAG", getSexTag(sex.getText().toString().trim()));
		bundle.putString("NAME_TAG", name.getText().toString().trim());
		IntentUtils.startActivityForResult(context, ChangePersonalInfoActivity.class.getName(), "CHANGE", bundle, requestCode);
	}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.common_head_back:
		finish();
		break;
	case R.id.sex_layout:
		isReadyChangeSex(true,CHANGE_SEX_REQUEST);//true 性别
		break;
	case R.id.name_layout:
		isReadyChangeSex(false,CHANGE_NAME_REQUEST);//false 名字
		break;
	case R.id.headimg_layout:
		startActivityForResult(new Intent(context, PhotoSelectorActivity.class), REQUESTCODE);//选择头像
		break;
	default:
		break;
	}
}
	/**
	 * Holds the last tag getSexTag computed; when the text matches none of the three words, the
	 * method returns this earlier value, which starts at 0.
	 */
	int sexTag;
    //返回0 代表未知 1 代表男 2 代表女
	private int getSexTag(String sex) {
		if (sex.equals(getString(R.string.male))) {
			sexTag = 1;
		}
		else if (sex.equals(getString(R.string.female))) {
			sexTag = 2;
		}
		else if (sex.equals(getString(R.string.unknow))) {
			sexTag = 0;
		}
		return sexTag;
	}
}
