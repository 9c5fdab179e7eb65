/*
 * Base node of the display scene graph: every renderable is either a top-level node registered
 * with its DspScene or a child in its parent's list. update and render recurse through the
 * children. Children share their parent's position object, so they move with it. cleanup tears
 * down the subtree, detaches the node and releases its mesh and material.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;

import java.util.Vector;

public class DspRenderableBase
{
	protected Vector<DspRenderableBase> m_vChildren;
	public MathUtil.Vector2 m_v2Position;
	public float m_fAngleZ;
	public DspRenderableBase m_pParent;
	protected RdrMaterial m_Material;
	protected RdrMesh m_Mesh;
	protected MathUtil.RectAA m_ClipRect = null;
	public final DspScene m_pScene;
	
	/**
	 * Builds a node with no scene, so reparent and cleanup cannot be used on it.
	 */
	protected DspRenderableBase()
	{
		m_pScene = null;
		m_vChildren = new Vector<DspRenderableBase>();
		m_v2Position = new MathUtil.Vector2();
	}
	
	DspRenderableBase(DspScene _pScene)
	{
		m_pScene = _pScene;
		m_pScene.addNode(this);
		m_vChildren = new Vector<DspRenderableBase>();
		m_v2Position = new MathUtil.Vector2();
	}
	
	/**
	 * The child keeps a reference to the parent's position vector rather than its own copy, so
	 * changing the parent's position moves the child too.
	 */
	DspRenderableBase(DspRenderableBase _pParent)
	{
		m_pScene = _pParent.m_pScene;
		m_vChildren = new Vector<DspRenderableBase>();
		_pParent.addChild(this);
		m_v2Position = _pParent.m_v2Position;
	}
	
	/**
	 * Each child's cleanup removes itself from this list through removeChild, which is what lets
	 * the loop end.
	 */
	public void cleanup()
	{
		// first cleanup children hierarchies
		while (m_vChildren.size() > 0)
		{
			m_vChildren.firstElement().cleanup();
		}
		
		// release from parent
		if (m_pParent != null)
		{
			m_pParent.removeChild(this);
		}
		
		// unregister renderable from scene
		m_pScene.removeNode(this);

		if (m_Mesh != null)
		{
			m_Mesh.cleanup();
		}
		m_Mesh = null;
		if (m_Material != null)
		{
			m_Material.cleanup();
		}
		m_Material = null;
		m_ClipRect = null;
	}
	
	public void update()
	{
		if (m_pParent != null)
		{
			// Re-attaches to the parent's current position object each frame, in case the parent
			// replaced its vector.
			m_v2Position = m_pParent.m_v2Position;
		}
		
		// update children
		for (DspRenderableBase renderable : m_vChildren)
		{
			renderable.update();
		}
	}
	
	public void render()
	{
		// render children
		for (DspRenderableBase renderable : m_vChildren)
		{
			renderable.render();
		}
	}
	
	public final void addChild(DspRenderableBase _pChild)
	{
		m_vChildren.add(_pChild);
		_pChild.m_pParent = this;
	}
	
	/**
	 * Top-level nodes are listed by the scene and children only by their parent, so moving between
	 * the two states registers with or unregisters from the scene. Reparenting a parentless node
	 * to null only sets the field.
	 */
	public final void reparent(DspRenderableBase _pNewParent)
	{
		if (_pNewParent == null && m_pParent != null)
		{
			m_pScene.addNode(this);
			m_pParent.removeChild(this);
		}
		else if (m_pParent == null && _pNewParent != null)
		{
			m_pScene.removeNode(this);
			_pNewParent.addChild(this);
		}
		else if (m_pParent != null)
		{
			m_pParent.removeChild(this);
			_pNewParent.addChild(this);
		}
		m_pParent = _pNewParent;
	}
	
	public final void removeChild(DspRenderableBase _pChild)
	{
		m_vChildren.remove(_pChild);
		_pChild.m_pParent = null;
	}
	
	protected void initializeClipRect(MathUtil.Vector2 _v2Min, MathUtil.Vector2 _v2Max)
	{
		m_ClipRect = new MathUtil.RectAA(_v2Min, _v2Max);
	}
}
