/*
 * Holds the outcome of one scan check: a state, a presentation flag, text and two optional images.
 * It implements Parcelable so it can be passed in a Parcel. Drawables are flattened to byte arrays
 * through Util, and each array is written after its length, so a length of zero can mark a missing
 * image. writeToParcel and CREATOR must keep exactly the same field order.
 */
package com.lorvavex.wifiSafe;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvavex.wifiSafe.util.Util;

public class FingerScanResult implements Parcelable {
	Drawable img;
	Drawable descriptionImg;
	/**
	 * This field is not written to the Parcel, so it is null on any copy rebuilt by CREATOR.
	 */
	private String secondDescription;

	public String getSecondDescription() {
		return secondDescription;
	}

	public void setSecondDescription(String secondDescription) {
		this.secondDescription = secondDescription;
	}

	public Drawable getImg() {
		return img;
	}

	public void setImg(Drawable img) {
		this.img = img;
	}



	public Drawable getDescriptionImg() {
		return descriptionImg;
	}

	public void setDescriptionImg(Drawable descriptionImg) {
		this.descriptionImg = descriptionImg;
	}

	private int presentation = 0;
	private int state = 0;
	/**
	 * @return the presentation
	 */
	public int getPresentation() {
		return presentation;
	}
	/**
	 * @param presentation the presentation to set
	 */
	public void setPresentation(int presentation) {
		this.presentation = presentation;
	}
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	private String description;
	public static final Creator<FingerScanResult> CREATOR = new Creator<FingerScanResult>(){

		public FingerScanResult[] newArray(int size) {
			return new FingerScanResult[size];
		}
		public FingerScanResult createFromParcel(Parcel in) {
			FingerScanResult r = new FingerScanResult();
			r.presentation = in.readInt();
			r.state = in.readInt();
			r.description = in.readString();
			// The length prefix decides between null and a decoded image. The buffer is sized from
			// that length, so it matches the array written right after it.
			int len = in.readInt();
			if(len ==0){
				r.img=null;
			}else{
				byte[] buffer = new byte[len];
				in.readByteArray(buffer);
				r.img=Util.byteArrayToDrawable(buffer);
			}
			int lendesc = in.readInt();
			if(lendesc ==0){
				r.descriptionImg=null;
			}else{
				byte[] bufferdesc = new byte[lendesc];
				in.readByteArray(bufferdesc);
				r.descriptionImg=Util.byteArrayToDrawable(bufferdesc);
			}
			return r;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel: two ints, the description, then each image as a
		// length followed by its bytes.
		dest.writeInt(presentation);
		dest.writeInt(state);
		dest.writeString(description);
		byte[] buffer = Util.drawableToByteArray(img);
		// When Util returns null, the length is written as 0 with no array, and the reader turns
		// that back into a null image.
		if(buffer==null){
			dest.writeInt(0);
		}else{
			dest.writeInt(buffer.length);
			dest.writeByteArray(buffer);
		}
		byte[] bufferdesc = Util.drawableToByteArray(descriptionImg);
		if(bufferdesc==null){
			dest.writeInt(0);
		}else{
			dest.writeInt(bufferdesc.length);
			dest.writeByteArray(bufferdesc);
		}
	}

}
