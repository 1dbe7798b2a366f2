package com.velvovik.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvovik.crypto.Sha1Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The appinfo and crypto helpers give their documented results. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	/** ChecksumTable: a CRC running over every code so far, shared by all tables; SHA-1s of the decimal text. */
	@Test
	public void checksumTable() {
		ChecksumTable.crc = new CRC32();
		ChecksumTable table = new ChecksumTable();
		CRC32 expected = new CRC32();
		for (int code : new int[] {0, 1, 2, 3, 4, 5}) {
			expected.update(code);
			assertEquals(expected.getValue(), (long) table.crcByCode.get(code));
		}
		// 257 feeds the byte 1.
		expected.update(1);
		assertEquals(expected.getValue(), (long) table.crcByCode.get(257));
		assertNotEquals(table.crcByCode.get(0), new ChecksumTable().crcByCode.get(0));

		assertEquals("b6589fc6ab0dc82cf12099d1c2d40ab994e8410c", table.getHashZero());
		assertEquals("c439c60b7bf00fc6d80b76312309f8dc6107f635", table.getHash257());
		// SHA-1 of "9" starts with a zero digit, which is dropped.
		assertEquals("ade7c2cf97f75d009975f4d720d1fa6c19f4897", Sha1Util.sha1("9"));
	}

	/** Settings2's counter: increment appends, decrement drops, clear empties; 8 ones is what onAllow asks. */
	@Test
	public void settingsCounter() {
		Settings2 settings = new Settings2();
		settings.increment();
		settings.increment();
		settings.increment();
		assertEquals(1485957248L, settings.counterHash());
		settings.decrement();
		assertEquals("1111111".hashCode(), settings.counterHash());
		settings.clear();
		assertEquals(0, settings.counterHash());
		assertEquals("", settings.getToken());
		try {
			settings.decrement();
			throw new AssertionError("decrement after clear must throw");
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}

	/** RetryConfig: the keys by index, ten retries, a day after the package's time, and now. */
	@Test
	public void retryConfig() {
		Context context = RuntimeEnvironment.getApplication();
		RetryConfig config = new RetryConfig(context);
		assertEquals("bWF4UmV0cmllcw==", config.getLookupKey(0));
		assertEquals("aA==", config.getLookupKey(10));
		try {
			config.getLookupKey(11);
			throw new AssertionError("index 11 must throw");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		assertEquals("10", config.getMaxRetries());
		long packageTime = PackageTimestamp.getPackageLastModified(context, context.getPackageName());
		assertEquals(Long.toString(packageTime + 86400000L), config.getPackageExpiry());
		long before = System.currentTimeMillis();
		long next = Long.parseLong(config.getNextExpiry());
		assertTrue(next >= before && next <= System.currentTimeMillis());
	}

	/** PackageTimestamp and DexCrc give 0 for a missing package, APK or classes.dex, else the real value. */
	@Test
	public void packageTimeAndDexCrc() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(0, PackageTimestamp.getPackageLastModified(context, "com.example.missing"));

		File apk = new File(context.getCacheDir(), "app.apk");
		context.getApplicationInfo().sourceDir = apk.getPath();
		assertEquals(0, DexCrc.getDexCrc(context));
		writeZip(apk, "resources.arsc");
		assertEquals(0, DexCrc.getDexCrc(context));
		writeZip(apk, "classes.dex");
		CRC32 crc = new CRC32();
		crc.update("classes.dex".getBytes());
		assertEquals(crc.getValue(), DexCrc.getDexCrc(context));
		assertEquals(apk.lastModified(), PackageTimestamp.getPackageLastModified(context, context.getPackageName()));
	}

	/** A zip holding one entry whose content is its own name. */
	private static void writeZip(File file, String entry) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry(entry));
		zip.write(entry.getBytes());
		zip.closeEntry();
		zip.close();
	}
}
