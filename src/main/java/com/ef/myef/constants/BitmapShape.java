package com.ef.myef.constants;

/**
 * How PhotoLoader shapes a loaded photo.
 */
public enum BitmapShape {
	DEFAULT, CIRCULAR, SQUARE
}
