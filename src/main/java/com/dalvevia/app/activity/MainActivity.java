/*
 * Main screen with three tabs (home, discover, mine), shown in a ViewPager and a bottom bar of
 * three text tabs; the title bar's right button changes with the tab to a notice icon, a QR
 * scanner or account settings. Start-up checks the server for a newer version, builds the views,
 * opens the tab named by the intent extra and loads the user's account data. A scanned QR code
 * that checks out opens a share page in a WebView over the pager, and QQ share results come back
 * through onActivityResult to the Tencent SDK. An update is downloaded to external storage and
 * installed only if its signatures match the installed app's.
 */
package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.ParamBean;
import com.dalvevia.app.bean.ShareQRBean;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.bean.WEBViewParam;
import com.dalvevia.app.bean.WEBViewParam.WEBType;
import com.dalvevia.app.fragment.FoundFragment;
import com.dalvevia.app.fragment.IndexFragment;
import com.dalvevia.app.fragment.MineFragment;
import com.dalvevia.app.manager.NoticeManager;
import com.dalvevia.app.manager.QRManager;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.manager.listener.ShareLisitener;
import com.dalvevia.app.manager.webview.WebViewJS;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.NetStateUtil;
import com.dalvevia.app.util.ViewUtil;
import com.dalvevia.app.views.safeWebView.SafeWebViewBridge.client.DefaultWebViewClient;
import com.dalvevia.app.views.safeWebView.SafeWebViewBridge.myclient.CustomChromeClient;
import com.tencent.tauth.Tencent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentAsyncActivity implements
		OnClickListener,ShareLisitener, IOnResult{

	/**
	 * Built once in initView and kept in pager order: index 0, found 1, mine 2, the same positions
	 * the bottom-bar taps and setChioceItem use.
	 */
	private Fragment indexFragment, fundFragment, mineFragment;
	private RelativeLayout indexLayout, fundLayout, mineLayout;
	private TextView indexTextView, fundTextView, mineTextView;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments;
	/**
	 * Covers the pager while the share page is shown; its visibility decides whether tab taps are
	 * ignored and what the back key does.
	 */
	private WebView webView;
	/**
	 * This class never sets this field or accountJson itself; both change only through the public
	 * accessors at the end.
	 */
	private long lastLoadAccountTime = 0;
	private String accountJson;
	
	/**
	 * Result of the last QR analysis, kept so a later QQ share callback in onActivityResult can
	 * report it.
	 */
	private ShareQRBean bean = null;
	private QRManager manager = null;
	private UserManager userManager = null;
	/**
	 * Kept as a field so the listeners made in showUpdataDialog can dismiss it; a second call
	 * replaces the reference.
	 */
	private BTYAlertDialog dialog = null;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	
	public ViewPager getmViewPager() {
		return mViewPager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (isDebugModel())
			Toast.makeText(getApplicationContext(), "这是测试版本", Toast.LENGTH_LONG)
					.show();
		setCustomerTitle("首页", false);
		userManager = new UserManager(MainActivity.this);
		// false keeps start-up quiet when no newer version exists; only a found update shows
		// anything.
		checkUpgrade(false);	// 检查升级
		initView();
		// Must run after initView because it touches the pager and tab views; with no extra the
		// home tab (0) opens.
		setSelectedPager(getIntent().getIntExtra("toMainActivityPage", 0));
		loadUserInfo();
	}
	
	/**
	* @Description: 加载公告信息
	*/
	private void loadNoticeState(){
		NoticeManager manager = new NoticeManager(getApplicationContext());
		// Passes this activity as the IOnResult, so the answer lands in onPostExecute(BaseBean).
		manager.checkHasNewsNotice(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the home tab shows the notice icon, so the state is refreshed only when that tab is
		// in front.
		if(mViewPager.getCurrentItem()==0)
			loadNoticeState();
	}

	@Override
	public void onPostExecute(BaseBean response) {
		// The answer is asynchronous and the title's right view is shared by all tabs, so a result
		// arriving after a tab switch must not overwrite the scanner or settings button.
		if(mViewPager.getCurrentItem()==0){
			if(response instanceof ParamBean){
				TextView textView = getTitleRightTextView();
				ParamBean bean = (ParamBean) response;
				// A null answer is shown the same as true, with the has-new-notice icon.
				if(bean.isTrue()==null){
					textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.notice_has), null);
				}else if(bean.isTrue()){
					textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.notice_has), null);
				}else{
					textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.notice), null);
				}
				// Replaces whatever click listener a previous tab put on the shared title view.
				textView.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
	                    WEBViewParam params = new WEBViewParam();
						params.setGobleWeb(true);
	                    // The login state picks which of the two notice list addresses the page
	                    // opens.
	                    boolean loginstate = userManager.getUserBean().isLoginstate();
	                    params.setType(WEBType.NOTICES);
	                    if(loginstate)
	                    	params.setUri(getString(R.string.noticeListPageLogin));
	                    else
	                    	params.setUri(getString(R.string.noticeListPage));
	                    params.setShouldLogin(false);
		                params.setTitle("公告中心");
		                intent.putExtra("WEBVIEW_PARAMS", params);
	                    MainActivity.this.startActivity(intent);
	                    MainActivity.this.overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
	                }
            	});
			}
		}
	}
	
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		webView = (WebView) findViewById(R.id.main_wb);
		indexLayout = (RelativeLayout) findViewById(R.id.index_layout);
		fundLayout = (RelativeLayout) findViewById(R.id.found_layout);
		mineLayout = (RelativeLayout) findViewById(R.id.mine_layout);
		indexTextView = (TextView) findViewById(R.id.index_textview);
		fundTextView = (TextView) findViewById(R.id.found_textview);
		mineTextView = (TextView) findViewById(R.id.mine_textview);
		indexLayout.setOnClickListener(this);
		fundLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);
		indexFragment = new IndexFragment();
		fundFragment = new FoundFragment();
		mineFragment = new MineFragment();
		mFragments = new ArrayList<Fragment>();
		mFragments.add(indexFragment);
		mFragments.add(fundFragment);
		mFragments.add(mineFragment);
		// Hands out the prebuilt fragments by position; the list's size and order define the
		// pages.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int index) {
				return mFragments.get(index);
			}

		};

		mViewPager.setAdapter(mAdapter);
		/*
		 * 新页面打开时的事件
		 */
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Keeps the bottom bar in step when the user swipes instead of tapping a
						// tab.
						int currentItem = mViewPager.getCurrentItem();
						setChioceItem(currentItem);// 改变导航栏的操作状态
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

	}

	@Override
	public void onClick(View v) {
		// While the share page covers the hidden pager, tab taps do nothing, so the page under it
		// cannot change.
		if(webView.getVisibility()!=View.VISIBLE){
			switch (v.getId()) {
			case R.id.index_layout:
				setSelectedPager(0);
				break;
			case R.id.found_layout:
				setSelectedPager(1);
				break;
			case R.id.mine_layout:
				setSelectedPager(2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * When the position is already current the pager reports no page change, so this direct call
	 * is what updates the bar; on a real change onPageSelected repeats it.
	 */
	public void setSelectedPager(int position) {
		setChioceItem(position);
		mViewPager.setCurrentItem(position);
	}

	private void setChioceItem(int index) {
		// Every tab is first reset to the grey, normal look, then the case below colours only the
		// chosen one.
		clearChioce();
		switch (index) {
		case 0:
			// The notice icon itself is set later, when the answer reaches onPostExecute.
			loadNoticeState();
			setCustomerTitle("首页", false);
			indexTextView.setTextColor(getResources().getColor(
					R.color.color_29abe2));
			indexTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(
							R.drawable.ic_tabbar_index_selected), null, null);
			break;
		case 1:
			setCustomerTitle("发现", false);
			fundTextView.setTextColor(getResources().getColor(
					R.color.color_29abe2));
			fundTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(
							R.drawable.ic_tabbar_found_selected), null, null);
			// The title's right view is shared; this tab gives it the scanner icon and its own
			// listener.
			final TextView scannerQRBtn = getTitleRightTextView();
			scannerQRBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.saoyisao),null);
			scannerQRBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v==scannerQRBtn){
						Intent intent = new Intent(MainActivity.this,ScannerQRActivity.class);
						// The same request code is matched in onActivityResult to read the scan
						// result.
						startActivityForResult(intent, 10086);
						overridePendingTransition(R.anim.righttoleft,R.anim.lefttoright);
					}
				}
			});
			break;
		case 2:
			// The mine tab shows the stored user name as its title.
			setCustomerTitle(userManager.getUserBean().getUname(), false);
			TextView textView = getTitleRightTextView();	//账户设置
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.setting), null);
			setViewOnClickListener(textView, MainActivity.this, UserSecurityActivity.class);
			
			mineTextView.setTextColor(getResources().getColor(
					R.color.color_29abe2));
			mineTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(
							R.drawable.ic_tabbar_mine_selected), null, null);
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A fresh QRManager on every result; for share callbacks the bean is fetched from it when
		// this instance has none.
		manager = new QRManager(this);
		switch (requestCode) {
		case 10086: // 扫描二维码
			if (resultCode==RESULT_OK){
				// The scanner returns its text under the "result" extra.
				String qrCode = data.getExtras().getString("result");
				bean = manager.analysisQRCode(qrCode);
				// Only a code the manager accepts opens the share page; others are dropped without
				// a message.
				if(bean.isTrue()){
					initWebView();
				}
			}
			break;
		case 10104: //	分享qq空间	10104
			// When no QR scan happened in this activity instance, the bean is recovered from the
			// QRManager; if that also returns null, the share failed.
			if(bean==null){
				bean = manager.getBean();
			}
			if(bean!=null){
				bean.setType(ShareType.QQZone);
			}
		// Case 10104 has no break and falls into this one, so both share kinds report the same
		// way; the requestCode check stops a QZone share from being relabelled QQ.
		case 10103: //	分享qq		10103
			if(requestCode==10103&&bean!=null){
				bean.setType(ShareType.QQ);
			}
			// The QR code, user name and date are packed as JSON into the "response" extra before
			// the intent goes to the SDK; the manager's saved bean is cleared first so it is not
			// reused.
			if(bean!=null&&bean.isTrue()){
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("qrCode", bean.getQrCode());
				map.put("uname", bean.getUname());
				map.put("date", bean.getDate());
				data.putExtra("response", new JSONObject(map).toString());
				manager.clearnQRBean();
				Tencent.onActivityResultData(requestCode, resultCode, data, null);
			}else{
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onShareComplete(ShareType type, boolean flag, String message, ShareDataType dataType) {
		// Only sign-type results are handled; other share results are ignored here.
		if(dataType == ShareDataType.Sign){
			closeWebView();
			AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
	    	builder.setTitle("提示");
	        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        builder.setCancelable(false);
	        // On failure the share's own message is shown; on success a fixed text replaces it.
	        if(!flag){
	        	builder.setMessage(message);
	        }else{
	        	closeWebView();
	        	builder.setMessage("您已重签成功!");
	        }
	        builder.create();
	        builder.show();
		}
	}
	
	/**
	* @Description: 打开分享接口区域
	*/
	private void openWebView(){
		// The pager is hidden while the page shows, which is what onClick and onKeyDown check.
		mViewPager.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}
	
	/**
	* @Description: 关闭分享接口区域
	*/
	private void closeWebView(){
		webView.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
	}
	
	public void clearChioce() {
		indexTextView.setTextColor(getResources().getColor(
				R.color.color_4d4d4d));
		indexTextView.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.ic_tabbar_index_normal),
				null, null);
		fundTextView.setTextColor(getResources().getColor(R.color.color_4d4d4d));
		fundTextView.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.ic_tabbar_found_normal),
				null, null);

		mineTextView.setTextColor(getResources().getColor(R.color.color_4d4d4d));
		mineTextView.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.ic_tabbar_mine_normal),
				null, null);
	}
	
	/**
	 * 检查升级
	 */
	private void checkUpgrade(final boolean showTips) {
		// The installed version name is posted as the "version" parameter.
		final String version = getVersion();
		String checkUpgradeUrl = getString(R.string.base_uri)+ getString(R.string.check_upgrade_uri);
		new RequestPostTask(this, checkUpgradeUrl,
				new String[] { "version" }) {
			@Override
			protected void onPostExecute(String result) {
				// The server answers with result true plus a message and downloadUrl when a newer
				// build exists.
				JSONObject json = ViewUtil.string2JSON(result);
				// 返回有新的版本
				if (json.optBoolean("result")) {
					showUpdataDialog(json.optString("message"),
							json.optString("downloadUrl"));
				} else {
					// Only a manual check (showTips true) tells the user they are already up to
					// date.
					String tips = getString(R.string.tips_already_lastest_version);
					if (showTips) {
						Toast.makeText(MainActivity.this, tips,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute(version);
	}
	
	/**
	 * 获取当前版本
	 */
	private String getVersion() {
		// Kept as the answer when the package lookup throws.
		String version = "1.0.0";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception ignored) {
		}
		return version;
	}
	
	protected void showUpdataDialog(String newVersion, final String url) {
		// First listener starts the download and closes the dialog; second only closes it.
		dialog = ViewUtil.showTips(MainActivity.this, "发现新版", newVersion,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						downLoadApk(url);
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	protected void downLoadApk(String url) {
		// Every key in the "config" preferences is removed before the download, leaving only
		// redtGuide set to an empty string.
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.putString("redtGuide", "");
		editor.apply();
		// Not cancelable; its maximum and progress are set during the download by
		// getFileFromServer.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		new DownloadFilesTask(pd).execute(url);
	}

	/**
	 * Downloads and checks the file off the main thread, then installs or shows a failure toast;
	 * the progress dialog is dismissed in both cases.
	 */
	class DownloadFilesTask extends AsyncTask<String, Void, File> {
		private ProgressDialog pd;

		DownloadFilesTask(ProgressDialog pd) {
			this.pd = pd;
		}

		@Override
		protected File doInBackground(String... params) {
			File file = null;
			try {
				// Any download error leaves file null, which onPostExecute reports as a failed
				// update.
				file = getFileFromServer(params[0], pd);
			} catch (Exception e) {
			}
			// A downloaded file whose signatures differ from this app's is deleted and treated as
			// a failed download.
			if (file != null && !isSignedLikeThisApp(file)) {
				file.delete();
				file = null;
			}
			return file;
		}

		@Override
		protected void onPostExecute(File file) {
			if (file != null) {
				// 如果下载成功，则自动安装
				installApk(file);
			} else {
				Toast.makeText(MainActivity.this, "更新失败，请检查您的网络。",
						Toast.LENGTH_LONG).show();
			}
			pd.dismiss(); // 关闭dialog
		}
	}
	
	/**
	 * True only when the archive parses, names this package and carries the same signature set as
	 * the installed app, compared as sets so order and repeats do not matter: archive {A} against
	 * installed {A} passes, {A,B} against {A} fails. Any exception counts as false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system package installer through a VIEW intent with the APK MIME type.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// Without mounted external storage nothing is downloaded and null is returned, which ends
		// as the failure toast.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Asking for identity encoding keeps the reported content length equal to the bytes
			// actually read, so it can serve as the progress maximum.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			int max = conn.getContentLength();
			pd.setMax(max);
			InputStream is = conn.getInputStream();
			// Always the same file name, so each download overwrites the previous one.
			File file = new File(Environment.getExternalStorageDirectory(),
					"updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len, total = 0;
			try {
				// Reads 1 KB at a time and shows the running total: a 3000-byte file reports 1024,
				// 2048, then 3000.
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				// Closing in finally releases the file and stream even when a read or write
				// throws; the exception still reaches doInBackground.
				fos.close();
				bis.close();
				is.close();
			}
			return file;
		}
		return null;
	}

	/**
	* @Description: 加载用户信息
	*/
	private void loadUserInfo(){
		String userAccountUrl = getResources().getString(R.string.base_uri)
				+ getResources().getString(R.string.user_info_uri);
		// No parameters; the task handles authentication itself and passes the raw reply text to
		// onPostExecute.
		new RequestPostNeedAuthTask(this, userAccountUrl,null){
			@Override
			protected void onPostExecute(String response) {
				UserManager manager = new UserManager(getApplicationContext());
				// An empty reply calls userLogoff instead of saving a user.
				if(!TextUtils.isEmpty(response)){
					UserBean user = new UserBean();
					JSONObject json = ViewUtil.string2JSON(response);
					
					//是否设置了手机号,实名信息, 绑卡信息
					boolean hadSetRealName = false, hadSetIDNum = false,
							hadSetMobile = false, hadSetTradePassword = false,
							hadBindBankCard = false;
					
					//手机号
					if(!TextUtils.isEmpty(json.optString("mobile"))){
						hadSetMobile = true;
						user.setMobileNum(json.optString("mobile"));
					}
					
					//实名信息
					if(!TextUtils.isEmpty(json.optString("realNameInfo"))){
						// Real-name info counts as both the real name and the ID number being set.
						hadSetRealName=hadSetIDNum =true;
						user.setRealNameInfo(json.optString("realNameInfo"));
					}
					
					//绑卡信息
					if(!TextUtils.isEmpty(json.optString("bankCardInfo"))){
						hadBindBankCard = true;
						user.setBankCardInfo(json.optString("bankCardInfo"));
					}

					//是否设置交易密码
					if(!TextUtils.isEmpty(json.optString("hadTranPassword"))){
						// Any non-empty value of hadTranPassword marks the trade password as set.
						hadSetTradePassword = true;
					}
					
					//如果有推荐码
					if(!TextUtils.isEmpty(json.optString("inviteCode"))){
						user.setInviteCode(json.optString("inviteCode"));
					}
					user.setHadsetIdnum(hadSetIDNum);
					user.setHadsetMobile(hadSetMobile);
					user.setHadsetRealname(hadSetRealName);
					user.setHadbindBankcard(hadBindBankCard);
					user.setHadtradePassword(hadSetTradePassword);
					user.setAuthorized(true);
					// A new bean built only from this reply is saved, marked authorized.
					manager.saveUserBean(user);
				}else{
					manager.userLogoff();
				}
			}
		}.execute();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		if(webView==null)
			webView = (WebView) findViewById(R.id.main_wb);
		openWebView();
		// JavaScript is enabled so the page can reach WebViewJS through the chrome client, which
		// registers it under the name "Local".
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new DefaultWebViewClient());
		webView.setWebChromeClient(new CustomChromeClient("Local",WebViewJS.class));
        boolean connect = NetStateUtil.isConnect(MainActivity.this);
        // Offline, the bundled network-error page is loaded in place of the share page.
        if(!connect){
        	String netErrorPage = getString(R.string.asset_uri) + getString(R.string.netErroPage);
        	webView.loadUrl(netErrorPage);
        }else{
        	webView.loadUrl(getString(R.string.asset_uri) + getString(R.string.sharePage));
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		  // While the share page shows, back only closes it and returns to the tabs.
		  if(webView!=null&& webView.getVisibility()==View.VISIBLE){
			closeWebView();
		  }else{
			// Exit needs two presses within 2000 ms: a press at 10000 with exitTime 0 shows the
			// hint and stores 10000, a press at 11500 (gap 1500) finishes, one at 12500 (gap 2500)
			// shows the hint again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			  exitTime = System.currentTimeMillis();
			} else {
			  finish();
			}
		  }
		  // Consuming the event stops the default back handling from closing the activity on the
		  // first press.
		  return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public long getLastLoadAccountTime() {
		return lastLoadAccountTime;
	}

	public void setLastLoadAccountTime(long lastLoadAccountTime) {
		this.lastLoadAccountTime = lastLoadAccountTime;
	}

	public String getAccountJson() {
		return accountJson;
	}

	public void setAccountJson(String accountJson) {
		this.accountJson = accountJson;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
