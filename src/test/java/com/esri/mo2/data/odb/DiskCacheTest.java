/*
 * Checks that DiskCacheImpl keeps every object it is given when its in-memory room, the second
 * constructor argument, is smaller than the number of objects, so the rest must go to the file and
 * be read back from it. Each test builds its cache on a file in the temporary directory and closes
 * it at the end.
 */
package com.esri.mo2.data.odb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiskCacheTest {

	@Test
	void objectsStoredAndReadBack(@TempDir File dir) throws Exception {
		DiskCacheImpl cache = new DiskCacheImpl(new File(dir, "cache.odb"), 2, 1 << 20);
		for (int i = 0; i < 10; i++) {
			ArrayList value = new ArrayList();
			value.add("object " + i);
			value.add(Integer.valueOf(i));
			cache.putObject(Integer.valueOf(i), value);
		}
		// with room for 2 in memory, most were written to disk and come back from it
		assertTrue(cache.getCurrentSize() > 128);
		for (int i = 0; i < 10; i++)
			assertEquals("object " + i, ((ArrayList) cache.getObject(Integer.valueOf(i))).get(0));
		// Removing 3 after the reads must report true and leave hasObject false, whether 3 is held
		// in memory or on disk.
		assertTrue(cache.removeObject(Integer.valueOf(3)));
		assertFalse(cache.hasObject(Integer.valueOf(3)));
		cache.close();
	}

	@Test
	void idPutAgainKeepsItsNewValueWhenTheOtherIsEvicted(@TempDir File dir) throws Exception {
		DiskCacheImpl cache = new DiskCacheImpl(new File(dir, "cache.odb"), 2, 1 << 20);
		cache.putObject("lake", "Lake v1");
		// The second put of lake must replace the first, so the get after hill arrives still sees
		// v2 rather than the older v1.
		cache.putObject("lake", "Lake v2");
		cache.putObject("hill", "Hill");
		assertEquals("Lake v2", cache.getObject("lake"));
		cache.close();
	}

	@Test
	void idPutAgainAfterGoingToDiskIsReplacedThere(@TempDir File dir) throws Exception {
		DiskCacheImpl cache = new DiskCacheImpl(new File(dir, "cache.odb"), 1, 1 << 20);
		cache.putObject("pond", "Pond v1");
		cache.putObject("hill", "Hill"); // Pond v1 goes to disk
		cache.putObject("pond", "Pond v2");
		cache.putObject("wood", "Wood"); // Pond v2 goes to disk
		assertEquals("Pond v2", cache.getObject("pond"));
		// v3 is put while v2 is on disk, so the remove must clear both copies for hasObject to
		// turn false.
		cache.putObject("pond", "Pond v3");
		assertTrue(cache.removeObject("pond"));
		assertFalse(cache.hasObject("pond"));
		cache.close();
	}
}
