/*
 * Turns an SVG raw resource, parsed with androidsvg, into a PictureWrapper. Calls must come in
 * order: readFromResource stores the Resources and id and returns this for chaining, then build
 * parses and renders them. Each build call parses again and renders a new Picture.
 */
package com.melvozo.render;

import android.content.res.Resources;
import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * Builds a PictureWrapper from an SVG raw resource, parsed with androidsvg. The bounds are the
 * picture's own size.
 */
public class SVGBuilder {

	private Resources resources;
	private int resourceId;

	public SVGBuilder readFromResource(Resources resources, int resourceId) {
		this.resources = resources;
		this.resourceId = resourceId;
		return this;
	}

	public PictureWrapper build() {
		try {
			Picture picture = SVG.getFromResource(resources, resourceId).renderToPicture();
			return new PictureWrapper(picture, new RectF(0, 0, picture.getWidth(), picture.getHeight()));
		} catch (SVGParseException e) {
			// Wrapping the checked parse exception keeps build free of a throws clause, and the id
			// in the message names the resource that failed.
			throw new IllegalArgumentException("Cannot parse SVG resource " + resourceId, e);
		}
	}
}
