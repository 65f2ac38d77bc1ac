/*
 * A paid-unlock screen for one item: it starts Matrix, shows the item's description and a confirm
 * button, and on click runs Matrix's login. The login flow passes the result through a chain of
 * callbacks: the authorization code is parsed, then exchanged for a token, then for user info, and
 * fields shared on the activity hold the results. When a combined token-and-user JSON string
 * arrives, both objects are rebuilt from it and a payment is started. A successful payment hands
 * the item type back to the game through FuQianInterfaceAgent and closes the screen.
 */
package com.selbedex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelor.fengliuqiho.R;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.test.sdk.appserver.QihooUserInfo;
import com.test.sdk.appserver.QihooUserInfoListener;
import com.test.sdk.appserver.QihooUserInfoTask;
import com.test.sdk.appserver.TokenInfo;
import com.test.sdk.appserver.TokenInfoListener;
import com.test.sdk.appserver.TokenInfoTask;
import com.test.sdk.common.QihooPayInfo;
import com.test.sdk.utils.ProgressUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so it can pass itself as the callback target to
 * TokenInfoTask and QihooUserInfoTask.
 */
public class FuQianActivity extends Activity implements TokenInfoListener, QihooUserInfoListener
{
	private TextView mTitle;
	private TextView mMessage;
	/**
	 * Indexed by mTbfuqianType, in the same order as mProductName, so entry i describes the item
	 * sold under product name i.
	 */
	private String[] mMessageString = new String[]{
			"开通关卡：救活婉青并且开通所有关卡，随主角一起畅游修仙世界的奇缘艳遇。",
			"地覆丹：赠送两颗地覆丹，其中一颗用来消灭这回合的敌人！",
			"御剑飞行：提升移动速度100%，地图上不会遇到敌人！",
			"极品宝箱：开启所有极品宝箱，内含终极极品套装！",
			"连升5级：包含离队角色，全体角色连升5级！",
			"金石礼包：50000金钱+500星石+所有材料各一个+所有丹药各一个！",
			"还阳丹：赠送两颗还阳丹，一颗便可全体满血复活！"

	};
	
