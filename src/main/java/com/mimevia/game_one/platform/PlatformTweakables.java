package com.mimevia.game_one.platform;

/**
 * Global tuning values read by the effects and particle code; setHifi rescales them in place.
 */
public class PlatformTweakables 
{
	// max number of fx that can happen before we pull a limiter (like, disable bullet impact so many explosions isnt spawned at once)
	public static int siDspFxExplosionLimit = 12;
	
	// how many explosion chunks to be emitted per sec during the lifetime of the explosion
	public static int siDspFxEmitterRate = 200;
	
	// how many particles to emit on a impact
	public static int DspWorldImpactParticleCount = 2;
	
	// how many particles to emit on a explosion
	public static int DspWorldImpactExplosionParticleCount = 5;

	// how many particles to emit on a shot gun fire
	public static int siLogWeaponShotGunParticleCount = 3;

	// how many particles to emit on a gatling gun fire
	public static int siLogWeaponGatlingParticleCount = 4;
	
	public static boolean sbHiFi = false;
	
	// font scale
	public static float sfFontScale = 32.0f;

	/// PARTICLE ENGINE
	public static int ParticleEngine_MaxDirtParts = 32;
	public static int ParticleEngine_MaxSmokeParts = 16;
	
	//------------------------------------------------------------------------
	public static final void setHifi( boolean _bEnable )
	{
		// Rescaling only happens on a real change, so repeated calls with the same flag don't
		// compound the multipliers.
		if ( sbHiFi != _bEnable )
		{
			sbHiFi = _bEnable;
			
			// Enabling doubles the values and disabling halves them. The int casts truncate, so
			// odd counts lose one: 3 shotgun particles halve to 1, then double back to 2.
			float fMultiplier = 0.5f;
			if ( _bEnable )
			{
				fMultiplier = 2.0f;
			}
			
			siDspFxExplosionLimit = (int)( siDspFxExplosionLimit * fMultiplier );
			// The emitter rate moves the opposite way: 200 becomes 100 when hi-fi is enabled.
			siDspFxEmitterRate = (int)( siDspFxEmitterRate / fMultiplier );
			siLogWeaponShotGunParticleCount = (int)( siLogWeaponShotGunParticleCount * fMultiplier );
			siLogWeaponGatlingParticleCount = (int)( siLogWeaponGatlingParticleCount * fMultiplier );
			DspWorldImpactParticleCount = (int)( DspWorldImpactParticleCount * fMultiplier );
			DspWorldImpactExplosionParticleCount = (int)( DspWorldImpactExplosionParticleCount * fMultiplier );
			ParticleEngine_MaxDirtParts = (int)( ParticleEngine_MaxDirtParts * fMultiplier );
			ParticleEngine_MaxSmokeParts = (int)( ParticleEngine_MaxSmokeParts * fMultiplier );
		}
	}
}
