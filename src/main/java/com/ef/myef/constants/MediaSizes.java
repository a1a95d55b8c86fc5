package com.ef.myef.constants;

/**
 * Image sizes asked of the image service: each value is the {size} segment of /images/{guid}/{size}
 * and part of the photo cache key, so they must stay distinct.
 */
public class MediaSizes {
	public static final int MediaSizes_Thumbnail = 1;
	public static final int MediaSizes_BigThumbnail = 2;
	public static final int MediaSizes_LargeImage = 3;
	public static final int MediaSizes_Schoolbook = 4;
}
