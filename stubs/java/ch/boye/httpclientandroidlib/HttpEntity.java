/** Replacement for httpclientandroidlib's HttpEntity: a request body that FinalHttp sends as is. */
package ch.boye.httpclientandroidlib;

public interface HttpEntity {
	byte[] getContent();
}
