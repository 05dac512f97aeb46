/*
 * Holds one question row from the icons table and turns its id into display text. loadFromCursor
 * fills the fields from a cursor whose columns come in a fixed order. The text getters build a
 * string resource name from the id, look it up in the app's resources and pass the result through
 * decodeText. getGroupName instead finds the id's position in the store's group id list and
 * returns the name at that same position.
 */
package com.belrora.euseilibrary.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import com.belrora.euseilibrary.util.MainApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class Icon {

	/**
	 * Stays null after the no-argument constructor, so hasId tells an empty result apart from a
	 * loaded row.
	 */
	private Integer		id				= null;
	private String		description;
	private Integer		tries;
	private ArrayList<User>	friends;
	private Integer		difOrder;
	private String		jump;
	private String		questionType;
	private String		answerType;
	
	public Icon() {
	}
	
	public Icon(Integer id, String description, String questionType, String answerType) {
		setId(id);
		setDescription(description);
		setQuestionType(questionType);
		setAnswerType(answerType);
		// A freshly built icon starts with zero tries, which saveIcon writes into new rows.
		setTries(0);
	}

	public Boolean hasId(){
		return id != null;
	}
	
	/**
	 * Column order must be id, description, tries, friends, jump, questionType, answerType,
	 * matching the projections IconDatabase queries with; difOrder is not read here.
	 */
	public void loadFromCursor(Cursor c){
		setId(c.getInt(0));
		setDescription(c.getString(1));
		setTries(c.getInt(2));
		setFriends(c.getString(3));
		setJump(c.getString(4));
		setQuestionType(c.getString(5));
		setAnswerType(c.getString(6));
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getTitle(Context context) {
		String title = lookupString(context, "ico_" + getId());
		// Text from the first " (" onward is dropped only when that marker is not at position 0,
		// and the cut is made on the raw resource text before decoding.
		int index = title.indexOf(" (");
		if (index > 0) {
			title = title.substring(0, index);
		}
		return decodeText(title).toUpperCase();
	}
		
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {		
		return description;
	}
	
	public String getDescriptionText(Context context) {
		// Q_INDIVIDUAL icons have their own encoded description resource; any other description
		// value is itself a resource name, returned upper-cased without decoding.
		if (getDescription().equals("Q_INDIVIDUAL")) {
			return decodeText(lookupString(context, "ico_" + getId().toString() + "_description"));
		} else {
			return lookupString(context, getDescription()).toUpperCase();
		}
	}
	
	public Integer getTries() {
		return tries;
	}

	public void setTries(Integer tries) {
		this.tries = tries;
	}
	
	public String getHint(Context context, String hintStr) {		
		return decodeText(lookupString(context, "ico_" + getId() + "_hint" + hintStr));
	}

	public String getText(Context context) {		
		return decodeText(lookupString(context, "ico_" + getId() + "_text"));
	}	
	
	public void setFriends(String friendsStr) {
		// A null string, or JSON that fails to parse, leaves the previous list in place, because
		// the field is assigned only after every element is read.
		if (friendsStr == null) return;
		
		ArrayList<User> friendsList = new ArrayList<User>();		
		
		try {						
			JSONArray friendArr = new JSONArray(friendsStr);
			
			for(int i=0;i<friendArr.length();i++){
			    User user = new User();		
			    // Each array element's string form becomes one user's fbUid, e.g. ["12","34"]
			    // gives two users.
			    user.setFbUid(friendArr.get(i).toString());
			    friendsList.add(user);
			}

			friends = friendsList;
		} catch (Exception e) {			
			// fail
		}
	}

	public Integer getDifOrder() {
		return difOrder;
	}
	public void setDifOrder(Integer difOrder) {
		this.difOrder = difOrder;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getAnswerType() {        
		// A null answer type reads as an empty string.
		return (answerType != null) ? this.answerType : "";
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public String getOption(Context context, String optionStr) {		
		return decodeText(lookupString(context, "ico_" + getId()  + "_option" + optionStr));
	}

	public String getGroupName(Context context) {
		MainApplication app = (MainApplication) context.getApplicationContext();
		String[] names = app.getStore().getGroupNames();
		List<Integer> ids  = Arrays.asList(app.getStore().getGroupIds());
		// Gives -1 when the id is not in the list; e.g. ids {5, 9} and id 9 give index 1, so
		// names[1] is returned if names has at least two entries.
		int groupIndex     = ids.indexOf(this.getId());
		
		Log.v("Icon", "groupList:"+String.valueOf(groupIndex)+ " - " + String.valueOf(names.length));
		
		if (groupIndex >= 0 && names.length > groupIndex) {
			return names[groupIndex];
		} else {
			return "";
		}
	}
	
	@Override
	public String toString() {
		return "id:" + this.getId();
	}

	public String getJump() {
		// A null jump reads as "no", meaning the icon has not been skipped.
		return (jump != null) ? jump : "no";
	}

	public void setJump(String jump) {
		this.jump = jump;
	}

	private String lookupString(Context context, String refName) {
		try {
			final String packageName = context.getPackageName();
			Resources resources = context.getResources();
			// getIdentifier gives 0 for an unknown name and getString(0) throws, so a missing
			// resource yields an empty string.
			int resId = resources.getIdentifier(refName, "string", packageName);
			return context.getString(resId);
		} catch (Exception e) {
			return "";
		}
	}
	
	private String decodeText(String encodedText) {
	    StringBuilder s = new StringBuilder();

	    try {
	    	// If Base64 decoding fails, the error is logged and the original text still goes
	    	// through the shift below.
	    	byte[] encodedTextBytes = Base64.decode(encodedText, Base64.DEFAULT);
	    	encodedText = new String(encodedTextBytes, "CP1252");
	    } catch (Exception e) {
	    	Log.e("Icon", "error: " + e.getMessage());
	    }

	    for (int i=0;i<encodedText.length();i++) {
	    	// Each character code is lowered by one, e.g. 98 becomes 97; Math.abs turns code 0
	    	// into 1 instead of a negative value.
	    	s.append((char)(Math.abs((char)encodedText.charAt(i)-1)));
	    }

	    // desmanchar-se
	    String retorno = new StringBuilder(Html.fromHtml(s.toString()).toString()).toString();

	    return retorno;
	}
}
