/*
 * Asks a tank to switch its weapon in the stored direction. checkCommand passes only for an
 * existing tank whose current weapon allows switching. doCommand depends on that check and passes
 * the flag to switchWeapon.
 */
package com.mimevia.game_one.log;

public class LogCommandSwitchWeapon extends LogCommand
{
	/**
	 * Direction flag passed unchanged to switchWeapon.
	 */
	private boolean m_bNext;

	public LogCommandSwitchWeapon(int _iTarget, boolean _bNext)
	{
		super(LogCommand.ECmdType.kTankSwitchWeapon, _iTarget);
		m_bNext = _bNext;
	}

	@Override
	public void doCommand()
	{
		LogEntity pEntity = LogManager.sInstance.getEntity(getTarget());
		LogEntityTank pTank = (LogEntityTank)pEntity;
		pTank.switchWeapon(m_bNext);
	}

	@Override
	public boolean checkCommand()
	{
		boolean				bRval = false;
		LogEntity			pEntity = LogManager.sInstance.getEntity(getTarget());
		if (pEntity != null && pEntity.m_eCategory == LogEntity.ECategory.kTank)
		{
			bRval =
	    ((LogEntityTank)pEntity).m_currentWeapon.m_bCanBeSwitched;
		}
		return bRval;
	}
}
