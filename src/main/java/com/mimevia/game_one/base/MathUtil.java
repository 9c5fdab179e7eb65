/*
 * Collects float math for the game: angle constants, random and rounding helpers, interpolation,
 * and sine, cosine, arcsine, atan2 and square-root approximations that trade precision for speed.
 * Nested Vector2 is a mutable 2D vector whose length, distance, angle and rotation all go through
 * those approximations. Ray2d, Circle and RectAA copy their Vector2 inputs at construction, and
 * the two shapes test overlap with each other through IMathCollisionShape. Casting a Ray2d against
 * a shape builds a RayIntersection, which stores the hit parameter as a numerator and a
 * denominator and turns it into a point along the ray. Circle ray tests and RectAA.setCenter use
 * static scratch vectors, so those calls share state across all instances.
 */
package com.mimevia.game_one.base;

import java.util.Random;

public class MathUtil
{	
	public static final float kPI = 3.1415927f;

	public static final float k2PI = 2.0f * kPI;

	public static final float k2_PI = 0.63661975f;
	public static final float kHalfPI = kPI * 0.5f;
	
	static final public float kDeg2Rad = 0.017453292f;
	static final public float kRad2Deg = 57.29578f;

	/**
	 * Result lies in [_from, _to) because nextFloat returns values from 0 inclusive to 1
	 * exclusive; if _from is larger than _to, the range simply runs downward.
	 */
	public static float getRandomFloat( Random _random, float _from, float _to )
	{
		return _random.nextFloat( ) * ( _to - _from ) + _from;
	}
	
	/**
	 * Uses floor, so it truncates toward negative infinity: 0.4567 becomes 0.45 and -0.4567
	 * becomes -0.46.
	 */
	public static float getRoundedToPercent( float _fValue )
	{
		return (float) Math.floor( 100.0f * _fValue ) / 100.0f;
	}

    /**
     * Returns a new vector A + (B - A) * weight and leaves both inputs unchanged; the weight is
     * not clamped, so 0.25 between (0,0) and (8,4) gives (2,1), and weights outside 0..1
     * extrapolate.
     */
    public final static Vector2 interpolateLinear(Vector2 v2A, Vector2 v2B, float _fWeight)
    {
    	Vector2 v2Result = v2B.getSubstracted(v2A);
    	v2Result.scale(_fWeight);
    	v2Result.add(v2A);
    	return v2Result;
    }

	/**
	 * Scalar form of the same blend: a weight of 0.5 between 10 and 20 gives 15.
	 */
	public final static float interpolateLinear(float _fOldOri, float _fNewOri, float _fWeight) {
		float fDelta = _fNewOri - _fOldOri;
		return fDelta * _fWeight + _fOldOri;
	}

    public static float clamp( float _fValue, float _fMin, float _fMax )
	{
    	return (_fValue < _fMin) ? _fMin : (_fValue > _fMax) ? _fMax : _fValue;    	
	}

	/*------------------------------------------------------------------------------
	 * fastSin is a simple approximation to the usual floating point sin()
	 * function. It approximates the sin function using a parabola, refined
	 * by a second correction term that preserves the sign.
	 *------------------------------------------------------------------------------*/
	public final static float fastSin(float x)
	{
	  float y;
	  final float B = 1.2732395f;
	  final float C = -0.4052847f;

	  /* bring x above pi back into the range [-pi, pi] */
	  if (x > +kPI) x -= k2PI;

	  // The Math.abs(x) term makes the curve odd, so negative inputs mirror positive ones.
	  y = B * x + C * x * Math.abs(x);

	  /* improve the approximation by adding some precision - preserve signs */
	 final float P = 0.225f;
 
	  // Weighted by P, the result is y plus P times (y*|y| - y); this leaves 0 and ±1 unchanged,
	  // because y*|y| equals y there.
	  y = P * (y * Math.abs(y) - y) + y;

	  return y;
	}

