/*
 * Checks that a FingerScanResult survives a Parcel round trip with its state, presentation flag,
 * description and both drawables, and that a result without an image comes back without one.
 * throughParcel writes the result, rewinds, and reads it back through CREATOR, which is how a
 * result travels inside an Intent extra.
 */
package com.lorvavex.wifiSafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.lorvavex.wifiSafe.util.Global;

import org.junit.Test;

public class FingerScanResultTest extends AppTest {

	static FingerScanResult throughParcel(FingerScanResult result) {
		Parcel parcel = Parcel.obtain();
		result.writeToParcel(parcel, 0);
		// Rewinding is needed because writing leaves the position at the end, so a read without it
		// would start past the data.
		parcel.setDataPosition(0);
		return FingerScanResult.CREATOR.createFromParcel(parcel);
	}

	@Test
	public void parcelKeepsTheVerdictAndBothImages() {
		FingerScanResult result = new FingerScanResult();
		result.setState(Global.DANGER);
		result.setPresentation(Global.SHOW);
		result.setDescription(Global.DESCRIPTION[5]);
		Drawable icon = app.getResources().getDrawable(R.drawable.danger_icon);
		// The restored bitmap's width is later compared with this same minimum width, so the image
		// must come back at its own size.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		result.setImg(icon);
		result.setDescriptionImg(app.getResources().getDrawable(R.drawable.danger_desc));

		FingerScanResult back = throughParcel(result);
		assertEquals(Global.DANGER, back.getState());
		assertEquals(Global.SHOW, back.getPresentation());
		assertEquals(Global.DESCRIPTION[5], back.getDescription());
		Bitmap image = ((BitmapDrawable) back.getImg()).getBitmap();
		assertEquals(icon.getMinimumWidth(), image.getWidth());
		// The centre pixels of the original and the copy are compared, so the image content is
		// checked and not only its size.
		assertEquals(((BitmapDrawable) icon).getBitmap().getPixel(image.getWidth() / 2, image.getHeight() / 2), image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
		assertEquals(app.getResources().getDrawable(R.drawable.danger_desc).getIntrinsicHeight(), back.getDescriptionImg().getIntrinsicHeight());

		// A result with no image set must come back with a null image, not an empty drawable.
		assertNull(throughParcel(new FingerScanResult()).getImg());
	}
}
