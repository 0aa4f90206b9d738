/*
 * Settings screen that loads its options from the private "GeeCall" SharedPreferences file, shows
 * them, and writes each change straight back with commit. onCreate finds every view first and then
 * calls one set* method per setting; each method restores the stored state and attaches click
 * listeners that save new choices. The three-way selectors store 1, 2 or 3 and mark the choice by
 * resetting all three button backgrounds and then highlighting one. Name and location are reread
 * on every resume, and the area picker's result code is turned into a dialing prefix saved under
 * "AreaCode".
 */
package com.norriria.geecall.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norriria.geecall.R;

public class GeeSettings extends Activity {
	
	/**
	 * Its text is stored under "digits"; which of the listeners below saves it depends on the
	 * stored "isDigits" flag.
	 */
	private EditText digits;
	/**
	 * Each pair is kept mutually exclusive by hand: every click listener checks one button and
	 * unchecks its partner.
	 */
	private RadioButton digitsOn, digitsOff, speakerOn, speakerOff;
	private Button dtmfVolLow, dtmfVolNeutral, dtmfVolHigh;
	private Button interToneTimeLow, interToneTimeNeutral, interToneTimeHigh;
	private Button ToneTimeLow, ToneTimeNeutral, ToneTimeHigh;
	/**
	 * Copies of the stored 1–3 choices, filled while the screen is set up; the click listeners
	 * write to preferences and leave these fields unchanged.
	 */
	private int dtmfVol = 0, interToneTime = 0, ToneTime = 0;
	private ImageView copyRight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every field must be assigned before the set* calls below, because those methods use the
		// views without checking for null.
		setContentView(R.layout.settings);
		
		// EditText
		digits = (EditText) findViewById(R.id.digits);
		
		// RadioButton
		digitsOn = (RadioButton) findViewById(R.id.digitsOn);
		digitsOff = (RadioButton) findViewById(R.id.digitsOff);
		
		// Button
		dtmfVolLow = (Button) findViewById(R.id.dtmfVolLow);
		dtmfVolNeutral = (Button) findViewById(R.id.dtmfVolNeutral);
		dtmfVolHigh = (Button) findViewById(R.id.dtmfVolHigh);
		
		interToneTimeLow = (Button) findViewById(R.id.interToneTimeLow);
		interToneTimeNeutral = (Button) findViewById(R.id.interToneTimeNeutral);
		interToneTimeHigh = (Button) findViewById(R.id.interToneTimeHigh);
		
		ToneTimeLow = (Button) findViewById(R.id.ToneTimeLow);
		ToneTimeNeutral = (Button) findViewById(R.id.ToneTimeNeutral);
		ToneTimeHigh = (Button) findViewById(R.id.ToneTimeHigh);
		
		speakerOn = (RadioButton) findViewById(R.id.speakerOn);
		speakerOff = (RadioButton) findViewById(R.id.speakerOff);
		
		// ImageView
		copyRight = (ImageView) findViewById(R.id.copyRight);
		
		// setAreaCode must run here because it assigns areaCodeTv, which onActivityResult writes
		// to when the picker returns.
		setDigits();
		setDtmfVol();
		setInterToneTime();
		setToneTime();
		setSpeaker();
		
		setAreaCode();
		
