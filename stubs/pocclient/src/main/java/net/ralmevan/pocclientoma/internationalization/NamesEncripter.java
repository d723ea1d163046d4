// Stand-in for the PoC client library's NamesEncripter: encodes the secrets stored in the client data (Base64 of UTF-8) and decodes them back.
package net.ralmevan.pocclientoma.internationalization;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class NamesEncripter {

	private NamesEncripter() {
	}

	public static String encode(String text) {
		return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String encoded) {
		return encoded == null ? null : new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
