package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrRectangle;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Description: Node of the UiTree, combination of a parent node and several child nodes
 */
public class UiWidget
{
	/**
	 * Absolute position of the Widget,
	 * calculated as {@link #m_v2Offset} plus the position of the parent
	 */
    public MathUtil.Vector2                 m_v2Position = new MathUtil.Vector2();

    /** Offset relative to the position of the parent */
    public MathUtil.Vector2                 m_v2Offset;
    /** Width and Height of this UiWidget */
    public MathUtil.Vector2                 m_v2Size;

    /**
     * Absolute position built during update. Parents set it before updating children, so children
     * add an up-to-date parent value. m_v2Position is copied only at the end, so until then it
     * holds last frame's position for change detection.
     */
    public MathUtil.Vector2                 m_v2UpdatePos = new MathUtil.Vector2();

	/**
	 * Higher wins in select. On a tie the first hit found is kept.
	 */
	public short                      		m_iClickPriority = 0;
	public boolean 					 		m_bVisible = true;

    protected ArrayList<UiWidget>          m_vChildren = new ArrayList<UiWidget>();
    protected ArrayList<IUiObserver>       m_vObserver = new ArrayList<IUiObserver>();
    protected ArrayList<UiWidgetModifier>  m_vModifier = new ArrayList<UiWidgetModifier>();
    protected UiWidget                     m_Parent;
    
    //Some Optional Object
    public MathUtil.RectAA                 m_ClipRect;
    public RdrMaterial                     m_Material;
    public RdrMesh                         m_Mesh;

    /**
     * Constructor leaving all references null and allocating space
     * for offset
     */
    protected UiWidget()
    {
        m_Parent = null;
        m_v2Offset = new MathUtil.Vector2();
    }

    /**
     * Constructor which sets the parent and adds this as a child to the parent
     *
     * @param _pParent The parent {@link #m_Parent}
     */
    protected UiWidget(UiWidget _pParent)
    {
        m_Parent = _pParent;
        // The parent must be non-null. The child is appended, so it renders after, and over, its
        // earlier siblings.
        m_Parent.addChild(this);
        m_v2Offset = new MathUtil.Vector2();
    }
    
    protected UiWidget(UiWidget _Parent, MathUtil.Vector2 _v2Offset)
    {
    	m_Parent = _Parent;
    	// Cloned so the caller may reuse its vector.
    	m_v2Offset = _v2Offset.clone();
    	m_Parent.addChild(this);
    }

    /**
     * Add the specified UiWidget as a child
     * @param _widget The UiWidget which should become a child
     */
    protected void addChild(UiWidget _widget) { m_vChildren.add(_widget); }
    /**
     * Will add the given Modifier to the UiWidget
     * @param _NextModifier The new Modifier
     */
    public void addModifier(UiWidgetModifier _NextModifier){ m_vModifier.add(_NextModifier);}
    public void removeModifier(UiWidgetModifier mod)
    {
    	m_vModifier.remove(mod);
    }
    /** Remove this Widget from it's Parent */
    public void cleanup()
    {
        // Each child's cleanup removes it from m_vChildren, which is what ends the get(0) loop
        // below. Overrides must call super.cleanup to keep this.
        if(m_Parent != null)
            m_Parent.removeChild(this);

        this.m_Parent = null;

		while(m_vChildren.size() > 0)
			m_vChildren.get(0).cleanup();

        if(m_Mesh != null)
            m_Mesh.cleanup();
        if(m_Material != null)
            m_Material.cleanup();
    }

    /**
     * Remove the specified UiWidget from this UiWidget
     * @param _widget The UiWidget which should be removed
     */
    protected void removeChild(UiWidget _widget)
    {
        m_vChildren.remove(_widget);
    }

    /**
     * Updates all Modifier and Children
     */
    public void update()
    {
		// Computed before the modifiers run, so an offset changed by a modifier takes effect on
		// the next update.
		m_v2UpdatePos.set(m_v2Offset);
        if(m_Parent != null)
            m_v2UpdatePos.add(m_Parent.m_v2UpdatePos);

		// update all modifier
		for(int i = 0; i < m_vModifier.size(); )
		{
			// A modifier returning false is removed. i is not advanced then, so the following
			// modifier is not skipped.
			if(m_vModifier.get(i).update(BaseTimer.sInstance.m_fCurrentTimeDelta) == true){ i++; }
			else
				m_vModifier.remove(i);
		}

        // Copy, because a child's update may clean up and remove itself (for example
        // UiPickFeedback).
        Vector<UiWidget> vChildren = new Vector<UiWidget>(m_vChildren);
		for(UiWidget widget : vChildren)
			widget.update();

        // The clip rect and mesh are rebuilt only when the absolute position changed, and m_v2Size
        // must be set. Example: update position (15,5) with size (20,10) gives a rect from (15,5)
        // to (35,15).
        if(m_ClipRect != null && !m_v2UpdatePos.equals(m_v2Position))
        {
            m_ClipRect.set(m_v2UpdatePos, m_v2UpdatePos.getAdded(m_v2Size));
            if(m_Mesh instanceof RdrRectangle)
                ((RdrRectangle)m_Mesh).update(m_ClipRect.m_v2LowerLeft, m_ClipRect.m_v2UpperRight);
        }

		m_v2Position.set(m_v2UpdatePos);
    }

