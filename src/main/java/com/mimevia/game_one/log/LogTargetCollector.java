/*
 * Collects, once at construction, every entity of one category whose distance from a point is at
 * most the given radius. Later calls only read this snapshot, in the manager's list order.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.MathUtil;

import java.util.Vector;

public class LogTargetCollector
{
	private Vector<LogEntity>  m_vCollectedEntities = new Vector<LogEntity>();
	
	public LogTargetCollector(MathUtil.Vector2 _v2Position, 
			float _fRadius, 
			LogEntity.ECategory _eFilterCategory)
	{
		Vector<LogEntity> vCategoryEntities = LogManager.sInstance.getEntities(_eFilterCategory);
		for (LogEntity i : vCategoryEntities)
		{
			if (i.m_v2Position.getDistance(_v2Position) <= _fRadius)
				m_vCollectedEntities.add(i);
		}
	}
	
	public Vector<LogEntity> getEntities()
	{
		return m_vCollectedEntities;
	}
	
	public boolean hasCollectedSomething()
	{
		return m_vCollectedEntities.size() > 0;
	}
}