	/*------------------------------------------------------------------------------
	 * Implement cos() in terms of sin().
	 *------------------------------------------------------------------------------*/
	public final static float fastCos(float x) 
	{
		// For x in [-pi, pi], the shifted value stays below 3pi/2, and the single wrap inside
		// fastSin brings it back into range.
		return fastSin(x + kHalfPI);
	}
	
	/*------------------------------------------------------------------------------
	 * Approximation of arcsine: a rational polynomial in |x| minus sqrt(1 - x^2),
	 * mirrored for negative input.
	 *------------------------------------------------------------------------------*/
	public final static float fastArcsin( float x )
	{
		// Works on |x| and restores the sign at the end, since arcsine is odd; the input is
		// expected to lie in [-1, 1] so that 1 - x*x is not negative.
		int was_negative = 0;
		if ( x < 0.0f ) { was_negative=1; x = -x; }

		float top    = (1.1030071f + -2.144008f * x) * x + 1.5070951f;
		float bottom = 1.5071716f + (-0.4089766f + (-0.93152f + (0.28361824f + -0.153578f * x) * x) * x) * x;
		float result = top/bottom;

		result = result - fastSqrt(1.0f-x*x);
		if ( was_negative == 1) result = -result;
		
		return result;
	}
    
    /**
     * Approximates atan2(s, c) with an odd polynomial. Dividing the smaller magnitude by the
     * larger keeps the ratio x in [-1, 1], and one row of atan_coefs supplies both the offset and
     * the signed coefficients for that case. Example: getAngle passes the normalized (0,-1), which
     * takes the else branch with x = 0 and negative s, giving -pi/2.
     */
    public static final float fastAtan2(float s, final float c)
	{
		float a;
		float x;
		float[] coefs;
		
		// The row index depends on c being near unit size: c = 0.8 gives (int)(-0.3) = 0, and c =
		// -0.8 gives (int)1.3 = 1. The normalized input from getAngle ensures this whenever |c| >
		// |s|.
		if ( Math.abs(c) > Math.abs(s) ) 
		{
			// quadrant row: 0 for positive c, 1 for negative c
			int quad = (int) (0.5f - c);
			x = s / c;
			coefs = atan_coefs[quad];
		}
		else 
		{			
			x = c / s;
			coefs = atan_coefs[2];
		}
	
		// Only the offset takes the sign of s. For positive c it is 0 either way, for negative c
		// it becomes ±pi, and in the else branch ±pi/2; this places the result in the correct
		// half-plane.
		if (s >= 0) a = coefs[0]; else a = -coefs[0];

		final float x2 = x * x;
		// Horner form of x*(c1 + c2*x^2 + c3*x^4 + c4*x^6), evaluated in x2 to save
		// multiplications.
		return a + (coefs[1] + (coefs[2] + (coefs[3] + coefs[4] * x2) * x2) * x2) * x;
	}
	
	/**
	 * Rows 0 and 1 share their coefficients and differ only in the offset; row 2 negates every
	 * coefficient because that branch uses c/s instead of s/c.
	 */
	final static float atan_coefs[][] = {    
    {0.0f,                      0.9993147f,    -0.3222667f,    0.14898078f ,  -0.040826574f },
    {kPI,                      0.9993147f ,   -0.3222667f,    0.14898078f,   -0.040826574f },
    {kHalfPI,                   -0.9993147f,    0.3222667f,   -0.14898078f ,   0.040826574f}
};    


/*------------------------------------------------------------------------------
 * The fast inverse square root derives an initial guess from the bit pattern
 * of the float and the constant 0x5f3759df, then refines it with a single
 * iteration of Newton's method.
 *------------------------------------------------------------------------------*/

public final static float fastInvSqrt( float x)
{
  // xhalf is taken from the original x because the Newton step below still needs it after f has
  // been replaced by the bit-pattern guess.
  float xhalf = 0.5f * x;
  float f = x;
  int i = Float.floatToIntBits(f);
  i = 0x5f3759df - (i >> 1);
  f = Float.intBitsToFloat(i);
  // Newton step for 1/sqrt(x): f * (1.5 - 0.5*x*f*f).
  f = (1.5f - xhalf*f*f)*f;
  return f;
} 

