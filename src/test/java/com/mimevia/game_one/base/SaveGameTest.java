/*
 * Exercises the save format at two levels. BaseUtil's int, float and string writers must
 * round-trip negative and extreme values, throw IOException at end of stream, and cope with a
 * stream that returns one byte per read. SaveGame must leave skipped handlers out of the file,
 * pass over entries it does not know or that load manually, still apply the settings handler, and
 * load nothing when the version byte differs. The file lives in the application context set on
 * PlatformInput, and the static hifi and mute flags show whether the settings were applied.
 */
package com.mimevia.game_one.base;

import static org.junit.Assert.*;

import com.mimevia.game_one.audio.AudioManager;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.platform.PlatformTweakables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SaveGameTest
{
	/** An entry the loader may not know; it asks to be loaded manually and keeps what it read. */
	static class Entry implements ISaveGameObject
	{
		final byte m_Id;
		byte[] m_Read;
		Entry(int _id) { m_Id = (byte) _id; }
		public byte id() { return m_Id; }
		public boolean skip() { return false; }
		public boolean loadedManually() { return true; }
		/**
		 * Writes three bytes starting with its id, so an entry that has been read holds {id, 7,
		 * 7}.
		 */
		public void write(OutputStream _s) throws IOException { _s.write(new byte[] { m_Id, 7, 7 }); }
		public void read(InputStream _s) throws IOException { m_Read = new byte[3]; _s.read(m_Read); }
		public void reset() { }
	}

	@Test
	public void valuesKeepSignAndEndOfStreamFails() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BaseUtil.writeInt(out, 300);
		BaseUtil.writeInt(out, -1);
		BaseUtil.writeInt(out, Integer.MIN_VALUE);
		BaseUtil.writeFloat(out, -2.5f);
		BaseUtil.writeString(out, "tank");
		// Only the first five bytes are compared, which pins the encoding of 300 and the start of
		// -1.
		assertArrayEquals(new byte[] { 2, 1, 0x2C, 1, -1 }, Arrays.copyOf(out.toByteArray(), 5));

		InputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals(300, BaseUtil.readInt(in));
		assertEquals(-1, BaseUtil.readInt(in));
		assertEquals(Integer.MIN_VALUE, BaseUtil.readInt(in));
		assertEquals(-2.5f, BaseUtil.readFloat(in), 0f);
		assertEquals("tank", BaseUtil.readString(in));
		assertThrows(IOException.class, () -> BaseUtil.readInt(in));
	}

	@Test
	public void valuesSurviveAStreamThatHandsOutOneByteAtATime() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BaseUtil.writeInt(out, 300);
		BaseUtil.writeString(out, "tank");
		BaseUtil.writeInt(out, 7);
		// Caps every array read at one byte, so the test passes only if the readers keep reading
		// until a value is complete.
		InputStream in = new FilterInputStream(new ByteArrayInputStream(out.toByteArray()))
		{
			@Override
			public int read(byte[] _b, int _iOff, int _iLen) throws IOException { return super.read(_b, _iOff, Math.min(_iLen, 1)); }
		};
		assertEquals(300, BaseUtil.readInt(in));
		assertEquals("tank", BaseUtil.readString(in));
		assertEquals(7, BaseUtil.readInt(in));
	}

	@Test
	public void skippedAreNotWrittenAndLoadPassesOverUnknownAndManualEntries() throws IOException
	{
		PlatformInput.m_Context = RuntimeEnvironment.getApplication();
		SaveGame save = new SaveGame();
		SaveGame.ProgressSaveGameHandler progress = (SaveGame.ProgressSaveGameHandler) save.getHandler((byte) 0);
		// Marking the progress handler as skipped keeps it out of the file, and saveToDisc clears
		// the flag afterwards.
		progress.m_bSkip = true;
		ISaveGameObject settings = save.getHandler((byte) 3);
		for (byte id = 1; id <= 3; ++id)
			save.unregisterObject(save.getHandler(id));
		save.registerObject(new Entry(9));
		save.registerObject(new Entry(1));
		save.registerObject(settings);
		// Both settings are saved as true and set back to false before loading, so reading true
		// after the load shows that the settings entry was applied.
		PlatformTweakables.setHifi(true);
		AudioManager.sbMute = true;
		save.saveToDisc();
		assertFalse(progress.m_bSkip);

		byte[] file = PlatformInput.getInputStream(SaveGame.sFileName).readAllBytes();
		assertArrayEquals(new byte[] { SaveGame.siVersion, 3, 9 }, Arrays.copyOf(file, 3));

		// The real player handler is loaded manually, id 9 is unknown: both passed over by size.
		PlatformTweakables.setHifi(false);
		AudioManager.sbMute = false;
		new SaveGame().loadFromDisc();
		assertTrue(PlatformTweakables.sbHiFi && AudioManager.sbMute);

		SaveGame single = new SaveGame();
		// Handler 1 is replaced by an Entry that asks for manual loading: loadFromDisc leaves it
		// unread, and only loadSingleObject fills it.
		single.unregisterObject(single.getHandler((byte) 1));
		Entry player = new Entry(1);
		single.registerObject(player);
		single.loadFromDisc();
		assertNull(player.m_Read);
		single.loadSingleObject((byte) 1);
		assertArrayEquals(new byte[] { 1, 7, 7 }, player.m_Read);

		// Another version loads nothing.
		file[0] = SaveGame.siVersion + 1;
		OutputStream os = PlatformInput.getOutputStream(SaveGame.sFileName);
		os.write(file);
		os.close();
		PlatformTweakables.setHifi(false);
		AudioManager.sbMute = false;
		new SaveGame().loadFromDisc();
		assertFalse(PlatformTweakables.sbHiFi || AudioManager.sbMute);
	}
}
