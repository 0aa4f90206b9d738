/*
 * Builds a five-by-three dial keypad from an inflated layout and gives each key cell a background
 * and an icon drawable looked up by name, an integer tag for its key, and three listeners. The
 * touch listener mirrors the cell's pressed state onto its inner image container. The long-click
 * listener reports the tag through DialPressActionLinstener.onLongClick, and the click listener
 * reports it through onClick. A long press sets a static flag that makes the click after it return
 * without reporting, so one gesture yields one event.
 */
package com.norriria.geecall.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norriria.geecall.R;
import com.norriria.geecall.util.ResourceFactory;

@SuppressLint("ParserError")
public class DialPadView extends LinearLayout {
	
	public static final int DEFAULT_DIAL_PAD = 1;
	public static final int NATIONAL_DIAL_PAD = 2;
	public static final String ICON_TEXT = "TEXT";
	public static final String IMAGE = "IMG";
	
	/**
	 * Key names by row and column, matching DIAL_LAYOUT_ID cell for cell; each name is appended to
	 * the icon prefix, so row 3 column 0 loads the drawable named sel_num_star.
	 */
	public static final String[][] DIAL_POS = {
		{"1", "2", "3"},
		{"4", "5", "6"},
		{"7", "8", "9"},
		{"star", "0", "sharp"},
		{"contacts", "call", "del"}
	};
	
	private final String DIAL_LAY_BG_START_WHIT = "bg_sel_dial";
	private final String DIAL_ICON_START_WHIT = "sel_num_";
	
	private final int[][] DIAL_LAYOUT_ID = {
			{R.id.lay_dial_1, R.id.lay_dial_2, R.id.lay_dial_3},				
			{R.id.lay_dial_4, R.id.lay_dial_5, R.id.lay_dial_6},				
			{R.id.lay_dial_7, R.id.lay_dial_8, R.id.lay_dial_9},				
			{R.id.lay_dial_star, R.id.lay_dial_0, R.id.lay_dial_sharp},				
			{R.id.lay_dial_find, R.id.lay_dial_call, R.id.lay_dial_del}
	};
	
	// keys show image icons
	private boolean btnType = true;
	
	private Context context;
	private DialPressActionLinstener listener;
	
	/**
	 * Static, so it is shared by every DialPadView instance: a long press on one pad also swallows
	 * the next click on any other pad.
	 */
	private static boolean longClick = false;
	private int dialPadType = DEFAULT_DIAL_PAD;
	
	public DialPadView(Context context, int type, DialPressActionLinstener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		this.dialPadType = type;
		init();
	}

	/**
	 * Used when inflated from XML: no listener is set, so key presses are not reported, and the
	 * pad type stays DEFAULT_DIAL_PAD.
	 */
	public DialPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		ResourceFactory rFactory = ResourceFactory.getInstance(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as root, inflate attaches the layout and returns this view itself, so
		// baseLayout here and at the end of init is the DialPadView.
		View baseLayout = inflater.inflate(R.layout.dial_keypad_center, this);
		
		
		int size = DIAL_LAYOUT_ID.length;
		for (int i = 0 ; i < size; i++) {
			final int tI = i;
			int ssize = DIAL_LAYOUT_ID[tI].length;
			for (int j = 0 ; j < ssize; j++) {
				final int tJ = j;
				
				// Tag by position: row 0 gives 1 to 3 and row 2 gives 7 to 9. Row 3 gives 10, 11
				// and 12, which are remapped below so that star is 10, zero is 0 and sharp is 11.
				// Row 4 gives 13, 14 and 15 for contacts, call and del.
				int tagValue = (tI * 3) + (tJ+1);
				
				
				if ( tagValue == 11 ) {
					tagValue = 0;
				} else if ( tagValue == 12 ) {
					tagValue = 11;
				} else if ( tagValue == 15 ){
					tagValue = 15;
				}
				
				final LinearLayout lay = (LinearLayout) baseLayout.findViewById(DIAL_LAYOUT_ID[tI][tJ]);
				lay.setVisibility(View.VISIBLE);
				if ( tI == 3 )  {
					if ( dialPadType == DEFAULT_DIAL_PAD ) {
					} else {
						lay.setVisibility(View.VISIBLE);
					}
				}
				lay.setBackgroundDrawable(rFactory.getDrawable(DIAL_LAY_BG_START_WHIT));
				
				LinearLayout lay_dial_img = (LinearLayout) lay.findViewById(R.id.lay_dial_img);
				final LinearLayout tlay_dial_img = lay_dial_img;
				
				
				if ( btnType ) {
					lay_dial_img.setVisibility(View.VISIBLE);
					ImageView img = (ImageView) lay.findViewById(R.id.img_dial);
					img.setImageDrawable(rFactory.getDrawable(DIAL_ICON_START_WHIT + DIAL_POS[tI][tJ]));
					
					Log.e("DialPadView", "DIAL_ICON_START_WHIT + DIAL_POS[i][j]: "+ DIAL_ICON_START_WHIT + DIAL_POS[tI][tJ]);
					if ( tagValue == 10 ) {
						if ( dialPadType == DEFAULT_DIAL_PAD ) {
						}
					}
				}
				
				
				// The listeners read the key back from this tag, so callers receive the remapped
				// value.
				lay.setTag(tagValue);
				
				lay.setLongClickable(true);
				lay.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						
						if ( tlay_dial_img != null ) {
							tlay_dial_img.setSelected(false);
						}
						
						// release the pressed state so the following click is not handled as a tap
						MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0);
					        if (v.onTouchEvent(ev)) {
					        	
					        }
						
						// Set before the tag check, so the click fired after this long press is
						// swallowed in onClick even when the tag is not reported.
						longClick = true;
						if ( (Integer)v.getTag() > 15 )  {
							return true;
						}
						if (  listener != null ) {
							listener.onLongClick((Integer)v.getTag());
						}
						
						return true;
					}
				});
				
				lay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						v.setSelected(false);
						
						
						if ( tlay_dial_img != null ) {
							tlay_dial_img.setSelected(false);
						}
						
						if(longClick)
						{
							longClick= false;
							return;
						}
						
						if ( listener != null ) {
							listener.onClick((Integer)v.getTag());
						}
						longClick = false;
					}
				});
				
				lay.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
							
							
							if ( tlay_dial_img != null ) {
								tlay_dial_img.setSelected(v.isPressed());
							}
							
							break;


						case MotionEvent.ACTION_UP:
							
							if ( tlay_dial_img != null ) {
								tlay_dial_img.setSelected(false);
							}
							
							break;
						}
						// Returning false leaves the event to the view's own handling, which sets
						// the pressed state read above and fires the click and long-click
						// listeners.
						return false; 
					}
				});
			}
		}
		
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		baseLayout.setLayoutParams(param);
		
	}

}
