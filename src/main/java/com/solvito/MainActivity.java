/*
 * Hosts a native runtime inside a loader activity, showing a splash view until the runtime reports
 * it has finished loading, and keeping the window fullscreen. Every lifecycle, result, back-press,
 * permission and memory callback is forwarded to an ActivityListenerManager built in onCreate, so
 * onCreate must run before any other callback. Native code calls the public methods to start
 * purchases in a separate payment activity, to run a license check or to run a DRM check. Outcomes
 * go back through the native methods declared here as small integer codes. A static reference to
 * the newest instance lets other code reach the activity and its layout.
 */
package com.solvito;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.absolutist.viewer.ActivityListenerManager;
import com.absolutist.viewer.R;
import com.absolutist.viewer.SystemManager;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.mobiroo.host.drm.MobirooDrm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.libsdl.app.SDLActivity;

public class MainActivity extends LoaderActivity implements ActivityCompat.OnRequestPermissionsResultCallback, 
        ComponentCallbacks2 {
	
	private static final String TAG = "Abs_MainActivity";
	/**
	 * Set in onCreate to the newest instance and not cleared in this class, so GetMainActivity
	 * returns null only before the first onCreate.
	 */
	private static MainActivity m_Activity = null;
	/**
	 * Created in onCreate; every callback below dereferences it without a null check.
	 */
	private ActivityListenerManager mListenerManager = null;
    private SystemManager mSystemManager = null;

    /* license */
    private String mPackageName;
    /**
     * Both checker fields stay null until checkLicense runs, which is why onDestroy checks
     * mChecker before using it.
     */
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    /**
     * Holds the timestamp parsed from the latest license response, or 0.0 when parsing failed; it
     * is updated even if the activity is finishing.
     */
    private Double lastDateUTF = 0.0D;

    private static final byte[] SALT = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
    public native void finishNative();
    /**
     * The license callbacks send reason 0 when access is allowed and 1 when it is refused, with
     * result always 1.
     */
    public native void licenseResult(int reason, int result);
    public native void licenseLastDate(int reason, double lastDateUTF);
    public native static void fortumoPaymentStatusResponse(int reason, String message);
    /**
     * Codes sent by the payment callbacks below: 1 success, 0 failed, -1 canceled, -2 pending.
     */
    public native static void fortumoPaymentResult(int reason, String message);
    /**
     * Compares Build.MANUFACTURER ignoring case; the answer chooses the branch in
     * systemUISetVisibility.
     */
    public boolean isSamsungDevice() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }

    /**
     * Attached over mLayout in onCreate and removed in loadStepCompleted when step 4 is reported.
     */
    public View customSplashScreenView = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        m_Activity = this;
        systemUISetVisibility();
        Log.d("TAG", "Is Samsung device: " + isSamsungDevice());
        // Inflating with a null root means no parent layout params are applied, so addView gives
        // the view the layout's default params.
        customSplashScreenView = getLayoutInflater().inflate(R.layout.splash_screen, null);
        Log.d(TAG, "showSplashScreen");
        // If mLayout is null no splash is shown, but loadStepCompleted still calls removeView on
        // it later.
        if(mLayout != null) {
            mLayout.addView(customSplashScreenView);
        } else {
            Log.e(TAG, "mLayout is null!");
        }
        CacheClearer.clearNotificationCache(this);
        mListenerManager = new ActivityListenerManager(this);
        // The manager receives the saved state here; later lifecycle calls assume this setup has
        // already happened.
        mListenerManager.onActivityCreate(savedInstanceState);
        mSystemManager = new SystemManager();
	}
	
    public static MainActivity GetMainActivity()
    {
    	return m_Activity;
    }
    
    /**
     * Reads mLayout statically, so it can be called without an activity reference.
     */
    public static ViewGroup GetMainLayout()
    {
    	return mLayout;
    }
	
	@Override
    public void onRestart()
    {
        super.onRestart();
        Log.d(TAG, "onRestart");
        mListenerManager.onActivityRestart();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        Log.d(TAG, "onStart");
        mListenerManager.onActivityStart();
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        mListenerManager.onNewIntent(intent);
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        Log.d(TAG, "onResume");
        mListenerManager.onActivityResume();
    }
    
    @Override
	protected void onPause()
    {
        super.onPause();
        Log.d(TAG, "onPause");
        mListenerManager.onActivityPause();
    }
	
	@Override
    protected void onStop()
    {
		Log.d(TAG, "onStop");
        // Listeners get a will-stop notice before super.onStop and a stop notice after it, so they
        // can act on both sides of the base class stopping.
        mListenerManager.onActivityWillStop();
        super.onStop();
        mListenerManager.onActivityStop();
    }
	
	@Override
	protected void onDestroy()
	{
        Log.d(TAG, "onDestroy start nativeState " + nativeState);
        // Same before/after pattern as onStop; the license checker is torn down only if
        // checkLicense created it.
        mListenerManager.onActivityWillDestroy();
		super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (mChecker != null) {
            mChecker.onDestroy();
        }
        mListenerManager.onActivityDestroy();
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged " + hasFocus);
        mListenerManager.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Flags are reapplied every time focus returns, so system bars revealed while another
        // window had focus are hidden again.
        if(hasFocus) {
            systemUISetVisibility();
        }
    }

	@Override
	public void onTrimMemory(int level) {
		Log.i(TAG, "onTrimMemory level:"+level);
		// Forwarded before the base class sees the level; onLowMemory below is not forwarded to
		// the manager.
		mListenerManager.onTrimMemory(level);
        super.onTrimMemory(level);
	}

	@Override
	public void onLowMemory() {
		Log.i(TAG, "onLowMemory");
		super.onLowMemory();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + 
				"," + data);
		// The manager gets first claim on the result; when it handles it, neither super nor the
		// manager's onActivityResult is called.
		if (mListenerManager.handleActivityResult(requestCode, resultCode, data )) {
			Log.d(TAG, "onActivityResult handled by mListenerManager.");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			mListenerManager.onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        // Same claim-first rule: if the manager consumes the press, the base class never sees it
        // and the activity stays open.
        if (mListenerManager.handleActivityBackPressed()) {
            Log.d(TAG, "onBackPressed handled by mListenerManager.");
        } else {
            super.onBackPressed();
            mListenerManager.onActivityBackPressed();
        }
    }
	
	@Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
		// Results go only to the manager; super is not called here.
		mListenerManager.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