		setCopyRight();
	}
	
	@Override
	protected void onResume() {
		// Runs on the first start as well as on every return to this screen, so values saved
		// elsewhere show up without restarting it.
		setCallMe();
		super.onResume();
	}
	
	// Digits
	private void setDigits() {
		// Turning the option on also saves the current text, because the watcher below only
		// persists edits while "isDigits" is already true.
		digitsOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Setting", "check true");
				
				digitsOn.setChecked(true);
				digitsOff.setChecked(false);
				
				SharedPreferences pref
					= getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				editor.putString("digits",
						digits.getText().toString());
				editor.putBoolean("isDigits", true);
				editor.commit();
			}
		});
		
		// Also saves the text, so edits made while the option was off are written on the next
		// click of either button.
		digitsOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Setting", "check false");
				
				digitsOff.setChecked(true);
				digitsOn.setChecked(false);
				
				SharedPreferences pref
					= getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				editor.putString("digits",
						digits.getText().toString());
				editor.putBoolean("isDigits", false);
				editor.commit();
			}
		});
		
		SharedPreferences pref
			= getSharedPreferences("GeeCall", MODE_PRIVATE);
		
		// With no stored value the field starts as "9", and nothing is written until a listener
		// fires.
		String strDigits = pref.getString("digits", "9");
		
		digits.setText(strDigits);
		
		digits.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				return false;
			}
		});
		
		// Writes the flag back even when it is unchanged; a missing key is stored as an explicit
		// false by the else branch.
		if (pref.getBoolean("isDigits", false)) {
			digitsOn.setChecked(true);
			digitsOff.setChecked(false);
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isDigits", true);
			editor.commit();
		} else {
			digitsOn.setChecked(false);
			digitsOff.setChecked(true);
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isDigits", false);
			editor.commit();
		}
		
		Log.e("Setting", "isDigits setDigits: "
				+ pref.getBoolean("isDigits", false));
		
		// Only afterTextChanged does work; the other two callbacks are required by the interface
		// and left empty.
		TextWatcher textWatcher = new TextWatcher() {
				
			@Override
			public void onTextChanged(final CharSequence s,
					final int start, final int before, final int count) {
			}
			
			@Override
			public void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				SharedPreferences pref 
					= getSharedPreferences("GeeCall", MODE_PRIVATE);
				
				// The flag is read from preferences on each edit instead of from the radio
				// buttons. With "isDigits" false, typing changes only the field and not the stored
				// value.
				if (pref.getBoolean("isDigits", false)) {
					SharedPreferences.Editor editor
						= pref.edit();
					editor.putString("digits",
							digits.getText().toString());
					editor.putBoolean("isDigits", true);
					editor.commit();
					Log.e("Setting", "isDigits: "
							+ pref.getBoolean("isDigits", false));
				}
			}
		};
		
		// Attached after setText, so filling the field from preferences does not fire the watcher
		// or write anything.
		digits.addTextChangedListener(textWatcher);
	}
	
	// DTMF Volume
	private void setDtmfVol() {
		SharedPreferences pref
			= getSharedPreferences("GeeCall", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Defaults to 2, so a fresh install highlights the neutral button. A value outside 1–3,
		// such as 5, matches no branch: no button is highlighted and the stored 5 stays as it is.
		dtmfVol = pref.getInt("dtmfVol", 2);
		
		if (dtmfVol == 1) {
			setInitDtmlVol();
			dtmfVolLow.setBackgroundResource(R.drawable.btn_low02);
			editor.putInt("dtmfVol", 1);
		} else if (dtmfVol == 2) {
			setInitDtmlVol();
			dtmfVolNeutral.setBackgroundResource(R.drawable.btn_middle02);
			editor.putInt("dtmfVol", 2);
		} else if (dtmfVol == 3) {
			setInitDtmlVol();
			dtmfVolHigh.setBackgroundResource(R.drawable.btn_high02);
			editor.putInt("dtmfVol", 3);
		}
		
		// Commits the same value that was just read; with an out-of-range value the editor is
		// empty and the commit changes nothing.
		editor.commit();
		
		// Each listener repeats the same steps: reset all three backgrounds, highlight the clicked
		// button, store its number.
		dtmfVolLow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref =
					getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				setInitDtmlVol();
				dtmfVolLow.setBackgroundResource(R.drawable.btn_low02);
				editor.putInt("dtmfVol", 1);
				editor.commit();
			}
		});
		
		dtmfVolNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref =
					getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				setInitDtmlVol();
				dtmfVolNeutral.setBackgroundResource(R.drawable.btn_middle02);
				editor.putInt("dtmfVol", 2);
				editor.commit();
			}
		});
		
		dtmfVolHigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref =
					getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				setInitDtmlVol();
				dtmfVolHigh.setBackgroundResource(R.drawable.btn_high02);
				editor.putInt("dtmfVol", 3);
				editor.commit();
			}
		});
	}
	
	/**
	 * Puts all three buttons back to their unselected "01" drawables so that exactly one shows a
	 * "02" drawable after a choice.
	 */
	private void setInitDtmlVol() {
		dtmfVolLow.setBackgroundResource(R.drawable.btn_low01);
		dtmfVolNeutral.setBackgroundResource(R.drawable.btn_middle01);
		dtmfVolHigh.setBackgroundResource(R.drawable.btn_high01);
	}
	
	private void setInterToneTime() {
		SharedPreferences pref 
			= getSharedPreferences("GeeCall", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Same 1–3 scheme as the volume, under the key "interToneTime"; keys are case-sensitive
		// and must match wherever they are read.
		interToneTime = pref.getInt("interToneTime", 2);
		
		if (interToneTime == 1) {
			setInitInterToneTime();
			interToneTimeLow.setBackgroundResource(R.drawable.btn_slow02);
			editor.putInt("interToneTime", 1);
		} else if (interToneTime == 2) {
			setInitInterToneTime();
			interToneTimeNeutral.setBackgroundResource(R.drawable.btn_neutral02);
			editor.putInt("interToneTime", 2);
		} else if (interToneTime == 3) {
			setInitInterToneTime();
			interToneTimeHigh.setBackgroundResource(R.drawable.btn_fast02);
			editor.putInt("interToneTime", 3);
		}
		
		editor.commit();
		
		interToneTimeLow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = 
					getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				setInitInterToneTime();
				interToneTimeLow.setBackgroundResource(R.drawable.btn_slow02);
				editor.putInt("interToneTime", 1);
				editor.commit();
			}
		});
		
		interToneTimeNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = 
					getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				setInitInterToneTime();
				interToneTimeNeutral.setBackgroundResource(R.drawable.btn_neutral02);
				editor.putInt("interToneTime", 2);
				editor.commit();
			}
		});
		
		interToneTimeHigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = 
					getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				setInitInterToneTime();
				interToneTimeHigh.setBackgroundResource(R.drawable.btn_fast02);
				editor.putInt("interToneTime", 3);
				editor.commit();
			}
		});
	}
	
	/**
	 * Puts all three inter-tone buttons back to their unselected drawables before one is
	 * highlighted.
	 */
	private void setInitInterToneTime() {
		interToneTimeLow.setBackgroundResource(R.drawable.btn_slow01);
		interToneTimeNeutral.setBackgroundResource(R.drawable.btn_neutral01);
		interToneTimeHigh.setBackgroundResource(R.drawable.btn_fast01);
	}
	
	private void setToneTime() {
		SharedPreferences pref = 
			getSharedPreferences("GeeCall", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// The key is "ToneTime" with a capital T, distinct from "interToneTime"; the default 2
		// again selects the neutral button.
		ToneTime = pref.getInt("ToneTime", 2);
		
		if (ToneTime == 1) {
			setInitToneTime();
			ToneTimeLow.setBackgroundResource(R.drawable.btn_slow02);
			editor.putInt("ToneTime", 1);
		} else if (ToneTime == 2) {
			setInitToneTime();
			ToneTimeNeutral.setBackgroundResource(R.drawable.btn_neutral02);
			editor.putInt("ToneTime", 2);
		} else if (ToneTime == 3) {
			setInitToneTime();
			ToneTimeHigh.setBackgroundResource(R.drawable.btn_fast02);
			editor.putInt("ToneTime", 3);
		}
		
		editor.commit();
		
		ToneTimeLow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = 
					getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				setInitToneTime();
				ToneTimeLow.setBackgroundResource(R.drawable.btn_slow02);
				editor.putInt("ToneTime", 1);
				editor.commit();
			}
		});
		
		ToneTimeNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = 
					getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				setInitToneTime();
				ToneTimeNeutral.setBackgroundResource(R.drawable.btn_neutral02);
				editor.putInt("ToneTime", 2);
				editor.commit();
			}
		});
		
		ToneTimeHigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = 
					getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				setInitToneTime();
				ToneTimeHigh.setBackgroundResource(R.drawable.btn_fast02);
				editor.putInt("ToneTime", 3);
				editor.commit();
			}
		});
	}
	
	/**
	 * Uses the same slow/neutral/fast drawables as the inter-tone row, only on the tone-time
	 * buttons.
	 */
	private void setInitToneTime() {
		ToneTimeLow.setBackgroundResource(R.drawable.btn_slow01);
		ToneTimeNeutral.setBackgroundResource(R.drawable.btn_neutral01);
		ToneTimeHigh.setBackgroundResource(R.drawable.btn_fast01);
	}
	
	// Speaker
	private void setSpeaker() {
		// Same manual toggle as the digits pair, but only the boolean "isSpeaker" is stored.
		speakerOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Setting", "speaker check true");
				
				speakerOn.setChecked(true);
				speakerOff.setChecked(false);
				
				SharedPreferences pref
					= getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				editor.putBoolean("isSpeaker", true);
				editor.commit();
			}
		});
		
		speakerOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Setting", "speaker check false");
				
				speakerOff.setChecked(true);
				speakerOn.setChecked(false);
				
				SharedPreferences pref
					= getSharedPreferences("GeeCall", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				editor.putBoolean("isSpeaker", false);
				editor.commit();
			}
		});
		
		SharedPreferences pref = 
			getSharedPreferences("GeeCall", MODE_PRIVATE);
		
		// A missing key reads as false, so the speaker starts off and that false is then written
		// explicitly.
		if (pref.getBoolean("isSpeaker", false)) {
			speakerOn.setChecked(true);
			speakerOff.setChecked(false);
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isSpeaker", true);
			editor.commit();
		} else {
			speakerOn.setChecked(false);
			speakerOff.setChecked(true);
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isSpeaker", false);
			editor.commit();
		}
	}
	
	// Call me
	private void setCallMe() {
		SharedPreferences pref =
			getSharedPreferences("GeeCall", MODE_PRIVATE);
		
		// Both default to "", so the labels are blank until something stores "name" and
		// "location".
		String name = pref.getString("name", "");
		String area = pref.getString("location", "");
		
		TextView tvName = (TextView) findViewById(R.id.name);
		TextView tvArea = (TextView) findViewById(R.id.area);
		ImageView goMyInfo = (ImageView) findViewById(R.id.myinfo);
		
		tvName.setText(name);
		tvArea.setText(area);
		
		// The listener is set again on every resume, replacing the earlier one. MyInfo is started
		// without requesting a result; the next onResume refreshes the labels.
		goMyInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GeeSettings.this,
						MyInfo.class);
				startActivity(intent);
			}
		});
	}
	
	// Area Code
	private TextView areaCodeTv;
	/**
	 * Request code that marks the area picker's reply in onActivityResult; any other request code
	 * skips the prefix handling.
	 */
	private int AREACODE = 10;
	
	private void setAreaCode() {
		areaCodeTv = (TextView) findViewById(R.id.areaCode);
		
		Button areaCodeBtn = (Button) findViewById(R.id.areaCodeBtn);
		
		SharedPreferences pref
			= getSharedPreferences("GeeCall", MODE_PRIVATE);
		String strInputAreaNum = pref.getString("inputAreaNum", "");
		String strInputArea = pref.getString("inputArea", "");
		
		String areaCode = "";
		
		// When "isInputAreaNum" is true, the label shows the custom area and number, for example
		// "Area ( 123 )". An empty number is replaced by a fixed placeholder string.
		if (pref.getBoolean("isInputAreaNum", false)) {
			if (strInputAreaNum.equals("")) {
				strInputAreaNum = "없음";
			}
			areaCode = strInputArea + " ( " + strInputAreaNum + " )";
			Log.e("GeeSetting", "isInputAreaNum: " + areaCode);
		} else {
			// Otherwise the label starts from the prefix saved by onActivityResult, or "" if none
			// has been saved.
			areaCode = pref.getString("AreaCode", "");
		}
		
		areaCodeTv.setText(areaCode);
		
		// Swaps a known prefix for its display string, in the same order as the result codes, so
		// "031" shows areacode02. Any other text stays as is, including the custom "area ( number
		// )" form and a custom number saved by result code 0.
		if (areaCode.equals("02")) {
			areaCodeTv.setText(R.string.areacode01);
		}
		if (areaCode.equals("031")) {
			areaCodeTv.setText(R.string.areacode02);
		}
		if (areaCode.equals("032")) {
			areaCodeTv.setText(R.string.areacode03);
		}
		if (areaCode.equals("033")) {
			areaCodeTv.setText(R.string.areacode04);
		}
		if (areaCode.equals("041")) {
			areaCodeTv.setText(R.string.areacode05);
		}
		if (areaCode.equals("042")) {
			areaCodeTv.setText(R.string.areacode06);
		}
		if (areaCode.equals("043")) {
			areaCodeTv.setText(R.string.areacode07);
		}
		if (areaCode.equals("044")) {
			areaCodeTv.setText(R.string.areacode08);
		}
		if (areaCode.equals("051")) {
			areaCodeTv.setText(R.string.areacode09);
		}
		if (areaCode.equals("052")) {
			areaCodeTv.setText(R.string.areacode10);
		}
		if (areaCode.equals("053")) {
			areaCodeTv.setText(R.string.areacode11);
		}
		if (areaCode.equals("054")) {
			areaCodeTv.setText(R.string.areacode12);
		}
		if (areaCode.equals("055")) {
			areaCodeTv.setText(R.string.areacode13);
		}
		if (areaCode.equals("061")) {
			areaCodeTv.setText(R.string.areacode14);
		}
		if (areaCode.equals("062")) {
			areaCodeTv.setText(R.string.areacode15);
		}
		if (areaCode.equals("063")) {
			areaCodeTv.setText(R.string.areacode16);
		}
		if (areaCode.equals("064")) {
			areaCodeTv.setText(R.string.areacode17);
		}
		
		areaCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent
					= new Intent(GeeSettings.this, AreaCode.class);
				// The picker's answer comes back through onActivityResult as a result code matched
				// against AREACODE.
				startActivityForResult(intent, AREACODE);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Result codes 1–17 map to the same prefixes, in the same order, as the chain in
		// setAreaCode; code 5, for example, shows areacode05 and stores "041".
		if (requestCode == AREACODE) {
			String code = "";
			
			Log.e("Settings", "resultCode: " + resultCode);
			switch (resultCode) {
				case 1: {
					areaCodeTv.setText(R.string.areacode01);
					code = "02";
					break;
				}
				case 2: {
					areaCodeTv.setText(R.string.areacode02);
					code = "031";
					break;
				}
				case 3: {
					areaCodeTv.setText(R.string.areacode03);
					code = "032";
					break;
				}
				case 4: {
					areaCodeTv.setText(R.string.areacode04);
					code = "033";
					break;
				}
				case 5: {
					areaCodeTv.setText(R.string.areacode05);
					code = "041";
					break;
				}
				case 6: {
					areaCodeTv.setText(R.string.areacode06);
					code = "042";
					break;
				}
				case 7: {
					areaCodeTv.setText(R.string.areacode07);
					code = "043";
					break;
				}
				case 8: {
					areaCodeTv.setText(R.string.areacode08);
					code = "044";
					break;
				}
				case 9: {
					areaCodeTv.setText(R.string.areacode09);
					code = "051";
					break;
				}
				case 10: {
					areaCodeTv.setText(R.string.areacode10);
					code = "052";
					break;
				}
				case 11: {
					areaCodeTv.setText(R.string.areacode11);
					code = "053";
					break;
				}
				case 12: {
					areaCodeTv.setText(R.string.areacode12);
					code = "054";
					break;
				}
				case 13: {
					areaCodeTv.setText(R.string.areacode13);
					code = "055";
					break;
				}
				case 14: {
					areaCodeTv.setText(R.string.areacode14);
					code = "061";
					break;
				}
				case 15: {
					areaCodeTv.setText(R.string.areacode15);
					code = "062";
					break;
				}
				case 16: {
					areaCodeTv.setText(R.string.areacode16);
					code = "063";
					break;
				}
				case 17: {
					areaCodeTv.setText(R.string.areacode17);
					code = "064";
					break;
				}
				// Code 0 rebuilds the custom label from preferences and stores the custom number,
				// or the placeholder if it is empty, as the area code. Activity.RESULT_CANCELED is
				// also 0, so a picker closed without setting a result ends up here.
				case 0: {
					SharedPreferences pref
						= getSharedPreferences("GeeCall", MODE_PRIVATE);
					String strInputAreaNum = pref.getString("inputAreaNum", "");
					String strInputArea = pref.getString("inputArea", "");
					
					if (strInputAreaNum.equals("")) {
						strInputAreaNum = "없음";
					}
					
					areaCodeTv.setText(strInputArea + " ( "
							+ strInputAreaNum + " )");
					
					code = strInputAreaNum;
					break;
				}
				// Any other code, such as RESULT_OK (-1), leaves the label as it was and code as
				// "".
				default:
			}
			
			SharedPreferences pref = 
				getSharedPreferences("GeeCall", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// Runs after every branch, so for an unmatched result code "" overwrites the stored
			// prefix.
			editor.putString("AreaCode", code);
			editor.commit();
		}
		
		// Called for every request code, after the area code handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// copy right실행
	private void setCopyRight() {
		copyRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent
					= new Intent(GeeSettings.this, CopyRight.class);
				startActivity(intent);
			}
		});
	}
	
}
