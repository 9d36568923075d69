/** Stand-in for the umeng social SDK's shareable media type. */
package com.umeng.socialize.media;

public interface UMediaObject {
}
