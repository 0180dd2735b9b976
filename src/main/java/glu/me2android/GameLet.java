/*
 * Runs the game as one full-screen Android activity. onCreate resets shared game state, registers
 * the accelerometer and installs a GluView. On the first launch, onStart reads app properties and
 * may start a background license check through GluMRC. Most state lives in static fields shared
 * with Control, DeviceSound, GluView and the validator thread, and _self gives the static helpers
 * the running activity. Lifecycle and focus callbacks pause or resume Control and stop sound, and
 * touches go to GluView unless a web view has taken the screen.
 */
package glu.me2android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordanix.android.diner2.Control;
import com.nordanix.android.diner2.DeviceSound;
import com.nordanix.android.diner2.DinerGame;
import com.nordanix.android.diner2.GluMRC;
import com.nordanix.android.diner2.GluMisc;
import com.nordanix.android.diner2.GluString;
import com.nordanix.android.diner2.GluView;
import com.nordanix.android.diner2.RR;
import com.nordanix.android.diner2.ResMgr;
import com.nordanix.android.diner2.ScenePlay;
import com.nordanix.android.diner2.SceneShell;
import com.nordanix.android.diner2.TouchManager;
import com.nordanix.android.diner2.ViewForm;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the legacy SensorListener interface, whose callbacks take an integer sensor id and a
 * raw float array instead of sensor event objects.
 */
