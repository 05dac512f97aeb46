/*
 * Keeps game progress in SQLite: one user row with credits and score, and one icons row per
 * question with answer, sync and skip flags. Icons are placed in pages by difOrder, the icon's
 * position in the store's group id list, and a page of size n covers difOrder values from
 * (page-1)*n up to page*n. The handle is cached in a field set by getDatabase, onCreate and
 * onUpgrade, while several update and count methods read that field directly, so one of those must
 * run first. Answers and skips mark rows unsynced, and the sync methods then move them between
 * pending, synced and error.
 */
package com.belrora.euseilibrary.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belrora.euseilibrary.util.ErrorMessages;
import com.belrora.euseilibrary.util.MainApplication;

import java.util.Arrays;
import java.util.List;

public class IconDatabase extends SQLiteOpenHelper {
	/**
	 * Set lazily by getDatabase, and by onCreate and onUpgrade with the handle they receive.
	 */
	private SQLiteDatabase database = null;
	protected Context context;
	
	public IconDatabase(Context context, String dbName, Integer dbVersion) {
	    super(context, dbName, null, dbVersion);
	    this.context = context;
	}

	public SQLiteDatabase getDatabase() {
		if (database == null) {
			database = this.getWritableDatabase();
		}
		return database;		
	}	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("MyDbHelper", "onCreate");
		
		// Stored first so getUser and addUser below reach this handle through getDatabase instead
		// of asking the helper for a database while it is still being created.
		database = db;
		
		// create required tables
		try {
			// Each table has its own try, so if one CREATE fails, for example because the table
			// already exists when clearAll calls this method, the other is still attempted.
			db.execSQL( "CREATE TABLE user(" +
					"uid INTEGER PRIMARY KEY, " +
					"name TEXT, " +
					"email TEXT, " +
					"fbUid TEXT, " +
					"credits INTEGER, " +
					"score INTEGER, " +
					"scoreTotal INTEGER, " +
					"friends TEXT " +
					")" );
		} catch (Exception e) { 
			Log.e("MyDbHelper", e.getMessage());
		}
			
		try {
			db.execSQL("CREATE TABLE icons(" +
					"id INTEGER PRIMARY KEY, " +
					"flagAnswered TEXT, " +
					"flagSynced TEXT, " +			
					"description TEXT, " +
					"tries INTEGER, " +
					"friends TEXT, " +
					"difOrder INTEGER, " +
					"jump TEXT, " +
					"questionType TEXT, " +
					"answerType TEXT, " +
					"multiplayerCount INTEGER" +
					")"
					);			
		} catch (Exception e) { 
			Log.e("MyDbHelper", e.getMessage());
		}
		
		// create new user
		User user = getUser();
		// A missing user row gets a placeholder with uid -1, which addUser then gives its starting
		// credits.
		if (user.isNew()) {
			Log.d("MyDbHelper", "user does not exist");
			User newUser = new User();
			newUser.setUid(-1);
			
			addUser(newUser);				
		} else {
			Log.d("MyDbHelper", "user does exist with id:"+user.getUid().toString());
		}
		
		// load questions
		MainApplication	app   = (MainApplication) context.getApplicationContext();
		// Called last, once both tables and the user row are in place.
		app.syncStore();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("MyDbHelper", "onUpgrade");
		
		Cursor c = null;				
		
		try {
			// Each column check stands alone: if querying the column fails because it is absent,
			// the catch adds it, and a failure in one block does not skip the others.
			c = db.query("icons", new String[]{ "questionType" }, null, new String[]{}, null, null, null, null);
			
			if ( (c == null) || (c.getColumnIndex("questionType") < 0) ) {
				// questionType and answerType are added together, so this block assumes neither
				// exists when questionType is missing.
				db.execSQL( "ALTER TABLE icons ADD COLUMN questionType TEXT" );
				db.execSQL( "ALTER TABLE icons ADD COLUMN answerType TEXT;" );
			}
		} catch (Exception e) { 
			db.execSQL( "ALTER TABLE icons ADD COLUMN questionType TEXT" );
			db.execSQL( "ALTER TABLE icons ADD COLUMN answerType TEXT;" );
		} finally {
			if ( c != null && !c.isClosed() ) {
				c.close();
			}
		}

		try {
			c = db.query("icons", new String[]{ "multiplayerCount" }, null, new String[]{}, null, null, null, null);
			
			if ( (c == null) || (c.getColumnIndex("multiplayerCount") < 0) ) {
				db.execSQL( "ALTER TABLE icons ADD COLUMN multiplayerCount INTEGER" );
			}
		} catch (Exception e) { 
			db.execSQL( "ALTER TABLE icons ADD COLUMN multiplayerCount INTEGER" );
		} finally {
			if ( c != null && !c.isClosed() ) {
				c.close();
			}
		}
		
