package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.BaseUtil;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMeshDirect;
import com.mimevia.game_one.rdr.RdrRectangle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Entries form a singly linked list sorted by points in descending order, with at most
 * siMaxEntries entries; m_iEntryCount holds its length.
 */
public class UiWidgetHighscores extends UiWidget
{
	static final String sFilename = "com.mimevia.paperwars_hi.bin";
	static final int siVersion = 1;		 	// Version number of the savegame file.

	static final float sfFontScale = 0.9f;
	static final int siMaxEntries = 5;		// The maximal number of entries to show and save.

	HighscoreEntry m_FirstEntry = null;
	int m_iEntryCount = 0;

	UiWidgetLabel m_noHighScoreYet = null;

	public static final float sfFullFadeIn = 0.8f;

	private class HighscoreEntry
	{
		public HighscoreEntry(int _iPoints, int _iLvl)
		{
			iPoints = _iPoints;
			iLvl = _iLvl;
		}

		public HighscoreEntry() { }

		HighscoreEntry next = null;
		UiWidgetLabel widget = null;

		int iPoints;
		int iLvl;
	};

	UiWidgetHighscores()
	{
		m_v2Offset = new Vector2(4.0f * DspApplication.sfWidthScale, PlatformGLInterface.siHeight * 0.5f); 

		// Start with a fresh highscore table.
		PlatformInput.deleteFile(sFilename);
	}

	public void addHighScore(int _iPoints, int _iLvl, int _iDifficulty)
	{
		if (_iPoints == 0)
			return; // Don't add 0 points to the highscore.

		if (m_noHighScoreYet != null)
		{
			m_noHighScoreYet.cleanup();
			m_noHighScoreYet = null;
		}

		// Hand the new highscore to the platform layer.
		PlatformInput.siHighScore = _iPoints;
		PlatformInput.siDifficulty = _iDifficulty;
		PlatformInput.sbSubmitHighscore = false;

		// The count is raised before insertion so the trim check below sees the new length.
		m_iEntryCount++;

		if (m_FirstEntry != null)
		{
			HighscoreEntry iterator = m_FirstEntry;
			HighscoreEntry prevIterator = null;
			// Entries with equal points stay ahead, so ties keep their earlier rank. Example: for
			// 50, 30, 30, a new 30 goes after the second 30.
			while ((iterator != null) && (_iPoints <= iterator.iPoints)) 
			{
				prevIterator = iterator;				
				iterator = iterator.next;
			}

			// Add the new entry.
			HighscoreEntry newEntry = new HighscoreEntry(_iPoints, _iLvl);

			// Insert it either at the beginning or middle.
			if (prevIterator == null)
			{
				// prevIterator is null only when the new score beats the first entry.
				newEntry.next = m_FirstEntry;
				m_FirstEntry = newEntry;
			} 
			else 
			{
				// We could potentially have this point to null as well. But then next would be null anyway.
				if (prevIterator.next != null)
					newEntry.next = prevIterator.next;
				prevIterator.next = newEntry;
			}

			// Remove the last item if there are too many items now.
			if (m_iEntryCount > siMaxEntries)
			{
				// Each call adds one entry, so removing one restores the limit. The removed entry
				// may be the new one, whose widget is still null.
				m_iEntryCount--;
				HighscoreEntry pLastEntry = m_FirstEntry;
				HighscoreEntry pSecondLastEntry = null;
				while (pLastEntry.next != null)
				{
					pSecondLastEntry = pLastEntry;
					pLastEntry = pLastEntry.next;
				}

				// With more than siMaxEntries entries, the list has at least two nodes, so the
				// second last node exists.
				pSecondLastEntry.next = null;
				
				if (pLastEntry.widget != null)
				{
					pLastEntry.widget.cleanup();
					pLastEntry.widget = null;
				}
			}			
		} 
		else 
		{
			m_FirstEntry = new HighscoreEntry(_iPoints, _iLvl);
		}

		// Make sure that all the widgets are up-to-date.
		updateWidgets();

		// Make the table fully visible.
		setAlpha(1.0f);
	}

