/*
 * Connects a native game engine to Google Mobile Ads and the User Messaging Platform consent flow
 * through static methods and native callbacks. init must run first: it creates the main-thread
 * Handler that every other entry point checks, then starts SDK initialization and sets m_isInit
 * when it completes. Banner, interstitial and rewarded ads each keep one static ad object, a lock
 * object and pending Runnables, and all view and SDK work is posted to the main looper. Each event
 * goes back to native code as an (event, code) pair, and most events also send a raw event string.
 */
package org.sellelin;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import klib.PlatformFunc;

import org.norvanex.lib.NorvanexActivity;
import org.norvanex.lib.NorvanexEngine;
import org.norvanex.lib.ResizeLayout;

/**
 * Static-only holder: all ad objects, flags and scheduled Runnables are shared by every caller, so
 * only one banner, one interstitial and one rewarded ad exist at a time.
 */
public class AdmobHelper {
    /**
     * Becomes true only once MobileAds initialization completes. createBanner polls it once a
     * second, and the reload methods return early while it is false.
     */
    private	static boolean m_isInit = false;
    /**
     * Position bit flags combined with OR: vertical bits sit in the low nibble and horizontal bits
     * in the high nibble, so 0x04 | 0x20 = 0x24 means bottom-centre. The value 0 means absolute
     * placement from the x and y arguments.
     */
    private static final int BANNERPOSITION_ANY = 0;
    private static final int BANNERPOSITION_TOP = 0x01;
    private static final int BANNERPOSITION_MIDDLE = 0x02;
    private static final int BANNERPOSITION_BOTTOM = 0x04;
    private static final int BANNERPOSITION_LEFT = 0x10;
    private static final int BANNERPOSITION_CENTER = 0x20;
    private static final int BANNERPOSITION_RIGHT = 0x40;

    /**
     * First argument to nativeInterstitialCallback. Negative values mark failures. With
     * INTERSTITIAL_FAILED the second argument is an SDK error code, and with INTERSTITIAL_ERROR it
     * is a small number that tells which call site failed.
     */
    private static final int INTERSTITIAL_CREATE = 1 ;
    private static final int INTERSTITIAL_REQUEST = 2 ;
    private static final int INTERSTITIAL_LOAD = 3 ;
    private static final int INTERSTITIAL_SHOW = 4 ;
    private static final int INTERSTITIAL_OPEN = 5 ;
    private static final int INTERSTITIAL_CLOSE = 6 ;
    private static final int INTERSTITIAL_FAILED = -1;
    private static final int INTERSTITIAL_ERROR = -2;
    
    /**
     * First argument to nativeBannerCallback. With BANNER_ERROR the second argument names the
     * failing step, either as another banner constant or as a plain number from 4 to 9.
     */
    private static final int BANNER_CREATE = 1 ;
    private static final int BANNER_REQUEST = 2 ;
    private static final int BANNER_SHOW = 3 ;
    private static final int BANNER_BACKAPP = 4 ;
    private static final int BANNER_HIDE = 5 ;
    private static final int BANNER_FAILED = -1;
    private static final int BANNER_ERROR = -2;
    
    /**
     * First argument to nativeRewardCallback. REWARD_ERROR carries a call-site number and
     * REWARD_FAILED carries an SDK error code.
     */
    private static final int REWARD_CREATE = 1;
    private static final int REWARD_REQUEST = 2;
    private static final int REWARD_LOAD = 3;
    private static final int REWARD_SHOW = 4;
    private static final int REWARD_BACKAPP = 5;
    private static final int REWARD_REWARDED = 6;
    private static final int REWARD_RELEASE = 7;
    private static final int REWARD_FAILED = -1;
    private static final int REWARD_ERROR = -2;

    /**
     * Allows only one banner request in flight. createBannerImpl sets it, and a load, a failure, a
     * close, closeBanner or an exception during creation clears it.
     */
    static boolean m_bRequestBanner = false;

    /**
     * Main-looper handler. A non-null value is the sign that init has been called, and every
     * public entry point checks it before doing any work.
     */
    static Handler 			m_Handler;
    /**
     * Current banner view, or null when there is none. createBannerImpl builds a new view only
     * while it is null.
     */
    static AdView 			m_admobBanner;
    /**
     * Separate locks for banner, interstitial and reward state, so that work on one ad type never
     * waits on another.
     */
    static final Object 	m_SyncBanner = new Object();
    static final Object 	m_SyncInterstitial = new Object();
    static final Object 	m_SyncReward = new Object();
    static InterstitialAd 	m_admobInterstitial;
    static RewardedAd 			m_admobReward;
    /**
     * Ad unit IDs stored by init and read each time a reload Runnable runs.
     */
    private static String m_strInterstitialID = "";
    private static String m_strRewardID = "";

    /**
     * True while a full-screen load is in flight. The reload methods return early while it is set,
     * so loads never overlap.
     */
    static boolean m_isLoadingInterstitial = false;
    static boolean m_isLoadingReward = false;
    /**
     * Pending retry after a failed banner load. It is kept so that closeBanner can cancel it, and
     * it is null when no retry is scheduled.
     */
    static Runnable	m_RunnableRetryBanner;
    private static Runnable	m_RunnableRefresh;
    /**
     * Pending delayed reloads. They are kept so that each new reload call removes the earlier one
     * before scheduling its own.
     */
    private static Runnable m_RunnableReloadInterstital;
    private static Runnable m_RunnableReloadReward;

    /**
     * Reads the advertising ID on an AsyncTask worker thread and passes it to nativeIDFA from
     * onPostExecute on the main thread. Any exception leaves the empty string, so native code
     * always gets exactly one call.
     */
    public static void getIDFA() {
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... arg) {
                String strADID = "";
                try {
                    final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(NorvanexEngine.getActivity());
                    strADID = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }

                return strADID;
            }

