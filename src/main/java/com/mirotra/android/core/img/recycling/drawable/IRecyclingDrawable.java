/*
 * Contract for drawables that carry a source URI, report whether they are still valid, and expose
 * a set of related bitmap drawables.
 */
package com.mirotra.android.core.img.recycling.drawable;

import java.util.Set;

public interface IRecyclingDrawable {

	String getUri();

	void setUri(String uri);

	boolean isValid();

	Set<RecyclingBitmapDrawable> getRelativeDrawable();

}
