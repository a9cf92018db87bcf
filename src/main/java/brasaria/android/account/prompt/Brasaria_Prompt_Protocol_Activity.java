/*
 * Gates the game's start behind a privacy-protocol prompt and then hands off to the next activity.
 * Settings are read from manifest meta-data. If the protocol has not been accepted, a full-screen
 * image is shown and the popup is opened after layout; accepting saves "showed" in the
 * "ProtocolFlagFile" preferences and calls startgame. If it was accepted before, a background
 * version check may rewrite that flag to "needshow", so the prompt comes back on the next launch.
 * The static save/get helpers are the shared state between this activity and the version check.
 */
package brasaria.android.account.prompt;

import android.annotation.TargetApi;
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
import android.widget.RelativeLayout;

import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * 
 * 此类的主要作用：在隐私协议存在的时候显示隐私协议的Logo界面
 */
public class Brasaria_Prompt_Protocol_Activity extends Activity{

	private ImageView mLogoImg;
	private RelativeLayout relativeLayout = null;
	/**
	 * Read from "ourplam_logo_flag"; only the value 1 routes startgame to the logo screen.
	 */
	private static int mGameLogoFlag;
	private String mGameClass, mScreenFlag = "landscape", mChannelName;
	/**
	 * Set from the meta-data game class, but startgame overwrites it with the channel class when a
	 * channel name is present.
	 */
	private Class<?> launchClass = null;
	private Drawable mDrawable;
	/**
	 * Kept so onDestroy can close the popup; it stays null until showProtocol runs.
	 */
	private Brasaria_Protocol mBrasaria_Protocol;
	
	@TargetApi(Build.VERSION_CODES.P)
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A second launcher (MAIN) start while this task already has a root is finished at once,
		// so the game is not started a second time.
		if(this.isTaskRoot() == false){
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if(action != null && action.equals(Intent.ACTION_MAIN)){ // 如果是MAIN动作，直接关闭它
				Log.i("msg","!this.isTaskRoot(), finish it");
				this.finish();
				return ;
			}
		}
		// Stays "yes" if the meta-data lookup throws before reaching it, so a failed lookup still
		// shows the prompt.
		String needshow = "yes";
		// ------------获取游戏资源 Start----------------
		try {
			ApplicationInfo Info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			mGameClass = Info.metaData.getString("brasaria_class_name");
			// getInt returns 0 for a missing key, so the logo screen is used only when the value
			// is explicitly 1.
			mGameLogoFlag = Info.metaData.getInt("ourplam_logo_flag");
			mScreenFlag = Info.metaData.getString("brasaria_screenOrientation");
			mScreenFlag = (mScreenFlag == null) ? "landscape" : mScreenFlag;
			mChannelName = Info.metaData.getString("brasaria_ch_name");
			needshow = Info.metaData.getString("brasaria_need_protocol", "yes");
			// 利用反射机制调用class
			if(mGameClass != null){
				launchClass = Class.forName(mGameClass);
			}
		} catch (Exception e) {
			// Values assigned before the exception are kept; mScreenFlag keeps "landscape" if
			// metaData itself is missing.
			e.printStackTrace();
		}
		// ------------获取游戏资源 End----------------
		if ("no".equals(needshow)) {
			startgame();
		}
		else{
			// Any value other than "showed" opens the prompt: "" (never saved) and "needshow"
			// (written by the version check).
			if (!"showed".equals(getProtocolFlag(this))) {
				
				// 适配刘海屏，内容可延伸到刘海区域
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	                WindowManager.LayoutParams lp = getWindow().getAttributes();
	                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	                getWindow().setAttributes(lp);
	            }
				
				// 去掉状态栏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				// requestWindowFeature must run before setContentView below, or the framework
				// throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				/* Screen, stay awake */  
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
				// Any orientation value other than "landscape" selects the portrait image.
				if (mScreenFlag.equals("landscape")){
					mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_protocol_landscape");
				}
				else{
					mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_protocol_portrait");

				}
				// Without the image resource, the prompt is skipped and the game starts directly.
				if (mDrawable != null) {	//如果协议的图资源不为空，则显示默认的logo协议
					relativeLayout=new RelativeLayout(this);
					mLogoImg=new ImageView(this);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT); 
					
					relativeLayout.setLayoutParams(layoutParams);
	
					mLogoImg.setImageDrawable(mDrawable);			//设置logo界面的图片
					mLogoImg.setScaleType(ImageView.ScaleType.CENTER_CROP); 
					RelativeLayout.LayoutParams logoImgParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT); 
					mLogoImg.setLayoutParams(logoImgParams);
					relativeLayout.addView(mLogoImg);
					setContentView(relativeLayout);
					