	/**
	 * Seven entries matching mMessageString one for one; getQihooPayInfo picks the product name
	 * sent to payment by the same index.
	 */
	private String[] mProductName = new String[]{
			"开通关卡",
			"地覆丹",
			"御剑飞行",
			"极品宝箱",
			"连升5级",
			"金石礼包",
			"还阳丹"

	};
	private Button mOfferBt;
	private Button mNumConfirmBt;
	private Button mBuyConfirmBt;
	private EditText mInputNum;
	private TextView mSerialTitle;
	private String mSerialTitleString;
	private TextView mSerialMessage;
	private String mSerialMessageString;
	private TextView mLoginResultView;
	private boolean mIsLandscape;
	private ProgressDialog mProgress;
	private TokenInfoTask mTokenTask;
	private TokenInfo mTokenInfo;
	private QihooUserInfoTask mUserInfoTask;
	private QihooUserInfo mQihooUserInfo;
	private Button mSpendOfferBt;
	private TextView mOfferPointTotal;
	private int mOfferPointTotalFloat;
	private String mOfferPointTotalString;
	private TextView mOfferTitle;
	private String mOfferTitleString;
	private TextView mOfferMessage;
	private String mOfferMessageString;
	private TextView mOfferPointRemind;
	private TextView mPointremain;
	private int mOfferSpendPoint;
	private TextView mRemind;
	/**
	 * Item index in the range 0 to 6; it picks the description, the product name and the flag
	 * passed to FuQianCB, and any other value throws ArrayIndexOutOfBoundsException at the first
	 * array read in onCreate.
	 */
	public int mTbfuqianType=0;
	private String urlString;
	private TextView contactInfoMSG;
	/**
	 * Filled from FuQianInterfaceAgent only when a payment succeeds, so the game's current
	 * listener is read at that moment rather than at creation.
	 */
	public FuQianInterface mfuqian = null;
	/**
	 * Used both as the login response_type and as the key read from the login result's data
	 * object, so the two must agree.
	 */
	protected static final String RESPONSE_TYPE_CODE = "code";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 初始化SDK
		 super.onCreate(savedInstanceState);
		 // Matrix.destroy in onDestroy undoes this, and the login and pay calls below rely on
		 // Matrix being set up here first.
		 Matrix.init(this, false, new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {
					Log.d("hdk","matrix startup callback,result is "+data);
				}
			});

		 // Copied once at creation, so a later change to the static value does not affect an open
		 // screen.
		 mTbfuqianType = FuQianInterfaceAgent.fuqiantype;
		    // Must run before setContentView at the end of onCreate, because Android rejects
		    // window features requested after content is set.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // The whole layout is wrapped in a ScrollView so long description text can scroll on
	        // small screens.
	        ScrollView scv=new ScrollView(this);
	        ViewGroup.LayoutParams ButtonLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
	        
	        //Main layout
	        LinearLayout mainLayout = new LinearLayout(this);
	        mainLayout.setOrientation(LinearLayout.VERTICAL);
	        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	        mainLayout.setBackgroundResource(R.drawable.img_bg) ;

	        //Title
	        mTitle = new TextView(this);
	        mTitle.setText("服务说明");
	        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
	        mTitle.setTextColor(Color.rgb(0, 0, 0));
	        mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
	        mainLayout.addView(mTitle);
             
	        //Title Message
	        mMessage=new TextView(this);
	        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	        mMessage.setTextColor(Color.rgb(0, 0, 0));
	        mMessage.setText(mMessageString[mTbfuqianType]);
            mainLayout.addView(mMessage);
	  
	        //Spend Offer and confirm buttons
	        LinearLayout offerconfirmLayout = new LinearLayout(this);
	        offerconfirmLayout.setOrientation(LinearLayout.HORIZONTAL);
	        offerconfirmLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        offerconfirmLayout.setGravity(Gravity.CENTER_HORIZONTAL);    
	      
	        //mSpendOfferBt
	        mSpendOfferBt= new Button(this);
	        mSpendOfferBt.setLayoutParams(ButtonLp);  
	        mSpendOfferBt.setText("确     定");	        
	        // The confirm button does not pay directly; it starts login, and payment only follows
	        // once token and user info are available.
	        BuyConfirmListner spendofferclickListner = new BuyConfirmListner();
	        mSpendOfferBt.setOnClickListener(spendofferclickListner);
	        offerconfirmLayout.addView(mSpendOfferBt);
	        
	        mainLayout.addView(offerconfirmLayout);
	        
	        //Contact information
	        LinearLayout contactInfoLayout = new LinearLayout(this);
	        contactInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
	        contactInfoLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        contactInfoLayout.setGravity(Gravity.CENTER_HORIZONTAL); 
	        //Contact message
	        contactInfoMSG=new TextView(this);
	        contactInfoMSG.setText("示例游戏客服QQ：100000000");
	        contactInfoMSG.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	        contactInfoMSG.setTextColor(Color.rgb(0, 0, 0));
	        contactInfoMSG.setGravity(Gravity.CENTER_HORIZONTAL);
	        contactInfoLayout.addView(contactInfoMSG);
	        mainLayout.addView(contactInfoLayout);
	        
	        	        
	        scv.addView(mainLayout);
	        // The ScrollView, not mainLayout, becomes the content root, and its only child is
	        // mainLayout.
	        setContentView(scv);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with Matrix.init in onCreate; skipping it would leave Matrix tied to a finished
		// activity.
		Matrix.destroy(this);
	}

	class BuyConfirmListner implements View.OnClickListener {

		public void onClick(View view){		
			
			// Portrait with a transparent background; getLoginIntent puts these two flags into the
			// intent extras.
			doSdkLogin(false,true);//默认竖屏，屏幕背景灰度和透明
			
		}	
	}
	
	/**
	 * The flag is the item index, passed unchanged to the game's FuQianCB together with a fixed
	 * string. If no listener is registered, only a toast is shown and the activity stays open so
	 * the user can leave by hand.
	 */
	private void ActionToGame(int flag)
	{
		Log.d("hdk","ActionToGame----------");
		String jbstring = "1223";
		mfuqian  = FuQianInterfaceAgent.mfuqianinterface;
		if(mfuqian != null)
		{
			mfuqian.FuQianCB(flag,jbstring);
			this.finish();
		}
		else
		{
			Toast.makeText(FuQianActivity.this, "亲，解锁异常，请退出游戏重新登陆再试", Toast.LENGTH_LONG).show();
		}
	}
	
	private void ActionToGamefromoffer(int flag)
	{
	
	}
	
	/**
	 * Matrix starts ContainerActivity with the login intent and reports the outcome to
	 * mLoginCallback.
	 */
	protected void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
		Intent intent = getLoginIntent(isLandScape, isBgTransparent);
		// 调用登录方法
		Matrix.invokeActivity(this, intent, mLoginCallback);
	}

	/**
	 * Receives Matrix's raw login result string; a null code from the parser makes
	 * onGotAuthorizationCode do nothing, so failed or cancelled logins end quietly.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d("hdk", "mLoginCallback");
			// 解析返回数据
			
			String authorizationCode = parseAuthorizationCode(data);			
			onGotAuthorizationCode(authorizationCode);//回调
		}
	};
	
	/**
	 * function_code 1 tells Matrix to run login, while doPay sends 2 through the same
	 * ContainerActivity.
	 */
	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {
		Bundle bundle = new Bundle();
		// 横竖屏设置 true：横屏
		bundle.putBoolean("screen_orientation", isLandScape);
		// 背景是否透明，false:背景黑色灰度，true：背景透明
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		// 响应类型为code，登录成功，返回code
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		// function_code=1 Matrix内部根据它走登录逻辑
		bundle.putInt("function_code", 1);

		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Returns the code only when errno is 0. For example, {"errno":0,"data":{"code":"abc"}} gives
	 * "abc", and {"errno":1} gives null. Empty input, malformed JSON or a missing key also give
	 * null, because the JSONException is caught.
	 */
	private String parseAuthorizationCode(String data) {
		String code = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject obj = new JSONObject(data);
				int errno = obj.getInt("errno");
				if (errno == 0) {
					JSONObject dataJson = obj.getJSONObject("data");
					if (dataJson != null) {
						code = dataJson.getString(RESPONSE_TYPE_CODE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("hdk", "parseAuthorizationCode, found=" + !TextUtils.isEmpty(code));
		return code;
	}
	
	/**
	 * An empty code is ignored; otherwise old login state is cleared before the token request, so
	 * stale user data cannot pair with a new token.
	 */
	public void onGotAuthorizationCode(String authorizationCode) {
		if (!TextUtils.isEmpty(authorizationCode)) {
			clearLoginResult();
			mTokenTask = TokenInfoTask.newInstance();
			mTokenTask.doRequest(this, authorizationCode, Matrix.getAppKey(this),
					this);// 回调
		} 
	}
	
	private void clearLoginResult() {
		mTokenInfo = null;
		mQihooUserInfo = null;
	}
	
	/**
	 * Accepts only a token with a non-empty access token and then chains the user-info request
	 * with it; any other result ends the chain here.
	 */
	public void onGotTokenInfo(TokenInfo tokenInfo) {
		if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.getAccessToken())) {

			Log.d("hdk", "onGotTokenInfo----- ");
			
			mTokenInfo = tokenInfo;
			mUserInfoTask = QihooUserInfoTask.newInstance();
			mUserInfoTask.doRequest(this, tokenInfo.getAccessToken(),
					Matrix.getAppKey(this), this);// 回调
		} else {
			ProgressUtil.dismiss(mProgress);
		}
	}
	
	/**
	 * Keeps the user info only when isValid() passes; this path stores the data but does not start
	 * a payment.
	 */
	public void onGotUserInfo(QihooUserInfo userInfo) {
		ProgressUtil.dismiss(mProgress);
		if (userInfo != null && userInfo.isValid()) {
			mQihooUserInfo = userInfo;
		} 
	}
	
	
	
	
	
/**
	 * 下边是支付的逻辑
	 */

	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		// Maps error_code to a toast: 0 success, 1 failure, -1 cancelled, -2 in progress. Only 0
		// unlocks the item, other codes are ignored, and invalid JSON is only logged.
		@Override
		public void onFinished(String data) {
			Log.d("hdk", "mPayCallback, data is " + data);
			try {
				JSONObject json = new JSONObject(data);
				int error_code = json.getInt("error_code");
				switch (error_code) {
				case 0:// 返回码：支付成功
					Toast.makeText(FuQianActivity.this, "亲，支付成功", Toast.LENGTH_LONG).show();
					ActionToGame(mTbfuqianType);
					break;
				case 1:// 返回码：支付失败
					Toast.makeText(FuQianActivity.this, "亲，支付失败", Toast.LENGTH_LONG).show();
					break;
				case -1:// 返回码：支付取消
					Toast.makeText(FuQianActivity.this, "亲，取消支付", Toast.LENGTH_LONG).show();
					break;
				case -2:// 返回码：支付进行中
					Toast.makeText(FuQianActivity.this, "亲，支付进行中", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Builds the pay extras from getQihooPayInfo, so mTokenInfo and mQihooUserInfo must already be
	 * set; doPay adds function_code and the background flag afterwards.
	 */
	protected Intent getPayIntent(boolean isLandScape, boolean isFixed) {
		Bundle bundle = new Bundle();
		QihooPayInfo payInfo = getQihooPayInfo(isFixed);

		// 设置横竖屏，默认false：竖屏，true：横屏
		bundle.putBoolean("screen_orientation", isLandScape);

		// 设置支付参数信息
		bundle.putString("access_token", payInfo.getAccessToken());
		bundle.putString("qihoo_user_id", payInfo.getQihooUserId());
			bundle.putString("amount", payInfo.getMoneyAmount());
			bundle.putString("rate", payInfo.getExchangeRate());
			bundle.putString("product_name", payInfo.getProductName());
			bundle.putString("product_id", payInfo.getProductId());
			bundle.putString("notify_uri", payInfo.getNotifyUri());
			bundle.putString("app_name", payInfo.getAppName());
			bundle.putString("app_user_name", payInfo.getAppUserName());
			bundle.putString("app_user_id", payInfo.getAppUserId());
			bundle.putString("app_ext_1", payInfo.getAppExt1());
			bundle.putString("app_ext_2", payInfo.getAppExt2());

		bundle.putString("app_order_id", payInfo.getAppOrderId());

		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Reads the token and the user id and name from the activity's fields, and uses the same user
	 * id for both the Qihoo user and the app user. The amount is a fixed string and the product
	 * name depends on mTbfuqianType.
	 */
	protected QihooPayInfo getQihooPayInfo(boolean isFixed) {
		QihooPayInfo payInfo = new QihooPayInfo();

		payInfo.setAccessToken(mTokenInfo.getAccessToken());
		payInfo.setQihooUserId(mQihooUserInfo.getId());
		payInfo.setNotifyUri("http://203.0.113.10/ch02/360paycallback");
		payInfo.setProductName(mProductName[mTbfuqianType]);
		payInfo.setProductId("ProductId");
		payInfo.setAppName("风流少侠");
		payInfo.setAppUserName(mQihooUserInfo.getName());
		payInfo.setAppUserId(mQihooUserInfo.getId());
		payInfo.setMoneyAmount("300");
		return payInfo;
	}

	/**
	 * Both objects are parsed from the same string, one from its "token" object and one from its
	 * "user" object, and then payment starts at once in portrait.
	 */
	@Override
	public void onGotTokenAndUserInfo(String tokenInfo) {
		Log.d("hdk", "onGotTokenAndUserInfo");
		
		mTokenInfo = hdkparseJsonTk(tokenInfo);
		mQihooUserInfo = hdkparseJsonUs(tokenInfo);
		
		doPay(false, true);
	}

	/**
	 * id, name and avatar are required, and a missing one throws before userInfo is created, so
	 * the result is null. sex, area and nick are set only when present.
	 */
	public static QihooUserInfo hdkparseJsonUs(String jsonString) {
		QihooUserInfo userInfo = null;
		if (TextUtils.isEmpty(jsonString)) {
			return userInfo;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject dataJsonObj = jsonObject.getJSONObject("user");
			String id = dataJsonObj.getString("id");
			String name = dataJsonObj.getString("name");
			String avatar = dataJsonObj.getString("avatar");

			userInfo = new QihooUserInfo();
			userInfo.setId(id);
			userInfo.setName(name);
			userInfo.setAvatar(avatar);

			if (dataJsonObj.has("sex")) {
				String sex = dataJsonObj.getString("sex");
				userInfo.setSex(sex);
			}

			if (dataJsonObj.has("area")) {
				String area = dataJsonObj.getString("area");
				userInfo.setArea(area);
			}

			if (dataJsonObj.has("nick")) {
				String nick = dataJsonObj.getString("nick");
				userInfo.setNick(nick);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * All four token fields are required; if any is missing, the caught exception leaves the
	 * result null.
	 */
	public static TokenInfo hdkparseJsonTk(String jsonString) {
		 TokenInfo tokenInfo = null;
		if (TextUtils.isEmpty(jsonString)) {
			return tokenInfo;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject dataJsonObj = jsonObject.getJSONObject("token");
			String accessToken = dataJsonObj.getString("access_token");
			Long expiresIn = dataJsonObj.getLong("expires_in");
			String scope = dataJsonObj.getString("scope");
			String refreshToken = dataJsonObj.getString("refresh_token");

			tokenInfo = new TokenInfo();
			tokenInfo.setAccessToken(accessToken);
			tokenInfo.setExpiresIn(expiresIn);
			tokenInfo.setScope(scope);
			tokenInfo.setRefreshToken(refreshToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tokenInfo;
	}
	
	/**
	 * Adds function_code 2 so ContainerActivity runs payment instead of login, and routes the
	 * result to mPayCallback.
	 */
	private void doPay(boolean isLandScape, boolean isFixed)
	{
		Intent intent = getPayIntent(isLandScape, isFixed);
		intent.putExtra("function_code", 2);
		intent.putExtra("login_bg_transparent", true);
		Matrix.invokeActivity(this, intent, mPayCallback);
	}
	

}
