/*
 * Second registration step: collects the shopkeeper's real name, ID number, shop name, area and
 * address. It merges them with the phone, password and SMS code carried in the "REGISTER_ADD"
 * Register extra and submits everything through UserAPI.userRegister. The area is picked in
 * CitiesActivity (request code 2000), and the returned ids are kept in fields until submission.
 * This activity is passed as the response handler, so the server reply arrives in success, which
 * opens ReviewingActivity.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Register;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.RegexUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PerfectShopInfoActivity extends BaseActivity
{
	/**
	 * Set only in onActivityResult. They are null until an area has been picked, which the
	 * non-empty mArea check in doSubmit stands in for.
	 */
	String provinceId,cityId,areaId;
	private EditText mRealName, mIDNum, mAddress, mShopName, mServePhone;
	private TextView mArea;
	private TextView mTxSubmmit;
	int mMaxLenth = 20;
	InputFilter[] FilterArray = new InputFilter[1];

	@Override
	void beforeCreateView()
	{

	}

	@Override
	int getContentViewId()
	{
		return R.layout.activity_perfect_shop_info;
	}

	@Override
	void setUpViews()
	{
		initHeadView(R.id.nv_header, R.string.perfect_info, 0, true);
		mRealName=(EditText)findViewById(R.id.edt_realname);
		mIDNum=(EditText)findViewById(R.id.edt_idcard);
		mShopName=(EditText)findViewById(R.id.edt_shopname);
		mArea=(TextView)findViewById(R.id.tx_area);
		mAddress=(EditText)findViewById(R.id.edt_address);
		mServePhone=(EditText)findViewById(R.id.edt_servephone);
	
		mTxSubmmit=(TextView)findViewById(R.id.tx_submmit);
		mTxSubmmit.setClickable(true);
		mArea.setClickable(true);
	}

	/**
	 * Deletes every occurrence of / : * ? < > | " newline and tab; in this regex the backslash
	 * escapes the colon and is not itself removed. Example: "a/b:c*d" becomes "abcd".
	 */
	public static String stringFilter(String str) throws PatternSyntaxException
	{

		// 清除掉所有特殊字符
		String regEx = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	// 点击提交
	public void doSubmit(View v)
	{
		// Checks run in order and stop at the first failure, showing that field's message:
		// emptiness of each field first, then the name, address and shop-name format checks.
		if (mRealName.getText().toString().trim().equals(""))
		{

			T.showShort(context, R.string.enter_name);
		} else if (mIDNum.getText().toString().trim().equals("")|| (mIDNum.getText().toString().trim().length() != 18&&mIDNum.getText().toString().trim().length() != 15))
		{
			T.showShort(context, R.string.enter_id);
		} else if (mShopName.getText().toString().trim().equals(""))
		{
			T.showShort(context, R.string.enter_shopname);
		}else if (mArea.getText().toString().trim().equals(""))
		{
			T.showShort(context, R.string.chose_area);
		} else if (mAddress.getText().toString().trim().equals(""))
		{
			T.showShort(context, R.string.enter_address);
		} else if (!RegexUtils.checknUserName(mRealName.getText().toString())) // 检测用户名合法性
		{
			T.showShort(context, R.string.name_uninput);

		} else if (!RegexUtils.checknUserName(mAddress.getText().toString()))
		{
			T.showShort(context, R.string.address_uninput);
		} else if (!RegexUtils.checknUserName(mShopName.getText().toString()))
		{
			T.showShort(context, R.string.shopname_uninput);
		}
		else
		{
			String psd, phone, sms, confirmPsd,realName,idCard, salemanPhone, shopName, areaIdstr, address;
			// The activity must be started with a Register under "REGISTER_ADD"; without extras,
			// getExtras() returns null and this line throws.
			Register register=(Register)getIntent().getExtras().get("REGISTER_ADD");
			 psd=register.getPsd();
			 phone=register.getPhone();
			 sms=register.getSmsCode();
			// The confirmation password sent is the same value as psd.
			confirmPsd=psd;
			realName=mRealName.getText().toString().trim();
			// The service phone is optional: it is never validated and may be sent empty.
			salemanPhone = mServePhone.getText().toString().trim();
			shopName=mShopName.getText().toString().trim();
			idCard=mIDNum.getText().toString().trim();
			// The ids are joined with commas in province, city, area order, e.g. "p1,c2,a3".
			areaIdstr=provinceId+","+cityId+","+areaId;
			address=mAddress.getText().toString().trim();
			// 提交注册
			if (isNetvaiable())
			{
				// Offline, nothing is submitted. Since this activity is the handler, the reply
				// comes back in success below.
				UserAPI.userRegister(phone, sms, psd, confirmPsd, realName, salemanPhone, shopName, idCard, areaIdstr, address, this, getLoading(R.string.review_title));
			}
		}
	}

	// 地区选择
	public void loadCity(View v)
	{
		// Disabled while the picker is open so a second tap cannot launch another picker;
		// onActivityResult turns it back on whatever the outcome.
		mArea.setClickable(false);
		startActivityForResult(new Intent(this, CitiesActivity.class),2000);
	}

	
	@Override	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 根据上面发送过去的请求吗来区别	
		if (requestCode == 2000 && resultCode==RESULT_OK)
		{			
		    provinceId = data.getStringExtra("provinceId");
		    cityId = data.getStringExtra("cityId");
			areaId = data.getStringExtra("areaId");
			String provinceStr, cityStr,areaStr;
			
			provinceStr = data.getStringExtra("provinceName");
			cityStr = data.getStringExtra("cityName"); 
			areaStr = data.getStringExtra("areaName"); 
			// The shown text joins the three names with no separator; the ids above are what is
			// submitted.
			mArea.setText(provinceStr+cityStr+areaStr);

		} else
		{

			T.showShort(context, R.string.unchose_city);

		}
		mArea.setClickable(true);
		super.onActivityResult(requestCode, resultCode, data);
				
	}

	
	@Override
	void setUpListener()
	{

	}

	public void Auditing()
	{
		// Builds a one-button dialog with the submitted and under-review texts and shows it at
		// once.
		WarningDialog dialog=new WarningDialog(PerfectShopInfoActivity.this);
		dialog.showDialog(R.drawable.ic_right, getResources().getString(R.string.submmit_ok), getResources().getString(R.string.auditing), getResources().getString(R.string.sure));
		dialog.show();
	}
	@Override
	public void success(int type, String json)
	{
		// The base handling runs first. Only a reply that passes validateJson logs its data and
		// opens ReviewingActivity; this activity is not finished here.
		super.success(type, json);
		if (validateJson(json)!=null)
		{
			BaseModel base=JSONObject.parseObject(json,BaseModel.class);
			Log.e("TT", "提交审核返回数值！"+base.data);
			IntentUtils.startActivity(PerfectShopInfoActivity.this, ReviewingActivity.class);
		}

		
	}

}
