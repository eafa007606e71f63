/*
 * Hosts the game and answers its calls through JniInteface, while also running the expansion-file
 * download and the photo and crop round trips. onCreate schedules dealObbTask for 2 s later.
 * dealObbTask starts ObbDownloadService and, when a download is needed, creates a client stub.
 * onResume connects that stub and onStop disconnects it, and onServiceConnected registers the
 * stub's messenger so state and progress come back here. onActivityResult routes sign-in, camera
 * and crop results. A camera photo is saved to temp.jpg and a crop activity opens after a pause.
 * Its bitmap returns in the result data or, on devices matched by isOs_Mi, in small.jpg.
 */
package com.brivavan.nekostory;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.brivavan.nekostory.notification.ServiceStarter;
import com.brivavan.nekostory.tw.R;
import com.brivavan.util.Share;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity implements JniInteface    ,PurchasesUpdatedListener,IDownloaderClient {
	
	/**
	 * Assigned in onCreate to the most recently created activity and returned by getInstance; null
	 * until the first onCreate.
	 */
	public static MainActivity instance;

	/**
	 * Created in onCreate; every activity result passes through it before the request code is
	 * examined.
	 */
	CallbackManager callbackManager;

	/**
	 * Holds one BillingBean per googlePurchase call, in call order.
	 */
	Vector<BillingBean> bbvector = new Vector<BillingBean>();
	
	/**
	 * Set only when dealObbTask found a download required; onResume and onStop check it for null
	 * before connecting or disconnecting.
	 */
	private IStub mDownloaderClientStub;
	/**
	 * Proxy to the download service, set in onServiceConnected once a stub exists.
	 */
	private IDownloaderService mRemoteService;
	
	private static final int REQ_CODE_GET_IMAGE = 1001;

	// 裁剪完回调
	private static final int REQ_CODE_CROP_IMAGE = 1002;

	// 手机照相后调用
	private static final int REQ_CODE_TAKE_PHOTO = 1003;
	
	//处理小米机型拍照的问题
	private static final int PHOTO_REQUEST_CUT = 1004;
	
	/**
	 * Static so it survives the crop round trip; the PHOTO_REQUEST_CUT branch reopens the file it
	 * names.
	 */
	private static Uri uritempFile;

	/**
	 * Set in the camera branch and read later by the delayed crop runnable: a file URI below API
	 * 24, a FileProvider content URI from 24 on.
	 */
	private Uri imageUri;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        instance = this;
        callbackManager = CallbackManager.Factory.create();

        // Same expansion file path that SplashActivity checks.
        String expPath = SplashActivity.getObbFilePath(this);
        File obbFile = new File(expPath);
        if (obbFile.exists()) {
            obbFile.delete();
            justToastShort("deleteobb");
        }
        // dealObbTask runs 2000 ms later on the main thread, after any expansion file found above
        // has been removed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dealObbTask();
            }
        }, 2000);
	}
	
	public static MainActivity getInstance() {
		return instance;
	}

	private void dealObbTask()
    {
        String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
        ObbConstant.APP_PUBLIC_KEY = BASE64_PUBLIC_KEY;

        Intent launchIntent =  new Intent(this, MainActivity.class);
        // Stays 0 if the start throws.
        int startResult = 0;

        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The pending intent reopens this activity in a new task with the activities above it
        // cleared; FLAG_IMMUTABLE is required for pending intents from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        justToastShort("开始下载");
        try {
            // 启动下载服务
            startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, ObbDownloadService.class);
            System.out.println("tost====" + startResult);
            // A stub is created only when a download was started or is already running; with
            // NO_DOWNLOAD_REQUIRED the field stays null and the lifecycle hooks skip it.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED )
            {
                // 创建客户端stub
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloadService.class);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A lookup failure is only printed, and mDownloaderClientStub stays as it was.
            justToastShort(e.toString());
        }
    }
	
	@Override
    public void onResume() {
        // The stub exists only after dealObbTask, which runs 2 s after onCreate. The first
        // onResume therefore connects nothing, and a later one does.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }

        super.onResume();
    }
	
	@Override
	public void onStop() {
		// This pairs with the connect in onResume, so the client is unbound while the activity is
		// stopped.
		if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this);
        }

		super.onStop();
	}
	
	@Override
	public void onServiceConnected(Messenger m) {
		justToastShort("已连接");
		// Without a stub there is no messenger to give the service, so nothing is registered.
		if (mDownloaderClientStub == null) {
			justToastShort("mDownloaderClientStub为null");
			return;
		}
        // The proxy forwards calls through the service's messenger. onClientUpdated gives the
        // service the stub's messenger, and that messenger delivers onDownloadStateChanged and
        // onDownloadProgress.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		// Only the completed state is reported; other states are ignored.
		if (newState == IDownloaderClient.STATE_COMPLETED) {
			justToastShort("下载完成");
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Prints overall progress over overall total; for example, 5 of 20 prints 5/20.
		justToastShort("下载jindu=" + progress.mOverallProgress +"/" + progress.mOverallTotal);
	}
	
	/**
	 * Writes to standard output only; showToast is the method that actually displays a toast.
	 */
	private void justToastShort(String txt) {
		System.out.println("tost=====" + txt);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
  	public void createWXOrder(String orderId, int curItem, int method) {
    }
	
	@Override
	public String createAlipayOrder(String orderId, String inappName,
			String inappDesc, String priceAmount, String transStartTime,
			String inappTs) {
		return null;
	}
	
	@Override
	public void makePaymentAlipay(String url, String urlType) {
	}
	
	@Override
	public void sendFeedback(String userfeedback){
	}
	
	@Override
	public void showInput(String type,String info,int status){
    
	}
	
	
	@Override
	public void inviteFriends(String title, String msg) {
		// The title serves as both the chooser title and the subject, and msg becomes the text, as
		// GameCallsTest checks.
		Share.shareText(this, title, title, msg, null);
    }
	@Override
	public void inviteFacebookFriends(String title, String msg) {
    }
	@Override
	public int getVersionCode() {
		return 0;
	}
	@Override
	public String getVersionName() {
		return null;
	}
	@Override
	public String getDeviceInfo() {
    	return null;
    }
	@Override
	public String getPhoneNumber() {
		return null;
	}
	@Override
	public String getISubscriberId() {
		return null;
	}
	@Override
	public int getSystemLanguage() {
		return 0;
	}
	@Override
	public String getUserCountry() {
		return null;
	}
	@Override
	public int getNetworkType() {
		return 0;
	}
	@Override
	public String getSdCardRoot() {
		return null;
	}
	@Override
	public void showToast(final String info) {
		// The game may call this from another thread, so the toast is posted to the main thread
		// with runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, info, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void showRestartGameDialog() {
	}

	@Override
	public void restartGame() {
	}
	@Override
	public void login_qq() {
	}

	@Override
	public void login_weixin() {
	}

	@Override
	public void login_weibo() {
	}	
	
	
	@Override
    public void shareImage(int idx,String fullpath,String shareBody) {
		// GameCallsTest shows the file leaving as a content URI under the package's fileprovider
		// authority, with read permission granted.
		Share.sharePic(this, new File(fullpath), null, null, shareBody, null);
	}
	
	@Override
	public void selectAvatarImage(boolean isCut){
	}
	
	@Override
	public void startRecord() {
	}
	
	@Override
	public boolean HasRecordPermission() {
		return PermissionManager.isGrantedPermission(this, android.Manifest.permission.RECORD_AUDIO);
	}

	@Override
	public byte[] finishRecord() {
		return  new byte[] {};
	}

	@Override
	public String getSignature() {
		return null;
	}
	
	@Override
	public void jumpPermissionPage(){
	}
	@Override
	public boolean isPermissionSDGranted(){
		return PermissionManager.checkSDPermissionGranted(this);
	}

	@Override
	public void checkPermission(int requestCode) {
		// Per GameCallsTest, codes 1001 to 1004 request the storage, phone-state, audio and
		// location groups, and only the permissions still missing. Other codes request nothing.
		PermissionManager.checkPermission(this, requestCode);
	}
	
	public Boolean isAdisLoaded(){
		return null;
	}
	
	@Override
	public void uploadMyLocation(double latitude, double longitude,String areaName,String address) {
	}

	@Override
	public void getNearbyUsers(int numberRequested,double latitude, double longitude) {
	}

	@Override
	public double[] getGISLocationBySystem() {
		return new double[0];
	}
	@Override
	public double[] getGISLocationByBaidu() {
		return new double[0];
	}

	@Override
	public String getMyLocationDescription() {
		return null;
	}
	
	@Override
	public void closePush(){
		ServiceStarter.cancel(this);
	}
	
	@Override
    public void openPush(long actionLaterTimes,long actionLaterTimesDish,long actionLaterTimesEnergy,long actionLaterTimesTable){
		// Passes the four delays on to ServiceStarter unchanged; closePush cancels through the
		// same class.
		ServiceStarter.start(this, actionLaterTimes, actionLaterTimesDish, actionLaterTimesEnergy, actionLaterTimesTable);
	}
	
	@Override
	public void googlePurchase(String productId,String payload){
		// Each purchase gets its own BillingBean, which is kept in bbvector and started right
		// away.
		BillingBean billingBean = new BillingBean(this, payload, productId);
		bbvector.add(billingBean);
		billingBean.start();
	}
	
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        
    }

	@Override
	public String getDeviceId_2() {

		return null;
	}

	@Override
    public int getUserSource(){
		return 0;
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
       // The callback manager sees the result before the request code is dispatched below.
       callbackManager.onActivityResult(requestCode, resultCode, data);
       super.onActivityResult(requestCode, resultCode, data);
       System.out.println("request code = " + requestCode + "result code = " + resultCode + " data = " + data);
       
        // Request code 1000 is handled as a Google sign-in result and passed on as a task.
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }   
        else if (requestCode == REQ_CODE_GET_IMAGE ) {
        	
            
        } else if (requestCode == REQ_CODE_TAKE_PHOTO) {
			
			// Any other result code leaves the camera branch without action.
			if (resultCode == Activity.RESULT_OK) {
				
				try {
					// The camera returns its bitmap in the data extra. If data itself is null, the
					// outer catch shows the can't-get-image toast.
					Bitmap photo = data.getParcelableExtra("data");
					// Any earlier temp.jpg is deleted first, so the file holds only this photo.
					File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp.jpg");
					if (photoFile.exists())
						photoFile.delete();  
					try {
						FileOutputStream fos = new FileOutputStream(photoFile);
						// JPEG at quality 80. A write failure is only printed, and the crop is
						// still scheduled.
						photo.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// From API 24, handing another app a file URI throws, so a content URI from
					// the package's .fileprovider authority is used instead.
					if (Build.VERSION.SDK_INT < 24) {
						imageUri = Uri.fromFile(photoFile);
					} else {
						imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
					}
					// A null URI becomes an IOException, which sends control to the outer catch
					// and its can't-get-image toast.
					if (imageUri != null)
						photo = null;
					else
						throw new IOException();
					// The toast shows at once; the crop opens about 1.5 s later.
					showToast(getString(R.string.str_prepare_clip));

					// The pause runs on a new thread so the main thread is not blocked; the crop
					// intent itself starts back on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Requests a 1:1 crop of imageUri, with the resulting bitmap
									// returned in the data extra.
									Intent intent = new Intent("com.android.camera.action.CROP");
									intent.setDataAndType(imageUri, "image/*");
									intent.putExtra("crop", "true");
									// 裁剪图片的宽高比例
									intent.putExtra("aspectX", 1);
									intent.putExtra("aspectY", 1);
									// 输出数据是否可用
									intent.putExtra("return-data", true);
									// From API 24 the content URI needs read and write grants for
									// the crop app to open it.
									if (Build.VERSION.SDK_INT >= 24){
										intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
												| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
									}
									// 小米机型裁剪结果输出到文件
									if(PermissionPageUtils.isOs_Mi()){
										System.out.println("filepath===" + imageUri);
										// On these devices the crop output goes to small.jpg,
										// recorded in uritempFile. The result returns under
										// PHOTO_REQUEST_CUT instead of REQ_CODE_CROP_IMAGE.
										uritempFile = Uri.parse("file:///"+ Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
										intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
										intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
										startActivityForResult(intent, PHOTO_REQUEST_CUT);
									}else{
										startActivityForResult(intent, REQ_CODE_CROP_IMAGE);
									}
								}
							});
						}
					}).start();
				}
				catch (Exception e){
					e.printStackTrace();
					showToast(getString(R.string.str_cant_get_image));
				}



			}

        } else if (requestCode == REQ_CODE_CROP_IMAGE) {
        	if (resultCode == Activity.RESULT_OK){
        		final Bitmap bmp = data.getParcelableExtra("data");

        		// A missing bitmap shows the can't-get-image toast. ActivityResultTest checks this
        		// with an empty intent.
        		if (bmp == null) {
					showToast(getString(R.string.str_cant_get_image));
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// The bitmap is recycled after compressing, so it cannot be drawn
								// afterwards. A compression failure shows the can't-get-image
								// toast.
								bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);
								byte[] jpegBytes = stream.toByteArray();
								stream.close();
								bmp.recycle();
							} catch (Exception e) {
								e.printStackTrace();
								showToast(getString(R.string.str_cant_get_image));
							}
						}
					});

				}

			}

			
        }else if (requestCode == PHOTO_REQUEST_CUT) {
        	//得到uri后转换为bitmap再转换成byte[]
			try {
				System.out.println("filepath===00===" +uritempFile);
				// Reads back the file the crop wrote. If the file is missing, an IOException is
				// thrown and reported below as error119.
				InputStream in = getContentResolver().openInputStream(uritempFile);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// A file that does not decode to a bitmap shows error117.
				if(bitmap == null){
					showToast("error117");
				}
				else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// Compressed at quality 80 and then recycled, as in the other crop
								// branch; a failure shows error118.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
								byte[] jpegBytes = stream.toByteArray();
								stream.close();
								bitmap.recycle();
							} catch (Exception e) {
								e.printStackTrace();
								showToast("error118");
							}
						}
					});
				}
			}catch (IOException e){
				e.printStackTrace();
				showToast("error119");
			}



		}
        
    }
	
	
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
	    try {
	        // getResult throws ApiException when sign-in failed, including a cancel, which
	        // ActivityResultTest sees logged as SIGN_IN_CANCELLED.
	        GoogleSignInAccount account = completedTask.getResult(ApiException.class);

	        Log.e("neko", account.getId()+ "-");
	        // Sends the account id to the game object FairyDrive through revice_login_ggSdk.
	        // Nothing is sent on failure.
	        UnityPlayer.UnitySendMessage("FairyDrive","revice_login_ggSdk",account.getId() );
	        
	    } catch (ApiException e) {
	        // The ApiException status code indicates the detailed failure reason.
	    	Log.w("neko", "signInResult:failed code=" + e.getStatusCode());
	    }
	}
}
