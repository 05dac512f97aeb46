/*
 * Connects the native Cocos2d-x game to the Android side. The game calls the public static methods
 * here, which read or change the game database, settings, audio, ads, purchases and notifications,
 * and send results back through the private native callback methods. init must run first: it
 * stores the activity in the shared static context and sets instance, and most entry points return
 * at once while instance is null. Database reads that feed the game mostly run on a new background
 * thread and then queue the native callback onto the game's GL thread with runOnGLThread, while
 * most writes run on the caller's thread.
 */
package com.belrora.euseilibrary.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belrora.ads.AdManager;
import com.belrora.euseilibrary.activities.FBLoginActivity;
import com.belrora.euseilibrary.data.Icon;
import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.User;

import java.util.ArrayList;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyCallbacks {
	
	/**
	 * Set once by init and used only as a flag for the guards; the methods themselves work through
	 * the static context.
	 */
	public static MyCallbacks instance = null;
	/**
	 * The activity handed to init. All methods share it to reach the application object and
	 * preferences, to start activities, and to post work to the UI and GL threads.
	 */
	public static AppActivity context = null;
	public static String TAG = "COCOS MyCallbacks";
	
	/**
	 * Rewarded-video listener. onAdReady only tells the game that a video is available.
	 */
	public static AdManager.Listener rewardedVideoCallback = new AdManager.Listener()
	{
		@Override
		public void onAdReady() {
			callbackHasRewardedVideo();
		}

		@Override
		public void onAdClosed() {
			IconDatabase db = ((MainApplication) context.getApplicationContext()).getGame();
			// Grants five credits on close, so 10 becomes 15, then asks the game to reset its play
			// scene after the 500 ms delay in resetPlaySceneCallback.
			db.setUserCredits(db.getUser().getCredits() + 5);
			resetPlaySceneCallback();
		}
	};

	private MyCallbacks(AppActivity context) {
		// Writes the static field. init builds only one instance, so the first activity passed
		// stays in context for later calls.
		this.context = context;
	}
	
	public static void inner_callbackSetDeviceID(String deviceId) {
		// If the native library is not loaded yet, the JNI call throws UnsatisfiedLinkError. The
		// id is then only logged, not queued or retried here.
		try {
			callbackSetDeviceID(deviceId);
		} catch(UnsatisfiedLinkError ule) {
			Log.e(TAG, "inner_callbackSetDeviceID: UnsatisfiedLinkError. cocos not yet started");
		}
	}
	
	public static void inner_callbackSetLanguage() {
		// Reads the saved locale before the native call, so a failed call still leaves the saved
		// values unchanged.
		String language = LocaleManager.getSavedLanguage(context);
		String country = LocaleManager.getSavedCountry(context);
		
		try {
			Log.v(TAG, "calling cocos with language: " + language + " country:" + country);
			callbackSetLanguage(language, country);
		} catch(UnsatisfiedLinkError ule) {
			Log.e(TAG, "inner_callbackSetLanguage: UnsatisfiedLinkError. cocos not yet started");
		}
	}
	
	/**
	 * Has no instance guard and no UnsatisfiedLinkError catch, unlike the two wrappers above, so a
	 * link error reaches the caller.
	 */
	public static void inner_callbackGetAllProducts(final int productsKey, final String title, final String price) {
		callbackGetAllProducts(productsKey, title, price);
	}
	
	/**
	 * Arguments are positional and must match the native side. getUser passes the profile id in
	 * the slot named device.
	 */
	private static native void callbackGetUser(
			final int credits,
			final String uid,
			final String name,
			final int score,
			final String device,
			final String gameId,
			int maxTries,
			int maxLevels,
			String fbUid,
			boolean isUserValid,
			String languagesFromSelect,
			String rankedFriends,
			boolean hasCreditsToGain,
			boolean isTimeoutExpired,
			boolean isHeartsFull,
			int countIcons,
			int countAnswered,
			boolean isAllAnswered,
			String packs
	);
	
	public static void init(AppActivity context) {
		if(instance==null) {
			instance = new MyCallbacks(context);
		}
	}
	
	/**
	 * Gathers a full snapshot of the user, settings and progress off the main thread, then
	 * delivers it in one native call on the GL thread.
	 */
	public static void getUser() {
		if(instance==null) {
			return;
		}
		
		Thread thread = new Thread(new Runnable() {
		    @Override
		    public void run() {
				MainApplication app = (MainApplication) context.getApplicationContext();
				IconDatabase db = app.getGame();
				
				String lang = LocaleManager.getSavedLanguage(context);
				String country = LocaleManager.getSavedCountry(context);
				GameSettings settings = app.getConfig();
				// Saved language and country are joined and the configured list appended. For
				// example "en", "US" and "en,fr" give "enUS,en,fr".
				final String languagesFromSelect = lang + country + "," + settings.languages;
				Log.v(TAG, "getUser: prefLanguages: " + languagesFromSelect);
				
				final String profileId = String.valueOf(app.getConfig().profileId);
				final int maxTries = app.getConfig().maxTries;
				final int maxLevels = app.getConfig().maxLevels;
				final String gameId = String.valueOf(settings.gameId);
				
				// Builds a JSON number array by hand. Packs 3 and 7 give "[3,7]", and no packs
				// give "[]".
				Integer[] availablePacks = app.getStore().getAvailablePacks();
				String packs = "[";
				for(int i=0;i<availablePacks.length;i++) {
					packs += availablePacks[i];
					packs += (i<availablePacks.length-1) ? "," : "";
				}
				final String packsJson = packs + "]";
				
				User user = db.getUser();
				final int credits = user.getCredits();
				final String uid = user.getUid().toString();
				final String name = user.getName();
				final int score = user.getScore();
				final String fbUid = user.getFbUid();
				
				Log.v(TAG, user.getFbUid() + " - " + user.getName());
				
				final boolean isValid = user.isValid();
				// Stays an empty string, not "[]", when the user is not valid.
				String jsonRanking = "";
				if(user.isValid()) {
					ArrayList<User> rankedFriends = user.getRankedFriends();
					jsonRanking += "[";
					for(int i = 0 ; i< rankedFriends.size() ; i++) {
						User friend = rankedFriends.get(i);
						jsonRanking += (i==0)? "" : ",";
						// JSONObject.quote adds the quotes and escapes the first name, and the
						// score is written as a bare number. One friend gives, for example,
						// [{"name":"A","score":40,"fbUid":"9"}].
						jsonRanking += "{\"name\":" + JSONObject.quote(friend.getFirstName()) + ",";
						jsonRanking += "\"score\":" + friend.getScore() + ",";
						jsonRanking += "\"fbUid\":\"" + friend.getFbUid() + "\"}";
					}
					jsonRanking += "]";
				}
				
				boolean _hasCreditsToGain = false;
				boolean _isTimeoutExpired =  false;
				boolean _isHeartsFull = false;
				 
				try {
					// getBoolean throws ClassCastException if a key holds another type. The catch
					// then leaves the flags false, since each starts false and a throwing read
					// never assigns.
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					_hasCreditsToGain = sharedPrefs.getBoolean("hasCreditsToGain", false);
					_isTimeoutExpired = sharedPrefs.getBoolean("isTimeoutExpired", false);
					_isHeartsFull = sharedPrefs.getBoolean("isHeartsFull", false);
					
				} catch(ClassCastException cce) {
					_hasCreditsToGain = false;
					_isTimeoutExpired = false;
				}
				
				// Copied into finals so the GL-thread Runnable can capture them.
				final boolean hasCreditsToGain = _hasCreditsToGain;
				final boolean isTimeoutExpired = _isTimeoutExpired;
				final boolean isHeartsFull = _isHeartsFull;
				
				final int countIcons = db.countIcons();
				final int countAnswered = db.countAnswered();
				// True whenever the two counts match, including zero icons with zero answered.
				final boolean isAllAnswered = (countAnswered == countIcons);
				
				final String rankedFriends = jsonRanking;
				
				context.runOnGLThread(new Runnable() {
		        	@Override
					public void run() {
						callbackGetUser(credits, uid, name, score, profileId, gameId, maxTries, maxLevels, fbUid, isValid, languagesFromSelect, rankedFriends, hasCreditsToGain, isTimeoutExpired, isHeartsFull, countIcons, countAnswered, isAllAnswered, packsJson);
					}
		        });
		    }
		});
		
		thread.start();
	}

	private static native void callbackShowHomeScreen();
	/**
	 * Delivers the home-screen callback about 500 ms later on the GL thread.
	 */
	public static void showHomeScreen() {
		if(instance==null) {
			return;
		}
		
		try {
			// A Handler built with no arguments binds to the calling thread's Looper and throws if
			// that thread has none. The catch then calls the native method at once on the current
			// thread, with no delay.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				context.runOnGLThread(new Runnable() {
		        	@Override
					public void run() {
						callbackShowHomeScreen();
					}
		        });
			}
			}, 500);
		} catch(Exception e) {
			callbackShowHomeScreen();
		}
	}
	
	public static void setLanguage(String lang, String country) {
		if(instance==null) {
			return;
		}
		// Saves the new locale first, so inner_callbackSetLanguage reads back the values just set.
		LocaleManager.setLanguage(context, lang, country);
		inner_callbackSetLanguage();
	}
	
	public static void facebookLogin() {
		if(instance==null) {
			return;
		}
		
		// Only opens the login screen; no result comes back through this method.
		Intent intent = new Intent(context, FBLoginActivity.class);
		context.startActivity(intent);
	}
	
	public static void restart() {
		if(instance==null) {
			return;
		}
		
		IconDatabase db = ((MainApplication) context.getApplicationContext()).getGame();
		// Clears the stored game data, then logs out of Facebook only if a current access token
		// exists, then returns the game to its home screen with the usual delay.
		db.clearAll();
		
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken != null) {
			LoginManager manager = LoginManager.getInstance();
			if(manager != null) {
				manager.logOut();	
			}
		}

		showHomeScreen();
	}
	
	public static void more() {
		if(instance==null) {
			return;
		}
		
		// Opens a store listing through ACTION_VIEW in a new task, then logs a select_content
		// analytics event.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
		context.startActivity(intent);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		bundle.putString("action", "more products");
		mFirebaseAnalytics.logEvent("select_content", bundle);
	}

	private static native void callbackGetLevelsInfo(String json);
	/**
	 * Asks the database for per-page counts as a JSON string for the given icon count, on a
	 * background thread, and hands the string to the GL thread.
	 */
	public static void getLevelsInfo(final int iconCount) {
		if(instance==null) {
			return;
		}
		
		Thread thread = new Thread(new Runnable() {
		    @Override
		    public void run() {
				MainApplication app = (MainApplication) context.getApplicationContext();
				IconDatabase db = app.getGame();
				
				final String levelsInfo = db.getPageCountsJson(iconCount);
				Log.d(TAG, "levelsinfo:" + levelsInfo);
				 
				context.runOnGLThread(new Runnable() {
		        	@Override
					public void run() {
						callbackGetLevelsInfo(levelsInfo);
					}
		        });
		    }
		});
		
		thread.start();
	}
	
	private static native void callbackGetRightAnswersCount(final int count);
	/**
	 * Unlike the getters above, this runs on the caller's thread and calls the native method
	 * directly.
	 */
	public static void getRightAnswersCount(final int level) {
		if(instance==null) {
			return;
		}
		
		MainApplication app = (MainApplication) context.getApplicationContext();
		IconDatabase db = app.getGame();
		
		final int count = db.countAnsweredOnPage(level);
		callbackGetRightAnswersCount(count);
	}

	public static void resetLevel(int level) {
		if(instance==null) {
			return;
		}
		
		MainApplication app = (MainApplication) context.getApplicationContext();
		IconDatabase db = app.getGame();
		// Delegates to the database; nothing is reported back to the game.
		db.resetPage(level);
	}	

	/**
	 * Positional like callbackGetUser. getIcon passes descriptionText in the first text slot and
	 * option A in the last option slot, after B to F.
	 */
	private static native void callbackGetIcon(
		int id,
		int userCredits,
		String description,
		String descriptionText,
		String title,
		int tries,
		int userScore,
		String hint1,
		String hint2,
		String hint3,
		String text,
		String questionType,
		String answerType,
		String answerOptionB,
		String answerOptionC,
		String answerOptionD,
		String answerOptionE,
		String answerOptionF,
		String answerOptionA,
		String groupName
	);
	/**
	 * Loads the icon for a page on a background thread, builds its text, hints and a shuffled
	 * option list, logs an analytics event, then hands everything to the GL thread.
	 */
	public static void getIcon(final int page) {
		if(instance==null) {
			return;
		}

		Thread thread = new Thread(new Runnable() {
		    @Override
		    public void run() {
				MainApplication app = (MainApplication) context.getApplicationContext();
				IconDatabase db = app.getGame();
				
				final Icon icon = db.getIconForPage(page);
				// An icon without an id is reported as all zeros and empty strings, which the game
				// receives in place of a question.
				if(!icon.hasId()) {
					context.runOnGLThread(new Runnable() {
			        	@Override
						public void run() {
							callbackGetIcon(0, 0, "", "", "", 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", "");
						}
			        });
					return;
				}
				User user = db.getUser();
				
				// In "mix" mode each icon keeps its own question type; any other game mode
				// overrides the type for every icon.
				final String questionType = (app.getConfig().gameMode.equals("mix"))? icon.getQuestionType() : app.getConfig().gameMode;
				final int id = icon.getId();
				final int credits = user.getCredits();
				final String description = icon.getDescription();
				final String descriptionText = icon.getDescriptionText(context);
				// Replaces each "Ç" in the title with "*" before it reaches the game.
				final String title = icon.getTitle(context).replace("\u00c7", "*");
				final int tries = icon.getTries();
				final int userScore = user.getScore();
				final String hint1 = icon.getHint(context, "1");
				final String hint2 = icon.getHint(context, "2");
				final String hint3 = icon.getHint(context, "3");
				final String text = icon.getText(context);
				final String answerType = icon.getAnswerType();
				final String groupName = icon.getGroupName(context);
				
				String answerOptionA = "";
				String answerOptionB = "";
				String answerOptionC = "";
				String answerOptionD = "";
				String answerOptionE = "";
				String answerOptionF = "";

				// Only the four select answer types get options; every other type leaves all six
				// option strings empty.
				if(icon.getAnswerType().equals("select") 
						|| icon.getAnswerType().equals("selectFiveOptions") 
						|| icon.getAnswerType().equals("selectFiveImages") 
						|| icon.getAnswerType().equals("selectFullImage")) {
					
					// Plain "select" uses four options; the other three select types use five.
					int n = icon.getAnswerType().equals("select") ? 4 : 5;
					ArrayList<String> options = new ArrayList<String>(n);
					
					for(int i=1; i<=n; i++) {
						// The two image types send placeholder names "answerOption1" to
						// "answerOptionN" instead of localized option text.
						if(icon.getAnswerType().equals("selectFiveImages") || icon.getAnswerType().equals("selectFullImage")) {
							options.add(i-1, "answerOption"+String.valueOf(i));
						} else {
							options.add(i-1, icon.getOption(context, String.valueOf(i)));
						}
					}
					// A is the first option before shuffling. It also stays in the list, so its
					// value appears again among B to F.
					answerOptionA = options.get(0);
					
					// "NONE_OF_THE_ABOVE" goes last and is left out of the random picks
					int last = n;
					// Swaps the first NONE_OF_THE_ABOVE with the final slot and sets last to that
					// index. Without one, last stays n.
					for(int i=1; i<=n; i++) {
						if(options.get(i-1).equals("NONE_OF_THE_ABOVE")) {
							String temp = options.get(i-1);
							last = n-1;
							options.set(i-1, options.get(last));
							options.set(last, temp);
							break;
						}
					}
					
					// Trace for four options with none marked: k ranges over 0..2, then 0..1, then
					// only 0, and E takes the one entry left. With five, F takes the remainder.
					// With the marker in four options, last is 3 and the later ranges reach zero
					// or below, which truncate to index 0, so E ends up as NONE_OF_THE_ABOVE.
					int k = (int) (Math.random()*(last-1));
					answerOptionB = options.get(k);
					options.remove(k);
					n--;

					if(n>0) {
						k = (int) (Math.random()*(last-2));
						answerOptionC = options.get(k);
						options.remove(k);
						n--;
					}
					
					if(n>0) {
						k = (int) (Math.random()*(last-3));
						answerOptionD = options.get(k);
						options.remove(k);
						n--;
					}
					
					if(n>0) {
						k = (int) (Math.random()*(last-4));
						answerOptionE = options.get(k);
						options.remove(k);
						n--;
					}
					
					if(n>0) {
						answerOptionF = options.get(0);
					}
				}
				
				// Logs a level_info event with the icon id from the background thread, before the
				// handoff.
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
				Bundle bundle = new Bundle();
				bundle.putString("value", "get");
				bundle.putInt("id", id);
				mFirebaseAnalytics.logEvent("level_info", bundle);
				
				// Final copies so the GL-thread Runnable can capture the option strings.
				final String a = answerOptionA;
				final String b = answerOptionB;
				final String c = answerOptionC;
				final String d = answerOptionD;
				final String e = answerOptionE;
				final String f = answerOptionF;

				context.runOnGLThread(new Runnable() {
		        	@Override
					public void run() {
						callbackGetIcon(id, credits, descriptionText, description, title, tries, userScore, hint1, hint2, hint3, text, questionType, answerType, b, c, d, e, f, a, groupName);
					}
				});

			}	
		});

		thread.start();
	}

	public static void answer(
		final String answer, 
		final int id, 
		final int tries,
		final int level,
		final boolean noAd
	) {
		if(instance==null) {
			return;
		}

		// Pauses level music, saves the answer, then tries an interstitial unless the caller
		// passes noAd.
		MusicPlayer.pause();
		IconDatabase db = ((MainApplication) context.getApplicationContext()).getGame();
		db.saveAnswer(answer, id, tries, level);
		
		if(!noAd) {
			context.tryToShowInterstitial();
		}
	}

	public static void skipIcon(
		final int id,
		final int tries,
		final int level
	) {
		if(instance==null) {
			return;
		}
		
		MusicPlayer.pause();
		IconDatabase db = ((MainApplication) context.getApplicationContext()).getGame();
		// Records the skip, always tries an interstitial, and logs the id and try count.
		db.skipIcon(id, tries, level);
		context.tryToShowInterstitial();

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		bundle.putString("action", "skip");
		bundle.putInt("id", id);
		bundle.putInt("tries", tries);
		mFirebaseAnalytics.logEvent("level_info", bundle);
	}

	public static void updateUserCredits(int credits) {
		if(instance==null) {
			return;
		}
		
		IconDatabase db = ((MainApplication) context.getApplicationContext()).getGame();
		// Writes straight to the database; no callback tells the game the new value.
		db.setUserCredits(credits);
	}

	public static void updateUserScore(int score) {
		if(instance==null) {
			return;
		}
		IconDatabase db = ((MainApplication) context.getApplicationContext()).getGame();
		db.setUserScore(score);
	}

	private static native void callbackPlayLevelAudio();
	public static void playLevelAudio(int id, boolean loop) {
		if(instance==null) {
			return;
		}

		// The completion listener may fire on any thread. If it is not on the main looper, the
		// callback is posted to the UI thread; otherwise it runs inline.
		MusicPlayer player = MusicPlayer.getInstanceWithListener(context, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (Looper.myLooper() != Looper.getMainLooper()) {
					context.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							callbackPlayLevelAudio();
						}
					});
				} else {
					callbackPlayLevelAudio();
				}
			}
		});
		// The audio asset is looked up by the icon id as a string.
		player.playLocalizedAsset(String.valueOf(id), loop);
		
	}

	public static void stopLevelAudio() {
		if(instance==null) {
			return;
		}

		MusicPlayer player = MusicPlayer.getInstance(context);
		player.stop();
	}
	
	private static native void callbackGetRanking(String ranking);
	/**
	 * Runs on the caller's thread. Nothing is sent to the game when the user is not valid.
	 */
	public static void getRanking() {
		if(instance==null) {
			return;
		}
		MainApplication app = (MainApplication) context.getApplicationContext();
		IconDatabase game = app.getGame();

		User user = game.getUser();
		if(user.isValid()) {
			
			ArrayList<User> rankedFriends = user.getRankedFriends();
			JSONArray rankedFriendsJSONArray = new JSONArray();
			
			for(int i = 0 ; i< rankedFriends.size() ; i++) {
				rankedFriendsJSONArray.put(rankedFriends.get(i).toJson());
			}
			
			final String json = rankedFriendsJSONArray.toString();
			Log.d(TAG, json);
			callbackGetRanking(json);
		}
	}
	
	/**
	 * Builds the same friends array as getRanking and reports it through the same native callback.
	 */
	public static void getGlobalRanking() {
		if(instance==null) {
			return;
		}
		
		MainApplication app = (MainApplication) context.getApplicationContext();
		IconDatabase game = app.getGame();
		User user = game.getUser();

		if(user.isValid()) {
			
			ArrayList<User> rankedFriends = user.getRankedFriends();
			JSONArray rankedFriendsJSONArray = new JSONArray();
			
			for(int i = 0 ; i< rankedFriends.size() ; i++) {
				User friend = rankedFriends.get(i);
				rankedFriendsJSONArray.put(friend.toJson());
			}
			
			final String json = rankedFriendsJSONArray.toString();
			Log.d(TAG, json);
			callbackGetRanking(json);
		}
	}
	
	private static native void callbackGetAllProducts(final int productsKey, final String title, final String price);
	public static void getAllProducts() {
		Log.d(TAG, "getAllProducts");
		
		if(instance==null) {
			return;
		}
		
		// Only delegates to the activity; no product data is returned from this method.
		context.getAllProducts();
	}
	
	public static void buyProduct(final int i) {
		Log.d(TAG, "buyProduct");
		
		if(instance==null) {
			return;
		}
		
		// The thread only posts the purchase to the UI thread. The analytics event below is logged
		// at once, whatever the purchase outcome.
		Thread thread = new Thread() {
		    @Override
		    public void run() {
		    	context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						context.buyProduct(i);
					}
				});
		    }
		};
		
		thread.start();
		
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		bundle.putString("action", "buy product");
		bundle.putInt("row", i);
		mFirebaseAnalytics.logEvent("buy_product", bundle);
	}
	
	/**
	 * No instance guard, so it needs init to have set context first.
	 */
	public static void showBanner() {
		context.showBanner();
	}
	
	public static void hideBanner() {
		context.hideBanner();
	}
	
	private static native void callbackGetIconForMultiplayer(
		int id,
		int userCredits,
		String description,
		String descriptionText,
		String title,
		int tries,
		int userScore,
		String hint1,
		String hint2,
		String hint3,
		String text,
		String questionType,
		String answerType,
		String answerOptionA,
		String answerOptionB,
		String answerOptionC,
		String answerOptionD,
		String answerOptionE,
		String answerOptionF,
		String groupName
	);
	/**
	 * Works like getIcon with a fixed four-option list and no NONE_OF_THE_ABOVE handling. With no
	 * icon, the zeroed reply goes through callbackGetIcon.
	 */
	public static void getIconForMultiplayer() {
		Log.d(TAG, "getIconForMultiplayer");
		
		if(instance==null) {
			return;
		}

		Thread thread = new Thread(new Runnable() {
		    @Override
			public void run() {
				MainApplication app = (MainApplication) context.getApplicationContext();
				IconDatabase db = app.getGame();
				
				final Icon icon = db.getMultiplayerIcon();
				if(!icon.hasId()) {
					context.runOnGLThread(new Runnable() {
			        	@Override
						public void run() {
							callbackGetIcon(0, 0, "", "", "", 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", "");
						}
			        });
					return;
				}
				User user = db.getUser();
				
				final String questionType = (app.getConfig().gameMode.equals("mix"))? icon.getQuestionType() : app.getConfig().gameMode;
				final int id = icon.getId();
				final int credits = user.getCredits();
				final String descriptionText = icon.getDescriptionText(context);
				final String description = icon.getDescription();
				final String title = icon.getTitle(context);
				final int tries = icon.getTries();
				final int userScore = user.getScore();
				final String hint1 = icon.getHint(context, "1");
				final String hint2 = icon.getHint(context, "2");
				final String hint3 = icon.getHint(context, "3");
				final String text = icon.getText(context);
				final String answerType = icon.getAnswerType();
				final String groupName = icon.getGroupName(context);
				
				int n = 4;
				ArrayList<String> answers = new ArrayList<String>(n);
				
				answers.add(0, icon.getOption(context, "1"));
				answers.add(1, icon.getOption(context, "2"));
				answers.add(2, icon.getOption(context, "3"));
				answers.add(3, icon.getOption(context, "4"));
				
				int k = 0;
				
				String answerOptionA = answers.get(k);
				
				// Trace: k ranges over 0..2, then 0..1, then only 0, removing each pick. E then
				// takes the single entry left.
				k = (int) (Math.random()*(n-1));
				String answerOptionB = answers.get(k);
				answers.remove(k);
				n--;
				
				k = (int) (Math.random()*(n-1));
				String answerOptionC = answers.get(k);
				answers.remove(k);
				n--;
				
				k = (int) (Math.random()*(n-1));
				String answerOptionD = answers.get(k);
				answers.remove(k);
				n--;
				
				// F is always empty here, because only four options exist.
				String answerOptionF = "";
				
				String answerOptionE = answers.get(0);
				
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
				Bundle bundle = new Bundle();
				bundle.putString("value", "get");
				bundle.putInt("id", icon.getId());
				mFirebaseAnalytics.logEvent("level_info_multiplayer", bundle);
			
				context.runOnGLThread(new Runnable() {
		        	@Override
					public void run() {
						// Passes option A in the final option slot, after B to F, the same order
						// as getIcon.
						callbackGetIconForMultiplayer(id, credits, descriptionText, description, title, tries, userScore, hint1, hint2, hint3, text, questionType, answerType, answerOptionB, answerOptionC, answerOptionD, answerOptionE, answerOptionF, answerOptionA, groupName);
					}
				});
			}	
		});
		
		thread.start();
	}

	public static void pauseLevelAudio() {
		Log.d(TAG, "pauseLevelAudio");
		
		if(instance==null) {
			return;
		}

		MusicPlayer.pause();
	}
	
	public static void resumeLevelAudio() {
		Log.d(TAG, "resumeLevelAudio");
		
		if(instance==null) {
			return;
		}

		MusicPlayer.resume();
	}
	
	public static void checkForRewardedVideo() {
		if(instance==null) {
			return;
		}
		// AdManager calls run on the UI thread; the result arrives later through the listener.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdManager adManager = AdManager.getInstance();
				adManager.showAd(context);
			}
		});
	}
	
	public static void playRewardedVideo() {
		if(instance==null) {
			return;
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdManager adManager = AdManager.getInstance();
				adManager.startPendingIntent(context);
			}
		});
	}
	
	public static void skipRewardedVideo() {
		if(instance==null) {
			return;
		}
		// Runs on the caller's thread and only clears the pending intent; no callback follows.
		AdManager adManager = AdManager.getInstance();
		adManager.clearPendingIntent();
	}
	
	private static native void callbackHasRewardedVideo();
	private static native void callbackResetPlayScene();
	private static native void callbackSetDeviceID(String deviceId);
	private static native void callbackSetLanguage(String language, String country);
	
	/**
	 * Uses the same 500 ms delayed GL-thread handoff as showHomeScreen, but without its fallback.
	 * The Handler needs a Looper on the calling thread.
	 */
	public static void resetPlaySceneCallback() {
		if(instance==null) {
			return;
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				context.runOnGLThread(new Runnable() {
		        	@Override
					public void run() {
						callbackResetPlayScene();
					}
		        });
			}
		}, 500);
	}
	
	/**
	 * Passes the delay in seconds, unchanged, to MyNotifications; the two methods below do the
	 * same for credits and timeout.
	 */
	public static void scheduleNotificationHeartsFull(double timeIntervalInSeconds) {
		if(instance==null) {
			return;
		}
		MyNotifications.scheduleHeartsFull(context, timeIntervalInSeconds);
	}
	
	public static void scheduleNotificationCredits(double timeIntervalInSeconds) {
		if(instance==null) {
			return;
		}
		MyNotifications.scheduleCreditsGain(context, timeIntervalInSeconds);
	}
	
	public static void scheduleNotificationTimeoutExpired(double timeIntervalInSeconds) {
		if(instance==null) {
			return;
		}
		MyNotifications.scheduleTimeout(context, timeIntervalInSeconds);
	}
}