// Fortumo
	public void buyFortumoConsumable(String productName, String serviceId, String appSecret
		                            ,String displayString) {
		// Starts MyFortumoActivivy with the four strings and consumable=true; the non-consumable
		// variant below differs only in that flag.
		Log.e(TAG, "buyFortumoConsumable");
		Log.e(TAG, "productName = ["+ productName +"]");
		Log.e(TAG, "serviceId = ["+ serviceId +"]");
		Log.e(TAG, "displayString = ["+ displayString +"]");
		Intent intent = new Intent(MainActivity.this, MyFortumoActivivy.class);
		intent.putExtra("productName", productName);
		intent.putExtra("serviceId", serviceId);
		intent.putExtra("appSecret", appSecret);
		intent.putExtra("displayString", displayString);
		intent.putExtra("consumable", true);
		startActivity(intent);
	}

	public void buyFortumoNonConsumable(String productName, String serviceId, String appSecret
			,String displayString) {
		Log.e(TAG, "buyFortumoNonConsumable");
		Log.e(TAG, "productName = ["+ productName +"]");
		Log.e(TAG, "serviceId = ["+ serviceId +"]");
		Log.e(TAG, "displayString = ["+ displayString +"]");
		Intent intent = new Intent(MainActivity.this, MyFortumoActivivy.class);
		intent.putExtra("productName", productName);
		intent.putExtra("serviceId", serviceId);
		intent.putExtra("appSecret", appSecret);
		intent.putExtra("displayString", displayString);
		intent.putExtra("consumable", false);
		startActivity(intent);
	}

	public void getFortumoNonConsumablePaymentStatus(String productName, String serviceId,
			String appSecret) {
		// Delegates to a static method on the payment activity without starting it.
		MyFortumoActivivy.getNonConsumablePaymentStatus(productName, serviceId, appSecret);
	}

	public void onFortumoPaymentCanceled(String productName)
	{
		Log.e(TAG, "onFortumoPaymentCanceled "+productName);
		// Each payment outcome maps to one code and is sent with the product name so native code
		// can match it to its request.
		fortumoPaymentResult(-1, productName);
	}

	public void onFortumoPaymentSuccess(String productName)
	{
		Log.e(TAG, "onFortumoPaymentSuccess "+productName);
		fortumoPaymentResult(1, productName);
	}

	public void onFortumoPaymentFailed(String productName)
	{
		Log.e(TAG, "onFortumoPaymentFailed "+productName);
		fortumoPaymentResult(0, productName);
	}

	public void onFortumoPaymentPending(String productName)
	{
		Log.e(TAG, "onFortumoPaymentPending "+productName);
		fortumoPaymentResult(-2, productName);
	}

	public void onFortumoPaymentStatusResponse(int response, String productName) {
		Log.e(TAG, "onFortumoPaymentStatusResponse "+productName);
		// The response value is passed to native code unchanged.
		fortumoPaymentStatusResponse(response, productName);
	}

	// license
	public void checkLicense(String publicKey){
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		Log.i(TAG, "license  with params: " + getPackageName() + " " + android_id + " "
                + publicKey);

        mLicenseCheckerCallback = new MyLicenseCheckerCallback();

        mChecker = new LicenseChecker(
                this, new ServerManagedPolicy(
                this,
                new AESObfuscator(SALT, getPackageName(), android_id)
                ), publicKey);

        // The answer arrives later through MyLicenseCheckerCallback rather than as a return value.
        mChecker.checkAccess(mLicenseCheckerCallback);
	}

    /**
     * Turns licensing verdicts into native notifications; on refusal it also sends the user away
     * and closes the activity.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int reason, String data) {
            // Extracts the timestamp from the response data before anything else, so lastDateUTF
            // is set even when the finishing check returns early.
            String date = parseDate(data);
            Log.i(TAG, "license allow with reason: " + reason);
            try {
                lastDateUTF = Double.parseDouble(date);
            } catch (Exception e) {
                lastDateUTF = 0.0;
                Log.i(TAG, e.getMessage() + " at data: " + date);
            }
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            // Native code is told the verdict first and the timestamp second, both with reason 0.
            licenseResult(0, 1);
            licenseLastDate(0, lastDateUTF);

            // Should allow user access.
        }

        public void dontAllow(int reason, String data) {
            String lastDate = parseDate(data);
            Log.i(TAG, "license dontAllow with reason: " + reason);
            try {
                lastDateUTF = Double.parseDouble(lastDate);
            } catch (Exception e) {
                lastDateUTF = 0.0;
                Log.i(TAG, e.getMessage() + " at data: " + lastDate);
            }
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // On refusal native code is notified with reason 1 before any UI action.
            licenseResult(1, 1);
            licenseLastDate(1, lastDateUTF);
            // A retry verdict only shows a toast; any other refusal follows the licensing URL from
            // the last response. Either way the activity is finished afterwards.
            if (reason == Policy.RETRY) {
                Toast.makeText(m_Activity, "Network error!", Toast.LENGTH_SHORT).show();
            } else {
                mChecker.followLastLicensingUrl(SDLActivity.getContext());
            }
            finish();
        }

        public void applicationError(int errorCode) {
            // No result reaches native code for this case, whether or not the activity is
            // finishing.
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // This is a polite way of saying the developer made a mistake
            // while setting up or calling the license checker library.
        }
    }

    // Returns the last 13-digit timestamp found in the data, or "0".
    private String parseDate(String data){
        String date = "0";
	    if(data.length() > 0) {
            // Matches run left to right without overlap, so for "x1234567890123y9876543210987" the
            // loop ends with "9876543210987", and a 14-digit run yields only its first 13 digits.
            // When nothing matches, "0" is returned, which the callbacks parse to 0.0.
            Pattern pattern = Pattern.compile("\\d{13}");

            Matcher matcher = pattern.matcher(data);

            while (matcher.find())
                date = data.substring(matcher.start(), matcher.end());
        }
        return date;
    }

    private void showError(final String message) {
        // The one-argument form shows the dialog without a store link.
        showError(message, null);
    }

    private void showError(final String message, final Intent storeIntent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("MobirooException: " + message);
        // Pressing OK always finishes the activity; when a store intent was given it is started
        // first so the user lands on it.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (storeIntent != null) {
                    startActivity(storeIntent);
                }
                MainActivity.this.finish();
            }
        });
        builder.show();
    }

    public void mobirooDRMCheck(){
        // Validation is handed to the loader thread's runOnOSThread instead of running on the
        // calling thread.
        LoaderAPI.getActivity().LoaderThread().runOnOSThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobirooDrm.validateActivity(LoaderAPI.getActivity());
                } catch (MobirooDrm.MobirooStoreNotFoundException e) {
                    Log.d(TAG, "MobirooException: " + e);
                    MainActivity.this.showError(e.getErrorDescription(), e.getStoreIntent());
                    e.getThrowable().printStackTrace();
                } catch (MobirooDrm.MobirooException e) {
                    Log.d(TAG, "MobirooException: " + e);
                    MainActivity.this.showError(e.getErrorDescription());
                    e.printStackTrace();
                }
            }
        });
    }

	public void viewerNativeRegister() {
        Log.d(TAG, "viewerNativeRegister nativeState " + nativeState);
		// Marks native code as registered, which makes isNative return true.
		nativeState = NATIVE_STATE_REGISTERED;
	}
	public void viewerNativeUnRegister() {
        Log.d(TAG, "viewerNativeUnRegister nativeState " + nativeState);
		// After unregistering, isNative returns false until a register call or a loadStepCompleted
		// call sets the registered state again.
		nativeState = NATIVE_STATE_UNREGISTERED;
	}

	@Override
    public void finish() {
		super.finish();
	}

	public boolean isNative() {
		return nativeState == NATIVE_STATE_REGISTERED;
	}
	/**
	 * nativeState starts at the wait-for-register value; the register, unregister and
	 * loadStepCompleted methods change it.
	 */
	private static final int NATIVE_STATE_WAIT_FOR_REGISTER = 0;
	private static final int NATIVE_STATE_WAIT_FOR_FINISH   = 1;
	private static final int NATIVE_STATE_REGISTERED        = 2;
	private static final int NATIVE_STATE_UNREGISTERED      = 3;
	private static final int NATIVE_STATE_DESTROYED         = 4;
	private int nativeState = NATIVE_STATE_WAIT_FOR_REGISTER;
	static final int RC_REQUEST = 10001;
    /**
     * Only step 4 removes the splash view, but every step stores the registered value, so
     * isNative is true after any reported step.
     */
    public void loadStepCompleted(int step){
        if(step == 4) {
            Log.d(TAG, "hideSplashScreen");
            mLayout.removeView(customSplashScreenView);
        }
        nativeState = NATIVE_STATE_REGISTERED;
    }

    public void systemUISetVisibility() {
        // Here the flags are replaced with low-profile mode and the window is marked fullscreen;
        // the other branch ORs its bits into the current flags, keeping any bits already set.
        if(isSamsungDevice()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            int uiOpt = getWindow().getDecorView().getSystemUiVisibility();
            // immersive sticky fullscreen with hidden navigation
            uiOpt |= 5894;
            getWindow().getDecorView().setSystemUiVisibility(uiOpt);
        }
    }
}
