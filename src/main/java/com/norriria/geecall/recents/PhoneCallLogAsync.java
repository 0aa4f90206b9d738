/*
 * A background task that reads one page of up to 20 call-log rows, newest first, starting at
 * offsetLimit, and can keep only the first row for each number. doInBackground builds callLogList
 * and totalCnt on the worker thread. onPostExecute then posts them to GeeRecents.mHandler in a
 * Bundle flagged "AddList" for a later page or "Success" for the first page, and clears
 * GeeRecents.mLockListView.
 */
package com.norriria.geecall.recents;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.CallLog.Calls;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhoneCallLogAsync extends AsyncTask<Void, Void, Void> {

	/**
	 * CACHED_NAME appears twice, at indexes 5 and 8, so cursorToCallLogData reads NEW from index 9
	 * and skips 8.
	 */
	public static final String[] CALL_LOG_PROJECTION = new String[] {
		Calls._ID,
		Calls.NUMBER,
		Calls.DATE,
		Calls.DURATION,
		Calls.TYPE,
		Calls.CACHED_NAME,
		Calls.CACHED_NUMBER_TYPE,
		Calls.CACHED_NUMBER_LABEL,
		Calls.CACHED_NAME,
		Calls.NEW
	};
	/**
	 * object2 is compared before object1, so the list is ordered by date text with the largest
	 * first.
	 */
	private static final Comparator<CallLogProjectionData> myComparator = new Comparator<CallLogProjectionData>() {
		private final Collator collator = Collator.getInstance();

		public int compare(CallLogProjectionData object1, CallLogProjectionData object2) {
			return collator.compare(object2.getDate(), object1.getDate());
		}
	};
	
	CallLogProjectionData callLogData;
	Context mContext;
	ArrayList<CallLogProjectionData> callLogList;
	int totalCnt;
	String where = null;
	String[] PROJECTION = CALL_LOG_PROJECTION;
	/**
	 * When true, a row whose number is already in callLogList is skipped.
	 */
	boolean grouping;
	boolean GLOBAL;
	int offsetLimit;
	
	public PhoneCallLogAsync(Context context, boolean group,boolean global,int offsetLimit) {
		super();
		this.mContext = context;
		grouping=group;
		this.GLOBAL=global;
		this.offsetLimit = offsetLimit;
	}
	
	/**
	 * Maps null to an empty string, so getNumber never returns null when the grouping loop calls
	 * equals on it.
	 */
	public static String getStr(String str) {
		return str == null ? "" :str;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		Cursor c = null;
	
    	callLogList = new ArrayList<CallLogProjectionData>();
    	
    	try {
    		c = mContext.getContentResolver().query(Calls.CONTENT_URI,
    				PROJECTION, where, null,"date DESC limit "+20+" offset "+offsetLimit);
    		if(c != null && c.getCount()>0){
    			c.moveToFirst();
  			    while(!c.isAfterLast()){
				    boolean existPhoneNum = false;
				    int listSize = callLogList.size();
				    if(grouping){
					   // The scan covers only rows kept from this page, because callLogList is new
					   // on every run. A number repeated on another page is kept again.
					   for (int i = 0; i < listSize; i++) {
						CallLogProjectionData compareData = callLogList.get(i);
						if (compareData.getNumber().equals(c.getString(1))) {
							existPhoneNum = true;
							break;
						}
					   }
				    }
				    if(existPhoneNum==false){
				    	callLogList.add(cursorToCallLogData(c));
				    }
				    c.moveToNext();
			    }
    		}
    		// Counts the rows kept after grouping, not the rows in the call log.
    		totalCnt = callLogList.size();
    		try {
    			// If sorting fails, the error is logged and the list stays in query order.
    			Collections.sort(callLogList, myComparator);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if(c != null){
	    		try {
	    			c.close();
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
    		}
    	}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// An offsetLimit above zero marks a later page, so the handler gets "AddList" instead of
		// "Success".
		if(offsetLimit>0){
			Message msg = GeeRecents.mHandler.obtainMessage();
	    	Bundle bundle = new Bundle();
	    	bundle.putBoolean("AddList", true);
	        bundle.putParcelableArrayList("callLogList", callLogList);
	        bundle.putInt("totalCnt", totalCnt);
	        msg.setData(bundle);
	        GeeRecents.mHandler.sendMessage(msg);
		}else{
			Message msg = GeeRecents.mHandler.obtainMessage();
	    	Bundle bundle = new Bundle();
	    	bundle.putBoolean("Success", true);
	        bundle.putParcelableArrayList("callLogList", callLogList);
	        bundle.putInt("totalCnt", totalCnt);
	        msg.setData(bundle);
	        GeeRecents.mHandler.sendMessage(msg);
		}
        // Cleared only after the message is sent, on the main thread.
        GeeRecents.mLockListView = false;
	}
	
	private CallLogProjectionData cursorToCallLogData(Cursor c) {

		// Returns null only when the cursor is null.
		CallLogProjectionData callLogData = null;

		if (c != null) {
			callLogData = new CallLogProjectionData();
			callLogData.setId(getStr(c.getString(0)));
			callLogData.setNumber(getStr(c.getString(1)));
			callLogData.setDate(getStr(c.getString(2)));
			callLogData.setDuration(getStr(c.getString(3)));
			callLogData.setType(getStr(c.getString(4)));
			callLogData.setCachedName(getStr(c.getString(5)));
			callLogData.setCachedNumberType(getStr(c.getString(6)));
			callLogData.setCachedNumberLabel(getStr(c.getString(7)));
			callLogData.set_new(getStr(c.getString(9)));

		}

		return callLogData;
	}

}
