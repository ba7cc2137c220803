/*
 * Keeps a recorded Picture together with the bounds it was created with; a view rectangle can be
 * attached later through the package-private setter, and a drawable field starts out null.
 */
package com.melvozo.render;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

public class PictureWrapper {

	private final Picture picture;
	private final RectF bounds;
	private RectF viewBounds = null;
	private PictureDrawable drawable = null;
	
	PictureWrapper(Picture picture, RectF bounds) {
		this.picture = picture;
		this.bounds = bounds;
	}
	
	void setViewBounds(RectF viewBounds) {
		this.viewBounds = viewBounds;
	}
	
	public Picture getPicture() {
		return picture;
	}
}