            protected void onPostExecute(String strADID) {
                nativeIDFA(strADID);
            }
        }.execute();
    }

    /**
     * Requests a consent-info update and, when a form is available, hands over to loadConsentForm.
     * nativeAdmobConsent receives true only when loadConsentForm finds status OBTAINED. The
     * no-form case, request errors and thrown exceptions all report false.
     */
    public static void admobConsent() {
        try {
            ConsentRequestParameters params;
            Activity activity = NorvanexEngine.getActivity();
            // Debug builds force EEA geography, so the consent form is offered during testing
            // wherever the device really is.
            if (PlatformFunc.isDebug()) {
                ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .build();

                params = new ConsentRequestParameters
                        .Builder()
                        .setConsentDebugSettings(debugSettings)
                        .build();
            }
            else
            	params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

            // The success and error lambdas run later; this method returns as soon as the request
            // has been queued.
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    () -> {
	                    // The consent information state was updated.
	                    // You are now ready to check if a form is available.
	                    if (consentInformation.isConsentFormAvailable()) {
	                        loadConsentForm(activity, consentInformation);
	                    }
	                    else {
	                    	nativeAdmobConsent(false);
	                    }

                    },
                    formError -> {
	                    // Handle the error.
	                    nativeAdmobConsent(false);
	                    Log.i("Consent", "Error(1): " + formError.getMessage());
                    });

        }
        catch(Exception e) {
        	// Exceptions thrown while building or sending the request also report false, so native
        	// code always gets an answer.
        	e.printStackTrace(System.out);
        	nativeAdmobConsent(false);
        }
    }

    /**
     * Loads the consent form and branches on the current status. For REQUIRED it shows the form,
     * and when the form is dismissed it calls itself again to re-read the status. This repeats
     * until the status is no longer REQUIRED; for example, after the user completes the form, the
     * next pass sees OBTAINED and reports true. Load errors report false.
     */
    private static void loadConsentForm(Activity activity, ConsentInformation consentInformation) {
        UserMessagingPlatform.loadConsentForm(
                activity,
                consentForm -> {
	                    int status = consentInformation.getConsentStatus();
	                    Log.i("Consent", "Status: " + status);
	                    switch (status) {
		                    case ConsentInformation.ConsentStatus.REQUIRED:
			                    consentForm.show(
			                            activity,
			                            formError -> {
				                            // Handle dismissal by reloading form.
				                            loadConsentForm(activity, consentInformation);
			                            });
			                    break;

		                    // NOT_REQUIRED reports false, the same as UNKNOWN, so only OBTAINED
		                    // yields true.
		                    case ConsentInformation.ConsentStatus.NOT_REQUIRED:
		                    	nativeAdmobConsent(false);
		                    	break;

		                    case ConsentInformation.ConsentStatus.OBTAINED:
		                    	nativeAdmobConsent(true);
		                    	break;

		                    case ConsentInformation.ConsentStatus.UNKNOWN:
		                    default:
		                    	nativeAdmobConsent(false);
		                    	break;
	                    }
                },
                formError -> {
	                // Handle the error
	                nativeAdmobConsent(false);
	                Log.i("Consent", "Error(1): " + formError.getMessage());
                }
        );
    }

    /**
     * Can be called more than once: after the first call it only repeats nativeInitCallback(true),
     * even if SDK initialization is still running. The first call stores the IDs, configures test
     * devices and starts initialization. The completion step on the main thread logs each
     * adapter's state, sets m_isInit, schedules the first full-screen loads and reports success.
     */
    public static void	init(String strInterstitial, String strReward) {
    	if(m_Handler != null) {
    		nativeInitCallback(true);
    		return;
    	}
    	// Created before initialization finishes, so later calls pass their null checks early and
    	// must rely on m_isInit to know when the SDK is ready.
    	m_Handler = new Handler(Looper.getMainLooper());
        m_strInterstitialID = strInterstitial;
        m_strRewardID = strReward;

        // This request configuration applies to every ad request made after it.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(Collections.singletonList("EA546B2CF80CE2E912F9199D22B01DEA")).build());

        // initialize is called from a separate thread. Its completion listener posts to m_Handler,
        // so every state change below happens on the main thread.
        Thread admobThread = new Thread(
                () -> MobileAds.initialize(
                        NorvanexEngine.getActivity(),
                        initializationStatus -> m_Handler.post(
                                () -> {
                                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                                    for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                                        AdapterStatus status = entry.getValue();

                                        // One log line per adapter: name, status text, latency and
                                        // whether the adapter reached READY.
                                        String strInfo = String.format(Locale.US, "[%s : %s] %d(%s)",
                                            entry.getKey(), status.toString(),
                                            status.getLatency(), status.getInitializationState() == AdapterStatus.State.READY ? "Ready" : "Not Ready");

                                        Log.i("Admob", strInfo);
                                    }

                                    // Must be set before the two reloads below, because both
                                    // return immediately while m_isInit is false.
                                    m_isInit = true;

                                    // Each of these only schedules a load 30 s later, so no
                                    // full-screen ad is ready sooner than that after init.
                                    reloadInterstital();
                                    reloadReward();

                                    nativeInitCallback(true);
                                })));
        admobThread.start();
    }
    
    /**
     * Public banner entry point. It reports BANNER_ERROR/BANNER_CREATE if init was never called.
     * While initialization is still running it re-posts itself every 1000 ms with the same
     * arguments, and it delegates to createBannerImpl once m_isInit is true.
     */
    public static void createBanner(String strID, int nType, int position, int x, int y, int ox, int oy) {
    	
    	if(m_Handler == null) { 
    		// init
    		nativeBannerCallback(BANNER_ERROR, BANNER_CREATE);
    		return;
    	}

        if(!m_isInit) {
            m_Handler.postDelayed(
                    () -> createBanner(strID, nType, position, x, y, ox, oy),
                    1000);
            return;
        }

    	createBannerImpl(strID, nType, position, x, y, ox, oy);
    }

    /**
     * Works out the usable screen size in dp and gives up silently when the window is too short.
     * It rejects a second concurrent request, then on the main thread builds the AdView, chooses
     * its size, places it in the engine layout and starts a load. Sizes use nType 1–9, position
     * uses the BANNERPOSITION flags, x and y are offsets, and ox and oy add extra margin.
     */
    public static void createBannerImpl(String strID, int nType, int position, int x, int y, int ox, int oy) {
    	final NorvanexActivity activity = NorvanexEngine.getActivity();
    	final int[] display = new int[2];
    	// display holds the surface width and height in pixels.
    	activity.getSurfaceViewResolution(display);

    	// In landscape, inset entries 1 and 2 are subtracted from the width; otherwise entries 0
    	// and 3 are subtracted from the height. For example, 2400x1080 landscape with insets
    	// {0,80,80,0} leaves a width of 2240.
    	int[] safeInsets = NorvanexEngine.getSafeInsets();
		if(display[0] > display[1]) {
			display[0] -= safeInsets[1] + safeInsets[2];
		}
		else {
			display[1] -= safeInsets[0] + safeInsets[3];
		}

    	// window size check
		final int iWidth = (int)(display[0] / NorvanexEngine.getDensity());
        final int iHeight = (int)(display[1] / NorvanexEngine.getDensity());

		// The standard banner is 50 dp tall, so any window below 300 dp tall is rejected, with no
		// callback and without setting m_bRequestBanner. At 360 dp, 360/6 = 60, so the check
		// passes.
		if(AdSize.BANNER.getHeight() > iHeight / 6.0) {
			// window is too short
			return;
		}
    	
    	final ResizeLayout layout = NorvanexEngine.getLayout();
    	if(layout == null) {
    		nativeBannerCallback(BANNER_ERROR, BANNER_REQUEST);
    		return;
    	}
    	
    	// A request is already in flight, so this one is refused with BANNER_SHOW as the code.
    	if(m_bRequestBanner) {
    		nativeBannerCallback(BANNER_ERROR, BANNER_SHOW);
    		return;
    	}
    	m_bRequestBanner = true;
    	
    	// When a banner view already exists, nothing else is done in this call.
    	if(m_admobBanner == null) {
    		try {
        	    // View creation and layout changes are posted to the main thread.
        	    m_Handler.post(new Runnable() {
					@Override
					public void run() {
				    	AdSize adSize;
				    	// Types 7 and 8 both use the full-width adaptive size. Type 9 picks the
				    	// largest fixed size that fits.
				    	switch(nType) {
			    		case  2: adSize = AdSize.FULL_BANNER; break; // (468x60, @mdpi)
			    		case  3: adSize = AdSize.LARGE_BANNER; break; // (320x100, Phones and Tablets)
			    		case  4: adSize = AdSize.LEADERBOARD; break; // (728x90, Tablets)
			    		case  5: adSize = AdSize.MEDIUM_RECTANGLE; break; // (300x250, Phones and Tablets)
			    		case  6: adSize = AdSize.WIDE_SKYSCRAPER; break; // (160x600, Tablets)
			    		case  7: adSize = getAdaptiveSize(); break;
			    		case  8: adSize = getAdaptiveSize(); break;
			    		// Starts from the widest size that fits iWidth, then steps down while it
			    		// is taller than a sixth of iHeight. For iWidth 800 and iHeight 392:
			    		// LEADERBOARD fits the width, but 90 > 65.3, so it steps to FULL_BANNER,
			    		// and 60 ≤ 65.3 stops there. The loop never goes past BANNER, so BANNER is
			    		// the fallback even when it is too tall.
			    		case  9: {
						    AdSize[] arAdSizes = new AdSize[] { AdSize.LEADERBOARD, AdSize.FULL_BANNER, AdSize.BANNER };
							int nIndex = iWidth >= arAdSizes[0].getWidth() ? 0 : (iWidth >= arAdSizes[1].getWidth() ? 1 : 2);
							while(nIndex < arAdSizes.length - 1 && arAdSizes[nIndex].getHeight() > iHeight / 6.0) {
								nIndex++;
							}

							adSize = arAdSizes[nIndex];
			    			break;
			    		}
			    		// Any type not listed, including 0 and negative values, falls through to
			    		// the standard BANNER.
			    		default:
			    		case  1: adSize = AdSize.BANNER; break; // (320x50, Phones and Tablets)
				    	}
				    	
        	    		// The same lock is held by onAdLoaded, closeBanner and refreshBanner when
        	    		// they touch m_admobBanner.
        	    		synchronized (m_SyncBanner) {
        	    			
		    	    	    m_admobBanner = new AdView(activity);
		    	    	    m_admobBanner.setAdUnitId(strID);
		    	    	    m_admobBanner.setAdSize(adSize);
		    	    	    // Keeps the ad's child views from taking focus.
		    	    	    m_admobBanner.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		    	    	    m_admobBanner.setAdListener(new AdListener() {
		    	    	    		@Override
		    	    	    		public void onAdClosed() {
		    	    	    			super.onAdClosed();
		    	    	    			nativeBannerRawCallback("onAdClosed");
		
		    	    	    			m_bRequestBanner = false;
		    	    	    			nativeBannerCallback(BANNER_BACKAPP, 0);
		    	    	    		}
		
		    	    	    		@Override
		    	    	    		public void onAdFailedToLoad(@NonNull LoadAdError adError) {
		    	    	    			super.onAdFailedToLoad(adError);
		    	    	    			nativeBannerRawCallback("onAdFailedToLoad:[" + adError.getCode() + "]" + adError.getResponseInfo());
		    	    	    			
		    	    	    			if(m_admobBanner != null) {
		
		    	    	    				ViewGroup layout = NorvanexEngine.getLayout();
		    	    	    				if(layout != null) {
		    	    	    					layout.removeView(m_admobBanner);
		    	    	    				}
		
		    	    	    				m_admobBanner.destroy();
		    	    	    				m_admobBanner = null;
		    	    	    			}
		
		    	    	    			m_bRequestBanner = false;
		    	    	    			nativeBannerCallback(BANNER_FAILED, adError.getCode());
		    	    	    			
		    	    	    			// Only one retry is pending at a time. The Runnable clears
		    	    	    			// the field before calling createBanner so that a later
		    	    	    			// failure can schedule a new retry. A no-fill error
		    	    	    			// retries with type 9, which chooses a fitting size; other
		    	    	    			// errors retry with the original type.
		    	    	    			if(m_RunnableRetryBanner == null) {
		    	    	    				m_RunnableRetryBanner = () -> {
                                            m_RunnableRetryBanner = null;
                                            createBanner(strID,
                                                adError.getCode() == AdRequest.ERROR_CODE_NO_FILL
														? 9
														: nType,
                                                position,
                                                x,
                                                y,
                                                ox,
                                                oy);
                                        };
		    	    	    			}
		    	    	    			
		    	    	    			// retry
		    	    	    			m_Handler.postDelayed(m_RunnableRetryBanner, 10000);
		    	    	    		}
		
		    	    	    		// Reports BANNER_SHOW first, then waits for the next layout
		    	    	    		// pass to measure the banner and report its on-screen bounds.
		    	    	    		@Override
		    	    	    		public void onAdLoaded() {
		    	    	    			super.onAdLoaded();
		    	    	    			nativeBannerRawCallback("onAdLoaded");
		    	    	    			nativeBannerCallback(BANNER_SHOW, 0);
		    	    	    			m_bRequestBanner = false;
		    	    	    			
		    	    	    			synchronized (m_SyncBanner) {
			    	    	    			if(m_admobBanner != null) {
			    	    	    				final ViewTreeObserver viewTreeObserver = m_admobBanner.getViewTreeObserver();
		
		    	    	    					// The listener removes itself so that it runs for
		    	    	    					// one layout pass only; by then the view has its
		    	    	    					// real left, top and width.
		    	    	    					viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
		
		    	    	    						@Override
		    	    	    						public void onGlobalLayout() {
		    	    	    							if(m_admobBanner != null) {
		    	    	    								if (viewTreeObserver.isAlive()) {
		    	    	    									viewTreeObserver.removeOnGlobalLayoutListener(this);
		    	    	    								}
		
		    	    	    								int x = m_admobBanner.getLeft();
		    	    	    								int t = m_admobBanner.getTop();
		    	    	    								int w = m_admobBanner.getWidth();
		
		    	    	    								float density = NorvanexEngine.getDensity();
		    	    	    								// 50 dp in pixels, the smallest measured height that
		    	    	    								// is accepted; at density 3 it is 150 px.
		    	    	    								int gapH = (int)(50 * density);
		
		    	    	    								// upper bound for the banner height
		    	    	    								int h1;
		    	    	    								// Upper limit for the height: 15% of the display
		    	    	    								// height for adaptive types (2400 px gives 360),
		    	    	    								// otherwise the fixed size's own pixel height.
		    	    	    								if(nType == 7 || nType == 8) {
		    	    	    									h1 = (int)(display[1] * 0.15);
		    	    	    								}
		    	    	    								else h1 = adSize.getHeightInPixels(activity);
		    	    	    								int h2;
		
		    	    	    								FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)m_admobBanner.getLayoutParams();
		    	    	    								lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		    	    	    								// measure(0, 0) uses UNSPECIFIED specs on both axes,
		    	    	    								// which yields the banner's natural height.
		    	    	    								m_admobBanner.measure(0, 0);
		    	    	    								h2 = m_admobBanner.getMeasuredHeight();
		    	    	    								// A measured height outside the gapH..h1 range is
		    	    	    								// replaced by the limit h1.
		    	    	    								if(h2 < gapH || h2 > h1) h2 = h1;
		
		    	    	    								int h3 = h1;
		    	    	    								AdSize currentAdSize = m_admobBanner.getAdSize();
		    	    	    								if(currentAdSize != null) {
		    	    	    									w = currentAdSize.getWidthInPixels(activity);
		    	    	    									h3 = currentAdSize.getHeightInPixels(activity);
		    	    	    								}
		    	    	    								// The height is the larger of the ad-size height and
		    	    	    								// the measured height, capped at h1. At density 3
		    	    	    								// with an adaptive banner: h1 = 360, h2 = 180, h3 =
		    	    	    								// 150, so the height is min(max(150, 180), 360) =
		    	    	    								// 180.
		    	    	    								int height = Math.min(Math.max(h3, h2), h1);
		    	    	    								lp.height = height;
		
		    	    	    								m_admobBanner.setLayoutParams(lp);
		
		    	    	    								Log.i("Banner", "H1: " + h3 + ", H2: " + h2 + ", Density: " + density + ", Height: " + display[1]);
		
		    	    	    								// y is turned into a bottom-up coordinate: with
		    	    	    								// display 2400, top 2220 and height 180, y = 0, so
		    	    	    								// the banner sits on the bottom edge. The width
		    	    	    								// comes from the ad size when one is set.
		    	    	    								nativeBannerBoundCallback(x, display[1] - t - height, w, height);
		    	    	    							}
		    	    	    						}
		    	    	    					});
		
		    	    	    					// requestLayout triggers the layout pass that runs
		    	    	    					// the listener above, and bringToFront lifts the
		    	    	    					// banner above the engine's surface within the
		    	    	    					// layout.
		    	    	    					m_admobBanner.requestLayout();
		    	    	    					m_admobBanner.bringToFront();
		    	    	    					m_admobBanner.invalidate();
			    	    	    			}
		    	    	    			}
		    	    	    		}
		
		    	    	    		@Override
		    	    	    		public void onAdOpened() {
		    	    	    			super.onAdOpened();
		    	    	    			nativeBannerRawCallback("onAdOpened");
		    	    	    		}
		    	    	    		
		    	    	    		@Override
		    	    	    		public void onAdClicked() {
		    	    	    			super.onAdClicked();
		    	    	    			nativeBannerRawCallback("onAdClicked");
		    	    	    		}
		    	    	    		
		    	    	    		@Override
		    	    	    		public void onAdImpression() {
		    	    	    			super.onAdImpression();
		    	    	    			nativeBannerRawCallback("onAdImpression");
		    	    	    		}
		    	    	    });

		    	    	    FrameLayout.LayoutParams frameParams;
		    	    	    // Type 7 spans the full parent width; every other type wraps its
		    	    	    // content.
		    	    	    if(nType == 7) {
		    	    	    	frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		    	    	    }
		    	    	    else frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		    	    	    // Becomes false only for absolute placement (BANNERPOSITION_ANY),
		    	    	    // which sets its own margins below.
		    	    	    boolean isMarginChanged = true;
		    	    	    int realX = 0;
		    	    	    int realY = 0;
		    	    	    
		    	    	    // TOP is checked before BOTTOM and BOTTOM before MIDDLE, so only one
		    	    	    // vertical flag takes effect. Without LEFT, RIGHT or CENTER the
		    	    	    // gravity is left unset. realX and realY turn a positive ox or oy into
		    	    	    // a signed extra offset for the chosen edge.
		    	    	    if((position & BANNERPOSITION_TOP) > 0) {
		    	    	    	// At the top edge realY is negative, so the topMargin below
		    	    	    	// becomes -y + oy: y = -20 with oy = 10 gives 30.
		    	    	    	realY = oy > 0 ? -oy : 0;
		    	    	    	if((position & BANNERPOSITION_LEFT) > 0) {
		    	    	    		frameParams.gravity = Gravity.TOP | Gravity.START;
		    	    	    		realX = ox > 0 ? ox : 0;
		    	    	    	}
		    	    	    	else if((position & BANNERPOSITION_RIGHT) > 0) {
		    	    	    		frameParams.gravity = Gravity.TOP | Gravity.END;
		    	    	    		realX = ox > 0 ? -ox : 0;
		    	    	    	}
		    	    	    	else 
		    	    	    	{
		    	    	    		if((position & BANNERPOSITION_CENTER) > 0) {
		    	    	    			frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		    	    	    		}
		    	    	    	}
		    	    	    }
		    	    	    else if((position & BANNERPOSITION_BOTTOM) > 0) {
		    	    	    	realY = oy > 0 ? oy : 0;
		    	    	    	if((position & BANNERPOSITION_LEFT) > 0) {
		    	    	    		frameParams.gravity = Gravity.BOTTOM | Gravity.START;
		    	    	    		realX = ox > 0 ? ox : 0;
		    	    	    	}
		    	    	    	else if((position & BANNERPOSITION_RIGHT) > 0) {
		    	    	    		frameParams.gravity = Gravity.BOTTOM | Gravity.END;
		    	    	    		realX = ox > 0 ? -ox : 0;
		    	    	    	}
		    	    	    	else 
		    	    	    	{
		    	    	    		if((position & BANNERPOSITION_CENTER) > 0) {
		    	    	    			frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		    	    	    		}
		    	    	    	}
		    	    	    }
		    	    	    else if((position & BANNERPOSITION_MIDDLE) > 0) {
		    	    	    	if((position & BANNERPOSITION_LEFT) > 0) {
		    	    	    		frameParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		    	    	    		realX = ox > 0 ? ox : 0;
		    	    	    	}
		    	    	    	else if((position & BANNERPOSITION_RIGHT) > 0) {
		    	    	    		frameParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		    	    	    		realX = ox > 0 ? -ox : 0;
		    	    	    	}
		    	    	    	else 
		    	    	    	{
		    	    	    		if((position & BANNERPOSITION_CENTER) > 0) {
		    	    	    			frameParams.gravity = Gravity.CENTER;
		    	    	    		}
		    	    	    	}
		    	    	    }
		    	    	    else if(position == BANNERPOSITION_ANY) {
		                        int height = m_admobBanner.getAdSize().getHeightInPixels(activity);
		                        frameParams.leftMargin = x;
		                        frameParams.topMargin = display[1] - y - height;
		
		                        if(ox > 0) {
		                            frameParams.leftMargin += ox;
		                        }
		
		                        if(oy > 0) {
		                            frameParams.topMargin -= oy;
		                        }
		
		    	    	    	isMarginChanged = false;
		                    }
		    	    	    
		    	    	    // Positive x sets the left margin and negative x the right margin;
		    	    	    // positive y sets the bottom margin and negative y the top margin. For
		    	    	    // BOTTOM|RIGHT with x = -30 and ox = 10, realX = -10, so rightMargin =
		    	    	    // 30 + 10 = 40. When x and y are both 0 this block is skipped, and ox
		    	    	    // and oy have no effect.
		    	    	    if(isMarginChanged && (x != 0 || y != 0)) {
			    	    	    if(x > 0) {
			    	    	    	frameParams.leftMargin = x + realX;
			    	    	    }
			    	    	    else if(x < 0) {
			    	    	    	frameParams.rightMargin = -x - realX;
			    	    	    }
			    	    	    
			    	    	    if(y > 0) {
			    	    	    	frameParams.bottomMargin = y + realY;
			    	    	    }
			    	    	    else if(y < 0) {
			    	    	    	frameParams.topMargin = -y - realY;
			    	    	    }
		    	    	    }
		    	    	    
		    	    		// The view is attached before loadAd, so native code sees
		    	    		// BANNER_CREATE and then BANNER_REQUEST.
		    	    		layout.addView(m_admobBanner, frameParams);
		    	    		nativeBannerCallback(BANNER_CREATE, 0);
		    	    		
		    	    		try {
			    	    		AdRequest adRequest = new AdRequest.Builder().build();
			    	    		m_admobBanner.loadAd(adRequest);
			    	    		
			    	    		nativeBannerCallback(BANNER_REQUEST, 0);
		    	    		}
		    	    		catch(Exception e) {
		    	    			e.printStackTrace(System.out);
		    	    			// Clearing the flag lets a later createBanner call try again.
		    	    			m_bRequestBanner = false;
		    	    			nativeBannerCallback(BANNER_ERROR, BANNER_SHOW);
		    	    		}
	    	    		}
				    }
	    	    });
    		}
    		catch(Exception e) {
    			e.printStackTrace(System.out);
    			m_bRequestBanner = false;
    			nativeBannerCallback(BANNER_ERROR, 4);
    		}
    	}
    }
    
    /**
     * On the main thread and under the banner lock: clears the request flag, cancels any pending
     * retry, then reports BANNER_HIDE and removes and destroys the view. BANNER_HIDE is reported
     * only if a banner existed.
     */
    public static void closeBanner() {
    	if(m_Handler == null) {
    		nativeBannerCallback(BANNER_ERROR, 5);
    		return;
    	}
    	
    	m_Handler.post(() -> {
			synchronized (m_SyncBanner) {
				
				m_bRequestBanner = false;
				if(null != m_RunnableRetryBanner) {
					m_Handler.removeCallbacks(m_RunnableRetryBanner);
					m_RunnableRetryBanner = null;
				}
				
				if(m_admobBanner != null) {
					nativeBannerCallback(BANNER_HIDE, 0);
					
					ViewGroup layout = NorvanexEngine.getLayout();
					if(layout != null) {
						layout.removeView(m_admobBanner);
					}
					
					m_admobBanner.destroy();
					m_admobBanner = null;
				}
			}
		});
    }
    
    /**
     * Cancels any pending refresh first. A time of 0 reloads the banner at once. A positive time
     * schedules a reload every time seconds, because each run calls refreshBanner(time) again
     * after loading. A negative time only cancels. The repeating loop stops when the banner is
     * gone (error 8) or loadAd throws.
     */
    public static void refreshBanner(int time) {
    	if(m_Handler == null) {
    		nativeBannerCallback(BANNER_ERROR, 6);
    		return;
    	}
    	
    	if(m_RunnableRefresh != null) m_Handler.removeCallbacks(m_RunnableRefresh);
    	m_RunnableRefresh = null;
    	
    	if(time == 0) {
    		m_Handler.post(() -> {
				synchronized (m_SyncBanner) {
                    if(m_admobBanner != null) {
                        try {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            m_admobBanner.loadAd(adRequest);

                            nativeBannerCallback(BANNER_REQUEST, 0);
                        }
                        catch(Exception e) {
                            e.printStackTrace(System.out);
                        }
                    } else {
                        nativeBannerCallback(BANNER_ERROR, 7);
                    }
				}
			});
    	}
    	else if(time > 0) {
    		m_RunnableRefresh = () -> {
				synchronized (m_SyncBanner) {
                    if(m_admobBanner != null) {
                        try {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            m_admobBanner.loadAd(adRequest);

                            nativeBannerCallback(BANNER_REQUEST, 0);

                            refreshBanner(time);
                        }
                        catch(Exception e) {
                            e.printStackTrace(System.out);
                        }
                    } else {
                        nativeBannerCallback(BANNER_ERROR, 8);
                    }
				}
			};
    		
    		// Multiplying by a long literal keeps a large number of seconds from overflowing int;
    		// 30 becomes 30000 ms.
    		m_Handler.postDelayed(m_RunnableRefresh, time * 1000l);
    	}
    }
    
    /**
     * Returns true as soon as the banner view exists, which is before its ad has loaded. The check
     * runs on the caller's thread under the banner lock.
     */
    public static boolean isBannerShowed() {
    	if(m_Handler == null) {
    		nativeBannerCallback(BANNER_ERROR, 9);
    		return false;
    	}

    	synchronized (m_SyncBanner) {
    		return m_admobBanner != null;
    	}
    }

    public static void setVolume(float volume) {}
    
    public static void setMute(boolean mute){}
    
    /**
     * Returns the pixel size of a banner type as "width,height". At density 3, type 1 (320x50 dp)
     * gives "960,150". Types 7 and 8 use the adaptive size, and any other type, including 9, gives
     * "0,0".
     */
    public static String getBannerSize(int nType) {
    	final AppCompatActivity activity = NorvanexEngine.getActivity();
    	
    	int	width = 0;
    	int height = 0;
    	
    	AdSize adSize;
    	switch(nType) {
    		case 2: width = (adSize = AdSize.FULL_BANNER).getWidthInPixels(activity); height = adSize.getHeightInPixels(activity);  break; // (468x60, @mdpi)
    		case 3: width = (adSize = AdSize.LARGE_BANNER).getWidthInPixels(activity); height = adSize.getHeightInPixels(activity); break; // (320x100, Phones and Tablets)
    		case 4: width = (adSize = AdSize.LEADERBOARD).getWidthInPixels(activity); height = adSize.getHeightInPixels(activity); break; // (728x90, Tablets)
    		case 5: width = (adSize = AdSize.MEDIUM_RECTANGLE).getWidthInPixels(activity); height = adSize.getHeightInPixels(activity); break; // (300x250, Phones and Tablets)
    		case 6: width = (adSize = AdSize.WIDE_SKYSCRAPER).getWidthInPixels(activity); height = adSize.getHeightInPixels(activity); break; // (160x600, Tablets)
			case 7:
			case 8: width = (adSize = getAdaptiveSize()).getWidthInPixels(activity); height = adSize.getHeightInPixels(activity); break;
        	case 1: width = (adSize = AdSize.BANNER).getWidthInPixels(activity); height = adSize.getHeightInPixels(activity); break; // (320x50, Phones and Tablets)
		    default: break;
    	}
    	
        return String.format(Locale.US, "%d,%d", width, height);
    }

    /**
     * Full-width anchored adaptive size for the current orientation; the SDK works out the height
     * from the screen width.
     */
    static AdSize getAdaptiveSize() {
        final AppCompatActivity activity = NorvanexEngine.getActivity();
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, AdSize.FULL_WIDTH);
    }

    /**
     * Does nothing before init completes or while a load is in flight. Otherwise it replaces any
     * pending reload and schedules a new load 30 s later. Every load failure and every dismissed
     * or failed show comes back here, so failed loads are retried every 30 s.
     */
    static void	reloadInterstital() {
        if(m_Handler == null || !m_isInit || m_isLoadingInterstitial) return;

        if(m_RunnableReloadInterstital != null) {
            m_Handler.removeCallbacks(m_RunnableReloadInterstital);
        }

        // Sets the loading flag under the lock, reports INTERSTITIAL_REQUEST, then starts an
        // asynchronous load that finishes in one of the two callbacks below.
        m_RunnableReloadInterstital = () -> {
            synchronized (m_SyncInterstitial) {
                try {
                    m_isLoadingInterstitial = true;
                    nativeInterstitialCallback(INTERSTITIAL_REQUEST, 0);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(
                            NorvanexEngine.getActivity(),
                            m_strInterstitialID,
                            adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    super.onAdLoaded(interstitialAd);
                                    synchronized (m_SyncInterstitial) {
                                        m_isLoadingInterstitial = false;
                                        m_admobInterstitial = interstitialAd;
                                        m_admobInterstitial.setImmersiveMode(true);
                                        m_admobInterstitial.setFullScreenContentCallback(
                                                new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(
                                                            @NonNull AdError adError) {
                                                        super
                                                                .onAdFailedToShowFullScreenContent(
                                                                        adError);

                                                        synchronized (m_SyncInterstitial) {
                                                            // Set the ad reference to null so you don't show the ad a second time.
                                                            m_admobInterstitial = null;
                                                        }

                                                        reloadInterstital();

                                                        nativeInterstitialRawCallback("onAdFailedToLoad");
                                                        nativeInterstitialCallback(INTERSTITIAL_FAILED, adError.getCode());

                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                        super.onAdShowedFullScreenContent();
                                                        nativeInterstitialRawCallback("onAdOpened");
                                                        nativeInterstitialCallback(INTERSTITIAL_OPEN, 0);
                                                        nativeInterstitialRawCallback("onAdLeftApplication");
                                                    }

                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        super.onAdDismissedFullScreenContent();

                                                        synchronized (m_SyncInterstitial){
                                                            // Set the ad reference to null so you don't show the ad a second time.
                                                            m_admobInterstitial = null;
                                                        }

                                                        reloadInterstital();

                                                        nativeInterstitialRawCallback("onAdClosed");
                                                        nativeInterstitialCallback(INTERSTITIAL_CLOSE, 0);
                                                    }

                                                    @Override
                                                    public void onAdImpression() {
                                                        super.onAdImpression();
                                                        nativeInterstitialRawCallback("onAdImpression");
                                                    }
                                                });
                                    }

                                    nativeInterstitialRawCallback("onAdLoaded");
                                    nativeInterstitialCallback(INTERSTITIAL_LOAD, 0);
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    synchronized (m_SyncInterstitial) {
                                        m_isLoadingInterstitial = false;
                                        m_admobInterstitial = null;
                                    }
                                    // Schedules the next attempt 30 s from now; the loading flag
                                    // has to be cleared first or reloadInterstital would return
                                    // early.
                                    reloadInterstital();

                                    AdError error = loadAdError.getCause();
                                    // When the load error has no underlying cause, its own code
                                    // is reported.
                                    int nError = error != null ? error.getCode() : loadAdError.getCode();
                                    nativeInterstitialRawCallback("onAdFailedToLoad");
                                    nativeInterstitialCallback(INTERSTITIAL_FAILED, nError);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    // A synchronous failure while starting the load is reported with code 4; the
                    // loading flag is not cleared on this path.
                    nativeInterstitialCallback(INTERSTITIAL_ERROR, 4);
                }
            }
        };


        m_Handler.postDelayed(m_RunnableReloadInterstital, 30000);
    }
    
    /**
     * Answers on the caller's thread under the interstitial lock; true means a loaded ad is held.
     */
    public static boolean isInterstitialReady() {
    	if(m_Handler == null) {
    		nativeInterstitialCallback(INTERSTITIAL_ERROR, 8);
    		return false;
    	}

    	synchronized (m_SyncInterstitial) {
    		return m_admobInterstitial != null;
    	}
    }
    
    /**
     * Posts to the main thread. It reports error 6 when no ad is loaded, reports INTERSTITIAL_SHOW
     * before calling show, and reports error 7 if show throws. The ad stays held until the dismiss
     * or show-failure callback clears it.
     */
    public static void showInterstitial() {
    	if(m_Handler == null) {
    		nativeInterstitialCallback(INTERSTITIAL_ERROR, 5);
    		return;
    	}
    	
    	m_Handler.post(() -> {
    		synchronized (m_SyncInterstitial) {
		    	if(m_admobInterstitial == null) {
		    		nativeInterstitialCallback(INTERSTITIAL_ERROR, 6);
		    		return;
		    	}
		    	
		    	try {
		    		nativeInterstitialCallback(INTERSTITIAL_SHOW, 0);
		    		m_admobInterstitial.show(NorvanexEngine.getActivity());
				}
				catch(Exception e) {
					e.printStackTrace(System.out);
					nativeInterstitialCallback(INTERSTITIAL_ERROR, 7);
				}
    		}
		});
    }

    public static void releaseRewardVideo() {
    	if(m_Handler == null) {
    		nativeRewardCallback(REWARD_ERROR, 2);
    		return;
    	}

        m_Handler.post(() -> {
			synchronized (m_SyncReward) {
				try {
					// Drops the reference and schedules a reload, so a new ad becomes ready.
					m_admobReward = null;
					// reloadReward does nothing while a load is in flight; in that case that
					// load's result fills m_admobReward when it arrives.
					reloadReward();
					nativeRewardCallback(REWARD_RELEASE, 0);
				} catch (Exception e) {
					e.printStackTrace(System.out);
					nativeRewardCallback(REWARD_ERROR, 3);
				}
			}
		});
    }

    /**
     * Same scheduling rules as reloadInterstital: it returns early before init or while a load is
     * in flight, and it replaces any pending reload with one that runs 30 s later. The Runnable
     * also returns at once when an ad is already held, so an extra reload costs nothing.
     */
    static void reloadReward() {
        if(m_Handler == null || !m_isInit || m_isLoadingReward) return;

        if(m_RunnableReloadReward != null)
            m_Handler.removeCallbacks(m_RunnableReloadReward);

        m_RunnableReloadReward = () -> {
            try {
                synchronized (m_SyncReward) {
                    // This early return happens before the loading flag is set, so the flag stays
                    // false.
                    if(m_admobReward != null) return;

                    m_isLoadingReward = true;

                    nativeRewardCallback(REWARD_REQUEST, 0);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(
                            NorvanexEngine.getActivity(),
                            m_strRewardID,
                            adRequest,
                            new RewardedAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                    // Stores the ad, reports REWARD_LOAD and then attaches the
                                    // full-screen callbacks, all under the reward lock.
                                    synchronized (m_SyncReward) {
                                        m_isLoadingReward = false;
                                        m_admobReward = rewardedAd;
                                        nativeRewardRawCallback("onAdLoaded");
                                        nativeRewardCallback(REWARD_LOAD, 0);

                                        m_admobReward.setFullScreenContentCallback(
                                                new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                        nativeRewardRawCallback("onAdShowedFullScreenContent");
                                                        nativeRewardCallback(REWARD_SHOW, 0);
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                        synchronized (m_SyncReward) {
                                                            // Set the ad reference to null so you don't show the ad a second time.
                                                            m_admobReward = null;
                                                        }

                                                        reloadReward();

                                                        nativeRewardRawCallback("onAdFailedToShowFullScreenContent");
                                                        nativeRewardCallback(REWARD_FAILED, adError.getCode());

                                                    }

                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {

                                                        synchronized (m_SyncReward){
                                                            // Set the ad reference to null so you don't show the ad a second time.
                                                            m_admobReward = null;
                                                        }

                                                        reloadReward();

                                                        nativeRewardRawCallback("onAdDismissedFullScreenContent");
                                                        nativeRewardCallback(REWARD_BACKAPP, 0);
                                                    }
                                                });

                                    }

                                    super.onAdLoaded(rewardedAd);
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                                    synchronized (m_SyncReward) {
                                        m_isLoadingReward = false;
                                        m_admobReward = null;
                                    }
                                    reloadReward();
                                    nativeRewardRawCallback("onAdFailedToLoad");
                                    nativeRewardCallback(REWARD_FAILED, loadAdError.getCode());

                                    super.onAdFailedToLoad(loadAdError);
                                }
                            });

                }
            } catch (Exception e) {
                // A synchronous failure while starting the load is reported with code 5.
                e.printStackTrace(System.out);
                nativeRewardCallback(REWARD_ERROR, 5);
            }
        };


        m_Handler.postDelayed(m_RunnableReloadReward, 30000);
    }

    /**
     * Answers on the caller's thread under the reward lock; true means a loaded rewarded ad is
     * held.
     */
    public static boolean isRewardVideoReady() {
    	if(m_Handler == null) {
    		nativeRewardCallback(REWARD_ERROR, 9);
    		return false;
    	}
    	
    	synchronized (m_SyncReward) {
    		return m_admobReward != null;
    	}
    }
    
    /**
     * Posts to the main thread and uses error code 7 both when init was never called and when no
     * ad is loaded. When the user earns the reward, it sends a raw string such as
     * "onRewarded:coins:10:" followed by the adapter class name, then REWARD_REWARDED, then the
     * reward's type, amount and adapter through nativeRewardSuccessCallback.
     */
    public static void showRewardVideo() {
    	if(m_Handler == null) {
    		nativeRewardCallback(REWARD_ERROR, 7);
    		return;
    	}

        m_Handler.post(() -> {
			synchronized (m_SyncReward) {
				if (m_admobReward == null) {
					nativeRewardCallback(REWARD_ERROR, 7);
					return;
				}

				try {
                    // The response info is read before show so that the reward listener can report
                    // which mediation adapter served the ad.
                    final ResponseInfo responseInfo = m_admobReward.getResponseInfo();
					m_admobReward.show(
						NorvanexEngine.getActivity(),
							rewardItem -> {
								String mediationAdapterClassName = responseInfo.getMediationAdapterClassName();

								nativeRewardRawCallback(
									"onRewarded:" + rewardItem.getType()
										+ ":" + rewardItem.getAmount()
										+ ":" + mediationAdapterClassName);
								nativeRewardCallback(REWARD_REWARDED, 0);
								nativeRewardSuccessCallback(
										rewardItem.getType(),
										rewardItem.getAmount(),
										mediationAdapterClassName);
							});

				} catch (Exception e) {
					e.printStackTrace(System.out);
					// Exceptions thrown by show are reported with code 8.
					nativeRewardCallback(REWARD_ERROR, 8);
				}
			}
		});
    }

    /**
     * These JNI entry points are implemented in native code. Calling one before its native
     * implementation is loaded throws UnsatisfiedLinkError.
     */
    private static native void nativeInitCallback(boolean bInit);

    private static native void nativeIDFA(String strADID);

    private static native void nativeAdmobConsent(boolean bSuccess);

    static native void nativeBannerRawCallback(String cb);

    /**
     * Receives the banner bounds in pixels, with y measured up from the bottom of the display.
     */
    static native void nativeBannerBoundCallback(int x, int y, int width, int height);

    /**
     * nType is one of the BANNER_ event constants. nCode is 0, an SDK error code or a call-site
     * number, depending on the event.
     */
    static native void nativeBannerCallback(int nType, int nCode);

    static native void nativeInterstitialRawCallback(String cb);

    static native void nativeInterstitialCallback(int nType, int nCode);

    static native void nativeRewardRawCallback(String cb);

    static native void nativeRewardCallback(int nType, int nCode);

    private static native void nativeRewardSuccessCallback(String strType, int nAmount, String strAdapter);
}