 /*------------------------------------------------------------------------------
 * Approximate square root computed by halving the exponent in the float's
 * bit pattern.
 *------------------------------------------------------------------------------*/
 public final static  float fastSqrt (final float val)
 {
	float val2 = val;
  	// Example: 4.0f has bits 0x40800000. Subtracting 1<<23 gives 0x40000000, shifting gives
  	// 0x20000000, and adding 1<<29 gives 0x40000000, which is 2.0f. The result is exact for powers
  	// of four such as 0.25, 1, 4 and 16, and approximate elsewhere because the mantissa is halved
  	// together with the exponent.
  	int  iBits = Float.floatToIntBits (val2);
  					
  	iBits -= 1<<23; /* subtract one from the exponent field */
  	iBits >>= 1; /* halve the exponent */
  	iBits += 1<<29; /* restore the exponent bias */
  	val2 = Float.intBitsToFloat(iBits);
  					 
  	return val2;
 }
 
 /*  ------------------------------------------------------------
  * Vector, ray, rectangle and circle classes for intersection tests.
  * ------------------------------------------------------------
  */

public static class Vector2 implements Cloneable
{

	public float x;
	public float y;
	public Vector2(float _fX, float _fY)
	{
		x = _fX;
		y = _fY;
	}
	public final static Vector2 Zero = new Vector2(0.0f, 0.0f);
    
    public Vector2()
    {
        x = 0.0f;
        y = 0.0f;
        
    }

	public void add(Vector2 _v2Other)
	{
		x += _v2Other.x;
		y += _v2Other.y;
	}
    
    /**
     * Adds the other vector scaled by _fScale in place without allocating: (1,1) plus (2,0) at
     * scale 0.5 gives (2,1).
     */
    public void add(Vector2 _v2Other, float _fScale)
    {
        x += _v2Other.x * _fScale;
        y += _v2Other.y * _fScale;
    }

    /*
     * Copy a vector's content into a new vector and return it
     * 
     */
	public Vector2 clone() {
		// Object.clone copies both float fields, so the copy is independent; because the class is
		// Cloneable, the catch branch is not reached in practice and would return null.
		Vector2 clone = null;
		try 
		{
			clone = (Vector2) super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			e.printStackTrace();
		}
		return clone;
	}

    /**
     * Rotates in place by a quarter turn counterclockwise: (1,0) becomes (0,1), and (0,1) becomes
     * (-1,0). The negated y is saved first because y is overwritten before x is set.
     */
    public void cross()
    {
    	final float fSwap = -y;
        y = x;
        x = fSwap;
    }
    
    
    /**
     * Formats the vector as x;y, for example 1.5;-2.0.
     */
    public String toString()
    {
    	StringBuilder sb = new StringBuilder(String.valueOf(x));
    	return sb.append(";").append(y).toString();
    }
	public float dot(Vector2 _v2Other)
	{
		return  x * _v2Other.x + y * _v2Other.y;
	}
	/**
	 * Compares the floats with ==, so 0.0 equals -0.0, and a NaN component never equals itself.
	 */
	public boolean equals( Object _v2Other )
    {
	    if( !(_v2Other instanceof Vector2) )
	    	return false;
	    Vector2 v2Other = (Vector2)_v2Other;
	    	return x == v2Other.x && y == v2Other.y;
    }
	public Vector2 getAdded(Vector2 _v2Other)
	{
		return new Vector2(x + _v2Other.x, y + _v2Other.y);
	}
    /**
     * Normalizes with the approximate length before calling fastAtan2, then adds 2pi to negative
     * results so the angle lies in [0, 2pi); (0,-1) yields -pi/2 and then 3pi/2.
     */
    public float getAngle()
    {
        float fInv = 1.0f / length();
        float fResult =  fastAtan2(y * fInv, x * fInv);
        return fResult < 0.0f ? fResult + k2PI : fResult;
    }