					View mView = getWindow().getDecorView();
			        // Posting defers the popup until the decor view is attached, because a
			        // PopupWindow needs a window token that does not exist yet during onCreate.
			        mView.post(new Runnable() {
		
						@Override
						public void run() {
							showProtocol();
						}
			        	
			        });
				}
				else{
					startgame();
				}
			}
			else{
				// The check needs the session id held in netInitData. It runs on its own thread
				// and only writes preferences, so a newer protocol takes effect on a later launch.
				if (Brasaria_Entry_Model.getInstance().netInitData != null) {	// 版本检测需要游戏初始化后的session
					new Thread(new Brasaria_Prompt_Protocol_Version_Check()).start();
				}
				startgame();
			}
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Brasaria_Statics.hideBottomUIMenuForActivity(getWindow());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBrasaria_Protocol!=null) {
			mBrasaria_Protocol.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed so the prompt cannot be left without pressing a button; the cancel
		// button is the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 启动游戏的入口方法
	 */
	private void startgame(){
		// Order of choice: channel class, then logo screen when the flag is 1, then the game
		// class. When none yields an intent (for example, the channel class is not found), nothing
		// is started but the activity still finishes.
		Intent intent = null;
		
		if (mChannelName != null) {
			try {
				launchClass = Class.forName(mChannelName);
				intent = new Intent(Brasaria_Prompt_Protocol_Activity.this, launchClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if (mGameLogoFlag == 1) {
			// Display the brasaria java Logo
			intent = new Intent(Brasaria_Prompt_Protocol_Activity.this, Brasaria_LogoScreen_Activity.class);
		}
		else if (launchClass != null) {
			intent = new Intent(Brasaria_Prompt_Protocol_Activity.this, launchClass);
		}
		if (intent != null) {
			startActivity(intent);
		}
		// The animation ids are looked up by resource name; overridePendingTransition applies them
		// to this startActivity/finish pair.
		int inAnim = Brasaria_GetResId.GetId(this, "brasaria_in_anim", "anim");
		int outAnim = Brasaria_GetResId.GetId(this, "brasaria_out_anim", "anim");
		overridePendingTransition(inAnim, outAnim);
		finish();
	}
	
	private void showProtocol() {
		// Confirm saves "showed" before starting, so later launches skip the prompt. Cancel only
		// finishes, leaving the flag unchanged, so the prompt appears again next time.
		mBrasaria_Protocol = new Brasaria_Protocol(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveProtocolFlag(Brasaria_Prompt_Protocol_Activity.this, "showed");
				startgame();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBrasaria_Protocol.showProtocol(this);
	}
	
	public static void saveProtocolFlag(Context con, String protocolflag) {
		Log.i("msg", "saveProtocolFlag, protocolflag == " + protocolflag);
		// This key is shared with the version check, which writes "needshow" here; commit writes
		// synchronously on the calling thread.
		SharedPreferences mSp_Flag = con.getSharedPreferences("ProtocolFlagFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor_flag = mSp_Flag.edit();
		editor_flag.putString("ProtocolFlag", protocolflag);
		editor_flag.commit();
	}
	
	public static String getProtocolFlag(Context con) {
		String protocolflag = "";
		SharedPreferences mSp_Flag = con.getSharedPreferences("ProtocolFlagFile", Context.MODE_PRIVATE);
		// Returns "" when nothing has been saved, which onCreate treats as not yet accepted.
		protocolflag = mSp_Flag.getString("ProtocolFlag", "");
		Log.i("msg", "getProtocolFlag, protocolflag == " + protocolflag);
		return protocolflag;
	}
	
	/**
	 * 保存隐私协议版本号（与Bi协议界面的"brasaria_bi_conceal_protocol_content"分开保存）
	 */
	public static void saveProtocolVersion(Context con, String version) {
		Log.i("msg", "saveProtocolVersion, version == " + version);
		SharedPreferences.Editor editor = con.getSharedPreferences("ProtocolVersionFile", Context.MODE_PRIVATE).edit();
		editor.putString("ProtocolVersion", version);
		editor.commit();
	}
	
	/**
	 * 获取隐私协议版本号，未保存时为"-1"
	 */
	public static String getProtocolVersion(Context con) {
		// "-1" means no version is stored yet. The version check treats "-1" as its first run and
		// stops at once when it reads "-2".
		String version = con.getSharedPreferences("ProtocolVersionFile", Context.MODE_PRIVATE).getString("ProtocolVersion", "-1");
		Log.i("msg", "getProtocolVersion, version == " + version);
		return version;
	}
	
	/**
	 * 保存新版本的隐私协议内容
	 */
	public static void saveConcealProtocolContent(Context con, String content) {
		Log.i("msg", "saveConcealProtocolContent");
		SharedPreferences.Editor editor = con.getSharedPreferences("ProtocolVersionFile", Context.MODE_PRIVATE).edit();
		// Stored in the same file as the version, under its own key.
		editor.putString("ConcealProtocolContent", content);
		editor.commit();
	}
}
