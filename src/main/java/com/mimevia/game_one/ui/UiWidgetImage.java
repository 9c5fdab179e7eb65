package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrRectangle;

public class UiWidgetImage extends UiWidget
{
	/**
	 * The image fills the rectangle from _v2Min to _v2Max using material _iAssetID.
	 */
	UiWidgetImage(UiWidget _Parent, int _iAssetID, Vector2 _v2Min, Vector2 _v2Max)
	{
		super(_Parent);

		// Create the mesh and material.
		m_Mesh = new RdrRectangle(_v2Min, _v2Max);
		m_Material = new RdrMaterial(_iAssetID);
	}
}
