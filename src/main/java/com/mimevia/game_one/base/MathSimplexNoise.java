/*
 * Produces smooth, repeatable pseudo-random values. The constructor shuffles 0..255 into a
 * permutation table using a seeded Random. Each noise call finds the lattice cell around its
 * input, hashes that cell's corners through the table, and sums gradient contributions whose
 * falloff reaches zero at a fixed distance. The table is the only state and is never written after
 * construction, so results do not depend on call order and match across instances with the same
 * seed.
 */
package com.mimevia.game_one.base;

import java.util.Random;

/**
 * Seeded simplex noise in one and two dimensions. Values lie in [-1, 1], and the same seed always
 * gives the same values.
 */
public class MathSimplexNoise
{
	/** Skew and unskew factors of the 2D simplex grid: (sqrt(3) - 1) / 2 and (3 - sqrt(3)) / 6. */
	private static final float kF2 = 0.36602540f;
	private static final float kG2 = 0.21132487f;

	private static final float[][] svGrad2 =
	{
		{ 1, 1 }, { -1, 1 }, { 1, -1 }, { -1, -1 },
		{ 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 },
	};

	/** Shuffled 0..255, doubled so an index plus 255 needs no wrap. */
	private final int[] m_vPerm = new int[512];

	public MathSimplexNoise( int _iSeed )
	{
		Random random = new Random( _iSeed );
		for( int i = 0; i < 256; ++i )
			m_vPerm[i] = i;

		for( int i = 255; i > 0; --i )
		{
			int j = random.nextInt( i + 1 );
			int iSwap = m_vPerm[i];
			m_vPerm[i] = m_vPerm[j];
			m_vPerm[j] = iSwap;
		}

		// The second half lets nested lookups reach 255 + 1 + 255 = 511 without a modulo.
		for( int i = 0; i < 256; ++i )
			m_vPerm[i + 256] = m_vPerm[i];
	}

	private static int fastFloor( float _fValue )
	{
		int iValue = (int)_fValue;
		// The cast truncates toward zero, so negative inputs need one step down: -1.5 casts to -1,
		// which is greater, giving -2; 2.7 gives 2.
		return ( _fValue < iValue ) ? iValue - 1 : iValue;
	}

	/** Contribution of one lattice point at distance _fX: gradient 1 to 8 with a random sign. */
	private float corner1( int _iHash, float _fX )
	{
		float fT = 1.0f - _fX * _fX;
		// Of the four hash bits, the low three set the magnitude 1 to 8 and bit 8 sets the sign.
		int iHash = m_vPerm[_iHash & 255] & 15;
		float fGrad = 1.0f + ( iHash & 7 );
		if( ( iHash & 8 ) != 0 )
			fGrad = -fGrad;
		fT *= fT;
		return fT * fT * fGrad * _fX;
	}

	public float noise( float _fX )
	{
		int i0 = fastFloor( _fX );
		float fX0 = _fX - i0;
		// The two contributions peak at about 2.53 together; the factor maps that to 1.
		float fValue = 0.395f * ( corner1( i0, fX0 ) + corner1( i0 + 1, fX0 - 1.0f ) );
		return MathUtil.clamp( fValue, -1.0f, 1.0f );
	}

	/** Contribution of one simplex corner at offset (_fX, _fY); zero beyond a radius of sqrt(0.5). */
	private float corner2( int _iHash, float _fX, float _fY )
	{
		float fT = 0.5f - _fX * _fX - _fY * _fY;
		if( fT < 0.0f )
			return 0.0f;

		float[] vGrad = svGrad2[_iHash & 7];
		fT *= fT;
		return fT * fT * ( vGrad[0] * _fX + vGrad[1] * _fY );
	}

	public float noise( float _fX, float _fY )
	{
		// Skew the input to find the simplex cell, then unskew its origin.
		float fS = ( _fX + _fY ) * kF2;
		int i = fastFloor( _fX + fS );
		int j = fastFloor( _fY + fS );
		float fT = ( i + j ) * kG2;
		float fX0 = _fX - ( i - fT );
		float fY0 = _fY - ( j - fT );

		// Lower or upper triangle of the cell.
		int i1 = ( fX0 > fY0 ) ? 1 : 0;
		// With fX0 > fY0 the middle corner is one step along x, (1, 0); otherwise it is (0, 1).
		// Exactly one of i1 and j1 is 1.
		int j1 = 1 - i1;

		float fX1 = fX0 - i1 + kG2;
		float fY1 = fY0 - j1 + kG2;
		float fX2 = fX0 - 1.0f + 2.0f * kG2;
		float fY2 = fY0 - 1.0f + 2.0f * kG2;

		// Masking also wraps negative cells, so i = -1 becomes 255 and every index stays inside
		// the table.
		int ii = i & 255;
		int jj = j & 255;
		float fValue = corner2( m_vPerm[ii + m_vPerm[jj]], fX0, fY0 )
				+ corner2( m_vPerm[ii + i1 + m_vPerm[jj + j1]], fX1, fY1 )
				+ corner2( m_vPerm[ii + 1 + m_vPerm[jj + 1]], fX2, fY2 );

		// Scales the sum to about [-1, 1].
		return MathUtil.clamp( 70.0f * fValue, -1.0f, 1.0f );
	}
}
