package com.nordavex.ptf.ar;

import java.util.List;

public interface ObjectsPreview {
	
	/**
	 * Accepts a list of any ViewableObject subtype, so callers can pass their own typed object
	 * lists directly.
	 */
	public void setObjectsList(List<? extends ViewableObject> objects); 
	public void setObjectClickListener(OnObjectClickListener onObjectClickListener);
	
	/**
	 * OnObjectClickListener
	 * An interface for classes that wish to handle events triggered by clicking on
	 * viewable objects.
	 */
	public interface OnObjectClickListener {
		
		/**
		 * objectClick
		 * A method to be called when an object is clicked.
		 * 
		 * @param v The object clicked.
		 */
		void objectClick(ViewableObject v);
	}
}
