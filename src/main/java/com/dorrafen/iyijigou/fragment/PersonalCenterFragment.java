/*
 * Shows the logged-in user's shop name, area and head image from UserAPI.getCurrentUser, and opens
 * the order list, profile, change-password or settings screens when the matching row or header
 * button is tapped. The profile is read once in setUpViews, and the response-handler methods do
 * nothing.
 */
package com.dorrafen.iyijigou.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.activity.MyOrderActivity;
import com.dorrafen.iyijigou.activity.RevisePassWordActivity;
import com.dorrafen.iyijigou.activity.SelfInfoActivity;
import com.dorrafen.iyijigou.activity.SetAcitvity;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.User;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.ui.NavigationView;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.yxz.weight.RoundImageView;

public class PersonalCenterFragment extends BaseFragment implements
		NavigationView.IOnHeadMenuClickListener, View.OnClickListener,
		IAsyncHttpResponseHandler {
	/**
	 * Set in onAttach and used to start most of the activities below.
	 */
	private Context context;
	private RelativeLayout orderList, rl_xiugai_password, rl_parent;
	private RoundImageView image;
	private TextView title, content;
	
	@Override
	public int getContentViewId() {
		return R.layout.fragment_personal_center;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	@Override
	public void setUpViews() {
		// The header is set up with its more button, and that button's image is set directly to
		// the settings icon.
		initHeadView(R.id.nv_head, R.string.center, R.drawable.set,
				false);
		ImageView image = (ImageView) findViewById(R.id.common_head_more);
		image.setImageResource(R.drawable.set);

		headView.visibleMore(true);
		headView.setListener(this);
		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		rl_parent.setOnClickListener(this);
		orderList = (RelativeLayout) findViewById(R.id.list_order_parent);
		orderList.setOnClickListener(this);
		rl_xiugai_password = (RelativeLayout) findViewById(R.id.rl_xiugai_password);
		rl_xiugai_password.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		// With no current user, the text views and avatar keep what the layout gives them.
		User user = UserAPI.getCurrentUser();
		if (user != null) {
			try {
				title.setText(user.getShop_name());
				content.setText(user.getArea_info());
				// This assigns the local image declared above, not the field, and the avatar is
				// loaded into it.
				image = (ImageView) findViewById(R.id.image_user);
				// Loading is skipped when the head image URL is null or empty.
				if (user.getHead_image() != null
						&& !"".equals(user.getHead_image())) {
					ImageLoader.getInstance().displayImage(
							user.getHead_image(), image);
				}

			} catch (Exception e) {
			}
		}
	}

	@Override
	public void finishTarget() {
	}

	@Override
	public void onRefreceUI() {
		// This is the header listener callback, and it opens the settings screen.
		IntentUtils.startActivity(context, SetAcitvity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.list_order_parent:
			IntentUtils.startActivity(context, MyOrderActivity.class);
			break;
		// Tapping the profile row opens the user's info screen.
		case R.id.rl_parent:
			IntentUtils.startActivity(getActivity(), SelfInfoActivity.class);
			break;
		case R.id.rl_xiugai_password:
			IntentUtils.startActivity(context, RevisePassWordActivity.class);
			break;
		}
	}

	@Override
	public void start(int type) {
	}

	@Override
	public void success(int type, String json) {

	}

	@Override
	public void failed(String error) {
	}

	@Override
	public void finish(int type) {
	}
}
