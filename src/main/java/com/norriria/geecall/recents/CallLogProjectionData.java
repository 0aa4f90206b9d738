/*
 * Carries one call-log row between the reader and the screens, and across Android parcels.
 * writeToParcel writes nine strings in a fixed order, and CREATOR rebuilds a row through the
 * private constructor, which reads them back in that same order. id, number, date, name and pic
 * are public, so callers reach them with or without the accessors.
 */
package com.norriria.geecall.recents;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call-log row as PhoneCallLogAsync reads it. The cached name is the name shown, until
 * GeeRecents.getPicId replaces it with the contact's name. The picture is not parcelled.
 */
public class CallLogProjectionData implements Parcelable {
	public String id;
	public String number;
	public String date;
	public String name;
	/**
	 * Not among the parcelled strings, so a row rebuilt by CREATOR always has null here until
	 * setPic runs.
	 */
	public Drawable pic;
	private String duration;
	private String type;
	private String cachedNumberType;
	private String cachedNumberLabel;
	/**
	 * The underscore is there because new is a reserved word; this field is only set and parcelled
	 * and has no getter.
	 */
	private String _new;

	public CallLogProjectionData() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding, removing or moving a field in one
	 * but not the other shifts every later value into the wrong field.
	 */
	private CallLogProjectionData(Parcel in) {
		id = in.readString();
		number = in.readString();
		date = in.readString();
		name = in.readString();
		duration = in.readString();
		type = in.readString();
		cachedNumberType = in.readString();
		cachedNumberLabel = in.readString();
		_new = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Writes the same field as setName, so whichever of the two runs last decides the name.
	 */
	public void setCachedName(String cachedName) {
		this.name = cachedName;
	}

	public Drawable getPic() {
		return pic;
	}

	public void setPic(Drawable pic) {
		this.pic = pic;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCachedNumberType(String cachedNumberType) {
		this.cachedNumberType = cachedNumberType;
	}

	public void setCachedNumberLabel(String cachedNumberLabel) {
		this.cachedNumberLabel = cachedNumberLabel;
	}

	public void set_new(String _new) {
		this._new = _new;
	}

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(number);
		dest.writeString(date);
		dest.writeString(name);
		dest.writeString(duration);
		dest.writeString(type);
		dest.writeString(cachedNumberType);
		dest.writeString(cachedNumberLabel);
		dest.writeString(_new);
	}

	/**
	 * Parcelable requires this static field; newArray only allocates, leaving every slot null.
	 */
	public static final Parcelable.Creator<CallLogProjectionData> CREATOR = new Parcelable.Creator<CallLogProjectionData>() {
		public CallLogProjectionData createFromParcel(Parcel in) {
			return new CallLogProjectionData(in);
		}

		public CallLogProjectionData[] newArray(int size) {
			return new CallLogProjectionData[size];
		}
	};
}
