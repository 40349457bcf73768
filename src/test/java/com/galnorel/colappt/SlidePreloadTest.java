/*
 * Checks slide preloading. Choosing a four-slide presentation must bring PreloadManager's current
 * presentation to the preloaded state, and pages must be written as PNG files in /sdcard/colappt,
 * named by window id and page number. The second test fixes the counts AppSettings.scaleForPreload
 * gives.
 */
package com.galnorel.colappt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galnorel.colappt.core.AppSettings;
import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.player.model.PreloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pcstub.PcStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SlidePreloadTest {
	@Test
	public void choosingAPresentationPreloadsItsSetShareOfSlidesAsPngFilesKeepingPagesOnDisk() throws Exception {
		PcStandIn pc = App.pc("", "季报", "一\n", "二\n", "三\n", "四\n");
		// A fixed seed makes the noise images identical on every run, so the bytes the phone saves
		// can be compared exactly with the files served.
		Random random = new Random(7);
		for (int i = 1; i <= 4; i++) {
			BufferedImage image = new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB);
			for (int p = 0; p < 90 * 60; p++) {
				image.setRGB(p % 90, p / 90, random.nextInt());
			}
			ImageIO.write(image, "png", new File(App.folder, "季报/" + i + ".png"));
		}
		// The test expects file names to start with the title's String.hashCode, followed by
		// _page.png.
		int window = "季报".hashCode();
		File first = new File("/sdcard/colappt/" + window + "_1.png");
		File second = new File("/sdcard/colappt/" + window + "_2.png");
		first.getParentFile().mkdirs();
		// Page 1 is already on disk with three marker bytes that must survive untouched. Page 2 is
		// deleted first, so its length turning positive shows its arrival.
		Files.write(first.toPath(), new byte[] { 1, 2, 3 });
		second.delete();
		try {
			App.playType();
			App.waitFor(10, () -> PreloadManager.getInstance().getCurrentPresentation().getState() == PreloadState.preloaded
					&& second.length() > 0);
			// The extra wait gives time for any further fetch before the files and the PC's
			// request count are checked.
			App.waitFor(2, () -> true);

			byte[] sent = Files.readAllBytes(new File(App.folder, "季报/2.png").toPath());
			assertArrayEquals(sent, Files.readAllBytes(second.toPath()));
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(first.toPath()));
			assertFalse(new File("/sdcard/colappt/" + window + "_3.png").exists());
			// The PC must have seen exactly two 265 requests, with page 3 never written.
			assertEquals(2, pc.requests.stream().filter(c -> c == 265).count());
		} finally {
			// Both files are removed even when an assertion fails, so later runs start without
			// them.
			first.delete();
			second.delete();
		}
	}

	@Test
	public void thePreloadCountIsTheSetShareHeldBetweenOneAndAll() {
		// Worked cases: 7 slides give 3, and both 1 and 0 give 1, so the result is held at one
		// when the share would be smaller.
		AppSettings settings = new AppSettings();
		assertEquals(3, settings.scaleForPreload(7));
		assertEquals(1, settings.scaleForPreload(1));
		assertEquals(1, settings.scaleForPreload(0));
	}
}
