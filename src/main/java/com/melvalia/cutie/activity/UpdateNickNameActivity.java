/*
 * Lets the user edit their nickname: the field starts with the stored NICKNAME, and the complete
 * action validates the text and posts it to the server for the current uid. Only a response with
 * both status and result true stores the new name, broadcasts LOGIN_SUCCESS and finishes with
 * RESULT_OK. Every other outcome shows a toast and leaves the screen open.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.DataNickName;
import com.melvalia.cutie.bean.DataResponse;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.util.NickNameUtils;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.ToastFactory;

import okhttp3.Request;

/**
 * 修改昵称
 * 
 */
public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;

	@Override
	protected void initialize() {
		setContentView(R.layout.activity_edittext);
	}

	@Override
	protected void initView() {
		getTitleBar();
		titleBack.setImageResource(R.drawable.btn_navbar_back_n);
		titleBack.setOnClickListener(this);
		titleText.setText(R.string.update_nickname);
		titleAction.setText(R.string.complete);
		titleAction.setTextColor(getResources().getColor(R.color.darkGray));
		titleAction.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.edittext);
		editText.setText(SharedConfig.getInstance(context).readString("NICKNAME",""));
		// Puts the cursor after the last character of the stored nickname.
		editText.setSelection(SharedConfig.getInstance(context).readString("NICKNAME","").length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// Cancelled, so the caller sees no change.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.title_action:
			update();
			break;
		}
	}

	/**
	 * Checks run in order: empty, then length outside 4 to 30 as counted by
	 * NickNameUtils.getNickNameLength rather than String.length, then special characters; the
	 * first failing check shows its toast and nothing is sent.
	 */
	private void update() {
		// Trimmed first, so a name of only spaces counts as empty.
		final String nickname = editText.getText().toString().trim();
		int nickname_length = NickNameUtils.getNickNameLength(nickname);
		if (StringUtils.isEmpty(nickname)) {
			ToastFactory.showLongToast(context, getString(R.string.please_enter_your_nickname));
		}else if(nickname_length<4 || nickname_length > 30){
			ToastFactory.showLongToast(context,getString(R.string.input_nickname_format_description));
		}else if(!NickNameUtils.checkNickName(nickname)){
			ToastFactory.showLongToast(context,getString(R.string.user_name_has_special_characters));
		}else{
			// Hiding the action blocks a second submit while the request runs; the failure, error
			// and rejected-name callbacks show it again.
			titleAction.setVisibility(View.INVISIBLE);
			DataNickName username = new DataNickName();
			username.setUsername(nickname);
			JsonHttpHelper.getInstance().post()
					.url(AppConstant.RefreshURL.getNick(), MyApplication.getInstance().getUid())
						.content(username)
					.build()
					.execute(new JsonCallback<DataResponse>() {
						@Override
						public void onAuthorizationError(int responseCode) {
							// An authorization failure is passed to JsonHttpHelper.reLogin with
							// the response code.
							JsonHttpHelper.getInstance().reLogin(responseCode);
						}

						@Override
						public void onResponse(DataResponse response, String result) {
							// status false means the server failed (generic error toast); status
							// true with result false means the name is already taken.
							if (response.isStatus()) {
								if(response.isResult()){
									// The new name is saved locally before the broadcast, so
									// receivers of LOGIN_SUCCESS that read NICKNAME get the
									// updated value.
									SharedConfig.getInstance(context).writeData("NICKNAME", nickname);
			                        context.sendBroadcast(new Intent("LOGIN_SUCCESS"));
									setResult(RESULT_OK);
									finish();
								}else{
									titleAction.setVisibility(View.VISIBLE);
									ToastFactory.showLongToast(context, getString(R.string.the_nickname_already_exists));
								}
							} else {
								titleAction.setVisibility(View.VISIBLE);
								ToastFactory.showLongToast(context, getString(R.string.server_error_please_try_again_later));
							}
						}

						@Override
						public void onFailure(Request request, Exception e) {
							titleAction.setVisibility(View.VISIBLE);
							ToastFactory.showLongToast(context, getString(R.string.request_fails_please_check_network_connection));
						}

						@Override
						public void onError() {
							titleAction.setVisibility(View.VISIBLE);
							ToastFactory.showLongToast(context, getString(R.string.server_error_please_try_again_later));
						}
					});
		}
	}
}
