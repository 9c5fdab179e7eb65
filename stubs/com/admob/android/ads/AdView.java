/*
 * Stand-in for the ad service's view: a plain View that the layout inflates; the activity shows,
 * hides and clicks it through View's own methods. It shows no ads.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context _context, AttributeSet _attrs)
	{
		super(_context, _attrs);
	}
}
