/*
 * Builds one tab cell by inflating a shared icon layout into itself. It sets the cell background
 * to the drawable named bg_sel_ plus a background key, and the icon to the drawable named sel_tab_
 * plus a tab key. The constructor stores the context in ResourceFactory.SWITCH_CONTEXT before
 * calling init, so the factory lookups in init run after that assignment.
 */
package com.norriria.geecall.custom;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norriria.geecall.R;
import com.norriria.geecall.util.ResourceFactory;

public class TabIconView extends RelativeLayout {

	public static final String ICON_TEXT = "TEXT";
	public static final String IMAGE = "IMG";

	/**
	 * viewPos indexes this array from 0 to 4; for example, viewPos 3 gives the icon name
	 * sel_tab_keypad. An index outside that range throws ArrayIndexOutOfBoundsException at the log
	 * line, before anything is inflated.
	 */
	private String[] POSITION = { "favorites", "recents", "contacts", "keypad", "settings", };
	private String[] POSITION_BG = { "tab", "dial" };
	private static final String BACKGROUND_START_WITH = "sel_tab_";
	private static final String BACKGROUND_START_WITH_BG = "bg_sel_";

	private Context context;

	public TabIconView(Context context, int viewPos, int viewPosBg) {
		super(context);
		this.context = context;

		ResourceFactory.SWITCH_CONTEXT = context;

		init(viewPos, viewPosBg);
	}

	private void init(int viewPos, int viewPosBg) {

		Log.e("TabIconView", " ================== TabIconView init start ==================== : " + BACKGROUND_START_WITH + POSITION[viewPos]);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ResourceFactory rFactory = ResourceFactory.getInstance(context);

		View baseLayout;
		if (viewPosBg == 0) {
			baseLayout = inflater.inflate(R.layout.lay_tab_icon_text, this);
			baseLayout.setBackgroundDrawable(rFactory.getDrawable(BACKGROUND_START_WITH_BG + POSITION_BG[viewPosBg]));

			ImageView btn_tab_phone = (ImageView) baseLayout.findViewById(R.id.img_icon);
			btn_tab_phone.setImageDrawable(rFactory.getDrawable(BACKGROUND_START_WITH + POSITION[viewPos]));
		} else {
			baseLayout = inflater.inflate(R.layout.lay_tab_icon_text, this);
			baseLayout.setBackgroundDrawable(rFactory.getDrawable(BACKGROUND_START_WITH_BG + POSITION_BG[viewPosBg]));

			ImageView btn_tab_phone = (ImageView) baseLayout.findViewById(R.id.img_icon);
			btn_tab_phone.setImageDrawable(rFactory.getDrawable(BACKGROUND_START_WITH + POSITION[viewPos]));
		}
	}
}