		try {
			c = db.query("user", new String[]{ "scoreTotal" }, null, new String[]{}, null, null, null, null);
			
			if ( (c == null) || (c.getColumnIndex("scoreTotal") < 0) ) {
				db.execSQL( "ALTER TABLE user ADD COLUMN scoreTotal INTEGER" );
			}
		} catch (Exception e) { 
			db.execSQL( "ALTER TABLE user ADD COLUMN scoreTotal INTEGER" );
		} finally {
			if ( c != null && !c.isClosed() ) {
				c.close();
			}
		}		
		
		database = db;
	}
	
	public void clearAll() {
		Log.d("MyDbHelper", "clear");
		SQLiteDatabase db = getDatabase();

		try {
			// Rows are deleted but tables kept, so the CREATE statements in onCreate fail and are
			// only logged, while the placeholder user is inserted again and the store synced.
			db.execSQL("DELETE FROM user");
			db.execSQL("DELETE FROM icons");			
			
			onCreate(db);
		} catch (SQLiteException e) {
			Log.e("MyDbHelper", "error cleaning db " + e.getMessage());
		}
	}

	public void addUser(User user) {
		Log.d("MyDbHelper", "addUser with id: " + user.getUid().toString());
		
		// A negative uid is what onCreate and saveUser use for the local placeholder; any credits
		// set on it before are replaced.
		if (user.getUid() < 0) {
			// each new user gets 30 coins to start with
			user.setCredits(30);
		}
		
		Log.d("MyDbHelper", " ... addUser with credits:" + user.getCredits().toString());

		ContentValues cv = new ContentValues();
		// scoreTotal and friends are not written here; friends is filled later by setUserFriends.
		cv.put("uid", user.getUid());
		cv.put("name", user.getName());
		cv.put("email", user.getEmail());
		cv.put("fbUid", user.getFbUid());
		cv.put("credits", user.getCredits());
		cv.put("score", user.getScore());
		
		try {
			SQLiteDatabase db = getDatabase();
			// insert reports a failed row as -1 rather than throwing, so this catch covers errors
			// such as opening the database.
			db.insert("user", null, cv);
		} catch (Exception e) {
			Log.e("MyDbHelper", e.getMessage() );
		}
	}

	public User getUser() {
		User user = new User();
		Cursor c = null;
		
		try { 
			// Only the first row is read; with no row the returned User keeps its defaults, and a
			// SQLite error is reported as code 1001 with that empty User returned.
			c = getDatabase().query("user", new String[]{"uid", "name", "email", "fbUid", "credits", "score", "friends"}, null, new String[]{}	, null, null, null, null);		
			
			if ( (c != null) && (c.getCount() > 0) ) {
				c.moveToFirst();
				user.loadFromCursor(c);
			}
		} catch (SQLiteException e) {
			ErrorMessages.handleError(context, 1001);
		} finally {
			if ( c != null && !c.isClosed() ) {
				c.close();
			}
		}
		
		return user;
	}

	public void deleteUser() {
		Log.d("MyDbHelper", "deleteUser");
		SQLiteDatabase db = getDatabase();
		// An empty where clause deletes every row in user.
		db.delete("user", "", new String[] {});
	}

	public void setUserCredits(Integer credits) {
		Log.d("MyDbHelper", "setUserCredits");

		// getUser also opens the database through getDatabase, which sets the field the update
		// below uses, and supplies the uid that selects the row.
		User user = getUser();
		
		ContentValues cv = new ContentValues();
		cv.put("credits", credits);

		database.update("user", cv, "uid=?", new String[] { user.getUid().toString() });		
	}
	
	public void setUserScore(Integer score) {
		Log.d("MyDbHelper", "setUserScore");

		// Same pattern as setUserCredits: the current uid selects the row.
		User user = getUser();
		
		ContentValues cv = new ContentValues();
		cv.put("score", score);

		database.update("user", cv, "uid=?", new String[] { user.getUid().toString() });		
	}	
	
	public void setUserFriends(String friends) {
		Log.d("MyDbHelper", "updateUserFriends");
		
		// Same pattern as setUserCredits, storing the friends string as given.
		User user = getUser();
		
		ContentValues cv = new ContentValues();
		cv.put("friends", friends);
		
		database.update("user", cv, "uid=?", new String[] { user.getUid().toString() });		
	}	
	
	public void saveIcon(Icon icon) {
		SQLiteDatabase db = getDatabase();
		
		MainApplication app    = (MainApplication) context.getApplicationContext();
		List<Integer> ids     = Arrays.asList(app.getStore().getGroupIds());
		// Position in the store's group id list, or -1 if absent; e.g. ids {12, 7, 30} give icon
		// 30 difOrder 2, placing it on page 1 for any page size above 2.
		int difficultyOrder   = ids.indexOf(icon.getId());
		
		icon.setDifOrder(difficultyOrder);
		
		Cursor c = getDatabase().query("icons", new String[]{ "id" }, "id=?", new String[]{ icon.getId().toString() }, null, null, null, null);
		boolean iconExists = (c != null && c.getCount() > 0);
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				ErrorMessages.handleError(context, 1002);
			}
		}
		// An existing row keeps its tries and its answer, sync and jump flags; only the data
		// coming from the store is refreshed.
		if (iconExists) {
			ContentValues cv = new ContentValues();
			cv.put("description", icon.getDescription());
			cv.put("difOrder", icon.getDifOrder());
			cv.put("questionType", icon.getQuestionType());
			cv.put("answerType", icon.getAnswerType());
			
			db.update("icons", cv, "id=?", new String[] {icon.getId().toString()});
		} else {
			ContentValues cv = new ContentValues();
			cv.put("id", icon.getId());
			// New rows start unanswered, and flagSynced stays null so getUnsyncedIcon does not
			// pick them until an answer or skip sets it to 0.
			cv.put("flagAnswered", "0");
			cv.put("description", icon.getDescription());
			cv.put("tries", icon.getTries());
			cv.put("difOrder", icon.getDifOrder());
			cv.put("questionType", icon.getQuestionType());
			cv.put("answerType", icon.getAnswerType());
			
			db.insert("icons", null, cv);
		}
	}	
	
	public Icon getIconForPage(int page) {
		MainApplication	app   = (MainApplication) context.getApplicationContext();
		int questionsPerPage;
		
		// Mode 1 uses fixed pages of 50 questions; any other mode uses the configured size.
		if (String.valueOf(app.getConfig().gameMode).equals("1")) {
			questionsPerPage = 50;
		} else {
			questionsPerPage = app.getConfig().questionsPerPage;
		}
		
		// First difOrder of the page, e.g. page 3 with 50 per page gives 100.
		final int offset  = (page*questionsPerPage) - questionsPerPage;
		// Picks the lowest difOrder at or after the offset among unanswered, unskipped icons; with
		// no upper bound, an icon from a later page comes back once this page is done.
		Cursor c = getDatabase().query("icons", new String[]{ "id", "description", "tries", "friends", "jump", "questionType", "answerType" }, "flagAnswered=? AND (jump !=? OR jump IS NULL) AND difOrder>="+String.valueOf(offset), new String[]{ "0", "yes" }, null, null, "difOrder ASC ", "1");
		Icon icon = new Icon();
				
		// With no match the returned Icon has no id, which callers can test with hasId.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			icon.loadFromCursor(c);
		}
		if (c != null) {
			c.close();
		}

		return icon;
	}

	public Icon getMultiplayerIcon() {
		// Candidates are lyrics or music icons not used yet, with multiplayerCount 0 or null; this
		// reads the database field directly.
		Cursor cursorCount = database.rawQuery("SELECT count(1) from icons WHERE (multiplayerCount=? OR multiplayerCount IS NULL) AND (description =? OR description =?)", new String[]{ "0", "Q_LYRICS", "Q_MUSIC" });
		cursorCount.moveToFirst();
		int count = cursorCount.getInt(0);
		cursorCount.close();

		Log.v("MyDbHelper", "getIconForMultiplayer:count:"+String.valueOf(count));

		if (count > 0) {
			int min = 0;
			int max = count-1;
			
			// Uniform pick from 0 to count-1, e.g. count 4 gives 0, 1, 2 or 3.
			int random = (int)(Math.random()*(max - min + 1)) + min; 
			
			Log.v("MyDbHelper", "getIconForMultiplayer:random:"+String.valueOf(random));

			// The limit "random,1" skips random rows and returns one, so random 2 gives the third
			// candidate in the order SQLite returns them.
			Cursor cursor = getDatabase().query("icons", new String[]{ "id", "description", "tries", "friends", "jump", "questionType", "answerType" }, "(multiplayerCount=? OR multiplayerCount IS NULL) AND (description =? OR description =?)", new String[]{ "0", "Q_LYRICS", "Q_MUSIC" }, null, null, null, String.valueOf(random)+",1");
			cursor.moveToFirst();

			Icon icon = new Icon();
			icon.loadFromCursor(cursor);
			cursor.close();

			ContentValues cv = new ContentValues();
			// Once used, an icon is excluded until every candidate has been used. Then the
			// candidates' counts are reset to 0 and the method tries again.
			cv.put("multiplayerCount", "1");
			database.update("icons", cv, "id=?", new String[]{icon.getId().toString()});

			return icon;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("multiplayerCount", "0");
			// With no lyrics or music icon there is nothing to reset, and the icon has no id.
			if (database.update("icons", cv, "description =? OR description =?", new String[]{ "Q_LYRICS", "Q_MUSIC" }) == 0) {
				return new Icon();
			}
			
			// The reset made at least one row a candidate again, so this call finds a count above
			// 0.
			return this.getMultiplayerIcon();
		}
	}
	
	public void saveAnswer(String answerResult, int id, int tries, int questionLevel) {
		ContentValues cv = new ContentValues();			
		// tries is written whatever the outcome.
		cv.put("tries", tries);

		User	user = getUser();
		
		MainApplication app  = (MainApplication) context.getApplicationContext();
		String gamemode     = String.valueOf(app.getConfig().gameMode);
		
		// A correct answer marks the icon answered and queues it for sync.
		if(answerResult.equals("correct")) {			
			cv.put("flagAnswered", "1");
			cv.put("flagSynced", "0");
			
			if (gamemode.equals("1")) {
				// In mode 1 the credits column receives questionLevel+1 and the score rises by
				// 100, e.g. 250 becomes 350.
				this.saveUser(questionLevel+1, user.getScore() + 100);
			}
		
		} else {			
			if (gamemode.equals("1")) {
				// A wrong answer in mode 1 costs 10 points, e.g. 250 becomes 240, and leaves
				// flagAnswered as it was so the icon can come up again; other modes set it to 2,
				// which getPageCountsJson counts and countAnswered does not.
				this.saveUser(questionLevel, user.getScore() - 10);
			} else {
				cv.put("flagAnswered", "2");
			}
		}

		database.update("icons",cv,"id=?",new String[]{Integer.toString(id)});
	}
	
	public void skipIcon(int id, int tries, int questionLevel) {
		ContentValues cv = new ContentValues();			
		cv.put("tries", tries);
		// jump "yes" keeps the icon out of getIconForPage, and flagSynced 0 queues it for sync.
		cv.put("jump", "yes");
		cv.put("flagSynced", "0");

		database.update("icons", cv, "id=?", new String[]{Integer.toString(id)});
		
		User user = getUser();
		// The score is kept and the credits column is set to questionLevel.
		this.saveUser(questionLevel, user.getScore());
	}
	
	public void saveUser(int credits, int score) {
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("credits", credits);
		cv.put("score", score);

		try {
			// A null where clause updates every user row; update reports no match as 0 rows, not
			// as an exception, so the fallback runs only when update throws.
			database.update("user", cv, null, new String[]{});
		} catch (Exception e) {
			Log.d("MyDbHelper", "saveUser : user does not exist");
			User user = new User();
			user.setUid(-1);
			user.setCredits(credits);
			user.setScore(score);
			
			this.addUser(user);
		}
	}
	
	public Icon getUnsyncedIcon() {
		Icon icon = new Icon();
		Cursor cursor = null;
		
		try {
			// Lowest id with flagSynced 0; rows in state 1 or 2 are not picked, and with none
			// pending the Icon has no id.
			cursor = getDatabase().query("icons", new String[]{ "id", "description", "tries", "friends", "jump", "questionType", "answerType" }, "flagSynced=?", new String[]{ "0" }, null, null, "id ASC ", "1");

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					icon.loadFromCursor(cursor);
				}
			}
		} catch (SQLiteException e) {
			ErrorMessages.handleError(context, 1003);
		} finally {
			if ( cursor != null && !cursor.isClosed() ) {
				cursor.close();
			}
		}
		
		return icon;
	}
	
	public void markSynced(Icon icon, boolean rightAnswer) {
		ContentValues cv = new ContentValues();
		cv.put("flagSynced", "1");
		// When rightAnswer is true the icon is also marked answered; otherwise flagAnswered is
		// left as it is.
		if (rightAnswer) {
			cv.put("flagAnswered", "1");	
		}
		
		try {			
			database.update("icons", cv, "id=?", new String[]{ icon.getId().toString() });
		} catch (Exception e) {
			ErrorMessages.handleError(context, 1004);
		}
	}
	
	public void markUnsynced(Icon icon) {
		ContentValues cv = new ContentValues();
		cv.put("flagSynced", "0");
		
		try {			
			database.update("icons", cv, "id=?", new String[]{ icon.getId().toString() });
		} catch (Exception e) {
			ErrorMessages.handleError(context, 1005);
		}
	}
	
	public void markSyncError(Icon icon) {
		ContentValues cv = new ContentValues();
		// State 2 keeps the icon out of getUnsyncedIcon until resetFailedSync sets it back to 0.
		cv.put("flagSynced", "2");
		
		try {			
			database.update("icons", cv, "id=?", new String[]{ icon.getId().toString() });
		} catch (Exception e) {
			ErrorMessages.handleError(context, 1006);
		}
	}
	
	public void resetFailedSync() {
		ContentValues cv = new ContentValues();		
		cv.put("flagSynced", "0");

		try {
			SQLiteDatabase db = getDatabase();
			// Only rows in error state 2 return to pending.
			db.update("icons", cv, "flagSynced=?", new String[]{"2"});
		} catch (RuntimeException e) {
			ErrorMessages.handleError(context, 1007);
		}
	}
	
	/*
	 * Count questions answered
	 */
	public int countAnswered() {
		// Counts only flagAnswered 1; answers marked 2 and skipped icons are left out.
		Cursor cursor = database.rawQuery("SELECT count(1) from icons WHERE flagAnswered='1'", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		
		return count;
	}
	
	/*
	 * Count number of questions
	 */
	public int countIcons() {
		Cursor cursor = database.rawQuery("SELECT count(1) from icons", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		
		return count;
	}
	
	public String getPageCountsJson(int iconCount) {
		String response;
		MainApplication	app = (MainApplication) context.getApplicationContext();
		int questionsPerPage;
		
		// Here only mode 2 uses the configured size; every other mode uses 50.
		if (String.valueOf(app.getConfig().gameMode).equals("2")) {
			questionsPerPage = app.getConfig().questionsPerPage;
		} else {
			questionsPerPage = 50; 
		}
		
		// Rounds up, e.g. 120 icons at 50 per page give 3 pages and "[a,b,c,0]", while 0 icons
		// give "[0]".
		int pageCount = (int) Math.ceil((double)iconCount/questionsPerPage);
		int page = 1;
		
		response = "[";
		
		while(page <= pageCount) {
			final int offset = (page*questionsPerPage) - questionsPerPage;
			// A question counts as done on its page if it is flagged 1 or 2 or was skipped.
			final String where = "(flagAnswered='1' OR flagAnswered='2' OR jump='yes') AND difOrder >= " + String.valueOf(offset) + " AND difOrder < " + String.valueOf(offset+questionsPerPage);
			
			Cursor cursor = database.rawQuery("SELECT count(1) from icons WHERE "+where, null);
			cursor.moveToFirst();
			response += cursor.getString(0) + ",";
			cursor.close();
			page++;
		}
		
		// The trailing 0 follows the last comma, so the array holds one more entry than there are
		// pages.
		response += "0]";
				
		return response;
	}
	
	public int countAnsweredOnPage(int page) {
		MainApplication	app   = (MainApplication) context.getApplicationContext();
		int questionsPerPage;
		
		if (String.valueOf(app.getConfig().gameMode).equals("1")) {
			questionsPerPage = 50;
		} else {
			questionsPerPage = app.getConfig().questionsPerPage;
		}
		
		// calc offset on the db based on the page the user is currently on
		final int offset  = (page*questionsPerPage) - questionsPerPage;
		// Only flagAnswered 1 within [offset, offset+size) counts, e.g. page 2 at 50 per page
		// covers difOrder 50 to 99.
		Cursor cursor = database.rawQuery("SELECT count(1) from icons WHERE flagAnswered=\"1\" AND difOrder>="
				+ String.valueOf(offset) + " AND difOrder<" 
				+ String.valueOf(offset+questionsPerPage), null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		
		return count;
	}
	
	public void resetPage(int page) {		
		MainApplication	app = (MainApplication) context.getApplicationContext();
		int questionsPerPage;
		
		if (String.valueOf(app.getConfig().gameMode).equals("1")) {
			questionsPerPage = 50;
		} else {
			questionsPerPage = app.getConfig().questionsPerPage;
		}
		
		int offset  = (page*questionsPerPage) - questionsPerPage;
		int nextPageOffset = offset + questionsPerPage;

		ContentValues cv = new ContentValues();
		cv.put("flagAnswered", "0");
		// Only flagAnswered is reset; skipped icons keep jump "yes" and stay out of
		// getIconForPage, and sync flags are unchanged.
		database.update("icons", cv, "difOrder>=? AND difOrder<?", new String[]{ String.valueOf(offset), String.valueOf(nextPageOffset) }); 
	}

}
