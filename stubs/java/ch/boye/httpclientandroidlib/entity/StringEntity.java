/** Replacement for httpclientandroidlib's StringEntity: a string body in the given charset. */
package ch.boye.httpclientandroidlib.entity;

import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * Unlike httpclient's StringEntity, no Content-Type is set here.
 */
public class StringEntity implements HttpEntity {

	private final byte[] content;

	public StringEntity(String string, String charset) throws UnsupportedEncodingException {
		content = string.getBytes(charset);
	}

	public byte[] getContent() {
		return content;
	}
}
