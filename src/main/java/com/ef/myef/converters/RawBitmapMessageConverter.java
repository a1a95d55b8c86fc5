/*
 * Spring converter for Bitmap bodies. The superclass selects it by media type and supports(), then
 * calls readInternal to decode a response stream or writeInternal to compress into a request
 * stream.
 */
package com.ef.myef.converters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;

import java.io.IOException;

/**
 * Reads images (image/*, application/octet-stream) into a Bitmap and writes a Bitmap as a JPEG
 * body (application/raw, the type RestOperationsForPost.postStream sends).
 */
public class RawBitmapMessageConverter extends AbstractHttpMessageConverter<Bitmap> {

	public RawBitmapMessageConverter() {
		super(new MediaType("image", "*"), MediaType.APPLICATION_OCTET_STREAM, new MediaType("application", "raw"));
	}

	@Override
	protected boolean supports(Class<?> clazz) {
		// Only Bitmap itself is accepted as the converted type.
		return Bitmap.class.equals(clazz);
	}

	@Override
	protected Bitmap readInternal(Class<? extends Bitmap> clazz, HttpInputMessage inputMessage) throws IOException {
		// decodeStream returns null for data it cannot decode, so a caller can receive null
		// instead of an exception.
		return BitmapFactory.decodeStream(inputMessage.getBody());
	}

	@Override
	protected void writeInternal(Bitmap bitmap, HttpOutputMessage outputMessage) throws IOException {
		// Quality 100 is the highest JPEG setting. JPEG has no alpha channel, so any transparency
		// is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputMessage.getBody());
	}
}
