/*
 * Fires a tank's current weapon. checkCommand passes only for an existing tank whose current
 * weapon reports canBeFired. doCommand casts and calls trigger without checks and depends on that.
 */
package com.mimevia.game_one.log;

public class LogCommandTriggerWeapon extends LogCommand
{
	public LogCommandTriggerWeapon(int _iTarget)
	{
		super(LogCommand.ECmdType.kWeaponTrigger, _iTarget);
	}

	@Override
	public void doCommand()
	{
		LogEntity			pEntity = LogManager.sInstance.getEntity(getTarget());
		LogEntityTank	pTank = (LogEntityTank)pEntity;
		pTank.m_currentWeapon.trigger();
	}
	
	@Override
	public boolean checkCommand()
	{
		boolean canBeFired = false;
		LogEntity pEntity = LogManager.sInstance.getEntity(getTarget());
		if (pEntity != null && pEntity.m_eCategory ==
				LogEntity.ECategory.kTank)
		{
			canBeFired =
					((LogEntityTank)pEntity).m_currentWeapon.canBeFired();
		}
		return canBeFired;
	}
}
