/*
 * Launch screen that shows a full-screen protocol image, initializes the SDK through GSCPubCommon
 * with ids read from manifest metadata, and then starts the game activity. onCreate reads the ids
 * and the game, orientation and channel class names, then picks the landscape or portrait
 * drawable. It branches on a flag kept in SharedPreferences: when the flag is present it starts
 * the game at once, otherwise it shows the image and posts the SDK init, whose success callback
 * stores the flag and starts the game. startgame prefers the channel class over the game class,
 * finishes this activity when the flag is stored and applies the transition animations.
 */
package brasaria.android.channels.bi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.gsc.pub.GSCPubCommon;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Bi_Prompt_Protocol_Activity extends Activity {
	private String mChannelName;
	
	private String mGameClass ;//要启动的游戏class名称
	private String mScreenFlag = "landscape";//方向标识，landscape为横屏，其他为竖屏

	private Class<?> launchClass = null;//游戏Class
	private Drawable mDrawable;//协议画面资源
	private ImageView mLogoImg;//协议画面ImageView
	private RelativeLayout relativeLayout = null;
	
	private String merchant_id;
	private String app_id;
	private String app_key;
	private String server_id;
	private String server_name;
	private String uid;
	private String userName;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the task root and was started with ACTION_MAIN, it closes at
		// once and the rest of onCreate is skipped.
		if (!this.isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (action != null && action.equals(Intent.ACTION_MAIN)) {
				Log.i("msg", "!this.isTaskRoot(), finish it");
				finish();
				return;
			}
		}
		// Fills the ids that are later passed to the SDK init.
		readGameID();
		try {
			ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
	
			mGameClass = applicationInfo.metaData.getString("brasaria_class_name");//获取要启动的游戏class名称
			if(mGameClass != null) {
				// If the class is not found or metaData is null, the catch below is reached and
				// the remaining reads are skipped: mScreenFlag keeps its "landscape" initializer
				// and mChannelName stays null.
				launchClass = Class.forName(mGameClass);
			}
			mScreenFlag = applicationInfo.metaData.getString("brasaria_screenOrientation");//获取方向标识
			if(mScreenFlag == null) {
				/*未配置方向标识时默认横屏*/
				mScreenFlag = "landscape";
			}
			mChannelName = applicationInfo.metaData.getString("brasaria_ch_name");//获取渠道类名称
			Log.i("msg", "Brasaria_Prompt_Protocol_Activity, mChannelName == " + mChannelName);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		
		// On API 28 and above the window extends into the display cutout on the short edges.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
		//隐藏状态栏 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if(mScreenFlag.equals("landscape")){//横屏
			mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_protocol_landscape");//获取协议画面
		}else {//竖屏
			mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_protocol_portrait");
		}
		// -2 is stored after a successful SDK init, or when there is no protocol image to show; once
		// it is present, the protocol screen and the init here are skipped.
		if("-2".equals(getConcealProtocolContent(this))){
			startgame();
		}else if(mDrawable != null) {
			relativeLayout = new RelativeLayout(this);
			mLogoImg = new ImageView(this);

			//设置RelativeLayout填充父类
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(layoutParams);

			mLogoImg.setImageDrawable(mDrawable);//添加协议画面
			mLogoImg.setScaleType(ScaleType.CENTER_CROP);//以原始比例进行放大
			LayoutParams logoImgParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			mLogoImg.setLayoutParams(logoImgParams);//协议画面满屏显示
			relativeLayout.addView(mLogoImg);//添加协议画面

			setContentView(relativeLayout);//设置协议画面的View
			View mView = getWindow().getDecorView();
			// post queues the init on the UI thread, so it runs after onCreate returns, with the
			// protocol image already set as content.
			mView.post(new Runnable() {
				@Override
				public void run() {
					// Argument order is merchant_id, app_id, server_id, app_key; any of them may
					// be null or unstripped if readGameID hit an exception.
					GSCPubCommon.getInstance().init(Brasaria_Bi_Prompt_Protocol_Activity.this,merchant_id,app_id,server_id,app_key,new InitCallbackListener() {
						@Override
						public void onSuccess() {
							Log.i("info","Ourpalm_InitSuccess！！！！！");
							saveConcealProtocolContent(Brasaria_Bi_Prompt_Protocol_Activity.this,"-2");
							startgame();
						}
						@Override
						public void onFailed() {
						}
					},new ExitCallbackListener() {
						@Override
						public void onExit() {
							Log.i("info","onExit！！！！！");
							Brasaria_Bi_Prompt_Protocol_Activity.this.finish();
						}
					});
				}
			});
		}else {
			//没有找到协议画面
			saveConcealProtocolContent(this, "-2");
			startgame();
		}
	}

	private void readGameID() {
		try{
			ApplicationInfo applicationInfo = Brasaria_Bi_Prompt_Protocol_Activity.this
					.getPackageManager().getApplicationInfo(
							Brasaria_Bi_Prompt_Protocol_Activity.this.getPackageName(),
							PackageManager.GET_META_DATA);

			merchant_id = applicationInfo.metaData.getString("merchant_id");
			app_id = applicationInfo.metaData.getString("app_id");
			server_id = applicationInfo.metaData.getString("server_id");
			app_key = applicationInfo.metaData.getString("app_key");
			server_name = applicationInfo.metaData.getString("server_name");

			Log.i("info","merchant_id=" + merchant_id+ ""+"app_id="+ app_id+""+"serverId="+ server_id+""+" server_name= "+server_name);

			// Each id drops its first eight characters; a 12-character value keeps its last four.
			// A null or shorter value throws, the catch logs it, and the ids not yet stripped keep
			// their raw metadata value.
			merchant_id = merchant_id.substring(8);
			app_id = app_id.substring(8);
			server_id = server_id.substring(8);

			Log.i("info","merchant_id = " + merchant_id+ "app_id = " + app_id+ "serverId = "+ server_id);
		}catch(Exception e){
			Log.i("info","=====");

			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		   super.onResume();
		   // Called on every resume, not only in onCreate, so the bottom bar is hidden again each
		   // time the activity returns to the foreground.
		   Brasaria_Statics.hideBottomUIMenuForActivity(getWindow());//隐藏虚拟按键
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and does nothing, so the user cannot leave the protocol screen this
		// way.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			//返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * <保存协议内容>
	 *
	 * @param con      上下文
	 * @param content 内容
	 */
	public static void saveConcealProtocolContent(Context con, String content) {
		Log.i("msg", "saveBrasaria_bi_conceal_protocol_content == " + content);
		// commit writes synchronously, so a read right after it, as in startgame, sees the new
		// value.
		SharedPreferences.Editor editor = con.getSharedPreferences("brasaria_bi_conceal_protocol_content", Context.MODE_PRIVATE).edit();
		editor.putString("content", content);
		editor.commit();
	}

	/**
	 * <获取协议内容>
	 *
	 * @param con
	 */
	public static String getConcealProtocolContent(Context con) {
		// Returns "" when nothing has been saved; that does not equal "-2", so a first launch with
		// a drawable shows the protocol screen.
		String content = con.getSharedPreferences("brasaria_bi_conceal_protocol_content", Context.MODE_PRIVATE).getString("content", "");
		Log.i("msg", "brasaria_bi_conceal_protocol_content, content == " + content);
		return content;
	}
	
	
	/**
	 * 打开游戏
	 */
	private void startgame() {
		Intent mIntent = null;
		// A configured channel class takes precedence over the game class from brasaria_class_name.
		if(mChannelName!= null) {//切版联运
			try {
				// If the channel class is missing, the exception is logged, mIntent stays null and
				// no activity starts; the game class is not tried instead.
				launchClass = Class.forName(mChannelName);
				mIntent = new Intent(Brasaria_Bi_Prompt_Protocol_Activity.this,launchClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if (launchClass != null) {//单游戏
			mIntent = new Intent(Brasaria_Bi_Prompt_Protocol_Activity.this,launchClass);
		}
		if (mIntent != null) {
			Brasaria_Bi_Prompt_Protocol_Activity.this.startActivity(mIntent);
		}
		// The stored -2 flag finishes this activity, so that it does not stay beneath the game.
		if("-2".equals(getConcealProtocolContent(this))){
			finish();
		}
		// Resource ids are looked up by name with type "anim"; overridePendingTransition applies
		// them to the start and finish just requested.
		int in_anim = Brasaria_GetResId.GetId(Brasaria_Bi_Prompt_Protocol_Activity.this,"brasaria_in_anim","anim");
		int out_anim = Brasaria_GetResId.GetId(Brasaria_Bi_Prompt_Protocol_Activity.this,"brasaria_out_anim","anim");
		overridePendingTransition(in_anim, out_anim);
	}
}