	/**
	 * Builds a vector of length _fScale pointing at _fAngle, within the accuracy of the fast sine
	 * and cosine.
	 */
	public static final Vector2 fromAngle(float _fAngle, float _fScale) 
	{
		return new Vector2(  fastCos(_fAngle) * _fScale, fastSin(_fAngle) * _fScale );
	}
	public static final Vector2 fromAngle(float _fAngle)
    {
        return new Vector2( fastCos(_fAngle), fastSin(_fAngle) );
    }
    
    /**
     * Same quarter turn as cross, but returns a new vector and leaves this one unchanged.
     */
    public Vector2 getCross()
    {
    	return new Vector2( -y, x );
    }
	
    /**
     * Approximate, because the distance goes through fastSqrt; Circle.inside inherits that error
     * at the boundary.
     */
    public float getDistance( Vector2 _v2In )
	{
		final float fDistX = _v2In.x - x;
		final float fDistY = _v2In.y - y;

        return fastSqrt(fDistX * fDistX + fDistY * fDistY);
	}

	/**
	 * Computes this - 2*(this·n)*n on a copy; the formula assumes _v2Normal has unit length.
	 * Example: (1,-1) with normal (0,1) has dot -1, so (0,2) is added, giving (1,1).
	 */
	public Vector2 getReflected(Vector2 _v2Normal)
	{
		Vector2 v2Result = clone();
		final float distanceFromNormal = -2.0f * dot(_v2Normal);
		v2Result.add(_v2Normal.getScaled(distanceFromNormal));
		return v2Result;
	}
	
	public Vector2 getScaled(float _fScalar)
	{
		return new Vector2( x * _fScalar, y * _fScalar);
	}
	public Vector2 getSubstracted(Vector2 _v2Other)
	{
		return new Vector2(x - _v2Other.x, y - _v2Other.y);
	}
    
    /**
     * Approximate through fastSqrt; lengthSquared avoids the approximation when only comparisons
     * are needed.
     */
    public float length()
    {
        return fastSqrt(x * x + y * y);
    }
    
     public float lengthSquared()
    {
        return (x * x + y * y);
    }
    
    /**
     * Counterclockwise rotation by _fRad, done in place with the fast sine and cosine. Both new
     * components are computed from the old x and y before set writes them, so neither result reads
     * an already-changed value.
     */
    public void rotate( float _fRad )
    {
       	final float fSin = fastSin( _fRad );
    	final float fCos = fastCos( _fRad );
    	set(x * fCos - y * fSin, x * fSin + y * fCos);
    }
    
    /**
     * In-place form of getReflected, with the same unit-normal assumption.
     */
    public void reflect(Vector2 _v2Normal)
    {
    	final float distanceFromNormal = -2.0f * dot(_v2Normal);
		add(_v2Normal.getScaled(distanceFromNormal));
    }
    
    public void scale(float _fScalar)
	{
		x *= _fScalar;
		y *= _fScalar;
	}
	// sets the vector with an x and y value given explicitly.
	public void set( float _fX, float _fY )
	{
		x = _fX;
		y = _fY;
	}

