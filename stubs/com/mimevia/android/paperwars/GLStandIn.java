/*
 * Stand-in for the GL device, which Robolectric does not have: a GL10/GL11 that hands out fresh
 * texture and buffer ids, counts glDrawElements calls and ignores every other call.
 */
package com.mimevia.android.paperwars;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLStandIn
{
	private int m_iNextId = 1;
	public int m_iDrawCalls = 0;

	public final GL10 m_Gl = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) ->
	{
		switch (method.getName())
		{
		case "glGenTextures":
		case "glGenBuffers":
			int[] vIds = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; ++i)
				vIds[(Integer) args[2] + i] = m_iNextId++;
			break;
		case "glDrawElements":
			m_iDrawCalls++;
			break;
		}
		// The default value of the return type: 0, false or null.
		Class<?> type = method.getReturnType();
		// So glGetString gives null and glGetError gives 0, and glGetIntegerv leaves its array
		// untouched. A real device returns its driver strings and limits.
		return (type.isPrimitive() && type != void.class) ? Array.get(Array.newInstance(type, 1), 0) : null;
	});
}