    public void render()
    {
        if(m_bVisible)
        {
            if(m_Mesh != null)
            {
				// Without a clip rect the mesh is in local coordinates and is translated. With
				// one, its vertices were set to absolute rect corners in update.
				if(m_ClipRect == null)
				{
					PlatformGLInterface.beginRender();
					PlatformGLInterface.translate(m_v2Position.x, m_v2Position.y, 0);
					m_Mesh.render(m_Material);
					PlatformGLInterface.endRender();
				}
                else
                    m_Mesh.render(m_Material);
            }

            // Children are drawn after the parent, on top. An invisible widget hides its whole
            // subtree.
            for(UiWidget widget : m_vChildren)
                widget.render();
        }
    }

    /**
     * Select the UiWidget with the highest priority which is inside the specified Position
     *
     * @param _v2Pos The position to search for
     * @return the UiWidget with the highest priority
     */
    public UiWidget click(MathUtil.Vector2 _v2Pos, boolean _bRelease)
    {
		if(!m_bVisible)
			return null;

        // select searches only descendants, never this widget itself.
        UiWidget pSelected = select(_v2Pos);
        if(pSelected != null)
            pSelected.onWidgetClicked(_v2Pos.getSubstracted(pSelected.m_v2Position), _bRelease);

        return pSelected;
    }

    /**
     * Send a UiEvent with type Drag to all registered UiWidget Observers
     * @param _v2Delta The delta Position of the drag
     * @return The UiWidget which reported the Drag
     */
    public UiWidget drag(MathUtil.Vector2 _v2Delta)
    {
        onWidgetDragged(_v2Delta);
        return this;
    }

	/**
	 * Selects the widget with the highest priority
	 * @param _v2Pos The position to select on
	 * @return the highest
	 */
	public UiWidget select(MathUtil.Vector2 _v2Pos)
	{
		UiWidget pRetVal = null;

		// isInside adds descendants before their parent. Only a strictly higher priority replaces
		// the current pick, so on a tie the deepest hit of the first branch wins.
		ArrayList<UiWidget> vHits = new ArrayList<UiWidget>();
		for(UiWidget widget : m_vChildren)
			widget.isInside(_v2Pos, vHits);

		for(UiWidget widget : vHits)
			if((widget != null && pRetVal != null && widget.m_iClickPriority > pRetVal.m_iClickPriority) ||
			    widget != null && pRetVal == null)
					pRetVal = widget;

		return pRetVal;
	}

	public void setClipRect(MathUtil.Vector2 _v2Min, MathUtil.Vector2 _v2Max)
	{
		m_ClipRect = new MathUtil.RectAA(_v2Min, _v2Max);
        // Size is max minus min. For example, (0,0) to (100,40) gives (100,40).
        m_v2Size = _v2Max.getSubstracted(_v2Min);
	}

	public void isInside(MathUtil.Vector2 _v2Pos, ArrayList<UiWidget> _vHits)
	{
		if(m_bVisible)
		{
			for(UiWidget widget : m_vChildren)
				widget.isInside(_v2Pos, _vHits);

			// An invisible widget excludes its whole subtree from hits.
			if(m_ClipRect != null && m_ClipRect.inside(_v2Pos))
				_vHits.add(this);
		}
	}

	public boolean isInside(MathUtil.Vector2 _v2Pos)
	{
		return (m_ClipRect != null && m_ClipRect.inside(_v2Pos));
	}

    /**
     * Inform all registered UiWidgetObserver that the widget was clicked<br>
     * When one {@link IUiObserver#onClick} returned true the event was consumed!
     *
     * @param _v2RelPos The Position relative to the position of this
     * @return if the received event was consumed by a Observer {@link #m_vObserver}
     */
    protected boolean onWidgetClicked(MathUtil.Vector2 _v2RelPos, boolean _bRelease)
    {
        boolean bRetVal = false;
        for(IUiObserver observer : m_vObserver)
        {
             // Every observer is called even after one consumed the click. The result is true if
             // any of them returned true.
             if(observer.onClick(this, _v2RelPos, _bRelease) || bRetVal == true)
                bRetVal = true;
            else
                bRetVal = false;
        }

        return bRetVal;
    }

    /**
     * Inform all registered UiWidgetObserver that the widget was dragged
     * @param _v2Delta The Delta of the Drag
     */
    protected void onWidgetDragged(MathUtil.Vector2 _v2Delta)
    {
        for(IUiObserver observer : m_vObserver)
            observer.onDrag(this, _v2Delta);
    }

	public void addObserver(IUiObserver _observer)
	{
		m_vObserver.add(_observer);
    }

	/**
	 * Applies to the whole subtree, visible or not.
	 */
	public void setAlpha(float _fAlpha)
	{
		if(m_Material != null)
			m_Material.m_fAlpha = _fAlpha;

		for(UiWidget pChild : m_vChildren)
			pChild.setAlpha(_fAlpha);
	}
}