	// sets the vector with values from another vector
	public void set( Vector2 _v2Other )
	{
		x = _v2Other.x;
		y = _v2Other.y;
	}

  
	public void sub(Vector2 _v2Other)
	{
		x -= _v2Other.x;
		y -= _v2Other.y;
	}
}

public static class Ray2d implements Cloneable
{
	public Vector2 m_v2Start;
	public Vector2 m_v2Direction;
	/**
	 * Copies start and direction, so the ray stays put when the caller's vectors change. The
	 * direction is not normalized, and RayIntersection treats t = 1 as the point start +
	 * direction.
	 */
	public Ray2d(Vector2 _v2Start, Vector2 _v2Direction)
	{
		m_v2Start = _v2Start.clone();
		m_v2Direction = _v2Direction.clone();
	}
	/**
	 * Object.clone is shallow here, so the copy shares the same start and direction vectors; the
	 * same holds for the Circle and RectAA clones with their corner and center vectors.
	 */
	protected Ray2d clone() {
		Ray2d clone = null;
		try {
			clone = (Ray2d) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}
	/**
	 * Both getters return copies, so callers may change the results without moving the ray.
	 */
	public Vector2 getOrigin(){ return m_v2Start.clone(); }
	public Vector2 getDirection(){ return m_v2Direction.clone(); }
}

public static class Circle implements Cloneable, IMathCollisionShape
{
	public Vector2 m_v2Center;
	public float m_fRadius;
	public Circle(Vector2 _v2Center, float _fRadius)
	{
		m_v2Center = _v2Center.clone();
		m_fRadius = _fRadius;
	}
	protected Circle clone() {
		Circle clone = null;
		try {
			clone = (Circle) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}
	/**
	 * Points on the boundary count as inside, but because getDistance is approximate, points very
	 * close to the edge can land on either side.
	 */
	public final boolean inside(Vector2 _v2Check)
	{
		return m_v2Center.getDistance(_v2Check) <= m_fRadius;
	}
	public RayIntersection collides(Ray2d _Ray)
	{
		return new RayIntersection(_Ray, this);
	}
	public boolean intersects(IMathCollisionShape _Other) 
	{
		boolean bRetVal = false;
		if(_Other instanceof Circle)
		{
			Circle Other = (Circle)_Other;
			// Uses strict less-than, so circles that only touch do not intersect.
			bRetVal = m_v2Center.getDistance(Other.m_v2Center) < m_fRadius + Other.m_fRadius;
		}
		else
		if(_Other instanceof RectAA)
		{
			RectAA Other = (RectAA)_Other;
			
			// Measures the circle center against the rectangle's center on each axis using
			// half-extents. It rejects when the circle is too far on either axis, accepts when the
			// center lies within the rectangle's band on either axis, and otherwise checks the
			// nearest corner. Example: for rect (0,0)-(4,2) and a circle at (5,2.5) with radius
			// 1.5, the distances are 3 and 1.5; both rejections and both band tests fail, and the
			// squared corner distance 1.25 is at most 2.25, so they intersect.
			final float fSizeX = 0.5f * (Other.m_v2UpperRight.x - Other.m_v2LowerLeft.x);
			final float fSizeY = 0.5f * (Other.m_v2UpperRight.y - Other.m_v2LowerLeft.y);
			final float  fAbsDistX = Math.abs(m_v2Center.x - Other.m_v2LowerLeft.x - fSizeX);
			final float fAbsDistY = Math.abs(m_v2Center.y - Other.m_v2LowerLeft.y - fSizeY);
 
		    if (fAbsDistX > (m_fRadius + fSizeX)){ return false; } 
		    if (fAbsDistY > (m_fRadius + fSizeY)){ return false; } 

		    if (fAbsDistX <= (fSizeX)){ return true; } 
		    if (fAbsDistY <= (fSizeY)){ return true; } 
		    
		    final float fCornerDistance_sq = (fAbsDistX - fSizeX) * (fAbsDistX - fSizeX) +
		                         (fAbsDistY - fSizeY) * (fAbsDistY - fSizeY);
		 
		    return (fCornerDistance_sq <= (m_fRadius * m_fRadius));
		}
		// Any shape other than Circle or RectAA leaves this false.
		return bRetVal;
	}
	
	public void move( Vector2 _v2Direction )
	{
		m_v2Center.add( _v2Direction );
	}
	
	/**
	 * Stores the given vector itself rather than a copy, unlike the constructor, so later changes
	 * to that vector move the circle.
	 */
	public void	set( Vector2 _v2Center, float _fRadius )
	{
		m_v2Center = _v2Center;
		m_fRadius = _fRadius;
	}
}

// RectAA - Axis Aligned Rectangle
public static class RectAA implements Cloneable, IMathCollisionShape
{

	public Vector2 m_v2LowerLeft;
	public Vector2 m_v2UpperRight;
	/**
	 * Scratch vector shared by all rectangles in setCenter, so these calls must not overlap across
	 * threads.
	 */
	private static final Vector2  v2TempSize = new Vector2( );


