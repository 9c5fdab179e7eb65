/*
 * Shifts a tank's move-to target by a direction offset. checkCommand rounds the resulting x and
 * accepts it only when it lies strictly between the height field's x bounds. doCommand adds the
 * current target to the stored direction and hands the sum to setMoveTo.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.MathUtil;

public class LogCommandTankMove extends LogCommand
{
	private MathUtil.Vector2 m_v2Direction;

	public LogCommandTankMove(int _iTarget, MathUtil.Vector2 _v2Direction)
	{
		super(LogCommand.ECmdType.kTankMove, _iTarget);
		m_v2Direction = _v2Direction;
	}

	@Override
	public void doCommand()
	{
		LogEntity			pEntity = LogManager.sInstance.getEntity(getTarget());
		LogEntityTank	pTank = (LogEntityTank)pEntity;
		// Adds into m_v2Direction itself, so from here on that field holds the absolute target
		// rather than the offset.
		m_v2Direction.add(pTank.m_v2MoveTo);
		pTank.setMoveTo(m_v2Direction);
	}

	@Override
	public boolean checkCommand()
	{
		boolean						bRval = false;
		LogEntity					pEntity = LogManager.sInstance.getEntity(getTarget());
		if (pEntity != null && pEntity.m_eCategory == LogEntity.ECategory.kTank)
		{
			LogEntityTank		pTank = (LogEntityTank)pEntity;
			// Adding 0.5 before truncation rounds the value. A target of 9.3 plus 0.4 gives 10.2,
			// which becomes 10. With a maximum x of 10 it is rejected, because both bounds are
			// exclusive.
			int							iFuturePos = (int)(pTank.m_v2MoveTo.x + m_v2Direction.x + 0.5f);
			bRval = iFuturePos > LogManager.sInstance.m_World.m_HeightField.m_iMinX && iFuturePos < LogManager.sInstance.m_World.m_HeightField.m_iMaxX;
		}
		return bRval;
	}
}
