/** Stand-in for i-mobile's AdIconView (icon ads), as layouts declare it: an empty strip that shows no ads. */
package jp.co.imobile.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdIconView extends LinearLayout
{
	public AdIconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
