/*
 * Shows the device's contacts in a list sorted by localized display name and filters it as the
 * user types. A name tap opens GeeCallMe with the contact's first number, and the call icon opens
 * ContactsDetail with all of the contact's numbers. Each keystroke schedules a query on a Timer
 * thread 500 ms later; the query's cursor goes to mHandler, whose changeCursor swaps sendCursor on
 * the main thread. PhoneAdapter reads its rows straight from sendCursor, so that field is the
 * state shared between the query paths and the list. keyPressedCall plays a separate chain of
 * tones, one per character of a number, using the tone-player fields and iDigitsPos.
 */
package com.norriria.geecall.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import com.norriria.geecall.R;
import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.util.ResourceFactory;
import com.norriria.geecall.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GeeContacts extends Activity implements OnClickListener{
	String number = null;
	
	/**
	 * One player per tone key, in twelve fields in all; each is null until keyPressedCall creates
	 * it, and releaseMP3 sets it back to null, so null means no live player for that key.
	 */
	private MediaPlayer mp0;
	private MediaPlayer mp1;
	private MediaPlayer mp2;
	private MediaPlayer mp3;
	private MediaPlayer mp4;
	private MediaPlayer mp5;
	private MediaPlayer mp6;
	private MediaPlayer mp7;
	private MediaPlayer mp8;
	private MediaPlayer mp9;
	private MediaPlayer mpStar;
	private MediaPlayer mpSharp;
	/**
	 * Checked before a name tap opens the caller screen; keyPressedCall sets it to true when a
	 * tone sequence ends.
	 */
	private boolean canPlay = true;
	public static int eventCnt = 0;
	boolean g_checked = false;
	private LinearLayout BG;
	private PhoneAdapter phoneAdt;
	private ResourceFactory rFactory;
	
	final static String[] CALL_LOG_PROJECTION = new String[] {
		Calls._ID,
		Calls.NUMBER,
		Calls.DATE,
		Calls.DURATION,
		Calls.TYPE,
		Calls.CACHED_NAME,
		Calls.CACHED_NUMBER_TYPE,
		Calls.CACHED_NUMBER_LABEL,
		Calls.CACHED_NAME
	};
	/**
	 * Columns the adapter reads from every contacts cursor; setInit uses this array, and the other
	 * query sites build an equal local copy.
	 */
	final static String[] projection = new String[] {
		Contacts._ID,
		Contacts.DISPLAY_NAME,
		Contacts.PHOTO_ID,
		Contacts.HAS_PHONE_NUMBER,
		Contacts.LOOKUP_KEY
		};
	static final String[] PHONES_PROJECTION = new String[] {
        "_id",
        "display_name",
        "type",
        "label",
        "number" };
	private EditText et_search;
	final String SELECT_ONLY = "select_only";
	private ListView lv_address_list;
	private List<String> phoneNumList;
	private List<String> phoneNameList;
	/**
	 * The cursor the list shows: setInit opens the first one, and after that it changes only
	 * through changeCursor, while PhoneAdapter reads it on the main thread.
	 */
	private Cursor sendCursor;
	/**
	 * At most one search is pending, because each new input cancels the previous Timer before a
	 * fresh one is made; only the last input within 500 ms reaches the provider.
	 */
	private Timer keytextTimer = null;
	private TimerTask keytextTimerTask = null;
	/**
	 * Last text the watcher handled, so a change event that leaves the text equal starts no query.
	 */
	private String beforeText = "";
    /**
     * Conditions for one offset at a time; onResume creates the list, and the search task clears
     * it after each offset's group.
     */
    private ArrayList<String> chosungSearchWhereList;
    /**
     * Grows into the OR-joined groups of the search WHERE clause; it is a field shared by every
     * search run.
     */
    private StringBuffer chosungSearchWhere = new StringBuffer("");
	/**
	 * Filled by onPause with the search text; setInit writes it back into the box.
	 */
	private String saveet_search = "";
	private String phoneNumber = "";
	/**
	 * Index of the next character keyPressedCall plays; it advances once per character and goes
	 * back to 0 at the end of the number.
	 */
	private int iDigitsPos = 0;
	/**
	 * Stream volume set before each tone; the dtmfVol preference overwrites it only when that
	 * value is 1, 2 or 3.
	 */
	private int SOUND_VOL = 3;
	private AudioManager audioManager = null;
	/**
	 * Ringer mode saved by createSound and put back by onDestroy.
	 */
	private int ringerMode;
	private ProgressDialog mPd;
	/**
	 * Created by setHandler on the main thread; the search Timer posts each found cursor here.
	 */
	private Handler mHandler;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts);
 
 
        rFactory = ResourceFactory.getInstance(this);
        createSound();
        mPd = new ProgressDialog(this);
        
        Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			phoneNumber = extras.getString("phoneNumber");
		}
        
        BG = (LinearLayout)findViewById(R.id.bg);
        et_search = (EditText)findViewById(R.id.et_search);
        et_search.setPadding(50, 5, 25, 5);

        lv_address_list = (ListView)findViewById(R.id.lv_address_list);
        
    	// setInit runs first so sendCursor exists before setListView attaches the adapter that
    	// counts it. It also sets the saved text before setEvent adds the watcher, so that restore
    	// starts no search.
    	setInit();
    	setEvent();
    	setListView();
    	setHandler();
	}	
	/**
	 * Opens the full contact list, sorted by localized name, as the first sendCursor through the
	 * activity-managed query. A failure is only printed.
	 */
	private void setInit() {
		Uri RAW_CONTACTS_URI = Contacts.CONTENT_URI;
        String selectedOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        String selectedWhere = "";
        String[] selectedArgs = null;
        et_search.setText(saveet_search);
        try{
        	sendCursor = managedQuery(RAW_CONTACTS_URI, projection, selectedWhere, selectedArgs, selectedOrder);
        }catch (Exception e){
        	e.printStackTrace();
        }
    	et_search.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true for Enter consumes both its down and up events, so Enter does
				// nothing in the box; other keys reach the EditText.
				return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
    	});	
	}
	
	private void setEvent() {
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence inputed, int start, int before, int count) {
				if(beforeText.equals(inputed.toString()) == false)
				{
					beforeText = inputed.toString();
					String szTemp = inputed.toString();
					// Cancels a search still waiting on its timer, so that it cannot replace the
					// list after this newer text is handled.
					if(keytextTimer != null) {
						keytextTimer.cancel();
						keytextTimer = null;
						keytextTimerTask = null;
					}
					// An empty box shows every contact at once on the main thread with no delay;
					// any other text goes through the delayed consonant search.
					if (szTemp.length() == 0){
						try {
					        Uri RAW_CONTACTS_URI = Contacts.CONTENT_URI;
					        String[] projection = new String[] {
					        		Contacts._ID,
									Contacts.DISPLAY_NAME,
									Contacts.PHOTO_ID,
									Contacts.HAS_PHONE_NUMBER,
									Contacts.LOOKUP_KEY
					        };  
					        String selectedOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
					        String selectedWhere = "";
					        String[] selectedArgs = null;
					        try{
					        	changeCursor(managedQuery(RAW_CONTACTS_URI, projection, selectedWhere, selectedArgs, selectedOrder));
					        } catch (Exception e) {
					        }
						} catch (Exception e){
							
						}
					}else {
						try{
							setChoSungSearch(szTemp);
					   }catch (Exception e){
					   }
					}
				}
			};

			@Override
			public void afterTextChanged(Editable arg0) {}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}
		});
	}
	
	private void setListView() {
		phoneAdt = new PhoneAdapter(this);
		lv_address_list.setAdapter(phoneAdt);
		
	}

	@Override
	protected void onDestroy() {
		// Closes the list cursor, stops a pending search and puts back the ringer mode that
		// createSound saved.
		sendCursor.close();
		if(keytextTimer != null)
			keytextTimer.cancel();
		audioManager.setRingerMode(ringerMode);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops the tone players by nulling their fields, so later tones create fresh ones.
		mpInit();
		if(phoneNumList != null && phoneNameList != null) {
			phoneNumList.clear();
			phoneNameList.clear();
		}
		
		// A fresh handler replaces mHandler; a search Timer that fires later posts to whichever
		// handler is current then.
		setHandler();
		if(phoneAdt != null){
			runOnUiThread(new Runnable() {
	            public void run() {
	            	phoneAdt.notifyDataSetChanged();
	            }
	        });
		}
		// The list is created here, before setChoSungSearch below can schedule a task that uses
		// it.
		chosungSearchWhereList = new ArrayList<String>();
		String szTemp = et_search.getText().toString();
		// Rebuilds the list on every return to the activity, from the full query or from the
		// search for the text still in the box.
		if (szTemp.length() == 0){
			Uri RAW_CONTACTS_URI = Contacts.CONTENT_URI;
	        String[] projection = new String[] {
	        		Contacts._ID,
					Contacts.DISPLAY_NAME,
					Contacts.PHOTO_ID,
					Contacts.HAS_PHONE_NUMBER,
					Contacts.LOOKUP_KEY
	        };  
	        String selectedOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	        String selectedWhere = "";
	        String[] selectedArgs = null;
	        try{
	        	changeCursor(managedQuery(RAW_CONTACTS_URI, projection, selectedWhere, selectedArgs, selectedOrder));
	        } catch (Exception e) {}
		}else {
			setChoSungSearch(szTemp);
		}
	}
 
	/**
	 * Reads rows straight from sendCursor by position. getItem and getItemId carry no data, so a
	 * row is known only through the listeners that getView attaches.
	 */
	private class PhoneAdapter extends BaseAdapter {
		public PhoneAdapter(Context context){}
		
		@Override
		public int getCount() {
			// The count follows whichever cursor is current, so it changes after changeCursor
			// notifies the list.
			return sendCursor.getCount();
		}
 
		@Override
		public Object getItem(int position) {
			return null;
		}
 
		@Override
		public long getItemId(int position) {
			return 0;
		}
 		
		/**
		 * Builds one row per call. It reads id, name and lookup key, and loads the photo only when
		 * the contact has a photo id and the pic preference (default true) is on. Listeners are
		 * attached again on every call so they capture this row's id and name, because a recycled
		 * view still holds the ones from its earlier row.
		 */
		@Override
		public View getView( final int position, View convertView, ViewGroup parent ) {
			
			SharedPreferences pref = getSharedPreferences("PrefSpace", MODE_PRIVATE);
			if ( convertView == null )
            {
                LayoutInflater inflater = ( LayoutInflater ) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                convertView = inflater.inflate( R.layout.row_contact, null );
            }
			// The cursor is shared by all rows, so its position is set on each call before any
			// column is read.
			sendCursor.moveToPosition(position);
			try {
			AddressData addressData = new AddressData();
			addressData.ID = sendCursor.getLong(sendCursor.getColumnIndex(Contacts._ID));
			addressData.NAME = sendCursor.getString(sendCursor.getColumnIndex(Contacts.DISPLAY_NAME));
			addressData.LOOKUP_KEY = sendCursor.getString(sendCursor.getColumnIndex(Contacts.LOOKUP_KEY));
			if(sendCursor.getString(sendCursor.getColumnIndex(Contacts.PHOTO_ID)) != null) {
				if(pref.getBoolean("pic", true)) {
					addressData.PIC = Drawable.createFromStream(openPhoto(addressData.ID) , "src");
				}
			}
			
			QuickContactBadge qcb_person_photo=(QuickContactBadge)convertView.findViewById(R.id.qcb_person_photo);
			TextView tv_person_name=(TextView)convertView.findViewById(R.id.tv_person_name);
			
			
			
			if(addressData.PIC != null)
				qcb_person_photo.setImageDrawable(addressData.PIC);
			else
				qcb_person_photo.setImageDrawable(rFactory.getDrawable("profile"));
			
			// The lookup URI lets a tap on the badge open the system quick-contact view for this
			// contact.
			qcb_person_photo.assignContactUri(Contacts.getLookupUri(addressData.ID, addressData.LOOKUP_KEY));
			tv_person_name.setText(addressData.NAME);
			

			final long contactId = addressData.ID;
			final String name = addressData.NAME;
			Log.e("Recents", "addressData: " + addressData.ID);
		    final ImageView btCall =  (ImageView)convertView.findViewById(R.id.ibt_call);
		    // Queries the contact's numbers by id and uses only the first row. With dashes removed
		    // and the digits preference prefixed when isDigits is on, it becomes mCallNumber, the
		    // dialog text. Example: 02-123-4567 with digits 9 gives 9021234567. Both intent extras
		    // carry the number as stored.
		    tv_person_name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("GeeContact", "tv_person_name");
					Cursor CPhoneCursor = getContentResolver().query(Phone.CONTENT_URI,
							   new String[] {Phone.NUMBER, Phone.TYPE},
							   Phone.CONTACT_ID + "=\'" + String.valueOf(contactId) + "\'",
							   null,
							   null);

					if(CPhoneCursor.getCount()>0){

						if(CPhoneCursor.moveToFirst()){
						    String tempPhoneNumber = CPhoneCursor.getString(CPhoneCursor.getColumnIndex(Phone.NUMBER));
						    Log.e("GeeContacts", "tempPhoneNumber: "+tempPhoneNumber);
						    String tempCallNumber = tempPhoneNumber.replace("-", "");
						    
						    if(canPlay)
						    {
						    	SharedPreferences pref = getSharedPreferences("GeeCall", MODE_PRIVATE);
								boolean isDigits = pref.getBoolean("isDigits", false);
								String digits = "";
								if(isDigits)
									digits = pref.getString("digits", "");
								mCallNumber = digits + tempCallNumber;
								Intent intent = new Intent(GeeContacts.this, GeeCallMe.class);
				            	intent.putExtra("phoneNumber", tempPhoneNumber);
				            	intent.putExtra("phoneNumberOriginal", tempPhoneNumber);
				            	startActivity(intent);
						    }
						    
						}
					}else{
						// phoneNumber is the activity field from the launching intent.
						if(phoneNumber.equals(""))
							Toast.makeText(GeeContacts.this, "No Number.( 전화번호가 없습니다. )", Toast.LENGTH_SHORT).show();
					}
					CPhoneCursor.close();
				}
			});
		    // Collects every number of the contact in cursor order and opens ContactsDetail with
		    // the name, count, list and id. A contact with no numbers still opens it, with
		    // numberCnt 0 and an empty list.
		    btCall.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Cursor CPhoneCursor = getContentResolver().query(Phone.CONTENT_URI,
							   new String[] {Phone.NUMBER, Phone.TYPE},
							   Phone.CONTACT_ID + "=\'" + String.valueOf(contactId) + "\'",
							   null,
							   null);
					ArrayList<String> tempPhoneNumber = new ArrayList<String>();
					String tempPhoneNumber2 = "";
					if(CPhoneCursor.getCount()>0){
						CPhoneCursor.moveToFirst();
						// The count check ensures moveToFirst lands on a row, so the do-while
						// reads at least one number.
						do{
							
							String tempNum = CPhoneCursor.getString(CPhoneCursor.getColumnIndex(Phone.NUMBER));
							tempPhoneNumber.add(tempNum);
						}while(CPhoneCursor.moveToNext());
					}
					CPhoneCursor.close();
						Intent intent = new Intent(GeeContacts.this, ContactsDetail.class);
						intent.putExtra("name", name);
						intent.putExtra("numberCnt", tempPhoneNumber.size());
						intent.putStringArrayListExtra("number", tempPhoneNumber);
						intent.putExtra("number2", tempPhoneNumber2);
						intent.putExtra("id", contactId);
						intent.putExtra("where", "Contacts");
						startActivity(intent);
					
				}
			});
			} catch (Exception e){
				e.printStackTrace();
				}
			
			return convertView;
		}

	}

	/**
	 * Returns the photo blob from the contact's photo sub-directory as a stream. It returns null
	 * when there is no cursor, no row or no blob, or when the query throws. The cursor is closed
	 * in finally whichever path returns.
	 */
	public InputStream openPhoto(long contactId) {
	    Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
	    Uri photoUri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
	    try{
		    Cursor cursor = getContentResolver().query(photoUri,
		         new String[] {Contacts.Photo.PHOTO}, null, null, null);
		    if (cursor == null) {
		        return null;
		    }
		    try {
		        if (cursor.moveToFirst()) {
		            byte[] data = cursor.getBlob(0);
		            if (data != null) {
		                return new ByteArrayInputStream(data);
		            }
		        }
		    } finally {
		        cursor.close();
		    }
	    } catch (Exception e) {
		}
	    return null;
	}
	/**
	 * Runs replaceAll once for each regex pattern, each escaped so it matches its character
	 * literally. The empty first pattern removes nothing. Example: "a.b?c" becomes "abc".
	 */
	public static String StringReplace(String str) {   
		String[] filter_word = new String[]{"", "\\.", "\\?", "\\/", "\\~", "\\!", "\\@", "\\#", "\\$", "\\%", "\\^", "\\&", "\\*", "\\(", "\\)", "\\_", "\\+", "\\=", "\\|", "\\\\", "\\}", "\\]", "\\{", "\\[", "\\\"", "\\'", "\\:", "\\;", "\\<", "\\,", "\\>", "\\.", "\\?", "\\/"};
		for(int i = 0; i < filter_word.length; i++){
			str = str.replaceAll(filter_word[i], "");
		}
		return str;
		
	}	
	/**
	 * Replaces any pending search with one that runs 500 ms later on a new Timer thread. The task
	 * turns each listed consonant in inputed into a range test on display_name and ANDs the tests
	 * for one offset j. It ORs the groups for offsets 0 to 19, then ORs a display_name LIKE test
	 * whose argument is bound, not concatenated.
	 */
	private void setChoSungSearch(String inputed) {
		try{
			if(keytextTimer != null) {
				keytextTimer.cancel();
				keytextTimer = null;
				keytextTimerTask = null;
			}
			keytextTimer = new Timer();
			keytextTimerTask = new TimerTask() {
			    public void run() {
					try {
					        // The buffer is a shared field, so it is emptied first; otherwise the
					        // previous search's groups would stay in the WHERE.
					        chosungSearchWhere.setLength(0);

				        	String numberSearchWhere = "(display_name LIKE ?)";
				        	chosungSearchWhereList.clear();
				        	int i;
					        int j = 0;
					        int Max_i;
					        // Each Hangul initial consonant matches the range of syllables starting with it, at every offset j in the name
					        for(j = 0 ; j < 20 ;j++) {
					    		Max_i = inputed.length() + 1;
								for( i=1; i<Max_i; i++ ) {
									String findChar = inputed.substring(i-1,i);
									// start is i + j: input character i is compared with the name
									// character j places further along.
									int start = i + j;
									int end = i + j;
									// Characters outside these consonants add no condition, so
									// input such as "ab" leaves only the LIKE test.
									if(findChar.equals("ㄱ")) {
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\uac00' and SUBSTR(display_name," + start + "," + end + ") <= '\uae4b' ))");
									} else if (findChar.equals("ㄴ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ub098' and SUBSTR(display_name," + start + "," + end + ") <= '\ub2e3' ))");
									} else if (findChar.equals("ㄷ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ub2e4' and SUBSTR(display_name," + start + "," + end + ") <= '\ub52f' ))");
									} else if (findChar.equals("ㄹ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ub77c' and SUBSTR(display_name," + start + "," + end + ") <= '\ub9c7' ))");
									} else if (findChar.equals("ㅁ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ub9c8' and SUBSTR(display_name," + start + "," + end + ") <= '\ubc13' ))");
									} else if (findChar.equals("ㅂ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ubc14' and SUBSTR(display_name," + start + "," + end + ") <= '\ube5f' ))");
									} else if (findChar.equals("ㅅ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\uc0ac' and SUBSTR(display_name," + start + "," + end + ") <= '\uc2f7' ))");
									} else if (findChar.equals("ㅇ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\uc544' and SUBSTR(display_name," + start + "," + end + ") <= '\uc78f' ))");
									} else if (findChar.equals("ㅈ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\uc790' and SUBSTR(display_name," + start + "," + end + ") <= '\uc9db' ))");
									} else if (findChar.equals("ㅊ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ucc28' and SUBSTR(display_name," + start + "," + end + ") <= '\uce73' ))");
									} else if (findChar.equals("ㅋ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\uce74' and SUBSTR(display_name," + start + "," + end + ") <= '\ud0bf' ))");
									} else if (findChar.equals("ㅌ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ud0c0' and SUBSTR(display_name," + start + "," + end + ") <= '\ud30b' ))");
									} else if (findChar.equals("ㅍ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ud30c' and SUBSTR(display_name," + start + "," + end + ") <= '\ud557' ))");
									} else if (findChar.equals("ㅎ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ud558' and SUBSTR(display_name," + start + "," + end + ") <= '\ud7a3' ))");
									} else if (findChar.equals("ㅃ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ube60' and SUBSTR(display_name," + start + "," + end + ") <= '\uc0ab' ))");
									} else if (findChar.equals("ㅉ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\uc9dc' and SUBSTR(display_name," + start + "," + end + ") <= '\ucc27' ))");
									} else if (findChar.equals("ㄸ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\ub530' and SUBSTR(display_name," + start + "," + end + ") <= '\ub77b' ))");
									} else if (findChar.equals("ㄲ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\uae4c' and SUBSTR(display_name," + start + "," + end + ") <= '\ub097' ))");
									} else if (findChar.equals("ㅆ")){
										chosungSearchWhereList.add("(( SUBSTR(display_name," + start + "," + end + ") >= '\uc2f8' and SUBSTR(display_name," + start + "," + end + ") <= '\uc543' ))");
									}
								} 
									
								// Joins this offset's tests into one group that ends in " OR ":
								// one test gives "(c1) OR ", two give "(c1 AND c2) OR ". With no
								// tests the buffer stays empty and the WHERE is just the LIKE
								// test.
								for(i=0;i<chosungSearchWhereList.size();i++){
									if(chosungSearchWhereList.size()==1) {
										chosungSearchWhere.append("(");
										chosungSearchWhere.append(chosungSearchWhereList.get(i));
										chosungSearchWhere.append(") OR ");
									}else {
										if(i==0) {
											chosungSearchWhere.append("(");
											chosungSearchWhere.append(chosungSearchWhereList.get(i));
										} else {
											chosungSearchWhere.append(" AND ");
											chosungSearchWhere.append(chosungSearchWhereList.get(i));
										}
										if(i==(chosungSearchWhereList.size()-1)) {
											chosungSearchWhere.append(") OR ");
										}
									}
								}
								// Cleared so the next offset starts a new group.
								chosungSearchWhereList.clear();
					        }
					        Uri RAW_CONTACTS_URI = Contacts.CONTENT_URI;
					        String[] projection = new String[] {
					        		Contacts._ID,
	    							Contacts.DISPLAY_NAME,
	    							Contacts.PHOTO_ID,
	    							Contacts.HAS_PHONE_NUMBER,
	    							Contacts.LOOKUP_KEY
					        };  
					        String selectedOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
					        String selectedWhere = chosungSearchWhere.toString() +
					        		numberSearchWhere;
					        // Example for one consonant: twenty groups, one for each offset,
					        // followed by the LIKE test, all inside one pair of parentheses.
					        selectedWhere = "(" + selectedWhere + ")";
					        // The % on both sides lets the text match anywhere in the name; % or _
					        // typed by the user keep their wildcard meaning.
					        String[] selectedArgs = new String[] {"%" + inputed + "%"};
					        try {
						   		final ContentResolver cr = getContentResolver();
						   		// This query runs on the Timer thread. The new cursor goes with the
						   		// message below, so that it replaces the one the adapter reads on the
						   		// main thread, just before notifyDataSetChanged.
						   		Cursor found = cr.query(RAW_CONTACTS_URI, projection, selectedWhere, selectedArgs, selectedOrder);
						   		Message msg = mHandler.obtainMessage();                                            
						   		msg.obj = found;
						   		Bundle bundle = new Bundle();                                                            
						   		// This flag is what the handler checks before it takes msg.obj as
						   		// a cursor.
						   		bundle.putBoolean("ChoSungSearch", true);
						   		msg.setData(bundle);
						   		mHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
					     	}catch (Exception e){
					     		e.printStackTrace();
					     	}
			      }
				};
				keytextTimer.schedule(keytextTimerTask, 500);
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
	}

	/**
	 * Binds mHandler to the calling thread, the main thread from onCreate and onResume, so
	 * changeCursor runs there. A message without the ChoSungSearch flag is ignored.
	 */
	private void setHandler() {
		mHandler =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				if(bundle.getBoolean("ChoSungSearch")) {
					changeCursor((Cursor) msg.obj);
				}
			}
		};
	}

	/**
	 * Puts cursor in the list's place, on the main thread, and tells the list. The cursor it
	 * replaces is closed and no longer managed, so the activity does not requery it on a restart.
	 */
	private void changeCursor(Cursor cursor) {
		// The identity check keeps a cursor from being closed when it is passed in again.
		if(sendCursor != null && sendCursor != cursor) {
			stopManagingCursor(sendCursor);
			sendCursor.close();
		}
		sendCursor = cursor;
		phoneAdt.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		saveet_search = et_search.getText().toString();
		super.onPause();
	}
	
	/**
	 * Holds one row's values while getView fills the views; getView makes a new one on every call,
	 * so nothing is kept between rows.
	 */
	private class AddressData
	{
		public long ID;
		public String NAME;
		public String CHO;
		public String LOOKUP_KEY;
		public Drawable PIC;
	}
	/**
	 * Plain holder of an id, a name and a list position, with defaults 0, empty and 0.
	 */
	private class ChkContainer {
		private long id = 0;
		private String name = "";
		private int position = 0;
		
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
	}

	
	/**
	 * Sets all twelve tone-player fields to null so that keyPressedCall creates each player
	 * afresh.
	 */
	private void mpInit() {
		mp0 = null;
		mp1 = null;
		mp2 = null;
		mp3 = null;
		mp4 = null;
		mp5 = null;
		mp6 = null;
		mp7 = null;
		mp8 = null;
		mp9 = null;
		mpStar = null;
		mpSharp = null;		
	}
	
	private void createSound() {
		Log.e("Keypad", "createSound ");
		// The AudioManager kept here is also used by onDestroy and by keyPressedCall.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Forces normal ringer mode; keyPressedCall repeats this before every tone. onDestroy puts
		// the user's mode back.
		ringerMode = audioManager.getRingerMode();
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}
	

	
	/**
	 * Created when the activity is constructed on the main thread, so the dialog runnables posted
	 * to it run there.
	 */
	private Handler mPdHandler = new Handler();
	/**
	 * Text that showDlg puts into the progress dialog; the name-tap handler sets it.
	 */
	private String mCallNumber = "";
	
	/**
	 * Shows the progress dialog with mCallNumber unless it is already showing; dismissDlg is
	 * posted when a tone sequence ends.
	 */
	Runnable showDlg = new Runnable() {
		  public void run() {
		    if (!mPd.isShowing()) {
		    	mPd.setMessage(mCallNumber);
		    	mPd.show();
		    }
		  }
		};

		Runnable dismissDlg = new Runnable() {
		  public void run() {
		    if (mPd.isShowing()) {
		    	mPd.dismiss();
		    }
		  }
		};
	
		/**
		 * Plays the tone for the character at iDigitsPos, then chains to the next one. A played
		 * tone calls back from its completion listener; a comma waits one second and calls again.
		 * '*' maps to 10, '#' to 11 and ',' to -1, digits to their own value, and any other
		 * character makes parseInt throw. At the end of the number it resets the index, releases
		 * the last player, restores normal audio with the speaker off, sets canPlay and dismisses
		 * the dialog.
		 */
		public void keyPressedCall(final String phoneNumber, MediaPlayer prevMp) {
		MediaPlayer mp = null;
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		int num;
		Log.e("Recents", "keyPressedCall iDigitsPos: " + iDigitsPos);
		// The length check also ends the chain at once for an empty number.
		if (phoneNumber.length() > 0 && iDigitsPos < phoneNumber.length()) {
			String subNum = phoneNumber.substring(iDigitsPos, iDigitsPos + 1);
			if(subNum.equals("*"))
				num = 10;
			else if(subNum.equals("#"))
				num = 11;
			else if(subNum.equals(","))
				num = -1;
			else 
				num = Integer.parseInt(phoneNumber.substring(iDigitsPos, iDigitsPos + 1));
			Log.e("Recents", "keyPressedCall dial: " + num);
			// The player that played the previous tone is released before the next one is created.
			releaseMP3(prevMp);
			switch (num) {
			case -1:
				mp = null;
				break;
			case 0:
				// A player is made only when its field is null; when the field is still set, mp
				// stays null and this character is handled like a comma pause.
				if (mp0 == null) {
					mp0 = MediaPlayer.create(this, R.raw.dial_0);
					mp = mp0;
				}
				break;
			case 1:
				if (mp1 == null) {
					mp1 = MediaPlayer.create(this, R.raw.dial_1);
					mp = mp1;
				}
				break;
			case 2:
				if (mp2 == null) {
					mp2 = MediaPlayer.create(this, R.raw.dial_2);
					mp = mp2;
				}
				break;
			case 3:
				if (mp3 == null) {
					mp3 = MediaPlayer.create(this, R.raw.dial_3);
					mp = mp3;
				}
				break;
			case 4:
				if (mp4 == null) {
					mp4 = MediaPlayer.create(this, R.raw.dial_4);
					mp = mp4;
				}
				break;
			case 5:
				if (mp5 == null) {
					mp5 = MediaPlayer.create(this, R.raw.dial_5);
					mp = mp5;
				}
				break;
			case 6:
				if (mp6 == null) {
					mp6 = MediaPlayer.create(this, R.raw.dial_6);
					mp = mp6;
				}
				break;
			case 7:
				if (mp7 == null) {
					mp7 = MediaPlayer.create(this, R.raw.dial_7);
					mp = mp7;
				}
				break;
			case 8:
				if (mp8 == null) {
					mp8 = MediaPlayer.create(this, R.raw.dial_8);
					mp = mp8;
				}
				break;
			case 9:
				if (mp9 == null) {
					mp9 = MediaPlayer.create(this, R.raw.dial_9);
					mp = mp9;
				}
				break;
			case 10:
				if (mpStar == null) {
					mpStar = MediaPlayer.create(this, R.raw.dial_star);
					mp = mpStar;
				}
				break;
			case 11:
				if (mpSharp == null) {
					mpSharp = MediaPlayer.create(this, R.raw.dial_sharp);
					mp = mpSharp;
				}
				break;
			}
			// Comma or no new player: wait 1000 ms, move on one character, and call again with no
			// player to release.
			if (mp == null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						iDigitsPos++;
						keyPressedCall(phoneNumber, null);
					}
				},  1000);
			} else {
				
				SharedPreferences pref = getSharedPreferences("GeeCall", MODE_PRIVATE);
				int dtmfVol = pref.getInt("dtmfVol", 2);
				int interToneTime = pref.getInt("interToneTime", 2);
				boolean isSpeaker = pref.getBoolean("isSpeaker", false);
				int time_interToneTime = 0;
				int ToneTime = pref.getInt("ToneTime", 2);
				int time_ToneTime = 0;
				
				// 1, 2 and 3 pick the low, neutral and high volume from Utils; other values keep
				// SOUND_VOL as it was.
				if(dtmfVol == 1)
					SOUND_VOL = Utils.DTMF_VOL_Low;
				else if(dtmfVol == 2)
					SOUND_VOL = Utils.DTMF_VOL_Neutral;
				else if(dtmfVol == 3)
					SOUND_VOL = Utils.DTMF_VOL_High;
				
				// Other values leave the delay at 0, so the tone starts at once.
				if(interToneTime == 1)
					time_interToneTime = Utils.INTER_TONE_TIME_Slow;
				else if(interToneTime == 2)
					time_interToneTime = Utils.INTER_TONE_TIME_Neutral;
				else if(interToneTime == 3)
					time_interToneTime = Utils.INTER_TONE_TIME_Fast;
				
				// Other values leave 0, so seek equals the clip's full duration.
				if(ToneTime == 1)
					time_ToneTime = Utils.TONE_TIME_Slow;
				else if(ToneTime == 2)
					time_ToneTime = Utils.TONE_TIME_Neutral;
				else if(ToneTime == 3)
					time_ToneTime = Utils.TONE_TIME_Fast;
				
				final int next_time_interToneTime = time_interToneTime;
				Log.e("Recents", "interToneTime: " + interToneTime + " / " + time_interToneTime + " / " + time_ToneTime);
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				// The speaker preference switches to in-call mode with the speakerphone on;
				// otherwise it sets normal mode with the speaker off.
				if(isSpeaker) {
					am.setMode(AudioManager.MODE_IN_CALL);
			        am.setSpeakerphoneOn(true);
				} else {
					am.setMode(AudioManager.MODE_NORMAL);
			        am.setSpeakerphoneOn(false);
				}
				
				// The index moves on before playback, so the call from the completion callback
				// reads the next character.
				iDigitsPos++;
				final MediaPlayer stopMp = mp;
				// Playback starts time_ToneTime ms before the clip's end, so that many ms of tone
				// sound. Example: a 1000 ms clip with a 200 ms tone time seeks to 800.
				final int seek = mp.getDuration() - time_ToneTime;
				// The start waits for the inter-tone time, which makes the gap between tones.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						stopMp.start();
						stopMp.seekTo(seek);
					}
				}, next_time_interToneTime);
				// Completion drives the next step and passes this player on so that it is
				// released.
				stopMp.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.e("Keypad", "onCompletion(): " + stopMp.getCurrentPosition());
						keyPressedCall(phoneNumber, stopMp);
					}
				});
			}
		} else {
			iDigitsPos = 0;
			Log.e("Keypad", "keyPressedCall else iDigitsPos: " + iDigitsPos);
			releaseMP3(prevMp);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(false);
			canPlay = true;
			// The new thread only posts dismissDlg to mPdHandler, so the dismissal itself runs on
			// the main thread.
			Thread thread = new Thread(new Runnable() {
				  public void run() {
				    mPdHandler.post(dismissDlg);
				  }
				});
			thread.start();
		}
	}
	
	/**
	 * Compares mp with the tone fields in order, releases the first equal one and nulls that field
	 * so keyPressedCall creates it again. A null player, or one that no field holds, is ignored.
	 */
	private void releaseMP3(MediaPlayer mp) {
		Log.e("Recents", "case else");
		if(mp!=null) {
			if (mp.equals(mp0)) {
				mp0.release();
				mp0 = null;
				Log.e("Recents", "mp0 release");
			} else if (mp.equals(mp1)) {
				mp1.release();
				mp1 = null;
				Log.e("Recents", "mp1 release");
			} else if (mp.equals(mp2)) {
				mp2.release();
				mp2 = null;
				Log.e("Recents", "mp2 release");
			} else if (mp.equals(mp3)) {
				mp3.release();
				mp3 = null;
				Log.e("Recents", "mp3 release");
			} else if (mp.equals(mp4)) {
				mp4.release();
				mp4 = null;
				Log.e("Recents", "mp4 release");
			} else if (mp.equals(mp5)) {
				mp5.release();
				mp5 = null;
				Log.e("Recents", "mp5 release");
			} else if (mp.equals(mp6)) {
				mp6.release();
				mp6 = null;
				Log.e("Recents", "mp6 release");
			} else if (mp.equals(mp7)) {
				mp7.release();
				mp7 = null;
				Log.e("Recents", "mp7 release");
			} else if (mp.equals(mp8)) {
				mp8.release();
				mp8 = null;
				Log.e("Recents", "mp8 release");
			} else if (mp.equals(mp9)) {
				mp9.release();
				mp9 = null;
				Log.e("Recents", "mp9 release");
			} else if (mp.equals(mpStar)) {
				mpStar.release();
				mpStar = null;
				Log.e("Recents", "mp* release");
			} else if (mp.equals(mpSharp)) {
				mpSharp.release();
				mpSharp = null;
				Log.e("Recents", "mp# release");
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Recents", "onActivityResult: " + requestCode  + " / " + resultCode + " / " + data.toString());
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Required by OnClickListener and only logs; rows use the listeners that getView attaches.
	 */
	@Override
	public void onClick(View v) {
		Log.e("Recents", "onClick: ");
	}
	

}
