/*
 * Lets the user choose a telephone area code from seventeen fixed radio buttons or a custom entry,
 * and stores the custom choice in the "GeeCall" shared preferences. onCreate binds the views and
 * gives all eighteen buttons one shared checked-change listener. It then restores the labels and
 * the highlighted button from preferences. Checking a button reports its index through setResult:
 * 0 for the custom entry, 1 to 17 for the fixed codes. The OK button stores whether the custom
 * entry is selected, along with both custom texts, and closes the activity, while the edit button
 * opens a dialog that saves new custom texts at once.
 */
package com.norriria.geecall.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norriria.geecall.R;

/**
 * The activity is itself the checked-change listener, so one onCheckedChanged handles all eighteen
 * radio buttons and tells them apart by view id.
 */
public class AreaCode extends Activity implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Fields of the dialog opened by the edit button; they are reassigned each time the dialog is
	 * inflated, so they point at the latest dialog's views.
	 */
	private EditText userInput;
	private EditText userInput2;

	/**
	 * Labels that show the custom entry; their text is what the dialog and the OK button save, and
	 * tapping either one selects bt00.
	 */
	private TextView inputAreaNum;
	private TextView inputArea;

	/**
	 * bt00 is the custom-entry choice; bt01 to bt17 each correspond to one fixed code, matched
	 * against the stored "AreaCode" string at the end of onCreate.
	 */
	private RadioButton bt00;
	private RadioButton bt01;
	private RadioButton bt02;
	private RadioButton bt03;
	private RadioButton bt04;
	private RadioButton bt05;
	private RadioButton bt06;
	private RadioButton bt07;
	private RadioButton bt08;
	private RadioButton bt09;
	private RadioButton bt10;
	private RadioButton bt11;
	private RadioButton bt12;
	private RadioButton bt13;
	private RadioButton bt14;
	private RadioButton bt15;
	private RadioButton bt16;
	private RadioButton bt17;
	private Button okORedit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.areacode);

		inputAreaNum = (TextView) findViewById(R.id.inputAreaNum);
		inputArea = (TextView) findViewById(R.id.inputArea);
		okORedit = (Button) findViewById(R.id.ok_edit);

		bt00 = (RadioButton) findViewById(R.id.areaCode00);
		bt01 = (RadioButton) findViewById(R.id.areaCode01);
		bt02 = (RadioButton) findViewById(R.id.areaCode02);
		bt03 = (RadioButton) findViewById(R.id.areaCode03);
		bt04 = (RadioButton) findViewById(R.id.areaCode04);
		bt05 = (RadioButton) findViewById(R.id.areaCode05);
		bt06 = (RadioButton) findViewById(R.id.areaCode06);
		bt07 = (RadioButton) findViewById(R.id.areaCode07);
		bt08 = (RadioButton) findViewById(R.id.areaCode08);
		bt09 = (RadioButton) findViewById(R.id.areaCode09);
		bt10 = (RadioButton) findViewById(R.id.areaCode10);
		bt11 = (RadioButton) findViewById(R.id.areaCode11);
		bt12 = (RadioButton) findViewById(R.id.areaCode12);
		bt13 = (RadioButton) findViewById(R.id.areaCode13);
		bt14 = (RadioButton) findViewById(R.id.areaCode14);
		bt15 = (RadioButton) findViewById(R.id.areaCode15);
		bt16 = (RadioButton) findViewById(R.id.areaCode16);
		bt17 = (RadioButton) findViewById(R.id.areaCode17);

		// Final confirm button, kept local because only its own listener uses it.
		Button ok = (Button) findViewById(R.id.ok);

		// Listeners are attached before the saved state is restored below, so the restore's
		// setChecked call also runs through onCheckedChanged.
		bt00.setOnCheckedChangeListener(this);
		bt01.setOnCheckedChangeListener(this);
		bt02.setOnCheckedChangeListener(this);
		bt03.setOnCheckedChangeListener(this);
		bt04.setOnCheckedChangeListener(this);
		bt05.setOnCheckedChangeListener(this);
		bt06.setOnCheckedChangeListener(this);
		bt07.setOnCheckedChangeListener(this);
		bt08.setOnCheckedChangeListener(this);
		bt09.setOnCheckedChangeListener(this);
		bt10.setOnCheckedChangeListener(this);
		bt11.setOnCheckedChangeListener(this);
		bt12.setOnCheckedChangeListener(this);
		bt13.setOnCheckedChangeListener(this);
		bt14.setOnCheckedChangeListener(this);
		bt15.setOnCheckedChangeListener(this);
		bt16.setOnCheckedChangeListener(this);
		bt17.setOnCheckedChangeListener(this);
		okORedit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 입력창 부르기
				LayoutInflater li = LayoutInflater.from(AreaCode.this);
				// No parent is passed because the AlertDialog supplies the container for the
				// inflated view.
				View promptsView = li.inflate(R.layout.prompts_areacode, null);
				 
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AreaCode.this);
				alertDialogBuilder.setView(promptsView);
				 
				userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
				userInput2 = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput2);
				 
				 // 다이얼로그 확인버튼
				alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{              			
							// userInput fills inputArea and userInput2 fills inputAreaNum. Both
							// are written to preferences right away without touching
							// isInputAreaNum, so the stored texts change even if the user leaves
							// without pressing the final OK. Empty fields are stored as empty
							// strings.
							inputArea.setText(userInput.getText().toString());
							inputAreaNum.setText(userInput2.getText().toString());
							
							SharedPreferences pref = getSharedPreferences("GeeCall", Context.MODE_PRIVATE);
	    					Editor editor = pref.edit();
	    					editor.putString("inputAreaNum", inputAreaNum.getText().toString());
	    					editor.putString("inputArea", inputArea.getText().toString());
	    					
	    					editor.commit();
	    					
						}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					// 다이얼로그 취소버튼
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Cancel leaves both labels and the stored preferences as they were.
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();				
				alertDialog.show();
			}

		});
		
		inputAreaNum.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Tapping the number label selects the custom entry: bt00 is checked and
				// highlighted, and every fixed button is unchecked and unhighlighted. Each
				// setChecked(false) fires onCheckedChanged only for a button whose state actually
				// changes.
				bt00.setPressed(true);
				bt00.setChecked(true);
				
				bt01.setChecked(false);
				bt02.setChecked(false);
				bt03.setChecked(false);
				bt04.setChecked(false);
				bt05.setChecked(false);
				bt06.setChecked(false);
				bt07.setChecked(false);
				bt08.setChecked(false);
				bt09.setChecked(false);
				bt10.setChecked(false);
				bt11.setChecked(false);
				bt12.setChecked(false);
				bt13.setChecked(false);
				bt14.setChecked(false);
				bt15.setChecked(false);
				bt16.setChecked(false);
				bt17.setChecked(false);
							
				bt01.setPressed(false);
				bt02.setPressed(false);
				bt03.setPressed(false);
				bt04.setPressed(false);
				bt05.setPressed(false);
				bt06.setPressed(false);
				bt07.setPressed(false);
				bt08.setPressed(false);
				bt09.setPressed(false);
				bt10.setPressed(false);
				bt11.setPressed(false);
				bt12.setPressed(false);
				bt13.setPressed(false);
				bt14.setPressed(false);
				bt15.setPressed(false);
				bt16.setPressed(false);
				bt17.setPressed(false);
			}
		});
		
		// Same selection as tapping the number label, triggered from the name label.
		inputArea.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				bt00.setPressed(true);
				bt00.setChecked(true);
				
				bt01.setChecked(false);
				bt02.setChecked(false);
				bt03.setChecked(false);
				bt04.setChecked(false);
				bt05.setChecked(false);
				bt06.setChecked(false);
				bt07.setChecked(false);
				bt08.setChecked(false);
				bt09.setChecked(false);
				bt10.setChecked(false);
				bt11.setChecked(false);
				bt12.setChecked(false);
				bt13.setChecked(false);
				bt14.setChecked(false);
				bt15.setChecked(false);
				bt16.setChecked(false);
				bt17.setChecked(false);
							
				bt01.setPressed(false);
				bt02.setPressed(false);
				bt03.setPressed(false);
				bt04.setPressed(false);
				bt05.setPressed(false);
				bt06.setPressed(false);
				bt07.setPressed(false);
				bt08.setPressed(false);
				bt09.setPressed(false);
				bt10.setPressed(false);
				bt11.setPressed(false);
				bt12.setPressed(false);
				bt13.setPressed(false);
				bt14.setPressed(false);
				bt15.setPressed(false);
				bt16.setPressed(false);
				bt17.setPressed(false);
			}

		});
		
		ok.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both branches store the two label texts and differ only in the flag, which is
				// true when bt00 is checked. The fixed-code choice is not written here; it reaches
				// the caller only through the result code set in onCheckedChanged.
				if(bt00.isChecked())
				{ 
					SharedPreferences pref = getSharedPreferences("GeeCall", Context.MODE_PRIVATE);
					Editor editor = pref.edit();
					editor.putBoolean("isInputAreaNum", true);
					editor.putString("inputAreaNum", inputAreaNum.getText().toString());
					editor.putString("inputArea", inputArea.getText().toString());
					
					editor.commit();
				}
				else 
				{
					SharedPreferences pref = getSharedPreferences("GeeCall", Context.MODE_PRIVATE);
					Editor editor = pref.edit();
					editor.putBoolean("isInputAreaNum", false);
					editor.putString("inputAreaNum", inputAreaNum.getText().toString());
					editor.putString("inputArea", inputArea.getText().toString());
					
					editor.commit();
				}
				
				// finish runs after commit, which writes synchronously, so the values are stored
				// before the activity closes.
				AreaCode.this.finish();
			}
		});

		SharedPreferences pref = getSharedPreferences("GeeCall", Context.MODE_PRIVATE);
		// "AreaCode" is only read in this class. With nothing stored it defaults to "02", which
		// highlights bt01; a stored "051" would highlight bt09.
		String areaCodeStr = pref.getString("AreaCode", "02");
		String strInputAreaNum = pref.getString("inputAreaNum", "");
		String strInputArea = pref.getString("inputArea", "");
		boolean isInputAreaNum = pref.getBoolean("isInputAreaNum", false);
		
		// Restores the custom texts, which are empty strings when nothing is stored yet.
		inputArea.setText(strInputArea);
		inputAreaNum.setText(strInputAreaNum);
		
		// bt00 gets no text here and keeps whatever the layout gives it.
		bt01.setText(R.string.areacode01);
		bt02.setText(R.string.areacode02);
		bt03.setText(R.string.areacode03);
		bt04.setText(R.string.areacode04);
		bt05.setText(R.string.areacode05);
		bt06.setText(R.string.areacode06);
		bt07.setText(R.string.areacode07);
		bt08.setText(R.string.areacode08);
		bt09.setText(R.string.areacode09);
		bt10.setText(R.string.areacode10);
		bt11.setText(R.string.areacode11);
		bt12.setText(R.string.areacode12);
		bt13.setText(R.string.areacode13);
		bt14.setText(R.string.areacode14);
		bt15.setText(R.string.areacode15);
		bt16.setText(R.string.areacode16);
		bt17.setText(R.string.areacode17);
		
		// When the custom flag is stored, checking bt00 passes through onCheckedChanged, which
		// sets result 0 and unchecks bt01 to bt17.
		if(isInputAreaNum) {
			bt00.setPressed(true);
			bt00.setChecked(true);
			
		}
		else
		{
			// Otherwise only the pressed highlight is set and no button is checked. The codes are
			// distinct, so at most one of these independent ifs matches, and a stored code outside
			// the list highlights nothing.
			if (areaCodeStr.equals("02"))
				bt01.setPressed(true);
			if (areaCodeStr.equals("031"))
				bt02.setPressed(true);
			if (areaCodeStr.equals("032"))
				bt03.setPressed(true);
			if (areaCodeStr.equals("033"))
				bt04.setPressed(true);
			if (areaCodeStr.equals("041"))
				bt05.setPressed(true);
			if (areaCodeStr.equals("042"))
				bt06.setPressed(true);
			if (areaCodeStr.equals("043"))
				bt07.setPressed(true);
			if (areaCodeStr.equals("044"))
				bt08.setPressed(true);
			if (areaCodeStr.equals("051"))
				bt09.setPressed(true);
			if (areaCodeStr.equals("052"))
				bt10.setPressed(true);
			if (areaCodeStr.equals("053"))
				bt11.setPressed(true);
			if (areaCodeStr.equals("054"))
				bt12.setPressed(true);
			if (areaCodeStr.equals("055"))
				bt13.setPressed(true);
			if (areaCodeStr.equals("061"))
				bt14.setPressed(true);
			if (areaCodeStr.equals("062"))
				bt15.setPressed(true);
			if (areaCodeStr.equals("063"))
				bt16.setPressed(true);
			if (areaCodeStr.equals("064"))
				bt17.setPressed(true);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This runs for every state change, including those caused by the setChecked calls made
		// inside this method, so it first clears every highlight. Those nested calls arrive with
		// isChecked false and do nothing beyond that.
		setRadioButtonInit();
		switch (buttonView.getId()) {
		case R.id.areaCode00:
			if (isChecked) {
				// The result code equals the button index: 0 for custom, then 1 to 17 in the same
				// order as the codes "02" to "064" matched in onCreate. Code 0 has the same value
				// as Activity.RESULT_CANCELED.
				setResult(0);
				
				// Checking the custom entry unchecks every fixed button.
				bt01.setChecked(false);
				bt02.setChecked(false);
				bt03.setChecked(false);
				bt04.setChecked(false);
				bt05.setChecked(false);
				bt06.setChecked(false);
				bt07.setChecked(false);
				bt08.setChecked(false);
				bt09.setChecked(false);
				bt10.setChecked(false);
				bt11.setChecked(false);
				bt12.setChecked(false);
				bt13.setChecked(false);
				bt14.setChecked(false);
				bt15.setChecked(false);
				bt16.setChecked(false);
				bt17.setChecked(false);
			}
			
			break;
			
		case R.id.areaCode01:
			if (isChecked) {
				// A fixed button unchecks only bt00 here; this method does not clear the other
				// fixed buttons.
				bt00.setChecked(false);
				setResult(1);
			}
			break;
		case R.id.areaCode02:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(2);
			}
			break;
		case R.id.areaCode03:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(3);
			}
			break;
		case R.id.areaCode04:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(4);
			}
			break;
		case R.id.areaCode05:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(5);
			}
			break;
		case R.id.areaCode06:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(6);
			}
			break;
		case R.id.areaCode07:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(7);
			}
			break;
		case R.id.areaCode08:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(8);
			}
			break;
		case R.id.areaCode09:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(9);
			}
			break;
		case R.id.areaCode10:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(10);
			}
			break;
		case R.id.areaCode11:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(11);
			}
			break;
		case R.id.areaCode12:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(12);
			}
			break;
		case R.id.areaCode13:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(13);
			}
			break;
		case R.id.areaCode14:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(14);
			}
			break;
		case R.id.areaCode15:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(15);
			}
			break;
		case R.id.areaCode16:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(16);
			}
			break;
		case R.id.areaCode17:
			if (isChecked) {
				bt00.setChecked(false);
				setResult(17);
			}
			break;

		}
	}
	
	/**
	 * Removes the pressed highlight from all eighteen buttons and leaves their checked state
	 * untouched.
	 */
	private void setRadioButtonInit() {
		bt00.setPressed(false);
		bt01.setPressed(false);
		bt02.setPressed(false);
		bt03.setPressed(false);
		bt04.setPressed(false);
		bt05.setPressed(false);
		bt06.setPressed(false);
		bt07.setPressed(false);
		bt08.setPressed(false);
		bt09.setPressed(false);
		bt10.setPressed(false);
		bt11.setPressed(false);
		bt12.setPressed(false);
		bt13.setPressed(false);
		bt14.setPressed(false);
		bt15.setPressed(false);
		bt16.setPressed(false);
		bt17.setPressed(false);
	}
}