	public RectAA(Vector2 _v2LowerLeft, Vector2 _v2UpperRight)
	{
		// Keep copies of the vectors so they are not shared with the caller
		m_v2LowerLeft = _v2LowerLeft.clone();
		m_v2UpperRight = _v2UpperRight.clone();
	}

	public RectAA(Vector2 _v2Position, float _fSize) 
	{
		// Create a rectangle with it's upper right coordinates set from the position + size
		m_v2LowerLeft = _v2Position.clone();
		m_v2UpperRight = _v2Position.clone();
		// The size is added on both axes, so the result is a square; a negative size leaves the
		// corners swapped until assertPoints runs.
		m_v2UpperRight.x += _fSize;
		m_v2UpperRight.y += _fSize;
	}

	protected RectAA clone() {
		RectAA clone = null;
		try {
			clone = (RectAA) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}
	/**
	 * Edges count as inside on all four sides.
	 */
	public final boolean inside(Vector2 _v2Check)
	{
		return m_v2LowerLeft.x <= _v2Check.x && m_v2LowerLeft.y <= _v2Check.y &&
				m_v2UpperRight.x >= _v2Check.x && m_v2UpperRight.y >= _v2Check.y;
	}
	
	public RayIntersection collides(Ray2d _Ray)
	{
		return new RayIntersection(_Ray, this);
	}
	
	
	public void move( Vector2 _v2Direction )
	{
		m_v2LowerLeft.add(_v2Direction);
		m_v2UpperRight.add(_v2Direction);
	}
	
	/**
	 * Copies the values into the existing corner vectors, so the rectangle keeps its own vectors;
	 * the order of min and max is not checked.
	 */
	public void set(Vector2 _v2Min, Vector2 _v2Max)
	{
		m_v2LowerLeft.set(_v2Min);
		m_v2UpperRight.set(_v2Max);
	}
	
	/**
	 * Keeps the size and places the rectangle around the new center: (0,0)-(4,2) centered on
	 * (10,10) has half-size (2,1) and becomes (8,9)-(12,11). The half-size must be taken before
	 * the corners are overwritten.
	 */
	public void setCenter( Vector2 _v2NewCenter)
	{
		
		v2TempSize.set(m_v2UpperRight);
		v2TempSize.sub( m_v2LowerLeft );
		v2TempSize.scale(0.5f);

		m_v2LowerLeft.set(_v2NewCenter );
		m_v2UpperRight.set(_v2NewCenter);
		m_v2LowerLeft.x -= v2TempSize.x;
		m_v2LowerLeft.y -= v2TempSize.y;
		m_v2UpperRight.x += v2TempSize.x;
		m_v2UpperRight.y += v2TempSize.y;
	}
	
	/*------------------------------------------------------------------------------
	 * Ensure that lower left holds the lower x / y coordinates
	 *------------------------------------------------------------------------------*/
	public void assertPoints()
	{
		float fSwap ;
		if(this.m_v2LowerLeft.x > this.m_v2UpperRight.x) 
		{
			fSwap =  m_v2LowerLeft.x; 
			this.m_v2LowerLeft.x = this.m_v2UpperRight.x;
			this.m_v2UpperRight.x = fSwap;
		}
		if(this.m_v2LowerLeft.y > this.m_v2UpperRight.y)
		{ 
			fSwap =  m_v2LowerLeft.y; 
			this.m_v2LowerLeft.y = this.m_v2UpperRight.y;
			this.m_v2UpperRight.y = fSwap;
		}
	}
	
	public String toString()
	{
		return "Cli min: " + m_v2LowerLeft.toString() + " max:" + m_v2UpperRight.toString();
	}
	
	public boolean intersects(IMathCollisionShape _Other) 
	{
		if(_Other instanceof RectAA)
		{
			RectAA Other = (RectAA)_Other;
			
			// Overlap is reported when the two spans overlap on both axes, so enclosing and
			// crossing rectangles count too. Touching edges count, as they do for inside.
			return m_v2LowerLeft.x <= Other.m_v2UpperRight.x && Other.m_v2LowerLeft.x <= m_v2UpperRight.x &&
					m_v2LowerLeft.y <= Other.m_v2UpperRight.y && Other.m_v2LowerLeft.y <= m_v2UpperRight.y;
		}
		else
		if(_Other instanceof Circle)
		{
			// The rectangle-circle test lives in Circle, so both call directions give the same
			// answer.
			return _Other.intersects(this);
		}
		return false;
	}
}

/*------------------------------------------------------------------------------
 * RayIntersection is used to collide ray 2D with different types of objects.
 *------------------------------------------------------------------------------*/

public static class RayIntersection implements Cloneable
{
	/**
	 * The hit parameter is stored as m_fRayT / m_fRayTw, so the circle test can keep its quadratic
	 * root without dividing; getRayT performs the division.
	 */
	public boolean m_bCollides;
	public float m_fRayT;
	public float m_fRayTw;
	public Vector2 m_v2CollisionPoint = new Vector2( );
	