	/** Called to read the highscore data.
	 * @param input the stream to read the data from
	 * @throws IOException on read errors
	 */
	public final void load(final InputStream input) throws IOException
	{
		// Retrieve the data and re-create the entries.
		int iVersion = BaseUtil.readInt(input);

		// Version 1 format.
		if (iVersion == siVersion)
		{
			// The replaced entries' labels go with them. Load creates no widgets. updateWidgets must
			// run before setAlpha, which uses every entry's widget.
			while (m_FirstEntry != null)
			{
				if (m_FirstEntry.widget != null)
					m_FirstEntry.widget.cleanup();
				m_FirstEntry = m_FirstEntry.next;
			}
			m_iEntryCount = BaseUtil.readInt(input);
			if (m_iEntryCount != 0)
			{
				m_FirstEntry = new HighscoreEntry();
				m_FirstEntry.iLvl = BaseUtil.readInt(input);
				m_FirstEntry.iPoints = BaseUtil.readInt(input);

				HighscoreEntry pLastEntry = m_FirstEntry;
				for (int i=1; i < m_iEntryCount; ++i)
				{
					HighscoreEntry newEntry = new HighscoreEntry();
					newEntry.iLvl = BaseUtil.readInt(input);
					newEntry.iPoints = BaseUtil.readInt(input);
					pLastEntry.next = newEntry;
					pLastEntry = newEntry;
				}
			}
		} 
		else 
		{
			throw new IOException("Wrong version!");
		}
	}

	/** Called to save the highscore data.
	 * @param output the stream to write the data to
	 * @throws IOException on write errors
	 */
	public final void save(final OutputStream output) throws IOException
	{
		// Write in the version number.
		BaseUtil.writeInt(output, siVersion);		
		
		// Version 1 saving.
		BaseUtil.writeInt(output, m_iEntryCount);
		// The layout is: version, count, then one (level, points) pair per entry in ranked order.
		// It must match load.
		HighscoreEntry current = m_FirstEntry;
		while (current != null)
		{
			BaseUtil.writeInt(output, current.iLvl);
			BaseUtil.writeInt(output, current.iPoints);
			current = current.next;
		}
	}

	public void updateWidgets()
	{
		if (m_FirstEntry != null)
		{ 
			// Update all the labels.
			HighscoreEntry currentEntry = m_FirstEntry;
			Vector2 v2CurrentPos = new Vector2();
			Vector2 v2MinBounding = new Vector2(0,0);
			Vector2 v2MaxBounding = new Vector2(0, PlatformTweakables.sfFontScale);

			int iPos = 1;
			while (currentEntry != null)
			{
				// This produces text such as "1. - Level 3 (1200)".
				String currentTxt =new  StringBuilder(String.valueOf(iPos++)).append(
						  ". - Level ").append(String.valueOf(currentEntry.iLvl)).append(" (").append(
						  String.valueOf(currentEntry.iPoints)).append(")").toString();

				if (currentEntry.widget == null)
				{
					currentEntry.widget = new UiWidgetLabel(this, v2CurrentPos, currentTxt, sfFontScale * PlatformTweakables.sfFontScale);
				} 
				else 
				{
					currentEntry.widget.setText(currentTxt);
					currentEntry.widget.m_v2Offset = v2CurrentPos.clone();
				}

				// The mesh is rebuilt on each call so that the background fits the current text
				// width.
				currentEntry.widget.m_Mesh = new RdrRectangle(Vector2.Zero, currentEntry.widget.m_Font.m_v2BoundingSize);
				currentEntry.widget.m_Material = new RdrMaterial(GameConstants.kTexGenBackgrounds);
				((RdrMeshDirect)currentEntry.widget.m_Mesh).updateTex(0, 0.5f,  	0.5f);
				((RdrMeshDirect)currentEntry.widget.m_Mesh).updateTex(1, 0.5f,  	1.0f);
				((RdrMeshDirect)currentEntry.widget.m_Mesh).updateTex(2, 1.0f,  	0.5f);	
				((RdrMeshDirect)currentEntry.widget.m_Mesh).updateTex(3, 1.0f,  	1.0f);	

				// Keep track of bounding.
				v2MinBounding.y = v2CurrentPos.y;
				// Each row sits sfFontScale * 0.9 below the previous one. Example: a font scale of
				// 32 gives 28.8 between rows.
				v2CurrentPos.y -= PlatformTweakables.sfFontScale * sfFontScale;
				float fWidth = currentEntry.widget.m_Font.m_v2BoundingSize.x;
				if (fWidth > v2MaxBounding.x)
					v2MaxBounding.x = fWidth;

				currentEntry = currentEntry.next;
			}

			// If we used to say no highscores yet, get rid of it now.
			if ((m_noHighScoreYet != null) && (m_FirstEntry != null))
			{
				m_noHighScoreYet.cleanup();
				m_noHighScoreYet = null;
			}
		} 
		else 
		{ 
			// Create the label for empty scores.
			if (m_noHighScoreYet == null)
				m_noHighScoreYet = new UiWidgetLabel(this, Vector2.Zero, "No Scores Yet!");
		}
	}

	@Override
	public void setAlpha(float _fAlpha)
	{
		super.setAlpha(_fAlpha);

		// Apply the alpha to all entry labels.
		HighscoreEntry currentEntry = m_FirstEntry; 
		while (currentEntry != null)
		{
			currentEntry.widget.setAlpha(_fAlpha);
			currentEntry = currentEntry.next;
		}
	}
}
