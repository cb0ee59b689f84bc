/*
 * Orders AudioVideoProperties objects by fileName alphabetically, ignoring case; any other object
 * type throws ClassCastException.
 */
package com.elrelix.filebrowser;

import java.util.Comparator;

class MyComparator implements Comparator
{
	
	public int compare(Object o1,Object o2)
	{
		AudioVideoProperties obj1= (AudioVideoProperties) o1;
		AudioVideoProperties obj2= (AudioVideoProperties) o2;
		
		return (obj1.fileName.compareToIgnoreCase(obj2.fileName));
		
	}
}
