/*
 * Display-object contract with render, update and cleanup hooks.
 */
package com.mimevia.game_one.dsp;

public interface IDspRenderable
{
	public void render();
	public void update();
	public void cleanup();
}