public class GameLet
extends Activity
implements SensorListener
{
	/**
	 * Started from onStart on its own thread, it publishes its result only by writing mrcstatus,
	 * mrcComplete, mrcFail and Control.gluDemo once validateLicense returns.
	 */
	class mrcValidatorThread implements Runnable
	{
		public mrcValidatorThread() {}

		public void run()
		{
			// onStart replaces carrierDeviceID and mrcserverurl with app properties whose defaults
			// are null, so the values set in onCreate are not always the ones used here.
			GluMRC gluMRC = new GluMRC(Control.mrcserverurl, Control.buildGameID, Control.carrierID, Control.carrierDeviceID, Control.version);
			mrcstatus = gluMRC.validateLicense();
			// A status of 1 or -1 ends the check as failed unless demo mode is on, in which case
			// mrcFail keeps its value. Any other status, including 0, counts as success and turns
			// demo mode off.
			if ((mrcstatus == 1) || (mrcstatus == -1) ) {
				mrcComplete = true;
				if (!Control.gluDemo) {
					mrcFail=true;
				}
			}
			else {
				mrcComplete = true;
				mrcFail=false;
				Control.gluDemo = false;
			}
		}
	}

	private static final boolean TRACE_ENABLED = false;

	private static final String PREFS_ROOT_NAME_FOR_AUTOVERSION = "com.nordanix.android.diner2";

	/**
	 * Name of the private preferences file opened in onCreate and used by prefs_putByteArray and
	 * prefs_getByteArray.
	 */
	private static final String PREFS_ROOT_NAME = "com.nordanix.android.DD2";
	/**
	 * Compared with the distance of the acceleration magnitude from GRAVITY, so a magnitude above
	 * 15.3 or below 4.3 counts as a shake.
	 */
	public static final float SHAKE_THRESHOLD = (2f + 3.5f); // the actual threshold, just a guestimate
	public static final float GRAVITY = 9.8f;
	public static final boolean USE_ACCELEROMETER = true;

	public static final int KEY_PRESS_DELAY = 1000;

	/**
	 * Set in onCreate, and dereferenced by finishApp, getStream, getResourceAsStream and
	 * getStringFromXML, so those need onCreate to have run.
	 */
	public static GameLet _self;

	private static SharedPreferences _prefs;

	/**
	 * Built on the first getResourceID call and kept for as long as the class is loaded.
	 */
	private static HashMap<String, Integer> gluResourceFileName__to_androidResourceID = null;

	public static boolean callBackReceived = false;
	public static GluView _view;
	public static boolean gameStopped = false;
	/**
	 * True while platformRequest has put a web view on screen, so dispatchTouchEvent bypasses
	 * GluView. The next first-launch pass in onStart clears it.
	 */
	public static boolean ignoreAllTouches = false;
	// locale information, add locale 2 character code here, e.g. "en"
	public static String m_locale = null;
	private WebView mWebView;
	/**
	 * Static, so it outlives a single activity instance. onCreate and platformRequest set it, and
	 * onStart consumes it so the app properties are read once per launch.
	 */
	private static boolean firstLaunch = true;
	/**
	 * Stops a second validator thread from starting when onStart runs again after a stop. Only
	 * onCreate resets it.
	 */
	private static boolean isValidated = false;

	// MRC global vars
	public static boolean mrcComplete = true;
	/**
	 * A pending check shows as mrcComplete false. The validator sets mrcFail only on a failed
	 * status outside demo mode.
	 */
	public static boolean mrcFail = false;
	public static int mrcstatus = 0;

	/**
	 * Written on each sensor callback by accelerometerUpdateValues, and kept in static fields so
	 * other code can read the latest reading.
	 */
	public static float accelX;
	public static float accelY;
	public static float accelZ;
	public static float accelMagnitude;
	public static float currentThreshold;
	public static int timeFromLastKeyPress;

	/**
	 * BUNDLE_RESTORE is written by onSaveInstanceState and read in onCreate, to tell Control.init
	 * whether the activity is being re-created.
	 */
	private static final String BUNDLE_RESTORE = "0";
	private static final String BUNDLE_PLAY_GAME_MODE = "1";
	private static final String BUNDLE_CURRENT_PATH = "2";
	private static final String BUNDLE_CURRENT_LEVEL = "3";

	/**
	 * Finishes the activity after handing the URL to an external app.
	 */
	public boolean platformRequest(String url)
	{
		return platformRequest(url, true);
	}

	public boolean platformRequest(String url, boolean destroy)
	{
		boolean success = false;

		// With no Glu-User-Agent property, the URL goes to whichever app handles ACTION_VIEW.
		// Otherwise it opens in an in-app WebView, and the property shapes the user agent.
		String userAgent = GluMisc.getTrimAppProperty("Glu-User-Agent", null);
		if (userAgent == null) {
			try {
				Uri browser = Uri.parse(url);
			    Intent myIntent = new Intent(Intent.ACTION_VIEW, browser);
				startActivity(myIntent);
			}
			catch (Exception e) {
				// When no activity can take the intent, this returns false before the destroy
				// step, so the game stays open.
				return false;
			}
			if (destroy) {
				notifyDestroyed();
			}
			success = true;
		}

		else {
			ignoreAllTouches = true;
			mWebView = new WebView(this);
			setContentView(mWebView);

		    // enable web-based platform notifications
		    WebView.enablePlatformNotifications();

			WebSettings webSettings = mWebView.getSettings();
			// The property must be non-empty, since its first character is read. A leading '+'
			// appends the rest to the default agent, so '+ X' adds ' X'. The word 'default' keeps
			// the default agent, and any other value replaces it.
			if (userAgent.charAt(0) == '+') {
				// append to the end of the default getSettings().getUserAgentString()
				webSettings.setUserAgentString(webSettings.getUserAgentString() + userAgent.substring(1));
			} else {
				if (!userAgent.equals("default")) {
					webSettings.setUserAgentString(userAgent);
				}
			}
		    webSettings.setJavaScriptEnabled(true);
			// Keeps link navigation inside this web view, apart from store links, which
			// MyWebViewClient hands to an intent.
			mWebView.setWebViewClient(new MyWebViewClient());

			// Makes the next onStart rerun its first-launch block, which re-reads the properties
			// and clears ignoreAllTouches.
			firstLaunch = true;
			mWebView.loadUrl(url);
			success = true;
		}
		return success;
	}

	public void notifyDestroyed()
	{
		finishApp();
	}

	/**
	 * Returns the lowercase language code, except that Portuguese with country BR becomes 'ptbr'.
	 * For example, pt-BR gives 'ptbr' and pt-PT gives 'pt'.
	 */
	public String getDeviceLocale() {
		String locale = java.util.Locale.getDefault().getLanguage();
		locale = locale.toLowerCase();

		// Android reports all variants of Portuguese as "pt"; Brazilian Portuguese is mapped to "ptbr",
		//	all other languages are just the language string
		if(locale.equals("pt")) {
			String country = java.util.Locale.getDefault().getCountry();
			country = country.toLowerCase();
			if(country.equals("br")) {
				locale = "ptbr";
			}
		}

		System.out.println("Locale found: " + locale +  "   country="+Locale.getDefault().getCountry());
		return locale;
	}

  /**
   * requestWindowFeature must come before any setContentView, and the static resets must come
   * before Control.init, which starts from them.
   */
  public void onCreate( Bundle savedInstanceState )
  {
	// always call to parent class
	super.onCreate( savedInstanceState );

	m_locale = getDeviceLocale();

	// reset the launcher flag
        firstLaunch = true;

	// 1, some members should be initialised here
	Control.masterState = -1;
	Control.sceneState = 2000000000;
	GluView.iterate = true;
	ResMgr.setPaused( false );

	// sound and music start disabled
	DeviceSound.musicOn = false;
	DeviceSound.soundOn = false;
	ViewForm.drawBackground = false; //Use to force drawing background an extra time, used after pause

	// reset MRC status
	mrcComplete = true;
	isValidated = false;

	// setting up MRC params
	Control.carrierDeviceID = "android";
	Control.carrierID = 5;
	Control.mrcserverurl = "http://mrc.example/mrc/qpvalidation?";
        Control.buildGameID = 3059;
	mrcstatus = 0;

	// 2, some variables should set to default values here
	SceneShell.menuMain = null;
	SceneShell.resourcesLoaded = false;

	TouchManager.clearPointer();

	// A new 17-by-2 array on every creation, so node data from an earlier activity instance is not
	// carried over.
	DinerGame.floNodes = new int[17][2];
	DinerGame.selectedRestaurant = -1;
	SceneShell.endGame = false;

	// make game full screen
	requestWindowFeature( Window.FEATURE_NO_TITLE );
	getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
	// The canvas size comes from the whole display, not from a laid-out view, so it is known
	// before GluView exists.
	Control.setCanvasSize(getWindow().getWindowManager().getDefaultDisplay().getWidth(), getWindow().getWindowManager().getDefaultDisplay().getHeight());

	if(USE_ACCELEROMETER) {
		SensorManager sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Registered here and removed only in onDestroy, so readings keep arriving while paused. A
		// shake only latches a key during play.
		sensorMgr.registerListener(this,
		    SensorManager.SENSOR_ACCELEROMETER,
		    SensorManager.SENSOR_DELAY_GAME);
	}


	// allow the user to control the volume.
	setVolumeControlStream(AudioManager.STREAM_MUSIC);

	// _self and _prefs are set before Control.init and GluView are created, so static helpers that
	// rely on them already work during that set-up.
	_self = this;

	_prefs = getSharedPreferences( PREFS_ROOT_NAME, MODE_PRIVATE );

	boolean restore = false;
	if ( savedInstanceState != null )
	{
		// A bundle without the key yields false, so it is treated as a fresh start.
		restore = savedInstanceState.getBoolean( BUNDLE_RESTORE );
	}

	Control.init(this, restore);

	// instantiate and set the view
	_view = new GluView( this );
	setContentView( _view );
  }

  @Override
  public void onSaveInstanceState( Bundle savedInstanceState )
  {
	Log.d("DD2", "~~ SAVING instance STATE...");
	super.onSaveInstanceState( savedInstanceState );
	// Marks the bundle so the next onCreate passes restore=true to Control.init.
	savedInstanceState.putBoolean( BUNDLE_RESTORE, true );
  }

  /**
   * Looks up the version name by a fixed package name. If the lookup throws, for example because
   * the name is not installed, the version falls back to 1.0.0.
   */
  public void setVersion(PackageManager packageManager) {
	  try {
		  PackageInfo packageInfo = packageManager.getPackageInfo("com.nordanix.android.diner2", 0);
		  Log.d("GluGame","Version: " + packageInfo.versionName);
		  Control.version = packageInfo.versionName;
		} catch (Exception e) {
			Log.d("GluGame","Can't automatically grab version. Defaulting to 1.0.0");
		  Control.version = "1.0.0";
	  }
  }

  @Override
  public void onStart()
  {
        Log.d("DD2", "~~ onStart");
        // This block runs once after onCreate or platformRequest. Later onStart calls after a stop
        // skip it.
        if (firstLaunch) {
            firstLaunch = false;
            ignoreAllTouches = false;

		// set Mrc flag, set to false at the beginning
		Control.mrcEnabled = false;
		Control.gluDemo = false;

		Control.initDevice();
            // Control.version has to be set before the validator thread below reads it.
            setVersion(getPackageManager());

            Control.gluWapPushURL = GluMisc.getTrimAppProperty("Glu-Upsell-URL", "http://upsell.example/fe?wsid=2&cid=113423&src=diner2_app");

		// see if gluDemo flag is enabled in the JAD
		Control.gluDemo = GluString.booleanValue(GluMisc.getTrimAppProperty("Glu-Demo-Enabled", "false"));
		// Each demo type is a bit in gluDemoTypeBitmap: 2 for the time limit, 4 for plays and 1
		// for levels. A time-limit property of 0 leaves bit 2 clear, and a non-numeric value makes
		// parseInt throw NumberFormatException.
		if (Control.gluDemo) {
			int temp = 0;

			// Demo timer
			temp = Integer.parseInt(GluMisc.getTrimAppProperty("Glu-Demo-Time-Limit", "180000"));
			if (temp != 0) {Control.gluDemoTypeBitmap |= 2; Control.gluDemoTimeLimit = temp;}

			// Demo attempts
			temp = 0;
			if (temp != 0) {Control.gluDemoTypeBitmap |= 4; Control.gluDemoLimitPlays = temp;}

			// Level Limit
			temp = 0;
			if (temp != 0) {Control.gluDemoTypeBitmap |= 1; Control.gluDemoLevelLimit = temp;}
		}

		// Enable cheats
		Control.cheatsEnabled = GluString.booleanValue(GluMisc.getTrimAppProperty("Glu-Cheats-Enable", "false"));

		Control.gluDemoURL = GluMisc.getTrimAppProperty("Glu-Demo-URL", null);
		Control.mrcEnabled = GluString.booleanValue(GluMisc.getTrimAppProperty("Glu-MRC-Enabled", "false"));

		// While the check runs, mrcComplete stays false and ViewForm is inactive until the
		// validator thread sets mrcComplete.
		if (Control.mrcEnabled) {
			// Don't show help screen till it's confirmed via the MRC
			ViewForm.active = false;
			mrcComplete = false;
		}


		Control.carrierDeviceID = GluMisc.getTrimAppProperty("CarrierDeviceId", null);

		Control.mrcserverurl = GluMisc.getTrimAppProperty("Glu-MRC-URL", null);

		Control.gluDemoActivationPurchaseURL = GluMisc.getTrimAppProperty("Glu-AP-URL", null);

		if (Control.cheatsEnabled) {
			System.out.println("P File Properties------------");
			System.out.println("cheats enabled:" + Control.cheatsEnabled);
			System.out.println("demo enabled: " + Control.gluDemo);
			System.out.println("demo time limit: " + Control.gluDemoTimeLimit);
			System.out.println("demo URL: " + Control.gluDemoURL);
			System.out.println("MRC enabled: " + Control.mrcEnabled);
			System.out.println("CarrierDeviceID: " + Control.carrierDeviceID);
			System.out.println("MRC URL: " + Control.mrcserverurl);
			System.out.println("AP URL: " + Control.gluDemoActivationPurchaseURL);
			System.out.println("-------------------------------------------");
		}
        }
        // launch the MRC validation only once
        if ( Control.mrcEnabled && !isValidated )
        {
                // Runs the network check off the UI thread, and its outcome appears only through
                // the static MRC fields.
                Thread thread = new Thread(new mrcValidatorThread());
                thread.start();
                isValidated = true;
        }

    super.onStart();
  }

  @Override
  public void onRestart()
  {
        Log.d("DD2", "~~ onRestart");
    super.onRestart();
  }

  @Override
  public void onPause()
  {
        Log.d("DD2", "~~ onPause");

	super.onPause();

	Control.pause();

	// Stays true until onResume. onDestroy also clears it.
	gameStopped = true;

	DeviceSound.stopSound();
  }

  @Override
  public void onResume()
  {
        Log.d("DD2", "~~ onResume");

	gameStopped = false;

	super.onResume();
  }

  @Override
  public void onStop()
  {
        Log.d("DD2", "~~ onStop");
	DeviceSound.stopSound();

	super.onStop();
  }

  @Override
  public void onDestroy()
  {
        Log.d("DD2", "~~ onDestroy");
	gameStopped = false;

	DeviceSound.stopSound();
	// Pairs with the registration in onCreate.
	if(USE_ACCELEROMETER) {
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
	}

	super.onDestroy();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
	super.onWindowFocusChanged(hasFocus);

	// Focus is handled apart from onPause and onResume, because a dialog or the notification shade
	// can take focus without pausing the activity.
	if (hasFocus) {
		Control.resume();
		// Sound resumes only when masterState is not 2 and sceneState is not 3, so either value
		// keeps it silent.
		if(Control.masterState != 2 && Control.sceneState != 3 ) {
			DeviceSound.resumeSound();
		}
	}
	else {
		Control.pause();
		DeviceSound.stopSound();
	}
  }

  public static void finishApp()
  {
        Log.d("finishApp()", "calling once");

        DeviceSound.stopSound();
        // Static, so callers without an activity reference can end the game through _self. It
        // needs onCreate to have run.
        GameLet._self.finish();
  }

  @Override
  public boolean dispatchTouchEvent( MotionEvent ev )
  {
      // While touches are ignored, normal platform dispatch runs, so the web view receives them.
      // Otherwise GluView.handleTouch sees each event first, and default dispatch runs only when
      // it returns false.
      return ignoreAllTouches ? super.dispatchTouchEvent( ev ) : GluView.handleTouch( ev ) ? true : super.dispatchTouchEvent( ev );
  }

  // implemented for SensorListener interface
  public void onSensorChanged(int sensor, float[] values)
  {
	if (USE_ACCELEROMETER) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER)
			accelerometerUpdateValues( values );
	}
  }

  // implemented for SensorListener interface
  public void onAccuracyChanged(int sensor, int accuracy)
  {
	   // not used
  }

  // accelerometer methods and utilities
  public static void accelerometerUpdateValues(float[] values)
  {
	// Movement
	accelX = values[0];
	accelY = values[1];
	accelZ = values[2];

	// At rest the magnitude is about 9.8, so currentThreshold is near 0. For (6, 8, 12), sqrt(244)
	// ≈ 15.62 gives a difference of 5.82, above 5.5, so a shake fires. For (3, 4, 14), sqrt(221) ≈
	// 14.87 gives 5.07 and no shake.
	float sumOfSquares = (accelX*accelX + accelY*accelY + accelZ*accelZ);
	accelMagnitude = (float) Math.sqrt(sumOfSquares);

		//Start game
		if(Control.masterState == 2 && Control.sceneState == ScenePlay.ST_PLAY) {
		currentThreshold = Math.abs(GRAVITY - accelMagnitude);
			if(currentThreshold > SHAKE_THRESHOLD) {
				// A shake becomes a latched key press, so play code receives it through Control's
				// key handling, and the threshold is zeroed after each latch.
				Control.setKeyLatch(524288);
				currentThreshold = 0f;
			}
		}
  }


  /**
   * SharedPreferences cannot hold byte arrays, so the bytes are stored as a Base64 string. commit
   * writes synchronously before returning.
   */
  public static void prefs_putByteArray( String name, byte[] data )
  {
	SharedPreferences.Editor editor = _prefs.edit();
	String base64Encoding = Base64.encode( data );
	editor.putString( name, base64Encoding );
	editor.commit();
  }

  /**
   * Returns null when nothing was stored under the name, and the decoded bytes otherwise.
   */
  public static byte[] prefs_getByteArray( String name )
  {
	byte[] value = null;

	String base64Encoding = _prefs.getString( name, null );
	if ( base64Encoding == null )
	{
		value = null;
	}
	else
	{
		value = Base64.decode( base64Encoding );
	}

	return value;
  }


  /**
   * An unknown id makes openRawResource throw Resources.NotFoundException.
   */
  public static final InputStream getStream( int resId )
  {
	return _self.getResources().openRawResource( resId );
  }

  /**
   * Each raw_id entry is stored under its name minus the first two characters, so 'xxlogo' is
   * found as 'logo'. If two entries trim to the same name, the later id wins, and unknown names
   * return -1.
   */
  public static final int getResourceID(String fname)
  {
  	if (gluResourceFileName__to_androidResourceID == null) {
  		gluResourceFileName__to_androidResourceID = new HashMap<String, Integer>();
  		for (int ii = 0; ii < RR.raw_id.length; ii++) {
  			String glufname = RR.raw_id[ii].substring(2);
  			Integer androidID = RR.raw_value[ii];
  			gluResourceFileName__to_androidResourceID.put(glufname, androidID);
  		}
  	}

  	Integer valueAsInteger = gluResourceFileName__to_androidResourceID.get(fname);
  	return valueAsInteger == null ? -1 : valueAsInteger.intValue();
  }

  /**
   * Returns null instead of throwing when the name is not in the table.
   */
  public static final InputStream getResourceAsStream(String name)
  {
  	InputStream is = null;
  	Resources res = _self.getResources();
  	int id = getResourceID(name);
  	if (id != -1) {
	  	is = res.openRawResource(id);
  	}
  	return is;
  }

  public static final String getStringFromXML(int xmlID)
  {
	Resources res = _self.getResources();
	return res.getString(xmlID);
  }

  private class MyWebViewClient extends WebViewClient
  {
  	/**
  	 * Loading the URL itself and returning true keeps navigation inside this web view. Store links
  	 * go to an ACTION_VIEW intent and fall back to the web view if no activity accepts it.
  	 */
  	public boolean shouldOverrideUrlLoading(WebView view, String url)
  	{
  		// If the url is in the android market, intercept the request and send Intent
  		if (url.indexOf("market.android.com") != -1) {
  			try {
  				Uri browser = Uri.parse(url);
  			    Intent myIntent = new Intent(Intent.ACTION_VIEW, browser);
  				startActivity(myIntent);
  			}
  			// if the market can't be opened, load the url in the web view instead
  			catch (Exception e) {
  				view.loadUrl(url);
  			}
  		} else {
  			view.loadUrl(url);
  		}
  		return true;
  	}

  	// Handle the back key press: if the browser can go back to a previous page in the history then go back to it,
  	// otherwise leave the key to the default handling
  	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
  	{
  		// Back steps through page history first. Without history, the default handling returns
  		// false, so the key reaches the activity.
  		boolean handled = true;
  		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && view.canGoBack())
  		{
  			view.goBack();
  		}
  		else
  		{
  			handled = super.shouldOverrideKeyEvent(view, event);
  		}
  		return handled;
  	}
  }

	/**
	 * Both trace hooks have empty bodies, so calls to them do nothing and produce no output.
	 */
	public static void TRACE_BEGIN()
	{
	}

	public static void TRACE_END()
	{
	}
}
