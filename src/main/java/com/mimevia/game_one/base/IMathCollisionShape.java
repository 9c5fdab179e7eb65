package com.mimevia.game_one.base;

/**
 * Collision shape in game space. move() shifts it by an offset rather than setting a position.
 */
public interface IMathCollisionShape
{
	/* Object has moved */
	void move(MathUtil.Vector2 v2MovedBy);
	
	/* Collides ourselves against the ray */
	MathUtil.RayIntersection collides(MathUtil.Ray2d _ray);
	
	/* Test if point is inside */
    boolean inside(MathUtil.Vector2 _v2Pos);
    
	/* Test for intersection */
	boolean intersects(IMathCollisionShape _shape);
}