	public RayIntersection() { m_bCollides = false; }
	/**
	 * intersect must run before updateCollisionPoint, which reads the stored parameter.
	 */
	public RayIntersection(Ray2d _Ray,RectAA _Rect)
	{
		intersect(_Ray, _Rect);
		updateCollisionPoint(_Ray);
	}
	public RayIntersection(Ray2d _Ray,Circle _Circle)
	{
		intersect(_Ray, _Circle);
		updateCollisionPoint(_Ray);
	}
	protected RayIntersection clone() {
		RayIntersection clone = null;
		try {
			clone = (RayIntersection) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}
	
	/**
	 * True only for hits strictly between the ray start (t = 0) and start + direction (t = 1); a
	 * ray that starts inside a rectangle gets t = 0 and is therefore excluded.
	 */
	public boolean collidesInRange()
	{
		float fTest = getRayT();
		return m_bCollides && (fTest > 0.0f) && (fTest < 1.0f);
	}
	
	public Vector2 getCollisionPoint() { return m_v2CollisionPoint; }
	/**
	 * After a circle miss both parts are 0, so this returns NaN; collidesInRange still returns
	 * false because m_bCollides is false.
	 */
	public float getRayT(){ return m_fRayT / m_fRayTw; }
	
	// Tests the ray against each side of the axis aligned rectangle and keeps the nearest hit
	private void intersect(Ray2d _Ray,RectAA _Rect)
	{
		
		// fLowT and bHit track the nearest accepted side across the four side checks.
		float fLowT = 0.0f;
		boolean bHit = false;
		final Vector2 Minimum= _Rect.m_v2LowerLeft;
		final Vector2 Maximum = _Rect.m_v2UpperRight;
		final Vector2 RayOrigin = _Ray.getOrigin();
		final Vector2 RayDirection = _Ray.getDirection();

		// Half-open inside test: the lower and left edges count as inside, while the upper and
		// right edges do not.
		if ((RayOrigin.x >= Minimum.x && RayOrigin.y >= Minimum.y)
			&& (RayOrigin.x < Maximum.x && RayOrigin.y < Maximum.y || 
				RayOrigin.x < Maximum.x && RayOrigin.y == Minimum.y ||
				RayOrigin.x == Minimum.x && RayOrigin.y < Maximum.y))
		{
			// the ray starts inside the rectangle
			m_bCollides = true;
			m_fRayT = 0.0f;
			m_fRayTw = 1.0f;
			return;
		}

		// A side is tested only when the origin lies outside it and the ray points toward it, so t
		// is positive, and the hit's other coordinate must fall in [min, max). Example: origin
		// (0,0), direction (4,2) and rect (2,0)-(6,4) hit the left side at t = 0.5, at point
		// (2,1).
		if (RayOrigin.x < Minimum.x && RayDirection.x > 0.0f)
		{
			final float t = (Minimum.x - RayOrigin.x) / RayDirection.x;
			if (t > 0.0f)
			{
				final Vector2 Hitpoint = RayOrigin.getAdded( RayDirection.getScaled( t ));
					if ((Hitpoint.y >= Minimum.y) && (Hitpoint.y < Maximum.y))
						if (!bHit || (t < fLowT)) 
						{ 
						bHit=true; 
						fLowT=t; 
						} 
			}
		}

		if (RayOrigin.x > Maximum.x && RayDirection.x < 0.0f)
		{
			final float t = (Maximum.x - RayOrigin.x) / RayDirection.x;
			if (t > 0.0f)
			{
				final Vector2 Hitpoint = RayOrigin.getAdded( RayDirection.getScaled( t ));
				if ((Hitpoint.y >= Minimum.y) && (Hitpoint.y < Maximum.y))
					if (!bHit || (t < fLowT)) { bHit=true; fLowT=t; }
			}
		}

		if (RayOrigin.y < Minimum.y && RayDirection.y > 0.0f)
		{
			final float t = (Minimum.y - RayOrigin.y) / RayDirection.y;
			if (t > 0.0f)
			{
				final Vector2 Hitpoint = RayOrigin.getAdded( RayDirection.getScaled( t ));
				if ((Hitpoint.x >= Minimum.x) && (Hitpoint.x < Maximum.x))
					if (!bHit || (t < fLowT)) { bHit=true; fLowT=t; }
			}
		}

		if (RayOrigin.y > Maximum.y && RayDirection.y < 0.0f)
		{
			final float t = (Maximum.y - RayOrigin.y) / RayDirection.y;
			if (t > 0.0f)
			{
				final Vector2 Hitpoint = RayOrigin.getAdded( RayDirection.getScaled( t ));
				if ((Hitpoint.x >= Minimum.x) && (Hitpoint.x < Maximum.x))
					if (!bHit || (t < fLowT)) { bHit=true; fLowT=t; }
			}
		}

		// A miss leaves m_fRayT at 0 and m_fRayTw at 1.
		m_bCollides = bHit;
		m_fRayT = fLowT;
		m_fRayTw = 1.0f;
	}
	
	/**
	 * Static scratch vector shared by every circle test, so these calls must not overlap across
	 * threads.
	 */
	static Vector2 v2Temp = new Vector2();
	private void intersect(Ray2d _Ray,Circle _Circle)
	{
		v2Temp.set( _Ray.m_v2Start );
		v2Temp.sub( _Circle.m_v2Center );
		// Solves |start + t*dir - center|^2 = r^2 as a*t^2 + b*t + c = 0.
		final float a = _Ray.m_v2Direction.dot( _Ray.m_v2Direction );
		final float b = 2.0f * v2Temp.dot( _Ray.m_v2Direction );
		final float c = v2Temp.dot(v2Temp) - _Circle.m_fRadius * _Circle.m_fRadius;
		final float d = b*b - 4.0f * a * c;
		 if ( d < 0.0f ) { m_bCollides = false; m_fRayT =0.0f; m_fRayTw = 0.0f; }
		 else
		 {
		      
			 // Keeps the smaller root (-b - sqrt(d)) / (2a) as a numerator and a denominator, and
			 // m_bCollides compares them, which for positive a means t < 1. Example: start (0,0),
			 // direction (10,0), center (5,0) and radius 1 give a = 100, b = -100, c = 24 and d =
			 // 400; with an exact root, t = 80/200 = 0.4, at point (4,0).
			 m_fRayT = -b -  fastSqrt(d);
		     m_fRayTw = 2.0f * a;
		     m_bCollides = m_fRayT < m_fRayTw;
		}
	}

	/**
	 * The point is start + dir * t. On a miss the previous point is kept, which is (0,0) for a
	 * fresh object.
	 */
	public void updateCollisionPoint(Ray2d _Ray)
	{
		if(m_bCollides == true)
		{
			m_v2CollisionPoint.set( _Ray.m_v2Direction );
			m_v2CollisionPoint.scale( getRayT() );
			m_v2CollisionPoint.add( _Ray.m_v2Start);
		}
	}
}
}
