/*
 * Checks the Data bridge. A passcode is saved and matched, key-value strings come back, and files
 * in private storage are written and read. Read text arrives through getData after the success
 * callback, and a failure reports the exception's simple class name.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyredex.wddhtml5.nativefunctions.DataHandler;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DataTest extends AppTest {

	private DataHandler data() {
		return bridge("Data");
	}

	@Test
	public void passcodeIsCheckedAgainstItsHash() {
		assertFalse(data().hasPasscode());
		data().savePasscode("1234");
		assertTrue(data().hasPasscode());
		assertTrue(data().checkPassword("1234"));
		assertFalse(data().checkPassword("4321"));
	}

	@Test
	public void storedStringsAndFilesComeBack() throws IOException {
		data().storeString("name", "Ann");
		assertEquals("Ann", data().getString("name"));

		assertTrue(data().writeFile("notes.txt", "first line"));
		data().readFile("notes.txt", "loaded", "failed");
		assertEquals("javascript:loaded();", lastJs());
		assertEquals("first line", data().getData());

		FileOutputStream accented = activity.openFileOutput("accented.txt", Context.MODE_PRIVATE);
		// Written as UTF-8 bytes, so readFile must decode as UTF-8 for the accented letters to
		// match.
		accented.write("Café, Zoë".getBytes(StandardCharsets.UTF_8));
		accented.close();
		data().readFile("accented.txt", "loaded", "failed");
		assertEquals("Café, Zoë", data().getData());

		data().readFile("missing.txt", "loaded", "failed");
		// The failure callback gets the name quoted and has no trailing semicolon, unlike the
		// success callback.
		assertEquals("javascript:failed('FileNotFoundException')", lastJs());
	}
}
